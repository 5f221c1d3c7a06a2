/*
 * Bottom wheel popup for picking a store. Each constructor shows a loading state and starts
 * doAction, which fetches all shops through ShopService in the background. The callback turns the
 * shop names into wheel rows, with an optional header row before them and an optional footer row
 * after them, then picks a starting row and shows the window. The shops list links rows back to
 * shops: subtract one from a row index when a header is present to get the shops index. The load
 * reports to the inherited okListener with event type 1, and the OK button in PWWheelList reports
 * with type 0.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择店的滚轮型窗口
 *
 */

public class PWShopWheel extends PWWheelList {

    /**
     * Replaced by the list the service returns. Until a load succeeds it is empty, so both
     * setCurrent variants find nothing and change nothing.
     */
    private List<Shop> shops = new ArrayList<Shop>();
    /**
     * When true, a placeholder shop named with code NONE is appended after the fetched shops, so
     * it becomes the last shop row.
     */
    private boolean isInstrument = false;

    /**
     * Labels for an extra first row and an extra last row. When Strings.isNull reports them unset,
     * no such row is built.
     */
    private String header;
    private String footer;

    public List<Shop> getShops() {
        return shops;
    }

    /**
     * Selects the shop whose id equals id and skips shops with a null id. An id with no match
     * leaves the selection unchanged. A header row shifts the found index by one, e.g. shops index
     * 0 becomes row 1.
     */
    public void setCurrent(Integer id) {
        int current = -1;
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).getId() != null && shops.get(i).getId().equals(id)) {
                current = i;
                break;
            }
        }
        if (current >= 0)
            setCurrentItem(addHeader() != null ? current + 1 : current);
    }

    /**
     * Same selection as the id variant, matched by calling equals on each shop's code.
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

    public PWShopWheel(Context context) {
        super(context);
        initLoad = true;
        setTitle("选择门店");
        showLoading();
        // An empty code with false loads every shop and starts at row 0.
        doAction("",false);
    }

    public PWShopWheel(Context context, boolean isInstrument) {
        super(context);
        initLoad = true;
        this.isInstrument = isInstrument;
        setTitle("选择门店");
        showLoading();
        doAction("",false);
    }

    /**
     * A non-empty code makes doAction preselect that shop's row once loaded. An empty code starts
     * at row 0.
     */
    public PWShopWheel(Context context, String code) {
        super(context);
        initLoad = true;
        setTitle("选择门店");
        showLoading();
        if (TextUtils.isEmpty(code))
            doAction(code,false);
        else
            doAction(code,true);
    }

    public PWShopWheel(Context context, String code,String header,int type) {
        super(context);
        initLoad = true;
        this.header = header;
        setTitle("选择门店");
        showLoading();
        if (TextUtils.isEmpty(code))
            doAction(code,false);
        else
            doAction(code,true);
    }

    /**
     * this(context) has already started the load before header and footer are assigned. The
     * callback reads them through addHeader and addHFooter only when it builds the rows, so they
     * appear if they are set by then.
     */
    public PWShopWheel(Context context, String header, String footer) {
        this(context);
        this.header = header;
        this.footer = footer;
    }

    /**
     * Returns the wheel row of the shop with shopCode. A non-empty header occupies row 0, so shops
     * shift down by one: a match at shops index 2 gives row 3. No match gives row 0.
     */
    private Integer shopCodeToIndex(String shopCode) {
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).getCode().equals(shopCode)) {
                return !Strings.isNull(header) ? i + 1 : i;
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
     * findAllList runs through aq.action, and callback receives its result, with resultCode 0
     * meaning success. A failed call, a null result or an empty shop list never reaches setData,
     * so Loaded is not called and the popup is not shown.
     */
    public void doAction(final String code,final boolean type){
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();

            }
            @Override
            public void callback(int resultCode, String url, BaseListModel<Shop> lstShops, AjaxStatus status) {
                if (resultCode == 0 && lstShops != null) {
                    if(isInstrument){
                        // The placeholder is appended directly to the list object that getLists
                        // returned.
                        shops = lstShops.getLists();
                        List<Shop> shops1=new ArrayList<>();
                        Shop shop=new Shop();
                        shop.setName("暂未分配");
                        shop.setCode("NONE");
                        shops1.add(shop);
                        for(int i=0;i<shops1.size();i++){
                            shops.add(shops1.get(i));
                        }
                    }else{
                        shops = lstShops.getLists();
                    }
                    if (shops.size() > 0) {
                        List<CustomerObject> items = new ArrayList<CustomerObject>();
                        // Rows are ordered as header, then one row per shop in shops order, then
                        // footer. Row indexes therefore match shops indexes only after the header
                        // offset is removed.
                        if (addHeader() != null) {
                            items.add(addHeader());
                        }
                        for (Shop shop: shops) {
                            CustomerObject o = new CustomerObject();
                            o.setData(shop.getName());
                            items.add(o);
                        }
                        if (addHFooter() != null) {
                            items.add(addHFooter());
                        }
                        setData(items);

                        // Position stays 0 unless a code was passed. That is the header row if one
                        // exists. shopCodeToIndex also returns 0 for a code with no match.
                        int position = 0;
                        if (type)
                            position = shopCodeToIndex(code);
                            // Stored in the inherited position so that show reapplies it. This
                            // line runs whether or not type is set.
                            PWShopWheel.this.position = position;

                        // Reports the starting row, header offset included, with event type 1. The
                        // OK button's event uses type 0, so a listener can tell the two apart.
                        if (okListener != null) {
                            EventAction<Integer> event = new EventAction<Integer>();
                            event.type = 1;
                            event.obj = PWShopWheel.this.position;
                            okListener.onEvent(null, event);
                        }
                        // show calls setCurrentItem(position) before displaying, so the wheel
                        // opens on the chosen row.
                        PWShopWheel.this.show(null);
                    }
                }
            }
        });
    }

}
