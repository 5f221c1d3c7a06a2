/*
 * A settings screen with three controls: clearing the cache, switching push messages on or off,
 * and opening the advice page. The push switch state is read from shared preferences under
 * "if_open_tuisong" at startup and held in acceptMsg. Each tap on the switch flips that field,
 * swaps the switch background, starts or stops the push service, and writes the new value back, so
 * the next launch restores it.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class AcSetting extends BaseAc{
    
    /**
     * Mirrors the stored push preference; initViews replaces this default with the saved value
     * before any tap can flip it.
     */
    private Boolean acceptMsg = true;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        
        setContentView(R.layout.n_ac_setting); 
        setTitle("设置");
        
        // Defaults to true when nothing is stored yet, so push shows as on at first launch.
        acceptMsg = Local.getSPBoolData("if_open_tuisong", true);
        int bgRes = acceptMsg ? R.drawable.btn_handle_true : R.drawable.btn_handle_false;
        aq.id(R.id.setting_img_handles).background(bgRes);
        
        aq.id(R.id.setting_lin_clean) .clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aq.action(new Action<String>() {

                    @Override
                    public String action() {
                        // The cache clean runs inside the action and returns null, because the
                        // callback only needs to know the action finished before showing the
                        // toast.
                        AQUtility.cleanCacheAsync(AcSetting.this,0,0);
                        return null;
                    }

                    @Override
                    public void callback(int rc, String url, String object, AjaxStatus status) {
                        UIUtils.showToast(AcSetting.this, "历史缓存清空完毕, 思密达~");
                    }
                });
            }
        });

        aq.id(R.id.setting_img_handles) .clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptMsg = !acceptMsg ;
                int bgRes;
                if (acceptMsg){
                    bgRes = R.drawable.btn_handle_true;
                    // Starting or stopping the push service before saving keeps the running
                    // service in step with the value written below.
                    PushManager.getInstance().initialize(getApplicationContext());
                }else {
                    bgRes = R.drawable.btn_handle_false;
                    PushManager.getInstance().stopService(AcSetting.this);
                }
                aq.id(R.id.setting_img_handles).background(bgRes);
                Local.saveSPBoolData("if_open_tuisong", acceptMsg);
            }
        });

        aq.id(R.id.setting_rel_advice) .clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcSetting.this, AcAdvice.class);
            }
        });
    }
}
