/*
 * Binds each Coupon to a row that shows its title, amount, validity dates, issued, taken and used
 * counts, and an optional client tag, in one of two modes chosen by setIntoType. When isUpdate is
 * false, the type-name area opens the receive records, and a delivering coupon shows a QR share
 * link. When isUpdate is true and the user's type equals 4, the action button reports a
 * ClickedType and the coupon, read from the view's tag, to the OnClickedListener. setButtonText
 * picks the background, button label and icons from the coupon's status. Tapping the whole row
 * opens the coupon's web page in AcWebView.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.coupontype.CouponReceiveActivity;
import com.raltavan.raltavan.activity.coupontype.ShareQRCodeActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 红包类型列表数据适配器
 */
public class CouponTypeListAdapter extends BaseArrayAdapter<Coupon, CouponTypeListAdapter.ViewHolder> {

	/**
	 * May be null; ViewOnClickListener skips the callback until one is set.
	 */
	private OnClickedListener listener;
	/**
	 * Defaults to false. Both initView and setButtonText read it, so it has to be set before rows
	 * are bound.
	 */
	private boolean isUpdate;

	public CouponTypeListAdapter(Context context) {
		super(context, R.layout.coupontypes_list_item);
	}

	public static final class ViewHolder {
		public TextView tvTitle, tvMoney, tvCount, tvTakeCount, tvUseCount, tvEndTime, tvModify,clientType;
	}

	@Override
	protected View initView(final int index, ViewHolder vh, final Coupon item, View contentView, ViewGroup parent) {

		String money = Strings.textMoneyByYuan(item.getAmount());

		vh.tvTitle.setText(Strings.text(Strings.text(item.getObjName())));
		vh.tvMoney.setText("¥" + money);
		vh.tvEndTime.setText("有效期：" + Strings.textDate(item.getStartDate()) + "--" + Strings.textDate(item.getEndDate()));
		vh.tvCount.setText(Strings.text(item.getTotalCount()));

		// The taken count is derived as total minus remaining; for example, 100 issued with 37
		// left shows 63.
		int takeCount = item.getTotalCount() - item.getRemainCount();

		vh.tvTakeCount.setText(Strings.text(takeCount));
		vh.tvUseCount.setText(Strings.text(item.getUsedTimes()));
		if (item.isSynClient()) {
			vh.clientType.setVisibility(View.VISIBLE);
		} else {
			vh.clientType.setVisibility(View.GONE);
		}

		// 修改按钮/终止按钮/正在派送按钮需要根据角色和状态进行设置
		setButtonText(item);

		// 设置点击事件
		
		
		
		
		if (!isUpdate) {
			aq.id(R.id.card_list_item_receive_text_view).visible();
			
			aq.id(R.id.card_list_item_type_name_linear_layout).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getContext(),UmengUtil.getUmengUtilInstacnce().
							YingYong_HongBaoLingQuJiLu);

					Bundle bundle = new Bundle();
					bundle.putSerializable("coupon", item);

					GoPageUtil.goPage(getContext(), CouponReceiveActivity.class, bundle);

				}
			});
			
		}

		// The modify button keeps its click handler only for a user whose getUserType() equals 4
		// while in update mode; every other case hides it.
		if ( Local.getUser().getUserType().equals(4) ) {
			if (isUpdate) {

				// The tag carries the Coupon to ViewOnClickListener, which reads it from the
				// clicked view. The status then decides what the click reports: delivering reports
				// FINISH, ended or paused reports END, and anything else reports UPDATE, matching
				// the labels setButtonText wrote.
				vh.tvModify.setTag(item);

				// 正在派送，点击后显示的是“终止”
				if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
					vh.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.FINISH));
				}
				// 已经终止 和 暂停 点击后显示的是“编辑再用”
				else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END) || item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
					vh.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.END));
				}
				
				// 一般情况下（待编辑） 点击后显示的是“编辑”，点击可以对卡券类型继续进行修改
				else {
					aq.id(R.id.card_list_item_up_linear_layout).getView().setTag(item);
					vh.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.UPDATE));
				}
			} else {
				vh.tvModify.setVisibility(View.GONE);
			}
		}else{
			vh.tvModify.setVisibility(View.GONE);
		}
		aq.id(R.id.item).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The query carries the company code, the coupon's code and the clerk code. It is
				// appended to Config.REDBAG_PATH and passed through Strings.ToBeDemonstrationH5New
				// before it goes into the bundle.
				String urls = "?companyCode=" + Local.getUser().getCompanyCode() + "&cardBrandCode="
						+ item.getCode() + "&clerkCode=" + Local.getUser().getClerkCode();
				bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.REDBAG_PATH + urls));
				bundle.putInt("type", 101);
				bundle.putString("activityType", "HONGBAO");
				bundle.putString("cardBrandCode", item.getCode());
				bundle.putString("title", "红包详情");
				GoPageUtil.goPage(getContext(), AcWebView.class, bundle);
				// Casting to Activity requires an Activity context; the slide animation is applied
				// right after the page is launched.
				UIUtils.anim2Left((Activity) getContext());
			}
		});

		return contentView;
	}

	/**
	 * Works through aq rather than the holder. Each status branch sets the background, the button
	 * label, the QR view and action_img, and equals is called on getStatus(), so the status must
	 * not be null.
	 */
	private void setButtonText(final Coupon coupon) {

		// 派送中
		if (coupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {

			aq.id(R.id.card_list_item_up_linear_layout).getView().
			setBackgroundResource(R.drawable.icon_list_item_coupon_type_red);

			aq.id(R.id.card_coupon_list_button_time_text_view).text("终止");

			// Update mode hides the QR link. Otherwise it opens ShareQRCodeActivity with the
			// coupon's code and the user's company code.
			if (isUpdate) {
				aq.id(R.id.card_coupon_list_qr_text_view).gone();
			} else {
				aq.id(R.id.card_coupon_list_qr_text_view).visible();
				aq.id(R.id.card_coupon_list_qr_text_view).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("cardBrandCode", coupon.getCode());
						bundle.putString("companyCode", Local.getUser().getCompanyCode());
						GoPageUtil.goPage(getContext(), ShareQRCodeActivity.class, bundle);
					}
				});
			}

			aq.id(R.id.action_img).gone();

		} else if (coupon.getStatus().equals(CouponType.STATUS_DELIVER_END) || coupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {

			aq.id(R.id.card_list_item_up_linear_layout).getView().
			setBackgroundResource(R.drawable.icon_list_item_coupon_type_white);

			aq.id(R.id.card_coupon_list_button_time_text_view).text("编辑再用");
			aq.id(R.id.card_coupon_list_qr_text_view).gone();
			aq.id(R.id.action_img).gone();

		} else {
			aq.id(R.id.card_list_item_up_linear_layout).getView().
			setBackgroundResource(R.drawable.icon_list_item_coupon_type_pink);

			aq.id(R.id.card_coupon_list_qr_text_view).gone();

			// This is the only branch that can show action_img, and it does so only in update
			// mode.
			if (isUpdate) {
				aq.id(R.id.action_img).visible();
			} else {
				aq.id(R.id.action_img).gone();
			}

			aq.id(R.id.card_coupon_list_button_time_text_view).text("编辑");
		}

	}

	@Override
	protected ViewHolder initViewHolder(View contentView, ViewHolder viewHolder) {
		// Views are found on contentView directly, and a new holder is built on each call.
		ViewHolder vh = new ViewHolder();

		vh.tvTitle = (TextView) contentView.findViewById(R.id.card_list_item_name_text_view);
		vh.tvMoney = (TextView) contentView.findViewById(R.id.card_list_item_amount_text_view);
		vh.tvCount = (TextView) contentView.findViewById(R.id.card_list_item_total_count_text_view);
		vh.tvTakeCount = (TextView) contentView.findViewById(R.id.card_list_item_take_count_text_view);
		vh.tvUseCount = (TextView) contentView.findViewById(R.id.card_list_item_use_count_text_view);
		vh.tvEndTime = (TextView) contentView.findViewById(R.id.card_coupon_list_end_date_text_view);
		vh.tvModify = (TextView) contentView.findViewById(R.id.card_coupon_list_button_time_text_view);
		vh.clientType = (TextView) contentView.findViewById(R.id.client_type);
		return vh;
	}

	/**
	 * 点击事件Listener
	 * 
	 * @param listener
	 *            点击事件Listener
	 */
	public void setOnClickedListener(OnClickedListener listener) {
		this.listener = listener;

	}

	/**
	 * 点击事件监听接口
	 */
	public interface OnClickedListener {
		public void clicked(ClickedType type, Coupon card);
	}

	/**
	 * 点击点击事件类型
	 */
	public enum ClickedType {
		UPDATE, FINISH, END, PREVIEW, DETAIL_LIST
	}

	/**
	 * 点击事件对象
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		/**
		 * Fixed per instance; initView creates a new listener with the chosen type on each bind.
		 */
		private ClickedType type;

		ViewOnClickListener(ClickedType type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {

			// The coupon comes from the view's tag, not from a captured variable, so it is
			// whichever item last tagged this view.
			if (listener != null) {
				listener.clicked(type, (Coupon) v.getTag());
			}

		}

	}

	/**
	 * 设置状态（判断是进入什么列表）
	 * 
	 * @param isUpdate
	 *            状态
	 */
	public void setIntoType(boolean isUpdate) {
		// Only stores the flag and does not refresh; it takes effect when rows are next bound.
		this.isUpdate = isUpdate;
	}
}
