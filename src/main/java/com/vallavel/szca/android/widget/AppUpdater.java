/*
 * Offers an app update and, if it is accepted, downloads the package on a background thread, shows
 * progress, checks it and opens the system installer. The update button of either dialog calls
 * startDownload, which shows a progress dialog and starts DownloadThread. The thread writes into
 * external storage and reports to the main-thread handler through four message codes: progress,
 * install, cancelled and error. progress, cancelled and savePath are shared between the thread and
 * the UI. Declining, cancelling or failing falls back to openTargetActivity, and installApk
 * rejects a download whose signatures differ from the installed app's.
 */
package com.vallavel.szca.android.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.vallavel.szca.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AppUpdater {

    private Context context;
    private String savePath;
    private String downloadPath;
    private Class<?> targetActivity;
    private Dialog dialog;
    private ProgressBar progressBar;
    private int progress;
    private boolean cancelled = false;
    private String apkFileName = "ConsumerApp.apk";

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_INSTALL = 2;
    private static final int MSG_CANCELLED = 3;
    private static final int MSG_ERROR = 4;

    /**
     * Created with no looper argument, so it runs on the thread that constructs AppUpdater;
     * construct it on the main thread so these branches may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PROGRESS:
                    // Reads the shared progress field when the message is handled, so it shows the
                    // latest value rather than the one current when the message was sent.
                    progressBar.setProgress(progress);
                    break;
                case MSG_INSTALL:
                    installApk();
                    break;
                case MSG_CANCELLED:
                    openTargetActivity();
                    break;
                case MSG_ERROR:
                    Toast.makeText(context, R.string.soft_update_error, Toast.LENGTH_LONG)
                        .show();
                    openTargetActivity();
                    break;
            }
        }
    };

    public AppUpdater(Context ctx, String downloadPath, Class<?> targetActivity) {
        context = ctx;
        this.downloadPath = downloadPath;
        this.targetActivity = targetActivity;
    }

    /**
     * Left cancelable, so dismissing it with Back runs neither button and opens no target
     * activity.
     */
    public void showNetWorkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.network_alert);
        builder.setMessage(R.string.network_not_wifi_info);

        builder.setPositiveButton(R.string.soft_update_updatebtn,
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDownload();
                }
            });

        builder.setNegativeButton(R.string.soft_update_later,
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openTargetActivity();
                }
            });

        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    public void showNoticeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        // Not cancelable, so the user must pick update or later and one of the two paths always
        // runs.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.soft_update_updatebtn,
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDownload();
                }
            });

        builder.setNegativeButton(R.string.soft_update_later,
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openTargetActivity();
                }
            });

        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void openTargetActivity() {
        if (targetActivity != null) {
            Intent intent = new Intent(context, targetActivity);
            context.startActivity(intent);
        }
    }

    /**
     * Requires mounted external storage; otherwise it only shows a toast and opens no target
     * activity.
     */
    private void startDownload() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.soft_updating);

            final LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.softupdate_progress, null);
            // Assigned before the thread starts, so progress messages always find the bar.
            progressBar = v.findViewById(R.id.update_progress);

            builder.setView(v);

            builder.setNegativeButton(R.string.soft_update_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download loop reads this flag after writing each chunk, so
                        // cancelling takes effect after at most one more chunk.
                        cancelled = true;
                    }
                });

            dialog = builder.create();
            dialog.show();

            try {
                DownloadThread downloadThread = new DownloadThread();
                downloadThread.start();
            } catch (Exception ex) {
                Toast.makeText(context, R.string.soft_update_error, Toast.LENGTH_LONG)
                    .show();
            }
        } else {
            Toast.makeText(context, R.string.sdcard_unavaible, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the main thread after MSG_INSTALL and reads savePath, which the download thread set;
     * a missing file returns silently.
     */
    private void installApk() {
        File apkfile = new File(savePath, apkFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkfile)) {
            apkfile.delete();
            Toast.makeText(context, R.string.soft_update_error, Toast.LENGTH_LONG)
                .show();
            openTargetActivity();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
            "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * Fails when the archive can't be parsed, carries no signatures or names another package;
     * otherwise Arrays.equals compares the two signature arrays element by element in order.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
            PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
            || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class DownloadThread extends Thread {

        public void run() {

            try {

                String sdpath = Environment.getExternalStorageDirectory() + "/";
                savePath = sdpath + "ConsumerApp";
                URL url = new URL(System.getProperty("szca.backend", "http://file.appfiles.example/") + downloadPath);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File fs = new File(savePath);
                    if (!fs.exists()) {
                        fs.mkdir();
                    }
                    File apkFile = new File(savePath, apkFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);

                    int count = 0;
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int numread = is.read(buffer);
                        count += numread;
                        // For example, 51200 bytes read of 102400 gives (0.5) * 100 = 50 percent.
                        progress = (int) (((float) count / length) * 100);
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        // Checked after the progress update, so the final read that returns no
                        // data still posts one progress message before install is requested.
                        if (numread <= 0) {
                            handler.sendEmptyMessage(MSG_INSTALL);
                            break;
                        }
                        fos.write(buffer, 0, numread);

                        // On cancel, MSG_CANCELLED opens the target activity and the loop stops
                        // without requesting install, leaving the partial file on disk.
                        if (cancelled) {
                            handler.sendEmptyMessage(MSG_CANCELLED);
                        }
                        if (cancelled) {
                            break;
                        }
                    }

                    fos.close();
                    is.close();
                } else {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            } catch (IOException ex) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
            dialog.dismiss();
        }
    }
}
