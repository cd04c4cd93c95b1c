package com.norvarel.qukan.adapter;

import android.support.v4.app.FragmentManager;

import com.norvarel.qukan.model.MenuModel;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

/**
 * 新闻频道页: 每页的id取频道id, 频道重排后每个频道仍对应自己的页面
 */
public class NewsPagerAdapter extends FragmentPagerItemAdapter {
    private final List<MenuModel> menus;

    public NewsPagerAdapter(FragmentManager fm, FragmentPagerItems pages, List<MenuModel> menus) {
        super(fm, pages);
        this.menus = menus;
    }

    @Override
    public long getItemId(int position) {
        if (menus != null && position < menus.size()) {
            return menus.get(position).id;
        }
        return super.getItemId(position);
    }
}
