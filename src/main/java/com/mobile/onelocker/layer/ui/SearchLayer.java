/*
 * Search overlay with an edit field, delete icon and cancel button; each onShow re-enables the
 * controls, focuses the field, raises the keyboard and fades the view in. Text changes, editor
 * actions and the end of the hide animation go to helper listeners holding this layer. It's modal,
 * so one cached instance keeps its text between showings until screen off or an UnlockEvent clears
 * it.
 */
package com.mobile.onelocker.layer.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.event.UnlockEvent;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class SearchLayer extends BaseLayer implements View.OnClickListener, ScreenListener {

	private View cancelButton;
	EditText searchEdit;
	private RelativeLayout searchRoot;
	ImageView deleteIcon;
	private Animation showAnimation;
	private Animation hideAnimation;
	private View rootView;
	private ScreenReceiver receiver;

	private EventBus eventBus;

	public SearchLayer(LayerManager manager) {
		super(manager);
	}

	static void disableControls(SearchLayer layer) {
		layer.setControlsEnabled(false);
	}

	/** Hides the keyboard and runs the search for a non-empty keyword. */
	static void startSearch(SearchLayer layer, String keyword) {
		if (keyword != null && keyword.length() > 0) {
			layer.hideKeyboard();
			// The search goes through runOrUnlock with the secure-mode flag and lock tip text, as
			// the popup buttons do.
			ScreenUtils.runOrUnlock(new SearchTask(layer, keyword), SecurityModeChecker.isSecureModeEnabled(), ScreenUtils.getLockTipsText());
		}
	}

	private void trackSearchEvent(String action) {
		// The first-entry event reports true once: the setting is cleared after that report, so
		// later showings report false.
		if (action.equals("is_first_enter_search")) {
			if (LockerSettings.isFirstInSearch()) {
				BelugaBoostAnalytics.trackEvent("search", action, "true");
				LockerSettings.clearFirstInSearch();
			} else {
				BelugaBoostAnalytics.trackEvent("search", action, "false");
			}

		} else {
			// Other actions report whether the field holds text right now; e.g. has_keyword on
			// show reports text left from an earlier showing.
			if (null != searchEdit.getText().toString() && searchEdit.getText().toString().length() > 0) {
				BelugaBoostAnalytics.trackEvent("search", action, "true");
			} else {
				BelugaBoostAnalytics.trackEvent("search", action, "false");
			}
		}
	}

	final void setControlsEnabled(boolean enabled) {
		searchRoot.setEnabled(enabled);
		searchEdit.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	private void closeSearch() {
		// Tracked first, so is_input sees the text as it was when closing.
		trackSearchEvent("is_input");
		hideKeyboard();
		// Only the fade-out starts here; this method doesn't remove the layer.
		rootView.startAnimation(hideAnimation);
	}

	@Override
	public final void onShow(Object params) {
		AppContext context = AppContext.getInstance();

		if (receiver == null) {
			receiver = ScreenReceiver.register(context, this);
		}

		setControlsEnabled(true);
		searchEdit.requestFocus();

		InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, 0);

		trackSearchEvent("has_keyword");
		trackSearchEvent("is_first_enter_search");

		rootView.startAnimation(showAnimation);

		// The delete icon is only made visible here, when text is left over.
		if (null != searchEdit.getText().toString() && searchEdit.getText().toString().length() > 0) {
			deleteIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The screen receiver is kept while hidden, so screen off can still clear and dismiss this
	 * layer when another covers it.
	 */
	@Override
	public final void onHidden() {
		// NO-OP
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.search_root:
			String searchKeyword = searchEdit.getText().toString();
			// A root tap closes only when the field is empty; with text it does nothing.
			if (searchKeyword == null || searchKeyword.length() == 0) {
				closeSearch();
			}
			break;

		case R.id.delete_icon:
			searchEdit.setText(null);
			break;

		case R.id.cancel:
			closeSearch();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onScreenChanged(boolean screenOn) {
		if (!screenOn) {
			// Screen off closes at once without the fade: keyboard hidden, text cleared, layer
			// removed.
			hideKeyboard();
			searchEdit.setText(null);
			dismiss();
		}
	}

	@Override
	public final boolean dispatchKey(KeyEvent event) {
		// Back fades out and is consumed; other keys go to the view through the base method.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			closeSearch();
			return true;
		}

		return super.dispatchKey(event);
	}

	public void onEvent(UnlockEvent unlockEvent) {
		// Called through EventBus because createView registered this layer, so the next showing
		// starts with an empty field.
		searchEdit.setText(null);
	}

	@Override
	public final boolean isModal() {
		return true;
	}

	@Override
	protected final View createView() {
		rootView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.search_layer, null);

		searchRoot = (RelativeLayout) rootView.findViewById(R.id.search_root);
		searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
		deleteIcon = (ImageView) rootView.findViewById(R.id.delete_icon);
		cancelButton = rootView.findViewById(R.id.cancel);

		cancelButton.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		searchRoot.setOnClickListener(this);

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		AppContext context = AppContext.getInstance();
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
		hideAnimation.setAnimationListener(new SearchHideAnimationListener(this));

		eventBus = EventBus.getDefault();
		// Done once per instance, since BaseLayer creates the view only once.
		eventBus.register(this);

		return rootView;
	}

	@Override
	public final boolean needsRootClickListener() {
		return false;
	}

}
