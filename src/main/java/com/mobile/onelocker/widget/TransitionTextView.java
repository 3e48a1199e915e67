/*
 * A plain TextView subclass with the two standard constructors; the light and thin typeface
 * variants build on it.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TransitionTextView
        extends TextView
{
    public TransitionTextView(Context context)
    {
        super(context);
    }

    public TransitionTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
