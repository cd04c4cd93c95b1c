/*
 * Declares how to load one page of news items for a category, with the items or an error string
 * passed to a Callback.
 */
package com.norvarel.qukan.newslist;

import android.content.Context;

import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

public interface NewsListLoader {
    void loadNewsList(Context context, int categoryId, int size, int pageNum, Callback callback);

    interface Callback {
        void onSuccess(List<NewsItemModel> items);

        void onError(String err);
    }
}
