/*
 * Lets the user pick one employee and returns it to the calling screen as the activity result.
 * doAction loads the employee-only list when isEmployee is set, the single shop in shopCode when
 * there is one, or else the whole company. It then rebuilds checkedMap so that only the employee
 * passed in as employeeId is marked. A pick returns either from a row tap, which sends just the
 * User under "employee", or from EmployeeSelAdapter through handler message 100, which also adds
 * its id and name. Users of type 4 can switch shops through a wheel opened by the right title
 * button.
 */
package com.raltavan.raltavan.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.EmployeeSelAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择家人
 *
 */
public class AcEmployeeSelector extends BaseAc {

    /**
     * The only action; doAction ignores its argument and always loads the list.
     */
    private static final int ACTION_GET_EMPLOYEES = 0;
    private UserService userDao = UserService.getInstance();
    private String shopCode;
    private EmployeeSelAdapter employeeAdapter;
    private List<User> employees = new ArrayList<User>(); // 员工列表
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * Id of the employee to show as already selected; it is 0 when the caller passes none.
     */
    private int employeeId;
    private boolean isEmployee;
    private PWShopWheel pwShopWheel;

    private void doAction(final int action) {
        aq.action(new Action<BaseListModel<User>>() {

            @Override
            public BaseListModel<User> action() {
                // The checks run in order: isEmployee wins over shopCode, and a null shopCode
                // falls back to the company-wide query.
                if (isEmployee) {
                    return userDao.findByShopCodeEmployee(null, shopCode, false, isEmployee);
                }
                if (shopCode != null) {
                    return userDao.findByShopCode(null, shopCode, false);
                } else {
                    // With no shopCode, the logged-in user's company code is sent with the all
                    // flag set to true.
                    return userDao.findByShopCode(Local.getUser().getCompanyCode(), null, true);
                }

            }

            @Override
            public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    employees = object.getLists();
                    checkedMap.clear();
                    // Each loaded employee gets an entry; for example, ids 5 and 7 with employeeId
                    // 7 give {5:false, 7:true}.
                    for (User u : employees) {
                        if (employeeId == u.getId()) {
                            checkedMap.put(employeeId, true);
                        } else {
                            checkedMap.put(u.getId(), false);
                        }
                    }
                    employeeAdapter.setCheckedMap(checkedMap);
                    employeeAdapter.setData(employees);
                    employeeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 carries the picked User in obj and returns it with its id and display
            // name; other messages are only passed on to super.
            if (msg.what == 100) {
                User employee = (User) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("employee", employee);
                intent.putExtra("employeeId", employee.getId());
                intent.putExtra("employeeName", Strings.text(employee.getName()));
                AcEmployeeSelector.this.setResult(RESULT_OK, intent);
                AcEmployeeSelector.this.finish();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_employee_selector);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; getString is called on the bundle without a null
        // check.
        shopCode = bundle.getString("shopCode");
        isEmployee = bundle.getBoolean("isEmployee", false);
        employeeId = bundle.getInt("employeeId", 0);
        setTitle("选择家人");

        UserDetail user = Local.getUser();
        if (user.getUserType() == 4) {
            setRightText("切换门店");
        }

        employeeAdapter = new EmployeeSelAdapter(this, handler);
        employeeAdapter.setCheckedMap(checkedMap);
        aq.id(R.id.employee_list).adapter(employeeAdapter);

        aq.id(R.id.employee_list).itemClicked(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap returns only the User object, without the employeeId and employeeName
                // extras that the handler path adds.
                User employee = (User) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("employee", employee);
                AcEmployeeSelector.this.setResult(RESULT_OK, intent);
                AcEmployeeSelector.this.finish();
            }
        });
        doAction(ACTION_GET_EMPLOYEES);
    }

    @Override
    public void onRightClick() {
        UserDetail user = Local.getUser();
        if (user.getUserType() == 4) {
            // The wheel and its listener are built on the first tap only and reused afterwards.
            if (pwShopWheel == null) {
                pwShopWheel = new PWShopWheel(this);
                pwShopWheel.setOnOKListener(new OnEventListener<Integer>() {

                    @Override
                    public void onEvent(View v, EventAction<Integer> action) {
                        // Type 0 is a confirm. obj indexes getShops() directly, with no offset for
                        // an "all" entry, and the list is reloaded for that shop.
                        if (action.type == 0) {
                            shopCode = pwShopWheel.getShops().get(action.obj).getCode();
                            doAction(ACTION_GET_EMPLOYEES);
                        } else {
                            // on cancel
                            pwShopWheel.setCurrent(shopCode);
                        }
                    }
                });
            }
            this.pwShopWheel.show(aq.id(R.id.tv_righticon).getView());
        }
    }
}
