/*
 * Shows a splash advert before the main page. On creation it asks AdvertService for the "DATU"
 * advert. When one is returned and switched on, the first ad's link is loaded into a web view and
 * a five-second countdown runs on the handler, one message per second, after which
 * gotoMainActivity opens the main page. The flag isRecLen is shared by the countdown, the web view
 * client and the skip and key handlers. It lets gotoMainActivity navigate only once, and browsing
 * inside the ad clears it so the countdown no longer leaves; tapping the skip text or pressing any
 * key sets it again and leaves at once.
 */
package com.raltavan.raltavan.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 启动页广告
 */
public class AdvertActivity extends BaseAc implements View.OnClickListener {

    /**
     * Seconds left. The handler decrements before testing, so the ticks give 4, 3, 2, 1 and 0, and
     * the fifth tick, about 5 s after loading starts, leaves the page.
     */
    private int recLen = 5; // 跳过倒计时5秒
    private WebView mWebView;
    private String url;
    /**
     * gotoMainActivity clears this on its first run, so repeat calls do nothing. Following a link
     * other than the ad link also clears it, so the countdown's final call is then ignored.
     */
    private boolean isRecLen = true;
    private TextView timesTv;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_advert);

        mWebView = findViewById(R.id.web_view);
        timesTv = findViewById(R.id.times_tv);

        doAction();
    }

    /**
     * Only the first ad's link is shown. A non-zero code, the ad switched off, or an empty ad
     * list goes straight to the main page, and the countdown never starts.
     */
    private void doAction() {

        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int code, String url, AdvertModel model, AjaxStatus status) {
                if (code == 0) {
                    if (model.isIsShowAD() && model.getAds() != null && !model.getAds().isEmpty()) {
                        // This is qualified because the callback's url parameter shadows the
                        // field, which shouldOverrideUrlLoading later compares against.
                        AdvertActivity.this.url = model.getAds().get(0).getLinkUrl();
                        initWebView();

                        aq.id(R.id.all_web_view).visible();
                    } else {
                        gotoMainActivity();
                    }
                } else {
                    gotoMainActivity();// 获取广告失败，直接进入主页
                }
            }
        });
    }

    /**
     * Maps Local.getKeySLevel() to a page: "P0" or "P1" opens AcMainTabNew, "PF" opens
     * AcMainTabSF, and any other level opens AcMainTab.
     */
    private  void gotoMainActivity() {
        if (isRecLen) {
            isRecLen = false;// 防止出现多次页面跳转的情况
            if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
                GoPageUtil.goPage(AdvertActivity.this, AcMainTabNew.class);
            }else if (Local.getKeySLevel().equals("PF")) {
                GoPageUtil.goPage(this, AcMainTabSF.class);
            }else {
                GoPageUtil.goPage(this, AcMainTab.class);
            }

            UIUtils.anim2Left(this);
            finish();
        }
    }

    private void initWebView() {

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url_) {
                WebResourceResponse response = null;
                // Requests to this host get an empty response with no MIME type, encoding or data,
                // so nothing is fetched for them. Returning null lets every other request load
                // normally.
                if (url_.contains("baidustatic.com")) {
                    if (Config.isToastDebug)
                        UIUtils.delayAlert(AdvertActivity.this, "拦截了！！！");
                    response = new WebResourceResponse(null, null, null);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.e("shouldOverrideUrlLoading=========", url + "===");

                // Each scheme branch ends in return true, so the web view does not load these URLs
                // itself.
                if (url.startsWith("weixin://wap/pay")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else if (url.startsWith("tel:")) {// 处理调起拨号事件
                    // Strips the 4-character "tel:" prefix, so "tel:10086" gives "10086"; an empty
                    // remainder skips the dialer.
                    String phone = url.substring(4);
                    if (!TextUtils.isEmpty(phone)) {
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                    view.goBack();
                } else if (url.startsWith("mailto:")) {
                    String mail = url.substring(7);
                    if (!TextUtils.isEmpty(mail)) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                        startActivity(Intent.createChooser(i, "选择发送邮件方式"));
                    }
                    view.goBack();
                } else if (url.startsWith("weixin://")) {
                    try {
                        // 直接调起微信
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AdvertActivity.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // 用户点进广告里的其他页面后，不再自动跳转
                    if (!url.equals(AdvertActivity.this.url))
                        isRecLen = false;
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            // After each page loads, a javascript: URL dispatches a WebViewJavascriptBridgeReady
            // DOM event on document for page scripts, and then the loading indicator is hidden.
            @Override
            public void onPageFinished(WebView webView, String s) {
                // 通知页面 JS bridge 已就绪
                mWebView.loadUrl("javascript:var readyEvent = document.createEvent('Events'); readyEvent.initEvent('WebViewJavascriptBridgeReady'); document.dispatchEvent(readyEvent);");

                UIUtils.hideLoading();
                super.onPageFinished(webView, s);
            }

        });
        mWebView.loadUrl(url);

        // The countdown starts with the load request, not when the page finishes; the first tick
        // comes 1000 ms later.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        // The skip text gets its listener only here, so it responds only while an ad is shown.
        timesTv.setOnClickListener(this);
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else{
                        gotoMainActivity();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.times_tv:
                // Setting the flag first lets skipping work even after the user has browsed inside
                // the ad.
                isRecLen = true;
                gotoMainActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, Back included, is consumed and leaves for the main page.
        isRecLen = true;
        gotoMainActivity();
        return true;
    }

}
