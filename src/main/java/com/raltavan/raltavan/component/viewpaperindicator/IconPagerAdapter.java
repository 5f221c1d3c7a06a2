package com.raltavan.raltavan.component.viewpaperindicator;

/**
 * Supplies one icon resource per adapter page, looked up by page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages that have an icon.
     */
    int getCount();
}
