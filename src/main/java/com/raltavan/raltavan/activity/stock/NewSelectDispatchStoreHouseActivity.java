/*
 * Lets the user pick a warehouse to dispatch stock from, for products passed in as JSON. initViews
 * parses the "data" extra into ProductSku items and joins their product codes with commas. It then
 * sets up the expandable list and asks StockService for warehouses matching those codes and the
 * current stock's inventory code. Each warehouse is a group and its SKUs are the children. The
 * adapter reads dispatchHouseList directly, so replacing that field and notifying refreshes the
 * view. Only one group stays expanded, and that group is the selection. The right-hand confirm
 * action returns its name and code under the two public keys.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.stock.DispatchHouse;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class NewSelectDispatchStoreHouseActivity extends BaseAc {
	/**
	 * Result extra keys the calling screen reads after RESULT_OK.
	 */
	public static final String SELECTED_STOREHOUSE_NAME = "SELECTED_STOREHOUSE_NAME";
	public static final String SELECTED_STOREHOUSE_CODE = "SELECTED_STOREHOUSE_CODE";
	private List<ProductSku> dataList;
	/**
	 * Comma-joined product codes such as "P1,P2"; stays null when the parsed list is empty.
	 */
	private String productCodes;

	private ExpandableListView storeHouseList;
	private List<DispatchHouse> dispatchHouseList = new ArrayList<>();
	/**
	 * Null while no group is expanded; set only by group clicks.
	 */
	private DispatchHouse selectedDispatchHouse ;
	private StockInfo mStockInfo;
	private DispatchStoreHouseAdapter dispatchStoreHouseAdapter;



	@Override
	protected void initViews(Bundle saveInstanceState) {
		setContentView(R.layout.actvity_select_store_house);
		setTitle("出库仓");
		mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
		// The "data" extra is a JSON string, not a serialized list, so it is parsed with Gson into
		// a List of ProductSku.
		dataList = JsonUtil.gson.fromJson((String) getIntent().getExtras().get("data"), new TypeToken<List<ProductSku>>() {
		}.getType());
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < dataList.size(); i++) {
			stringBuffer.append(dataList.get(i).getProductCode() + ",");
		}
		// Drops the trailing comma, for example "P1,P2," becomes "P1,P2"; the length guard stops
		// an empty buffer from deleting at index -1.
		if (stringBuffer.length() > 0) {
			StringBuffer delete = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			productCodes = delete.toString();
		}
		setRightText("确认");
		// initView must run first so the adapter exists when initData's callback calls
		// notifyDataSetChanged.
		initView();
		initData();

	}

	private void initData() {
		aq.action(new Action<BaseListModel<DispatchHouse>>() {
			@Override
			public BaseListModel<DispatchHouse> action() {
				BaseListModel<DispatchHouse> dispatchHouseBaseListModel = StockService.getInstance().selectWareHouseList(productCodes,mStockInfo.getInventoryCode(),"",1,100);
				return dispatchHouseBaseListModel;
			}

			@Override
			public void callback(int code, String url, BaseListModel<DispatchHouse> object, AjaxStatus status) {
				// On a non-zero code the list keeps its empty initial value and nothing is shown.
				if (code == 0 ){
					// The field is replaced rather than filled, which works because every adapter
					// method reads dispatchHouseList at call time.
					dispatchHouseList = object.getLists();
					dispatchStoreHouseAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initView() {
		storeHouseList = (ExpandableListView) findViewById(R.id.expand_list_view);
		dispatchStoreHouseAdapter = new DispatchStoreHouseAdapter();
		storeHouseList.setAdapter(dispatchStoreHouseAdapter);
		storeHouseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
				// The click toggles the group, so a collapsed group becomes the selection
				if (!storeHouseList.isGroupExpanded(groupPosition)) {
					selectedDispatchHouse = dispatchHouseList.get(groupPosition);
				} else {
					selectedDispatchHouse = null;
				}
				// Returning false lets the list do its own expand or collapse, which in turn fires
				// the expand listener below.
				return false;
			}
		});

		storeHouseList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so at most one is expanded, matching the single
				// selection. For example, with group 0 expanded, a click on group 2 selects group
				// 2, expands it and collapses group 0. The collapse does not pass through the
				// click listener, so the selection stays on group 2.
				int count = storeHouseList.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < count ; i++){
					if (i != groupPosition) {
						storeHouseList.collapseGroup(i);
					}
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		// Confirming with nothing expanded only shows a toast and keeps the screen open.
		if (selectedDispatchHouse != null) {
			Intent data = new Intent();
			data.putExtra(SELECTED_STOREHOUSE_NAME,selectedDispatchHouse.getInventoryName());
			data.putExtra(SELECTED_STOREHOUSE_CODE,selectedDispatchHouse.getInventoryCode());
			setResult(RESULT_OK,data);
			finish();
		} else {
			UIUtils.showToast(this,"未选择调库仓");
		}
	}

	/**
	 * Shows warehouses as groups and each warehouse's inventory_sku entries as children, all read
	 * from dispatchHouseList.
	 */
	class DispatchStoreHouseAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return dispatchHouseList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return dispatchHouseList.get(groupPosition).getInventory_sku().size();
		}

		@Override
		public DispatchHouse getGroup(int groupPosition) {
			return dispatchHouseList.get(groupPosition);
		}

		@Override
		public DispatchHouse.ProductInDispatchHouse getChild(int groupPosition, int childPosition) {
			return dispatchHouseList.get(groupPosition).getInventory_sku().get(childPosition);
		}

		/**
		 * Every id is 0 and hasStableIds is false, so the list does not rely on ids.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call and ignores convertView.
			View parentView = View.inflate(NewSelectDispatchStoreHouseActivity.this,R.layout.item_parent_dispatch_house,null);
			ImageView check = (ImageView) parentView.findViewById(R.id.image_check);
			TextView storeHouseName = (TextView) parentView.findViewById(R.id.tv_store_house_name);
			ImageView img = (ImageView) parentView.findViewById(R.id.right_cell_img);

			storeHouseName.setText(Strings.text(getGroup(groupPosition).getInventoryName()));
			// The check icon follows the expanded state, so the expanded group is shown as the
			// selected one.
			if (isExpanded) {
				check.setImageResource(R.drawable.stock_checked);
				img.setImageResource(R.drawable.btn_arraw_down);

			} else {
				check.setImageResource(R.drawable.stock_unchecked);
				img.setImageResource(R.drawable.btn_arraw_right);
			}

			return parentView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View childView = View.inflate(NewSelectDispatchStoreHouseActivity.this,R.layout.item_child_dispatch_house,null);
			TextView productName = (TextView) childView.findViewById(R.id.productName);
			TextView productSellCode = (TextView) childView.findViewById(R.id.productSellCode);
			TextView productStandard = (TextView) childView.findViewById(R.id.productStandard);
			TextView productUnit = (TextView) childView.findViewById( R.id.productUnit);
			TextView dispatchCount = (TextView) childView.findViewById(R.id.tv_stock_in_count);
			ImageView productImage = (ImageView) childView.findViewById(R.id.productImage);
			productSellCode.setText("编号："+Strings.text(getChild(groupPosition,childPosition).getGoodsNumber()));
			productName.setText(Strings.text(getChild(groupPosition,childPosition).getProductName()));
			dispatchCount.setText(Strings.text(getChild(groupPosition,childPosition).getStockNum()));
			productUnit.setText("单位："+Strings.text(getChild(groupPosition, childPosition).getGoodsUnit()));
			// Strings.text is applied to standard and unit separately before they are concatenated.
			productStandard.setText("规格："+Strings.text(getChild(groupPosition, childPosition).getGoodsStardards())
					+ Strings.text(getChild(groupPosition,childPosition).getGoodsStandardsUnit()));

			// The default card icon is passed for both drawable arguments of the image load.
			GlideUtil.loadImageWithSize(NewSelectDispatchStoreHouseActivity.this, getChild(groupPosition,childPosition).getGoods_pic(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
			return childView;
		}

		/**
		 * Children only display a warehouse's stock; only groups take part in selection.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
}
