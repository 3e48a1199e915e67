/*
 * Applies TypefaceManager's light typeface in both constructors, right after the
 * TransitionTextView setup.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class TransitionLightTypefaceTextView extends TransitionTextView
{
    private void applyLightTypeface()
    {
        // Layout editor previews skip the manager lookup and keep the default font.
        if (isInEditMode())
        {
            return;
        }
        Typeface typeface = TypefaceManager.getInstance(getContext()).getLightTypeface();
        // A null typeface leaves the inherited font in place.
        if (typeface != null)
        {
            setTypeface(typeface);
        }
    }

    public TransitionLightTypefaceTextView(Context context)
    {
        super(context);
        applyLightTypeface();
    }

    public TransitionLightTypefaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyLightTypeface();
    }
}
