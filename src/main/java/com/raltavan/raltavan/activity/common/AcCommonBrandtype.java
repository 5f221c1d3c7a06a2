/*
 * Lists categories so the user can pick one, then returns it to the caller. The int extra "type"
 * chooses the data: 100 loads the brand list in NORMAL and LOCKED states, and any other value
 * loads the NORMAL series products under the "code" extra. The 添加 button opens an add form for
 * type 100 or 116, and any return from that form reloads the list. Tapping a row puts its Category
 * under "data" with RESULT_OK and closes the screen; getData reads it back.
 */
package com.raltavan.raltavan.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.AddCategoryPropertyActivity;
import com.raltavan.raltavan.activity.product.ProjectFormActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcCommonBrandtype extends BaseAc {

	private List<ISelObject> list;
	private MyAdapter adapter;
	private String selCode; 
	private Integer selId;
	private String code; 
	private int id;
	private int TYPE_ADD = 102;
	private static final int RESULT_CATEGORY = 100;
	private static final int RESULT_PRODUCT_XILIE = 116;
	/**
	 * Sent to both add forms as "typeSetting".
	 */
	private int settingType = 1;
	/**
	 * Replaced wholesale by each successful load; the adapter's single group shows exactly these
	 * entries.
	 */
	private List<Category> products = new ArrayList<Category>();
	/**
	 * Selects both the load path and the add form; it stays 0 when the extra is missing, which
	 * takes the series path.
	 */
	private int type = 0;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		if(type == RESULT_CATEGORY){
			setTitle(title);
		} else{
			setTitle(title);
			// The parent code is read only on the series path, since the brand query takes no
			// code.
			code = getIntent().getStringExtra("code");
		}
		setRightText("添加");
		// The list adapter is not attached here; each load callback attaches it once data arrives.
		doLoadData();
		adapter = new MyAdapter(this);
	}
	@Override
	public void onRightClick() {
		super.onRightClick();
		Bundle bundle = new Bundle();
		if(type == RESULT_CATEGORY){
			bundle.putInt("typeSetting", settingType);
			// Both add forms use request code 102, which onActivityResult answers with a reload.
			GoPageUtil.goPage(this, ProjectFormActivity.class, bundle, TYPE_ADD);
		} else if(type == RESULT_PRODUCT_XILIE){
			// Requires the launching intent to carry the parent Category under "brand"; its
			// property list is forwarded alongside it.
			Category category = (Category) getIntent().getExtras().getSerializable("brand");
			ArrayList<CategoryProperty> properties = category.getProperties();
			bundle.putSerializable("category", category);
			bundle.putInt("typeSetting", settingType);
			bundle.putParcelableArrayList("properties", properties);
			GoPageUtil.goPage(this, AddCategoryPropertyActivity.class, bundle, TYPE_ADD);
		}
	}

	/**
	 * Packs the title, right title, the list under "data", the type and, when given, selId, then
	 * starts this screen for the caller's result code.
	 */
	public static void open(Activity ac, String title, String rightTitle, 
			List<? extends ISelObject> list, Integer selId, int type,int resultCode){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("rightTitle", rightTitle);
		bundle.putSerializable("data", (Serializable) list);
		bundle.putInt("type", type);
		if(selId != null) {
			bundle.putInt("selId", selId);
		}
		GoPageUtil.goPage(ac, AcCommonBrandtype.class, bundle, resultCode);
	}

	/**
	 * Returns the picked entry from a result intent, or null when the intent is null.
	 */
	public static ISelObject getData(Intent intent) { 
		return intent != null ? (ISelObject) intent.getSerializableExtra("data"):null;
	}
	
	protected class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return products.size();
		}

		@Override
		public int getGroupCount() {
			// There is always one group, so every category is a child of group 0.
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final Category object = products.get(childPosition);
			View v = getView(R.layout.item_common_single_sel, convertView);
			aq.id(R.id.item_name).text(object.getLabel());
			aq.id(v).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", object);	
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					onBackPressed();
				}
			});
			return v;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the add form's result code is, so a cancelled add still refreshes.
		if(requestCode == TYPE_ADD){
			doLoadData();
		}
	}
	
	private void doLoadData(){
		if(type == RESULT_CATEGORY){
			aq.action(new Action<BaseListModel<Category>>() {
				@Override
				public BaseListModel<Category> action() {
					List<String> list = new ArrayList<String>();
					list.add("NORMAL");
					list.add("LOCKED");
					BaseListModel<Category> lists = ProjectCategoryService
							.getInstance().getBrandList(list);
					return lists;
				}

				@Override
				public void callback(int rc, String url,
						BaseListModel<Category> object, AjaxStatus status) {
					// On a nonzero code or a null result, the previous products and adapter state
					// are left as they were.
					if (rc == 0 && object != null) {
						products = object.getLists();
						aq.id(R.id.group_list).adapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			aq.action(new Action<BaseListModel<Category>>() {
				@Override
				public BaseListModel<Category> action() {
					List<String> list = new ArrayList<String>();
					list.add("NORMAL");
					BaseListModel<Category> lists = ProjectCategoryService
							.getInstance().getListOfXILIE_Product(list,code);
					return lists;
				}

				@Override
				public void callback(int rc, String url,
						BaseListModel<Category> object, AjaxStatus status) {
					if (rc == 0 && object != null) {
						products = object.getLists();
						aq.id(R.id.group_list).adapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
