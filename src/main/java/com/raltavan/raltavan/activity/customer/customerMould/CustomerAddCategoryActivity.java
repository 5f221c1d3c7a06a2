/*
 * Collects a name and a type choice for a new category, creates it on the server, and then moves
 * on to CustomerCategoryActivity to edit it. The radio group keeps type current as the user picks.
 * The right-hand button checks that the name is not empty. doAction runs the create call through
 * aq.action and navigates away on success.
 */
package com.raltavan.raltavan.activity.customer.customerMould;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.service.CustomerMouldService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerAddCategoryActivity extends BaseAc {

    /**
     * Type sent to addCategory: 2 for woman_radio, 1 for man_radio and 0 for all_radio. It starts
     * at 0, so a group the user never touches submits 0.
     */
    private Integer type = 0;
    private String name;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.customer_mould_category_add);
        setTitle("自定义");
        setRightText("下一步");
        setListener();
    }

    private void setListener() {
        ((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.woman_radio:
                        type = 2;
                        break;
                    case R.id.man_radio:
                        type = 1;
                        break;
                    case R.id.all_radio:
                        type = 0;
                        break;
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        checkInput();
    }

    private void checkInput() {
        // The name is read at the moment of the tap and stored in the field, so the background
        // action reads the same value.
        name = aq.id(R.id.item_content).getText().toString();
        if (Strings.isNull(name)) {
            UIUtils.showToast(this, "信息名不能为空！");
        } else {
            doAction();
        }
    }

    private void doAction() {
        aq.action(new Action<CustomerMouldCategory>() {
            @Override
            public CustomerMouldCategory action() {
                return CustomerMouldService.getInstance().addCategory(name, type);
            }

            @Override
            public void callback(int code, String url, CustomerMouldCategory object, AjaxStatus status) {
                // Only code 0 goes on. The new category's code is passed under "code", the slide
                // animation runs, and this screen finishes so that Back does not return to the
                // form. Any other code leaves the user on this screen.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", object.getCode());
                    GoPageUtil.goPage(CustomerAddCategoryActivity.this, CustomerCategoryActivity.class, bundle);
                    UIUtils.anim2Left(CustomerAddCategoryActivity.this);
                    finish();
                }
            }
        });
    }
}
