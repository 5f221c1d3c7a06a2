/*
 * Shows application entries grouped by permission as an expandable list in which every group has
 * at most one child row, and that row holds a grid of the group's items. setData replaces the
 * whole list and refreshes the view. Each time a child row is bound, the grid is sized to its item
 * count, filled through a fresh ApplicationListAdapter and given the current red point. Taps on a
 * grid item are passed on as a module code to the OnItemClick listener, if one is set.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.List;

public class MainWorkAdapter extends BaseGroupListAdapter<List<ApplicationPermissionInfoEntity>> {

    /**
     * Handed to each grid adapter when its child row is bound, so a new value only shows after the
     * next rebind, because setRedPoint does not call notifyDataSetChanged.
     */
    private RedPoint redPoint;

    public void setRedPoint(RedPoint redPoint) {

        this.redPoint = redPoint;
    }

    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public MainWorkAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<ApplicationPermissionInfoEntity> newdata) {
        this.data = newdata;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group carries the entire grid; a null or empty list gives no children.
        return (data != null && data.size() != 0) ? 1 : 0;
    }

    @Override
    protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
        // Section 0 hides its group text, and every later section shows the separator line
        // instead.
        switch (section) {
            case 0:
                setGroupTextGone();
                break;
            default:
                setLineVisible();
                break;
        }
        return convertView;
    }

    @Override
    protected View initChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = getView(R.layout.group_grid, convertView);
        // A new grid adapter is built on every bind, so no state carries over from the section
        // this recycled view showed before.
        final ApplicationListAdapter adapter = new ApplicationListAdapter(context);
        GridView gv = aq.id(R.id.gridview).getGridView();
        ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
        // Four items per grid row at 78dp each, so 9 items give ceil(2.25) = 3 rows and a height
        // of dip2px(234).
        int line = (int) Math.ceil(data.get(section).getItems().size() / 4.0);
        layoutParams.height = Local.dip2px(78 * line);
        gv.setLayoutParams(layoutParams);
        gv.setAdapter(adapter);
        aq.id(R.id.header).text(data.get(section).getGroupName());
        adapter.setData(data.get(section).getItems());
        adapter.setRedPoint(redPoint);
        adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {

            @Override
            public void setOnItemClick(View v, String module) {
                // Clicks are dropped until setOnItemClick has supplied a listener.
                if (mOnItemClick != null)
                    mOnItemClick.itemClick(module);
            }
        });
        return convertView;
    }

    /**
     * 内部接口，点击后跳转用的
     */
    public interface OnItemClick {
        public void itemClick(String itemCode);
    }

}
