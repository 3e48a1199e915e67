package com.mobile.onelocker.monitor.music;

import android.os.Binder;

/**
 * Local binder handing out the TransportControlService instance.
 */
public final class TransportControlBinder extends Binder {

    // Reference to the service
    private TransportControlService service;

    /**
     * Constructor
     */
    public TransportControlBinder(final TransportControlService service) {
        // Holds the service for in-process clients. MusicServiceConnection casts the received
        // IBinder to this class.
        this.service = service;
    }

    /**
     * Returns the service
     */
    public final TransportControlService getService() {
        return service;
    }

}
