/*
 * Summary screen of the yeji, haoka and kahao figures for a shop, a staff member or the beautician
 * role, by day or by month. initView reads the extras to set checkType, clerkCode, roleCode,
 * mShopCode and the title according to the user type and role, then calls doLoadData. doLoadData
 * fetches a ManagerAnalyzeModel and writes its fields into the text views. The same fields,
 * together with the selected date and checkType, are forwarded when a detail row, the right-hand
 * entry or the title link is tapped, so initView has to set them before any of these handlers run.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.ManagerAnalyzeModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class ManagerTotalAnalyzeActivity extends BaseAnalyzeTopDateActivity implements
		View.OnClickListener {

	/**
	 * Set only when the screen is opened with a beauticianCode extra; while it is null the request
	 * goes out with a null clerk and detail pages leave it out.
	 */
	private String clerkCode;
	/**
	 * Set to MEIRONGSHI only when isBeautician is true; it is sent with every request and
	 * forwarded to detail pages only when it is not empty.
	 */
	private String roleCode;
	/**
	 * Set only on the user-type-4 path. When it is null, requests and the web link use the user's
	 * own shop code, while the detail and right-click bundles pass the null on.
	 */
	private String mShopCode;
	private String mShopName;

	@Override
	protected int setContentView() {
		return R.layout.activity_manager_total_analyze;
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// checkType stays at 0 (day mode) unless the caller passes one, and it must be set
			// before doLoadData builds the date string.
			checkType = bundle.getInt("checkType", 0);
		}
		if (bundle != null && bundle.getBoolean("isBeautician")) {
			aq.id(R.id.tv_chart_item_manager_analyze_title).visibility(View.GONE);
			roleCode = "MEIRONGSHI";
		}
		
		aq.id(R.id.tv_chart_item_manager_analyze_title).clicked(this);

		if (!Local.getUser().getUserType().equals(4)) {// 判断是否是店长
			// This local roleCode shadows the field, so nothing in this branch changes the
			// roleCode that is sent to the service.
			int roleCode = Local.getChageRole();// 经理身份1
			// Role 1 with a beauticianCode shows that staff member's figures at the passed date;
			// role 1 without one gets the right-hand link to all staff; any other role hides the
			// title link.
			if (roleCode == 1) {
				if (bundle != null && bundle.getString("beauticianCode") != null) {// 经理点击员工数据进来
					clerkCode = bundle.getString("beauticianCode");
					setTitle(bundle.getString("beauticianName"));
					setDate((Date) bundle.getSerializable("date"));
				} else {
					setRightText("全部家人");
					setTitle("综合分析");
				}
			} else {// 美容师身份
				setTitle("综合分析");
				aq.id(R.id.tv_chart_item_manager_analyze_title).visibility(View.GONE);
			}
		} else {//老板进来
			if (bundle != null && bundle.getString("beauticianCode") != null) {// 经理点击员工数据进来
				clerkCode = bundle.getString("beauticianCode");
				setTitle(bundle.getString("beauticianName"));
			} else {// 从门店业绩点击进来
				setRightText("全部家人");
				mShopName = bundle.getString("name");
				setTitle(mShopName);
			}
			// 如果有店铺名的话 点击进来是老板点击门店详情
			setDate((Date) bundle.getSerializable("date"));
			mShopCode = bundle.getString("shopCode");
		}

		shouldShowTopDate(true);
		doLoadData();
	}

	/**
	 * 查看详情
	 * 
	 * @param view
	 */
	public void goPageToAchieveDetail(View view) {
		Bundle data = new Bundle();
		
		// Each detail section maps to one flag and type pair: HAO_KA_FLAG goes with HAOKA,
		// KA_HAO_FLAG with KAHAO and YE_JI_FLAG with YEJI. Any other view id sends neither.
		switch (view.getId()) {
			case R.id.ll_manager_analyze_haoka:
			case R.id.ll_manager_analyze_haoka_huaka:
			case R.id.ll_manager_analyze_haoka_huaka_invalid:
			case R.id.ll_manager_analyze_haoka_single_consume:
			case R.id.ll_manager_analyze_haoka_refund_single:
				data.putInt("flag", CombineAnalyzeDetailActivity.HAO_KA_FLAG);
				data.putString("type", "HAOKA");
				break;
			case R.id.ll_manager_analyze_kahao_consume:
			case R.id.ll_manager_analyze_kahao_refund:
			case R.id.ll_manager_analyze_kahao:
				data.putInt("flag", CombineAnalyzeDetailActivity.KA_HAO_FLAG);
				data.putString("type", "KAHAO");
				break;
			case R.id.ll_manager_analyze_yeji:
			case R.id.ll_manager_analyze_yeji_charge:
			case R.id.ll_manager_analyze_yeji_consume:
			case R.id.ll_manager_analyze_yeji_pay_balance:
			case R.id.ll_manager_analyze_yeji_refund:
				data.putInt("flag", CombineAnalyzeDetailActivity.YE_JI_FLAG);
				data.putString("type", "YEJI");
				break;
			default:
				break;
		}
		// shopCode, checkType and date are sent for every view id, including ids that fall through
		// to the default case.
		data.putString("shopCode", mShopCode);
		data.putInt("checkType", checkType);
		// clerkCode 为null的话 不传
		if (clerkCode != null) {
			data.putString("clerkCode", clerkCode);
		}
		if(!Strings.isNull(roleCode)) {
			data.putString("roleCode", roleCode);
		}
		data.putSerializable("date", getDate());
		GoPageUtil.goPage(this, CombineAnalyzeDetailActivity.class, data);
	}

	// 右边事件(点击后进入全部员工业绩)
	@Override
	public void onRightClick() {
		Bundle data = new Bundle();
		data.putSerializable("date", getDate());
		data.putString("shopCode", mShopCode);
		data.putString("name", mShopName);
		data.putInt("checkType", checkType);
		GoPageUtil.goPage(this, AllEmployeeAchieveActivity.class, data);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void doLoadData() {
		aq.action(new Action<ManagerAnalyzeModel>() {
			@Override
			public ManagerAnalyzeModel action() {
				// The request date follows checkType: 0 uses Strings.textDate with DATA_DAY, and
				// any other value uses formatDateToMonth with DATA_MONTH; the shop falls back to
				// the user's own shop code.
				return AnalyzeService.getInstance().managerTotalAnalyzeIndex(clerkCode,
						checkType == 0 ? Strings.textDate(getDate()) : Strings
								.formatDateToMonth(getDate()),
								checkType == 0 ? "DATA_DAY" : "DATA_MONTH",
										mShopCode == null ? Local.getUser().getShopCode() : mShopCode,roleCode);
			}

			@Override
			public void callback(int code, String url, ManagerAnalyzeModel object,
					AjaxStatus status) {
				// A null model leaves the previous numbers on screen, but setDateView still
				// refreshes the date display.
				if (object != null) {
					setData(object);
				}
				setDateView();
			}
		});
	}

	private void setData(ManagerAnalyzeModel model) {
		aq.id(R.id.tv_manager_analyze_total_yeji).getTextView().setText(model.getYeji());
		aq.id(R.id.tv_manager_analyze_total_haoka).getTextView().setText(model.getHaoka());
		aq.id(R.id.tv_manager_analyze_yeji_charge).getTextView().setText(model.getYejiCz());
		aq.id(R.id.tv_manager_analyze_yeji_consume).getTextView().setText(model.getYejiXf());
		aq.id(R.id.tv_manager_analyze_yeji_refund).getTextView().setText(model.getYejiTk());
		aq.id(R.id.tv_manager_analyze_yeji_pay_balance).getTextView()
				.setText(model.getYejiHqk());
		aq.id(R.id.tv_manager_analyze_haoka_huaka).getTextView().setText(model.getHaokaHk());
		aq.id(R.id.tv_manager_analyze_haoka_huaka_invalid).getTextView()
				.setText(model.getHaokaHkzf());
		aq.id(R.id.tv_manager_analyze_haoka_single_consume).getTextView()
				.setText(model.getHaokaDcxf());
		aq.id(R.id.tv_manager_analyze_haoka_single_refund).getTextView()
				.setText(model.getHaokaTdcxf());
		aq.id(R.id.tv_manager_analyze_kahao_consume).getTextView().setText(model.getKahaoXf());
		aq.id(R.id.tv_manager_analyze_kahao_refund).getTextView().setText(model.getKahaoTk());
		// yeji and haoka each fill two views: the totals at the top and the section headers below.
		aq.id(R.id.tv_manager_analyze_yeji).getTextView().setText(model.getYeji());
		aq.id(R.id.tv_manager_analyze_haoka).getTextView().setText(model.getHaoka());
		aq.id(R.id.tv_manager_analyze_kahao).getTextView().setText(model.getKahao());
		// The gift line is updated only when getHaokaZs is not empty; otherwise the view keeps
		// whatever text it already had.
		if(!Strings.isNull(model.getHaokaZs())) {
			aq.id(R.id.tv_reward_haoka).getTextView().setText("赠送耗卡"+"   "+model.getHaokaZs());
		}
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		// The trend link uses the same shop fallback and date format as doLoadData, but it sends
		// only searchDate and no day or month type.
		String url = "/analyse/comprehensive?shopCode="+(mShopCode!= null ? mShopCode : Local.getUser().getShopCode())+"&searchDate="+(checkType == 0 ? Strings.textDate(getDate()) : Strings
				.formatDateToMonth(getDate()));
		Logger.e("eeeeeeeee", url);
		data.putString("url",Strings.ToBeDemonstrationH5New(url));
		data.putInt("type", 101);
		data.putString("title", "近七天趋势分析");
		GoPageUtil.goPage(this, AcWebView.class, data);
	}
}
