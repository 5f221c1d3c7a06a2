/*
 * Base bottom popup holding one wheel and an OK button. setData fills the wheel from
 * CustomerObject rows and selects a starting row. position mirrors the selected row, and show
 * reapplies it. Pressing OK overwrites position with the wheel's current row, reports it to
 * okListener with event type 0 and closes the popup.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWWheelList extends BaseBottomTitleAD {

    protected OnEventListener<Integer> okListener;

    protected int position;

    /**
     * Field initializers run after the superclass constructor returns, so this lookup uses the aq
     * that BaseBottomTitleAD set up. The layout must contain R.id.wheel.
     */
    protected WheelView wheelView = (WheelView) aq.id(R.id.wheel).getView();

    @Override
    public void show(View anchor) {
        // The reapply is skipped while no adapter is set, because setCurrentItem reads the
        // adapter's item count.
        if (wheelView != null && wheelView.getViewAdapter() != null) {
            setCurrentItem(position);
        }
        super.show(anchor);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PWWheelList(Context context) {
        this(context, R.layout.wheel_window_listview);
    }

    public PWWheelList setData(List<CustomerObject> objects) {
        return setData(objects, 0);
    }

    /**
     * Each string becomes a row whose first constructor argument is its index as text. For
     * example, {"a","b"} gives ("0","a") and ("1","b").
     */
    public PWWheelList setData(String[] sources) {
        List<CustomerObject> list = new ArrayList<CustomerObject>();
        for (int i = 0; i < sources.length; i++) {
            list.add(new CustomerObject(String.valueOf(i), sources[i]));
        }
        return setData(list);
    }

    /**
     * Replaces the adapter, selects currentItem if it is in range, then calls Loaded.
     */
    public PWWheelList setData(List<CustomerObject> objects, int currentItem) {
        ArrayWheelAdapter<CustomerObject> adapter = new ArrayWheelAdapter<CustomerObject>(context,
                objects.toArray(new CustomerObject[0]));
        adapter.setTextSize(18);
        wheelView.setViewAdapter(adapter);
        setCurrentItem(currentItem);
        Loaded();
        return this;
    }

    /**
     * An index at or past the item count is ignored, and position keeps its old value. An adapter
     * must already be set.
     */
    public void setCurrentItem(int index) {
        if (index < wheelView.getViewAdapter().getItemsCount()) {
            position = index;
            wheelView.setCurrentItem(index);
        }
    }

    public PWWheelList setOnOKListener(OnEventListener<Integer> okListener) {
        this.okListener = okListener;
        return this;
    }

    protected PWWheelList(Context context, int layoutResID) {
        super(context, layoutResID);
        // The wheel shows seven rows at a time.
        wheelView.setVisibleItems(7);

        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is read when OK is pressed, so any scrolling done after setCurrentItem
                // is what gets reported.
                position = wheelView.getCurrentItem();
                if (okListener != null) {
                    EventAction<Integer> event = new EventAction<Integer>();
                    event.type = 0;
                    event.obj = position;
                    okListener.onEvent(v, event);
                }
                dismiss();
            }

        });
    }

}
