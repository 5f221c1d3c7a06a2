/*
 * Lets the user choose which staff roles may see customer contact details: shop manager, front
 * desk and beautician. On start it hides several views of its layout, relabels the three toggles
 * and requests the current settings. The reply overwrites the three boolean fields and repaints
 * the toggles. Each tap flips one field and its image, and the right-hand button sends all three
 * fields back and leaves once the server answers with code 0. The three fields are the only state
 * shared by loading, tapping and saving.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

public class CustomerProfileSecurityActivity extends BaseAc {

	/**
	 * All three flags start true, so if loading fails or the reply lacks an option, that role
	 * counts as visible and true is sent on save.
	 */
	private boolean isBeautician = true;
	private boolean isCashier = true;
	private boolean isManager = true;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_set_employee_role);
		setTitle("档案安全");
		aq.id(R.id.group_title).getTextView().setHint("顾客联系方式");
		aq.id(R.id.LinearLayout01).gone();
		aq.id(R.id.LinearLayout02).gone();
		aq.id(R.id.btn_action).gone();
		aq.id(R.id.line2).gone();
		aq.id(R.id.manager).text("店长可见");
		aq.id(R.id.cashier).text("前台可见");
		aq.id(R.id.beautician).text("美容师可见");
		setRightText("完成");
		doLoadAction();
		setListener();
	}

	/**
	 * Sets the selected image only for flags that are true; a false flag gets no call here, so its
	 * toggle keeps the background it already has.
	 */
	private void initDate() {
		if (isBeautician) {
			aq.id(R.id.role_img_beautician).background(R.drawable.btn_handle_true);
		}
		if (isCashier) {
			aq.id(R.id.role_img_cashier).background(R.drawable.btn_handle_true);
		}
		if (isManager) {
			aq.id(R.id.role_img_manager).background(R.drawable.btn_handle_true);
		}
	}

	private void setListener() {
		// Each of the three listeners flips its flag and sets the matching image to the new state;
		// for example, a true beautician flag becomes false and shows the unselected image.
		aq.id(R.id.role_img_beautician).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isBeautician) {
					setBackground(aq.id(R.id.role_img_beautician).getView(), false);
					isBeautician = false;
				} else {
					setBackground(aq.id(R.id.role_img_beautician).getView(), true);
					isBeautician = true;
				}
			}
		});

		aq.id(R.id.role_img_cashier).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCashier) {
					setBackground(aq.id(R.id.role_img_cashier).getView(), false);
					isCashier = false;
				} else {
					setBackground(aq.id(R.id.role_img_cashier).getView(), true);
					isCashier = true;
				}
			}
		});

		aq.id(R.id.role_img_manager).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isManager) {
					setBackground(aq.id(R.id.role_img_manager).getView(), false);
					isManager = false;
				} else {
					setBackground(aq.id(R.id.role_img_manager).getView(), true);
					isManager = true;
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		doUpdateAction();
	}

    private void doUpdateAction() {
    	aq.action(new Action<Object>() {

            @Override
            public Object action() {
                // The service takes the flags in the order beautician, manager, cashier, which
                // differs from the order the fields are declared in.
                return CompanyService.getInstance().setCustomerRole(isBeautician, isManager, isCashier);
            }

            @Override
            public void callback(int code, String url, Object object, AjaxStatus status) {
                // Only code 0 gives feedback; any other code leaves the screen open with no
                // message.
                if (code == 0) {
                	UIUtils.showToast(CustomerProfileSecurityActivity.this, "修改权限成功");
                	onBackPressed();
                }
            }
        });
    }

    private void doLoadAction() {
    	aq.action(new Action<BaseListModel<CustomerRole>>(){

			@Override
			public BaseListModel<CustomerRole> action() {
				return CompanyService.getInstance().loadCustomerRole();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<CustomerRole> object, AjaxStatus status) {
				// Option types are matched by exact string, and entries of any other type are
				// skipped. A later entry of the same type overwrites an earlier one.
				if (code == 0 && object.getLists() != null) {
					for (int i = 0; i < object.getLists().size(); i++) {
						if (object.getLists().get(i).getOptionType().equals("PROFILE_IS_PUBLIC_DIANZHANG")) {
							isManager = object.getLists().get(i).isValue();
						} else if (object.getLists().get(i).getOptionType().equals("PROFILE_IS_PUBLIC_MEIRONGSHI")) {
							isBeautician = object.getLists().get(i).isValue();
						} else if (object.getLists().get(i).getOptionType().equals("PROFILE_IS_PUBLIC_QIANTAI")) {
							isCashier = object.getLists().get(i).isValue();
						}
					}
					initDate();
				}
			}
    	});
    }

    /**
     * Picks between the selected and unselected drawables; the toggle listeners call it with the
     * state they are switching to.
     */
    private void setBackground(View view, boolean isSelect) {
    	if (isSelect) {
    		view.setBackgroundResource(R.drawable.btn_handle_true);
    	}else {
    		view.setBackgroundResource(R.drawable.btn_handle_false);
    	}
    }
}
