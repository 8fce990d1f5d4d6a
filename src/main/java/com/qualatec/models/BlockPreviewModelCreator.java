/*
 * Parcelable creator that rebuilds BlockPreviewModel through its Parcel constructor and allocates
 * typed BlockPreviewModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockPreviewModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.BlockPreviewModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.BlockPreviewModel[size];
    }
}
