/*
 * Presents permission entries as a grouped list: each ApplicationPermissionInfoEntity is a group
 * and its items are the children. Each child is drawn with the item's image resource and name.
 * When a click listener has been set, each child view is wired to it together with the item's type
 * id.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.merchant.raltavan.R;

import java.util.List;

public class UserCenterAdapter extends BaseGroupListAdapter<String> {


    private List<ApplicationPermissionInfoEntity> list;
    private View.OnClickListener           clickListener;

    public UserCenterAdapter(Context context) {
        super(context);
    }


    /**
     * Only stores the reference; nothing here requests a redraw.
     */
    public void setList(List<ApplicationPermissionInfoEntity> list) {
        this.list = list;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list != null ? list.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
        // A fresh layout is obtained for every child, and the view argument is overwritten.
        view = getView(R.layout.user_center_group_item, null);
        final ApplicationPermissionInfoEntity.PermissionItem item = list.get(section).getItems().get(row);
        aq.id(R.id.group_list_item_img).image(item.getResId());
        aq.id(R.id.group_list_item_text).text(item.getName());

        if (clickListener != null) {
            // The type id is unboxed, so it must be non-null whenever a listener is set.
            setTypedClicked(view, item.getTypeId().intValue(), clickListener);
        }

        return view;
    }
}
