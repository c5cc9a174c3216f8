/*
 * Supplies the two pages of a view pager: index 0 is a LocatorsMemberFragment and index 1 a
 * CirclesFragment. FragmentPagerAdapter calls getItem only when a page's fragment is not already
 * held by the fragment manager. The context is kept in a static field.
 */
package com.briveria.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.CirclesFragment;
import com.briveria.fragments.LocatorsMemberFragment;

public class LocateMembersAdapter extends FragmentPagerAdapter{
    public static Context mContext;
    public LocateMembersAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new LocatorsMemberFragment();
                break;
            case 1:
                fragment = new CirclesFragment();
                break;
            // getCount returns 2, so the pager never requests this branch.
            default:
                fragment = null;
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
