/*
 * Subclasses the Google Maps SupportMapFragment without changing its behavior: onCreateView
 * returns exactly what the superclass builds, so the map view comes entirely from the library.
 */
package com.obvefen.mplaces.view.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MPSupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
