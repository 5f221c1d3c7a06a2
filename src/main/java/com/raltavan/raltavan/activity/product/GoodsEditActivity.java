/*
 * Lists company goods grouped by key in an expandable list and sends a tap on an item to an edit
 * screen chosen by the user's role. doAction fetches NORMAL and LOCKED goods for the user's
 * company and, on success, swaps in the returned map and redraws the adapter. The adapter turns
 * the map's key set into a list on every call and indexes it by group position, so group order
 * relies on the map not changing between calls. Screens opened from a row report back through
 * onActivityResult, which either refetches or just redraws.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsEditActivity extends BaseAc {

	/**
	 * Group key mapped to that group's products; it starts empty, so no groups are shown until the
	 * first fetch succeeds.
	 */
	private Map<String, List<Product>> products;
	private ProductAdapter productAdapter;

	/**
	 * True when the user type is 4; only these users open the full product form on tap.
	 */
	private boolean isBoss;
	/**
	 * Set to 1 in initViews, which selects the service-item layout in getChildView and is
	 * forwarded to both edit screens.
	 */
	private int productType;

	private int textBlack;
	private int textGray;

	/**
	 * Request codes handed to the form screens; onActivityResult switches on the result code, not
	 * on these values.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int CASHIERFORM = 1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_product_group_list);
		setTitle("产品设置");
		textBlack = getResources().getColor(R.color.text_black);
		textGray = getResources().getColor(R.color.text_gray);
		isBoss = Local.getUser().getUserType().intValue() == 4; // 是否是老板

		products = new HashMap<String, List<Product>>();

		productAdapter = new ProductAdapter(this);
		aq.id(R.id.group_list).adapter(productAdapter);

		// 隐藏单选按钮
		aq.id(R.id.product_radios).gone();

		// 获取数据
		productType = 1;
		doAction();

	}

	/**
	 * 请求数据
	 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Product>>() {
			@Override
			public BaseListModel<Product> action() {
				List<String> status = new ArrayList<String>();
				status.add("NORMAL");
				status.add("LOCKED");
				return ProductService.getInstance().goodsList("COMPANY",
						Local.getUser().getCompanyCode(), status, false);
			}

			@Override
			public void callback(int code, String url, 
					BaseListModel<Product> object, AjaxStatus status) {
				// On a non-zero code or a null body the previous map is kept, so a failed refresh
				// leaves the old list on screen.
				if (code == 0 && object != null) {
					products = object.getMap();
					productAdapter.notifyDataSetChanged();
				}
			}

		});

	}

	/**
	 * 页面返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) triggers a full refetch; a result code of 1 only redraws the rows from
		// the current map.
		switch (resultCode) { // resultCode为回传的标记
				  case RESULT_OK:
					  doAction();
					  break;
				  case CASHIERFORM:
					  productAdapter.notifyDataSetChanged();
					  break;
		}
	}

	/**
	 * Orders products by Tools.pinyinSort on their names; sort orders the given list in place with
	 * a fresh comparator and returns that same list.
	 */
	class ChineseSort implements Comparator<Product> {
		public List<Product> sort(List<Product> list) {
			ChineseSort comp = new ChineseSort();
			Collections.sort(list, comp);
			return list;
		}

		@Override
		public int compare(Product dic1, Product dic2) {
			return Tools.pinyinSort(dic1.getName(), dic2.getName());
		}
	}

	public class ProductAdapter extends BaseGroupListAdapter<Product> {

		public ProductAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Set<String> productKeys = products.keySet();
			int returnSize = 0;
			if (productKeys != null) {
				Iterator<String> productKeyIterator = productKeys.iterator();
				List<String> datas = new ArrayList<String>();
				while (productKeyIterator.hasNext()) {
					String key = productKeyIterator.next();
					datas.add(key);
				}
				List<Product> datass = products.get(datas.get(groupPosition));
				returnSize = datass.size();
			}
			return returnSize;
		}

		@Override
		public int getGroupCount() {
			return products.size();
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Set<String> productKeys = products.keySet();
			if (productKeys != null) {
				Iterator<String> productKeyIterator = productKeys.iterator();
				List<String> datas = new ArrayList<String>();
				while (productKeyIterator.hasNext()) {
					String key = productKeyIterator.next();
					datas.add(key);
				}
				setGroupTexts(datas.get(groupPosition));
				setGroupRightGone();
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Set<String> productKeys = products.keySet();
			List<String> datas = new ArrayList<String>();
			if (productKeys != null) {
				Iterator<String> productKeyIterator = productKeys.iterator();
				while (productKeyIterator.hasNext()) {
					String key = productKeyIterator.next();
					datas.add(key);
				}

			}
			List<Product> itemSubList = products.get(datas.get(groupPosition));
			final Product product = itemSubList.get(childPosition);

			// Enabled products are drawn in black and disabled ones in gray, and this color is
			// applied to every text set below.
			int textColor = 0;
			if (product.isEnabled()) {
				textColor = textBlack;
			} else {
				textColor = textGray;
			}
			if (productType == 1) {
				convertView = getView(R.layout.item_product_service,
						convertView);
				aq.id(R.id.item_product_group_card_price)
						.textColor(textColor)
						.text("¥ "
								+ Strings.textMoneyByYuan(product.getPrice()));
				aq.id(R.id.lable_card_price).textColor(textColor);
				aq.id(R.id.lable_card_price).text("优惠价格:");

				// The series row is shown only when the product has a series name; otherwise the
				// whole row is removed from the layout.
				if (!Strings.isNull(product.getGoodsTypeXLName())) {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.item_product_xilie).textColor(textColor)
							.text(product.getGoodsTypeXLName());
				} else {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.GONE);
				}
			}

			// Without a cover the bundled default image is shown; a tap on the image opens the
			// middle-size version of the same cover.
			if (!Strings.isNull(product.getCover()))
				aq.id(R.id.item_product_card_img).image(
						Strings.getSmallAvatar(product.getCover()));
			else
				aq.id(R.id.item_product_card_img).image(
						R.drawable.default_cover);

			aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIUtils.getBigImg(
							Strings.getMiddleAvatar(product.getCover()),
							GoodsEditActivity.this);
				}
			});

			aq.id(R.id.label_price).textColor(textColor).text("市场价格:");
			aq.id(R.id.item_product_group_name).textColor(textColor)
					.text(Strings.text(product.getName()));
			aq.id(R.id.item_product_group_price)
					.textColor(textColor)
					.text("¥ "
							+ Strings.textMoneyByYuan(product.getOriginPrice()));

			// Any status other than NORMAL, such as LOCKED from the fetch, shows the disabled
			// marker.
			if (product.getStatus().equals("NORMAL")) {
				aq.id(R.id.item_disabled).gone();
			} else {
				aq.id(R.id.item_disabled).visible(); // 停用
			}

			// Type-4 users open ProductFormActivity with REQUEST_CODE; type-1 users whose
			// Local.getChageRole() is not 3 open ProductPriceFormActivity with CASHIERFORM;
			// everyone else has the action marker hidden and no click listener set here.
			if (isBoss) {
				aq.id(R.id.item_action).visible();
				aq.id(convertView).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ProductFormActivity.open(GoodsEditActivity.this,
								product, productType, REQUEST_CODE);
						UIUtils.anim2Left(GoodsEditActivity.this);
					}
				});
			} else if (Local.getUser().getUserType().intValue() == 1
					&& Local.getChageRole() != 3) {
				// 编辑产品价格
				aq.id(R.id.item_action).visible();
				aq.id(convertView).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("product", product);
						bundle.putInt("productType", productType);
						GoPageUtil.goPage(GoodsEditActivity.this,
								ProductPriceFormActivity.class, bundle,
								CASHIERFORM);
						UIUtils.anim2Left(GoodsEditActivity.this);
					}
				});
			} else {
				aq.id(R.id.item_action).gone();
			}
			return convertView;
		}

	}

}
