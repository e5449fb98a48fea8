/*
 * Shows an Alipay H5 payment page in a WebView and reports how the payment ended. onCreate reads
 * the "url" extra and loads it with caching off; if the extras or the URL are missing or fail to
 * load, it shows a toast and closes. MyWebViewClient hands each http navigation to
 * PayTask.payInterceptorWithUrl. When Alipay takes over the payment, its callback loads any return
 * URL on the UI thread. One second later it posts PayResultEvent with the result code and
 * finishes.
 */
package com.lanbefen.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

public class KWAlipayH5WebActivity extends KWBaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        // Each failure path finishes before setContentView, so no WebView exists on those paths.
        try {
            bundle = this.getIntent().getExtras();
        } catch (Exception e) {
            UiUtils.showToast("获取支付信息异常");
            finish();
            return;
        }

        if (bundle == null) {
            UiUtils.showToast("支付信息为null");
            finish();
            return;
        }
        String payUrl;
        try {
            payUrl = bundle.getString("url");
        } catch (Exception e) {
            UiUtils.showToast("获取支付地址异常");
            finish();
            return;
        }

        if (UiUtils.isBlank(payUrl)) {
            UiUtils.showToast("支付地址为null");
            finish();
            return;
        }
        setContentView(UiUtils.getLayoutId(this, "kw_activity_webview_pay"));

        webView = findViewById(UiUtils.getViewId(this, "kw_webpay_webview"));

        // Clearing the cache and history and setting LOAD_NO_CACHE below makes the payment page
        // come from the network rather than from a stored copy.
        webView.clearCache(true);
        webView.clearHistory();


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Raises the minimum font size by 8 over the current setting; for example, a minimum of 8
        // becomes 16.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);

        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl(payUrl);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and closes the activity only when there is no
        // page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();//返回上个页面
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy, and any Throwable from destroy is swallowed,
            // so onDestroy still finishes and clears the field.
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true without loading drops any URL that does not start with http.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }

            final PayTask task = new PayTask(KWAlipayH5WebActivity.this);
            // isIntercepted reports whether the Alipay SDK took over this URL; if it did, the
            // result arrives later through onPayResult.
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    final String returnUrl = result.getReturnUrl();
                    if (!TextUtils.isEmpty(returnUrl)) {

                        // The return URL is loaded through runOnUiThread because the WebView must
                        // be driven from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(returnUrl);
                            }
                        });
                    }

                    // After a one-second delay on the main looper, the result code is parsed to an
                    // Integer and posted before the activity finishes.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PayResultEvent(Integer.valueOf(result.getResultCode())));
                            finish();
                        }
                    }, 1000);
                }
            });

            // 未被支付拦截时继续加载该URL
            if (!isIntercepted) {
                view.loadUrl(url);
            }
            // Always true, so the WebView never loads a URL by itself; a URL Alipay does not take
            // is loaded explicitly above.
            return true;
        }
    }
}
