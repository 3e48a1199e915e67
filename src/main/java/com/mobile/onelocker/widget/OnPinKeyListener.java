package com.mobile.onelocker.widget;

/**
 * Keyboard callback listener.
 */
public interface OnPinKeyListener {
    /**
     * Keyboard callback when button click.
     *
     * @param button button value.
     */
    void onKeyEntered(char button);

    /**
     * Called when the input is cleared.
     */
    void onClear();
}
