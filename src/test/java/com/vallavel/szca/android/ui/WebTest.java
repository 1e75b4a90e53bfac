/*
 * Checks the screens built on BaseWebActivity through Robolectric's ShadowWebView. It covers the
 * address each screen loads, its title and the cookies it sets. It also covers the shared
 * behaviour of the progress bar, the error view, the back key and the file chooser. The table test
 * opens all fourteen screens with one intent. The other tests open one screen, take its
 * WebViewClient or WebChromeClient from the shadow and call the callbacks directly, as the WebView
 * would.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.utils.BytesEncryptor;
import com.vallavel.szca.android.ui.view.WebViewProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Builds and sets up the screen with the given intent. A null intent gives a screen with no
     * extras.
     */
    private static <T extends BaseWebActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ShadowWebView web(BaseWebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void everyWebScreenLoadsItsAddressWithItsCookies() {
        // The shared userId must be set for the cookie screens to add the user cookie.
        BaseActivity.userId = "42";
        // Only ContentActivity uses these extras. Its url extra is a relative path joined to its
        // host, as its table row shows.
        Intent content = new Intent().putExtra("title", "投诉数量统计").putExtra("url", "office/statistic/index");
        // Each row holds the screen class, the expected title, the expected loaded address, and
        // whether cookies are expected for that address.
        Object[][] screens = {
                {AboutActivity.class, string(R.string.settings_about_us), "file:///android_asset/about.htm", false},
                {AdvisoryActivity.class, string(R.string.title_advisory), "https://portal.example/advisory/form", false},
                {AdvisoryListActivity.class, string(R.string.title_advisory_list), "https://portal.example/advisory/list", false},
                {ComplaintActivity.class, string(R.string.home_complaint), "https://web.consumer-service.example/complaint/form", true},
                {ComplaintQueryActivity.class, string(R.string.home_query), "https://web.consumer-service.example/credit", true},
                {ContentActivity.class, "投诉数量统计", "https://app.consumer-service.example/office/statistic/index", true},
                {CrankCallActivity.class, string(R.string.crank_call), "https://web.consumer-service.example/crankcall", true},
                {ExposureActivity.class, string(R.string.home_exposure), "https://web.consumer-service.example/exposure", true},
                {MerchantList.class, string(R.string.merchant_list), "https://portal.example/credit", true},
                {MyComplaintsListActivity.class, string(R.string.home_complaint), "https://portal.example/complaint", true},
                {NPSActivity.class, string(R.string.nps_set), "http://survey.example/nps/search", false},
                {QualityActivity.class, string(R.string.home_quality), "https://portal.example/quality_consumption", true},
                {QualityBuyActivity.class, "品质消费", "http://news.example/index.php?m=content&c=index&a=lists&catid=55", false},
                {SystemMsgActivity.class, string(R.string.title_system_message), "https://portal.example/systemmsg", false},
        };
        // The expected cookie holds the userId encrypted with BytesEncryptor, written in the name
        // = value form with spaces around the sign.
        String userCookie = "userid = " + new BytesEncryptor().encrypt("42".getBytes());
        for (Object[] screen : screens) {
            // Cookies are cleared before each screen, so a screen that sets none cannot see those
            // left by the previous one.
            CookieManager.getInstance().removeAllCookie();
            @SuppressWarnings("unchecked")
            BaseWebActivity activity = open((Class<BaseWebActivity>) screen[0], content);
            assertEquals(screen[2], web(activity).getLastLoadedUrl());
            assertEquals(screen[1], activity.getTitle().toString());
            String cookies = CookieManager.getInstance().getCookie((String) screen[2]);
            if ((Boolean) screen[3]) {
                assertTrue(cookies, cookies.contains(userCookie) && cookies.contains("from = android"));
            } else {
                // Screens marked false must set no cookie at all for their address.
                assertNull(cookies);
            }
        }
    }

    @Test
    public void aboutShowsTheAgreementForFlagOneAndNothingForOthers() {
        AboutActivity agreement = open(AboutActivity.class, new Intent().putExtra("flag", 1));
        assertEquals("https://portal.example/html/consumer.html", web(agreement).getLastLoadedUrl());
        assertEquals(string(R.string.agreement), agreement.getTitle().toString());
        // Flag 2 loads no page at all.
        assertNull(web(open(AboutActivity.class, new Intent().putExtra("flag", 2))).getLastLoadedUrl());
    }

    @Test
    public void progressBarFollowsThePageInBothChromeClients() {
        for (Class<? extends BaseWebActivity> screen : new Class[]{ExposureActivity.class, QualityBuyActivity.class}) {
            BaseWebActivity activity = open(screen, null);
            WebView webView = activity.findViewById(R.id.webview);
            // The progress bar is the first child the screen added to the WebView.
            WebViewProgressBar bar = (WebViewProgressBar) webView.getChildAt(0);
            WebChromeClient chrome = web(activity).getWebChromeClient();
            assertEquals(View.GONE, bar.getVisibility());
            chrome.onProgressChanged(webView, 40);
            assertEquals(View.VISIBLE, bar.getVisibility());
            chrome.onProgressChanged(webView, 100);
            // Advancing the looper 250 ms lets the hide triggered at 100 take effect before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    @Test
    public void connectionErrorShowsTheErrorViewAndTryAgainReloads() {
        ExposureActivity activity = open(ExposureActivity.class, null);
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = web(activity).getWebViewClient();
        // A bad-URL error adds no view, so the WebView keeps only its progress bar child.
        client.onReceivedError(webView, WebViewClient.ERROR_BAD_URL, "bad url", "x");
        assertEquals(1, webView.getChildCount());

        // A host-lookup error adds the error view. The timeout error after it does not add a
        // second one.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "x");
        View tryAgain = webView.findViewById(R.id.tv_try);
        assertEquals(2, webView.getChildCount());
        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", "x");
        assertEquals(2, webView.getChildCount());

        // Try again removes the error view and reloads exactly once.
        tryAgain.performClick();
        assertNull(webView.findViewById(R.id.tv_try));
        assertEquals(1, web(activity).getReloadInvocations());
        // The proxy answers false to every method call, such as isForMainFrame.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebTest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        WebResourceError refused = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        };
        client.onReceivedError(webView, image, refused);
        client.onReceivedError(webView, image, refused);
        // The request-based errors show the error view again. The same instance is re-added, and
        // only once across two errors.
        assertEquals(tryAgain, webView.findViewById(R.id.tv_try));
        assertEquals(2, webView.getChildCount());
    }

    @Test
    public void backGoesBackInHistoryElseCloses() {
        ExposureActivity activity = open(ExposureActivity.class, null);
        // With history, the back key goes back instead of closing. Without history, the screen
        // finishes.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web(activity).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserAsksPermissionThenReturnsTheChosenFile() {
        ComplaintActivity activity = open(ComplaintActivity.class, null);
        WebView webView = activity.findViewById(R.id.webview);
        // A one-slot array lets the lambda record what the chooser hands back.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        web(activity).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // Without the storage permission, the chooser first requests it. The request shows up as a
        // started-for-result intent with code 123.
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Granting the permission launches the chooser. Its OK result with a data URI reaches the
        // callback as a one-element array.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/photo.jpg")));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/photo.jpg")}, chosen[0]);

        // Denied once, a second tap asks again. The first request is still open here, so Android
        // answers this one at once with no results, and the page gets no file.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        web(activity).getWebChromeClient().onShowFileChooser(webView, callback, null);
        assertNull(chosen[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Setting an empty array first means the null checked below proves the callback ran on
        // cancel.
        chosen[0] = new Uri[0];
        web(activity).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Once the permission is granted, the chooser opens directly. Cancelling it delivers null
        // to the callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void underConstructionScreenShowsItsTitle() {
        TempActivity activity = Robolectric.buildActivity(TempActivity.class).setup().get();
        assertEquals("栏目建设中", activity.getTitle().toString());
    }
}
