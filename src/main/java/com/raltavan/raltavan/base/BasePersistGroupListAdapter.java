/*
 * Gives each child row of the expandable list its own view type, numbered by its place across all
 * groups, so a recycled view is only handed back to the same child. Group types are counted by the
 * number of groups, and both type counts never drop below 1.
 */
package com.raltavan.raltavan.base;

import android.content.Context;

/**
 * 延续前一组条数的分组adapter
 *
 * @param <T>
 */
public abstract class BasePersistGroupListAdapter<T> extends BaseGroupListAdapter<T> {


    public BasePersistGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildTypeCount() {
        int count = 0;
        int ttcount = getGroupCount();
        for (int i = 0; i < ttcount; i++) {
            count += getChildrenCount(i);
        }
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Flattens the position. For example, with groups of 2 and 3 children, child (1,0) gets
        // type 2+0 = 2, and the child type count is 5.
        int count = 0;
        for (int i = 0; i < groupPosition; i++) {
            count += getChildrenCount(i);
        }
        //系统会重用convertView，如果convertView与当前返回的type不一样的话会报错；
        count += childPosition;
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    @Override
    public int getGroupTypeCount() {
        // 系统会重用convertView，如果convertView与当前返回的type不一样的话会报错；
        // 例如：如果分别不支持返回0；
        int count = getGroupCount();
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

}
