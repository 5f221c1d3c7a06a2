/*
 * Renders a fixed three-section analysis screen from one AnalyzeInAndOut record: a summary card,
 * an income breakdown and an expense breakdown. Each section has one child row, and its group view
 * goes through setGroupTextGone. Every row reads the record while it is bound, so the record must
 * be set before the list draws. Taps are reported through OnClick as a type string: "sevenDay"
 * from the summary chart link, and AnalyzeType.INCOME or AnalyzeType.OUTGOING from the two
 * breakdown titles.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.AnalyzeInAndOut;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

public class AnalyseIndexAdapter extends BaseGroupListAdapter<AnalyzeInAndOut> {

	/**
	 * Read only while a row is being bound, so changing it affects rows rendered afterwards, not
	 * rows already on screen.
	 */
	private boolean isLink;

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	public interface OnClick {
		void onClick(String type);
	}

	/**
	 * Checked for null inside each click handler at tap time, so it may be set or replaced after
	 * the rows are drawn.
	 */
	private OnClick mOnClick;

	public void setOnClick(OnClick onClick) {
		mOnClick = onClick;
	}

	public AnalyseIndexAdapter(Context context) {
		super(context);
	}

	@Override
	public int getGroupCount() {
		// Matches the three cases handled in getChildView; any other section would fall to the
		// default branch and return the convertView passed in.
		return 3;
	}

	@Override
	public int getChildrenCount(int section) {
		return 1;
	}

	@Override
	protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
		setGroupTextGone();
		return convertView;
	}

	@Override
	public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {

		// Sections 1 and 2 share item_analyze_content: section 1 fills all four icon slots, while
		// section 2 hides the second line and fills only the first two slots.
		switch (section) {
		case 0:
			convertView = getView(R.layout.item_analyze_title, null);
			aq.id(R.id.ll_money_item_analyze_title).visible();
			aq.id(R.id.ll_aggregate_item_analyze_title).gone();
			aq.id(R.id.tv_money_item_analyze_title).text(Strings.text(data.getTotalCash()));
			aq.id(R.id.tv_in_left_value).text(Strings.text(data.getTotalIncome()));
			aq.id(R.id.tv_in_right_value).text(Strings.text(data.getTotalPay()));

			aq.id(R.id.tv_chart_item_analyze_title).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClick != null) mOnClick.onClick("sevenDay");
				}
			});
			break;
		case 1:

			convertView = getView(R.layout.item_analyze_content, null);
			aq.id(R.id.tv_hint_item_analyze_content).text("总收入");
			aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalIncome()));
			initContent(R.id.iv_icon1_analyze_content, R.drawable.icon_analyze_money_pay, R.id.tv_hint1_item_analyze_content, "现金",
					R.id.tv_value1_item_analyze_content, Strings.text(data.getTotalIncomeCash()));
			initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "银行卡",
					R.id.tv_value2_item_analyze_content, Strings.text(data.getTotalIncomeBank()));
			initContent(R.id.iv_icon3_analyze_content, R.drawable.icon_analyze_wechat_pay, R.id.tv_hint3_item_analyze_content, "微信",
					R.id.tv_value3_item_analyze_content, Strings.text(data.getTotalIncomeWx()));
			initContent(R.id.iv_icon4_analyze_content, R.drawable.icon_analyze_ali_pay, R.id.tv_hint4_item_analyze_content, "支付宝",
					R.id.tv_value4_item_analyze_content, Strings.text(data.getTotalIncomeAlipay()));

			aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClick != null) mOnClick.onClick(AnalyzeType.INCOME);
				}
			});

			// The same drawable call is made for both breakdown sections, and only after
			// setLink(true); 0 and -1 are passed straight to UIUtils.setDrawable for the total
			// text view.
			if (isLink) {
				UIUtils.setDrawable(context, 0, aq.id(R.id.tv_content_item_analyze_content).getTextView(), -1);
			}
			break;
		case 2:
			convertView = getView(R.layout.item_analyze_content, null);
			aq.id(R.id.ll_line2_item_analyze_content).gone();

			aq.id(R.id.tv_hint_item_analyze_content).text("总支出");
			aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalPay()));
			initContent(R.id.iv_icon1_analyze_content, R.drawable.analyze_refund_icon, R.id.tv_hint1_item_analyze_content, "退款",
					R.id.tv_value1_item_analyze_content, Strings.text(data.getTotalPayTk()));
			initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "刷卡手续费",
					R.id.tv_value2_item_analyze_content, Strings.text(data.getTotalPayFee()));
			aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClick != null) mOnClick.onClick(AnalyzeType.OUTGOING);
				}
			});

			if (isLink) {
				UIUtils.setDrawable(context, 0, aq.id(R.id.tv_content_item_analyze_content).getTextView(), -1);
			}

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fills one icon, label and value slot of item_analyze_content; the three ids must belong to
	 * the same slot, for example iv_icon2, tv_hint2 and tv_value2 for the second channel.
	 */
	private void initContent(int iconId, int resId, int hintId, String hintText, int valueId, String valueText) {
		aq.id(iconId).image(resId);
		aq.id(hintId).text(hintText);
		aq.id(valueId).text(valueText);
	}
}
