/*
 * Lists the brand's recharge-marketing coupons page by page, and lets the user end or edit them.
 * initViews reads the isUpdate flag from the intent extras, builds the adapter, and creates a
 * PagedListListener whose doLoad fetches coupon pages from CouponService. onResume resets to page
 * 1 and starts a load, so the list is rebuilt each time the screen comes back. isUpdate is shared
 * state: it shows the top-right add button and, on each row, keeps or hides the action button. A
 * row's button asks for confirmation and calls doFinishCoupon for a coupon in delivery; for any
 * other status except ended or paused it opens RechargeFormActivity with the coupon, while tapping
 * the row body opens RechargeLogListActivity.
 */
package com.raltavan.raltavan.activity.application.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

/**
 * 充值营销
 * 
 */
public class RechargeListActivity extends BaseAc {
	/**
	 * Built in initViews; its rows come from the pages the listener loads.
	 */
	private MyAdapter adapter;
	private PagedListListener<Coupon> listener;
	private XListView xListView;
	/**
	 * False unless the launching intent passes isUpdate as true, so the screen is read-only by
	 * default.
	 */
	private boolean isUpdate;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("充值营销");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key makes getBoolean return false, which keeps the screen read-only.
			isUpdate = bundle.getBoolean("isUpdate");
		}
		// 只有可修改时才显示右上角按钮
		if (isUpdate) {
			setRightText("新增充值项");
		}
		adapter = new MyAdapter(RechargeListActivity.this);
		xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
		// The listener drives paging by calling doLoad with the page it wants. perPage is not
		// forwarded, and the recharge type constant is passed as both trailing arguments.
		listener = new PagedListListener<Coupon>(aq, xListView, adapter) {
			@Override
			protected BaseListModel<Coupon> doLoad(int curPage, int perPage) {
				return CouponService.getInstance().findBrandAllList(curPage, CouponType.TYPE_CHONGZHIYINGXIAO,
						CouponType.TYPE_CHONGZHIYINGXIAO);
			}
		};
	}

	@Override
	public void onRightClick() {
		// Opens the form without a coupon extra, unlike the row edit path, which passes the coupon
		// to change.
		GoPageUtil.goPage(RechargeListActivity.this, RechargeFormActivity.class);
		UIUtils.anim2Left(RechargeListActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 before loading makes a return from the form or log screen reload
		// from the top instead of appending a later page.
		listener.setCurPage(1);
		xListView.startLoadMore();
		
	}

	private void doFinishCoupon(final Coupon coupon) {
		// action() sends the update and callback receives its result code. Only code 0 forces a
		// list refresh, so after a failed update the rows stay as they were loaded.
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// The status is written onto the row's own Coupon object before the update request
				// is sent.
				coupon.setStatus(CouponType.STATUS_DELIVER_END);
				return CouponService.getInstance().updateCoupon(coupon);
			}

			@Override
			public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
				if (code == 0) {
					xListView.forceRefresh();
				}
			}
		});
	}

	class MyAdapter extends BaseArrayAdapter<Coupon, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.card_list_item);// 加载布局
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			ViewHolder h = new ViewHolder();
			h.image = (ImageView) convertView.findViewById(R.id.card_list_image_view);
			h.name = (TextView) convertView.findViewById(R.id.card_list_item_name_text_view);
			h.amount = (TextView) convertView.findViewById(R.id.card_list_item_amount_text_view);
			h.totalCount = (TextView) convertView.findViewById(R.id.card_list_item_total_count_text_view);
			h.takeCount = (TextView) convertView.findViewById(R.id.card_list_item_take_count_text_view);
			h.startDate = (TextView) convertView.findViewById(R.id.card_coupon_list_start_date_text_view);
			h.endDate = (TextView) convertView.findViewById(R.id.card_coupon_list_end_date_text_view);
			h.typeNameLayout = (LinearLayout) convertView.findViewById(R.id.card_list_order_linear_layout);
			h.buttonTextView = (TextView) convertView.findViewById(R.id.card_coupon_list_button_time_text_view);
			return h;
		}

		/**
		 * Maps status to background, button state and label. In delivery gives green, enabled and
		 * 终止活动. Ended or paused gives grey, disabled and 已结束. Any other status gives pale green,
		 * enabled and 修改. getStatus() must not be null, since equals is called on it.
		 */
		private void setButtonText(final Coupon coupon) {
			String text = "";
			if (coupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
				aq.id(R.id.card_list_item_up_linear_layout).getView()
						.setBackgroundResource(R.drawable.icon_list_item_recharge_green);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
				text = "终止活动";
			} else if (coupon.getStatus().equals(CouponType.STATUS_DELIVER_END) ||
					coupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
				aq.id(R.id.card_list_item_up_linear_layout).getView()
						.setBackgroundResource(R.drawable.icon_list_item_recharge_grey);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(false);
				text = "已结束";
			} else {
				aq.id(R.id.card_list_item_up_linear_layout).getView()
						.setBackgroundResource(R.drawable.icon_list_item_recharge_pale_green);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
				text = "修改";
			}
			aq.id(R.id.card_coupon_list_button_time_text_view).text(text);
		}

		@Override
		protected View initView(int position, ViewHolder holder, final Coupon item, View convertView,
				ViewGroup parent) {
			holder.image.setImageResource(R.drawable.icon_recharge);
			// Builds the title as 充<amount>送<price>; if the two format as 100 and 20, the row
			// reads 充100送20.
			holder.name.setText("充" + Strings.textMoneyByYuan(item.getAmount())
					+ "送" + Strings.textMoneyByYuan(item.getPrice()));
			holder.amount.setText(Strings.textMoneyByYuan(item.getAmount()));
			holder.totalCount.setText(item.getTotalCount().toString());
			// Claimed count is total minus remaining: 100 issued with 40 left shows 60. Both
			// getters are unboxed here, so a null count throws.
			int takeCount = item.getTotalCount() - item.getRemainCount();// 已领取数量
			holder.takeCount.setText(Strings.text(takeCount));
			holder.startDate.setText(Strings.formatDate(item.getStartDate()));
			holder.endDate.setText(Strings.formatDate(item.getEndDate()));
			setButtonText(item);
			// In read-only mode the action button is hidden after setButtonText has set its state.
			if(!isUpdate){
				aq.id(R.id.card_coupon_list_button_time_text_view).gone();
			}
			// Listeners are set on every bind, so they capture the current item even when the row
			// view is recycled.
			holder.typeNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("coupon", item);
					GoPageUtil.goPage(RechargeListActivity.this, RechargeLogListActivity.class, bundle);
					UIUtils.anim2Left(RechargeListActivity.this);
				}
			});
			holder.buttonTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status is checked again at click time. In delivery asks for confirmation,
					// ended or paused does nothing, and any other status opens the edit form.
					if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
						// 立即终止充值营销活动的PW窗体
						new PWConfirmOrCancel(RechargeListActivity.this).setOnEventListener(new OnEventListener() {
							@Override
							public void onEvent(View v, EventAction action) {
								// Runs for any event the popup reports; the action value is not
								// checked.
								doFinishCoupon(item);
							}
						}).show();
					} else if (!item.getStatus().equals(CouponType.STATUS_DELIVER_END) &&
							!item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", item);
						GoPageUtil.goPage(RechargeListActivity.this, RechargeFormActivity.class, bundle, 0);
						UIUtils.anim2Up(RechargeListActivity.this);
					}
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public ImageView image;
			public TextView name;// 名称
			public TextView amount;// 金额
			public TextView totalCount;// 发放数量
			public TextView takeCount;// 领取数量
			public TextView startDate;// 开始时间
			public TextView endDate;// 结束时间
			public LinearLayout typeNameLayout;// 点击查看领取集合的布局
			public TextView buttonTextView;
		}
	}
}
