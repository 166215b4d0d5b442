/*
 * Callback the host activity must implement so the map fragment can request a map reset.
 */
package com.obvefen.mplaces.view.maps;

public interface OnResetMapFragmentListener {
    public void onResetMap();
}
