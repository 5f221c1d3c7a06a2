/*
 * Sorts entities by one of several keys, chosen by type, and keeps a separate descending flag for
 * each key. Subclasses supply the key value through getSortValue. compare puts nulls first and
 * flips the sign for a descending key. The setIcon methods show the current key and direction on
 * indicator images and radio buttons.
 */
package com.raltavan.raltavan.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.merchant.raltavan.R;

import java.util.Comparator;

public abstract class SortComparator<T> implements Comparator<T> {

    public SortComparator(int size) {
        // Holds one flag per key; type must stay below this size, or isDesc and setDesc throw.
        arrIsDesc = new boolean[size];
    }

    protected int type;

    public void init() {
        type = 0;
        // Returns to key 0 and makes every key ascending again.
        arrIsDesc = new boolean[arrIsDesc.length];
    }

    protected boolean arrIsDesc[];

    public boolean isDesc() {
        return arrIsDesc[type];
    }

    public void setDesc(boolean isDesc) {
        arrIsDesc[type] = isDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SuppressWarnings("rawtypes")
    protected abstract Comparable getSortValue(T entity);

    @SuppressWarnings("unchecked")
    @Override
    public int compare(T lhs, T rhs) {
        @SuppressWarnings("rawtypes")
        Comparable lval = getSortValue(lhs), rval = getSortValue(rhs);
        int ret = 0;

        // Nulls come first when ascending and last when descending. A null against 5 gives -1,
        // which becomes 1 for a descending key.
        if (lval == null && rval == null) {
            ret = 0;
        } else if (lval == null) {
            ret = -1;
        } else if (rval == null) {
            ret = 1;
        } else {
            ret = lval.compareTo(rval);
        }

        if (isDesc()) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * 处理radio button icon
     */
    public void setIcon(AQ aq, int[] imgIds, int[] ids) {
        // Only the image at index type is visible, so both id arrays must be ordered by key.
        for (int i = 0; i < imgIds.length; i++) {
            aq.id(imgIds[i]);
            if (this.type == i) {
                aq.visible();
            } else {
                aq.invisible();
            }
        }
        setIcon(aq, ids);
    }

    public void setIcon(AQ aq, int[] ids) {
        Resources resources = aq.getContext().getResources();
        Drawable drawable;
        Drawable changeDrawable = null;
        int drawableId = 0;
        if (this.isDesc()) {
            drawableId = R.drawable.icon_sort_desc_current;
        } else {
            drawableId = R.drawable.icon_sort_asc_current;
        }
        drawable = resources.getDrawable(R.drawable.icon_sort_desc);
        changeDrawable = resources.getDrawable(drawableId);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Given the plain icon's size so both icons show at the same size.
        changeDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            RadioButton rb = (RadioButton) aq.id(id).getView();
            // Every other button shows the plain icon; the button for type shows the current asc
            // or desc icon and is checked.
            if (i != this.type) {
                rb.setCompoundDrawables(null, null, drawable, null);
            } else {
                rb.setCompoundDrawables(null, null, changeDrawable, null);
                rb.setChecked(true);
            }
        }
    }
}
