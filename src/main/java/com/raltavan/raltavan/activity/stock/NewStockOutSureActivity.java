/*
 * Builds and submits one of four stock documents (stock-in, stock-out, transfer request or stock
 * count) for a list of product SKUs passed in as JSON. The mode is read once from the intent and
 * stays fixed for the life of the activity. initViews reads the intent, sorts the products and
 * hands the shared dataList to the inner adapter, whose rows write edited quantities, prices and
 * dates straight back into the ProductSku objects. Pickers started from onClick report back
 * through onActivityResult and fill the header fields and selections. The confirm button validates
 * those objects and header fields, then sends one StockService call through aq.action; on code 0
 * it returns RESULT_OK with "success" and finishes.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.activity.common.AcCommonChooseItemText;
import com.raltavan.raltavan.activity.user.EmployeeListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.LListView;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.model.ItemModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.stock.InventoryKeeps;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.CashierInputFilter;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.ParamProductType;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 新版入库/出库/调库/盘点
 */
public class NewStockOutSureActivity extends BaseAc implements View.OnClickListener {

    /**
     * Result code, not a request code: the employee list reports its selection with this value, so
     * onActivityResult handles it in a separate branch from RESULT_OK.
     */
    private static final int SELECTED_FINISH = 10001;
    /**
     * Request code shared by every product picker (select-more and scan); its result replaces the
     * contents of dataList.
     */
    private static final int MORE = 111;
    /**
     * Request code for choosing the receiving warehouse of a "下发到店" stock-out; the result fills
     * stockInfo.
     */
    private static final int WAREHOUSE = 113;
    /**
     * Shared request code. In stock-out mode the result is the chosen out type; in transfer mode
     * it is the chosen warehouse name and code.
     */
    private static final int RESULT_PRODUCT_UNIT = 112;
    /**
     * Request code for the employee list that picks the receiver; its answer comes back with
     * SELECTED_FINISH.
     */
    private static final int REQUEST_AT_CODE = 11;

    private LListView stockSureListView;
    private StockInSuresAdapter mStockSureAdapter;
    /**
     * Warehouse this document belongs to, taken from the intent; each submit method sends its code
     * and name as the source inventory, so it must be present in every mode.
     */
    private StockInfo mStockInfo;
    /**
     * Created once in the constructor and refilled by stockDispatch on every submit, so values
     * from an earlier attempt are overwritten rather than cleared.
     */
    private ApplyRequestEntity applyRequest;
    private int type;
    /**
     * The product rows. The adapter reads and mutates this same list, and onActivityResult refills
     * it in place so the adapter keeps seeing it.
     */
    private List<ProductSku> dataList;
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    private TextView stockName;//领取仓库
    private TextView orderNo;//单号
    /**
     * Free-text original document number, sent by stock-in and stock-out.
     */
    private EditText originalNum;
    private TextView stockOut;//出库OR入库仓库
    private TextView stockType;//出库类型
    private TextView stockReceiptor;//领取人
    private TextView comments;//备注
    public static final String SELECTED_RESULT = "SELECTED_RESULT";
    /**
     * Forwarded unchanged to the count-result and stock-in success screens; the submissions
     * themselves take the warehouse code from mStockInfo.
     */
    private String inventoryCode;
    private String InventoryType;
    /**
     * Keeper names returned for the transfer warehouse, shown in the row relabelled as approver.
     */
    private String clerkNames;
    /**
     * Name and code of the warehouse chosen in transfer mode. stockDispatch refuses to submit
     * while the name is empty, and sends both values as toName and toCode.
     */
    private String storeHouseName;
    private String storeHouseCode;
    /**
     * Also serves as the stock-in type; 103 is written as a literal.
     */
    public static final int BACK_TYPE = 101;//盘点返回类型码
    /**
     * Receiving warehouse picked for a "下发到店" stock-out, separate from mStockInfo. Its child code
     * filters the receiver list, and its inventory code and name become the target of the
     * stock-out.
     */
    private StockInfo stockInfo;
    InputMethodManager imm;
    /**
     * Out type chosen in stock-out mode. Its code is sent, and its name, compared with "下发到店",
     * decides whether a receiving warehouse is required. It stays null until a type is picked;
     * stockOut guards against that by checking the displayed type text first.
     */
    private ItemModel outType;

    /**
     * Both objects must exist before any click or submission runs: stockOut reads selectedUsers
     * and stockDispatch refills applyRequest.
     */
    public NewStockOutSureActivity() {
        selectedUsers = new ArrayList<User>();
        applyRequest = new ApplyRequestEntity();
    }

    /**
     * Receivers from the employee list. stockOut sends only the first one as toCode and toName,
     * even when several names are shown.
     */
    private ArrayList<User> selectedUsers;

    /**
     * Finds the header views and wires their clicks before reading the intent, because initData
     * hides and relabels some of these views per mode. The adapter is created after
     * getIntentValue, so dataList is already parsed and sorted when setDataList marks the group
     * heads.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_out_sure);
        stockSureListView = (LListView) aq.id(R.id.stock_sure_list_view).getListView();
        orderNo = aq.id(R.id.et_orderNo).getTextView();
        originalNum = aq.id(R.id.et_orderNum).getEditText();
        stockType = aq.id(R.id.tv_stock_out_type).getTextView();
        stockOut = aq.id(R.id.tv_stock_out).getTextView();
        stockReceiptor = aq.id(R.id.tv_stock_receiptor).getTextView();
        stockName = aq.id(R.id.tv_stock_stock).getTextView();
        comments = aq.id(R.id.edit_remark_cell_text).getTextView();

        aq.id(stockType).clicked(this);
        aq.id(stockReceiptor).clicked(this);
        aq.id(R.id.btn_stock_more).clicked(this);
        aq.id(R.id.btn_stock_scan).clicked(this);
        aq.id(stockName).clicked(this);
        aq.id(R.id.btn_bulid_stock_warehouse).clicked(this);

        // The "more products" row used in transfer and count mode; initData makes it visible only
        // in those modes.
        aq.id(R.id.ll_stock_move_more).clicked(this);

        getIntentValue();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mStockSureAdapter = new StockInSuresAdapter(this);
        stockSureListView.setAdapter(mStockSureAdapter);
        // Passes the same list object the adapter later reads through getDataList, so this call
        // only marks group heads and refreshes.
        mStockSureAdapter.setDataList(dataList);
    }

    /**
     * Reads the mode, warehouse and product JSON, then applies the per-mode layout and sorts.
     * initData only reads the list size, so running it before sortSubmitList gives the same
     * labels.
     */
    private void getIntentValue() {
        Bundle bundle = getIntent().getExtras();
        // The type decides the whole screen: BACK_TYPE (STOCK_IN) is stock-in, STOCK_OUT stock-out, 103
        // transfer request and STOCK_CHECK stock count. A missing key gives 0, which matches no branch in
        // initData or onClick.
        type = bundle.getInt("inOrOutType");
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        inventoryCode = getIntent().getStringExtra("inventoryCode");
        InventoryType = getIntent().getStringExtra("InventoryType");

        // The "data" extra must hold a JSON array of ProductSku. The parsed list becomes the
        // single list the whole screen edits.
        String json = (String) bundle.get("data");
        dataList = JsonUtil.gson.fromJson(json, new TypeToken<List<ProductSku>>() {
        }.getType());
        initData();
        //按品牌和产品名排序 把属于同一品牌和产品名的分组
        sortSubmitList();
    }

    /**
     * Orders by brand name, then product name, both compared as plain strings, so rows of one
     * product sit together under their brand. Both names must be non-null. Example: (B,x), (A,y),
     * (A,x) sorts to (A,x), (A,y), (B,x).
     */
    private void sortSubmitList() {
        Collections.sort(dataList, new Comparator<ProductSku>() {
            @Override
            public int compare(ProductSku lhs, ProductSku rhs) {
                int group =
                        lhs.getProductBrandName().compareTo(rhs.getProductBrandName());
                if (group == 0) {
                    group = lhs.getProductName().compareTo(rhs.getProductName());
                }

                return group;
            }
        });
    }

    /**
     * Shows and hides rows and sets labels for each type. mStockInfo must be present for STOCK_IN, STOCK_OUT
     * and 103.
     */
    private void initData() {
        //入库
        if (type == BACK_TYPE) {
            setTitle("新增入库");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = sdf.format(new Date());

            // Order number is generated locally as "R", today's date as yyyyMMdd, then five random
            // digits 0–9, 14 characters in all. It is sent later as the receipt code.
            String orderNum = "R" + date;
            Random rd = new Random();
            for (int i = 0; i < 5; i++) {
                orderNum += rd.nextInt(10);
            }
            orderNo.setText(orderNum);
            // Stock-in needs no out type, receiver or approval rows, so those rows and their
            // separators are hidden.
            aq.id(R.id.comment_edit).gone();
            aq.id(R.id.approval_or_out_name).gone();
            aq.id(R.id.rl_stock_out_type).gone();
            aq.id(R.id.rl_stock_in_type).gone();
            aq.id(R.id.line1).gone();
            aq.id(R.id.line2).gone();
            aq.id(R.id.line3).gone();
            aq.id(R.id.line4).gone();
            aq.id(R.id.rl_stock_receiptor).gone();
            aq.id(R.id.tv_stock_out_name).text("入库仓库");
            aq.id(R.id.btn_stock_more).text("选择更多产品入库");
            aq.id(R.id.btn_stock_scan).text("扫码入库");
            // The label counts rows against a limit of 30. The same text is rebuilt after each
            // pick or delete.
            aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库("+dataList.size()+"/30)");
            stockOut.setText(Strings.text(mStockInfo.getInventoryName()));
        }
        //出库
        else if (type == StockFinal.STOCK_OUT) {
            setTitle("新增出库");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = sdf.format(new Date());
            // Same numbering scheme as stock-in, with prefix "C".
            String orderNum = "C" + date;
            Random rd = new Random();
            for (int i = 0; i < 5; i++) {
                orderNum += rd.nextInt(10);
            }

            // Stock-out keeps the out-type and receiver rows. The receiving-warehouse row appears
            // only once "下发到店" is chosen, in onActivityResult.
            aq.id(R.id.comment_edit).gone();
            aq.id(R.id.approval_or_out_name).gone();
            aq.id(R.id.line1).gone();
            aq.id(R.id.line3).gone();

            orderNo.setText(orderNum);
            stockOut.setText(Strings.text(mStockInfo.getInventoryName()));
            aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库("+dataList.size()+"/30)");
        }
        //调库
        else if (type == 103) {
            setTitle("调库申请");
            // Transfer mode reuses this layout: the out-type row becomes the warehouse picker
            // ("出货仓"), and the out-warehouse row becomes the approver, later filled with keeper
            // names.
            aq.id(R.id.comment_edit).gone();
            aq.id(R.id.rl_mum).gone();
            aq.id(R.id.rl_stock_receiptor).gone();
            aq.id(R.id.ll_stock_more_scan).gone();
            aq.id(R.id.rl_stock_apply).gone();
            aq.id(R.id.tv_move_product).gone();
            aq.id(R.id.approval_or_out_name).gone();
            aq.id(R.id.line1).gone();
            aq.id(R.id.line2).gone();
            aq.id(R.id.line3).gone();
            aq.id(R.id.line4).gone();
            aq.id(R.id.ll_stock_move_more).visible();

            aq.id(R.id.tv_stock_out_type_name).text("出货仓");
            aq.id(R.id.tv_stock_out_type).getTextView().setHint("请选择仓库");

            aq.id(R.id.tv_stock_out_name).text("审批人");
            // Shows the source warehouse, which stockDispatch sends as the request's inventory.
            aq.id(R.id.tv_stock_apply).text(mStockInfo.getInventoryName());
            aq.id(R.id.approval_or_out_name).clicked(this);
            aq.id(R.id.btn_bulid_stock_warehouse).text("确认提交");
        }
        //盘点
        else if (type == StockFinal.STOCK_CHECK) {
            setTitle("盘点");
            // Count mode hides the whole header block, leaving only the product rows and the
            // "more" row.
            aq.id(R.id.ll_stock).gone();
            aq.id(R.id.ll_stock_more_scan).gone();
            aq.id(R.id.ll_stock_move_more).visible();
            aq.id(R.id.btn_stock_move_more).text("选择更多产品盘点");
            aq.id(R.id.btn_bulid_stock_warehouse).text("完成");
        }

    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click carries the extras for whichever picker the case starts.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // 确认提交
            case R.id.btn_bulid_stock_warehouse:
                //盘点创建单号
                if (type == StockFinal.STOCK_CHECK) {
                    stockCheck();
                }
                //入库单
                else if (type == StockFinal.STOCK_IN) {
                    stockInProduct();
                }
                //调库单
                else if (type == 103) {
                    stockDispatch();
                }
                //出库单
                else if (type == StockFinal.STOCK_OUT) {
                    stockOut();
                }
                break;
            //选择更多产品入库
            case R.id.btn_stock_more:
                // Sends the current rows so the picker can show them as selected; its result
                // replaces dataList under MORE.
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<ProductSku>) dataList);
                bundle.putInt("inOrOutType", type);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                GoPageUtil.goPage(this, NewStockInSelectMoreActivity.class, bundle, MORE);
                break;
            //扫码入库
            case R.id.btn_stock_scan:
                // Scanning is blocked once exactly 30 rows exist, matching the "/30" in the button
                // label; the other pickers do not check this count here.
                if (dataList.size() == 30) {
                    UIUtils.showToast(this, "已经选择30个，不需要跳转了");
                    return;
                }
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<ProductSku>) dataList);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                bundle.putInt("inOrOutType", type);
                // Scan needs mStockInfo to be non-null for the inventory code and type.
                bundle.putString("inventoryCode", mStockInfo.getInventoryCode());
                bundle.putString("InventoryType",mStockInfo.getInventoryType());
                bundle.putInt("inOrOutType", type);
                GoPageUtil.goPage(this, NewQrToFindStockProductInfoActivity.class, bundle, MORE);
                break;
            //出库类型
            case R.id.tv_stock_out_type:
                //出库
                if (type == StockFinal.STOCK_OUT) {
                    bundle.putString("title", "选择出库类型");
                    // Users of type 4 working on an INVENTORY_PARENT warehouse get
                    // getOutstockList; everyone else gets getOutstockList1. The shop-code filter
                    // for receivers further down applies only to that same combination.
                    if (Local.getUser().getUserType().equals(4) && mStockInfo.getInventoryType().equals("INVENTORY_PARENT")) {
                        bundle.putSerializable("data",(Serializable)ParamProductType.getOutstockList());
                    }else{
                        bundle.putSerializable("data",(Serializable)ParamProductType.getOutstockList1());
                    }
                    GoPageUtil.goPage(this, AcCommonChooseItemText.class, bundle, RESULT_PRODUCT_UNIT);
                }
                //调库
                else if (type == 103) {
                    // The transfer warehouse picker receives the source warehouse and the current
                    // rows as JSON, and returns a name and code under RESULT_PRODUCT_UNIT.
                    bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                    bundle.putString("data", JsonUtil.toJson(dataList));
                    GoPageUtil.goPage(this, NewSelectDispatchStoreHouseActivity.class, bundle, RESULT_PRODUCT_UNIT);
                }
                break;
            //领取仓库
            case R.id.tv_stock_stock:
                // The receiving warehouse can be picked only after an out type, because whether it
                // is needed depends on that type.
                if (Strings.isNull(stockType.getText().toString())) {
                    UIUtils.showToast(this, "请先选择出库类型");
                }else{
                    GoPageUtil.goPage(this,NewStockReceiveWareHouse.class,WAREHOUSE);
                }
                break;
            //领取人
            case R.id.tv_stock_receiptor:
                // In stock-out mode an out type must be chosen first. For a type-4 user on a
                // parent warehouse sending "下发到店", the receiving warehouse must also be chosen,
                // and its child code is passed as shopCode. Other stock-out cases pass no
                // shopCode; other modes pass an empty one.
                if (type == StockFinal.STOCK_OUT) {
                    if (Strings.isNull(stockType.getText().toString())) {
                        UIUtils.showToast(this, "请先选择出库类型");
                        return;
                    }
                    if (Local.getUser().getUserType().equals(4) && mStockInfo.getInventoryType().equals("INVENTORY_PARENT")
                            && stockType.getText().toString().equals("下发到店")) {
                        if (Strings.isNull(stockName.getText().toString())) {
                            UIUtils.showToast(this, "请先选择领取仓库");
                            return;
                        }
                        bundle.putString("shopCode", stockInfo.getChildCode());
                    }
                }else{
                    bundle.putString("shopCode","");
                }
                // The employee list answers with SELECTED_FINISH under REQUEST_AT_CODE.
                bundle.putBoolean("stock", true);
                GoPageUtil.goPage(this, EmployeeListActivity.class, bundle, REQUEST_AT_CODE);
                UIUtils.anim2Left(this);
                break;
            //调库、盘点 选择更多产品
            case R.id.ll_stock_move_more:
                // Same picker as btn_stock_more, reached from the row used in transfer and count
                // mode.
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<ProductSku>) dataList);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                bundle.putInt("inOrOutType", type);
                GoPageUtil.goPage(this, NewStockInSelectMoreActivity.class, bundle, MORE);
                break;

        }

    }

    /**
     * 盘点
     */
    private void stockCheck() {

        // Every row needs an actual count. An empty list passes this loop and is caught by the
        // size check below.
        for (ProductSku bean : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(bean.getQuantity())) {
                UIUtils.showToast(this, "请填写" + bean.getProductBrandName() + bean.getProductName() + "的实际数量");
                return;
            }
        }

        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }
        aq.action(new Action<StockCheck>() {
            @Override
            public StockCheck action() {
                // Sends all rows, the current time formatted to seconds, and the source warehouse
                // code.
                return StockService.getInstance().doCheckStock(dataList,Strings.formatDateTimeSecond(new Date()), mStockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, StockCheck object, AjaxStatus status) {
                // Only code 0 is handled here. On any other code the screen stays open with the
                // entered rows intact.
                if (code == 0) {
                    Bundle bundle0 = new Bundle();
                    bundle0.putSerializable("stockCheck", object);
                    // The count result screen opens with type BACK_TYPE and with the intent's
                    // inventoryCode and InventoryType, not with mStockInfo's values.
                    bundle0.putInt("type", BACK_TYPE);
                    bundle0.putString("inventoryCode",inventoryCode);
                    bundle0.putString("InventoryType",InventoryType);
                    GoPageUtil.goPage(NewStockOutSureActivity.this,StockCheckItemListActivity.class, bundle0);
                    // The result is set before finish so the calling screen sees "success"; the
                    // list screen is started first, so it follows this one.
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

    }

    /**
     * 出库
     */
    private void stockOut() {

        // Each row needs a quantity from 1 up to its stock number. For example, stock 5 accepts 1
        // to 5 and rejects 0 or 6.
        for (ProductSku bean : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(bean.getQuantity())) {
                UIUtils.showToast(this, "请填写" + bean.getProductBrandName() + bean.getProductName() + "的出库数量");
                return;
            }
            if (Strings.parseInt(bean.getQuantity()) < 1) {
                UIUtils.showToast(this, bean.getProductBrandName() + bean.getProductName() + "出库数量为0不能出库");
                return;
            }
            if (Strings.parseInt(bean.getQuantity()) > bean.getStockNumber()) {
                UIUtils.showToast(this, bean.getProductBrandName() + bean.getProductName() + "出库数量不能超出库存量");
                return;
            }
        }

        // The request is built before the header checks below; if any of them fails, it is
        // discarded.
        final StockOutRequest mRequest = new StockOutRequest();
        List<StockOutRequest.InventoryOutItemsBean> list = new ArrayList<>();
        for (ProductSku bean : mStockSureAdapter.getDataList()) {
            // Each item carries the product code, quantity string, inventory SKU code and version
            // as a string.
            list.add(new StockOutRequest.InventoryOutItemsBean(bean.getProductCode(), bean.getQuantity(), bean.getInventorySkuCode(),
                    bean.getVersion() + ""));
        }
        mRequest.setInventoryOutItems(list);
        // Handler name and code, apply type and apply code are sent as empty strings; the out
        // pattern below is also empty.
        mRequest.setJingshourenCode("");
        mRequest.setJingshourenName("");
        mRequest.setApplyType("");
        mRequest.setApplyCode("");

        // The displayed type text stands in for "outType is set", because onActivityResult writes
        // both together.
        if (Strings.isNull(stockType.getText().toString())) {
            UIUtils.showToast(this, "请选择出库类型");
            return;
        } else {
            mRequest.setOutType(outType.code);
            mRequest.setOutPattern("");
            if (outType.name.equals("下发到店")) {
                if (Strings.isNull(stockName.getText().toString())) {
                    UIUtils.showToast(this, "请选择领取仓库");
                    return;
                }
            }
        }

        // The receiver is checked by its displayed text. When that text is non-empty,
        // selectedUsers holds at least the one user whose name was shown.
        if (Strings.isNull(stockReceiptor.getText().toString())) {
            UIUtils.showToast(this, "请选择领取人");
            return;
        }

        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }

        mRequest.setInventoryName(mStockInfo.getInventoryName());
        mRequest.setInventoryCode(mStockInfo.getInventoryCode());
        // Only the first selected user is sent.
        mRequest.setToCode(selectedUsers.get(0).getClerkCode());
        mRequest.setToName(selectedUsers.get(0).getName());
        mRequest.setComments(comments.getText().toString());
        mRequest.setReceiptCode(orderNo.getText().toString());
        mRequest.setOriginalDocument(originalNum.getText().toString());

        // A "下发到店" stock-out targets the chosen receiving warehouse; any other type sends empty
        // target fields.
        if(outType.name.equals("下发到店")){
            mRequest.setToInventoryCode(stockInfo.getInventoryCode());
            mRequest.setToInventoryName(stockInfo.getInventoryName());
        }else{
            mRequest.setToInventoryCode("");
            mRequest.setToInventoryName("");
        }

        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                return StockService.getInstance().stockOut(mRequest);
            }

            @Override
            public void callback(int code, String url, InAndOutResultEntity object, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("inOrOutType", type);
                    // The success screen shows the out code from the server response.
                    bundle0.putString("orderNo", object.getOutCode());
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    GoPageUtil.goPage(NewStockOutSureActivity.this,
                            NewStockSuccessfulActivity.class, bundle0);
                    finish();
                }

            }
        });
    }

    /**
     * 调库申请
     */
    private void stockDispatch() {

        // Rows need a quantity of at least 1. Unlike stock-out, there is no upper bound against
        // the stock number.
        for (ProductSku bean : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(bean.getQuantity())) {
                UIUtils.showToast(this, "请填写" + bean.getProductBrandName() + bean.getProductName() + "的申请数量");
                return;
            }

            if (Strings.parseInt(bean.getQuantity()) < 1) {
                UIUtils.showToast(this, bean.getProductBrandName() + bean.getProductName() + "申请数量为0不能申请");
                return;
            }
        }

        // The warehouse name comes from the transfer picker result.
        if (TextUtils.isEmpty(storeHouseName)) {
            UIUtils.showToast(this, "请选择仓库");
            return;
        }
        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }
        aq.action(new Action<ApplyItem>() {
            @Override
            public ApplyItem action() {
                // Quantities are parsed with Integer.parseInt while the request is built. The SKU
                // code is passed as the ApplyItem's first argument and also set as
                // inventorySkuCode.
                List<ApplyItem> productSkus = new ArrayList<>();
                for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
                    String code = mStockSureAdapter.getDataList().get(i).getInventorySkuCode();
                    String productQuantity = mStockSureAdapter.getDataList().get(i).getQuantity();
                    ApplyItem applyItem = new ApplyItem(code, Integer.parseInt(productQuantity));
                    applyItem.setInventorySkuCode(code);
                    productSkus.add(applyItem);
                }
                // The picked warehouse becomes the target, mStockInfo the source and the logged-in
                // user the creator; type and status are fixed strings.
                applyRequest.setToName(storeHouseName);
                applyRequest.setToCode(storeHouseCode);
                applyRequest.setComments(comments.getText().toString());
                applyRequest.setOriginalDocument("");
                applyRequest.setInventoryCode(mStockInfo.getInventoryCode());
                applyRequest.setInventoryName(mStockInfo.getInventoryName());
                applyRequest.setCreateUserCode(Local.getUser().getClerkCode());
                applyRequest.setCreateUserName(Local.getUser().getName());
                applyRequest.setType("APPLY_PINGDIAO");
                applyRequest.setStatus("STATUS_DIAOKU_WAIT_PROCESS");
                return StockService.getInstance().addApply(applyRequest, productSkus);
            }

            @Override
            public void callback(int code, String url, ApplyItem object, AjaxStatus status) {
                // On success only a toast is shown; no success screen is started.
                if (code == 0) {
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    UIUtils.showToast(NewStockOutSureActivity.this, "添加成功");
                    finish();
                }

            }
        });

    }

    /**
     * 产品入库
     */
    private void stockInProduct() {
        // Every row's expiry field is set to "0" before validation, so the change stays on the
        // objects even when a check below fails.
        for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
            mStockSureAdapter.getDataList().get(i).setProductExpiredime("0");
        }
        for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
            if (TextUtils.isEmpty(mStockSureAdapter.getDataList().get(i).getQuantity())) {
                UIUtils.showToast(this, "入库数量不能为空");
                return;
            }
            // Only the exact text "0" is rejected here; the empty case is already stopped by the
            // check above.
            if (mStockSureAdapter.getDataList().get(i).getQuantity() == null
                    || mStockSureAdapter.getDataList().get(i).getQuantity().equals("0")) {
                UIUtils.showToast(this, "入库数量不能为0");
                return;
            }
            // Within this screen, production time is set only by the row's date picker, so a row
            // whose date was never picked stops here unless the incoming JSON already carried one.
            if (mStockSureAdapter.getDataList().get(i).getProductionTime() == null) {
                UIUtils.showToast(this, "请填写生产日期");
                return;
            }
            // Cost is stored in fen by the row's money field; an empty field holds "".
            if (Strings.isNull(mStockSureAdapter.getDataList().get(i).getSinglePrice())) {
                UIUtils.showToast(this, "请填写成本价");
                return;
            }
        }
        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }
        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                // Sends all rows with the generated order number, the original document number,
                // the fixed strings "IN_TYPE_CAIGOURUKU" and "SYSTEM", two empty strings, the
                // source warehouse and the remark.
                return StockService.getInstance().stockIn(mStockSureAdapter.getDataList(), orderNo.getText().toString(),
                        originalNum.getText().toString(), "IN_TYPE_CAIGOURUKU", "", "", mStockInfo.getInventoryCode(),
                        mStockInfo.getInventoryName(), "SYSTEM", comments.getText().toString());
            }

            @Override
            public void callback(int code, String url, InAndOutResultEntity object, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle0 = new Bundle();
                    // The success screen gets the in code from the response and the intent's
                    // inventoryCode.
                    bundle0.putString("orderNo", object.getInCode());
                    bundle0.putInt("inOrOutType", type);
                    bundle0.putString("inventoryCode",inventoryCode);
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(RESULT_OK, data);
                    GoPageUtil.goPage(NewStockOutSureActivity.this,
                            NewStockSuccessfulActivity.class, bundle0);
                    finish();
                }

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive with RESULT_OK and are routed by request code. The employee list
        // uses SELECTED_FINISH and is handled in the second branch.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case MORE:
                    if (data != null) {
                        List<ProductSku> list = new ArrayList<>();
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter reads this same object. The incoming rows are not re-sorted and
                        // setDataList is not called, so head flags stay as the picker left them.
                        dataList.clear();
                        list = (List<ProductSku>) data.getSerializableExtra(SELECTED_PRODUCT);
                        dataList.addAll(list);
                        mStockSureAdapter.notifyDataSetChanged();
                        // Only the stock-in and stock-out labels carry the row count; the other
                        // modes keep fixed text.
                        if (type == BACK_TYPE) {
                            aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库("+dataList.size()+"/30)");
                        }else if(type == StockFinal.STOCK_OUT){
                            aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库("+dataList.size()+"/30)");
                        }
                    }
                    break;
                case RESULT_PRODUCT_UNIT:
                    /**
                     * 出库类型
                     */
                    if (type == StockFinal.STOCK_OUT) {
                        if (bundle != null) {
                            // The chosen type is read from the intent; the bundle serves only as a
                            // presence check.
                            outType = (ItemModel) data.getSerializableExtra("data");
                            aq.id(stockType).text(outType.name);
                            //下发到店
                            if (outType.name.equals("下发到店")) {
                                aq.id(R.id.line5).visible();
                                aq.id(R.id.rl_stock_stock).visible();
                            } else {
                                // For any other type, the receiving-warehouse row is hidden and
                                // both its name and the receiver text are cleared, so a receiver
                                // must be picked again. selectedUsers itself is not cleared here.
                                aq.id(R.id.line5).gone();
                                aq.id(R.id.rl_stock_stock).gone();
                                aq.id(stockName).text("");
                                aq.id(stockReceiptor).text("");
                            }
                        }
                    } else if (type == 103) {
                        /**
                         *  获取仓库
                         */
                        storeHouseName = data.getStringExtra("SELECTED_STOREHOUSE_NAME");
                        storeHouseCode = data.getStringExtra("SELECTED_STOREHOUSE_CODE");

                        // The relabelled out-type row shows the chosen warehouse. stockDispatch
                        // checks storeHouseName, not this text.
                        stockType.setText(Strings.text(storeHouseName));

                        //用标示码去请求仓库管理人
                        if (!Strings.isNull(storeHouseCode)) {
                            // The keeper lookup runs only when a code came back. Its names go into
                            // the row relabelled as approver; an empty result clears that row and
                            // asks for a keeper to be set up.
                            aq.action(new Action<InventoryKeeps>() {
                                @Override
                                public InventoryKeeps action() {
                                    return StockService.getInstance().getInventoryKeeper(storeHouseCode);
                                }

                                @Override
                                public void callback(int code, String url, final InventoryKeeps object, AjaxStatus status) {

                                    if (code == 0) {
                                        clerkNames = object.getClerkNames();
                                        if (!Strings.isNull(clerkNames)) {
                                            stockOut.setText(Strings.text(clerkNames));
                                        } else {
                                            stockOut.setText(Strings.text(""));
                                            UIUtils.showToast(NewStockOutSureActivity.this,"默认初始化仓库还未设置库管，请到仓库设置中设置");
                                        }
                                    }

                                }
                            });
                        }
                    }
                    break;
                case WAREHOUSE:
                    if(bundle != null){

                        stockInfo = (StockInfo) data.getSerializableExtra("data");
                        // Choosing a different warehouse clears the receiver, because the receiver
                        // list is filtered by this warehouse's child code; picking the same one
                        // again keeps the receiver.
                        if (!Strings.isNull(stockName.getText().toString())) {
                            if (!stockName.getText().toString().equals(stockInfo.getInventoryName())) {
                                aq.id(stockName).text(Strings.text(stockInfo.getInventoryName()));
                                aq.id(stockReceiptor).text("");
                            }
                        }else{
                            aq.id(stockName).text(Strings.text(stockInfo.getInventoryName()));
                        }
                    }

                    break;
            }
        } else if (resultCode == SELECTED_FINISH) {
            switch (requestCode) {
                case REQUEST_AT_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Replaces the whole previous selection.
                        selectedUsers = (ArrayList<User>) bundle.getSerializable(SELECTED_RESULT);
                        // Joins the names with commas and drops the trailing one: ["A","B"] gives
                        // "A,B," and then "A,B". An empty selection leaves the text empty, so
                        // stockOut will still ask for a receiver.
                        StringBuffer s = new StringBuffer();
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            s.append(selectedUsers.get(i).getName() + ",");
                        }
                        if (s.length() > 0)
                            s.deleteCharAt(s.length() - 1);
                        aq.id(stockReceiptor).getTextView().setText(s.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 入库确认适配器
     */
    class StockInSuresAdapter extends BaseAdapter {
        /**
         * Used only to inflate row layouts.
         */
        private Context mContext;

        public StockInSuresAdapter(Context c) {
            mContext = c;
        }

        /**
         * Returns the activity's dataList itself, so callers' edits and removals change the
         * displayed rows directly.
         */
        public List<ProductSku> getDataList() {
            return dataList;
        }

        /**
         * Marks group heads on the given list and refreshes. The first item of each brand, in list
         * order, supplies a product name, and every row with that product name gets showHead true.
         * With sorted rows (A,x), (A,x), (A,y), (B,z), both (A,x) rows and (B,z) are heads and
         * (A,y) is not. The parameter is not stored; callers pass dataList.
         */
        public void setDataList(List<ProductSku> dataList) {
            //按品牌名分组
            Map<String,ProductSku> set=new HashMap<>() ;
            for(ProductSku en:dataList){
                // All flags are reset first, so after a delete no row keeps a stale head flag.
                en.setShowHead(false);
                if(!set.containsKey(en.getProductBrandName())){
                    set.put(en.getProductBrandName(),en);
                }
            }
            //先为每个品牌标记提示语
            for (Map.Entry<String,ProductSku> entry : set.entrySet()) {
                for(ProductSku en:dataList){
                    // Matching is by product name only, across all brands.
                    if(en.getProductName().equals(entry.getValue().getProductName())){
                        en.setShowHead(true);
                    }
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Rows are reached through dataList by position; getItem and getItemId return fixed
         * values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates the layout for the mode and caches its views in a ViewHolder tag. The mode
         * cannot change during the activity, so a recycled view always has the layout this mode
         * expects.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProductSku item = dataList.get(position);
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                //入库
                if (type == BACK_TYPE) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_in_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                    holder.stock_in_date_edit = (TextView) convertView.findViewById(R.id.stock_in_date_edit);
                    holder.stock_in_money_edit = (EditText) convertView.findViewById(R.id.stock_in_money_edit);
                }
                //出库
                else if (type == StockFinal.STOCK_OUT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_out_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_warehouse_name = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                    holder.stock_count = (TextView) convertView.findViewById(R.id.stock_count);
                }
                //调库 盘点
                else if (type == 103 || type == StockFinal.STOCK_CHECK) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_move_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_warehouse_name = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled view may still carry the previous row's click listener, so the no-cover
            // branch removes it and makes the image unclickable.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.iv_productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.iv_productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockOutSureActivity.this);
                    }
                });
            } else {
                aq.id(holder.iv_productImage).image(R.drawable.default_card_icon);
                holder.iv_productImage.setOnClickListener(null);
                holder.iv_productImage.setClickable(false);
            }
            holder.tv_productName.setText(item.getProductName());
            if (!Strings.isNull(item.getGoodsNumber())) {
                holder.tv_productSellCode.setText("编号：" + item.getGoodsNumber());
            } else {
                holder.tv_productSellCode.setText("编号：");
            }
            holder.tv_productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            holder.tv_productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
            //入库
            if (type == BACK_TYPE) {
                // Tags are set before setText because watchers added in earlier binds stay
                // attached to a recycled view. They find their row through the tag, so the text
                // set here is written back to this row, not to the previous one.
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_money_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));
                // The price is shown in yuan: a stored "1250" displays as "12.50", which the money
                // watcher turns back into 1250.
                holder.stock_in_money_edit.setText(fenToYuan(item.getSinglePrice()));
                holder.stock_in_date_edit.setText(Strings.text(item.getShowTime()));
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time, then recomputes heads and
                        // refreshes so positions line up again.
                        getDataList().remove(position);
                        setDataList(getDataList());
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库("+dataList.size()+"/30)");
                    }
                });
                holder.stock_in_date_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TextView textView = (TextView) v;

                        // Opens at the date currently shown, or at today when the field is empty.
                        PWSelDate pw = new PWSelDate(NewStockOutSureActivity.this,
                                TextUtils.isEmpty(textView.getText().toString()) ? new Date() : Strings.parseDate(textView.getText().toString()), 0);
                        pw.setOnEventListener(new OnEventListener<Object>() {
                            @Override
                            public void onEvent(View v, EventAction<Object> action) {
                                // Dates after the current moment are refused, and nothing is
                                // stored for them.
                                if (pw.getDate().getTime() > System.currentTimeMillis()) {
                                    UIUtils.showToast(NewStockOutSureActivity.this, "生产日期不能早于今天");
                                    return;
                                }
                                textView.setText(Strings.formatDate(pw.getDate()));
                                item.setShowTime(Strings.formatDate(pw.getDate()));
                                // Production time is stored as whole seconds since the epoch, in a
                                // string; for example, 86,400,500 ms gives "86400". showTime keeps
                                // the formatted date for display.
                                item.setProductionTime((pw.getDate().getTime() / 1000) + "");
                            }
                        }).show(v);
                    }
                });

                final ViewHolder finalHolder = holder;

                //焦点都不在
                holder.stock_in_num_edit.clearFocus();
                holder.stock_in_money_edit.clearFocus();

                //设置金额过滤器
                InputFilter[] filters = {new CashierInputFilter()};
                holder.stock_in_money_edit.setFilters(filters);

                // A new watcher is added on every bind. It copies the text into the tagged row, or
                // "" when the field is cleared, which stockInProduct then rejects.
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                        if (s.toString().length() > 0) {
                            bean.setQuantity(s.toString());
                        } else {
                            bean.setQuantity("");
                        }
                    }
                });
                holder.stock_in_money_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ProductSku bean = (ProductSku) finalHolder.stock_in_money_edit.getTag();
                        if (s.toString().length() > 0) {
                            // Converts the yuan text to fen with parseMoneyByFen and stores it as
                            // an integer string.
                            int a = Strings.parseMoneyByFen(s.toString()).intValue();
                            bean.setSinglePrice(a + "");
                        } else {
                            bean.setSinglePrice("");
                        }
                    }
                });

            }
            //出库
            else if (type == StockFinal.STOCK_OUT) {
                holder.stock_in_num_edit.setTag(item);
                // Shows the available stock beside the input; stockOut enforces it as the upper
                // bound.
                holder.stock_count.setText(Strings.text(item.getStockNumber()));
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));

                final ViewHolder finalHolder = holder;
                //焦点都不在
                holder.stock_in_num_edit.clearFocus();
                // Same watcher pattern as stock-in: the tagged row receives the text, or "" when
                // the field is cleared.
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity(s.toString());
                        } else {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity("");
                        }
                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataList().remove(position);
                        setDataList(getDataList());
                        // After a delete, the label is rebuilt with the new row count.
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库("+dataList.size()+"/30)");

                    }
                });
            }
            //调库
            else if (type == 103) {
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));

                final ViewHolder finalHolder = holder;
                //焦点都不在
                holder.stock_in_num_edit.clearFocus();
                // Writes the typed quantity into the tagged row; stockDispatch later parses it
                // with Integer.parseInt.
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity(s.toString());
                        } else {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity("");
                        }
                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataList().remove(position);
                        setDataList(getDataList());
                        // Transfer mode shows no count, so the fixed label is simply set again.
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认提交");

                    }
                });
            }
            //盘点
            else if (type == StockFinal.STOCK_CHECK) {
                // Count rows relabel the number column as the actual count.
                holder.tv_warehouse_name.setText("实际数量");
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));

                final ViewHolder finalHolder = holder;
                //焦点都不在
                holder.stock_in_num_edit.clearFocus();
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity(s.toString());
                            if (!Strings.isNull(bean.getQuantity())) {
                                // The difference is absolute: a count of 7 and a count of 13
                                // against stock 10 both give "3", so the sign is lost. When the
                                // field is cleared, only quantity is reset and the last difference
                                // stays, but stockCheck rejects empty quantities.
                                Integer differenceQuantity = Math.abs(Integer.parseInt(bean.getQuantity()) - bean.getStockNumber());
                                bean.setDifferenceQuantity(differenceQuantity.toString());
                            }

                        } else {
                            ProductSku bean = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            bean.setQuantity("");
                        }
                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataList().remove(position);
                        setDataList(getDataList());
                        aq.id(R.id.btn_bulid_stock_warehouse).text("完成");
                    }
                });

            }
            return convertView;
        }

        /**
         * Converts a fen string to yuan by moving the decimal point two places left: "1250"
         * becomes "12.50" and "5" becomes "0.05". Returns "" when Strings.isNull reports the
         * value.
         */
        private String fenToYuan(String fen) {
            if (Strings.isNull(fen)) {
                return "";
            }
            return new BigDecimal(fen).movePointLeft(2).toPlainString();
        }

        /**
         * Holds every view that any row layout may have. The date and money fields exist only in
         * stock-in rows, stock_count only in stock-out rows, and tv_warehouse_name only in
         * stock-out, transfer and count rows.
         */
        public class ViewHolder {
            private ImageView iv_productImage;
            private TextView tv_productName;
            private TextView tv_productSellCode;
            private TextView tv_warehouse_name;
            private TextView tv_productUnit;
            private TextView tv_productStandard;
            private TextView stock_in_date_edit;
            private ImageView stock_delete_image_view;
            private EditText stock_in_num_edit;
            private EditText stock_in_money_edit;
            private TextView stock_count;

        }
    }

}
