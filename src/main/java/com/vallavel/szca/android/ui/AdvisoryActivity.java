/*
 * Opens the advisory form web page in the shared web view screen, with an up button and the
 * advisory title, once onCreate has finished the base setup.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class AdvisoryActivity extends BaseWebActivity{


    @Override
    protected void initWebView() {
        super.initWebView();

        setBackButton(true);
        setTitle(R.string.title_advisory);
        super.loadUrl("https://portal.example/advisory/form", false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
