/*
 * Rebuilds ParcelableModel objects for Android parcelling. createFromParcel passes the parcel to
 * parseFromParcel, which constructs the model from it. newArray returns a ParcelableModel array of
 * the requested size with every element null.
 */
package com.obvefen.mplaces.model.venue;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel p) {
            return parseFromParcel(p);
        }

        @Override
        public Object[] newArray(int size) {
            return newTypedArray(size);
        }

        public ParcelableModel parseFromParcel(Parcel p) {
            return new ParcelableModel(p);
        }

        public ParcelableModel[] newTypedArray(int size) {
            return new ParcelableModel[size];
        }

}
