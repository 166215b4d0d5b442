/*
 * A parcel carries only the id: writeToParcel writes it and the Parcel constructor reads it back,
 * so the two must stay in step.
 */
package com.obvefen.mplaces.model.venue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A model that travels in parcels by its id.
 */
public class ParcelableModel implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator();
    final String id;

    ParcelableModel(Parcel parcel) {
        id = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
    }
}
