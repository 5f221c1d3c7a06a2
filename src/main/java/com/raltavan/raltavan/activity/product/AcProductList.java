/*
 * Shows the company's price list as an expandable list grouped by category name, and a radio group
 * switches between two product kinds. doAction fetches the project list (productType 0) or the
 * goods list (productType 1) for the current user's company. It stores the grouped map it gets
 * back in products, which ProductAdapter reads for group names, child counts and rows. Changing
 * the radio clears products, redraws, and fetches the new kind; a response for a kind no longer
 * selected is ignored. Tapping a row opens ProductDetailActivity, and a RESULT_OK return refetches
 * the list.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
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

public class AcProductList extends BaseAc {
	/**
	 * This is the request code for the detail screen. CASHIERFORM is compared against the result
	 * code, not the request code, in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int CASHIERFORM = 1;

	private String belongToPartyType;
	private String belongToPartyCode;

	private ProductAdapter productAdapter;
	private List<Category> categories;

	private int textGray;
	private int textBlack;

	private Map<Integer, List<Product>> categoryIdProductsMap;
	/**
	 * Maps each category name to its products, and each fetch replaces the whole map. The adapter
	 * derives section indexes from the map's key order.
	 */
	private Map<String, List<Product>> products;

	private boolean isBoss;

	private int productType;

	{
		categories = new ArrayList<Category>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_product_group_list);
		setTitle("价目表");
		textBlack = getResources().getColor(R.color.text_black);
		textGray = getResources().getColor(R.color.text_gray);
		belongToPartyType = "COMPANY";
		belongToPartyCode = Local.getUser().getCompanyCode();
		isBoss = Local.getUser().getUserType() == 4 ? true : false;
		products = new HashMap<String, List<Product>>();
		productAdapter = new ProductAdapter(this);
		aq.id(R.id.group_list).adapter(productAdapter);
		productType = 0;

		((RadioGroup) aq.id(R.id.product_radios).getView())
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clearing the map before the fetch empties the list at once. Otherwise
						// rows of the old kind would be drawn with the new kind's labels while the
						// request runs.
						products = new HashMap<String, List<Product>>();
						productAdapter.notifyDataSetChanged();
						switch (checkedId) {
						case R.id.product_manager_radio:
							productType = 0;
							doAction();
							break;
						case R.id.product_item_radio:
							productType = 1;
							doAction();
							break;
						}
					}
				});
		doAction();
	}

	private void doAction() {
		// The kind is captured when the request starts so the callback can tell whether the user
		// has switched since. For example, a type-0 response arriving after a switch to type 1
		// sees 0 != 1 and is dropped.
		final int requestType = productType;
		aq.action(new Action<BaseListModel<Product>>() {

			@Override
			public BaseListModel<Product> action() {
				// Projects are filtered by product status IN_DELIVERING, and both queries filter
				// by category status NORMAL. The goods query takes no product status list.
				List<String> status = new ArrayList<String>();
				List<String> categoryStatus = new ArrayList<String>();
				status.add("IN_DELIVERING");
				categoryStatus.add("NORMAL");
				if (requestType == 1) {
					return ProductService.getInstance().goodsList(
							belongToPartyType, belongToPartyCode,
							categoryStatus);
				} else {
					return ProductService.getInstance().projectList(
							belongToPartyType, belongToPartyCode, status,
							categoryStatus, "LIAOCHENGKA", null, null);
				}
			}

			@Override
			public void callback(int what, String url,
					BaseListModel<Product> object, AjaxStatus status) {
				if (what == 0 && requestType == productType) {
					// A null result keeps the previous map and leaves the list unchanged.
					if (null != object) {
						products = object.getMap();
						productAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code, not the request code. RESULT_OK from a child screen
		// refetches the list, while result code 1 only redraws the current data.
		switch (resultCode) {
		case RESULT_OK:
			doAction();
			break;
		case CASHIERFORM:
			productAdapter.notifyDataSetChanged();
			break;
		}
	}

	class ChineseSort implements Comparator<Product> {
		/**
		 * Sorts the given list in place by the pinyin order of product names and returns that same
		 * list.
		 */
		public List<Product> sort(List<Product> list) {
			ChineseSort comp = new ChineseSort();
			Collections.sort(list, comp);
			return list;
		}

		public int compare(Product dic1, Product dic2) {
			return Tools.pinyinSort(dic1.getName(), dic2.getName());
		}

	}

	/**
	 * 
	 * Section指的是分组，这个角标是从0开始的
	 */
	public class ProductAdapter extends BaseGroupListAdapter<Product> {

		public ProductAdapter(Context context) {
			super(context);

		}

		@Override
		public int getChildrenCount(int section) {
			// Section n is the n-th key in the map's iteration order. A HashMap keeps that order
			// while it is not modified, so every method that rebuilds this key list maps a given
			// section to the same category.
			Set<String> categoryProducts = products.keySet();
			int size = 0;
			if (categoryProducts != null) {
				Iterator<String> categoryProductsIterator = categoryProducts
						.iterator();
				List<String> categorynames = new ArrayList<String>();
				while (categoryProductsIterator.hasNext()) {
					String categoryname = categoryProductsIterator.next();
					categorynames.add(categoryname);
				}
				List<Product> Products = products.get(categorynames
						.get(section));
				size = Products.size();
			}
			return size;
		}

		@Override
		public int getGroupCount() {
			// There is one group for each category key.
			return products.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 大分组名
			Set<String> categoryProducts = products.keySet();
			if (categoryProducts != null) {
				Iterator<String> categoryProductsIterator = categoryProducts
						.iterator();
				List<String> categorynames = new ArrayList<String>();
				while (categoryProductsIterator.hasNext()) {
					String categoryname = categoryProductsIterator.next();
					categorynames.add(categoryname);
				}
				// The category name becomes the group header, and the right-hand part of the
				// header is hidden.
				setGroupTexts(categorynames.get(section));
				setGroupRightGone();
			}

			return convertView;
		}

		@Override
		public View getChildView(final int section, int position,
				boolean isLastChild, View convertView, ViewGroup parent) {

			Set<String> categoryProducts = products.keySet();
			List<String> categorynames = new ArrayList<String>();
			if (categoryProducts != null) {
				Iterator<String> categoryProductsIterator = categoryProducts
						.iterator();
				while (categoryProductsIterator.hasNext()) {
					String categoryname = categoryProductsIterator.next();
					categorynames.add(categoryname);
				}
			}
			// position indexes into that category's product list in the order the map holds it.
			final Product product = (products.get(categorynames.get(section)))
					.get(position);

			int textColor;
			// Disabled products are drawn in gray and enabled ones in black, on every colored text
			// field of the row.
			if (product.isEnabled()) {
				textColor = textBlack;
			} else {
				textColor = textGray;
			}
			// Both kinds reuse one row layout with relabeled fields. For projects, the main price
			// is the single-use price, and the second line shows the card amount and card count; a
			// count of 10 ends the text with "元/10次". For goods, the main price is the origin
			// price, labeled as market price, and the second line shows the discounted price.
			if (productType == 0) {
				convertView = getView(R.layout.item_product_service,
						convertView);
				aq.id(R.id.item_product_group_name).textColor(
						textColor).text(Strings.text(product.getName()));
				aq.id(R.id.item_product_group_price).textColor(
						textColor).text(Strings.textMoneyByYuan(product
						.getPrice()) + "元");
				// 设置属性
				aq.id(R.id.lable_card_price).text("办卡价格:");
				aq.id(R.id.label_price).textColor(textColor)
						.text("单次价格:");
				aq.id(R.id.item_product_group_card_price).textColor(
						textColor).text(Strings.textMoneyByYuan(product
						.getAmount())
						+ "元/"
						+ Strings.text(product.getCardCount()) + "次");
				aq.id(R.id.lable_card_price).textColor(textColor);
			} else {
				if (productType == 1) {
					convertView = getView(R.layout.item_product_service,
							convertView);
					aq.id(R.id.item_product_group_name).textColor(
							textColor).text(Strings.text(product.getName()));
					aq.id(R.id.item_product_group_price).textColor(
							textColor).text(Strings.textMoneyByYuan(product
							.getOriginPrice()) + "元");
					aq.id(R.id.lable_card_price).textColor(textColor);
					aq.id(R.id.lable_card_price).text("优惠价格:");
					aq.id(R.id.label_price).textColor(textColor)
							.text("市场价格:");
					aq.id(R.id.item_product_group_card_price)
							.textColor(textColor).text(Strings
							.textMoneyByYuan(product.getPrice())
							+ "元");
				}
			}
			// 产品图片
			if (!Strings.isNull(product.getCover())) {
				// With a cover, the small image is shown and a tap opens the middle-size image.
				// Without one, a default avatar is shown and the click handler is removed, so a
				// recycled row keeps no listener from an earlier product.
				aq.id(R.id.item_product_card_img)
						.image(Strings.getSmallAvatar(product.getCover()));
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.getBigImg(
								Strings.getMiddleAvatar(product.getCover()),
								AcProductList.this);
					}
				});
			} else {
				aq.id(R.id.item_product_card_img)
						.image(R.drawable.img_user_avatar);
				aq.id(R.id.item_product_card_img).clicked(null)
						.clickable(false);
			}
			// Only the statuses NORMAL and IN_DELIVERING hide the disabled marker; any other
			// status shows it.
			if (product.getStatus().equals("NORMAL")
					|| product.getStatus().equals("IN_DELIVERING")) {
				aq.id(R.id.item_disabled). gone();
			} else {
				aq.id(R.id.item_disabled).visible();
			}

			aq.id(R.id.item_action).visible();

			// 点击进入产品详情
			aq.id(convertView).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap anywhere on the row opens the detail screen with the product and the
					// current kind. It uses REQUEST_CODE, so a RESULT_OK return refetches the
					// list.
					Bundle bundle = new Bundle();
					bundle.putSerializable("product", product);
					bundle.putInt("productType", productType);
					GoPageUtil.goPage(AcProductList.this,
							ProductDetailActivity.class, bundle, REQUEST_CODE);
					UIUtils.anim2Left(AcProductList.this);
				}
			});

			return convertView;

		}
	}
}
