/*
 * Drives the polling loop on the view's background thread: while the view is running, each message
 * 0 checks the music state and queues the next check 1000 ms later.
 */
package com.mobile.onelocker.monitor.music;

import android.os.Handler;
import android.os.Message;

final class PlaybackCallback implements Handler.Callback {

	private TransportControlView view;
	
	PlaybackCallback(TransportControlView view) {
		this.view = view;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
		case 0:
			if (view.running) {
				view.checkMusicState();
				view.handler.sendEmptyMessageDelayed(0, 1000L);
			}
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}
}
