/*
 * Shows, for one member card, the categories that a price range covers, grouped under one meta
 * type. It reads the meta type and card code from the launch extras and sets a title for three
 * known meta types. It then loads the categories through ProjectCategoryService. Each row shows
 * the category name, followed by one bordered tag per category property laid out in a flow layout.
 * Nothing is loaded when the launch extras are absent.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.merchant.raltavan.R;

public class RangeInformationDetailActivity extends BaseAc {

    /**
     * The three values compared below choose the title; the same string is passed unchanged to the
     * service call.
     */
    private String metaType;
    private String memberCardCode;
    private MyAdapter adapter;
    @Override
    protected void initViews (Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            metaType = bundle.getString("metaType");
            // A meta type other than these three leaves the title unset.
            if (metaType.equals("PRODUCT")){
                setTitle("产品");
            } else if (metaType.equals("SERVICE_SINGLE")) {
                setTitle("单次");
            } else if (metaType.equals("METATYPE_SERVICE_COURSE_CARD")) {
                setTitle("疗程卡");
            }

            memberCardCode = bundle.getString("memberCardCode");
            // Loading starts only inside this branch, because both request arguments come from the
            // extras.
            doAction();
        }
    }

    /**
     * action() supplies the service result, and callback() receives it with a status code. The
     * list is filled only from the callback.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ProjectCategoryService.getInstance().getPriceRangeInformation(metaType,memberCardCode);
            }
            @Override
            public void callback(int code, String url, BaseListModel<Category> object,
                                 AjaxStatus status) {
                // A non-zero code or a null list returns before any adapter is attached, so the
                // list view stays empty.
                if (0 != code || object.getLists() == null) {
                    return;
                }

                // A fresh adapter is built on each successful load and attached to the list view,
                // replacing any earlier one.
                adapter = new MyAdapter(RangeInformationDetailActivity.this);
                adapter.setData(object.getLists());
                // The request takes no page arguments, so pull-to-load-more is switched off on the
                // next line.
                aq.id(R.id.common_xlistview).adapter(adapter);
                ((XListView)aq.id(R.id.common_xlistview).getListView()).setPullLoadEnable(false);
            }
        });
    }

    //adapter
    private class MyAdapter extends BaseArrayAdapter<Category, MyAdapter.ViewHolder> {
        /**
         * Kept for the UIUtils.px2dp conversions of tag margins and padding in initView.
         */
        private Context context;

        public MyAdapter(Context c) {
            super(c, R.layout.n_item_customer_cell);
            this.context = c;
        }
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // Builds a new holder from the row view's own children; the holder argument passed in
            // is not used.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.projectName = (TextView) view.findViewById(R.id.left_cell_text);
            viewHolder.flowLayout = (FlowLayout) view.findViewById(R.id.project_category_flowLayout);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final Category item, View convertView,
                                ViewGroup parent) {
            aq.id(R.id.right_cell_img).gone();
            holder.projectName.setText(item.getCategoryName());
            // Recycled rows still hold the previous category's tags, so they are cleared before
            // new tags are added; otherwise the tags would pile up.
            holder.flowLayout.removeAllViews();

            // For a null or empty property list, the spacer and flow layout are hidden. Otherwise
            // both are made visible again, so a row reused from an empty category shows its tags.
            if (item.getProperties() == null || item.getProperties().size() == 0) {
                aq.id(R.id.space1).gone();
                aq.id(R.id.project_category_flowLayout).gone();
            } else {
                aq.id(R.id.space1).visible();
                aq.id(R.id.project_category_flowLayout).visible();
                for (int i = 0; i < item.getProperties().size(); i++) {
                    // One gray TextView per property, showing its objName, with a stroked
                    // background and margins and padding from UIUtils.px2dp.
                    TextView tx = new TextView(RangeInformationDetailActivity.this);
                    tx.setText(item.getProperties().get(i).getObjName());
                    tx.setTextColor(Color.parseColor("#999999"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(UIUtils.px2dp(context, 0), UIUtils.px2dp(context, 20), UIUtils.px2dp(context, 50),
                            UIUtils.px2dp(context, 20));
                    tx.setLayoutParams(lp);
                    tx.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
                    tx.setPadding(UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30), UIUtils.px2dp(context, 120),
                            UIUtils.px2dp(context, 30));
                    holder.flowLayout.addView(tx);
                }
            }
            // Returns the convertView that was passed in; the base adapter supplies and recycles
            // it.
            return convertView;
        }

        public class ViewHolder {
            private TextView projectName;
            private FlowLayout flowLayout;
        }
    }
}
