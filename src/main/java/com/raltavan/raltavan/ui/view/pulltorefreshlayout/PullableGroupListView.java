package com.raltavan.raltavan.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavan.raltavan.component.GroupListView;

/**
 * 能下拉的标签组列表，已经默认实现Pullable接口
 */
public class PullableGroupListView extends GroupListView implements Pullable {

    public PullableGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGroupListView(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        // Pull-down is allowed when the list shows no rows, or when the first row is at or below
        // the top edge.
        if (getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0))
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is never offered by this list.
        return false;
    }

}
