/*
 * Parcelable creator that rebuilds UserPreviewModel through its Parcel constructor and allocates
 * typed UserPreviewModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserPreviewModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.UserPreviewModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.UserPreviewModel[size];
    }
}
