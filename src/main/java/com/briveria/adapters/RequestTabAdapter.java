/*
 * Builds the two pages of a ViewPager: index 0 is a new ReceivedRequestsFragment and index 1 a new
 * SentRequestsFragment. FragmentPagerAdapter asks getItem only for pages it has not already kept,
 * and getCount limits the indexes to 0 and 1.
 */
package com.briveria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.ReceivedRequestsFragment;
import com.briveria.fragments.SentRequestsFragment;

/**
 * Pager of the SOS requests screen: page 0 the requests received, page 1 those sent.
 */
public class RequestTabAdapter extends FragmentPagerAdapter {

    public RequestTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new ReceivedRequestsFragment();
            case 1:
                return new SentRequestsFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
