/*
 * Stamps the manager's last refresh time, then notifies its listener if the weak reference still
 * holds one; the time is updated even when no listener remains.
 */
package com.mobile.onelocker.manager;

final class SlideRefreshTask implements Runnable {
    private SlideManager manager;
    SlideRefreshTask(SlideManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.lastRefreshTime = System.currentTimeMillis();
        SlideRefreshListener listener = (SlideRefreshListener)manager.listenerRef.get();
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
