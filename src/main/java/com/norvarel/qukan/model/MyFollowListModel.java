package com.norvarel.qukan.model;

import com.norvarel.qukan.model.json.WemediaMemberModel;

import java.util.List;

/**
 * A page of the authors the user follows.
 */
public class MyFollowListModel {
    private List<WemediaMemberModel> list;
    private int total_page;

    public List<WemediaMemberModel> getList() {
        return list;
    }

    public int getTotalPage() {
        return total_page;
    }
}
