package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

/**
 * Opens the advisory list web page in the shared web view screen, with an up button and the
 * advisory list title, once onCreate has finished the base setup.
 */
public class AdvisoryListActivity extends BaseWebActivity {


    @Override
    protected void initWebView() {
        super.initWebView();

        setBackButton(true);
        setTitle(R.string.title_advisory_list);
        super.loadUrl("https://portal.example/advisory/list", false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
