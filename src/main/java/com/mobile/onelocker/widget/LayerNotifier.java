/*
 * Runnable that, when run, passes its fixed visibility flag to the layer manager's show with code
 * 4, and does nothing if no manager was given.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.layer.LayerManager;

final class LayerNotifier implements Runnable {
    private final LayerManager layer;
    private final boolean visible;

    LayerNotifier(LayerManager layer, boolean visible) {
        this.layer = layer;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (layer != null) {
            layer.show(4, Boolean.valueOf(this.visible));
        }
    }
}
