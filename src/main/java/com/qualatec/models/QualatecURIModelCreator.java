/*
 * Hands the Parcel to QualatecURIModel's Parcel constructor, which reads the JSON string and then
 * the uri string.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds QualatecURIModel, including its URI, from a Parcel.
 */
final class QualatecURIModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.QualatecURIModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.QualatecURIModel[size];
    }
}
