/*
 * States a Venue derives from its "state" string; NOT_CHECKABLE also covers a missing or unknown
 * state.
 */
package com.obvefen.mplaces.model.venue;

public enum VenueCheckinState {

    CHECKABLE,
    ALREADYCHECKEDIN_CHECKABLE,
    ALREADYCHECKEDIN_TOOFAR,
    BLOCKED_CHECKABLE,
    BLOCKED_TOOFAR,
    BLOCKED_LIMITHIT,
    TOOFAR,
    NOT_CHECKABLE
}
