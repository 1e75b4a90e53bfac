/*
 * Web screen with a back button that, once created, loads the fixed credit portal address under
 * the merchant list title.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.szca.android.R;

public class MerchantList extends BaseWebActivity {
	@Override
	protected void initWebView() {
		super.initWebView();
		setBackButton(true);
		setTitle(R.string.merchant_list);
		super.loadUrl("https://portal.example/credit", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWebView();
	}
}
