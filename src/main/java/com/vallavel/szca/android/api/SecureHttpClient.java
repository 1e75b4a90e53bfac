/*
 * Sends HTTP requests through one shared asynchronous client that keeps cookies in a persistent
 * store. get and the two-argument post resolve a relative path against BASE_URL, the
 * three-argument post against a base the caller supplies, and directGet sends the URL unchanged.
 * Each get and post first installs a socket factory built on a fresh TLS context from
 * getSslContext. Because the client and cookie store are static, all callers share one session,
 * which clearCookie empties and cancelAll interrupts.
 */
package com.vallavel.szca.android.api;

import com.vallavel.szca.android.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class SecureHttpClient {
    /**
     * Built at class load from MyApplication.context, so that context must exist before this class
     * is first used; a persistent store keeps cookies such as a login session across app restarts.
     */
    private static final PersistentCookieStore cookieStore = new PersistentCookieStore(MyApplication.context);
    /**
     * Same property and default as ApiUrls.BASE_URL_WWW, so the two agree only as long as both are
     * kept alike.
     */
    private static final String BASE_URL = System.getProperty("szca.backend", "https://www.consumerportal.example/");

    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Also attaches the cookie store to the client; once set it stays, so the three-argument post
     * and directGet reuse it as well.
     */
    private static String absoluteUrl(String relativeUrl) {
        httpClient.setCookieStore(cookieStore);
        return BASE_URL + relativeUrl;
    }

    public static void cancelAll() {
        httpClient.cancelAllRequests(true);
    }

    public static void clearCookie() {
        cookieStore.clear();
    }

    /**
     * Adds no base and installs no socket factory, so it uses whichever factory the last get or
     * post set, or the library default if none has run.
     */
    public static void directGet(String urlString, RequestParams params, ResponseHandlerInterface httpResponseHandler) {
        httpClient.get(urlString, params, httpResponseHandler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface httpResponseHandler) {
        httpClient.setSSLSocketFactory(
            new SSLSocketFactory(getSslContext(),
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));
        httpClient.get(absoluteUrl(url), params, httpResponseHandler);
    }

    /**
     * Returns a new TLS context initialised with no own key managers and a fresh SecureRandom; a
     * new one is made on every get and post.
     */
    public static SSLContext getSslContext() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e1) {
        }
        try {
            // null trust managers: the platform's default certificate checks apply
            ctx.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
        }
        return ctx;
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface httpResponseHandler) {
        httpClient.setSSLSocketFactory(
            new SSLSocketFactory(getSslContext(),
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));
        httpClient.post(absoluteUrl(url), params, httpResponseHandler);
    }

    public static void post(String baseUrl, String relativeUrl, RequestParams params,
                            ResponseHandlerInterface httpResponseHandler) {
        httpClient.setSSLSocketFactory(
            new SSLSocketFactory(getSslContext(),
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));
        httpClient.post(baseUrl + relativeUrl, params, httpResponseHandler);
    }
}
