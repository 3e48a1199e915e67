/*
 * Applies TypefaceManager's thin typeface in both constructors, once the TransitionTextView setup
 * has run.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class TransitionThinTypefaceTextView
        extends TransitionTextView
{
    private void applyThinTypeface()
    {
        // In edit mode the manager isn't consulted, so previews use the default font.
        if (isInEditMode())
        {
            return;
        }
        Typeface typeface = TypefaceManager.getInstance(getContext()).getThinTypeface();
        // When the manager returns null, the inherited font stays.
        if (typeface != null)
        {
            setTypeface(typeface);
        }
    }

    public TransitionThinTypefaceTextView(Context context)
    {
        super(context);
        applyThinTypeface();
    }

    public TransitionThinTypefaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyThinTypeface();
    }
}
