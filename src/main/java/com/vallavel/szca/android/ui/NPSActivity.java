/*
 * Shows the NPS survey search page in the inherited web view, with a back button and title, and
 * loads it with the boolean flag false.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class NPSActivity extends BaseWebActivity {
    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.nps_set);
        super.loadUrl("http://survey.example/nps/search",false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
}
