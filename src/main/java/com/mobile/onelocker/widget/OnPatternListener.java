/*
 * Callbacks that LockPatternView makes to its listener; onPatternDetected receives a copy of the
 * cell numbers.
 */
package com.mobile.onelocker.widget;

import java.util.List;

/**
 * Hears a pattern drawing: its start, its clearing and the finished pattern.
 */
public interface OnPatternListener {

    void onPatternStart();

    void onPatternCleared();

    void onPatternDetected(List pattern);
}
