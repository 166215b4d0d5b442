/*
 * Runnable posted by GiftboxDialogFragment when an animation ends. If a session is active, it
 * hides all five giftbox image views of its owner and dismisses the owner's dialog; otherwise it
 * changes nothing.
 */
package com.obvefen.mplaces.view.maps;

import android.view.View;

import com.obvefen.mplaces.view.generic.MPApplication;

/*
 * Hides the giftbox image views and dismisses the dialog; posted through a handler.
 */

class GiftboxHideTask implements Runnable {
        final GiftboxDialogFragment owner;

        GiftboxHideTask(GiftboxDialogFragment owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            MPApplication application = MPApplication.getInstance();
            if (application.isSessionActive()) {
                owner.giftboxOne.setVisibility(View.GONE);
                owner.giftboxTwo.setVisibility(View.GONE);
                owner.giftboxThree.setVisibility(View.GONE);
                owner.giftboxFour.setVisibility(View.GONE);
                owner.giftboxFive.setVisibility(View.GONE);
                // getDialog is null once the dialog is gone, so dismiss is skipped in that case.
                if (owner.getDialog()!= null) {
                    owner.dismiss();
                }
            }
        }
    }
