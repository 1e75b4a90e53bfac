/*
 * Shows a news list page in a web view with a thin progress bar, and builds its own web-view setup
 * instead of calling the inherited one. It creates the progress bar, handler and WebViewClient,
 * then installs a ProgressChromeClient. That client reads the progress bar, handler and hide
 * runnable from this activity, so those fields must be set before loading starts.
 */
package com.vallavel.szca.android.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.ui.view.WebViewProgressBar;

public class QualityBuyActivity extends BaseWebActivity {
    @Override
    protected void initWebView() {
        // The bar starts hidden and is placed inside the web view itself at full width;
        // ProgressChromeClient shows it once loading makes progress.
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        webView.addView(progressBar);
        // Must exist before the chrome client runs, because the hide runnable is posted to it when
        // progress reaches 100.
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This newer callback is acted on only from API 23 on, where the error object and
                // its code are available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    handleError(error.getErrorCode());
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same web view, and returning true stops the
                // system from opening it anywhere else.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // When hasError is already true, this older callback returns before calling
                // handleError or the base method.
                if (hasError) return;
                handleError(errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Passing this activity lets the chrome client reach progressBar, handler and
        // hideProgressRunnable set up above.
        webView.setWebChromeClient(new com.vallavel.szca.android.ui.ProgressChromeClient(this));
        setBackButton(true);
        setTitle("品质消费");
        super.loadUrl("http://news.example/index.php?m=content&c=index&a=lists&catid=55", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
