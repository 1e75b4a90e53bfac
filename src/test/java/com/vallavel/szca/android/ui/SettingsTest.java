/*
 * Checks the settings screen and the static helpers of SettingFragment. The first test opens
 * SettingsActivity with no user and reads the version label and the update preference summary. It
 * then clicks each preference through onPreferenceTreeClick and inspects the intent that was
 * started. The other tests call deleteDir and getAppVersionName directly.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheVersionAndRunEachPreference() throws Exception {
        // Clearing the user makes the feedback preference route to LoginActivity, as asserted
        // below.
        Screens.forgetUser();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // 1.0(1) is the version name reported for the test package, appended after the label text.
        assertEquals(string(R.string.version) + "1.0(1)",
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(string(R.string.versionName) + "1.0(1)",
                fragment.findPreference("pref_check_update").getSummary().toString());

        File cached = new File(activity.getCacheDir(), "page.html");
        // A file placed in the cache directory must be gone after the clean-cache preference runs,
        // followed by its toast.
        assertTrue(cached.createNewFile());
        click(fragment, "pref_clean_cache");
        assertFalse(cached.exists());
        assertEquals(string(R.string.clear_cache_msg), ShadowToast.getTextOfLatestToast());

        // Check update is only clicked here. No intent or toast from it is asserted.
        click(fragment, "pref_check_update");

        Intent about = click(fragment, "Settings_about_us");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // About opens AboutActivity with flag 0. The reader item passes flag 1, which
        // AboutActivity turns into the agreement page.
        assertEquals(0, about.getIntExtra("flag", 0));
        assertEquals(1, click(fragment, "settings_consumer_reader").getIntExtra("flag", 0));
        assertEquals(LoginActivity.class.getName(), click(fragment, "Settings_feedback").getComponent().getClassName());
        assertEquals("market://details?id=com.vallavel.szca.android", click(fragment, "Settings_evaluate").getDataString());
    }

    /**
     * Clicks the preference, then returns the next activity started on the application, or null if
     * none was started. Reading an intent consumes it, so each click sees only its own.
     */
    private static Intent click(PreferenceFragment fragment, String key) {
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deleteDirRemovesTreesAndFilesAndRefusesMissingPaths() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        // deleteDir removes a nested tree and a plain file, returning true for each. Once the path
        // no longer exists, it returns false.
        assertTrue(SettingFragment.deleteDir(root));
        assertFalse(root.exists());

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.txt");
        assertTrue(file.createNewFile());
        assertTrue(SettingFragment.deleteDir(file));
        assertFalse(SettingFragment.deleteDir(file));
    }

    @Test
    public void versionNameIsEmptyWithoutAName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.0(1)", SettingFragment.getAppVersionName(app));
        // Setting the package's version name to empty in the shadow package manager makes
        // getAppVersionName return an empty string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "";
        assertEquals("", SettingFragment.getAppVersionName(app));
    }
}
