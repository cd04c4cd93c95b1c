/*
 * Shows one small video at the top of a scrolling list and the comments for it below, with a
 * bottom bar for liking, saving, commenting and sharing, and it gathers playback statistics as it
 * goes. Setup starts in initContent, which binds views, picks a video source and fires the comment
 * and author-info requests. Every RequestManager call that passes this fragment reports back
 * through onResponse, which routes each reply by its request code to one handler. Playback is
 * controlled by playVideo, startPlayback and pauseVideo, which check the flags isVideoActive,
 * isSuspended, isVideoOffscreen and isPaused, the network type and a stored mobile-data
 * preference. Player listeners add up watch and stall time in shared fields, and reportPlayStats
 * sends those totals and then clears them, either when the view is destroyed or when an EventBus
 * item event moves the user to another video.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.vr.vrplayer.BaseVrMovieView;
import com.baidu.vr.vrplayer.VrMovieView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.CommentItemActivity;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.content.view.fragment.NewsFragment;
import com.norvarel.qukan.content.view.fragment.VideosFragment;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRecycleView;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRelativeLayout;
import com.norvarel.qukan.event.DeleteNewsItemEvent;
import com.norvarel.qukan.event.NetWorkChangeEvent;
import com.norvarel.qukan.card.CommentActionHelper;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.LiberalMediaLoader;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.listener.LoginStateListener;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.ContentReadModel;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.LikeClickResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.VideoRuleConfigModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.model.json.LittleVideoLike;
import com.norvarel.qukan.model.json.LittleVideoShare;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.model.json.NewsInformationModel;
import com.norvarel.qukan.model.json.VideoModel;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.ui.DensityUtils;
import com.norvarel.qukan.ui.ListPopupCallbacks;
import com.norvarel.qukan.ui.ListPopupManager;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.utils.screen.VirtualKeyHelper;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.MoreSettingPopWindow;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallVideoDetailFragmentCopy extends BaseFragment implements
        View.OnClickListener, RequestManager.ResponseListener {

    /**
     * buildVideoUrl puts these two host strings into the text that it checksums. They are not
     * request targets themselves.
     */
    private static final String MP_API_HOST = "//mpapi.newsapp.example";
    private static final String PARTNER_API_HOST = "//api.clipapp.example";

    /**
     * Endpoints that buildVideoUrl picks between. The TYPE_MP_ADDRESS source uses the first and
     * every other type uses the second.
     */
    private static final String MP_ADDRESS_URL = "https://mpapi.newsapp.example/video/getAddressByFileId";
    private static final String PARTNER_DETAIL_URL = "https://api.clipapp.example/video/detail";

    /**
     * Source kinds returned by ViewStyler.kindOf. The switch in requestVideoModel's map uses the
     * literals 1 and 2, which equal the first two constants. computeReadReward uses all three to
     * choose a reward rule list.
     */
    private static final int TYPE_MP_ADDRESS = 1;
    private static final int TYPE_PARTNER = 2;
    private static final int TYPE_OTHER = 3;

    private static final String TAG = "SmallVideoDetailFragment";
    /**
     * newInstance writes only the "from" and channel keys. When ARG_POSITION is missing,
     * Bundle.getInt returns 0, and position 0 is the value that makes initContent activate
     * playback at once.
     */
    private static final String ARG_FROM = "from";
    private static final String ARG_CHANNEL_ID = "channelId";
    private static final String ARG_POSITION = "position";

    /**
     * Lets onResume skip loadImageForSelf on the first resume, because initContent has just
     * started the same loads.
     */
    private boolean isFirstResume = true;
    /**
     * The three slide directions are stored in slideDirection and reported as the "slide" field.
     * SELF is set when the page opens at position 0, and LEFT or RIGHT come from
     * onVideoSwitchEvent.
     */
    private final String SELF_DIRECTION = "self";
    //左滑
    private final String LEFT_DIRECTION = "left";
    //右滑
    private final String RIGHT_DIRECTION = "right";
    /**
     * The ButterKnife-bound views are valid only between the bind in initContent and the unbind in
     * onDestroyView.
     */
    @BindView(2131624613)
    FrameLayout mFlContent;
    @BindView(2131624614)
    InterceptRecycleView rcvSmallVideoDetail;
    @BindView(2131624615)
    InterceptRelativeLayout rlToolbar;
    @BindView(2131624617)
    ImageView imgBack;
    @BindView(2131624618)
    ImageView imgMoreSetting;
    @BindView(2131624619)
    CircleImageView imgUserHeadToolBar;
    @BindView(2131624620)
    TextView tvUserNameToolBar;
    @BindView(2131624621)
    TextView tvUserFanNumberToolBar;
    @BindView(2131624622)
    RoundTextView tvAttentionToolBar;
    @BindView(2131624616)
    View viewToolbarBackground;
    @BindView(2131624709)
    TextView tvSupportBottom;
    @BindView(2131624710)
    TextView tvCollectBottom;
    @BindView(2131624711)
    TextView tvLookCommentBottom;
    @BindView(2131624712)
    RoundTextView tvWriteCommentBottom;
    @BindView(2131624708)
    TextView tvShare;
    @BindView(2131624705)
    RelativeLayout rlBottomBAr;
    @BindView(2131624624)
    LinearLayout llEditCommentBottom;
    @BindView(2131624625)
    EditText editCommentBottom;
    @BindView(2131624626)
    TextView tvSendBottom;
    @BindView(2131624623)
    RelativeLayout popBg;
    @BindView(2131624706)
    View viewCommentBottom;
    @BindView(2131624707)
    View viewTopLine;
    /**
     * Header views that initHeaderView inflates and looks up by hand. They are not ButterKnife
     * bindings, so they stay non-null after unbind.
     */
    private View headerView;
    private View shareHeaderView;
    private FrameLayout videoContainer;
    private LinearLayout videoStateLayout;
    private RoundTextView videoStateTopText;
    private RoundTextView videoStateBottomText;
    private NetworkImageView coverImage;
    private RecyclerView shareRecycler;
    private TextView videoInfoText;
    private RoundTextView attentionView;
    private CircleImageView userHeadView;
    private TextView userNameView;
    private View noCommentView;
    private SeekBar videoSeekBar;
    private StateController stateController;
    private LinearLayoutManager layoutManager;
    /**
     * Defaults to -1 and is replaced by the argument value. It is also sent with the news-update
     * and dislike events so the list that opened this page can find its row.
     */
    private int position = -1;
    private String fromSource;
    private String coverUrl;
    private VrMovieView videoView;
    private NewsItemModel newsItem;
    private LinearLayout headBottomLayout;
    private View headBottomView;
    private View backgroundView;
    private int channelId;
    private String memberId;
    private UserModel currentUser;
    private String pvId;
    private String newsId;
    private CommentItemModel selectedComment;
    private int commentCount;
    private String commentHint;
    private SmallVideoCommentAdapter commentAdapter;
    private ShareToolFragment shareFragment;
    private long commentStartTime = -1;
    private String bitrate;
    /**
     * likeSwitch comes from a stored JSON config. A value of 0, which includes the case of no
     * config, makes the like button show a "disabled" toast instead of sending a like.
     */
    private LittleVideoLike likeConfig;
    private int likeSwitch;
    private CommentMultiItem newCommentHeader;
    /**
     * Scroll geometry in pixels. titleFadeStartPx is 50dp and toolbarHeightPx is 64dp, both set in
     * initContent. videoHeight is the screen height. scrollY is the last value from
     * computeScrollDistance.
     */
    private int titleFadeStartPx;
    private int toolbarHeightPx;
    private int scrollY = 0;
    private int videoHeight = 0; // video height
    /**
     * True once more than videoHeight - toolbarHeightPx has scrolled past. While it is set,
     * startPlayback refuses to start and autoplay is skipped.
     */
    private boolean isVideoOffscreen = false;

    /**
     * fadeStartY = videoHeight - toolbarHeightPx - headBottomHeight is the scroll offset at which
     * the toolbar starts to fade in. headBottomHeight stays 0 until the pre-draw listener or the
     * first scroll measures it.
     */
    private int headBottomHeight = 0;
    private int fadeStartY = 0;

    //当前是否处于评论区域
    private boolean isCommentAreaShown = false;

    //当前是否处于视频正在显示状态
    private boolean isVideoActive = false;
    private LittleVideoShare shareConfig;

    /**
     * Comment paging. commentPage starts at 1 and goes up after each non-empty page. From page 2
     * on, loadCommentPage sends the min and max ids taken from the last response.
     */
    private int commentPage = 1;           // 评论分页--当前页
    private int commentPageSize = 0;
    private String minCommentId;           // 评论分页--页面上,已有评论中最小的cid
    private String maxCommentId;           // 评论分页--页面上,已有评论中最大的cid

    /**
     * commentItems is the list passed to the adapter, so editing it and then calling notify
     * updates the screen. The hot block is kept at the front of it and newly loaded pages are
     * appended after it.
     */
    private List<CommentMultiItem> commentItems = new ArrayList<>();
    private List<CommentMultiItem> hotCommentItems = new ArrayList<>();
    private List<CommentMultiItem> newCommentItems = new ArrayList<>();

    /**
     * Index into commentItems, which is the adapter position minus the header count. It is read
     * back when the reply-expansion response (code 43) arrives.
     */
    private int selectedCommentIndex = -1; // 存放选中评论的位置

    private DislikePopupWindow dislikePopup;

    /**
     * Reply target set by prepareReply or replyToComment, sent by sendComment, and cleared in
     * onReplySent.
     */
    private String refCommentId;
    private String replyToMemberId;
    private String replyToCommentId;
    private String replyToNickname;
    /**
     * Limits reportWatchProgress to one report per play-through. The completion listener sets it
     * back to false so that the next loop can earn a report again.
     */
    private boolean isReadReported = false;
    /**
     * Set only by preload listeners. When there is no network, it decides whether the cover image
     * (state 2) or the plain state 1 is shown.
     */
    private boolean isCoverLoaded = false;
    /**
     * True after pauseVideo. The scroll listener uses it to resume only a video that it paused
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Subscription from requestVideoModel. It is disposed in onDestroy so the main-thread callback
     * cannot run after teardown.
     */
    private Disposable disposable;
    /**
     * 1 means replying to a comment (prepareReply) and 2 means replying to a reply
     * (replyToComment). The tv_send branch checks for self-replies only in mode 2.
     */
    private int commentMode = 0; // 1-回复评论，2-回复评论下的回复
    private int replyPosition = -1;

    private int liberalMediaRequestCode = 2;
    /**
     * Set and cleared by onPlayerStateEvent. While it is true, the scroll listener does nothing
     * and onResume skips autoplay.
     */
    private boolean isSuspended = false;
    private boolean shouldRefresh = false;

    Unbinder unbinder;

    /**
     * Message 1 drives the progress loop through updateProgress. Messages 2 and 3 reload the path
     * and retry playback. The handler holds the fragment only weakly.
     */
    private PlayerHandler handler = new PlayerHandler(this);

    private String videoUrl;
    /**
     * Maps adapter position to the first height measured for it. computeScrollDistance adds these
     * up, and scrollAccumulator is only a running total that is reset on every call.
     */
    private Map<Integer, Integer> itemHeights = new HashMap<>();
    private int scrollAccumulator = 0;
    /**
     * Blocks a second loadCommentPage while one is in flight. onCommentsResponse clears it before
     * any other check, so a late reply cannot leave loading locked.
     */
    private final AtomicBoolean isLoadingComments = new AtomicBoolean(false);
    private int sourceType;
    long videoDuration = 0;
    private String videoId;
    private String clientIp;
    private String publisherId;
    float destroyPercent = 0f;
    /**
     * Playback statistics reported by reportPlayStats and cleared by resetPlaybackState. The times
     * come from ServerTimeManager in milliseconds. Each interval is open while its start field is
     * non-zero.
     */
    private int bufferCount = 0; // buffering次数
    private long totalBlockTime = 0;// 总卡顿时间
    private long watchTime = 0;// 观看时长
    private int completionCount = 0;// 重复播放次数
    /**
     * Server time when onVideoSwitchEvent activated this page. The completion listener compares
     * against it before sending the partner play log.
     */
    private long pageStartTime;
    private long bufferStartTime;
    private long firstPlayTime;
    ImageView slideMaskView;
    /**
     * Written from gesture callbacks and read by showSlideMask, which will not put the slide mask
     * over a double-tap mask that is showing.
     */
    volatile boolean isDoubleTapMaskShown;
    private boolean isCompleted = false;
    private int resolutionType;
    long slideMaskStartTime;
    private long playStartTime;
    /**
     * playCount goes up once per pass through the first tenth of the video. hasCountedPlay blocks
     * a second count until the position passes the half-way point, as updateProgress does.
     */
    private int playCount = 0;// 播放次数
    private boolean hasCountedPlay = false;// 当前视频是否已经计数过
    /**
     * Last player error code of this instance.
     */
    private int lastErrorCode = 0;

    /**
     * Elapsed-realtime mark taken in onResume. reportUsageStats sends the time since this mark as
     * use_time.
     */
    long resumeTime;

    public static SmallVideoDetailFragmentCopy newInstance(String fromSource, int channelId) {
        SmallVideoDetailFragmentCopy fragment = new SmallVideoDetailFragmentCopy();
        Bundle args = new Bundle();
        args.putString(ARG_FROM, fromSource);
        args.putInt(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    public void onNewsItemBound(NewsItemModel newsItem) {
    }

    /**
     * Reads the news item, source, channel and position, then registers with EventBus once. The
     * isRegistered check keeps a repeated onCreate from registering twice. onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The news item is read under a key whose text is the same as TAG. Callers must store
            // the parcelable under that exact string.
            newsItem = args.getParcelable("SmallVideoDetailFragment");
            fromSource = args.getString(ARG_FROM);
            channelId = args.getInt(ARG_CHANNEL_ID);
            position = args.getInt(ARG_POSITION);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_detail;
    }


    /**
     * 请求视频信息
     *
     * @param id contentId
     */
    protected void loadDetailById(String id) {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder builder = ParamsBuilder.create()
                .add("content_id", id)
                .add("from", 2)
                .add("token", token);
        RequestManager.fetchData(activity, 26, builder.getPairs(), this);
    }

    @Override
    protected void initContent() {
        unbinder = ButterKnife.bind(this, rootView);
        VirtualKeyHelper.enableFullScreen(activity);
        // The page at position 0 is visible when it opens, so it is activated here and does not
        // wait for an item event. It also records SELF as the slide direction and requests play
        // info (code 50).
        if (position == 0) {
            isVideoActive = true;
            slideDirection = SELF_DIRECTION;
            parseAndRequestPlayInfo(newsItem.getUrl());
        }

        // With no URL, only the detail request is sent, and all the view setup below is skipped
        // for this fragment.
        if (TextUtils.isEmpty(newsItem.getUrl())) {
            loadDetailById(newsItem.getId());
        } else {
            if (newsItem != null) {
                if (newsItem.getCover() != null && newsItem.getCover().length != 0 && !TextUtils.isEmpty(newsItem.getCover()[0])) {
                    coverUrl = newsItem.getCover()[0];
                    // Preloading only records whether the cover could be fetched. The offline
                    // branches below and in autoPlayIfAllowed read isCoverLoaded to choose the
                    // state to show.
                    ImageLoader.with(activity)
                            .load(coverUrl)
                            .listener(new ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    isCoverLoaded = true;
                                }

                                @Override
                                public void onFailed(String reason) {
                                    isCoverLoaded = false;
                                }
                            }).preload();
                }
                pvId = AppUtils.getPvId(newsItem.getUrl());
                newsId = newsItem.getId();
                // Logged-out users never get a followed state from the server, so the follow
                // button starts as "not following".
                if (!AppUtils.checkLogin(activity, false)) {
                    newsItem.setIsFollow(false); // 默认显示"+关注"
                }
                // Starts resolving the playable URL. playVideo can start playback only after
                // videoUrl is set, either here or in a network callback.
                loadVideoSource(newsItem);
            }
            memberId = AccountManager.getInstance().getUser(activity.getApplicationContext()).getMemberId();
            currentUser = AppUtils.getUserModel(activity, memberId);
            // The hint text comes from preferences with a built-in default. setCommentInputVisible
            // compares the bottom field's text against this hint to tell a saved draft from the
            // hint.
            commentHint = (String) PrefsHelper.getValue(activity, "key_comment_tips", " 快发表你的观点吧~");
            ViewStyler.applyTheme(imgMoreSetting);

            if (!TextUtils.isEmpty(newsItem.getAvatar())) {
                imgUserHeadToolBar.load(this).setImage(newsItem.getAvatar());
            }

            if (!TextUtils.isEmpty(newsItem.getNickname())) {
                tvUserNameToolBar.setText(newsItem.getNickname());
            }

            if (!TextUtils.isEmpty(newsItem.getFollowNumShow()))
                tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));

            ViewStyler.applyFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
            commentCount = newsItem.getCommentCount();
            showCommentCount(commentCount);
            tvWriteCommentBottom.setText(commentHint);
            tvSupportBottom.setText(newsItem.getLikeNumShow());
            ViewStyler.setIconWithColor(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red
                    : R.mipmap.icon_comment_like_white, 0, 1, R.color.white);
            if (newsItem.isFavorite()) {
                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
            }
            // Only items with getIsWemedia() == 1 show the author block in the toolbar. For other
            // items the views are hidden and made non-clickable so taps do not open an author
            // page.
            if (newsItem.getIsWemedia() == 1) {
                imgUserHeadToolBar.setVisibility(View.VISIBLE);
                tvAttentionToolBar.setVisibility(View.VISIBLE);
                tvUserFanNumberToolBar.setVisibility(View.VISIBLE);
                tvUserNameToolBar.setVisibility(View.VISIBLE);
            } else {
                imgUserHeadToolBar.setVisibility(View.INVISIBLE);
                imgUserHeadToolBar.setClickable(false);
                tvAttentionToolBar.setVisibility(View.INVISIBLE);
                tvAttentionToolBar.setClickable(false);
                tvUserFanNumberToolBar.setVisibility(View.INVISIBLE);
                tvUserFanNumberToolBar.setClickable(false);
                tvUserNameToolBar.setVisibility(View.INVISIBLE);
                tvUserNameToolBar.setClickable(false);
            }

            // popBg is the dimmed layer behind the comment input. A tap on it closes the input.
            popBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentInputVisible(false, "");
                        popBg.setVisibility(View.GONE);
                    }
                }
            });

            // Closes the input as soon as the finger goes down and returns false, so the click
            // listener above still gets the event.
            popBg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                            setCommentInputVisible(false, "");
                            popBg.setVisibility(View.GONE);
                        }
                        return false;
                    }
                    return false;
                }
            });

            // computeScrollDistance needs a LinearLayoutManager, because it asks for the first
            // visible position and its view.
            layoutManager = new LinearLayoutManager(activity);
            rcvSmallVideoDetail.setLayoutManager(layoutManager);

            // The adapter must exist before initHeaderView and setupShareList, because both add
            // header views to it. The video header, added first, becomes adapter position 0.
            setupCommentAdapter();
            commentAdapter.setLoadMoreView(new LoadMoreFooter());
            rcvSmallVideoDetail.setAdapter(commentAdapter);
            // 视频
            initHeaderView();
            setupShareList();
            toolbarHeightPx = DensityUtils.dpToPx(activity, 64.0F);
            // At this point headBottomHeight is still 0, so this first fadeStartY is a
            // placeholder. The pre-draw listener or the first scroll replaces it.
            fadeStartY = videoHeight - toolbarHeightPx - headBottomHeight;
            titleFadeStartPx = DensityUtils.dpToPx(activity, 50.0F);

            // 监听RecycleView滚动事件，滚动时对view进行处理
            rcvSmallVideoDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!isSuspended) {
                        scrollY = computeScrollDistance();
                        // Example: with a 1920px screen and a 192px toolbar, scrolling past 1728px
                        // pauses the video. Scrolling back below that resumes it, but only if
                        // isPaused shows the video was paused.
                        if (scrollY > videoHeight - toolbarHeightPx) {
                            isVideoOffscreen = true;
                            if (videoView != null && videoView.isPlaying() && !isPaused) {
                                pauseVideo(false);
                            }
                        } else {
                            isVideoOffscreen = false;
                            if (videoView != null && !videoView.isPlaying() && isPaused) {
                                playVideo();
                            }
                        }

                        // The first scroll with no height known only measures and recomputes
                        // fadeStartY. The fade is applied from the next scroll on.
                        if (headBottomHeight <= 0) {
                            if (headBottomLayout != null) {
                                headBottomHeight = headBottomLayout.getMeasuredHeight();
                            }
                            fadeStartY = videoHeight - toolbarHeightPx - headBottomHeight;
                        } else {
                            if (scrollY < fadeStartY) {
                                updateToolbarAlpha(0f);
                            } else if (scrollY >= fadeStartY && scrollY <= fadeStartY + headBottomHeight) {
                                // Example: fadeStartY 1578 and headBottomHeight 150 at scrollY
                                // 1653 gives (1653 - 1578) / 150 = 0.5, rounded to two decimals,
                                // so the toolbar is half opaque.
                                double offset = AppUtils.divideScaled(scrollY - fadeStartY, headBottomHeight, 2); // 保留2位小数
                                float alpha = (float) offset;
                                updateToolbarAlpha(alpha);
                            } else {
                                updateToolbarAlpha(1f);
                            }
                        }

                        // Below titleFadeStartPx the bar uses white icons and its background fades
                        // in by scrollY / titleFadeStartPx. For example, 75 out of 150px gives
                        // alpha 0.5. The bands above that switch to gray icons.
                        if (scrollY < titleFadeStartPx) {
                            isCommentAreaShown = false;
                            double offset = AppUtils.divideScaled(scrollY, titleFadeStartPx, 2); // 保留2位小数
                            float alpha = (float) offset;
                            viewCommentBottom.setAlpha(alpha);
                            viewTopLine.setVisibility(View.GONE);
                            ViewStyler.setIconWithColor(activity, tvShare, R.mipmap.icon_comment_share_white, 0, 1, R.color.white);
                            ViewStyler.setIconWithColor(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red
                                    : R.mipmap.icon_comment_like_white, 0, 1, R.color.white);
                            if (!newsItem.isFavorite()) {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1, R.color.white);
                            } else {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
                            }
                            ViewStyler.setIconWithColor(activity, tvLookCommentBottom, R.mipmap.icon_comment_white, 0, 1, R.color.white);
                            showCommentCount(commentCount);
                            ViewStyler.setIconWithColor(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_white, 10, 0, R.color.white);
                            tvWriteCommentBottom.getDelegate().setSolidColor(activity.getResources().getColor(R.color.white));
                        } else if (scrollY >= titleFadeStartPx && scrollY < videoHeight - toolbarHeightPx) {
                            isCommentAreaShown = true;
                            viewCommentBottom.setAlpha(1f);
                            viewTopLine.setVisibility(View.VISIBLE);
                            ViewStyler.setIconWithColor(activity, tvShare, R.mipmap.icon_comment_share_gray, 0, 1, R.color.gray_comment);
                            ViewStyler.setIconWithColor(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red
                                    : R.mipmap.icon_comment_like_gray, 0, 1, R.color.gray_comment);
                            if (!newsItem.isFavorite()) {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                            } else {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.gray_comment);
                            }
                            ViewStyler.setIconWithColor(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_gray, 10, 0, R.color.gray_comment);
                            ViewStyler.setIconWithColor(activity, tvLookCommentBottom, R.mipmap.icon_comment_gray, 0, 1, R.color.gray_comment);
                            showCommentCount(commentCount);
                            tvWriteCommentBottom.getDelegate().setSolidColor(activity.getResources().getColor(R.color.gray_dadada));
                        } else if (scrollY >= videoHeight - toolbarHeightPx) {
                            isCommentAreaShown = true;
                            viewCommentBottom.setAlpha(1f);
                            viewTopLine.setVisibility(View.VISIBLE);
                            ViewStyler.setIconWithColor(activity, tvShare, R.mipmap.icon_comment_share_gray, 0, 1, R.color.gray_comment);
                            ViewStyler.setIconWithColor(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red
                                    : R.mipmap.icon_comment_like_gray, 0, 1, R.color.gray_comment);
                            if (!newsItem.isFavorite()) {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                            } else {
                                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.gray_comment);
                            }
                            ViewStyler.setIconWithColor(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_gray, 10, 0, R.color.gray_comment);
                            ViewStyler.setIconWithColor(activity, tvLookCommentBottom, R.mipmap.icon_content_back_gray, 0, 1, R.color.gray_comment);
                            tvLookCommentBottom.setText(activity.getResources().getString(R.string.original));
                            tvWriteCommentBottom.getDelegate().setSolidColor(activity.getResources().getColor(R.color.gray_dadada));
                        }

                        // While the comment area is showing, the list gets bottom padding equal to
                        // titleFadeStartPx so the last row can scroll clear of the bottom bar.
                        if (scrollY <= titleFadeStartPx) {
                            rcvSmallVideoDetail.setPadding(0, 0, 0, 0);
                        } else if (scrollY > titleFadeStartPx) {
                            rcvSmallVideoDetail.setPadding(0, 0, 0, titleFadeStartPx);
                        }
                    }
                }
            });

            // A stored like config decides likeSwitch by source: the article value for news, and
            // the video value for the two video sources. An unknown source leaves likeSwitch at 0.
            String likeJson = (String) PrefsHelper.getValue(activity, "key_little_video_like", "");
            if (!TextUtils.isEmpty(likeJson)) {
                likeConfig = JsonUtils.fromJson(likeJson, LittleVideoLike.class);
            }

            if (likeConfig == null) {
                likeSwitch = 0;
            } else {
                if (NewsFragment.fromNews.equals(fromSource)) {
                    likeSwitch = likeConfig.getArticle();
                } else if (VideosFragment.fromSource.equals(fromSource)) {
                    likeSwitch = likeConfig.getVideo();
                } else if ("littlevideo".equals(fromSource)) {
                    likeSwitch = likeConfig.getVideo();
                }
            }

            // The back key on the edit field closes the input. setupBackKeyListener then puts
            // focus and the key listener back on the root view, so later back presses are still
            // caught there.
            editCommentBottom.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        setCommentInputVisible(false, "");
                        setupBackKeyListener();
                        return true;
                    }
                    return false;
                }
            });

            //wifi,等4g可播放,其余情况封面无网显示
            if (!DeviceUtils.isNetworkAvailable(activity)) {
                if (stateController != null) {
                    if (isCoverLoaded) {
                        if (stateController != null)
                            stateController.setState(2);
                        coverImage.setVisibility(View.VISIBLE);
                    } else {
                        if (stateController != null)
                            stateController.setState(1);
                    }
                }
            }
            // On mobile data, when the stored "ask before playing" flag is true, state 3 is shown
            // and any running video is paused until the user confirms.
            if (DeviceUtils.isMobileConnected(activity)) {
                if (stateController != null) {
                    boolean isPlay = (Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false);
                    if (isPlay) {
                        stateController.setState(3);
                        if (videoView != null && videoView.isPlaying() && !isPaused) {
                            pauseVideo(false);
                        }
                    }
                }
            }

            // After a login, the member id changes. Author info is requested again so the follow
            // and favorite state match the new account.
            AccountManager.getInstance().addLoginStateListener(activity, new LoginStateListener() {
                @Override
                public void onLogin() {
                    memberId = AccountManager.getInstance().getUser(activity.getApplicationContext()).getMemberId();
                    loadNewsInformation();
                }

                @Override
                public void onLogout() {
                }
            });
            loadAllComments();
            loadNewsInformation();
        }
    }

    /**
     * 通过已缓存的各item高度与首个可见item的top计算滚动距离
     */
    private int computeScrollDistance() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.findViewByPosition(firstPosition);
        int itemHeight = v.getHeight();
        if (itemHeights.size() == 0) {
            itemHeights.put(firstPosition, itemHeight);
        } else {
            if (!itemHeights.containsKey(firstPosition)) {
                itemHeights.put(firstPosition, itemHeight);
            }
        }
        int itemTop = v.getTop();
        for (int index = 0; index < firstPosition; index++) {
            if (itemHeights.containsKey(index)) {
                scrollAccumulator += itemHeights.get(index);
            }
        }

        int scrollDistance = scrollAccumulator - itemTop;

        scrollAccumulator = 0;

        return scrollDistance;
    }

    /**
     * At exactly 0 the toolbar background and author views are hidden (GONE). Any other value
     * shows and fades them. Only full opacity (1) switches the back and more icons to gray.
     */
    private void updateToolbarAlpha(float alpha) {
        if (viewToolbarBackground != null) {
            if (alpha == 0) {
                viewToolbarBackground.setVisibility(View.GONE);
                if (newsItem.getIsWemedia() == 1) {
                    imgUserHeadToolBar.setVisibility(View.GONE);
                    tvUserNameToolBar.setVisibility(View.GONE);
                    tvUserFanNumberToolBar.setVisibility(View.GONE);
                    tvAttentionToolBar.setVisibility(View.GONE);
                }
            } else {
                viewToolbarBackground.setVisibility(View.VISIBLE);
                if (newsItem.getIsWemedia() == 1) {
                    imgUserHeadToolBar.setVisibility(View.VISIBLE);
                    tvUserNameToolBar.setVisibility(View.VISIBLE);
                    tvUserFanNumberToolBar.setVisibility(View.VISIBLE);
                    tvAttentionToolBar.setVisibility(View.VISIBLE);
                }
            }
            viewToolbarBackground.setAlpha(alpha);
            imgUserHeadToolBar.setAlpha(alpha);
            tvUserNameToolBar.setAlpha(alpha);
            tvUserFanNumberToolBar.setAlpha(alpha);
            tvAttentionToolBar.setAlpha(alpha);
            if (alpha == 1) {
                imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_gray));
                imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_gray));
            } else {
                imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_white));
                imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_white));
            }
        }
    }

    @Override
    protected void onVisibleLoad() {
    }

    /**
     * Later resumes retry any loads that failed, such as the cover, video source or comments.
     * Autoplay is skipped while the host has suspended this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        setupBackKeyListener();
        if (!isFirstResume) {
            loadImageForSelf(false);
        }
        if (!isSuspended) {
            autoPlayIfAllowed();
        }
        isFirstResume = false;
    }

    /**
     * 自动播放视频
     */
    private void autoPlayIfAllowed() {
        if (stateController != null) stateController.setState(0);

        if (!isVideoOffscreen && !isSuspended) {
            if (DeviceUtils.isWifiConnected(activity)) {
                playVideo();
            } else if (DeviceUtils.isMobileConnected(activity)) {
                if ((Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false)) {
                    if (stateController != null)
                        stateController.setState(3);
                } else {
                    playVideo();
                }
            } else if (!DeviceUtils.isNetworkAvailable(activity) && stateController != null) {
                if (isCoverLoaded) {
                    stateController.setState(2);
                    coverImage.setVisibility(View.VISIBLE);
                } else {
                    stateController.setState(1);
                }
            }
        }
    }

    /**
     * The root view must be focusable and focused to get key events. Back closes the comment input
     * if it is open. Otherwise the listener returns false and the activity handles it.
     */
    private void setupBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentInputVisible(false, "");
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Pausing keeps the player, so resuming can continue from the same spot. The usage report is
     * sent here, the seek bar is cleared, the progress loop is stopped and open popups are
     * dismissed.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo(false);
        reportUsageStats();
        if (videoSeekBar != null) {
            videoSeekBar.setProgress(0);
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(1);
        }
        if (shareFragment != null && shareFragment.isVisible()) {
            shareFragment.dismiss();
        }
        if (dislikePopup != null && dislikePopup.isShowing()) {
            dislikePopup.dismiss();
        }
    }

    /**
     * Sends a refresh stat only for the active page whose player has a URI. use_time is the
     * milliseconds since the last onResume.
     */
    private void reportUsageStats() {
        if (isVideoActive && videoView != null && videoView.getVideoUri() != null &&
                newsItem != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("client", "android");
            param.put("pv_id", newsItem.fromPvId);
            param.put("al_id", newsItem.getAlgorithmId());
            param.put("channel_id", 41);
            param.put("from_page", newsItem.fromPage);
            param.put("use_time", SystemClock.elapsedRealtime() - resumeTime);
            param.put("app_wake_style", WakeRecord.getInstance().getWakeStyle());
            param.put("app_wake_info", WakeRecord.getInstance().getWakeInfo());
            StatReporter.reportRefresh(4048, "small_video", newsItem.getId(), newsItem.refreshOp, newsItem.refreshTimes, newsItem.refreshPosition, param);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reports playback stats only when slideDirection is non-empty. That holds only for a page
     * that was activated and not yet reported, because reportPlayStats clears slideDirection when
     * it resets.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsItem != null) {
            if (!TextUtils.isEmpty(slideDirection)) {
                reportPlayStats(newsItem, videoView);
            }
        }
        if (coverImage != null)
            coverImage.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(1);
        }
        pauseVideo(false);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * pauseVideo(true) stops, destroys and detaches the player. The Rx subscription and pending
     * handler messages are cleared so no callback can reach this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pauseVideo(true);
        if (coverImage != null)
            coverImage.setVisibility(View.VISIBLE);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(1);
        }
        // Clears the statistics, including the error code.
        resetPlaybackState();
    }

    /**
     * Any result with code 100 that carries an "attention" extra updates the follow state, the fan
     * count and both follow buttons. openAuthorPage starts an activity for result that can return
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && data != null) {
            newsItem.setIsFollow(data.getBooleanExtra("attention", false));
            updateFollowCount(data.getBooleanExtra("attention", false));
            ViewStyler.applyFollowState(activity, attentionView, newsItem.isFollow());
            ViewStyler.applyFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
        }
    }

    /**
     * Seek progress is in thousandths: pos = 1000 * current / duration. For example, 3000 ms of
     * 60000 gives 50. A play is counted once while pos is between 1 and 99, and counting is armed
     * again past 500. The loop reschedules itself every 50 ms.
     */
    private void updateProgress() {
        if (videoView != null && videoSeekBar != null) {
            int currentPosition = videoView.getCurrentPosition();
            int totalDuration = videoView.getDuration();
            if (totalDuration > 0) {
                long pos = 1000L * currentPosition / totalDuration;
                videoSeekBar.setProgress((int) pos);
                if (pos > 0 && pos < 100) {
                    if (!hasCountedPlay) {
                        playCount++;
                        hasCountedPlay = true;
                    }
                } else if (pos > 500) {
                    hasCountedPlay = false;
                }
            }

            //上报阅读完成
            if (!isReadReported)
                reportWatchProgress(currentPosition, readRewardAmount);

            // This rescheduling keeps the loop running until pauseVideo, onPause or teardown
            // removes message 1.
            handler.sendEmptyMessageDelayed(1, 50);
        }
    }

    /**
     * 点赞/收藏等
     */
    private void setupCommentAdapter() {
        commentAdapter = new SmallVideoCommentAdapter(activity, memberId, commentItems);
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                AndroidUtils.hideKeyboard(view);
                // Rows whose view type is 0 get no long-press menu. The view holder is looked up
                // at the header-adjusted adapter position.
                if (adapter.getItemViewType(commentAdapter.getHeaderLayoutCount() + position) != 0) {
                    BaseViewHolder viewHolder = (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(commentAdapter.getHeaderLayoutCount() + position);
                    showCommentMenu(viewHolder, commentItems.get(position).comment, position);
                }
                return true;
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.icomment_text_agree) {
                    if (!AppUtils.checkLogin(activity)) {
                        ToastUtils.showToast(activity.getApplicationContext(), "请先登录", ToastUtils.ToastType.WARNING);
                        return;
                    }
                    CommentItemModel item = commentItems.get(position).comment;
                    if (item != null) {
                        // The like count and selected state change right away on screen. act is
                        // worked out after hasLiked is set to 1, so it always comes out as "add".
                        // A comment already liked only shows a toast.
                        int agreeNumber = AppUtils.toIntSafe(item.getLikeNum());
                        if (item.getHasLiked() == 0) {
                            item.setHasLiked(1);
                            agreeNumber++;
                            item.setLikeNum(String.valueOf(agreeNumber));
                            view.setSelected(true);
                            ((TextView) view).setText(item.getLikeNum());
                            String act = item.getHasLiked() == 0 ? "del" : "add";
                            sendCommentAction(item.getCommentId(), act);
                        } else {
                            ToastUtils.showToast(activity.getApplicationContext(), "您已经赞过了", ToastUtils.ToastType.WARNING);
                        }
                    }
                } else if (viewId == R.id.icomment_text_comment) {
                    prepareReply(commentItems.get(position).comment, position);
                } else if (viewId == R.id.icomment_text_count) {
                    prepareReply(commentItems.get(position).comment, position);
                }
            }
        });
        commentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.icomment_text_comment) {
                    AndroidUtils.hideKeyboard(view);
                    if (adapter.getItemViewType(commentAdapter.getHeaderLayoutCount() + position) != 0) {
                        BaseViewHolder viewHolder = (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(commentAdapter.getHeaderLayoutCount() + position);
                        showCommentMenu(viewHolder, commentItems.get(position).comment, position);
                    }
                }
                return true;
            }
        });
        commentAdapter.setCommentActionListener(new SmallVideoCommentAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(CommentReplyItemModel reply, int position) {
                // Passes the adapter's position minus one as replyPosition. onReplySent uses
                // replyPosition as a commentItems index to find the parent comment quickly.
                replyToComment(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId(), position - 1);
            }

            @Override
            public void onReplyLongClick(CommentReplyItemModel reply, View view, int position) {
                showReplyMenu(view, reply, position - commentAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onCommentClick(CommentItemModel item, int position) {
                // Stores the data-list index and the comment so onCommentRepliesLoaded can check
                // that the row still holds the same comment before expanding it.
                selectedCommentIndex = position - commentAdapter.getHeaderLayoutCount();
                selectedComment = item;

                StatReporter.reportEvent3(4014, 4017);

                loadCommentDetail();
            }
        });
        // Paging is triggered only once more than five items are listed. With fewer, the footer
        // never asks for another page.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (commentItems.size() > 5) {
                    loadCommentPage();
                }
            }
        }, rcvSmallVideoDetail);
    }

    /**
     * Request code 43, with a progress dialog. The reply decides in onCommentRepliesLoaded whether
     * replies open inline or in CommentItemActivity.
     */
    private void loadCommentDetail() {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("content_id", newsItem.getId())
                .add("comment_id", selectedComment.getCommentId());
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity)))
            builder.add("token", DeviceUtils.getToken(activity));
        RequestManager.fetchDataWithDialog(activity, 43, builder.getPairs(), this, true);
    }

    /**
     * commentMode is set to 2 even when the login check fails. A reply to the user's own comment
     * is refused. An empty nickname becomes a space, so the input hint still shows "@".
     */
    public void replyToComment(CommentReplyItemModel reply, String nikeName, String memberId, String commentId, int position) {
        commentMode = 2;
        if (AppUtils.checkLogin(activity) && reply != null) {
            if (!TextUtils.isEmpty(memberId) && memberId.equals(SmallVideoDetailFragmentCopy.this.memberId)) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self), ToastUtils.ToastType.WARNING);
                return;
            }
            if (TextUtils.isEmpty(nikeName)) {
                nikeName = " ";
            }
            replyToMemberId = memberId;
            replyToNickname = nikeName;
            replyToCommentId = commentId;
            refCommentId = reply.getRefCommentId();
            replyPosition = position;
            setCommentInputVisible(true, nikeName);
        }
    }

    /**
     * Menu indexes: 0 replies and 1 reports. Admins also get 2 and 4, which both call denyComment,
     * and 3, which blocks the member. Non-admins see only the first two.
     */
    private void showReplyMenu(View view, CommentReplyItemModel reply, int position) {
        List<String> actions = new ArrayList<>(Arrays.asList("回复", "投诉"));
        if (currentUser != null && currentUser.isAdmin()) {
            actions.add("删除");
            actions.add("冻结");
            actions.add("隐藏");
        }
        int[] location = new int[]{0, 0};
        view.setSelected(true);
        view.getLocationInWindow(location);
        // Anchors the popup at the horizontal center of the tapped view, using window coordinates.
        location[0] += view.getWidth() / 2;
        ListPopupManager.getInstance().showPopup(activity, view, 0, location[0], location[1], actions, new ListPopupCallbacks.ListPopupItemListener() {
            @Override
            public void onItemClick(View parent, int parentPosition, View child, int childPosition) {
                if (activity != null && !activity.isFinishing()) {
                    if (childPosition == 0) {
                        replyToComment(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId(), position);
                    } else if (childPosition == 1) {
                        openCommentReport(reply.getCommentId());
                    } else if (childPosition == 2) {
                        new CommentActionHelper(activity).denyComment(reply.getContentId(), reply.getCommentId());
                    } else if (childPosition == 3) {
                        new CommentActionHelper(activity).blockMember(reply.getMemberId());
                    } else if (childPosition == 4) {
                        new CommentActionHelper(activity).denyComment(reply.getContentId(), reply.getCommentId());
                    }
                }
            }
        }, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The same menu with "like" added at index 0, so every later action moves up by one compared
     * with showReplyMenu. Like uses performClick on the agree view, so it goes through the same
     * child-click handler as a direct tap.
     */
    private void showCommentMenu(BaseViewHolder viewHolder, CommentItemModel item, int position) {
        TextView anchorView = (TextView) viewHolder.getView(R.id.icomment_text_comment);
        TextView agreeView = (TextView) viewHolder.getView(R.id.icomment_text_agree);
        List<String> actions = new ArrayList<>();
        actions.add("点赞");
        actions.add("回复");
        actions.add("投诉");
        if (currentUser != null && currentUser.isAdmin()) {
            actions.add("删除");
            actions.add("冻结");
            actions.add("隐藏");
        }
        int[] location = new int[]{0, 0};
        anchorView.setSelected(true);
        anchorView.getLocationInWindow(location);
        location[0] += anchorView.getWidth() / 2;
        ListPopupManager.getInstance().showPopup(activity, viewHolder.itemView, viewHolder.getAdapterPosition(), location[0], location[1], actions, new ListPopupCallbacks.ListPopupItemListener() {
            @Override
            public void onItemClick(View parent, int parentPosition, View child, int childPosition) {
                if (parentPosition >= 0 && item != null) {
                    if (childPosition == 0) {
                        agreeView.performClick();
                    } else if (childPosition == 1) {
                        prepareReply(item, position);
                    } else if (childPosition == 2) {
                        openCommentReport(item.getCommentId());
                    } else if (childPosition == 3) {
                        new CommentActionHelper(activity).denyComment(newsId, item.getCommentId());
                    } else if (childPosition == 4) {
                        new CommentActionHelper(activity).blockMember(item.getMemberId());
                    } else if (childPosition == 5) {
                        new CommentActionHelper(activity).denyComment(newsId, item.getCommentId());
                    }
                }
            }
        }, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the highlight set on the anchor when the menu closes, whether or not an
                // item was picked.
                if (viewHolder != null && anchorView != null) {
                    anchorView.setSelected(false);
                }
            }
        });
    }

    /**
     * Request code 128. onInformationResponse updates the follow state, counts and favorite flag
     * from the reply.
     */
    private void loadNewsInformation() {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("authorId", newsItem.getAuthorId())
                .add("content_type", "small_video")
                .add("contentId", newsItem.getId());
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            builder.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 128, builder.getPairs(), this);
    }

    /**
     * Sends the hot-comment request (45) and the paged request (17) at the same time. Their
     * handlers can run in either order, because the hot block is put at the front and the pages
     * are appended after removing entries equal to hot ones.
     */
    private void loadAllComments() {
        loadHotComments();
        loadCommentPage();
    }

    private void loadCommentPage() {
        if (!isLoadingComments.get()) {
            isLoadingComments.set(true); // 设置为正在执行
            ParamsBuilder builder = ParamsBuilder.create().add("content_id", newsItem.getId())
                    .add("page", commentPage);
            // Page 1 sends no id bounds. Later pages send the min and max comment ids from the
            // previous page.
            if (commentPage > 1) {
                builder.add("cmt_id_min", minCommentId);
                builder.add("cmt_id_max", maxCommentId);
            }
            if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
                builder.add("token", DeviceUtils.getToken(activity));
            }
            RequestManager.fetchData(activity, 17, builder.getPairs(), this);
        }
    }

    private void loadHotComments() {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder builder = ParamsBuilder.create().add("content_id", newsItem.getId())
                .add("withReply", 1);
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 45, builder.getPairs(), this);
    }

    /**
     * 评论
     */
    private void prepareReply(CommentItemModel item, int position) {
        commentMode = 1;
        if (AppUtils.checkLogin(activity) && item != null) {
            if (AppUtils.checkLogin(activity) && item != null) {
                replyToMemberId = null;
                refCommentId = item.getCommentId();
                replyToCommentId = item.getCommentId();
                replyToNickname = item.getNickname();
                replyPosition = position;
                setCommentInputVisible(true, item.getNickname());
            }
        }
    }

    /**
     * Opens the report page in WebActivity, with this content id and the comment id in the URL.
     * Logged-out users only get a toast.
     */
    private void openCommentReport(String commentId) {
        if (!AppUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            String repotUrl = UrlConfig.getUrl(activity, UrlConfig.UrlType.REPORT, false);
            String url = UrlConfig.buildUrlWithParams(activity, repotUrl,
                    new String[]{"content_id", "comment_id"},
                    new String[]{newsId, commentId});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", url);
            openActivity(WebActivity.class, bundle);
        }
    }

    /**
     * Same as the comment report, but for the whole content. The "video" parameter is "1" when
     * getContentType() is 3 and "0" otherwise.
     */
    protected void openContentReport() {
        if (!AppUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            String vaule = "0";
            if (newsItem != null && newsItem.getContentType() == 3) {
                vaule = "1";
            }
            String repotUrl = UrlConfig.getUrl(activity, UrlConfig.UrlType.REPORT, false);
            String url = UrlConfig.buildUrlWithParams(activity, repotUrl,
                    new String[]{"content_id", "video"},
                    new String[]{newsItem.getId(), vaule});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", url);
            openActivity(WebActivity.class, bundle);
        }
    }

    /**
     * Inflates the full-height video header. It finds the player container, cover, state views,
     * author block, title and seek bar, wires their touches, and adds the header as the adapter's
     * first header.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_head_video, null);
        videoContainer = (FrameLayout) headerView.findViewById(R.id.fl_head_video_content);
        coverImage = (NetworkImageView) headerView.findViewById(R.id.img_head_video_cover);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        videoStateLayout = (LinearLayout) headerView.findViewById(R.id.ll_video_state);
        videoStateTopText = (RoundTextView) headerView.findViewById(R.id.tv_video_state_top);
        videoStateBottomText = (RoundTextView) headerView.findViewById(R.id.tv_video_state_bottom);
        // Confirming playback on mobile data stores false in the "ask before playing" flag, so
        // later checks play straight away, and then starts playback.
        videoStateBottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateController != null) {
                    stateController.setState(0);
                }
                PrefsHelper.putValue(activity, "key_little_video_flow_is_play", false);
                playVideo();
            }
        });
        attentionView = (RoundTextView) headerView.findViewById(R.id.tv_attention);
        // StateController owns the overlay text views. Every setState(n) call in this fragment
        // goes through it.
        stateController = new StateController(activity, videoStateLayout, videoStateTopText, videoStateBottomText);
        userHeadView = (CircleImageView) headerView.findViewById(R.id.img_user_head);
        userHeadView.load(this);
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        if (newsItem.getIsWemedia() == 1) {
            userNameView.setVisibility(View.VISIBLE);
            userHeadView.setVisibility(View.VISIBLE);
            attentionView.setVisibility(View.VISIBLE);
            userHeadView.setOnClickListener(this);
            attentionView.setOnClickListener(this);
            userNameView.setOnClickListener(this);
        } else {
            userNameView.setVisibility(View.INVISIBLE);
            userHeadView.setVisibility(View.INVISIBLE);
            attentionView.setVisibility(View.INVISIBLE);
        }
        videoInfoText = (TextView) headerView.findViewById(R.id.tv_video_information);
        videoSeekBar = (SeekBar) headerView.findViewById(R.id.seekBar_small_video);
        // The seek bar takes every touch, so it only shows progress and cannot be dragged.
        videoSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        headBottomView = headerView.findViewById(R.id.view_head_bottom);
        backgroundView = headerView.findViewById(R.id.view_background);
        // A double tap anywhere on the video background clears the double-tap-mask preference,
        // starts the host's thumb animation and likes the item if it is not liked yet. A stat is
        // sent only when it was not already liked.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    PrefsHelper.putValue(getContext(), "key_short_video_display_double_click_like_mask", false);
                    ((SmallVideoDetailActivity) getActivity()).startThumbAnimation();
                    if (!newsItem.isLike()) {
                        StatReporter.reportEvent(4048, 217, String.valueOf(channelId), newsId);
                    }
                    likeIfNotLiked();
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

        headBottomLayout = (LinearLayout) headerView.findViewById(R.id.ll_small_video_head_bottom);
        // Measures the title block once, just before its first draw, and then removes itself. This
        // gives fadeStartY its real value.
        headBottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headBottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                headBottomHeight = headBottomLayout.getHeight();
                fadeStartY = videoHeight - toolbarHeightPx - headBottomHeight;
                return true;
            }
        });


        // Takes touches on the title block so they never reach the double-tap detector on the
        // background behind it.
        headBottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //视频区域高度 = 屏幕高度
        videoHeight = AndroidUtils.getScreenHeight(activity);
        Logger.debug("fullScreen", "屏幕高度:" + AndroidUtils.getScreenHeight(getActivity()));
        Logger.debug("fullScreen", "状态栏:" + AndroidUtils.getStatusBarHeight(activity));
        Logger.debug("fullScreen", "videoHeight::" + videoHeight);
        Logger.debug("fullScreen", "虚拟按键高度:" + VirtualKeyHelper.getVirtualKeyHeight(activity));
        // Runs after layout and resizes the header to the bottom bar's bottom edge. This replaces
        // the screen-height size set just below, which applies only until this runs.
        rlBottomBAr.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("fullScreen", "底部top:" + rlBottomBAr.getTop());
                Logger.debug("fullScreen", "底部bottom:" + rlBottomBAr.getBottom());
                Logger.debug("fullScreen", "底部 Y:" + rlBottomBAr.getY());

                int[] loc = new int[2];
                rlBottomBAr.getLocationOnScreen(loc);
                Logger.debug("fullScreen", "底部实际高度：" + loc[1]);
                int height = rlBottomBAr.getBottom();
                Logger.debug("fullScreen", "height：" + height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                headerView.setLayoutParams(params);
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        headerView.setLayoutParams(params);
        commentAdapter.addHeaderView(headerView);

        if (!TextUtils.isEmpty(newsItem.getAvatar())) {
            userHeadView.load(this).setImage(newsItem.getAvatar());
        }
        if (!TextUtils.isEmpty(newsItem.getNickname())) {
            userNameView.setText(newsItem.getNickname());
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.load(this)
                    .setPlaceholder(R.drawable.icon_small_video_load)
                    .setLoadListener(new ImageLoadListener() {
                        @Override
                        public void onStart() {
                            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onFailure(String reason) {
                            coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    })
                    .setImage(coverUrl);
        }
        if (!TextUtils.isEmpty(newsItem.getTitle())) {
            videoInfoText.setText(newsItem.getTitle());
        }

        ViewStyler.applyFollowState(activity, attentionView, newsItem.isFollow());
    }

    /**
     * Parses the share config and edits its list in place. Hidden entries are removed, and so is
     * any visible entry past index 3. Example: [shown, hidden, shown, shown, shown, shown] becomes
     * four shown entries. The result fills one row of the 4-column grid.
     */
    private void setupShareList() {
        String shareJson = (String) PrefsHelper.getValue(activity, "key_little_video_share", "");
        if (!TextUtils.isEmpty(shareJson)) {
            shareConfig = JsonUtils.fromJson(shareJson, LittleVideoShare.class);
            if (shareConfig != null && shareConfig.getEnable() != 0 && shareConfig.getShareWay() != null && !shareConfig.getShareWay().isEmpty()) {
                final List<LittleVideoShare.ShareWayBean> shareWays = shareConfig.getShareWay();
                int size = shareWays.size();
                for (int i = 0; i < size; i++) {
                    if (shareWays.get(i).getIsShow() == 0) {
                        shareWays.remove(i);
                        size--;
                        i--;
                    } else {
                        if (i > 3) {
                            shareWays.remove(i);
                            size--;
                            i--;
                        }
                    }
                }
                // With nothing left to show, no share header is added.
                if (shareWays.size() == 0) {
                    return;
                }
                if (shareHeaderView == null) {
                    shareHeaderView = LayoutInflater.from(activity).inflate(R.layout.item_head_share, null);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shareHeaderView.setLayoutParams(params);
                // A header that already has a parent was added before, so it is not added a second
                // time.
                if (shareHeaderView.getParent() == null) {
                    commentAdapter.addHeaderView(shareHeaderView);
                }
                shareRecycler = (RecyclerView) shareHeaderView.findViewById(R.id.rcv_share);

                GridLayoutManager manager = new GridLayoutManager(activity, 4);
                shareRecycler.setLayoutManager(manager);

                ShareAdapter shareAdapter = new ShareAdapter(activity, shareWays);
                shareRecycler.setAdapter(shareAdapter);

                shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ShareLauncher.launch(activity, shareWays.get(position), newsItem);
                        // Launching a share also sets shouldRefresh.
                        shouldRefresh = true;
                    }
                });
            }
        }
    }

    /**
     * Creates the player once and puts it at index 0 of the container, so the cover and state
     * views stacked above it stay on top. Listeners are attached again on every call.
     */
    private void initVrPlayer() {
        if (videoContainer != null) {
            if (videoView == null) {
                videoView = new VrMovieView(activity);
                if (videoView.getParent() == null && videoContainer != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    videoContainer.addView(videoView, 0, layoutParams);
                }
                configureVideoView();
            }
            bindVideoListeners(videoView);
        }
    }

    /**
     * Player setup through the library's setters. The numeric options are passed through
     * unchanged. Cached video is kept in the app's cache directory.
     */
    private void configureVideoView() {
        videoView.setLogLevel(0);
        videoView.setEnableMediaCodec(false);
        videoView.setViewType(4);
        videoView.setScaleType(1);
        videoView.enableCache(activity.getApplicationContext().getCacheDir()
                .getAbsolutePath());
        videoView.init2D();
    }

    /**
     * Plays only on the active page. The path is set only when the player has none, so a paused
     * video resumes where it stopped. On mobile data with the "ask" flag set it does not start.
     * With no network it does nothing.
     */
    private void playVideo() {
        if (isVideoActive) {
            if (videoView == null) {
                initVrPlayer();
            }
            if (!TextUtils.isEmpty(videoUrl) && videoView != null) {
                if (videoView.getVideoUri() == null) {
                    videoView.setVideoPath(videoUrl);
                }
                if (DeviceUtils.isWifiConnected(activity)) {
                    startPlayback();
                } else if (DeviceUtils.isMobileConnected(activity)) {
                    if (!(Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false)) {
                        startPlayback();
                    }
                }
            }
        }
    }

    /**
     * Also requires the fragment to be resumed and visible, the player view to be visible and the
     * video on screen. onBufferEnd closes any open stall interval and starts the watch timer.
     */
    private void startPlayback() {
        if (isResumed() && isVisible() && videoView.getVisibility() == View.VISIBLE && !isVideoOffscreen) {
            videoView.start();
            isPaused = false;
            onBufferEnd();
            handler.sendEmptyMessage(1);
            if (stateController != null) stateController.setState(0);
        }
    }

    /**
     * Stops the progress loop, pauses, and opens a stall interval through onBufferStart. So time
     * spent paused is added to totalBlockTime at the next startPlayback. With isStop the player is
     * also destroyed and removed, and playVideo builds a new one.
     */
    private void pauseVideo(boolean isStop) {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(1);
        }
        if (videoView != null) {
            videoView.pause();
        }
        isPaused = true;
        onBufferStart();
        if (isStop) {
            if (coverImage != null)
                coverImage.setVisibility(View.VISIBLE);
            if (videoView != null) {
                videoView.stop();
                videoView.destroy();
            }
            if (videoView != null) {
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent != null) {
                    parent.removeView(videoView);
                }
                videoView = null;
            }
        }
    }

    /**
     * Placeholder shown when there are no comments: 215dp tall with a 100px bottom margin. It is
     * added as a header only if it is not attached already. scrollToComments uses the same 215dp.
     */
    private void showNoCommentView() {
        if (noCommentView == null) {
            noCommentView = LayoutInflater.from(activity).inflate(R.layout.item_head_no_comment, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 215.0F));
        params.setMargins(0, 0, 0, 100);
        noCommentView.setLayoutParams(params);
        if (noCommentView.getParent() == null && commentAdapter != null) {
            commentAdapter.addHeaderView(noCommentView);
        }
    }

    /**
     * Removes the placeholder from its parent and drops the reference, so the next
     * showNoCommentView inflates a new one.
     */
    private void hideNoCommentView() {
        if (noCommentView != null) {
            ((ViewGroup) noCommentView.getParent()).removeView(noCommentView);
            noCommentView = null;
        }
    }

    private String slideDirection;

    /**
     * 准备视频源
     */
    public void loadVideoSource(NewsItemModel newsItem) {
        sourceType = ViewStyler.kindOf(newsItem);
        if (sourceType == TYPE_OTHER) {
            if (!TextUtils.isEmpty(newsItem.getVideoVid())) {
                resolutionType = 2;
                bitrate = "828";
                videoUrl = newsItem.getVideoVid();
                playOnUiThread();
            }
            fetchVideoUrl(newsItem.getVideoVid(), newsItem.getId());
        } else if (sourceType == TYPE_MP_ADDRESS || sourceType == TYPE_PARTNER) {
            requestVideoModel(sourceType, newsItem.getVideoVid());
        }
    }


    /**
     * 直接调用获取视频地址的接口，获取一次信息
     */
    private void fetchVideoUrl(final String url, String newsId) {
        List<ParamsBuilder.Param> list = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("content_id", newsId)
                .getPairs();
        RequestManager.fetchData(activity, 86, list, new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int resId, int requestCode1, String data, Object extra) {
                if (activity != null) {
                    if (success && resId == 0) {
                        VideoModel.BdBean bdBean = (VideoModel.BdBean) extra;
                        if (!TextUtils.isEmpty(bdBean.bitrate)) {
                            String bitrate = bdBean.bitrate;
                            SmallVideoDetailFragmentCopy.this.bitrate = bitrate;
                        }
                        if (TextUtils.isEmpty(bdBean.size)) {
                            String size = bdBean.size;
                        }
                    } else {
                        videoUrl = url;
                        playOnUiThread();
                    }
                }
            }
        });
    }


    /**
     * Builds a signed request URL. r0 is the digits after the decimal point of Math.random(). o is
     * a random shift from 0 to 5. s is the CRC32 of the cmd text shifted right by o. For example,
     * a CRC of 240 with o = 4 gives s = 15. The URL carries file_id, token, dtu, r, o and s.
     */
    private String buildVideoUrl(int type, String fileId, String accessToken) {
        String cmd;
        int dtu;
        String url;
        String[] r = new String[1];
        // The split always gives at least one part, so the loop runs at least once. It retries up
        // to ten times until there is a fractional part to use.
        for (int i = 0; r.length < 2 && i < 10; i++) {
            r = String.valueOf(Math.random()).split("\\.");
        }
        String r0 = r[1];
        long o = Math.round(Math.random() * 5);
        if (type == TYPE_MP_ADDRESS) {
            cmd = String.format("http:%s/?file_id=%s&r=%s", MP_API_HOST, fileId, r0);
            dtu = 200;
            url = MP_ADDRESS_URL;
        } else {
            cmd = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=YOUR_SIGN_KEY",
                    PARTNER_API_HOST, fileId, r0);
            dtu = 201;
            url = PARTNER_DETAIL_URL;
        }
        CRC32 crc = new CRC32();
        // getBytes() with no argument uses the platform's default charset, so s depends on that
        // encoding.
        crc.update(cmd.getBytes());
        long value = crc.getValue();
        long s = value >>> ((int) o);
        return String.format(Locale.getDefault(), "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d",
                url, fileId, accessToken, dtu, r0, o, s);
    }

    /**
     * 异步获取视频对象
     */
    private void requestVideoModel(final int type, final String fileId) {
        if (activity == null) return;
        final String url = buildVideoUrl(type, fileId, DeviceUtils.getToken(activity));
        Observable.just(url).subscribeOn(Schedulers.io()).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s != null;
            }
        }).map(new Function<String, VideoModel>() {
            @Override
            public VideoModel apply(String s) throws Exception {
                if (activity == null) return null;
                String result = RequestManager.fetchString(url, null, true);
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                VideoModel videoModel = null;
                switch (type) {
                    case 1:
                        JSONObject data = (JSONObject) new JSONObject(result).get("data");
                        videoModel = JsonUtils.fromJson(data.toString(), VideoModel.class);
                        break;
                    case 2:
                        JSONObject data1 = (JSONObject) new JSONObject(result).get("data");
                        String addresses = ((JSONObject) data1.get("addresses")).toString();
                        videoModel = JsonUtils.fromJson(addresses, VideoModel.class);
                        // These fields are written on the io thread and read later on the main
                        // thread, by the completion listener and reportPartnerPlayLog.
                        videoId = (String) data1.opt("id");
                        clientIp = (String) data1.opt("client_ip");
                        JSONObject obj1 = data1.optJSONObject("member");
                        if (obj1 != null) {
                            publisherId = (String) obj1.opt("id");
                        }
                        break;
                    default:
                        Logger.debug("TAG", "default videoModel ==null");
                        break;
                }
                return videoModel;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VideoModel>() {

            @Override
            public void onSubscribe(Disposable disposable1) {
                // Keeps the subscription so onDestroy can dispose it.
                disposable = disposable1;

            }

            @Override
            public void onNext(VideoModel videoObj) {
                if (activity == null) return;

                // 获取异常
                if (videoObj == null) {
                    Logger.debugNoTag("视频出错");
                    Logger.info("\nEP002\n");
                    if (stateController != null)
                        stateController.setState(5);
                    return;
                }

                // If all three quality variants are missing, state 5 is shown and no URL is
                // chosen.
                VideoModel.BdBean hd = videoObj.getHd();
                VideoModel.BdBean sd = videoObj.getSd();
                VideoModel.BdBean ld = videoObj.getLd();
                if (hd == null && sd == null && ld == null) {
                    if (stateController != null)
                        stateController.setState(5);
                    return;
                }

                // 取url
                String videoQuality = (String) PrefsHelper.getValue(activity, "key_video_quality", "hd");
                // 优先级 高清
                if (hd != null && "hd".equalsIgnoreCase(videoQuality)) {
                    String hdUrl = hd.url;
                    if (!TextUtils.isEmpty(hdUrl)) {
                        resolutionType = 2;
                        bitrate = hd.bitrate;
                        if (stateController != null)
                            stateController.setSize(hd.size);
                        videoUrl = hdUrl;
                        playOnUiThread();
                        return;
                    }
                }
                // 其次 标清
                if (sd != null && !"ld".equalsIgnoreCase(videoQuality)) {
                    String sdUrl = sd.url;
                    if (!TextUtils.isEmpty(sdUrl)) {
                        resolutionType = 3;
                        bitrate = sd.bitrate;
                        if (stateController != null)
                            stateController.setSize(sd.size);
                        videoUrl = sdUrl;
                        playOnUiThread();
                        return;
                    }
                }
                // 再者 流畅
                if (ld != null) {
                    String ldUrl = ld.url;
                    if (!TextUtils.isEmpty(ldUrl)) {
                        resolutionType = 1;
                        bitrate = ld.bitrate;
                        if (stateController != null)
                            stateController.setSize(ld.size);
                        videoUrl = ldUrl;
                        playOnUiThread();
                        return;
                    }
                }
                Logger.debugNoTag("没读取到任何url");
                Logger.info("\nEP003\n");
            }

            // A network or JSON failure inside map ends here, and so does a null returned from
            // map, which RxJava 2 rejects. State 5 is shown.
            @Override
            public void onError(Throwable e) {
                Logger.debug("TAG", "onError: " + e);
                Logger.info("\nEP004\n");
                if (stateController != null)
                    stateController.setState(5);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Network callbacks may run off the main thread, so playVideo is posted to the UI thread, and
     * only when this page is the active one.
     */
    private void playOnUiThread() {
        if (isVideoActive)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playVideo();
                }
            });
    }


    /**
     * Request code 18. onResponse sends it to onEmptyResponse, which has an empty body.
     */
    private void sendCommentAction(String commentId, String actionName) {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder builder = ParamsBuilder.create()
                .add("token", token)
                .add("content_id", newsItem.getId())
                .add("comment_id", commentId)
                .add("act", actionName);

        RequestManager.fetchData(activity, 18, builder.getPairs(), this);
    }

    /**
     * Request code 82, whose reply goes to onLikeResponse. The content id is sent as an int, so
     * Integer.parseInt expects getId() to be numeric.
     */
    public void sendLikeClick() {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("pv_id", pvId)
                .add("content_id", Integer.parseInt(newsItem.getId()));
        RequestManager.postDataSimple(activity, 82, builder.getPairs(), this);
    }

    /**
     * Routes each reply to its handler by request code. refreshAccount runs after every reply,
     * including codes that no case matches.
     */
    @Override
    public void onResponse(boolean isSuccess, int message, int type, String msg, Object data) {
        switch (type) {
            case 16:
                onReplySent(isSuccess, message, (CommentReplyItemModel) data);
                break;
            case 17:
                onCommentsResponse(isSuccess, message, (List<CommentItemModel>) data);
                break;
            case 18:
                onEmptyResponse(isSuccess, message, data);
                break;
            case 19:
                onCollectResponse(isSuccess, message);
                break;
            case 20:
                onUncollectResponse(isSuccess, message);
                break;
            case 43:
                onCommentRepliesLoaded(isSuccess, message, (CommentItemModel) data);
                break;
            case 45:
                onHotCommentsResponse(isSuccess, message, (List<CommentItemModel>) data);
                break;
            case 49:
                onDislikeResponse(isSuccess, message, (DislikeResponseModel) data);
                break;
            case 51:
                onReadRewardResponse(isSuccess, message, (ContentReadModel) data);
                break;
            case 67:
                onFollowResponse(isSuccess, message, msg, data);
                break;
            case 82:
                onLikeResponse(isSuccess, message, (LikeClickResponseModel) data);
                break;
            case 128:
                onInformationResponse(isSuccess, message, (NewsInformationModel) data);
                break;
            default:
                break;
        }
        refreshAccount();
    }

    /**
     * Treats the follow as successful only when the reply message equals the success text. If the
     * body cannot be parsed, that text is used instead. The toast shows whatever message was
     * chosen.
     */
    private void onFollowResponse(boolean isSuccess, int message, String msg, Object data) {
        if (isSuccess && message == 0) {
            BaseResponseModel baseModel = JsonUtils.fromJson(msg, BaseResponseModel.class);
            String toastMsg;
            if (baseModel == null) {
                toastMsg = "关注成功";
            } else {
                toastMsg = baseModel.getMessage();
            }
            if ("关注成功".equals(toastMsg)) {
                newsItem.setIsFollow(true);
                updateFollowCount(true);
                ViewStyler.applyFollowState(activity, attentionView, true);
                ViewStyler.applyFollowState(activity, tvAttentionToolBar, true);
            }
            ToastUtils.showToast(activity, toastMsg);
        }
    }

    private void onReadRewardResponse(boolean isSuccess, int message, ContentReadModel model) {
        if (isSuccess && message == 0) {
            // A reward toast appears only for an amount above zero.
            if (model.getAmount() > 0)
                QKApp.getInstance().showRewardToast("阅读奖励", model.getAmount() + "");
        }
    }

    /**
     * Copies the server values into newsItem and then redraws. The follow flag and comment count
     * go through Integer.parseInt when present. Favorite is true only for the string "1".
     */
    private void onInformationResponse(boolean isSuccess, int message, NewsInformationModel informationModel) {
        if (isSuccess && message == 0 && informationModel != null) {

            boolean isFollow = !TextUtils.isEmpty(informationModel.getIsFollow())
                    && Integer.parseInt(informationModel.getIsFollow()) == 1;
            newsItem.setIsFollow(isFollow);
            newsItem.setFollowNumShow(informationModel.getFollowNumShow());
            newsItem.setLikeNumShow(informationModel.getLikeNumShow());
            if (!TextUtils.isEmpty(informationModel.getCommentCount())) {
                newsItem.setCommentCount(Integer.parseInt(informationModel.getCommentCount()));
            }
            if (!TextUtils.isEmpty(informationModel.getIsFavorite()) && "1".equals(informationModel.getIsFavorite())) {
                newsItem.setIsFavorite(true);
            } else {
                newsItem.setIsFavorite(false);
            }
            refreshNewsViews();
        }
    }

    /**
     * Redraws from newsItem. The comment count is left alone while the button shows the "back to
     * original" label, so a refresh cannot overwrite that label.
     */
    private void refreshNewsViews() {
        if (tvUserFanNumberToolBar != null && !TextUtils.isEmpty(newsItem.getFollowNumShow()))
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));

        if (attentionView != null)
            ViewStyler.applyFollowState(activity, attentionView, newsItem.isFollow());

        if (tvAttentionToolBar != null)
            ViewStyler.applyFollowState(activity, tvAttentionToolBar, newsItem.isFollow());

        commentCount = newsItem.getCommentCount();
        if (tvLookCommentBottom != null &&
                !activity.getResources().getString(R.string.original)
                        .equals(tvLookCommentBottom.getText().toString().trim())) {
            showCommentCount(commentCount);
        }

        if (tvSupportBottom != null)
            tvSupportBottom.setText(newsItem.getLikeNumShow());

        if (tvCollectBottom != null) {
            if (!newsItem.isFavorite()) {
                if (isCommentAreaShown) {
                    ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                } else {
                    ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1, R.color.white);
                }
            } else {
                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
            }
        }
    }

    /**
     * Runs the app's task handler against the activity. It has no effect when the app manager is
     * null.
     */
    private void refreshAccount() {
        if (QKApp.getInstance().getAppManager() != null) {
            QKApp.getInstance().getAppManager().getTaskHandler().handle(activity);
        }
    }

    /**
     * Any reply clears the loading flag first. If the activity is gone, nothing else happens. An
     * empty page goes to showLoadState(2). A failed reply goes to showLoadState(1).
     */
    private void onCommentsResponse(boolean isSuccess, int message, List<CommentItemModel> items) {
        // 标记已完成数据加载
        isLoadingComments.set(false);
        if (activity == null || activity.isFinishing() || isRemoving()) return;
        if (isSuccess && message == 0) {

            if (items == null || items.size() == 0) {
                showLoadState(2);
            } else {
                // Moves the paging cursor forward and records the first and last ids as the bounds
                // for the next request.
                commentPage++;
                maxCommentId = items.get(0).getCommentId();
                minCommentId = items.get(items.size() - 1).getCommentId();
                newCommentItems.clear();
                for (int i = 0, len = items.size(); i < len; i++) {

                    if (i == 0) {
                        // The "new comments" section header is added only once. Later pages see it
                        // already in commentItems and add none.
                        if (newCommentHeader == null || !commentItems.contains(newCommentHeader)) {
                            newCommentHeader = new CommentMultiItem(true, activity.getResources().getString(R.string.comment_new));
                            newCommentItems.add(newCommentHeader);
                        }
                    }
                    CommentItemModel item = items.get(i);
                    if (item.getReplyList() != null && !item.getReplyList().isEmpty()) {
                        item.setHasReply(true);
                    } else {
                        item.setHasReply(false);
                    }
                    newCommentItems.add(new CommentMultiItem(item));
                }
                // Drops entries equal to hot items, so a comment is not shown in both sections.
                newCommentItems.removeAll(hotCommentItems);
                commentItems.addAll(newCommentItems);

                commentAdapter.notifyDataSetChanged();
                hideNoCommentView();

                if (commentAdapter != null) {
                    // A page with fewer than 10 items is treated as the last one. For example, 7
                    // items ends load-more, while 10 items allows another page.
                    if (items.size() == 0 || items.size() < 10) {
                        commentAdapter.loadMoreEnd();
                    } else {
                        commentAdapter.loadMoreComplete();
                    }
                }
            }
        } else {
            showLoadState(1);
        }
    }

    private void onEmptyResponse(boolean isSuccess, int message, Object data) {

    }

    /**
     * Resets the input whether or not the send worked: it re-enables send, clears the reply
     * target, restores the hints and closes the panel.
     */
    private void onReplySent(boolean isSuccess, int message, CommentReplyItemModel reply) {
        if (tvSendBottom != null)
            tvSendBottom.setEnabled(true);

        refCommentId = null;
        replyToMemberId = null;
        replyToCommentId = null;
        editCommentBottom.setText("");
        editCommentBottom.setHint("");
        tvWriteCommentBottom.setHint(commentHint);
        tvWriteCommentBottom.setHintTextColor(activity.getResources().getColor(R.color.hint_color_ffbebebe));
        setCommentInputVisible(false, "");
        if (isSuccess && message == 0) {
            ToastUtils.showToast(activity, "发送成功");

            String refCommentId = reply.getRefCommentId();
            // A non-empty refCommentId other than "0" means the reply went under an existing
            // comment. That comment is first checked at replyPosition, and otherwise found by a
            // linear search on its id.
            if (!TextUtils.isEmpty(refCommentId) && !refCommentId.equals("0")) {
                int position = -1;
                int count = commentItems.size();
                CommentItemModel comment = commentItems.get(replyPosition).comment;
                if (comment != null && refCommentId.equals(comment.getCommentId())) {
                    position = replyPosition;
                    replyPosition = -1;
                } else {
                    for (int index = 0; index < count; index++) {
                        comment = commentItems.get(index).comment;
                        if (comment != null && comment.getCommentId().equals(refCommentId)) {
                            position = index;
                            break;
                        }
                    }
                }
                // The reply is added to the parent's reply list in memory, instead of reloading
                // everything, and the reply count goes up by one.
                if (position != -1 && comment != null) {
                    if (currentUser != null && currentUser.getNickname() != null) {
                        reply.setAdmin(currentUser.getIsAdmin());
                    }
                    reply.setNickname(reply.getMemberNickname());
                    reply.setRefNickname(replyToNickname);
                    if (comment.getReplyList() == null) {
                        comment.setReplyList(new ArrayList<>());
                    }
                    comment.getReplyList().add(reply);
                    comment.setReplyNumber(comment.getReplyNumber() + 1);
                    comment.setHasReply(true);
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                // A top-level comment clears the list, raises the total count and reloads both
                // comment requests from page 1.
                commentPage = 1;
                commentItems.clear();
                incrementCommentCount();

                loadAllComments();
            }
        }
    }

    /**
     * An unfold type of 2 opens the full thread in CommentItemActivity (request code 1). Otherwise
     * the replies are shown in place, but only if the row at selectedCommentIndex still holds the
     * same comment id.
     */
    private void onCommentRepliesLoaded(boolean isSuccess, int message, CommentItemModel item) {
        if (isSuccess && message == 0) {
            if (item.getUnfoldType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_comment_item", selectedComment);
                bundle.putParcelable("field_news_item", newsItem);
                openActivityForResult(CommentItemActivity.class, 1, bundle);
            } else {
                if (selectedCommentIndex != -1) {
                    CommentItemModel commentItem = commentItems.get(selectedCommentIndex).comment;
                    if (commentItem != null && commentItem.getId().equals(selectedComment.getId())) {
                        commentItem.setMoreReply(false);
                        commentItem.setReplyList(item.getReplyList());
                        commentAdapter.notifyItemChanged(selectedCommentIndex + commentAdapter.getHeaderLayoutCount());
                        selectedCommentIndex = -1;
                        selectedComment = null;
                    }
                }
            }
        }
    }

    /**
     * Replaces the earlier hot block at the front of commentItems with a new one, headed by a
     * "hot" section header. An empty or failed reply leaves the list as it was.
     */
    private void onHotCommentsResponse(boolean isSuccess, int message, List<CommentItemModel> items) {
        if (isSuccess && message == 0 && activity != null && !items.isEmpty()) {
            commentItems.removeAll(hotCommentItems);
            hotCommentItems.clear();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    hotCommentItems.add(new CommentMultiItem(true, activity.getResources().getString(R.string.comment_hot)));
                }
                CommentItemModel itemModel = items.get(i);
                if (itemModel.getReplyList() != null && !itemModel.getReplyList().isEmpty()) {
                    itemModel.setHasReply(true);
                } else {
                    itemModel.setHasReply(false);
                }
                hotCommentItems.add(new CommentMultiItem(itemModel));
            }
            commentItems.addAll(0, hotCommentItems);
            commentAdapter.notifyDataSetChanged();
            hideNoCommentView();
        }
    }

    /**
     * Reply to request 19, sent by toggleFavorite when the item was not a favorite. The icon tint
     * follows the current scroll band.
     */
    private void onCollectResponse(boolean isSuccess, int message) {
        if (isSuccess && message == 0) {
            ToastUtils.showToast(activity, "已收藏");
            newsItem.setIsFavorite(true);
            notifyNewsUpdate();
            ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_orange,
                    0, 1, isCommentAreaShown ? R.color.gray_comment : R.color.white);
        }
    }

    /**
     * Reply to request 20, the reverse of 19. The icon goes back to gray or white depending on the
     * scroll band.
     */
    private void onUncollectResponse(boolean isSuccess, int message) {
        if (isSuccess && message == 0) {
            ToastUtils.showToast(activity, "已取消");
            newsItem.setIsFavorite(false);
            notifyNewsUpdate();
            if (isCommentAreaShown) {
                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_gray,
                        0, 1, R.color.gray_comment);
            } else {
                ViewStyler.setIconWithColor(activity, tvCollectBottom, R.mipmap.icon_collect_white,
                        0, 1, R.color.white);
            }
        }
    }

    private void onDislikeResponse(boolean isSuccess, int message, DislikeResponseModel dislikeModel) {
        if (isSuccess && message == 0 && dislikeModel != null) {
            String tips = dislikeModel.getTips();
            if (!TextUtils.isEmpty(tips))
                ToastUtils.showToast(QKApp.getInstance(), tips);
        }
    }

    /**
     * Shows the server's like count, marks the item liked, plays the like animation and posts the
     * update so the list that opened this page can sync.
     */
    private void onLikeResponse(boolean isSuccess, int message, LikeClickResponseModel likeModel) {
        if (isSuccess && message == 0 && likeModel != null) {
            tvSupportBottom.setText(likeModel.getLikeNumShow());
            newsItem.setLikeNumShow(likeModel.getLikeNumShow());
            newsItem.setLikeNum(String.valueOf(likeModel.getLikeNum()));
            newsItem.setLike(true);
            ViewStyler.setIconWithColor(activity, tvSupportBottom, R.mipmap.icon_comment_like_red,
                    0, 1, isCommentAreaShown ? R.color.gray_comment : R.color.white);
            tvSupportBottom.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_like));
            notifyNewsUpdate();
        }
    }

    /**
     * 1 marks load-more as failed. 2 means an empty page: with no comments at all, the placeholder
     * is shown, and otherwise load-more is ended.
     */
    private void showLoadState(int state) {
        if (state == 1) {
            commentAdapter.loadMoreFail();
        } else if (state == 2) {
            if (commentItems == null || commentItems.size() == 0) {
                commentAdapter.loadMoreComplete();
                showNoCommentView();
            } else {
                commentAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Changes the local count only. Used after a top-level comment is posted successfully.
     */
    private void incrementCommentCount() {
        commentCount++;
        newsItem.setCommentCount(commentCount);
        notifyNewsUpdate();
        showCommentCount(commentCount);
    }

    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal. For example, 12345
     * gives 1.2 followed by the unit character. The decimal separator follows the default locale.
     */
    private void showCommentCount(int count) {
        if (count > 9999) {
            tvLookCommentBottom.setText(String.format(Locale.getDefault(), "%.1f万", 1.0 * count / 10000));
        } else {
            tvLookCommentBottom.setText(String.valueOf(count));
        }
    }

    /**
     * One handler for the toolbar and bottom-bar ids listed here and for the header views wired in
     * initHeaderView. Clicks on the toolbar background are taken and ignored.
     */
    @OnClick({2131624617, 2131624618, 2131624619, 2131624620, 2131624622, 2131624708, 2131624709, 2131624710,
            2131624711, 2131624712, 2131624626, 2131624616})
    @Override
    public void onClick(View v) {
        if (v.getId() !=
                R.id.view_toolbar_background) {
            if (v.getId() == R.id.img_back) {
                activity.finish();
            } else if (v.getId() == R.id.img_small_video_share_toolbar) {
                if (!FastClickGuard.isFastClick(R.id.img_small_video_share_toolbar)) {
                    showMoreSettings();
                }
            } else if (v.getId() == R.id.tv_attention) {
                onAttentionClick((TextView) v);
            } else if (v.getId() == R.id.tv_attention_toolbar) {
                onAttentionClick((TextView) v);
            } else if (v.getId() == R.id.img_user_head_toolbar) {
                openAuthorPage();
            } else if (v.getId() == R.id.tv_user_name_toolbar) {
                openAuthorPage();
            } else if (v.getId() == R.id.img_user_head) {
                openAuthorPage();
            } else if (v.getId() == R.id.tv_user_name) {
                openAuthorPage();
            } else if (v.getId() == R.id.tv_share) {
                showSharePanel(newsItem);
            } else if (v.getId() == R.id.tv_support) {
                // With likes switched off by config, only a toast is shown. With likes on and a
                // network, the one-time mask may be shown and then the like is sent.
                if (likeSwitch == 0) {
                    ToastUtils.showToast(activity, "点赞功能已关闭");
                } else {
                    if (DeviceUtils.isNetworkAvailable(getContext())) {
                        showDoubleTapMask();
                        likeIfNotLiked();
                    }
                }
            } else if (v.getId() == R.id.tv_collect) {
                toggleFavorite();
            } else if (v.getId() == R.id.tv_look_comment) {
                // When the button shows the "original" label, the list scrolls back to the video.
                // With no comments, the input opens for logged-in users. Otherwise the list
                // scrolls to the comments.
                if (activity.getResources().getString(R.string.original).equals(tvLookCommentBottom.getText().toString().trim())) {
                    rcvSmallVideoDetail.scrollToPosition(0);
                } else {
                    if (newsItem.getCommentCount() <= 0) {
                        if (AppUtils.checkLogin(activity)) {
                            if (llEditCommentBottom.getVisibility() == View.GONE) {
                                setCommentInputVisible(true, "");
                            }
                        }
                    } else {
                        scrollToComments();
                    }
                }
            } else if (v.getId() == R.id.tv_write_comment) {
                if (llEditCommentBottom.getVisibility() == View.GONE) {
                    setCommentInputVisible(true, "");
                }
            } else if (v.getId() == R.id.tv_send) {
                String content = AppUtils.getTextViewContent(editCommentBottom);
                if (AppUtils.checkLogin(activity)) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(activity, "请输入评论");
                    } else {
                        // In reply-to-reply mode the user cannot reply to their own reply. The
                        // send button stays disabled until onReplySent turns it back on.
                        if (commentMode == 2 && !TextUtils.isEmpty(memberId) && memberId.equals(replyToMemberId)) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self), ToastUtils.ToastType.WARNING);
                        } else {
                            sendComment(content);
                            tvSendBottom.setEnabled(false);
                        }
                    }
                }

            }
        }
    }

    /**
     * Sends a like only if the item is not liked yet. Nothing here removes a like.
     */
    void likeIfNotLiked() {
        if (!newsItem.isLike()) {
            sendLikeClick();
        }
    }

    /**
     * Shown once: the preference is cleared before the overlay is added. While it shows, the
     * host's swipe is locked. A single or double tap removes it, unlocks the swipe and reports how
     * many seconds it was shown, with a different event code for each tap type.
     */
    void showDoubleTapMask() {
        if ((Boolean) PrefsHelper.getValue(getContext(), "key_short_video_display_double_click_like_mask", true)) {
            PrefsHelper.putValue(getContext(), "key_short_video_display_double_click_like_mask", false);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(R.mipmap.bg_double_click_like_mask);
            mFlContent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            isDoubleTapMaskShown = true;
            final long startTime = SystemClock.elapsedRealtime();
            imageView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        dismissMask(1);
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        ((SmallVideoDetailActivity) getActivity()).startThumbAnimation();
                        dismissMask(2);
                        return super.onDoubleTap(e);
                    }

                });

                void dismissMask(int type) {
                    mFlContent.removeView(imageView);
                    isDoubleTapMaskShown = false;
                    ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setLikeMaskShowing(false);
                    ((SmallVideoDetailActivity) getActivity()).slidrInterface.unlock();
                    StatReporter.reportEvent(4048, type == 2 ? 217 : 202,
                            "" + channelId, newsId,
                            (SystemClock.elapsedRealtime() - startTime) / 1000);
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return true;
                }
            });
            ((SmallVideoDetailActivity) getActivity()).slidrInterface.lock();
            ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setLikeMaskShowing(true);
        }
    }

    /**
     * With no comments, the header is scrolled up by the placeholder height so the placeholder is
     * visible. For example, 215dp at 3x density gives an offset of -645px. With fewer than six
     * rows the list scrolls to position 1 at -50dp, and otherwise to position 1 just below the
     * toolbar.
     */
    private void scrollToComments() {
        if (commentItems == null || commentItems.size() == 0) {
            int offset = 0;
            if (noCommentView != null) {
                offset = -noCommentView.getMeasuredHeight();
            }
            if (offset == 0) {
                offset = -DensityUtils.dpToPx(activity, 215.0F);
            }
            layoutManager.scrollToPositionWithOffset(0, offset);
        } else {
            int offset = 0;
            if (commentItems.size() < 6) {
                offset = -DensityUtils.dpToPx(activity, 50.0F);
            } else {
                offset = toolbarHeightPx;
            }
            layoutManager.scrollToPositionWithOffset(1, offset);
        }
    }

    /**
     * Closes the input first. Request code 20 removes the favorite and 19 adds it, chosen from the
     * current state. The reply handlers then flip the flag.
     */
    public void toggleFavorite() {
        if (AppUtils.checkLogin(activity)) {
            setCommentInputVisible(false, "");
            if (newsItem != null) {
                int actionFlag = newsItem.isFavorite() ? 20 : 19;
                ParamsBuilder paramsBuilder = ParamsBuilder.create()
                        .add("token", DeviceUtils.getToken(activity))
                        .add("pv_id", pvId)
                        .add("content_id", newsItem.getId());
                RequestManager.postDataSimple(activity,
                        actionFlag,
                        paramsBuilder.getPairs(), this);
            }
        }
    }

    /**
     * Request code 16, whose reply goes to onReplySent. The reply fields are sent only when set.
     * ref_member_id is also left out when the target is the current user.
     */
    private void sendComment(String content) {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("pv_id", pvId)
                .add("content_id", newsId)
                .add("comment", content);

        if (!TextUtils.isEmpty(refCommentId)) {
            builder.add("ref_comment_id", refCommentId);
        }

        if (!TextUtils.isEmpty(replyToMemberId) && !replyToMemberId.equals(memberId)) {
            builder.add("ref_member_id", replyToMemberId);
        }

        if (!TextUtils.isEmpty(replyToCommentId)) {
            builder.add("replied_comment_id", replyToCommentId);
        }
        RequestManager.postDataSimple(activity, 16, builder.getPairs(), this);
    }

    /**
     * 设置评论的输入框显示，是否隐藏
     *
     * @param visible  true-显示，false-隐藏
     * @param userName 回复对象的昵称
     */
    private void setCommentInputVisible(boolean visible, String userName) {
        if (visible) popBg.setVisibility(View.VISIBLE);
        else popBg.setVisibility(View.GONE);

        llEditCommentBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            editCommentBottom.setFocusable(true);
            editCommentBottom.setFocusableInTouchMode(true);
            editCommentBottom.requestFocus();
            AndroidUtils.showKeyboard(editCommentBottom);
            if (!TextUtils.isEmpty(userName)) {
                editCommentBottom.setHint("@" + userName);
            }

            String beneathContent = tvWriteCommentBottom.getText().toString().trim();
            if (!TextUtils.isEmpty(beneathContent) && !tvWriteCommentBottom.getText().toString().trim().equals(commentHint)) {
                editCommentBottom.setText(beneathContent);
                editCommentBottom.setSelection(beneathContent.length());
            }
        } else {
            if (!TextUtils.isEmpty(AppUtils.getTextViewContent(editCommentBottom))) {
                tvWriteCommentBottom.setText(AppUtils.getTextViewContent(editCommentBottom));
            } else {
                tvWriteCommentBottom.setText(commentHint);
            }
            AndroidUtils.hideKeyboard(editCommentBottom);
        }
    }

    /**
     * Decides the action from the button's current text: the "attention" label sends a follow
     * request and the "home page" label opens the author page. Any other text does nothing.
     */
    private void onAttentionClick(TextView tv) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.no_network_tips));
            return;
        }
        if (AppUtils.checkLogin(activity)) {
            String toastText = tv.getText().toString().trim();
            if (activity.getResources().getString(R.string.attention).equals(toastText)) {
                requestFollow(newsItem.getAuthorId());
            } else if (activity.getResources().getString(R.string.home_page).equals(toastText)) {
                openAuthorPage();
            }
        }
    }

    /**
     * Request code 67, with a progress dialog. The reply goes to onFollowResponse.
     */
    public void requestFollow(long ids) {
        List<ParamsBuilder.Param> list = ParamsBuilder.create()
                .add("ids", ids)
                .add("token", DeviceUtils.getToken(activity))
                .getPairs();
        RequestManager.fetchDataWithDialog(activity, 67, list, this, true);
    }

    /**
     * Loads the author profile asynchronously, then starts the author page for a result. The alive
     * check covers a callback that arrives after the activity has finished.
     */
    private void openAuthorPage() {
        LiberalMediaLoader loader = new LiberalMediaLoader(activity, newsItem.getAuthorId());
        loader.setListener(new LiberalMediaLoader.LiberalMediaCallback() {
            @Override
            public void onLoaded(LiberalMediaModel info) {
                if (ActivityUtils.isActivityAlive(activity)) {
                    Intent intent = LiberalMediaActivity.buildIntent(activity, info, null, false);
                    startActivityForResult(intent, liberalMediaRequestCode);
                }
            }
        });
        loader.fetchLiberalMedia();
    }

    /**
     * Fills a ShareItem: the title goes into platform, the first cover URL into title, and the
     * share URL, or the item URL if there is none, into imageUrl. It then shows the share panel
     * inside fl_content. The panel's Report and Unlike tools send stats before running their
     * actions.
     */
    private void showSharePanel(NewsItemModel newsItem) {
        if (newsItem != null) {
            SparseArray<ShareItem> customs = new SparseArray<>();
            final Bundle bundle = new Bundle();
            bundle.putString("field_content_id", newsItem.getId());
            ShareItem item = new ShareItem();
            item.setType(4);
            item.setPlatform(newsItem.getTitle());
            item.setTitle(newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null);
            item.setText(newsItem.getIntroduction());
            String url = newsItem.getShareUrl();
            item.setImageUrl(TextUtils.isEmpty(url) ? newsItem.getUrl() : url);
            item.setExtras(bundle);

            if (AppUtils.isSysShareWay()) {
                item.setSelected(true);
            }
            shareFragment = ShareToolFragment.newInstance(customs, item, newsItem.getShareType() == 3, newsItem.getId())
                    .setToolsListener(new ShareToolFragment.ToolsListener() {
                        @Override
                        public void onDismiss() {
                            shouldRefresh = true;
                        }

                        @Override
                        public void onToolsClick(ShareToolFragment.ToolType type) {
                            switch (type) {
                                case Report:
                                    StatReporter.reportEvent3(2001, 5011);
                                    openContentReport();
                                    break;
                                case Unlike:
                                    StatReporter.reportEvent3(2001, 8004);
                                    showDislikeListPopup();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show(R.id.fl_content, getChildFragmentManager(), "1");
        }
    }

    /**
     * Shows the bottom more-settings popup with the font-size row hidden. Only the dislike and
     * report actions do anything.
     */
    private void showMoreSettings() {
        final int fontSize = (Integer) PrefsHelper.getValue(activity, "field_home_page_font_size", 1);
        MoreSettingPopWindow morePopWindow = new MoreSettingPopWindow(activity, fontSize, 5);
        morePopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        morePopWindow.setTextSizeVisible(false);
        morePopWindow.setActionListener(new MoreSettingPopWindow.OnSettingActionListener() {
            @Override
            public void onNormalSizeSelected(int size) {

            }

            @Override
            public void onBigSizeSelected(int size) {

            }

            @Override
            public void onHugeSizeSelected(int size) {

            }

            @Override
            public void onNoLikeClicked() {
                showDislikePopup();
            }

            @Override
            public void onReportClicked() {
                openContentReport();
            }
        });
    }

    /**
     * Needs a network and a stored reason list. It dims popBg, sets up the shared dislike popup
     * and shows it through DialogManager. A chosen reason goes to onUnlikeSelected with source 6,
     * and closing the popup hides the dim layer.
     */
    private void showDislikePopup() {

        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, "当前没有网络", ToastUtils.ToastType.WARNING);
        } else {
            String str = (String) PrefsHelper.getValue(activity, "key_dislike_video_detail", "");
            if (!TextUtils.isEmpty(str)) {
                List<NewDisLikeModel> disLikList = JsonUtils.fromJsonList(str, NewDisLikeModel.class);
                if (popBg != null) {
                    popBg.setVisibility(View.VISIBLE);
                    popBg.setBackgroundColor(activity.getResources().getColor(R.color.black));
                    popBg.setAlpha(0.4f);

                    DislikePopupWindow dislikePopup = DislikePopupWindow.getInstance();
                    dislikePopup.setAnimationStyle(R.style.popwindow_anim_bottom);
                    dislikePopup.setOnDismissListener(() -> hidePopBg());
                    dislikePopup.setReasonCallback(reason -> onUnlikeSelected(6, reason)).init(activity).setData(disLikList)
                            .setDislikeListener(this::showPopupWindow);
                    DialogManager.addDialog(activity, dislikePopup);
                }
            }
        }
    }

    final void hidePopBg() {
        popBg.setVisibility(View.GONE);
    }

    /**
     * Starts the unlike service, marks the item, and posts a dislike event for the row that opened
     * this page. If the item has a non-zero refreshPosition, the host activity's model is also
     * deleted through DeleteNewsItemEvent.
     */
    final void onUnlikeSelected(int newsFrom, String tips) {
        startUnlikeService(newsFrom, tips);
        newsItem.setUnlike(true);
        EventPoster.postDislikeEvent(position, fromSource);
        if (newsItem.refreshPosition != 0) {
            DeleteNewsItemEvent event = new DeleteNewsItemEvent();
            NewsItemModel unlikeNewsItemModel = ((SmallVideoDetailActivity) (getActivity())).hostModel;
            if (unlikeNewsItemModel != null) {
                unlikeNewsItemModel.setUnlike(true);
                event.setModel(unlikeNewsItemModel);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void showPopupWindow(DislikePopupWindow popupWindow) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Sends the dislike to ContentUnlikeService, with the chosen reason, the source, the pv id and
     * the content id as intent extras.
     */
    private void startUnlikeService(int newsFrom, String disLikeTips) {
        Intent intent = new Intent(activity, ContentUnlikeService.class);
        intent.putExtra("key_report_dislike_selected", disLikeTips);
        intent.putExtra("field_news_from", newsFrom);
        intent.putExtra("key_pvid", pvId);
        intent.putExtra("field_content_id", newsItem.getId());
        AppUtils.startServiceSafely(activity, intent);
    }

    /**
     * Dislike list for the share panel's Unlike tool. A new popup is made each time and kept in a
     * field so onPause can dismiss it.
     */
    private void showDislikeListPopup() {

        String str = (String) PrefsHelper.getValue(activity, "key_dislike_video_list", "");
        if (!TextUtils.isEmpty(str)) {
            // Json 转 对象
            List<NewDisLikeModel> disLikList = JsonUtils.fromJsonList(str, NewDisLikeModel.class);
            dislikePopup = new DislikePopupWindow();
            dislikePopup.setAnimationStyle(R.style.popwindow_anim_bottom);
            dislikePopup.setReasonCallback(new UnlikeSelectListener()).init(activity).setBackgroundAlpha(0.65f).setData(disLikList)
                    .showAtLocation(rcvSmallVideoDetail, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the chosen reason to the unlike service with source 6. The pv id is the first value
     * parsed from the item URL, so items without a URL send nothing.
     */
    private class UnlikeSelectListener implements DislikePopupWindow.DislikeReasonCallback {

        @Override
        public void onReasonSelected(String dislikeKey) {
            if (!TextUtils.isEmpty(newsItem.getUrl())) {
                String pvId = AppUtils.getPvAndContentIds(newsItem.getUrl())[0];
                Intent intent = new Intent(activity, ContentUnlikeService.class);
                intent.putExtra("key_report_dislike_selected", dislikeKey);
                intent.putExtra("field_news_from", 6);
                intent.putExtra("key_pvid", pvId);
                intent.putExtra("field_content_id", newsItem.getId());
                AppUtils.startServiceSafely(activity, intent);
                MobclickAgent.onEvent(activity, "video_list_unlike_click");
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. It drops
     * a message when the fragment is gone, the activity is dead, the fragment is detached or there
     * is no player.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference<SmallVideoDetailFragmentCopy> fragmentRef;

        PlayerHandler(SmallVideoDetailFragmentCopy fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SmallVideoDetailFragmentCopy fragment = fragmentRef.get();

            if (fragment == null || !ActivityUtils.isActivityAlive(fragment.activity) || fragment.isDetached() || fragment.videoView == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    fragment.updateProgress();
                    break;
                // Network-regained retry, sent with a 500 ms delay. It sets the path again if
                // playback never moved, then plays if the page is active, not hidden and not
                // already playing.
                case 2:
                    if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.videoView.getCurrentPosition() == 0) {
                        fragment.videoView.setVideoPath(fragment.videoUrl);
                    }
                    if (fragment.isVideoActive && !fragment.isHidden() && !fragment.videoView.isPlaying()) {
                        fragment.playVideo();
                    }
                    break;
                // The same retry as 2, except it also respects the stored mobile-data "ask before
                // playing" flag.
                case 3:
                    if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.videoView.getCurrentPosition() == 0) {
                        fragment.videoView.setVideoPath(fragment.videoUrl);
                    }
                    boolean isPlay = (Boolean) PrefsHelper.getValue(fragment.activity, "key_little_video_flow_is_play", false);
                    if (fragment.isVideoActive && !fragment.videoView.isPlaying() && !isPlay) {
                        fragment.playVideo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Extends Parcelable, so an implementation can be stored in a Bundle.
     */
    public interface Callback extends Parcelable {
        void onResult();
    }


    /**
     * Connects player events to the statistics fields. Render start hides the cover and starts the
     * watch timer. Buffering and seeks close and reopen that timer. Errors close every interval.
     * Completion counts a loop, may report rewards and the partner log, and then restarts from
     * zero.
     */
    private void bindVideoListeners(final VrMovieView player) {
        player.setOnPreparedListener(new BaseVrMovieView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 计算阅读奖励
                readRewardAmount = computeReadReward(player.getDuration());
                // Set when the player is prepared. computeReadReward runs just before with the
                // same duration, in milliseconds.
                videoDuration = player.getDuration();
            }
        });
        player.setOnRenderStartListener(new BaseVrMovieView.OnRenderStartListener() {
            @Override
            public void onRenderStart() {
                if (coverImage != null) {
                    // The cover stays visible until the first frame renders. firstPlayTime keeps
                    // the server time of that frame.
                    coverImage.setVisibility(View.GONE);
                }
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                playStartTime = time;
                firstPlayTime = time; // 首帧时间
            }
        });
        player.setOnBufferingStartListener(new BaseVrMovieView.OnBufferingStartListener() {
            @Override
            public void onBufferingStart() {
                // Each stall adds to bufferCount and closes the open watch interval.
                bufferCount++;
                onBufferStart();
            }
        });
        player.setOnBufferingEndListener(new BaseVrMovieView.OnBufferingEndListener() {
            @Override
            public void onBufferingEnd() {
                onBufferEnd();
            }
        });
        player.setOnSeekStartListener(new BaseVrMovieView.OnSeekStartListener() {
            @Override
            public void onSeekStart() {
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                // A seek closes the watch interval and clears isCompleted, so dragging after a
                // finish no longer counts as 100 percent.
                if (playStartTime != 0) {
                    watchTime += time - playStartTime;
                }
                playStartTime = 0; // 停止计时
                isCompleted = false;
            }
        });
        player.setOnSeekCompleteListener(new BaseVrMovieView.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                playStartTime = time; // 开始计时
            }
        });
        player.setOnSeekLoadCompleteListener(new BaseVrMovieView.OnSeekLoadCompleteListener() {
            @Override
            public void onSeekLoadComplete() {
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                playStartTime = time; // 开始计时
            }
        });
        player.setOnErrorListener(new BaseVrMovieView.OnErrorListener() {
            @Override
            public void onError(int arg0, int arg1) {
                // The error path closes any open buffering and watch intervals. The error code is
                // kept per instance and cleared by this instance's resetPlaybackState.
                if (stateController != null)
                    stateController.setState(4);
                // Closes any open stall and watch intervals, so time after the failure is not
                // counted.
                accumulatePlayTime();
                SmallVideoDetailFragmentCopy.this.lastErrorCode = arg1;
            }
        });
        player.setOnCompletionListener(new BaseVrMovieView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                showSlideMask();
                // The completion reward is sent only when the matched rule needs the full duration
                // (rate exactly 1). For lower rates, updateProgress has already reported.
                // isReadReported is then cleared so the next loop can report again.
                if (playTimeRate == 1) {
                    reportWatchProgress(readRewardAmount, readRewardAmount);
                }
                isReadReported = false;
                isCompleted = true;
                completionCount++;
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                if (playStartTime != 0) {
                    watchTime += time - playStartTime;
                }
                playStartTime = 0;
                // The partner log is sent only for TYPE_PARTNER, when at least 80% of the duration
                // has passed since activation. For example, a 30000 ms video needs 24000 ms.
                if (player != null && sourceType == TYPE_PARTNER && (time - pageStartTime >= player.getDuration() * 0.8)) {
                    reportPartnerPlayLog();
                }

                // Loops the video by seeking to zero and starting again, so completion can fire
                // many times. completionCount counts these loops.
                player.seekTo(0L);
                player.start();
            }
        });
    }

    /**
     * Shown once: the preference is cleared after the overlay is added. It is skipped while the
     * double-tap mask is up, and it locks the host's swipe until hideSlideMask runs.
     */
    private void showSlideMask() {
        boolean isFlag = (Boolean) PrefsHelper.getValue(getContext(), "key_short_video_left_slide_mask", true);
        if (isVideoActive && isFlag && !isDoubleTapMaskShown) {
            ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setSlideMaskShowing(true);
            ((SmallVideoDetailActivity) getActivity()).slidrInterface.lock();
            slideMaskView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            slideMaskView.setLayoutParams(params);
            slideMaskView.setImageResource(R.mipmap.bg_short_video_slide_mask);
            slideMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mFlContent != null) {
                mFlContent.addView(slideMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                slideMaskStartTime = SystemClock.elapsedRealtime();
                // 展示一次遮罩就行
                PrefsHelper.putValue(getContext(), "key_short_video_left_slide_mask", false);
                slideMaskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSlideMask(1);
                    }
                });
            }
        }
    }

    /**
     * Removes the mask, unlocks the swipe and reports how many seconds it was shown. typeClick 1,
     * used by the mask's own click, selects one event code, and any other value selects the other.
     */
    protected void hideSlideMask(int typeClick) {
        if (slideMaskView != null && mFlContent != null) {
            ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setSlideMaskShowing(false);
            ((SmallVideoDetailActivity) getActivity()).slidrInterface.unlock();
            slideMaskView.setVisibility(View.GONE);
            mFlContent.removeView(slideMaskView);
            slideMaskView = null;
            StatReporter.reportEvent(4048, typeClick == 1 ? 201 : 801,
                    "" + channelId, newsId,
                    (SystemClock.elapsedRealtime() - slideMaskStartTime) / 1000);
        }
    }

    /**
     * playTimeRate is the required fraction from the matched rule. readRewardAmount is the
     * threshold position in ms, or -1 when no rule applies.
     */
    private float playTimeRate; // 播放时间占比
    private float readRewardAmount;

    /**
     * 计算阅读奖励配置
     *
     * @param videoDuration 视频时长（毫秒）
     * @return 需观看的时长，无匹配规则时为 -1
     */
    private float computeReadReward(int videoDuration) {
        String json = (String) PrefsHelper.getValue(QKApp.getInstance(), "key_video_read_reward", "");
        VideoRuleConfigModel config = JsonUtils.fromJson(json, VideoRuleConfigModel.class);
        if (config == null) {
            Logger.info("\nEP007\nconfig is null:json=" + json);
            return -1;
        }

        List<VideoRuleConfigModel.ItemEntity> list = null;
        switch (sourceType) {
            case TYPE_MP_ADDRESS:
                list = config.qtg;
                break;
            case TYPE_PARTNER:
                list = config.qdp;
                break;
            case TYPE_OTHER:
                list = config.mp4;
                break;
        }
        if (list == null) {
            Logger.info("\nEP009\nrule source matching failed");
            return -1;
        }

        Collections.sort(list, new Comparator<VideoRuleConfigModel.ItemEntity>() {
            @Override
            public int compare(VideoRuleConfigModel.ItemEntity left, VideoRuleConfigModel.ItemEntity right) {
                return left.videoLengthMin - right.videoLengthMin;
            }
        });

        VideoRuleConfigModel.ItemEntity temp = null;
        for (VideoRuleConfigModel.ItemEntity item : list) {
            int lowerSecond = item.videoLengthMin * 1000;
            int upperSecond = item.videoLengthMax * 1000;
            if (videoDuration >= lowerSecond && videoDuration < upperSecond) {
                temp = item;
            }
        }

        // If no rule matches or playTime is not positive, -1 is returned, which turns off
        // reportWatchProgress for this video. playTimeRate keeps its earlier value in that case.
        if (temp == null || temp.playTime <= 0) {
            return -1;
        }

        playTimeRate = temp.playTime;
        return videoDuration * temp.playTime;
    }

    /**
     * 上报播放完成度
     */
    private void reportWatchProgress(float watchedSec, float readRewardIndex) {
        if (watchedSec <= 0 || readRewardIndex <= 0 || isReadReported || watchedSec < readRewardIndex)
            return;
        isReadReported = true;
        String pvId = "";
        String cid = "";
        String key = "";
        List<ParamsBuilder.Param> list = AppUtils.parseQueryList(newsItem.getUrl());
        for (int index = 0; index < list.size(); index++) {
            ParamsBuilder.Param param = list.get(index);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pvId = param.getValue();
            } else if ("cid".equals(name)) {
                cid = param.getValue();
            }
        }

        ParamsBuilder builder = ParamsBuilder.create()
                .add("pv_id", pvId)
                .add("key", key)
                .add("content_type", "small_video")
                .add("cid", cid);
        String token = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 51, builder.getPairs(), this);
    }

    /**
     * Closes the watch interval and opens a stall interval, but only on the active page with a
     * loaded URI. Example: watching from 10000 to 14000 adds 4000 to watchTime.
     */
    private void onBufferStart() {
        if (isVideoActive && videoView != null && videoView.getVideoUri() != null) {
            long time = ServerTimeManager.getInstance().getServerTimeMillis();
            bufferStartTime = time;
            if (playStartTime != 0) {
                watchTime += time - playStartTime;
            }
            playStartTime = 0;
        }
    }

    /**
     * Closes the stall interval and restarts the watch timer. Continuing the example, a stall
     * ending at 15500 adds 1500 to totalBlockTime and the timer restarts at 15500.
     */
    private void onBufferEnd() {
        if (isVideoActive && videoView != null && videoView.getVideoUri() != null) {
            long time = ServerTimeManager.getInstance().getServerTimeMillis();
            if (bufferStartTime != 0) {
                totalBlockTime += time - bufferStartTime;
            }
            bufferStartTime = 0;
            playStartTime = time;
        }
    }

    /**
     * Closes both intervals without checking whether the page is active. It is used before
     * reporting and on player errors.
     */
    private void accumulatePlayTime() {
        long time = ServerTimeManager.getInstance().getServerTimeMillis();
        if (bufferStartTime != 0) {
            totalBlockTime += time - bufferStartTime;
        }
        if (playStartTime != 0) {
            watchTime += time - playStartTime;
        }
        playStartTime = 0;
        bufferStartTime = 0;
    }

    /**
     * Items without a cover are not reported. The summary sends watch time plus the video length
     * in seconds. The detail event sends the finish percentage: position / duration * 100, for
     * example 15000 of 60000 gives 25, or 100 after a completion. Both events are followed by a
     * full reset.
     */
    private void reportPlayStats(NewsItemModel item, VrMovieView player) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        accumulatePlayTime();

        // 4034
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("type", "small_video");
            obj.putOpt("videoTime", videoDuration / 1000); // 秒
            StatReporter.reportTimedEvent(4034, item.getId(), "" + channelId, watchTime, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (videoDuration > 0) {
            if (player == null) {
                destroyPercent = 0;
            } else {
                destroyPercent = 100 * player.getCurrentPosition() / (float) videoDuration;
            }
        }
        if (isCompleted) {
            destroyPercent = 100;
        }
        try {
            JSONObject json = new JSONObject();
            json.putOpt("id", item.getId());
            json.putOpt("host_id", item.getId());
            json.putOpt("title", item.getTitle());
            json.putOpt("type", sourceType);
            json.putOpt("resolution", resolutionType);
            json.putOpt("bitrate", bitrate);
            json.putOpt("video_vv", playCount);
            json.putOpt("url", videoUrl);
            json.putOpt("total_time", videoDuration);
            json.putOpt("first_play_time", firstPlayTime);
            json.putOpt("block_num", bufferCount);
            json.putOpt("block_time", totalBlockTime);
            json.putOpt("watch_time", watchTime);
            json.putOpt("completion_num", completionCount);
            json.putOpt("destroy_current_percent", destroyPercent);
            json.putOpt("error_code", lastErrorCode);
            json.putOpt("selectedId", item.getId());
            json.putOpt("channel", channelId);
            json.putOpt("from_channel", fromSource);
            json.putOpt("slide", slideDirection);
            // putOpt replaces a key that is already set, so sending these keys again only writes
            // the same values.
            json.putOpt("watch_time", watchTime);
            json.putOpt("total_time", videoDuration);
            json.putOpt("playNum", playCount);
            StatReporter.reportAppEvent2(json);
            // Runs only after the detail event was built and sent. The reset also clears
            // slideDirection, so onDestroyView will not report this play again.
            resetPlaybackState();
        } catch (JSONException e) {
            Logger.info("\nEP006 videoNewsDetail report json error:\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a single-entry JSON array to the partner's report endpoint. JSONObject.putOpt skips
     * null values, so the fields set to null here are left out. cookie_id falls back from member
     * id to device code to device id. Any exception is caught and only printed.
     */
    private void reportPartnerPlayLog() {
        double[] latLng = DeviceUtils.getLocation(activity);
        String smid = (String) PrefsHelper.getValue(activity, "shu_meng_id", "");
        try {
            JSONObject json = new JSONObject();
            json.putOpt("log_id", String.valueOf(System.currentTimeMillis()));
            json.putOpt("tk", InnoMain.loadInfo(QKApp.getInstance()));
            json.putOpt("smid", smid);
            json.putOpt("client_ip", clientIp);

            // 上报时间
            json.putOpt("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            json.putOpt("user_agent", null);
            json.putOpt("refer", null);
            json.putOpt("network", DeviceUtils.getNetworkType(activity));
            json.putOpt("device", TextUtils.isEmpty(DeviceUtils.getDeviceId(activity)) ? DeviceUtils.getDeviceCode(activity) : DeviceUtils.getDeviceId(activity));
            json.putOpt("member_id", memberId);
            json.putOpt("client_version", DeviceUtils.getVersionName());
            json.putOpt("version", "1.0");
            json.putOpt("app_package", "201");
            json.putOpt("cmd", "109");
            json.putOpt("lat", String.valueOf(latLng[0]));
            json.putOpt("lng", String.valueOf(latLng[1]));
            json.putOpt("from", "2");
            json.putOpt("pv_id", null);
            json.putOpt("video_id", videoId); // 视频的id（需要在获取视频接口的data中获取）
            json.putOpt("duration", String.valueOf(watchTime / 1000)); // 秒
            json.putOpt("publisher_id", publisherId);
            if (!TextUtils.isEmpty(memberId)) {
                json.putOpt("cookie_id", memberId);
            } else if (!TextUtils.isEmpty(DeviceUtils.getDeviceCode(activity))) {
                json.putOpt("cookie_id", DeviceUtils.getDeviceCode(activity));
            } else if (!TextUtils.isEmpty(DeviceUtils.getDeviceId(activity))) {
                json.putOpt("cookie_id", DeviceUtils.getDeviceId(activity));
            }

            JSONArray array = new JSONArray();
            array.put(json);
            Logger.debug("TAG", "ClipApp上报数据--> " + array.length());
            RequestManager.postText(activity, "https://report.clipapp.example/qdpandroidLog", array.toString(), new RequestManager.ToastSuppressListener() {
                @Override
                public void onResponse(boolean isSuccess, int message, int type, String resp, Object data) {
                    if (isSuccess) {
                        Logger.debug("TAG", "ClipApp数据上报成功");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置播放统计数据
     */
    private void resetPlaybackState() {
        playCount = 0;
        hasCountedPlay = false;
        firstPlayTime = 0;
        bufferCount = 0;
        totalBlockTime = 0;
        watchTime = 0;
        playStartTime = 0;
        completionCount = 0;
        destroyPercent = 0.0f;
        lastErrorCode = 0;
        slideDirection = "";
        isCompleted = false;
        resolutionType = 0;
        bitrate = "";
    }

    /**
     * Sends the key, pv_id and cid from the item URL's query string as request code 50, with the
     * token when there is one.
     */
    private void parseAndRequestPlayInfo(String url) {
        String pvId = "", key = "";
        String cid = "";
        List<ParamsBuilder.Param> list = AppUtils.parseQueryList(url);
        for (int index = 0; index < list.size(); index++) {
            ParamsBuilder.Param param = list.get(index);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pvId = param.getValue();
            } else if ("cid".equals(name)) {
                cid = param.getValue();
            }
        }

        ParamsBuilder builder = ParamsBuilder.create()
                .add("pv_id", pvId)
                .add("key", key)
                .add("content_type", "small_video")
                .add("cid", cid);
        String token = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 50, builder.getPairs(), this);
    }

    /**
     * Retries whatever is still missing: the cover if it failed, the video source if videoUrl is
     * empty, and both comment requests if all three lists are empty. Author info is reloaded only
     * when asked for.
     */
    private void loadImageForSelf(boolean loadNewsInfo) {
        if (!isCoverLoaded && !TextUtils.isEmpty(coverUrl)) {
            ImageLoader.with(this).load(coverUrl)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            isCoverLoaded = true;
                        }

                        @Override
                        public void onFailed(String reason) {
                            isCoverLoaded = false;
                        }
                    })
                    .preload();
            coverImage.load(this).setImage(coverUrl);
        }
        if (TextUtils.isEmpty(videoUrl)) {
            loadVideoSource(newsItem);
        }
        if (commentItems.size() == 0 && hotCommentItems.size() == 0 && newCommentItems.size() == 0) {
            loadAllComments();
        }
        if (loadNewsInfo) {
            loadNewsInformation();
        }
    }

    /**
     * 更新粉丝数
     *
     * @param isAdd true-加一，false-减一
     */
    private void updateFollowCount(boolean isAdd) {
        if (!TextUtils.isEmpty(newsItem.getFollowNumShow()) && !newsItem.getFollowNumShow().contains("万")) {
            int followNum = Integer.parseInt(newsItem.getFollowNumShow());
            followNum += isAdd ? 1 : -1;
            newsItem.setFollowNumShow(String.valueOf(followNum));
            newsItem.setFollowNum(String.valueOf(followNum));
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", followNum));
        }
        notifyNewsUpdate();
    }

    /**
     * If the event's id matches this item, the page becomes active: it rewinds, makes sure a
     * source is loaded, requests play info, plays, records the direction and marks the start time.
     * If another item is now active, this page reports its stats before clearing isVideoActive and
     * then pauses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSwitchEvent(EventPoster.ItemEvent event) {
        if (event != null && newsItem != null) {
            if (event.contentId.equals(newsItem.getId())) {
                isVideoActive = true;
                if (videoView != null && videoView.getCurrentPosition() > 0) {
                    videoView.seekTo(0L);
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    loadVideoSource(newsItem);
                }
                parseAndRequestPlayInfo(newsItem.getUrl());
                playVideo();
                if (event.isLeft) {
                    slideDirection = LEFT_DIRECTION;
                } else {
                    slideDirection = RIGHT_DIRECTION;
                }
                pageStartTime = ServerTimeManager.getInstance().getServerTimeMillis();
            } else {
                if (isVideoActive) {
                    if (newsItem != null) {
                        // Reporting happens while the page is still active. After isVideoActive is
                        // cleared, the onBufferStart inside pauseVideo leaves the reset timers
                        // alone.
                        reportPlayStats(newsItem, videoView);
                    }
                    isVideoActive = false;
                }
                pauseVideo(false);
                pageStartTime = 0;
            }
        }
    }

    /**
     * State 1 clears the state view, retries the loads through loadImageForSelf(true) and, if
     * there is a player, queues a playback retry 500 ms later. Other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (stateController != null) {
            switch (event.getState()) {
                case 1:
                    if (stateController != null) stateController.setState(0);
                    loadImageForSelf(true);
                    if (videoView != null) {
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通知newsItem更新信息
     */
    private void notifyNewsUpdate() {
        EventPoster.postNewsEvent(newsItem, position, fromSource);
    }

    /**
     * A resume event clears the suspension and runs autoplay. A pause event only sets the flag and
     * leaves the player running. Any event that is not a pause change clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateEvent(EventPoster.FlagPairEvent event) {
        if (event.isPauseChange) { // 暂停 & 恢复
            if (event.isResume) {
                isSuspended = false;
                autoPlayIfAllowed();
            } else {
                isSuspended = true;
            }
        } else {
            isSuspended = false;
        }
    }

    /**
     * Type 1 sets shouldRefresh, but only while the active page is paused with a player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerVisibleEvent(EventPoster.CountEvent event) {
        if (event.type == 1) {
            if (isVideoActive && isPaused && videoView != null) {
                shouldRefresh = true;
            }
        }
    }
}
