/*
 * Shows the products chosen for a stock movement, sorted by brand and then name, and submits them
 * as one of three requests. The request is chosen by direction and user type. The intent supplies
 * the direction, shop, stock info, employee, product type and a JSON list of ProductSku that
 * becomes the adapter's data. On submit, each row is checked in order, and the first bad row stops
 * the submit with a toast. An async action then calls StockService.stockOut, addApply for user
 * type 1 stock-in, or stockIn for user type 4 stock-in. On success, each path opens a result
 * screen with pageType INANDOUTSTOCK_SUC and finishes.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.adapter.StockSuresAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: StockInSureActivity
 * @Description: 入库确认
 */
@NBSInstrumented
public class StockInSureActivity extends BaseAc implements OnClickListener, TraceFieldInterface  {
    /**
     * 提交入库
     */
    private TextView stockSubmit;

    /**
     * 入库列表
     */
    private ListView stockSureListView;

    /**
     * 入库列表适配器
     */
    private StockSuresAdapter mStockSureAdapter;

    /**
     * 商品列表
     */
    private List<ProductSku> submitList;

    /**
     * Hidden together with mEditText when a user of type 1 makes a stock-in.
     */
    private TextView stockOrderHint;

    /**
     * Holds the document number, which is sent as originalDocument on stock-out and passed to
     * stockIn; customerInstock sends an empty string instead.
     */
    private EditText mEditText;

    /**
     * STOCK_IN：入库   STOCK_OUT：出库
     */
    private int type;

    /**
     * 待提交列表
     */
    private List<ApplyItem> list;

    /**
     * Built in customerInstock and read later by the background action, along with list.
     */
    private ApplyRequestEntity applyRequest;

    /**
     * Taken from the extras. It picks the shop-name suffix in the header and is sent with every
     * request.
     */
    private String productType;

    /**
     * Read only in the header, for user type 4, to name the receiving store.
     */
    private Shop mShop;

    /**
     * Destination inventory for stock-out by user type 4.
     */
    private StockInfo mStockInfo;

    /**
     * Whether this is null decides the stock-out pattern and receiver for user type 1.
     */
    private User employee;

    InputMethodManager imm;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_in_sure);

        // Must come before initView, which checks type to decide whether to add the header.
        getIntentValue();
        initView();

        imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

        // User type 1 on stock-in submits an application rather than a stock-in, so the document
        // field and its hint are hidden.
        if (type == StockFinal.STOCK_IN) {
            if (Local.getUser().getUserType() == 1) {
                setTitle("申请提交");
                stockSubmit.setText("提交申请");
                mEditText.setVisibility(View.GONE);
                stockOrderHint.setVisibility(View.GONE);
            } else {
                setTitle("确认入库");
                stockSubmit.setText("提交入库");
            }
        } else {
            setTitle("确认出库");
            stockSubmit.setText("提交出库");
        }
        // submitList is already sorted here, so rows show in brand-then-name order.
        mStockSureAdapter = new StockSuresAdapter(this, type);
        stockSureListView.setAdapter(mStockSureAdapter);
        mStockSureAdapter.setData(submitList);
        stockSubmit.setOnClickListener(this);
    }

    private void getIntentValue() {
        // getInt yields 0 when "inOrOutType" is missing. That value gets the stock-out title, and
        // Submit then matches neither STOCK_IN nor STOCK_OUT.
        type = getIntent().getExtras().getInt("inOrOutType");
        mShop = (Shop) getIntent().getSerializableExtra("shop");
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("stockInfo");
        employee = (User) getIntent().getSerializableExtra("employee");
        productType = getIntent().getExtras().getString("productType");

        Gson gson = JsonUtil.gson;
        // The "data" extra carries the product list as JSON text.
        String json = (String) getIntent().getExtras().get("data");
        Type types = new TypeToken<List<ProductSku>>() {
        }.getType();
        // gson is declared as Gson, so the instanceof test passes for any non-null instance and
        // parsing goes through the instrumented fromJson.
        submitList = (List<ProductSku>) (!(gson instanceof Gson) ? gson.fromJson(json, types)
                : NBSGsonInstrumentation.fromJson(gson, json, types));

        // Sorting happens before initViews hands submitList to the adapter, and the adapter then
        // holds the same list object.
        sortSubmitList();
    }

    private void initView() {
        stockSubmit = aq.id(R.id.stock_submit_text_view).getTextView();
        stockSureListView = aq.id(R.id.stock_sure_list_view).getListView();
        stockOrderHint = aq.id(R.id.stock_order_hint).getTextView();
        mEditText = aq.id(R.id.stock_no).getEditText();

        // Only stock-out gets the summary header.
        if (type == StockFinal.STOCK_OUT) {
            View headView = LayoutInflater.from(this).inflate(
                    R.layout.head_detail_layout, null);
            initHeadView(headView);
            stockSureListView.addHeaderView(headView);
        }
    }

    private void initHeadView(View headView) {
        headView.findViewById(R.id.head_line_1).setVisibility(View.GONE);
        headView.findViewById(R.id.head_line_2).setVisibility(View.GONE);
        headView.findViewById(R.id.head_line_3).setVisibility(View.GONE);
        headView.findViewById(R.id.head_line_4).setVisibility(View.GONE);

        TextView line52 = (TextView) headView.findViewById(R.id.line_5_hint);
        line52.setText("出库类型");
        TextView line6 = (TextView) headView.findViewById(R.id.line_6_hint);
        line6.setText("领取店");

        if (Local.getUser().getUserType() == 4) {
            TextView line52Data = (TextView) headView
                    .findViewById(R.id.line_5_data);
            line52Data.setText("下发到店");

            if ("PRODUCT_COMPANY".equals(productType)) {
                TextView line6Data = (TextView) headView
                        .findViewById(R.id.line_6_data);
                line6Data.setText(mShop.getName() + "-院装仓");
            } else if ("PRODUCT_CUSTOM".equals(productType)) {
                TextView line6Data = (TextView) headView
                        .findViewById(R.id.line_6_data);
                line6Data.setText(mShop.getName() + "-客装仓");
            }
        } else if (Local.getUser().getUserType() == 1 && type == StockFinal.STOCK_OUT) {
            line6.setText("领取人");

            TextView line41 = (TextView) headView.findViewById(R.id.line_4_hint);
            line41.setText("出库方式");

            if (employee != null) {
                headView.findViewById(R.id.head_line_4).setVisibility(
                        View.VISIBLE);

                TextView line42Data = (TextView) headView
                        .findViewById(R.id.line_4_data);
                line42Data.setText("美容师领取");

                TextView line52Data = (TextView) headView
                        .findViewById(R.id.line_5_data);
                line52Data.setText("消耗出库");


                TextView line6Data = (TextView) headView
                        .findViewById(R.id.line_6_data);
                line6Data.setText(employee.getName());
            } else {
                headView.findViewById(R.id.head_line_4).setVisibility(
                        View.VISIBLE);
                headView.findViewById(R.id.head_line_6).setVisibility(
                        View.GONE);
                TextView line42Data = (TextView) headView
                        .findViewById(R.id.line_4_data);
                line42Data.setText("调配仓");

                TextView line52Data = (TextView) headView
                        .findViewById(R.id.line_5_data);
                line52Data.setText("消耗出库");
            }
        }
    }

    private void sortSubmitList(){
        // Orders by brand name and then product name, using String.compareTo. For example, brand
        // "A" comes before "B", and within brand "A", product "X" comes before "Y".
        Collections.sort(submitList, new Comparator<ProductSku>() {
            @Override
            public int compare(ProductSku lhs, ProductSku rhs) {

                int result = lhs.getProductBrandName().compareTo(rhs.getProductBrandName());
                if(result == 0){
                    return lhs.getProductName().compareTo(rhs.getProductName());
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Submit();
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * An empty or missing adapter list gives a toast. Stock-in by a user whose type is neither 4
     * nor 1 does nothing.
     */
    private void Submit() {
        if (mStockSureAdapter.getData() != null
                && !mStockSureAdapter.getData().isEmpty()) {
            if (type == StockFinal.STOCK_IN) {
                if (Local.getUser().getUserType() == 4) {
                    companyInStock();
                } else if (Local.getUser().getUserType() == 1) {
                    customerInstock();
                }
            } else if (type == StockFinal.STOCK_OUT) {
                outStock(type);
            }
        }else{
            UIUtils.showToast(this, "请选择商品");
        }
    }

    private void outStock(final int type){
        // A row is rejected if its quantity is empty, parses below 1, or exceeds its stockNumber.
        // For example, quantity "5" against stockNumber 3 is rejected, while "3" passes.
        for(ProductSku productSku : mStockSureAdapter.getData()){
            Logger.e("ttttttttt",productSku.getQuantity()+"====");
            if(TextUtils.isEmpty(productSku.getQuantity())){
                UIUtils.showToast(this, "请填写" + productSku.getProductBrandName()
                        + productSku.getProductName() + "的入库数量");
                return;
            }else if(Strings.parseInt(productSku.getQuantity()) < 1){
                UIUtils.showToast(this, productSku.getProductBrandName()
                        + productSku.getProductName() + "出库数量为0不能出库");
                return;
            }else if(Strings.parseInt(productSku.getQuantity()) > productSku.getStockNumber()){
                UIUtils.showToast(this, productSku.getProductBrandName()
                        + productSku.getProductName() + "出库数量不能超出库存量");
                return;
            }
        }

        final StockOutRequest request = new  StockOutRequest();
        List<StockOutRequest.InventoryOutItemsBean> requestList = new ArrayList<>();
        for(ProductSku sku : mStockSureAdapter.getData()){
            // Each item carries the typed quantity, the inventory SKU code and the version as
            // text.
            requestList.add(new StockOutRequest.InventoryOutItemsBean(sku.getQuantity(), sku.getInventorySkuCode(), sku.getVersion() + ""));
        }
        request.setInventoryOutItems(requestList);
        // Handler and apply fields default to empty strings, and the branches below override them
        // per user type.
        request.setJingshourenCode("");
        request.setJingshourenName("");
        request.setApplyType("");
        request.setApplyCode("");
        request.setOriginalDocument(mEditText.getText().toString());
        // User type 4 sends to the store inventory from the intent. User type 1 sends to the
        // chosen employee or to the allocation warehouse, with an empty code.
        if (Local.getUser().getUserType() == 4) {
            request.setOutType("OUT_TYPE_XIAFADAODIAN");
            request.setOutPattern("");
            request.setApplyType("APPLY_XIAFADAODIAN");
            request.setToCode(mStockInfo.getInventoryCode());
            request.setToName(mStockInfo.getInventoryName());
        }else if (Local.getUser().getUserType() == 1) {
            if(employee != null){
                //消耗出库时 领取人信息赋值
                request.setToCode(employee.getCode());
                request.setToName(employee.getName());
                request.setOutPattern("OUT_PATTERN_MEIRONGSHILINGQU");
            }else{
                request.setToCode("");
                request.setToName("调配仓");
                request.setOutPattern("OUT_PATTERN_TIAOHUOCANG");
            }
            request.setOutType("OUT_TYPE_XIAOHAOCHUKU");
        }
        request.setProductType(productType);

        // The result of action() is handed to callback. Only what == 0 is handled here, so any
        // other value leaves this screen open with the rows unchanged.
        aq.action(new Action<InAndOutResultEntity>() {

            @Override
            public InAndOutResultEntity action() {
                return StockService.getInstance().stockOut(request);
            }

            @Override
            public void callback(int what, String url,
                                 InAndOutResultEntity json, AjaxStatus status) {

                if (what == 0) {
                    Bundle bundle = new Bundle();
                    // Passes the direction on, together with the returned out code, so the detail
                    // screen shows this stock-out.
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("orderNo", json.getOutCode());
                    bundle.putString("pageType", "INANDOUTSTOCK_SUC");
                    GoPageUtil.goPage(StockInSureActivity.this, StockListDetailActivity.class, bundle);
                    // Posted after the detail screen is started and before this one finishes.
                    EventBus.getDefault().post(
                            new StockRefreshEvent("XUANZEJUESE_FINISH"));
                    finish();
                }
            }
        });
    }

    private void customerInstock() {
        // Only quantities are checked here: each must be non-empty and parse to at least 1.
        for(ProductSku productSku : mStockSureAdapter.getData()){
            if(TextUtils.isEmpty(productSku.getQuantity())){
                UIUtils.showToast(this, "请填写" + productSku.getProductBrandName()
                        + productSku.getProductName() + "的入库数量");
                return;
            }else if(Strings.parseInt(productSku.getQuantity()) < 1){
                UIUtils.showToast(this, productSku.getProductBrandName()
                        + productSku.getProductName() + "入库数量有误");
                return;
            }
        }

        list = new ArrayList<ApplyItem>();
        applyRequest = new ApplyRequestEntity();
        for(ProductSku entity : mStockSureAdapter.getData()){
            // The quantity is parsed again with Integer.parseInt to build each ApplyItem.
            list.add(new ApplyItem(entity.getInventorySkuCode(), Integer.parseInt(entity.getQuantity())));
        }
        applyRequest.setApplyProductType(productType);
        // The application goes to the local stock's parent inventory, with the local stock named
        // as the applicant inventory.
        applyRequest.setToName(Local.getStockInfo().getParentInventory().getInventoryName());
        applyRequest.setToCode(Local.getStockInfo().getParentInventory().getInventoryCode());
        applyRequest.setComments("");
        applyRequest.setOriginalDocument("");
        applyRequest.setInventoryCode(Local.getStockInfo().getInventoryCode());
        applyRequest.setInventoryName(Local.getStockInfo().getInventoryName());
        applyRequest.setCreateUserCode(Local.getUser().getClerkCode());
        applyRequest.setCreateUserName(Local.getUser().getName());
        // Creates the application with type APPLY_SHENQINGRUKU and status DENGDAISHENPI.
        applyRequest.setType("APPLY_SHENQINGRUKU");
        applyRequest.setStatus("DENGDAISHENPI");
        aq.action(new Action<ApplyItem>() {

            @Override
            public ApplyItem action() {
                return StockService.getInstance().addApply(applyRequest, list);
            }

            @Override
            public void callback(int what, String url, ApplyItem json,
                                 AjaxStatus status) {

                if (what == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("applyCode",json.getApplyCode());
                    bundle.putString("titleType", "申请提交");
                    bundle.putString("pageType", "INANDOUTSTOCK_SUC");
                    // Passes the direction and the new apply code to StockAskActivity.
                    bundle.putInt("type",type);
                    GoPageUtil.goPage(StockInSureActivity.this, StockAskActivity.class, bundle);
                    finish();
                }
            }
        });
    }

    private void companyInStock() {
        // Checks each row in this order: quantity present, quantity at least 1, production date
        // present, purchase price present, and price above 0. A price of "0" fails the last check.
        for(ProductSku productSku : mStockSureAdapter.getData()){
            if(TextUtils.isEmpty(productSku.getQuantity())){
                UIUtils.showToast(this, "请填写" + productSku.getProductBrandName()
                        + productSku.getProductName() + "的入库数量");
                return;
            }else if(Strings.parseInt(productSku.getQuantity()) < 1){
                UIUtils.showToast(this, productSku.getProductBrandName()
                        + productSku.getProductName() + "的入库数量有误");
                return;
            }else if(TextUtils.isEmpty(productSku.getProductionTime())){
                UIUtils.showToast(this, "请填写" + productSku.getProductBrandName()
                        + productSku.getProductName() + "的生产日期");
                return;
            }else if(TextUtils.isEmpty(productSku.getSinglePrice())){
                UIUtils.showToast(this, "请填写" + productSku.getProductBrandName()
                        + productSku.getProductName() + "的进货价");
                return;
            }else if(Strings.parseDouble(productSku.getSinglePrice()) <= 0){
                UIUtils.showToast(this, productSku.getProductBrandName()
                        + productSku.getProductName() + "进货价有误");
                return;
            }
        }

        // Rewrites singlePrice in place on the adapter's own items. Those items hold the converted
        // value rather than the typed one until a failed request puts the typed values back.
        final List<String> typedPrices = new ArrayList<String>();
        // typedPrices keeps the original text in adapter order, so index i restores row i.
        for(ProductSku productSku : mStockSureAdapter.getData()){
            typedPrices.add(productSku.getSinglePrice());
            productSku.setSinglePrice(Strings.parseStockMoneyByFen(
                    productSku.getSinglePrice(), new BigDecimal(0)).toString());
        }

        aq.action(new Action<InAndOutResultEntity>() {

            @Override
            public InAndOutResultEntity action() {

                // Sends the adapter items with their converted prices, the document number,
                // productType and IN_TYPE_CAIGOURUKU, with the local stock as the target
                // inventory.
                return StockService.getInstance().stockIn(
                        mStockSureAdapter.getData(), mEditText.getText().toString(),
                        productType, "IN_TYPE_CAIGOURUKU", "", "", Local.getStockInfo().getInventoryCode(), Local.getStockInfo().getInventoryName(), "", "");
            }

            @Override
            public void callback(int what, String url,
                                 InAndOutResultEntity json, AjaxStatus status) {

                if (what == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("orderNo", json.getInCode());
                    bundle.putString("pageType", "INANDOUTSTOCK_SUC");
                    GoPageUtil.goPage(StockInSureActivity.this, StockListDetailActivity.class, bundle);
                    finish();
                } else {
                    List<ProductSku> skus = mStockSureAdapter.getData();
                    // The loop is bounded by both sizes, so a list that changed length is restored
                    // only as far as both lists reach.
                    for (int i = 0; i < skus.size() && i < typedPrices.size(); i++) {
                        skus.get(i).setSinglePrice(typedPrices.get(i));
                    }
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Tracing hook runs before the superclass, as in the other lifecycle overrides below.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart(); 
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop(); 
    }
}
