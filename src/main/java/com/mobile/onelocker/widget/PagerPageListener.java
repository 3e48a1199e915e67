package com.mobile.onelocker.widget;

import android.support.v4.view.ViewPager;

/**
 * Defines an interface for receiving page change notifications from a
 * {@link android.support.v4.view.ViewPager}.
 */
public interface PagerPageListener extends ViewPager.OnPageChangeListener {

}
