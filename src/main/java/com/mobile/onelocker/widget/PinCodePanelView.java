/*
 * Draws the PIN entry as a row of dot images, keeping the typed characters in a buffer. In confirm
 * mode, setPinLength creates a fixed number of empty cells, and typing fills them left to right up
 * to maxLength. Outside confirm mode, each character adds a new filled cell and deleting removes
 * the last one. setConfirmMode must come before setPinLength, because it clears both the views and
 * the buffer, and onFinishInflate must have loaded the drawables and layout params before any cell
 * is created.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobilelocker.onelocker.R;

public class PinCodePanelView extends LinearLayout {
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private int maxLength;
    /**
     * The capacity of 10 is only an initial size; the buffer grows past it, and only maxLength
     * limits it in confirm mode.
     */
    private StringBuilder pinBuffer = new StringBuilder(10);
    private boolean confirmMode;
    private LinearLayout.LayoutParams cellParams;

    public PinCodePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinCodePanelView(Context context) {
        super(context);
    }

    public PinCodePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On an empty buffer this does nothing. In confirm mode, the cell at index length-1 goes back
     * to empty, so with buffer "123" cell 2 is emptied and the buffer becomes "12".
     */
    public final void deleteLast() {
        final int bufferLength = pinBuffer.length();
        if (0 == bufferLength) {
            return;
        }
        if (confirmMode) {
            final ImageView cell = (ImageView) getChildAt(bufferLength - 1);
            cell.setImageDrawable(emptyDrawable);
        } else {
            final int childCount = getChildCount();
            if (0 == childCount) {
                return;
            }
            removeViewAt(childCount - 1);
        }
        pinBuffer.setLength(bufferLength - 1);
    }

    /**
     * In confirm mode, extra keys past maxLength are ignored. For example, with maxLength 4 and
     * buffer "12", cell 2 is filled. Outside confirm mode there is no limit, and one cell is added
     * per key.
     */
    public final void appendChar(final char key) {
        if (confirmMode) {
            final int bufferLength = pinBuffer.length();
            if (bufferLength < maxLength) {
                final ImageView cell = (ImageView) getChildAt(bufferLength);
                cell.setImageDrawable(filledDrawable);
                pinBuffer.append(key);
            }
        } else {
            final ImageView cell = new ImageView(getContext());
            cell.setImageDrawable(filledDrawable);
            addView(cell, cellParams);
            pinBuffer.append(key);
        }
    }

    /**
     * The exception enforces the call order. Calling this resets the buffer and rebuilds exactly
     * maxLength empty cells, so a later setConfirmMode call would remove them again.
     */
    public final void setPinLength(final int maxLength) {
        if (!confirmMode) {
            throw new IllegalStateException("please set confirm mode first");
        }
        removeAllViews();
        pinBuffer.setLength(0);
        this.maxLength = maxLength;
        for (int i = 0; i < maxLength; i++) {
            final ImageView cell = new ImageView(getContext());
            cell.setImageDrawable(emptyDrawable);
            addView(cell, cellParams);
        }
    }

    public final void setConfirmMode(final boolean confirmMode) {
        this.confirmMode = confirmMode;
        removeAllViews();
        pinBuffer.setLength(0);
    }

    /**
     * In confirm mode the cells are kept and set back to empty, so the length shown stays the
     * same; in the other mode the cells are removed.
     */
    public final void clear() {
        if (confirmMode) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final ImageView cell = (ImageView) getChildAt(i);
                cell.setImageDrawable(emptyDrawable);
            }
        } else {
            removeAllViews();
        }
        pinBuffer.setLength(0);
    }

    public final String getPin() {
        return pinBuffer.toString();
    }

    public final int getLength() {
        return pinBuffer.length();
    }

    /**
     * This returns 0 until setPinLength has been called.
     */
    public final int getMaxLength() {
        return maxLength;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Resources resources = getResources();
        emptyDrawable = resources.getDrawable(R.drawable.pin_code_empty);
        filledDrawable = resources.getDrawable(R.drawable.pin_code_fill);
        cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        final int pinCodeMargin = resources
                .getDimensionPixelOffset(R.dimen.pin_code_margin_h);
        cellParams.setMargins(pinCodeMargin, 0, pinCodeMargin, 0);
    }
}
