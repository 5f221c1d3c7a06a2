/*
 * Hosts a Tencent X5 WebView whose url and optional json body come from the fragment arguments.
 * initViews clears session cookies, cache and history, then registers a JavaScript bridge wired to
 * mHandler. It also installs a client that sends weixin pay, tel and mailto links to other apps
 * and answers baidustatic.com requests with an empty response. The page is then loaded, POSTing
 * json when present. When a page finishes, the client dispatches WebViewJavascriptBridgeReady, and
 * the page can then set the title through mHandler. Events of type 110 or 111 replace json and
 * POST it again to the current url.
 */
package com.raltavan.raltavan.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.WebViewJavascriptBridge;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.EventCommon;
import com.merchant.raltavan.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.util.EncodingUtils;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    /**
     * When setUrl is called before initViews, the value is only stored, and initViews then
     * overwrites it with the "url" argument.
     */
    private String url;
    /**
     * Body sent by postUrl; when it is null, the page is loaded with a plain GET.
     */
    private String json;

    public void setUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.webview_fragment;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // Requires arguments to be set when the fragment is created; the "url" key supplies the
        // first page.
        url = getArguments().getString("url");
        json = getArguments().getString("json");
        webView = (WebView) aq.id(R.id.webview).getView();

        CookieSyncManager.createInstance(getActivity());  //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().startSync(); // sync cookies between ram and flash.
        CookieManager cookieManager = CookieManager.getInstance(); //the singleton CookieManager instance
        // Dropping session cookies, together with clearing the cache and history below, makes each
        // opening start without a previous session.
        cookieManager.removeSessionCookie();// Removes session cookies, which are deleted when the browser session ends.

        webView.clearCache(true);
        webView.clearHistory();

        // Messages that the bridge sends for the page are handled by mHandler, which so far only
        // acts on what 100.
        webView.addJavascriptInterface(
                new WebViewJavascriptBridge(webView, mHandler),
                "WebViewJavascriptBridge");

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // no cache
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (webView != null) {

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true stops the WebView from loading the link itself, which is what
                    // happens for the weixin, tel and mailto branches.
                    boolean noLoadUrl = true;

                    // Handed to an external app; if none can handle it, the exception is printed
                    // and the page stays where it was.
                    if (url.startsWith("weixin://wap/pay")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else if (url.startsWith("tel:")) {
                        // For example, "tel:123" opens the dialer with "tel:123". An empty number
                        // skips the dialer, but the page still goes back.
                        String value = url.substring("tel:".length());
                        if (!TextUtils.isEmpty(value)) {
                            Uri uri = Uri.parse("tel:" + value);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                        // Going back pops the history entry created for the link.
                        view.goBack();
                    } else if (url.startsWith("mailto:")) {
                        String value = url.substring("mailto:".length());
                        if (!TextUtils.isEmpty(value)) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the chooser to email-capable apps.
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{value});
                            startActivity(Intent.createChooser(i, "选择发送邮件方式"));
                        }
                        view.goBack();
                    } else {
                        // Any other link gets the default handling.
                        noLoadUrl = super.shouldOverrideUrlLoading(view, url);
                    }
                    return noLoadUrl;
                }

                //拉截百度统计
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Any url containing that host gets an empty response instead of network data.
                    // Returning null lets every other request load normally.
                    if (url.contains("baidustatic.com")) {
                        if (Config.isToastDebug) {
                            UIUtils.delayAlert(getActivity(), "拦截了！！！");
                        }
                        return new WebResourceResponse(null, null, null);
                    }
                    return null;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The title and right text are cleared on each page; the page may set a new
                    // title through the bridge afterwards.
                    setTitle("");
                    setRightText("");
                    // Fires the ready event so that page scripts waiting on it can start calling
                    // the bridge.
                    webView.loadUrl(
                            "javascript:"
                                    + "var readyEvent = document.createEvent('Events'); "
                                    + "readyEvent.initEvent('WebViewJavascriptBridgeReady'); "
                                    + "document.dispatchEvent(readyEvent);");
                    UIUtils.hideLoading();
                    super.onPageFinished(view, url);
                }
            });


            // When json is present, the page is opened with a POST of the json bytes; otherwise it
            // is a GET.
            if (json != null) {
                webView.postUrl(url, EncodingUtils.getBytes(json, "BASE64"));
            } else {
                webView.loadUrl(url);
            }

        }
        return v;
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without obj are ignored; what 100 sets the title to obj's text.
            if (msg.obj != null) {
                switch (msg.what) {
                    //1.设置标题
                    case 100:
                        setTitle(msg.obj.toString());
                        break;
                    default:
                        break;
                }//end switch
            }
        }
    };

    @Override
    public void onEventMainThread(EventCommon eventCenter) {
        int flag = eventCenter.getType();
        // Both types carry an Object[] whose first element becomes the new json body.
        if (flag == 110) {
            Object[] object = (Object[]) eventCenter.getObject();
            json = (String) object[0];
        } else if (flag == 111) {
            Object[] object = (Object[]) eventCenter.getObject();
            json = (String) object[0];
        }
        // The POST only happens once the WebView exists. An event that arrives earlier only sets
        // json, and initViews then replaces that value with the argument.
        if ((flag == 110 || flag == 111) && webView != null && json != null) {
            webView.postUrl(url, EncodingUtils.getBytes(json, "BASE64"));
        }
    }


}
