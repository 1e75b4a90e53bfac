/*
 * Shows the portal's quality-consumption page: the inherited web-view setup runs first, then the
 * back button and title are set and the page loads with the flag true.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class QualityActivity extends BaseWebActivity {
    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_quality);
        super.loadUrl("https://portal.example/quality_consumption",true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
