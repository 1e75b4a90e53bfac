/*
 * Shows the bundled About page, or the agreement page when started with int extra flag 1, in the
 * shared web view screen.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class AboutActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {

        super.initWebView();
        setBackButton(true);
        // flag defaults to 0; other values only set up the back button.
        int flag = getIntent().getIntExtra("flag",0);
        if (flag == 0) {
            setTitle(R.string.settings_about_us);
            super.loadUrl("file:///android_asset/about.htm", false);
        } else if (flag == 1) {
            setTitle(R.string.agreement);
            super.loadUrl("https://portal.example/html/consumer.html", false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initWebView();

    }

}
