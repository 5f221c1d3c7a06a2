/*
 * Base list fragment. doSomething wires the list view, an optional header and the click listeners
 * to the adapter. doAction then loads items through getData inside an Action and pushes a
 * successful result into the adapter. Subclasses must assign adapter before doSomething runs and
 * implement getData and itemClicked. A subclass may also set listView beforehand to use a view
 * other than R.id.list.
 */
package com.raltavan.raltavan.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFrList<T> extends BaseFragment {
    /**
     * Starts empty so the adapter has a non-null list before the first load; it is replaced by the
     * loaded list on success.
     */
    protected List<T> data = new ArrayList<T>();
    protected ListView listView;

    protected BaseArrayAdapter<T, ?> adapter;

    protected void doAction() {
        aq.action(new Action<List<T>>() {

            @Override
            public List<T> action() {
                return getData();
            }

            @Override
            public void callback(int code, String url, List<T> object,
                                 AjaxStatus status) {
                // Only code 0 with a non-null list replaces the data; on failure the rows already
                // shown stay.
                if (code == 0 && object != null) {
                    data = object;
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void doSomething() {
        super.doSomething();
        // Skipped when a subclass has already set listView.
        if (this.listView == null) {
            this.listView = this.aq.id(R.id.list).getListView();
        }
        View headerView;
        if ((headerView = getHeaderView()) != null) {
            // Added before setAdapter, with null data and not selectable, so tapping the header
            // does not reach itemClicked; header rows still count in position.
            listView.addHeaderView(headerView, null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // getItemAtPosition accounts for the header offset, so item matches the row
                // tapped.
                T item = (T) parent.getItemAtPosition(position);
                itemClicked(parent, view, position, item, id);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                T item = (T) parent.getItemAtPosition(position);
                return itemLongClicked(parent, view, position, item, id);
            }
        });
        // The current data is shown at once, then doAction fetches fresh items.
        adapter.setData(data);
        doAction();
    }

    protected boolean itemLongClicked(AdapterView<?> parent, View view,
                                      int position, T item, long id) {
        // Returning true consumes every long press by default, so no normal click follows it.
        return true;
    }

    protected abstract List<T> getData();

    protected abstract void itemClicked(AdapterView<?> parent, View view,
                                        int position, T item, long id);
}
