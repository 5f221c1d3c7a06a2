/*
 * Collects the amount, kind, expiry date and note for a new coupon for one customer, then saves it
 * through CouponService. The adapter's row views write straight into the shared coupon field and
 * kind as the user types or picks. onRightClick (the save button) validates that state, stamps the
 * customer id and kind, and inserts the coupon. Customer and coupon survive recreation through
 * onSaveInstanceState, and on success the activity returns RESULT_OK to its caller.
 */
package com.raltavan.raltavan.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class AcCouponForm extends BaseAc {

    private MyAdapter adapter;

    /**
     * Starts empty until initViews replaces it from saved state or from the intent; its id is
     * copied into the coupon on save.
     */
    private Customer customer = new Customer();
    /**
     * The single coupon being edited: the row listeners write into it and onRightClick reads it.
     */
    private Coupon coupon = new Coupon();
    /**
     * Coupon kind is 2 for the first radio option and 1 for the second; 2 is preselected.
     */
    private int kind = 2;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (savedInstanceState != null) { // 状态恢复
            this.customer = (Customer) savedInstanceState.getSerializable("customer");
            this.coupon = (Coupon) savedInstanceState.getSerializable("coupon");
        }
        setContentView(R.layout.ac_group_list);
        Bundle args = getIntent().getExtras();
        // The intent is read after the saved state, so a "customer" extra replaces the restored
        // customer.
        if (args != null) {
            this.customer = (Customer) args.getSerializable("customer");
        }

        setTitle("送优惠券");
        setRightText("保存");

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("customer", customer);
        outState.putSerializable("coupon", coupon);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRightClick() {
       // A null amount (empty field or leading '.') or a numerically zero amount is rejected
       // first. compareTo ignores scale, so 0.00 fails as well. The end date is checked only after
       // that, and either alert stops the save.
       if (coupon.getMoney()==null||coupon.getMoney().compareTo(BigDecimal.ZERO)==0){
           UIUtils.alert(this, "请输入优惠券金额");
       }else if (coupon.getEndDate() == null) {
           UIUtils.alert(this, "请选择有效期");
       }
       else {
           // The customer id and kind are copied in only at save time, because the radio row
           // updates kind on its own.
           coupon.setCustomerId(customer.getId());
           coupon.setKind(kind);
           aq.action(new Action<String>() {
               @Override
               public String action() {
                   return CouponService.getInstance().insert(coupon);
               }
               @Override
               public void callback(int what, String url, String object, AjaxStatus status) {
                   // what == 0 counts as success; on any other value the form stays open with the
                   // entered data.
                   if (what == 0) {
                       UIUtils.showToast(AcCouponForm.this, "送优惠券成功");
                       setResult(Activity.RESULT_OK);
                       onBackPressed();
                       finish();
                   }
               }
           });
       }
    }


    private class MyAdapter extends BaseGroupListAdapter<Coupon> {
        public MyAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getGroupCount() {
            // A single group whose four rows are amount, kind, expiry and note.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0 :
                    return 4;
            }
            return 0;
        }

        @Override
        public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            aq.id(R.id.header);
            switch (groupPosition) {
                case 0:
                    aq.text("");
                    break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (childPosition == 0) {
                convertView = getView(R.layout.item_common_edit, convertView);
                aq.clickable(false);
                aq.id(R.id.item_name).text(UIUtils.showRedStar("金额"));
                if (coupon.getMoney() != null) {
                    aq.id(R.id.item_content).text(Strings.textMoneyByYuan(coupon.getMoney()));
                }
                aq.id(R.id.item_content).getEditText().setHint("输入优惠券金额");
                // The amount is reparsed on every text change, so the coupon always holds the
                // latest field value.
                aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text or text starting with "." sets money to null. For example,
                        // typing ".5" leaves it null until a leading digit is added, so the save
                        // check asks for an amount.
                        if (s != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                            coupon.setMoney(Strings.parseMoneyByFen(s.toString()));
                        } else {
                            coupon.setMoney(null);
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void afterTextChanged(Editable s) {}
                });
            }
            else if (childPosition == 1) {
                convertView = getView(R.layout.item_payment_method, convertView);
                aq.id(R.id.paymentmenthod).text("类型");
                aq.id(R.id.radioCash).text("项目劵");
                aq.id(R.id.radioBank).text("代金券");

                ((RadioGroup) aq.id(R.id.tradePayment).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radioCash :
                                kind = 2;
                                break;
                            case R.id.radioBank :
                                kind = 1;
                                break;
                        }
                    }
                });
                // Rechecks the button for the current kind, so a rebind (such as the one after
                // picking a date) keeps the selection.
                if (kind==2) {
                    ((RadioButton) aq.id(R.id.radioCash).getView()).setChecked(true);
                } else {
                    ((RadioButton) aq.id(R.id.radioBank).getView()).setChecked(true);
                }
            }
            else if (childPosition == 2) { // 有效期
                convertView = getView(R.layout.item_common_sel, convertView);
                aq.clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the current end date, which is null before the first
                        // pick.
                        final PWSelDate pw = new PWSelDate(aq.getContext(), coupon.getEndDate(), 0);
                        pw.setOnEventListener(new OnEventListener<Object>() {
                            @Override
                            public void onEvent(View v, EventAction<Object> what) {
                                // Any event from the picker takes pw.getDate() as the new end date
                                // and rebinds the list so row 2 shows it.
                                coupon.setEndDate(pw.getDate());
                                adapter.notifyDataSetChanged();
                            }
                        }).show(AcCouponForm.this.aq.id(R.id.group_list).getView());
                    }
                });
                aq.id(R.id.item_content).visible();
                aq.id(R.id.item_action).visible();
                aq.id(R.id.item_name).text(UIUtils.showRedStar("有效期至"));
                // Shown through Strings.textDate, so it reflects whatever the picker last stored.
                aq.id(R.id.item_content).text(Strings.textDate(coupon.getEndDate()));
            }
            else if (childPosition == 3) { // 备注
                convertView = getView(R.layout.n_item_edit_note_cell, convertView);
                aq.id(R.id.edit_remark_left_cell_text).text("备注");
                Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                aq.id(R.id.edit_remark_cell_text).text(Strings.text(coupon.getNote()));
                aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The note is updated on each change, passed through Strings.text.
                        coupon.setNote(Strings.text(s.toString()));
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }

            return convertView;
        }
    }

}
