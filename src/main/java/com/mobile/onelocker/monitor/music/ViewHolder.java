package com.mobile.onelocker.monitor.music;

/**
 * Gives the service access to the TransportControlView it updates.
 */
public final class ViewHolder {

    /**
     * The service holds only this wrapper and reaches the view through it.
     */
    final TransportControlView view; 

    ViewHolder(TransportControlView view) {
        this.view = view;
    }
}
