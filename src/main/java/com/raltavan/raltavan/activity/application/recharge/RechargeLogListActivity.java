/*
 * Shows the recharge records (deals) of one coupon, which arrives in the intent extras under
 * "coupon". initViews builds the adapter, gives it the coupon's parent type, and creates a
 * PagedListListener whose doLoad fetches pages from DealService by coupon code; startLoadMore then
 * requests the first page. Without extras only the layout and title are set, so no list is loaded.
 * The adapter fills each row from a Deal and uses the stored type to choose which fields appear
 * and which background the number badge uses.
 */
package com.raltavan.raltavan.activity.application.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Deal;
import com.raltavan.raltavan.service.DealService;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

/**
 * 充值营销记录
 * 
 */
public class RechargeLogListActivity extends BaseAc {
	private Coupon coupon;
	private XListView xListView;
	private MyAdapter adapter;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		Bundle bundle = getIntent().getExtras();
		setTitle("充值营销记录");
		if (bundle != null) {
			coupon = (Coupon) bundle.getSerializable("coupon");
			// Pull-to-refresh and load-more are both enabled, so the list can be reloaded and
			// paged through.
			xListView = (XListView) aq.id(R.id.common_xlistview).getView();
			xListView.setPullRefreshEnable(true);
			xListView.setPullLoadEnable(true);
			adapter = new MyAdapter(RechargeLogListActivity.this);
			// Must be set before any row is bound, because initView branches on it.
			adapter.setCheckType(coupon.getParentType());
			xListView.setAdapter(adapter);

			// The listener is not stored. Its doLoad passes the coupon code plus the requested
			// page and page size to the service.
			new PagedListListener<Deal>(aq, xListView, adapter) {

				@Override
				protected BaseListModel<Deal> doLoad(int curPage, int perPage) {
					return DealService.getInstance().getRechargeLogList(
							coupon.getCode(), curPage, perPage);
				}

			};
			// Starts the first load once the adapter and listener are wired.
			xListView.startLoadMore();
		}

	}

	public class MyAdapter extends BaseArrayAdapter<Deal, MyAdapter.ViewHolder> {
		/**
		 * -1 matches neither type checked in initView, so rows keep the layout's default fields.
		 */
		private int checkType = -1;// 来源类型

		public MyAdapter(Context context) {
			super(context, R.layout.deal_order_list_item);
		}

		public void setCheckType(int checkType) {
			this.checkType = checkType;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.timeTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_pay_time_text_view);
			viewHolder.nameTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_customer_name_text_view);
			viewHolder.mobileTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_phone_number_text_view);
			viewHolder.moneyTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_money_text_view);
			viewHolder.totalCountTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_amount_text_view);
			viewHolder.orderNumTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_order_number_text_view);
			viewHolder.TotalAmountTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_all_money_text_view);
			viewHolder.payMethodTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_pay_type);
			viewHolder.numberTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_number_text_view);
			// Styled and wired once per holder. The listener reads the number at click time, so it
			// follows whatever the recycled row is currently showing.
			viewHolder.mobileTextView.setTextColor(Color.BLUE);
			viewHolder.mobileTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = ((TextView) v).getText().toString();
					// The CALL action places the call at once rather than opening the dialer;
					// Android allows this only with the call-phone permission.
					Intent intent_phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
					aq.getContext().startActivity(intent_phone);
				}
			});
			viewHolder.UserTextView = (TextView) view
					.findViewById(R.id.deal_order_list_item_clerk_name_text_view);
			return viewHolder;

		}

		@Override
		protected View initView(int position, ViewHolder holder, Deal item,
				View view, ViewGroup parent) {
			holder.numberTextView.setText(Strings.text(item.getCollectNumber()));
			holder.nameTextView.setText(Strings.text(Strings.text(item.getPayerName())));
			holder.timeTextView.setText(Strings.textDateTime(item
					.getPayDate()));
			holder.mobileTextView.setText(Strings.text(item.getPayerMobile()));
			holder.UserTextView.setText(Strings.text(item.getUserName()));
			// A missing order code or pay method is shown as --.
			holder.orderNumTextView.setText(Strings.text(
					Strings.isNull(item.getOrderCode()) ? "--"
							: item.getOrderCode()));
			holder.payMethodTextView
					.setText("支付方式："
							+ Strings.text(
									Strings.isNull(item.getPayMethod()) ? "--"
											: item.getPayMethod()));
			// Forwarding type: blue number badge, with the separator line and the order block
			// hidden. Recharge type: the count field shows the recharge amount with ¥, unit price
			// and subtotal are hidden, and the badge is green. Any other type changes nothing.
			if (checkType== CouponType.TYPE_ZHUANFAYOULI) {
				aq.id(R.id.deal_order_list_item_number_text_view)
						.getTextView().setBackgroundResource(R.drawable.bule_numbers_square_bg);
				aq.id(R.id.deal_order_line_view).gone();
				aq.id(R.id.deal_order_order_linear_layout).gone();
			} else if (checkType== CouponType.TYPE_CHONGZHIYINGXIAO) {
				holder.totalCountTextView.setText("¥"+ Strings.textMoneyByYuan(item.getAmount()));
				aq.id(R.id.deal_order_list_item_money_text_view).gone();
				aq.id(R.id.deal_order_list_item_xiaoji_text_view).gone();
				aq.id(R.id.deal_order_list_item_number_text_view)
						.getTextView().setBackgroundResource(R.drawable.greed_bumbers_aquare_bg);
			}
			return view;
		}

		public final class ViewHolder {
			private TextView timeTextView;
			private TextView nameTextView;
			private TextView mobileTextView;
			private TextView moneyTextView;// 单价
			/**
			 * Labelled as a count, but for the recharge type it shows the ¥ amount.
			 */
			private TextView totalCountTextView;// 数量
			private TextView orderNumTextView;
			private TextView TotalAmountTextView;// 总金额
			private TextView payMethodTextView;// 支付方式
			private TextView numberTextView;// 序号
			private TextView UserTextView;// 销售员

		}
	}
}
