/*
 * Creates a new warehouse from a typed name, a shop picked in a wheel popup and optional clerks
 * picked in another screen. The build button turns itself off and starts a chain of three async
 * calls: first it checks that the shop has no warehouse, then that the name is unused, then it
 * saves. Each call starts only from the success callback of the one before. The shared stockInfo
 * collects the name, the shop code and the company and user fields. stockKeeps, rebuilt from each
 * clerk selection, is saved with it.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockInfo.StockKeep;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * 新建仓库
 * 
 */
public class StockBulidWareHouseActivity extends BaseAc implements
		View.OnClickListener, OnEventListener<Integer> {

	/** 请求店员 */
	private static final int REQUEST_AT_CODE = 11;

	/**
	 * The operator picker must return this result code for its selection to be read. Any other
	 * result code, RESULT_OK included, leaves the current clerks unchanged.
	 */
	private static final int SELECTED_FINISH = 10001;
	
	private static final int REQUEST_REFRESH = 1009;
	
	/**
	 * The same extra key sends the current selection to the picker and reads the new one back.
	 */
	public static final String SELECTED_RESULT = "SELECTED_RESULT";

	private ArrayList<User> selectedUsers = new ArrayList<User>();

	/**
	 * Rebuilt from scratch on each picker result and passed as is to the final save, so it is
	 * empty if no clerk was ever picked.
	 */
	private ArrayList<StockKeep> stockKeeps = new ArrayList<StockKeep>();

	/** 店员 */
	private User user = new User();

	/**
	 * A new popup is made on each branch click, and onEvent reads the shop list of this latest
	 * instance.
	 */
	private PWShopWheel shopSpinner;

	/**
	 * Both stay null until a shop is picked, and both are sent to the existing-warehouse check.
	 */
	private String shopCode;
	private String shopName;
	private String stockName;
	
	private StockInfo stockInfo;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_bulid_warehouse);
		setTitle("新建仓库");
		stockInfo = new StockInfo();
		initData();
	}

	private void initData() {
		
		aq.id(R.id.et_warehouse_name).getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field resets both stockName and the StockInfo name to null, so the
				// name check sends the current text.
				if(null != s && !s.toString().isEmpty()){
					stockName = s.toString();
					stockInfo.setInventoryName(s.toString());
				}else{
					stockName = null;
					stockInfo.setInventoryName(null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		aq.id(R.id.rl_commissionaire).clicked(this);
		aq.id(R.id.rl_branch).clicked(this);
		aq.id(R.id.btn_bulid_stock_warehouse).clicked(this);
	}

	/**
	 * Keeps the shop for the checks, shows its name and writes its code into stockInfo so the save
	 * carries it.
	 */
	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		shopName = shop.getName();
		aq.id(R.id.tv_branch).text(shop.getName());
		stockInfo.setInventoryShopCode(shopCode);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 店员
		case R.id.rl_commissionaire:
			ArrayList<User> selectedUsers = this.selectedUsers;
			Bundle bundle = new Bundle();
			bundle.putSerializable(SELECTED_RESULT, selectedUsers);
			GoPageUtil.goPage(this, SelectOperatorActivity.class,
					bundle, REQUEST_AT_CODE);
			UIUtils.anim2Left(this);
			break;

		// 归属门店
		case R.id.rl_branch:
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			shopSpinner.show(v);
			break;

		// 新建
		/*
		 * 1 判断当前门店是否存在仓库 ，在判断仓库名称是否跟当前公司，当前店的有重复
		 */
		case R.id.btn_bulid_stock_warehouse:
			// The button stays off while the async chain runs, which stops a second submit. Every
			// failure branch below turns it back on, and success finishes the screen.
			aq.id(R.id.btn_bulid_stock_warehouse).clickable(false);
			// The company code and the clerk code and name of the logged-in user are set at submit
			// time, not in initViews.
			stockInfo.setCompanyCode(Local.getUser().getCompanyCode());
			stockInfo.setUpdateUserCode(Local.getUser().getClerkCode());
			stockInfo.setUpdateUserName(Local.getUser().getName());
			
			checkIsCanWareHouse();
			break;
		default:
			break;
		}

	}

	private void checkIsCanWareHouse(){
		aq.action(new Action<BaseModel>() {
			
			@Override
			public BaseModel action() {
				return StockService.getInstance().checkIsCanWareHouse(shopName,shopCode);
			}
			
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Code 0 moves on to the name check, -1 means the shop already has a warehouse,
				// and any other code is shown as a network problem.
				if(code == 0){
					checkName();
				}else if(code == -1){
					aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
					UIUtils.showToast(StockBulidWareHouseActivity.this, "该店已经存在仓库，不可以新建！！");
				}else{
					aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
					UIUtils.showToast(StockBulidWareHouseActivity.this, "请查看网络");
				}
			}
		});
	}
	
	private void checkName(){
		aq.action(new Action<StockInfo>() {

			@Override
			public StockInfo action() {
				return StockService.getInstance().checkInventoryNameIsExist(stockName, Local.getUser().getCompanyCode(), shopCode);
			}

			@Override
			public void callback(int code, String url, StockInfo object, AjaxStatus status) {
				if(code == 0){
					// Only a result of "1" goes on to the save; any other value is reported as a
					// name already in use.
					if(object.getResult().equals("1")){
						buildWareHouse();
					}else{
						aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
						UIUtils.showToast(	StockBulidWareHouseActivity.this, "仓库名已经被使用");
					}
				}else{
					aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
					UIUtils.showToast(	StockBulidWareHouseActivity.this, "请查看网络");
				}
			}
		});
	}
	
	private void buildWareHouse(){
		aq.action(new Action<BaseModel>() {
			
			@Override
			public BaseModel action() {
				// stockInfo now holds the name, shop code, company code and updater fields set
				// earlier.
				return StockService.getInstance().editWareHouse(stockInfo, stockKeeps);
			}
			
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if(code == 0){
					UIUtils.showToast(StockBulidWareHouseActivity.this, "新建成功");
					// RESULT_OK tells the calling screen that a warehouse was created.
					setResult(RESULT_OK);
					finish();
				}else{
					aq.id(R.id.btn_bulid_stock_warehouse).clickable(true);
					UIUtils.showToast(	StockBulidWareHouseActivity.this, "请查看网络");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AT_CODE:

			if (resultCode == SELECTED_FINISH) {
				Bundle bundle = data.getExtras();

				if (bundle == null) {
					return;
				}

				selectedUsers = (ArrayList<User>) bundle
						.getSerializable(SELECTED_RESULT);
				StringBuffer s = new StringBuffer();
				// A fresh list replaces the old one, so clerks from an earlier selection do not
				// pile up.
				stockKeeps = new ArrayList<StockKeep>();
				for (int i = 0; i < selectedUsers.size(); i++) {
					s.append(selectedUsers.get(i).getName() + ",");
					StockKeep stockKeep = new StockKeep();
					stockKeep.setClerkName(selectedUsers.get(i).getName());
					stockKeep.setClerkCode(selectedUsers.get(i).getCode());
					stockKeep.setShopCode(selectedUsers.get(i).getShopCode());
					stockKeeps.add(stockKeep);
				}

				// This drops the trailing comma; for example, clerks "A" and "B" build "A,B," and
				// then show "A,B". An empty selection leaves an empty string.
				if (s.length() > 0) {
					s.deleteCharAt(s.length() - 1);
				}

				aq.id(R.id.tv_commissionaire).getTextView().setText(s.toString());
				user.setName(s.toString());

			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the chosen row in the popup's shop list.
		Shop shop = shopSpinner.getShops().get(action.obj.intValue());
		doAction(shop);
	}

}
