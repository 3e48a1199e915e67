package com.mobile.onelocker.widget;

/**
 * Defines the alpha stages available for the main lock panel.
 *
 */
public enum PanelAlphaMode {
	/**
	 * Constants are compared by identity and ordinal, so reordering them changes each stage's
	 * ordinal.
	 */
	UNKNOWN,
	NO_ALPHA,
	TRANSPARENT,
	HOOK_MODE,
	LOCK_PATTERN_SHOW_ANIM,
	LOCK_PATTERN_HIDE_ANIM
}
