package com.obvefen.mplaces.ui;

/**
 * Contains all possible dialog types.
 */
public enum DialogType {
    /**
     * Selects the window proportions applied by DialogLayout.setDialogSize.
     */
    VENUE,
    CHECK_IN_VENUE,
    VENUE_LIST,
    ACHIEVEMENT_LIST,
    COINS,
    COIN_ANIMATION,
    NUMBER_PICKER,
    FULL_SCREEN
}
