/*
 * Drives video playback for a VideoPlayView. playVideo prepares the view and swaps in a fresh
 * controller. An mp4 address then plays at once while its bitrate and size are fetched; a qtg or
 * quduopai id is instead resolved through a signed request on an io thread, and an address is
 * picked by the stored definition preference. autoPlay runs the same two paths but fills an
 * AutoPlayVideoModel and hands it to the controller and view instead of playing.
 * checkRewardProgress matches a duration rule and polls played time each second until the rule's
 * ratio is met, then calls finish2. release disposes both subscriptions and nulls the view, which
 * every callback checks before touching it.
 */
package com.norvarel.qukan.presenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.AutoPlayVideoModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.VideoRuleConfigModel;
import com.norvarel.qukan.model.json.VideoModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.VideoControllerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * 视频播放 MVP-P
 */
public class VideoPlayPresenter {

    /**
     * Callbacks the presenter drives; the type passed to playUrl is 2 for hd, 3 for sd and 1 for
     * ld, as chosen in resolveVideoUrl.
     */
    public interface VideoPlayView extends BaseView<VideoPlayPresenter> {

        /**
         * 直接播放视频方法
         * url: 视频地址
         * type：清晰度
         * bitrate：视频码率
         * size：视频大小
         * 1：ld
         * 2：hd
         * 3：sd
         */
        void playUrl(String url, int type, @android.support.annotation.Nullable String bitrate,
            @android.support.annotation.Nullable String size);

        void finish2();

        void attachController(VideoControllerView controllerView);

        void detachController(VideoControllerView controllerView);

        void prepare();

        /**
         * 已累计的播放时长（毫秒）
         */
        long getPlayedTime();

        /**
         * 本次开始播放的时间点，未在播放时不大于 0
         */
        long getLastStartTime();

        /**
         * 码率及视频大小信息回调（非自动播放）
         *
         * @param bitrate 码率
         * @param size 大小
         */
        void setBitrateInfo(@android.support.annotation.Nullable String bitrate,
            @android.support.annotation.Nullable String size);

        void playQdpVideo(String videoId, String ip, String memberId);

        void onAutoPlayData(AutoPlayVideoModel videoModel);
    }

    /**
     * Values returned by getSourceType for the "qtg", "quduopai" and "mp4" source strings; any
     * other string maps to -1, which filterPlayableVideos drops and autoPlay ignores.
     */
    public static final int SOURCE_QTG = 1;
    public static final int SOURCE_QUDUOPAI = 2;
    public static final int SOURCE_MP4 = 3;

    /**
     * The two hosts only feed the string that buildSignedUrl checksums, while the two full
     * addresses are the bases of the request actually sent.
     */
    private static final String QTG_API_HOST = "//mpapi.videohost-one.example";
    private static final String QDP_API_HOST = "//api.videohost-two.example";
    private static final String QTG_ADDRESS_URL =
        "http://mpapi.videohost-one.example/video/getAddressByFileId";
    private static final String QDP_DETAIL_URL = "http://api.videohost-two.example/video/detail";

    /**
     * Null until the first playVideo, which replaces it on every call; filterPlayableVideos, the
     * controller setters and showNextVideo dereference it without a check.
     */
    private VideoControllerView controllerView;
    private VideoPlayView view;
    /**
     * Set by playVideo and read later by checkRewardProgress to choose the rule list, so a reward
     * check follows the last video started.
     */
    private int sourceType;
    /**
     * Both disposables are kept only so release can cancel the polling timer and a pending address
     * request.
     */
    private Disposable timerDisposable;
    private Disposable requestDisposable;
    /**
     * Whole seconds, truncated by integer division: 90500 ms gives 90.
     */
    private int durationSeconds;
    /**
     * Rule whose length range contains the current duration; the polling filter compares its
     * playTime ratio.
     */
    private VideoRuleConfigModel.ItemEntity matchedRule;

    /**
     * The constructor is private, so this factory is the only way to build one; init currently
     * does nothing.
     */
    public static VideoPlayPresenter create(VideoPlayView view) {
        VideoPlayPresenter presenter = new VideoPlayPresenter(view);
        presenter.init();
        return presenter;
    }

    private VideoPlayPresenter(VideoPlayView view) {
        this.view = view;
    }

    public void init() {

    }

    /**
     * 播放视频方法
     *
     * @param newsItem
     */
    public void playVideo(NewsItemModel newsItem, int sourceType, String videoVid,
        String title, String contentId) {
        // Stored first because the reward check reads it after playback has begun.
        this.sourceType = sourceType;
        //播放准备
        view.prepare();

        //控制器: the previous one is taken off before the new one is put on
        view.detachController(controllerView);
        // A new controller bound to this news item; the old one was detached just above, so only
        // one is ever mounted.
        controllerView = new VideoControllerView(view.getContext(), newsItem);
        //设置视频标题
        controllerView.setTitle(title);
        //将控制器挂载到播放器上
        view.attachController(controllerView);

        // mp4 starts immediately as hd with default bitrate "828" and size "2m"; requestVideoInfo
        // then either reports real values through setBitrateInfo or, on failure, calls playUrl
        // again with type 3.
        if (sourceType == SOURCE_MP4) {
            view.playUrl(videoVid, 2, "828", "2m");
            //客户端视频需要该接口来获取码率及视频大小信息，请求失败仍按默认处理
            requestVideoInfo(videoVid, contentId, false, null);
        } else {
            //直接请求解析地址API，取回地址后开始播放
            resolveVideoUrl(sourceType, videoVid, false, null);
        }
    }

    /**
     * 对视频列表进行过滤，去掉不支持播放的视频
     *
     * @param musKnitListData 视频列表
     */
    public void filterPlayableVideos(List<NewsItemModel> musKnitListData) {
        // Removes entries in place. After each removal i and size step back, so the element that
        // shifted into slot i is checked next: for [bad, good], bad is removed at 0, i becomes -1,
        // the loop brings it to 0 and good is examined with size 1.
        int size = musKnitListData.size();
        for (int i = 0; i < size; i++) {
            NewsItemModel model = musKnitListData.get(i);
            final String videoSourceType = model.getVideoSourceType();
            final String videoVid = model.getVideoVid();
            final boolean invalid = TextUtils.isEmpty(videoSourceType) || TextUtils
                .isEmpty(videoVid);
            //删除不合法的视频
            if (invalid) {
                musKnitListData.remove(i);
                i = i - 1;
                size = size - 1;
                continue;
            }
            // Valid strings that name no known source yield -1 and are removed here.
            int sourceType = getSourceType(model);
            final boolean removeable = sourceType != SOURCE_MP4 && sourceType != SOURCE_QTG
                && sourceType != SOURCE_QUDUOPAI;
            if (removeable) {
                musKnitListData.remove(i);
                i = i - 1;
                size = size - 1;
            }
        }
        // The trimmed list goes to the current controller, so playVideo must have run first.
        controllerView.setNextVideoList(musKnitListData);
    }

    /**
     * Posts request 86 with the device token and content_id. In auto mode the model always reaches
     * showNextVideo unless the model is null; otherwise the view is told the bitrate and size, or
     * replays on failure.
     */
    private void requestVideoInfo(final String url, String contentId, final boolean isAutoPlay,
        final AutoPlayVideoModel autoPlayVideoModel) {
        final Context context = view.getContext();
        if (context == null) {
            return;
        }
        RequestManager.fetchData(context, 86,
            ParamsBuilder.create().add("token", DeviceUtils.getToken(context))
                .add("content_id", contentId).getPairs(),
            new RequestManager.ToastSuppressListener() {
                @Override
                public void onResponse(boolean success, int errCode, int errType, String message,
                    Object data) {
                    // If the view was released, auto mode still forwards the model; showNextVideo
                    // then skips the view and only feeds the controller.
                    if (VideoPlayPresenter.this.view == null
                        || VideoPlayPresenter.this.view.getContext() == null) {
                        if (isAutoPlay) {
                            showNextVideo(autoPlayVideoModel);
                        }

                        return;
                    }
                    // Defaults used when the request fails or returns empty fields, matching the
                    // values playVideo started with.
                    String bitrate = "828";
                    String videoSize = "2m";
                    // On failure the non-auto path plays the url again as sd with defaults; auto
                    // mode stores the same values in the model.
                    if (!success || errCode != 0) {
                        if (!isAutoPlay) {
                            VideoPlayPresenter.this.view.playUrl(url, 3, bitrate, videoSize);
                        } else {
                            if (autoPlayVideoModel != null) {
                                autoPlayVideoModel.setResolution(3)
                                    .setVideoUrl(url)
                                    .setBitRate(bitrate)
                                    .setVideoSize(videoSize);
                                showNextVideo(autoPlayVideoModel);
                            }
                        }
                        return;
                    }

                    // Each of bitrate and size falls back to its default only when the returned
                    // field is empty.
                    VideoModel.BdBean bd = (VideoModel.BdBean) data;
                    bitrate =
                        !TextUtils.isEmpty(bd.bitrate) ? bd.bitrate : bitrate;
                    videoSize =
                        !TextUtils.isEmpty(bd.size) ? bd.size : videoSize;

                    // Non-auto playback already started in playVideo, so only the info is updated
                    // here.
                    if (!isAutoPlay) {
                        VideoPlayPresenter.this.view.setBitrateInfo(bitrate, videoSize);
                    } else {
                        if (autoPlayVideoModel != null) {
                            autoPlayVideoModel.setBitRate(bitrate).setVideoSize(videoSize);
                            showNextVideo(autoPlayVideoModel);
                        }
                    }
                }
            });
    }

    /**
     * A non-null model always goes to the controller; the view call is skipped after release.
     */
    private void showNextVideo(AutoPlayVideoModel model) {
        if (model != null) {
            controllerView.setNextPlayVideoData(model);
            // The view is null once release() has run.
            if (view != null) {
                view.onAutoPlayData(model);
            }
        }
    }

    /**
     * Forwards the flag unchanged to the controller's setTitleHidden.
     */
    public void setControllerEnabled(boolean flag) {
        controllerView.setTitleHidden(flag);
    }

    /**
     * Forwards the flag unchanged to the controller's setBackHidden.
     */
    public void setControllerLocked(boolean flag) {
        controllerView.setBackHidden(flag);
    }

    /**
     * 播放失败
     */
    private void showFailure() {
        // Failure handling here only clears the controller's queued next video.
        controllerView.clearNextPlay();
    }

    /**
     * Forwards the flag unchanged to the controller's setFullscreenState.
     */
    public void setPlayerMuted(boolean flag) {
        controllerView.setFullscreenState(flag);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Nulling the view is what the null checks in the request and timer callbacks test, so
        // late results stop reaching it.
        view = null;
    }

    /**
     * Loads the reward rules from preferences. It picks the list for sourceType and the first
     * rule, by ascending minimum length, whose range holds the duration. If that rule has a
     * positive playTime, it starts a one-shot poll that calls finish2 once enough of the video has
     * played.
     */
    public void checkRewardProgress(int durationMillis) {
        String json = (String) PrefsHelper
            .getValue(QKApp.getInstance(), "key_video_read_reward", "");

        VideoRuleConfigModel config = JsonUtils.fromJson(json, VideoRuleConfigModel.class);
        if (config == null) {
            // A null parse result ends the check with no timer started.
            Logger.i("\nEP007\nconfig is null:json=" + json);
            return;
        }
        this.durationSeconds = durationMillis / 1000;

        List<VideoRuleConfigModel.ItemEntity> list = null;
        // A rule matched for an earlier video does not carry over.
        matchedRule = null;

        // Only the three known sources select a list; any other sourceType leaves it null and the
        // check stops.
        switch (sourceType) {
            case SOURCE_QTG:
                list = config.qtg;
                break;
            case SOURCE_QUDUOPAI:
                list = config.qdp;
                break;
            case SOURCE_MP4:
                list = config.mp4;
                break;
        }

        if (list == null) {
            Logger.i("\nEP009\nrule source matching failed");
            return;
        }

        // Sorts the list held by the parsed config in ascending videoLengthMin, so the loop below
        // takes the smallest matching minimum.
        Collections.sort(list, new Comparator<VideoRuleConfigModel.ItemEntity>() {
            @Override
            public int compare(VideoRuleConfigModel.ItemEntity o1, VideoRuleConfigModel.ItemEntity o2) {
                return o1.videoLengthMin - o2.videoLengthMin;
            }
        });

        // A rule matches when min <= duration and max is either non-positive (open-ended) or
        // greater than duration. With duration 90 and rules [0,60] and [60,0], the first fails
        // since 60 is not above 90 and the second matches as open-ended.
        for (int i = 0; i < list.size(); i++) {
            VideoRuleConfigModel.ItemEntity entity = list.get(i);
            if (entity.videoLengthMin > durationSeconds) {
                continue;
            }
            if (entity.videoLengthMax <= 0 || entity.videoLengthMax > durationSeconds) {
                matchedRule = entity;
                break;
            }
        }

        // A missing rule or a non-positive ratio means no reward polling.
        if (matchedRule == null || matchedRule.playTime <= 0) {
            return;
        }

        // 每秒检查一次播放进度，达到规则要求的比例后结束
        Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .filter(new Predicate<Long>() {

                @Override
                public boolean test(Long aLong) throws Exception {
                    // Stays false after release, so a released presenter never reaches completion
                    // through this filter.
                    boolean result = false;
                    if (view != null) {
                        long serverTimeMillis = ServerTimeManager.getInstance()
                            .getServerTimeMillis();
                        // Played time is the accumulated total plus, while playing, server time
                        // since the last start. For example, 40000 ms accumulated with a start
                        // 5000 ms ago gives 45000 ms, 45 s, so 45/90 = 0.5 passes a playTime of
                        // 0.5.
                        long totalCouldPlay = view.getPlayedTime();
                        long lastStartPosition = view.getLastStartTime();
                        long playTime = lastStartPosition > 0 ? totalCouldPlay + (serverTimeMillis
                            - lastStartPosition) : totalCouldPlay;

                        float did = ((float) playTime) / 1000.0F;
                        // Rounded up, so 44.2 s counts as 45.
                        double playedSeconds = Math.ceil((double) did);

                        // durationSeconds is an int but playedSeconds a double, so a zero duration
                        // gives Infinity, which passes, once any time has played, and NaN, which
                        // fails, at zero.
                        result = playedSeconds / durationSeconds >= matchedRule.playTime;
                    }

                    return result;
                }
            })
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    //do nothing here
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors, including ones thrown in the filter, end the stream without calling
                    // finishPlayback.
                    Logger.i("\nEP008\n" + AppUtils.getStackTraceString(throwable));
                    throwable.printStackTrace();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    // take(1) completes on the first passing tick, so this runs once on the main
                    // thread and ends the playback.
                    finishPlayback();
                }
            }, new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    // Kept so release can stop the interval before it completes.
                    setTimerDisposable(disposable);
                }
            });
    }

    /**
     * Requires a live view; it is reached only after the filter saw a non-null view.
     */
    void finishPlayback() throws Exception {
        view.finish2();
    }

    private void setTimerDisposable(Disposable disposable) throws Exception {
        this.timerDisposable = disposable;
    }

    public class VideoException extends RuntimeException {

    }

    /**
     * 根据视频来源返回资源类型，不支持的来源返回 -1
     */
    private int getSourceType(NewsItemModel newsItem) {
        // Returns -1 for empty fields or an unrecognised source string, leaving callers to test
        // against the three constants.
        int type = -1;
        final String videoSourceType = newsItem.getVideoSourceType();
        final String videoVid = newsItem.getVideoVid();
        if (TextUtils.isEmpty(videoSourceType) || TextUtils.isEmpty(videoVid)) {
            return type;
        }
        switch (videoSourceType) {
            case "qtg":
                type = SOURCE_QTG;
                break;
            case "quduopai":
                type = SOURCE_QUDUOPAI;
                break;
            case "mp4"://第3方视频资源
                type = SOURCE_MP4;
                break;
        }
        return type;
    }

    private void resolveVideoUrl(int sourceType, final String url, final boolean isAutoPlay,
        final AutoPlayVideoModel autoPlayVideoModel) {
        // Nothing is requested once the view is released or has no context.
        if (view == null || view.getContext() == null) {
            return;
        }
        // The signature is built on the caller's thread and captured by the io-thread mapper
        // below.
        final String apiUrl = buildSignedUrl(sourceType, url, DeviceUtils.getToken(view.getContext()));

        Observable.just(apiUrl)
            .subscribeOn(Schedulers.io())
            .filter(new Predicate<String>() {
                @Override
                public boolean test(String url) throws Exception {
                    return url != null;
                }
            })
            .map(new Function<String, VideoModel>() {
                @Override
                public VideoModel apply(String t) throws Exception {
                    VideoModel videoModel = null;

                    // Null returns here are rejected by RxJava 2's map and arrive in onError,
                    // which shows failure or forwards the auto model.
                    if (VideoPlayPresenter.this.view == null
                        || VideoPlayPresenter.this.view.getContext() == null) {
                        return null;
                    }

                    // Blocking fetch on the io thread; the view is checked again because release
                    // may run while it waits.
                    String response = RequestManager.fetchString(apiUrl, null, true);
                    if (VideoPlayPresenter.this.view == null
                        || VideoPlayPresenter.this.view.getContext() == null
                        || TextUtils.isEmpty(response)) {
                        return null;
                    }

                    // qtg parses the "data" object directly. quduopai parses "data.addresses" and
                    // also pulls id, client_ip and member.id. Any other source yields null, and a
                    // wrong JSON type throws into onError.
                    switch (sourceType) {
                        case SOURCE_QTG:
                            JSONObject root = new JSONObject(response);
                            JSONObject data = (JSONObject) root.get("data");
                            videoModel = JsonUtils.fromJson(data.toString(), VideoModel.class);
                            break;
                        case SOURCE_QUDUOPAI:
                            JSONObject qdpRoot = new JSONObject(response);
                            JSONObject qdpData = (JSONObject) qdpRoot.get("data");
                            JSONObject addresses = (JSONObject) qdpData.get("addresses");
                            videoModel = JsonUtils.fromJson(addresses.toString(), VideoModel.class);
                            String videoId = (String) qdpData.opt("id");
                            String ip = (String) qdpData.opt("client_ip");
                            JSONObject member = qdpData.optJSONObject("member");
                            String memberId =
                                member != null ? (String) member.opt("id") : null;

                            if (!isAutoPlay) {
                                // This runs on the io thread; the view is called on the main thread.
                                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                    if (VideoPlayPresenter.this.view != null) {
                                        VideoPlayPresenter.this.view.playQdpVideo(videoId, ip, memberId);
                                    }
                                });
                            } else {
                                if (autoPlayVideoModel != null) {
                                    autoPlayVideoModel.setQdpVideoId(videoId)
                                        .setQdpIpAddress(ip)
                                        .setQdpMemberId(memberId);
                                }
                            }
                            break;
                        default:
                            Logger.d("TAG", "default videoModel ==null");
                            break;
                    }

                    return videoModel;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<VideoModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Each request overwrites this, so release cancels only the latest one.
                    requestDisposable = d;
                }

                @Override
                public void onNext(VideoModel videoModel) {
                    if (VideoPlayPresenter.this.view == null
                        || VideoPlayPresenter.this.view.getContext() == null) {
                        return;
                    }
                    // Both null-model and no-address cases show failure in normal mode and forward
                    // the auto model unchanged in auto mode.
                    if (videoModel == null) {
                        Logger.d("视频出错");
                        Logger.i("\nEP002\n");
                        if (!isAutoPlay) {
                            showFailure();
                        } else {
                            showNextVideo(autoPlayVideoModel);
                        }
                        return;
                    }
                    VideoModel.BdBean hd = videoModel.getHd();
                    VideoModel.BdBean sd = videoModel.getSd();
                    VideoModel.BdBean ld = videoModel.getLd();
                    boolean invalidUrl = hd == null && sd == null && ld == null;

                    if (invalidUrl) {
                        if (!isAutoPlay) {
                            showFailure();
                        } else {
                            showNextVideo(autoPlayVideoModel);
                        }
                        return;
                    }

                    //按设置的清晰度选择播放地址，依次降级
                    final String definition = (String) PrefsHelper
                        .getValue(VideoPlayPresenter.this.view.getContext(), "key_video_quality",
                            "hd");
                    String urlForPlayer = null;
                    if (hd != null) {
                        String url = hd.url;
                        // Resolution codes follow the view contract: 2 hd, 3 sd, 1 ld.
                        int resolutionLevel = 2;
                        if (!TextUtils.isEmpty(url)) {
                            if ("hd".equalsIgnoreCase(definition)) {
                                urlForPlayer = url;
                                if (!isAutoPlay) {
                                    VideoPlayPresenter.this.view
                                        .playUrl(urlForPlayer, resolutionLevel, hd.bitrate,
                                            hd.size);
                                } else {
                                    if (autoPlayVideoModel != null) {
                                        autoPlayVideoModel.setVideoUrl(urlForPlayer)
                                            .setResolution(resolutionLevel)
                                            .setBitRate(hd.bitrate)
                                            .setVideoSize(hd.size);
                                        showNextVideo(autoPlayVideoModel);
                                    }
                                }
                                return;
                            }
                        }
                    }

                    if (sd != null && !"ld".equalsIgnoreCase(definition)) {
                        String url = sd.url;
                        int resolutionLevel = 3;
                        if (!TextUtils.isEmpty(url)) {
                            if (!isAutoPlay) {
                                VideoPlayPresenter.this.view
                                    .playUrl(url, resolutionLevel, sd.bitrate, sd.size);
                            } else {
                                if (autoPlayVideoModel != null) {
                                    autoPlayVideoModel.setVideoUrl(url)
                                        .setResolution(resolutionLevel)
                                        .setBitRate(sd.bitrate)
                                        .setVideoSize(sd.size);
                                    showNextVideo(autoPlayVideoModel);
                                }
                            }
                            return;
                        }
                    }

                    if (ld != null) {
                        String url = ld.url;
                        int resolutionLevel = 1;
                        if (!TextUtils.isEmpty(url)) {
                            if (!isAutoPlay) {
                                VideoPlayPresenter.this.view
                                    .playUrl(url, resolutionLevel, ld.bitrate, ld.size);
                            } else {
                                if (autoPlayVideoModel != null) {
                                    autoPlayVideoModel.setVideoUrl(url)
                                        .setResolution(resolutionLevel)
                                        .setBitRate(ld.bitrate)
                                        .setVideoSize(ld.size);
                                    showNextVideo(autoPlayVideoModel);
                                }
                            }
                            return;
                        }
                    }

                    // Reached when no allowed definition had a non-empty url.
                    if (!isAutoPlay) {
                        showFailure();
                    } else {
                        if (autoPlayVideoModel != null) {
                            showNextVideo(autoPlayVideoModel);
                        }
                    }
                    Logger.d("没读取到任何url");
                    Logger.i("\nEP003\n");
                }

                @Override
                public void onError(Throwable e) {
                    // Covers parse, cast and network errors from the mapper; auto mode forwards
                    // the model without an address.
                    if (!isAutoPlay) {
                        showFailure();
                    } else {
                        showNextVideo(autoPlayVideoModel);
                    }
                    Logger.d("TAG", "onError: " + e);
                    Logger.i("\nEP004\n");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * 生成带签名的解析地址：对签名串做 CRC32 后按随机位数无符号右移
     */
    private String buildSignedUrl(int sourceType, String url, String token) {
        // Uses the digits after the decimal point of Math.random() as the r value, retrying the
        // split up to ten times until it yields two parts.
        String separator = ".";
        String[] randomParts = new String[1];
        int dtu = -1;
        int i = 0;
        while (randomParts.length < 2 && i < 10) {
            randomParts = String.valueOf(Math.random()).split("\\" + separator);
            i++;
        }
        String prefix = randomParts[1];

        // Shift of 0 to 5 by rounding, so 0 and 5 are half as likely as the rest: 0.37 × 5 = 1.85
        // rounds to 2.
        int shift = (int) Math.round(Math.random() * 5.0);

        String signUrl = null;
        String apiUrl = null;
        if (sourceType == SOURCE_QTG) {
            // dtu is 200 for qtg and 201 for every other source, and the non-qtg string also
            // appends a key parameter before checksumming.
            dtu = 200;
            signUrl = String.format("http:%s/?file_id=%s&r=%s", QTG_API_HOST, url, prefix);
            apiUrl = QTG_ADDRESS_URL;
        } else {
            dtu = 201;
            signUrl = String.format(Locale.getDefault(),
                "http:%s/?file_id=%s&r=%s&key=YOUR_SIGN_KEY", QDP_API_HOST, url, prefix);
            apiUrl = QDP_DETAIL_URL;
        }
        // CRC32 of the sign string in the platform default charset gives an unsigned 32-bit value,
        // which is then logically shifted right. A value of 1000 with shift 3 gives 125; both the
        // shift (o) and result (s) are sent so the receiver can repeat the check.
        CRC32 crc32 = new CRC32();
        crc32.update(signUrl.getBytes());
        long crcValue = crc32.getValue();
        long sign = crcValue >>> shift;

        // The request carries the raw file id, token, dtu, the random digits as r, the shift as o
        // and the shifted checksum as s.
        return String.format(Locale.getDefault(),
            "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d",
            apiUrl, url, token, dtu, prefix, shift, sign);
    }

    /**
     * The only action is leaving fullscreen: if the controller reports fullscreen, a toggle is
     * requested.
     */
    public void pauseVideo() {
        if (controllerView != null) {
            if (controllerView.fullscreen) {
                controllerView.requestToggleFullscreen();
            }
        }
    }

    //自动播放处理
    public void autoPlay(NewsItemModel model) {
        // Only the three known sources are handled; others produce no model and no callback.
        int sourceType = getSourceType(model);
        if (sourceType == SOURCE_MP4 || sourceType == SOURCE_QTG || sourceType == SOURCE_QUDUOPAI) {
            final AutoPlayVideoModel autoPlayVideoModel = new AutoPlayVideoModel();
            autoPlayVideoModel.setId(model.getId())
                .setVideoType(sourceType)
                .setVideoTitle(model.getTitle());

            if (sourceType == SOURCE_MP4) {
                // The mp4 address is stored up front so both the success and failure paths of
                // requestVideoInfo hand back a playable model; the item id serves as content_id.
                autoPlayVideoModel.setVideoUrl(model.getVideoVid());
                requestVideoInfo(model.getVideoVid(), model.getId(), true, autoPlayVideoModel);
            } else {
                if (sourceType == SOURCE_QTG || sourceType == SOURCE_QUDUOPAI) {
                    resolveVideoUrl(sourceType, model.getVideoVid(), true, autoPlayVideoModel);
                }
            }
        }
    }
}
