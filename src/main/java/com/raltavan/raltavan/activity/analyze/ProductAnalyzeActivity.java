/*
 * Shows a paged, sortable table of figures for one shop and month, split into two categories
 * chosen by radio buttons. initViews sets the layout, wires the radio group and the three sortable
 * headers, then sizes the header columns. doAction asks AnalyzeService for one page using
 * inherited fields (shopCode, date, page, sortType, searchType, sortBy) plus type. It appends each
 * item to datas as a map keyed by keys, which a ScrollAdapter binds to four row views. Each radio
 * or header change updates type or the sort fields and then calls reload().
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.AnalyzeProduct;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.HashMap;

public class ProductAnalyzeActivity extends BaseTableAnalyzeActivity {

    /**
     * These two values are sent as the category. The product radio selects PRODUCT; the manager
     * radio selects COURSE, which is also the starting value.
     */
    public static String CATEGORY_PRODUCT = "PRODUCT";
    public static String CATEGORY_SERVICE = "COURSE";

    private String type = CATEGORY_SERVICE;
    /**
     * Keys of each row map. Their order must match the four view ids given to ScrollAdapter: the
     * first key fills item_name, the second item_yeji, and so on.
     */
    private String[] keys = new String[]{"name", "yeji", "salenum", "giftnum"};

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set first, because every later step looks up views in it.
        setContentView(R.layout.product_analyze);

        setTitle("产品分析");

        initDate(this);

        checkRadio();

        InitPullView();

        checkWidth();

        initShopInfo();
    }

    @Override
    protected void doAction() {
        // action() fetches one page with the current filter and paging fields. callback() touches
        // the table only when code is 0.
        aq.action(new Action<BaseListModel<AnalyzeProduct>>() {
            public BaseListModel<AnalyzeProduct> action() {
                return AnalyzeService.getInstance().findProductAnalyzeByMonth(shopCode, date, type, page, sortType, searchType, sortBy);
            }

            public void callback(int code, String url, BaseListModel<AnalyzeProduct> object, AjaxStatus status) {
                if (code == 0) {
                    // A null list leaves the rows, the header and the adapter untouched.
                    if (object.getLists() == null) {
                        return;
                    }

                    // An empty first page means there is no data. Rows are cleared, the header and
                    // its line are hidden, pull-up paging is disabled and the empty-list
                    // background is shown.
                    if (page == 1 && object.getLists().size() == 0) {
                        datas.clear();
                        aq.id(R.id.ll_product_analyze).gone();
                        aq.id(R.id.line_product_analyze).gone();
                        pullToRefreshLayout.setPullUpEnable(false);
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                    } else {
                        aq.id(R.id.ll_product_analyze).visible();
                        aq.id(R.id.line_product_analyze).visible();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
                        // Page 1 replaces earlier rows. A later empty page means the end was
                        // reached, so page is reset to 1 and pull-up is turned off. A later
                        // non-empty page turns pull-up on. Page 1 with rows leaves the pull-up
                        // setting as it was.
                        if (page == 1) {
                            datas.clear();
                        } else if (object.getLists().size() == 0) {
                            page = 1;
                            pullToRefreshLayout.setPullUpEnable(false);
                        } else {
                            pullToRefreshLayout.setPullUpEnable(true);
                        }

                        // Each item becomes a fresh map holding four values passed through
                        // Strings.text. A new map is needed per row because datas holds
                        // references, so reusing one map would make every row show the same
                        // values.
                        for (int i = 0; i < object.getLists().size(); i++) {
                            data = new HashMap<>();
                            data.put("name", Strings.text(object.getLists().get(i).getName()));
                            data.put("yeji", Strings.text(object.getLists().get(i).getYeji()));
                            data.put("salenum", Strings.text(object.getLists().get(i).getSaleNum()));
                            data.put("giftnum", Strings.text(object.getLists().get(i).getGiftNum()));
                            datas.add(data);
                        }
                    }

                    // The adapter is built once, on the first successful response, over the same
                    // datas list; later responses only notify it.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new ScrollAdapter(ProductAnalyzeActivity.this, datas,
                                R.layout.product_analyze_items, keys, new int[]{R.id.item_name, R.id.item_yeji, R.id.item_sale_num, R.id.item_git_num});
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    private void checkRadio() {
        RadioGroup radioGroup = (RadioGroup) aq.id(R.id.product_radios).getView();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // An unknown id leaves type unchanged, but the list still reloads.
                switch (checkId) {
                    case R.id.product_item_radio:
                        type = CATEGORY_PRODUCT;
                        aq.id(R.id.tv_name_product_analyze).text("产品名称");
                        break;
                    case R.id.product_manager_radio:
                        type = CATEGORY_SERVICE;
                        aq.id(R.id.tv_name_product_analyze).text("项目名称");
                        break;
                }
                reload();
            }
        });

        aq.id(R.id.ll_yeji).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Header clicks cycle the sort order. If this column is already sorted descending,
                // it flips to ascending. Otherwise it becomes the sort column, descending. So
                // three clicks give descending, ascending, descending.
                if (sortType == AnalyzeType.ANALYZE_SORT_YEJI && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                // The other two headers go back to the gray descending icon, so only the active
                // column shows red.
                aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });
        aq.id(R.id.ll_sale_num).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same cycle as the yeji header, applied to the salenum column.
                if (sortType == AnalyzeType.ANALYZE_SORT_SALENUM && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_SALENUM;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });
        aq.id(R.id.ll_gift_num).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same cycle again, applied to the giftnum column.
                if (sortType == AnalyzeType.ANALYZE_SORT_GIFTNUM && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_GIFTNUM;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });
    }

    @Override
    public void checkWidowWidth(AQ aq) {
        // Row cells are resized only on screens at least 800 px wide. The width minus 3 px is
        // split 3/10, 3/10, 2/10, 2/10. For 1080 px: 1077*3/10 = 323 and 1077*2/10 = 215, using
        // integer division.
        int windowWidth = Local.getWidthPx();
        if (windowWidth >= 800) {
            setViewParams(aq.id(R.id.item_name).getTextView(), (windowWidth - 3) * 3 / 10);
            setViewParams(aq.id(R.id.item_yeji).getTextView(), (windowWidth - 3) * 3 / 10);
            setViewParams(aq.id(R.id.item_sale_num).getTextView(), (windowWidth - 3) * 2 / 10);
            setViewParams(aq.id(R.id.item_git_num).getTextView(), (windowWidth - 3) * 2 / 10);
        }
    }

    @Override
    public void checkViewLength(TextView textView, String value) {
        int windowWidth = Local.getWidthPx();

        int textWidth = Strings.getTextViewLength(textView, value);
        // The limit is the wide column less 20 dp on screens of 800 px or more, otherwise 100 dp.
        // Text wider than the limit is shrunk to size 10, in scaled pixels, the TextView default
        // unit.
        int valueWidth = windowWidth >= 800 ? (windowWidth - 3) * 3 / 10 - Local.dip2px(20) : Local.dip2px(100);
        if (textWidth > valueWidth) {
            textView.setTextSize(10);
        }
    }

    private void checkWidth() {
        // Applies the same 3/10, 3/10, 2/10, 2/10 split to the header, so the header columns line
        // up with the row cells sized in checkWidowWidth.
        int windowWidth = Local.getWidthPx();
        if (windowWidth >= 800) {
            setViewParams(aq.id(R.id.tv_name_product_analyze).getTextView(), (windowWidth - 3) * 3 / 10);
            setLayoutViewParams(aq.id(R.id.ll_yeji).getView(), (windowWidth - 3) * 3 / 10);
            setLayoutViewParams(aq.id(R.id.ll_sale_num).getView(), (windowWidth - 3) * 2 / 10);
            setLayoutViewParams(aq.id(R.id.ll_gift_num).getView(), (windowWidth - 3) * 2 / 10);
        }
    }
}
