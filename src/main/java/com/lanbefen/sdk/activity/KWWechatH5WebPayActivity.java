package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class KWWechatH5WebPayActivity extends KWBaseActivity {
    public static final int DEFAULT_RESULT_CODE = 0;
    public String payUrl;
    public String refererUrl;
    public WebView webView;
    public RelativeLayout rootLayout;


    @Override
    public void onBackPressed() {
        // Back first walks the page history, and only ends the payment once no history is left.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            // result is fixed to "nopay", so leaving through back posts the 4000 "支付取消" event
            // after 500 ms and then closes.
            String result = "nopay";
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(result.equals("success")) {
                        EventBus.getDefault().post(new PayResultEvent(9000, "请到游戏中查看发货情况"));
                    } else {
                        EventBus.getDefault().post(new PayResultEvent(4000, "支付取消"));
                    }
                    KWWechatH5WebPayActivity.this.finish();
                }
            }, 500);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = null;
        // Each check below shows a toast tagged "wx:" and finishes before any view is built, so a
        // missing bundle or blank url never reaches the WebView.
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            UiUtils.showToast("wx:获取支付信息异常");
            finish();
            return;
        }

        if (extras == null) {
            UiUtils.showToast("wx:支付信息为null");
            finish();
            return;
        }

        try {
            payUrl = extras.getString("url");
            refererUrl = extras.getString("wx_refere_url");
        } catch (Exception e) {
            UiUtils.showToast("wx:获取支付地址异常");
            finish();
            return;
        }

        if (UiUtils.isBlank(payUrl)) {
            UiUtils.showToast("wx:支付地址为null");
            finish();
            return;
        }

        // 使用RelativeLayout作为根布局
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);

        // 创建一个内部容器布局，置于根布局中间
        RelativeLayout contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT); // 将内容布局置于父布局的中间
        contentLayout.setLayoutParams(contentParams);

        // 创建WebView并将其添加到内容布局中，填充整个内容布局
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色为透明
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(webViewParams);
        // The cache and history are cleared and caching is turned off, so each opening fetches the
        // payment page fresh.
        webView.clearCache(true);
        webView.clearHistory();

        // WebView设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Raises the minimum font size by 8 over the WebView's default.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        // File access is disabled in all three forms, so page scripts cannot read local files
        // through file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Page scripts report the outcome by calling KWWXH5PayResult.onPaymentResult(result); see
        // JsToJavaInterface.
        webView.addJavascriptInterface(new JsToJavaInterface(), "KWWXH5PayResult");
        // WebView设置
        webView.setWebViewClient(new KWWechatH5WebViewClient());
        webView.setWebChromeClient(new KWWechatH5WebChromeClientImpl());

        HashMap<String, String> extraHeaders = new HashMap<>();
        // The Referer header is sent only when the extra was present; otherwise the map stays
        // empty.
        if (refererUrl != null) {
            extraHeaders.put("Referer", refererUrl);
        }

        webView.loadUrl(payUrl, extraHeaders);

        // 将WebView添加到内容布局中
        contentLayout.addView(webView);

        // 将内容布局添加到根布局中
        rootLayout.addView(contentLayout);

        // 设置Activity的根视图为设置好的根布局
        setContentView(rootLayout);
    }

    public class KWWechatH5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Tenpay pages are loaded by hand so the custom Referer header is attached to this
            // navigation too; with no refererUrl a plain load is used.
            if (url.contains("wx.tenpay.com")) {
                if(refererUrl != null) {
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", refererUrl);
                    // 加载 URL 并附加 Referer
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // 继续加载普通的 URL
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时中止加载
            handler.cancel();
        }
    }

    /**
     * Only forwards progress to the base class; it adds no behaviour of its own.
     */
    public class KWWechatH5WebChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Exposed to page JavaScript under the name KWWXH5PayResult.
     */
    public class JsToJavaInterface {

        @JavascriptInterface
        public void onPaymentResult(String result) {
            KWWechatH5WebPayActivity activity = KWWechatH5WebPayActivity.this;
            int resultCode = DEFAULT_RESULT_CODE;
            // JavaScript interface calls arrive off the main thread, so the result is handled
            // through a main-looper Handler. The 500 ms delay matches the back-key path. For
            // example, "success" posts 9000 with the message to check delivery in the game, and
            // any other string posts 4000 支付取消.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(result.equals("success")) {
                        EventBus.getDefault().post(new PayResultEvent(9000, "请到游戏中查看发货情况"));
                    } else {
                        EventBus.getDefault().post(new PayResultEvent(4000, "支付取消"));
                    }

                    activity.finish();
                }
            }, 500);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is still null when onCreate returned early on bad extras, so this guard skips
        // cleanup then.
        if (webView != null) {
            webView.removeAllViews();
            // Child views are removed before destroy, any Throwable from destroy is swallowed, and
            // the field is cleared afterwards.
            try {
                webView.destroy();
            } catch (Throwable ex) {
                // 捕获所有异常，确保程序不会因未处理的异常而崩溃
            }
            webView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
