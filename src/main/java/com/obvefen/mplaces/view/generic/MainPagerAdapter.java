package com.obvefen.mplaces.view.generic;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.obvefen.mplaces.view.maps.VenueMapFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to the earn, map and rewards fragments, and any other position
        // returns null. The count below must stay 3.
        switch (position) {
            case 0:
                return activity.earnFragment;
            case 1:
                return activity.mapFragment;
            case 2:
                return activity.rewardsFragment;
            default:
                return null;
        }
    }

    // This determines the number of tabs
    @Override
    public int getCount() {
        return 3;
    }

    // When the fragment is changed or destroyed
    @Override
    public void destroyItem(ViewGroup pager, int position, Object object) {
        super.destroyItem(pager, position, object);
        // Only the map page, position 1, is rebuilt. The field is replaced before
        // instantiateItem(pager, 1) runs.
        if (position == 1) {
            // Replace the destroyed map page with a fresh fragment
            activity.mapFragment = new VenueMapFragment();

            instantiateItem(pager, 1);

        }
    }

}
