/*
 * Parcelable creator that rebuilds CanvasDataModel through its Parcel constructor and allocates
 * typed CanvasDataModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CanvasDataModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.CanvasDataModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.CanvasDataModel[size];
    }
}
