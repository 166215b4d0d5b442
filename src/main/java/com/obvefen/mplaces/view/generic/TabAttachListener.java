/*
 * Listens for MainActivity's tab host being attached to a window.
 */
package com.obvefen.mplaces.view.generic;

import android.view.View;

class TabAttachListener implements View.OnAttachStateChangeListener {
    final MainActivity activity;

    TabAttachListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The listener is removed only after attachment, which is when the tab host's view tree
        // observer has it registered.
        activity.tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(activity.tabHost);
    }
}
