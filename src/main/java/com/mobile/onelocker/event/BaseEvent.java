/*
 * Defines the common shape of every event in this package. makeEvent maps an EventType to a fresh
 * instance of the matching subclass with no payload yet. The caller then passes the payload
 * through setParameters, and isEmpty tells whether that payload is usable. Subclasses override
 * setParameters to cast positional arguments into public fields, and override isEmpty to flag
 * missing data. An optional listener set on an event is told through notifyEventDealed once a
 * handler has dealt with it.
 */
package com.mobile.onelocker.event;

public class BaseEvent {

    /**
     * One listener per event; setting another replaces it, and setting null turns notification
     * off.
     */
    private OnEventDealedListener mListener;

    /**
     * Protected, so code outside this package that is not a subclass must create events through
     * makeEvent.
     */
    protected BaseEvent() {
    };

    /**
     * Returns a new event on each call, with its fields at their defaults until setParameters
     * runs. A null type throws NullPointerException from the switch on the enum.
     */
    public static BaseEvent makeEvent(EventType type) {
        BaseEvent event = null;
        switch (type) {
            case PressSlidableWithHooks:
                event = new PressSlidableWithHooksEvent();
                break;
            case PressSlidableWithoutHooks:
                event = new PressSlidableWithoutHooksEvent();
                break;
            case UpdateSlidePosition:
                event = new UpdateSlidePositionEvent();
                break;
            case SlideSuccess:
                event = new SlideSuccessEvent();
                break;
            case SlideFail:
                event = new SlideFailEvent();
                break;
            case UpdateHookPosition:
                event = new UpdateHookPositionEvent();
                break;
            case SwitchHookAndSlide:
                event = new SwitchHookAndSlideEvent();
                break;
            case HookPointHover:
                event = new HookPointHoverEvent();
                break;
            case HookPointUp:
                event = new HookPointUpEvent();
                break;
            case UserBehaviorStart:
                event = new UserBehaviorStartEvent();
                break;
            case UserBehaviorEnd:
                event = new UserBehaviorEndEvent();
                break;
            case AppLayoutScroll:
                event = new AppLayoutScrollEvent();
                break;
            case AppLayoutScrollUp:
                event = new AppLayoutScrollUpEvent();
                break;
            case AppLayoutScrollHome:
                event = new AppLayoutScrollHomeEvent();
                break;
            case HookSuccess:
                event = new HookSuccessEvent();
                break;
            case HookFail:
                event = new HookFailEvent();
                break;
            case HookMarkLayerDismiss:
                event = new HookMarkLayerDismissEvent();
                break;
            case BounceAnimateIcon:
                event = new BounceAnimateIconEvent();
                break;
            case ScheduleVibrate:
                event = new ScheduleVibrateEvent();
                break;
            case CancelVibrate:
                event = new CancelVibrateEvent();
                break;
            case AppLayoutPageReset:
                event = new AppLayoutPageResetEvent();
                break;
            case StartSwipeGuide:
                event = new StartSwipeGuideEvent();
                break;
            case CancelSwipeGuide:
                event = new CancelSwipeGuideEvent();
                break;
            case SwipeSuccess:
                event = new SwipeSuccessEvent();
                break;
            case ShowSlideGuide:
                event = new ShowSlideGuideEvent();
                break;
            case DragLockPatternPanel:
                event = new DragLockPatternPanelEvent();
                break;
            case OpenLockPatternPanel:
                event = new OpenLockPatternPanelEvent();
                break;
            case OpenLockPatternPanelForApp:
                event = new OpenLockPatternPanelForAppEvent();
                break;
            case CloseLockPatternPanel:
                event = new CloseLockPatternPanelEvent();
                break;
            case DragErrorEvent:
                event = new DragErrorEvent();
                break;
            case WeatherDataChanged:
                event = new WeatherDataChangedEvent();
                break;
            case WeatherSettingsChanged:
                event = new WeatherSettingsChangedEvent();
                break;
            case LockerSettingsChanged:
                event = new LockerSettingsChangedEvent();
                break;
            case UnlockEvent:
                event = new UnlockEvent();
                break;
            // Every current EventType constant has its own case, so this branch is reached only
            // for a constant added to the enum without one. It yields a BaseEvent that ignores
            // parameters and is never empty.
            default:
                event = new BaseEvent();
                break;
        }
        return event;
    }

    /**
     * Does nothing here, so subclasses that carry no payload inherit it and any arguments passed
     * to them are dropped.
     */
    public void setParameters(Object... parameters) {

    }

    /**
     * Base events are never empty; subclasses return true when a required field is missing or
     * invalid, so callers can skip such events.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Passes the flag to the registered listener; with no listener set, the call does nothing.
     * What the flag means is left to the listener.
     */
    public void notifyEventDealed(boolean canAffectViewHierarchy) {
        if (mListener != null) {
            mListener.onEventDealed(canAffectViewHierarchy);
        }
    }

    public void setOnEventDealedListener(OnEventDealedListener listener) {
        mListener = listener;
    }

    /**
     * Each constant maps in makeEvent to the subclass of the same name, with an Event suffix added
     * where the name lacks one.
     */
    public static enum EventType {
        PressSlidableWithHooks, PressSlidableWithoutHooks, UpdateSlidePosition, SlideSuccess, SlideFail, UpdateHookPosition, SwitchHookAndSlide, HookPointHover, HookPointUp, UserBehaviorStart, UserBehaviorEnd, AppLayoutScroll, AppLayoutScrollUp, AppLayoutScrollHome, HookSuccess, HookFail, HookMarkLayerDismiss, BounceAnimateIcon, ScheduleVibrate, CancelVibrate, AppLayoutPageReset, StartSwipeGuide, CancelSwipeGuide, SwipeSuccess, ShowSlideGuide, DragLockPatternPanel, OpenLockPatternPanel, OpenLockPatternPanelForApp, CloseLockPatternPanel, DragErrorEvent, WeatherDataChanged, WeatherSettingsChanged, LockerSettingsChanged, UnlockEvent
    }

    /**
     * Callback fired by notifyEventDealed after a handler has finished with the event.
     */
    public static interface OnEventDealedListener {

        void onEventDealed(boolean canAffectViewHierarchy);
    }
}
