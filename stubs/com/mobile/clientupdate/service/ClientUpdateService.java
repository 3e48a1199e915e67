/*
 * Stand-in for the maker's client-update library download service (not available here). Started
 * by UpdateUtils.startUpdate when the last check offered a newer version with a download URL: it
 * reuses an already verified APK or downloads (and, for a .patch, rebuilds) it with the app's
 * UpdateDownloader, then opens the package installer. postProgress shows the download as a
 * progress notification, which goes away when the work ends.
 */
package com.mobile.clientupdate.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.lantemex.util.UpdateDownloader;
import com.mobile.clientupdate.UpdateUtils;
import com.mobile.clientupdate.model.UpdateInfo;

public class ClientUpdateService extends IntentService {

    private static final int NOTIFICATION_ID = 0x55504454;
    private static final String CHANNEL_ID = "client_update";

    private Notification.Builder progressBuilder;
    private int lastPercent = -1;

    public ClientUpdateService() {
        super("ClientUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpdateInfo info = UpdateUtils.getLatestInfo();
        if (info == null || !UpdateUtils.isNewer(info)) {
            return;
        }
        UpdateDownloader downloader = UpdateDownloader.getInstance(this);
        downloader.setDownloadInfo(info.getDownloadUrl(), info.getPackageHash(), info.getFileHash());
        boolean ready = downloader.isUpdatePackageReady() || downloader.download();
        cancelProgress();
        if (ready) {
            downloader.installApk();
        }
    }

    /** downloaded of total bytes; total 0 or less shows an indeterminate bar. */
    public void postProgress(int downloaded, int total) {
        int percent = total > 0 ? (int) (downloaded * 100L / total) : -1;
        if (progressBuilder != null && percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (progressBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
                progressBuilder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                progressBuilder = new Notification.Builder(this);
            }
            progressBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .setOngoing(true);
        }
        progressBuilder.setProgress(100, Math.max(percent, 0), percent < 0);
        manager.notify(NOTIFICATION_ID, progressBuilder.build());
    }

    private void cancelProgress() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        progressBuilder = null;
        lastPercent = -1;
    }

    @Override
    public void onDestroy() {
        cancelProgress();
        super.onDestroy();
    }
}
