/*
 * Shows one customer's profile as a two-section grouped list. initViews takes the "customer"
 * argument, keeps its code, and asks CustomerService for the customer inside aq.action. Only a
 * callback with status 0 and a non-null result replaces the customer and builds the adapter, so
 * the list stays empty until then. Section 0 has five detail rows: mobile, phone, birthday,
 * constellation and blood type. Section 1 has one non-focusable remark row. Row taps are routed
 * back to the fragment's onClick, which dials the mobile number.
 */
package com.raltavan.raltavan.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Calendar;

public class FrCustomerInformation extends BaseFragment {

    private String code;
    private Customer customer;

    private FrCustomerInformationAdapter adapter;

    @Override
    public int initInflateView() {
        return R.layout.ac_group_list;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        aq.id(R.id.n_unit_common_title).gone();

        Bundle bundle = getArguments();
        // Without arguments the customer stays null. A toast is shown and no fetch is made.
        if (bundle != null) customer = (Customer) bundle.getSerializable("customer");

        if (customer != null) {
            code = customer.getCode();
            customerGetAction();
        } else {
            UIUtils.showToast(getActivity(), "数据异常");
        }
        return v;
    }

    private void customerGetAction() {
        aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                // Fetches the customer by the code saved in initViews; the callback below receives
                // the result.
                return CustomerService.getInstance().get(code);
            }

            @Override
            public void callback(int statusCode, String url, Customer getCustomer, AjaxStatus status) {
                // On a non-zero status or a null result nothing changes: the argument copy stays
                // in customer and no adapter is attached.
                if (statusCode == 0 && getCustomer != null) {
                    customer = getCustomer;

                    // A new adapter is built and attached on every successful fetch.
                    adapter = new FrCustomerInformationAdapter(getActivity());
                    adapter.setData(customer);
                    aq.id(R.id.group_list).adapter(adapter).getView();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reads back the click type that setTypedClicked attached to the tapped view.
        int type = FrCustomerInformationAdapter.getType(v);
        switch (type) {
            case CUSTOMER_HEAD:
                // If no app can handle ACTION_DIAL, startActivity throws
                // ActivityNotFoundException, which lands in the catch and shows an alert.
                try {
                    String phone = customer.getMobile();
                    // An empty or null mobile number makes the tap do nothing.
                    if (!TextUtils.isEmpty(phone)) {
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent i = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    UIUtils.alert(getActivity(), "此设备不支持电话功能");
                }
                break;
        }
    }

    /**
     * Click-type tags passed to setTypedClicked. In this adapter NO_CLICK, CUSTOMER_MOBILE,
     * CUSTOMER_PHONE and CUSTOMER_HEAD are used, and onClick acts only on CUSTOMER_HEAD. There is
     * no value 6.
     */
    public static final int NO_CLICK = 0;
    public static final int CUSTOMER_MONEY = 1;
    public static final int CUSTOMER_CARD = 2;
    public static final int CUSTOMER_COUPON = 3;
    public static final int CUSTOMER_ORDER = 4;
    public static final int CUSTOMER_VISIT = 5;
    public static final int CUSTOMER_RECORD = 7;
    public static final int CUSTOMER_MOBILE = 8;
    public static final int CUSTOMER_HEAD = 9;
    public static final int CUSTOMER_PHONE = 10;
    public static final int CUSTOMER_IMG = 11;

    public class FrCustomerInformationAdapter extends BaseGroupListAdapter<Customer> {

        /**
         * The enclosing fragment is the click listener, so every tagged row ends up in
         * FrCustomerInformation.onClick.
         */
        private View.OnClickListener clickListener = FrCustomerInformation.this;

        public FrCustomerInformationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // These counts must match getChildView: section 0 handles rows 0 to 4, and section 1
            // handles only row 0.
            return 2;
        }

        @Override
        public int getChildrenCount(int section) {
            if (section == 0) return 5;
            if (section == 1) return 1;
            return 0;
        }

        /**
         * Sets the cell icons by click type. Mobile and phone show a round icon in the middle slot
         * and no arrow, NO_CLICK shows neither, and any other type shows only the right arrow.
         * Then it tags the view with the click type and sets the left label.
         */
        private void setChildTexts(String left, View view, int clickType) {
            if (clickType == NO_CLICK) {
                aq.id(R.id.middle_cell_img).gone();
                aq.id(R.id.right_cell_img).gone();
            } else if (clickType == CUSTOMER_MOBILE) {
                aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_mobile).visible();
                aq.id(R.id.right_cell_img).gone();
            } else if (clickType == CUSTOMER_PHONE) {
                aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_phone).visible();
                aq.id(R.id.right_cell_img).gone();
            }  else {
                aq.id(R.id.middle_cell_img).gone();
                aq.id(R.id.right_cell_img).visible();
            }
            setTypedClicked(view, clickType, clickListener);
            aq.id(R.id.left_cell_text).text(left);
        }

        @Override
        protected View initGroupView(int section, boolean flag4NoIdea, View convertView, ViewGroup parent) {
            switch (section) {
                case 0: {
                    // Both section headers get an empty title.
                    setGroupTexts("");
                    break;
                }
                case 1: {
                    setGroupTexts("");
                    break;
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int section, int row, boolean flag4NoIdea, View convertView, ViewGroup parent) {
            View view;
            if (section == 1) {
                // A new cell is inflated on every call, with null passed instead of convertView.
                // Section 1 uses the note cell layout, and every other section uses the customer
                // cell.
                view = getView(R.layout.n_item_note_cell, null);
            } else {
                view = getView(R.layout.n_item_customer_cell, null);
            }
            switch (section) {
                case 0: {
                    if (row == 0) {
                        setChildTexts("手机", view, CUSTOMER_MOBILE);
                        if (data != null) {
                            aq.id(R.id.middle_cell_text).text(Strings.text(data.getMobile()));
                        }
                        // The row is first tagged CUSTOMER_MOBILE so setChildTexts picks the
                        // mobile icon. It is then tagged CUSTOMER_HEAD, the type onClick acts on,
                        // so a tap here can dial.
                        setTypedClicked(view, CUSTOMER_HEAD, clickListener);
                    } else if (row == 1) {
                        // This row is tagged CUSTOMER_PHONE, which has no case in onClick's
                        // switch, so a tap on it does nothing.
                        setChildTexts("电话", view, CUSTOMER_PHONE);
                        if (data != null) {
                            aq.id(R.id.middle_cell_text).text(Strings.text(data.getPhone()));
                        }
                    } else if (row == 2) {
                        setChildTexts("生日", view, NO_CLICK);
                        if (data != null) {
                            if (data.getBirthday() != null) {
                                MyCalendar mc = new MyCalendar((data.getBirthday()));
                                // A birthday type of 2 is shown as a lunar date via
                                // getChineseDateString with the lunar prefix. Any other value is
                                // formatted with Strings.textDate under the solar prefix.
                                if (data.getBirthdayType().intValue() == 2) {
                                    aq.id(R.id.middle_cell_text).text("农历 " + mc.getChineseDateString());
                                } else {
                                    aq.id(R.id.middle_cell_text).text("阳历 " + Strings.textDate(mc.getTime()));
                                }
                            } else {
                                // A customer without a birthday gets a blank birthday row.
                                aq.id(R.id.middle_cell_text).text(("" ));
                            }
                        }
                    } else if (row == 3) {
                        setChildTexts("星座", view, NO_CLICK);
                        if (data != null && data.getBirthday() != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(data.getBirthday());
                            // MONTH is zero-based: a birthday on 21 March passes (2, 21).
                            String  constellation =  MyCalendar.date2Constellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            aq.id(R.id.middle_cell_text).text(Strings.text(constellation));
                        }
                    } else if (row == 4) {
                        setChildTexts("血型", view, NO_CLICK);
                        if (data != null && data.getBloodType() != null) {
                            // Blood type codes 0 to 4 map to unknown, A, B, O and AB. Any other
                            // code leaves the middle text as the layout sets it.
                            switch (data.getBloodType()) {
                                case 0 : {
                                    aq.id(R.id.middle_cell_text).text(Strings.text("未知"));
                                    break;
                                }case 1 : {
                                    aq.id(R.id.middle_cell_text).text(Strings.text("A型"));
                                    break;
                                }case 2 : {
                                    aq.id(R.id.middle_cell_text).text(Strings.text("B型"));
                                    break;
                                }case 3 : {
                                    aq.id(R.id.middle_cell_text).text(Strings.text("O型"));
                                    break;
                                }case 4 : {
                                    aq.id(R.id.middle_cell_text).text(Strings.text("AB型"));
                                    break;
                                }
                            }
                        }
                    }
                    break;
                } case 1 : {
                    if (row == 0) {
                        aq.id(R.id.remark_left_cell_text).text("备注");
                        // The remark field is made non-focusable, so section 1 displays the remark
                        // without letting the user edit it here.
                        aq.id(R.id.remark_cell_text).getEditText().setFocusable(false);
                        Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                        if (data != null) {
                            aq.id(R.id.remark_cell_text).text(Strings.text(data.getRemark()));
                        }
                    }
                    break;
                }
            }
            return view;
        }
    }


}
