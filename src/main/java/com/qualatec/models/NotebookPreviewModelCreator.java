/*
 * Parcelable creator that rebuilds NotebookPreviewModel, including its local title, through its
 * Parcel constructor and allocates typed arrays.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

final class NotebookPreviewModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new com.qualatec.models.NotebookPreviewModel(source);
    }

    public final Object[] newArray(int size) {
        return new com.qualatec.models.NotebookPreviewModel[size];
    }
}
