/*
 * Collects a target store and a set of product SKUs, then submits them as one apply request
 * through StockService.addApply. The target comes either from an ApplyDetailEntity passed in the
 * launch extras or from a shop picked in ListChooseDialog, after which getStockInfo fetches that
 * shop's inventory asynchronously into stockInfo. Row 1 of the form opens
 * StockSelectProductActivity only once stockInfo has an inventory code, and onActivityResult
 * stores the returned SKU list sorted by brand and product name. The right-hand button runs
 * doCheckParams and then builds the request from stockInfo, productSkuListSelect and the locally
 * stored user and stock info.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.TransferStoreAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockMessageDetail;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.dialog.ListChooseDialog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class StockAdjustFromActivity extends BaseAc implements ListChooseDialog.OnItemClick, TraceFieldInterface {

    /**
     * Renders the two-row form. notifyDataSetChanged is called after a shop choice or a product
     * result so row 0 shows the current shop name.
     */
    private MyAdapter adapter;
    /**
     * Decides the request type in onRightClick: true sends "APPLY_DIAOKU", false sends
     * "APPLY_PINGDIAO". It is assigned by checkIsBoss at the end of initViews.
     */
    private boolean isBoss;
    /**
     * Replaced as a whole by each product-selection result, not merged. While it is empty,
     * doCheckParams blocks submission.
     */
    private List<ProductSku> productSkuListSelect = new ArrayList<>();

    private ListChooseDialog chooseDialog;
    /**
     * Request code for the product picker. onActivityResult acts only on results carrying this
     * code.
     */
    private static final int   PRODUCT_FORM = 101;
    /**
     * An empty list means the shops have not been loaded yet, so tapping row 0 triggers
     * doLoadShopListAction. Later taps reuse the cached list.
     */
    private List<Shop> shopList = new ArrayList<>();
    /**
     * Starts non-null, so row 0 can always read a name. initData sets only its name from the
     * extras, not its code.
     */
    private Shop shop = new Shop();
    /**
     * Target inventory. While it is null or has an empty code, both product selection and
     * submission are refused with the same toast.
     */
    private StockInfo stockInfo;
    /**
     * Overwritten with a new instance for every SKU while the request is built.
     */
    private ApplyItem applyItem = new ApplyItem();
    /**
     * Reused across submissions. Every field the request needs is set again on each submit.
     */
    private ApplyRequestEntity applyRequest = new ApplyRequestEntity();
    private ApplyDetailEntity applyDetailEntity;

    /**
     * Passed to the product picker so it can list that shop's products.
     */
    private String shopCode;
    private ListView mDetailListView;
    private TransferStoreAdapter transferStoreAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("调库-添加");
        setRightText("确认");

        // When extras are present, the target is prefilled from the passed entity. stockInfo then
        // already has an inventory code, so products can be chosen without picking a shop.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyDetailEntity = (ApplyDetailEntity)bundle.getSerializable("data");
            shopCode = applyDetailEntity.getToShopCode();
            initData();
        }
        // Created after initData so the first render already shows the prefilled shop name.
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);

        // Shows the selected SKUs. Its rows are cleared whenever a different shop is chosen.
        mDetailListView = aq.id(R.id.show_detail_listView).getListView();
        transferStoreAdapter = new TransferStoreAdapter(this);
        mDetailListView.setAdapter(transferStoreAdapter);

        chooseDialog = new ListChooseDialog(this, R.style.ListDialog);
        chooseDialog.setOnItemClick(this);
        checkIsBoss();
    }

    /**
     * 角色不为1时视为老板
     */
    private void checkIsBoss() {
        // Example: a role of 1 gives isBoss false and type "APPLY_PINGDIAO". Any other role value
        // gives true and "APPLY_DIAOKU".
        isBoss = !(1 == Local.getChageRole());
    }

    private void initData() {
        shop.setName(applyDetailEntity.getToName());

        // Built locally from the extras instead of fetched, so it holds only the name and code. No
        // network call is made for a prefilled target.
        stockInfo = new StockInfo();
        stockInfo.setInventoryName(applyDetailEntity.getToName());
        stockInfo.setInventoryCode(applyDetailEntity.getToCode());
    }

    @Override
    public void onItemChoose(StockInfo row) {
        // This local shadows the field. The same object is passed to getStockInfo, whose callback
        // compares it by identity with the field.
        final Shop shop = row.getShop();
        // Choosing a shop replaces shop and shopCode at once. stockInfo is refreshed
        // asynchronously, so it is cleared until the callback succeeds.
        this.shop = shop;
        shopCode = shop.getCode();
        stockInfo = null;
        // Example: choose shop A, then shop B before A's fetch returns. A's callback sees A !=
        // this.shop and discards the result, leaving stockInfo for B.
        getStockInfo(shop);
        chooseDialog.dismiss();
        adapter.notifyDataSetChanged();
        // The product rows shown so far came from the previous store's stock, so they are emptied.
        if (transferStoreAdapter.getData() != null) {

                transferStoreAdapter.getData().clear();
                transferStoreAdapter.notifyDataSetChanged();

        }
    }
    private boolean doCheckParams() {
        // Checks run in order, products first and then the store, so exactly one toast is shown
        // per failed attempt. The method returns true only when both checks pass.
        if (productSkuListSelect.size() == 0) {
            UIUtils.showToast(this, "请选择产品");
        }else if(stockInfo == null || Strings.isNull(stockInfo.getInventoryCode())){
            UIUtils.showToast(this, "请选择调库店");
        }
        else {
            return true;
        }
        return false;
    }
    
    /**
     * 得到调库仓库的信息
     */
    private void getStockInfo(final Shop shop){
        aq.action(new Action<StockInfo>() {

            @Override
            public StockInfo action() {
                // Runs inside the Action, and its result reaches callback together with a status
                // code.
                return StockService.getInstance().getChildStockInfo(shop.getCode());
            }

            @Override
            public void callback(int statusCode, String url, StockInfo object, AjaxStatus status) {
                // Only status 0 for the currently chosen shop replaces stockInfo. On failure no
                // target store is set.
                if (statusCode == 0 && shop == StockAdjustFromActivity.this.shop) {
                    stockInfo = object;
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        if (doCheckParams()) {
            aq.action(new Action<ApplyItem>() {
                @Override
                public ApplyItem action() {
                    // Builds one ApplyItem per selected SKU. Example: quantities "3" and "5" yield
                    // two items with 3 and 5. A non-numeric quantity makes Integer.parseInt throw
                    // a NumberFormatException.
                    List<ApplyItem> productSkus = new ArrayList<ApplyItem>();
                    for (int i = 0; i < productSkuListSelect.size(); i++) {
                        String inventorySkuCode = productSkuListSelect.get(i).getInventorySkuCode();
                        String quantity = productSkuListSelect.get(i).getQuantity();

                        applyItem = new ApplyItem(inventorySkuCode, Integer.parseInt(quantity));
                        applyItem.setInventorySkuCode(inventorySkuCode);
                        productSkus.add(applyItem);
                    }

                    applyRequest.setApplyProductType("PRODUCT_CUSTOM");
                    // The "to" fields come from the chosen target inventory, while the inventory
                    // fields below come from Local.getStockInfo().
                    applyRequest.setToName(stockInfo.getInventoryName());
                    applyRequest.setToCode(stockInfo.getInventoryCode());
                    applyRequest.setComments("");
                    applyRequest.setOriginalDocument("");
                    applyRequest.setInventoryCode(Local.getStockInfo().getInventoryCode());
                    applyRequest.setInventoryName(Local.getStockInfo().getInventoryName());
                    applyRequest.setCreateUserCode(Local.getUser().getClerkCode());
                    applyRequest.setCreateUserName(Local.getUser().getName());
                    if (isBoss) {
                        applyRequest.setType("APPLY_DIAOKU");
                    } else {
                        applyRequest.setType("APPLY_PINGDIAO");

                    }
                    applyRequest.setStatus("STATUS_DIAOKU_WAIT_PROCESS");
                    // The request and the item list are sent together, and the returned ApplyItem
                    // reaches callback.
                    return StockService.getInstance().addApply(applyRequest, productSkus);
                }

                @Override
                public void callback(int statusCode, String url, ApplyItem object, AjaxStatus status) {
                    // Any non-zero status leaves the screen open with the user's selections
                    // intact.
                    if (statusCode == 0) {
                        UIUtils.showToast(StockAdjustFromActivity.this, "添加成功");
                        StockAdjustFromActivity.this.finish();
                        StockAdjustFromActivity.this.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * 单元格的内容和响应事件
     */
    private class MyAdapter extends BaseGroupListAdapter<StockMessageDetail> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // A single group with two rows: row 0 picks the store and row 1 picks the products.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 2;
        }

        @Override
        protected View initChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call instead of reusing convertView.
            View view = getView(R.layout.n_item_customer_form_cell, null);
            if (row == 1) {
                aq.id(R.id.left_form_cell_text).text("选择产品");
                aq.id(R.id.relCommen).clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // NBSEventTraceEngine enter and exit calls wrap every click handler body.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Same store condition as doCheckParams, so products can only be chosen
                        // from a known inventory.
                        if (stockInfo != null && !Strings.isNull(stockInfo.getInventoryCode())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("shopCode", shopCode);
                            // This selectType value is passed to the picker unchanged.
                            bundle.putInt("selectType", 102);
                            GoPageUtil.goPage(StockAdjustFromActivity.this, StockSelectProductActivity.class, bundle,
                                    PRODUCT_FORM);
                            UIUtils.anim2Left(StockAdjustFromActivity.this);
                        }else{
                            UIUtils.showToast(context, "请选择调库店");
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else if (row == 0) {
                aq.id(R.id.left_form_cell_text).text("调库店");
                if(shop != null){
                    aq.id(R.id.middle_form_cell_text).text(shop.getName());
                }
                aq.id(R.id.relCommen).clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Loads the shops lazily on the first tap. If a load returns an empty
                        // list, each tap loads again.
                        if (shopList.size() == 0) {
                            doLoadShopListAction();
                        } else{
                            chooseDialog.show();
                            // The dialog is shown first and then given its rows. Each Shop is
                            // converted to a StockInfo row, and onItemChoose reads the shop back
                            // from that row.
                            chooseDialog.setShops(StockInfo.fromShops(shopList));
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            return view;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 产品表单
         */
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
             if (requestCode == PRODUCT_FORM){
                 if(bundle.getSerializable("productSkuList") != null){
                     List<ProductSku> productSkuList =  (List<ProductSku>) bundle.getSerializable("productSkuList");
                     // Replaces the selection instead of appending to it, so the picker's result
                     // is the full set.
                     productSkuListSelect = productSkuList;
                     // Sorted before being handed to the adapter, so the list is displayed in
                     // brand and then product-name order.
                     sortSubmitList();
                     transferStoreAdapter.setData(productSkuListSelect);
                     transferStoreAdapter.notifyDataSetChanged();
                     adapter.notifyDataSetChanged();
                 }
             }

        }
    }

    private void doLoadShopListAction() {
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int statusCode, String url, BaseListModel<Shop> object, AjaxStatus status) {
                if (statusCode == 0 && object != null) {
                    shopList = object.getLists();
                    Shop chooseShop = null;
                    for (int i = 0; i < shopList.size(); i++) {
                        Shop shop = shopList.get(i);
                        // Matches each shop against the logged-in user's shop code. If that code
                        // is null, no shop is removed.
                        final String shopCode = Local.getUser().getShopCode();
                        if (shopCode != null) {
                            if (shop.getCode().equals(shopCode)) {
                                // If several shops share the user's code, only the last match is
                                // removed.
                                chooseShop = shop;
                            }
                        }
                    }
                    if (null != chooseShop) {
                        // The user's own shop is dropped from the list, so it never appears as a
                        // target in the dialog.
                        shopList.remove(chooseShop);
                    }
                    chooseDialog.show();
                    chooseDialog.setShops(StockInfo.fromShops(shopList));
                }
            }
        });
    }
    private void sortSubmitList(){
        Collections.sort(productSkuListSelect, new Comparator<ProductSku>() {
            @Override
            public int compare(ProductSku lhs, ProductSku rhs) {
                // Orders by brand name first, then by product name. Example: brand "A" with
                // product "Z" sorts before brand "B" with product "A".
                int compare = lhs.getProductBrandName().compareTo(rhs.getProductBrandName());
                if(compare == 0){
                    compare = lhs.getProductName().compareTo(rhs.getProductName());
                }
                return compare;
            }
        });
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The tracing hook is recorded before the superclass handles the lifecycle event. The same
        // pattern is used in onPostResume.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to NBSApplicationStateMonitor before the superclass runs,
        // using the class name as the key.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
