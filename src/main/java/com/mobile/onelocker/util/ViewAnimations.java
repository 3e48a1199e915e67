/*
 * Static animation helpers for views. They mix ViewPropertyAnimator fades and moves, legacy
 * Animation slides and scales, and an inflated Animator. The slide helpers read their durations
 * from resources once, through loadDurations, into static fields. slideDown hands off to
 * BounceSlideListener, which reads bounceDuration, so that field has to be loaded before a bounce
 * starts. The fade helpers return null without animating when the view is null or the alpha falls
 * outside 0 to 1.
 */
package com.mobile.onelocker.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.mobilelocker.onelocker.R;

/**
 * Animations for views
 */
public final class ViewAnimations {
    private static int decelerateDuration = -1;
    /**
     * Package-visible so BounceSlideListener can read it; -1 until loadDurations sets it.
     */
    static int bounceDuration = -1;

    public static ViewPropertyAnimator fadeTo(View target, float alpha) {
        ViewPropertyAnimator animator = null;
        // A null view or an alpha outside 0 to 1 returns null without animating; alpha 1.5, for
        // example, gives null.
        if(target != null && isValidAlpha(alpha)) {
            animator = target.animate().alpha(alpha).setDuration(500).setListener(new FadeListener(target, alpha));
        }
        return animator;
    }

    public static ViewPropertyAnimator fadeToDelayed(View target, float alpha, int duration, int startDelay, AnimatorListenerAdapter listener) {
        ViewPropertyAnimator animator = null;
        if(target != null && isValidAlpha(alpha)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                animator = target.animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay).setListener(listener);
            } else {
                // Below ICE_CREAM_SANDWICH the start delay is dropped and the fade starts at once
                // through fadeToWithListener.
                animator = fadeToWithListener(target, alpha, duration, listener);
            }
        }
        return animator;
    }

    public static ViewPropertyAnimator fadeToWithListener(View target, float alpha, int duration, AnimatorListenerAdapter listener) {
        ViewPropertyAnimator animator = null;
        if(target != null && isValidAlpha(alpha)) {
            // The view is switched to a hardware layer before the fade, and this method leaves it
            // in that layer type.
            target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animator = target.animate().alpha(alpha).setDuration(duration).setListener(listener);
        }
        return animator;
    }

    private static void loadDurations(Context context) {
        // A negative value means not yet loaded, so each duration is read from resources once and
        // then reused from the static field.
        if(decelerateDuration < 0) {
            decelerateDuration = context.getResources().getInteger(R.integer.bounce_decelerate_time);
        }

        if(bounceDuration < 0) {
            bounceDuration = context.getResources().getInteger(R.integer.bounce_time);
        }
    }
    public static void fadeOut(View target) {
        if(target != null) {
            // Only alpha and duration are set, so any listener already set on this view's animator
            // stays attached and fires when this fade ends.
            target.animate().alpha(0.0f).setDuration(target.getResources().getInteger(R.integer.config_shortAnimTime));
        }
    }

    public static void fadeIn(View target) {
        if(target != null) {
            target.animate().alpha(1.0f).setDuration(target.getResources().getInteger(R.integer.config_shortAnimTime));
        }
    }

    public static void translateXTo(View target, int translateX, int duration) {
        if(target != null) {
            // The listener is cleared so that one left by an earlier fade does not fire when this
            // move ends.
            target.animate().translationX(translateX).setDuration(duration).setInterpolator(new AccelerateInterpolator()).setListener(null);
        }
    }

    public static void slideIn(View target, int startPoint) {
        if(target != null) {
            loadDurations(target.getContext());
            // Moves the view horizontally from its place by startPoint pixels and holds it there
            // with fillAfter; SlideInListener receives the animation's end.
            TranslateAnimation animation = new TranslateAnimation(0 ,startPoint, 0, 0);
            animation.setDuration(decelerateDuration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(new SlideInListener(startPoint, target));
            target.startAnimation(animation);
        }
    }

    public static void fadeOutDelayed(View target, int delay, int duration, SlideListener listener) {
        final Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(delay);
        // Fill-before applies the starting alpha of 1 during the start delay, so the view stays
        // fully visible until the fade begins.
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setAnimationListener(listener);
        target.startAnimation(alphaAnimation);
    }
    public static void slideDown(View target, int extraSpace, Animation.AnimationListener listener) {
        if( target != null) {
            loadDurations(target.getContext());
            // Slides the view down by extraSpace; when this ends, BounceSlideListener bounces it
            // back up, and the caller's listener is told only after the bounce.
            TranslateAnimation animation = new TranslateAnimation(0 , 0 , 0, extraSpace);
            animation.setDuration(decelerateDuration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(new BounceSlideListener(extraSpace, listener, target));
            target.startAnimation(animation);
        }
    }
    public static void scaleOut(View target, Animation.AnimationListener listener) {
        // Grows to twice the size around the view's center; the pivot is measured from its own
        // top left.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, target.getWidth() / 2f, target.getHeight() / 2f);
        animation.setDuration(target.getResources().getInteger(R.integer.scale_out_duration));
        animation.setAnimationListener(listener);
        target.startAnimation(animation);
    }

    /**
     * A tap on a list row that was not swiped: the row is handed to the list's click handler.
     */
    public static void performItemClick(View target, View.OnClickListener listener) {
        listener.onClick(target);
    }

    public static void playAlphaInOut(View target) {
        // The animator is inflated from the alpha_in_out resource on each call, so its values and
        // timing come entirely from that resource.
        Animator animator = AnimatorInflater.loadAnimator(target.getContext(), R.anim.alpha_in_out);
        animator.setTarget(target);
        animator.start();
    }
    private static boolean isValidAlpha(float alpha) {
        // Both ends are inclusive, so 0 and 1 are accepted.
        return alpha >= 0.0f && alpha <= 1.0f;
    }

}
