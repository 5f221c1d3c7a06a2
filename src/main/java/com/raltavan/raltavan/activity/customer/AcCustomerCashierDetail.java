/*
 * Cashier view of one customer, which takes a Customer from the "item" extra. It shows the header
 * (avatar, balance, debt, owner, discounts and VIP binding) and hosts one of four tab fragments in
 * R.id.content. The shared customer field is replaced by each successful CustomerService reload.
 * Reloads happen on every resume, when a child screen returns OK, and when the card or account
 * fragment calls the refresh listener. Every fragment and child page receives the current object.
 * Binding a VIP starts with a QR scan whose result is handled in onActivityResult; unbinding goes
 * through a confirm prompt.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonSyntaxException;
import com.raltavan.raltavan.activity.account.AcAccountForm;
import com.raltavan.raltavan.activity.account.AcRepayAccount;
import com.raltavan.raltavan.activity.trade.AcTradeForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.entity.QRInfo;
import com.raltavan.raltavan.fragment.FeedListFragment;
import com.raltavan.raltavan.fragment.customer.FrCustomerAccountList;
import com.raltavan.raltavan.fragment.customer.FrCustomerCardList;
import com.raltavan.raltavan.fragment.customer.FrCustomerCouponList;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class AcCustomerCashierDetail extends BaseAc {

    /**
     * Request code for the profile, recharge, trade and repay screens; an OK result from any of
     * them either closes this screen or reloads it.
     */
    private static final int REFRESH_CUSTOMER = 10;
    private Customer customer;
    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    /**
     * Request code for the QR scanner, whose result carries JSON under the "result" extra.
     */
    private static final int FRAGMENT_TYPE_QR = 4; // 扫一扫二维码

    //刷新顾客信息
    private FrCustomerAccountList.OnMyRefreshClickListener mRefreshClickListener = new FrCustomerAccountList.OnMyRefreshClickListener() {
        @Override
        public void setOnRefreshCustomer() {
            // Given to the card and account fragments; it re-fetches the customer by code and
            // redraws only the header, leaving the VIP row and the current fragment as they are.
            aq.action(new Action<Customer>() {
                @Override
                public Customer action() {
                    return CustomerService.getInstance().get(customer.getCode());
                }
                @Override
                public void callback(int code, String url, Customer object, AjaxStatus status) {
                    // Code 0 means success; on any other code the old customer object stays in
                    // place.
                    if (code == 0) {
                        customer = object;
                        initCustomerInfo();
                    }
                }
            });
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.main_cashier);
        // Every later reload is keyed on this object's code, so the screen depends on this extra
        // being present.
        customer = (Customer) getIntent().getSerializableExtra("item");
        fragmentManager = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
        setListener();
        // Opens on tab 1, the card list.
        loadFragment(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any screen refreshes the data even when no
        // result was delivered.
        loadCustomerDate();
    }

    /**
     * Unlike the other reloads, this one also redraws the VIP row: a bound customer shows the
     * member's mobile and an unbind label, and an unbound one shows "未绑定" and a bind label.
     */
    private void loadCustomerDate() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().get(customer.getCode());
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                if (code == 0) {
                    customer = object;
                    initCustomerInfo();
                    // The same getCustomerUserId test decides the click action in setListener, so
                    // the button label always matches what a tap will do.
                    if (object.getCustomerUserId() != null) {
                        aq.id(R.id.customer_detail_vip_name_text_view).text(
                                object.getCustomerUserMobile());
                        aq.id(R.id.customer_detail_vip_button).text("解绑");
                    } else {
                        aq.id(R.id.customer_detail_vip_name_text_view).text("未绑定");
                        aq.id(R.id.customer_detail_vip_button).text("绑定");
                    }
                }
            }
        });
    }

    private void initCustomerInfo() {
        setTitle(Strings.text(customer.getCustomerName()));
        String avatar = Strings.getSmallAvatar(customer.getAvatar());
        // A null or empty small-avatar URL falls back to the default drawable, which is also the
        // fallback if loading fails.
        if (!Strings.isNull(avatar)) {
            aq.id(R.id.imgHead).image(avatar, false, true,
                    aq.id(R.id.imgHead).getImageView().getWidth(), R.drawable.img_user_avatar);
        } else {
            aq.id(R.id.imgHead).getImageView().setImageResource(R.drawable.img_user_avatar);
        }
        aq.id(R.id.tv_main_customer_money).text(Strings.textMoneyByYuan(customer.getMoney()));
        aq.id(R.id.tv_main_customer_owe).text(Strings.textMoneyByYuan(customer.getOweMoney()));

        // A debt of zero or less is drawn in dark_purple and a positive debt in all_color; for
        // example, 0.00 is purple and 12.50 is all_color.
        if (customer.getOweMoney().compareTo(BigDecimal.ZERO) <= 0) {
            aq.id(R.id.tv_main_customer_owe).textColor(
                    getResources().getColor(R.color.dark_purple));
        } else {
            aq.id(R.id.tv_main_customer_owe).textColor(
                    getResources().getColor(R.color.all_color));
        }
        aq.id(R.id.tv_main_own_name).text(Strings.text(customer.getOwnerName()));
        // Each of the three discounts (single service, course card, product) is turned into
        // display text by Tools.getDiscountName.
        aq.id(R.id.tv_main_discount)
                .text(String.format(
                        "单次%s,疗程卡%s,产品%s",
                        Tools.getDiscountName(customer.getServiceDiscount()),
                        Tools.getDiscountName(customer.getCardDiscount()),
                        Tools.getDiscountName(customer.getItemDiscount())));

        // 查询是否欠款
        if (customer.getOweMoney().compareTo(BigDecimal.ZERO) <= 0) {
            aq.id(R.id.tv_main_customer_owe).textColor(
                    getResources().getColor(R.color.dark_purple));
        } else {
            aq.id(R.id.tv_main_customer_owe).textColor(
                    getResources().getColor(R.color.all_color));
        }

    }

    private void setListener() {
        // 绑定会员或解绑会员
        aq.id(R.id.customer_detail_vip_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customer.getCustomerUserId() != null) {
                    // 解绑会员
                    new PWPrompt(AcCustomerCashierDetail.this, "确定解绑顾客", "是否确认解绑"
                            + customer.getCustomerName() + "VIP?")
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unbindCustomerAction();
                                }
                            }).show();
                } else {
                    // 扫一扫
                    Intent intent = new Intent();
                    intent.setClass(AcCustomerCashierDetail.this, QrActivity.class);
                    // The scanner's result returns to onActivityResult under FRAGMENT_TYPE_QR,
                    // where it drives bindCustomerAction.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, FRAGMENT_TYPE_QR);
                }
            }
        });

        // 修改顾客信息
        aq.id(R.id.imgHead).clicked(new View.OnClickListener() {
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The profile page reads the customer under "item", while recharge and trade use
                // "account" and repay uses "customer"; each key must match the page it targets.
                bundle.putSerializable("item", customer);
                GoPageUtil.goPage(AcCustomerCashierDetail.this, AcCustomerProfileDetail.class,
                        bundle, REFRESH_CUSTOMER);
                UIUtils.anim2Left(AcCustomerCashierDetail.this);
            }
        });
        // 充值
        aq.id(R.id.btn_recharge).clicked(new View.OnClickListener() {
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", customer);
                GoPageUtil.goPage(AcCustomerCashierDetail.this, AcAccountForm.class, bundle,
                        REFRESH_CUSTOMER);
                UIUtils.anim2Up(AcCustomerCashierDetail.this);
            }
        });

        // 产品消费
        aq.id(R.id.btn_trade).clicked(new View.OnClickListener() {
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", customer);
                GoPageUtil.goPage(AcCustomerCashierDetail.this, AcTradeForm.class, bundle,
                        REFRESH_CUSTOMER);
                UIUtils.anim2Up(AcCustomerCashierDetail.this);
            }
        });

        // 还款
        aq.id(R.id.imgMainRepay).clicked(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Tapping the repay icon and tapping the debt amount both go through the same
                // zero-debt check.
                doRepayAction();
            }
        });
        aq.id(R.id.tv_main_customer_owe).clicked(new View.OnClickListener() {
            public void onClick(View arg0) {
                doRepayAction();
            }
        });
        // 切换列表
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a tab index: card list 1, account list 2, coupon list 3,
                // customer detail 4 (feed).
                int checked = 0;
                switch (checkedId) {
                case R.id.cardList:
                    checked = 1;
                    break;
                case R.id.accountList:
                    checked = 2;
                    break;
                case R.id.couponList:
                    checked = 3;
                    break;
                case R.id.customerDetail:
                    checked = 4;
                    break;
                default:
                    break;
                }
                loadFragment(checked);
            }
        });

    }

    /**
     * 绑定会员
     */
    private void bindCustomerAction(final int customerUserId) {
        // The bind runs in the background and returns nothing, so the callback relies only on the
        // code; on success a full reload redraws the VIP row with the new member.
        aq.action(new Action<String>() {
            @Override
            public String action() {
                CustomerService.getInstance().bindCustomerVip(customer, customerUserId);
                return null;
            }

            @Override
            public void callback(int code, String url, String object, AjaxStatus status) {
                if (code == 0) {
                    loadCustomerDate();
                    UIUtils.showToast(AcCustomerCashierDetail.this, "绑定顾客成功");
                }
            }
        });
    }

    /**
     * 解绑会员
     */
    private void unbindCustomerAction() {
        // Mirrors bindCustomerAction; on success the reload switches the VIP row back to unbound.
        aq.action(new Action<Object>() {
            @Override
            public Object action() {
                CustomerService.getInstance().unbindCustomerVip(customer);
                return null;
            }

            @Override
            public void callback(int code, String url, Object object, AjaxStatus status) {
                if (code == 0) {
                    loadCustomerDate();
                    UIUtils.showToast(AcCustomerCashierDetail.this, "解绑顾客成功");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored here, although onResume still reloads the customer.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_CUSTOMER) {
                // Returning an Intent from a REFRESH_CUSTOMER screen closes this page. A null
                // intent reloads the customer, then resets the view to the card tab and rebuilds
                // the card list even if the reload failed.
                if (data != null) {
                    onBackPressed();
                } else {
                    aq.action(new Action<Customer>() {
                        @Override
                        public Customer action() {
                            return CustomerService.getInstance().get(customer.getCode());
                        }
                        @Override
                        public void callback(int code, String url, Customer object,
                                AjaxStatus status) {
                            if (code == 0) {
                                customer = object;
                                initCustomerInfo();
                            }
                            ((RadioButton) aq.id(R.id.cardList).getView()).setChecked(true);
                            loadFragment(1);
                        }
                    });
                }
            } else if (requestCode == FRAGMENT_TYPE_QR) {
                // The scanned text is parsed as QRInfo JSON, and its id is the member user id to
                // bind; text that is not valid JSON shows a toast asking for the correct QR code.
                Bundle extras = data.getExtras();
                try {
                    QRInfo qrInfo = QRInfo.getFromJson(extras.getString("result"));
                    bindCustomerAction(qrInfo.getId());// 绑定会员！
                } catch (JsonSyntaxException e) {
                    UIUtils.showToast(this, "请确定扫描美业邦二维码");
                }
            }
        }
    }

    private void doRepayAction() {
        //若欠款为0则不能还款
        if (customer.getOweMoney().compareTo(BigDecimal.ZERO)<=0) {
            UIUtils.alert(AcCustomerCashierDetail.this,"该顾客没有欠款");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer", customer);
            // groupType 1 is passed with the customer to the repay screen.
            bundle.putInt("groupType", 1);
            GoPageUtil.goPage(this, AcRepayAccount.class, bundle, REFRESH_CUSTOMER);
            UIUtils.anim2Up(this);
        }
    }

    private void loadFragment(int id) {
        // Each call builds a new fragment, passes it the current customer as "customer", and
        // replaces whatever is in R.id.content.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = getFragmentByIndex(id);

        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        fragment.setArguments(bundle);

        transaction.replace(R.id.content, fragment);
        // This commit does not throw when the activity state is already saved, as can happen when
        // it is called from async callbacks, but the change may then be lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the card and account fragments get the refresh listener; an index outside 1 to 4
     * returns null.
     */
    public Fragment getFragmentByIndex(int index) {
        Fragment fragment = null;
        switch (index) {
        case 1:
            FrCustomerCardList fragmentCardList = new FrCustomerCardList();
            //刷新顾客信息
            fragmentCardList.setRefreshClickListener(mRefreshClickListener);
            fragment = fragmentCardList;
            break;
        case 2:
            FrCustomerAccountList fragmentAccount = new FrCustomerAccountList();
            //刷新顾客信息
            fragmentAccount.setRefreshClickListener(mRefreshClickListener);
            fragment = fragmentAccount;
            break;
        case 3:
            fragment = new FrCustomerCouponList();
            break;
        case 4:
            fragment = new FeedListFragment();
            break;
        }
        return fragment;
    }

}
