package com.obvefen.mplaces.view.animation;

import android.view.animation.Animation;

/**
 * Takes the banner away once it has scaled up out of sight.
 */
class DropdownAnimationListener implements Animation.AnimationListener {
    final DropdownAnimation banner;

    DropdownAnimationListener(DropdownAnimation banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ends the banner by taking it out of the container it was shown in. Start and repeat need
        // nothing.
        banner.container.removeView(banner);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
