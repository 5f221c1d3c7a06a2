/*
 * Bottom popup with a wheel of height values. Each constructor builds a string list, inflates
 * height_select_dialog into the inherited content container, wires OK to dismiss, and calls
 * dialogM. dialogM attaches the list to the WheelView and keeps the public height field in step
 * with the wheel's current item. Callers read the chosen value through height or getHeight.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.ui.view.wheel.OnWheelChangedListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class HeightSelectDialog extends BaseBottomPopupWindow {

    private View view;
    private Context context;
    /**
     * Wheel labels. dialogM parses the selected one with Integer.parseInt, so every entry must be
     * an integer string, or a NumberFormatException is thrown.
     */
    private final ArrayList<String> times;
    private DataSelectListener dataSelectListener;
    public int height;

    public HeightSelectDialog(Context context) {
        super(context);
        this.context = context;
        times = new ArrayList<String>();
        // i runs from 1 to 99, so the default list holds 99 values, from "101" to "199".
        for (int i = 1; i < 100; i++) {
            times.add((i + 100)+"");
        }
        String[] height_array = times.toArray(new String[times.size()]);
        view = setInitContentView(context,R.layout.height_select_dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        content.addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AQ aq = new AQ(content);
        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSelectListener != null)
                    dataSelectListener.onSelected();
                dismiss();
            }
        });
        dialogM(height_array);

    }
    public HeightSelectDialog(Context context,ArrayList<String> list) {
        super(context);
        this.context = context;
        // The caller's list is kept without copying, so later changes to it affect which value
        // height parses.
        times =list;
        String[] height_array = times.toArray(new String[times.size()]);
        view = setInitContentView(context,R.layout.height_select_dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AQ aq = new AQ(content);
        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSelectListener != null)
                    dataSelectListener.onSelected();
                dismiss();
            }
        });
        dialogM(height_array);

    }





    private View setInitContentView(Context context, int resId) {
        View view = LayoutInflater.from(context)
                .inflate(resId, null);
        return view;
    }


    /**
     * Overrides PopupWindow.getHeight to return the selected value instead of the window's layout
     * height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    private void dialogM(String []heightArray) {

        final WheelView height_view = (WheelView) view.findViewById(R.id.height_wheel);
        height_view.setVisibleItems(6);
        ArrayWheelAdapter pro = new ArrayWheelAdapter(context,heightArray);
        pro.setTextSize(18);
        height_view.setViewAdapter(pro);
        // Starts at the first entry, 101 for the default list, until the wheel reports a change.
        height = Integer.parseInt(times.get(0));
        height_view.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The changing listener reads the wheel's current item rather than newValue, then
                // parses that entry.
                int currentItem = height_view.getCurrentItem();
                height = Integer.parseInt(times.get(currentItem));
            }
        });
        // Index 50 of the default list is "151".
        height_view.setCurrentItem(50);
    }


}
