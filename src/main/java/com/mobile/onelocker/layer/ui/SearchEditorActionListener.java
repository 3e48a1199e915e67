/*
 * Passes the search box text to SearchLayer.startSearch and consumes the event. Any other action
 * returns false, so the view handles it as usual.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action, or Enter, searches for the typed text.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private SearchLayer layer;

	SearchEditorActionListener(SearchLayer layer) {
		this.layer = layer;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Enter counts only on key down, so the key-up that follows does not start a second
		// search. event is null for plain IME actions, so it is null-checked first.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			SearchLayer.startSearch(layer, layer.searchEdit.getText().toString());
			return true;
		}
		return false;
	}

}
