/*
 * A TextWatcher whose only active hook is afterTextChanged; the other two callbacks are empty.
 */
package com.mobile.onelocker.layer.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the delete icon only while the search box holds text.
 */
final class SearchTextWatcher implements TextWatcher {

	private SearchLayer layer;

	SearchTextWatcher(SearchLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// GONE, not INVISIBLE, lets the icon's space collapse. A null Editable counts as empty.
		layer.deleteIcon.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
	}

}
