/*
 * Shows the exposure page: once onCreate sets the shared layout, initWebView adds the back button
 * and title, then loads the page with login cookies attached.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class ExposureActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {
        super.initWebView();

        setBackButton(true);
        setTitle(R.string.home_exposure);
        super.loadUrl("https://web.consumer-service.example/exposure", true);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
