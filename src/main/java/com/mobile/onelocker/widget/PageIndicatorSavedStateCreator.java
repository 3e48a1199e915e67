/*
 * Typed Parcelable.Creator for ImageDotPageIndicator.SavedState. createFromParcel hands the whole
 * parcel to the state's Parcel constructor, which must read fields in the order they were written.
 */
package com.mobile.onelocker.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds ImageDotPageIndicator.SavedState from a Parcel and sizes arrays for it.
 */
final class PageIndicatorSavedStateCreator implements Parcelable.Creator<ImageDotPageIndicator.SavedState> {
    PageIndicatorSavedStateCreator() {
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
