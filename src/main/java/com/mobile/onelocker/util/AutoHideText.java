/*
 * Shows a short message in a TextView and hides it again. showMessage sets the text, makes the
 * view visible and fully opaque, and posts a HideRunnable to run one second later on the
 * main-thread Handler. That runnable calls hide, which fades alpha to zero over the system short
 * animation time, and HideOnEndListener then sets the view GONE. Each new message removes the
 * pending hide before posting again, so the one-second countdown restarts from the latest message.
 */
package com.mobile.onelocker.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

/**
 * Shows a message in a TextView and fades it out after a second.
 */
public final class AutoHideText {
    final TextView view;
    private final ViewPropertyAnimator animator;
    private final Handler handler;
    private final boolean useAnimator;
    private final int shortAnimDuration;

    private Runnable hideTask = new HideRunnable(this);

    public AutoHideText(TextView view) {
        this.view = view;
        this.animator = view.animate();
        this.handler = new Handler(Looper.getMainLooper());
        this.shortAnimDuration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        useAnimator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        if (useAnimator) {
            animator.cancel();
        }
        // A new HideOnEndListener is attached on each hide; when the fade ends it sets the view
        // GONE.
        animator.alpha(0f).setDuration(shortAnimDuration).setListener(new HideOnEndListener(this));
    }

    public void showMessage(String message) {
        view.setText(message);
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 1000L);

        if (useAnimator) {
            // A fade still running would hide the new message.
            animator.cancel();
        }
        // Visibility and alpha are reset after the cancel, so the view is shown fully opaque even
        // if an earlier hide left it GONE at alpha zero.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
    }

}
