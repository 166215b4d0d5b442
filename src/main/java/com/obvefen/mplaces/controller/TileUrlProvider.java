/*
 * Supplies tile URLs for the map overlay, building each one from the zoom, x and y values plus a
 * fresh token from HmacSigner.
 */
package com.obvefen.mplaces.controller;

import com.google.android.gms.maps.model.UrlTileProvider;
import com.obvefen.mplaces.ui.HmacSigner;

import java.net.MalformedURLException;
import java.net.URL;

class TileUrlProvider extends UrlTileProvider {

    final MapController controller;

    TileUrlProvider(MapController controller, int width, int height) {
        super(width, height);
        this.controller = controller;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {

        String urlString;

        urlString = String.format("http://tiles.example/%d/%d/%d.png?token=%s", zoom, x, y, HmacSigner.generateHmac());
        if (!isZoomInRange(x, y, zoom)) {
        }
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            // The pattern is fixed, so a malformed URL is treated as impossible and reported as an
            // AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private boolean isZoomInRange(int x, int y, int zoom) {
        // True for zooms 3 through 18, inclusive at both ends.
        return zoom >= 3 && zoom <= 18;
    }
}
