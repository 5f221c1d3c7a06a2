/*
 * Selects a customer to link ("关联顾客") and returns it to the caller under the key "customer". Users
 * of type 4 get a "切换店" button whose PWShopWheel picks a shop. The chosen shop's code goes into
 * shopCode, and doAction reloads the adapter directly. Other users have the shop view hidden and
 * use their own shop code. Whether intent extras were passed decides whether the wheel is built
 * once in initViews or rebuilt on every button press.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcActionSideGroupList;
import com.raltavan.raltavan.adapter.SelCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.List;

//关联顾客

public class CustomerSelectorActivity extends BaseAcActionSideGroupList<Customer> implements OnEventListener<Integer>{

    private CustomerService customerDao = CustomerService.getInstance();
    private SelCustomerAdapter selCustomerAdapter;
    /**
     * A non-null bundle means the caller passed a current selection. initViews and onRightClick
     * both branch on it.
     */
    private Bundle bundle;
    private Customer selCustomer;
    private String shopCode;
    private PWShopWheel shopSpinner;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.customer_selector);
        setTitle("关联顾客");
        aq.id(R.id.filter_edit).getEditText().setHint("可用名字或手机号搜索");
        bundle = getIntent().getExtras();
        selCustomerAdapter = new SelCustomerAdapter(this);
        if(bundle != null){
            selCustomer = (Customer) bundle.getSerializable("selCustomer");
            selCustomerAdapter.setSelCustomer(selCustomer);
        }
        adapter = selCustomerAdapter;
        // getUserType is called on Local.getUser() before any null check, so a logged-in user is
        // required here.
        if(Local.getUser().getUserType().intValue() == 4){
            setRightText("切换店");
            if(bundle != null){
                // When extras exist for a type-4 user, they must include "selCustomer", because
                // its shop code seeds shopCode and the first load.
                shopCode = selCustomer.getShopCode();
                doAction();
            }else{
                shopSpinner = new PWShopWheel(this);
                shopSpinner.setOnOKListener(this);
            }
        }else{
            // Non-type-4 users cannot switch shops, so the shop view is hidden and the user's own
            // shop code is used.
            aq.id(R.id.common_shop).gone();
            if(Local.getUser() != null){
                shopCode = Local.getUser().getShopCode();
            }
        }
    }

    @Override
    protected List<Customer> getData() {
        // Role 3 loads the "FENPEI" employee list, and any other role loads the shop list.
        // doAction always loads by shop, whatever the role.
        return Local.getChageRole() == 3? 
            customerDao.findByEmployeeId("FENPEI",Local.getUser()).getLists() :            
                    customerDao.findByShopCode(shopCode, "0").getLists();
    }

    @Override
    protected String getEntityName(Customer entity) {
        return Tools.getFirstPinyinChar(entity.getCustomerName());
    }

    @Override
    protected void itemClicked(AdapterView<?> adapterView, View view,int position, Customer item, long id) {
        Intent intent = new Intent();  
        Bundle bundle = new Bundle(); 
        bundle.putSerializable("customer", item);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    //将指定门店的顾客列表 加载到选择列表
    private void doAction(final Shop s){
        // shopCode is updated before the reload so that later getData calls use the same shop.
        this.shopCode = s.getCode();
        doAction();
    }

    private void doAction(){
        aq.action(new Action<BaseListModel<Customer>>() {
            @Override
            public BaseListModel<Customer> action() {
                return customerDao.findByShopCode(shopCode, "0");
            }

            @Override
            public void callback(int ajaxId, String ajaxUrl,
                    BaseListModel<Customer> ajaxResult, AjaxStatus status) {
                // Only code 0 with a non-null result replaces the list; otherwise the previous
                // rows stay.
                if (ajaxId == 0 && ajaxResult != null) {
                    selCustomerAdapter.setInitData(ajaxResult.getLists());
                    selCustomerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is an index into the wheel's shop list, so picking the third shop gives obj 2
        // and reloads with getShops().get(2).
        doAction(shopSpinner.getShops().get(action.obj.intValue()));
    }

    @Override
    public void onRightClick() {
        // With extras, each press builds a new wheel seeded with the current shopCode. Without
        // extras, the wheel created in initViews is reused.
        if(bundle != null){
            shopSpinner = new PWShopWheel(this, shopCode);
            shopSpinner.setOnOKListener(this);
        }
        shopSpinner.show(aq.id(R.id.side_group_list).getView());
    }
}
