/*
 * Parcelable creator that builds BlockFieldModel instances through its byte-argument constructor
 * and allocates typed BlockFieldModel arrays.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockFieldModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new BlockFieldModel((byte) 0);
    }

    public final Object[] newArray(int size) {
        return new BlockFieldModel[size];
    }
}
