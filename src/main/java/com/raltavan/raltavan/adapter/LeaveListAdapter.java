/*
 * Fills each row of a list of leave requests: initViewHolder looks up the four text views once,
 * and initView writes one request into them. A row shows the clerk's name joined to the Chinese
 * name of the leave type, the start date-time, the duration, and a colored status badge. The type
 * and state codes are the ones LeaveDetailAdapter maps, but here a null or unknown type reads as
 * the generic 请假.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class LeaveListAdapter extends BaseArrayAdapter<Leave, LeaveListAdapter.ViewHolder> {

    public LeaveListAdapter(Context c, int resourceId) {
        super(c, resourceId);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.leaveName = aq.id(R.id.tv_leave_name_item).getTextView();
        holder.leaveTime = aq.id(R.id.tv_leave_time_item).getTextView();
        holder.leaveHours = aq.id(R.id.tv_leave_hours_item).getTextView();
        holder.leaveType = aq.id(R.id.tv_leave_type_item).getTextView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Leave item, View view, ViewGroup parent) {

        // Starting from the generic 请假 means a null or unrecognised type still yields a label. For
        // example, type SHIJIA gives the clerk's name followed by 的事假.
        String type = "请假";
        if (item.getType() != null) {
            switch (item.getType()) {
                case "BINGJIA":
                    type = "病假";
                    break;
                case "CHANJIA":
                    type = "产假";
                    break;
                case "HUNJIA":
                    type = "婚假";
                    break;
                case "NIANJIA":
                    type = "年假";
                    break;
                case "PEICHANJIA":
                    type = "陪产假";
                    break;
                case "TIAOXIU":
                    type = "调休";
                    break;
                case "SHIJIA":
                    type = "事假";
                    break;
                case "QITA":
                    type = "其他";
                    break;
            }
        }

        holder.leaveName.setText(Strings.text(item.getClerkName())+"的"+type);
        holder.leaveTime.setText(Strings.textDateTime(item.getStartDate()));
        holder.leaveHours.setText(Strings.text(item.getDuration()));
        // Same state-to-badge mapping as the detail header; for any other state leaveType keeps
        // whatever text and style it already had.
        if (item.getApprovalState().equals("INIT")) {
            holder.leaveType.setText(Strings.text("审批中"));
            holder.leaveType.setTextColor(Color.parseColor("#cccccc"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_gray_leave);
        } else if (item.getApprovalState().equals("SUCC")) {
            holder.leaveType.setText(Strings.text("已通过"));
            holder.leaveType.setTextColor(Color.parseColor("#3BCF8D"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_green_leave);
        } else if (item.getApprovalState().equals("FAIL")) {
            holder.leaveType.setText(Strings.text("被驳回"));
            holder.leaveType.setTextColor(Color.parseColor("#FF545B"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_red_leave);
        } else if (item.getApprovalState().equals("CANCLE")) {
            holder.leaveType.setText(Strings.text("已撤回"));
            holder.leaveType.setTextColor(Color.parseColor("#ffd701"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_yellow_leave);
        }

        return view;
    }

    /**
     * Holds the row's text views, found once in initViewHolder so that initView only sets their
     * contents.
     */
    class ViewHolder {
        TextView leaveName;
        TextView leaveTime;
        TextView leaveHours;
        TextView leaveType;
    }
}
