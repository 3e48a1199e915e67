/*
 * Shimmering text view that applies the light typeface from TypefaceManager in both constructors.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.romainpiel.shimmer.ShimmerTextView;
import com.mobile.onelocker.manager.TypefaceManager;

public class ShimmerLightTypefaceTextView extends ShimmerTextView {
    public ShimmerLightTypefaceTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public ShimmerLightTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    /**
     * Skipped in the layout editor preview; a null typeface leaves the default one in place.
     */
    private void applyTypeface() {
        if (!isInEditMode()) {
            Typeface typeface = TypefaceManager.getInstance(getContext()).getLightTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
