package com.obvefen.mplaces.view.generic;

import android.support.v4.view.ViewPager;

class PagerPageListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    PagerPageListener(MainActivity activity) {
        this.activity = activity;
    }

    // Keeps the tab bar in sync with the selected page
    @Override
    public void onPageSelected(int position) {
        // Tab order must match page order, because the same position drives both.
        activity.tabHost.setCurrentTab(position);
        activity.updateActionBar(position);
    }
}
