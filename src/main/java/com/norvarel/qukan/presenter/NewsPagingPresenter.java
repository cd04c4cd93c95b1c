/*
 * Loads news for the view's category through ApiClientFactory and keeps separate page counters for
 * refresh and load-more, so each direction moves on its own. init starts with a refresh. A counter
 * advances only on success, before the items are shown. An error that has a message is shown. An
 * error without one shows the empty state only when the network is unavailable.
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

public class NewsPagingPresenter implements LifecycleBase {
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_REFRESH = 2;

    private final ApiClientFactory dataSource;
    private final NewsPagingView view;

    /**
     * Zero-based pages already fetched in each direction, passed as-is to the data source.
     */
    int loadMorePage = 0;
    int refreshPage = 0;

    public NewsPagingPresenter(ApiClientFactory dataSource, NewsPagingView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void init() {
        refresh();
    }

    private void requestNews(final int type) {
        // Any type other than TYPE_LOAD_MORE uses the refresh counter.
        int currentPage = type==TYPE_LOAD_MORE ? loadMorePage : refreshPage;

        dataSource.loadNewsList(view.getContext(), view.getCategoryId(), type, currentPage, new NewsListLoader.Callback() {

            @Override
            public void onSuccess(List<NewsItemModel> items) {
                increasePage(type);
                view.showItems(items);
            }

            @Override
            public void onError(String errorMessage) {
                // With no message, nothing is shown while the network is up or the view has no
                // context.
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

    public void loadMore() {
        requestNews(TYPE_LOAD_MORE);
    }

    public void refresh() {
        requestNews(TYPE_REFRESH);
    }

    private void increasePage(int type) {
        if (type == TYPE_LOAD_MORE) {
            loadMorePage++;
        } else {
            refreshPage++;
        }
    }

    public interface NewsPagingView extends BaseView {

        int getCategoryId();

        void showItems(List<NewsItemModel> items);

        void showError(String msg);

        void showEmpty();
    }
}
