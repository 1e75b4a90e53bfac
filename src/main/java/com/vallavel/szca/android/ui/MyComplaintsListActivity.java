/*
 * Shows the complaint list as a web page: onCreate runs the inherited web-view setup, adds a back
 * button and title, then loads the portal complaint page.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class MyComplaintsListActivity extends BaseWebActivity {

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_complaint);
        super.loadUrl("https://portal.example/complaint",true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
