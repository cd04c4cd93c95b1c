package com.norvarel.qukan.content.view.fragment.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 视频频道页
 */
public class VideosPagerAdapter extends FragmentPagerItemAdapter {

    public VideosPagerAdapter(Context context, FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
