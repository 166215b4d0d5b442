/*
 * Touch handler for the venue list inside the sliding panel. On ACTION_DOWN it stops parents from
 * intercepting the gesture, and on ACTION_UP it lets them intercept again. Every event is then
 * forwarded to the list itself.
 */
package com.obvefen.mplaces.view.maps;

import android.view.MotionEvent;
import android.view.View;

import com.obvefen.mplaces.ui.MapHelper;

class VenueListTouchListener implements View.OnTouchListener {
    final VenueMapFragment mapFragment;
    VenueListTouchListener(VenueMapFragment fragment) {
        mapFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // The event is passed on by hand because this listener returns true, which consumes
            // it; without this the list would neither scroll nor click.
            v.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            MapHelper.log("Error: MotionEvent: " + ex);
        }
        return true;
    }
}
