/*
 * Parcelable creator that rebuilds CanvasItemModel through its Parcel constructor and allocates
 * typed CanvasItemModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CanvasItemModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.CanvasItemModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.CanvasItemModel[size];
    }
}
