/*
 * Dismisses the given gift box dialog when run, but only while the application reports an active
 * session.
 */
package com.obvefen.mplaces.view.animation;

import com.obvefen.mplaces.view.generic.MPApplication;

class DismissRunnable implements Runnable {

    final RevertGiftboxDialog fragment;

    DismissRunnable(RevertGiftboxDialog fragment){
        this.fragment = fragment;
    }

    public void run() {
        if( MPApplication.getInstance().isSessionActive())
            fragment.dismiss();
    }
}
