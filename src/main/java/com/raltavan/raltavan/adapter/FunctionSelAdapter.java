/*
 * Shows a list of permission groups in which each group owns a single child row, and that row is a
 * grid filled by a fresh FunctionListAdapter. setData swaps the group list and refreshes the view.
 * setRedPoint and setSel store values that are pushed into every grid the next time its child row
 * is bound. Clicks from a grid's cells are passed on through OnItemClick and OnItemRightClick with
 * the group and item positions unchanged.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.ui.LineGridView;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 四宫格的其余显示
 *
 */
public class FunctionSelAdapter extends BaseGroupListAdapter<List<ApplicationPermissionInfoEntity>> {

    private OnItemClick mOnItemClick;
    private OnItemRightClick onItemRightClick;
    private RedPoint redPoint;
    /**
     * Selection-mode flag, false by default; in each child grid it both turns on grid lines and
     * hides paid markers.
     */
    private Boolean isSel;

    public FunctionSelAdapter(Context c) {
        super(c);
        isSel = false;
    }

    public void setRedPoint(RedPoint redPoint) {
        this.redPoint = redPoint;
    }

    /**
     * 添加点击接口的传递值
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void itemClick(String code,Integer isPro, int groupPosition,int itemPosition);
    }

    public void setOnItemRightClick(OnItemRightClick onItemRightClick) {
        this.onItemRightClick = onItemRightClick;
    }

    public interface OnItemRightClick {
        void itemRightClick(int groupPosition,int itemPosition);
    }

    @Override
    public void setData(List<ApplicationPermissionInfoEntity> newData) {
        this.data = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    public void setSel(Boolean sel) {
        isSel = sel;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group gets one child row that holds its whole grid; with null or empty data there
        // are no children.
        return (data == null || data.size() == 0 ? 0 : 1);
    }

    @Override
    protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {

        // The first group hides its group text, while every later group shows its divider line
        // instead.
        switch (section) {
            case 0:
                setGroupTextGone();
                break;
            default:
                setLineVisible();
                break;
        }

        return view;
    }

    @Override
    protected View initChildView(final int section, int row, boolean isLastChild, View view, ViewGroup parent) {
        View convertView = getView(R.layout.group_grid, view);
        // A new grid adapter is created on each bind, so red points, selection mode and listeners
        // reflect this adapter's current fields.
        final FunctionListAdapter adapter = new FunctionListAdapter(context,isSel);
        LineGridView gv = (LineGridView) aq.id(R.id.gridview).getGridView();
        gv.setShowLine(isSel);
        gv.setAdapter(adapter);
        aq.id(R.id.header).text(data.get(section).getGroupName());

        // The empty-state text appears only for the first group when it has no items; other empty
        // groups show nothing extra.
        if (section == 0 && data.get(0).getItems().size() == 0) {
            aq.id(R.id.notify_text).visible();
        } else {
            aq.id(R.id.notify_text).gone();
        }
        adapter.setData(data.get(section).getItems());
        adapter.setRedPoint(redPoint);
        adapter.setGroupPosition(section);

        // Grid height is set only for a non-empty item list, and only after setData, so the
        // adapter already holds this group's items.
        if(data.get(section).getItems() != null && data.get(section).getItems().size() != 0){
            Tools.setGridViewHeight(gv);
        }

        adapter.setListItemClickListener(new FunctionListAdapter.OnMyListItemClickListener() {
            @Override
            public void setOnItemClick(View v, String code, Integer isPro, int groupPosition,int itemPosition) {

                // Cell clicks are dropped while no OnItemClick is registered.
                if (mOnItemClick != null) {
                    mOnItemClick.itemClick(code,isPro,groupPosition,itemPosition);
                }
            }
        });

        adapter.setmOnItemRightClickListener(new FunctionListAdapter.OnItemRightClickListener() {
            @Override
            public void OnItemRightClickListener(int groupPosition,int itemPosition) {

                if (onItemRightClick != null) {
                    onItemRightClick.itemRightClick(groupPosition,itemPosition);
                }
            }
        });

        return convertView;
    }


}
