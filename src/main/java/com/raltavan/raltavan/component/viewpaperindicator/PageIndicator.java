/*
 * Declares a view that follows a ViewPager's selected page and, by extending OnPageChangeListener,
 * also receives that pager's page-change callbacks.
 */
package com.raltavan.raltavan.component.viewpaperindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();

}
