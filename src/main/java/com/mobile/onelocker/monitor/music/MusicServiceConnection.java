/*
 * Receives the binding to TransportControlService and decides how the view gets playback data.
 * When the service's controller registers, the view is handed to the service, which then pushes
 * metadata and play state. When it does not, the view shows fixed previous, next and play-pause
 * buttons and falls back to polling.
 */
package com.mobile.onelocker.monitor.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.RemoteControlClient;
import android.os.IBinder;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;

final class MusicServiceConnection implements ServiceConnection {

	private TransportControlView view;
	
	MusicServiceConnection(TransportControlView view) {
		this.view = view;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// called when the service is bound
		TransportControlBinder binder = (TransportControlBinder) service;
		// get an instance of the service
		view.service = binder.getService();
		view.serviceBound = true;
		
		view.metadataSupported = view.service.registerController();
		BelugaBoostAnalytics.trackEvent("music", "meta", view.metadataSupported? "enabled" : "disabled");
		
		AppLogger.logVerbosePersist(TransportControlView.TAG, "onServiceConnected, has permission: " + view.metadataSupported);
		if (view.metadataSupported) {
			view.service.setViewHolder(view.viewHolder);
		} else {
			view.controlFlags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
					| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
					| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE;
			view.reset();
		}
		
		// Runs after metadataSupported is set, because that flag decides whether to poll.
		view.updateRunning();
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AppLogger.logVerbosePersist(TransportControlView.TAG, "onServiceDisconnected");
		// Only the flag is cleared; clicks then go through the key dispatcher.
		view.serviceBound = false;
	}

}
