/*
 * Lets the user pick product SKUs from one inventory, on a screen whose titles and controls follow
 * the mode passed in the intent. Filtering runs as a chain of steps. doLoadBrandAction fetches the
 * brands for the current productType and caches them per type. doLoadProperties then fetches the
 * properties of the chosen brand, and loadProductListByProperty restarts the paged product list
 * with productType, brand and properties as query keys. Ticked rows collect in
 * selectedProductSkus, which the next-step button hands on as JSON, and a hidden QR fragment
 * sharing the same inventory and mode can be swapped in through the radio group.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.fragment.stock.StockQrFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to 30 product SKUs from one inventory (stockInfo) for a stock operation. Products are
 * filtered by product type, brand and property, or chosen through the QR fragment. inOrOutType
 * sets the mode: STOCK_IN stock in, STOCK_OUT stock out, 103 transfer, STOCK_CHECK stock check.
 */
public class NewStockInActivity extends BaseAc {

    /**
     * Mode read from the "inOutType" extra. It is compared with StockFinal constants and 103, and
     * passed on to the QR fragment and to the search, confirm and record-list screens.
     */
    private int inOrOutType;
    private EditText searchEdit;
    /**
     * Rows of the brand list in the dialog. This field is pointed at one of the three per-type
     * caches or at a freshly fetched list, not filled item by item.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<>();
    /**
     * Properties of the current brand. Each successful doLoadProperties callback replaces this
     * list, and propertiesAdapter reads it directly.
     */
    private List<Properties> itemMenuNames = new ArrayList<>();
    /**
     * Current brand filter. Its code goes into the property and product queries and picks the
     * highlighted row in brandAdapter. It starts as an empty bean until the first brand fetch
     * succeeds.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();
    /**
     * Current property filter. Its protCode is sent with every product page request and marks the
     * coloured row in propertiesAdapter.
     */
    private Properties properties = new Properties();
    /**
     * One of PRODUCT_CUSTOM, PRODUCT_COMPANY or PRODUCT_YHP, switched by the three product-type
     * buttons. Fetches read it when they run, so a value changed mid-flight affects replies; see
     * doLoadBrandAction.
     */
    private String productType = "PRODUCT_CUSTOM";
    private XListView xList;
    private PagedListListener<ProductSku> pagedListListener;
    /**
     * Starts false, so the automatic first chain ends in a product load. Once any product-type
     * button sets it true, every finished property fetch opens the dialog instead.
     */
    private boolean click;
    private EasyDialog easyDialog;
    /**
     * Per-type brand caches filled by doLoadBrandAction. While a cache is empty, its button
     * fetches brands again instead of reusing it.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandYHPList = new ArrayList<>();
    private RadioButton customerRadioBtn;
    private RadioButton hospitalRadioBtn;
    private RadioButton easyConsumed;
    private TextView productInfor;
    private TextView limitCount;
    /**
     * Prefix of the productInfor header, kept in step with productType by the three buttons.
     */
    private String productTypeString;
    private BaseAdapter brandAdapter;
    private BaseAdapter propertiesAdapter;
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    /**
     * Current selection, read by the adapter to draw ticks and sent to the search and confirm
     * screens. The adapter keeps it at 30 entries or fewer.
     */
    private List<ProductSku> selectedProductSkus = new ArrayList<>();
    /**
     * Request code for the confirm screen; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_FINISH = 20001;
    private RadioGroup stockWay;
    private StockQrFragment stockQrFragment;
    private StockInfo stockInfo;
    private FragmentManager supportFragmentManager;
    /**
     * True while the QR fragment is shown. The product-type buttons then only pass the new type to
     * the fragment and open no dialog.
     */
    private boolean isQr;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_stock_in);
        // stockInfo must be set before initView, because handleData inside it starts the brand
        // fetch that reads the inventory code.
        stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        // A missing extra defaults to STOCK_IN, the stock-in mode.
        inOrOutType = getIntent().getIntExtra("inOutType", StockFinal.STOCK_IN);
        initView();
        initDialogAdapter();
        initQrFragment();
    }

    private void initQrFragment() {
        stockQrFragment = new StockQrFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("inOrOutType", inOrOutType);
        bundle.putSerializable("STOCK", stockInfo);
        stockQrFragment.setArguments(bundle);
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.stock_way_container, stockQrFragment);
        // The fragment is added and hidden in one commit, so it exists with its arguments from the
        // start and the radio group only has to toggle its visibility.
        fragmentTransaction.hide(stockQrFragment).commit();
    }

    public List<ProductSku> getSelectedProductSkus() {
        // Returns the live list itself, so anything added or removed through it changes this
        // screen's selection.
        return selectedProductSkus;
    }

    public void showSelectedCount() {
        // Label shows the count against the fixed cap, e.g. 4 selected gives "(4/30)".
        limitCount.setText("下一步（"+selectedProductSkus.size()+"/"+30+"）");
    }

    private void initView() {
        // Each mode sets its own title and record-list label. Stock check and mode 103 also hide
        // top_choose_rel, and stock out relabels the stock-way controls.
        if (inOrOutType == StockFinal.STOCK_IN){
            setTitle("入库");
            setRightText("入库记录");
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        } else if (inOrOutType == StockFinal.STOCK_OUT){
            setTitle("出库");
            setRightText("出库记录");
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
            aq.id(R.id.tv_stock_type).getTextView().setText("出库方式");
            ((RadioButton) aq.id(R.id.stock_way_hand).getView()).setText("手动出库");
            ((RadioButton) aq.id(R.id.stock_way_qr).getView()).setText("扫码出库");
        } else if (inOrOutType == StockFinal.STOCK_CHECK){
            setTitle("盘点");
            setRightText("盘点记录");
            aq.id(R.id.top_choose_rel).visibility(View.GONE);
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        } else if (inOrOutType == 103){
            setTitle("调库");
            setRightText("调库记录");
            aq.id(R.id.top_choose_rel).visibility(View.GONE);
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        }
        // Label matching the starting productType PRODUCT_CUSTOM, the same pair the hospital radio
        // button sets.
        productTypeString = "客装产品";
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        productInfor = aq.id(R.id.stock_hand_product_info).getTextView();
        xList = (XListView)aq.id(R.id.stock_hand_listView).getView();
        limitCount = aq.id(R.id.tv_limit_count).getTextView();
        stockWay = (RadioGroup) aq.id(R.id.in_or_out_stock_way).getView();
        // handleData builds the list adapter and pagedListListener and starts the brand fetch.
        // handleClickEvent needs limitCount and the radio buttons found above, so both calls come
        // after the lookups.
        handleData();
        handleClickEvent();
        stockWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.stock_way_hand:
                        // Leaving QR mode shuts down the fragment's inactivityTimer before hiding
                        // it; switching back to QR only shows the fragment again.
                        stockQrFragment.inactivityTimer.shutdown();
                        supportFragmentManager.beginTransaction().hide(stockQrFragment).commit();
                        isQr = false;
                        break;
                    case R.id.stock_way_qr:
                        supportFragmentManager.beginTransaction().show(stockQrFragment).commit();
                        isQr = true;
                        break;
                }
            }
        });
        aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("inOutType", inOrOutType);
                bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                // The cast holds because selectedProductSkus is only ever assigned an ArrayList.
                // The search screen receives the current selection together with mode and
                // inventory.
                bundle.putSerializable(NewStockInActivity.SELECTED_PRODUCT, (ArrayList<ProductSku>)selectedProductSkus);
                GoPageUtil.goPage(NewStockInActivity.this, NewStockSerchActivity.class, bundle);
            }
        });
    }
    private void searchProductByNameOrNumber() {
        // Takes no search text of its own; it just reloads page 1 with the current type, brand and
        // property filters.
        loadProductListByProperty();

    }
    private void initDialogAdapter() {
        // Brand column of the two-list dialog. getItem and getItemId are placeholders, since the
        // click listeners index mMenuNames directly.
        brandAdapter = new BaseAdapter() {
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
                View cell = LayoutInflater.from(NewStockInActivity.this).inflate(R.layout.common_select_cell, null);

                LinearLayout linearLayout = (LinearLayout) cell.findViewById(R.id.relCommen);

                // Rows are matched by brand code, not by object. Every other brand gets bgColor
                // and the current brand's row is drawn white.
                if(!(mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())))
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                else
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                TextView mMenuName = (TextView) cell.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getBrandName());
                return cell;
            }
        };

        propertiesAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Null guard, so the dialog can be built even before the first property fetch has
                // run.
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
                View cell = LayoutInflater.from(NewStockInActivity.this).inflate(R.layout.common_select_cell, null);
                TextView mMenuName = (TextView) cell.findViewById(R.id.left_form_cell_text);
                TextView number = (TextView) cell.findViewById(R.id.middle_form_cell_text);

                cell.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                cell.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);

                mMenuName.setText(itemMenuNames.get(position).getProtName());
                // Each property shows its count in brackets, e.g. a num of 5 shows "(5)".
                number.setText("("+itemMenuNames.get(position).getNum()+")");
                // The row whose protCode equals the current property filter gets the title_bg
                // colour; the rest use form_name.
                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode()))
                    mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                else
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                return cell;
            }
        } ;
    }

    private void handleClickEvent() {
        // 跳转到下一步按钮

        limitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With nothing selected, only a toast appears and no screen opens.
                if (selectedProductSkus.isEmpty()){
                    UIUtils.showToast(NewStockInActivity.this,"您还没有选中产品");
                } else {
                    bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                    // The selection travels as a JSON string under "data". Inventory code and type
                    // are also sent as separate extras next to stockInfo, and the screen is
                    // started for result with REQUEST_FINISH.
                    bundle.putString("data", JsonUtil.toJson(selectedProductSkus));
                    bundle.putInt("inOrOutType", inOrOutType);
                    bundle.putString("inventoryCode",stockInfo.getInventoryCode());
                    bundle.putString("InventoryType",stockInfo.getInventoryType());
                    GoPageUtil.goPage(NewStockInActivity.this,NewStockOutSureActivity.class,bundle, REQUEST_FINISH);
                }
            }
        });
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting click makes the property fetch below end in easyDialog.show() instead of
                // a product reload.
                click=true;
                productType = "PRODUCT_CUSTOM";
                stockQrFragment.setProductType(productType);
                productTypeString ="客装产品";
                if (!isQr){
                    // easyDialog must be assigned before the fetches below, because their
                    // callbacks call easyDialog.show() on this field. If a fresh brand fetch
                    // returns no brands, the callback stops at a toast and no dialog appears.
                    easyDialog = initEasyDialog(v);
                    if(brandCustomList.size() == 0){
                        doLoadBrandAction();
                    }else{
                        // contains relies on ResultListBean equality. A brand picked under another
                        // type falls back to the first cached brand of this one.
                        if(!(brandCustomList.contains(brand))) {
                            brand = brandCustomList.get(0);
                        }
                        doLoadProperties(brand.getBrandCode());
                    }
                }
            }
        });

        // 产品类型选择
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the hospital button, but for PRODUCT_COMPANY and its own cache.
                click=true;
                productType ="PRODUCT_COMPANY";
                productTypeString ="院装产品";
                stockQrFragment.setProductType(productType);
                if (!isQr){
                    easyDialog = initEasyDialog(v);
                    if(brandCompanyList.size() == 0){
                        doLoadBrandAction();
                    }else{
                        if(!(brandCompanyList.contains(brand))) {
                            brand = brandCompanyList.get(0);
                        }
                        doLoadProperties(brand.getBrandCode());
                    }
                }
            }
        });

        // 易耗品
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the other two buttons, for PRODUCT_YHP and brandYHPList.
                click=true;
                productType = "PRODUCT_YHP";
                productTypeString ="易耗品";
                stockQrFragment.setProductType(productType);
                if (!isQr){
                    easyDialog =initEasyDialog(v);
                    if(brandYHPList.size() == 0){
                        doLoadBrandAction();
                    }else{
                        if(!(brandYHPList.contains(brand))) {
                            brand = brandYHPList.get(0);
                        }
                        doLoadProperties(brand.getBrandCode());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the confirm screen returns RESULT_OK, a data intent and success set to
        // true. Cancelled or failed runs keep the selection as it was.
        if (data != null && requestCode == REQUEST_FINISH && resultCode == RESULT_OK){
            boolean success = data.getBooleanExtra("success", false);
            if (success){
                // After a completed operation the selection is emptied, the first page is reloaded
                // and the label drops back to "(0/30)".
                selectedProductSkus.clear();
                loadProductListByProperty();
                showSelectedCount();
            }
        }
    }

    private void handleData() {
        StockInSelectProductAdapter stockInSelectProductAdapter = new StockInSelectProductAdapter(this);
        stockInSelectProductAdapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(ProductSku item, boolean checked) {
                // Ticking appends the item. Unticking removes entries by product code rather than
                // by identity, so an equal SKU that arrived from another page or screen also
                // matches.
                if (checked){
                    selectedProductSkus.add(item);
                } else {
                    for (int i = 0; i < selectedProductSkus.size(); i++) {
                        if (item.getProductCode().equals(selectedProductSkus.get(i).getProductCode()))
                            selectedProductSkus.remove(selectedProductSkus.get(i));
                    }
                }
                showSelectedCount();
            }
        });
        pagedListListener = new PagedListListener<ProductSku>(aq,xList,stockInSelectProductAdapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {

                // Each page is requested with shop code, productType, brand code, protCode,
                // inventory code and the page number asked for, at 20 rows per page.
                ProductListEntity productListEntity = StockService.getInstance()
                        .getProductList(Local.getUser().getShopCode(),productType,brand.getBrandCode(),properties.getProtCode(),stockInfo.getInventoryCode(),curPage, 20, "");
                List<ProductSku> productSkus = productListEntity.getPageList().getContent();
                BaseListModel<ProductSku> productSkuBaseListModel = new BaseListModel<>();
                productSkuBaseListModel.setLists(productSkus);
                productSkuBaseListModel.setHead(productListEntity.getHead());
                return productSkuBaseListModel;
            }
        };
        // First fetch at start-up. Because click is still false, the chain goes brand → properties
        // → product page 1 without opening the dialog.
        doLoadBrandAction();
    }

    @Override
    public void onRightClick() {
        // Stock check (STOCK_CHECK) opens the check log, keyed by inventory code and type. All other modes
        // open NewStockListActivity with the mode under "type".
        if (inOrOutType == StockFinal.STOCK_CHECK) {
            Bundle bundle = new Bundle();
            Logger.e("code", stockInfo.getInventoryCode());
            bundle.putString("inventoryCode", stockInfo.getInventoryCode());
            bundle.putString("InventoryType",stockInfo.getInventoryType());
            GoPageUtil.goPage(this,StockCheckLogListActivity.class,bundle);
            UIUtils.anim2Left(this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type",inOrOutType);
            bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
            GoPageUtil.goPage(this,NewStockListActivity.class, bundle);
            UIUtils.anim2Left(this);
        }
    }

    private void doLoadBrandAction() {
        // productType is captured now, so a reply for a type the user has since left still lands
        // in that type's cache.
        final String loadType = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrandByInventoryCode(loadType,stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BrandListEntity object, AjaxStatus status) {
                // Only code 0 is handled; any other result leaves brands, lists and dialog as they
                // were.
                if (code == 0)
                {
                    List<BrandListEntity.ResultListBean> brandList;
                    // A null result list is treated as no brands.
                    if (object.getResultList() == null)
                        brandList = new ArrayList<>();
                    else
                        brandList = object.getResultList();
                    // Stores the brand list in the cache for the productType the fetch was made
                    // for.
                    if (loadType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList  = brandList;
                    }else if (loadType.equals("PRODUCT_COMPANY")) {
                        brandCompanyList = brandList;
                    }else if (loadType.equals("PRODUCT_YHP")) {
                        brandYHPList = brandList;
                    }
                    // A stale reply stops here after caching. E.g. the fetch started for
                    // PRODUCT_CUSTOM, the user then tapped the company button, and the reply only
                    // fills brandCustomList.
                    if (!loadType.equals(productType))
                        return;
                    mMenuNames = brandList;
                    if (!(brandList.size() == 0))
                    {
                        // The first brand becomes the current filter and enables pull-to-load.
                        // With no brands, brand becomes an empty placeholder, paging is turned off
                        // and a toast asks the user to add a brand.
                        brand = brandList.get(0);
                        xList.setPullLoadEnable(true);

                    }else{
                        brand=new BrandListEntity.ResultListBean();
                        xList.setPullLoadEnable(false);
                    }

                    // On every successful load the first brand replaces the previous choice, and
                    // the brand column is redrawn before properties are fetched.
                    brandAdapter.notifyDataSetChanged();
                    if (brandList.size() != 0)
                        doLoadProperties(brand.getBrandCode());
                    else
                        UIUtils.showToast(NewStockInActivity.this,"您还没有添加品牌！");
                }
            }
        });
    }

    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {
            @Override
            public BaseListModel<Properties> action() {
                // productType is read when the request runs, not when this method was called.
                return StockService.getInstance().getAllProperties(productType, productBrandCode, stockInfo.getInventoryCode());
            }
            @Override
            public void callback(int code, String url, BaseListModel<Properties> object, AjaxStatus status) {
                if (code == 0) {
                    // A null list becomes empty, so getCount and the index lookups below never see
                    // null.
                    itemMenuNames = object.getLists()==null? new ArrayList<Properties>():object.getLists();
                    if (propertiesAdapter != null) {
                        propertiesAdapter.notifyDataSetChanged();
                    }
                    // Only a null filter is replaced by the first property; otherwise the earlier
                    // property filter stays in force.
                    if (itemMenuNames.size() != 0 && properties == null){
                        properties = itemMenuNames.get(0);
                    }
                    // After any button tap the dialog opens for the user to choose. On the
                    // start-up path the header is written as type·brand·全部 and page 1 is loaded
                    // directly.
                    if (click)
                        easyDialog.show();
                    else {
                        productInfor.setText(productTypeString+"·"+brand.getBrandName()+"·"+"全部");
                        loadProductListByProperty();
                    }

                }
            }
        });
    }
    private void loadProductListByProperty() {
        // Resetting to page 1 before loading makes every filter change start from the first page.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }



    private EasyDialog initEasyDialog(View v) {
        // Points the brand column at the cached brands of the current type before the dialog is
        // built; an unknown type keeps the previous list.
        if(productType.equals("PRODUCT_CUSTOM")){
            mMenuNames = brandCustomList;
        }else if(productType.equals("PRODUCT_COMPANY")){
            mMenuNames = brandCompanyList;
        } else if(productType.equals("PRODUCT_YHP")){
            mMenuNames = brandYHPList;
        }
        brandAdapter.notifyDataSetChanged();
        propertiesAdapter.notifyDataSetChanged();


        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A brand tap sets the filter and fetches its properties. Since click is already
                // true, that fetch ends by showing this same dialog again with the new property
                // column.
                brandAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(i);
                doLoadProperties(brand.getBrandCode());
            }
        };

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A property tap sets the filter, writes type·brand·property into the header,
                // reloads page 1 and closes the dialog.
                properties= itemMenuNames.get(i);
                productInfor.setText(productTypeString+"·"+brand.getBrandName()+"·"+properties.getProtName());
                loadProductListByProperty();
                easyDialog.dismiss();
            }
        };


        // The dialog pairs propertiesAdapter with brandAdapter and their listeners, anchored at
        // the tapped button and closing on an outside touch.
        return new WithTwoListEasyDiaLog(this, listener, propertiesAdapter, mainListener, brandAdapter,"STOCK_PRODUCT")
                .setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v)
                .setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }

    /**
     * Row adapter for the product list. Each row shows one ProductSku and toggles it in
     * selectedProductSkus through the activity's listener.
     */
    class StockInSelectProductAdapter extends BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {
        private OnSelectProductListener onSelectProductListener;

        public StockInSelectProductAdapter(Context c) {
            super(c, R.layout.item_stock_in_select);
        }

        /**
         * handleData sets this before the adapter is given to pagedListListener; the row click
         * handler calls it without a null check.
         */
        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // Always builds a fresh holder from the row's views, ignoring the holder passed in.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.selectLinear = (LinearLayout) view.findViewById(R.id.select_linear_layout);
            viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
            viewHolder.productName = (TextView) view.findViewById(R.id.productName);
            viewHolder.productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            viewHolder.productUnit = (TextView) view.findViewById(R.id.productUnit);
            viewHolder.productStandard = (TextView) view.findViewById(R.id.productStandard);
            viewHolder.selectedStatus = (ImageView) view.findViewById(R.id.image_select_status);

            return viewHolder;
        }

        @Override
        protected View initView(int position, final ViewHolder holder, final ProductSku item, final View view, ViewGroup parent) {
            // With a cover, the small image is shown and a tap opens the middle-size one. Without
            // a cover, the default icon is shown and any earlier click handler on this image is
            // cleared.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()),NewStockInActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }

            holder.productName.setText(item.getProductName());
            holder.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
            holder.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            // Standard and its unit are joined with no separator, e.g. "规格：" + "50" + "ml".
            holder.productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));

            // Re-syncs the tick from the selection by product code, so items reloaded by paging or
            // returned from search show as ticked. This loop only ever sets the flag to true.
            for (int i = 0; i < selectedProductSkus.size(); i++) {
                if (selectedProductSkus.get(i).getProductCode().equals(item.getProductCode())) {
                    item.setChecked(true);
                    break;
                }
            }

            if (item.isChecked())
                holder.selectedStatus.setImageResource(R.drawable.stock_checked);
            else
                holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);

            holder.selectLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below 30 a tap toggles freely. At 30 only unticking works: a ticked item
                    // drops the count to 29, while an unticked one just shows a toast.
                    if (selectedProductSkus.size() < 30) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        onSelectProductListener.onSelected(item, item.isChecked());
                        // Redraws all rows so the tick images match the new flags.
                        notifyDataSetChanged();
                    } else {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            onSelectProductListener.onSelected(item, item.isChecked());
                            notifyDataSetChanged();
                        } else {
                            UIUtils.showToast(NewStockInActivity.this, "选择数量不能大于30");
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Holds the views of one row layout, found once in initViewHolder.
         */
        public class ViewHolder {
            public ImageView productImage;
            public TextView productName;
            public TextView productSellCode;
            public TextView productUnit;
            public TextView productStandard;
            public ImageView selectedStatus;
            public LinearLayout selectLinear;
        }
    }

    /**
     * Callback from the row adapter to the activity, giving the item and its new ticked state.
     */
    interface OnSelectProductListener{
        void onSelected(ProductSku item, boolean checked);
    }



}
