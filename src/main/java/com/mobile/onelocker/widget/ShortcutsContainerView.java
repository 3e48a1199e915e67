/*
 * Hosts the lock screen's camera shortcut, which the user drags upward to open the camera.
 * bindViews puts a ShortcutsTouchListener on the touch area. Static helpers take the view as an
 * explicit argument and cover each step of a drag: vibrating at the threshold, deciding on
 * release, sliding out or back, springing back with a Rebound spring, and opening the camera
 * directly or through the unlock panel. The spring, its listener and the vibration flag are
 * per-view state those helpers share.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.dolphin.app.track.log.TrackLogger;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class ShortcutsContainerView extends RelativeLayout {

    private static final String TAG = ShortcutsContainerView.class.getSimpleName();

    private SpringSystem springSystem = SpringSystem.create();

    float initialY = -1;
    /**
     * True once the device has buzzed for the current pass over the camera threshold;
     * updateVibration clears it when the scroll drops back below.
     */
    boolean vibrated = false;
    Spring spring = springSystem.createSpring();
    int minFlingVelocity;
    SpringListener springListener;
    View cameraIcon;

    public ShortcutsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Origami tension 40 and friction 3 set how stiff and how damped springBack's return is.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 3));

        // Density-scaled minimum fling speed that shouldOpenCamera uses to tell a fling from a
        // slow drag.
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        springListener = new ShortcutsSpringListener(this);
    }

    // vibrates once each time the scroll passes the camera threshold
    static void updateVibration(ShortcutsContainerView view, float scrollY, boolean vibrate) {
        int reached;
        if (scrollY >= view.getResources()
                .getDimension(R.dimen.shortcut_icon_camera_show_min_scrollY)) {
            reached = 1;
        } else {
            reached = 0;
        }
        // With threshold T, scrolling from 0 to past T buzzes for 100 ms once. Further moves above
        // T do nothing, and dropping below T re-arms it. A false vibrate argument suppresses the
        // buzz without blocking the re-arm.
        if (reached == 0) {
            view.vibrated = false;
        }
        if (reached != 0 && !view.vibrated && vibrate) {
            ((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
            view.vibrated = true;
        }
    }

    static void slideOutAndOpenCamera(ShortcutsContainerView view, View target, int scrollY) {
        // Half the remaining distance, in ms. Height 800 and scrollY 300 give 250 ms, moving from
        // -300 to -900, 100 px past the top. When scrollY exceeds the height the duration is
        // negative and the camera opens with no animation.
        int duration = (target.getHeight() - scrollY) / 2;
        if (duration < 0) {
            view.openCamera();
        } else {
            // Secure mode is sampled when the slide starts and handed to the end-of-animation
            // listener.
            boolean secureMode = SecurityModeChecker.isSecureModeEnabled();
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -scrollY, -target.getHeight() - 100);
            animation.setDuration(duration);
            animation.setAnimationListener(new ShortcutsFadeAnimListener(view, secureMode, target));
            target.startAnimation(animation);
        }
    }

    static void springBack(ShortcutsContainerView view, View target, int scrollY, int velocityY) {
        // The listener is attached before the spring values are set.
        view.spring.addListener(view.springListener);
        // Maps scroll and velocity from the pixel range [height, 0] onto [1, 0]; with height 800,
        // scrollY 200 becomes 0.25. The velocity is negated, and the spring then runs to end value
        // 0.
        double currentValue = SpringUtil.mapValueFromRangeToRange(scrollY, target.getHeight(), 0.0, 1.0, 0.0);
        double velocity = SpringUtil.mapValueFromRangeToRange(velocityY, target.getHeight(), 0.0, 1.0, 0.0);
        spring(view).setVelocity(-velocity);
        spring(view).setCurrentValue(currentValue);
        spring(view).setEndValue(0.0);
    }

    private static Spring spring(ShortcutsContainerView view) {
        return view.spring;
    }

    // a long fast fling decides by its direction, otherwise the scrolled distance decides
    static boolean shouldOpenCamera(ShortcutsContainerView view, float scrollY, int velocityY, int distanceY) {
        boolean open = true;
        // 25 dp in pixels, e.g. 50 px at density 2.
        int minDistance = (int) (view.getContext().getResources().getDisplayMetrics().density * 25.0F);
        // A fling needs both distance and speed over their limits: a positive (downward) velocity
        // cancels and any other opens. Otherwise the scroll must strictly exceed the camera
        // threshold. Resting exactly on the threshold does not open, though updateVibration
        // already buzzes at that value.
        if (Math.abs(distanceY) > minDistance && Math.abs(velocityY) > view.minFlingVelocity) {
            if (velocityY > 0) {
                open = false;
            }
        } else if (!(scrollY > view.getResources()
                .getDimension(R.dimen.shortcut_icon_camera_show_min_scrollY))) {
            open = false;
        }
        return open;
    }

    public static void trackCameraClick() {
        BelugaBoostAnalytics.trackEvent("camera", "click", SecurityModeChecker.getTrackLabel());
    }

    static void slideBack(ShortcutsContainerView view, View target, int scrollY) {
        // One millisecond per pixel of scroll: 300 px slides from -300 back to 0 over 300 ms.
        long duration = (long) Math.abs((float) -scrollY);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -scrollY, 0.0F);
        animation.setAnimationListener(new ShortcutsCollapseAnimListener(view, scrollY, target));
        animation.setDuration(duration);
        target.startAnimation(animation);
    }

    public static void trackCameraOpen() {
        BelugaBoostAnalytics.trackEvent("camera", "open", SecurityModeChecker.getTrackLabel());
        BehaviorTracker.getInstance().appendStep(3);
    }

    static void requestCameraUnlock(ShortcutsContainerView view) {
        // The behavior-start event is posted before the unlock request.
        BaseEvent behaviorEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorStart);
        behaviorEvent.setParameters(UserBehaviorType.Unlock, null);
        EventBus.getDefault().post(behaviorEvent);
        BaseEvent unlockEvent = BaseEvent.makeEvent(BaseEvent.EventType.OpenLockPatternPanelForApp);
        // The unlock request carries the camera label and an intent with the same flags as
        // openCamera. ShortcutsEventListener is called back once the event has been dealt with.
        unlockEvent.setOnEventDealedListener(new ShortcutsEventListener(view, unlockEvent));
        Intent camera = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        unlockEvent.setParameters(view.getResources().getString(R.string.camera), camera);
        EventBus.getDefault().post(unlockEvent);
    }

    public static void trackSlideNotOpen() {
        BelugaBoostAnalytics.trackEvent("camera", "slide_not_open", SecurityModeChecker.getTrackLabel());
        BehaviorTracker.getInstance().appendStep(4);
    }

    static void hideCameraShortcut() {
        LockerViewController.getInstance().getLockerLayout().getLockerView().getShortcutCameraShadow()
                .setVisibility(View.GONE);
    }

    final void openCamera() {
        // The watcher is switched on before launching. On failure it is switched off again, the
        // error is logged and the scroll reset; the open is tracked only on success.
        LockerViewController.getInstance().setWatcherEnabled(true);
        Intent camera = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(camera);
            trackCameraOpen();
        } catch (Exception ex) {
            LockerViewController.getInstance().setWatcherEnabled(false);
            TrackLogger.logError(TAG, "error when open camera : " + ex.getMessage());
            resetScroll();
        }
    }

    final void resetScroll() {
        ((View) getParent()).scrollTo(0, 0);
        hideCameraShortcut();
    }

    public final void bindViews() {
        cameraIcon = findViewById(R.id.shortcut_icon_camera);
        findViewById(R.id.shortcut_icon_camera_touch_effective_area)
                .setOnTouchListener(new ShortcutsTouchListener(this));
    }
}
