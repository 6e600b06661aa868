/*
 * Rebuilds GiphyObject instances from a Parcel for its CREATOR field; the untyped interface
 * methods delegate to the typed helpers below.
 */
package com.norlarel.android.giftovideo.lazyloading;

import android.os.Parcel;
import android.os.Parcelable;

final class GiphyObjectCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createObject(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public GiphyObject createObject(Parcel source) {
		return new GiphyObject(source);
	}

	public GiphyObject[] createArray(int size) {
		return new GiphyObject[size];
	}
}
