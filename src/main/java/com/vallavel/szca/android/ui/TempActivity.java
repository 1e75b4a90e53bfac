/*
 * Placeholder screen that shows the temp layout with a back button and a fixed title string, and
 * does nothing else.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class TempActivity extends BaseActivity {

    private int pendingIndex;

    private void initActionBar() {
        setBackButton(true);
        setTitle("栏目建设中");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
        initActionBar();
    }
}
