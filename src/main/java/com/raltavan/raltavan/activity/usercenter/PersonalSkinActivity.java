/*
 * Lets the user choose between the default skin color "#e53770" and a personal color. The color
 * passed in the "defaultColor" extra decides which check mark shows first. Tapping the personal
 * option opens ColorSelectedActivity for a result, and onActivityResult paints the returned color
 * into the preview. Tapping default resets the color and calls saveColor, which sends the theme
 * switch and, on success, posts a SkinColorEvent on EventBus. The isPersonal field is shared by
 * onClick, saveColor and the two indicators.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.SkinColorEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.ThemeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

/**
 * 类的作用:选择个性换肤
 */

public class PersonalSkinActivity extends BaseAc implements View.OnClickListener {

    /**
     * Request code that links the picker launch in onClick to its case in onActivityResult.
     */
    private static final int PICK_COLOR = 10000;
    private ImageView personalColor;
    private ImageView defaultColor;
    private ImageView defaultStatus;
    private ImageView selectStatus;
    /**
     * Stored without a leading '#'; onActivityResult adds the '#' before parsing.
     */
    private String pick_color;//获取个性换肤颜色
    /**
     * Picks which check mark is visible and also gates whether saveColor sends anything.
     */
    private boolean isPersonal;//判断颜色是否为个性
    /**
     * Starts as the intent extra, which may be null; it is reset to "#e53770" when default is
     * chosen and passed to the picker.
     */
    private String defaultColorStr;//默认颜色

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_skin);
        //个性换肤
        findViewById(R.id.personal_color).setOnClickListener(this);
        //默认颜色
        findViewById(R.id.default_color_rel).setOnClickListener(this);

        personalColor = (ImageView) findViewById(R.id.personal_select_color);
        defaultColor = (ImageView) findViewById(R.id.default_color);
        defaultStatus = (ImageView) findViewById(R.id.default_status);
        selectStatus = (ImageView) findViewById(R.id.select_status);
        defaultColorStr = getIntent().getStringExtra("defaultColor");
        setTitle("个性换肤");
        // Comparing from the constant side handles a null extra: null falls into the personal
        // branch and skips parsing.
        if ("#e53770".equals(defaultColorStr)) {
            isPersonal = false;//非个性颜色
            defaultStatus.setVisibility(View.VISIBLE);
            selectStatus.setVisibility(View.INVISIBLE);
        } else {
//            颜色为个性化
            isPersonal = true;//个性颜色
            defaultStatus.setVisibility(View.INVISIBLE);
            selectStatus.setVisibility(View.VISIBLE);
            if (defaultColorStr != null) {
                // Color.parseColor throws IllegalArgumentException on a malformed string; a toast
                // is shown instead of crashing.
                try {
                    personalColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor(defaultColorStr)));//个性换肤颜色
                } catch (Exception e) {
                    UIUtils.showToast(PersonalSkinActivity.this, "色值初始化错误");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_color_rel:
                defaultColorStr = "#e53770";
                // saveColor runs while isPersonal still holds its old value, so a request is sent
                // only if the screen was showing the personal color; if default was already
                // selected, nothing is sent.
                saveColor();
                isPersonal = false;
                break;
            case R.id.personal_color:
                Bundle bundle = new Bundle();
                bundle.putString("defaultColor", defaultColorStr);
                GoPageUtil.goPage(this, ColorSelectedActivity.class, bundle, PICK_COLOR);
                // Set as soon as the picker opens, before any result arrives, so the personal mark
                // shows even if the picker is cancelled.
                isPersonal = true;
                break;
        }

        // Refreshes both indicators after every click; an id not in the switch leaves isPersonal
        // unchanged.
        if (isPersonal) {
            defaultStatus.setVisibility(View.INVISIBLE);
            selectStatus.setVisibility(View.VISIBLE);
        } else {
            defaultStatus.setVisibility(View.VISIBLE);
            selectStatus.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 保存颜色值
     */
    private void saveColor() {
        if (isPersonal) {
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    // The BaseModel returned here is what callback receives.
                    return ThemeService.getInstance().switchTheme(defaultColorStr);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // Code 0 counts as success; any other code ends silently, with no toast and no
                    // event.
                    if (code == 0) {
                        UIUtils.showToast(PersonalSkinActivity.this, "保存成功");
                        SkinColorEvent skinColorEvent = new SkinColorEvent();
                        // The event always carries the default label and the fixed default value,
                        // because only the default path reaches saveColor.
                        skinColorEvent.setSkin("默认颜色");
                        skinColorEvent.setSelectedColor("#e53770");
                        EventBus.getDefault().post(skinColorEvent);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled, so a cancelled picker leaves the preview
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null)
            switch (requestCode) {
                case PICK_COLOR://获取色值选择
                    pick_color = data.getStringExtra("PICK_COLOR");//获取选择的颜色
                    // Example: a returned "ff0000" becomes "#ff0000" and fills the personal
                    // preview.
                    personalColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + pick_color)));//个性换肤颜色
                    break;
                default:
                    break;
            }
    }
}
