package com.norvarel.qkbase.view.activity.contract;

/**
 * 自媒体主页的头部信息
 */
public interface ActivityView {
    void showFollowState(boolean isFollow);

    void showNickname(String text);

    void showAvatar(String url);

    void showTopList(String text);

    void showType(String type);

    void showFans(String num);

    void showPageViews(String text);

    void showFavorites(String text);

    void showDescription(String text);

    void showTabs(boolean hasArticle, boolean hasVideo);
}
