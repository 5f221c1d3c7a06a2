/*
 * Shows a paged, pull-to-refresh list of in, out or transfer records for one stock and opens the
 * matching detail screen when a row is tapped. initViews reads the intent extras and sets the
 * title and tab labels. initView then fills in the default date range, builds one adapter and one
 * paged listener for the chosen type, and loads page 1 through doAction. Each listener's doLoad
 * reads the shared fields isFinish, type, starTimes, endTimes and mStockInfo on every call, so a
 * screen refresh means changing one of those fields and then calling doAction. In and out rows
 * come either from finished stock records or from pending applies converted to the same row type,
 * with the raw applies kept in applyList for the row click.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListenerNoBg;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInListEntity;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists stock records for the stock passed in as "SELECTED_STOCK_INFO". The "type" extra picks in
 * records (STOCK_IN), out records (STOCK_OUT) or transfer records (103), and the pending or finished view is
 * picked by isFinish. Finished detail screens return through REQUEST_TO_DETAIL.
 */
public class NewStockListActivity extends BaseAc implements OnClickListener {

    /**
     * Request code shared by every detail screen this list opens; onActivityResult checks it to
     * decide whether to reload.
     */
    private int REQUEST_TO_DETAIL = 10001;
    /**
     * Tab group that switches isFinish. It is hidden for in and out records, so only the 103 list
     * uses it.
     */
    private RadioGroup                        mRadioGroup;
    private XListView                         dataXlistView;
    /**
     * Visible date texts for the range; tapping either one opens its date picker in onClick.
     */
    private TextView                          startTime, endTime;
    private BaseListModel<StockApply>         applyList;
    // STOCK_IN = in records, STOCK_OUT = out records, 103 = transfer records
    private int                               type                     = StockFinal.STOCK_IN;
    private StockListAdapter                  mStockListAdapter;
    private StockListMoveAdapter mStockListMoveAdapter;
    /**
     * At most one of listListener and applyPagedListListener is built, chosen by type in initView,
     * and doAction picks the same one by type.
     */
    private PagedListListenerNoBg<StockInListEntity.ContentBean>             listListener;
    private PagedListListenerNoBg<StockApply> applyPagedListListener;
    /**
     * Range bounds sent with every service call, kept as the string form of the long that Strings
     * parses from the date texts. They are rebuilt from the texts only when an end date is
     * accepted.
     */
    private String                            starTimes                = "", endTimes = "";
    private boolean                           isFinish                 = false;// true已完成，false待处理
    private StockInfo                         mStockInfo;
    private String pageType;
    private String productType;

    /**
     * Runs once at setup; type, mStockInfo and the starting isFinish are fixed here before any
     * list is built.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list);

        // The caller must supply extras with "type" set to STOCK_IN, STOCK_OUT or 103. Any other value sets
        // no title and builds no list listener, so doAction has nothing to load.
        type = getIntent().getExtras().getInt("type");
        // Every load and every row click reads this stock's inventory code, so the list depends on
        // this extra being present.
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        pageType = getIntent().getExtras().getString("pageType");
        productType = "";

        if (type == StockFinal.STOCK_IN) {
            setTitle("入库记录");
            // For STOCK_IN and STOCK_OUT the tab group is hidden, so isFinish stays true and only finished
            // records load. For 103 the tabs stay visible and isFinish starts false, so pending
            // transfers show first.
            isFinish = true;
            aq.id(R.id.in_or_out_stock_list_radio_group).gone();
            aq.id(R.id.stock_tab_all).text("未入库");
            aq.id(R.id.stock_tab_compound).text("已入库");
        } else if (type == StockFinal.STOCK_OUT) {
            setTitle("出库记录");
            isFinish = true;
            aq.id(R.id.in_or_out_stock_list_radio_group).gone();
            aq.id(R.id.stock_tab_all).text("未出库");
            aq.id(R.id.stock_tab_compound).text("已出库");
        } else if (type == 103) {
            setTitle("调库记录");
            aq.id(R.id.stock_tab_all).text("未完成");
            aq.id(R.id.stock_tab_compound).text("已完成");
        }

        // initView reads type and isFinish as set above, so it must run after them.
        initView();
    }

    /**
     * Binds the views, sets the default date range, builds the adapter and paged listener for
     * type, loads page 1, and then attaches the tab listener.
     */
    private void initView() {
        mRadioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_list_radio_group)
            .getView();
        startTime = aq.id(R.id.start_time_text_view).getTextView();
        endTime = aq.id(R.id.end_time_text_view).getTextView();

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        // Default range: the start text is the current year-month with -01 appended, which is the
        // first day of this month, and the end text is today as formatted by Strings.
        startTime.setText(Strings.longToDateYM (System.currentTimeMillis()) + "-01");
        endTime.setText(Strings.longToDate(System.currentTimeMillis(), true));
        // Each text gets " 00:00" appended before parsing, so both bounds are midnight of their
        // day.
        starTimes = Strings.dateHHMMToLong(startTime.getText().toString() + " 00:00", true) + "";
        endTimes = Strings.dateHHMMToLong(endTime.getText().toString() + " 00:00", true) + "";

        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
        // Pull-down refresh and pull-up paging are both on; the curPage and perPage that doLoad
        // receives come from the paged listener.
        dataXlistView.setPullRefreshEnable(true);
        dataXlistView.setPullLoadEnable(true);

        // In and out records share one row type, ContentBean, whether they come from finished
        // stock records or from pending applies.
        if (type == StockFinal.STOCK_IN || type == StockFinal.STOCK_OUT) {
            mStockListAdapter = new StockListAdapter(this);
            dataXlistView.setAdapter(mStockListAdapter);

            listListener = new PagedListListenerNoBg<StockInListEntity.ContentBean>(aq, dataXlistView,
                mStockListAdapter) {

                // Reads isFinish on each call, so one listener serves both tabs; switching tabs
                // only needs doAction to restart at page 1.
                @Override
                protected BaseListModel<StockInListEntity.ContentBean> doLoad(int curPage,
                                                            int perPage) {
                    BaseListModel<StockInListEntity.ContentBean> d = new BaseListModel<>();
                    List<String> statusList;

                    if (isFinish) {
                        // Finished records come straight from the stock record query with the
                        // fixed value INVENTORY_CHILD, filtered by type, the date bounds and this
                        // stock's inventory code.
                        d = StockService.getInstance().getStockList(type, "INVENTORY_CHILD", "",
                            starTimes, endTimes, mStockInfo.getInventoryCode(), curPage, perPage);
                    } else {
                        // Pending rows are applies whose status is in this list: the
                        // IN_TYPE_TUIHUORUKU pair for in records, or the OUT_TYPE_XIAOSHOUCHUKU
                        // and OUT_TYPE_JICUNCHUKU pairs for out records, each with its _REJECTED
                        // form.
                        statusList = new ArrayList<String>();
                        if (type == StockFinal.STOCK_IN) {
                            statusList.add("IN_TYPE_TUIHUORUKU");
                            statusList.add("IN_TYPE_TUIHUORUKU_REJECTED");
                        } else {
                            statusList.add("OUT_TYPE_XIAOSHOUCHUKU");
                            statusList.add("OUT_TYPE_XIAOSHOUCHUKU_REJECTED");
                            statusList.add("OUT_TYPE_JICUNCHUKU");
                            statusList.add("OUT_TYPE_JICUNCHUKU_REJECTED");
                        }
                        // Strings.listToStrings joins the statuses into the single status argument
                        // that getApplyList takes.
                        String status = Strings.listToStrings(statusList);
                        // applyList is kept in a field because the row click handler takes the
                        // original StockApply from it by row position. The rows below are built in
                        // the same order for that reason, and like the rows page 1 replaces it and
                        // each later page is appended to it.
                        BaseListModel<StockApply> applyPage = StockService.getInstance().getApplyList(
                            mStockInfo.getInventoryCode(), mStockInfo.getInventoryCode(), status, "",
                            starTimes, endTimes, curPage, perPage);
                        if (curPage == 1) {
                            applyList = applyPage;
                        } else {
                            applyList.getLists().addAll(applyPage.getLists());
                        }

                        // Only this page is converted into rows; applyList above is the copy that
                        // grows across pages.
                        List<StockApply> lists = applyPage.getLists();
                        BaseListModel<StockInListEntity.ContentBean> contentBeanBaseListModel = new BaseListModel<>();
                        List<StockInListEntity.ContentBean> contentBeanList = new ArrayList<>();

                        // Each apply becomes one row at the same index, so row i of a page and the
                        // matching entry of applyList describe the same apply.
                        for (int i = 0; i < lists.size(); i++) {
                            StockApply stockApply = lists.get(i);
                            String inventoryName = stockApply.getInventoryName();
                            long createTime = stockApply.getCreateTime();
                            StockInListEntity.ContentBean contentBean = new StockInListEntity.ContentBean();
                            contentBean.setCreateTime(createTime);
                            if (type == StockFinal.STOCK_IN) {
                                contentBean.setInTypeName(stockApply.getStatusName());
                                // inType is fixed to IN_TYPE_TUIHUORUKU for every pending in row,
                                // which sends its click to the dispatch-in detail with the stored
                                // apply. onderStatus keeps the raw status, so a rejected apply
                                // still gets the reject label and icon.
                                contentBean.setInType("IN_TYPE_TUIHUORUKU");
                                contentBean.setOnderStatus(stockApply.getStatus());
                            } else {
                                contentBean.setOutTypeName(stockApply.getStatusName());
                                // Rejected statuses fold into their base out type so that the
                                // click handler's two outType checks match them, while onderStatus
                                // keeps the raw value for the label and icon. Example:
                                // OUT_TYPE_JICUNCHUKU_REJECTED gives outType OUT_TYPE_JICUNCHUKU,
                                // the reject icon, and the editable detail with type
                                // OUT_TYPE_JICUNCHUKU. Any other status falls back to
                                // OUT_TYPE_XIAOSHOUCHUKU.
                                if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockApply.getStatus())
                                    || "OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus())) {
                                    contentBean.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
                                } else if ("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())
                                    || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())) {
                                    contentBean.setOutType("OUT_TYPE_JICUNCHUKU");
                                } else {
                                    contentBean.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
                                }
                                contentBean.setOnderStatus(stockApply.getStatus());
                            }
                            contentBean.setInventoryName(inventoryName);
                            contentBeanList.add(contentBean);
                        }
                        // The converted page keeps the same head as the apply response; only its
                        // list is replaced by the built rows.
                        contentBeanBaseListModel.setHead(applyPage.getHead());
                        contentBeanBaseListModel.setLists(contentBeanList);
                        d = contentBeanBaseListModel;
                    }
                    return d;
                }
            };
        } else if (type == 103) {
            // Transfer records are shown as the StockApply values themselves with no conversion,
            // and the row click reads each one straight from its adapter item.
            mStockListMoveAdapter = new StockListMoveAdapter(this);
            dataXlistView.setAdapter(mStockListMoveAdapter);

            applyPagedListListener = new PagedListListenerNoBg<StockApply>(
                aq, dataXlistView, mStockListMoveAdapter) {
                @Override
                protected BaseListModel<StockApply> doLoad(int curPage, int perPage) {
                    BaseListModel<StockApply> d = new BaseListModel<>();
                    String status;

                    // The finished tab asks for STATUS_DIAOKU_COMPLETE, STATUS_DIAOKU_CANCLE and
                    // STATUS_DIAOKU_REJECTED; the pending tab asks for the three
                    // STATUS_DIAOKU_WAIT_ statuses.
                    if (isFinish) {
                        List<String> statusList = new ArrayList<String>();
                        statusList.add("STATUS_DIAOKU_COMPLETE");
                        statusList.add("STATUS_DIAOKU_CANCLE");
                        statusList.add("STATUS_DIAOKU_REJECTED");
                        status = Strings.listToStrings(statusList);

                    } else {
                        List<String> statusList = new ArrayList<String>();
                        statusList.add("STATUS_DIAOKU_WAIT_IN");
                        statusList.add("STATUS_DIAOKU_WAIT_OUT");
                        statusList.add("STATUS_DIAOKU_WAIT_PROCESS");
                        status = Strings.listToStrings(statusList);
                    }

                    // This stock's inventory code fills both of the first two arguments, the same
                    // as in the pending in and out query.
                    d = StockService.getInstance().getApplyList(
                        mStockInfo.getInventoryCode(), mStockInfo.getInventoryCode(), status, "",
                        starTimes, endTimes, curPage, perPage);
                    return d;
                }
            };
        }

        doAction();

        // Checking a tab sets isFinish before doAction, because doLoad reads it when the load
        // runs; both tabs restart from page 1.
        mRadioGroup
            .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.stock_tab_all:
                            isFinish = false;
                            doAction();
                            break;
                        case R.id.stock_tab_compound:
                            isFinish = true;
                            doAction();
                            break;
                    }
                }
            });

    }

    /**
     * Restarts the list for the current type at page 1 and loads it. Every refresh on this screen
     * goes through here: first setup, a tab change, an accepted end date, and a RESULT_OK from a
     * detail screen.
     */
    private void doAction() {

        if (type == 103) {
            applyPagedListListener.setCurPage(1);
            applyPagedListListener.startLoad();
        } else {
            listListener.setCurPage(1);
            listListener.startLoad();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens a date picker for the tapped bound, seeded with its current text, or with the current
     * time when the text is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_text_view:

                final PWSelDate pw = new PWSelDate(this,
                    TextUtils.isEmpty(startTime.getText().toString()) ? new Date() :
                        Strings.parseDate(startTime.getText().toString()), 0);

                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> ac) {
                        // A start date is accepted only if it is strictly before the end text, so
                        // choosing the same day as the end shows the toast. Accepting changes only
                        // the text; starTimes and the list are updated the next time an end date
                        // is accepted.
                        if (Strings.dateToLong(endTime.getText().toString()) <=
                            Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
                            UIUtils.showToast(NewStockListActivity.this,
                                "请选择正确的时间");
                        } else {
                            startTime.setText(Strings.formatDate(pw.getDate()));
                        }
                    }
                }).show(v);

                break;
            case R.id.end_time_text_view:

                final PWSelDate endpw = new PWSelDate(this,
                    TextUtils.isEmpty(endTime.getText().toString()) ? new Date() :
                        Strings.parseDate(endTime.getText().toString()), 0);

                endpw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> ac) {
                        // The end date must be strictly after the start text. Once it is accepted,
                        // both bounds are reparsed from the texts with Strings.dateToLong and the
                        // list reloads from page 1, which also applies any start date chosen
                        // earlier.
                        if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) <=
                            Strings.dateToLong(startTime.getText().toString())) {
                            UIUtils.showToast(NewStockListActivity.this,
                                "请选择正确的时间");
                        } else {
                            endTime.setText(Strings.formatDate(endpw.getDate()));
                            starTimes = Strings.dateToLong(startTime.getText().toString(), true) + "";
                            endTimes = Strings.dateToLong(endTime.getText().toString(), true) + "";
                            doAction();
                        }
                    }
                }).show(v);
                break;

        }

    }

    /**
     * Reloads only when a screen opened with REQUEST_TO_DETAIL answers RESULT_OK; any other result
     * leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_DETAIL) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                doAction();
            }
        }
    }

    /**
     * Rows for in (STOCK_IN) and out (STOCK_OUT) records. Labels, icons and click targets depend on type,
     * inType/outType, onderStatus and isFinish.
     */
    class StockListAdapter extends BaseArrayAdapter<StockInListEntity.ContentBean, StockListAdapter.ViewHolder> {
        private Context mContext;

        public StockListAdapter(Context c) {
            super(c, R.layout.item_stock_in_out_list);
        }

        /**
         * Builds a holder that keeps the row's time, type label, name and status icon views for
         * initView to fill.
         */
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
            ViewHolder holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.item_stock_left_one_text_view);
            holder.types = (TextView) view.findViewById(R.id.item_stock_right_one_text_view);
            holder.stockName = (TextView) view.findViewById(R.id.item_stock_name);
            holder.imageType = (ImageView) view.findViewById(R.id.stock_status_tag_image_view);

            return holder;
        }

        /**
         * Fills one in or out row and binds its click. The label and icon come from type, inType
         * or outType, and the raw onderStatus, while the click target also depends on isFinish.
         */
        @Override
        protected View initView(final int position, ViewHolder holder,
                                final StockInListEntity.ContentBean item, View convertView,
                                ViewGroup parent) {

            holder.time.setText("时间："
                + Strings.longToDateHHMM(item.getCreateTime(), false));

            // Label order: an IN_TYPE_DIAOKURUKU inType wins, then a rejected onderStatus, then
            // the item's own inTypeName. The value after the prefix is drawn in stock_red, with
            // the prefix in text_color.
            if (type == StockFinal.STOCK_IN) {
                if ("IN_TYPE_DIAOKURUKU".equals(item.getInType())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "入库类型：", "调货入库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                } else if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "入库类型：", "退货入库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));

                } else {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "入库类型：", Strings.text(item.getInTypeName()),
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                }

                holder.stockName.setText(Strings.text(item.getInventoryName()));
                // Icon order: status NORMAL shows the success icon, a rejected onderStatus shows
                // the reject icon, and anything else shows the plain in icon.
                if ("NORMAL".equals(item.getStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_sus_in);
                } else if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(item.getOnderStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
                } else {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_in);
                }
            } else if (type == StockFinal.STOCK_OUT) {
                // Same order for out rows: an OUT_TYPE_DIAOKUCHUKU outType first, then the raw
                // onderStatus values, where both JICUNCHUKU statuses share one fixed label, then
                // outTypeName.
                if ("OUT_TYPE_DIAOKUCHUKU".equals(item.getOutType())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "出库类型：", "调货出库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "出库类型：", "销售出库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_JICUNCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "出库类型：", "寄存出库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_JICUNCHUKU".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "出库类型：", "寄存出库",
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                } else {
                    UIUtils.textViewDifferenceColor(holder.types,
                        "出库类型：", Strings.text(item.getOutTypeName()),
                        getContext().getResources().getColor(R.color.text_color),
                        getContext().getResources().getColor(R.color.stock_red));
                }

                holder.stockName.setText(Strings.text(item.getInventoryName()));
                // Either rejected out status gives the reject icon; NORMAL is checked first, as
                // for in rows.
                if ("NORMAL".equals(item.getStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_sus);
                } else if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(item.getOnderStatus())
                    || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
                } else {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_out);
                }
            }

            // 点击查看详情
            aq.id(convertView).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Every in or out detail screen receives the list's type under inOrOutType.
                    bundle.putInt("inOrOutType", type);
                    if (type == StockFinal.STOCK_IN) {
                        // 入库

                        // 待处理
                        if ("IN_TYPE_TUIHUORUKU".equals(item.getInType()) && !isFinish) {
                            // A pending in row passes the original StockApply from applyList at
                            // this row's position, which works only while applyList and the rows
                            // keep the same order.
                            bundle.putSerializable("listItem", (Serializable) applyList
                                .getLists().get(position));
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchInDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                            // 已处理
                        } else {
                            // Other in rows open the record detail with the row's inCode as
                            // orderNo, its inType, and this stock's inventory code.
                            bundle.putString("orderNo",
                                mStockListAdapter.getItem(position)
                                    .getInCode());
                            bundle.putString("inType",
                                mStockListAdapter.getItem(position)
                                    .getInType());
                            bundle.putString("inventoryCode", mStockInfo.getInventoryCode());
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockInRecordDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    } else if (type == StockFinal.STOCK_OUT) {
                        // 出库
                        // 销售出库待处理
                        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(item.getOutType()) && !isFinish) {
                            // Pending OUT_TYPE_XIAOSHOUCHUKU rows open the editable detail with
                            // the stored apply and a type extra naming the out kind.
                            bundle.putSerializable("listItem", (Serializable) applyList
                                .getLists().get(position));
                            bundle.putString("type", "OUT_TYPE_XIAOSHOUCHUKU");
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);
                            // 寄存出库待处理
                        } else if ("OUT_TYPE_JICUNCHUKU".equals(item.getOutType()) && !isFinish) {
                            // Pending OUT_TYPE_JICUNCHUKU rows open the same editable screen, told
                            // apart only by the type extra.
                            bundle.putSerializable("listItem", (Serializable) applyList
                                .getLists().get(position));
                            bundle.putString("type", "OUT_TYPE_JICUNCHUKU");
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);
                        } else {
                            // Other out rows pass outCode as orderNo and outType under the inType
                            // key; unlike in rows, no inventory code is added.
                            bundle.putString("orderNo",
                                mStockListAdapter.getItem(position).getOutCode());
                            bundle.putString("inType",
                                mStockListAdapter.getItem(position).getOutType());
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockOutRecordDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView  time;
            TextView  types;
            TextView  stockName;
            ImageView imageType;
        }
    }

    /**
     * Rows for transfer records (type 103), one StockApply per row. The icon depends on status
     * and, for STATUS_DIAOKU_WAIT_PROCESS, on whether this stock's name equals toName. The click
     * target depends on status and on whether this stock's code is the apply's inventoryCode.
     */
    class StockListMoveAdapter extends BaseArrayAdapter<StockApply, StockListMoveAdapter.ViewHolder> {

        public StockListMoveAdapter(Context c) {
            super(c, R.layout.ltem_stock_historical_move);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
            ViewHolder holder = new ViewHolder();
            holder.item_stock_apply = (TextView) view.findViewById(R.id.item_stock_apply);
            holder.time = (TextView) view.findViewById(R.id.item_stock_left_one_text_view);
            holder.types = (TextView) view.findViewById(R.id.item_stock_right_one_text_view);
            holder.stockName = (TextView) view.findViewById(R.id.item_stock_name);
            holder.imageType = (ImageView) view.findViewById(R.id.stock_status_tag_image_view);

            return holder;
        }

        @Override
        protected View initView(final int position, ViewHolder holder,
                                final StockApply item, View convertView,
                                ViewGroup parent) {

            // The row shows the apply time, the apply's inventoryName after its label, toName as
            // the main name, and approverNames in the type slot.
            holder.time.setText("时间："
                + Strings.longToDateHHMM(item.getCreateTime(), false));
            holder.item_stock_apply.setText("申请仓："
                + Strings.text(item.getInventoryName()));
            holder.stockName.setText(Strings.text(item.getToName()));
            holder.types.setText(Strings.text(item.getApproverNames()));
            // status must not be null, because equals is called on it directly.
            if (item.getStatus().equals("STATUS_DIAOKU_WAIT_IN")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_in);
            } else if (item.getStatus().equals("STATUS_DIAOKU_WAIT_PROCESS")) {
                // For STATUS_DIAOKU_WAIT_PROCESS the out icon shows when this stock's name matches
                // toName, and the not-handled icon shows otherwise; the match is by name, not by
                // inventory code.
                if (mStockInfo.getInventoryName().equals(item.getToName())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_out);
                } else {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_no_handle);
                }
            } else if (item.getStatus().equals("STATUS_DIAOKU_COMPLETE")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_sus_end);
            } else if (item.getStatus().equals("STATUS_DIAOKU_REJECTED")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
            } else {
                // Any other status, such as STATUS_DIAOKU_WAIT_OUT or STATUS_DIAOKU_CANCLE, clears
                // the image so that a reused row view keeps no icon from an earlier item.
                holder.imageType.setImageDrawable(null);
            }

            // 点击查看详情
            aq.id(convertView).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Routing first checks whether this stock's code is the apply's own
                    // inventoryCode. Example: STATUS_DIAOKU_WAIT_IN opens the dispatch-in detail
                    // when it is, and the NoHandleOrReject screen when it is not. Complete and
                    // rejected open the finish screen on both sides. A status outside these, such
                    // as STATUS_DIAOKU_CANCLE, opens no screen.
                    if (item.getInventoryCode().equals(mStockInfo.getInventoryCode())) {
                        if ("STATUS_DIAOKU_WAIT_IN".equals(item.getStatus())) {
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchInDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                        } else if ("STATUS_DIAOKU_WAIT_PROCESS".equals(item.getStatus()) || "STATUS_DIAOKU_WAIT_OUT".equals(item.getStatus())) {
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchNoHandleOrRejectActivity.class, bundle, REQUEST_TO_DETAIL);
                        } else if ("STATUS_DIAOKU_COMPLETE".equals(item.getStatus()) || "STATUS_DIAOKU_REJECTED".equals(item.getStatus())) {
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchFinishActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    } else {
                        // 调出
                        if ("STATUS_DIAOKU_WAIT_IN".equals(item.getStatus())) {
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchNoHandleOrRejectActivity.class, bundle, REQUEST_TO_DETAIL);
                        } else if ("STATUS_DIAOKU_WAIT_PROCESS".equals(item.getStatus()) || "STATUS_DIAOKU_WAIT_OUT".equals(item.getStatus())) {
                            // On the other side, the wait-process and wait-out statuses open the
                            // editable detail, the same screen that pending out applies use in the
                            // out list.
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);
                        } else if ("STATUS_DIAOKU_COMPLETE".equals(item.getStatus()) || "STATUS_DIAOKU_REJECTED".equals(item.getStatus())) {

                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this,
                                NewStockDispatchFinishActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView  time;
            TextView  types;
            TextView  stockName;
            TextView  item_stock_apply;
            ImageView imageType;
        }
    }
}
