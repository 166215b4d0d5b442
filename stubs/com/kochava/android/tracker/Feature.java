/*
 * Stand-in for Kochava's tracker (an ad attribution service): it keeps the event names and sends
 * nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Feature {
    public final List<String> events = new ArrayList<>();

    public Feature(Context context, String appGuid) {
    }

    /** Records an event and its data. */
    public void event(String eventName, String eventData) {
        // Only the name is kept and eventData is ignored, unlike Kochava's tracker, which sends
        // both to its service.
        events.add(eventName);
    }
}
