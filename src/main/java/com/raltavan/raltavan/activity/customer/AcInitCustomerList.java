/*
 * Lists the shop's customers for first-time profile setup, filtered by level and searchable by
 * name or mobile, and assigns checked customers to an employee. Each resume or tab change reloads
 * the list for the current shop code and level. A successful load replaces the list and resets
 * every customer's flag in checkedMap to false. Handler messages flip those flags, and a RESULT_OK
 * that returns an employee id sends all checked ids to allocate and then reloads.
 */
package com.raltavan.raltavan.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.ShopCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客档案初始化列表
 */

public class AcInitCustomerList extends BaseAc {

    /**
     * Taken from the logged-in user; it stays null when no user is stored.
     */
    private String shopCode;
    /**
     * Level filter sent with each load: "0" for all customers, and "1" to "3" for the A, B and C
     * tabs.
     */
    private String level = "0";

    private CustomerService customerDao = CustomerService.getInstance();

    private List<Customer> customers = new ArrayList<Customer>();
    private SideGroupListView groupListView;
    private ShopCustomerAdapter customerAdapter;


    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_init_customer);

        setTitle("档案初始化");
        setRightText("添加");


        if (Local.getUser() != null)
            shopCode = Local.getUser().getShopCode();


        RadioGroup navigation_tab = (RadioGroup) findViewById(R.id.navigation_tab);
        // Each known tab sets the level and reloads at once; an unknown id changes nothing.
        navigation_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_all:
                        level = "0";
                        doAction();
                        break;
                    case R.id.radio_a:
                        level = "1";
                        doAction();
                        break;
                    case R.id.radio_b:
                        level = "2";
                        doAction();
                        break;
                    case R.id.radio_c:
                        level = "3";
                        doAction();
                        break;
                    default:
                        break;
                }
            }
        });

        groupListView = (SideGroupListView) findViewById(R.id.side_group_list);
        groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {
            @Override
            public boolean filterStr(String filterStr, Customer entity) {
                // A customer matches when the text occurs anywhere in the name or the mobile
                // number; null fields never match.
                return (entity.getCustomerName() != null && entity.getCustomerName().indexOf(filterStr) >= 0) || (entity.getMobile() != null && entity.getMobile().indexOf(filterStr) >= 0);
            }

            @Override
            public String getEntityName(Customer entity) {
                // Entries are grouped under the first pinyin letter of the customer name.
                return Tools.getFirstPinyinChar(entity.getCustomerName());
            }

        });
        customerAdapter = new ShopCustomerAdapter(this);
        groupListView.setAdapter(customerAdapter);

        customerAdapter.setInitData(customers);

        groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // Adapter items wrap the customer in a SortGroupEntity; the wrapped customer is
                // passed to the detail page as "item".
                bundle.putSerializable("item", (Serializable) ((SortGroupEntity) (customerAdapter.getItem(position))).getEntity());
                GoPageUtil.goPage(AcInitCustomerList.this, AcCustomerInitDetail.class, bundle);
                UIUtils.anim2Left(AcInitCustomerList.this);
            }
        });
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads on every resume, which also resets the checked flags.
     */
    public void onResume() {
        super.onResume();
        doAction();
    }

    public void onRightClick() {
        GoPageUtil.goPage(this, AcCustomerForm.class);
        UIUtils.anim2Up(this);
    }

    /**
     * Makes the one-time warning appear only after the first successful load in this activity
     * instance.
     */
    private boolean isInit;

    private void doAction() {
        this.aq.action(new Action<BaseListModel<Customer>>() {

            @Override
            public BaseListModel<Customer> action() {
                return customerDao.findByShopCode(shopCode, level);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
                // A failed load keeps the previous list and flags.
                if (code == 0 && object != null) {
                    customers = object.getLists();

                    checkedMap.clear();
                    for (Customer customer : customers) {
                        checkedMap.put(customer.getId(), false);
                    }

                    customerAdapter.setInitData(customers);
                    customerAdapter.notifyDataSetChanged();

                    if (!isInit) {
                        isInit = true;
                        UIUtils.alert(AcInitCustomerList.this, "注意：本功能仅用于初始化档案，初始化档案完成后不能再使用。");
                    }

                }

            }
        });
    }

    private Integer employeeId;

    /**
     * Any RESULT_OK is treated as an employee choice whatever the request code, so data must carry
     * an "employeeId" extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                employeeId = data.getExtras().getInt("employeeId");

                this.aq.action(new Action<String>() {

                    @Override
                    public String action() {
                        // Collects the ids whose flag is true. With flags {5: true, 6: false, 7:
                        // true} it sends 5 and 7, in the map's iteration order.
                        List<Integer> customerIds = new ArrayList<Integer>();
                        for (Integer customerId : checkedMap.keySet()) {
                            if (Boolean.TRUE.equals(checkedMap.get(customerId))) {
                                customerIds.add(customerId);
                            }
                        }
                        customerDao.allocate(employeeId, customerIds);
                        return null;
                    }

                    @Override
                    public void callback(int code, String url, String object, AjaxStatus status) {
                        // After a successful allocation, the reload clears all checks.
                        if (code == 0) {
                            doAction();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                Integer customerId = (Integer) msg.obj;
                checkedMap.put(customerId, !Boolean.TRUE.equals(checkedMap.get(customerId)));
                customerAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

}
