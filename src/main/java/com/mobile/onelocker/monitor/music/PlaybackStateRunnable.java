/*
 * Carries a play state from the polling thread to the main thread, where the view's play button
 * and visibility are updated.
 */
package com.mobile.onelocker.monitor.music;

final class PlaybackStateRunnable implements Runnable {

	private TransportControlView view;
	private int state;
	
	PlaybackStateRunnable(TransportControlView view, int state) {
		this.view = view;
		this.state = state;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		view.updatePlayPauseState(state);
	}
}
