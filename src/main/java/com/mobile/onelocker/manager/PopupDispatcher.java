/*
 * Badge state lives in each LockerFeature's behavior, and features are linked through next. The
 * dispatcher wires the links once and fans changes out to its listeners. show walks the chain
 * forward and notifies each feature; dismiss touches only one. Listeners sit in a raw list of
 * WeakReference objects, which every notification prunes.
 */
package com.mobile.onelocker.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hub of the "new" indicators. A badge shown on a feature is also shown on the features that lead
 * to it: a settings screen item on the popup's settings button, a popup button on the lock
 * screen's settings icon.
 */
public final class PopupDispatcher {
    private static PopupDispatcher instance = null;

    /**
     * Weak references, so registered views are not kept alive by the process-wide hub.
     */
    private final List listeners = new ArrayList();

    /**
     * Lazy and unsynchronized; the first call links the badges.
     */
    public static PopupDispatcher getInstance() {
        if (instance == null) {
            instance = new PopupDispatcher();
        }
        return instance;
    }

    private PopupDispatcher() {
        // Items of the settings screen lead to the popup's settings button.
        LockerFeature.attach(LockerFeature.NEW_UPDATE, LockerFeature.POPUP_SETTINGS);
        LockerFeature.attach(LockerFeature.WEATHER, LockerFeature.POPUP_SETTINGS);
        LockerFeature.attach(LockerFeature.HIDE_STATUS_BAR, LockerFeature.POPUP_SETTINGS);
        LockerFeature.attach(LockerFeature.SECURITY, LockerFeature.POPUP_SETTINGS);
        // Popup buttons lead to the settings icon of the lock screen.
        LockerFeature.attach(LockerFeature.POPUP_SETTINGS, LockerFeature.ICON_SETTINGS);
        LockerFeature.attach(LockerFeature.POPUP_APPLIST, LockerFeature.ICON_SETTINGS);
        LockerFeature.attach(LockerFeature.POPUP_WALLPAPER, LockerFeature.ICON_SETTINGS);
        LockerFeature.attach(LockerFeature.POPUP_NOTIFICATION, LockerFeature.ICON_SETTINGS);
        // A badge that starts shown (a feature new in this version) is passed on as show does.
        for (LockerFeature feature : LockerFeature.values()) {
            if (feature.behavior.isShown()) {
                feature.behavior.propagate();
            }
        }
    }

    public final boolean isEnabled(LockerFeature feature) {
        // Reads the stored state only; no listener is told.
        return feature.behavior.isShown();
    }

    /**
     * Shows the badge of the feature and of every feature after it in the chain, then tells the
     * listeners about each of them.
     */
    public final void show(LockerFeature feature) {
        feature.behavior.propagate();
        // Notifies the feature and then each next one until next is null: one call per feature for
        // every live listener.
        for (LockerFeature current = feature; current != null; current = current.next) {
            notifyListeners(current);
        }
    }

    /**
     * Hides only this feature's badge; the features after it keep theirs.
     */
    public final void dismiss(LockerFeature feature) {
        // Only this feature is notified, so listeners of the features after it hear nothing.
        feature.behavior.hide();
        notifyListeners(feature);
    }

    /**
     * A listener already present by identity is not added twice.
     */
    public final void register(FeatureListener listener) {
        for (Object item : listeners) {
            // Compares by identity. A cleared reference never matches, and it stays until the next
            // notification prunes it.
            if (((WeakReference) item).get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    private void notifyListeners(LockerFeature feature) {
        List cleared = new ArrayList();
        // Iterates over a copy, so a listener that registers from inside onFeatureChanged does not
        // break the loop.
        for (Object item : new ArrayList(listeners)) {
            FeatureListener listener = (FeatureListener) ((WeakReference) item).get();
            if (listener == null) {
                // Cleared references are collected here and removed after the loop, not during it.
                cleared.add(item);
            } else {
                listener.onFeatureChanged(feature);
            }
        }
        listeners.removeAll(cleared);
    }
}
