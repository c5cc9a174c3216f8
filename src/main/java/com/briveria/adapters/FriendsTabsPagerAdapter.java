/*
 * Backs a two-tab pager: index 0 creates the friend location fragment and index 1 the chat
 * fragment. The context passed in is kept in a static field, shared by all instances.
 */
package com.briveria.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briveria.fragments.FriendLocationFragment;
import com.briveria.fragments.FriendsChatFragment;

public class FriendsTabsPagerAdapter extends  FragmentPagerAdapter {



    public static Context mContext;
    public FriendsTabsPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return new FriendLocationFragment();
            case 1:
                return new FriendsChatFragment();

        }

        // Reached only for indexes other than 0 and 1, which getCount keeps the pager from asking
        // for.
        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 2;
    }

}
