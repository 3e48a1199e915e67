/*
 * Delivers a media key as a down event, then an up event 200 ms later. sendMediaKey first tries
 * the audio service's dispatchMediaKeyEvent, reached through reflection. That lookup runs once, on
 * the first call, and its result is cached in the fields. If that path is unavailable or fails, it
 * broadcasts ACTION_MEDIA_BUTTON intents instead, aimed at the package named in the
 * media_button_receiver system setting when one can be read. Both paths block the calling thread
 * for the 200 ms gap.
 */
package com.mobile.onelocker.monitor.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mobile.log.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MediaKeyDispatcher {
	
	/**
	 * Cached reflection targets; both stay null when the one-time lookup fails, which makes
	 * dispatchViaService return false.
	 */
	private Method dispatchMethod;
	private Context context;
	/**
	 * Set after the first lookup attempt whether or not it succeeded, so a failed lookup is never
	 * retried.
	 */
	private boolean initialized;
	private Object systemService;

	public MediaKeyDispatcher(Context context) {
		// Keeps the application context rather than the one passed in, which may be a view's.
		this.context = context.getApplicationContext();
	}
	
	private boolean dispatchViaService(int keyCode) {
        if (!initialized) {
            try {
                Class<?> clazz = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                        .getClass();
                Field field = clazz.getDeclaredField("sService");
                field.setAccessible(true);
                systemService = field.get(null);
                dispatchMethod = Class.forName("android.media.IAudioService")
                        .getDeclaredMethod("dispatchMediaKeyEvent", new Class[] { KeyEvent.class });
            } catch (ClassNotFoundException e) {
                AppLogger.logError(TAG, "Error init", e);
            } catch (NoSuchMethodException e) {
                AppLogger.logError(TAG, "Error init", e);
            } catch (NoSuchFieldException e) {
                AppLogger.logError(TAG, "Error init", e);
            } catch (IllegalAccessException e) {
                AppLogger.logError(TAG, "Error init", e);
            } catch (IllegalArgumentException e) {
                AppLogger.logError(TAG, "Error init", e);
            }
            initialized = true;
        }

        AppLogger.logDebugPersist(TAG, "dispatchMediaKeyEvent E, keyCode: " + keyCode);
        // Reached after a failed lookup on the first call or any later one; the caller then falls
        // back to broadcasts.
        if (systemService == null || dispatchMethod == null) {
            return false;
        }

        try {
            Object[] down = new Object[] { new KeyEvent(65535L,
                    200L, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                    248, 0xe2, KeyEvent.FLAG_FROM_SYSTEM)};
            dispatchMethod.invoke(systemService, down);
            // Holds the key down for 200 ms before releasing it; an interrupt during the wait
            // skips the up event and reports failure.
            Thread.sleep(200L);
            Object[] up = new Object[] { new KeyEvent(65535L,
                    200L, KeyEvent.ACTION_UP, keyCode, 0, 0,
                    248, 0x0, KeyEvent.FLAG_FROM_SYSTEM) };
            dispatchMethod.invoke(systemService, up);
            return true;
        } catch (IllegalAccessException e) {
            AppLogger.logError(TAG, "Error dispatchMediaKeyEvent", e);
        } catch (IllegalArgumentException e) {
            AppLogger.logError(TAG, "Error dispatchMediaKeyEvent", e);
        } catch (InvocationTargetException e) {
            AppLogger.logError(TAG, "Error dispatchMediaKeyEvent", e);
        } catch (InterruptedException e) {
            AppLogger.logError(TAG, "Error dispatchMediaKeyEvent", e);
        }
        return false;
    }
	
    public final void sendMediaKey(int keyCode) {
        if (dispatchViaService(keyCode)) {
            return;
        }

        String pkgName = null;
        AppLogger.logDebugPersist(TAG, "sendBroadcastMediaButtonClick E, keyCode: " + keyCode);
        String receiverSetting = Settings.System.getString(context.getContentResolver(),
                "media_button_receiver");
        // An empty or missing setting, or one that does not parse as a component name, leaves
        // pkgName null.
        if (!TextUtils.isEmpty(receiverSetting)) {
            ComponentName componentName = ComponentName.unflattenFromString(receiverSetting);
            if(componentName != null)
                pkgName = componentName.getPackageName();
        }
        AppLogger.logDebugPersist(TAG, "getMediaButtonReceiverPackageName: "
                + pkgName );

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        // With pkgName null the intent is not limited to one package, so any matching media button
        // receiver can get it.
        intent.setPackage(pkgName);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(65535L,
                200L, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                248, 0xe2, KeyEvent.FLAG_FROM_SYSTEM) );
        // From KitKat on a normal broadcast is sent; on older releases an ordered one is sent,
        // which a receiver can abort.
        if (TransportControlView.supportsRemoteControl()) {
            context.sendBroadcast(intent);
        } else {
            context.sendOrderedBroadcast(intent, null);
        }

        try {
            // An interrupt only shortens the pause; the up event is still sent.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
        }
        // Replaces the down event on the same intent, so the second broadcast carries only the up
        // event.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(65535L,
                200L, KeyEvent.ACTION_UP, keyCode, 0, 0,
                248, 0x0, KeyEvent.FLAG_FROM_SYSTEM ));
        if (TransportControlView.supportsRemoteControl()) {
            context.sendBroadcast(intent);
        } else {
            context.sendOrderedBroadcast(intent, null);
        }
    }
	
	private static final String TAG = "TransportControlView";
}
