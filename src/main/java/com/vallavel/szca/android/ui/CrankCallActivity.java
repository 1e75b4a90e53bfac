/*
 * Shows the crank call page: after the base class sets the web layout, initWebView adds the back
 * button and title and loads the page with login cookies.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class CrankCallActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.crank_call);
        super.loadUrl("https://web.consumer-service.example/crankcall", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
