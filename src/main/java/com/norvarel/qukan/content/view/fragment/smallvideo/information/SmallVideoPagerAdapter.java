package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvarel.qkbase.view.fragment.BaseFragment;

import java.util.List;

/**
 * One page per detail fragment; the activity appends to the list and calls notifyDataSetChanged.
 */
class SmallVideoPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> fragments;

    SmallVideoPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
