/*
 * Camera-focus states read by MapController's camera methods.
 */
package com.obvefen.mplaces.controller;

public enum MapMode {
    VENUE,
    GIFTBOX,
    CLUSTER,
    MYLOCATION, MAP;

}
