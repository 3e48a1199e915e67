/*
 * Keeps one shared slide state for the unlock gesture. begin records a start line and a trigger
 * line one padding apart, and advanceTo sets the first real state once per gesture. checkThreshold
 * then switches between SLIDE_TO_SELECT_HOOK_ITEMS and SLIDE_TO_UN_LOCK_APP as y crosses those
 * lines in the matching direction. Reversed mode mirrors the lines upward.
 */
package com.mobile.onelocker.widget;

import android.content.Context;

import com.mobile.app.AppContext;
import com.mobilelocker.onelocker.R;

/**
 * Tracker to hold the status of lock action.
 */
public class SlideStateTracker {
    private static SlideStateTracker instance;
    private Context context;
    private boolean reversed = false;
    private float triggerPosition = 0;
    private float startPosition = 0;
    /**
     * Gap between the start and trigger lines, read once from a dimension resource.
     */
    private int paddingPixels = 0;
    private SlideState state = SlideState.RESET;
    private boolean locked = false;

    private SlideStateTracker(Context context) {
        this.context = context;
        paddingPixels = this.context.getResources().getDimensionPixelOffset(R.dimen.hook_layout_item_padding_v);
    }

    /**
     * Return a singleton {@link SlideStateTracker} object.
     *
     * @return only instance reference.
     */
    public static SlideStateTracker getInstance() {
        // The instance is created on first use with the application context, and every later call
        // returns it.
        if (instance == null) {
            synchronized (SlideStateTracker.class) {
                if (instance == null) {
                    instance = new SlideStateTracker(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Begin swipe.
     *
     * @param reversed reverse map state.
     */
    public final void begin(float offset, int statusH, int offsetH, boolean reversed) {
        instance.reversed = reversed;
        if (instance.reversed) {
            // Not reversed, offset 100, statusH 50, offsetH 20 and padding 10 give start 170 and
            // trigger 180. Reversed, offset 500 and offsetH 20 give start 480 and trigger 470.
            instance.startPosition = offset - offsetH;
            instance.triggerPosition = instance.startPosition - instance.paddingPixels;
        } else {
            instance.startPosition = offset + statusH + offsetH;
            instance.triggerPosition = instance.startPosition + instance.paddingPixels;
        }
        // Re-opens advanceTo for the new gesture; the current state is left unchanged here.
        instance.locked = false;
    }

    /**
     * Move to destination state.
     *
     * @param destState target state.
     */
    public final void advanceTo(SlideState destState) {
        // Only the first SLIDE_ state requested after begin is kept; later requests are ignored
        // until begin runs again.
        if (instance.locked
                || destState == SlideState.RESET
                || destState == SlideState.UNKNOWN) {
            return;
        }
        instance.locked = true;
        instance.state = destState;
    }

    /**
     * Check threshold for unlocker.
     *
     * @param y    position.
     * @param down if the current direction is slide down.
     * @return true if crossed.
     */
    public final boolean checkThreshold(int y, boolean down) {
        boolean checked = false;
        switch (instance.state) {
            case SLIDE_TO_SELECT_HOOK_ITEMS:
                // The padding gap keeps the state from switching back and forth around a single y.
                // With start 170 and trigger 180, moving down past 180 selects hook items, and
                // only moving up above 170 switches back.
                if (instance.reversed) {
                    checked = (y > instance.startPosition && down);
                    if (checked) {
                        instance.state = SlideState.SLIDE_TO_UN_LOCK_APP;
                    }
                } else {
                    checked = (y < instance.startPosition && !down);
                    if (checked) {
                        instance.state = SlideState.SLIDE_TO_UN_LOCK_APP;
                    }
                }
                break;
            case SLIDE_TO_UN_LOCK_APP:
                if (instance.reversed) {
                    checked = (y < instance.triggerPosition && !down);
                    if (checked) {
                        instance.state = SlideState.SLIDE_TO_SELECT_HOOK_ITEMS;
                    }
                } else {
                    checked = (y > instance.triggerPosition && down);
                    if (checked) {
                        instance.state = SlideState.SLIDE_TO_SELECT_HOOK_ITEMS;
                    }
                }
                break;
            // RESET and UNKNOWN never change here, so this returns false until advanceTo sets a
            // real state.
            default:
                break;
        }
        // True only on the call that switched the state.
        return checked;
    }

    /**
     * Returns current slide state.
     *
     * @return {@link SlideState}
     */
    public final SlideState getState() {
        return state;
    }
}
