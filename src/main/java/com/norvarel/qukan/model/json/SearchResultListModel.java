package com.norvarel.qukan.model.json;

import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * A page of search results: matching contents and authors, and how many authors match in all.
 */
public class SearchResultListModel {
    private List<NewsItemModel> news_list;
    private List<WemediaMemberModel> wemedia_list;
    private int wemedia_num;

    public List<NewsItemModel> getNewsList() {
        return news_list;
    }

    public List<WemediaMemberModel> getWemediaList() {
        return wemedia_list;
    }

    public int getWemediaNum() {
        return wemedia_num;
    }
}
