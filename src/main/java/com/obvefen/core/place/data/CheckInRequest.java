/*
 * Carries a place's check-in event as the payload for the CHECKIN post and supplies no query
 * parameters.
 */
package com.obvefen.core.place.data;

import com.obvefen.net.request.ParamsProvider;

public class CheckInRequest implements ParamsProvider {

    protected CheckinEvent check_in;

    public CheckInRequest(CorePlace place) {
        this.check_in = place.getCheckIn();
    }

    @Override
    public String toParams() {
        return null;
    }
}
