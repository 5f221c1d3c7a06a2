/*
 * Shows a letter-indexed list of SortGroupEntity items and wraps each row with a header that
 * appears only on the first item of its section. A section is the first character of the item's
 * sort letters, used as an int by the SectionIndexer methods. Subclasses draw the row body through
 * initViews, which gets the unwrapped entity. Headers for "拓" and "今" carry an arrow; clicking it
 * flips hideCouponCustomer or hideOrderCustomer and redraws the list.
 */
package com.raltavan.raltavan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class BaseSideGroupAdapter<T, K> extends BaseArrayAdapter<SortGroupEntity<T>, K> implements SectionIndexer {

    public BaseSideGroupAdapter(Context context, int resId) {
        super(context, resId);
    }

    /**
     * setInitData forwards data to this view; while it is unset, setInitData does nothing.
     */
    private SideGroupListView sideGroupListView;

    public void setSideGroupListView(SideGroupListView sideGroupListView) {
        this.sideGroupListView = sideGroupListView;

    }

    public void setInitData(List<T> data) {
        if (sideGroupListView != null) {
            sideGroupListView.initData(data);
        }
    }

    /**
     * Copies the raw-typed entities into a typed list so they can be passed to setData.
     */
    public void setWrapData(List<SortGroupEntity> data) {
        List<SortGroupEntity<T>> newData = new ArrayList<SortGroupEntity<T>>(data.size());
        for (SortGroupEntity entity : data) {
            newData.add(entity);
        }
        super.setData(newData);
    }

    /**
     * Flipped by clicks on the "拓" header, while hideOrderCustomer is flipped by the "今" header;
     * updateArrow reads both flags.
     */
    public boolean hideCouponCustomer;

    public boolean hideOrderCustomer;

    public void setHideCouponCustomer(boolean hideCouponCustomer) {
        this.hideCouponCustomer = hideCouponCustomer;
    }

    public void setHideOrderCustomer(boolean hideOrderCustomer) {
        this.hideOrderCustomer = hideOrderCustomer;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first char as an int, so sort letters "Bao" give 66. An empty sort
        // string would throw here.
        return ((SortGroupEntity) this.getItem(position)).getSortLetters().charAt(0);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan that upper-cases each first char, then returns the first index whose char
        // equals the section, or -1 if none does.
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = ((SortGroupEntity) this.getItem(i)).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected View createView(LayoutInflater inflater, int position, View view, ViewGroup parent) {
        // A new row is a vertical LinearLayout with the header layout on top and the subclass row
        // below. A recycled view already has both, so only the binding below runs.
        if (view == null) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.VERTICAL);
            line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            line.addView(inflater.inflate(R.layout.n_item_side_group, null));
            line.addView(super.createView(inflater, position, view, parent));

            view = line;
        }

        View llHeader = view.findViewById(R.id.ll_group_header);
        // Set on every bind because a recycled header may now show a different section. The
        // clicked header's own text decides which flag flips.
        llHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = ((TextView) v.findViewById(R.id.header)).getText().toString();
                if (key.equals("拓")) {
                    showCouponCustomers(v);
                } else if (key.equals("今")) {
                    showOrderCustomers(v);
                }
            }
        });
        int section = getSectionForPosition(position);
        // Only a section's first row shows the header; for rows A0, A1 and B0, headers appear on
        // A0 and B0.
        if (position == getPositionForSection(section)) {
            llHeader.setVisibility(View.VISIBLE);
            ((TextView) llHeader.findViewById(R.id.header)).setText(String.valueOf((char) section));
            if (String.valueOf((char) section).equals("拓") || String.valueOf((char) section).equals("今")) {
                llHeader.findViewById(R.id.side_down_linear_layout).setVisibility(View.VISIBLE);
                updateArrow(llHeader, hideCouponCustomer, hideOrderCustomer);
            } else {
                llHeader.findViewById(R.id.side_down_linear_layout).setVisibility(View.GONE);
            }
        } else {
            llHeader.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected View initView(int position, K holder, SortGroupEntity<T> item, View view,
                            ViewGroup parent) {
        return initViews(position, holder, item.getEntity(), view, parent);
    }

    public void showCouponCustomers(View v) {
        hideCouponCustomer = !hideCouponCustomer;
        updateArrow(v, hideCouponCustomer, hideOrderCustomer);
        notifyDataSetChanged();
    }

    public void showOrderCustomers(View v) {
        hideOrderCustomer = !hideOrderCustomer;
        updateArrow(v, hideCouponCustomer, hideOrderCustomer);
        notifyDataSetChanged();
    }

    /**
     * Either flag set gives a right arrow and a visible divider. Both headers read the same two
     * flags, so they always show the same arrow.
     */
    private void updateArrow(View view, boolean hideCouponCustomer, boolean hideOrderCustomer) {
        if (hideCouponCustomer || hideOrderCustomer) {
            ((ImageView) view.findViewById(R.id.side_down_image_view)).setImageDrawable(aq.getContext().getResources().getDrawable(R.drawable.icon_arrow_right));
            view.findViewById(R.id.side_divider_view).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view.findViewById(R.id.side_down_image_view)).setImageDrawable(aq.getContext().getResources().getDrawable(R.drawable.icon_arrow_down));
            view.findViewById(R.id.side_divider_view).setVisibility(View.GONE);
        }
    }

    protected abstract View initViews(int position, K holder, T item, View view, ViewGroup parent);

    public static class KeyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // "@" sorts before every other key and "#" after every other key; for example
            // ("#","@") gives 1. Any other pair uses String order.
            if (o1.equals(o2)) {
                return 0;
            } else if ("@".equals(o1) || "#".equals(o2)) {
                return -1;
            } else if ("#".equals(o1) || "@".equals(o2)) {
                return 1;
            }
            return o1.compareTo(o2);
        }
    }

    public static class EntityComparator implements Comparator<SortGroupEntity> {
        @Override
        public int compare(SortGroupEntity o1, SortGroupEntity o2) {
            return Tools.pinyinSort(o1.getLongLetters(), o2.getLongLetters());
        }
    }
}
