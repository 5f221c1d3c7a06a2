/*
 * Lists project categories in NORMAL or LOCKED state as expandable groups, each followed by a
 * default-series row and one row per category property, and opens the handwork-fee or points
 * screens from them. The headWork extra sets the title and decides what each tap passes on. A
 * group tap opens the batch screen with the category code, while a child tap opens
 * HeadWorkIntegralPriceActivity with category and series names and codes. doLoadData fills
 * categories, and every adapter method reads it.
 */
package com.raltavan.raltavan.activity.headintegral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class HeadWorkIntegralSettingActivity extends BaseAc {
	/**
	 * Null until the first load succeeds.
	 */
	private List<Category> categories;
	private HeadWorkIntegralAdapter headWorkIntegralAdapter;
	private boolean headWork=false;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_product_group_list);

		headWork = this.getIntent().getBooleanExtra("headWork", false);
		aq.id(R.id.product_radios).gone();
		if(headWork){
			setTitle("手工费设置");
			setRightText("价位设置");
		}else{
			setTitle("积分设置");
			
		}
		
		headWorkIntegralAdapter = new HeadWorkIntegralAdapter(this);
		doLoadData();

	}

	/**
	 * 加载科目分类
	 */
	private void doLoadData() {
		aq.action(new Action<BaseListModel<Category>>() {

			@Override
			public BaseListModel<Category> action() {
				// Both NORMAL and LOCKED categories are requested.
				List<String> states = new ArrayList<String>();
				states.add("NORMAL");
				states.add("LOCKED");

				return ProjectCategoryService.getInstance().getList(states);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
				// 加载科目分类成功
				if (code == 0 && object != null) {
					categories = object.getLists();
					// The adapter is attached only after categories is set, since its count
					// methods read categories directly.
					aq.id(R.id.group_list).adapter(headWorkIntegralAdapter);
					headWorkIntegralAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Opens the price-level screen; the button text for it is set only in handwork-fee mode.
	 */
	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this,HeadWorkPriceSettting.class);
		UIUtils.anim2Left(this);
	}
	public class HeadWorkIntegralAdapter extends BaseGroupListAdapter<Category> {


		public HeadWorkIntegralAdapter(Context context) {
			super(context);
		}



		/**
		 * One extra child stands for the default series: a category with 3 properties gives 4
		 * rows, with row 0 as the default and rows 1 to 3 mapping to properties 0 to 2.
		 */
		public int getChildrenCount(int section) {

			return categories.get(section).getProperties().size() + 1;
		}

		public int getGroupCount() {
			return categories.size();
		}


		@Override
		protected View initGroupView(final int section, boolean isExpanded, View view, ViewGroup parent) {

			view = getView(R.layout.item_headwork_one, view);
			TextView BrandName = (TextView) view.findViewById(R.id.left_cell_text);
			ImageView right_cell_img = (ImageView) view.findViewById(R.id.right_cell_img);
			BrandName.setText(categories.get(section).getCategoryName());
			right_cell_img.setVisibility(View.VISIBLE);

			// A group tap goes to the batch screen with only the mode and the category code.
			aq.id(view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle2 = new Bundle();
					if(headWork){
					   bundle2.putBoolean("headWork", true); 	
					   bundle2.putString("BrandCode",categories.get(section).getCode());
					   
					}else{
					   bundle2.putBoolean("headWork", false); 
					   bundle2.putString("BrandCode",categories.get(section).getCode());
						
					}
					GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this, HeadWorkeIntegralBatchActivity.class,bundle2);
            		UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);		
								
				}
			});

			return view;
		}

		@Override
		public View getChildView(final int section, final int row, boolean isLastChild, View view, ViewGroup parent) {
		    
			view = getView(R.layout.item_headwork_two, view);
			TextView typeName = (TextView) view.findViewById(R.id.left_cell_text);
			View line=view.findViewById(R.id.line);
            // Row 0 is the default series; other rows are offset by one into properties.
            if(row==0){
            	
            	typeName.setText("默认系列");  
            	
            }else{
            	typeName.setText(categories.get(section).getProperties().get(row-1).getObjName());
            	
            }
            // The divider shows only under the last child, where row equals the property count.
            if(row==categories.get(section).getProperties().size()){
            	
           	  line.setVisibility(View.VISIBLE);
           	
           }else{
           	line.setVisibility(View.GONE);
           }
			
			aq.id(view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
				    // Row 0 passes an empty series code with onlyCategory set, so the price screen
				    // loads by category alone. In points mode no headWork extra is put, so the
				    // price screen falls back to its default of false.
				    if(headWork){
						if(row==0){
					    	bundle.putBoolean("headWork", true); 
							bundle.putString("BrandName", categories.get(section).getCategoryName());
							bundle.putString("BrandCode",categories.get(section).getCode());
							bundle.putString("typeName","默认系列");
							bundle.putString("typeCode","");
							bundle.putBoolean("onlyCategory", true);
						}else{
							bundle.putBoolean("headWork", true); 
							bundle.putString("BrandName", categories.get(section).getCategoryName());
							bundle.putString("BrandCode",categories.get(section).getCode());
							bundle.putString("typeName",categories.get(section).getProperties().get(row-1).getObjName());
							bundle.putString("typeCode",categories.get(section).getProperties().get(row-1).getCode());
						}
						GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this,HeadWorkIntegralPriceActivity.class,bundle);
						UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);	
					}else{
					    
						if(row==0){
							bundle.putString("BrandName", categories.get(section).getCategoryName());
							bundle.putString("BrandCode",categories.get(section).getCode());
							bundle.putString("typeName","默认系列");
							bundle.putString("typeCode","");
							bundle.putBoolean("onlyCategory", true);
						}else{
							bundle.putString("BrandName", categories.get(section).getCategoryName());
							bundle.putString("BrandCode",categories.get(section).getCode());
							bundle.putString("typeName",categories.get(section).getProperties().get(row-1).getObjName());
							bundle.putString("typeCode",categories.get(section).getProperties().get(row-1).getCode());
						}
						GoPageUtil.goPage(HeadWorkIntegralSettingActivity.this,HeadWorkIntegralPriceActivity.class,bundle);
						UIUtils.anim2Left(HeadWorkIntegralSettingActivity.this);	
					}
				
				}
			});
			
			return view;
		}

	}
}
