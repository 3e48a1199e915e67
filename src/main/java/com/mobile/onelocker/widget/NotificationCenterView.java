/*
 * Drives the notification panel that slides or fades in over the locker. onFinishInflate wires up
 * the title and clear-all clicks, the swipe touch handling and the adapter, and must run before
 * show or hide, which use the animations and EventBus set there. While shown, the view stays
 * registered on the default EventBus so that onEvent can reload the adapter; hide unregisters it.
 * Clear all animates the visible rows off one after another and then posts a refresh once the last
 * one has started. The bounce count is kept in an int preference through WallpaperHelper.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.layer.ui.NotificationCenterLayer;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.NotificationData;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterView extends FrameLayout implements View.OnClickListener {
    private Animation slideInAnimation;
    private Animation hideAnimation;
    private Animation fadeInAnimation;
    private EventBus eventBus;
    NotificationCenterLayer listener;
    NotificationAdapter adapter;
    BaseNotificationManager notificationManager;
    ListView notificationList;
    int bounceDistance;
    private int swipeAnimTime;

    public NotificationCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotificationCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationCenterView(Context context) {
        super(context);
    }

    /**
     * animType 0 plays the slide-in, 1 plays the fade-in, and any other value shows the panel with
     * no animation. The isRegistered check lets show be called again while the panel is already
     * shown without registering a second time.
     */
    public final void show(int animType) {
        setVisibility(VISIBLE);
        switch (animType) {
            case 0:
                startAnimation(slideInAnimation);
                break;
            case 1:
                startAnimation(fadeInAnimation);
                break;
        }

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public final void setListener(final NotificationCenterLayer listener) {
        this.listener = listener;
    }

    /**
     * Unregistering here means that, once the panel is hidden, notification data events no longer
     * reach onEvent.
     */
    public final void hide( ) {
        startAnimation(hideAnimation);
        setVisibility(GONE);
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onClick(final View v) {
        // ScreenUtils decides when taps come too close together; those taps are dropped, so a
        // quick double tap cannot start two clear-all passes.
        if (ScreenUtils.isRapidClick( )) {
            return;
        }

        switch (v.getId()) {
            case R.id.title:
                BehaviorTracker.getInstance().appendStep(23);
                // listener is only set through setListener, so it must be set before the title can
                // be tapped.
                listener.dismiss();
                break;

            case R.id.btn_clear_all:
                BehaviorTracker.getInstance().appendStep(24);
                // The count covers every item in the adapter, including rows not on screen, so one
                // remove_item event is sent per notification.
                final int totalCount = adapter.getCount();
                BelugaBoostAnalytics.trackEvent("notification", "click_clear",
                        String.valueOf(totalCount));
                for (int i = 0; i < totalCount; i++) {
                    EventSender.trackEvent("notification", "remove_item",
                            ((NotificationData) adapter.getItem(i)).getPackageName());
                }

                // The refresh waits until the last row's animation has begun. For example, with 3
                // visible rows and swipeAnimTime 200, the rows start at 0, 200 and 400 ms and the
                // refresh runs after 600 ms.
                final int delay = notificationList.getChildCount() * swipeAnimTime;
                final int childCount = notificationList.getChildCount();
                final List<Animation> anims = new ArrayList<Animation>();
                int childOffset = 0;
                // Each row needs its own Animation instance because each one has a different start
                // offset; fillAfter keeps the dismissed rows in their end state until the refresh
                // runs.
                for (int i = 0; i < childCount; i++) {
                    final Animation anim = AnimationUtils.loadAnimation(getContext(),
                            R.anim.swipe_left_to_dismiss);
                    anim.setStartOffset(childOffset);
                    anim.setFillAfter(true);
                    anims.add(anim);
                    childOffset += swipeAnimTime;
                }

                for (int i = 0; i < childCount; i++) {
                    // ListView children are only the rows currently laid out on screen, so items
                    // scrolled out of view get no animation.
                    final View child = notificationList.getChildAt(i);
                    child.startAnimation(anims.get(i));
                }

                postDelayed(new NotificationRefreshRunnable(this), delay);
                break;
        }
    }

    /**
     * EventBus calls this only while the panel is registered, between show and hide. Types 0 and 2
     * reload the adapter from the manager; other types are ignored.
     */
    public void onEvent(final NotificationDataEvent eventArg) {
        switch (eventArg.type) {
            case 0:
            case 2:
                adapter.refresh();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipping in edit mode keeps the layout preview from reaching the notification manager
        // singleton, the config resources and EventBus.
        if (isInEditMode()) {
            return;
        }
        notificationManager = BaseNotificationManager.getInstance();
        final Resources resources = getResources();
        bounceDistance = resources
                .getDimensionPixelOffset(R.dimen.bounce_notification_item_distance);
        swipeAnimTime = resources
                .getInteger(R.integer.config_swipe_left_to_dismiss_AnimTime);
        final Context context = getContext();
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        slideInAnimation.setAnimationListener(slideInListener);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        fadeInAnimation.setAnimationListener(fadeInListener);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);

        titleView = findViewById(R.id.title);
        clearAllView = findViewById(R.id.btn_clear_all);
        titleView.setOnClickListener(this);
        clearAllView.setOnClickListener(this);

        notificationList = (ListView) findViewById(R.id.notification_list);

        // The touch listener handles the swipe gestures on the rows, and its own scroll listener
        // is installed alongside so scrolling and swiping are tracked together.
        final ListSwipeTouchListener touchListener = new ListSwipeTouchListener(notificationList,
                new ListHolder(this));
        touchListener.setSwipeLayoutId();
        touchListener.setOpenId();
        touchListener.setDeleteId();
        notificationList.setOnTouchListener(touchListener);
        notificationList.setOnScrollListener(touchListener.getScrollListener());

        adapter = new NotificationAdapter(getContext());
        notificationList.setAdapter(adapter);

        // eventBus is assigned only here, so show and hide fail if they are called before
        // inflation finishes.
        eventBus = EventBus.getDefault();
    }

    /**
     * These listeners are created during construction, which happens before onFinishInflate
     * attaches them to the animations.
     */
    private Animation.AnimationListener fadeInListener = new NotificationRetryAnimListener(this);
    private Animation.AnimationListener slideInListener = new NotificationDelayedRetryListener(this);

    Runnable bounceRunnable = new SwipeLayoutRunnable(this);

    /**
     * A tap on a row (see ListSwipeTouchListener) opens that notification.
     */
    View.OnClickListener itemClickHandler = new NotificationItemClickListener(this);

    private View titleView;
    private View clearAllView;

    /**
     * Back closes the panel; the key is recorded as the back-key step.
     */
    public static void onBackKey() {
        BehaviorTracker.getInstance().appendStep(15);
    }

    public static boolean isDisabled() {
        return false;
    }

    // stored count of list item bounces
    int getBounceCount() {
        // The value is read through the same preference key that setBounceCount writes, and it is
        // 0 until the first write.
        return WallpaperHelper.getIntPreference(getContext(), "pref_key_list_item_bounce_count", 0);
    }

    void setBounceCount(final int count) {
        WallpaperHelper.putIntPreference(getContext(), "pref_key_list_item_bounce_count", count);
    }
}
