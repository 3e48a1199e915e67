package com.mobile.onelocker.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds ImageDotPageIndicator.SavedState from a Parcel and sizes arrays for it.
 */
final class SavedStateCreator2 implements Parcelable.Creator<ImageDotPageIndicator.SavedState> {
    SavedStateCreator2() {
    }

    @Override
    public ImageDotPageIndicator.SavedState createFromParcel(Parcel source) {
        return new ImageDotPageIndicator.SavedState(source);
    }

    @Override
    public ImageDotPageIndicator.SavedState[] newArray(int size) {
        return new ImageDotPageIndicator.SavedState[size];
    }
}
