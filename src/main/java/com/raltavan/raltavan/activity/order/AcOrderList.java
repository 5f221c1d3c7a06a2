/*
 * Shows a paged list of bookings for one shop or user, split by a pair of radio buttons into a
 * not-expired filter and an expired filter. initViews wires the list, a PagedListListener whose
 * doLoad queries OrderService for the status set matching the current filter, the shop picker and
 * the radios, then loads page one. Every reload goes through doAction(), which pushes the filter
 * into the adapter, resets to page 1 and starts loading. The fields type, shopId and shopCode are
 * shared state that the handlers write and doLoad reads. Row buttons call back into setOnItemClick
 * to delete or edit a booking, and a RESULT_OK return from the form with request code 1001 reloads
 * the list.
 */
package com.raltavan.raltavan.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.OrderListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcOrderList extends BaseAc implements OrderListAdapter.OnMyListItemClickListener, OnEventListener<Integer> {

    private XListView listView;

    private OrderListAdapter adapter;
    private PagedListListener<Order> listListener;
    private PWShopWheel shopSpinner;
    //当前门店id
    private int shopId;
    /**
     * Shop code sent to the order query for role 1 and user type 4; taken from the user at start
     * and replaced when a shop is picked from the wheel.
     */
    private String shopCode;
    //当前筛选类型 1表示未到期 0表示已经到期
    private int type;
    /**
     * Filled by initRadios in this order: the not-expired button, then the expired button.
     */
    List<RadioButton> radios = new ArrayList<RadioButton>();

    private OrderService orderDao = OrderService.getInstance();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_order_list);
        setTitle("预约列表");

        listView = (XListView) findViewById(R.id.order_list_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                bundle.putBoolean("ifEditMode", true);
                bundle.putInt("shopId", shopId);
            }
        });

        adapter = new OrderListAdapter(this);

        // doLoad receives the page number and page size; it returns null when type is neither 1
        // nor 0.
        listListener = new PagedListListener<Order>(aq, listView, adapter) {

            @Override
            protected BaseListModel<Order> doLoad(int curPage, int perPage) {
                /**
                 * 待确认，已确认，待服务，服务中
                 */
                BaseListModel<Order> list = null;
                List<String> status = new ArrayList<String>();

                // The not-expired filter asks for the four active statuses relative to the current
                // time.
                if (type == 1) {
                    status.add(Order.BOOKING_TYPE_INIT);
                    status.add(Order.BOOKING_TYPE_CONFIRMED);
                    status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
                    status.add(Order.BOOKING_TYPE_IN_SERVICE);
                    // Role 1 queries by the user's shop code, user type 4 by the shop picked, and
                    // every other role by the user's own uid. Exactly one of the two keys is passed
                    // and the other is null.
                    if (Local.getChageRole() == 1 || Local.getUser().getUserType() == 4) {
                        list = OrderService.getInstance().getList(null, shopCode,
                                new Date(), 1, status, curPage, perPage);
                    } else {
                        list = OrderService.getInstance().getList(Local.getUid(), null,
                                new Date(), 1, status, curPage, perPage);
                    }

                    // Drops orders whose callback status is "2" from the page in place. i is
                    // stepped back after each removal so the element that shifts into slot i is
                    // still checked: removing index 3 of 10 moves the old index 4 to 3, and
                    // without i-- it would be skipped. A page can therefore hold fewer than
                    // perPage rows.
                    if (list != null) {
                        List<Order> orderList = list.getLists();
                        for (int i = 0; i < orderList.size(); i++) {
                            if (orderList.get(i).getCallBackStatus().equals("2")) {
                                orderList.remove(i);
                                i--;
                            }
                        }
                        list.setLists(orderList);
                    }
                } else if (type == 0) {
                    status.add(Order.BOOKING_TYPE_END_SERVICE);
                    status.add(Order.BOOKING_TYPE_CANCELED);

                    if (Local.getChageRole() == 1 || Local.getUser().getUserType() == 4) {
                        list = OrderService.getInstance().getList(null, shopCode,
                                new Date(), 1, status, curPage, perPage);
                    } else {
                        list = OrderService.getInstance().getList(Local.getUid(), null,
                                new Date(), 1, status, curPage, perPage);
                    }
                }
                return list;
            }
        };

        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopId is -1 for a user of a type other than 4 who has no shop id, and then the
                // picker is not opened.
                if (AcOrderList.this.shopId < 0) {
                    UIUtils.showToast(AcOrderList.this, "店面没有找到~");
                    return;
                }
                shopSpinner.show(v);
            }
        });

        initRadios();

        aq.id(R.id.order_list_tv_time).text(Strings.textDateTimeWeek(new Date()));

        adapter.setListItemClickListener(this);
        // Type-4 users get a shop picker that reports back through onEvent. Other users have the
        // shop row hidden and a fixed shopId, with -1 when the user has none.
        UserDetail user = Local.getUser();
        shopCode = user.getShopCode();
        if (user.getUserType() == 4) {
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
        } else {
            aq.id(R.id.common_shop).gone();
            shopId = user.getShopId() == null ? -1 : user.getShopId();
        }
        // Starts on the not-expired filter and loads the first page.
        type = 1;
        doAction();
    }

    @Override
    public void onEvent(View v, EventAction<Integer> act) {
        // act.obj is the index of the chosen shop in the picker's shop list.
        Shop shop = shopSpinner.getShops().get(act.obj);
        doAction(shop);
    }

    // 切换到指定门店
    private void doAction(Shop shop) {
        // Stores both the id and the code, so the next doLoad queries the new shop, then relabels
        // the header and reloads.
        shopId = shop.getId();
        shopCode = shop.getCode();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        doAction();
    }


    private void initRadios() {
        radios.add((RadioButton) aq.id(R.id.order_list_noexpired_radio).getView());
        radios.add((RadioButton) aq.id(R.id.order_list_expired_radio).getView());
        // Only a button becoming checked changes type and reloads. The call for a button being
        // unchecked does nothing, so switching filters triggers one load.
        for (int i = 0; i < radios.size(); i++) {
            radios.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    if (isChecked) {
                        //未终结预约
                        if (view.getId() == R.id.order_list_noexpired_radio) {
                            type = 1;
                        } else {//过期预约
                            type = 0;
                        }
                        doAction();
                    }
                }
            });
        }

    }

    @Override
    public void onRightClick() {
        // Only user type 1 can open a blank form for a new booking. Request code 1001 makes
        // onActivityResult reload the list when the form returns RESULT_OK.
        if (Local.getUser().getUserType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ifEditMode", false);
            bundle.putInt("shopId", shopId);
            GoPageUtil.goPage(this, OrderFormActivity.class, bundle, 1001);
            UIUtils.anim2Up(this);
        }
    }

    private void doAction() {
        // The adapter gets the filter before loading so that rows render for it, and the page is
        // reset to 1 so a changed filter or shop starts from the top.
        adapter.setType(type);
        listListener.setCurPage(1);
        listListener.startLoad();
    }

    @Override
    public void setOnItemClick(int type, final int position) {
        // Type 0 from the adapter asks for confirmation, then deletes the row's order through
        // aq.action. A result code of 0 shows a toast and reloads the list.
        if (type == 0) {
            new PWConfirmDel(aq.getContext()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    aq.action(new Action<String>() {

                        @Override
                        public String action() {
                            return orderDao.delete(adapter.getItem(position));
                        }

                        @Override
                        public void callback(int code, String url, String object, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(AcOrderList.this, "删除预约成功");
                                doAction();
                            }
                        }
                    });

                }
            }).show();

        } else if (type == 1) {
            // Type 1 opens the form in edit mode with the tapped order and the current shopId.
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", adapter.getItem(position));
            bundle.putBoolean("ifEditMode", true);
            bundle.putInt("shopId", shopId);
            GoPageUtil.goPage(this, OrderFormActivity.class, bundle, 1001);
            UIUtils.anim2Left(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the form started with request code 1001 finishes with RESULT_OK.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            doAction();
        }
    }
}
