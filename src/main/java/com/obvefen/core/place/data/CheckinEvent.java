/*
 * Holds one check-in record read from a raw JSON map. The constructor removes each key it reads,
 * so the caller's map keeps only unknown keys afterwards. CorePlace passes its nested check_in
 * map, which stays in its extras with just those leftovers.
 */
package com.obvefen.core.place.data;

import com.obvefen.core.CoreUtils;

import java.util.Map;

public class CheckinEvent {

    private String place_id;
    private String venue_id;
    private String creative_id;

    private String state;
    private int distance;
    private String can_check_in_again_at;


    public CheckinEvent(Map rawEvent) {
        this.place_id = CoreUtils.asString(rawEvent.remove("place_id"));
        this.venue_id = CoreUtils.asString(rawEvent.remove("venue_id"));
        this.creative_id = CoreUtils.asString(rawEvent.remove("creative_id"));
        this.state = (String) rawEvent.remove("state");
        // A missing distance falls back to the 0 passed to asInt.
        this.distance = CoreUtils.asInt(rawEvent.remove("distance"), 0);
        this.can_check_in_again_at = (String) rawEvent.remove("can_check_in_again_at");
    }

    public String getID() {
        return place_id;
    }

    public String getState() {
        return state;
    }

    public String getCanCheckinAgainAt() {
        return can_check_in_again_at;
    }

    /**
     * A null map yields null rather than an empty event.
     */
    public static CheckinEvent make(Map rawTransaction) {
        return rawTransaction == null ? null : new CheckinEvent(rawTransaction);
    }
}
