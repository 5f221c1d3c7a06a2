/*
 * Shows a web page full screen inside a dialog fragment, with a skip label that counts down from
 * ten seconds. The page address arrives through the fragment arguments and is loaded in
 * onCreateView. A Handler sends itself a message once per second to update the label. When the
 * count reaches zero, or the label is tapped, the Cancles callback runs and the dialog is
 * dismissed. Requests to one fixed host are answered with an empty response, and a bridge-ready
 * event is sent to the page once it finishes loading.
 */
package com.raltavan.raltavan.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link AdvertDialogFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdvertDialogFrag extends DialogFragment implements View.OnClickListener{
    /**
     * Bundle key under which newInstance stores the page address and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private WebView mWebView;
    private TextView timesTv;
    /**
     * Called on both exits, the countdown ending and the skip tap, with no null check, so it must
     * be set before either can happen.
     */
    private Cancles mCancles;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AdvertDialogFrag.
     */
    public static AdvertDialogFrag newInstance(String param1) {
        // Passing the address through arguments rather than a field lets the framework restore it
        // when it recreates the fragment.
        AdvertDialogFrag fragment = new AdvertDialogFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancles(Cancles cancles) {
        mCancles = cancles;
    }

    public AdvertDialogFrag() {
        // Required empty public constructor
    }

    /**
     * Starts one above the first number shown, because each tick decrements before displaying. The
     * first tick shows 10 s, and the eleventh tick, about ten seconds later, reaches 0.
     */
    private int recLen = 11 ;

    final Handler handler = new Handler(){
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    //倒计时
                    recLen--;
                    // The label shows the skip text on one line and the remaining seconds on the
                    // next, for example "9 s".
                    timesTv.setText("跳过\n"+recLen+" s");

                    if (recLen > 0)
                    {
                        // Each tick schedules only the next one, so removing message 1 stops the
                        // whole chain.
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    else
                    {
                        //时间为0时隐藏相主界面
                        timesTv.setVisibility(View.GONE);
                        mCancles.cancles();
                        dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the platform Theme makes the dialog take the whole screen rather than
        // a small window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
        // With no arguments, mParam1 stays null and loadUrl receives null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_advert, container ,false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = (WebView)view.findViewById(R.id.web_view);
        timesTv= (TextView)view.findViewById(R.id.times_tv);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Logs each navigation, then keeps the default handling.
                Logger.e("shouldOverrideUrlLoading=========", s+"===");
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

                //拦截百度统计资源，返回空响应
                if(url.contains("baidustatic.com")){
                    if(Config.isToastDebug) {
                        UIUtils.delayAlert(getActivity(), "拦截了！！！");
                    }
                    // A response with null type, encoding and body makes the WebView treat the
                    // resource as empty instead of fetching it; returning null below lets a
                    // request load normally.
                    return new WebResourceResponse(null,null,null);
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                //通知页面WebViewJavascriptBridge已就绪
                mWebView.loadUrl("javascript:var readyEvent = document.createEvent('Events'); " +
                        "readyEvent.initEvent('WebViewJavascriptBridgeReady'); " +
                        "document.dispatchEvent(readyEvent);");
                UIUtils.hideLoading();
                super.onPageFinished(webView, s);
            }
        });
        mWebView.loadUrl(mParam1);
        // Paints the dialog window white.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        timesTv.setText("跳过");
        timesTv.setOnClickListener(this);
        // The first tick runs immediately and starts the once-per-second chain.
        handler.sendEmptyMessage(1);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending tick so the handler never updates a view or dismisses after the view
        // is gone.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Cancels the pending tick first, so the countdown cannot also call the callback and
        // dismiss a second time.
        handler.removeMessages(1);
        mCancles.cancles();
        dismiss();
    }

    public interface Cancles{
        void cancles();
    }
}
