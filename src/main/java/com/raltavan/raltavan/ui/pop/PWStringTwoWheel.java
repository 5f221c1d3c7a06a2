/*
 * Bottom popup with two wheels, each filled from its own list of ItemModel names. The
 * four-argument constructor looks up both wheels, wires the OK button and calls doAction. doAction
 * builds rows for both wheels, resets them to row 0 through setData and notifies okListener. On
 * OK, each wheel's current row is read into position1 and position2 and sent in one event, then
 * the window closes.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.model.ItemModel;
import com.raltavan.raltavan.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWStringTwoWheel extends BaseBottomTitleAD {

    /**
     * Per-instance lists, and each doAction call overwrites them for this instance only.
     */
    private List<ItemModel> shops1;
    /**
     * Overwritten by doAction. The initial empty list only matters before doAction runs.
     */
    private List<ItemModel> shops2=new ArrayList<>();

    /**
     * When Strings.isNull reports them set, these become an extra first row and an extra last row
     * on both wheels.
     */
    private String header;
    private String footer;

    public List<ItemModel> getShops1() {
        return shops1;
    }

    public List<ItemModel> getShops2() {
        return shops2;
    }

    /**
     * Receives both the post-load event and the OK event. The four-argument constructor calls
     * doAction, so a listener set after construction only sees OK events.
     */
    protected OnEventListener<Integer> okListener;
    protected boolean initLoad;
    /**
     * Row indexes of the two wheels, header row included. setCurrentItem1, setCurrentItem2 and the
     * OK button write them.
     */
    protected int position1;

    protected int position2;
    protected WheelView wheelView1;
    protected WheelView wheelView2;

    public int getPosition1() {
        return position1;
    }

    public void setPosition1(int position1) {
        this.position1 = position1;
    }

    public int getPosition2() {
        return position2;
    }

    public void setPosition2(int position2) {
        this.position2 = position2;
    }

    /**
     * Only sets the title. wheelView1 and wheelView2 stay unassigned, so setData and
     * setCurrentItem1/2 need the four-argument constructor.
     */
    public PWStringTwoWheel(Context context, String title) {
        super(context,R.layout.n_unit_two_wheel_sel);
        setTitle(title);
    }

    public PWStringTwoWheel(Context context, String title,List<ItemModel> shops1,List<ItemModel> shops2) {
        super(context,R.layout.n_unit_two_wheel_sel);
        // Both wheels must be looked up before doAction, because setData installs their adapters.
        wheelView1 = (WheelView) aq.id(R.id.wheel1).getView();
        wheelView2 = (WheelView) aq.id(R.id.wheel2).getView();
        setTitle(title);
        wheelView1.setVisibleItems(7);
        wheelView2.setVisibleItems(7);
        // The event packs both selections: type holds the first wheel's row and obj the second's.
        // For example, rows 2 and 5 give type 2 and obj 5.
        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position1 = wheelView1.getCurrentItem();
                position2 = wheelView2.getCurrentItem();
                if (okListener != null) {
                    EventAction<Integer> event = new EventAction<Integer>();
                    event.type = position1;
                    event.obj = position2;
                    okListener.onEvent(v, event);
                }
                dismiss();
            }
        });
        doAction(shops1,shops2);
    }


    /**
     * An index at or past the adapter's item count is ignored, leaving both the field and the
     * wheel as they were. An adapter must already be set, so call this after setData.
     */
    public void setCurrentItem1(int index) {
        if (index < wheelView1.getViewAdapter().getItemsCount()) {
            position1 = index;
            wheelView1.setCurrentItem(index);
        }
    }

    public void setCurrentItem2(int index) {
        if (index < wheelView2.getViewAdapter().getItemsCount()) {
            position2 = index;
            wheelView2.setCurrentItem(index);
        }
    }


    /**
     * Nothing is built when shops1 is empty, even if shops2 has items. Both lists are stored by
     * reference.
     */
    public void doAction(List<ItemModel> shops1,List<ItemModel> shops2) {
                    this.shops1=shops1;
                    this.shops2=shops2;
                    if (shops1.size() > 0) {
                        List<CustomerObject> items1 = new ArrayList<CustomerObject>();
                        List<CustomerObject> items2 = new ArrayList<CustomerObject>();
                        // Header and footer go on both wheels so their rows stay aligned. With a
                        // header, index i of shops1 and index i of shops2 both sit on row i+1.
                        if (addHeader() != null) {
                            items1.add(addHeader());
                            items2.add(addHeader());
                        }
                        for (ItemModel ss1: shops1) {
                            CustomerObject o1 = new CustomerObject();
                            o1.setData(ss1.getName());
                            items1.add(o1);
                        }
                        for (ItemModel ss2: shops2) {
                            CustomerObject o2 = new CustomerObject();
                            o2.setData(ss2.getName());
                            items2.add(o2);
                        }
                        if (addHFooter() != null) {
                            items1.add(addHFooter());
                            items2.add(addHFooter());
                        }
                        setData(items1,items2);

                        // This local hides the position1 field, so the load event reports 0 for
                        // both wheels. That matches the row 0 that setData has just selected.
                        int position1 = 0;

                        if (okListener != null) {
                            EventAction<Integer> event = new EventAction<Integer>();
                            event.type =position1;
                            event.obj = position1;
                            okListener.onEvent(null, event);
                        }
                    }

    }


    /**
     * Builds fresh adapters from the two row lists and moves both wheels back to row 0, dropping
     * any earlier selection.
     */
    public PWStringTwoWheel setData(List<CustomerObject> items1,List<CustomerObject> items2) {
        ArrayWheelAdapter<CustomerObject> adapter1 = new ArrayWheelAdapter<CustomerObject>(context,
                items1.toArray(new CustomerObject[0]));
        ArrayWheelAdapter<CustomerObject> adapter2 = new ArrayWheelAdapter<CustomerObject>(context,
                items2.toArray(new CustomerObject[0]));

        // Both adapters use the same text size so rows look alike across the wheels.
        adapter1.setTextSize(18);
        adapter2.setTextSize(18);
        wheelView1.setViewAdapter(adapter1);
        wheelView2.setViewAdapter(adapter2);
        int index=0;
        int index2=0;
        setCurrentItem1(index);
        setCurrentItem2(index2);

        return this;
    }

    /**
     * Returns this so calls can be chained.
     */
    public PWStringTwoWheel setOnOKListener(OnEventListener<Integer> okListener) {
        this.okListener = okListener;
        return this;
    }


    private CustomerObject addHeader() {
        CustomerObject ctcs = null;
        if (!Strings.isNull(header)) {
            ctcs = new CustomerObject();
            ctcs.setData(header);
        }
        return ctcs;
    }

    private CustomerObject addHFooter() {
        CustomerObject ctcs = null;
        if (!Strings.isNull(footer)) {
            ctcs = new CustomerObject();
            ctcs.setData(footer);
        }
        return ctcs;
    }

}
