/*
 * Shows a customer output table with name, 业绩, 卡耗, 耗卡 and 到店 columns, loaded page by page from
 * AnalyzeService.findCustomerAnalyze. Shared state from the base class (shop code, date, sort
 * column, sort direction, page, row list, adapter and pull layout) holds the query and its
 * results. Clicking a column header changes the sort column or direction and calls reload, which
 * leads to doAction fetching a page. Each record is turned into a map keyed by the keys array, and
 * the ScrollAdapter puts those values into the matching item views. On screens at least 1120 px
 * wide, the header and item columns get fixed widths in a 3:3:3:3:2 ratio.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.AnalyzeClerkAndCustomer;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.HashMap;

/**
 * Description:顾客产值界面
 */
public class CustomerAnalyzeActivity extends BaseTableAnalyzeActivity implements View.OnClickListener{
    /** 列表展示字段名称 */
    private String[] keys = new String[] {"name", "yeji", "kahao", "haoka", "daodian"};

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before the helpers below, which look up views in it.
        setContentView(R.layout.activity_customer_analyze);
        setTitle("顾客产值");

        initDate(this);
        InitPullView();

        // Sizes the header to the same widths that checkWidowWidth gives each item row.
        checkWidth();
        initShopInfo();
        aq.id(R.id.ll_yeji).getView().setOnClickListener(this);
        aq.id(R.id.ll_haoka).getView().setOnClickListener(this);
        aq.id(R.id.ll_kahao).getView().setOnClickListener(this);
        aq.id(R.id.ll_daodian).getView().setOnClickListener(this);
    }

    /**
     * Resets all four sort arrows to grey, so after a click only the chosen column shows a red
     * arrow.
     */
    private void setImgChangeByClick(){
        aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_desc_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_yeji:
                setImgChangeByClick();
                // Clicking the column that is already sorted descending switches it to ascending;
                // clicking any other column, or this one while it is ascending, sorts it
                // descending. Repeated clicks on one column therefore alternate between the two
                // directions.
                if (sortType == AnalyzeType.ANALYZE_SORT_YEJI && sortBy == AnalyzeType.SORT_BY_DESC){
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                // Every header click reloads with the new sortType and sortBy.
                reload();
                break;
            case R.id.ll_kahao:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_KAHAO && sortBy == AnalyzeType.SORT_BY_DESC){
                    aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_KAHAO;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
            case R.id.ll_haoka:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_HAOKA && sortBy == AnalyzeType.SORT_BY_DESC){
                    aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_HAOKA;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
            case R.id.ll_daodian:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_DAODIAN && sortBy == AnalyzeType.SORT_BY_DESC){
                    aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_DAODIAN;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void doAction() {
        aq.action(new Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
            @Override
            public BaseListModel<AnalyzeClerkAndCustomer> action() {
                // Fetches one page using the current shop, date, sort column, search type, sort
                // direction and page number.
                return AnalyzeService.getInstance().findCustomerAnalyze(shopCode,date,sortType,searchType,sortBy,page);
            }

            @Override
            public void callback(int code, String url, BaseListModel<AnalyzeClerkAndCustomer> object, AjaxStatus status) {
                // Only a code of 0 changes the list; with any other code the displayed rows stay
                // as they are.
                if (code == 0){
                    // An empty first page clears the rows, hides the table, shows the empty-list
                    // background and stops pull-up loading.
                    if(page == 1 && (object.getLists() == null || object.getLists().size() == 0)) {
                        datas.clear();
                        aq.id(R.id.ll_customer_analyze).gone();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                        pullToRefreshLayout.setPullUpEnable(false);
                    } else {
                        aq.id(R.id.ll_customer_analyze).visible();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
                        // A first page replaces the old rows; later pages are appended to them.
                        if(page == 1){
                            datas.clear();
                        } else {
                            // 如果本次数据大小为0，则重置页码
                            if(object.getLists() == null || object.getLists().size() == 0) {
                                // When a later page comes back empty, the page number returns to 1
                                // and pull-up loading is turned off until a reload.
                                page = 1;
                                // 禁用上拉加载
                                pullToRefreshLayout.setPullUpEnable(false);
                            } else {
                                // 启用上拉加载
                                pullToRefreshLayout.setPullUpEnable(true);
                            }
                        }
                        // The null check in the loop condition lets a missing list on a later page
                        // add no rows.
                        for (int i = 0;object.getLists() != null && i<object.getLists().size();i++){
                            data = new HashMap<>();
                            data.put("name", Strings.text(object.getLists().get(i).getName()));
                            data.put("yeji", Strings.text(object.getLists().get(i).getYeji()));
                            data.put("kahao", Strings.text(object.getLists().get(i).getKahao()));
                            data.put("haoka", Strings.text(object.getLists().get(i).getHaoka()));
                            data.put("daodian", Strings.text(object.getLists().get(i).getDaodian()));
                            datas.add(data);
                        }
                    }
                    // The adapter is created on the first successful load and only notified on
                    // later loads, since it keeps this same datas list.
                    if(mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // The view ids are in the same order as keys, which maps each map value to
                        // its column.
                        mAdapter = new ScrollAdapter(CustomerAnalyzeActivity.this, datas, R.layout.customer_analyze_items,keys, new int[] {R.id.item_name,R.id.item_yeji,R.id.item_kahao,R.id.item_haoka,R.id.item_daodian});
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    /**
     * 按屏幕宽度设置列表项各列的宽度
     * @param aqItem 列表项的AQ
     */
    @Override
    public void checkWidowWidth(AQ aqItem) {
        // Below 1120 px the item columns keep their layout widths.
        int width = Local.getWidthPx();
        if(width >= 1120) {
            // 14 shares of the width minus 4 px: for example, at 1120 px each of the first four
            // columns gets 1116*3/14 = 239 px.
            setViewParams(aqItem.id(R.id.item_name).getTextView(), (width - 4) * 3 / 14);
            setViewParams(aqItem.id(R.id.item_yeji).getTextView(),(width - 4)*3/14);
            setViewParams(aqItem.id(R.id.item_kahao).getTextView(), (width - 4) * 3 / 14);
            setViewParams(aqItem.id(R.id.item_haoka).getTextView(), (width - 4) * 3 / 14);
            // 到店 takes 2 of the 14 shares; at 1120 px that is 1116*2/14 = 159 px, giving 1115 px
            // in total.
            setViewParams(aqItem.id(R.id.item_daodian).getTextView(),(width - 4)*2/14);
        }
    }

    /**
     * 检查内容长度
     * @param textView 待设置的textView
     * @param txtStr 待显示的内容
     */
    @Override
    public void checkViewLength(TextView textView, String txtStr) {
        int width = Local.getWidthPx();
        int textLength = Strings.getTextViewLength(textView, txtStr);
        // The allowed text width is 3/10 of (width - 3) minus 20 dp on wide screens, for example
        // 1117*3/10 = 335 px minus 20 dp at 1120 px; on narrower screens it is 100 dp.
        int strLength = width >= 1120 ? (width - 3) * 3 / 10 - Local.dip2px(20):Local.dip2px(100);
        if(textLength > strLength) {
            // Text that would not fit is drawn at size 10 in scaled pixels instead.
            textView.setTextSize(10);
        }
    }

    private void checkWidth(){
        int width = Local.getWidthPx();
        // Uses the same 3:3:3:3:2 split as checkWidowWidth so the headers line up with the item
        // columns.
        if(width >= 1120) {
            setViewParams(aq.id(R.id.tv_name_product_analyze).getTextView(), (width - 4) * 3 / 14);
            setLayoutViewParams(aq.id(R.id.ll_yeji).getView(),(width - 4)*3/14);
            setLayoutViewParams(aq.id(R.id.ll_haoka).getView(), (width - 4) * 3 / 14);
            setLayoutViewParams(aq.id(R.id.ll_kahao).getView(), (width - 4) * 3 / 14);
            setLayoutViewParams(aq.id(R.id.ll_daodian).getView(),(width - 4)*2/14);
        }
    }

}
