/*
 * Parcelable creator that rebuilds MapDataModel through its Parcel constructor and allocates typed
 * MapDataModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class MapDataModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.MapDataModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.MapDataModel[size];
    }
}
