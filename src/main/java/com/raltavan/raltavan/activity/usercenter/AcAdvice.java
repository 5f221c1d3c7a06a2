/*
 * Lets the user send a free-text feedback message. The right-side title button submits: the text
 * is read from the form, empty input is refused with a prompt, and otherwise a Feedback carrying
 * the local user id and the text is passed to FeedbackService.insert inside aq.action. The
 * callback treats code 0 as success, shows a toast and closes the screen.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Feedback;
import com.raltavan.raltavan.service.FeedbackService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcAdvice extends BaseAc {
    
    /**
     * Created fresh on each accepted submit and read later by the action, so it always holds the
     * latest content.
     */
    private Feedback feedback;
    
    private void doAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FeedbackService.getInstance().insert(feedback);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Non-zero codes are ignored here, so the screen stays open with the typed text.
                if(code == 0) {
                    UIUtils.showToast(AcAdvice.this, "反馈意见成功");
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.advice);
        setTitle("意见反馈");
        setRightText("提交");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String content = aq.id(R.id.feedback_form_content).getText().toString();
        // Empty content stops the submit before any Feedback is built or request made.
        if(Strings.isNull(content)){
            UIUtils.showToast(this, "请输入您的意见");
        }else{
            feedback = new Feedback();
            feedback.setUserId(Local.getUid());
            feedback.setContent(content);
            
            doAction();
        }
    }

}
