package com.obvefen.mplaces.view.maps;

import android.content.DialogInterface;

/*
 *  Dismiss listener for the giftbox dialog; does nothing on dismiss.
 */

class GiftboxDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Its onDismiss is empty, so dismissing the giftbox dialog triggers nothing more.
     */
    final GiftboxDialogFragment owner;

    GiftboxDismissListener(GiftboxDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
