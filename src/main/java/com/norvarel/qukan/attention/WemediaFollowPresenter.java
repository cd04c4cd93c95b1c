/*
 * Presenter for following and unfollowing media authors. It loads paged, per-channel member lists
 * with a cache, a recommended list and the user's follow list. Each public action sends a request
 * through RequestManager.fetchDataWithDialog with this object as listener and a method code (73
 * channel page, 67 follow, 66 unfollow, 68 recommend, 65 follow list). onResponse routes each code
 * to its handler, which updates shared state and calls the View2. Handlers read back state set
 * when the request was sent (followingId, requestedChannelId, refreshing), so a response is
 * matched to the most recent request of its kind. Authors picked through addAttention are followed
 * together by followAttentionList in one request.
 */
package com.norvarel.qukan.attention;

import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.event.AttentionEvent;
import com.norvarel.qukan.model.MyFollowListModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.presenter.base.LifecycleCallback;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自媒体关注控制器
 *
 */
public class WemediaFollowPresenter implements LifecycleCallback, RequestManager.ResponseListener {

    /**
     * Member list for each channel id, built up page by page; getMemberAt and updateFollowState
     * read the entry for currentChannelId.
     */
    private SparseArray<List<WemediaMemberModel>> menuCache;

    /**
     * 各频道已加载的页数
     */
    private SparseIntArray pageCounts;
    /**
     * Set to null by onStop; every request method and onResponse return early when it is null.
     */
    private View2 view;
    /**
     * Read by the follow and unfollow response handlers as the author the reply is about;
     * followBatch sets it to 0.
     */
    private long followingId;//当前的关注或取关id
    /**
     * currentChannelId is the channel whose data is on screen; requestedChannelId is the one asked
     * for last, and it becomes current only when its page is shown from cache or a successful
     * response arrives.
     */
    private int currentChannelId;
    private int requestedChannelId;
    /**
     * 是否为刷新状态
     */
    private boolean refreshing;

    /**
     * Author ids picked for a batch follow; addAttention keeps them distinct.
     */
    private List<Long> attentionIds;
    /**
     * 暂存未关注的id，在登录后继续关注
     */
    private long pendingFollowId;

    /**
     * 1 while a follow-list request is in flight and 0 otherwise, so isIdle lets loadFollowPage
     * run only one request at a time.
     */
    private AtomicInteger loadingFlag;

    /**
     * The constructor does not allocate the caches; create() calls init() right after, and a
     * presenter built without init() would fail on its first menuCache or attentionIds access.
     */
    public WemediaFollowPresenter(View2 view) {
        this.view = view;
        this.loadingFlag = new AtomicInteger(0);
    }

    public static WemediaFollowPresenter create(View2 view) {
        WemediaFollowPresenter presenter = new WemediaFollowPresenter(view);
        presenter.init();
        return presenter;
    }

    @Override
    public void init() {
        menuCache = new SparseArray<>();
        pageCounts = new SparseIntArray();
        attentionIds = new ArrayList<>();
    }

    @Override
    public void onStart() {
        // Retries a follow that was deferred because the user was not logged in; onFollowResponse
        // clears pendingFollowId once that id succeeds.
        if (pendingFollowId > 0 && AppUtils.checkLogin(view.getContext(), false)) {
            follow(pendingFollowId);
        }
    }

    @Override
    public void onStop() {
        // Dropping the view makes all later responses and requests no-ops.
        this.view = null;
    }

    @Override
    public void onRelease() {
    }

    /**
     * 请求数据
     *
     * @param channelId
     * @param refresh   刷新操作，重新加载
     */
    public void loadChannelPage(int channelId, boolean refresh) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) return;
        // A negative index means this channel has never been cached, so its page count is reset
        // and the request below asks for page 1.
        int menuIndex = menuCache.indexOfKey(channelId);

        //重置当前分类的分页数据
        if (menuIndex < 0 || refresh) {
            pageCounts.delete(channelId);
        }
        //判断是否是切换其他频道
        boolean changeChannel = channelId == currentChannelId;

        requestedChannelId = channelId;

        // The cache is used only when switching to another channel that already has a non-empty
        // cached list and no refresh is asked; the page count stays as it was, so the next load
        // continues after the cached pages.
        if (!changeChannel && !refresh && menuIndex >= 0) {
            List<WemediaMemberModel> cachedData = menuCache.get(channelId);
            if (cachedData != null && !cachedData.isEmpty()) {
                view.showMembersPage(cachedData, false);
                currentChannelId = requestedChannelId;
                Logger.log("load width cache");
                return;
            }
        }

        refreshing = refresh;

        // SparseIntArray.get returns 0 for a missing key, so a reset channel asks for page 1; with
        // two pages loaded it asks for page 3.
        int requestPageNum = pageCounts.get(channelId) + 1;
        RequestManager.fetchDataWithDialog(
                context,
                73,
                ParamsBuilder.create().add("channel_id", channelId)
                        .add("page", requestPageNum)
                        .add("token", DeviceUtils.getToken(context))
                        .getPairs(),
                this,
                requestPageNum == 1);
    }

    /**
     * 关注
     *
     * @param id
     */
    public void follow(long id) {
        // Set before the checks, so a deferred follow still records its id.
        followingId = id;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // Not logged in: the id is kept and sent again from onStart once login succeeds.
        if (!AppUtils.checkLogin(context)) {
            saveOfflineFollow(id);
            return;
        }
        RequestManager.fetchDataWithDialog(
                context,
                67,
                ParamsBuilder.create()
                        .add("ids", id)
                        .add("token", DeviceUtils.getToken(context))
                        .getPairs(),
                this,
                true);
    }

    /*
     * 暂存关注id
     *
     * @param id
     */
    private void saveOfflineFollow(long id) {
        pendingFollowId = id;
    }

    private void followBatch(long... idList) {
        // 0 marks a batch, so onFollowResponse shows no toast and posts an AttentionEvent with id
        // 0.
        followingId = 0l;
        if (view == null || view.getContext() == null) {
            return;
        }
        // Joins the ids with commas, e.g. {3, 7, 9} becomes "3,7,9"; idList must hold at least one
        // id, which followAttentionList makes sure of.
        StringBuilder value = new StringBuilder(String.valueOf(idList[0]));
        for (int i = 1; i < idList.length; i++) {
            value.append(",").append(idList[i]);
        }
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("ids", value.toString())
                .add("token", DeviceUtils.getToken(view.getContext())).getPairs();
        RequestManager.fetchDataWithDialog(
                view.getContext(),
                67,
                params,
                this,
                true);
    }

    /**
     * 取关
     *
     * @param id
     */
    public void unfollow(long id) {
        if (view == null || view.getContext() == null) {
            return;
        }

        followingId = id;

        // Unfollow sends a single id under "id", while follow sends "ids".
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("id", id)
                .add("token", DeviceUtils.getToken(view.getContext())).getPairs();
        RequestManager.fetchDataWithDialog(
                view.getContext(),
                66,
                params,
                this,
                true);
    }

    public void loadRecommend() {
        if (view == null || view.getContext() == null) {
            return;
        }

        RequestManager.fetchDataWithDialog(
                view.getContext(),
                68,
                ParamsBuilder.create().add("token", DeviceUtils.getToken(
                        view.getContext())).getPairs(),
                this,
                true);
    }

    public boolean isIdle() {
        return loadingFlag.get() <= 0;
    }

    public void loadFollowPage(int pageNum) {
        // Skips the call while a previous follow-list request is still pending.
        if (!isIdle()) {
            return;
        }
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) return;
        loadingFlag.set(1);
        boolean isUserInfoValid = AppUtils.checkLogin(context, false);
        // When logged out, no request is made: the handler gets a null model, which resets the
        // flag and shows error 65.
        if (!isUserInfoValid) {
            onFollowListResponse(true, 0, null);
        } else {
            RequestManager.fetchDataWithDialog(
                    context,
                    65,
                    ParamsBuilder.create().add("page", pageNum)
                            .add("token", DeviceUtils.getToken(context))
                            .getPairs(),
                    this,
                    false);
        }
    }

    @Override
    public void onResponse(boolean success, int code, int method, String eTag, Object data) {
        if (view == null) {
            return;
        }
        // Dispatch uses the same method codes that the request methods pass to
        // fetchDataWithDialog.
        if (method == 67) {
            // 关注
            onFollowResponse(success, code, eTag, data);
        } else if (method == 73) {
            // 频道分页列表
            onChannelPageResponse(success, code, (List<WemediaMemberModel>) data);
        } else if (method == 68) {
            // 推荐列表
            onRecommendResponse(success, code, (List<WemediaMemberModel>) data);
        } else if (method == 65) {
            // 关注列表
            onFollowListResponse(success, code, (MyFollowListModel) data);
        } else if (method == 66) {
            // 取关
            onUnfollowResponse(success, code, eTag, data);
        }
        // Runs after every handled response, success or failure.
        if (BaseActivity.class.isInstance(view.getContext())) {
            ((BaseActivity) view.getContext()).onNewPageRenderedForStatistics();
        }
    }

    private void onUnfollowResponse(boolean success, int code, String eTag, Object data) {
        // The AttentionEvent with false tells EventBus subscribers that followingId is no longer
        // followed.
        if (success && code == 0) {
            //发送关注变更通知
            EventBus.getDefault().post(new AttentionEvent(false, followingId));
            view.onUnfollowed(followingId);
        } else {
            view.showError(66);
        }
        // The toast text comes from the eTag JSON whether or not the request succeeded. The fixed
        // text is used only when the request succeeded and parsing yields null.
        BaseResponseModel response = JsonUtils.fromJson(eTag,
                BaseResponseModel.class);
        String message;
        if (response == null) {
            if (!success || code != 0) {
                return;
            }
            message = "取消成功";
        } else {
            message = response.getMessage();
        }
        ToastUtils.showToast(QKApp.getInstance(), message);
    }

    private void onFollowListResponse(boolean success, int code, MyFollowListModel model) {
        if (success && code == 0 && model != null) {
            // subscribeOn(io) runs the filter and the distinct key function on an IO thread, so
            // applyPreClickTimes stays off the main thread; results and errors come back on the
            // main thread, and both reset loadingFlag before updating the view.
            Observable.just(model)
                    .filter(this::hasContext)
                    .distinct(followList -> {
                        //缓存本地检查状态
                        LocalDataHelper.applyPreClickTimes(view.getContext(),
                                followList.getList());
                        return followList;
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(followList -> {
                                loadingFlag.set(0);
                                view.showFollowList(followList);
                            },
                            throwable -> {
                                loadingFlag.set(0);
                                view.showError(65);
                            });
            return;
        }
        loadingFlag.set(0);
        view.showError(65);
    }

    private boolean hasContext(MyFollowListModel model) throws Exception {
        return view.getContext() != null;
    }

    private void onRecommendResponse(boolean success, int code, List<WemediaMemberModel> data) {
        if (success && code == 0) {
            view.showMembers(data);
        } else {
            view.showError(68);
        }
    }

    private void onChannelPageResponse(boolean success, int code, List<WemediaMemberModel> data) {
        if (success && code == 0) {
            boolean showLoading;
            // Here true means the response is for a channel other than the one shown; the response
            // then becomes the current channel.
            boolean changeChannel = currentChannelId != requestedChannelId;
            currentChannelId = requestedChannelId;

            int cacheIndex = menuCache.indexOfKey(currentChannelId);
            // This is the count of pages already loaded before this response, not a page number; 0
            // means the channel was reset, and then the view is told to show loading.
            int nextPageNum = pageCounts.get(requestedChannelId);
            if (changeChannel) {
                showLoading = true;
            } else {
                showLoading = nextPageNum == 0;
            }

            // Counts the page just received; the branch below sets it back to 1 when the cache is
            // replaced.
            pageCounts.put(requestedChannelId, nextPageNum + 1);

            // A refresh or a first load replaces the cached list with the response list itself, so
            // later appends change that same list.
            if (refreshing || cacheIndex < 0) {
                menuCache.put(currentChannelId, data);
                pageCounts.put(currentChannelId, 1);
            } else {
                //追加数据
                if (cacheIndex >= 0) {
                    List<WemediaMemberModel> cache = menuCache.get(currentChannelId);
                    //合并数据防止重复
                    cache.removeAll(data);
                    cache.addAll(data);
                    // The view gets the whole merged list, not just the new page.
                    data = cache;
                }
            }
            view.showMembersPage(data, showLoading);
        } else {
            //加载错误
            view.showError(73);
        }
    }

    private void onFollowResponse(boolean success, int code, String eTag, Object data) {
        if (success && code == 0) {
            //发送关注变更通知
            EventBus.getDefault().post(new AttentionEvent(true, followingId));

            // Clears the deferred id only when the success is for that same id.
            if (pendingFollowId == followingId) {
                pendingFollowId = 0l;
            }

            BaseResponseModel response = JsonUtils.fromJson(eTag,
                    BaseResponseModel.class);
            String message;
            if (response == null) {
                message = "关注成功";
            } else {
                message = response.getMessage();
            }
            view.onFollowed(followingId);
            // Only single follows show the toast; batch follows have followingId 0.
            if (followingId > 0) {
                //批量操作不做提示
                ToastUtils.showToast(QKApp.getInstance(), message);
            }
        } else {
            //关注失败
            view.showError(67);
        }
    }

    /**
     * 当前分类分页数据
     *
     * @param position 获取对应位置的数据
     * @return
     */
    public WemediaMemberModel getMemberAt(int position) {
        // Reads only the current channel's list; returns null and logs when that list is empty or
        // position is outside 0 to size-1.
        List<WemediaMemberModel> pageList = menuCache.get(currentChannelId);
        if (pageList == null || pageList.isEmpty()) {
            Logger.d(String.format(Locale.getDefault(), "current menu '%d' donn't has data", currentChannelId));
            return null;
        }
        if (position < 0 || position >= pageList.size()) {
            Logger.d(String.format(Locale.getDefault(), "the position:%d is illegal for result size:%d", position, pageList.size()));
            return null;
        }
        return pageList.get(position);
    }

    /**
     * 更新数据状态
     *
     * @param model
     */
    public void updateFollowState(WemediaMemberModel model) {
        List<WemediaMemberModel> pageList = menuCache.get(currentChannelId);
        if (pageList == null || pageList.isEmpty()) {
            Logger.d(String.format(Locale.getDefault(), "current menu '%d' donn't has data", currentChannelId));
            return;
        }

        // Finds the cached item equal to model and copies only its follow flag, so the cached
        // instance used by getMemberAt shows the new state.
        int mPosition = pageList.indexOf(model); // 返回第一个符合条件的值  (默认调用 equals() 方法，故，需实现 equals)
        if (mPosition < 0 || mPosition >= pageList.size()) {
            return;
        }
        // 更新对应state
        pageList.get(mPosition).setFollow(model.isFollow());
    }


    public void addAttention(WemediaMemberModel memberModel) {
        // The view is told only when a new id is added, not on repeats.
        if (!attentionIds.contains(memberModel.getAuthorId())) {
            attentionIds.add(memberModel.getAuthorId());
            view.onAttentionChanged(true);
        }
    }

    public void clearAttentionIds() {
        attentionIds.clear();
    }

    /**
     * 取消关注
     */
    public void removeAttention(WemediaMemberModel memberModel) {
        // Removes the id by value; the view is told false each time the list ends up empty, even
        // if the id was not in it.
        attentionIds.remove(memberModel.getAuthorId());
        if (attentionIds.isEmpty()) {
            view.onAttentionChanged(false);
        }
    }

    /**
     * 关注 attentionIds 中的作者id
     */
    public void followAttentionList() {
        if (attentionIds.size() <= 0) {
            Logger.e("attention is empty");
            return;
        }
        // Copies the ids into a long array for the varargs call; attentionIds stays unchanged, so
        // clearAttentionIds must be called to reset it.
        long[] items = new long[attentionIds.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = attentionIds.get(i);
        }
        followBatch(items);
    }

    //=============================view===================================//

    public interface View2 extends BaseView<WemediaFollowPresenter> {
        void showMembers(List<WemediaMemberModel> members);

        void openMemberPage(WemediaMemberModel member);

        void openHome();

        /**
         * 频道页面
         *
         * @param models
         * @param showLoading
         */
        void showMembersPage(List<WemediaMemberModel> models, boolean showLoading);

        void showError(int method);

        void onFollowed(long id);

        /**
         * 关注列表
         *
         * @param data
         */
        void showFollowList(MyFollowListModel data);

        void onUnfollowed(long id);

        /**
         * 添加/移除 attentionIds 的时候
         *
         * @param noEmpty !isEmpty(attentionIds)
         */
        void onAttentionChanged(boolean noEmpty);
    }

    /**
     * No-op view whose getContext always returns null, so every presenter request method returns
     * before sending anything and openHome never starts an activity.
     */
    public static class EmptyView implements View2 {

        @Override
        public void showMembers(List<WemediaMemberModel> members) {

        }

        @Override
        public void openMemberPage(WemediaMemberModel member) {
            LiberalMediaActivity.buildIntent(getContext(), null, member, true);
        }

        @Override
        public void openHome() {
            Context context = getContext();
            if (context != null) {
                Intent toHomeIntent = new Intent(context, MainActivity.class);
                // Opens MainActivity on the attention tab through the "field_target_tab" extra.
                toHomeIntent.putExtra("field_target_tab", MainTabManager.ATTENTION_INDEX);
                context.startActivity(toHomeIntent);
            }
        }

        @Override
        public void showMembersPage(List<WemediaMemberModel> models, boolean showLoading) {

        }

        @Override
        public void showError(int method) {

        }

        @Override
        public void onFollowed(long id) {

        }

        @Override
        public void showFollowList(MyFollowListModel data) {

        }

        @Override
        public void onUnfollowed(long id) {

        }

        @Override
        public android.content.Context getContext() {
            return null;
        }

        @Override
        public void onAttentionChanged(boolean noEmpty) {

        }
    }
}
