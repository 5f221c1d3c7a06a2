/*
 * Search screen for stock-in/out: the user types a keyword, results come back 20 per page through
 * StockService and fill an adapter where rows can be selected, up to 30. The intent supplies the
 * mode type, the stock info, the already selected products and whether to return the selection to
 * the caller. initData reads the shared page, loadingMore and searchKey fields that the search box
 * and pull listeners set, and its callback advances page. The next button either hands the
 * selection back as the activity result or opens the confirm page with the selection as JSON. In
 * type STOCK_DETAIL rows cannot be selected and a tap opens a product detail page.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入库搜索界面
 */
public class NewStockSerchActivity extends BaseAc {
	private PagedListListener<ProductSku> pagedListListener;
	/**
	 * Intent key used both to read the incoming selection and to return the selection as the
	 * activity result.
	 */
	public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";

	/**
	 * Replaced in initView by the list from the intent. Outside type STOCK_DETAIL, initView calls
	 * size() on it at once, so the extra must be present there, even if it is an empty list.
	 */
	private List<ProductSku> selectedProductSkus = new ArrayList<ProductSku>(); // 选中的商品

	private PullToRefreshLayout refresh_view;
	private XListView xList;

	private EditText searchEdit;
	private TextView limitCount;
	private List<ProductSku> productSkus = new ArrayList<ProductSku>();

	private int inOrOutType;
	private StockInfo stockInfo;
	/**
	 * When true, the next button returns the selection to the calling activity instead of opening
	 * the confirm page.
	 */
	private boolean isMore;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_search);
		// Defaults to STOCK_IN when the caller gives no type. Type STOCK_DETAIL is query-only: no selection and
		// no next button.
		inOrOutType = getIntent().getIntExtra("inOutType", StockFinal.STOCK_IN);
		// Its inventory code goes into every search request and to both follow-up pages, so this
		// extra must be non-null.
		stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");

		isMore = getIntent().getBooleanExtra("isMore", false);
		setTitle("搜索");
		initView();
	}

	private StockInSelectProductAdapter stockDetailListAdapter;

	private void initView() {
		stockDetailListAdapter = new StockInSelectProductAdapter(this);
		aq.id(R.id.share_group_list).getListView().setAdapter(stockDetailListAdapter);

		limitCount = aq.id(R.id.tv_limit_count).getTextView();

		selectedProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra(SELECTED_PRODUCT);

		// 类型 STOCK_DETAIL 时隐藏下一步按钮
		if (inOrOutType == StockFinal.STOCK_DETAIL) {
			limitCount.setVisibility(View.GONE);
		} else {
			// Shows the selection count against the limit of 30; e.g. 3 products passed in gives
			// "下一步(3/30)".
			aq.id(limitCount).text("下一步(" + selectedProductSkus.size() + "/30)");
		}

		searchEdit = aq.id(R.id.filter_edit).getEditText();
		aq.id(R.id.search_cancle).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on the untrimmed text, so whitespace-only input passes here; initData
				// then searches with the trimmed keyword.
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					// Page 1 makes the callback replace the list instead of appending to it.
					page = 1;
					initData();
				}
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key of a hardware keyboard as well as the soft
				// keyboard's search action; a key comes on down and again on up, and only the
				// first one searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
					String keytag = searchEdit.getText().toString().trim();
					if (TextUtils.isEmpty(keytag)) {
						UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");

						// Returning false leaves the key to the editor's default handling.
						return false;
					} else {
						page = 1;
						initData();
						return true;
					}

				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both pulls work only while there is text, since every request needs a keyword.
				if (s.toString().length() > 0) {
					refresh_view.setPullUpEnable(true);
					refresh_view.setPullDownEnable(true);
				} else {
					refresh_view.setPullUpEnable(false);
					refresh_view.setPullDownEnable(false);
				}
			}
		});

		// Assigned after the watcher above is added; this is enough because the watcher only runs
		// on edits, which come after initView returns.
		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Reset before the empty check, so a refused refresh still leaves the next search
				// starting at page 1.
				page = 1;
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					initData();
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					// If the text differs from the last searched keyword, load-more becomes a
					// fresh page-1 search and its indicator is closed right away. Otherwise
					// loadingMore tells initData that this request is a pull-up for the next page.
					if (!searchEdit.getText().toString().trim().equals(searchKey)) {
						page = 1;
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						loadingMore = true;
					}
					initData();
				}
			}
		});
		// Both pulls start disabled until text is typed.
		refresh_view.setPullUpEnable(false);
		refresh_view.setPullDownEnable(false);

		stockDetailListAdapter.setOnSelectListener(new OnSelectProductListener() {
			@Override
			public void onSelected(ProductSku item, boolean checked) {
				// Called by the adapter with the row's new checked state. Unchecking matches
				// entries by product code, because entries that came from the intent need not be
				// the same objects as the rows.
				if (checked) {
					selectedProductSkus.add(item);
				} else {
					for (int i = 0; i < selectedProductSkus.size(); i++) {
						if (item.getProductCode().equals(selectedProductSkus.get(i).getProductCode())) {
							selectedProductSkus.remove(selectedProductSkus.get(i));
						}
					}

				}
				limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");
			}
		});

		// 下一步
		limitCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caller-driven mode: the selection, empty or not, goes back as the result.
				if (isMore) {// 返回选中的产品
					Intent intent = new Intent();
					intent.putExtra(SELECTED_PRODUCT, (ArrayList<ProductSku>) selectedProductSkus);
					// 添加标志，用以标示有其他产品被返回了
					intent.putExtra("success", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Bundle bundle = new Bundle();
					// The confirm page needs at least one product.
					if (selectedProductSkus.isEmpty()) {
						UIUtils.showToast(NewStockSerchActivity.this, "您还没有选中产品");
					} else {
						bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
						// The selection is passed as a JSON string next to the stock info and mode
						// type.
						bundle.putString("data", JsonUtil.toJson(selectedProductSkus));
						bundle.putInt("inOrOutType", inOrOutType);
						bundle.putString("inventoryCode", stockInfo.getInventoryCode());
						bundle.putString("InventoryType", stockInfo.getInventoryType());
						GoPageUtil.goPage(NewStockSerchActivity.this, NewStockOutSureActivity.class, bundle);
						finish();
					}
				}
			}
		});
	}

	/**
	 * Next page to request. 1 means the callback replaces the list; after a non-empty first page
	 * it becomes 2, and each non-empty later page adds 1.
	 */
	private int page = 1;
	/**
	 * One-shot flag set by a pull-up on an unchanged keyword and consumed by the next initData
	 * call.
	 */
	private boolean loadingMore = false;
	/** 最近一次搜索使用的关键字 */
	private String searchKey = "";

	private void initData() {
		// Captured and cleared, so the flag applies to exactly one request. The callback uses it
		// to pick which indicator to finish.
		final boolean more = loadingMore;
		loadingMore = false;
		// Read once, so the request and searchKey use the same keyword even if the text changes
		// while the request runs.
		final String keyword = searchEdit.getText().toString().trim();
		searchKey = keyword;
		// action() fetches one page, and callback() handles it; only code 0 with a non-null entity
		// counts as success.
		aq.action(new Action<ProductListEntity>() {
			@Override
			public ProductListEntity action() {
				// Page size 20; the "< 20" checks below depend on this value.
				return StockService.getInstance().getProductSerchList(stockInfo.getInventoryCode(), page, 20,
						keyword);
			}

			@Override
			public void callback(int code, String url, ProductListEntity object, AjaxStatus status) {
				// Both pulls are re-enabled first; the branches below turn them off again where
				// the results call for it.
				refresh_view.setPullUpEnable(true);
				refresh_view.setPullDownEnable(true);
				if (code == 0 && object != null) {
					if (page == 1) {
						// more is true here when a pull-up repeats the same keyword while page is
						// still 1, for example after an empty or failed first search.
						if (more) {
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						stockDetailListAdapter.setData(object.getPageList().getContent());
						if (object.getPageList().getContent() != null) {
							if (!object.getPageList().getContent().isEmpty()) {
								if (inOrOutType == StockFinal.STOCK_DETAIL) {
									limitCount.setVisibility(View.GONE);
								} else {
									limitCount.setVisibility(View.VISIBLE);
								}
								// The next pull-up asks for page 2.
								page = 2;
								// A new result set starts at the top of the list.
								aq.id(R.id.share_group_list).getListView().setSelection(0);
								aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
								// A short page is the last one; e.g. 13 results turns off pull-up.
								if (object.getPageList().getContent().size() < 20) {
									refresh_view.setPullUpEnable(false);
								}
							} else {
								// No results: the empty view is shown and both pulls are off until
								// the text is edited.
								refresh_view.setPullUpEnable(false);
								refresh_view.setPullDownEnable(false);
								aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
							}
						} else {
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
							aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
						}
					} else {
						// A follow-up page is appended to the current rows.
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getPageList().getContent() == null || object.getPageList().getContent().isEmpty()) {
							UIUtils.showToast(NewStockSerchActivity.this, "没有更多了");
							refresh_view.setPullUpEnable(false);
						} else {
							// E.g. after page 2 loads with 20 rows, page becomes 3.
							page++;
							// Rows are added to the adapter's own list, and setData is called with
							// that list to redraw.
							if (stockDetailListAdapter.getData() != null) {
								stockDetailListAdapter.getData().addAll(object.getPageList().getContent());
							}
							stockDetailListAdapter.setData(stockDetailListAdapter.getData());
							if (object.getPageList().getContent().size() < 20) {
								refresh_view.setPullUpEnable(false);
							}
						}
					}
				} else {
					// Failure finishes the indicator of the pull that started the request; page is
					// left unchanged, so a retry asks for the same page.
					if (page == 1 && !more) {
						refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	private void searchProductByNameOrNumber() {
		loadProductListByProperty();
	}

	private void loadProductListByProperty() {
		pagedListListener.setCurPage(1);
		pagedListListener.startLoad();
	}

	/**
	 * Lets the adapter report a row's new checked state to the activity, which keeps the shared
	 * selection and the label up to date.
	 */
	interface OnSelectProductListener {
		void onSelected(ProductSku item, boolean flag);
	}

	/**
	 * List rows for search results. Type STOCK_DETAIL shows stock counts and opens a detail page on tap.
	 * Other types toggle selection, up to 30 items.
	 */
	class StockInSelectProductAdapter extends BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {
		/**
		 * Set by the activity in initView; every selectable row tap calls it.
		 */
		private OnSelectProductListener onSelectProductListener;

		public void setOnSelectListener(OnSelectProductListener onSelectListener) {
			this.onSelectProductListener = onSelectListener;
		}

		public StockInSelectProductAdapter(Context c) {
			super(c, R.layout.item_stock_serch_select);
		}

		public class ViewHolder {
			public LinearLayout selectLinear;
			public ImageView productImage;
			public TextView productName;
			public TextView productSellCode;
			public TextView productUnit;
			public TextView productStandard;
			public ImageView selectedStatus;
			public LinearLayout ll_detail_num;
			public TextView productStockCount;
			public LinearLayout ll_count;
			public TextView productStockCount_count;
			public TextView stock_hand_product_info;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.selectLinear = (LinearLayout) v.findViewById(R.id.select_linear_layout);
			viewHolder.productImage = (ImageView) v.findViewById(R.id.productImage);
			viewHolder.productName = (TextView) v.findViewById(R.id.productName);
			viewHolder.productSellCode = (TextView) v.findViewById(R.id.productSellCode);
			viewHolder.productUnit = (TextView) v.findViewById(R.id.productUnit);
			viewHolder.productStandard = (TextView) v.findViewById(R.id.productStandard);
			viewHolder.selectedStatus = (ImageView) v.findViewById(R.id.image_select_status);
			viewHolder.ll_detail_num = (LinearLayout) v.findViewById(R.id.ll_detail_num);
			viewHolder.productStockCount = (TextView) v.findViewById(R.id.productStockCount);
			viewHolder.ll_count = (LinearLayout) v.findViewById(R.id.ll_count);
			viewHolder.productStockCount_count = (TextView) v.findViewById(R.id.productStockCount_count);
			viewHolder.stock_hand_product_info = (TextView) v.findViewById(R.id.stock_hand_product_info);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, final ProductSku item, View v, ViewGroup parent) {

			// Query-only rows hide the check icon and show the shop stock count instead.
			if (inOrOutType == StockFinal.STOCK_DETAIL) {// 类型 STOCK_DETAIL :只能查询,不能选中
				holder.selectedStatus.setVisibility(View.GONE);
				holder.ll_detail_num.setVisibility(View.VISIBLE);
				holder.productStockCount.setText(Strings.text(item.getShopStockNum()));
				// The total stock count is shown only for user type 4 or a company keeper.
				if (Local.getUser().getUserType().intValue() == 4 || Local.getUser().isCompanykeeper()) {
					holder.ll_count.setVisibility(View.VISIBLE);
					holder.productStockCount_count.setText(Strings.text(item.getAllStockNum()));
				} else {
					holder.ll_count.setVisibility(View.GONE);
				}
			} else {
				holder.ll_detail_num.setVisibility(View.GONE);
			}

			// A small image goes in the row, and a tap opens the middle-size one. Without a cover
			// the listener is removed, so a reused row cannot open the image of an earlier item.
			if (!Strings.isNull(item.getCover())) {
				aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
				aq.id(holder.productImage).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockSerchActivity.this);
					}
				});
			} else {
				aq.id(holder.productImage).image(R.drawable.default_card_icon);
				holder.productImage.setOnClickListener(null);
				holder.productImage.setClickable(false);
			}
			// The prefix gives the product type; "全部" stands in when the item has no category
			// property name.
			if (item.getProductType().equals("PRODUCT_CUSTOM")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("客装产品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("客装产品·" + Strings.text(item.getProductBrandName()) + "·"
							+ Strings.text(item.getCategoryPropertyName()));
				}
			} else if (item.getProductType().equals("PRODUCT_COMPANY")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("院装产品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("院装产品·" + Strings.text(item.getProductBrandName()) + "·"
							+ Strings.text(item.getCategoryPropertyName()));
				}
			} else if (item.getProductType().equals("PRODUCT_YHP")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("易耗品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("易耗品·" + Strings.text(item.getProductBrandName()) + "·"
							+ Strings.text(item.getCategoryPropertyName()));
				}
			}
			holder.productName.setText(item.getProductName());
			holder.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
			holder.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
			holder.productStandard
					.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));

			// 类型 STOCK_DETAIL 的条目不能被选中，无需同步选中状态
			if (inOrOutType != StockFinal.STOCK_DETAIL) {

				// Marks the item checked when its product code is in the selection, so a fresh
				// search shows earlier choices as checked. This loop only sets the flag and never
				// clears it.
				for (int i = 0; i < selectedProductSkus.size(); i++) {
					if (selectedProductSkus.get(i).getProductCode().equals(item.getProductCode())) {
						item.setChecked(true);
						break;
					}
				}

			}

			// The icon follows the item's checked flag, which the tap handler below toggles.
			if (item.isChecked()) {
				holder.selectedStatus.setImageResource(R.drawable.stock_checked);
			} else {
				holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);
			}
			holder.selectLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inOrOutType == StockFinal.STOCK_DETAIL) {// 类型 STOCK_DETAIL 时直接跳转详情
						Bundle bundle2 = new Bundle();
						bundle2.putString("productCode", item.getProductCode());
						bundle2.putString("inventoryCode", stockInfo.getInventoryCode());
						bundle2.putString("goodsNumber", item.getGoodsNumber());
						bundle2.putString("goodsUnit", item.getGoodsUnit());
						bundle2.putString("goodsStandardsUnit",
								Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));

						bundle2.putString("cover", item.getCover());
						bundle2.putString("brandName", item.getProductBrandName());
						GoPageUtil.goPage(NewStockSerchActivity.this, NewStockInfoDetailActivity.class, bundle2);
					} else {
						// 30 :选择最多只能30个
						if (selectedProductSkus.size() < 30) {
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							// The listener updates the selection and the label before the list
							// redraws.
							onSelectProductListener.onSelected(item, item.isChecked());
							notifyDataSetChanged();
						} else {
							// 已选满30个
							if (item.isChecked()) {// 等于30的时候，要可以取消
								item.setChecked(false);
								onSelectProductListener.onSelected(item, item.isChecked());
								notifyDataSetChanged();
							} else {
								UIUtils.showToast(NewStockSerchActivity.this, "选择数量不能大于30");
							}
						}
					}
				}
			});
			return v;
		}
	}

}
