/*
 * Parcelable creator behind LockPatternView.SavedState.CREATOR: it rebuilds a saved state from a
 * parcel and allocates arrays.
 */
package com.mobile.onelocker.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class LockPatternSavedStateCreator implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    return new LockPatternView.SavedState(parcel);
  }

  public final Object[] newArray(int size)
  {
    return new LockPatternView.SavedState[size];
  }
}
