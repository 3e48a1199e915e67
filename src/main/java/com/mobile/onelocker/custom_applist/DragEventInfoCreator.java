/*
 * Creator behind DragEventInfo.CREATOR; it rebuilds an instance from a Parcel and makes typed
 * arrays.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Parcel;
import android.os.Parcelable;

final class DragEventInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new DragEventInfo(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new DragEventInfo[size];
    }
}
