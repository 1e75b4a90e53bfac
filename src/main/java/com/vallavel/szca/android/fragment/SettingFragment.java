/*
 * Drives the settings screen built from the setting preference XML: onCreate inflates it, loads
 * the stored user id and shows the app version on the check-update entry. onPreferenceTreeClick
 * then routes each tapped key to a cache wipe, an upgrade check, the About or agreement page, the
 * feedback screen or the app-store page. The static helpers take a Context or File and work
 * without the fragment.
 */
package com.vallavel.szca.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.ui.AboutActivity;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class SettingFragment extends PreferenceFragment {
	final Context hostContext = getActivity();
    private static final String KEY_OFFLINE_DOWNLOAD = "pref_offline_download";
	private static final String KEY_NO_IMG = "pref_no_img";
	
	
	private Preference checkUpdatePref;
	private SharedPreferences sharedPrefs;
	private String userId;
	private Context appContext;

	/**
	 * Must run after addPreferencesFromResource, because findPreference only finds keys of the
	 * inflated XML and updateVersionSummary needs the field set here.
	 */
	private void initPreferences() {

		checkUpdatePref = findPreference("pref_check_update");
		updateVersionSummary();


	}

    public static void deleteCache(Context context) {
        try {
            // Toasts only when deleteDir reports the whole cache directory removed; a partial
            // failure or any exception ends without a message.
            if (SettingFragment.deleteDir(context.getCacheDir())) {
                Toast.makeText(context,R.string.clear_cache_msg,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first because File.delete refuses a non-empty directory: for cache/a/b.txt it
     * removes b.txt, then a, then cache. It stops at the first child that fails and returns false,
     * leaving the rest; null or a missing path also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Joins name and code as name(code), so "1.2" with code 5 gives "1.2(5)". A missing name or a
     * code of zero or less gives "", while an exception falls through with whatever was assigned,
     * e.g. "(0)" if getPackageInfo throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0 || versionCode <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return  versionName + '(' + versionCode + ')';
    }

	public static SettingFragment newInstance() {
		return new SettingFragment();
	}

	protected void updateVersionSummary() {
		String versionName = getAppVersionName(getActivity());
		checkUpdatePref.setSummary(getText(R.string.versionName)+versionName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result on so flows that UMShareAPI started from this screen receive it.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		// Same preference file and key as BaseActivity (CANYOU, userid); a missing id becomes "".
		final SharedPreferences userinfo = getActivity().getSharedPreferences("CANYOU", Context.MODE_PRIVATE);
		userId = userinfo.getString("userid", "");
		initPreferences();

	}


	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

        // Unmatched keys do nothing, and true is returned for every preference so each click
        // counts as handled.
        if (preference.getKey().equals("pref_clean_cache")) {
            deleteCache(getActivity());
        } else if (preference.getKey().equals("pref_check_update")) {
            Beta.checkUpgrade();
        } else if (preference.getKey().equals("Settings_about_us")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("settings_consumer_reader")) {
            Intent intent = new Intent();
            // flag 1 makes AboutActivity load the agreement page instead of the About page.
            intent.putExtra("flag",1);
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("Settings_feedback")) {
            Bundle bundle = new Bundle();
            LoginInterceptor.interceptor(getActivity(),"com.vallavel.szca.android.ui.FeedBack",bundle);

        } else if (preference.getKey().equals("Settings_evaluate")) {
            // Opens this package's store details page through a market: URI, started as a new
            // task.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

		return true;

	}

	@Override
	public void onResume() {
		super.onResume();

		final SharedPreferences userinfo = getActivity().getSharedPreferences("CANYOU", Context.MODE_PRIVATE);
		// Re-read on each resume so a value written to the preferences while this fragment was in
		// the background is picked up.
		userId = userinfo.getString("userid", "");

	}

}
