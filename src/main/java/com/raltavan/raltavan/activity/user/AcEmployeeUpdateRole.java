/*
 * Edits an employee's roles (店长, 前台, 美容师) or unbinds the employee, working on the User passed in
 * under "item". initViews turns the user's roleNames string into three flags by substring search
 * and highlights the matching images; each image tap flips its flag and background. Saving in
 * onRightClick turns the flags into role codes, sends them with the user's default login account
 * code and, on success, writes the codes back into the user. Unbinding asks for confirmation and
 * then calls BindBossShop. Both success paths end in done(), which returns the user, posts a
 * CommonEvent and closes the screen.
 */
package com.raltavan.raltavan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RoleNameInfo;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新员工角色
 */
public class AcEmployeeUpdateRole extends BaseAc {

    private boolean isUpdate;
    private boolean isUnbind;
    /**
     * Kept in a field so that the action and its callback read the same array built in
     * onRightClick.
     */
    private String[] roles;
    private boolean roleManager;// 店长
    private boolean roleCashier;// 前台
    private boolean roleBeautician;// 美容师
    private User user;

    /**
     * Draws a role image as selected or unselected; the click handlers call it so the look follows
     * the flag.
     */
    private void setBackground(View view, boolean isSelect) {
        if (isSelect) {
            view.setBackgroundResource(R.drawable.btn_handle_true);
        } else {
            view.setBackgroundResource(R.drawable.btn_handle_false);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_set_employee_role);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            isUpdate = bundle.getBoolean("isUpdate", false);
            isUnbind = bundle.getBoolean("isUnbind", false);
            user = (User) bundle.getSerializable("item");

            // Roles are found by substring, so this works on the unseparated string the save
            // writes back, such as "DIANZHANGMEIRONGSHI".
            if (!Strings.isNull(user.getRoleNames())) {
                // 在这里设置用户原始的角色代码
                if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                    roleBeautician = true;
                    aq.id(R.id.role_img_beautician).background(R.drawable.btn_handle_true);
                }
                if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                    roleCashier = true;
                    aq.id(R.id.role_img_cashier).background(R.drawable.btn_handle_true);
                }
                if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                    roleManager = true;
                    aq.id(R.id.role_img_manager).background(R.drawable.btn_handle_true);
                }
            } else {// 如果角色为空，默认设置为美容师
                // An empty role string marks only the beautician role.
                roleBeautician = true;
                aq.id(R.id.role_img_beautician).background(R.drawable.btn_handle_true);
            }

        }

        if (isUnbind) {
            setTitle("解绑家人");
        } else {
            setTitle("设定角色");
        }

        // Save appears only in update mode without unbind; in every other case, including when
        // both flags are false, the action button becomes the unbind button.
        if (isUpdate && !isUnbind) {
            setRightText("保存");
            aq.id(R.id.btn_action).gone();

        } else {
            aq.id(R.id.btn_action).text("解绑");
            aq.id(R.id.btn_action).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Nothing is sent until the user confirms in the prompt.
                    new PWPrompt(AcEmployeeUpdateRole.this, "解绑", "确认与" + user.getName() + "解绑?")
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aq.action(new Action<BaseModel>() {
                                        @Override
                                        public BaseModel action() {
                                            // Unbinds using the user's own code, company code and
                                            // shop code with the boss-unbind operation type.
                                            return FindBossService.getInstance().BindBossShop(
                                                    user.getCode(), user.getCompanyCode(), user.getShopCode(),
                                                    FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
                                        }

                                        @Override
                                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                                            if (code == 0) {
                                                UIUtils.showToast(AcEmployeeUpdateRole.this, "解绑成功");
                                                done();
                                            }
                                        }
                                    });
                                }
                            }).show();

                }
            });
        }

        aq.id(R.id.role_img_beautician).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image toggles on its own, so any mix of the three roles can be chosen.
                if (roleBeautician) {
                    setBackground(aq.id(R.id.role_img_beautician).getView(), false);
                    roleBeautician = false;
                } else {
                    setBackground(aq.id(R.id.role_img_beautician).getView(), true);
                    roleBeautician = true;
                }
            }
        });

        aq.id(R.id.role_img_cashier).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleCashier) {
                    setBackground(aq.id(R.id.role_img_cashier).getView(), false);
                    roleCashier = false;
                } else {
                    setBackground(aq.id(R.id.role_img_cashier).getView(), true);
                    roleCashier = true;
                }
            }
        });

        aq.id(R.id.role_img_manager).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleManager) {
                    setBackground(aq.id(R.id.role_img_manager).getView(), false);
                    roleManager = false;
                } else {
                    setBackground(aq.id(R.id.role_img_manager).getView(), true);
                    roleManager = true;
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // Saving with no role chosen is refused with a toast and no request is sent.
        if (!roleManager && !roleCashier && !roleBeautician) {
            UIUtils.showToast(this, "至少需要设置一个角色");
        } else {
            List<String> list = new ArrayList<String>();
            if (roleManager) {
                list.add("DIANZHANG");
            }
            if (roleCashier) {
                list.add("QIANTAI");
            }
            if (roleBeautician) {
                list.add("MEIRONGSHI");
            }

            // Codes are always in the order manager, cashier, beautician, whatever order the
            // images were tapped in.
            roles = new String[list.size()];
            roles = list.toArray(roles);

            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    List<RoleNameInfo> list = new ArrayList<RoleNameInfo>();
                    RoleNameInfo info = new RoleNameInfo();
                    info.setRoleNames(roles);
                    info.setLoginAccountCode(user.getDefaultLoginAccountCode());
                    list.add(info);
                    // Sends a one-item list for this user's login account only.
                    return RegisterService.getInstance().updateWithRoleName(list);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    if (code == 0) {
                        String roleNames = "";
                        // Codes are joined with no separator; for example,
                        // {"DIANZHANG","MEIRONGSHI"} becomes "DIANZHANGMEIRONGSHI", which the
                        // substring checks in initViews still read.
                        for (int i = 0; i < roles.length; i++) {
                            roleNames += roles[i];
                        }
                        user.setRoleNames(roleNames);
                        done();
                    }
                }
            });
        }
    }

    /**
     * Shared ending for save and unbind: puts the user under "data" as the RESULT_OK result and
     * posts CommonEvent(true) to EventBus subscribers.
     */
    public void done() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        //发送消息
        EventBus.getDefault().post(new CommonEvent(true));
        // Closes the screen only after the result has been set, so the caller receives the updated
        // user.
        onBackPressed();
    }

}
