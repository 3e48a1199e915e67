/*
 * A CustomTypefaceTextView whose font is the regular typeface supplied by the shared
 * TypefaceManager.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class RegularTypefaceTextView extends CustomTypefaceTextView {
    public RegularTypefaceTextView(Context context) {
        super(context);
    }

    public RegularTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final Typeface createTypeface() {
        // The typeface comes from TypefaceManager on each call to this hook; no copy is kept in
        // the view.
        return TypefaceManager.getInstance(getContext()).getRegularTypeface();
    }
}
