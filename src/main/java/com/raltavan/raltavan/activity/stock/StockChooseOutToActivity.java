/*
 * Lets the user pick where an outbound stock batch goes: to a chosen employee (the meirongshi
 * option, selected by default) or to the tiaopeicang option. The product list arrives as JSON in
 * the "data" extra and is parsed into ProductSku objects. Tapping the name opens the employee
 * selector with request code 10, and the result comes back through onActivityResult into
 * chooseUser. The confirm button assembles a bundle with product type, the re-serialised list,
 * STOCK_OUT and the employee; if the meirongshi option has no chosen user, it shows a toast
 * instead. Event handlers drop products whose code matches a StockEvent and close the screen on a
 * matching refresh event.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockEvent;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 选择出库目标
 */
public class StockChooseOutToActivity extends BaseAc implements View.OnClickListener{

	private RelativeLayout chooseMeirongshiRel;
	private RelativeLayout chooseTiaopeicangRel;
	
	private ImageView stockChooseTag;
	private ImageView stockChooseTiaopeicangTag;
	/**
	 * Toggled by the two option rows; it also controls whether the name row may open the selector.
	 */
	private boolean isChooseMeirongshi = true;
	/** 选择的执行人姓名*/
	private TextView chooseMeirongshiName;
	/** 选择的执行人*/
	private User chooseUser;
	
	private List<ProductSku> submitList;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_out_to);
		setTitle("确认出库");
		setRightText("确定");
		initView();
		// Requires extras carrying a JSON string under "data"; the list is re-serialised on
		// confirm after any event removals.
		submitList = JsonUtil.gson.fromJson((String) getIntent().getExtras().get("data"), new TypeToken<List<ProductSku>>() {}.getType());
	}
	/**
	 * 确定提交按钮
	 */
	@Override
	public void onRightClick() {
		Bundle bundle = new Bundle();
		bundle.putString("productType", getIntent().getExtras().getString("productType"));
		bundle.putString("data", JsonUtil.toJson(submitList));
		bundle.putInt("inOrOutType", StockFinal.STOCK_OUT);
		
		// Only the meirongshi option requires an employee; the tiaopeicang option adds no employee
		// to the bundle.
		if (isChooseMeirongshi) {
			if (chooseUser == null) {
				UIUtils.showToast(this, "请选择美容师");
				return;
			}else {
				bundle.putSerializable("employee", chooseUser);
			}
		}
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		chooseMeirongshiRel = (RelativeLayout) aq.id(R.id.choose_meirongshi_rel).getView();
		chooseTiaopeicangRel = (RelativeLayout) aq.id(R.id.choose_tiaopeicang_rel).getView();
		stockChooseTag = aq.id(R.id.stock_choose_tag).getImageView();
		stockChooseTiaopeicangTag = aq.id(R.id.stock_choose_tag_tiaopeicang).getImageView();
		chooseMeirongshiName = aq.id(R.id.choose_meirongshi_name).getTextView();
		
		chooseTiaopeicangRel.setOnClickListener(this);
		chooseMeirongshiRel.setOnClickListener(this);
		chooseMeirongshiName.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_meirongshi_rel:
			isChooseMeirongshi = true;
			stockChooseTag.setImageResource(R.drawable.choose_on);
			stockChooseTiaopeicangTag.setImageResource(R.drawable.stock_unchecked);
			break;
		case R.id.choose_meirongshi_name:
			// The name row does nothing while the tiaopeicang option is selected.
			if (isChooseMeirongshi) {
				Bundle bundle = new Bundle();
				// Passes the already-chosen employee's id to the selector when one exists.
				if (chooseUser != null) {
					bundle.putInt("employeeId", chooseUser.getId());
				}
				// The selector is only opened when the current user has a shop code.
				if (Local.getUser().getShopCode()!= null) {
					bundle.putString("shopCode", Local.getUser().getShopCode());
					bundle.putBoolean("isEmployee", true);
					GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, 10);
				}
			}
			break;
		case R.id.choose_tiaopeicang_rel:
			isChooseMeirongshi = false;
			stockChooseTag.setImageResource(R.drawable.stock_unchecked);
			stockChooseTiaopeicangTag.setImageResource(R.drawable.choose_on);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 10 replaces the chosen employee and its displayed name.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			chooseUser = (User) data.getSerializableExtra("employee");
			chooseMeirongshiName.setText(chooseUser.getName());
		}
	}
	
	
	public void onEventMainThread(StockEvent stockEvent){
		// Walks backwards so removing an element does not shift the indices still to be visited.
		// For example, in a list of 3 with matches at 2 and 0, index 2 is removed first and index
		// 0 is still correct.
		for (int j = submitList.size()-1;j>=0;j--) {
			if (submitList.get(j).getProductCode().equals(stockEvent.getStockBrandEntity().getProductCode())) {
				submitList.remove(j);
			}
		}
	}
	
	/**
	 * 收到对应的刷新事件时关闭界面
	 * 
	 * @param event
	 */
	public void onEventMainThread(StockRefreshEvent event) {
		// The constant comes first, so a null refresh name simply fails to match.
		if ("XUANZEJUESE_FINISH".equals(event.getRefreshName())) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
