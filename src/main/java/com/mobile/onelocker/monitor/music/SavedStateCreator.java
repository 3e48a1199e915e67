/*
 * Rebuilds TransportControlView.SavedState from a parcel and creates its arrays for the Parcelable
 * framework.
 */
package com.mobile.onelocker.monitor.music;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	
	SavedStateCreator() {
	}
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new TransportControlView.SavedState(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new TransportControlView.SavedState[size];
	}

}
