/*
 * Parcelable local state for a drag: the item's position in its grid and a source number that
 * CustomAppListView uses to tell which grid started it. writeToParcel writes position then source,
 * and the Parcel constructor reads them back in that same order.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Parcel;
import android.os.Parcelable;

public class DragEventInfo implements Parcelable
{
    private int position;
    private int source;

    public DragEventInfo(Parcel in)
    {
        position = in.readInt();
        source = in.readInt();
    }

    public static final Parcelable.Creator CREATOR = new DragEventInfoCreator();

    public DragEventInfo(int position, int source)
    {
        this.position = position;
        this.source = source;
    }

    public final int getPosition()
    {
        return position;
    }

    public final int getSource()
    {
        return source;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(position);

        dest.writeInt(source);
    }
}
