/*
 * Shows a brand list beside a paged goods list for the selected brand, for two tabs that map to
 * the product types "PRODUCT_COMPANY" and "PRODUCT_CUSTOM". fillData loads the brands through
 * StockService and gives each brand code a two-character tab prefix. It then selects the first
 * brand and fetches page 1 of its goods through getGoodsList, and onLoadMore appends later pages.
 * Goods, page and load-more state are cached per prefixed brand code, brand lists per tab, and
 * costs per type and per brand, so switching brands or tabs can restore data without refetching.
 * init must run before the other methods, since it creates the adapters and maps they all use.
 */
package com.raltavan.raltavan.fragment.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockBrandAdapter;
import com.raltavan.raltavan.adapter.StockGoodsAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockEvent;
import com.raltavan.raltavan.model.stock.CacheGoodsEntity;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockHandFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {


	/**
	 * Bundle key under which newInstance stores the type that onCreate reads into inOrOutType.
	 */
	private static final String ARG_PARAM1 = "param1";
	private ListView brandData;
	private XListView goodsData;
	private StockBrandAdapter mBrandAdapter;
	private StockGoodsAdapter mGoodsAdapter;
	/**
	 * Next page to request: a fresh load sets it to 2, and each non-empty appended page adds one.
	 */
	private int curPage = 1;
	/**
	 * Chooses productType, the brand code prefix and which brandMap key holds the shown brand
	 * list.
	 */
	private boolean isHospital = true;
	private TextView totalMoney;
	private TextView stockCostTextView;
	private List<BrandListEntity.ResultListBean> brandList;
	/**
	 * Sent to StockService and also used as the costMap key.
	 */
	private String productType = "PRODUCT_COMPANY";
	/**
	 * Per-brand goods cache keyed by prefixed brand code, so the same raw code in two tabs gets
	 * separate entries.
	 */
	private Map<String, CacheGoodsEntity> map;
	/**
	 * Holds the brand list of each tab under "hospital" or "custom" while the other tab is shown.
	 */
	private Map<String, List<BrandListEntity.ResultListBean>> brandMap;
	private OnBrandClick mOnBrandClick;
	/**
	 * Prefixed code of the selected brand; getGoodsList ignores responses for any other code.
	 */
	private String currBrandCode = "";
	private List<ProductSku> checkedList;
	private Map<String, String> costMap;
	/**
	 * When true, the next goods response is appended to the cached list instead of replacing it.
	 */
	private boolean isLoadMore = false;
	private int inOrOutType;
	/**
	 * Passed to StockGoodsAdapter; cost views are shown only when it equals StockFinal.TYPE_LOOK
	 * and the user type is 4.
	 */
	private Map<String, BigDecimal> moneyMap;

	public static StockHandFragment newInstance(int type) {
		StockHandFragment fragment = new StockHandFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			inOrOutType = getArguments().getInt(ARG_PARAM1);
		}
	}

	public void setCheckedList(List<ProductSku> checkedList) {
		this.checkedList = checkedList;
	}

	/**
	 * fillDataBrand swaps the brand list first; the loop then restores page and load-more state
	 * from the checked brand's cache. If the tab's brands were never cached, the loop is skipped
	 * and fillData's callback sets this state instead.
	 */
	public void setHospital(boolean hospital) {
		isHospital = hospital;
		fillDataBrand();

		if (isHospital) {
			if (brandMap.get("hospital") != null) {
				for (BrandListEntity.ResultListBean entity : brandMap.get("hospital")) {
					if (entity.isCheck()) {
						currBrandCode = entity.getBrandCode();
						CacheGoodsEntity cached = map.get(currBrandCode);
						if (cached != null) {
							curPage = cached.getCurPage();
							isLoadMore = cached.isLoadMore();
						} else {
							curPage = 1;
							isLoadMore = false;
						}
						// The brand cost comes from moneyMap, which getGoodsList fills after each
						// successful load.
						if (Local.getUser().getUserType().equals(4)) {
							stockCostTextView.setVisibility(View.VISIBLE);
							UIUtils.textViewDifferenceColor(stockCostTextView,
									entity.getBrandName() + "品牌占用成本: ",
									"¥" + Strings.textMoneyByYuan(moneyMap.get(entity.getBrandCode())),
									getResources().getColor(R.color.text_lign_black),
									getResources().getColor(R.color.stock_red));
						}
						break;
					}
				}
			}
		} else {
			if (brandMap.get("custom") != null) {
				for (BrandListEntity.ResultListBean entity : brandMap.get("custom")) {
					if (entity.isCheck()) {
						currBrandCode = entity.getBrandCode();
						CacheGoodsEntity cached = map.get(currBrandCode);
						if (cached != null) {
							curPage = cached.getCurPage();
							isLoadMore = cached.isLoadMore();
						} else {
							curPage = 1;
							isLoadMore = false;
						}
						if (Local.getUser().getUserType().equals(4)) {
							stockCostTextView.setVisibility(View.VISIBLE);
							UIUtils.textViewDifferenceColor(stockCostTextView,
									entity.getBrandName() + "品牌占用成本: ",
									"¥" + Strings.textMoneyByYuan(moneyMap.get(entity.getBrandCode())),
									getResources().getColor(R.color.text_lign_black),
									getResources().getColor(R.color.stock_red));
						}
						break;
					}
				}
			}
		}

		// costMap holds a value only if fillData stored one for this product type; otherwise
		// totalMoney keeps its current visibility.
		String cost = costMap.get(productType);
		if (!Strings.isNull(cost)) {
			totalMoney.setVisibility(View.VISIBLE);
			totalMoney.setText("总成本： ¥" + Strings.textMoneyByYuan(new BigDecimal(cost)));
		}

	}

	/**
	 * 根据标签切换数据
	 */
	private void fillDataBrand() {
		// Before swapping, the currently shown list is saved under the other tab's key. For
		// example, moving to the hospital tab stores the shown custom list under "custom", then
		// shows the cached "hospital" list or fetches it.
		if (isHospital) {
			productType = "PRODUCT_COMPANY";
			brandMap.put("custom", mBrandAdapter.getData());
			if (brandMap.get("hospital") == null || brandMap.get("hospital").isEmpty()) {
				fillData();
			} else {
				mBrandAdapter.setData(brandMap.get("hospital"));
				mBrandAdapter.notifyDataSetChanged();
				for (BrandListEntity.ResultListBean entity : mBrandAdapter.getData()) {
					if (entity.isCheck()) {
						// When the checked brand has no cache entry, the goods adapter keeps
						// whatever it showed before.
						if (map.get(entity.getBrandCode()) != null) {
							mGoodsAdapter.setData(map.get(entity.getBrandCode()).getGoodsList());
						}
						break;
					}
				}
			}
		} else {
			productType = "PRODUCT_CUSTOM";
			brandMap.put("hospital", mBrandAdapter.getData());
			if (brandMap.get("custom") == null || brandMap.get("custom").isEmpty()) {
				fillData();
				isLoadMore = false;
			} else {
				mBrandAdapter.setData(brandMap.get("custom"));
				mBrandAdapter.notifyDataSetChanged();
				for (BrandListEntity.ResultListBean entity : mBrandAdapter.getData()) {
					if (entity.isCheck()) {
						if (map.get(entity.getBrandCode()) != null) {
							mGoodsAdapter.setData(map.get(entity.getBrandCode()).getGoodsList());
							isLoadMore = map.get(entity.getBrandCode()).isLoadMore();
						} else {
							isLoadMore = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Called from onItemClick only when the newly selected brand already has cached goods.
	 */
	public interface OnBrandClick {
		void brandClick();
	}

	public void setOnBrandClick(OnBrandClick onBrandClick) {
		mOnBrandClick = onBrandClick;
	}

	@Override
	public int initInflateView() {
		return R.layout.fragment_stock_hand;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		// init comes first because fillData's callback uses the views and adapters it creates.
		init();
		fillData();
		return v;
	}

	private void init() {
		brandData = aq.id(R.id.brand_data).getListView();
		stockCostTextView = aq.id(R.id.stock_cost_text_view).getTextView();
		goodsData = (XListView) aq.id(R.id.goods_data).getView();
		goodsData.setXListViewListener(this);
		totalMoney = aq.id(R.id.total_money).getTextView();
		mBrandAdapter = new StockBrandAdapter(getActivity());
		brandData.setAdapter(mBrandAdapter);
		mGoodsAdapter = new StockGoodsAdapter(getActivity(), inOrOutType);
		goodsData.setAdapter(mGoodsAdapter);
		goodsData.setOnItemClickListener(this);
		map = new HashMap<>();
		brandMap = new HashMap<>();
		costMap = new HashMap<>();
		brandData.setOnItemClickListener(this);
		moneyMap = new HashMap<>();
	}

	private void fillData() {

		// action() performs the service call and callback receives its result; a code of 0 is
		// treated as success.
		aq.action(new Action<BrandListEntity>() {

			@Override
			public BrandListEntity action() {
				return StockService.getInstance().getAllBrand(productType);
			}

			@Override
			public void callback(int code, String url, BrandListEntity object, AjaxStatus status) {
				if (code == 0) {
					brandList = object.getResultList();
					// Costs are shown only for user type 4 with inOrOutType TYPE_LOOK; otherwise both
					// cost views are hidden and costMap is not filled.
					if (Local.getUser().getUserType().equals(4) && inOrOutType == StockFinal.TYPE_LOOK && object.getTotalCost() != null) {
						totalMoney.setVisibility(View.VISIBLE);
						totalMoney.setText("总成本： ¥" + Strings.textMoneyByYuan(object.getTotalCost()));
						costMap.put(productType, object.getTotalCost() + "");
					} else {
						totalMoney.setVisibility(View.GONE);
						stockCostTextView.setVisibility(View.GONE);
					}

					// An empty or missing brand list clears both adapters and hides both cost
					// views, as a failed call does.
					if (brandList == null || brandList.isEmpty()) {
						totalMoney.setVisibility(View.GONE);
						stockCostTextView.setVisibility(View.GONE);
						mBrandAdapter.setData(null);
						mBrandAdapter.notifyDataSetChanged();
						mGoodsAdapter.setData(null);
						mGoodsAdapter.notifyDataSetChanged();
					} else {
						// The prefix follows isHospital at callback time. For example, code "A1"
						// becomes the two-character tab prefix followed by "A1", and getGoodsList
						// removes it with substring(2).
						for (BrandListEntity.ResultListBean bean : brandList) {
							if (isHospital) {
								bean.setBrandCode("院装" + bean.getBrandCode());
							} else {
                                bean.setBrandCode("客装" + bean.getBrandCode());
                            }
                        }//给品牌编码加前缀
                        // Checking the first brand and resetting isLoadMore makes its page-1
                        // response replace, not append.
                        brandList.get(0).setCheck(true);
                        mBrandAdapter.setData(brandList);
                        mBrandAdapter.notifyDataSetChanged();
                        currBrandCode = brandList.get(0).getBrandCode();
                        isLoadMore = false;
                        getGoodsList(brandList.get(0).getBrandCode(), 1); //填充第一个分类的商品信息
					}
				} else {
					totalMoney.setVisibility(View.GONE);
					stockCostTextView.setVisibility(View.GONE);
					mBrandAdapter.setData(null);
					mBrandAdapter.notifyDataSetChanged();
					mGoodsAdapter.setData(null);
					mGoodsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Requests one page of 20 goods for a prefixed brand code and merges the result into map.
	 */
	private void getGoodsList(final String brandCode, final int page) {
		// 加载brandCode下的商品列表
		aq.action(new Action<ProductListEntity>() {
			@Override
			public ProductListEntity action() {
				return StockService.getInstance().getStoreDetailProductList(
						productType, brandCode.substring(2), page, 20);
			}

			@Override
			public void callback(int code, String url, ProductListEntity object, AjaxStatus status) {
				// Both indicators are stopped whether or not the response is used.
				goodsData.stopLoadMore();
				goodsData.stopRefresh();
				// Drops stale replies, e.g. when another brand was tapped before this one
				// returned.
				if (code == 0 && brandCode.equals(currBrandCode)) {

					List<ProductSku> pList = object.getPageList().getContent();
					if (Local.getUser().getUserType().equals(4) && inOrOutType == StockFinal.TYPE_LOOK) {
						for (BrandListEntity.ResultListBean entity : mBrandAdapter.getData()) {
							if (entity.isCheck()) {
								stockCostTextView.setVisibility(View.VISIBLE);
								UIUtils.textViewDifferenceColor(stockCostTextView,
										entity.getBrandName() + "品牌占用成本: ",
										"¥" + Strings.textMoneyByYuan(object.getProductBrandCost()),
										getResources().getColor(R.color.text_lign_black),
										getResources().getColor(R.color.stock_red));
								break;
							}
						}
					} else {
						totalMoney.setVisibility(View.GONE);
						stockCostTextView.setVisibility(View.GONE);
					}
					// A brand with no cache entry gets a fresh CacheGoodsEntity.
					CacheGoodsEntity entity = map.get(currBrandCode);
					if (entity == null) {
						entity = new CacheGoodsEntity();
					}
					// Append path: after a fresh load curPage is 2, load-more requests page 2, and
					// a non-empty reply makes curPage 3. An empty reply shows a toast and leaves
					// curPage unchanged.
					if (isLoadMore) {
						if (pList == null || pList.isEmpty()) {
							UIUtils.showToast(getActivity(), "没有更多了");
						} else {
							curPage++;
							entity.getGoodsList().addAll(pList);
						}
					} else {
						// Fresh load: the list is replaced and the next page is 2. A null list
						// keeps any previously cached goods.
						curPage = 2;
						if (pList != null) {
							entity.setGoodsList(pList);
						}
					}
					// Writes page, mode and cost back to the cache; moneyMap mirrors the cost for
					// setHospital.
					entity.setCurPage(curPage);
					entity.setLoadMore(isLoadMore);
					entity.setTotalMoney(object.getProductBrandCost());
					map.put(currBrandCode, entity);
					moneyMap.put(currBrandCode, object.getProductBrandCost());
					mGoodsAdapter.setData(map.get(currBrandCode).getGoodsList());
				}
			}
		});

	}

	/**
	 * Adds the current tab's prefix to the event's brand code to find the cache entry. For type 2
	 * it unchecks the matching product, then rebinds the goods of the checked brand.
	 */
	public void onEventMainThread(StockEvent event) {
		int type = event.getType();
		String paId = event.getStockBrandEntity().getProductBrandCode();
		//根据标签
		if (isHospital) {
			paId = "院装" + paId;
		} else {
			paId = "客装" + paId;
		}
		if (type == 2) {
			List<ProductSku> changeList = map.get(paId).getGoodsList();
			for (ProductSku entity : changeList) {
				if (entity.getProductCode().equals(event.getStockBrandEntity().getProductCode())) {
					entity.setCheck(false);
					break;
				}
			}
			for (BrandListEntity.ResultListBean entity : mBrandAdapter.getData()) {
				if (entity.isCheck()) {
					mGoodsAdapter.setData(map.get(entity.getBrandCode()).getGoodsList());
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击事件 加载出商品列表
		// This listener is also set on goodsData, so clicks from any list other than brandData are
		// ignored.
		if (parent != brandData) {
			return;
		}

		// Tapping the brand that is already selected does nothing.
		if (!mBrandAdapter.getData().get(position).isCheck()) {
			List<BrandListEntity.ResultListBean> adapterList = mBrandAdapter.getData();
			for (BrandListEntity.ResultListBean entity : adapterList) {
				if (entity.isCheck()) {
					// Snapshots the outgoing brand, taking its cost from the label text through
					// getCost.
					map.put(entity.getBrandCode(),
							new CacheGoodsEntity(new BigDecimal(getCost()), mGoodsAdapter.getData(), curPage, isLoadMore));
				}
				entity.setCheck(false);
			}

			adapterList.get(position).setCheck(true);
			mBrandAdapter.setData(adapterList);
			currBrandCode = adapterList.get(position).getBrandCode();
			// With no cached goods, the brand's page 1 is fetched in replace mode.
			if (map.get(adapterList.get(position).getBrandCode()) == null ||
					map.get(adapterList.get(position).getBrandCode()).getGoodsList() == null ||
					map.get(adapterList.get(position).getBrandCode()).getGoodsList().isEmpty()) {
				isLoadMore = false;
				currBrandCode = adapterList.get(position).getBrandCode();
				getGoodsList(adapterList.get(position).getBrandCode(), 1);
			} else {
				// Restores the cached page and mode so that load-more continues where this brand
				// left off.
				curPage = map.get(adapterList.get(position).getBrandCode()).getCurPage();
				isLoadMore = map.get(adapterList.get(position).getBrandCode()).isLoadMore();

				List<ProductSku> goodsList = map.get(adapterList.get(position).getBrandCode()).getGoodsList();
				// Re-marks the cached goods whose product code appears in checkedList; goods not
				// in it keep their current flag.
				if (checkedList != null && !checkedList.isEmpty()) {
					for (ProductSku en : checkedList) {
						for (ProductSku goods : goodsList) {
							if (en.getProductCode().equals(goods.getProductCode())) {
								goods.setCheck(true);
							}
						}
					}
				}
					// Rebuilds the cost label from the cached total, because getCost reads this
					// text on the next switch.
					UIUtils.textViewDifferenceColor(stockCostTextView,
							adapterList.get(position).getBrandName() + "品牌占用成本: ",
							"¥" + Strings.textMoneyByYuan(map.get(adapterList.get(position).getBrandCode()).getTotalMoney()),
							getResources().getColor(R.color.text_lign_black),
							getResources().getColor(R.color.stock_red));
				mOnBrandClick.brandClick();
				mGoodsAdapter.setData(goodsList);
				adapterList.get(position).setCheck(true);
				mBrandAdapter.setData(adapterList);
			}
		}
	}

	/**
	 * Saves the checked brand's goods, page, mode and label cost into map, for use before leaving
	 * this view.
	 */
	public void lisenNext() {
		for (BrandListEntity.ResultListBean entity : mBrandAdapter.getData()) {
			if (entity.isCheck()) {
				map.put(entity.getBrandCode(),
						new CacheGoodsEntity(new BigDecimal(getCost()), mGoodsAdapter.getData(), curPage, isLoadMore));
				break;
			}

		}
	}
	/**
	 * Takes the text after "¥" in the cost label and passes it to Strings.parseMoneyByFen. Returns
	 * "0" when the label is empty, has no "¥" or has nothing after it; e.g. a label ending in
	 * "¥12.50" passes "12.50".
	 */
	public String getCost() {
		String cost = stockCostTextView.getText().toString();
		String s;
		if (!Strings.isNull(cost)) {
			if (cost.contains("¥")) {
				String costMoney = cost.substring(cost.indexOf("¥") + 1);
				if (costMoney.length() > 0) {
					s = "" + Strings.parseMoneyByFen(costMoney);
				} else {
					s = "0";
				}
			} else {
				s = "0";
			}
		} else {
			s = "0";
		}
		return s;
	}

	@Override
	public void onRefresh() {
		// Without a selected brand there is nothing to reload, so only the indicator is stopped.
		if (Strings.isNull(currBrandCode)) {
			goodsData.stopRefresh();
			return;
		}
		// A refresh reloads page 1 and replaces the cached list.
		curPage = 1;
		isLoadMore = false;

		getGoodsList(currBrandCode, curPage);
	}

	@Override
	public void onLoadMore() {
		if (Strings.isNull(currBrandCode)) {
			goodsData.stopLoadMore();
			return;
		}
		// curPage already holds the next page number, so getGoodsList appends that page.
		isLoadMore = true;
		getGoodsList(currBrandCode, curPage);
	}
}
