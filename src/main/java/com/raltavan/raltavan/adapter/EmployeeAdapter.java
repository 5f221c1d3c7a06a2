/*
 * Binds employee rows showing name, mobile, avatar and a role summary built from the user's status
 * and role names. Two flags set by the owner decide whether each row shows a right arrow and an
 * unbind check column. Checked state is read from a map of user id to Boolean that the caller
 * supplies through setCheckedMap and that must be set before rows are bound. The adapter reads
 * this map and never writes it. The flags and the map are read on each bind, so a change shows
 * only on rows bound afterwards.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Map;

public class EmployeeAdapter extends BaseArrayAdapter<User, EmployeeAdapter.ViewHolder> {

    /**
     * When true, every bound row shows the unbind check column; otherwise the column is GONE and
     * takes no space.
     */
    private boolean isUnbind;
    /**
     * When true, rows show the right arrow.
     */
    private boolean isUpdate;

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    /**
     * Owned by the caller and keyed by User id; ids absent from the map are passed to
     * Strings.isTrue as null.
     */
    private Map<Integer, Boolean> checkedMap;

    public static final int ACTION_CHECKED = 100;

    public EmployeeAdapter(Context context) {
        super(context, R.layout.item_unbind_employee);
    }

    public void setUnbind(boolean isUnbind) {
        this.isUnbind = isUnbind;
    }

    public boolean isUnbind() {
        return this.isUnbind;
    }


    public void setUpdate(boolean isUpdate){
        this.isUpdate=isUpdate;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder tempHolder = new ViewHolder();

        tempHolder.right_arraow = (ImageView) convertView.findViewById(R.id.right_arrow);

        tempHolder.nameText = (TextView) convertView.findViewById(R.id.item_employee_name);
        tempHolder.mobileText = (TextView) convertView.findViewById(R.id.item_employee_mobile);
        tempHolder.img = (ImageView) convertView.findViewById(R.id.item_shop_employee_avatar);
        tempHolder.linUnbindCheck = (LinearLayout) convertView.findViewById(R.id.lin_unbind_check);
        tempHolder.tbUnbindCheck = (ToggleButton) convertView.findViewById(R.id.tb_unbind_check);

        tempHolder.roleText = (TextView) convertView.findViewById(R.id.item_employee_role);
        return tempHolder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, User employee, View view, final ViewGroup parent) {

        // INVISIBLE rather than GONE keeps the arrow's space, so row layout is the same in both
        // modes.
        if(!isUpdate){
            holder.right_arraow.setVisibility(View.INVISIBLE);
        }else{
            holder.right_arraow.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(Strings.text(employee.getName()));
        holder.mobileText.setText(Strings.text(employee.getMobile()));
        String avatar=Strings.getSmallAvatar(employee.getAvatar());
        aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(),
                R.raw.manager01);

        // Roles are matched by substring, so roleNames "DIANZHANG,QIANTAI" yields two labels
        // joined by a comma. A null or empty roleNames falls back to the same label as MEIRONGSHI.
        // A non-empty value matching none of the three tokens leaves the text empty.
        if ("NORMAL".equals(employee.getStatus())) {
            StringBuilder sb = new StringBuilder();
            if (!Strings.isNull(employee.getRoleNames())) {
                if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
                    sb.append("店长,");
                }

                if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
                    sb.append("前台,");
                }

                if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                    sb.append("美容师,");
                }
            }else{
                sb.append("美容师,");
            }

            // Drops the comma left by the last append; the length guard covers the case where no
            // role token matched.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length()-1);
            }
            holder.roleText.setText(sb.toString());
        }else{
            holder.roleText.setText("未验证");
        }

        if (isUnbind) {
            holder.linUnbindCheck.setVisibility(View.VISIBLE);
        } else {
            holder.linUnbindCheck.setVisibility(View.GONE);
        }

        // Both branches call setChecked because rows are recycled, so a reused row would otherwise
        // keep the previous user's checked state.
        if (Strings.isTrue(checkedMap.get(employee.getId()))) {
            holder.tbUnbindCheck.setChecked(true);
        } else {
            holder.tbUnbindCheck.setChecked(false);
        }

        // Blocking descendant focus stops the ToggleButton from taking focus, so taps on a row
        // still reach the list's item click handling.
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

    public static final class ViewHolder {
        public ImageView right_arraow;
        public TextView nameText;
        public TextView mobileText;
        public ImageView img;
        public ToggleButton tbUnbindCheck;
        public LinearLayout checkedLinear;
        public LinearLayout linUnbindCheck;
        public ImageView checkedTrueImage;
        public TextView roleText;

    }
}
