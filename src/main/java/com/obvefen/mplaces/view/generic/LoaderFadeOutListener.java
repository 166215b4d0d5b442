/*
 * Animation listener for MainActivity's portal loader: when the fade-out ends it hides the loader
 * layout.
 */
package com.obvefen.mplaces.view.generic;

import android.view.View;
import android.view.animation.Animation;

class LoaderFadeOutListener implements Animation.AnimationListener {
    final MainActivity activity;

    LoaderFadeOutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The icon's animation is cleared first, then the whole loader layout is hidden.
        activity.portalLoadingIcon.clearAnimation();
        activity.portalLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
