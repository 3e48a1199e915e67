/*
 * A one-method listener contract: implementers react in onChanged, which takes no arguments.
 */
package com.mobile.onelocker.widget;

public interface Callback
{
    void onChanged();
}
