/*
 * Shows a paged, sortable table of staff performance for one shop and date, with nine columns: the
 * name plus eight figures. Tapping any of the eight figure headers sets a column and direction in
 * the inherited sortType and sortBy fields, resets all header arrows and calls reload(). doAction
 * then fetches one page from AnalyzeService using shopCode, date, sortType, searchType, sortBy and
 * page. It turns each returned row into a map keyed by keys, and a ScrollAdapter binds those maps
 * to the row's text views in the same order. On screens at least 1280 px wide, header and row
 * cells get matching fixed widths.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class ClerkAnalyzeActivity extends BaseTableAnalyzeActivity implements View.OnClickListener {
    
    /**
     * Map keys for each row, in the same order as the view id array given to ScrollAdapter in
     * doAction. Entry i of one fills entry i of the other, so the two arrays must change together.
     */
    private String keys[] = { "name", "yeji", "kahao", "haoka", "renci", "fuwu", "shougong", "jifen", "chanpin" };
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clerk_analyze);
        setTitle("员工绩效分析");
        initDate(this);
        InitPullView();
        // Must run after setContentView, because it looks up header views from that layout.
        checkWidth();
        initShopInfo();
        // Only the eight figure headers sort, and the name header gets no listener.
        aq.id(R.id.ll_yeji).getView().setOnClickListener(this);
        aq.id(R.id.ll_haoka).getView().setOnClickListener(this);
        aq.id(R.id.ll_kahao).getView().setOnClickListener(this);
        aq.id(R.id.ll_renci).getView().setOnClickListener(this);
        aq.id(R.id.ll_fuwu).getView().setOnClickListener(this);
        aq.id(R.id.ll_shougong).getView().setOnClickListener(this);
        aq.id(R.id.ll_jifen).getView().setOnClickListener(this);
        aq.id(R.id.ll_chanpin).getView().setOnClickListener(this);
    }
    
    /**
     * Resets every sort arrow to the gray descending icon, so that after a click only the chosen
     * column shows a red arrow.
     */
    private void setImgChangeByClick() {
        aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_renci).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_fuwu).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_shougong).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_jifen).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_chanpin).getImageView().setImageResource(R.drawable.icon_desc_gray);
    }
    
    @Override
    public void onClick(View v) {
        // Every case uses the same toggle. If this column is already sorted descending, it flips
        // to ascending. In any other state, whether this column is ascending or another column is
        // chosen, it becomes the sort column, descending. For example, with yeji descending, a tap
        // on yeji gives yeji ascending, and a later tap on kahao gives kahao descending. The red
        // arrow always matches the new direction.
        switch (v.getId()) {
        case R.id.ll_yeji:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_YEJI && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            // reload() comes after sortType and sortBy are set, so the new request uses them.
            reload();
            break;
        case R.id.ll_kahao:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_KAHAO && sortBy == AnalyzeType.SORT_BY_DESC) {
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
            if (sortType == AnalyzeType.ANALYZE_SORT_HAOKA && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_HAOKA;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        case R.id.ll_renci:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_RENCI && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_renci).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_RENCI;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_renci).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        case R.id.ll_fuwu:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_FUWU && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_fuwu).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_FUWU;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_fuwu).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        case R.id.ll_shougong:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_SHOUGONGFEI && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_shougong).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_SHOUGONGFEI;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_shougong).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        case R.id.ll_jifen:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_JIFEN && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_jifen).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_JIFEN;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_jifen).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        case R.id.ll_chanpin:
            setImgChangeByClick();
            if (sortType == AnalyzeType.ANALYZE_SORT_CHANPINHAO && sortBy == AnalyzeType.SORT_BY_DESC) {
                aq.id(R.id.img_chanpin).getImageView().setImageResource(R.drawable.icon_asc_red);
                sortBy = AnalyzeType.SORT_BY_ASC;
            } else {
                sortType = AnalyzeType.ANALYZE_SORT_CHANPINHAO;
                sortBy = AnalyzeType.SORT_BY_DESC;
                aq.id(R.id.img_chanpin).getImageView().setImageResource(R.drawable.icon_desc_red);
            }
            reload();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void doAction() {
        aq.action(new Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
            
            @Override
            public BaseListModel<AnalyzeClerkAndCustomer> action() {
                // All query values are inherited fields read when the action runs, so they reflect
                // the latest header click and the current page.
                return AnalyzeService.getInstance().findClerkAnalyze(shopCode, date, sortType, searchType, sortBy,
                        page);
            }
            
            @Override
            public void callback(int code, String url, BaseListModel<AnalyzeClerkAndCustomer> object, AjaxStatus status) {
                // Only results delivered with code 0 update the table. Any other code leaves it
                // unchanged.
                if (code == 0) {
                    // An empty first page means there is no data at all. The rows are cleared, the
                    // table is hidden, the empty-list background is shown and pull-up loading is
                    // turned off.
                    if (page == 1 && (object.getLists() == null || object.getLists().size() == 0)) {
                        datas.clear();
                        aq.id(R.id.ll_clerk_analyze).gone();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                        pullToRefreshLayout.setPullUpEnable(false);
                    } else {
                        aq.id(R.id.ll_clerk_analyze).visible();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
                        // Page 1 replaces the earlier rows, while later pages append to them.
                        if (page == 1) {
                            datas.clear();
                        } else {
                            // An empty later page ends paging: page goes back to 1 and pull-up is
                            // turned off. A non-empty later page keeps pull-up on. A non-empty
                            // first page leaves the pull-up state unchanged.
                            if (object.getLists() == null || object.getLists().size() == 0) {
                                page = 1;
                                pullToRefreshLayout.setPullUpEnable(false);
                            } else {
                                pullToRefreshLayout.setPullUpEnable(true);
                            }
                        }
                        // The null check in the loop condition lets an empty or null later page
                        // fall through with no rows added. Each value passes through Strings.text
                        // before it is stored.
                        for (int i = 0; object.getLists() != null && i < object.getLists().size(); i++) {
                            data = new HashMap<>();
                            data.put("name", Strings.text(object.getLists().get(i).getName()));
                            data.put("yeji", Strings.text(object.getLists().get(i).getYeji()));
                            data.put("kahao", Strings.text(object.getLists().get(i).getKahao()));
                            data.put("haoka", Strings.text(object.getLists().get(i).getHaoka()));
                            data.put("renci", Strings.text(object.getLists().get(i).getRenci()));
                            data.put("fuwu", Strings.text(object.getLists().get(i).getFuwu()));
                            data.put("shougong", Strings.text(object.getLists().get(i).getShougongfei()));
                            data.put("jifen", Strings.text(object.getLists().get(i).getJifen()));
                            data.put("chanpin", Strings.text(object.getLists().get(i).getChanpinhao()));
                            datas.add(data);
                        }
                    }
                    // The adapter is built on the first successful response and then kept. It
                    // holds the same datas list that is mutated above, so later responses only
                    // need a redraw.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new ScrollAdapter(ClerkAnalyzeActivity.this, datas, R.layout.clerk_analyze_items, keys,
                                new int[] { R.id.item_name, R.id.item_yeji, R.id.item_kahao, R.id.item_haoka,
                                        R.id.item_renci, R.id.item_fuwu, R.id.item_shougong, R.id.item_jifen,
                                        R.id.item_chanpin });
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }
    
    @Override
    public void checkWidowWidth(AQ aq) {
        // Below 1280 px the cells keep their layout widths. At 1280 px or more, w minus 5 is split
        // into sixteenths: name, yeji, haoka and kahao get 3 each, and the other five columns get
        // 2 each. For w = 1280, integer division gives (1275*3)/16 = 239 and (1275*2)/16 = 159. A
        // row then spans 4*239 + 5*159 = 1751 px, which is wider than the screen.
        int w = Local.getWidthPx();
        if (w >= 1280) {
            setViewParams(aq.id(R.id.item_name).getTextView(), ((w - 5) * 3) / 16);
            setViewParams(aq.id(R.id.item_yeji).getTextView(), ((w - 5) * 3) / 16);
            setViewParams(aq.id(R.id.item_haoka).getTextView(), ((w - 5) * 3) / 16);
            setViewParams(aq.id(R.id.item_kahao).getTextView(), ((w - 5) * 3) / 16);
            setViewParams(aq.id(R.id.item_renci).getTextView(), ((w - 5) * 2) / 16);
            setViewParams(aq.id(R.id.item_fuwu).getTextView(), ((w - 5) * 2) / 16);
            setViewParams(aq.id(R.id.item_shougong).getTextView(), ((w - 5) * 2) / 16);
            setViewParams(aq.id(R.id.item_jifen).getTextView(), ((w - 5) * 2) / 16);
            setViewParams(aq.id(R.id.item_chanpin).getTextView(), ((w - 5) * 2) / 16);
        }
    }
    
    @Override
    public void checkViewLength(TextView textView, String name) {
        int w = Local.getWidthPx();
        int length = Strings.getTextViewLength(textView, name);
        // The limit is the 3/16 column width less 20 dp on screens of 1280 px or more, and 100 dp
        // otherwise. For w = 1280 that is 239 px less 20 dp. Text longer than the limit drops to
        // size 10, and shorter text keeps its size.
        if (length > (w >= 1280 ? ((w - 5) * 3) / 16 - Local.dip2px(20) : Local.dip2px(100))) {
            textView.setTextSize(10);
        }
    }
    
    /**
     * Sizes the header cells with the same fractions that checkWidowWidth uses for row cells, so
     * each header lines up over its column.
     */
    private void checkWidth() {
        int w = Local.getWidthPx();
        if (w >= 1280) {
            setViewParams(aq.id(R.id.tv_name_product_analyze).getTextView(), ((w - 5) * 3) / 16);
            setLayoutViewParams(aq.id(R.id.ll_yeji).getView(), ((w - 5) * 3) / 16);
            setLayoutViewParams(aq.id(R.id.ll_kahao).getView(), ((w - 5) * 3) / 16);
            setLayoutViewParams(aq.id(R.id.ll_haoka).getView(), ((w - 5) * 3) / 16);
            
            setLayoutViewParams(aq.id(R.id.ll_renci).getView(), ((w - 5) * 2) / 16);
            setLayoutViewParams(aq.id(R.id.ll_fuwu).getView(), ((w - 5) * 2) / 16);
            setLayoutViewParams(aq.id(R.id.ll_shougong).getView(), ((w - 5) * 2) / 16);
            setLayoutViewParams(aq.id(R.id.ll_jifen).getView(), ((w - 5) * 2) / 16);
            setLayoutViewParams(aq.id(R.id.ll_chanpin).getView(), ((w - 5) * 2) / 16);
        }
    }
    
}
