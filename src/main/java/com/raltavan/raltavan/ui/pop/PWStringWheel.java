/*
 * Single-wheel popup listing the names of ItemModel entries. The list constructor and
 * doAction(List) store a new list and show it. doAction(String, boolean) and the other
 * constructors rebuild rows from the list already held and show the popup only if that list is
 * non-empty. Rows are an optional header, one row per entry, and an optional footer. The starting
 * row is sent to okListener with event type 1 before show.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.text.TextUtils;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.model.ItemModel;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PWStringWheel extends PWWheelList {

    /**
     * Static, so every PWStringWheel shares one list. doAction(List) in one instance changes what
     * getShops, setCurrent and the code-based loads see in all the others.
     */
    private static List<ItemModel> shops = new ArrayList<ItemModel>();

    private String header;
    private String footer;

    public List<ItemModel> getShops() {
        return shops;
    }

    /**
     * Selects the entry whose id equals id, calling equals on each entry's id. The index shifts by
     * one when a header row exists, and no match leaves the selection alone.
     */
    public void setCurrent(Integer id) {
        int current = -1;
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).getId().equals(id)) {
                current = i;
                break;
            }
        }
        if (current >= 0)
            setCurrentItem(addHeader() != null ? current + 1 : current);
    }

    /**
     * Same selection as the id variant, matched on each entry's code.
     */
    public void setCurrent(String code){
        int current = -1;
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).getCode().equals(code)) {
                current = i;
                break;
            }
        }
        if (current >= 0)
            setCurrentItem(addHeader() != null ? current + 1 : current);
    }

    public PWStringWheel(Context context) {
        super(context);
        initLoad = true;
        setTitle("");
        showLoading();
        // Builds rows from the shared list as it stands. With an empty list, nothing is shown.
        doAction("",false);
    }

    public PWStringWheel(Context context,List<ItemModel> list) {
        super(context);
        initLoad = true;
        setTitle("");
        showLoading();
        doAction(list);
    }

    public PWStringWheel(Context context, String code) {
        super(context);
        initLoad = true;
        setTitle("");
        showLoading();
        if (TextUtils.isEmpty(code))
            doAction(code,false);
        else
            doAction(code,true);
    }

    /**
     * Sets the header and shows the loading state but loads nothing. A later doAction call fills
     * and shows the wheel.
     */
    public PWStringWheel(Context context, ItemModel custmer, String header, int type) {
        super(context);
        initLoad = true;
        this.header = header;
        setTitle("");
        showLoading();
    }

    public PWStringWheel(Context context, String header, String footer) {
        super(context);
        initLoad = true;
        this.header = header;
        this.footer = footer;
        setTitle("");
        showLoading();
        doAction("",false);
    }

    /**
     * Matches on the entry's name and adds one whenever header is non-null. For example, with a
     * header, a match at index 2 gives row 3. No match gives row 0.
     */
    private Integer shopCodeToIndex(String shopCode) {
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).getName().equals(shopCode)) {
                return header != null ? i + 1 : i;
            }
        }
        return 0;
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

    /**
     * Replaces the shared list and shows it starting at row 0. An empty list shows nothing.
     */
    public void doAction(List<ItemModel> list) {
                    shops=list;
                    if (shops.size() > 0) {
                        List<CustomerObject> items = new ArrayList<CustomerObject>();
                        if (addHeader() != null) {
                            items.add(addHeader());
                        }
                        for (ItemModel shop: shops) {
                            CustomerObject o = new CustomerObject();
                            o.setData(shop.getName());
                            items.add(o);
                        }
                        if (addHFooter() != null) {
                            items.add(addHFooter());
                        }
                        setData(items);

                        int position = 0;
                        PWStringWheel.this.position = position;

                        if (okListener != null) {
                            EventAction<Integer> event = new EventAction<Integer>();
                            // Type 1 marks the load-time report; the OK button in PWWheelList
                            // sends type 0.
                            event.type = 1;
                            event.obj = PWStringWheel.this.position;
                            okListener.onEvent(null, event);
                        }
                        PWStringWheel.this.show(null);
                    }

    }

    /**
     * Works on the list already held. When type is true, the row whose name equals code is
     * preselected; otherwise the wheel starts at row 0.
     */
    public void doAction(final String code,final boolean type){
        if (shops.size() > 0) {
            List<CustomerObject> items = new ArrayList<CustomerObject>();
            if (addHeader() != null) {
                items.add(addHeader());
            }
            for (ItemModel shop: shops) {
                CustomerObject o = new CustomerObject();
                o.setData(shop.getName());
                items.add(o);
            }
            if (addHFooter() != null) {
                items.add(addHFooter());
            }
            setData(items);

            int position = 0;
            if (type)
                position = shopCodeToIndex(code);
            PWStringWheel.this.position = position;

            if (okListener != null) {
                EventAction<Integer> event = new EventAction<Integer>();
                event.type = 1;
                event.obj = PWStringWheel.this.position;
                okListener.onEvent(null, event);
            }
            // show reapplies position through setCurrentItem before displaying.
            PWStringWheel.this.show(null);
        }
    }

}
