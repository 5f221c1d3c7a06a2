/*
 * Shows a grouped menu of price-list actions for projects and products, and opens the matching
 * screen when a row is tapped. MyAdapter builds each child row, tags it with one of the TYPE_
 * constants through setTypedClicked, and routes the click to the activity's onClick. onClick reads
 * the constant back with getType and picks the target activity and Bundle extras. Group 0 holds
 * the three project actions and group 1 the three product actions. Group 1 is dropped when the
 * stored key level is P0 or PF.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.activity.product.ProjectEditActivity;
import com.raltavan.raltavan.activity.product.ProjectListActivity;
import com.raltavan.raltavan.activity.product.ServiceCardFormActivity;
import com.raltavan.raltavan.activity.stock.StockProductActivity;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class ProjectProductSettingActivity extends BaseAc implements View.OnClickListener {
	
	private MyAdapter adapter;
	
	/**
	 * Row tags. Each constant pairs one child row in getChildView with one case in onClick, so the
	 * values must stay distinct.
	 */
	private static final int TYPE_PROJECT_SETTING = 104;
	private static final int TYPE_PROJECT_ADD = 105;
	private static final int TYPE_PROJECT_EDIT = 106;
	private static final int TYPE_PRODUCT_BRAND_SETTING = 107;
	private static final int TYPE_PRODUCT_ADD = 108;
	private static final int TYPE_PRODUCT_EDIT = 109;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("价目表");
		
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		
		// Rows attach clickListener when getChildView builds them, so it must be set before the
		// list first draws.
		adapter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A type that matches no case falls through the switch, and nothing opens.
		int type = adapter.getType(v);
		
		Bundle ble = new Bundle();
		switch (type) {
		case TYPE_PROJECT_SETTING:
			// The same list screen serves both setting rows: typeSetting 0 for the project
			// category row and 1 for the product brand row.
			ble.putInt("typeSetting", 0);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, ProjectListActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
		case TYPE_PROJECT_ADD: 
			ble.putInt("productType", 0);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, ServiceCardFormActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
		
		case TYPE_PROJECT_EDIT: 
			ble.putInt("productType", 0);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, ProjectEditActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
			
		case TYPE_PRODUCT_BRAND_SETTING: 
			ble.putInt("typeSetting", 1);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, ProjectListActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
		case TYPE_PRODUCT_ADD: 
			ble.putInt("productType", 1);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, ProductFormActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
			
		case TYPE_PRODUCT_EDIT: 
			// Product editing goes to the stock product screen, which receives two flags in
			// addition to productType 1.
			ble.putBoolean("isProductType", true);
			ble.putInt("productType", 1);
			ble.putBoolean("isLocked", true);
			GoPageUtil.goPage(ProjectProductSettingActivity.this, StockProductActivity.class, ble);
			UIUtils.anim2Left(ProjectProductSettingActivity.this);
			break;
		}
	}
	
	private class MyAdapter extends BaseGroupListAdapter{

		public MyAdapter(Context context) {
			super(context);
		}

		private View.OnClickListener clickListener;
		public void setOnClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getGroupCount() {
			// Two groups normally. A key level of P0 or PF shows only group 0, which hides every
			// product row.
			int count = (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) ? 1 : 2;
			return count;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly three children, matching the three cases in each inner
			// switch of getChildView.
			return 3;
		}

	
		/**
		 * Icon and label are filled only when the image id is nonzero. The click tag and listener
		 * are attached to root in every case.
		 */
		private void setTexts(int img, String str, View root, int type){
			if(img != 0){
				aq.id(R.id.group_list_item_img).image(img);
				aq.id(R.id.group_list_item_text).text(str);
			}
			setTypedClicked(root, type, clickListener);
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View root = getView(R.layout.group_list_item, null);
			switch (groupPosition) {
			case 0:
				switch (childPosition) {
				case 0:setTexts(R.drawable.icon_project_setting_s, "项目大类设置", root, TYPE_PROJECT_SETTING);
					break;
				case 1:setTexts(R.drawable.icon_project_add_s, "添加项目", root, TYPE_PROJECT_ADD);
					break;
				case 2:setTexts(R.drawable.icon_project_edit_s, "修改/删除项目", root, TYPE_PROJECT_EDIT);
					break;
				}
				break;
			case 1:
				switch (childPosition) {
				case 0:setTexts(R.drawable.icon_product_brand_setting_s, "产品品牌设置", root, TYPE_PRODUCT_BRAND_SETTING);
					break;
				case 1:setTexts(R.drawable.icon_product_add_s, "添加产品", root, TYPE_PRODUCT_ADD);
					break;
				case 2:setTexts(R.drawable.icon_product_edit_s, "修改/删除产品", root, TYPE_PRODUCT_EDIT);
					break;
				}
				break;
			}
			return root;
		}
	}
}
