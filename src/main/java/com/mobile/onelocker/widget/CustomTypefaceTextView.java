package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Subclasses choose the font through createTypeface. A null result keeps the default font.
 */
public abstract class CustomTypefaceTextView extends TextView {

    public CustomTypefaceTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    /**
     * This is called from every constructor, so createTypeface runs before any subclass field
     * initializers. It must not depend on them. It is skipped in edit mode.
     */
    private void applyTypeface() {
        if(isInEditMode()) {
            return;
        }
        Typeface typeface = createTypeface();
        if(null != typeface) {
            this.setTypeface(typeface);
        }
    }

    /**
     * Get font-family for this view
     *
     * @return null if you want to use default font, otherwise a instance of
     *         {@link Typeface} if you want to use specified font
     */
    protected abstract Typeface createTypeface();
}
