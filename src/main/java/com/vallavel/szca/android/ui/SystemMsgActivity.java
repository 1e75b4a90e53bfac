/*
 * Shows system messages as a web page: after the inherited web-view setup, it adds a back button
 * and title and loads the portal page with the flag false.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class SystemMsgActivity extends BaseWebActivity {
    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.title_system_message);
        super.loadUrl("https://portal.example/systemmsg",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
