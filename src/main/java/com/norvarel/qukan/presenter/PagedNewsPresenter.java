/*
 * Pages through a news list from ApiClientFactory with a single counter and fixed category and
 * type arguments. init does nothing, so the caller must call loadPage for each page. The counter
 * advances only on success. Error handling matches NewsPagingPresenter: a message is shown if
 * present, otherwise the empty state appears only when offline. getItems and addItems work
 * directly on the data source's list.
 */
package com.norvarel.qukan.presenter;

import android.text.TextUtils;

import com.norvarel.qukan.newslist.ApiClientFactory;
import com.norvarel.qukan.newslist.NewsListLoader;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.presenter.base.LifecycleBase;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.utils.DeviceUtils;

import java.util.List;

public class PagedNewsPresenter implements LifecycleBase {
    private final ApiClientFactory dataSource;
    private final PagedNewsView view;

    /**
     * Zero-based count of pages loaded successfully, sent as the next page.
     */
    int pageNo = 0;

    public PagedNewsPresenter(ApiClientFactory dataSource, PagedNewsView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void init() {
    }

    public void loadPage() {
        dataSource.loadNewsList(view.getContext(), 41, 1, pageNo, new NewsListLoader.Callback() {
            @Override
            public void onSuccess(List<NewsItemModel> list) {
                ++pageNo;
                view.showItems(list);
            }

            @Override
            public void onError(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    if (view.getContext() == null || DeviceUtils.isNetworkAvailable(view.getContext())) {
                        return;
                    }
                    view.showEmpty();
                } else {
                    view.showError(errorMessage);
                }
            }
        });
    }

    public List<NewsItemModel> getItems() {
        return dataSource.getItems();
    }

    public void addItems(List<NewsItemModel> items) {
        // Adds straight into the data source's list, so getItems returns these items too.
        dataSource.getItems().addAll(items);
    }

    public interface PagedNewsView extends BaseView {
        void showEmpty();

        void showError(String msg);

        void showItems(List<NewsItemModel> items);
    }
}
