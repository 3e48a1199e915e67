/*
 * Turns taps on the previous, next and play buttons of a TransportControlView into media key
 * presses and logs each tap as an analytics event.
 */
package com.mobile.onelocker.monitor.music;

import android.media.session.PlaybackState;
import android.view.KeyEvent;
import android.view.View;

import com.belugaboost.wrapper.BelugaBoostAnalytics;

final class ControlClickListener implements View.OnClickListener {

	private TransportControlView view;
	
	ControlClickListener(TransportControlView view) {
		this.view = view;
	}
	
    @Override
	public final void onClick(View v) {
		int keyCode = -1;
		String action = null;
		if (v == view.prevButton) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
			action = "prev";
		} else if (v == view.nextButton) {
			keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
			action = "next";
		} else if (v == view.playButton) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
			// The label reflects the state before the tap, so a tap while playing is logged as
			// pause.
			action = view.playState == PlaybackState.STATE_PLAYING ? "pause" : "play";
		}
		if (keyCode != -1) {
			// Keys go through the bound service only when its controller registered; otherwise the
			// reflection and broadcast dispatcher sends them.
			if (view.serviceBound && view.metadataSupported) {
				view.service.sendMediaKey(keyCode);
			} else {
				view.keyDispatcher.sendMediaKey(keyCode);
			}
		}
		if (action != null) {
			BelugaBoostAnalytics.trackEvent("music", "click", action);
		}
	}
}
