/*
 * Plain holder bundling lists of news items, tag names and member models for a home feed; all
 * fields are public and start out null.
 */
package com.norvarel.qukan.feed;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;

import java.util.List;

public class HomeFeedData {

    public List<NewsItemModel> newsItems;
    public List<String> tagNames;
    public List<WemediaMemberModel> wemediaMembers;
}
