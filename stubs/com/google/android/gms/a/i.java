/*
 * Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (Play services analytics can't be
 * had here).
 */
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class i {
    /** Builds the hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
