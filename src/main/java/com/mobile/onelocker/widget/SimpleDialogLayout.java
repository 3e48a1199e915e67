/*
 * Dialog layout with an optional message area and a row of two text buttons, filled in by callers
 * through the setters. The child views are looked up in onFinishInflate, so the setters work only
 * after inflation. Each setter can only make its container visible, never hide it.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobilelocker.onelocker.R;

public class SimpleDialogLayout extends LinearLayout {

    private ViewGroup messageContainer;

    private ViewGroup buttonContainer;

    private TextView messageView;

    private TextView leftButton;

    private TextView rightButton;

    public SimpleDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty message is ignored, leaving the container's visibility and any earlier text
     * unchanged.
     */
    public final void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting either button reveals the whole button container, so the other button appears too,
     * with its layout text unless it is also set.
     */
    public final void setLeftButton(CharSequence text, OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    public final void setRightButton(CharSequence text, OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageContainer = (ViewGroup) findViewById(R.id.message_container);
        messageView = (TextView) findViewById(R.id.message);
        buttonContainer = (ViewGroup) findViewById(R.id.btn_container);
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
    }
}
