/*
 * Parcelable creator that rebuilds PersonalDataModel through its Parcel constructor and allocates
 * typed PersonalDataModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PersonalDataModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.PersonalDataModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.PersonalDataModel[size];
    }
}
