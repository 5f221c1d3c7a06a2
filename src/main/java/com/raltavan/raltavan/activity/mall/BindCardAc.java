/*
 * Collects the holder's name, ID number, card number, bank, reserved phone and SMS code, and
 * submits them to bind a bank card to a wallet. The bank is chosen in BankListActivity and
 * returned through onActivityResult. The SMS code is requested by resendCode, which also starts
 * the countdown on the send button. On a successful bind the activity finishes with result code
 * 10, which CommissionMessageAc uses to reload the wallet.
 */
package com.raltavan.raltavan.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.GuideDialogFragment;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.service.WalletDetailService;
import com.raltavan.raltavan.ui.CountTimerView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;

/**
 * 绑定银行卡
 *
 */
public class BindCardAc extends BaseAc implements View.OnClickListener {

	private EditText cardHoldName;
    private EditText identityCode;
    private EditText cardNumber;
	private TextView bankName;
    private EditText mobile;
    private EditText smsCode;

    /**
     * 获取短信验证码
     */
    private TextView getSMS;
    private TextView submit;

    /**
     * Rebuilt on every submit from the current field values and read by the bindBankCard call in
     * action().
     */
    private HashMap<String,Object> params;
    /**
     * Wraps the SMS button; resendCode starts it after each send request.
     */
    private CountTimerView countTimerView;
    private WalletDetail wallet;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_card);
		setTitle("绑定银行卡");
		// Wallet passed in as "WALLET"; when it is absent, both the bank list request and the bind
		// request send an empty belongToAccountCode.
		wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");
        cardHoldName = aq.id(R.id.card_hold_name).getEditText();
        identityCode = aq.id(R.id.identity_code).getEditText();
        cardNumber = aq.id(R.id.card_number).getEditText();
        bankName = aq.id(R.id.bank_name_text).getTextView();
        mobile = aq.id(R.id.mobile).getEditText();
        smsCode = aq.id(R.id.sms_code).getEditText();
        getSMS = aq.id(R.id.sms_get).getTextView();
        submit = aq.id(R.id.submit_tv).getTextView();
        countTimerView = new CountTimerView(getSMS,R.string.smssdk_resend_identify_code);
        getSMS.setOnClickListener(this);
		aq.id(R.id.select_bind_bank).clicked(this);
        submit.setOnClickListener(this);
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.select_bind_bank:
                // Request code for the bank picker; onActivityResult does not check it and accepts
                // any RESULT_OK result that carries data.
                int requestBank = 10001;
                // The bank name now shown is passed along so the picker can mark it as the current
                // choice.
                String bank = bankName.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("BankName",bank);
                bundle.putString("belongToAccountCode",wallet!=null?wallet.getCode():"");
                GoPageUtil.goPage(BindCardAc.this,
                        BankListActivity.class,bundle,requestBank);
                break;
            case R.id.sms_get:
                // An SMS can be requested only after a reserved phone number is entered; the
                // number is trimmed before use.
                if(Strings.isNull(mobile.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入银行预留手机号");
                    return;
                }
                resendCode();
                break;
            case R.id.submit_tv:
                // Fields are checked in form order, and the first one that is empty after trimming
                // shows its toast and stops the submit; the bank name is sent as it is displayed.
                if(Strings.isNull(cardHoldName.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入持卡人姓名");
                    return;
                }
                if(Strings.isNull(identityCode.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入身份证号");
                    return;
                }
                if(Strings.isNull(cardNumber.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入银行卡号");
                    return;
                }
                if(Strings.isNull(mobile.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入银行预留手机号");
                    return;
                }
                if(Strings.isNull(smsCode.getText().toString().trim())){
                    UIUtils.showToast(this,"请输入验证码");
                    return;
                }
                params = new HashMap<String, Object>();
                params.put("name", cardHoldName.getText().toString().trim());
                // The clerk code comes from Local.getUser(), not from the form.
                params.put("clerkCode", Local.getUser().getClerkCode());
                params.put("bankName", bankName.getText().toString().trim());
                // The account type is the same fixed value for every bind.
                params.put("type","银行卡");
                params.put("acId",cardNumber.getText().toString().trim());
                params.put("phone",mobile.getText().toString().trim());
                params.put("smsCode",smsCode.getText().toString().trim());
                params.put("idNo",identityCode.getText().toString().trim());
                params.put("belongToAccountCode",wallet!=null?wallet.getCode():"");
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return WalletDetailService.getInstance().bindBankCard(params);
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        if(code == 0){
                            // Result code 10 is the value CommissionMessageAc checks for
                            // REQUEST_BIND_CARD before it reloads the wallet.
                            setResult(10);
                            BindCardAc.this.finish();
                        } else {
                            // On failure, the error message from the returned model is shown in a
                            // dialog and the form stays open for correction.
                            GuideDialogFragment guideDialogFragment = GuideDialogFragment.newInstance(object.getErrMsg());
                            guideDialogFragment.show(getSupportFragmentManager(),"");
                        }
                    }

                });
                break;
		}
	}

    private void resendCode(){
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return WalletDetailService.getInstance().getSmsBindCard(mobile.getText().toString().trim());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if(code == 0){
                    UIUtils.showToast(BindCardAc.this,"短信发送成功，请注意查收");
                } else {
                    UIUtils.showToast(BindCardAc.this,"短信发送失败，请稍后再试");
                }
            }

        });
        // The countdown is started here rather than in the callback, so it runs whether the send
        // succeeds or fails.
        countTimerView.start();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Only a RESULT_OK result with data updates the bank name, so backing out of the picker
        // keeps the previous choice.
        if(resultCode==RESULT_OK&&data!=null)
        {
            String bank = data.getStringExtra("BankName");
            bankName.setText(bank);
        }
    }
    
}
