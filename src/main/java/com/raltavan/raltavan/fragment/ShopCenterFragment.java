/*
 * Hosts a web shop in a WebView, signs the user in by loading a token login URL, and links the
 * page to native code. initViews clears cookies, cache and history, installs the JavaScript bridge
 * wired to mHandler, and sets clients that follow the page title, catch logout links and switch
 * the back icons and main tab per page over EventBus. It then loads the URL. Bridge messages with
 * what 104 are checked against the shop's host and scheme before their "body" goes to SignParse,
 * and payment events from EventBus are returned to the page through the same bridge.
 */
package com.raltavan.raltavan.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.EventBusEntity;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.WebViewJavascriptBridge;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.wxapi.SignParse;
import com.merchant.raltavan.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCenterFragment extends BaseFragment {

    private WebView webView;
    /**
     * Built when the fragment is constructed, so Local.getToken() is read once per instance, and
     * later token changes reach the page only through a new URL passed to loadUrl.
     */
    private String url = Config.SHOP_CENTER_ADDRESS + "/api/shop/member/loginByToken.do?token=" + Local.getToken() + "&type=B&clientType=ANDROID";
    private WebViewJavascriptBridge javascriptBridge;
    private long startTime;
    private long endTime;


    @Override
    public int initInflateView() {
        return R.layout.webview_fragment;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        webView = (WebView) v.findViewById(R.id.webview);

        // The sync manager is created before cookies are touched, and session cookies are dropped
        // so the page session comes from the token login rather than an earlier visit.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        webView.clearCache(true);
        webView.clearHistory();
        // mHandler is a field initializer, so it already exists here; calls from page scripts
        // reach handleMessage as Messages.
        javascriptBridge = new WebViewJavascriptBridge(webView, mHandler);
        // Page scripts must reach the bridge under exactly this name.
        webView.addJavascriptInterface(javascriptBridge, "WebViewJavascriptBridge");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Together with clearCache above, every load of the shop pages goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        aq.id(R.id.title).visible();

        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                    // The title is read from the WebView, not from the received string s.
                    setTitle(webView.getTitle());

                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Any URL containing "logout.do" is consumed: returning true stops the WebView
                    // from navigating, and the native relogin flow runs instead.
                    if (s.contains("logout.do")) {
                        Logger.e("wwwwwwwwww4444444444", s);
                        UIUtils.relogin(getActivity());
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                @Override
                public void onPageFinished(WebView webView, final String s) {
                    super.onPageFinished(webView, s);
                    setTitle(webView.getTitle());
                    // Dismisses the loading dialog that loadUrl shows.
                    UIUtils.hideLoading();

                    // the query may carry the login token, so it is not logged
                    int queryStart = s.indexOf('?');
                    // Only the part before '?' is logged, so a URL of the form page.do?token=abc
                    // logs as page.do.
                    Logger.e("wwwwwwwwww11", queryStart >= 0 ? s.substring(0, queryStart) : s);
                    Logger.e("wwwwwwwwww11", webView.getTitle());

                    // Matching is by substring and the checks run in order, so a URL containing
                    // both index.html and loginByToken.do takes this first branch. Home and login
                    // pages show the main tab; all other pages except sub-order.html hide it and
                    // show both back icons.
                    if (s.contains("index.html")) {
                        EventBus.getDefault().post(new EventBusEntity("MAINTABSHOW"));
                        aq.id(R.id.iv_lefticon).gone();
                    } else if (s.contains("sub-order.html")) {
                        aq.id(R.id.iv_lefticon1).gone();
                        aq.id(R.id.iv_lefticon).gone();
                    } else if (s.contains("loginByToken.do")) {
                        EventBus.getDefault().post(new EventBusEntity("MAINTABSHOW"));
                        aq.id(R.id.iv_lefticon).gone();
                        aq.id(R.id.iv_lefticon1).gone();
                    }else {
                        EventBus.getDefault().post(new EventBusEntity("MAINTABGONE"));
                        aq.id(R.id.iv_lefticon).visible();
                        aq.id(R.id.iv_lefticon1).visible();
                        // The listener is set again after every such page finishes; a tap goes
                        // back only if the WebView has history, otherwise it does nothing.
                        aq.id(R.id.iv_lefticon1).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(ShopCenterFragment.this.webView.canGoBack()){
                                    ShopCenterFragment.this.webView.goBack();
                                }
                            }
                        });
                    }

                }
            });
        }
        loadUrl(url);

        return v;
    }

    /**
     * Does nothing until initViews has set webView; the loading dialog stays until onPageFinished
     * hides it.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            UIUtils.showLoading(getActivity(), "");
            webView.reload();
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and messages are
     * handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without a payload are ignored whatever their what value.
            if (msg.obj != null) {
                switch (msg.what) {
                    // JSON from the JS bridge whose "body" is handed to SignParse
                    case 104:
                        // Bridge payloads are acted on only while the WebView shows a page on the
                        // configured shop host and scheme.
                        if (!isShopCenterPage()) {
                            break;
                        }
                        String orderResp = (String) msg.obj;
                        JSONObject orderJson = null;
                        try {
                            orderJson = new JSONObject(orderResp);
                            // For input {"body":{...}}, the inner object is turned back into a
                            // string and passed to SignParse; a missing body skips the call.
                            JSONObject order = Strings.getJson(orderJson, "body");
                            if (order != null) {
                                SignParse.parseContent(getActivity(), order.toString());
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and nothing is sent back to the
                            // page.
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Compares only scheme and host, ignoring case, port and path, so the same host over http and
     * https gives false. It also returns false when no page is loaded or when the configured
     * address has no host or scheme.
     */
    private boolean isShopCenterPage() {
        String current = webView == null ? null : webView.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri shop = Uri.parse(Config.SHOP_CENTER_ADDRESS);
        return shop.getHost() != null && shop.getScheme() != null
                && shop.getHost().equalsIgnoreCase(page.getHost())
                && shop.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * Maps the two payment statuses to "success" or "fail" for the page; any other status is
     * ignored.
     */
    public void onEventMainThread(EventBusEntity event) {
        if ("SHOPCENTERSUCCESS".equals(event.getStatus())) {
            javascriptBridge.sendPayResult("success");
        } else if ("PAYFAIL".equals(event.getStatus())) {
            javascriptBridge.sendPayResult("fail");
        }
    }
}
