/*
 * Tests how SplashActivity handles the server's update answer, calling onFinishLoadData directly
 * with JSON. Status 0 goes straight to MainActivity. Status 1 shows an update dialog: its negative
 * button also continues to MainActivity, and its positive button starts a download. Every failing
 * download ends with an error toast and MainActivity. The backend serves the file at
 * Screens.UPDATE_APK, so each test writes or deletes that file to control what is downloaded.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.await;
import static com.vallavel.szca.android.ui.Screens.awaitToast;
import static com.vallavel.szca.android.ui.Screens.press;
import static com.vallavel.szca.android.ui.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.vallavel.szca.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private SplashActivity splash;

    @Before
    public void openSplash() throws Exception {
        // The backend must be started before the splash, so that the app's base address points at
        // it.
        Screens.backend();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private String next() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Returns null when nothing was started, otherwise the started class name. Each call
        // consumes one started intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void currentVersionGoesToMainAndLaterDoesToo() {
        splash.onFinishLoadData("{\"status\":0}");
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());

        // The same splash handles a second answer. With status 1 the update dialog appears, and
        // declining it still moves on to MainActivity.
        splash.onFinishLoadData("{\"status\":1}");
        assertEquals(string(R.string.soft_update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void updateNeedsExternalStorage() {
        // With external storage removed, accepting the update only shows the storage-unavailable
        // toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        splash.onFinishLoadData("{\"status\":1}");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrUnsavableDownloadIsAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no file to serve, the download fails and the error toast appears.
        Files.deleteIfExists(Screens.UPDATE_APK.toPath());
        splash.onFinishLoadData("{\"status\":1}");
        press(DialogInterface.BUTTON_POSITIVE);
        awaitToast(string(R.string.soft_update_error));
        assertEquals(MainActivity.class.getName(), next());

        // A file where the download folder should be: the APK can't be written.
        Files.write(Screens.UPDATE_APK.toPath(), new byte[1024]);
        // A one-byte file at the ConsumerApp path keeps a directory from being created there.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ConsumerApp").toPath(), new byte[1]);
        // The same error text was already shown, so toasts are reset first. Without the reset,
        // awaitToast would pass at once.
        ShadowToast.reset();
        splash.onFinishLoadData("{\"status\":1}");
        press(DialogInterface.BUTTON_POSITIVE);
        awaitToast(string(R.string.soft_update_error));
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void downloadWithAnotherSignatureIsDeletedAndRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 64 KiB file is served. It is large enough for the progress bar to pass 90, and it
        // cannot carry the app's signature, so the app deletes it after the download and shows the
        // error.
        Files.write(Screens.UPDATE_APK.toPath(), new byte[64 * 1024]);
        splash.onFinishLoadData("{\"status\":1}");
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar progress = download.findViewById(R.id.update_progress);
        File apk = new File(Environment.getExternalStorageDirectory(), "ConsumerApp/ConsumerApp.apk");
        // Waiting for progress above 90 shows the download actually ran before the error.
        await(() -> progress.getProgress() > 90);
        awaitToast(string(R.string.soft_update_error));
        assertFalse(apk.exists());
        assertEquals(MainActivity.class.getName(), next());
    }
}
