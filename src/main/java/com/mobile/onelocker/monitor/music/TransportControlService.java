/*
 * Bridges the platform RemoteController to the view. onCreate builds the controller with this
 * service as its listener. A bound view then calls registerController and, if that succeeds,
 * setViewHolder; after that, client callbacks update the view's metadata, play state and control
 * flags. Binding with the view's action returns a local binder that hands out this instance, while
 * other bindings go to the parent's onBind. onDestroy unregisters the controller.
 */
package com.mobile.onelocker.monitor.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.RemoteController.MetadataEditor;
import android.media.RemoteController.OnClientUpdateListener;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.notification.NotificationListener;

/**
 * TransportControlService implements OnClientUpdateListener for RemoteController
 * and hands itself to bound clients through a local binder.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TransportControlService extends NotificationListener implements OnClientUpdateListener {
	
	/**
	 * Created in the constructor, so the same binder is returned for every matching bind.
	 */
	private IBinder binder;
	private Context context;
	/**
	 * Null until setViewHolder; each callback checks it and does nothing while it is unset.
	 */
	private ViewHolder viewHolder;
	private RemoteController remoteController;
	private AudioManager audioManager;
	
	public TransportControlService() {
		super();
		binder = new TransportControlBinder(this);
	}
	
	public final void setViewHolder(ViewHolder holder) {
	    viewHolder = holder;
	}
	
	/**
	 * Returns false both when the platform refuses the controller and when the call throws; the
	 * exception is only reported to the crash reporter.
	 */
	public final boolean registerController() {
	    boolean registered = false;
	    try {
	        // Relies on onCreate having set audioManager and remoteController; a bound client is
	        // connected only after the service is created.
	        registered = audioManager.registerRemoteController(remoteController);
	    } catch (Exception e) {
	        Crashlytics.logException(e);
	    }
	    return registered;
	}
	
	public final boolean sendMediaKey(int keyCode) {
	    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
	    boolean sent = remoteController.sendMediaKeyEvent(event);
	    event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
	    // the key up is sent even when the key down failed
	    sent = remoteController.sendMediaKeyEvent(event) && sent;
	    return sent;
	}
	
	public final void unregisterController() {
	    try {
	        audioManager.unregisterRemoteController(remoteController);
	    } catch (Exception e) {
	        Crashlytics.logException(e);
	    }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
        // A null intent or any other action falls through to the parent's binder.
        if(intent != null
        		&&"com.mobilelocker.onelocker.BIND_TRANSPORT_CONTROL_SERVICE".equals(intent
                .getAction())) {
            return binder;
        }
	    return super.onBind(intent);
	}

	@Override
	public void onClientChange(boolean clearing) {
		if(viewHolder != null) {
			// Only a clearing change resets the view, dropping its metadata and pending bundle.
			if (clearing) {
				viewHolder.view.reset();
			}
		}
	}

	@Override
	public void onClientMetadataUpdate(MetadataEditor metadataEditor) {
		if (viewHolder != null) {
			Bundle metadata = new Bundle();
			// The artist comes from the album-artist key, else the track's artist. Missing keys are
			// left out of the bundle, so applyMetadata keeps the view's current value for them.
			String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
					metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null));
			if (artist != null) {
				metadata.putString("artist", artist);
			}
			String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
			if (title != null) {
				metadata.putString("track_title", title);
			}
			String album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null);
			if (album != null) {
				metadata.putString("album_title", album);
			}
			viewHolder.view.applyMetadata(metadata);
		}
	}

	@Override
	public void onClientPlaybackStateUpdate(int playState) {
		if (viewHolder != null) {
		    viewHolder.view.updatePlayPauseState(playState);
		}
	}

	@Override
	public void onClientPlaybackStateUpdate(int playState,
			long stateChangeTimeMs, long currentPosMs, float speed) {
		if (viewHolder != null) {
		    viewHolder.view.updatePlayPauseState(playState);
		}
	}

	@Override
	public void onClientTransportControlUpdate(int transportControlInfo) {
		if (viewHolder != null) {
			// Stored only; the buttons follow these flags the next time the view runs updateViews.
			viewHolder.view.controlFlags = transportControlInfo;
		}
	}

	@Override
	public void onCreate()  {
		super.onCreate();
		context = this.getApplicationContext();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Built here because the application context is only available once the service is
		// created.
		remoteController = new RemoteController(context, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterController();
	}


}
