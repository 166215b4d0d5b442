/*
 * Stand-in for Google Maps' TileProvider: where a tile overlay's images come from.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
}
