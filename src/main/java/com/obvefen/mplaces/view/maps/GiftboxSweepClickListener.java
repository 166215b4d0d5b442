package com.obvefen.mplaces.view.maps;

import android.view.View;

import com.obvefen.api.ObveFen;

/*
 *  Click listener for sweep button on giftbox detail dialog.
 */

class GiftboxSweepClickListener implements View.OnClickListener {

    final GiftboxDetailDialogFragment dialog;

    GiftboxSweepClickListener(GiftboxDetailDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed first, and item is read from the fragment afterwards. Only the
        // two prize types open the portal.
        dialog.dismiss();
        String giftboxName = dialog.item.getName();

        // Open the portal for offers and contest entries
        if (giftboxName.equals("offers") || giftboxName.equals("contest entries")) {
            ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, dialog.item.getImageUrl());
        }
    }
}
