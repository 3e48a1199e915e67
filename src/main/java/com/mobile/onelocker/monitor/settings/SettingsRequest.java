/*
 * Each send queues the blocking HTTP call on one static single-thread executor, so requests from
 * all instances run one at a time, in the order they were sent. The result is built on that worker
 * and then posted through MainThreadHandler, so the listener sees either settings or null on the
 * main thread. The response entity is consumed on every path that received a response.
 */
package com.mobile.onelocker.monitor.settings;


import com.mobile.client.HttpRequest;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.monitor.request.ResponseListener;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.ServerSettings;
import com.mobile.onelocker.util.MainThreadHandler;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the settings API: POSTs the encoded device payload and hands the reply, parsed
 * into ServerSettings (a switch the reply leaves out is off), to the listener on the main thread.
 * A failed request or an unreadable reply is handed on as null.
 */
public final class SettingsRequest {
    private static final String TAG = "SettingsRequest";
    private static final String URL = "http://service.example/api/settings.json";

    /**
     * Static and never shut down here, so its worker thread, once created by the first request, is
     * shared by every later request.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final String payload;
    private final ResponseListener listener;

    public SettingsRequest(String payload, ResponseListener listener) {
        this.payload = payload;
        this.listener = listener;
    }

    public void send() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ServerSettings settings = request();
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(settings);
                    }
                });
            }
        });
    }

    private ServerSettings request() {
        HttpResponse response = null;
        try {
            // The address goes through WallpaperHelper.serverUrl, so the onelocker.server property
            // redirects this request too.
            response = new HttpRequest(WallpaperHelper.serverUrl(URL), payload).createExecutor().execute().response;
            // Any status other than 200, such as 204 or 304, is treated as a failure, and the body
            // is not parsed.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                AppLogger.logWarnPersist(TAG, "settings request HTTP " + response.getStatusLine().getStatusCode());
                return null;
            }
            JSONObject json = WallpaperHelper.parseJsonEntity(response.getEntity());
            ServerSettings settings = new ServerSettings();
            // Example: a reply of {"show_picks":true} turns on only showPicks, and the other three
            // stay false.
            settings.trackPrivacy = json.optBoolean("track_privacy");
            settings.encryptPush = json.optBoolean("encrypt_push");
            settings.encryptUpdate = json.optBoolean("encrypt_update");
            settings.showPicks = json.optBoolean("show_picks");
            return settings;
        } catch (IOException | JSONException e) {
            AppLogger.logError(TAG, "settings request failed", e);
            return null;
        } finally {
            if (response != null) {
                // Runs on the success path and on both failure returns, including the non-200 one;
                // if the request itself threw, response is null and nothing is consumed.
                WallpaperHelper.consumeEntity(response.getEntity());
            }
        }
    }
}
