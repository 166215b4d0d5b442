/*
 * Stand-in for Google Maps' UrlTileProvider: tiles of a given size fetched from URLs. The
 * stand-in map draws no tiles, so it fetches none.
 */
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
