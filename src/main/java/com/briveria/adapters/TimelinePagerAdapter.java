/*
 * Builds the two pages of a ViewPager: index 0 is a new CheckinFragment and index 1 a new
 * LocationHistoryFragment. FragmentPagerAdapter calls getItem only for pages it has not kept yet,
 * and getCount bounds the indexes to 0 and 1.
 */
package com.briveria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.CheckinFragment;
import com.briveria.fragments.LocationHistoryFragment;

/**
 * Pager of the user's own timeline: page 0 the check-ins, page 1 the location history.
 */
public class TimelinePagerAdapter extends FragmentPagerAdapter {

    public TimelinePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new CheckinFragment();
            case 1:
                return new LocationHistoryFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
