/*
 * Shows one customer's profile as an expandable list with three groups and sends taps on its rows
 * to related screens. The customer passed in the launching intent supplies the title name, the id
 * and the code. Each resume reloads the customer by that code, and a successful reload stores it
 * in customerInfo and hands it to CustomerGroupAdapter, which builds the header, basic-information
 * and remark rows from it. Rows are tagged with the type constants through setTypedClicked, and
 * onClick reads the tag back to choose a target. Editing goes through request 1001, whose result
 * either closes this screen or triggers another reload.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcCustomerAccountList;
import com.raltavan.raltavan.activity.card.AcCustomerCardList;
import com.raltavan.raltavan.activity.coupon.AcCustomerCouponList;
import com.raltavan.raltavan.activity.order.AcCustomerOrderList;
import com.raltavan.raltavan.activity.record.AcCustomerLog;
import com.raltavan.raltavan.activity.visit.AcCustomerVisitList;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Calendar;

/**
 * 顾客档案页
 */

public class AcCustomerProfileDetail extends BaseAc implements View.OnClickListener {


    /**
     * These values tag rows through setTypedClicked and are read back in onClick. setChildTexts
     * also picks its icons by NO_CLICK, CUSTOMER_MOBILE and CUSTOMER_PHONE.
     */
    public static final int NO_CLICK = 0;
    public static final int CUSTOMER_COUPON = 3;
    public static final int CUSTOMER_CARD = 2;
    public static final int CUSTOMER_MONEY = 1;
    public static final int CUSTOMER_ORDER = 4;
    public static final int CUSTOMER_VISIT = 5;
    public static final int CUSTOMER_RECORD = 7;
    public static final int CUSTOMER_MOBILE = 8; //电话号码
    public static final int CUSTOMER_HEAD = 9;
    public static final int CUSTOMER_PHONE = 10;
    public static final int CUSTOMER_IMG = 11;
    /**
     * Copied from the launching customer in initViews and passed to sub-pages, under "customerId"
     * or "id" depending on the target.
     */
    private int id = 0;
    /**
     * Copied from the launching customer; it is the only key customerGetAction uses to reload the
     * customer.
     */
    private String code = "";
    /**
     * Set only by a successful reload, so it stays null until the first fetch returns; several
     * onClick cases read it, so they depend on that fetch having finished.
     */
    Customer customerInfo = null;

    /**
     * Without the "item" extra only a toast is shown and no adapter is created. With it the header
     * name appears at once, while the list rows wait for the reload in onResume.
     */
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("顾客档案");

        Customer item = (Customer) this.getIntent().getSerializableExtra("item");
        if (item != null) {
            aq.id(R.id.nameTv).text(item.getCustomerName());
            id = item.getId();
            code = item.getCode();
            // The adapter starts without data, so getGroupCount returns 0 and the list stays empty
            // until customerGetAction calls setData.
            adapter = new CustomerGroupAdapter(this);
            aq.id(R.id.group_list).adapter(adapter).getView();
        } else
            UIUtils.showToast(this, "数据异常");
    }

    /**
     * Reloads the customer by code. Only a result with code 0 and a non-null object replaces the
     * shown data; a failed fetch leaves the previous data in place.
     */
    private void customerGetAction() {

        this.aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                return CustomerService.getInstance().get(code);
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                // Here code is the callback's status parameter, which shadows the activity's
                // customer code field used in action().
                if (code == 0 && object != null) {
                    customerInfo = object;
                    adapter.setData(object);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Request 1001 is the edit form opened from the CUSTOMER_HEAD row. A RESULT_OK that carries
     * data is passed back as this screen's own result and the screen closes. A RESULT_OK without
     * data only reloads the customer. Other results and request codes are ignored here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    setResult(Activity.RESULT_OK, data);
                    this.onBackPressed();
                    finish();
                } else
                    customerGetAction();
            }
        }
    }

    /**
     * Reloading on every resume keeps the rows current after returning from any sub-page,
     * including the edit form.
     */
    protected void onResume() {
        super.onResume();

        customerGetAction();

    }

    /**
     * Created only in initViews, and only when the launching intent carries a customer.
     */
    private CustomerGroupAdapter adapter = null;

    /**
     * Group 0 holds the header cell, group 1 holds five basic-information rows and group 2 holds
     * the remark cell. Every listener it attaches is the activity itself.
     */
    public class CustomerGroupAdapter extends BaseGroupListAdapter<Customer> {

        private View.OnClickListener clickListener = AcCustomerProfileDetail.this;

        public CustomerGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // There are no groups until setData has supplied a customer; after that the count is
            // fixed at three.
            return data == null ? 0 : 3;
        }

        public int getChildrenCount(int groupPosition) {

            int count = 0;
            // Child counts match the cases in getChildView: one header, five rows (mobile, phone,
            // birthday, constellation, blood type) and one remark. Any other group position gives
            // 0.
            switch (groupPosition) {
                case 0:
                    count = 1;
                    break;
                case 1:
                    count = 5;
                    break;
                case 2:
                    count = 1;
                    break;
            }
            return count;
        }

        /**
         * methodType chooses the icons. NO_CLICK shows none, CUSTOMER_MOBILE shows the mobile icon,
         * CUSTOMER_PHONE shows the phone icon, and any other value shows only the right-hand arrow
         * image.
         */
        private void setChildTexts(String name, View view, int methodType) {

            if (methodType == NO_CLICK) {
                aq.id(R.id.middle_cell_img).gone();
                aq.id(R.id.right_cell_img).gone();
            } else if (methodType == CUSTOMER_MOBILE) { //设置电话
                aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_mobile).visible();
                aq.id(R.id.right_cell_img).gone();
            } else if (methodType == CUSTOMER_PHONE) {
                aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_phone).visible();
                aq.id(R.id.right_cell_img).gone();
            } else {
                aq.id(R.id.middle_cell_img).gone();
                aq.id(R.id.right_cell_img).visible();
            }

            // The type tag is set even for NO_CLICK. onClick has no case for that value, so
            // tapping those rows does nothing.
            setTypedClicked(view, methodType, clickListener);
            aq.id(R.id.left_cell_text).text(name);//设置关键字

        }

        /**
         * 设置记录行
         */
        private void setChildRecord(String name, View view, int methodType) {
            // Unlike setChildTexts, it leaves icon visibility untouched and writes to
            // record_left_cell_text.
            setTypedClicked(view, methodType, clickListener);
            aq.id(R.id.record_left_cell_text).text(name);//设置关键字
        }

        @Override
        public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Groups 0 and 2 get an empty title and only group 1 is labelled. The view passed in
            // is returned as it is.
            switch (groupPosition) {
                case 0:
                    setGroupTexts("");
                    break;
                case 1:
                    setGroupTexts("基础资料");
                    break;
                case 2:
                    setGroupTexts("");
                    break;
            }
            return convertView;
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A fresh layout is inflated on every call and convertView is not reused, so each
            // child's views are built again on each bind.
            if (groupPosition == 2) {
                convertView = this.getView(R.layout.n_item_note_cell, null);
            } else if (groupPosition == 0) {
                convertView = this.getView(R.layout.n_item_customer_head_cell, null);
            } else {
                convertView = this.getView(R.layout.n_item_customer_cell, null);
            }
            switch (groupPosition) {
                case 0:

                    switch (childPosition) {
                        case 0:

                            if (data != null) {
                                aq.id(R.id.middle_customer_cell_name).text(Strings.text(data.getCustomerName()));
                                // Selecting the avatar view first makes the following aq.image
                                // calls apply to it.
                                aq.id(R.id.left_customer_cell_img);
                                // Only the avatar is tagged CUSTOMER_IMG, which opens the enlarged
                                // view. The whole cell is tagged CUSTOMER_HEAD below, which opens
                                // editing.
                                setTypedClicked(aq.id(R.id.left_customer_cell_img).getView(),
                                        CUSTOMER_IMG, clickListener);
                                // When a small-avatar URL exists, the image is fetched with the
                                // memory cache off and the file cache on, falling back to the
                                // default avatar drawable. Otherwise the default is shown
                                // directly.
                                String avatar = Strings.getSmallAvatar(data.getAvatar());
                                if (!Strings.isNull(avatar))
                                    aq.image(avatar, false, true, aq.getView().getWidth(),
                                            R.drawable.img_user_avatar);
                                else
                                    aq.image(R.drawable.img_user_avatar);
                                // The subtitle joins gender and level. Gender 1 gives "男- ",
                                // gender 2 gives "女- " and any other value adds nothing. Levels 0
                                // to 4 append their label and other levels append nothing. For
                                // gender 2 and level 1 the text is "女- A类客户".
                                StringBuilder sb = new StringBuilder();
                                if (data.getGender().intValue() == 1) {
                                    sb.append("男");
                                    sb.append("- ");
                                } else if (data.getGender().intValue() == 2) {
                                    sb.append("女");
                                    sb.append("- ");
                                }

                                aq.id(R.id.middle_gender_cell_img);

                                // Only gender 1 shows the male icon; every other gender value
                                // shows the female icon.
                                if (data.getGender().intValue() == 1) {
                                    aq.image(R.drawable.icon_sex_man);
                                } else
                                    aq.image(R.drawable.icon_sex_women);
                                if(data.getLevel()==0){
                                    sb.append("未设定");
                                }else if (data.getLevel() == 1) {
                                    sb.append("A类客户");
                                }else if (data.getLevel() == 2) {
                                    sb.append("B类客户");
                                }else if (data.getLevel() == 3) {
                                    sb.append("C类客户");
                                }else if (data.getLevel() == 4) {
                                    sb.append("AA类客户");
                                }

                                aq.id(R.id.middle_level_cell_text).text(sb.toString());

                                aq.id(R.id.middle_customer_cell_own_name).text(data.getOwnerName());
                            }
                            setTypedClicked(convertView, CUSTOMER_HEAD, clickListener);
                            break;
                    }
                    break;
                case 1://联系方式
                    switch (childPosition) {
                        case 0:
                            // Only the mobile and phone rows carry click types that onClick turns
                            // into a dialer launch; the other three rows are NO_CLICK.
                            setChildTexts("手机", convertView, CUSTOMER_MOBILE);
                            if (data != null)
                                aq.id(R.id.middle_cell_text).text(Strings.text(data.getMobile()));
                            break;
                        case 1://电话
                            setChildTexts("电话", convertView, CUSTOMER_PHONE);
                            if (data != null)
                                aq.id(R.id.middle_cell_text).text(Strings.text(data.getPhone()));
                            break;
                        case 2://生日
                            setChildTexts("生日", convertView, NO_CLICK);
                            if (data != null) {
                                if (data.getBirthday() != null) {
                                    MyCalendar cal = new MyCalendar(data.getBirthday());
                                    // A birthdayType of 2 shows the lunar date from MyCalendar
                                    // with a "农历 " prefix. A null or any other type shows the
                                    // stored date as a solar date. A null birthday clears the
                                    // text.
                                    if (data.getBirthdayType() != null && data.getBirthdayType() == 2)
                                        aq.id(R.id.middle_cell_text).text("农历 " + (cal.getChineseDateString()));
                                    else
                                        aq.id(R.id.middle_cell_text).text("阳历 " + (Strings.textDate(cal.getTime())));
                                } else
                                    aq.id(R.id.middle_cell_text).text("");
                            }
                            break;
                        case 3://星座
                            setChildTexts("星座", convertView, NO_CLICK);
                            if (data != null) {
                                if (data.getBirthday() != null) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(data.getBirthday());
                                    // Calendar.MONTH is zero-based, so a birthday in March passes
                                    // 2 here along with the day of the month. With no birthday the
                                    // text is left as the layout sets it.
                                    String date2Constellation = MyCalendar.date2Constellation(cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                                    aq.id(R.id.middle_cell_text).text(Strings.text(date2Constellation));
                                }
                            }
                            break;
                        case 4://血型
                            setChildTexts("血型", convertView, NO_CLICK);
                            if (data != null) {
                                if (data.getBloodType() != null) {
                                    // Codes 0 to 4 map to unknown, A, B, O and AB; any other code
                                    // leaves the text unchanged.
                                    switch (data.getBloodType()) {
                                        case 0:
                                            aq.id(R.id.middle_cell_text).text(Strings.text("未知"));
                                            break;
                                        case 1:
                                            aq.id(R.id.middle_cell_text).text(Strings.text("A型"));
                                            break;
                                        case 2:
                                            aq.id(R.id.middle_cell_text).text(Strings.text("B型"));
                                            break;
                                        case 3:
                                            aq.id(R.id.middle_cell_text).text(Strings.text("O型"));
                                            break;
                                        case 4:
                                            aq.id(R.id.middle_cell_text).text(Strings.text("AB型"));
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 2://备注
                    switch (childPosition) {
                        case 0:
                            aq.id(R.id.remark_left_cell_text).text("备注");
                            // The remark field is made non-focusable so that it only displays the
                            // stored remark.
                            aq.id(R.id.remark_cell_text).getEditText().setFocusable(false);
                            Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                            if (data != null)
                                aq.id(R.id.remark_cell_text).text(Strings.text(data.getRemark()));
                            break;
                    }
                    break;
            }
            return convertView;

        }


    }


    @Override
    public void onClick(View v) {

        // The tag written by setTypedClicked selects the action. NO_CLICK and any value without a
        // case do nothing.
        Bundle bundle = new Bundle();
        int type = CustomerGroupAdapter.getType(v);
        switch (type) {
            // The coupon, card, order and log pages get the customer under "customerId", while the
            // visit and account pages get it under "id".
            case CUSTOMER_COUPON://优惠券
                bundle.putInt("customerId", id);
                GoPageUtil.goPage(this, AcCustomerCouponList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_CARD://会员卡
                bundle.putInt("customerId", id);
                GoPageUtil.goPage(this, AcCustomerCardList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_ORDER://套卡订单
                bundle.putInt("customerId", id);
                // customerInfo must already be loaded for this case and for the other cases that
                // read it.
                bundle.putString("customerName", customerInfo.getCustomerName());

                GoPageUtil.goPage(this, AcCustomerOrderList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_VISIT://到店
                bundle.putInt("id", id);
                bundle.putString("customerName", customerInfo.getCustomerName());
                bundle.putString("customerMobile", customerInfo.getMobile());

                GoPageUtil.goPage(this, AcCustomerVisitList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_MONEY://账户
                bundle.putInt("id", id);
                GoPageUtil.goPage(this, AcCustomerAccountList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_RECORD://顾客日志
                bundle.putInt("customerId", id);


                GoPageUtil.goPage(this, AcCustomerLog.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_HEAD://编辑顾客资料
                // Launched with request code 1001 so that onActivityResult can react to the form's
                // result.
                bundle.putSerializable("item", customerInfo);
                GoPageUtil.goPage(this, AcCustomerForm.class, bundle,
                        1001);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_IMG://放大浏览顾客头像
                // The enlarged view uses the middle-size avatar URL, while the list cell uses the
                // small one.
                UIUtils.getBigImg(Strings.getMiddleAvatar(customerInfo.getAvatar()), this);
                break;
            case CUSTOMER_MOBILE://打电话给顾客，手机
                try {
                    String phoneNumber = customerInfo.getMobile();
                    // ACTION_DIAL only opens the dialer with the number filled in. An empty or
                    // null number does nothing. Any exception from building or starting the
                    // intent, such as there being no dialer app, shows the alert instead.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                } catch (Exception e) {
                    UIUtils.alert(this, "此设备不支持电话功能");
                }
                break;
            case CUSTOMER_PHONE://打电话给顾客，电话
                try {
                    // Works like the mobile case but uses the phone field.
                    String phoneNumber = customerInfo.getPhone();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                } catch (Exception e) {
                    UIUtils.alert(this, "此设备不支持电话功能");
                }
                break;
        }
    }


    /**
     * Puts the customer under "item", the key initViews reads, and starts this screen.
     */
    public static void open(Activity ac, Customer customer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", customer);
        GoPageUtil.goPage(ac, AcCustomerProfileDetail.class, bundle);
    }
}
