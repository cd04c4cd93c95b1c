package com.norvarel.qukan.model.json;

import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * A page of an author's articles or videos.
 */
public class LiberalMediaListModel {
    private List<NewsItemModel> list;
    private int page;
    private int total_page;

    public List<NewsItemModel> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
