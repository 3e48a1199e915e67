package com.mobile.onelocker.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class LockPatternSavedStateCreator implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    // The extra (byte)0 argument selects SavedState's Parcel constructor.
    return new LockPatternView.SavedState(parcel, (byte)0);
  }

  public final Object[] newArray(int size)
  {
    return new LockPatternView.SavedState[size];
  }
}
