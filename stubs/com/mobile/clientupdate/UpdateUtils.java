/*
 * Stand-in for the maker's client-update library entry point (not available here). The app hands
 * its UpdateConfig to setConfig. requestUpdateInfo GETs the config URL on a worker thread, reads
 * the JSON reply (see UpdateInfo), compares its version_code with the installed one and tells the
 * listener on the main thread. startUpdate, queued after any pending check, starts
 * ClientUpdateService when that check offered a newer version with a download URL.
 * isUpdateAvailable says whether an automatic check may run now: the config allows it and the
 * last completed check is at least 8 hours old.
 */
package com.mobile.clientupdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.client.DeviceInfo;
import com.mobile.client.HttpRequest;
import com.mobile.clientupdate.config.UpdateConfig;
import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateUtils {

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NO_UPDATE = 0;
    public static final int STATUS_NEW_VERSION = 1;

    private static final String TAG = "UpdateUtils";
    private static final String PREFS = "client_update";
    private static final String KEY_LAST_CHECK = "last_check";
    private static final long CHECK_INTERVAL = 8 * 60 * 60 * 1000L;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static UpdateUtils instance;
    private static volatile UpdateConfig config;
    private static volatile UpdateInfo latestInfo;

    private final Context context;

    private UpdateUtils(Context context) {
        this.context = context;
    }

    public static void setConfig(UpdateConfig updateConfig) {
        config = updateConfig;
    }

    public static synchronized UpdateUtils getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UpdateUtils(app != null ? app : context);
        }
        return instance;
    }

    public boolean isUpdateAvailable() {
        UpdateConfig current = config;
        if (current == null || !current.isUpdateEnabled()) {
            return false;
        }
        long last = prefs(context).getLong(KEY_LAST_CHECK, 0L);
        return Math.abs(System.currentTimeMillis() - last) >= CHECK_INTERVAL;
    }

    /** callbackContext is not needed by this stand-in; the listener is called on the main thread. */
    public static void requestUpdateInfo(Context context, Context callbackContext, final UpdateListener listener) {
        final Context appContext = getInstance(context).context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                int status = STATUS_FAILED;
                UpdateConfig current = config;
                if (current == null) {
                    Log.w(TAG, "no UpdateConfig set");
                } else {
                    try {
                        HttpResponse response = new HttpRequest(current.getUrl()).createExecutor().execute().response;
                        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            info = UpdateInfo.fromJson(body);
                            latestInfo = info;
                            prefs(appContext).edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
                            status = isNewer(info) ? STATUS_NEW_VERSION : STATUS_NO_UPDATE;
                        } else {
                            Log.w(TAG, "update check HTTP " + response.getStatusLine().getStatusCode());
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "update check failed", e);
                        info = null;
                    }
                }
                final UpdateInfo result = info;
                final int resultStatus = status;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdateChecked(result, resultStatus);
                        }
                    });
                }
            }
        });
    }

    public void startUpdate() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = latestInfo;
                if (info != null && isNewer(info) && !TextUtils.isEmpty(info.getDownloadUrl())) {
                    context.startService(new Intent(context, ClientUpdateService.class));
                }
            }
        });
    }

    /** The newest update info seen by a check, or null. */
    public static UpdateInfo getLatestInfo() {
        return latestInfo;
    }

    public static boolean isNewer(UpdateInfo info) {
        return info.getVersionCode() > DeviceInfo.getInstance().getVersionCode();
    }

    /** Readies the static state for a caller in another component. */
    public static void prepare(Context context) {
        getInstance(context);
    }

    /** The installed version name. */
    public static String currentVersion() {
        return DeviceInfo.getInstance().getVersionName();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
