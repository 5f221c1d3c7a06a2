/*
 * Collects the data for a mini program open request: contact name, mobile number, mini program
 * name, mail, mail password, uploaded images and a payout account. Images and the account are
 * entered on child screens started for a result with request codes 0 to 3. onActivityResult keeps
 * what those screens return in fields and in imageBeanList. Submitting checks only the mobile
 * number, then sends every stored field through MiniService.addMiniOpenSource and moves to the
 * success page when the reply code is 0. Back presses ask for confirmation first.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.MiniOpenDataSave;
import com.raltavan.raltavan.service.MiniService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class MiniProgramOpenFormActivity extends BaseAc implements View.OnClickListener {

    private EditText name;
    private EditText mobile;
    private TextView itemIdCard;
    private EditText miniProgramName;
    private TextView logo;
    private TextView itemMail;
    private TextView mailPassword;
    private TextView itemLicense;
    private TextView account;

    private String myName;
    private String myItemMail;
    private String myMailPassword;
    private String iconUrl;
    private String myMobile;
    private String minisoftName;
    private String imageShenFenZheng;
    private String imageShenFenZheng1;
    private String imageClientLogo;
    private String imageYingYeZhiZhao;


    /**
     * Payout account as last returned by GatheringAccountFormActivity, sent back to it when it is
     * reopened so the matching tab is prefilled. openBankType stays 0 until an account is entered,
     * then holds 1 for the first tab or 2 for the second.
     */
    private String legalPerson;
    private String openBankName;
    private String openBankNo;
    private int openBankType;

    /**
     * Images sent with the request; each upload slot keeps one entry, because that slot's previous
     * bean is removed before its replacement is added.
     */
    private ArrayList<ImageBean> imageBeanList = new ArrayList<>();

    /**
     * Current beans for the ID card pair, the logo and the license; each is null until its slot is
     * first uploaded, and is used to find the old entry to remove.
     */
    ImageBean imageBean = null;
    ImageBean imageBean2 = null;
    ImageBean imageBean3 = null;
    ImageBean imageBean4 = null;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_program_form);
        setTitle("提交开通资料");
        initView();
    }

    private void initView() {
        name = (EditText) searchViewById(R.id.item_name);
        mobile = (EditText) searchViewById(R.id.item_mobile);
        itemIdCard = (TextView) searchViewById(R.id.item_id_card);
        miniProgramName = (EditText) searchViewById(R.id.mini_program_name);
        logo = (TextView) searchViewById(R.id.logo);
        itemMail = (TextView) searchViewById(R.id.item_mail);
        mailPassword = (TextView) searchViewById(R.id.mail_password);
        itemLicense = (TextView) searchViewById(R.id.item_license);
        account = (TextView) searchViewById(R.id.account);
        searchViewById(R.id.logo_container).setOnClickListener(this);
        searchViewById(R.id.id_card_container).setOnClickListener(this);
        searchViewById(R.id.license_container).setOnClickListener(this);
        searchViewById(R.id.account_container).setOnClickListener(this);
        searchViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving discards everything entered, so the back action runs only through the prompt's
        // listener, which calls superOnBack.
        new PWPrompt(this, "确定放弃本次编辑？",
                "取消", "确认").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superOnBack();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The request codes passed to goPage (0 to 3) are the ones onActivityResult switches on,
        // and the type extra tells DataPicUploadActivity which image set the request is for; the
        // current URLs are passed along with it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.submit:
                initData();
                break;
            case R.id.id_card_container:
                bundle.putInt("type", 0);
                bundle.putString("imageShenFenZheng", imageShenFenZheng);
                bundle.putString("imageShenFenZheng1", imageShenFenZheng1);
                GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 0);
                break;
            case R.id.logo_container:
                bundle.putInt("type", 1);
                bundle.putString("imageClientLogo", imageClientLogo);
                GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 1);
                break;
            case R.id.license_container:
                bundle.putInt("type", 2);
                bundle.putString("imageYingYeZhiZhao", imageYingYeZhiZhao);
                GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 2);
                break;
            case R.id.account_container:
                // Passing the stored account back lets GatheringAccountFormActivity prefill and
                // open the tab the user filled in before.
                bundle.putInt("openBankType", openBankType);
                bundle.putString("legalPerson", legalPerson);
                bundle.putString("openBankName", openBankName);
                bundle.putString("openBankNo", openBankNo);
                GoPageUtil.goPage(this, GatheringAccountFormActivity.class, bundle, 3);
                break;
        }
    }

    private void initData() {
        // Values are copied into fields because the Action below reads those fields when it runs.
        myName = name.getText().toString().trim();
        myMobile = mobile.getText().toString().trim();
        minisoftName = miniProgramName.getText().toString().trim();
        myItemMail = itemMail.getText().toString().trim();
        myMailPassword = mailPassword.getText().toString().trim();

        // Only the mobile number is checked; name, mail, password, images and account may be empty
        // or null when sent.
        if (Strings.isNull(myMobile)) {
            UIUtils.showToast(this, "请填写院长手机号");
        } else if (!Strings.isMobileNO(myMobile)) {
            UIUtils.showToast(this, "请填写正确的手机号");
        } else {
            aq.action(new Action<MiniOpenDataSave>() {
                @Override
                public MiniOpenDataSave action() {
                    return MiniService.getInstance().addMiniOpenSource(
                            myName,
                            myItemMail,
                            myMailPassword,
                            iconUrl,
                            imageBeanList,
                            legalPerson,
                            minisoftName,
                            myMobile,
                            openBankName,
                            openBankNo,
                            openBankType);
                }
                @Override
                public void callback(int code, String url, final MiniOpenDataSave object, AjaxStatus status) {
                    // A non-zero code leaves the form open with its data intact.
                    if (code == 0) {
                        GoPageUtil.goPage(MiniProgramOpenFormActivity.this,
                                MiniProSubmitSucceedNotifyActivity.class);
                        finish();
                    }

                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            // boo marks the replacement of an earlier upload or account, which shows a toast
            // instead of updating the status label.
            boolean boo = false;
            switch (requestCode) {
                case 0:
                    // Both ID card beans are always set together, so checking both detects an
                    // earlier pair to replace.
                    if (imageBean != null && imageBean2 != null) {
                        imageBeanList.remove(imageBean);
                        imageBeanList.remove(imageBean2);
                        boo = true;
                    }
                    ArrayList<String> urlList = bundle.getStringArrayList("urlList");
                    // The first two URLs are read as the ID card images, so this request needs at
                    // least two URLs in the returned list.
                    if (urlList != null && urlList.size() > 0) {
                        imageShenFenZheng = urlList.get(0);
                        imageShenFenZheng1 = urlList.get(1);
                        imageBean = new ImageBean(1, imageShenFenZheng);
                        imageBean2 = new ImageBean(1, imageShenFenZheng1);
                        imageBeanList.add(imageBean);
                        imageBeanList.add(imageBean2);
                        if (boo) {
                            UIUtils.showToast(this, "已重新上传身份证信息");
                        } else {
                            itemIdCard.setText("已上传");
                        }
                    }
                    break;
                case 1:
                    if (imageBean3 != null) {
                        imageBeanList.remove(imageBean3);
                        boo = true;
                    }
                    ArrayList<String> urlList2 = bundle.getStringArrayList("urlList");
                    if (urlList2 != null && urlList2.size() > 0) {
                        // The logo URL is kept as iconUrl, which is sent as its own request field,
                        // and also as an image bean in imageBeanList.
                        iconUrl = urlList2.get(0);
                        imageClientLogo = iconUrl;
                        imageBean3 = new ImageBean(2, iconUrl);
                        imageBeanList.add(imageBean3);
                        if (boo) {
                            UIUtils.showToast(this, "已重新上传Logo");
                        } else {
                            logo.setText("已上传");
                        }
                    }
                    break;
                case 2:
                    if (imageBean4 != null) {
                        imageBeanList.remove(imageBean4);
                        boo = true;
                    }
                    ArrayList<String> urlList3 = bundle.getStringArrayList("urlList");
                    if (urlList3 != null && urlList3.size() > 0) {
                        imageYingYeZhiZhao = urlList3.get(0);
                        imageBean4 = new ImageBean(4, imageYingYeZhiZhao);
                        imageBeanList.add(imageBean4);
                        if (boo) {
                            UIUtils.showToast(this, "已重新上传营业执照");
                        } else {
                            itemLicense.setText("已上传");
                        }
                    }
                    break;
                case 3:
                    // position is "0" or "1" for the tab that was submitted; null means no account
                    // data came back.
                    String position = bundle.getString("position");
                    if (position != null) {
                        // An earlier account of either type counts as a replacement.
                        boo = openBankType == 1 || openBankType == 2;

                        if (position.equals("0")) {
                            // Example: the first tab submitted with name A, card C and bank B
                            // gives openBankType 1, legalPerson A, openBankName C and openBankNo
                            // B. These are the keys GatheringAccountFormActivity reads to prefill
                            // its first tab when reopened.
                            openBankType = 1;
                            legalPerson = bundle.getString("name");
                            openBankName = bundle.getString("card");
                            openBankNo = bundle.getString("bank");
                        } else if (position.equals("1")) {
                            openBankType = 2;
                            // The second tab has no person name, so any name from an earlier
                            // first-tab entry is cleared.
                            legalPerson = null;
                            openBankName = bundle.getString("account");
                            openBankNo = bundle.getString("bank2");
                        }
                        if (boo) {
                            UIUtils.showToast(this, "信息已重新修改");
                        } else {
                            account.setText("已填写");
                        }
                    }
                    break;
            }
        }
    }

    // 上传的时候自定义类
    public class ImageBean {
        /**
         * Category code sent with the image; this form uses 1 for each ID card image, 2 for the
         * logo and 4 for the license.
         */
        private int imgType;
        private String imgUrl;

        public ImageBean(int imgType, String imgUrl) {
            this.imgType = imgType;
            this.imgUrl = imgUrl;
        }

        public int getType() {
            return imgType;
        }

        public void setType(int type) {
            this.imgType = type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
