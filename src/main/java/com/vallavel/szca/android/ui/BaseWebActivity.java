/*
 * Hosts a WebView for the app's web pages and supplies the shared plumbing its subclasses reuse: a
 * thin progress bar and a retry overlay added as children of the WebView, cookie setup before a
 * load, and a file-picker flow for page upload fields. Subclasses call onCreate, which sets the
 * layout, then initWebView, then loadUrl. initWebView must run before onResume, onStop or
 * onDestroy, because those use the WebView, its settings and the handler it creates. A file
 * request goes from the chrome client through chooseFile, an optional permission prompt, the
 * system picker and onActivityResult, all sharing the single pending callback field.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.ui.view.WebViewProgressBar;
import com.vallavel.szca.android.utils.BytesEncryptor;
import com.vallavel.szca.android.utils.UriPathUtils;

import java.io.File;
import java.lang.reflect.Field;

public class BaseWebActivity extends BaseActivity {
    /**
     * Request code for the system picker; onActivityResult ignores results that carry any other
     * code.
     */
    protected final static int FILE_CHOOSER_REQUEST = 1;
    protected Handler handler;
    protected WebView webView;
    protected WebViewProgressBar progressBar;
    protected WebSettings webSettings;
    /**
     * The one pending upload callback, left untyped because pre-Lollipop WebViews pass a callback
     * taking one Uri while onShowFileChooser passes one taking Uri[]. chooseFile sets it and each
     * answer path nulls it.
     */
    protected ValueCallback filePathCallback;
    protected View errorView;
    /**
     * True while the retry overlay is showing; the older onReceivedError drops further errors
     * while it is set, and resetWebView clears it.
     */
    boolean hasError = false;
    /**
     * Posted 200 ms after a page reaches 100 percent to hide the bar; onDestroy removes it so it
     * cannot run after teardown.
     */
    protected Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    protected void initWebView() {

        progressBar = new WebViewProgressBar(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);

        webView = findViewById(R.id.webview);
        // The bar is added inside the WebView, so it sits at full width over the top edge of the
        // page.
        webView.addView(progressBar);
        handler = new Handler();
        //debug 模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings = webView.getSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error code is only read on API 23 and later; this overload does not check
                // hasError, but showErrorView never adds the overlay twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    handleError(error.getErrorCode());
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (hasError) {
                    return;
                }
                handleError(errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("www.consumer-council.example") || url.contains("e.weibo.com/123456789")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Returns true when it had to ask for storage permission and false when it opened the picker;
     * the callers ignore the result.
     */
    private boolean chooseFile(ValueCallback valueCallback, String acceptType) {
        // A request that is still pending is answered with null, as cancelled, before it is
        // replaced, so the page is not left waiting on it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = valueCallback;
        // Without permission the request stays pending, and onRequestPermissionsResult resumes it
        // under code 123.
        if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
            startFileChooser(acceptType);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (null == this.filePathCallback) {
                return;
            }
            Uri[] result = null;
            Uri uri = null;
            // Only the single URI in getData is used; a cancel or an empty result ends in null
            // below.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            if (null != uri) {
                result = new Uri[]{uri};
            }
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // The picked content URI is turned into a filesystem path and passed on as a file URI;
            // when no path is found, the page gets null.
            String realPath = UriPathUtils.getPath(this, result[0]);
            if (TextUtils.isEmpty(realPath)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            result[0] = Uri.fromFile(new File(realPath));
            // API 21+ WebViews expect Uri[] from onShowFileChooser and older ones a single Uri;
            // the branch follows the SDK level, not which callback was stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.filePathCallback.onReceiveValue(result);
            } else {
                this.filePathCallback.onReceiveValue(result[0]);
            }
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is switched on each time the activity returns to the foreground, pairing with
        // onStop, which switches it off.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback, cancels the pending bar hide, and destroys the WebView last
        // so nothing touches it afterwards.
        releaseAllWebViewCallback();
        webView.setVisibility(View.GONE);
        handler.removeCallbacks(hideProgressRunnable);
        webView.destroy();
    }


    @Override
    protected void onStop() {
        super.onStop();
        webSettings.setJavaScriptEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. Only on the first page does it finish the
        // activity, and super still handles the key after that.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public class FileChooserChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            chooseFile(uploadFile, "");
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            chooseFile(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            chooseFile(valueCallback, acceptType);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The accept types in fileChooserParams are not read, so the picker offers all types;
            // returning true promises the page an answer through the callback.
            chooseFile(filePathCallback, "");
            return true;
        }
    }

    class ProgressChromeClient extends FileChooserChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar is filled and hidden 200 ms later; below 100 it is shown again if it
            // was hidden.
            if (progress == 100) {
                progressBar.setProgress(100);
                handler.postDelayed(hideProgressRunnable, 200);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Values under 5 are raised to 5 so a load that has just started still shows a visible
            // sliver: 0 becomes 5, while 40 stays 40.
            if (progress < 5)
                progress = 5;
            progressBar.setProgress(progress);
            super.onProgressChanged(view, progress);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFileChooser("");
                } else {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void startFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        Intent intentChoose = Intent.createChooser(intent, "选择文件");
        startActivityForResult(intentChoose, FILE_CHOOSER_REQUEST);
    }

    public void releaseAllWebViewCallback() {
        // Sets WebView's internal static sConfigCallback to null through reflection. Below API 16
        // it is reached through the mWebViewCore and mBrowserFrame fields; from API 16 it is
        // reached through the BrowserFrame class. Where these internals are absent, the exceptions
        // are swallowed and nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * 检查是否有读取SD卡的权限
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            Context mContext) {
        // Before API 23 this returns true without a check. On 23+ a permission that is not yet
        // granted starts a prompt with code 123 and returns false; mContext must be an Activity
        // for the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                return false;
            }
        }
        return true;
    }

    protected void loadUrl(String url, boolean isCookies) {
        // Does nothing before initWebView has found the WebView.
        if (webView == null) {
            return;
        }
        // Cookies are written before the load so they go out with the first request.
        if (isCookies) {
            syncCookies(url);
        }
        webView.loadUrl(url);
    }

    private void syncCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Every stored cookie, for all sites, is removed before the two cookies are written for
        // url.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        // The userid cookie is set only when a user id is known; its value is the BytesEncryptor
        // output of the id's bytes.
        if (!TextUtils.isEmpty(BaseActivity.userId)) {
            BytesEncryptor encryptor = new BytesEncryptor();
            String userId = encryptor.encrypt(BaseActivity.userId.getBytes());
            cookieManager.setCookie(url, "userid = " + userId);
        }
        cookieManager.setCookie(url, "from = android");
        // Cookies are persisted with sync before API 21 and with flush from 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    protected void handleError(int errorCode) {
        // Only these four codes show the overlay; any other code leaves the page as the WebView
        // shows it.
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT: // 未连接到主机
            case WebViewClient.ERROR_TIMEOUT: // 操作超时

            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_HOST_LOOKUP: // 未能解析主机（域）
                showErrorView();
                break;
        }
    }

    protected void resetWebView() {
        // Clears the flag and detaches the overlay so the next error can show it again; the retry
        // button calls this before reloading.
        hasError = false;
        webView.removeView(errorView);
    }

    protected void showErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.webview_error, null);
            TextView tryAgain = errorView.findViewById(R.id.tv_try);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetWebView();
                    webView.reload();
                }
            });
            // Setting a null listener still marks the overlay clickable, so taps on it do not
            // reach the page underneath.
            errorView.setOnClickListener(null);
        }
        hasError = true;
        // The parent check prevents a second addView on a view that is already attached; the
        // overlay is sized to cover the whole WebView.
        if (errorView.getParent() == null) {
            webView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
