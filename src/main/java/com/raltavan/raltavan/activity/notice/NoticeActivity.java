/*
 * Lets the user write a notice whose title is capped at 15 characters and content at 500, choose
 * who it is shared with, and publish it from the title bar's right item. The share label opens
 * AcSharingScope with the current selection. onActivityResult stores the returned codes, names,
 * map and ShareRange, and rewrites the label. onRightClick decides from that label text. While the
 * label is still the default and no all-code is set, it fills the ShareRange with the user's
 * company. A zero-count label blocks publishing. Otherwise doSaveFeed sends the notice through
 * SettingService.add.
 */
package com.raltavan.raltavan.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.feed.AcSharingScope;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NoticeActivity extends BaseAc {

    /**
     * Request code that onActivityResult matches to recognize the share-scope result.
     */
    private static final int REQUEST_SHARE = 30;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_share;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        setTitle("公告");
        setRightText("发布");
        initView();
    }

    private void initView() {
        tv_share = (TextView) findViewById(R.id.tv_share);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_title.clearFocus();
        et_content.clearFocus();
        et_title.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the check, so clearing the text never triggers the limit
                // toast.
                if (s.length() > 0) {
                    editStart = et_title.getSelectionStart();
                    editEnd = et_title.getSelectionEnd();
                    if (temp.length() > 15) {
                        UIUtils.showToast(NoticeActivity.this, "字数不能超过15个字");
                        // Once the length passes 15, removes the character just before the cursor
                        // through the selection end. It then re-applies the text and puts the
                        // cursor back at the recorded start index.
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_title.setText(s);
                        et_title.setSelection(tempSelection);
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    editStart = et_content.getSelectionStart();
                    editEnd = et_content.getSelectionEnd();
                    // Same trimming as the title field, with a limit of 500 characters.
                    if (temp.length() > 500) {
                        UIUtils.showToast(NoticeActivity.this, "字数不能超过500个字");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_content.setText(s);
                        et_content.setSelection(tempSelection);
                    }
                }
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current selection back to the scope screen so it can show what was
                // picked before. Before any result has arrived, strCode and mMapCode are still
                // unassigned and isb is true.
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", mMapCode);
                GoPageUtil.goPage(NoticeActivity.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                UIUtils.anim2Left(NoticeActivity.this);
            }
        });
        // Default label, meaning the whole company; onRightClick compares against this exact text.
        tv_share.setText("全部家人");
    }

    private void doSaveFeed() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // Sends the raw field text and the current mShareRange, either filled by
                // onRightClick or returned from the scope screen.
                return SettingService.getInstance().add(
                        et_title.getText().toString(),et_content.getText().toString(),mShareRange);
            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(NoticeActivity.this, "发布成功");
                    // RESULT_OK tells the caller that a notice was published.
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // With the default label and no all-code chosen, the share range becomes the user's own
        // company code and name. This makes the default publish company-wide.
        if (tv_share.getText().toString().equals("全部家人") && (mShareRange.getAllCode() == null
                || mShareRange.getAllCode().equals(""))) {
            mShareRange.setAllCode(Local.getUser().getCompanyCode());
            mShareRange.setAllName(Local.getUser().getCompanyName());
        }

        // This exact text comes from onActivityResult when num is 0 and yuan_Name is empty. It is
        // the only case that blocks publishing.
        if(tv_share.getText().toString().equals("共选择0个家人")){
            UIUtils.showToast(this,"请选择分享范围");
        }else {
            doSaveFeed();
        }
    }

    /**
     * These fields hold the last selection returned by AcSharingScope, and the same values are
     * sent back to it on the next open.
     */
    private List<String> strCode;
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;
    private boolean isb = true;
    private String yuan_Name = "";
    private Feed.ShareRange mShareRange = new Feed.ShareRange();
    private String allName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK && data != null) {
            // istrue picks which label the result gets: the returned all-name, or a count of
            // selected members.
            isb = data.getBooleanExtra("istrue", false);
            if (isb) {

                allName = data.getStringExtra("allName");
                yuan_Name = data.getStringExtra("yuan_Name");
                strCode = data.getStringArrayListExtra("code");

                tv_share.setText(allName);
            } else {
                strCode = data.getStringArrayListExtra("code");
                int num = data.getIntExtra("num", 0);
                yuan_Name = data.getStringExtra("yuan_Name");
                // A non-empty yuan_Name adds one to the count. For example, num 0 with a name
                // shows 1, and num 3 with a name shows 4. Without a name, num is shown as is, and
                // 0 then blocks publishing.
                if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                    tv_share.setText("共选择1个家人");
                } else if (num > 0 && yuan_Name != null && !yuan_Name.equals("")) {
                    tv_share.setText("共选择"+(num + 1) +"个家人");
                } else {
                    tv_share.setText("共选择"+num+"个家人");
                }
            }
            // The map and ShareRange are replaced on every OK result, whichever branch ran above.
            mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
            mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
        }
    }
}
