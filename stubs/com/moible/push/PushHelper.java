/*
 * Stand-in for the maker's push library entry point (not available here). The app hands its
 * PushConfig to setConfig. init, register and reportView each run a push check on a worker
 * thread: a POST of the config's params (plus "source", the caller's label or view name) to the
 * config's server URL, plain JSON or encryptPayload-encoded as the config says. The outcome goes
 * to the config's result listener on that thread (null when no reply arrived). An unforced check
 * is skipped until the config's interval has passed since the last reply.
 */
package com.moible.push;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mobile.client.HttpExecutor;
import com.mobile.client.HttpRequest;
import com.moible.push.config.PushConfig;
import com.moible.push.config.PushResultListener;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushHelper {

    private static final String TAG = "PushHelper";
    private static final String PREFS = "push_helper";
    private static final String KEY_LAST_CHECK = "last_check";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static volatile PushConfig config;

    private PushHelper() {
    }

    public static void setConfig(PushConfig pushConfig) {
        config = pushConfig;
    }

    public static void init(Application application, boolean force, String source) {
        check(application, force, source);
    }

    public static void register(Context context, boolean force, String source) {
        check(context, force, source);
    }

    public static void reportView(Context context, boolean force, String view) {
        check(context, force, view);
    }

    private static void check(Context context, final boolean force, final String source) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                PushConfig current = config;
                if (current == null) {
                    Log.w(TAG, "no PushConfig set");
                    return;
                }
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                long now = System.currentTimeMillis();
                if (!force && Math.abs(now - prefs.getLong(KEY_LAST_CHECK, 0L)) < current.getCheckInterval()) {
                    return;
                }
                PushResult result = null;
                try {
                    JSONObject json = current.createParams().json;
                    json.put("source", source);
                    String body = current.isEncryptEnabled() ? HttpExecutor.encryptPayload(json) : json.toString();
                    if (current.isDebugMode()) {
                        Log.d(TAG, "push check " + current.getServerUrl() + " " + json);
                    }
                    HttpResponse response = new HttpRequest(current.getServerUrl(), body).createExecutor().execute().response;
                    int status = response.getStatusLine().getStatusCode();
                    String reply = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
                    if (current.isDebugMode()) {
                        Log.d(TAG, "push reply " + status + " " + reply);
                    }
                    prefs.edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
                    result = new PushResult(status == HttpStatus.SC_OK ? codeOf(reply) : status);
                } catch (Exception e) {
                    Log.w(TAG, "push check failed", e);
                }
                PushResultListener listener = current.getResultListener();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    private static int codeOf(String reply) {
        try {
            return new JSONObject(reply).optInt("code", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
