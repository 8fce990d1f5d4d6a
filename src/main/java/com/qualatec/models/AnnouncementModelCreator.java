/*
 * Parcelable creator that rebuilds AnnouncementModel through its Parcel constructor and allocates
 * typed AnnouncementModel arrays for Parcelable machinery.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AnnouncementModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.AnnouncementModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.AnnouncementModel[size];
    }
}
