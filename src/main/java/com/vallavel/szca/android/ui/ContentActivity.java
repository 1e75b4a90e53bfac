/*
 * Shows an app page named by the launching intent: the "title" extra becomes the screen title, and
 * the "url" extra is appended to the base address and loaded with cookies.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

public class ContentActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {

        super.initWebView();
        setBackButton(true);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        setTitle(title);
        super.loadUrl("https://app.consumer-service.example/" + url, true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
