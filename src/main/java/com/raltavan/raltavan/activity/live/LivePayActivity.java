/*
 * Confirms and pays for one live item, either a one-off purchase or a yearly subscription chosen
 * by the type extra. On create it reads the item and type, labels the pay button, and asks
 * LiveService for an order whose details fill a one-group list. Tapping the button fetches pay
 * info for that order's code and hands its JSON to SignParse. Status events handled in
 * onEventMainThread decide what follows: success opens the success page, failure shows a toast.
 * The order field is shared by every step and stays an empty LiveOrder until the first request
 * succeeds.
 */
package com.raltavan.raltavan.activity.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.EventBusEntity;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.model.LiveOrder;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.wxapi.SignParse;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页
 */
public class LivePayActivity extends BaseAc {
	private LiveItemEntity mLiveItemEntity;
	/**
	 * Starts as an empty order so the list can draw before generateOrder returns; later it is
	 * replaced by the server order, whose code and JSON checkLiveOrder and the success handler
	 * read.
	 */
	private LiveOrder order = new LiveOrder();
	/**
	 * Holds YEAR or ONCE from the extra; it is compared with type.equals in several places, so the
	 * caller must supply it.
	 */
	private String type;
	private GroupListView mGroupListView;
	private GroupBuyFormAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_pay);

		Bundle bundle = getIntent().getExtras();
		// The caller must pass both type and data; setCheckPay and the adapter use them without
		// null checks.
		if (bundle != null) {
			type = bundle.getString("type");
			mLiveItemEntity = (LiveItemEntity) bundle.getSerializable("data");
		}

		setTitle("确认支付");
		adapter = new GroupBuyFormAdapter(this);
		mGroupListView = (GroupListView) aq.id(R.id.group_list).getView();
		mGroupListView.setAdapter(adapter);

		// The button label is set first, then the order request; the list already shows the item
		// fields and refreshes when the order arrives.
		setCheckPay();
		generateOrder();
	}

	/**
	 * 确定支付按钮
	 */
	private void setCheckPay() {
		// YEAR shows the annual fare; any other type, including ONCE, shows the per-item price.
		if (type.equals("YEAR")) {
			aq.id(R.id.tv_live_pay_operation).text("确认支付(" +Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare()) + ")");
		} else {
			aq.id(R.id.tv_live_pay_operation).text("确认支付(" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice()) + ")");
		}
		// aq still points at the button selected just above, so the listener is attached to it.
		aq.clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLiveOrder();
			}
		});
	}

	/**
	 * 生成订单
	 */
	private void generateOrder() {

		aq.action(new Action<LiveOrder>() {
			@Override
			public LiveOrder action() {
				return LiveService.getInstance().checkLiveOrder(mLiveItemEntity.getCode(), type);
			};

			@Override
			public void callback(int code, String url, LiveOrder object, AjaxStatus status) {
				// A code of 0 is taken as success; any other code keeps the empty order and leaves
				// the list unchanged.
				if (code == 0) {
					order = object;
					// The refresh lets rows that show the order code and, for YEAR, the updated
					// and expiry dates pick up the new order.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 获取支付信息并调起微信支付
	 */
	private void checkLiveOrder() {
		aq.action(new Action<LiveOrder>() {

			@Override
			public LiveOrder action() {
				// Uses the code of the order from generateOrder; if that request has not
				// succeeded, the order is still the initial empty one.
				return LiveService.getInstance().getPayInfo(order.getCode());
			};

			@Override
			public void callback(int code, String url, LiveOrder object, AjaxStatus status) {
				if (code == 0) {
					// The pay JSON is kept on the order because the success handler later reads
					// its timestamp field.
					order.setJson(object.getJson());
					try {
						// Parsing and then re-serialising requires the string to be valid JSON; on
						// a JSONException only a stack trace is printed and no payment starts.
						JSONObject parseObject = new JSONObject(object.getJson());
						if (parseObject != null) {
						    SignParse.parseContent(LivePayActivity.this, parseObject.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 接收支付结果
	 */
	public void onEventMainThread(EventBusEntity entity) {
		// On success, build the bundle LivePaySuccessActivity reads (orderCode, time, price,
		// data), post a CommonEvent for other listeners, and close this page.
		if ("SHOPCENTERSUCCESS".equals(entity.getStatus())) {
			Bundle bundle = new Bundle();
			bundle.putString("orderCode", order.getCode());
			try {
				// A missing timestamp field gives an empty string through optString; JSON that
				// cannot be parsed leaves time out of the bundle.
				bundle.putString("time", new JSONObject(order.getJson()).optString("timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bundle.putSerializable("data", mLiveItemEntity);

			// This test picks the price for ONCE and the annual fare otherwise, which is the same
			// mapping that setCheckPay uses.
			if (type.equals("ONCE")) {
				bundle.putString("price", Strings.textMoneyByYuan(mLiveItemEntity.getPrice()));
			} else {
				bundle.putString("price", Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare()));
			}

			GoPageUtil.goPage(this, LivePaySuccessActivity.class, bundle);
			EventBus.getDefault().post(new CommonEvent(true));
			finish();
		} else if ("PAYFAIL".equals(entity.getStatus())) {
			UIUtils.showToast(LivePayActivity.this, "支付失败");
		} else if ("GENE_OPEN_SUC".equals(entity.getStatus())) {
			// GENE_OPEN_SUC only closes the page; any other status is ignored.
			finish();
		}
	}

	/**
	 * Lays out the order summary as a single group whose child rows depend on type.
	 */
	private class GroupBuyFormAdapter extends BasePersistGroupListAdapter<String> {

		public GroupBuyFormAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// YEAR has five rows (teacher, period, order code, amount, WeChat pay); ONCE has six
			// (title, teacher, start time, order code, amount, WeChat pay).
			return type.equals("YEAR") ? 5 : 6;
		}

		private void setChildTexts(String hint, String text) {
			aq.id(R.id.tv_live_pay_hint).text(hint);
			aq.id(R.id.tv_live_pay_content).text(text);
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			aq.id(R.id.linLeft).gone();
			aq.id(R.id.linRight).gone();
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call, and the recycled convertView is not
			// reused.
			convertView = getView(R.layout.item_live_pay_adapter, null);
			if (type.equals("ONCE")) {
				switch (childPosition) {
					case 0:
						setChildTexts("直播名称", mLiveItemEntity.getTitle());
						// Rows above the amount show the first divider; the amount row shows the
						// second divider instead, and the pay row shows neither.
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 1:
						setChildTexts("老师昵称", mLiveItemEntity.getTeacherName());
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 2:
						setChildTexts("开播时间", Strings.textDateTime(mLiveItemEntity.getLiveTime()));
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 3:
						setChildTexts("订单编号", Strings.text(order.getCode()));
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 4:
						setChildTexts("收费金额", "\u00A5" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice()));
						aq.id(R.id.vv_live_pay_line1).gone();
						aq.id(R.id.vv_live_pay_line2).visible();
						break;
					case 5:
						aq.id(R.id.vv_live_pay_line1).gone();
						aq.id(R.id.vv_live_pay_line2).gone();
						String charge = "\u00A5" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice());
						setChildTexts("微信支付", charge);
						UIUtils.setDrawable(LivePayActivity.this, R.drawable.icon_wechat_pay, aq
								.id(R.id.tv_live_pay_hint).getTextView(), 1);
						aq.id(R.id.tv_live_pay_hint).getTextView().setCompoundDrawablePadding(10);
						aq.id(R.id.tv_live_pay_content).getTextView().setTextColor(Color.parseColor("#ff545b"));
						// Sizes the amount text: the currency sign at 12dp, the whole part at
						// 16dp, and the dot with its decimals at 12dp. For a charge of ¥12.50,
						// span 0–1 is the sign, 1–3 is "12" and 3–6 is ".50". With no dot,
						// everything after the sign is 16dp.
						SpannableString builder = new SpannableString(charge);
						builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (charge.contains(".")) {
							builder.setSpan(new AbsoluteSizeSpan(16, true), 1, charge.indexOf("."),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(new AbsoluteSizeSpan(12, true), charge.indexOf("."), charge.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							builder.setSpan(new AbsoluteSizeSpan(16, true), 1, charge.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// The spanned text replaces the plain text that setChildTexts set just
						// above.
						aq.id(R.id.tv_live_pay_content).getTextView().setText(builder);
						break;
				}
			} else {
				switch (childPosition) {
					case 0:
						setChildTexts("老师昵称", mLiveItemEntity.getTeacherName());
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 1:
						// The period runs from the order's updatedAt to its expiry date, so this
						// row shows the initial empty order's values until generateOrder's
						// refresh.
						setChildTexts("时间期限", Strings.textDate(order.getUpdatedAt()) + "至"
								+ Strings.textDate(order.getExpireDate()));
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 2:
						setChildTexts("订单编号", Strings.text(order.getCode()));
						aq.id(R.id.vv_live_pay_line1).visible();
						aq.id(R.id.vv_live_pay_line2).gone();
						break;
					case 3:
						setChildTexts("收费金额", "\u00A5" + Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare()));
						aq.id(R.id.vv_live_pay_line1).gone();
						aq.id(R.id.vv_live_pay_line2).visible();
						break;
					case 4:
						aq.id(R.id.vv_live_pay_line1).gone();
						aq.id(R.id.vv_live_pay_line2).gone();
						String charge = "\u00A5" + Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare());
						setChildTexts("微信支付", charge);
						UIUtils.setDrawable(LivePayActivity.this, R.drawable.icon_wechat_pay, aq
								.id(R.id.tv_live_pay_hint).getTextView(), 1);
						aq.id(R.id.tv_live_pay_hint).getTextView().setCompoundDrawablePadding(10);
						aq.id(R.id.tv_live_pay_content).getTextView().setTextColor(Color.parseColor("#ff545b"));
						// Applies the same size spans as the ONCE pay row, here to the annual
						// fare.
						SpannableString builder = new SpannableString(charge);
						builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (charge.contains(".")) {
							builder.setSpan(new AbsoluteSizeSpan(16, true), 1, charge.indexOf("."),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(new AbsoluteSizeSpan(12, true), charge.indexOf("."), charge.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							builder.setSpan(new AbsoluteSizeSpan(16, true), 1, charge.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						aq.id(R.id.tv_live_pay_content).getTextView().setText(builder);
						break;

				}
			}
			return convertView;
		}
	}

}
