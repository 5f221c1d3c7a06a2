/*
 * List fragment whose items depend on a date from a SelDateView. doSomething finds the date picker
 * and the list and initialises the picker from the stored selection type and optional date. It
 * then lets BaseFrList finish setup and run the first load. Each date event, and each setSelType
 * call after setup, reloads through doAction, which fetches getData(Date) for the picker's current
 * date.
 */
package com.raltavan.raltavan.fragment;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SelDateView;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public abstract class BaseFrSelDate<T> extends BaseFrList<T> {
    protected SelDateView selDateView;
    private int selType;
    private Date date;

    @Override
    protected List<T> getData() {
        // The no-argument getData from BaseFrList is replaced by getData(Date); doAction is
        // overridden, so it never reaches this.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doAction() {
        aq.action(new Action<List<T>>() {
            @Override
            public List<T> action() {
                return getDateData();
            }

            @Override
            public void callback(int code, String url, List<T> object,
                                 AjaxStatus status) {
                // The result goes only into the adapter; the inherited data field keeps its
                // earlier contents.
                if (code == 0 && object != null) {
                    adapter.setData(object);
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    protected List<T> getDateData() {
        return getData(selDateView.getDate());
    }

    @Override
    protected void doSomething() {
        // Set before super.doSomething, so the base class skips its R.id.list lookup and uses
        // list_by_date instead.
        this.listView = aq.id(R.id.list_by_date).getListView();
        selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
        selDateView.setOnEventListener(new OnEventListener<Date>() {
            @Override
            public void onEvent(View v, EventAction<Date> action) {
                doAction();
            }
        });
        selDateView.setSelType(selType);
        // setDate must be called before doSomething to preselect a date; otherwise the picker uses
        // its default init.
        if (date == null) {
            selDateView.init();
        } else {
            selDateView.init(date);
        }

        // Runs last because it triggers doAction, which reads the picker's date.
        super.doSomething();
    }

    protected void setDate(Date date) {
        this.date = date;
    }

    protected void setSelType(int selType) {
        this.selType = selType;
        // Before the views exist only the value is stored. Afterwards the picker is reset with
        // init(), which drops any date given to setDate, and the list reloads.
        if (selDateView != null) {
            selDateView.setSelType(selType);
            selDateView.init();
            doAction();
        }
    }

    protected abstract List<T> getData(Date date);

}
