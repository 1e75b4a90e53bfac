/*
 * Settings screen that shows the app version at the top and places SettingFragment into its
 * container. The version line is the version label, then the version name, then the version code
 * in brackets.
 */
package com.vallavel.szca.android.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.fragment.SettingFragment;
import com.vallavel.szca.android.utils.CommonUtils;

public class SettingsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		String version = getString(R.string.version) + CommonUtils.getVersionName(context) + "(" + CommonUtils.getVersionCode(context) + ")";
		versionText = this.findViewById(R.id.tv_version);
		versionText.setText(version);

		// The action bar gets the settings title and an up arrow, and elevation 0 so it casts no
		// shadow.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.sys_reset);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setElevation(0);
		FragmentManager fm = getFragmentManager();
		// This uses the framework FragmentManager, not the support one, so SettingFragment must be
		// a framework Fragment.
		fm.beginTransaction()
		.add(R.id.container, SettingFragment.newInstance())
		.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
