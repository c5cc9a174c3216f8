package com.briveria.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;

/**
 * The main screen's pager: the group map, then the group chat.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The main screen; the fragments and the member strip use it as their activity.
     */
    public static Context mContext;

    public TabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new LocationFragment();
            case 1:
                return new GroupChatFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
