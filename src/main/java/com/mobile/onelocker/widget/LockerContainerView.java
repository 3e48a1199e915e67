package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerListener;
import com.mobile.onelocker.layer.LayerManager;
import com.mobilelocker.onelocker.R;

/**
 * The top level {@link android.view.View} of the locker. Holds the layer
 * container and the {@link LockPatternPanel}.
 */
public final class LockerContainerView extends FrameLayout implements LayerListener {
    // Member field and each major sub-module.
    private final LayerManager layerManager;
    private final LockerView lockerView;
    private final FrameLayout layerContainer;
    private final LockPatternPanel patternPanel;

    /**
     * Child order matters: the pattern panel is added after the layer container, so it draws above
     * every layer.
     */
    public LockerContainerView(Context context) {
        super(context);
        // Add layer container
        layerContainer = new FrameLayout(context);
        addView(layerContainer);
        // Add Pattern Panel
        patternPanel = (LockPatternPanel) LayoutInflater.from(context).inflate(R.layout.lock_pattern_panel, null);
        addView(patternPanel);
        // Setup layer manager.
        layerManager = new LayerManager(this);
        // Show the first layer.
        layerManager.showLayer(0);
        // Setup root view.
        lockerView = (LockerView) layerManager.getLayer(0).getView();
    }

    /**
     * Fails fast with IllegalArgumentException rather than passing a null view to layerContainer.
     */
    private static void requireLayerView(BaseLayer layer) {
        if (layer.getView() == null) {
            throw new IllegalArgumentException("layer view is null");
        }
    }

    /**
     * Return the main controller of Locker sub {@link android.view.View} modules.
     *
     * @return controller
     */
    public final LockerView getLockerView() {
        return lockerView;
    }

    @Override
    public final void onLayerAdded(BaseLayer layer) {
        requireLayerView(layer);
        // Each layer fills the container.
        layerContainer.addView(layer.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public final void onLayerRemoved(BaseLayer layer) {
        requireLayerView(layer);
        layerContainer.removeView(layer.getView());
    }

    @Override
    public final void onLayerReordered(BaseLayer layer) {
        requireLayerView(layer);
        // bringToFront acts only inside layerContainer, so the layer stays below the pattern
        // panel.
        layer.getView().bringToFront();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The pattern panel sees keys first; the layer manager gets a key only if the panel did
        // not consume it.
        return patternPanel.dispatchKeyEvent(event) || layerManager.dispatchKey(event);
    }

    /**
     * Change alpha state of lock background.
     *
     * @param state alpha state.
     */
    public final void showAction(PanelAlphaMode state) {
        lockerView.setAlphaMode(state);
    }

    /**
     * Resets the pattern panel and passes the action and intent to the locker view.
     */
    public final void unlockWithIntent(String action, Intent data) {
        // The panel is reset before the locker view handles the action.
        patternPanel.resetPanel();
        lockerView.handleIntentAction(action, data);
    }

    /**
     * Returns the hook layout of the locker view.
     *
     * @return a view.
     */
    public final HookLayout getHookLayout() {
        return lockerView.getHookLayout();
    }

    /**
     * Returns the app layout of the locker view.
     *
     * @return a view.
     */
    public final AppLayout getAppLayout() {
        return lockerView.getAppLayout();
    }

    public final void resetLockerView() {
        lockerView.resetPageState();
    }

    public final void refreshLockerView() {
        lockerView.pruneListeners();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        layerManager.resume();
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Layers are popped back to the root before the view detaches.
        layerManager.popToRoot();
        super.onDetachedFromWindow();
    }
}
