package com.norvarel.qukan.model.json;

import com.norvarel.qukan.model.FindBannerItemModel;
import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * A page of the discover list with its banners.
 */
public class FindListModel {
    private List<NewsItemModel> list;
    private List<FindBannerItemModel> banner;
    private int scroll_interval;

    public List<NewsItemModel> getList() {
        return list;
    }

    public List<FindBannerItemModel> getBanner() {
        return banner;
    }

    public int getScrollInterval() {
        return scroll_interval;
    }
}
