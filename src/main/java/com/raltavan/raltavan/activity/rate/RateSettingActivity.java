/*
 * Form for creating, editing or deleting one POS checkout rate of a shop, opened from the rate
 * list. initViews reads POS, SHOPCODE and ISUPDATE from the extras, fills the fields from an
 * existing Rate and sets up the input filters and decimal-place limits. onRightClick checks the
 * three fields in order and copies them into the Rate. It then either updates that rate or adds it
 * along with creator and shop data. Delete sets the status to DELETED and goes through the same
 * update call. Each successful server call sets RESULT_OK and finishes, which makes the list
 * screen reload.
 */
package com.raltavan.raltavan.activity.rate;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Rate;
import com.raltavan.raltavan.service.RateService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 结账费率设置
 *
 */
public class RateSettingActivity extends BaseAc implements View.OnClickListener{
    private Rate rate;
    private String shopcode;
    private EditText ratePercent;
    private EditText topPercent;
    /**
     * Effective switch; it defaults to on for a new rate, comes from the rate when editing, and is
     * copied into the rate only on save.
     */
    private boolean isOn =true;
    /**
     * Stays false when no extras are passed, so that case is treated as adding.
     */
    private boolean isUpdate;

    /**
     * Returning "" throws away the whole inserted chunk when any character matches the pattern,
     * whitespace included; returning null keeps the input. Pasting "a b", for example, inserts
     * nothing.
     */
    private InputFilter emojiFilter =new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|\\s",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }

            return null;
        }
    };

    /**
     * Used only on the name field; LengthFilter caps the name at 12 characters.
     */
    public InputFilter[] emojiFilters = new InputFilter[] {
            emojiFilter, new InputFilter.LengthFilter(12)
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rate_setting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rate = (Rate) bundle.getSerializable("POS");
            shopcode = bundle.getString("SHOPCODE");
            isUpdate = bundle.getBoolean("ISUPDATE");
        }
        // The delete button is shown only in edit mode, the same mode in which the Rate comes from
        // the extras.
        if (isUpdate){
            setTitle("编辑POS机");
            (aq.id(R.id.btn_action).getTextView()).setVisibility(View.VISIBLE);

        }else{
            setTitle("添加POS机");
            (aq.id(R.id.btn_action).getTextView()).setVisibility(View.GONE);
        }
        setRightText("保存");
        (( aq.id(R.id.item_pos_name).getTextView())).setText(UIUtils.showRedStar("pos机名称"));
        (( aq.id(R.id.item_pos_name_edit).getEditText())).setFilters(emojiFilters);
        (( aq.id(R.id.item_rate_percent).getTextView())).setText(UIUtils.showRedStar("费率(%)"));
        (( aq.id(R.id.item_top_money).getTextView())).setText(UIUtils.showRedStar("封顶金额"));

        if (rate!=null){
            aq.id(R.id.item_pos_name_edit).text(rate.getPosName());
            // The stored fraction is shown as a percent, e.g. 0.006 becomes "0.6", which matches
            // what onRightClick expects to read back.
            aq.id(R.id.item_rate_percent_edit).text(""+rate.getPosRate().multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString());
            aq.id(R.id.item_top_money_edit).text(Strings.textMoneyByYuan(rate.getPosMaxMoney()));
            isOn=rate.getPosRateEffective();
        }

        aq.id(R.id.item_pos_name_edit).getEditText();
        ratePercent = aq.id(R.id.item_rate_percent_edit).getEditText();
        topPercent = aq.id(R.id.item_top_money_edit).getEditText();

        // Sets the switch background to match the starting isOn value; onClick repeats this after
        // each toggle.
        if (isOn){
            (aq.id(R.id.handle).getTextView()).setBackgroundResource(R.drawable.btn_handle_true);
        }else{
            (aq.id(R.id.handle).getTextView()).setBackgroundResource(R.drawable.btn_handle_false);
        }
        aq.id(R.id.handle).clicked(this);
        aq.id(R.id.btn_action).clicked(this);
        setTextChange();
    }

    private void setTextChange(){
        ratePercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps at most three digits after the point. For "1.2345", indexOf(".") is 1 and
                // 6 − 1 − 1 = 4 > 3, so the text is cut to subSequence(0, 5) = "1.234".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                        CharSequence subSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 4);
                        // setText fires this watcher again, but the new text is within the limit,
                        // so no further cut happens; the cursor is then moved to the end.
                        ratePercent.setText(subSequence);
                        ratePercent.setSelection(subSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        topPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // The cap amount is limited to two decimals the same way, e.g. "12.345"
                    // becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence subSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        topPercent.setText(subSequence);
                        topPercent.setSelection(subSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    @Override
    public void onRightClick() {
        String pos_name = aq.id(R.id.item_pos_name_edit).getEditText().getText().toString();
        String rate_percent = aq.id(R.id.item_rate_percent_edit).getEditText().getText().toString();
        final String top_money = aq.id(R.id.item_top_money_edit).getEditText().getText().toString();

        // A new Rate is created only when none came in the extras, which is the add case.
        if (rate==null){
            rate=new Rate();
        }

        // Checks run in the order name, rate, cap. The first failure shows a toast and returns,
        // and fields already copied into rate stay set on it.
        if (!Strings.isNull(pos_name)){
            rate.setPosName(pos_name);

            if (!Strings.isNull(rate_percent)){


                BigDecimal bigDecimal;
                try {
                    // Text BigDecimal cannot parse, such as "1.2.3", gets the same range toast.
                    bigDecimal = new BigDecimal(rate_percent);
                } catch (NumberFormatException e) {
                    UIUtils.showToast(RateSettingActivity.this, "请输入0.001--10之间的数字");
                    return;
                }
                // compareTo ignores scale and both bounds are inclusive, so "0.001" and "10.000"
                // pass while "10.01" fails.
                int min=bigDecimal.compareTo(new BigDecimal("0.001"));
                int max=bigDecimal.compareTo(new BigDecimal("10"));
                if (min==-1||max==1){
                    UIUtils.showToast(RateSettingActivity.this, "请输入0.001--10之间的数字");
                    return;
                }else{
                    // Dividing by 100 always gives an exact result, so this divide cannot throw;
                    // "0.6" is stored as 0.006.
                    rate.setPosRate(new BigDecimal(rate_percent).divide(new BigDecimal(100)));
                }


            }else{
                UIUtils.showToast(RateSettingActivity.this, "请输入0.001--10之间的数字");
                return;
            }

            if (!Strings.isNull(top_money)){

                BigDecimal bigDecimal;
                try {
                    bigDecimal = new BigDecimal(top_money);
                } catch (NumberFormatException e) {
                    UIUtils.showToast(RateSettingActivity.this, "请输入0.01--1000之间的数字");
                    return;
                }
                int min=bigDecimal.compareTo(new BigDecimal("0.01"));
                int max=bigDecimal.compareTo(new BigDecimal("1000"));
                if (min==-1||max==1){
                    UIUtils.showToast(RateSettingActivity.this, "请输入0.01--1000之间的数字");
                    return;
                }else{
                    // The yuan amount is stored times 100, e.g. "12.5" becomes 1250.0; the list
                    // screen shows it through textMoneyByYuan.
                    rate.setPosMaxMoney(new BigDecimal(top_money).multiply(new BigDecimal(100)));
                }
            }else{
                UIUtils.showToast(RateSettingActivity.this, "请输入0.01--1000之间的数字");
                return;
            }

            // The switch state reaches the rate only here, when it is saved.
            rate.setPosRateEffective(isOn);

            if (isUpdate){
                updateRate();
            }else{
                // Creator, party type and shop code are filled only when adding; an update sends
                // the existing rate as it was edited.
                rate.setCreateBy(Local.getUser().getClerkCode());
                rate.setCreatePartyType("CLERK");
                rate.setShopCode(shopcode);


                aq.action(new Action<BaseModel>() {

                    @Override
                    public BaseModel action() {
                        return RateService.getInstance().addRate(rate);
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        // Any non-zero code keeps the screen open with its input, so the user can
                        // save again.
                        if (code == 0) {
                            UIUtils.showToast(RateSettingActivity.this,"添加成功成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                });
            }

        }else{
            UIUtils.showToast(RateSettingActivity.this, "请输入POS机名称");
            return;
        }

    }

    /**
     * Sends the whole edited rate; on success the list screen reloads through RESULT_OK.
     */
    public void updateRate(){
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return RateService.getInstance().updateRate(rate);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(RateSettingActivity.this,"编辑成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                PWConfirmOrCancel pwConfirmOrCancel = new PWConfirmOrCancel(this, "确认删除POS机的费率设置吗？", "删除后结算规则不再显示此POS机");
                pwConfirmOrCancel.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View view, EventAction eventAction) {
                        // Keeps the old status so a failed request leaves the in-memory rate as it
                        // was and a later save does not carry DELETED.
                        final String oldStatus = rate.getStatus();
                        rate.setStatus("DELETED");
                        aq.action(new Action<BaseModel>() {

                            @Override
                            public BaseModel action() {
                                return RateService.getInstance().updateRate(rate);
                            }

                            @Override
                            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                                if (code == 0) {
                                    UIUtils.showToast(RateSettingActivity.this,"删除成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    rate.setStatus(oldStatus);
                                }
                            }

                        });
                    }

                }).show();
                break;
            case R.id.handle:
                // Only flips the local flag and its background; the server sees the new value only
                // after the next save.
                isOn =!isOn;
                if (isOn){
                    (aq.id(R.id.handle).getTextView()).setBackgroundResource(R.drawable.btn_handle_true);
                }else{
                    (aq.id(R.id.handle).getTextView()).setBackgroundResource(R.drawable.btn_handle_false);
                }

                break;
            default:
                break;

        }
    }

}
