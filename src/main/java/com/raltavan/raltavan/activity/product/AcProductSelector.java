/*
 * Shows the company's or shop's products grouped by category in an expandable list, with a search
 * box that filters by name, and returns the chosen products to the caller as the "selProducts"
 * extra. initViews reads the launch extras, picks the owning party, wires up the filter and starts
 * doAction. The callback of doAction fills categories, the backup copy categoriesCopy, the flat
 * products list and productMap, and marks preselected codes in checkedMap. The adapter draws from
 * categories and categoryNames, so both must change together before notifyDataSetChanged. In multi
 * mode the title-bar button collects the checked codes; in single mode a row tap returns at once.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.CharacterParser;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 产品选择器，按分类显示
 *
 */
public class AcProductSelector extends BaseAc {
	/**
	 * Selector kind, one of the PRODUCT_SELECTOR_* values; it decides the title, which list is
	 * requested and how each row's price text is built.
	 */
	private int type = 0;

	/**
	 * SELECTOR_MULTI lets rows be toggled until the right-hand button is pressed; SELECTOR_SINGLE
	 * returns the tapped product immediately.
	 */
	private int selType = SELECTOR_MULTI;

	/** 消耗项目或者服务项目 */
	public static final int PRODUCT_SELECTOR_SERVICE = 0;
	/** 卡项目 */
	public static final int PRODUCT_SELECTOR_CARD = 1;
	/** 消费产品 */
	public static final int PRODUCT_SELECTOR_ITEM = 2;

	/**
	 * Loaded with the same project request as service and card, shown with the product's price,
	 * and limited to 30 selections on finish.
	 */
	public static final int PRODUCT_SELECTOR_CIKA = 3;

	public static final int SELECTOR_MULTI = 0;
	public static final int SELECTOR_SINGLE = 1;


	/**
	 * Owner sent with every list request; set in initViews from the key level and the user type.
	 */
	private String belongToPartyType;
	private String belongToPartyCode;

	private MyAdapter adapter;

	/**
	 * Products passed in by open1 whose codes start checked once the list has loaded.
	 */
	private List<Product> products1;

	private Map<String, List<Product>> categories;// 每个分类下的项目
	/**
	 * Full grouping kept from the load so that clearing the search box can restore it after
	 * filterData has replaced categories.
	 */
	private Map<String, List<Product>> categoriesCopy;// 每个分类下的项目
	/**
	 * Keyed by product code; a missing entry counts as unchecked through Strings.isTrue, and
	 * entries toggled back to false stay in the map but are skipped on finish.
	 */
	private Map<String, Boolean> checkedMap;// 项目选中状态
	/**
	 * Code-to-product lookup used by onRightClick to turn checked codes back into Product objects;
	 * it is built from every loaded product, whatever the current filter.
	 */
	private Map<String, Product> productMap;// 项目
	/**
	 * Group order for the adapter: entry i is the category key for group i, so it is rebuilt
	 * whenever categories changes.
	 */
	private List<String> categoryNames = new ArrayList<>();// 分类名
	private ProductService productDao = ProductService.getInstance();
	/**
	 * Flat list of every loaded product; the search always filters this list rather than the
	 * current categories, so both narrowing and widening a query work.
	 */
	private List<Product> products = new ArrayList<>();
	private List<Product> productsFilter = new ArrayList<>();


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		products1 = (List<Product>) getIntent().getSerializableExtra("products1");
		type = getIntent().getIntExtra("type", PRODUCT_SELECTOR_SERVICE);
		selType = getIntent().getIntExtra("selType", SELECTOR_MULTI);
		// Key levels P0, P1 and PF, and users of type 4 at other levels, load the company's
		// products; everyone else loads the shop's.
		if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
			belongToPartyType = "COMPANY";
			belongToPartyCode = Local.getUser().getCompanyCode();
		} else {
			if (Local.getUser().getUserType() == 4) {
				belongToPartyType = "COMPANY";
				belongToPartyCode = Local.getUser().getCompanyCode();
			} else {
				belongToPartyType = "SHOP";
				belongToPartyCode = Local.getUser().getShopCode();
			}
		}
		if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CIKA) {
			setTitle("选择项目");
		} else if (type == PRODUCT_SELECTOR_CARD) {
			setTitle("选择卡项");
		} else if (type == PRODUCT_SELECTOR_ITEM) {
			setTitle("选择消费产品");
		}
		// Only multi mode gets a finish button; single mode finishes from a row tap.
		if (selType == SELECTOR_MULTI) {
			setRightText("完成");
		}
		categories = new HashMap<>();
		categoriesCopy = new HashMap<>();
		checkedMap = new HashMap<>();
		productMap = new HashMap<>();
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		aq.id(R.id.filter_edit).visible();
		aq.id(R.id.filter_edit).getEditText().setHint("可用项目名称搜索");
		aq.id(R.id.filter_edit).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Runs on every keystroke, including deletion back to an empty query, which
				// restores the full grouping.
				filterData(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		doAction();
	}

	/**
	 * An empty query restores categoriesCopy. Otherwise it keeps products whose name contains s or
	 * whose getSelling(name) starts with s, then regroups them by category.
	 */
	private void filterData(String s) {
		// Clearing and refilling categories, instead of reassigning it, keeps categoriesCopy a
		// separate map that is not emptied along with it.
		if (TextUtils.isEmpty(s)) {
			categories.clear();
			categories.putAll(categoriesCopy);
			this.categoryNames.clear();
			Iterator<String> iterator = categories.keySet().iterator();
			while (iterator.hasNext()) {
				String categoryName = iterator.next();
				categoryNames.add(categoryName);
			}
		} else {
			categories.clear();
			productsFilter.clear();
			// Example: for the query "ab", a product named "xabc" matches by substring, and so
			// does one whose getSelling(name) result starts with "ab"; both tests are
			// case-sensitive as written.
			for (Product ci : products) {
				String name = ci.getName();
				if (name.indexOf(s.toString()) != -1
						|| CharacterParser.getInstance().getSelling(name)
						.startsWith(s.toString())) {
					productsFilter.add(ci);
				}
			}
			this.categoryNames.clear();
			// Replaces the map object with a fresh grouping of only the matches, so categoriesCopy
			// is left untouched.
			categories = Product.listToCategoryNameMap(productsFilter);
			Iterator<String> iterator = categories.keySet().iterator();
			while (iterator.hasNext()) {
				String categoryName = iterator.next();
				categoryNames.add(categoryName);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void doAction() {// 加载
		aq.action(new Action<BaseListModel<Product>>() {
					@Override
					public BaseListModel<Product> action() {
						// Project-type requests ask only for products in IN_DELIVERING status
						// under NORMAL categories.
						List<String> status = new ArrayList<>();
						List<String> categoryStatus = new ArrayList<>();
						List<String> twoLevTypes = new ArrayList<>();
						status.add("IN_DELIVERING");
						categoryStatus.add("NORMAL");
						twoLevTypes.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
						// Service, card and CIKA send identical project-list requests. ITEM requests
						// the goods list.
						if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CARD || type == PRODUCT_SELECTOR_CIKA) {
							return productDao.projectList(belongToPartyType, belongToPartyCode, status,
									categoryStatus,
									"LIAOCHENGKA",
									twoLevTypes,
									"TWO_LEV");
						}else if (type == PRODUCT_SELECTOR_ITEM) {
							return productDao.goodsList(belongToPartyType, belongToPartyCode,
									categoryStatus);
						}
						return null;
					}

					@Override
					public void callback(int code, String url, BaseListModel<Product> object,
										 AjaxStatus status) {
						// A non-zero code leaves the maps and lists as they were, so the screen
						// stays empty after a failed load.
						if (code == 0) {
							categories.clear();
							// The server result already groups products by category name, so no
							// grouping is done here.
							categories = object.getMap();// 封装好的项目分类map
							categoriesCopy.putAll(categories);
							Iterator<String> iterator;
							Set<String> set = categories.keySet();
							if (set != null) {
								iterator = set.iterator();
								categoryNames = new ArrayList<>();
								while (iterator.hasNext()) {
									String categoryName = iterator.next();// 分类
									categoryNames.add(categoryName);
								}
								// Flattens the groups into products in categoryNames order, for
								// search and for the code lookup below.
								for (int i = 0; i < categoryNames.size(); i++) {
									products.addAll(categories.get(categoryNames.get(i)));
								}
							}
							checkedMap.clear();

							for (Product cp : products) {
								productMap.put(cp.getCode(), cp);
							}
							// open() 不传 products1，此时没有预选项
							if (products1 != null) {
								for (Product product : products1) {
									checkedMap.put(product.getCode(), true);
								}
							}

							adapter.notifyDataSetChanged();
						}
					}
				}
		);
	}

	private class MyAdapter extends BaseGroupListAdapter<Product> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 while categories is still empty.
			int size = 0;
			if (categories.size() != 0) {
				List<Product> list = categories.get(categoryNames
						.get(groupPosition));
				size = list.size();
			}
			return size;
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded,
									 View convertView, ViewGroup parent) {				// 将分类组头部内容放入分类布局中
			if (categories.size() != 0){
				setGroupTexts(categoryNames.get(groupPosition));
				setGroupRightGone();
				}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = getView(R.layout.item_common_multi_sel, convertView);
			// The group position picks a category through categoryNames, then the child position
			// indexes that category's list, so both structures must match what getGroupCount
			// reports.
			final Product product = categories.get(categoryNames.get(groupPosition)).get(childPosition);
			aq.id(R.id.item_name).text(product.getName());
			aq.id(R.id.item_content);
			// Price text depends on the type: service and item show the amount, card shows origin
			// price and card count, for example a count of 10 gives "…元/10次", and CIKA shows the
			// price.
			if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_ITEM) {		//项目和消费产品的价格
				aq.text(String.format("%s元", Strings.textMoneyByYuan(product.getAmount())));
			} else if (type == PRODUCT_SELECTOR_CARD) {
				String text = String.format("%s元/%d次",
						Strings.textMoneyByYuan(product.getOriginPrice()),
						product.getCardCount());
				aq.text(text);
			} else if (type == PRODUCT_SELECTOR_CIKA) {
				String text = String.format("%s元",
						Strings.textMoneyByYuan(product.getPrice()));
				aq.text(text);
			}
			final String prodcutCode = product.getCode();
			// Captured when the row is bound; a toggle stores the opposite and refreshes, which
			// rebinds the row with the new value.
			final boolean isChecked = Strings.isTrue(checkedMap.get(prodcutCode));
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selType == SELECTOR_MULTI) {
						checkedMap.put(product.getCode(), !isChecked);
						notifyDataSetChanged();
					} else {
						ArrayList<Product> selProducts = new ArrayList<>();
						selProducts.add(product);
						setResultData(selProducts);
					}
				}
			};
			// The checkbox and the whole row share one listener, so a tap on either toggles or
			// selects.
			aq.id(R.id.item_checked).checked(isChecked).clicked(clickListener);
			aq.id(convertView).clicked(clickListener);
			return convertView;
		}
	}

	@Override
	public void onRightClick() {// 保存并返回有关数据
		ArrayList<Product> selProducts = new ArrayList<>();
		// Only entries whose value is true are returned, in HashMap iteration order rather than
		// display order.
		for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
			if (entry.getValue()) {
				selProducts.add(productMap.get(entry.getKey()));
			}
		}
		// The 30-item cap applies only to CIKA; other types accept any count above zero.
		if (type == PRODUCT_SELECTOR_CIKA && selProducts.size() > 30){
			UIUtils.showToast(this, "最多选择30项");
		}
		else if (selProducts.size() == 0) {
			// An empty selection of the item type shows no message and does nothing.
			if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CIKA) {
				UIUtils.showToast(this, "请选择消费项目");
			} else if (type == PRODUCT_SELECTOR_CARD) {
				UIUtils.showToast(this, "请选择卡项");
			}
		} else {
			setResultData(selProducts);
		}
	}

	/**
	 * 传递选中的数据
	 *
	 * @param selProducts 选中的数据
	 */
	private void setResultData(ArrayList<Product> selProducts) {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selProducts", selProducts);
		it.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, it);
		// Returns to the caller with RESULT_OK through the normal back path.
		onBackPressed();
	}

	/**
	 * 打开产品选择器
	 *
	 */
	public static void open(Activity context, int requestCode, List<TradeItem> tradeItems, int type, int selType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("tradeItems", (Serializable) tradeItems);
		bundle.putInt("type", type);
		bundle.putInt("selType", selType);
		GoPageUtil.goPage(context, AcProductSelector.class, bundle, requestCode);
	}
	/**
	 * Same launch as open, but passes products1, whose codes are checked once loading finishes.
	 */
	public static void open1(Activity context, int requestCode, List<Product> products1, int type, int selType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("products1", (Serializable) products1);
		bundle.putInt("type", type);
		bundle.putInt("selType", selType);
		GoPageUtil.goPage(context, AcProductSelector.class, bundle, requestCode);
	}
	/**
	 * Returns null when the result intent has no "selProducts" extra.
	 */
	public static List<Product> onResult(Intent data) {
		List<Product> selProducts = null;
		if (data.hasExtra("selProducts")) {
			selProducts = (List<Product>) data.getSerializableExtra("selProducts");
		}
		return selProducts;
	}
}
