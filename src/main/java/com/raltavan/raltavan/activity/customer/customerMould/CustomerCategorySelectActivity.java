/*
 * Loads one template category for a customer, filtered by code, customer code and sex, and lists
 * its property groups, each row showing a flow of tick-box value tags that can be selected and
 * saved. doLoadAction fills mouldCategories, and only element 0 drives the screen: MyAdapter gets
 * its property list and every tag click edits those same model objects in place. The save button
 * then sends that edited first category back. A closed category (isOpen 0) clears the save text,
 * shows a warning and gets no tag listeners. An open one with properties gets a "clear all"
 * footer.
 */
package com.raltavan.raltavan.activity.customer.customerMould;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.model.customerMould.CustomerMouldThreeCategory;
import com.raltavan.raltavan.model.customerMould.CustomerMouldTwoCategory;
import com.raltavan.raltavan.service.CustomerMouldService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class CustomerCategorySelectActivity extends BaseAc {

	private String categoryCode;
	private String customerCode;
	private String categorySex;
	/**
	 * Null until a load succeeds; onRightClick checks this before any save, and every other reader
	 * uses only element 0.
	 */
	private List<CustomerMouldCategory> mouldCategories;
	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_customer_select_category);
		setRightText("保存");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Loading starts only when extras are present; with no extras the list stays empty and
			// mouldCategories stays null.
			categoryCode = bundle.getString("categoryCode");
			customerCode = bundle.getString("customerCode");
			categorySex = bundle.getString("categorySex");
			doLoadAction();
		}
		initMyOnPullListener();
	}

	/**
	 * 禁止下拉和上拉
	 */
	private void initMyOnPullListener() {
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		pullToRefreshLayout.setPullDownEnable(false);
		pullToRefreshLayout.setPullUpEnable(false);
	}

	/**
	 * 第三层
	 */
	private void initFooterView() {
		// The footer reuses an add-row layout: its add icon is hidden and its button is relabelled
		// as "clear all" in red.
		View footer = LayoutInflater.from(this).inflate(R.layout.item_customer_form_add, null);
		AQ maq = new AQ(footer);
		maq.id(R.id.iv_add).gone();
		maq.id(R.id.btn_action).text("清除全部").textSize(UIUtils.dp2px(this, 7)).textColor(
				Color.parseColor("#FF545B")).clicked(new View.OnClickListener() {

			// 清除全部
			@Override
			public void onClick(View v) {
				new PWPrompt(CustomerCategorySelectActivity.this, "确定清除全部所选项?").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the flag on every value of every property group of the first
						// category, but only locally; the server sees it on the next save.
						List<CustomerMouldTwoCategory> mList = mouldCategories.get(0)
								.getPropertyModelList();
						for (int i = 0; i < mList.size(); i++) {
							for (int j = 0; j < mList.get(i).getValueModelList().size(); j++) {
								mList.get(i).getValueModelList().get(j).setSelected(false);
							}
						}
						// Redrawing rebuilds each row's tag adapter, so every tick box switches to
						// unchecked.
						adapter.notifyDataSetChanged();
					}

				}).show();
			}

		});
		((aq.id(R.id.group_list)).getListView()).addFooterView(footer);
	}

	private void doLoadAction() {
		aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {

			@Override
			public BaseListModel<CustomerMouldCategory> action() {
				return CustomerMouldService.getInstance().getCategoryByCode(categoryCode, customerCode, categorySex);
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerMouldCategory> object, AjaxStatus status) {
				// Code 0 is success; any other code leaves the list empty and no adapter is set.
				if (code == 0) {
					mouldCategories = object.getLists();
					// Rows are built only when the first category has a property list, because the
					// adapter and checkIsPush both read it.
					if (mouldCategories != null && mouldCategories.size() != 0 && mouldCategories.get(0).getPropertyModelList() != null) {
						adapter = new MyAdapter(CustomerCategorySelectActivity.this);
						setTitle(mouldCategories.get(0).getCategoryName());
						aq.id(R.id.group_list).adapter(adapter);
						setAdapterNotify();
						checkIsPush(mouldCategories.get(0));
					}
				}
			}
		});
	}

	/**
	 * 是否开启
	 */
	private void checkIsPush(CustomerMouldCategory customerMouldCategory) {
		if (customerMouldCategory.getIsOpen() == 0) {
			setRightText("");
			aq.id(R.id.warring_linear_layout).visible();
		} else {
			if (customerMouldCategory.getPropertyModelList().size() != 0) {
				initFooterView();
			}
		}
	}

	private void doUpdateAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Sends the first category object itself, carrying the selected flags changed by
				// tag clicks and "clear all".
				return CustomerMouldService.getInstance().updateCategory(mouldCategories.get(0), customerCode);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					// RESULT_OK lets the calling screen know the selection was saved before this
					// one closes.
					setResult(RESULT_OK);
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		if (mouldCategories == null || mouldCategories.isEmpty()) {
			return;
		}
		doUpdateAction();
	}

	private void setAdapterNotify() {
		// The adapter holds the model's own property list, so changes to selected flags show up on
		// the next redraw.
		adapter.setData(mouldCategories.get(0).getPropertyModelList());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 复选框
	 */
	private void setLeftImg(TextView tv, int id) {
		Drawable img = tv.getResources().getDrawable(id);
		// setCompoundDrawables draws a drawable only if its bounds are set, so the tick icon is
		// fixed at 30 by 30 pixels.
		img.setBounds(0, 0, 30, 30);
		tv.setCompoundDrawables(img, null, null, null);

	}

	/**
	 * 第五层--设置标签集合
	 */
	private void setStringsData(final List<CustomerMouldThreeCategory> tagData, final TagFlowLayout mFlowLayout,
			final LayoutInflater mInflater) {
		mFlowLayout.setAdapter(new TagAdapter<CustomerMouldThreeCategory>(tagData) {
			@Override
			public View getView(FlowLayout parent, int position, CustomerMouldThreeCategory tag) {
				// Reads the value from tagData by position, the same list that tag clicks change.
				CustomerMouldThreeCategory s1 = tagData.get(position);
				TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
				tv.setText(Strings.text(s1.getValueName()));
				if (s1.isSelected()) {
					setLeftImg(tv, R.drawable.stock_checked);
				} else {
					setLeftImg(tv, R.drawable.stock_unchecked);
				}
				return tv;
			}
		});
	}

	class MyAdapter extends BaseArrayAdapter<CustomerMouldTwoCategory, MyAdapter.ViewHolder> {

		public MyAdapter(Context c) {
			super(c, R.layout.item_customer_category);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.categoryName = (TextView) view.findViewById(R.id.item_category_name);
			viewHolder.categoryType = (TextView) view.findViewById(R.id.item_type);
			viewHolder.tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tag_layout);
			return viewHolder;
		}

		/**
		 * 第四层--更新tag结构
		 */
		private void updateTagAdapter(final CustomerMouldTwoCategory item, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
			// A new TagAdapter is built over the current value list on each call, so the tick
			// icons follow the latest selected flags.
			setStringsData(item.getValueModelList(), mFlowLayout, mInflater);
			mFlowLayout.getAdapter().notifyDataChanged();
		}

		@Override
		protected View initView(int position, final ViewHolder holder, final CustomerMouldTwoCategory item, View view, ViewGroup parent) {
			holder.categoryName.setText(Strings.text(item.getPropertyName()));

			String typeText; // 单选&&多选标签view
			// Only inputType 0 is labelled single-choice; null or any other value is labelled
			// multi-choice.
			if (item.getInputType() != null && item.getInputType().equals(0)) {
				typeText = "(单选)";
			} else {
				typeText = "(多选)";
			}

			aq.id(R.id.iv_item).gone();
			aq.id(R.id.add_category_item).gone();
			holder.categoryType.setText(typeText);
			LayoutInflater mInflater = CustomerCategorySelectActivity.this.getLayoutInflater();
			mInflater = LayoutInflater.from(CustomerCategorySelectActivity.this);

			// Rows with no values hide the flow layout entirely.
			if (item.getValueModelList() != null && item.getValueModelList().size() != 0) {
				holder.tagFlowLayout.setVisibility(View.VISIBLE);

				updateTagAdapter(item, holder.tagFlowLayout, mInflater);
			} else {
				holder.tagFlowLayout.setVisibility(View.GONE);
			}

			// Closed categories get no listener, so their tags are read-only.
			if (mouldCategories.get(0).getIsOpen() != 0) {
				setTagListener(holder.tagFlowLayout, item, mInflater);
			}

			return view;
		}

		/**
		 * 设置tag点击
		 */
		private void setTagListener(final TagFlowLayout mFlowLayout, final CustomerMouldTwoCategory item, final LayoutInflater mInflater) {
			mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {

					// Input type 1 or null toggles the tapped value. Any other type clears every value and
					// then selects the tapped one, so exactly one stays selected.
					List<CustomerMouldThreeCategory> mList = item.getValueModelList();
					// 多选
					if (item.getInputType() == null || item.getInputType() == 1) {
						if (mList.get(position).isSelected()) {
							mList.get(position).setSelected(false);
						} else {
							mList.get(position).setSelected(true);
						}
					} else { // 单选
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).setSelected(false);
						}
						mList.get(position).setSelected(true);
					}

					// Rebuilding the tags redraws their tick icons; returning true marks the click
					// as handled.
					updateTagAdapter(item, mFlowLayout, mInflater);

					return true;
				}
			});

		}

		/**
		 * Created once per row view by initViewHolder and reused by initView.
		 */
		public final class ViewHolder {
			private TextView categoryName;
			private TextView categoryType;
			private TagFlowLayout tagFlowLayout;
		}

	}

}
