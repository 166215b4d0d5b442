package com.obvefen.mplaces.view.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.o;

/**
 * Map fragment that adds nothing of its own; onCreateView returns the view built by the superclass
 * unchanged.
 */
public class MPSupportMapFragment extends o {

    @Override
    public View onCreateView(LayoutInflater inflation, ViewGroup vg, Bundle bundle) {
        View rootView = super.onCreateView(inflation, vg, bundle);
        return rootView;
    }

}
