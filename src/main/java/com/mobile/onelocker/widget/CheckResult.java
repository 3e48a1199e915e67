/*
 * Declares three result values, Correct, Animate and Wrong, with no fields or behaviour of their
 * own.
 */
package com.mobile.onelocker.widget;

public enum CheckResult {

    Correct,

    Animate,

    Wrong;

}
