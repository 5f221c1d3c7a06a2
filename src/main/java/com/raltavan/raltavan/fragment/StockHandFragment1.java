/*
 * Shows a paged product list for one brand and property and keeps two separate selection lists,
 * one per product type, each capped at ten items. A LoadProductEvent rebuilds the pager for the
 * chosen type, brand and property, loads from page one and writes the heading line. Taps toggle
 * selection in setOnItemClick, which posts NotifyUpdateData, and the NotifyUpdateData handler
 * removes deselected items by product code. The adapter is handed the selection list for the
 * active type so its rows can mark what is picked.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.adapter.StockCheckGoodsAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.event.LoadProductEvent;
import com.raltavan.raltavan.event.NotifyUpdateData;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StockHandFragment1 extends BaseFragment implements StockCheckGoodsAdapter.OnMyListItemClickListener {

    private XListView mListView;
    private StockCheckGoodsAdapter goodsAdapter;
    private PagedListListener<ProductSku> pagedListListener;
    /**
     * Replaced by the content of each page that is loaded.
     */
    private List<ProductSku> productSkus = new ArrayList<>();
    /**
     * Both selection lists survive reloads and type switches, and the getters below hand out these
     * same list objects.
     */
    private List<ProductSku> companyProSkuSelectList = new ArrayList<>();
    private List<ProductSku> customProSkuSelectList = new ArrayList<>();
    /**
     * Chooses which selection list taps, removals and the heading use; it is set through
     * setProductType and is separate from the type carried by LoadProductEvent.
     */
    private String productType = "PRODUCT_COMPANY";


    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_hand_fragment1;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        mListView = (XListView) v.findViewById(R.id.stock_hand_listView);
        // The adapter is not bound to mListView here; setLoadPage passes both to
        // PagedListListener.
        goodsAdapter = new StockCheckGoodsAdapter(getContext());
        goodsAdapter.setListItemClickListener(this);

        return v;
    }


    /**
     * setLoadPage must run first, because pagedListListener is null until the first event arrives.
     * The heading prefix follows the field productType, not the event's type.
     */
    public void onEventMainThread(LoadProductEvent event) {
        setLoadPage(event.getProductType(), event.getBrandCode(), event.getProtCode());
        doLoadProductAction();
        setText(event.getBrand(), event.getProperties());
    }

    public void onEventMainThread(NotifyUpdateData notifyUpdateEvent) {
        // A null code is what an add posts, so it changes nothing here.
        if (notifyUpdateEvent.getProductCode() != null) {
            if (productType.equals("PRODUCT_COMPANY")) {
                // Walks backwards so that removing index i does not shift an unvisited element;
                // two entries with code A are both removed, at i=1 and then at i=0.
                for (int i = companyProSkuSelectList.size() -1; i >= 0; i--) {

                    if (companyProSkuSelectList.get(i).getProductCode().equals(notifyUpdateEvent.getProductCode())) {
                        companyProSkuSelectList.remove(i);
                    }
                }
                goodsAdapter.setSelectProductSku(companyProSkuSelectList);
                goodsAdapter.notifyDataSetChanged();
            } else {
                for (int i = customProSkuSelectList.size() -1; i >= 0; i--) {

                    if (customProSkuSelectList.get(i).getProductCode().equals(notifyUpdateEvent.getProductCode())) {
                        customProSkuSelectList.remove(i);
                    }

                }
                goodsAdapter.setSelectProductSku(customProSkuSelectList);
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setText(BrandListEntity.ResultListBean brand, Properties properties) {
        String text;
        if (productType.equals("PRODUCT_COMPANY")) {
            // Produces prefix·brandName·protName; brand and properties must be non-null.
            text = "院装产品" + "·" + brand.getBrandName() + "·" + properties.getProtName();
        } else {
            text = "客装产品" + "·" + brand.getBrandName() + "·" + properties.getProtName();
        }
        aq.id(R.id.stock_hand_product_info).text(text);
    }

    private void doLoadProductAction() {
        // Each new filter starts again from page 1.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();

    }

    private void setLoadPage(final String productType, final String brandCode, final String protCode) {
        pagedListListener = new PagedListListener<ProductSku>(aq, mListView, goodsAdapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {

                // Asks the service for 20 items per page for the type, brand and property captured
                // from the event.
                ProductListEntity productListEntity = StockService.getInstance().
                        getProductList(productType, brandCode, protCode, curPage, 20);

                productSkus = productListEntity.getPageList().getContent();
                // Uses the captured event type, not the field, to pick the list the adapter marks.
                if ("PRODUCT_COMPANY".equals(productType)) {
                    goodsAdapter.setSelectProductSku(companyProSkuSelectList);
                } else {
                    goodsAdapter.setSelectProductSku(customProSkuSelectList);
                }

                BaseListModel<ProductSku> productSkuBaseListModel = new BaseListModel<>();
                productSkuBaseListModel.setLists(productSkus);
                // The response head travels with the rows so PagedListListener receives both.
                productSkuBaseListModel.setHead(productListEntity.getHead());

                return productSkuBaseListModel;
            }
        };
    }


    /**
     * Toggles a product: an unselected one is added unless ten are already chosen, in which case
     * only a toast appears and nothing is posted. A selected one is not removed here; the posted
     * code makes the NotifyUpdateData handler remove every entry with it. contains depends on
     * ProductSku.equals.
     */
    @Override
    public void setOnItemClick(ProductSku productSku) {
        if ("PRODUCT_COMPANY".equals(productType)) {
            if (!companyProSkuSelectList.contains(productSku)) {
                if (companyProSkuSelectList.size() == 10) {
                    UIUtils.showToast(getActivity(), "您最多可以选择10种商品！");
                    return;
                }
                companyProSkuSelectList.add(productSku);
                EventBus.getDefault().post(new NotifyUpdateData());
            } else {
                EventBus.getDefault().post(new NotifyUpdateData(productSku.getProductCode()));
            }
            goodsAdapter.setSelectProductSku(companyProSkuSelectList);
        } else {
            if (!customProSkuSelectList.contains(productSku)) {
                if (customProSkuSelectList.size() == 10) {
                    UIUtils.showToast(getActivity(), "您最多可以选择10种商品！");
                    return;
                }
                customProSkuSelectList.add(productSku);
                EventBus.getDefault().post(new NotifyUpdateData());
            } else {
                EventBus.getDefault().post(new NotifyUpdateData(productSku.getProductCode()));
            }
            goodsAdapter.setSelectProductSku(customProSkuSelectList);
        }
        // Redraws rows so selection marks match the updated list.
        goodsAdapter.notifyDataSetChanged();
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public List<ProductSku> getCompanyProSkuSelectList() {
        return companyProSkuSelectList;
    }

    public List<ProductSku> getCustomProSkuSelectList() {
        return customProSkuSelectList;
    }


}
