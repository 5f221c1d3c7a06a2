/*
 * Shows one stock application as an expandable list of groups. Group 0 holds the applicant header
 * and info rows, groups 1 to n hold one group per brand with a child per product, and the last
 * group holds the approval log. getGroupCount and getChildrenCount derive this layout from data,
 * and initGroupView and initChildView branch on the same section ranges. Every count and view call
 * reads data; only getGroupCount checks it for null, returning 0.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.component.LListView;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class StockAskAdapter extends BaseGroupListAdapter<ApplyDetailEntity> {

    /**
     * Compared with StockFinal.STOCK_IN to decide whether product rows show the real quantity
     * column.
     */
    private int type;
    /**
     * When equal to "APPLY_SHENQINGRUKU", the real quantity column is hidden as well.
     */
    private String applyType;

    public StockAskAdapter(Context context, int type, String applyType) {
        super(context);
        this.type = type;
        this.applyType = applyType;
    }

    @Override
    public void setData(ApplyDetailEntity data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ApplyDetailEntity getData() {
        return data;
    }

    @Override
    public int getGroupCount() {
        // One group per brand plus the header group and the log group. Example: 3 brands give 5
        // groups, with 0 as the header, 1 to 3 as brands and 4 as the log.
        return data == null ? 0 : data.getBrandModelList().size() + 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Header group: 4 rows, or 5 when comments are non-empty. Log group: 1 row holding a
        // nested list. Brand group k: the product count of brand k-1. Example with 3 brands: group
        // 4 has 1 child and group 2 lists brand 1's products.
        return groupPosition == 0 ? (TextUtils.isEmpty(data.getComments()) ? 4 : 5) : groupPosition == data.getBrandModelList().size() + 1 ? 1 : data.getBrandModelList().get(groupPosition - 1).getProducts().size();
    }

    @Override
    protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (section == 0) {
            view = getView(R.layout.n_item_common_group, convertView);
            aq.id(R.id.linLeft).gone();
            aq.id(R.id.linRight).gone();
        } else if (section == data.getBrandModelList().size() + 1) {
            view = getView(R.layout.n_item_common_group, convertView);
            aq.id(R.id.linLeft).gone();
            aq.id(R.id.linRight).gone();
        } else {
            view = getView(R.layout.item_red_icon_group_layout, null);
            aq.id(R.id.item_group_name).getTextView().setText(data.getBrandModelList().get(section - 1).getBrandName());
        }

        return view;
    }

    @Override
    protected View initChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;

        if (section == 0) {
            // Header rows are, in order: applicant card, shop, warehouse, applicant and optional
            // comments. Row 4 exists only when getChildrenCount counted comments.
            switch (row) {
                case 0:
                    view = getView(R.layout.item_head_layout, null);
                    aq.id(R.id.item_status).getTextView().setText(Strings.text(data.getCreateUserName()));
                    aq.id(R.id.item_status_text).getTextView().setText(Strings.text(data.getStatusName()));
                    // A rejected ("BOHUI") application gets red status text and the fail icon;
                    // every other status gets green text.
                    if ("BOHUI".equals(data.getStatus())) {
                        aq.id(R.id.item_status_text).getTextView().setTextColor(context.getResources().getColor(R.color.stock_red));
                        aq.id(R.id.apply_status_image).getImageView().setImageResource(R.drawable.icon_stock_apply_fail);
                    } else {
                        aq.id(R.id.item_status_text).getTextView().setTextColor(context.getResources().getColor(R.color.stock_green));
                    }
                    // Completed, delivered, cancelled and withdrawn statuses switch the icon to
                    // the success image.
                    if ("WANCHENG".equals(data.getStatus()) || "XIAFADAODIANSUCCESS".equals(data.getStatus()) || "STATUS_DIAOKU_CANCLE".equals(data.getStatus()) || "QUXIAO".equals(data.getStatus())) {
                        aq.id(R.id.apply_status_image).getImageView().setImageResource(R.drawable.icon_stock_apply_suc);
                    }
                    aq.id(R.id.item_head_image)
                            .image(Strings.imgSrcByClear(data.getCreateUserCode()), false, true, aq.getView().getWidth(), R.drawable.img_user_avatar);
                    break;

                case 1:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel1 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    // The first info row has a larger top padding and the later rows a larger
                    // bottom padding, so the info block reads as one card.
                    rel1.setPadding(Local.dip2px(16), Local.dip2px(10), Local.dip2px(16), Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请店");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getInventoryName()));
                    break;

                case 2:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请仓");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getProductTypeName()));
                    break;

                case 3:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel2 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel2.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("申请人");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getCreateUserName()));
                    break;

                case 4:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout rel3 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    rel3.setPadding(Local.dip2px(16), Local.dip2px(5), Local.dip2px(16), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("备注");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getComments()));
                    break;

                default:
                    view = convertView;
                    break;
            }
        } else if (section == data.getBrandModelList().size() + 1) {
            view = getView(R.layout.item_list_view_layout, null);
            LListView listView = (LListView) aq.id(R.id.item_list_data).getListView();
            // The log group nests a full list with its own adapter over the application's log
            // entries.
            StockAskProgreeAdapter adapter = new StockAskProgreeAdapter(context, R.layout.item_progress_layout, data.getLogList(), data.getCreateUserName(), data.getToName());
            listView.setAdapter(adapter);
        } else {
            // define layout
            view = getView(R.layout.item_stock_ask, null);

            // set view data
            aq.id(R.id.brand_rel).getView().setVisibility(View.GONE);

            aq.id(R.id.item_name_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getInventorySku().getProductName()));

            // Stock on hand is shown only to user type 4 while the application is awaiting
            // approval ("DENGDAISHENPI"); otherwise the line is hidden.
            if (Local.getUser().getUserType().equals(4) && "DENGDAISHENPI".equals(data.getStatus())) {
                aq.id(R.id.item_number_text_view).getTextView().setText("库存数量：" + Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getInventoryItem().getStockNumber()));
            } else {
                aq.id(R.id.item_number_text_view).getTextView().setVisibility(View.GONE);
            }

            if ("APPLY_XIAFADAODIAN".equals(data.getType())) {
                aq.id(R.id.item_nums_hint).getTextView().setText("入库数量：");
            }
            aq.id(R.id.item_num_text_view).getTextView().setVisibility(View.VISIBLE);
            // Numbers products from 1 within their brand group: row 0 shows "1".
            aq.id(R.id.item_num_text_view).getTextView().setText((row + 1) + "");
            aq.id(R.id.item_nums_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getQuantity()));
            // The real quantity column is shown unless type is STOCK_IN or applyType is
            // APPLY_SHENQINGRUKU.
            if (type != StockFinal.STOCK_IN && !"APPLY_SHENQINGRUKU".equals(applyType)) {
                aq.id(R.id.real_layout).visibility(View.VISIBLE);
                aq.id(R.id.item_out_nums_text_view).getTextView().setText(Strings.text(data.getBrandModelList().get(section - 1).getProducts().get(row).getRealQuantity()));
            }
        }

        // Stores the group and child position packed into one value under tag_type, so handlers
        // can recover which cell the view is.
        view.setTag(R.id.tag_type, getPackedPosition(section, row));
        aq.recycle(view);

        return view;
    }

}
