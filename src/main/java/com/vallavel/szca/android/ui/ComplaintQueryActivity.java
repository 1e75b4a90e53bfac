/*
 * Shows the credit query page: after onCreate sets the shared web layout, initWebView builds the
 * WebView, back button and title, then loads the page with login cookies.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class ComplaintQueryActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {

        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_query);
        super.loadUrl("https://web.consumer-service.example/credit", true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
