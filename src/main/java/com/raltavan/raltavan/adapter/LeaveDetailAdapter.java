/*
 * Shows one leave request as an expandable list with a single group whose header is blank and
 * whose children are the request's details. setData stores the request and refreshes,
 * getGroupCount and getChildrenCount size the list from it, and initChildView picks a layout and
 * fills it by row index. Rows 0 to 7 are fixed: a header with the clerk's name, status badge and
 * avatar, then shop, leave type, start, end, days, approvers and reason. Each row after 7 shows
 * one approval log entry in list order, and the connecting line is hidden on the last entry.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class LeaveDetailAdapter extends BaseGroupListAdapter<Leave> {

    public LeaveDetailAdapter(Context c) {
        super(c);
    }

    /**
     * Replaces the shown request and redraws; passing null empties the list because getGroupCount
     * then returns 0.
     */
    @Override
    public void setData(Leave data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the request last passed to setData, or null if none has been set.
     */
    public Leave getData() {
        return data;
    }


    /**
     * One group while a request is set and none otherwise, so child rows are only requested when
     * data is non-null.
     */
    @Override
    public int getGroupCount() {
        return data == null ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Eight fixed detail rows, followed by one row per approval log entry
        if (data.getClerksRestApproverLogViewList() != null && data.getClerksRestApproverLogViewList().size() != 0) {
            // For example, a log of 3 entries gives 11 rows: indices 0 to 7 for the details and 8
            // to 10 for the log.
            return data.getClerksRestApproverLogViewList().size() + 8;
        } else {
            return 8;
        }
    }

    /**
     * The group header reuses a common layout with both its left and right parts hidden, so only
     * the bare header shows.
     */
    @Override
    protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
        view = getView(R.layout.n_item_common_group, view);
        aq.id(R.id.linLeft).gone();
        aq.id(R.id.linRight).gone();

        return view;
    }

    @Override
    protected View initChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {

        // Only section 0 is filled, which matches the single group reported by getGroupCount.
        if (section == 0) {
            switch (row) {
                case 0:
                    view = getView(R.layout.leave_head_detail, null);
                    aq.id(R.id.item_status).getTextView().setText(Strings.text(data.getClerkObjName()));
                    // Maps the approval state code to a label, text color and badge background;
                    // for a state outside these four the badge keeps what the layout gives it.
                    if (data.getApprovalState().equals("INIT")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("审批中"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#cccccc"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_gray_leave);
                    } else if (data.getApprovalState().equals("SUCC")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("已通过"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_green_leave);
                    } else if (data.getApprovalState().equals("FAIL")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("被驳回"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#FF545B"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_red_leave);
                    } else if (data.getApprovalState().equals("CANCLE")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("已撤回"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#ffd701"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_yellow_leave);
                    }
                    aq.id(R.id.item_head_image).image(data.getClerkAvatar(), false, true, aq.getView().getWidth(), R.raw.manager01);
                    break;
                case 1:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    // The first detail row gets 10dp top padding and the later rows 5dp, so the
                    // block sits apart from the header. Rows 1 and 2 end with 5dp bottom padding
                    // and rows 3 to 7 with 10dp.
                    cellRel.setPadding(Local.dip2px(10), Local.dip2px(10), Local.dip2px(10),
                            Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("所在分店");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getShopName()));
                    break;
                case 2:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel2 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel2.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(5));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假类型");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    // Turns the leave type code into its Chinese name. An unknown or null code
                    // leaves typeName null, and that null is passed to Strings.text.
                    String type = data.getType();
                    String typeName = null;
                    if ("BINGJIA".equals(type)) {
                        typeName = "病假";
                    } else if ("SHIJIA".equals(type)) {
                        typeName = "事假";
                    } else if ("NIANJIA".equals(type)) {
                        typeName = "年假";
                    } else if ("HUNJIA".equals(type)) {
                        typeName = "婚假";
                    } else if ("CHANJIA".equals(type)) {
                        typeName = "产假";
                    } else if ("PEICHANJIA".equals(type)) {
                        typeName = "陪产假";
                    } else if ("TIAOXIU".equals(type)) {
                        typeName = "调休";
                    } else if ("QITA".equals(type)) {
                        typeName = "其他";
                    }
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(typeName));
                    break;
                case 3:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel3 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel3.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("开始时间");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.formatDatePoint(data.getStartDate()));
                    break;
                case 4:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel4 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel4.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("结束时间");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.formatDatePoint(data.getEndDate()));
                    break;
                case 5:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel5 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel5.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假天数");
                    // The duration is set as returned, without going through Strings.text, and
                    // this row sets no hint.
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(data.getDuration());
                    break;
                case 6:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel6 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel6.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("审批人");
                    // Joins the approvers by putting a comma before each one, so ss begins with a
                    // comma that substring(1) removes: approvers [A, B] give ",A,B" and then
                    // "A,B". When Strings.isNull(ss) holds, as when there are no approvers, a
                    // single space is shown.
                    String ss = "";
                    if (data != null && data.getApprovers() != null) {
                        for (int i = 0; i < data.getApprovers().size(); i++) {
                            ss = ss + "," + data.getApprovers().get(i);
                        }
                    }
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.isNull(ss) ? " " : ss.substring(1, ss.length()));
                    break;
                case 7:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    RelativeLayout cellRel7 = (RelativeLayout) aq.id(R.id.cell_rel).getView();
                    cellRel7.setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10),
                            Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假事由");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    // Multi-line, so a long reason wraps instead of staying on one line.
                    aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine(false);
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getReason()));
                    break;
                default:
                    view = getView(R.layout.item_progress_layout, null);

                    // Rows after the eight fixed ones show the approval log
                    Leave.ClerksListBean child = data.getClerksRestApproverLogViewList().get(row - 8);
                    // Maps the log status to a label, color and icon; withdrawals use the cancel
                    // icon and rejections the fail icon, and any other status leaves the layout's
                    // defaults.
                    if (child.getStatus().equals("REST_INIT")) {
                        aq.id(R.id.item_stock_status).text("发起申请").textColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_yes);
                    } else if (child.getStatus().equals("APPROVER_FAIL")) {
                        aq.id(R.id.item_stock_status).text("被驳回").textColor(Color.parseColor("#FF545B"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_fail);
                    } else if (child.getStatus().equals("APPROVER_SUCC")) {
                        aq.id(R.id.item_stock_status).text("同意").textColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_yes);
                    } else if (child.getStatus().equals("REST_CANCLE")) {
                        aq.id(R.id.item_stock_status).text("已撤回").textColor(Color.parseColor("#ffd701"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_cancle);
                    }
                    // row - 7 equals the log size only on the last log row. With 3 entries, rows 8
                    // to 10 give 1 to 3, so only row 10 hides the connecting line. Both branches
                    // set visibility, so each row's line is decided here.
                    if ((row - 7) == data.getClerksRestApproverLogViewList().size()) {
                        aq.id(R.id.item_tag_line).invisible();
                    } else {
                        aq.id(R.id.item_tag_line).visible();
                    }
                    aq.id(R.id.item_head_image).image(child.getApproverAvatar(), false, true, aq.getView().getWidth(), R.raw.manager01);
                    aq.id(R.id.item_person_name).text(Strings.text(child.getApproverName()));
                    aq.id(R.id.stock_ask_date).text(Strings.textDateTime(child.getDate()));

                    break;
            }
        }
        // Tags the row view with getPackedPosition(section, row) under R.id.tag_type, then calls
        // aq.recycle on the view that is returned.
        view.setTag(R.id.tag_type, getPackedPosition(section, row));
        aq.recycle(view);
        return view;
    }
}
