/*
 * Shows one of two payee account forms inside its LinearLayout root and returns the typed values
 * to the host activity. The factory methods store position and optional prefill text in the
 * arguments, and onCreate reads them back. initViews inflates the personal form when position is
 * 0, or otherwise the enterprise form with a remote image, and fills its fields from those values.
 * onAttach takes the host as the GatheringCallBack, and sendMessageCallBack reads the chosen
 * form's fields and forwards them through it.
 */
package com.raltavan.raltavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.raltavan.raltavan.base.BaseFragment;
import com.merchant.raltavan.R;

public class GatheringAccountFormFragment extends BaseFragment {

    private static final String IMAGE_URL = "http://cdn.example/xiaochengxu/images/xukezheng.png";

    /**
     * 0 selects the personal form and any other value the enterprise form; it stays 0 when no
     * arguments were given.
     */
    private Integer position = 0;

    private EditText et_personal_name;//法人姓名
    private EditText et_personal_card;//开户银行
    private EditText et_personal_bank;//收款账号

    private EditText et_enterprise_account;//开户银行
    private EditText et_enterprise_bank;    //卡号

    private ImageView img_gathering_account ;

    private String legalPerson; //法人姓名
    private String openBankName; //公司银行名称
    private String openBankNo; //公司银行账户

    public GatheringCallBack callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, and the three strings stay null when the
            // one-argument factory was used.
            this.position = bundle.getInt("position");
            this.legalPerson = bundle.getString("legalPerson");
            this.openBankName = bundle.getString("openBankName");
            this.openBankNo = bundle.getString("openBankNo");
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_gathering_account_form;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        // The inflated root must be a LinearLayout, since the chosen form is added to it as a
        // child.
        LinearLayout linearLayout = (LinearLayout) v;
        View view;
        if (position == 0) {

            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gathering_account_personal, null);
            et_personal_name = (EditText) view.findViewById(R.id.et_personal_name);
            et_personal_card = (EditText) view.findViewById(R.id.et_personal_card);
            et_personal_bank = (EditText) view.findViewById(R.id.et_personal_bank);

            // openBankName fills et_personal_card and openBankNo fills et_personal_bank; null
            // values show as empty text.
            et_personal_name.setText(legalPerson);
            et_personal_card.setText(openBankName);
            et_personal_bank.setText(openBankNo);

        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gathering_account_enterprise, null);

            et_enterprise_account = (EditText) view.findViewById(R.id.et_enterprise_account);
            et_enterprise_bank = (EditText) view.findViewById(R.id.et_enterprise_bank);
            img_gathering_account = (ImageView) view.findViewById(R.id.img_gathering_account) ;

            et_enterprise_account.setText(openBankName);
            et_enterprise_bank.setText(openBankNo);
            // The default card icon shows while the image loads and stays if loading fails.
            Glide.with(getActivity())
                    .load(IMAGE_URL)
                    .fitCenter()
                    .placeholder(R.drawable.default_card_icon)
                    .error(R.drawable.default_card_icon)
                    .crossFade()
                    .into(img_gathering_account);
        }
        linearLayout.addView(view);
        return linearLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement GatheringCallBack, otherwise this cast throws when the
        // fragment attaches.
        this.callBack = (GatheringCallBack)getActivity();
    }

    /**
     *
     * @param position  0 为个人，其他为企业
     */
    public void sendMessageCallBack(int position) {
        // Only the form for the fragment's own position has its fields looked up, so callers must
        // pass that same position and call this after initViews.
        if (position == 0) {
            String name = et_personal_name.getText().toString();
            String card = et_personal_card.getText().toString();
            String bank = et_personal_bank.getText().toString();
            callBack.sendOneMessage(name,card,bank);
        } else {
            String account = et_enterprise_account.getText().toString();
            String bank = et_enterprise_bank.getText().toString();
            callBack.sendTwoMessage(account,bank);
        }

    }

    /**
     * Implemented by the host: sendOneMessage receives the personal form's three values, and
     * sendTwoMessage the enterprise form's two.
     */
    public interface GatheringCallBack{
        void sendOneMessage(String name,String card,String bank);
        void sendTwoMessage(String account,String bank);
    }

    public static GatheringAccountFormFragment getInstance(int position, String legalPerson, String openBankName, String openBankNo) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("legalPerson", legalPerson);
        args.putString("openBankName", openBankName);
        args.putString("openBankNo", openBankNo);
        GatheringAccountFormFragment fragment = new GatheringAccountFormFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds a form with no prefill, so its fields start empty.
     */
    public static GatheringAccountFormFragment getInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        GatheringAccountFormFragment fragment = new GatheringAccountFormFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
