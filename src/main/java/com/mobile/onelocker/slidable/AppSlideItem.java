/*
 * A plain app slot: every SlideItem default applies, so it has no badge and no hook rows, and
 * sliding launches its component.
 */
package com.mobile.onelocker.slidable;

import android.content.ComponentName;
import android.content.Context;

/**
 * A plain launcher app: sliding opens it, and it has no hooks.
 */
public final class AppSlideItem extends SlideItem {

    public AppSlideItem(Context context, ComponentName component) {
        super(context, component);
    }
}
