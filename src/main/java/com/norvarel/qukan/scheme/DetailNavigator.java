package com.norvarel.qukan.scheme;

import android.os.Bundle;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;

/**
 * 按id打开资讯/视频详情页
 */
enum DetailNavigator {

    INSTANCE;

    /**
     * @param type 1资讯 2视频
     */
    void openNewsDetailActivity(String id, String from, int type) {
        NewsItemModel model = new NewsItemModel();
        model.setId(id);
        model.fromPage = from;

        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item", model);
        Router.build(type == 2 ? "/detail_video" : "/detail_news").with(bundle).go(QKApp.getInstance());
    }
}
