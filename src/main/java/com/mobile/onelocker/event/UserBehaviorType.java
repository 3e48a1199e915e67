/*
 * A plain enum with no state. Its ordinals follow the order of declaration.
 */
package com.mobile.onelocker.event;

/**
 * The user action a UserBehaviorStart or UserBehaviorEnd event reports; Unknown marks an event
 * that got no parameters.
 */
public enum UserBehaviorType {
    Unknown, SlideOrHook, Unlock, DragNotification, LockPatternOpened, LockPatternClosed
}
