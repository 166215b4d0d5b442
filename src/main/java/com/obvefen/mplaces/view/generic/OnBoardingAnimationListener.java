/*
 * Animation listener for OnBoardingActivity: when the animation ends it hides the auto-login
 * loader.
 */
package com.obvefen.mplaces.view.generic;

import android.view.View;
import android.view.animation.Animation;

class OnBoardingAnimationListener implements Animation.AnimationListener {
    final OnBoardingActivity activity;

    OnBoardingAnimationListener(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The icon's animation is cleared before its container is set to GONE.
        activity.loaderIcon.clearAnimation();
        activity.autoLoginLoader.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
