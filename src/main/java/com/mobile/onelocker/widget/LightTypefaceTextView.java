/*
 * A CustomTypefaceTextView whose typeface comes from the shared TypefaceManager's light face for
 * this view's context; the three constructors only pass through to the parent.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class LightTypefaceTextView extends CustomTypefaceTextView
{
  public LightTypefaceTextView(Context context)
  {
    super(context);
  }

  public LightTypefaceTextView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public LightTypefaceTextView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
  }

  @Override
  protected final Typeface createTypeface()
  {
    // The typeface is looked up through the manager on each call instead of being kept in a field.
    return TypefaceManager.getInstance(getContext()).getLightTypeface();
  }
}
