/*
 * Supplies TypefaceManager's thin typeface through CustomTypefaceTextView's createTypeface
 * override; the three constructors only forward to the parent.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class ThinSubsetTypefaceTextView extends CustomTypefaceTextView
{
    /**
     * Looks up the manager with this view's context on every call and returns its thin typeface
     * unchanged.
     */
    @Override
    protected final Typeface createTypeface()
    {
        return TypefaceManager.getInstance(getContext()).getThinTypeface();
    }

    public ThinSubsetTypefaceTextView(Context context)
    {
        super(context);
    }

    public ThinSubsetTypefaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ThinSubsetTypefaceTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
