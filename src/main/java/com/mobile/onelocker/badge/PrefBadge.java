/*
 * Keeps a badge's shown flag in the "pref_badge" preferences under the subclass's key. The
 * constructor loads the flag, defaulting to isNewFunction. propagate turns the flag on before
 * passing to the next handler, and hide turns it off; each writes only when the value changes.
 */
package com.mobile.onelocker.badge;

import android.content.Context;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

abstract class PrefBadge extends BadgeHandler {

  private boolean shown;

  PrefBadge() {
    Context context = AppContext.getContext();
    // getBadgeKey and isNewFunction run during construction, before subclass fields are
    // initialised, so overrides must not depend on them.
    shown = WallpaperHelper.getBooleanPreference(context, "pref_badge", getBadgeKey(), isNewFunction());
  }

  @Override
  public void propagate() {
    if (shown == false) {
      shown = true;
      Context context = AppContext.getContext();
      WallpaperHelper.putBooleanPreference(context, "pref_badge", getBadgeKey(), shown);
    }
    super.propagate();
  }

  @Override
  public boolean isShown() {
    return shown;
  }

  @Override
  public void hide() {
    if (shown == true) {
      shown = false;
      Context context = AppContext.getContext();
      WallpaperHelper.putBooleanPreference(context, "pref_badge", getBadgeKey(), shown);
    }
  }

  protected abstract String getBadgeKey();

  protected boolean isNewFunction() {
    return false;
  }
}
