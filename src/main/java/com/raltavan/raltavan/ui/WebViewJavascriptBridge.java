/*
 * Bridges page script to native code: callHandler, exposed to JavaScript, maps an event name to a
 * message code and sends it with the raw data string to the supplied Handler, whose owner performs
 * the action. sendPayResult goes the other way, posting through the same Handler to call the
 * page's payResult function. getBrigeServiceCode reads the serviceCode field out of a JSON
 * payload.
 */
package com.raltavan.raltavan.ui;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJavascriptBridge {

    // 设置标题
    public final static int JAVASCRIPT_BRIDGE_HANDLER_SET_TITLE = 100;
    // 设置右边按钮
    public final static int JAVASCRIPT_BRIDGE_HANDLER_SET_RIGHT_BAR_BUTTON_ITEM = 101;
    // 分享
    public final static int JAVASCRIPT_BRIDGE_HANDLER_SHARE = 102;
    // 分享(新)
    public final static int JAVASCRIPT_BRIDGE_HANDLER_SHARE_NEW = 103;
    // 微信支付
    public final static int JAVASCRIPT_BRIDGE_HANDLER_WX_PAY = 104;
    //打开客服
    public final static int JAVASCRIPT_BRIDGE_GENE_OPEN = 105;
    //弹出框传值
    public final static int JAVASCRIPT_BRIDGE_PROMPT = 106;


    /**
     * Receives every bridge message; also runs sendPayResult's script call on its looper thread.
     */
    private Handler handler = null;
    private WebView mWebViews;


    /**
     * Tencent X5 WebView used by sendPayResult; only the second constructor sets it.
     */
    private com.tencent.smtt.sdk.WebView mWebView;

    public WebViewJavascriptBridge(WebView webView_J, Handler h) {
        this.handler = h;
        this.mWebViews = webView_J;
    }

    public WebViewJavascriptBridge(com.tencent.smtt.sdk.WebView webView_T, Handler h) {
        this.handler = h;
        this.mWebView = webView_T;
    }


    @JavascriptInterface
    public void callHandler(String event, String data) {
        // JavaScript interface methods are not called on the UI thread, so the work is forwarded
        // as a Message rather than done here.
        Message msg = new Message();
        if (event.equals("setTitle")) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_SET_TITLE;
        } else if (event.equals("setRightBarButtonItem")) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_SET_RIGHT_BAR_BUTTON_ITEM;
        } else if (event.equals("share")) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_SHARE;
        } else if ("shareNew".equals(event)) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_SHARE_NEW;
        } else if (event.equals("payOrder")) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_WX_PAY;
        } else if (event.equals("openServices")) {
            msg.what = JAVASCRIPT_BRIDGE_GENE_OPEN;
        }
        Logger.e("eeeeeeee", event+"===>"+data);
        // The data string is passed unparsed; the handler decides how to read it for each code.
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public void sendPayResult(final String result) {
        // Posting makes loadUrl run on the handler's thread rather than the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // quote() escapes the value so it stays a JS string literal
                mWebView.loadUrl("javascript:payResult(" + JSONObject.quote(result) + ")");
            }
        });
    }


    public int getBrigeServiceCode(String target) {
        int sendCode = 0;
        try {
            //解析json，获取serviceCode的参数
            String paramJson = target;
            JSONObject jsonObject = new JSONObject(paramJson);
            // Parse failures are caught and printed, so malformed JSON yields 0.
            sendCode = Strings.getInt(jsonObject, "serviceCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendCode;
    }

}
