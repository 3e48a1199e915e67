/*
 * Keys are forwarded only while the listener is still reachable, and enabling the keypad toggles
 * each button but not the grid itself.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.mobilelocker.onelocker.R;

import java.lang.ref.WeakReference;

/**
 * Keypad of ten digit buttons and a backspace that forwards presses to a OnPinKeyListener.
 */
public class LockPinView extends GridLayout implements View.OnClickListener {
	
	private View[] numberButtons;
	/**
	 * Held weakly, so the keypad does not keep its listener alive; once collected, presses are
	 * silently dropped.
	 */
	private WeakReference listenerRef = new WeakReference(null);

	public LockPinView(Context context) {
		super(context);
	}

	public LockPinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockPinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setPinListener(OnPinKeyListener callback) {
		listenerRef = new WeakReference(callback);
	}
	
	@Override
	public void onClick(View v) {
		// Resolved on each click so a collected listener is noticed before any key is sent.
		OnPinKeyListener listener = (OnPinKeyListener) listenerRef.get();
		if(listener != null) {
			switch (v.getId()) {
			case R.id.number_1:
				listener.onKeyEntered('1');
				break;
			case R.id.number_2:
				listener.onKeyEntered('2');
				break;
			case R.id.number_3:
				listener.onKeyEntered('3');
				break;
			case R.id.number_4:
				listener.onKeyEntered('4');
				break;
			case R.id.number_5:
				listener.onKeyEntered('5');
				break;
			case R.id.number_6:
				listener.onKeyEntered('6');
				break;
			case R.id.number_7:
				listener.onKeyEntered('7');
				break;
			case R.id.number_8:
				listener.onKeyEntered('8');
				break;
			case R.id.number_9:
				listener.onKeyEntered('9');
				break;
			case R.id.number_0:
				listener.onKeyEntered('0');
				break;
			case R.id.backspace:
				listener.onClear();
				break;
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(!isInEditMode()) {
			// Digits in order 0 to 9 followed by backspace; one click handler serves all eleven
			// and dispatches by view id.
			numberButtons = new View[]{findViewById(R.id.number_0), findViewById(R.id.number_1), findViewById(R.id.number_2), findViewById(R.id.number_3), findViewById(R.id.number_4), findViewById(R.id.number_5), findViewById(R.id.number_6), findViewById(R.id.number_7), findViewById(R.id.number_8), findViewById(R.id.number_9), findViewById(R.id.backspace)};
			View[] buttons = numberButtons;
			int length = buttons.length;
			int current = 0;
			while(current < length) {
				buttons[current].setOnClickListener(this);
				current++;
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		View[] buttons = numberButtons;
		int length = buttons.length;
		int current = 0;
		while (current < length) {
			buttons[current].setEnabled(enabled);
			current++;
		}
	}
}
