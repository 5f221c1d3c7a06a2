/*
 * Builds a four-section expandable form that creates (type 101) or edits (type 102) a coupon, and
 * saves it through CouponService. extractOptType reads the intent and makes a fresh coupon when
 * none is passed in. It also fetches a default template when the coupon has none. The inner
 * adapter builds each row, and its text watchers, date pickers, radio group and switch write
 * straight into the shared coupon field as the user edits. The template row opens
 * ChooseCouponTypeActivity with request code 10, and onActivityResult copies the chosen template
 * back. The save button runs checkInput, which validates and normalizes the coupon before the add
 * or update request; the switch state stays in publicOk until then.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.fragment.GuideDialogFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.CouponMould;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.service.CouponTypeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.UmengUtil;
import com.raltavan.raltavan.util.type.CouponType;
import com.raltavan.raltavan.util.type.GenderType;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Date;

public class CouponTypeFormActivity extends BaseAc {

    private static final int SYNCLIENT = 1111;

    /**
     * Created once in setGroupListAdapter. Later callbacks call notifyDataSetChanged on it so that
     * every row is rebuilt from coupon after a value changes outside the row's own editor.
     */
    private CouponTypeFormGroupAdapter adapter = null;

    /**
     * The single model the whole form edits: every row reads from it, every listener writes into
     * it, and the save request sends this same object.
     */
    private Coupon coupon;

    /**
     * 101, the intent default, creates a coupon and 102 edits one; on save, only 101 calls add.
     */
    private int type;

    /**
     * Template handed to the chooser under the key "mould". When editing it is seeded from the
     * coupon's template code, and it is replaced by whatever the chooser returns.
     */
    private CouponMould couponMould;

    /**
     * Pending state of the home-page switch, kept apart from coupon until checkInput copies it in,
     * so toggling without saving leaves the coupon's own flag as it was.
     */
    private boolean publicOk;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.ac_group_list);

        setRightText("保存");

        // Must run before the adapter is built, because every row reads fields of coupon and so
        // needs it to be non-null.
        extractOptType();
        setGroupListAdapter();
    }

    private void extractOptType() {
        // May be null on a create request; the create branch then builds a blank coupon.
        coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        type = getIntent().getIntExtra("type", 101);
        // The edit branch calls methods on coupon, so a caller passing type 102 must also pass a
        // coupon. couponMould is seeded with its template code so the chooser can show the current
        // pick.
        if (type == 102) {
            this.setTitle("修改红包");
            couponMould = new CouponMould();
            couponMould.setCode(coupon.getViewModelType());
        } else {
            if (coupon == null) {
                // A blank coupon built with CouponType.TYPE_HONGBAO for both type arguments, so
                // the form always has a model to write into.
                coupon = Coupon.getNewCoupon(CouponType.TYPE_HONGBAO, CouponType.TYPE_HONGBAO, false);
            }
            this.setTitle("包个红包");
        }
        // The switch starts from whatever flag the coupon already carries.
        publicOk = coupon.isSynClient();
        // A default is fetched only when no template code is set, so an edited coupon that has one
        // keeps it.
        if (coupon.getViewModelType() == null) getMould();
    }

    private void getMould() {
        aq.action(new Action<BaseListModel<CouponMould>>() {
            @Override
            public BaseListModel<CouponMould> action() {
                return CouponService.getInstance().getCouponType();
            }

            @Override
            public void callback(int code, String url, BaseListModel<CouponMould> object, AjaxStatus status) {
                // The first template in the server's list becomes the default, and the list is
                // rebuilt to show its name. A failed call or an empty list leaves the template row
                // blank until the user picks one.
                if (code == 0 && object.getLists() != null && !object.getLists().isEmpty()) {
                    coupon.setViewModelName(object.getLists().get(0).getObjName());
                    coupon.setViewModelType(object.getLists().get(0).getCode());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setGroupListAdapter() {
        adapter = new CouponTypeFormGroupAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        // Forces a first build of the rows from coupon as it stands after extractOptType.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fixed layout: group 0 holds name, amount, count, start date and end date; group 1 holds the
     * scope and audience rows; group 2 holds the rules note; group 3 holds the template picker and
     * the home-page switch. getChildrenCount and getChildView must agree on these positions.
     */
    public class CouponTypeFormGroupAdapter extends BasePersistGroupListAdapter<Coupon> {

        public CouponTypeFormGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 4;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0:
                    return 5;
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 2;
                default:
                    break;
            }
            return 0;
        }

        /**
         * Used for typed rows. The label gets UIUtils.showRedStar, and the hint and input type go
         * on the edit field so the keyboard fits the value, for example number plus decimal for
         * the amount.
         */
        private void setChildTexts(String name, String content, String hint, int type) {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
            aq.id(R.id.item_content).text(content);
            aq.id(R.id.item_content).getEditText().setHint(hint);
            aq.id(R.id.item_content).getEditText().setInputType(type);
        }

        /**
         * Used for tap-to-choose rows: shows the item_action view and a label without the red
         * star.
         */
        private void setChildTexts(String name, String content) {
            aq.id(R.id.item_action).visible();
            aq.id(R.id.item_name).text(name);
            aq.id(R.id.item_content).text(content);
        }

        /**
         * Date rows show the action view and a starred label. The content is Strings.textDate of
         * the date, or empty text when coupon is null.
         */
        private void setDateView(String text, Date date) {
            aq.id(R.id.item_action).visible();
            aq.id(R.id.item_name).text(UIUtils.showRedStar(text));
            aq.id(R.id.item_content).text(coupon == null ? "" : Strings.textDate(date));
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            // A fresh layout is picked per row. Rows 0 to 2 of group 0 are typed fields and rows 3
            // and 4 are date choosers; only the switch row passes convertView on to getView.
            if (groupPosition == 0) {
                if (childPosition < 3) {
                    convertView = getView(R.layout.item_common_edit_cell, null);
                } else {
                    convertView = getView(R.layout.item_common_sel, null);
                }

            } else if (groupPosition == 1) {
                if (childPosition == 0) {
                    convertView = getView(R.layout.item_common_edit_cell, null);
                } else if (childPosition == 1) {
                    convertView = getView(R.layout.item_common_radio_cell, null);
                }
            } else if (groupPosition == 2) {
                if (childPosition == 0) {
                    convertView = getView(R.layout.n_item_edit_note_cell, null);
                } else if (childPosition == 1) {
                    convertView = getView(R.layout.item_red_packet_hint, null);
                }
            } else if (groupPosition == 3) {
                if (childPosition == 0) {
                    convertView = getView(R.layout.item_common_sel, null);
                } else if (childPosition == 1) {
                    convertView = getView(R.layout.n_item_enabled_cell, convertView);
                }
            }

            // Second pass fills the layout chosen above. Each case looks up ids that exist only in
            // that layout, so the two passes must stay in step.
            switch (groupPosition) {
                case 0:
                    if (childPosition == 0) {

                        // The stored text is set before the watcher below is attached, so filling
                        // in the name does not fire it. The amount, count and rules rows keep the
                        // same order.
                        setChildTexts("红包名称", Strings.text(coupon.getObjName()), "请填写红包转发时名称", InputType.TYPE_CLASS_TEXT);
                        // Caps the name at 15 characters, whether typed or pasted.
                        aq.id(R.id.item_content).getEditText()
                                .setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
                        aq.id(R.id.item_content).getTextView().setMaxEms(10);
                        aq.id(R.id.item_unit).gone();
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // set name
                                if (s.toString() != null && !s.toString().isEmpty()) {
                                    coupon.setObjName(s.toString());
                                } else {
                                    coupon.setObjName("");
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                    } else if (childPosition == 1) {

                        // A null amount shows empty text so the hint stays visible.
                        if (coupon.getAmount() != null) {
                            setChildTexts("红包金额", Strings.textMoneyByYuan(coupon.getAmount()), "请填写单个红包金额",
                                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else {
                            setChildTexts("红包金额", "", "请填写单个红包金额",
                                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        aq.id(R.id.item_unit).visible().text("元");
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Text starting with a dot, such as ".5", is treated like empty
                                // text and clears the amount, so checkInput reports it missing
                                // until a leading digit is typed. Any other text goes through
                                // Strings.parseMoneyByFen.
                                if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                    coupon.setAmount(Strings.parseMoneyByFen(s.toString()));
                                } else {
                                    coupon.setAmount(null);
                                }

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else if (childPosition == 2) {

                        if (coupon.getTotalCount() != null) {
                            setChildTexts("红包数量", Strings.text(coupon.getTotalCount()), "请填写红包个数",
                                    InputType.TYPE_CLASS_NUMBER);
                        } else {
                            setChildTexts("红包数量", "", "请填写红包个数", InputType.TYPE_CLASS_NUMBER);
                        }

                        aq.id(R.id.item_unit).visible().text("个");
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // set count
                                if (s.toString() != null && !s.toString().isEmpty()) {
                                    coupon.setTotalCount(Strings.parseInt(s.toString()));

                                } else {
                                    coupon.setTotalCount(null);
                                }

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else if (childPosition == 3) {
                        // Tapping opens a date picker set to the current start date. On its event,
                        // the picked day goes into both startDate and objAvailableDate, and the
                        // list is rebuilt so this row shows it.
                        aq.clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                final PWSelDate pw = new PWSelDate(CouponTypeFormActivity.this, coupon == null ? null
                                        : coupon.getStartDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {

                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setStartDate(pw.getDate());
                                        coupon.setObjAvailableDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);
                            }
                        });

                        setDateView("活动时效", coupon.getStartDate());
                    } else if (childPosition == 4) {
                        // Mirrors the start row: the picker opens on endDate, and its result goes
                        // into both expiredDate and endDate.
                        aq.clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                final PWSelDate pw = new PWSelDate(CouponTypeFormActivity.this, coupon == null ? null
                                        : coupon.getEndDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {

                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        coupon.setExpiredDate(pw.getDate());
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
                    if (childPosition == 0) {
                        // A fixed, read-only row. The hint supplies the visible text, and the
                        // field is disabled and unfocusable so it cannot be typed into.
                        setChildTexts("使用范围", "", "全院通用", InputType.TYPE_CLASS_TEXT);
                        aq.id(R.id.item_unit).gone();
                        aq.id(R.id.item_content).getEditText().setEnabled(false);
                        aq.id(R.id.item_content).getEditText().setFocusable(false);
                    } else if (childPosition == 1) {
                        aq.id(R.id.item_name).text("适用人群:");
                        aq.id(R.id.button1).text("女性");
                        aq.id(R.id.button2).text("男性");
                        aq.id(R.id.button3).text("全部");

                        ((RadioGroup) aq.id(R.id.rg_main).getView())
                                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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

                                            default:
                                                break;
                                        }
                                    }
                                });
                        // Stored codes 1, 2 and 4 select button2, button1 and button3; any other
                        // non-null code leaves all three unchecked.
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
                            aq.id(R.id.button1).checked(true);
                        }
                    }

                    break;
                case 2:
                    if (childPosition == 0) {
                        aq.id(R.id.edit_remark_left_cell_text).text("使用规则");
                        // A null description leaves the field empty so the hint shows. Clearing
                        // the text later stores null, not an empty string.
                        aq.id(R.id.edit_remark_cell_text).text(
                                (coupon == null || coupon.getDescription() == null) ? null : coupon.getDescription());
                        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                        aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写红包的使用规则");
                        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence text, int start, int before, int count) {

                                if (text != null && !text.toString().isEmpty()) {
                                    coupon.setDescription(text.toString());

                                } else {
                                    coupon.setDescription(null);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                case 3:
                    if (childPosition == 0) {
                        // Shows the template name in red. Tapping anywhere on the row logs an
                        // analytics event and opens the chooser with couponMould and request code
                        // 10, which onActivityResult matches.
                        setChildTexts("选择模板：", coupon.getViewModelName());
                        aq.id(R.id.item_content).getTextView().setTextColor(Color.parseColor("#ee0000"));
                        aq.id(R.id.item_all).clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mould", couponMould);
                                MobclickAgent.onEvent(CouponTypeFormActivity.this,
                                        UmengUtil.getUmengUtilInstacnce().Wo_HongBaoXuanZeMoBan);
                                GoPageUtil.goPage(CouponTypeFormActivity.this,
                                        ChooseCouponTypeActivity.class, bundle, 10);
                                UIUtils.anim2Left(CouponTypeFormActivity.this);
                            }
                        });

                    } else if (childPosition == 1) {
                        aq.id(R.id.enabled_tv_text).text("小程序首页展示");

                        // The drawable follows publicOk on every rebuild, which is why the click
                        // below only flips the flag and calls notifyDataSetChanged.
                        if (publicOk) {
                            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                        } else {
                            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                        }

                        aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.img_product_enable:
                                        publicOk = !publicOk;
                                        adapter.notifyDataSetChanged();
                                        // The guide dialog appears only when the switch turns on,
                                        // not when it turns off.
                                        if (publicOk) {
                                            GuideDialogFragment guideDialogFragment =
                                                    GuideDialogFragment.newInstance("1.建议红包金额不要太大\n"
                                                            + "2.红包金额可直接抵扣现金\n" + "3.红包在小程序中使用无限制", true);
                                            guideDialogFragment.show(getSupportFragmentManager(), "");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

    }

    @Override
    public void onRightClick() {

        aq.id(R.id.divide0).getView().requestFocus(); // cancel keyboard

        // checkInput also writes the normalized dates and the switch state into coupon, so it must
        // run before the request is built.
        if (checkInput()) {
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    // Only type 101 creates; every other type sends the same coupon object to
                    // updateCoupon.
                    return type == 101 ? CouponService.getInstance().add(coupon)
                            : CouponService.getInstance().updateCoupon(coupon);
                }

                @Override
                public void callback(int code, String url, BaseModel jsonObject, AjaxStatus status) {
                    if (code == 0) {
                        if (type == 101) {

                            // On create, error code "1000" marks a reply that is itself the saved
                            // Coupon. Its id and the current user build the web page URL that
                            // opens next. Any other reply, including null, skips the page but
                            // still shows the success toast.
                            if (jsonObject != null && jsonObject.getErrCode() != null
                                    && jsonObject.getErrCode().equals("1000")) {
                                Coupon couponResult = (Coupon) jsonObject;
                                String redPacketUrl = CouponTypeService.getInstance().getRedPacketWebUrl(couponResult.getId(), Local.getUser());
                                AcWebView.open((Activity) aq.getContext(), redPacketUrl);
                                UIUtils.anim2Left((Activity) aq.getContext());
                            }

                            UIUtils.showToast(CouponTypeFormActivity.this, "新建红包成功");
                        } else {
                            UIUtils.showToast(CouponTypeFormActivity.this, "修改红包成功");
                        }
                        // RESULT_OK tells the caller that a coupon was saved, for both create and
                        // edit.
                        setResult(RESULT_OK);
                        onBackPressed();
                        finish();
                    } else {
                        // Both branches show the server's error message from the reply.
                        if (type == 101) {
                            UIUtils.showToast(CouponTypeFormActivity.this, jsonObject.getErrMsg());
                        } else {
                            UIUtils.showToast(CouponTypeFormActivity.this, jsonObject.getErrMsg());
                        }
                    }
                };
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: name,
     * missing amount, zero amount, missing count, zero count, then the date range.
     */
    private boolean checkInput() {

        // 基本信息验证
        if (Strings.isNull(coupon.getObjName())) {
            UIUtils.showToast(CouponTypeFormActivity.this, "请输入红包名称");
            return false;
        } else if (coupon.getAmount() == null) {
            UIUtils.showToast(CouponTypeFormActivity.this, "请输入单个红包金额");
            return false;
        } else if(coupon.getAmount().compareTo(BigDecimal.ZERO)==0){
            UIUtils.showToast(CouponTypeFormActivity.this, "红包金额不能为0");
            return false;
        }else if (coupon.getTotalCount() == null) {
            UIUtils.showToast(CouponTypeFormActivity.this, "请输入红包个数");
            return false;
        } else if (coupon.getTotalCount()==0){
            UIUtils.showToast(CouponTypeFormActivity.this, "红包个数不能为0");
            return false;
        }

        Date dateStart = coupon.getStartDate();
        Date dateEnd = coupon.getEndDate();

        // Only after Strings.checkDate accepts the range are the dates normalized with
        // formatDateStart and formatDateEnd and publicOk copied in. A failed check leaves coupon's
        // dates exactly as they were picked.
        if (Strings.checkDate(this, dateStart, dateEnd)) {
            coupon.setStartDate(Strings.formatDateStart(dateStart));
            coupon.setEndDate(Strings.formatDateEnd(dateEnd));
            // publicOk starts from the coupon's stored flag, so saving keeps it unless the switch
            // is turned.
            coupon.setSynClient(publicOk);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code the template row uses. A cancelled chooser or a null template
        // leaves the current template in place.
        if (requestCode == 10) {
            if (RESULT_OK == resultCode && data != null) {
                couponMould = (CouponMould) data.getSerializableExtra("type");
                if (couponMould != null) {
                    // Code and name are copied together so the template row and the save request
                    // agree, and the list is rebuilt to show the new name.
                    coupon.setViewModelType(couponMould.getCode());
                    coupon.setViewModelName(couponMould.getObjName());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
