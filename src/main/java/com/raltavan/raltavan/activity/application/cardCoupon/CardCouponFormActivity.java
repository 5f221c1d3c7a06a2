/*
 * Shows an editable form for a forward-reward cash coupon, then creates or updates it through
 * CouponService when the user taps the right-hand title button. One Coupon object is shared by the
 * whole screen: every row's text watcher, radio listener and date picker writes straight into it,
 * and the adapter redraws rows from it. initViews decides new or edit mode and builds the adapter.
 * onRightClick validates the coupon with checkInput and then runs the add or update call off the
 * UI thread. Its callback closes the screen with RESULT_OK on success, or shows the server's
 * message on failure.
 */
package com.raltavan.raltavan.activity.application.cardCoupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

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
import com.raltavan.raltavan.util.type.GenderType;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Activity holding the coupon form; the inner MyAdapter fills a grouped list whose rows read from
 * and write back to the same coupon field.
 */
public class CardCouponFormActivity extends BaseAc {
    /**
     * The single coupon being edited; it is never null after initViews, because a fresh one is
     * built when none is passed in.
     */
    private Coupon coupon;
    /**
     * Captured once when the activity is created, so the "not in the past" checks compare against
     * that moment, not the moment of saving.
     */
    private Date curDate = new Date();

    /**
     * Kept as a field so the date-picker callbacks can call notifyDataSetChanged and show the
     * newly chosen date.
     */
    private MyAdapter adapter;

    /**
     * Holds TYPE_NEW or TYPE_EDIT; it chooses both the service call and the success toast.
     */
    private int type;

    private final static int TYPE_NEW = 101;
    private final static int TYPE_EDIT = 102;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("转发有礼");
        setRightText("保存");

        // The caller may pass an existing coupon under the "coupon" key; when present, the screen
        // edits it instead of creating one.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            coupon = (Coupon) b.getSerializable("coupon");
        }
        if (coupon != null) {
            type = TYPE_EDIT; // 编辑
        } else {
            type = TYPE_NEW; // 新增
            // New coupons start from the forward-reward type with the cash-coupon subtype; the
            // last argument is passed as false.
            coupon = Coupon.getNewCoupon(CouponType.TYPE_ZHUANFAYOULI, CouponType.TYPE_ZHUANFAYOULI_DAIJINQUAN, false);
        }

        // The adapter is created only after coupon is set, because every row it draws reads from
        // coupon.
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when every rule passes; on the first failure it shows one alert or toast
     * and returns false. Amount and count use blocking alerts, while the date rules use toasts.
     */
    private boolean checkInput() {

        // An amount typed as empty or starting with "." is stored as null by the amount watcher,
        // so it lands here. An amount that parses to zero is caught by the next branch.
        if (coupon.getAmount() == null) {
            UIUtils.alert(this, "请输入金额!");
        } else if (coupon.getAmount().compareTo(BigDecimal.ZERO) == 0) {
            UIUtils.alert(this, "金额不能为0!");
        } else if (coupon.getTotalCount() == null) {
            UIUtils.alert(this, "请输入数量!");
        } else if (coupon.getTotalCount() == 0) {
            UIUtils.alert(this, "数量不能为0!");
        } else if (coupon.getStartDate() == null) {
            UIUtils.showToast(this, "请输入活动开始时间");
        } else if (coupon.getEndDate() == null) {
            UIUtils.showToast(this, "请输入活动结束时间");
        } else {
            // 活动有效设置
            Date startTime = Strings.formatDateStart(coupon.getStartDate());
            // The four dates are run through the formatDateStart / formatDateEnd helpers and
            // written back into the coupon before comparison. Even a save that fails validation
            // keeps these reformatted values.
            Date endTime = Strings.formatDateEnd(coupon.getEndDate());
            Date availableTime = Strings.formatDateStart(coupon.getObjAvailableDate());
            Date endAvailable = Strings.formatDateEnd(coupon.getExpiredDate());
            coupon.setStartDate(startTime);
            coupon.setEndDate(endTime);
            coupon.setObjAvailableDate(availableTime);
            coupon.setExpiredDate(endAvailable);

            // Activity-period rules: the end may not be earlier than curDate, and the start must
            // be strictly before the end. For example, identical start and end instants fail the
            // second test, because start.before(end) is false.
            if (endTime.before(curDate)) {
                UIUtils.showToast(this, "结束时间不能早于当前时间");
            } else if (!startTime.before(endTime)) {
                UIUtils.showToast(this, "开始时间需要早于结束时间");
            } else if (coupon.getObjAvailableDate() == null) {
                UIUtils.showToast(this, "请输入券有效开始时间");
            } else if (coupon.getExpiredDate() == null) {
                UIUtils.showToast(this, "请输入券有效结束时间");
            } else if (endAvailable.before(curDate)) {
                UIUtils.showToast(this, "券有效结束时间需要晚于当前时间");
            } else if (!availableTime.before(endAvailable)) {
                UIUtils.showToast(this, "券有效开始时间需要早于券有效结束时间");
            } else if (availableTime.before(startTime)) {
                UIUtils.showToast(this, "券有效开始时间不能早于活动开始时间");
            } else {
                return true;
            }
        }
        // Reached from every failing branch; only the innermost else returns true.
        return false;
    }

    @Override
    public void onRightClick() {
        // Moves focus onto the divide0 view before validation, so no edit field keeps focus while
        // the coupon is checked and sent.
        aq.id(R.id.divide0).getView().requestFocus();
        if (checkInput()) {
            // The request runs through aq.action: action() performs the service call and returns a
            // BaseModel, and callback() receives the result code and that model.
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    // type picks the endpoint: add for a new coupon, updateCoupon for an existing
                    // one. Both send the same shared coupon object.
                    if (type == TYPE_NEW) {
                        return CouponService.getInstance().add(coupon);
                    }
                    else {
                        return CouponService.getInstance().updateCoupon(coupon);
                    }
                }

                @Override
                public void callback(int code, String url, BaseModel object,
                                     AjaxStatus status) {
                    // A code of 0 means success. Any other code shows the message carried by the
                    // returned model.
                    if (code == 0) {
                        if (type == TYPE_NEW) {
                            UIUtils.showToast(CardCouponFormActivity.this, "添加成功");
                        }
                        else {
                            UIUtils.showToast(CardCouponFormActivity.this, "修改代金券成功");
                        }
                        // Only a code of 0 closes the screen; on failure the form stays open with
                        // its entered values intact.
                        done();
                    } else {
                        // Both branches show the same server message; only the success toasts
                        // differ between new and edit.
                        if (type == TYPE_NEW) {
                            UIUtils.showToast(CardCouponFormActivity.this, object.getErrMsg());
                        }
                        else {
                            UIUtils.showToast(CardCouponFormActivity.this, object.getErrMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes the form and reports success to the activity that started it.
     */
    public void done() {
        // The result is set before the screen closes, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        onBackPressed();
        finish();
    }

    /**
     * Grouped list with four fixed sections: basic fields and activity dates, scope and audience,
     * rules text, and coupon validity dates.
     */
    private class MyAdapter extends BasePersistGroupListAdapter<Coupon> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Must stay in step with getChildrenCount and with the section switch in
            // initChildView.
            return 4;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Row counts per section are 5, 2, 1 and 2. Any other group index returns 0, so it
            // would never reach initChildView.
            if (groupPosition == 0) {
                return 5;
            } else if (groupPosition == 1) {
                return 2;
            } else if (groupPosition == 2) {
                return 1;
            } else if (groupPosition == 3) {
                return 2;
            } else {
                return 0;
            }
        }

        /**
         * Fills an edit-cell row: a red-starred label, the hint, the current text, then the
         * keyboard input type.
         */
        private void setEditContentView(String title, String hint, String text, int type) {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(title));
            aq.id(R.id.item_content).getEditText().setHint(hint);
            aq.id(R.id.item_content).text(text);
            aq.id(R.id.item_content).getEditText().setInputType(type);
        }

        /**
         * Fills a selector row with a red-starred label and the date shown through
         * Strings.textDate, and makes the item_action view visible.
         */
        private void setDateView(String title, Date text) {
            aq.id(R.id.item_action).visible();
            aq.id(R.id.item_name).text(UIUtils.showRedStar(title));
            aq.id(R.id.item_content).text(coupon == null ? "" : Strings.textDate(text));
        }

        /**
         * Same fields as setEditContentView, but the text is set before the hint; row 0 of section
         * 0 uses it.
         */
        private void setChildTexts(String leftText, String rightText, String hint, int inputType) {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(leftText));
            aq.id(R.id.item_content).text(rightText);
            aq.id(R.id.item_content).getEditText().setHint(hint);
            aq.id(R.id.item_content).getEditText().setInputType(inputType);
        }

        @Override
        protected View initChildView(int section, int row, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh layout is inflated for each child, and the passed-in convertView is never
            // reused. So every call gets new views and attaches its listeners to them. Section 0
            // rows 0 to 2 and section 1 row 0 use edit cells, section 0 rows 3 and 4 and all of
            // section 3 use selectors, section 1 row 1 uses a radio cell, and section 2 uses a
            // note cell.
            if (section == 0) {
                if (row == 0 || row == 1 || row == 2) {
                    convertView = getView(R.layout.item_common_edit_cell, null);
                } else if (row == 3 || row == 4) {
                    convertView = getView(R.layout.item_common_sel, null);
                }
            } else if (section == 1) {
                if (row == 0) {
                    convertView = getView(R.layout.item_common_edit_cell, null);
                } else if (row == 1) {
                    convertView = getView(R.layout.item_common_radio_cell, null);
                }
            } else if (section == 2) {
                convertView = getView(R.layout.n_item_edit_note_cell, null);
            } else if (section == 3) {
                convertView = getView(R.layout.item_common_sel, null);
            }

            // With the layout chosen, each row is filled from coupon and given a listener that
            // writes the user's changes back into coupon.
            switch (section) {
                case 0:
                    if (row == 0) {
                        // The field is then made read-only.
                        setChildTexts("券类型", Strings.text(coupon.getObjName()), "代金券", InputType.TYPE_CLASS_TEXT);
                        aq.id(R.id.item_content).getEditText().setEnabled(false);
                        aq.id(R.id.item_content).getEditText().setFocusable(false);
                        // The coupon's name is always set to 代金券 when this row is drawn, so a
                        // saved coupon carries that name whatever it held before.
                        coupon.setObjName("代金券");
                    } else if (row == 1) {
                        // A stored amount is shown through Strings.textMoneyByYuan. The watcher
                        // below parses with Strings.parseMoneyByFen, so display and storage go
                        // through different helpers.
                        if (coupon.getAmount() != null) {
                            setEditContentView("券金额", "请输入金额", Strings.textMoneyByYuan(coupon
                                    .getAmount()), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else {
                            setEditContentView("券金额", "请输入金额", "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Each keystroke updates the amount. Empty text, or text starting
                                // with "." such as ".5", is stored as null, and checkInput then
                                // asks for an amount.
                                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                                    coupon.setAmount(null);
                                } else {
                                    coupon.setAmount(Strings.parseMoneyByFen(s.toString()));
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    } else if (row == 2) {
                        if (coupon.getTotalCount() != null) {
                            setEditContentView("券数量", "请输入数量", Strings.text(coupon.getTotalCount()), InputType.TYPE_CLASS_NUMBER);
                        } else {
                            setEditContentView("券数量", "请输入数量", "",
                                    InputType.TYPE_CLASS_NUMBER);
                        }
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Clearing the field stores null, so checkInput asks for a
                                // quantity rather than treating it as zero.
                                if (s.toString() == null || s.toString().isEmpty()) {
                                    coupon.setTotalCount(null);
                                } else {
                                    coupon.setTotalCount(Strings.parseInt(s.toString()));
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    } else if (row == 3) {
                        // The click listener opens a date picker preset to the current start date.
                        // Choosing a date stores it, and notifyDataSetChanged redraws this row
                        // with it.
                        aq.clicked(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final PWSelDate pw = new PWSelDate(CardCouponFormActivity.this, coupon == null ? null : coupon.getStartDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {
                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setStartDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);
                            }
                        });
                        // The label is set after the listener; the row shows the start date, and
                        // row 4 with the "至" label shows the end date.
                        setDateView("活动时间", coupon.getStartDate());
                    } else if (row == 4) {
                        aq.clicked(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final PWSelDate pw = new PWSelDate(CardCouponFormActivity.this, coupon == null ? null : coupon.getEndDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {
                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setEndDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);
                            }
                        });
                        setDateView("至", coupon.getEndDate());
                    }
                    break;
                case 1:
                    if (row == 0) {
                        // Scope is fixed text and the field is disabled; nothing here writes to
                        // the coupon.
                        setEditContentView("适用范围:", "全院通用", "全院通用", InputType.TYPE_CLASS_TEXT);
                        aq.id(R.id.item_content).getEditText().setEnabled(false);
                    } else if (row == 1) {
                        aq.id(R.id.item_name).text("适用人群:");
                        // Stored gender 1 checks button2 (男性), 2 checks button1 (女性) and 4 checks
                        // button3 (全部). Any other value leaves all three unchecked.
                        if (coupon.getGender() != null) {
                            switch (coupon.getGender()) {
                                case 1:
                                    aq.id(R.id.button2).checked(true);
                                    break;
                                case 2:
                                    aq.id(R.id.button1).checked(true);
                                    break;
                                case 4:
                                    aq.id(R.id.button3).checked(true);
                                    break;
                            }
                        } else {
                            // A coupon without a gender is for everyone, so 全部 is shown. This
                            // check runs before the listener is attached and writes no gender.
                            aq.id(R.id.button3).checked(true);
                        }
                        aq.id(R.id.button1).text("女性");
                        aq.id(R.id.button2).text("男性");
                        aq.id(R.id.button3).text("全部");
                        ((RadioGroup) aq.id(R.id.rg_main).getView()).setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                switch (checkedId) {
                                    case R.id.button1:
                                        coupon.setGender(GenderType.GENDER_NV);
                                        break;
                                    case R.id.button2:
                                        coupon.setGender(GenderType.GENDER_NAN);
                                        break;
                                    case R.id.button3:
                                        coupon.setGender(GenderType.GENDER_QUANBU);
                                        break;
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    aq.id(R.id.edit_remark_left_cell_text).text("适用规则");
                    // Rules text: an empty field stores a null description instead of an empty
                    // string.
                    Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                    aq.id(R.id.edit_remark_cell_text).getEditText().setHint("填写活动说明");
                    if (coupon.getDescription() != null) {
                        aq.id(R.id.edit_remark_cell_text).text(coupon.getDescription());
                    } else {
                        aq.id(R.id.edit_remark_cell_text).text("");
                    }
                    aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString() == null || s.toString().isEmpty()) {
                                coupon.setDescription(null);
                            } else {
                                coupon.setDescription(s.toString());
                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    break;
                case 3:
                    if (row == 0) {
                        // Coupon-validity start picker. It works like the activity-date pickers:
                        // the chosen date goes into coupon, and the list is redrawn so the label
                        // shows it.
                        aq.clicked(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 券有效开始时间
                                final PWSelDate pw = new PWSelDate(CardCouponFormActivity.this, coupon == null ? null : coupon.getObjAvailableDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {
                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setObjAvailableDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);

                            }
                        });
                        setDateView("券有效期", coupon.getObjAvailableDate());
                    } else if (row == 1) {
                        aq.clicked(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 券有效结束时间
                                final PWSelDate pw = new PWSelDate(CardCouponFormActivity.this, coupon == null ? null : coupon.getExpiredDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {
                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setExpiredDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);

                            }
                        });
                        setDateView("至", coupon.getExpiredDate());
                    }
                    break;
                default:
                    break;
            }
            // Returns the newly inflated view; section 0 rows outside 0 to 4 and section 1 rows
            // outside 0 to 1 would return the passed-in view unchanged.
            return convertView;
        }

    }
}
