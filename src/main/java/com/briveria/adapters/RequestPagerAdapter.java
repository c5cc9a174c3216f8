/*
 * Builds the two pages of a ViewPager: index 0 is a new InvitationReceivedFragment and index 1 a
 * new InvitationSentFragment. FragmentPagerAdapter calls getItem only for a page it has no
 * fragment kept for, and getCount limits the indexes to 0 and 1.
 */
package com.briveria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.InvitationReceivedFragment;
import com.briveria.fragments.InvitationSentFragment;

/**
 * Pager of the invitations screen: page 0 the invitations received, page 1 those sent.
 */
public class RequestPagerAdapter extends FragmentPagerAdapter {

    public RequestPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new InvitationReceivedFragment();
            case 1:
                return new InvitationSentFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
