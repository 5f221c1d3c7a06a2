/*
 * Lets the user pick up to 50 products for a stock check, browsing by brand within one of two
 * tabs: company products and custom products. Brands are fetched per tab and kept both as a list
 * and as a map keyed by brand code for that tab. Picking a brand shows its products from a per-tab
 * cache, or loads them page by page through the paged list listener, which adds each page to the
 * cache. Product taps toggle one selection shared by both tabs, which also records each product's
 * brand. The next button passes the current tab's selected products, with the recorded brands, to
 * the check screen.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockCheckBrandAdapter;
import com.raltavan.raltavan.adapter.StockCheckGoodsAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives brand taps and product taps from the two adapters through their listener interfaces.
 */
public class StockCheckListActivity extends BaseAc implements StockCheckGoodsAdapter.OnMyListItemClickListener, StockCheckBrandAdapter.OnMyListItemClickListener {

    /**
     * Every cache lookup, load and the next-button filter key on this field. The radio listener
     * changes it before switching the brand list.
     */
    private String      productType = "PRODUCT_COMPANY";                                    // 自定义、非自定义标识
    /**
     * doLoad also reads this field to decide which brand a fetched page belongs to.
     */
    private String      brandCode;                                                          // 选中品牌的编码
    private XListView   xListView;

    /**
     * Grows when a product whose brand is not yet listed is selected; deselecting a product never
     * removes its brand.
     */
    private List<BrandListEntity.ResultListBean>    brandListSelect     = new ArrayList<>();            // 选中的品牌集合
    private Map<String, BrandListEntity.ResultListBean> brandCustomMap      = new HashMap<>();              // 自定义品牌的map
    private Map<String, BrandListEntity.ResultListBean> brandCompanyMap     = new HashMap<>();              // 非自定义品牌的map

    private List<ProductSku> productSkuListSelect   = new ArrayList<>();                    // 选中的商品
    private Map<String, List<ProductSku>> mapCustomProduct   = new HashMap<>();                 // 自定义商品map
    /**
     * Last page number loaded for each brand code; doLoad continues from it.
     */
    private Map<String, Integer>          pageCustomProduct  = new HashMap<>();                 // 自定义商品当前页数的map
    private Map<String, List<ProductSku>> mapCompanyProduct  = new HashMap<>();                 // 非自定义商品map
    private Map<String, Integer>          pageCompanyProduct = new HashMap<>();                 // 非自定义商品当前页数map

    private StockCheckBrandAdapter   brandAdapter;
    private StockCheckGoodsAdapter   goodsAdapter;
    private PagedListListener<ProductSku> pagedListListener;
    /**
     * Empty until the tab's brands load, and still empty if the tab has none. doBrandUpdate treats
     * an empty list as a request to fetch.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();           // list集合自定义品牌(用于切换点击)
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();          // list集合非自定义品牌（用于切换点击）
    private List<ProductSku> productSkus = new ArrayList<>();


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_product_list);
        setTitle("盘点");
        setRightText("盘点记录");
        init();
        setListener();
        // The first brand fetch uses the default company tab.
        doLoadBrandAction();
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, StockCheckLogListActivity.class);
        UIUtils.anim2Left(this);
    }

    private void init() {
        // 品牌
        brandAdapter = new StockCheckBrandAdapter(this);
        brandAdapter.setListItemClickListener(this);
        // 商品
        goodsAdapter = new StockCheckGoodsAdapter(this);
        goodsAdapter.setListItemClickListener(this);
        // 数据处理
        setLoadPage();
        RadioGroup group = (RadioGroup) aq.id(R.id.stock_adjust_radio_group).getView();
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // productType is set before doBrandUpdate because the brand selection and product
                // load that follow read it.
                switch (i) {
                    case R.id.stock_hospital_radio_button:
                        productType = "PRODUCT_COMPANY";
                        doBrandUpdate(brandCompanyList);
                        break;
                    case R.id.stock_customer_radio_button:
                        productType = "PRODUCT_CUSTOM";
                        doBrandUpdate(brandCustomList);
                        break;
                }
            }
        });
    }

    private void setLoadPage() {
        xListView = (XListView) aq.id(R.id.goods_data).getListView();
        // Built only after goodsAdapter exists, because the listener is given that adapter to
        // fill.
        pagedListListener = new PagedListListener<ProductSku>(aq, xListView, goodsAdapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int page, int size) {
                // A brand already loaded continues from its last cached page instead of the page
                // passed in. For example, if pages 1 and 2 are cached, the next request is page 3.
                // The page size is always 20. This runs on a worker thread, so the tab and brand
                // are read once: a tap on another brand or tab meanwhile cannot change them.
                final String productType = StockCheckListActivity.this.productType;
                final String brandCode = StockCheckListActivity.this.brandCode;
                if (productType.equals("PRODUCT_CUSTOM") && pageCustomProduct.containsKey(brandCode)) {
                    page = pageCustomProduct.get(brandCode) + 1;
                } else if (productType.equals("PRODUCT_COMPANY") && pageCompanyProduct.containsKey(brandCode)) {
                    page = pageCompanyProduct.get(brandCode) + 1;
                }

                ProductListEntity productListEntity = StockService.getInstance().getProductList(productType, brandCode, null, page, 20);
                List<ProductSku> productSkus = productListEntity.getPageList().getContent();
                goodsAdapter.setSelectProductSku(productSkuListSelect);
                // The fetched list is both cached and returned. On a first page the cache keeps
                // this same list object, so later pages added to the cache are also added to the
                // list returned here.
                if (productType.equals("PRODUCT_CUSTOM")) {
                    setProductDateForMap(brandCode, productSkus, page, mapCustomProduct, pageCustomProduct);
                } else if (productType.equals("PRODUCT_COMPANY")) {
                    setProductDateForMap(brandCode, productSkus, page, mapCompanyProduct, pageCompanyProduct);
                }
                BaseListModel<ProductSku> baseListModel = new BaseListModel<>();
                baseListModel.setLists(productSkus);
                baseListModel.setHead(productListEntity.getHead());
                return baseListModel;
            }
        };
    }

    /**
     * Keys by the brandCode the page was fetched for. The first page's list becomes the cache entry
     * and later pages are appended to it; the page number is always overwritten with the latest one.
     */
    private void setProductDateForMap(String brandCode, List<ProductSku> productSkus, int page, Map<String, List<ProductSku>> mapProduct, Map<String, Integer> mapPage) {
        if (!mapProduct.containsKey(brandCode)) {
            mapProduct.put(brandCode, productSkus);
        } else {
            List<ProductSku> list = mapProduct.get(brandCode);
            list.addAll(productSkus);
            mapProduct.put(brandCode, list);
        }
        mapPage.put(brandCode, page);
    }

    /**
     * Shows a tab's brands after a tab switch. A null list clears the brand column and loads
     * products for the brandCode still selected. An empty list means the brands are not loaded
     * yet, so they are fetched. Otherwise the first brand is selected and its products come from
     * the cache or from a load.
     */
    private void doBrandUpdate(List<BrandListEntity.ResultListBean> list) {
        if (list == null) {
            brandAdapter.setData(null);
            brandAdapter.notifyDataSetChanged();
            doLoadProductAction();
        } else if (list.size() == 0) {
            doLoadBrandAction();
        } else {
            brandAdapter.setData(list);
            aq.id(R.id.brand_data).adapter(brandAdapter);
            brandCode = list.get(0).getBrandCode();
            brandAdapter.setCheckCode(brandCode);
            brandAdapter.notifyDataSetChanged();
            setProductNotify(list.get(0));
            aq.id(R.id.goods_data).getListView().setBackgroundColor(0xFFF2F2F2);
        }
    }

    private void setListener() {
        aq.id(R.id.stock_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the current tab's products count. With 3 company and 2 custom products
                // selected, the custom tab passes 2 and the company tab passes 3.
                if(getSingleList(productSkuListSelect).size() == 0) {
                    UIUtils.showToast(StockCheckListActivity.this, "还没有选取盘点的商品");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productSkuList", (Serializable) getSingleList(productSkuListSelect));
                    // The brand list is passed whole, so it can include brands from the other tab
                    // or of products that were later deselected.
                    bundle.putSerializable("brandListSelect", (Serializable) brandListSelect);
                    GoPageUtil.goPage(StockCheckListActivity.this, StockCheckDoListActivity.class, bundle);
                    UIUtils.anim2Left(StockCheckListActivity.this);
                }
            }
        });
    }
    // 只保留当前类型的商品
    private List<ProductSku> getSingleList (List<ProductSku> singleList) {
        // Keeps the selection order and compares each item's product type with the current tab.
        List<ProductSku> productSkuList= new ArrayList<>();
        for(int i = 0; i < singleList.size(); i++) {
            if(singleList.get(i).getProductType().equals(productType)) {
                productSkuList.add(singleList.get(i));
            }
        }
        return productSkuList;
    }

    @Override
    public void setBrandItemClick(BrandListEntity.ResultListBean item) {
        // brandCode is set first because doLoad reads it when the products of this brand are
        // fetched.
        brandCode = item.getBrandCode();
        brandAdapter.setCheckCode(brandCode);
        brandAdapter.notifyDataSetChanged();
        setProductNotify(item);
    }

    /**
     * A cached brand is shown without a request. Since the product cache and the page map are
     * filled together, an uncached brand has no page entry either, so its load starts at page 1.
     */
    private void setProductNotify(BrandListEntity.ResultListBean item) {
        if (productType.equals("PRODUCT_CUSTOM") && mapCustomProduct.containsKey(item.getBrandCode())) {
            goodsAdapter.setData(mapCustomProduct.get(item.getBrandCode()));
            goodsAdapter.setListItemClickListener(this);
            goodsAdapter.notifyDataSetChanged();
        } else if (productType.equals("PRODUCT_COMPANY") && mapCompanyProduct.containsKey(item.getBrandCode())) {
            goodsAdapter.setData(mapCompanyProduct.get(item.getBrandCode()));
            goodsAdapter.setListItemClickListener(this);
            goodsAdapter.notifyDataSetChanged();
        } else {
            doLoadProductAction();
        }
    }

    @Override
    public void setOnItemClick(ProductSku item) {
        // A tap toggles membership, matched with the items' equals. Adding is refused once 50 are
        // selected, counting both tabs: with 50 selected, a 51st tap shows a toast and changes
        // nothing, while tapping a selected item still removes it.
        if (productSkuListSelect.indexOf(item) == -1)   {
            if(productSkuListSelect.size() == 50) {
                UIUtils.showToast(this, "单次盘点个数不能超过50个");
                return;
            }
            productSkuListSelect.add(item);
            // The brand is added only if neither tab's map entry for this brand code is already in
            // the list. The entry added comes from the current tab's map.
            if (brandListSelect.indexOf(brandCustomMap.get(item.getProductBrandCode())) == -1 && brandListSelect.indexOf(brandCompanyMap.get(item.getProductBrandCode())) == -1) {
                if (productType.equals("PRODUCT_CUSTOM")) {
                    brandListSelect.add(brandCustomMap.get(item.getProductBrandCode()));
                } else {
                    brandListSelect.add(brandCompanyMap.get(item.getProductBrandCode()));
                }
            }
        } else {
            productSkuListSelect.remove(item);
        }
        goodsAdapter.setSelectProductSku(productSkuListSelect);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Indexes the brands by code into the current tab's map; if a code repeats, the later entry
     * wins.
     */
    private void ListToMap(List<BrandListEntity.ResultListBean> list) {
        if (productType.equals("PRODUCT_CUSTOM")) {
            for (int i = 0; i < list.size(); i++) {
                brandCustomMap.put(list.get(i).getBrandCode(), list.get(i));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                brandCompanyMap.put(list.get(i).getBrandCode(), list.get(i));
            }
        }
    }

    // 读取品牌信息
    private void doLoadBrandAction() {
        // The tab is captured so that a reply arriving after a tab switch is dropped instead of
        // being filed under the new tab.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrand(requestType);
            }

            @Override
            public void callback(int what, String url, BrandListEntity data, AjaxStatus status) {
                if (what == 0 && requestType.equals(productType)) {
                    List<BrandListEntity.ResultListBean> resultListBeanList = data.getResultList();
                    if (productType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = resultListBeanList;
                    } else {
                        brandCompanyList = resultListBeanList;
                    }
                    // productType equals requestType at this point, so ListToMap fills the map of
                    // the tab that was requested.
                    ListToMap(resultListBeanList);
                    brandAdapter.setData(resultListBeanList);
                    aq.id(R.id.brand_data).adapter(brandAdapter);
                    // With no brands, nothing is selected and no products are loaded, so the goods
                    // list keeps what it showed.
                    if (resultListBeanList.size() == 0) {
                        return;
                    }
                    brandCode = resultListBeanList.get(0).getBrandCode();
                    brandAdapter.setCheckCode(brandCode);
                    doLoadProductAction();
                }
            }
        });
    }

    /**
     * Used after a brand fetch, for an uncached brand tap and for a null brand list. It resets the
     * listener before each start.
     */
    private void doLoadProductAction() {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    /**
     * Closes this screen when the check detail posts BACK_REFRESH on back press; any other event
     * name is ignored.
     */
    public void onEventMainThread(StockRefreshEvent event) {
        if ("BACK_REFRESH".equals(event.getRefreshName())) {
            finish();
        }
    }

}
