/*
 * Builds the lock screen's main panel from the locker_view layout, finds its child panes and wires
 * them to the sliding layer, popup dispatcher, screen receiver and default EventBus. Swipe, key
 * and click callbacks feed BehaviorTracker steps and analytics. EventBus handlers and
 * handleIntentAction change the panel's visual state: setAlphaMode fades or snaps the panes'
 * alpha, and pageState steps through the password-guide, swipe-guide and app-layout-reset states.
 * Fade animators are kept in fields so that a later snap can cancel them. Weakly held
 * StringListeners receive each action that handleIntentAction handles.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.BaseEvent.EventType;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.HookSuccessEvent;
import com.mobile.onelocker.event.PopupLayerHideEvent;
import com.mobile.onelocker.event.PopupLayerShowEvent;
import com.mobile.onelocker.event.PressSlidableWithHooksEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.SwipeSuccessEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorStartEvent;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.FeatureListener;
import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.PopupDispatcher;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.monitor.music.TransportControlView;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LockerView extends FrameLayout implements
		View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener,
		FeatureListener, ScreenListener, SwipeActionCallback {
    private final static String TAG = LockerView.class.getSimpleName();

    /**
     * Layer host shared with the search pane and the latest-notification view; onClick asks it to
     * show layer 1 at the settings icon's vertical position.
     */
    final LayerManager layer;
    // Page states. See pageState.
    private static final int PAGE_STATE_NORMAL = 0;
    private static final int PAGE_STATE_CLEAR_SYSTEM_PASSWORD = 1;
    private static final int PAGE_STATE_GO_LOCKER_SETTINGS = 2;
    private static final int PAGE_STATE_SHOW_SWIPE_GUIDE = 3;
    /**
     * Reached only through resetPageState.
     */
    private static final int PAGE_STATE_APPLAYOUT_RESET = 8;
    private int pageState = PAGE_STATE_NORMAL;
    /**
     * Starts at NO_ALPHA, so an initial setAlphaMode(NO_ALPHA) call does nothing.
     */
    private PanelAlphaMode alphaMode = PanelAlphaMode.NO_ALPHA;
    /**
     * Weak references let registered listeners be garbage collected; cleared entries stay in the
     * list and are skipped when listeners are notified.
     */
    private List<WeakReference> listeners = new ArrayList<WeakReference>();

    private SlidingLayer slidingLayer;

    private TransportControlView transportControl;
    
    private LatestNotificationView latestNotification;
    
    private AppLayout appLayout;
    
    private HookLayout hookLayout;
    
    private ImageView settingIcon;
    
    private ImageView settingsIndicator;
    
    ImageView swipeUpArrow;
    ImageView swipeDownArrow;
    
    private View bottomSlideUnlock;
    
    private TimePane timePane;
    
    private FixedHeightScrollView appLayoutContainer;
    
    private ShortcutsContainerView shortcutsContainer;
    
    private WeatherPane weatherPane;

    private ClearSystemPasswordGuideView clearPasswordGuide;

    /**
     * Handles of the fades started by setAlphaMode; cancelAnimations stops each non-null one and
     * clears the field.
     */
    private ViewPropertyAnimator bottomSlideAnimator;
    private ViewPropertyAnimator timePaneAnimator;
    private ViewPropertyAnimator shortcutsAnimator;
    private ViewPropertyAnimator weatherAnimator;
    private ViewPropertyAnimator notificationAnimator;
    private ViewPropertyAnimator transportAnimator;
    private ViewPropertyAnimator searchAnimator;
    private ViewPropertyAnimator appLayoutAnimator;

    private SearchPane searchPane;

    private View shortcutCameraShadow;

    private View backgroundContainer;

    private SwipeGuideView swipeGuideView;

    /**
     * Default EventBus: behavior and hook-mark events are posted to it, and it delivers events to
     * the onEvent handlers below.
     */
    private final EventBus eventBus; 

	/**
	 * Binds the child panes before any callbacks can use them. onScreenChanged runs near the end
	 * with the current screen state, so the notification, swipe guide and weather pane start in
	 * sync. EventBus registration comes last, so the onEvent handlers only run after the views are
	 * found.
	 */
	public LockerView(Context context, LayerManager layerManager) {
        super(context);
        layer = layerManager;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.locker_view, this);

        // The guide layout is inflated only when settings ask for it; otherwise clearPasswordGuide
        // stays null, which the PAGE_STATE_NORMAL branch checks for.
        if (LockerSettings.needSettingsMask()) {
            layoutInflater.inflate(R.layout.clear_system_password_guide, this);
            clearPasswordGuide = (ClearSystemPasswordGuideView) findViewById(R.id.cspg_root);
        }

        searchPane = (SearchPane) findViewById(R.id.search_pane);
        searchPane.setLayerManager(layer);

        slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
        slidingLayer.setLayerListener(this);
        // Defers the app layout refresh to the first pre-draw pass; onPreDraw removes this
        // listener again.
        slidingLayer.getViewTreeObserver().addOnPreDrawListener(this);
        appLayoutContainer = (FixedHeightScrollView) findViewById(R.id.appLayoutContainer);
        appLayout = (AppLayout) findViewById(R.id.appLayout);
        hookLayout = (HookLayout) findViewById(R.id.hook_layout);
        settingIcon = (ImageView) findViewById(R.id.setting_icon);
        settingIcon.setOnClickListener(this);
        
        bottomSlideUnlock = findViewById(R.id.bottom_slide_un_lock);
        timePane = (TimePane) findViewById(R.id.time_pane);
        settingsIndicator = (ImageView)findViewById(R.id.settings_indicator);
        updateSettingsIndicator();
        PopupDispatcher.getInstance().register(this);
        
        swipeGuideView = (SwipeGuideView)findViewById(R.id.swipe_guide_view);
        swipeUpArrow = (ImageView)findViewById(R.id.swipe_guide_up_arrow);
        swipeDownArrow = (ImageView)findViewById(R.id.swipe_guide_down_arrow);
        // The down arrow is the up-arrow bitmap rotated 180 degrees, so one drawable serves both
        // arrows.
        Bitmap upArrow = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_up_arrow);
        swipeDownArrow.setAdjustViewBounds(true);
        swipeDownArrow.setImageDrawable(WallpaperHelper.rotateBitmap(upArrow, 180));
        
        backgroundContainer = findViewById(R.id.background_container);
        
        shortcutsContainer = (ShortcutsContainerView)findViewById(R.id.shortcuts_container_view);
        shortcutsContainer.bindViews();
        shortcutCameraShadow = findViewById(R.id.shortcut_camera_shadow_view);
        
        weatherPane = (WeatherPane)findViewById(R.id.weather_pane);
        latestNotification = (LatestNotificationView) findViewById(R.id.latest_notification);
        latestNotification.setLayer(layer);
        
        transportControl = (TransportControlView)findViewById(R.id.transport_control_view);
        // Held weakly in listeners; it receives each action that handleIntentAction handles.
        addListener(transportControl);
        
        ScreenReceiver.register(context, this);
        PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
        onScreenChanged(powerManager.isScreenOn());
        // Register EventBus
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /**
     * StringListener是感兴趣的组件，需要实现其接口
     * */
    private void addListener(StringListener l) {
        // Compares the referent of each weak reference by identity, so a listener that is already
        // present is not added twice.
        for (int c = listeners.size(), i = 0; i < c; ++i) {
            if (listeners.get(i).get() == l) return;
        }
        listeners.add(new WeakReference(l));
        removeCallbacks(null);
    }

    /**
     * Shows the settings badge while PopupDispatcher reports ICON_SETTINGS as enabled; onClick
     * hides it and dismisses the feature.
     */
    private void updateSettingsIndicator() {
    	PopupDispatcher mgr = PopupDispatcher.getInstance();
        int visibility = mgr.isEnabled(LockerFeature.ICON_SETTINGS) ? View.VISIBLE : View.GONE;
        settingsIndicator.setVisibility(visibility);
    }

    @Override
    public void onFeatureChanged(LockerFeature feature) {
        // Only the settings badge depends on a feature here, so other features are ignored.
        if (LockerFeature.ICON_SETTINGS.equals(feature)) {
            updateSettingsIndicator();
        }
    }
    
    private void cancelAnimations() {
        // Below ICE_CREAM_SANDWICH nothing is cancelled, and the fields keep their animators.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        
        if (appLayoutAnimator != null) {
        	appLayoutAnimator.cancel();
        	appLayoutAnimator = null;
        }
        
        if (bottomSlideAnimator != null) {
        	bottomSlideAnimator.cancel();
        	bottomSlideAnimator = null;
        }
        
        if (timePaneAnimator != null) {
            timePaneAnimator.cancel();
            timePaneAnimator = null;
        }

        if (shortcutsAnimator != null) {
            shortcutsAnimator.cancel();
            shortcutsAnimator = null;
        }

        if (weatherAnimator != null) {
            weatherAnimator.cancel();
            weatherAnimator = null;
        }

        if (notificationAnimator != null) {
            notificationAnimator.cancel();
            notificationAnimator = null;
        }

        if (transportAnimator != null) {
            transportAnimator.cancel();
            transportAnimator = null;
        }

        if (searchAnimator != null) {
            searchAnimator.cancel();
            searchAnimator = null;
        }
    }

    /**
     * Records step 1 and reports the app layout's current page as the event label; for example,
     * page index 2 is sent as "2".
     */
    @Override public final void onSwipeStart() {
        // Report unlocking for user behavior tracking.
        BehaviorTracker.getInstance().appendStep(1);
        
        int pageIndex = appLayoutContainer.getCurrentPage();
        EventSender.trackEvent("unlock", "screen", String.valueOf(pageIndex));
        
    }

    /**
     * 控制取消、添加各个元素的透明度
     */
    public final void setAlphaMode(PanelAlphaMode mode) {
        // Do nothing if mode is unchanged.
        if (mode == alphaMode) return;

        // The mode is recorded before the switch, so the equality check above makes a repeat call
        // with the same mode do nothing, even while an earlier fade is still running.
        alphaMode = mode;
        switch (mode) {
        // Fades out the apps, shortcuts, notification, transport controls and search, but leaves
        // the slide hint, time and weather faint at 0.15 alpha.
        case HOOK_MODE:
        	appLayoutAnimator = ViewAnimations.fadeTo(appLayout, 0);
        	bottomSlideAnimator = ViewAnimations.fadeTo(bottomSlideUnlock, 0.15f);
            timePaneAnimator = ViewAnimations.fadeTo(timePane, 0.15f);
            shortcutsAnimator = ViewAnimations.fadeTo(shortcutsContainer, 0);
            weatherAnimator = ViewAnimations.fadeTo(weatherPane, 0.15f);
            notificationAnimator = ViewAnimations.fadeTo(latestNotification, 0);
            transportAnimator = ViewAnimations.fadeTo(transportControl, 0);
            searchAnimator = ViewAnimations.fadeTo(searchPane, 0);
                    
            break;
        case NO_ALPHA:
            // Running fades are stopped first; otherwise an unfinished fade would keep changing
            // alpha after the values set here.
            cancelAnimations();
            appLayout.setAlpha(1);
            bottomSlideUnlock.setAlpha(1);
            
            timePane.setAlpha(1);
            shortcutsContainer.setAlpha(1);
            weatherPane.setAlpha(1);
            latestNotification.setAlpha(1);
            transportControl.setAlpha(1);
            searchPane.setAlpha(1);
            break;
        case TRANSPARENT:
            cancelAnimations();
            appLayout.setAlpha(0);
            bottomSlideUnlock.setAlpha(0);
            timePane.setAlpha(0);
            shortcutsContainer.setAlpha(0);
            weatherPane.setAlpha(0);
            latestNotification.setAlpha(0);
            transportControl.setAlpha(0);
            searchPane.setAlpha(0);
            break;
        // Same targets as TRANSPARENT but animated; LOCK_PATTERN_HIDE_ANIM below animates the same
        // panes back to 1.
        case LOCK_PATTERN_SHOW_ANIM:
            appLayoutAnimator = ViewAnimations.fadeTo(appLayout, 0);
            bottomSlideAnimator = ViewAnimations.fadeTo(bottomSlideUnlock, 0);
            timePaneAnimator = ViewAnimations.fadeTo(timePane, 0);
            shortcutsAnimator = ViewAnimations.fadeTo(shortcutsContainer, 0);
            weatherAnimator = ViewAnimations.fadeTo(weatherPane, 0);
            notificationAnimator = ViewAnimations.fadeTo(latestNotification, 0);
            transportAnimator = ViewAnimations.fadeTo(transportControl, 0);
            searchAnimator = ViewAnimations.fadeTo(searchPane, 0);
            break;
        case LOCK_PATTERN_HIDE_ANIM:
            appLayoutAnimator = ViewAnimations.fadeTo(appLayout, 1);
            bottomSlideAnimator = ViewAnimations.fadeTo(bottomSlideUnlock, 1);
            timePaneAnimator = ViewAnimations.fadeTo(timePane, 1);
            shortcutsAnimator = ViewAnimations.fadeTo(shortcutsContainer, 1);
            weatherAnimator = ViewAnimations.fadeTo(weatherPane, 1);
            notificationAnimator = ViewAnimations.fadeTo(latestNotification, 1);
            transportAnimator = ViewAnimations.fadeTo(transportControl, 1);
            searchAnimator = ViewAnimations.fadeTo(searchPane, 1);
            break;
        }
    }

    /**
     * Picks the next page state in two passes: the action gives a first choice, then the current
     * state can override it to step through the password guides. For example, in PAGE_STATE_NORMAL
     * with action notification_service, lock type 0 gives PAGE_STATE_SHOW_SWIPE_GUIDE, but lock
     * type 1 with the system-settings mask not yet shown gives PAGE_STATE_CLEAR_SYSTEM_PASSWORD
     * instead.
     */
    public final void handleIntentAction(String action, Intent sourceIntent) {
        // Clear-password and pick-image actions keep the current state.
        int newState = pageState;
        if ("notification_service".equals(action)) {
            newState = PAGE_STATE_SHOW_SWIPE_GUIDE;
        } else if (!"clear_password".equals(action) && !"pick_image".equals(action)) {
            newState = PAGE_STATE_NORMAL;
        }
        switch (pageState) {
        case PAGE_STATE_NORMAL:
            if (!LockerSettings.isGoSystemSettingsMaskShown()
                    && LockerSettings.getLockType() == 1) {
                newState = PAGE_STATE_CLEAR_SYSTEM_PASSWORD;
            }
            break;
        // Leaving the system-password guide ignores the action. The next state is the
        // locker-settings guide for lock type 0 while that mask is unseen, and normal otherwise.
        case PAGE_STATE_CLEAR_SYSTEM_PASSWORD:
            if (!LockerSettings.isGoLockerSettingsMaskShown()
                    && LockerSettings.getLockType() == 0) {
                newState = PAGE_STATE_GO_LOCKER_SETTINGS;
            } else {
                newState = PAGE_STATE_NORMAL;
            }
            break;
        }
        // pageState is assigned here before the chosen state's view work runs; marking a mask as
        // shown keeps the same guide from being chosen again later.
        switch ((pageState = newState)) {
        case PAGE_STATE_CLEAR_SYSTEM_PASSWORD:
            clearPasswordGuide.setGuideVisibility(true, false);
            LockerSettings.markGoSystemSettingsMaskShown();
            break;
        case PAGE_STATE_GO_LOCKER_SETTINGS:
            clearPasswordGuide.setGuideVisibility(false, true);
            LockerSettings.markLockerSettingsMaskShown();
            break;
        case PAGE_STATE_SHOW_SWIPE_GUIDE:
            // Posted rather than run inline, so the guide starts after the current message has
            // finished.
            post(new ShowGuideRunnable(this));
            break;
        case PAGE_STATE_APPLAYOUT_RESET:
            post(new LaunchAppRunnable(this, sourceIntent));
            break;
        // Restores the unlocked-panel look: sliding on, the camera shortcut's scroll undone and its
        // shadow hidden, full alpha, and hook marks dismissed.
        case PAGE_STATE_NORMAL:
        default:
            if (clearPasswordGuide != null) {
                clearPasswordGuide.setGuideVisibility(false, false);
            }
            slidingLayer.setEnabled(true);
            shortcutsContainer.resetScroll();
            shortcutCameraShadow.setVisibility(View.INVISIBLE);
            setAlphaMode(PanelAlphaMode.NO_ALPHA);

            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
            eventBus.post(event);
            break;
        }

        // Listeners are told after the state change and view updates, and receive the original
        // action string; collected references are skipped.
        for (WeakReference ref : listeners) {
            StringListener l = (StringListener) ref.get();
            if (l != null) l.onResult(action);
        }
    }

    /**
     * Called from the constructor and by ScreenReceiver; the notification view, swipe guide and
     * weather pane follow the screen being on or off.
     */
    @Override public final void onScreenChanged(boolean screenOn) {
        latestNotification.setActive(screenOn);
        swipeGuideView.startGuideDelayed(screenOn);
        weatherPane.onPaneVisibilityChanged(screenOn);
    }

    @Override public final void onSwipeEnd() {
    	BehaviorTracker.getInstance().appendStep(2);
    }

    @Override public final void onSwipeCancel() {
    	// A cancelled swipe hides the whole locker through its controller.
    	LockerViewController.getInstance().hide();
    }

    public final HookLayout getHookLayout() {
    	return hookLayout;
    }

    /**
     * Back and Menu are recorded as steps 15 and 17 on key-down actions only. A visible hook
     * layout gets the event first, and the method returns true when it consumes it; otherwise
     * normal dispatch runs.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent ev) {
    	if (ev.getAction() == KeyEvent.ACTION_DOWN) {
    		if (KeyEvent.KEYCODE_BACK == ev.getKeyCode()) {
    			BehaviorTracker.getInstance().appendStep(15);
    		}
    		
    		if (KeyEvent.KEYCODE_MENU == ev.getKeyCode()) {
    			BehaviorTracker.getInstance().appendStep(17);
    		}
    	}
        return (hookLayout.getVisibility() == View.VISIBLE && hookLayout.dispatchKeyEvent(ev))
        		? true : super.dispatchKeyEvent(ev);
    }

	public final AppLayout getAppLayout() {
		return appLayout;
	}
	
	public final View getShortcutCameraShadow() {
		return shortcutCameraShadow;
	}

	public final View getBackgroundContainer() {
		return backgroundContainer;
	}
	
	/**
	 * Only sets the state. handleIntentAction acts on it, posting a LaunchAppRunnable if the next
	 * action is clear_password or pick_image; any other action resets it.
	 */
	public final void resetPageState() {
		pageState = PAGE_STATE_APPLAYOUT_RESET;
	}

	/**
	 * Runs once: after the first pre-draw pass the listener removes itself, so the app layout is
	 * refreshed and registered with SlideManager a single time, after layout has happened.
	 * Returning true lets that frame draw.
	 */
	@Override
	public boolean onPreDraw() {
		appLayout.onRefresh();
		SlideManager.getInstance().register(appLayout);
		slidingLayer.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Clicks that ScreenUtils.isRapidClick reports as too quick are dropped.
		if (ScreenUtils.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.setting_icon:
			// Opening settings uses up the badge: it is hidden here and the feature is dismissed
			// in PopupDispatcher.
			if (settingsIndicator.getVisibility() == View.VISIBLE) {
				settingsIndicator.setVisibility(View.GONE);
				PopupDispatcher.getInstance().dismiss(LockerFeature.ICON_SETTINGS);
			}
			
			int[] xy = new int[2];
			v.getLocationInWindow(xy);
			BehaviorTracker.getInstance().appendStep(12);
			
			// position_y is the icon's window y plus its top-padding dimension; for example, an
			// icon at window y 300 with 24 px padding gives 324.
			int offsety = getResources()
					.getDimensionPixelOffset(R.dimen.setting_icon_padding_top);
			int y = xy[1] + offsety;
			
			Bundle params = new Bundle();
			params.putInt("position_y", y);
			layer.show(1, params);
			
			// Called directly rather than posted, so the transport controls start fading out as
			// the settings layer opens.
			onEvent(new PopupLayerShowEvent());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Trigger slide content update
		Intent intent = new Intent("com.mobile.d_locker.slide_content_update");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		
		BaseEvent event = BaseEvent.makeEvent(EventType.AppLayoutPageReset);
		eventBus.post(event);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		AppLogger.logDebugPersist(TAG, "onDetachedFromWindow, E");
		// The sliding layer is closed without animation, and behavior-end and hook-dismiss events
		// are posted, so subscribers are told both have ended when the view leaves the window.
		slidingLayer.setOpenAnimated(false);
        eventBus.post(BaseEvent.makeEvent(EventType.UserBehaviorEnd));
        eventBus.post(BaseEvent.makeEvent(EventType.HookMarkLayerDismiss));
        
		super.onDetachedFromWindow();
	}

	@SuppressWarnings("unused")
	public void onEvent(HookMarkLayerDismissEvent event) {
		// Events without a payload are ignored; the handlers below use the same guard.
		if (event.isEmpty()) {
			return;
		}
		setAlphaMode(PanelAlphaMode.NO_ALPHA);
	}
	
	@SuppressWarnings("unused")
	public void onEvent(HookSuccessEvent event) {
		if (event.isEmpty()) {
			return;
		}
		// A successful hook refreshes setting info and checks for updates, both called with false.
		LockerSettings.requestSettingInfo(false);
		LockerSettings.checkForUpdate(false);
	}

	@SuppressWarnings("unused")
	public void onEvent(PopupLayerHideEvent e) {
		// Pairs with the PopupLayerShowEvent handler: transport controls fade out while a popup
		// layer shows and fade back in when it hides.
		ViewAnimations.fadeIn(transportControl);
	}
	
	@SuppressWarnings("unused")
	public void onEvent(PopupLayerShowEvent e) {
		ViewAnimations.fadeOut(transportControl);
	}
	
	@SuppressWarnings("unused")
	public void onEvent(PressSlidableWithHooksEvent event) {
		if (event.isEmpty()) {
			return;
		}
		// Pressing a slidable that has hooks switches to HOOK_MODE; a later
		// HookMarkLayerDismissEvent restores NO_ALPHA.
		setAlphaMode(PanelAlphaMode.HOOK_MODE);
	}
	
	@SuppressWarnings("unused")
	public void onEvent(SlideSuccessEvent event) {
		if (event.isEmpty()) {
			return;
		}
		
		// The first successful slide enables sliding in settings; every success then refreshes
		// setting info and checks for updates.
		if (!LockerSettings.isSlideEnabled()) {
			LockerSettings.enableSlide();
		}
		LockerSettings.requestSettingInfo(false);
		LockerSettings.checkForUpdate(false);
	}
	
	@SuppressWarnings("unused")
	public void onEvent(SwipeSuccessEvent event) {
		// The arrow guide is shown at most once: the flag is set before the arrows appear, so
		// later swipe successes return here.
		if (event.isEmpty() || LockerSettings.isSwipeArrowGuideShown()) {
			return;
		}
		
		LockerSettings.markSwipeArrowGuideShown();
		
		swipeUpArrow.setVisibility(View.VISIBLE);
		swipeDownArrow.setVisibility(View.VISIBLE);
		// Both arrows are made visible, then fade to 0 with the same timing resources; each fade
		// reports to its own hide listener.
		ViewAnimations.fadeToDelayed(swipeUpArrow, 0,
				getResources().getInteger(R.integer.config_longAnimTime),
				getResources().getInteger(R.integer.swipe_arrow_stay_show_time),
				new PrimaryHideListener(this));

		ViewAnimations.fadeToDelayed(swipeDownArrow, 0,
				getResources().getInteger(R.integer.config_longAnimTime),
				getResources().getInteger(R.integer.swipe_arrow_stay_show_time),
				new SecondaryHideListener(this));
	}
	
	@SuppressWarnings("unused")
	public void onEvent(UserBehaviorEndEvent event) {
		// Opening the lock pattern disables sliding and snaps the panes to alpha 0; closing it
		// re-enables sliding and restores full alpha. LockPatternCloseListener posts the closing
		// case.
		switch(event.mCurrentUserBehaviorType) {
		case LockPatternOpened:
			slidingLayer.setEnabled(false);
			setAlphaMode(PanelAlphaMode.TRANSPARENT);
			break;
		case LockPatternClosed:
			slidingLayer.setEnabled(true);
			setAlphaMode(PanelAlphaMode.NO_ALPHA);
			break;
		default:
			break;
		}
		return;
	}
	
	@SuppressWarnings("unused")
	public void onEvent(UserBehaviorStartEvent event) {
		// Any behavior start hides the camera shortcut's shadow.
		shortcutCameraShadow.setVisibility(GONE);
	}
	
	public final void pruneListeners() {
       for (WeakReference l : listeners) {
            l.get();
        }
    }
}
