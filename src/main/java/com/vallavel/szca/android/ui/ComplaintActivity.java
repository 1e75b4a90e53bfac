/*
 * Shows the complaint form page: onCreate sets the shared web layout, then initWebView adds the
 * back button and title and loads the form with login cookies.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class ComplaintActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_complaint);
        super.loadUrl("https://web.consumer-service.example/complaint/form", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

}
