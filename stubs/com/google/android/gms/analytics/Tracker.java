/*
 * Stand-in for Google Analytics' Tracker: it keeps the screen name of each hit and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    public final List<String> screens = new ArrayList<>();

    /** The current screen's name. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit. */
    public void send(Map<String, String> hit) {
        // Ignores the hit; keeps the last screen name.
        screens.add(screenName);
    }
}
