/*
 * Lists the current employee's customers in an alphabetically side-indexed list, switching between
 * two result sets with a pair of radio tabs. doAction() runs the CustomerService query in the
 * background, picking the "FENPEI" or "FUWUGUO" key from type, and on success replaces the adapter
 * data. It runs on first display, on every onResume, on each tab switch and when the add form
 * returns RESULT_OK. Row taps open the customer's detail screen, and the search filter matches on
 * name, mobile or owner name.
 */
package com.raltavan.raltavan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.AcCustomerDetail;
import com.raltavan.raltavan.activity.customer.AcCustomerForm;
import com.raltavan.raltavan.adapter.BossCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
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
 * 美容师-档案
 */
public class EmployeeCustomerFragment extends BaseFragment {

    private BossCustomerAdapter customerAdapter;

    private SideGroupListView groupListView;

    List<RadioButton> radios = new ArrayList<RadioButton>();

    /**
     * Check state per customer, handed to the adapter when it is built; being a HashMap keyed by
     * Customer, lookups rely on Customer's equals and hashCode.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Customer, Boolean> checkedMap = new HashMap<Customer, Boolean>();

    /**
     * Picks the query key in doAction: 0 sends "FENPEI", any other value sends "FUWUGUO".
     */
    private int type = 0;//0 分配  1服务

    /**
     * Request code for the add form; only a RESULT_OK return with this code reloads.
     */
    private static final int CUSTOMER_FORM_CODE = 0;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        setTitle("档案");
        setRightText("添加档案");

        groupListView = (SideGroupListView) v.findViewById(R.id.side_group_list);

        groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {

            @Override
            public boolean filterStr(String filterStr, Customer entity) {

                // A customer passes the search when the filter text appears anywhere in its name,
                // mobile or owner name. Null fields are skipped rather than matched, so a customer
                // with all three null never passes.
                return (entity.getCustomerName() != null && entity.getCustomerName().indexOf(filterStr) >= 0)
                        || (entity.getMobile() != null && entity.getMobile().indexOf(filterStr) >= 0)
                        || (entity.getOwnerName() != null && entity.getOwnerName().indexOf(filterStr) >= 0);
            }

            @Override
            public String getEntityName(Customer entity) {

                // Grouping key for the side index: the first pinyin character of the customer
                // name.
                return Tools.getFirstPinyinChar(entity.getCustomerName());
            }
        });
        customerAdapter = new BossCustomerAdapter(getActivity(), checkedMap);
        groupListView.setAdapter(customerAdapter);

        groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();

                // The adapter holds group entities, so the Customer is taken back out with
                // getEntity before being passed to the detail screen.
                bundle.putSerializable("customer", (Serializable) customerAdapter.getItem(position).getEntity());
                GoPageUtil.goPage(getActivity(), AcCustomerDetail.class, bundle);
                UIUtils.anim2Left(getActivity());
            }
        });
        customerAdapter.setShowAuto(false);

        initRadios();
        doAction();
        return v;
    }

    /**
     * Reloads every time the screen comes back to the front, so the list reflects changes made
     * while another screen was showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Customer>>() {

            @Override
            public BaseListModel<Customer> action() {
                return type == 0 ? CustomerService.getInstance().findByEmployeeId("FENPEI", Local.getUser())
                        : CustomerService.getInstance().findByEmployeeId("FUWUGUO", Local.getUser());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Customer> model, AjaxStatus status) {
                if (code == 0) {
                    if (model != null) {
                        // Counts TUOKE customers in the result. More than five switches the
                        // adapter to hide coupon customers: 6 hides them, while 5 leaves the
                        // previous setting. Nothing here sets it back to false, so once hidden it
                        // stays hidden for this adapter.
                        int t = 0;
                        for (int i = 0; i < model.getLists().size(); i++) {
                            if (model.getLists().get(i).getCustomerType().equals("TUOKE")) {
                                t++;
                            }
                        }

                        if (t > 5) {
                            customerAdapter.setHideCouponCustomer(true);
                        }
                        // Data is replaced only on code 0 with a non-null model; any other outcome
                        // leaves the previous list on screen.
                        customerAdapter.setInitData(model.getLists());
                        customerAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }

    private void initRadios() {
        radios.add((RadioButton) aq.id(R.id.employee_customer_assign).getView());
        radios.add((RadioButton) aq.id(R.id.employee_customer_service).getView());

        for (int i = 0; i < radios.size(); i++) {
            radios.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    // Only the newly checked radio reloads, so a tab switch runs one query, not
                    // two.
                    if (isChecked) {
                        if (view.getId() == R.id.employee_customer_assign) {
                            type = 0;
                            doAction();
                        } else {
                            type = 1;
                            doAction();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CUSTOMER_FORM_CODE) {
                doAction();
            }
        }

    }

    /**
     * Opens an empty customer form for result with CUSTOMER_FORM_CODE, so saving it refreshes the
     * list.
     */
    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);

        GoPageUtil.goPage(this, AcCustomerForm.class, null, CUSTOMER_FORM_CODE);
        UIUtils.anim2Up(getActivity());
    }

    @Override
    public int initInflateView() {
        return R.layout.n_fr_employee_customer;
    }
}
