/*
 * Key actions whose toString gives a lowercase label, so HOME prints "home" while name() still
 * returns "HOME".
 */
package com.mobile.onelocker.widget;

public enum KeyAction {
    UNKNOWN("unknown"),
    RESET("reset"),
    UP("up"),
    DOWN("down"),
    HOME("home");

    private String label;

    private KeyAction(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
