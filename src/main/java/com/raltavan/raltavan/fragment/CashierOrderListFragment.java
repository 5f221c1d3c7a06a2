/*
 * Shows a paged list of appointments with a not-expired/expired tab switch and, for user type 4, a
 * shop picker wheel. Every trigger (tab change, shop pick, a form returning RESULT_OK, a
 * successful delete) ends in doAction(), which pushes the current type into the adapter and
 * restarts loading at page 1. Row taps open the read-only detail screen for role 2 and the edit
 * form for any other role. New and edited appointments both go through OrderFormActivity with the
 * current shopId. shopId and type are shared by all these paths, so they must be set before
 * doAction() runs.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.order.OrderDetailActivity;
import com.raltavan.raltavan.activity.order.OrderFormActivity;
import com.raltavan.raltavan.adapter.OrderListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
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

public class CashierOrderListFragment extends BaseFragment implements OrderListAdapter.OnMyListItemClickListener,
        OnEventListener<Integer> {


    private OrderListAdapter adapter;
    private PagedListListener<Order> listListener;
    private XListView listView;

    private PWShopWheel shopSpinner;
    /**
     * Request code shared by the add and edit form launches; onActivityResult reloads the list
     * only when a form started with this code returns RESULT_OK.
     */
    private final static int TYPE_RESULT_REFRESH = 1001;

    List<RadioButton> radios = new ArrayList<RadioButton>();

    /**
     * List filter pushed into the adapter on each reload: 1 for the not-expired tab, 0 for the
     * expired tab; initViews sets it to 1 before the first load.
     */
    private int type;

    /**
     * Shop that the forms are opened for. It is -1 when a non-type-4 user has no shop id, and
     * otherwise comes from the user or from the shop wheel. For a type-4 user it stays 0 until a
     * shop is picked.
     */
    private int shopId;

    private OrderService orderDao = OrderService.getInstance();


    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        setTitle("预约登记");
        setRightText("添加预约");
        listView = (XListView) v.findViewById(R.id.order_list_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Role 2 only views the order in OrderDetailActivity. Any other role opens the
                // edit form for result, carrying shopId so the form knows which shop the order
                // belongs to.
                if (Local.getChageRole()==2){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", (Order) parent.getItemAtPosition(position));
                    GoPageUtil.goPage(CashierOrderListFragment.this.getActivity(), OrderDetailActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", (Order) parent.getItemAtPosition(position));
                    bundle.putBoolean("ifEditMode", true);
                    bundle.putInt("shopId", shopId);
                    GoPageUtil.goPage(CashierOrderListFragment.this, OrderFormActivity.class, bundle,TYPE_RESULT_REFRESH);
                    UIUtils.anim2Left(getActivity());
                }

            }
        });

        adapter = new OrderListAdapter(getActivity());


        listListener = new PagedListListener<Order>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Order> doLoad(int curPage, int perPage) {
                if (type == 1) {
                    return null;
                } else if (type == 0) {
                    return null;
                } else {
                    return null;
                }
            }
        };
        // A negative shopId means no shop was found, so a toast is shown instead of the wheel.
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopId < 0) {
                    UIUtils.showToast(getActivity(), "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });

        initRadios();
        aq.id(R.id.order_list_time).text(Strings.textDateTimeWeek(new Date()));

        adapter.setListItemClickListener(this);

        // Only user type 4 gets a shop wheel, whose selection arrives in onEvent; other users have
        // the shop bar hidden and are fixed to their own shop id.
        UserDetail user = Local.getUser();
        if (user.getUserType() == 4) {
            shopSpinner = new PWShopWheel(getActivity());
            shopSpinner.setOnOKListener(this);
        } else {
            aq.id(R.id.common_shop).gone();
            shopId = user.getShopId() == null ? -1 : user.getShopId();
        }
        // Set before the first load so the list opens on the not-expired tab.
        type = 1;
        doAction();
        return v;
    }

    /**
     * Records the chosen shop's id, shows its name in the header, then reloads.
     */
    private void doAction(Shop shop) {
        shopId = shop.getId();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        doAction();
    }

    private void initRadios() {
        radios.add((RadioButton) aq.id(R.id.order_list_noexpired_radio).getView());
        radios.add((RadioButton) aq.id(R.id.order_list_expired_radio).getView());

        for (int i = 0; i < radios.size(); i++) {
            // A tab switch fires this listener for the radio being unchecked as well as the one
            // being checked; acting only when isChecked is true gives one reload per switch.
            radios.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    if (isChecked) {
                        if (view.getId() == R.id.order_list_noexpired_radio) {
                            type = 1;
                        } else {
                            type = 0;
                        }
                        doAction();
                    }
                }
            });
        }
    }

    /**
     * Opens an empty form (ifEditMode false) for the current shop; the list refreshes only if that
     * form returns RESULT_OK.
     */
    @Override
    public void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ifEditMode", false);
        bundle.putInt("shopId", shopId);
        GoPageUtil.goPage(this, OrderFormActivity.class, bundle, TYPE_RESULT_REFRESH);
        UIUtils.anim2Up(getActivity());
    }


    /**
     * Single reload path: pushes the current type into the adapter, then restarts loading from
     * page 1.
     */
    private void doAction() {


        adapter.setType(type);
        listListener.setCurPage(1);
        listListener.startLoad();

    }


    /**
     * Callback from the adapter's row buttons. Action 0 asks for confirmation, deletes the order
     * in the background and reloads on code 0. Action 1 opens the same edit form that a row tap
     * opens for non-role-2 users.
     */
    @Override
    public void setOnItemClick(int action, final int position) {
        // 0: delete, 1: edit
        if (action == 0) {

            PWConfirmDel pwDel = new PWConfirmDel(aq.getContext());
            pwDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aq.action(new Action<String>() {

                        @Override
                        public String action() {
                            // position is captured when the row button is pressed; the order
                            // itself is read from the adapter only when the background action
                            // runs.
                            return orderDao.delete(adapter.getItem(position));
                        }

                        @Override
                        public void callback(int code, String url, String object, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(getActivity(), "删除预约成功");
                                doAction();
                            }
                        }
                    });
                }
            }).show();

        } else if (action == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", adapter.getItem(position));
            bundle.putBoolean("ifEditMode", true);
            bundle.putInt("shopId", shopId);
            GoPageUtil.goPage(this, OrderFormActivity.class, bundle, TYPE_RESULT_REFRESH);
            UIUtils.anim2Left(getActivity());

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The add form (onRightClick) and the edit forms all use TYPE_RESULT_REFRESH, so any of
        // them saving with RESULT_OK reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_RESULT_REFRESH) {
                doAction();
            }
        }

    }

    /**
     * action.obj is an index into the wheel's shop list, e.g. obj 2 selects the third shop, whose
     * id becomes shopId before the reload.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        doAction(shopSpinner.getShops().get(action.obj));
    }

    @Override
    public int initInflateView() {
        return R.layout.n_fr_order_list;
    }
}
