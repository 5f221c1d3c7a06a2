/*
 * Creates or edits a recharge coupon through an expandable form list. If the intent carries a
 * "coupon" extra the screen is in edit mode; otherwise a new recharge coupon is built with
 * Coupon.getNewCoupon. Each editable row writes every change straight into the shared coupon field
 * through text watchers or date pickers, so the coupon always holds the latest input. Tapping "保存"
 * runs checkInput, which validates and normalises the dates. The save is then sent in the
 * background as add or updateCoupon, and on code 0 the screen closes with RESULT_OK.
 */
package com.raltavan.raltavan.activity.application.recharge;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.Date;

public class RechargeFormActivity extends BaseAc {
    private MyAdapter adapter;
    /**
     * Shared by every form row and by the save step; after initViews it is either the coupon from
     * the intent or a newly built one.
     */
    private Coupon coupon;

    /**
     * Chosen once in initViews. It decides both the service call (add or updateCoupon) and the
     * success message.
     */
    private int type;
    private static final int TYPE_NEW = 101;
    private static final int TYPE_EDIT = 102;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("充值营销");
        setRightText("保存");

        // Extras can be absent when the screen is opened for a new coupon; then coupon stays null
        // and the new-coupon branch runs.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            coupon = (Coupon) b.getSerializable("coupon");
        }

        if (coupon != null) {
            type = TYPE_EDIT;
        } else {
            type = TYPE_NEW;
            coupon = Coupon.getNewCoupon(CouponType.TYPE_CHONGZHIYINGXIAO, CouponType.TYPE_CHONGZHIYINGXIAO, false);
        }

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Checks run in form order and stop at the first failure, each with its own toast. The order
     * is amount (missing or zero), gift amount (missing), count (missing or zero), then the date
     * pair.
     */
    private boolean checkInput() {
        // Moves focus onto the divide0 view, away from the input rows, before the values are read.
        aq.id(R.id.divide0).getView().requestFocus();
        if (coupon.getAmount() == null) {
            UIUtils.showToast(this, "请输入充值金额");
            return false;
        } else {
            // compareTo is used instead of equals, so "0" and "0.00" both count as zero;
            // BigDecimal.equals would treat them as different because of scale.
            if (coupon.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                UIUtils.showToast(this, "充值金额不能为0");
                return false;
            }
        }
        // Only a missing gift amount is rejected; a gift amount of 0 passes.
        if (coupon.getPrice() == null) {
            UIUtils.showToast(this, "请输入赠送金额");
            return false;
        }
        if (coupon.getTotalCount() == null) {
            UIUtils.showToast(this, "请输入充值份数");
            return false;
        } else {
            // The Integer is unboxed here, which is safe because null was handled just above; only
            // 0 is rejected at this point.
            if (coupon.getTotalCount() == 0) {
                UIUtils.showToast(this, "充值份数不能为0");
                return false;
            }
        }
        
        Date start = coupon.getStartDate();
        Date end = coupon.getEndDate();
        // When Strings.checkDate accepts the pair, both dates pass through formatDateStart and
        // formatDateEnd and are written back, so the saved coupon carries the formatted values.
        // Otherwise the save stops, with no toast shown here.
        if (Strings.checkDate(this, start, end))
        {
            start = Strings.formatDateStart(start);
            coupon.setStartDate(start);

            end = Strings.formatDateEnd(end);
            coupon.setEndDate(end);
        }
        else {
            return false;
        }

        return true;
    }

    @Override
    public void onRightClick() {
        if (checkInput()) {
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // Runs in the background step on every save attempt, copying the total count
                    // into the quota policy just before sending.
                    coupon.setQuotaPolicy(coupon.getTotalCount());

                    if (type == TYPE_NEW) {
                        return CouponService.getInstance().add(coupon);
                    } else {
                        return CouponService.getInstance().updateCoupon(coupon);
                    }
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // Code 0 means the save succeeded. Any other code keeps the form open and
                    // shows the model's error message.
                    if (code == 0) {
                        if (type == TYPE_NEW) {
                            UIUtils.showToast(RechargeFormActivity.this, "新建充值项成功");
                        } else {
                            UIUtils.showToast(RechargeFormActivity.this, "修改充值项成功");
                        }

                        // The result is set before the screen closes so the calling screen
                        // receives RESULT_OK.
                        setResult(RESULT_OK);
                        onBackPressed();

                        finish();
                    } else {
                        if (type == TYPE_NEW) {
                            UIUtils.showToast(RechargeFormActivity.this, object.getErrMsg());
                        } else {
                            UIUtils.showToast(RechargeFormActivity.this, object.getErrMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fixed layout. Group 0 has amount, gift amount, count and scope rows; group 1 has start and
     * end dates; group 2 has the description; group 3 has the validity row.
     */
    private class MyAdapter extends BasePersistGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 4;
        }

        @Override
        public int getChildrenCount(int group) {
            switch (group) {
                case 0:
                    return 4;
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 1;
            }

            // Any group outside 0 to 3 has no rows.
            return 0;
        }

        /**
         * Fills the row that aq currently points at: a red-starred label, the hint, the current
         * text and the keyboard input type.
         */
        private void setEditContentView(String name, String hint, String content, int inputType)
        {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
            aq.id(R.id.item_content).getEditText().setHint(hint);
            aq.id(R.id.item_content).text(content);
            aq.id(R.id.item_content).getEditText().setInputType(inputType);
        }
        
        @Override
        protected View initChildView(int groupPosition, int childPosition, boolean arg2, View view,
                ViewGroup parent) {
            // The incoming view is always replaced. Groups 0 and 3 share the edit-cell layout,
            // group 1 uses the selector layout and group 2 uses the note layout.
            switch (groupPosition) {
                case 0:
                    view = getView(R.layout.item_common_edit_cell, null);
                    break;
                case 1:
                    view = getView(R.layout.item_common_sel, null);
                    break;
                case 2:
                    view = getView(R.layout.n_item_edit_note_cell, null);
                    break;
                case 3:
                    view = getView(R.layout.item_common_edit_cell, null);
                    break;
            }
            switch (groupPosition) {
                case 0: {
                    switch (childPosition) {
                        case 0:
                            // An existing amount is shown in yuan through textMoneyByYuan; a
                            // missing one shows an empty field so the hint appears.
                            if (coupon.getAmount() != null) {
                                setEditContentView("充值金额", "请输入金额", Strings.textMoneyByYuan(coupon.getAmount()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            } else {
                                setEditContentView("充值金额", "请输入金额", "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Empty text, or text starting with ".", sets the amount to
                                    // null, so checkInput then asks for an amount. For example
                                    // ".5" → null, while "12.5" is parsed with parseMoneyByFen.
                                    if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                        coupon.setAmount(Strings.parseMoneyByFen(s.toString()));
                                    } else {
                                        coupon.setAmount(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                            break;

                        case 1:
                            if (coupon.getPrice() != null) {
                                setEditContentView("赠送金额", "请输入金额", Strings.textMoneyByYuan(coupon.getPrice()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            } else {
                                setEditContentView("赠送金额", "请输入金额", "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Same rule as the amount row: empty text or a leading "."
                                    // clears the gift amount to null, and any other text is parsed
                                    // with parseMoneyByFen.
                                    if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                        coupon.setPrice(Strings.parseMoneyByFen(s.toString()));
                                    } else {
                                        coupon.setPrice(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                            break;
                        case 2:
                            if (coupon.getTotalCount() != null) {
                                setEditContentView("充值份数", "请输入数量", Strings.text(coupon.getTotalCount()), InputType.TYPE_CLASS_NUMBER);
                            } else {
                                setEditContentView("充值份数", "请输入数量", "", InputType.TYPE_CLASS_NUMBER);
                            }
                            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Empty text stores null, which checkInput reports as a
                                    // missing count; other text goes through Strings.parseInt.
                                    if (s.toString() != null && !s.toString().isEmpty()) {
                                        coupon.setTotalCount(Strings.parseInt(s.toString()));
                                    } else {
                                        coupon.setTotalCount(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                            break;

                        case 3:
                            // Display only: the hint "全院" is shown and the field is disabled and
                            // unfocusable, so this row never changes the coupon.
                            setEditContentView("适用范围", "全院", "",InputType.TYPE_CLASS_TEXT);
                            aq.id(R.id.item_content).getEditText().setEnabled(false);
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                            break;
                    }

                    break;
                }

                case 1: {
                    switch (childPosition) {
                        case 0:
                            aq.clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The picker opens on the coupon's current start date. Picking
                                    // a date sets both the start date and objAvailableDate to it,
                                    // then the list is refreshed so the row shows the new date.
                                    final PWSelDate pw = new PWSelDate(RechargeFormActivity.this,
                                            coupon == null ? null : coupon.getStartDate(),0);
                                    pw.setOnEventListener(new OnEventListener<Object>() {
                                        @Override
                                        public void onEvent(View v, EventAction<Object> event) {
                                            coupon.setStartDate(pw.getDate());
                                            //赠送开始时间
                                            coupon.setObjAvailableDate(pw.getDate());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).show(v);
                                }
                            });
                            aq.id(R.id.item_action).visible();
                            aq.id(R.id.item_name).text(UIUtils.showRedStar("活动开始时间"));
                            aq.id(R.id.item_content).text(coupon == null ? "" : Strings.textDate(coupon.getStartDate()));
                            break;

                        case 1:

                            aq.clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The end-date picker mirrors the start one: the chosen date
                                    // becomes both the end date and the expired date.
                                    final PWSelDate pw = new PWSelDate(RechargeFormActivity.this,
                                            coupon == null ? null : coupon.getEndDate(),0);
                                    pw.setOnEventListener(new OnEventListener<Object>() {
                                        @Override
                                        public void onEvent(View v, EventAction<Object> event) {
                                            coupon.setEndDate(pw.getDate());
                                            //赠送过期时间
                                            coupon.setExpiredDate(pw.getDate());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).show(v);
                                }
                            });
                            aq.id(R.id.item_action).visible();
                            aq.id(R.id.item_name).text(UIUtils.showRedStar("活动结束时间"));
                            aq.id(R.id.item_content).text(coupon == null ? "" : Strings.textDate(coupon.getEndDate()));
                            break;
                    }
                    break;
                }

                case 2: {
                    switch (childPosition) {
                        case 0:
                            aq.id(R.id.edit_remark_left_cell_text).text("充值介绍");
                            Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                            aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请输入介绍内容");
                            if (coupon.getDescription() != null) {
                                aq.id(R.id.edit_remark_cell_text).text(coupon.getDescription());
                            } else {
                                aq.id(R.id.edit_remark_cell_text).text("");
                            }
                            aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Clearing the text stores a null description rather than an
                                    // empty string.
                                    if (s.toString() != null && !s.toString().isEmpty()) {
                                        coupon.setDescription(s.toString());
                                    } else {
                                        coupon.setDescription(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                            break;
                    }
                    break;
                }
                case 3:
                    // Read-only row: the hint "长期有效" is shown and the field is disabled, so
                    // nothing is written to the coupon.
                    setEditContentView("充值卡有效期", "长期有效", "",InputType.TYPE_CLASS_TEXT);
                    aq.id(R.id.item_content).getEditText().setEnabled(false);
                    aq.id(R.id.item_content).getEditText().setFocusable(false);
                    break;
            }

            return view;
        }

    }
}
