/*
 * Loads an author's profile, fills an ActivityView with it and shares the profile. Either
 * constructor attaches the view, fires a detail request (type 69) and records a visit time. The
 * member-model constructor also paints nickname, avatar, description and tabs at once, and the
 * detail response later overwrites them through bindView. The parsed response is kept in media;
 * getFollowNums, updateFollowNum and share check it for null, while hasArticle, hasVideo and
 * isArticleShown read it directly and so need a successful response first.
 */
package com.norvarel.qukan.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norvarel.qkbase.view.activity.contract.ActivityView;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.model.LiberalMediaModelImpl;
import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.base.BasePresenter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

public class LiberalMediaPresenter extends BasePresenter<ActivityView> implements RequestManager.ResponseListener {

    private LiberalMediaModelImpl media;

    public LiberalMediaPresenter(ActivityView activityView, WemediaMemberModel member) {
        // On a null or finishing view, or a null member, it returns before attaching, so no
        // request is made and view stays unset.
        if (activityView == null || ((Activity) activityView).isFinishing() || member == null) return;
        attachView(activityView);
        long authorId = member.getAuthorId();
        bindMember(member);
        // The numeric author id is passed on as a decimal string, e.g. 42 becomes "42", serving as
        // both the request id and the visit key.
        requestDetail(authorId + "");
        recordVisit(authorId + "");
    }

    public LiberalMediaPresenter(LiberalMediaActivity activity, String id) {
        if (activity == null || TextUtils.isEmpty(id)) return;
        attachView((ActivityView) activity);
        requestDetail(id);
        recordVisit(id);
    }

    /**
     * Casts view to LiberalMediaActivity for both the Context and the token, so the attached view
     * must be that activity.
     */
    private void requestDetail(String id) {
        RequestManager.fetchData(
            (LiberalMediaActivity) view,
            69,
            ParamsBuilder.create().put("id", id).put("token", DeviceUtils.getToken((LiberalMediaActivity) view)).build(),
            this);
    }

    @Override
    public void onResponse(boolean isSucceed, int code, int requestType, String responseText, Object response) {
        // Failed responses and responses arriving after the activity finishes are dropped; the
        // code value is not checked here.
        if (!isSucceed || view == null || ((Activity) view).isFinishing()) return;

        LiberalMediaModel model = (LiberalMediaModel) response;
        media = new LiberalMediaModelImpl(model);
        bindView();
    }

    private void bindMember(WemediaMemberModel member) {
        view.showNickname(member.getNickname());
        view.showAvatar(member.getAvatar());
        view.showDescription(member.getDescription());
        view.showTabs(member.getHasArticle() == 1, member.getHasVideo() == 1);
    }

    /**
     * Runs on QKApp's executor and stores the current time in milliseconds against the author id.
     */
    private void recordVisit(final String authorId) {
        QKApp.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalDataHelper.saveWemediaMemberTime(QKApp.getInstance(), authorId, System.currentTimeMillis());
            }
        });
    }

    @Override
    public void bindView() {
        view.showFollowState(media.getIsFollow());
        view.showNickname(media.getLiberalMediaName());
        view.showAvatar(media.getLiberalMediaIconUrl());
        view.showTopList(media.getLiberalMediaTopNum());
        view.showType(media.getLiberalMediaType());
        // Each count is prefixed directly with its label text and no space, so a follow count of
        // "12" shows as the fans label followed by 12.
        view.showFans("粉丝" + media.getFollowNums());
        view.showPageViews("阅读" + media.getPvNums());
        view.showFavorites("收藏" + media.getFavNums());
        view.showDescription(media.getLiberalMediaMotto());
        view.showTabs(hasArticle(), hasVideo());
    }

    public String getFollowNums() {
        return media == null ? null : media.getFollowNums();
    }

    public void updateFollowNum(String newFollowNum) {
        if (media != null)
            media.setFollowNum(newFollowNum);
    }

    public boolean hasArticle() {
        return media.getLiberalMediaArticle() == 1;
    }

    public boolean hasVideo() {
        return media.getLiberalMediaVideo() == 1;
    }

    public boolean isArticleShown() {
        return media.getShowArticle() == 1;
    }

    public void share(LiberalMediaActivity activity) {
        // Does nothing while the share panel is not idle or before the detail has loaded.
        if (!ShareToolFragment.sIdle || media == null) return;

        Bundle extra = new Bundle();
        extra.putLong("field_id", media.getLiberalMediaId());
        extra.putString("field_pv_id", media.getPvId());

        ShareItem wxShareItem = new ShareItem();
        wxShareItem.setType(5);
        wxShareItem.setPlatform(String.format("推荐星河号【%s】", media.getLiberalMediaName()));
        wxShareItem.setTitle(media.getLiberalMediaIconUrl() != null ? media.getLiberalMediaIconUrl() : null);
        wxShareItem.setText(media.getLiberalMediaMotto());

        String shareUrl = media.getShareUrl();

        // With no share URL the method returns before any panel is built.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        wxShareItem.setImageUrl(shareUrl);
        wxShareItem.setExtras(extra);

        if (AppUtils.isSysShareWay()) {
            wxShareItem.setSelected(true);
        }

        // Shows in the lm_fl_share container with an empty item map and the single item built
        // above.
        ShareToolFragment.newInstance(new SparseArray<ShareItem>(), wxShareItem, false, "")
            .show(R.id.lm_fl_share, activity.getSupportFragmentManager(), "1");
    }
}
