/*
 * Parcelable creator that rebuilds BlockMetadataModel through its Parcel constructor and allocates
 * typed BlockMetadataModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockMetadataModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.BlockMetadataModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.BlockMetadataModel[size];
    }
}
