/*
 * Drives a stock product picker: the user switches between two product types, picks a brand and
 * then a property in a two-list popup, and a paged list shows the matching SKUs. Data flows as a
 * chain: doSomething sets up the list and calls init, then doLoadBrandAction fetches brands for
 * the current productType. Its callback picks a brand and calls doLoadProperties, which picks a
 * property, updates the header text and reloads page 1 through pagedListListener. The click
 * handlers, adapters and callbacks all share productType, brand, properties, isHospital and
 * isCheck, so a change to one of them steers every later load.
 */
package com.raltavan.raltavan.activity.stock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockCheckGoodsAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.event.RefreshDialogEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class StockBaseProductActivity extends BaseAc {

    /**
     * Brand list cached for the PRODUCT_CUSTOM type; while it is empty, each switch to that type
     * refetches it.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();

    /**
     * Brand list cached for the PRODUCT_COMPANY type, with the same empty-means-fetch rule.
     */
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();

    /**
     * Current product type sent to every brand, property and product request; it is either
     * PRODUCT_COMPANY or PRODUCT_CUSTOM.
     */
    protected String productType = "PRODUCT_COMPANY";

    protected StockCheckGoodsAdapter goodsAdapter;

    protected XListView xListView;

    protected List<ProductSku> productSkus = new ArrayList<>();

    /**
     * SKUs selected under the company type; kept apart from the custom list so selections survive
     * switching types.
     */
    protected List<ProductSku> productHospitalSkuListSelect = new ArrayList<>();

    protected List<ProductSku> productCustomSkuListSelect = new ArrayList<>();

    protected PagedListListener<ProductSku> pagedListListener;

    /**
     * When it is non-null, doLoad uses the shop-scoped product request instead of the plain one.
     */
    private String shopCode;

    private TextView hospital;

    private TextView customer;

    private EasyDialog easyDialog;

    /**
     * Picks which selection list goodsAdapter is given; it is true with PRODUCT_COMPANY and false
     * with PRODUCT_CUSTOM.
     */
    protected boolean isHospital = true;

    /**
     * Tells the properties callback whether to open the popup: type switches set it to true, and
     * brand picks inside the open popup set it to false.
     */
    private boolean isCheck;


    /**
     * Currently chosen brand; it becomes null when a type has no brands, which sends doLoad down
     * its empty-result branch.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();

    private BaseAdapter baseAdapter;

    private BaseAdapter itemAdapter;

    private Properties properties = new Properties();

    /**
     * Properties of the current brand, shown by itemAdapter; it is replaced on each properties
     * callback.
     */
    private List<Properties> itemMenuNames = new ArrayList<>();

    /**
     * Points at one of the two brand caches, or at a freshly loaded list, and backs baseAdapter.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<>();

    /**
     * goodsAdapter and xListView must be assigned before init, because setLoadPage hands both to
     * the paged listener. shopCode is read last, and only doLoad uses it, when a page is
     * requested.
     */
    protected void doSomething() {
        goodsAdapter = new StockCheckGoodsAdapter(this);
        xListView = (XListView) aq.id(R.id.goods_data).getListView();
        init();
        doLoadBrandAction();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shopCode = extras.getString("shopCode");
        }
    }

    protected void init() {
        setLoadPage();
        hospital = aq.id(R.id.stock_hospital_radio_button).getTextView();
        customer = aq.id(R.id.stock_customer_radio_button).getTextView();
        // productType is set before initEasyDialog because that method picks the brand cache by
        // type. With a cached list, the brand is kept if it belongs to this type and otherwise
        // replaced by the first entry. The popup then opens from the properties callback, since
        // isCheck is true.
        hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                productType = "PRODUCT_COMPANY";
                easyDialog = initEasyDialog(aq.id(R.id.stock_hospital_radio_button).getView());
                isHospital = true;
                isCheck = true;
                if (brandCompanyList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties();
                }
                Drawable check = getResources().getDrawable(R.drawable.icon_product_selected);
                check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
                Drawable gray = getResources().getDrawable(R.drawable.icon_product_unselected_back);
                // The gray icon gets the selected icon's size so both labels reserve the same
                // width.
                gray.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
                hospital.setTextColor(getResources().getColor(R.color.title_bg));
                customer.setTextColor(getResources().getColor(R.color.gray));
                hospital.setCompoundDrawables(null, null, check, null);
                customer.setCompoundDrawables(null, null, gray, null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Mirror of the company handler for PRODUCT_CUSTOM, using brandCustomList and the customer
        // label.
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                productType = "PRODUCT_CUSTOM";
                isCheck = true;
                isHospital = false;
                easyDialog = initEasyDialog(aq.id(R.id.stock_customer_radio_button).getView());
                if (brandCustomList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties();
                }
                Drawable check = getResources().getDrawable(R.drawable.icon_product_selected);
                check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
                Drawable gray = getResources().getDrawable(R.drawable.icon_product_unselected_back);
                gray.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
                hospital.setTextColor(getResources().getColor(R.color.gray));
                customer.setTextColor(getResources().getColor(R.color.title_bg));
                hospital.setCompoundDrawables(null, null, gray, null);
                customer.setCompoundDrawables(null, null, check, null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Brand column of the popup. getItem and getItemId are placeholders; the click listeners
        // index mMenuNames by position directly.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {

                return mMenuNames.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = LayoutInflater.from(StockBaseProductActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout lin = (LinearLayout) v.findViewById(R.id.relCommen);
                // Rows are matched by brand code: the current brand gets a white background and
                // the others get bgColor.
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())) {
                    lin.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    lin.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }
                TextView mMenuName = (TextView) v.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getBrandName());
                return v;
            }
        };
        // Property column of the popup. The right image and middle text of the shared cell layout
        // are hidden, and the row whose protCode matches the current property is tinted title_bg.
        itemAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemMenuNames != null ? itemMenuNames.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(StockBaseProductActivity.this).inflate(R.layout.common_select_cell, null);
                TextView textView = (TextView) view.findViewById(R.id.left_form_cell_text);
                view.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                view.findViewById(R.id.middle_form_cell_text).setVisibility(View.GONE);
                textView.setText(itemMenuNames.get(position).getProtName());
                if (itemMenuNames.size() != 0) {
                    if (itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                        textView.setTextColor(getResources().getColor(R.color.title_bg));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.form_name));
                    }
                }
                return view;
            }
        };
    }

    private void setLoadPage() {
        // The paged listener calls doLoad with the page to fetch. The page size is always 20,
        // whatever perPage is. Both request forms hand goodsAdapter the selection list for the
        // active type, so checked rows stay marked across pages.
        pagedListListener = new PagedListListener<ProductSku>(aq, xListView, goodsAdapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {
                ProductListEntity result;
                BaseListModel<ProductSku> baseListModel;

                if (brand != null && properties != null) {
                    if (shopCode != null) {
                        // The shop-scoped form also passes the inventory code from Local's stock
                        // info and an empty final argument.
                        result = StockService.getInstance().getProductList(shopCode, productType, brand.getBrandCode(), properties.getProtCode(), Local.getStockInfo().getInventoryCode(), curPage, 20, "");
                        productSkus = result.getPageList().getContent();
                        if (isHospital) {
                            goodsAdapter.setSelectProductSku(productHospitalSkuListSelect);
                        } else {
                            goodsAdapter.setSelectProductSku(productCustomSkuListSelect);
                        }
                    } else {
                        result = StockService.getInstance().getProductList(productType, brand.getBrandCode(), properties.getProtCode(), curPage, 20);
                        productSkus = result.getPageList().getContent();
                        if (isHospital) {
                            goodsAdapter.setSelectProductSku(productHospitalSkuListSelect);
                        } else {
                            goodsAdapter.setSelectProductSku(productCustomSkuListSelect);
                        }
                    }
                    baseListModel = new BaseListModel<>();
                    baseListModel.setLists(productSkus);
                    baseListModel.setHead(result.getHead());
                } else {
                    UIUtils.showToast(StockBaseProductActivity.this, "没有更多了！");
                    xListView.stopRefresh();
                    xListView.setPullLoadEnable(true);
                    baseListModel = new BaseListModel<>();
                }
                return baseListModel;
            }
        };
    }

    /**
     * Builds the header as a type prefix, then brand name and property name joined by middle dots.
     * It needs both brand and properties non-null, so it is only called after a property is
     * assigned.
     */
    private void setText() {
        String textPro = "";
        if (productType.equals("PRODUCT_COMPANY")) {
            textPro = "院装产品·" + brand.getBrandName() + "·" + properties.getProtName();
        } else {
            textPro = "客装产品·" + brand.getBrandName() + "·" + properties.getProtName();
        }
        aq.id(R.id.item_product_info).text(textPro);
    }

    /**
     * Resetting to page 1 makes each new brand or property start its list from the top.
     */
    private void doLoadProductAction() {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    protected void doLoadBrandAction() {
        // The type is captured at call time. If the user switches types before the reply, the
        // result still goes into the right cache. For example, a PRODUCT_CUSTOM request answered
        // after a switch to company fills brandCustomList, then returns at the type check.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {

            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrand(requestType);
            }

            @Override
            public void callback(int what, String url, BrandListEntity result, AjaxStatus status) {
                if (what == 0) {
                    List<BrandListEntity.ResultListBean> list;
                    // A null result list is treated as empty, so the cache is set and later
                    // switches refetch.
                    if (result.getResultList() == null) {
                        list = new ArrayList<>();
                    } else {
                        list = result.getResultList();
                    }
                    if (requestType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = list;
                    } else {
                        brandCompanyList = list;
                    }
                    // A reply for a type no longer shown stops here, so it cannot replace the
                    // popup's brands or trigger loads.
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    mMenuNames = list;
                    baseAdapter.notifyDataSetChanged();
                    // A non-empty list selects its first brand and continues the chain. An empty
                    // one shows only the type prefix, clears the goods list and nulls brand, so
                    // later page loads make no request.
                    if (list.size() != 0) {
                        brand = list.get(0);
                        doLoadProperties();
                    } else {
                        if (productType.equals("PRODUCT_COMPANY")) {
                            aq.id(R.id.item_product_info).text("院装产品");
                        } else {
                            aq.id(R.id.item_product_info).text("客装产品");
                        }
                        goodsAdapter.setData(new ArrayList<ProductSku>());
                        goodsAdapter.notifyDataSetChanged();
                        brand = null;
                    }
                }

            }
        });
    }

    private void doLoadProperties() {
        aq.action(new Action<BaseListModel<Properties>>() {
            @Override
            public BaseListModel<Properties> action() {
                BaseListModel<Properties> result = null;
                // No request is made unless a brand with a code is chosen; otherwise the action
                // returns null.
                if (brand != null && brand.getBrandCode() != null) {
                    result = StockService.getInstance().getAllProperties(productType, brand.getBrandCode(), Local.getStockInfo().getInventoryCode());
                }
                return result;
            }

            @Override
            public void callback(int what, String url, BaseListModel<Properties> result, AjaxStatus status) {
                if (what == 0) {
                    itemMenuNames = result.getLists() == null ? new ArrayList<Properties>() : result.getLists();
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                    // The current property is kept if the new brand also has its code, and
                    // otherwise the first property is taken. For example, with codes [A, B] and B
                    // current, B stays; with [C], C is chosen.
                    if (itemMenuNames.size() != 0) {
                        // keep the current property if it still exists for this brand
                        if (properties != null) {
                            if (!checkPropertyCode(itemMenuNames)) {

                                properties = itemMenuNames.get(0);
                            }
                        } else {
                            properties = itemMenuNames.get(0);
                        }
                        setText();
                    }
                    // The popup opens only after a type switch, once its properties are loaded;
                    // brand picks inside the dialog leave it as it is.
                    if (isCheck) {

                        easyDialog.show();
                    }
                    // Products reload even when the brand has no properties, using whatever
                    // property is still set.
                    doLoadProductAction();

                }

            }
        });
    }

    /**
     * Linear scan by protCode. The parameter shadows the field, so the current property is reached
     * through the outer instance.
     */
    private boolean checkPropertyCode(List<Properties> properties) {
        boolean flag = false;
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).getProtCode().equals(StockBaseProductActivity.this.properties.getProtCode())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Points the brand column at the cache for the current productType and refreshes both columns
     * before building the dialog. Callers store the result in the easyDialog field, and the
     * property listener dismisses through that field.
     */
    private EasyDialog initEasyDialog(View contextView) {
        if (productType.equals("PRODUCT_CUSTOM")) {
            mMenuNames = brandCustomList;
        } else {
            mMenuNames = brandCompanyList;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        // A brand pick clears isCheck so the properties callback does not reopen the dialog, then
        // reloads properties and, through them, products.
        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                baseAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                isCheck = false;
                doLoadProperties();
                NBSEventTraceEngine.onItemClickExit();
            }
        };

        // A property pick updates the header, reloads products from page 1 and closes the dialog.
        AdapterView.OnItemClickListener subListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                properties = itemMenuNames.get(position);
                setText();
                doLoadProductAction();
                easyDialog.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        };

        // This local shadows the field; it is returned, and the click handlers assign it to the
        // field.
        EasyDialog easyDialog = new WithTwoListEasyDiaLog(
                this, subListener, itemAdapter, mainListener, baseAdapter, "STOCK_PRODUCT")
                .setLocationByAttachedView(contextView)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(contextView)
                .setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(
                        getResources().getColor(R.color.outside_color_trans));
        return easyDialog;
    }

    /**
     * Handler for RefreshDialogEvent. When isRefresh is set, it restyles only the label of the
     * active type, with title_bg text and the unselected icon.
     */
    public void onEventMainThread(RefreshDialogEvent event) {
        Drawable check = getResources().getDrawable(R.drawable.icon_product_unselected);
        check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
        if (event.isRefresh) {
            if (productType.equals("PRODUCT_COMPANY")) {
                hospital.setTextColor(getResources().getColor(R.color.title_bg));
                hospital.setCompoundDrawables(null, null, check, null);
            } else {
                customer.setTextColor(getResources().getColor(R.color.title_bg));
                customer.setCompoundDrawables(null, null, check, null);
            }
        }
    }
}
