/*
 * Shows the detail of one stock order. On creation it reads the direction, order number, inbound
 * type and page origin from the intent. It then picks a StockDetailAdapter layout from the
 * direction, user type and inbound type, sets the header labels, and loads the order through
 * StockService. The header view is inflated once and initHeadView caches its text views. When the
 * load returns, updateHead fills them and the adapter gets the same entity for the item rows. On
 * back, a screen opened with pageType "INANDOUTSTOCK_SUC" reopens StockListActivity with the same
 * pageType and direction.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class StockListDetailActivity extends BaseAc implements TraceFieldInterface {
    
    /**
     * Order direction from the "inOrOutType" extra. StockFinal.STOCK_IN and STOCK_OUT choose the
     * title, the adapter layout, the header labels and which header fields are filled.
     */
    private int inOrOutType;
    private String orderNo;
    private ListView mListView;
    private StockDetailAdapter mStockDetailAdapter;
    /**
     * Header row shown above the item rows. It holds the six line_N data views and the hint views
     * cached in initHeadView.
     */
    private View headView;
    private TextView orderNos;
    private TextView oldOrderNo;
    private TextView from;
    private TextView stockType;
    private TextView creatUserName;
    private TextView createTime;
    private LinearLayout head_line_4;
    
    private TextView line1Hint;
    private TextView line3Hint;
    private TextView line5Hint;
    private TextView line6Hint;
    
    private String inType;
    private String pageType;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        // The extras must be present. STOCK_IN means inbound and STOCK_OUT means outbound. "orderNo" selects
        // the order to load.
        inOrOutType = getIntent().getExtras().getInt("inOrOutType");
        orderNo = getIntent().getExtras().getString("orderNo");
        inType = getIntent().getExtras().getString("inType");
        pageType = getIntent().getExtras().getString("pageType");

        if (inOrOutType == StockFinal.STOCK_IN) {
            setTitle("入库详情");
        } else {
            setTitle("出库单详情");
        }
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        
        // Outbound uses item_ask_child_layout. Inbound depends on the user type. Type 4 uses
        // item_ask_child_layout, also passing inType, for "IN_TYPE_DIAOKURUKU" orders, and
        // item_stock_sure_layout for all other orders. Type 1 uses item_ask_child_layout.
        if (inOrOutType == StockFinal.STOCK_OUT) {
            //出库
            mStockDetailAdapter = new StockDetailAdapter(this, R.layout.item_ask_child_layout, inOrOutType);
        } else if (inOrOutType == StockFinal.STOCK_IN) {
            if (Local.getUser().getUserType().equals(4)) {
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    
                    mStockDetailAdapter = new StockDetailAdapter(this, R.layout.item_ask_child_layout, inOrOutType, inType);
                } else {
                    mStockDetailAdapter = new StockDetailAdapter(this, R.layout.item_stock_sure_layout, inOrOutType);
                }
            } else if (Local.getUser().getUserType().equals(1)) {
                mStockDetailAdapter = new StockDetailAdapter(this, R.layout.item_ask_child_layout, inOrOutType);
            }
        }
        
        headView = LayoutInflater.from(this)
                .inflate(R.layout.head_detail_layout, null);
        initHeadView();
        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, ahead of the adapter rows.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);
        doAction();
    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        orderNos = (TextView) headView.findViewById(R.id.line_1_data);
        oldOrderNo = (TextView) headView.findViewById(R.id.line_2_data);
        from = (TextView) headView.findViewById(R.id.line_3_data);
        stockType = (TextView) headView.findViewById(R.id.line_4_data);
        creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
        createTime = (TextView) headView.findViewById(R.id.line_6_data);
        
        line1Hint = (TextView) headView.findViewById(R.id.line_1_hint);
        line3Hint = (TextView) headView.findViewById(R.id.line_3_hint);
        head_line_4 = (LinearLayout) headView.findViewById(R.id.head_line_4);
        line5Hint = (TextView) headView.findViewById(R.id.line_5_hint);
        line6Hint = (TextView) headView.findViewById(R.id.line_6_hint);
        
        if (inOrOutType == StockFinal.STOCK_IN) {
            line1Hint.setText("入库单");
            line3Hint.setText("入库仓");
            if (Local.getUser().getUserType().equals(4)) {
                line5Hint.setText("操作人");
            } else if (Local.getUser().getUserType().equals(1)){
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    line5Hint.setText("操作人");
                } else {
                    line5Hint.setText("申请人");
                }
                
            }
            line6Hint.setText("入库时间");
            head_line_4.setVisibility(View.GONE);
        }
        
    }

    /**
     * The callback ignores the status code and uses any non-null result. The same entity goes to
     * the adapter rows and to the header.
     */
    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                return StockService.getInstance().getStockDetail(inOrOutType,orderNo);
            }
            @Override
            public void callback(int code, String url,
                    StockInAndOutDetailEntity object, AjaxStatus status) {
                if (object != null) {
                    mStockDetailAdapter.setDatas(object);
                    updateHead(object);
                }
            }
        });
    }
    
    /**
     * 刷新头布局页面
     */
    private void updateHead(StockInAndOutDetailEntity data) {
        
        if (inOrOutType == StockFinal.STOCK_OUT) {
            orderNos.setText(Strings.text(data.getOutCode()));
            oldOrderNo.setText(Strings.text(data.getOriginalDocument()));
            stockType.setText(Strings.text(data.getOutTypeName()));
            creatUserName.setText(Strings.text(data.getCreateUserName()));
            createTime.setText(Strings.longToDateHHMM(data.getCreateTime(), false));
        } else if (inOrOutType == StockFinal.STOCK_IN) {
            orderNos.setText(Strings.text(data.getInCode()));
            oldOrderNo.setText(Strings.text(data.getOriginalDocument()));
            creatUserName.setText(Strings.text(data.getCreateUserName()));
            createTime.setText(Strings.longToDateHHMM(data.getCreateTime(), false));
        }
        if ("PRODUCT_CUSTOM".equals(data.getProductType())) {
            from.setText("客装仓");
        } else if ("PRODUCT_COMPANY".equals(data.getProductType())){
            from.setText("院装仓");
        }
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen before back() may open the list.
        super.onBackPressed();
        back();
    }

    
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        
    }

    private void back() {
        // Sends the "type" and "pageType" extras that StockListActivity reads. Its own back
        // handling then continues the same chain into StockInActivity.
        if ("INANDOUTSTOCK_SUC".equals(pageType)) {
            Bundle bundle = new Bundle();
            bundle.putString("pageType", pageType);
            bundle.putInt("type", inOrOutType);
            GoPageUtil.goPage(StockListDetailActivity.this, StockListActivity.class, bundle);
            finish();
        }
    }

    /**
     * Each lifecycle override below reports its event to the tracing agent and then runs the
     * normal super behaviour.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
