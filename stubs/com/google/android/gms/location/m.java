/*
 * Stand-in for Google Play services' LocationServices.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class m {
    /** The location API. */
    public static final Api a = new Api("location");
    /** The fused location provider. */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();
}
