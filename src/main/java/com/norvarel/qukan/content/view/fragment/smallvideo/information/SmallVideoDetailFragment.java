/*
 * Runs the full-screen detail page for one short video inside a swipeable list. A header row holds
 * the player, cover, author info and a progress bar, and the rows below it show hot comments and
 * pages of the newest comments. Every RequestManager reply started with this fragment as listener
 * comes back through onResponse, which dispatches on the request type number passed when the
 * request was made. Playback is driven by lifecycle callbacks, EventBus events for video switches,
 * network changes and overlays, and a handler that polls progress every 50 ms. Play is allowed
 * only while isActive is set, the list is not scrolled past the video and no overlay shows. Timers
 * and counters gathered while playing are sent as statistics when the page is left or another
 * video becomes active, and are then reset.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import android.content.Context;
import android.content.ContextWrapper;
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

import com.baidu.vr.vrplayer.BaseVrMovieView;
import com.baidu.vr.vrplayer.VrMovieView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.CommentActionHelper;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.LiberalMediaLoader;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.CommentItemActivity;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.content.view.fragment.NewsFragment;
import com.norvarel.qukan.content.view.fragment.VideosFragment;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRecycleView;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRelativeLayout;
import com.norvarel.qukan.event.DeleteNewsItemEvent;
import com.norvarel.qukan.event.NetWorkChangeEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.listener.LoginStateListener;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.media.ServerTimeManager;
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
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.popup.ListPopupManager;
import com.norvarel.qukan.popup.ListPopupView.ListPopupItemListener;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.service.ContentUnlikeService;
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
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.utils.screen.ScreenUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own bar and header clicks and receives the replies of every request it starts with
 * itself as the listener.
 */
public class SmallVideoDetailFragment extends BaseFragment implements View.OnClickListener,
        RequestManager.ResponseListener {

    private static final String TAG = "SmallVideoDetailFragment";
    /**
     * Host strings fed into the signed string that buildVideoUrl checksums: the first pair is used
     * for source type 1, the second pair for every other type.
     */
    private static final String MP_API_HOST = "//media-api.example";
    private static final String QDP_API_HOST = "//clip-api.example";
    /**
     * Base endpoints that buildVideoUrl puts in front of the query: ADDRESS_URL for type 1 and
     * DETAIL_URL for the other types.
     */
    private static final String ADDRESS_URL = "http://media-api.example/video/getAddressByFileId";
    private static final String DETAIL_URL = "http://clip-api.example/video/detail";
    /**
     * What DetailHandler does with each message: the progress value reschedules itself every 50 ms
     * while playing, and the retry values re-set the path and restart a stalled player.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_RETRY_PLAY = 2;
    private static final int MSG_RETRY_PLAY_MOBILE = 3;
    /**
     * Argument keys written by newInstance and read back in onCreate, so the values survive a
     * fragment being re-created from its arguments.
     */
    private static final String FROM_KEY = "from";
    private static final String CHANNEL_ID_KEY = "channelId";
    private static final String POSITION_KEY = "position";
    /**
     * The extra code from the last player error, sent as error_code by reportVideoWatch and
     * cleared to 0 by resetPlaybackStats.
     */
    private int lastErrorCode;
    /**
     * Lets the first onResume skip reloadContent, because initData has just started the same
     * loads.
     */
    private boolean firstResume = true;
    private String fromPage;
    private int channelId;
    /**
     * "self" when the page starts active at index 0, "left" or "right" after a switch event
     * activates it, and "" after resetPlaybackStats; onDestroyView reports watch stats only while
     * it is non-empty.
     */
    private String slideDirection;
    private final String slideSelf = "self";
    private final String slideLeft = "left";
    private final String slideRight = "right";
    /**
     * Index of this page in the host list: 0 makes initData activate playback at once, and the
     * value is also sent with dislike and news-state events.
     */
    private int position = -1;
    private long lastPlayedId = -1L;
    /**
     * elapsedRealtime taken in onResume; reportPlayStats sends the time since then as use_time.
     */
    long lastResumeTime;
    private FrameLayout videoContainer;
    private VrMovieView vrMovieView;
    private TextView tvUserName, tvVideoInformation;
    private CircleImageView imgUserHead;
    private RoundTextView tvAttention;
    private SeekBar seekBar;
    @BindView(R.id.rl_toolbar)
    InterceptRelativeLayout rlToolbar;
    @BindView(R.id.rcv_small_video_detail)
    InterceptRecycleView rcvSmallVideoDetail;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBAr;
    private View headBottomView, viewBackground;
    private LinearLayout llHeadBottom;
    private LinearLayout llExtra;

    /**
     * 尾部上拉控件
     **/
    @BindView(R.id.view_top_line)
    View viewTopLine;
    @BindView(R.id.view_toolbar_background)
    View viewToolbarBackground;
    @BindView(R.id.view_comment_bottom)
    View viewCommentBottom;
    @BindView(R.id.ll_edit_comment)
    LinearLayout llEditCommentBottom;
    @BindView(R.id.tv_write_comment)
    RoundTextView tvWriteCommentBottom;
    @BindView(R.id.edit_comment)
    EditText editCommentBottom;
    @BindView(R.id.tv_support)
    TextView tvSupportBottom;
    @BindView(R.id.tv_collect)
    TextView tvCollectBottom;
    @BindView(R.id.tv_look_comment)
    TextView tvLookCommentBottom;
    @BindView(R.id.tv_send)
    TextView tvSendBottom;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_attention_toolbar)
    RoundTextView tvAttentionToolBar;
    @BindView(R.id.img_user_head_toolbar)
    CircleImageView imgUserHeadToolBar;
    @BindView(R.id.tv_user_name_toolbar)
    TextView tvUserNameToolBar;
    @BindView(R.id.tv_user_fan_number_toolbar)
    TextView tvUserFanNumberToolBar;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * 点击评论框黑色遮罩层
     **/
    @BindView(R.id.rl_popup)
    RelativeLayout popBg;
    private RecyclerView rcvShare;
    private View headView;
    private View shareHeadView;
    private View viewNoComment;
    private NetworkImageView coverImage;
    private int likeType;
    private LittleVideoShare littleVideoShare;
    private LittleVideoLike littleVideoLike;
    private CommentMultiItem newCommentHeader;
    private int headWidth;
    private int headHeight;
    private String extraInfo;
    /**
     * Data index of the comment whose full reply list was requested, or -1; handleCommentDetail
     * writes the replies into that row and resets it.
     */
    private int pendingCommentIndex = -1;
    /**
     * Request code used to open the author page; its result arrives in onActivityResult, which
     * reads the follow flag when resultCode is 100.
     */
    private int liberalRequestCode = 2;
    /**
     * Set from onToolbarEvent; while true the scroll listener does nothing and onResume does not
     * restart playback.
     */
    private boolean overlayShowing = false;
    /**
     * Set to true when a share item is tapped, the share tool closes, or a share count event
     * arrives while this active video is paused.
     */
    private boolean shareChanged = false;
    /**
     * Holds the fragment only weakly, so queued progress and retry messages cannot keep a
     * destroyed page alive.
     */
    private DetailHandler playHandler = new DetailHandler(this);
    private UserModel currentUser;
    private io.reactivex.disposables.Disposable disposable;
    private TextView tvExtra;
    private NewsItemModel newsItem;
    private SmallVideoCommentAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Pixel offset of the list from its top, recomputed by getScrollY on every scroll event.
     */
    private int scrollY = 0;
    /**
     * Screen height set in createHeadView; the video header starts at this height and every scroll
     * threshold is measured from it.
     */
    private int videoHeight = 0;
    /**
     * First measured height for each adapter position that has been the top visible row;
     * getScrollY adds these up to estimate the scroll offset.
     */
    private Map<Integer, Integer> positionHeightMap = new HashMap<>();
    private int lastFirstVisibleItem = 0;
    /**
     * True while the list is scrolled past the video; startVideo and resumePlayback refuse to play
     * while it is set.
     */
    private boolean isInBottom = false;
    /**
     * Height of the author/title strip at the bottom of the video header; 0 until measured by the
     * pre-draw listener or the scroll listener.
     */
    private int headBottomHeight = 0;
    /**
     * Scroll offset where the toolbar begins to fade in, equal to videoHeight - toolbarHeight -
     * headBottomHeight.
     */
    private int finalTop = 0;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_small_video_share_toolbar)
    ImageView imgMoreSetting;
    /**
     * fadeInTop (50 dp) is the scroll distance over which the bottom bar background fades in;
     * toolbarHeight (64 dp) is the top bar height. Both are set in initData.
     */
    private int fadeInTop;
    private int toolbarHeight;

    /**
     * 标识已经完全显示出toolbar的标志符。
     */
    private boolean isToolbarShow = false;
    /**
     * Marks the page the user is looking at. Only an active page starts the player, runs the watch
     * timers or reports play stats; onVideoSwitch and initData set it.
     */
    private boolean isActive = false;
    private ShareToolFragment shareFragment;

    private LinearLayout stateLayout;
    private RoundTextView stateTop, stateBottom;
    private StateController stateController;

    /**
     * True after pausePlayback and false after startVideo; the scroll listener restarts the video
     * on scrolling back up only while this is true.
     */
    private boolean paused = false;
    /**
     * Next page number to request; it is raised after each non-empty page and put back to 1 when a
     * new top-level comment is posted.
     */
    private int commentPage = 1;
    /**
     * Guard against overlapping page requests: loadMoreComments sets it and handleCommentList
     * clears it on every reply, successful or not.
     */
    private final AtomicBoolean LOADING_COMMENTS = new AtomicBoolean(false);
    /**
     * Id of the first comment of the last received page, sent with minCommentId as cmt_id_max and
     * cmt_id_min when asking for later pages.
     */
    private String maxCommentId;
    private String minCommentId;

    /**
     * 全部评论列表
     */
    private List<CommentMultiItem> commentItems = new ArrayList<>();
    /**
     * 热门评论列表
     */
    private List<CommentMultiItem> hotComments = new ArrayList<>();
    /**
     * 新评论列表，用于与热门评论作比对，去除新评论列表中已经存在的热门评论
     */
    private List<CommentMultiItem> newComments = new ArrayList<>();
    /**
     * Comment whose reply list was requested through request type 43; handleCommentDetail checks a
     * row against it before changing that row.
     */
    private CommentItemModel selectedComment;
    /**
     * 点击回复时对应列表的位置
     */
    private int selectedPosition = -1;
    /**
     * Content id taken from the news item; used for posting comments, reporting and admin actions.
     */
    private String contentId;

    /**
     * 评论总条数
     */
    private int commentCount;

    /**
     * Member id of the logged-in user, refreshed after login; used to stop replies to oneself and
     * sent in the partner report.
     */
    private String currentUserId;
    /**
     * Placeholder text for the write-comment box, read from preferences with a built-in default.
     */
    private String commentHint;
    /**
     * pv_id extracted from the item url, sent with likes, favorites, comments and dislike reports.
     */
    private String pvId;
    /**
     * Resolved play address; it stays empty until resolution succeeds, and reloadContent and
     * onVideoSwitch call bindNews again while it is empty.
     */
    private String videoUrl;
    private String coverUrl;
    /**
     * Reply target fields filled by replyComment or replyToReply, read by postComment, and cleared
     * in handleReplyPosted.
     */
    private String refCommentId;
    private String replyMemberId;
    private String replyNickname;
    private String repliedCommentId;
    /**
     * 1：回复评论；2：回复一条回复
     */
    private int commentMode = 0;
    /**
     * Whether the cover image has been loaded, which decides between offline state 2 (cover shown)
     * and state 1.
     */
    private boolean coverLoaded = false;
    /**
     * Scratch sum used only inside getScrollY and zeroed after each call.
     */
    private int heightSum = 0;
    /**
     * Fraction of the duration required by the matched read-reward rule; when it equals 1.0,
     * onCompletion claims the reward, since the polled position may never equal the full duration.
     */
    private float playTimeRate;

    /**
     * Packs the item and its list context into arguments; onCreate reads the item back under the
     * class-name key.
     */
    public static SmallVideoDetailFragment newInstance(NewsItemModel newsItem, String fromPage, int channelId, int position) {
        SmallVideoDetailFragment fragment = new SmallVideoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("SmallVideoDetailFragment", newsItem);
        args.putString(FROM_KEY, fromPage);
        args.putInt(CHANNEL_ID_KEY, channelId);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            newsItem = (NewsItemModel) arguments.getParcelable("SmallVideoDetailFragment");
            fromPage = arguments.getString(FROM_KEY);
            channelId = arguments.getInt(CHANNEL_ID_KEY);
            position = arguments.getInt(POSITION_KEY);
        }
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_detail;
    }

    /**
     * Asks for the content detail as request type 26 with from=2 and the device token. initData
     * calls it when the item has no url.
     */
    protected void requestDetail(String contentId) {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder builder = ParamsBuilder.create()
                .add("content_id", contentId)
                .add("from", 2)
                .add("token", token);
        RequestManager.fetchData(activity, 26, builder.getPairs(), this);
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this, rootView);
        ScreenUtils.checkNavigationBar(activity);
        // The page at index 0 becomes active here and requests play info; other pages wait for
        // onVideoSwitch to activate them.
        if (position == 0) {
            isActive = true;
            slideDirection = slideSelf;
            requestPlayInfo(newsItem.getUrl());
        }
        // With no url, only the detail request is sent and all of the setup below is skipped.
        if (TextUtils.isEmpty(newsItem.getUrl())) {
            requestDetail(newsItem.getId());
        } else {
            if (newsItem != null) {
                // Preloading the cover records in coverLoaded whether it can be shown later when
                // there is no network.
                if (newsItem.getCover() != null && newsItem.getCover().length != 0
                        && !TextUtils.isEmpty(newsItem.getCover()[0])) {
                    coverUrl = newsItem.getCover()[0];
                    ImageLoader
                            .with(activity)
                            .load(coverUrl)
                            .listener(new ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    coverLoaded = true;
                                }

                                @Override
                                public void onFailed(String failedUrl) {
                                    coverLoaded = false;
                                }
                            }).preload();
                }
                pvId = AppUtils.getPvId(newsItem.getUrl());
                contentId = newsItem.getId();
                // When no user is logged in, the follow flag is cleared so both follow buttons
                // render as not followed.
                if (!AppUtils.checkLogin(activity, false)) {
                    newsItem.setIsFollow(false);
                }
                bindNews(newsItem);
            }

            currentUserId = AccountManager
                    .getInstance()
                    .getUser(activity.getApplicationContext())
                    .getMemberId();
            currentUser = AppUtils.getUserModel(activity, currentUserId);
            commentHint = (String) PrefsHelper.getValue(activity, "key_comment_tips", " 快发表你的观点吧~");
            EducationPickerListeners.setupMoreSetting(imgMoreSetting);

            if (!TextUtils.isEmpty(newsItem.getAvatar())) {
                imgUserHeadToolBar.with(this).setImage(newsItem.getAvatar());
            }

            if (!TextUtils.isEmpty(newsItem.getNickname())) {
                tvUserNameToolBar.setText(newsItem.getNickname());
            }

            if (!TextUtils.isEmpty(newsItem.getFollowNumShow())) {
                tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));
            }

            //设置关注状态
            EducationPickerListeners.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());

            commentCount = newsItem.getCommentCount();
            setCommentCountText(commentCount);
            tvWriteCommentBottom.setText(commentHint);
            tvSupportBottom.setText(newsItem.getLikeNumShow());
            // Like icon is red when the item is already liked, otherwise white to match the
            // transparent bar over the video.
            EducationPickerListeners.setTextDrawable(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_white, 0, 1, R.color.white);
            if (newsItem.isFavorite()) {
                EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
            }

            // Toolbar author widgets are used only when getIsWemedia() returns 1; otherwise they
            // are hidden and made non-clickable so taps on their empty space do nothing.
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

            // The dark overlay behind the comment box closes the box on tap; the touch listener
            // below does the same on ACTION_DOWN and returns false so the click still dispatches.
            popBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果输入框是显示的状态，点击黑色遮罩层，直接隐藏评论框
                    if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentBoxVisible(false, "");
                        popBg.setVisibility(View.GONE);
                    }

                }
            });

            popBg.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentBoxVisible(false, "");
                        popBg.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            // The adapter must exist before createHeadView and setupShare, since both add header
            // views to it; the video header is added first, so it stays at position 0.
            linearLayoutManager = new LinearLayoutManager(activity);
            rcvSmallVideoDetail.setLayoutManager(linearLayoutManager);
            initAdapter();
            adapter.setLoadMoreView(new LoadMoreFooter());
            rcvSmallVideoDetail.setAdapter(adapter);

            createHeadView();
            setupShare();

            // finalTop computed here can still use a headBottomHeight of 0; the pre-draw listener
            // and the scroll listener compute it again once the strip is measured.
            fadeInTop = DensityUtils.dp2px(activity, 50.0F);
            toolbarHeight = DensityUtils.dp2px(activity, 64.0F);
            finalTop = videoHeight - toolbarHeight - headBottomHeight;

            // On each scroll, decides play or pause, toolbar fade, bottom bar colours and list
            // padding from the estimated scroll offset.
            rcvSmallVideoDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    if (viewCommentBottom == null || viewTopLine == null || overlayShowing) {
                        return;
                    }

                    // Example: videoHeight 1920 and toolbarHeight 192 put the pause threshold at
                    // 1728 px, so scrolling to 1800 pauses the video and scrolling back to 1700
                    // restarts it.
                    scrollY = getScrollY();

                    //滑动到底部时，如果正在播放视频，那么先暂停
                    if (scrollY > videoHeight - toolbarHeight) {
                        isInBottom = true;
                        if (vrMovieView != null && vrMovieView.isPlaying() && !paused) {
                            pausePlayback(false);
                        }
                    } else {
                        isInBottom = false;
                        if (vrMovieView != null && !vrMovieView.isPlaying() && paused) {
                            startPlayback();
                        }
                    }

                    /**
                     * 改变背景颜色，逐渐显示的逻辑
                     */
                    if (headBottomHeight <= 0) {
                        if (llHeadBottom != null) {
                            headBottomHeight = llHeadBottom.getMeasuredHeight();
                        }
                        finalTop = videoHeight - toolbarHeight - headBottomHeight;
                    } else if (scrollY < finalTop) {
                        updateToolbarAlpha(0.0F);
                    } else if (scrollY >= finalTop && scrollY <= finalTop + headBottomHeight) {
                        double divideMul = AppUtils.divideScaled(scrollY - finalTop, headBottomHeight, 2);
                        updateToolbarAlpha((float) divideMul);
                    } else {
                        updateToolbarAlpha(1.0F);
                    }

                    // Three bands: under fadeInTop the bar fades in with white icons; up to the
                    // end of the video it is opaque with gray icons; past the video the comment
                    // button becomes a back-to-top button.
                    if (scrollY < fadeInTop) {

                        //标识没有完全显示出toolbar
                        isToolbarShow = false;

                        // Example: fadeInTop 150 px and scrollY 75 give the bottom bar background
                        // an alpha of 0.5.
                        double divide = AppUtils.divideScaled(scrollY, fadeInTop, 2);

                        viewCommentBottom.setAlpha((float) divide);
                        viewTopLine.setVisibility(View.GONE);
                        EducationPickerListeners.setTextDrawable(activity, tvShare, R.mipmap.icon_comment_share_white, 0, 1, R.color.white);
                        EducationPickerListeners.setTextDrawable(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_white, 0, 1, R.color.white);
                        if (!newsItem.isFavorite()) {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1, R.color.white);
                        } else {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
                        }
                        EducationPickerListeners.setTextDrawable(activity, tvLookCommentBottom, R.mipmap.icon_comment_white, 0, 1, R.color.white);
                        setCommentCountText(commentCount);

                        EducationPickerListeners.setTextDrawable(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_white, 10, 0, R.color.white);
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.white));
                    } else if (scrollY >= fadeInTop && scrollY < videoHeight - toolbarHeight) {

                        //标识已经完全显示出toolbar
                        isToolbarShow = true;

                        viewCommentBottom.setAlpha(1.0F);
                        viewTopLine.setVisibility(View.VISIBLE);
                        EducationPickerListeners.setTextDrawable(activity, tvShare, R.mipmap.icon_comment_share_gray, 0, 1, R.color.gray_comment);
                        EducationPickerListeners.setTextDrawable(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_gray, 0, 1, R.color.gray_comment);
                        if (!newsItem.isFavorite()) {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                        } else {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.gray_comment);

                        }
                        EducationPickerListeners.setTextDrawable(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_gray, 10, 0, R.color.gray_comment);
                        EducationPickerListeners.setTextDrawable(activity, tvLookCommentBottom, R.mipmap.icon_comment_gray, 0, 1, R.color.gray_comment);
                        setCommentCountText(commentCount);
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.gray_dadada));
                    } else if (scrollY >= videoHeight - toolbarHeight) {

                        //标识已经完全显示出toolbar
                        isToolbarShow = true;

                        viewCommentBottom.setAlpha(1.0F);
                        viewTopLine.setVisibility(View.VISIBLE);
                        EducationPickerListeners.setTextDrawable(activity, tvShare, R.mipmap.icon_comment_share_gray, 0, 1, R.color.gray_comment);
                        EducationPickerListeners.setTextDrawable(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_gray, 0, 1, R.color.gray_comment);
                        if (!newsItem.isFavorite()) {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                        } else {
                            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.gray_comment);
                        }
                        EducationPickerListeners.setTextDrawable(activity, tvWriteCommentBottom, R.mipmap.ic_comment_edit_gray, 10, 0, R.color.gray_comment);

                        EducationPickerListeners.setTextDrawable(activity, tvLookCommentBottom, R.mipmap.icon_content_back_gray, 0, 1, R.color.gray_comment);
                        tvLookCommentBottom.setText(activity.getResources().getString(R.string.original));
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.gray_dadada));
                    }

                    // Once scrolled, bottom padding equal to fadeInTop keeps the last comment rows
                    // from ending under the opaque bottom bar.
                    if (scrollY <= fadeInTop) {
                        rcvSmallVideoDetail.setPadding(0, 0, 0, 0);
                    } else if (scrollY > fadeInTop) {
                        rcvSmallVideoDetail.setPadding(0, 0, 0, fadeInTop);
                    }


                }

            });


            // likeType comes from the stored like config for the page the user came from; it stays
            // 0 when there is no config or fromPage matches none of the three sources, and 0 turns
            // the like button off.
            String likeStr = (String) PrefsHelper.getValue(activity, "key_little_video_like", "");
            if (!TextUtils.isEmpty(likeStr)) {
                littleVideoLike = JsonUtils.fromJson(likeStr, LittleVideoLike.class);
            }

            if (littleVideoLike == null) {
                likeType = 0;
            } else {
                if (NewsFragment.fromNews.equals(fromPage)) {
                    likeType = littleVideoLike.getArticle();
                } else if (VideosFragment.fromSource.equals(fromPage)) {
                    likeType = littleVideoLike.getVideo();
                } else if ("littlevideo".equals(fromPage)) {
                    likeType = littleVideoLike.getVideo();
                }
            }


            // Back pressed in the edit box closes the comment box and re-installs the root
            // back-key handler instead of leaving the page.
            editCommentBottom.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        setCommentBoxVisible(false, "");
                        unRegisterAdapterListener();
                        return true;
                    }
                    return false;
                }
            });

            // Offline at start: state 2 with the cover when it is cached, otherwise state 1.
            if (!DeviceUtils.isNetworkAvailable(activity) && stateController != null) {
                if (coverLoaded) {
                    if (stateController != null) {
                        stateController.setState(2);
                    }
                    if (coverImage != null) {
                        coverImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (stateController != null) {
                        stateController.setState(1);
                    }
                }
            }


            // On mobile data with the stored flow flag true, the page shows state 3 and holds
            // playback until the user taps the state button.
            if (DeviceUtils.isMobileConnected((ContextWrapper) activity) && stateController != null
                    && (Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false)) {
                stateController.setState(3);
                if (vrMovieView != null && vrMovieView.isPlaying() && !paused) {
                    pausePlayback(false);
                }
            }

            // After login, the member id is refreshed and author info re-requested so follow and
            // like states match the new user.
            AccountManager.getInstance().addLoginStateListener(activity, new LoginStateListener() {
                @Override
                public void onLogin() {
                    currentUserId = AccountManager
                            .getInstance()
                            .getUser(activity.getApplicationContext())
                            .getMemberId();
                    loadAuthorInfo();
                }

                @Override
                public void onLogout() {

                }

            });

            // Both comment requests and the author request run in parallel; their replies arrive
            // through onResponse.
            loadComments();
            loadAuthorInfo();
        }
    }

    /**
     * Estimates the scroll offset as the cached heights of all rows above the first visible one
     * minus that row's top. Example: rows 0 and 1 cached at 1920 and 300, row 2 first visible with
     * top -50, gives 2220 + 50 = 2270. Rows never seen at the top count as 0.
     */
    private int getScrollY() {
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = linearLayoutManager.findViewByPosition(firstVisibleItem);
        int firstVisibleItemHeight = firstVisibleItemView.getHeight();
        // Only the first height seen for a position is kept, so a row that later changes height
        // keeps its first value.
        if (positionHeightMap.size() == 0) {
            positionHeightMap.put(firstVisibleItem, firstVisibleItemHeight);
        } else {
            if (!positionHeightMap.containsKey(firstVisibleItem)) {
                positionHeightMap.put(firstVisibleItem, firstVisibleItemHeight);
            }
        }
        int top = firstVisibleItemView.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            if (positionHeightMap.containsKey(i)) {
                heightSum += positionHeightMap.get(i);
            }
        }
        int scrollY = heightSum - top;
        heightSum = 0;
        return scrollY;
    }

    /**
     * Applies one alpha to the toolbar background and author widgets. At 0 they are set GONE, at
     * any other value VISIBLE, and only at exactly 1.0 do the back and more icons turn gray.
     */
    private void updateToolbarAlpha(float divideMul) {
        if (viewToolbarBackground != null && imgUserHeadToolBar != null) {
            if (divideMul == 0.0F) {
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

            viewToolbarBackground.setAlpha(divideMul);
            imgUserHeadToolBar.setAlpha(divideMul);
            tvUserNameToolBar.setAlpha(divideMul);
            tvUserFanNumberToolBar.setAlpha(divideMul);
            tvAttentionToolBar.setAlpha(divideMul);

            if (divideMul == 1.0F) {
                imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_gray));
                imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_gray));
            } else {
                imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_white));
                imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_white));
            }
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = SystemClock.elapsedRealtime();
        unRegisterAdapterListener();
        if (!firstResume) {
            reloadContent(false);
        }
        if (!overlayShowing) {
            resumePlayback();
        }
        firstResume = false;
    }

    /**
     * Clears the state view, then picks by network: Wi-Fi plays, mobile data plays unless the flow
     * flag asks for state 3, and no network shows state 2 with the cover or state 1.
     */
    private void resumePlayback() {
        if (stateController != null) {
            stateController.setState(0);
        }
        // 滑到底部或者浮层出现时，不播放视频
        if (isInBottom || overlayShowing) {
            return;
        }

        if (DeviceUtils.isWifiConnected((ContextWrapper) activity)) {
            startPlayback();
        } else if (DeviceUtils.isMobileConnected((ContextWrapper) activity)) {
            boolean isFlowPlay = (Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false);
            if (!isFlowPlay) {
                startPlayback();
            } else {
                if (stateController != null) {
                    stateController.setState(3);
                }
            }
        } else if (!DeviceUtils.isNetworkAvailable(activity)) {
            if (stateController != null) {
                if (coverLoaded) {
                    stateController.setState(2);
                    coverImage.setVisibility(View.VISIBLE);
                } else {
                    stateController.setState(1);
                }
            }
        }
    }

    /**
     * Makes the root view focusable and gives it a key listener so the back key closes an open
     * comment box first; when the box is closed, the key is not consumed.
     */
    private void unRegisterAdapterListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (llEditCommentBottom != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                            setCommentBoxVisible(false, "");
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback(false);
        reportPlayStats();
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (playHandler != null) {
            playHandler.removeMessages(MSG_UPDATE_PROGRESS);
            playHandler.removeCallbacksAndMessages(1);
        }

        if (shareFragment != null && shareFragment.isVisible()) {
            shareFragment.dismiss();
        }

        if (unlikePopWindow != null && unlikePopWindow.isShowing()) {
            unlikePopWindow.dismiss();
        }
    }

    /**
     * Sends the stay-time report only for the active page with a video loaded; use_time is
     * milliseconds since the last onResume.
     */
    private void reportPlayStats() {
        if (isActive && vrMovieView != null && vrMovieView.getVideoUri() != null && newsItem != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("client", "android");
            params.put("pv_id", newsItem.fromPvId);
            params.put("al_id", newsItem.getAlgorithmId());
            params.put("channel_id", 41);
            params.put("from_page", newsItem.fromPage);
            params.put("use_time", SystemClock.elapsedRealtime() - lastResumeTime);
            params.put("app_wake_style", WakeRecord.getInstance().getWakeStyle());
            params.put("app_wake_info", WakeRecord.getInstance().getWakeInfo());
            StatReporter.reportRefresh(4048, "small_video", newsItem.getId(), newsItem.refreshOp, newsItem.refreshTimes, newsItem.refreshPosition, params);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsItem != null && !TextUtils.isEmpty(slideDirection)) {
            reportVideoWatch(newsItem, vrMovieView);
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
        if (playHandler != null) {
            playHandler.removeMessages(MSG_UPDATE_PROGRESS);
            playHandler.removeCallbacksAndMessages(1);
        }
        pausePlayback(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        pausePlayback(true);
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (playHandler != null) {
            playHandler.removeMessages(MSG_UPDATE_PROGRESS);
            playHandler.removeCallbacksAndMessages(1);
        }

        resetPlaybackStats();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && data != null) {
            newsItem.setIsFollow(data.getBooleanExtra("attention", false));
            updateFollowCount(data.getBooleanExtra("attention", false));
            if (tvAttention != null) {
                EducationPickerListeners.setFollowState(activity, tvAttention, newsItem.isFollow());
            }
            if (tvAttentionToolBar != null) {
                EducationPickerListeners.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
            }
        }
    }

    /**
     * Moves the progress bar, counts plays, checks the read-reward threshold and schedules itself
     * again in 50 ms; pausePlayback breaks the loop by removing the pending message.
     */
    private void updateSeekBar() {
        if (vrMovieView == null || seekBar == null) {
            return;
        }

        int position = vrMovieView.getCurrentPosition();
        int duration = vrMovieView.getDuration();

        if (duration > 0) {
            // Progress is in thousandths: position 15000 ms of 60000 ms gives 250.
            long progress = 1000L * position / duration;
            seekBar.setProgress((int) progress);
            // A play is counted the first time progress enters 1 to 99 thousandths; the flag is
            // re-armed only after progress passes 500, so each loop of the video counts once.
            if (progress > 0L && progress < 100L) {
                if (!pausedForBuffer) {
                    playCount++;
                    pausedForBuffer = true;
                }
            } else if (progress > 500L) {
                pausedForBuffer = false;
            }
        }
        // Compares the current position with the reward threshold until the reward request has
        // been sent.
        if (!hasReportedPlay) {
            requestReadReward(position, readReward);
        }
        playHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 50L);
    }

    /**
     * Builds the comment adapter over commentItems and wires long press menus, the like, reply and
     * count buttons, reply row callbacks and paging. Positions passed to the BaseQuickAdapter
     * listeners exclude header rows.
     */
    private void initAdapter() {
        adapter = new SmallVideoCommentAdapter(activity, currentUserId, commentItems);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                AndroidUtils.hideKeyboard(view);
                // 类型0为回复条目
                if (adapter.getItemViewType(SmallVideoDetailFragment.this.adapter.getHeaderLayoutCount() + position) != 0) {
                    BaseViewHolder holder = (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(SmallVideoDetailFragment.this.adapter.getHeaderLayoutCount() + position);
                    showCommentMenu(holder, commentItems.get(position).t, position);
                }
                return true;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.icomment_text_agree) {
                    if (!AppUtils.checkLogin(activity)) {
                        ToastUtils.showToast(activity.getApplicationContext(), "请先登录", ToastUtils.ToastType.WARNING);
                        return;
                    }
                    // The like is applied locally first (flag, count, selected state) and then
                    // sent; a comment already liked only shows a warning, so likes cannot be
                    // withdrawn here.
                    CommentItemModel commentDetail = commentItems.get(position).t;
                    if (commentDetail != null) {
                        int like = AppUtils.toIntSafe(commentDetail.getLikeNum());
                        if (commentDetail.getHasLiked() != 0) {
                            ToastUtils.showToast(activity.getApplicationContext(), "您已经赞过了", ToastUtils.ToastType.WARNING);
                        } else {
                            commentDetail.setHasLiked(1);
                            like++;
                            commentDetail.setLikeNum(String.valueOf(like));
                            view.setSelected(true);
                            ((TextView) view)
                                    .setText(commentDetail.getLikeNum());
                            // hasLiked was just set to 1, so the action sent is "add".
                            String action = commentDetail.getHasLiked() == 0 ? "del" : "add";
                            setCommentLike(commentDetail.getCommentId(), action);
                        }
                    }
                } else if (id == R.id.icomment_text_comment) {//如果点击评论，那么评论
                    replyComment(commentItems.get(position).t, position);
                } else if (id == R.id.icomment_text_count) {
                    replyComment(commentItems.get(position).t, position);
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {

            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.icomment_text_comment) {
                    AndroidUtils.hideKeyboard(view);
                    if (adapter.getItemViewType(SmallVideoDetailFragment.this.adapter.getHeaderLayoutCount() + position) != 0) {
                        BaseViewHolder holder = (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(SmallVideoDetailFragment.this.adapter.getHeaderLayoutCount() + position);
                        showCommentMenu(holder, commentItems.get(position).t, position);
                    }
                }
                return true;
            }
        });
        adapter.setCommentActionListener(new SmallVideoCommentAdapter.CommentActionListener() {

            @Override
            public void onReplyClick(final CommentReplyItemModel reply, int position) {
                // The adapter's position is reduced by one before it is stored as the reply's list
                // position.
                replyToReply(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId(), position - 1);
            }

            @Override
            public void onReplyLongClick(final CommentReplyItemModel reply, View itemView, int position) {
                showReplyMenu(itemView, reply, position - adapter.getHeaderLayoutCount() /* 减去头部个数 */);
            }

            @Override
            public void onCommentClick(CommentItemModel commentItem, int position) {
                // Header rows are subtracted so the index addresses commentItems directly.
                pendingCommentIndex = position - adapter.getHeaderLayoutCount();
                selectedComment = commentItem;
                StatReporter.reportEvent3(4014, 4017);

                loadCommentReplies();
            }

        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 判断评论总数是否满足拉取评论的条件
                if (commentItems.size() > 5) {
                    loadMoreComments();
                }
            }
        }, rcvSmallVideoDetail);
    }

    /**
     * Requests the full reply list of selectedComment as type 43, shown with a progress dialog;
     * the result goes to handleCommentDetail.
     */
    private void loadCommentReplies() {
        ParamsBuilder params = ParamsBuilder.create()
                .add("content_id", newsItem.getId())
                .add("comment_id", selectedComment.getCommentId());
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchDataWithDialog(activity, 43, params.getPairs(), this, true);
    }

    // 回复一条回复，这里需要指定ref_comment_id
    public void replyToReply(CommentReplyItemModel selectCommentItem, String nickName,
                             String memberId, String commentId, int replyPosition) {
        commentMode = 2;
        if (!AppUtils.checkLogin(activity)) {
            return;
        }
        if (selectCommentItem == null) {
            return;
        }

        // A reply to one's own reply is refused with a toast.
        if (!TextUtils.isEmpty(memberId) && memberId.equals(currentUserId)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self),
                    ToastUtils.ToastType.WARNING);
            return;
        }

        if (TextUtils.isEmpty(nickName)) {
            nickName = " ";
        }
        replyMemberId = memberId;
        replyNickname = nickName;
        repliedCommentId = commentId;
        // The new reply is attached to the same parent comment as the reply it answers, so
        // refCommentId is that reply's own reference, not its id.
        refCommentId = selectCommentItem.getRefCommentId();
        selectedPosition = replyPosition;
        setCommentBoxVisible(true, nickName);
    }

    /**
     * Menu rows map by index: 0 reply, 1 report, and for admins only 2 delete, 3 freeze member, 4
     * hide.
     */
    private void showReplyMenu(View itemView, final CommentReplyItemModel reply, final int position) {
        List<String> actions = new ArrayList<>(Arrays.asList("回复", "投诉"));
        // 管理员处理
        if (currentUser != null && currentUser.isAdmin()) {
            actions.add("删除");
            actions.add("冻结");
            actions.add("隐藏");
        }

        final int[] xy = {0, 0};
        itemView.setSelected(true);
        itemView.getLocationInWindow(xy);
        // The popup is anchored at the horizontal centre of the row in window coordinates.
        xy[0] = xy[0] + (itemView.getWidth() / 2);

        ListPopupManager.getInstance().show(activity, itemView, 0, xy[0], xy[1], actions, new ListPopupItemListener() {
            @Override
            public void onItemClick(View popupParentView, int viewParentPosition, View anchorView, int itemPosition) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (itemPosition == 0) {
                    replyToReply(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId(), position);
                } else if (itemPosition == 1) {
                    reportComment(reply.getCommentId());
                } else if (itemPosition == 2) { // 删除
                    new CommentActionHelper(activity).denyComment(reply.getContentId(), reply.getCommentId());
                } else if (itemPosition == 3) { // 冻结用户
                    new CommentActionHelper(activity).blockMember(reply.getMemberId());
                } else if (itemPosition == 4) { // 隐藏
                    new CommentActionHelper(activity).selfComment(reply.getContentId(), reply.getCommentId());
                }
            }
        }, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setSelected(false);
            }
        });
    }

    /**
     * Comment menu rows shift by one against the reply menu because "like" comes first: 0 like, 1
     * reply, 2 report, and for admins 3 delete, 4 freeze, 5 hide.
     */
    private void showCommentMenu(final BaseViewHolder holder, final CommentItemModel comment, final int position) {
        final TextView vAgree = (TextView) holder.getView(R.id.icomment_text_comment);
        final TextView agree = (TextView) holder.getView(R.id.icomment_text_agree);
        List<String> contents = new ArrayList<>();
        contents.add("点赞");
        contents.add("回复");
        contents.add("投诉");
        // 管理员处理
        if (currentUser != null && currentUser.isAdmin()) {
            contents.add("删除");
            contents.add("冻结");
            contents.add("隐藏");
        }
        final int[] xy = {0, 0};
        vAgree.setSelected(true);
        vAgree.getLocationInWindow(xy);
        xy[0] = xy[0] + (vAgree.getWidth() / 2);

        ListPopupManager.getInstance().show(activity, holder.itemView, holder.getAdapterPosition(), xy[0], xy[1], contents, new ListPopupItemListener() {
            @Override
            public void onItemClick(View popupParentView, int viewParentPosition, View anchorView, int itemPosition) {
                // A negative row position from the popup means the row is no longer bound, so the
                // choice is dropped.
                if (viewParentPosition < 0 || comment == null) {
                    return;
                }
                if (itemPosition == 0) { //点赞
                    // Clicking the row's like button runs the same path as a tap, including the
                    // login check and the local count update.
                    agree.performClick();
                } else if (itemPosition == 1) { //回复
                    replyComment(comment, position);
                } else if (itemPosition == 2) { //投诉
                    reportComment(comment.getCommentId());
                } else if (itemPosition == 3) { //删除
                    new CommentActionHelper(activity).denyComment(contentId, comment.getCommentId());
                } else if (itemPosition == 4) { //冻结用户
                    new CommentActionHelper(activity).blockMember(comment.getMemberId());
                } else if (itemPosition == 5) { //隐藏
                    new CommentActionHelper(activity).selfComment(contentId, comment.getCommentId());
                }
            }
        }, new ListPopupManager.ListPopupDismissListener() {
            @Override
            public void onDismiss() {
                if (holder != null && vAgree != null) {
                    vAgree.setSelected(false);
                }
            }
        });

    }

    /**
     * Sends hot comments and the next page of new comments together; hot rows are put at the front
     * and new rows appended, so the final order does not depend on which reply comes first.
     */
    private void loadComments() {
        loadHotComments();
        loadMoreComments();
    }

    /**
     * Request type 128 for follow state, fan count, like and comment counts and favorite flag,
     * handled by handleNewsInfo.
     */
    private void loadAuthorInfo() {
        ParamsBuilder params = ParamsBuilder.create()
                .add("authorId", newsItem.getAuthorId())
                .add("content_type", "small_video")
                .add("contentId", newsItem.getId());
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 128, params.getPairs(), this);
    }

    /**
     * Sends request type 17 for commentPage unless a page request is already in flight.
     */
    private void loadMoreComments() {
        if (LOADING_COMMENTS.get()) {
            return;
        }
        LOADING_COMMENTS.set(true);
        ParamsBuilder params = ParamsBuilder.create()
                .add("content_id", newsItem.getId())
                .add("page", commentPage);
        // Page 1 has no bounds; later pages send the id range of the previous page so the server
        // can continue after it.
        if (commentPage > 1) {
            params.add("cmt_id_min", minCommentId);
            params.add("cmt_id_max", maxCommentId);
        }
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 17, params.getPairs(), this);
    }

    /**
     * Request type 45 with replies included; the reply goes to handleHotComments.
     */
    private void loadHotComments() {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder params = ParamsBuilder.create()
                .add("content_id", newsItem.getId())
                .add("withReply", 1);
        if (!TextUtils.isEmpty(token)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        RequestManager.fetchData(activity, 45, params.getPairs(), this);
    }

    /**
     * Mode 1 replies to a top-level comment: reference and replied ids are both that comment, and
     * no member id is sent.
     */
    private void replyComment(CommentItemModel comment, int position) {
        commentMode = 1;
        if (!AppUtils.checkLogin(activity)) {
            return;
        }
        if (comment == null) {
            return;
        }

        if (!AppUtils.checkLogin(activity) || comment == null) {
            return;
        }
        replyMemberId = null;
        refCommentId = comment.getCommentId();
        repliedCommentId = comment.getCommentId();
        replyNickname = comment.getNickname();
        selectedPosition = position;
        setCommentBoxVisible(true, comment.getNickname());
    }


    /**
     * Opens the report web page for this content and comment; a logged-out user gets a toast
     * instead.
     */
    private void reportComment(String commentId) {
        if (!AppUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        String baseUrl = UrlConfig.getUrl(activity, UrlConfig.UrlType.REPORT, false);
        String url = UrlConfig.buildUrlWithParams(activity, baseUrl,
                new String[]{"content_id", "comment_id"}, new String[]{contentId, commentId});
        Bundle reportBundle = new Bundle();
        reportBundle.putString("field_url", url);
        openActivity(WebActivity.class, reportBundle);
    }

    /**
     * 举报视频
     */
    protected void reportVideo() {
        if (!AppUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        String type = newsItem == null || newsItem.getContentType() != 3 ? "0" : "1";
        String baseUrl = UrlConfig.getUrl(activity, UrlConfig.UrlType.REPORT, false);
        String url = UrlConfig.buildUrlWithParams(activity, baseUrl, new String[]{"content_id", "video"}, new String[]{newsItem.getId(), type});
        Bundle reportBundle = new Bundle();
        reportBundle.putString("field_url", url);
        openActivity(WebActivity.class, reportBundle);
    }

    /**
     * Inflates the video header and wires the state view, author widgets, read-only progress bar,
     * double-tap like area and bottom strip, then sizes the header and adds it as the adapter's
     * first header.
     */
    private void createHeadView() {
        headView = LayoutInflater.from(activity).inflate(R.layout.item_head_video, null);
        videoContainer = (FrameLayout) headView.findViewById(R.id.fl_head_video_content);
        coverImage = (NetworkImageView) headView.findViewById(R.id.img_head_video_cover);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        stateLayout = (LinearLayout) headView.findViewById(R.id.ll_video_state);
        stateTop = (RoundTextView) headView.findViewById(R.id.tv_video_state_top);
        stateBottom = (RoundTextView) headView.findViewById(R.id.tv_video_state_bottom);
        // The state button clears the stored flow flag, so mobile data playback continues for this
        // and later videos.
        stateBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateController != null) {
                    stateController.setState(0);
                }
                PrefsHelper.putValue(activity, "key_little_video_flow_is_play", false);
                startPlayback();
            }
        });

        tvAttention = (RoundTextView) headView.findViewById(R.id.tv_attention);
        stateController = new StateController(activity, stateLayout, stateTop, stateBottom);
        imgUserHead = (CircleImageView) headView.findViewById(R.id.img_user_head);
        imgUserHead.with(this);
        tvUserName = (TextView) headView.findViewById(R.id.tv_user_name);

        if (newsItem.getIsWemedia() == 1) {//是自媒体内容
            tvUserName.setVisibility(View.VISIBLE);
            imgUserHead.setVisibility(View.VISIBLE);
            tvAttention.setVisibility(View.VISIBLE);

            imgUserHead.setOnClickListener(this);
            tvAttention.setOnClickListener(this);
            tvUserName.setOnClickListener(this);
        } else {
            tvUserName.setVisibility(View.INVISIBLE);
            imgUserHead.setVisibility(View.INVISIBLE);
            tvAttention.setVisibility(View.INVISIBLE);
        }

        tvVideoInformation = (TextView) headView.findViewById(R.id.tv_video_information);
        seekBar = (SeekBar) headView.findViewById(R.id.seekBar_small_video);
        // Consumes all touches so the bar only shows progress and cannot be used to seek.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /** 拦截SeekBar的触摸事件 **/
                return true;
            }
        });
        headBottomView = headView.findViewById(R.id.view_head_bottom);

        viewBackground = headView.findViewById(R.id.view_background);
        viewBackground.setOnTouchListener(new View.OnTouchListener() {

            // Double tap likes the video and clears the double-tap guide flag; likeVideo sends
            // nothing when the item is already liked, but the thumb animation still plays.
            GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    PrefsHelper.putValue(getContext(), "key_short_video_display_double_click_like_mask", false);
                    ((SmallVideoDetailActivity) getActivity()).startThumbAnimation();
                    if (!newsItem.isLike()) {
                        StatReporter.reportEvent(4048, 217, String.valueOf(channelId), contentId);
                    }
                    /**
                     * 双击界面点赞
                     */
                    likeVideo();
                    return true;

                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true keeps the gesture detector receiving the whole touch sequence it
                // needs to recognise a double tap.
                return true;

            }
        });
        llHeadBottom = (LinearLayout) headView.findViewById(R.id.ll_small_video_head_bottom);
        // Measures the strip once before its first draw, then removes itself, so finalTop is
        // correct before the first scroll.
        llHeadBottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                llHeadBottom.getViewTreeObserver().removeOnPreDrawListener(this);
                headBottomHeight = llHeadBottom.getHeight();
                finalTop = videoHeight - toolbarHeight - headBottomHeight;
                return true;
            }
        });

        // Consumes touches on the strip so taps there do not reach the double-tap area behind it.
        llHeadBottom.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**
                 * 屏蔽点击事件
                 */
                return true;
            }
        });

        // The header first takes the screen height; once the bottom bar has been laid out, the
        // posted runnable below changes it to that bar's bottom edge.
        videoHeight = AndroidUtils.getScreenHeight(activity);

        Logger.d("fullScreen", "屏幕高度:" + AndroidUtils.getScreenHeight(getActivity()));
        Logger.d("fullScreen", "状态栏:" + AndroidUtils.getStatusBarHeight(activity));
        Logger.d("fullScreen", "videoHeight::" + videoHeight);
        Logger.d("fullScreen", "虚拟按键高度:" + ScreenUtils.getNavigationBarHeight(activity));
        // Posted so it runs after layout, when getBottom of the bottom bar holds its real value.
        rlBottomBAr.post(new Runnable() {

            @Override
            public void run() {
                if (rlBottomBAr != null) {
                    Logger.d("fullScreen", "底部top:" + rlBottomBAr.getTop());
                    Logger.d("fullScreen", "底部bottom:" + rlBottomBAr.getBottom());
                    Logger.d("fullScreen", "底部 Y:" + rlBottomBAr.getY());
                    int[] loc = new int[2];
                    rlBottomBAr.getLocationOnScreen(loc);
                    Logger.d("fullScreen", "底部实际高度：" + loc[1]);

                    int height = rlBottomBAr.getBottom();
                    Logger.d("fullScreen", "height：" + height);

                    /**
                     * 适配不同屏幕的高度
                     */
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    headView.setLayoutParams(params);
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        headView.setLayoutParams(params);
        adapter.addHeaderView(headView);

        if (!TextUtils.isEmpty(newsItem.getAvatar())) {
            imgUserHead.with(this).setImage(newsItem.getAvatar());
        }

        if (!TextUtils.isEmpty(newsItem.getNickname())) {
            tvUserName.setText(newsItem.getNickname());
        }

        // The placeholder is centred at its own size; a loaded cover is cropped to fill, and a
        // failed load keeps the centred placeholder.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.with(this).setPlaceholder(R.drawable.icon_small_video_load).setLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onFailed(String failedUrl) {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }).setImage(coverUrl);
        }

        if (!TextUtils.isEmpty(newsItem.getTitle())) {
            tvVideoInformation.setText(newsItem.getTitle());
        }

        EducationPickerListeners.setFollowState(activity, tvAttention, newsItem.isFollow());
    }

    /**
     * Builds the share header from stored config when it is enabled and has visible share ways,
     * keeping at most four of them in a four-column grid.
     */
    private void setupShare() {
        String shareStr = (String) PrefsHelper.getValue(activity, "key_little_video_share", "");
        if (TextUtils.isEmpty(shareStr)) {
            return;
        }
        littleVideoShare = JsonUtils.fromJson(shareStr, LittleVideoShare.class);
        if (littleVideoShare == null) {
            return;
        }

        if (littleVideoShare.getEnable() == 0) {
            return;
        }

        if (littleVideoShare.getShareWay() == null || littleVideoShare.getShareWay().isEmpty()) {
            return;
        }

        final List<LittleVideoShare.ShareWayBean> shareWays = littleVideoShare.getShareWay();

        int shareWayCount = shareWays.size();
        // Hidden entries are removed, and so is any visible entry that would sit at index 4 or
        // beyond. Example: show flags [1,0,1,1,1,1] keep the four visible entries that end up at
        // indices 0 to 3 and drop the last.
        for (int i = 0; i < shareWayCount; i++) {
            if (shareWays.get(i).getIsShow() == 0) {
                shareWays.remove(i);
                shareWayCount--;
                i--;
            } else if (i > 3) {
                shareWays.remove(i);
                shareWayCount--;
                i--;
            }
        }

        if (shareWays.size() == 0) {
            return;
        }

        if (shareHeadView == null) {
            shareHeadView = LayoutInflater.from(activity).inflate(R.layout.item_head_share, null);
        }
        ViewGroup.LayoutParams vpShare = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareHeadView.setLayoutParams(vpShare);

        // Adds the header only when it has no parent, so repeated calls do not add it twice.
        if (shareHeadView.getParent() == null) {
            adapter.addHeaderView(shareHeadView);
        }

        rcvShare = (RecyclerView) shareHeadView.findViewById(R.id.rcv_share);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 4);
        rcvShare.setLayoutManager(linearLayoutManager);

        ShareAdapter shareAdapter = new ShareAdapter(activity, shareWays);
        rcvShare.setAdapter(shareAdapter);

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareHelper.share(activity, shareWays.get(position), newsItem);
                shareChanged = true;
            }
        });
    }

    /**
     * Creates the player view once, puts it behind the container's other children at index 0, and
     * attaches the listeners on each call.
     */
    private void initVrPlayer() {
        if (videoContainer != null) {
            if (vrMovieView == null) {
                vrMovieView = new VrMovieView(activity);
                if (vrMovieView.getParent() == null) {
                    if (videoContainer != null) {
                        FrameLayout.LayoutParams videoPlayer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        videoContainer.addView(vrMovieView, 0, videoPlayer);
                    }
                }
                configureVr();
            }
            bindPlayerListeners(vrMovieView);
        }
    }

    /**
     * Sets up the player for 2D playback with hardware decoding turned off, aspect-fill scaling
     * and a disk cache in the app cache directory.
     */
    private void configureVr() {
        vrMovieView.setLogLevel(0);
        vrMovieView.setEnableMediaCodec(false);
        vrMovieView.setViewType(4);
        vrMovieView.setScaleType(BaseVrMovieView.SCALE_TYPE_ASPECT_FILL_PARENT);
        vrMovieView.enableCache(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        vrMovieView.init2D();
    }

    /**
     * Only the active page plays. The path is set only while the player has no URI, so a resumed
     * video continues where it stopped; on mobile data the stored flow flag blocks start.
     */
    private void startPlayback() {
        if (isActive) {
            if (vrMovieView == null) {
                initVrPlayer();
            }
            if (!TextUtils.isEmpty(videoUrl) && vrMovieView != null) {
                if (vrMovieView.getVideoUri() == null) {
                    vrMovieView.setVideoPath(videoUrl);
                }

                if (DeviceUtils.isWifiConnected((ContextWrapper) activity)) {
                    startVideo();
                } else if (DeviceUtils.isMobileConnected((ContextWrapper) activity)) {
                    boolean isFlowPlay = (Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false);
                    if (!isFlowPlay) {
                        startVideo();
                    }
                }
            }
        }
    }

    /**
     * Starts only when the fragment is resumed and visible, the player is visible and the list is
     * not scrolled past the video; then it restarts the progress loop and clears the state view.
     */
    private void startVideo() {
        if (!isResumed() || !isVisible()) {
            return;
        }
        if (vrMovieView == null || vrMovieView.getVisibility() != View.VISIBLE || isInBottom) {
            return;
        }
        vrMovieView.start();
        paused = false;
        // Ends the current stalled span and starts a watching span.
        pauseWatchTimer();
        playHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if (stateController != null) {
            stateController.setState(0);
        }
    }

    /**
     * Stops the progress loop and pauses; with release true it also stops, destroys and detaches
     * the player and nulls the field, so the next startPlayback builds a new one.
     */
    private void pausePlayback(boolean release) {
        if (playHandler != null) {
            playHandler.removeMessages(MSG_UPDATE_PROGRESS);
            playHandler.removeCallbacksAndMessages(1);
        }
        if (vrMovieView != null) {
            vrMovieView.pause();
        }
        paused = true;

        // Ends the watching span and opens a stalled span, so time paused does not count as
        // watched.
        resumeWatchTimer();

        if (release) {
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
            }

            if (vrMovieView != null) {
                vrMovieView.stop();
                vrMovieView.destroy();
            }

            if (vrMovieView != null) {
                ViewGroup vp = (ViewGroup) vrMovieView.getParent();
                if (vp != null) {
                    vp.removeView(vrMovieView);
                }
                vrMovieView = null;
            }

        }
    }

    /**
     * 没有评论时显示空白占位
     */
    private void showNoComment() {
        if (viewNoComment == null) {
            viewNoComment = LayoutInflater.from(activity).inflate(R.layout.item_head_no_comment, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 215.0F));
        params.setMargins(0, 0, 0, 100);
        viewNoComment.setLayoutParams(params);
        if (viewNoComment.getParent() == null && adapter != null) {
            adapter.addHeaderView(viewNoComment);
        }
    }

    /**
     * Detaches and drops the placeholder so a later showNoComment inflates a new one.
     */
    private void hideNoComment() {
        if (viewNoComment != null) {
            ((ViewGroup) viewNoComment.getParent()).removeView(viewNoComment);
            viewNoComment = null;
        }
    }

    /**
     * 视频来源类型，对应播放配置中的 1：qtg；2：qdp；3：mp4
     */
    private int contentType;

    /**
     * Chooses how to get a play address from the source type: type 3 plays the item's vid directly
     * and then asks for address data, types 1 and 2 go through the signed address request.
     */
    public void bindNews(NewsItemModel newsItem) {
        contentType = EducationPickerListeners.getVideoType(newsItem);

        // For type 3 the vid is used as the URL at once, marked as resolution 2 with a preset
        // bitrate until the address reply updates it.
        if (contentType == 3) {
            if (!TextUtils.isEmpty(newsItem.getVideoVid())) {
                this.resolution = 2;
                this.bitrate = "828";
                videoUrl = newsItem.getVideoVid();
                playVideoOnUi();
            }
            requestVideoAddress(newsItem.getVideoVid(), newsItem.getId());
        } else if (contentType == 1 || contentType == 2) {
            requestVideoUrl(contentType, newsItem.getVideoVid());
        }
    }

    /**
     * Request type 86. A successful reply only replaces the bitrate for reporting; a failed one
     * plays resultVid directly.
     */
    private void requestVideoAddress(final String resultVid, String id) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("content_id", id)
                .getPairs();

        RequestManager.fetchData(activity, 86, params, new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int code, int type, String json, Object result) {
                if (SmallVideoDetailFragment.this.activity != null) {
                    if (success && code == 0) {
                        VideoModel.BdBean bdBean = (VideoModel.BdBean) result;
                        if (!TextUtils.isEmpty(bdBean.bitrate)) {
                            SmallVideoDetailFragment.this.bitrate = bdBean.bitrate;
                        }
                        if (TextUtils.isEmpty(bdBean.size)) {
                            String size = bdBean.size;
                        }
                    } else {
                        videoUrl = resultVid;
                        playVideoOnUi();
                    }
                }
            }
        });
    }

    /**
     * Builds a signed address URL. A random digit string and a shift from 0 to 5 go into both the
     * signed string and the query, and the signature is the CRC32 of the signed string shifted
     * right by that shift. Example: CRC 4000 with shift 3 gives s=500.
     */
    private String buildVideoUrl(int type, String fileId, String token) {
        String[] randomParts = new String[1];
        int i = 0;
        // Draws again, up to ten times, until the random value splits into two parts around the
        // dot, so index 1 below exists.
        while (randomParts.length < 2 && i < 10) {
            randomParts = String.valueOf(Math.random()).split("\\.");
            ++i;
        }
        String random = randomParts[1];
        long shift = Math.round(Math.random() * 5.0);
        String baseUrl;
        int dtu;
        String format;
        if (type == 1) {
            format = String.format("http:%s/?file_id=%s&r=%s", MP_API_HOST, fileId, random);
            baseUrl = ADDRESS_URL;
            dtu = 200;
        } else {
            format = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=%s", QDP_API_HOST, fileId, random, "SIGN_KEY_PLACEHOLDER");
            baseUrl = DETAIL_URL;
            dtu = 201;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(format.getBytes());

        long sign = crc32.getValue() >>> (int) shift;
        return String.format(Locale.getDefault(), "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d", baseUrl, fileId, token, dtu, random, shift, sign);
    }

    /**
     * Fetches and parses the address on a new thread, then picks a quality and starts playback on
     * the main thread.
     */
    private void requestVideoUrl(final int type, String fileId) {
        if (activity == null) {
            return;
        }
        final String url = buildVideoUrl(type, fileId, DeviceUtils.getToken(activity));
        Observable.just(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object value) throws Exception {
                        return value != null;
                    }
                })
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object value) throws Exception {
                        return fetchVideoModel();
                    }

                    private VideoModel fetchVideoModel() throws Exception {
                        VideoModel videoModel = null;
                        if (SmallVideoDetailFragment.this.activity != null) {
                            // fetchString blocks, which is why this runs on the worker thread
                            // chosen by subscribeOn.
                            String data = RequestManager.fetchString(url, null, true);
                            if (!TextUtils.isEmpty(data)) {
                                // Type 1 replies keep the qualities directly under "data"; type 2
                                // keeps them under data.addresses, next to the video id, client IP
                                // and publisher id used by the partner report.
                                switch (type) {
                                    case 1:
                                        JSONObject jsonObject = new JSONObject(data);
                                        JSONObject dataJson = (JSONObject) jsonObject.get("data");
                                        videoModel = JsonUtils.fromJson(dataJson.toString(), VideoModel.class);
                                        break;
                                    case 2: {
                                        JSONObject video = (JSONObject) new JSONObject(data).get("data");
                                        videoModel = JsonUtils.fromJson(((JSONObject) video.get("addresses")).toString(), VideoModel.class);
                                        videoId = (String) video.opt("id");
                                        clientIp = (String) video.opt("client_ip");
                                        JSONObject member = video.optJSONObject("member");
                                        if (member != null) {
                                            publisherId = (String) member.opt("id");
                                        }
                                        break;
                                    }
                                    default:
                                        Logger.d("TAG", "default videoModel ==null");
                                        break;
                                }
                            }
                        }
                        return videoModel;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so onDestroy can cancel a request still running when the page
                        // closes.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object videoModel) {
                        handleVideoModel((VideoModel) videoModel);
                    }

                    // Any network or parse failure shows state 5.
                    @Override
                    public void onError(Throwable e) {
                        Logger.d("TAG", "onError: " + e);
                        Logger.i("\nEP004\n");
                        if (stateController != null) {
                            stateController.setState(5);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleVideoModel(VideoModel videoModel) {

                        if (SmallVideoDetailFragment.this.activity == null) {
                            return;
                        }

                        if (videoModel == null) {
                            Logger.d("视频出错");
                            Logger.i("\nEP002\n");
                            if (stateController != null) {
                                stateController.setState(5);
                            }
                        } else {
                            VideoModel.BdBean hd = videoModel.getHd();
                            VideoModel.BdBean sd = videoModel.getSd();
                            VideoModel.BdBean ld = videoModel.getLd();

                            if (hd == null && sd == null && ld == null) {
                                if (stateController != null) {
                                    stateController.setState(5);
                                }
                            } else {
                                // Quality falls back from hd to sd to ld. hd is used only when the
                                // stored quality is "hd"; sd is used unless it is "ld". Example:
                                // stored "sd" with all three present plays sd as resolution 3;
                                // stored "ld" plays ld as resolution 1.
                                String quality = (String) PrefsHelper.getValue(activity, "key_video_quality", "hd");
                                String playUrl;
                                if (hd != null && "hd".equalsIgnoreCase(quality)) {
                                    playUrl = hd.url;
                                    if (!TextUtils.isEmpty(playUrl)) {
                                        SmallVideoDetailFragment.this.resolution = 2;
                                        SmallVideoDetailFragment.this.bitrate = hd.bitrate;
                                        if (stateController != null) {
                                            stateController.setVideoSize(hd.size);
                                        }
                                        SmallVideoDetailFragment.this.videoUrl = playUrl;
                                        SmallVideoDetailFragment.this.playVideoOnUi();
                                        return;
                                    }
                                }

                                if (sd != null && !"ld".equalsIgnoreCase(quality)) {
                                    playUrl = sd.url;
                                    if (!TextUtils.isEmpty(playUrl)) {
                                        SmallVideoDetailFragment.this.resolution = 3;
                                        SmallVideoDetailFragment.this.bitrate = sd.bitrate;
                                        if (stateController != null) {
                                            stateController.setVideoSize(sd.size);
                                        }
                                        SmallVideoDetailFragment.this.videoUrl = playUrl;
                                        SmallVideoDetailFragment.this.playVideoOnUi();
                                        return;
                                    }
                                }

                                if (ld != null) {
                                    playUrl = ld.url;
                                    if (!TextUtils.isEmpty(playUrl)) {
                                        SmallVideoDetailFragment.this.resolution = 1;
                                        SmallVideoDetailFragment.this.bitrate = ld.bitrate;
                                        if (stateController != null) {
                                            stateController.setVideoSize(ld.size);
                                        }
                                        SmallVideoDetailFragment.this.videoUrl = playUrl;
                                        SmallVideoDetailFragment.this.playVideoOnUi();
                                        return;
                                    }
                                }

                                // When no quality has a non-empty URL, nothing plays and the state
                                // view is left unchanged.
                                Logger.d("没读取到任何url");
                                Logger.i("\nEP003\n");
                            }
                        }
                    }
                });
    }

    /**
     * Hands startPlayback to the UI thread when called from network callbacks, and only for the
     * active page.
     */
    private void playVideoOnUi() {
        if (isActive) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
        }
    }

    /**
     * Request type 18; the act value is "add" or "del".
     */
    private void setCommentLike(String commentId, String action) {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", token)
                .add("content_id", newsItem.getId())
                .add("comment_id", commentId)
                .add("act", action);//评论点赞行为：del-取消评论点赞，add-给评论点赞
        RequestManager.fetchData(activity, 18, params.getPairs(), this);
    }

    /**
     * Request type 82 with the numeric content id; handleLikeResult updates the count and icon on
     * success.
     */
    public void likeContent() {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", token)
                .add("pv_id", pvId)
                .add("content_id", Integer.parseInt(newsItem.getId()));

        RequestManager.postDataSimple(activity, 82, params.getPairs(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int requestCode, int oldReqCode, String json, Object object) {
        switch (oldReqCode) {
            case 16:
                handleReplyPosted(isSuccess, requestCode, (CommentReplyItemModel) object);
                break;
            case 17:
                handleCommentList(isSuccess, requestCode, (List<CommentItemModel>) object);
                break;
            case 18:
                handlePlaceholder(isSuccess, requestCode, object);
                break;
            case 19:
                handleFavoriteAdded(isSuccess, requestCode);
                break;
            case 20:
                handleFavoriteRemoved(isSuccess, requestCode);
                break;
            case 43:
                handleCommentDetail(isSuccess, requestCode, (CommentItemModel) object);
                break;
            case 45:
                handleHotComments(isSuccess, requestCode, (List<CommentItemModel>) object);
                break;
            case 49:
                handleDislikeResult(isSuccess, requestCode, (DislikeResponseModel) object);
                break;
            case 51:
                handleReadReward(isSuccess, requestCode, (ContentReadModel) object);
                break;
            case 67:
                handleFollowResponse(isSuccess, requestCode, json, object);
                break;
            case 82:
                handleLikeResult(isSuccess, requestCode, (LikeClickResponseModel) object);
                break;
            case 128:
                handleNewsInfo(isSuccess, requestCode, (NewsInformationModel) object);
                break;
            default:
                break;
        }
        // After every reply, whatever its type, the app's shared status refresher runs.
        refreshUserStatus();
    }

    /**
     * A follow counts as done only when the server message equals the success text; an unparsable
     * body is treated as that text.
     */
    private void handleFollowResponse(boolean isSuccess, int requestCode, String json, Object object) {
        if (isSuccess && requestCode == 0) {
            BaseResponseModel response = JsonUtils.fromJson(json, BaseResponseModel.class);
            String message;
            if (response == null) {
                message = "关注成功";
            } else {
                message = response.getMessage();
            }
            if ("关注成功".equals(message)) {
                newsItem.setIsFollow(true);
                // 更新粉丝数
                updateFollowCount(true);
                EducationPickerListeners.setFollowState(activity, tvAttention, true);
                EducationPickerListeners.setFollowState(activity, tvAttentionToolBar, true);
            }
            ToastUtils.showToast(activity, message);
        }
    }

    /**
     * Shows a reward toast only when the reply grants a positive amount.
     */
    private void handleReadReward(boolean isSuccess, int requestCode, ContentReadModel result) {
        if (isSuccess && requestCode == 0 && result.getAmount() > 0) {
            QKApp.getInstance().showRewardToast("阅读奖励", "" + result.getAmount());
        }
    }

    /**
     * Copies follow state, fan count, like count, comment count and favorite flag from the
     * author-info reply into the item, then redraws the bar.
     */
    private void handleNewsInfo(boolean isSuccess, int type, NewsInformationModel model) {
        if (isSuccess && type == 0 && model != null) {
            // 关注状态
            boolean isFollow = (!TextUtils.isEmpty(model.getIsFollow())) && (Integer.parseInt(model.getIsFollow()) == 1);
            newsItem.setIsFollow(isFollow);
            // 作者粉丝数
            newsItem.setFollowNumShow(model.getFollowNumShow());
            // 赞数量
            newsItem.setLikeNumShow(model.getLikeNumShow());
            // 评论数
            if (!TextUtils.isEmpty(model.getCommentCount())) {
                newsItem.setCommentCount(Integer.parseInt(model.getCommentCount()));
            }
            // 收藏状态
            if (!TextUtils.isEmpty(model.getIsFavorite()) && "1".equals(model.getIsFavorite())) {
                newsItem.setIsFavorite(true);
            } else {
                newsItem.setIsFavorite(false);
            }
            refreshNewsInfo();
        }
    }

    /**
     * Redraws fan count, follow buttons, like count and favorite icon from the item. The count is
     * not written while the button shows R.string.original, so the back-to-top label stays.
     */
    private void refreshNewsInfo() {
        if (tvUserFanNumberToolBar != null && !TextUtils.isEmpty(newsItem.getFollowNumShow())) {
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));
        }
        if (tvAttention != null) {
            EducationPickerListeners.setFollowState(activity, tvAttention, newsItem.isFollow());
        }
        if (tvAttentionToolBar != null) {
            EducationPickerListeners.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
        }

        commentCount = newsItem.getCommentCount();
        if (tvLookCommentBottom != null) {
            if (!activity.getResources().getString(R.string.original).equals(tvLookCommentBottom.getText().toString().trim())) {
                setCommentCountText(commentCount);
            }
        }

        if (tvSupportBottom != null) {
            tvSupportBottom.setText(newsItem.getLikeNumShow());
        }

        if (tvCollectBottom != null) {
            if (!newsItem.isFavorite()) {
                // The icon colour follows the current bar band so it matches the other icons.
                if (isToolbarShow) {
                    EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
                } else {
                    EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1, R.color.white);
                }
            } else {
                EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, R.color.white);
            }
        }
    }

    /**
     * Shared user status refresh, skipped when the app has no status helper yet.
     */
    private void refreshUserStatus() {
        if (QKApp.getInstance().getStatusHelper() != null) {
            QKApp.getInstance().getStatusHelper().getRefresher().refresh(activity);
        }
    }

    /**
     * Releases the paging guard first, then ignores replies that arrive after the page started
     * closing.
     */
    private void handleCommentList(boolean success, int requestCode, List<CommentItemModel> commentResponses) {
        LOADING_COMMENTS.set(false);
        if (activity == null || activity.isFinishing() || isRemoving()) {
            return;
        }

        if (success && requestCode == 0) {
            // 到最后一页了
            if (commentResponses == null || commentResponses.size() == 0) {
                updateLoadState(2);
                return;
            }

            // The page counter rises only on non-empty pages, so a failed page is requested again
            // with the same number.
            commentPage++;

            maxCommentId = commentResponses.get(0).getCommentId();
            minCommentId = commentResponses.get(commentResponses.size() - 1).getCommentId();

            newComments.clear();
            int size = commentResponses.size();
            for (int i = 0; i < size; i++) {
                // The "new" section header is added once: only with the first row of a page and
                // only when no header is already in the list.
                if (i == 0 && (newCommentHeader == null || !commentItems.contains(newCommentHeader))) {
                    newCommentHeader = new CommentMultiItem(true, activity.getResources().getString(R.string.comment_new));
                    newComments.add(newCommentHeader);
                }

                final CommentItemModel commentItem = commentResponses.get(i);
                if (commentItem.getReplyList() != null && !commentItem.getReplyList().isEmpty()) {
                    commentItem.setHasReply(true);
                } else {
                    commentItem.setHasReply(false);
                }

                newComments.add(new CommentMultiItem(commentItem));
            }

            // Rows that are also in the hot list are dropped, by CommentMultiItem equality, so a
            // comment is not shown twice.
            newComments.removeAll(hotComments);

            commentItems.addAll(newComments);
            adapter.notifyDataSetChanged();
            hideNoComment();

            if (adapter != null) {
                // A full page of ten or more rows leaves paging open; a shorter page ends it.
                if (commentResponses.size() != 0 && commentResponses.size() >= 10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            updateLoadState(1);
        }
    }

    private void handlePlaceholder(boolean isSuccess, int type, Object object) {

    }

    /**
     * 处理评论回复的发送结果，用于更新数据
     */
    private void handleReplyPosted(boolean isSuccess, int requestCode, final CommentReplyItemModel object) {

        if (tvSendBottom != null) {
            tvSendBottom.setEnabled(true);
        }
        refCommentId = null;
        replyMemberId = null;
        repliedCommentId = null;

        editCommentBottom.setText("");
        editCommentBottom.setHint("");
        tvWriteCommentBottom.setHint(commentHint);
        tvWriteCommentBottom.setHintTextColor(activity.getResources().getColor(R.color.hint_color_ffbebebe));
        setCommentBoxVisible(false, "");

        if (isSuccess && requestCode == 0) {
            ToastUtils.showToast(activity, "发送成功");
            final String refCommentId = object.getRefCommentId();
            // An empty or "0" reference marks a top-level comment; anything else is a reply under
            // the comment with that id.
            if (!TextUtils.isEmpty(refCommentId) && !refCommentId.equals("0")) {
                final int size = commentItems.size();
                int index = 0;
                // The remembered row is tried first; when it does not hold the referenced comment,
                // the list is searched from the top.
                CommentItemModel commentItem = commentItems.get(selectedPosition).t;
                if (commentItem == null || !refCommentId.equals(commentItem.getCommentId())) {
                    // 在列表中查找被回复的评论
                    while (true) {
                        if (index >= size) {
                            commentItem = null;
                            index = -1;
                            break;
                        }
                        commentItem = commentItems.get(index).t;
                        if (commentItem != null && commentItem.getCommentId().equals(refCommentId)) {
                            break;
                        }
                        index++;
                    }
                } else {
                    index = selectedPosition;
                    selectedPosition = -1;
                }
                if (index != -1 && commentItem != null) {
                    // 给评论回复列表增加数据
                    if (currentUser != null && currentUser.getNickname() != null) {
                        object.setAdmin(currentUser.getIsAdmin());
                    }
                    object.setNickname(object.getMemberNickname());
                    object.setRefNickname(replyNickname);
                    if (commentItem.getReplyList() == null) {
                        commentItem.setReplyList(new ArrayList<>());
                    }
                    commentItem.getReplyList().add(object);
                    commentItem.setReplyNumber(commentItem.getReplyNumber() + 1);
                    commentItem.setHasReply(true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A new top-level comment rebuilds the whole list from page 1 and raises the total
                // count.
                commentPage = 1;
                commentItems.clear();
                increaseCommentCount();
                loadComments();
            }
        }

    }

    /**
     * Unfold type 2 opens the reply screen with request code 1; otherwise the full reply list
     * replaces the row's short list, but only if the pending row still holds the selected comment.
     */
    private void handleCommentDetail(boolean success, int requestCode, CommentItemModel object) {
        if (success && requestCode == 0) {
            if (object.getUnfoldType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_comment_item", selectedComment);
                bundle.putParcelable("field_news_item", newsItem);
                openActivityForResult(CommentItemActivity.class, 1, bundle);
            } else if (pendingCommentIndex != -1) {
                CommentItemModel pendingCommentItem = commentItems.get(pendingCommentIndex).t;
                if (pendingCommentItem != null && pendingCommentItem.getId().equals(selectedComment.getId())) {
                    pendingCommentItem.setMoreReply(false);
                    pendingCommentItem.setReplyList(object.getReplyList());
                    adapter.notifyItemChanged(pendingCommentIndex + adapter.getHeaderLayoutCount());
                    pendingCommentIndex = -1;
                    selectedComment = null;
                }
            }
        }
    }

    /**
     * Replaces the hot section: the old hot rows are removed, and a header plus the new rows are
     * put at the front. An empty reply keeps the old section.
     */
    private void handleHotComments(boolean success, int requestCode, List<CommentItemModel> commentResponse) {
        if (success && requestCode == 0 && activity != null) {
            if (commentResponse.isEmpty()) {
                return;
            }
            commentItems.removeAll(hotComments);
            hotComments.clear();
            int size = commentResponse.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    hotComments.add(new CommentMultiItem(true, activity.getResources().getString(R.string.comment_hot)));
                }
                CommentItemModel commentItem = commentResponse.get(i);
                if (commentItem.getReplyList() != null && !commentItem.getReplyList().isEmpty()) {
                    commentItem.setHasReply(true);
                } else {
                    commentItem.setHasReply(false);
                }

                hotComments.add(new CommentMultiItem(commentItem));
            }

            commentItems.addAll(0, hotComments);
            adapter.notifyDataSetChanged();
            hideNoComment();
        }
    }

    /**
     * After a favorite is added, the icon turns orange with a text colour matching the current bar
     * band, and the new state is broadcast.
     */
    private void handleFavoriteAdded(boolean isSuccess, int requestCode) {
        if (isSuccess && requestCode == 0) {
            ToastUtils.showToast(activity, "已收藏");
            newsItem.setIsFavorite(true);
            syncNewsItemState();
            EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1, (isToolbarShow ? R.color.gray_comment : R.color.white));
        }
    }

    /**
     * After a favorite is removed, the icon goes back to gray or white depending on whether the
     * bar is opaque.
     */
    private void handleFavoriteRemoved(boolean isSuccess, int requestCode) {
        if (isSuccess && requestCode == 0) {
            ToastUtils.showToast(activity, "已取消");
            newsItem.setIsFavorite(false);
            syncNewsItemState();
            if (isToolbarShow) {
                EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1, R.color.gray_comment);
            } else {
                EducationPickerListeners.setTextDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1, R.color.white);
            }
        }
    }

    /**
     * Shows the server tip after a dislike, if any.
     */
    private void handleDislikeResult(boolean isSuccess, int requestCode, DislikeResponseModel dislikeResult) {
        if (isSuccess && requestCode == 0 && dislikeResult != null) {
            if (!TextUtils.isEmpty(dislikeResult.getTips())) {
                ToastUtils.showToast(QKApp.getInstance(), dislikeResult.getTips());
            }
        }
    }

    /**
     * Updates count and icon only while the like button exists, and then plays the like animation
     * and broadcasts the new state.
     */
    private void handleLikeResult(boolean isSuccess, int requestCode, LikeClickResponseModel likeResult) {
        if (isSuccess && requestCode == 0 && likeResult != null) {
            if (tvSupportBottom != null) {
                tvSupportBottom.setText(likeResult.getLikeNumShow());
                newsItem.setLikeNumShow(likeResult.getLikeNumShow());
                newsItem.setLikeNum(String.valueOf(likeResult.getLikeNum()));
                newsItem.setLike(true);
                EducationPickerListeners.setTextDrawable(activity, tvSupportBottom, R.mipmap.icon_comment_like_red, 0, 1, (isToolbarShow ? R.color.gray_comment : R.color.white));
                tvSupportBottom.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_like));
                syncNewsItemState();
            }
        }
    }

    /**
     * 1 加载失败；2 没有更多
     */
    private void updateLoadState(int loadState) {
        if (loadState == 1) {
            adapter.loadMoreFail();
        } else if (loadState == 2) {
            if (commentItems != null && commentItems.size() != 0) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
                showNoComment();
            }
        }
    }

    /**
     * Raises the total by one, stores it on the item, broadcasts it and redraws the counter.
     */
    private void increaseCommentCount() {
        commentCount++;
        newsItem.setCommentCount(commentCount);
        syncNewsItemState();
        setCommentCountText(commentCount);
    }

    /**
     * 设置评论总数目的文案，当评论数据超过9999后，显示方式：3.5万
     *
     * @param commentCount
     */
    private void setCommentCountText(int commentCount) {
        if (commentCount > 9999) {
            tvLookCommentBottom.setText(String.format(Locale.getDefault(), "%.1f万", commentCount * 1.0 / 10000.0));
        } else {
            tvLookCommentBottom.setText(String.valueOf(commentCount));
        }
    }

    @Override
    @OnClick({R.id.img_back, R.id.img_small_video_share_toolbar, R.id.img_user_head_toolbar, R.id.tv_user_name_toolbar,
            R.id.tv_attention_toolbar, R.id.tv_share, R.id.tv_support, R.id.tv_collect, R.id.tv_look_comment,
            R.id.tv_write_comment, R.id.tv_send, R.id.view_toolbar_background})
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the toolbar background are swallowed so they do not reach the list below.
        if (id != R.id.view_toolbar_background) {
            if (id == R.id.img_back) {
                activity.finish();
            } else if (id == R.id.img_small_video_share_toolbar) {
                // Ignores a repeat tap on the more button that comes too quickly after the last
                // one.
                if (!FastClickGuard.isFastClick(R.id.img_small_video_share_toolbar)) {
                    showMoreSettings();
                }
            } else if (id == R.id.tv_attention) {
                onAttentionClick((TextView) v);
            } else if (id == R.id.tv_attention_toolbar) {
                onAttentionClick((TextView) v);
            } else if (id == R.id.img_user_head_toolbar) {
                openAuthorPage();//自媒体页面
            } else if (id == R.id.tv_user_name_toolbar) {
                openAuthorPage();
            } else if (id == R.id.img_user_head) {
                openAuthorPage();
            } else if (id == R.id.tv_user_name) {
                openAuthorPage();
            } else if (id == R.id.tv_share) {
                showShareTool(newsItem);
            } else if (id == R.id.tv_support) {
                // Likes turned off by config only show a toast; without network the tap does
                // nothing.
                if (likeType == 0) {
                    ToastUtils.showToast(activity, "点赞功能已关闭");
                } else if (DeviceUtils.isNetworkAvailable(getContext())) {
                    likeVideo();
                }
            } else if (id == R.id.tv_collect) {
                toggleFavorite();
            } else if (id == R.id.tv_look_comment) {
                // In back-to-top mode the list jumps to the top; with no comments the write box
                // opens for a logged-in user; otherwise the list scrolls to the comments.
                if (activity.getResources().getString(R.string.original).equals(tvLookCommentBottom.getText().toString().trim())) {
                    rcvSmallVideoDetail.scrollToPosition(0);
                } else if (newsItem.getCommentCount() <= 0) {
                    //没有评论
                    if (AppUtils.checkLogin(activity) && llEditCommentBottom.getVisibility() == View.GONE) {
                        setCommentBoxVisible(true, "");
                    }
                } else {//点击滚动到评论页面
                    scrollToComments();
                }
            } else if (id == R.id.tv_write_comment) {
                if (llEditCommentBottom.getVisibility() == View.GONE) {
                    setCommentBoxVisible(true, "");
                }
            } else if (id == R.id.tv_send) {
                // Sending needs login and text. In mode 2, a reply to the user's own comment is
                // refused; the send button stays disabled until handleReplyPosted runs.
                String contentStr = AppUtils.getTextViewContent(editCommentBottom);
                if (AppUtils.checkLogin(activity)) {
                    if (TextUtils.isEmpty(contentStr)) {
                        ToastUtils.showToast(activity, "请输入评论");
                    } else if (commentMode == 2 && !TextUtils.isEmpty(currentUserId) && currentUserId.equals(replyMemberId)) {
                        // 不能回复自己
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self),
                                ToastUtils.ToastType.WARNING);
                    } else {
                        postComment(contentStr);
                        tvSendBottom.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Sends a like only when the item is not liked yet.
     */
    void likeVideo() {
        if (!newsItem.isLike()) {
            likeContent();
        }
    }

    /**
     * Marks the double-tap guide as on screen; showSlideMask overwrites it from the activity's
     * like-mask flag before checking it.
     */
    volatile boolean doubleTapMaskShowing;

    /**
     * 本地配置为展示状态时，展示双击点赞的引导蒙层
     */
    void showDoubleTapMask() {
        boolean hadShowed = (Boolean) PrefsHelper.getValue(getContext(), "key_short_video_display_double_click_like_mask", true);
        if (!hadShowed) return;
        PrefsHelper.putValue(getContext(), "key_short_video_display_double_click_like_mask", false);
        /** 设置双击手势蒙层 **/
        final ImageView imgvDoubleTapMask = new ImageView(getContext());
        imgvDoubleTapMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgvDoubleTapMask.setLayoutParams(lpParams);
        imgvDoubleTapMask.setImageResource(R.mipmap.bg_double_click_like_mask);
        mFlContent.addView(imgvDoubleTapMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        doubleTapMaskShowing = true;
        final long dtmStartTime = SystemClock.elapsedRealtime();
        imgvDoubleTapMask.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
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

            // Removes the guide, unlocks the pager and slide-back, and reports the dismiss type
            // with the seconds the guide was shown.
            void dismissMask(int type) {
                mFlContent.removeView(imgvDoubleTapMask);
                doubleTapMaskShowing = false;
                ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setTouchLocked(false);
                ((SmallVideoDetailActivity) getActivity()).slidrInterface.unlock();
                StatReporter.reportEvent(4048, type == 2 ? 217 : 202, "" + channelId, contentId, (SystemClock.elapsedRealtime() - dtmStartTime) / 1000L);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        ((SmallVideoDetailActivity) getActivity()).slidrInterface.lock();
        ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setTouchLocked(true);
    }

    /**
     * With no comments, the header row is scrolled up by the placeholder height, or by 215 dp
     * before it is measured. Otherwise row 1 is placed 50 dp above the top when fewer than six
     * rows exist, or one toolbar height below it.
     */
    private void scrollToComments() {
        if (commentItems == null || commentItems.size() == 0) {
            int commentHeaderHeight = 0;
            if (null != viewNoComment) {
                commentHeaderHeight = -viewNoComment.getMeasuredHeight();
            }
            int distance = commentHeaderHeight == 0 ? -DensityUtils.dp2px(activity, 215.0F) : commentHeaderHeight;
            linearLayoutManager.scrollToPositionWithOffset(0, distance);
        } else {
            int distance = commentItems.size() < 6 ? -DensityUtils.dp2px(activity, 50.0F) : toolbarHeight;
            linearLayoutManager.scrollToPositionWithOffset(1, distance);
        }
    }

    /**
     * 收藏新闻操作
     */
    public void toggleFavorite() {
        if (!AppUtils.checkLogin(activity)) {
            return;
        }

        setCommentBoxVisible(false, "");

        if (newsItem != null) {
            // 判断是否已经收藏
            int requestType = newsItem.isFavorite() ? 20 : 19;
            String token = DeviceUtils.getToken(activity);
            ParamsBuilder params = ParamsBuilder.create()
                    .add("token", token)
                    .add("pv_id", pvId)
                    .add("content_id", newsItem.getId());
            RequestManager.postDataSimple(activity, requestType, params.getPairs(), this);
        }
    }

    /**
     * 发布评论
     */
    private void postComment(String content) {
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", token)
                .add("pv_id", pvId)
                .add("content_id", contentId)
                .add("comment", content);
        if (!TextUtils.isEmpty(refCommentId)) {
            params.add("ref_comment_id", refCommentId);
        }
        if (!TextUtils.isEmpty(replyMemberId) && !replyMemberId.equals(currentUserId)) {
            params.add("ref_member_id", replyMemberId);
        }
        if (!TextUtils.isEmpty(repliedCommentId)) {
            params.add("replied_comment_id", repliedCommentId);
        }
        RequestManager.postDataSimple(activity, 16, params.getPairs(), this);
    }

    /**
     * 设置评论框是否显示
     *
     * @param show
     */
    private void setCommentBoxVisible(final boolean show, String replyNickname) {
        if (show) {
            popBg.setVisibility(View.VISIBLE);
        } else {
            popBg.setVisibility(View.GONE);
        }

        llEditCommentBottom.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // 输入框获取焦点并弹出键盘
            AndroidUtils.toggleSoftInput(activity);
            editCommentBottom.setFocusable(true);
            editCommentBottom.setFocusableInTouchMode(true);
            editCommentBottom.requestFocus();

            if (!TextUtils.isEmpty(replyNickname)) {
                editCommentBottom.setHint("@" + replyNickname);
            }

            // A draft kept on the write button is copied into the edit box with the cursor at its
            // end; the plain hint is not copied.
            String cur = tvWriteCommentBottom.getText().toString().trim();
            if (!TextUtils.isEmpty(cur)) {
                if (!tvWriteCommentBottom.getText().toString().trim().equals(commentHint)) {
                    editCommentBottom.setText(cur);
                    //光标置于尾部
                    editCommentBottom.setSelection(cur.length());
                }
            }
        } else {
            // 保存输入内容并隐藏键盘
            if (!TextUtils.isEmpty(AppUtils.getTextViewContent(editCommentBottom))) {
                tvWriteCommentBottom.setText(AppUtils.getTextViewContent(editCommentBottom));
            } else {
                tvWriteCommentBottom.setText(commentHint);
            }

            AndroidUtils.hideKeyboard(editCommentBottom);
        }
    }

    /**
     * 关注按钮点击事件
     */
    private void onAttentionClick(TextView tvAttention) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.no_network_tips));
            return;
        }

        if (!AppUtils.checkLogin(activity)) {
            return;
        }

        String text = tvAttention.getText().toString().trim();
        if (activity.getResources().getString(R.string.attention).equals(text)) {
            requestContentsByIds(newsItem.getAuthorId());
        } else if (activity.getResources().getString(R.string.home_page).equals(text)) {
            openAuthorPage();
        }
    }

    /**
     * 关注作者
     */
    public void requestContentsByIds(long authorId) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("ids", authorId)
                .add("token", DeviceUtils.getToken(activity))
                .getPairs();
        RequestManager.fetchDataWithDialog(activity, 67, params, this, true);
    }

    /**
     * 打开作者主页
     */
    private void openAuthorPage() {
        LiberalMediaLoader loader = new LiberalMediaLoader(activity, newsItem.getAuthorId());
        loader.setListener(new LiberalMediaLoader.LiberalMediaCallback() {
            @Override
            public void onLoaded(LiberalMediaModel liberalMediaModel) {
                if (ActivityUtils.isActivityAlive(activity)) {
                    Intent intent = LiberalMediaActivity.buildIntent(activity, liberalMediaModel, null, false);
                    startActivityForResult(intent, liberalRequestCode);
                }
            }
        });
        loader.fetchLiberalMedia();
    }

    /**
     * 显示分享选项
     */
    private void showShareTool(NewsItemModel newsItem) {
        if (newsItem == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("field_content_id", newsItem.getId());
        ShareItem shareItem = new ShareItem();
        shareItem.setType(4);
        shareItem.setPlatform(newsItem.getTitle());
        shareItem.setTitle(newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null);
        // 分享内容
        shareItem.setText(newsItem.getIntroduction());
        // 分享Url
        String shareUrl = newsItem.getShareUrl();
        shareItem.setImageUrl(TextUtils.isEmpty(shareUrl) ? newsItem.getUrl() : shareUrl);
        shareItem.setExtras(bundle);
        if (AppUtils.isSysShareWay()) {
            shareItem.setSelected(true);
        }
        // The sheet is placed in fl_content under tag "1" through the child fragment manager.
        shareFragment = ShareToolFragment.newInstance(new SparseArray<ShareItem>(), shareItem, newsItem.getShareType() == 3, newsItem.getId())
                .setToolsListener(new ShareToolFragment.ToolsListener() {
                    @Override
                    public void onDismiss() {
                        shareChanged = true;
                    }

                    @Override
                    public void onToolsClick(ShareToolFragment.ToolType toolType) {
                        switch (toolType) {
                            // 举报
                            case Report:
                                StatReporter.reportEvent3(2001, 5011);
                                reportVideo();
                                break;
                            // 不喜欢
                            case Unlike:
                                StatReporter.reportEvent3(2001, 8004);
                                showDislikeList();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(R.id.fl_content, getChildFragmentManager(), "1");
    }

    /**
     * Shows the more menu from the bottom with the text size row hidden; only the dislike and
     * report actions do anything.
     */
    private void showMoreSettings() {
        int fontStyle = (Integer) PrefsHelper.getValue(activity, "field_home_page_font_size", 1);
        MoreSettingPopWindow moreSettingPopWindow = new MoreSettingPopWindow(activity, fontStyle, 5);
        moreSettingPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        moreSettingPopWindow.setTextSizeVisible(false);
        moreSettingPopWindow.setActionListener(new MoreSettingPopWindow.OnSettingActionListener() {
            @Override
            public void onNormalSizeSelected(int fontSize) {

            }

            @Override
            public void onBigSizeSelected(int fontSize) {

            }

            @Override
            public void onHugeSizeSelected(int fontSize) {

            }

            @Override
            public void onNoLikeClicked() {
                showDislikePopup();
            }

            @Override
            public void onReportClicked() {
                reportVideo();
            }
        });
    }

    /**
     * Needs network and a stored reason list. The overlay is dimmed while the shared popup is open
     * and hidden when it closes; a chosen reason goes to onUnlike with source 6.
     */
    private void showDislikePopup() {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, "当前没有网络", ToastUtils.ToastType.WARNING);
            return;
        }

        String dislikePopStr = (String) PrefsHelper.getValue(activity, "key_dislike_video_detail", "");
        if (TextUtils.isEmpty(dislikePopStr)) {
            return;
        }

        List dislikeData = JsonUtils.fromJsonList(dislikePopStr, NewDisLikeModel.class);

        if (popBg != null) {
            popBg.setVisibility(View.VISIBLE);
            popBg.setBackgroundColor(activity.getResources().getColor(R.color.black));
            popBg.setAlpha(0.4F);
        } else {
            return;
        }

        DislikePopupWindow dislikePopWindow = DislikePopupWindow.getInstance();
        dislikePopWindow.setAnimationStyle(R.style.popwindow_anim_bottom);
        dislikePopWindow.setOnDismissListener(() -> hidePopBg());
        dislikePopWindow.setReasonCallback(reason -> onUnlike(6, reason))
                .init(activity)
                .setData(dislikeData).setDislikeListener(popupWindow -> showPopWindow(popupWindow));
        DialogManager.addDialog(activity, dislikePopWindow);
    }

    final void hidePopBg() {
        popBg.setVisibility(View.GONE);
    }

    /**
     * Reports the dislike, marks the item, tells the list; when refreshPosition is non-zero, it
     * also asks for the activity's host item to be removed.
     */
    final void onUnlike(int from, String keyword) {

        reportDislike(from, keyword);
        newsItem.setUnlike(true);
        EventPoster.postDislikeEvent(position, fromPage);
        if (newsItem.refreshPosition != 0) {
            DeleteNewsItemEvent event = new DeleteNewsItemEvent();
            NewsItemModel host = ((SmallVideoDetailActivity) getActivity()).hostModel;
            if (host != null) {
                host.setUnlike(true);
                event.setModel(host);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }

    }


    /**
     * Shows the dislike popup from the bottom of the window when the popup asks to be shown.
     */
    void showPopWindow(DislikePopupWindow popupWindow) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dislike popup opened from the share sheet, kept so onPause can close it.
     */
    DislikePopupWindow unlikePopWindow;

    /**
     * Sends the dislike reason, source, pv id and content id to the report service.
     */
    private void reportDislike(int from, String dislikeReason) {
        Intent reportIntent = new Intent(activity, ContentUnlikeService.class);
        reportIntent.putExtra("key_report_dislike_selected", dislikeReason);
        reportIntent.putExtra("field_news_from", from);
        reportIntent.putExtra("key_pvid", pvId);
        reportIntent.putExtra("field_content_id", newsItem.getId());
        AppUtils.startServiceSafely(activity, reportIntent);
    }

    /**
     * Opens the dislike reasons stored for the video list; nothing happens when none are stored.
     */
    private void showDislikeList() {
        String dislikeListStr = (String) PrefsHelper.getValue(activity, "key_dislike_video_list", "");
        if (TextUtils.isEmpty(dislikeListStr)) {
            return;
        }
        List dislikeData = JsonUtils.fromJsonList(dislikeListStr, NewDisLikeModel.class);
        unlikePopWindow = new DislikePopupWindow();
        unlikePopWindow.setAnimationStyle(R.style.popwindow_anim_bottom);
        unlikePopWindow.setReasonCallback(new UnlikeListener()).init(activity)
                .setBackgroundAlpha(Float.valueOf(0.65F))
                .setData(dislikeData)
                .showAtLocation(rcvSmallVideoDetail, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the chosen reason with source 6 and the pv id parsed from the item url, then logs an
     * analytics event; items without a url are skipped.
     */
    private class UnlikeListener implements DislikePopupWindow.DislikeReasonCallback {
        @Override
        public void onReasonSelected(String reason) {
            if (TextUtils.isEmpty(newsItem.getUrl())) {
                return;
            }
            String pvId = AppUtils.getPvAndContentIds(newsItem.getUrl())[0];
            Intent reportIntent = new Intent(activity, ContentUnlikeService.class);
            reportIntent.putExtra("key_report_dislike_selected", reason);
            reportIntent.putExtra("field_news_from", 6);
            reportIntent.putExtra("key_pvid", pvId);
            reportIntent.putExtra("field_content_id", newsItem.getId());
            AppUtils.startServiceSafely(activity, reportIntent);
            MobclickAgent.onEvent(activity, "video_list_unlike_click");
        }
    }

    public interface Callback extends Parcelable {
        void onCallback();
    }

    /*---------------------以下是播放模块的功能内容----------------------*/

    private void bindPlayerListeners(final VrMovieView player) {
        // Attaches player callbacks that keep the watch, stall, seek and completion stats and loop
        // the video.
        player.setOnPreparedListener(new BaseVrMovieView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 计算阅读奖励需要的播放时长
                readReward = computeReadReward(player.getDuration());
                videoDuration = player.getDuration();
            }
        });
        player.setOnRenderStartListener(new BaseVrMovieView.OnRenderStartListener() {
            @Override
            public void onRenderStart() {
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
                long time = ServerTimeManager.getInstance().getServerTimeMillis();
                seekStartTime = firstPlayTime = time;
            }
        });
        player.setOnBufferingStartListener(new BaseVrMovieView.OnBufferingStartListener() {
            @Override
            public void onBufferingStart() {
                // Each stall is counted and closes the current watching span.
                blockCount++;
                resumeWatchTimer();
            }
        });
        player.setOnBufferingEndListener(new BaseVrMovieView.OnBufferingEndListener() {
            @Override
            public void onBufferingEnd() {
                pauseWatchTimer();
            }
        });
        player.setOnSeekStartListener(new BaseVrMovieView.OnSeekStartListener() {
            @Override
            public void onSeekStart() {
                // A seek closes the current watching span; the seek-complete callbacks open the
                // next one.
                long seekStartTime = ServerTimeManager.getInstance().getServerTimeMillis();
                if (SmallVideoDetailFragment.this.seekStartTime != 0L) {
                    watchTime += seekStartTime - SmallVideoDetailFragment.this.seekStartTime;
                }
                SmallVideoDetailFragment.this.seekStartTime = 0L;
                completed = false;
            }
        });
        player.setOnSeekCompleteListener(new BaseVrMovieView.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                SmallVideoDetailFragment.this.seekStartTime = ServerTimeManager.getInstance().getServerTimeMillis();
            }
        });
        player.setOnSeekLoadCompleteListener(new BaseVrMovieView.OnSeekLoadCompleteListener() {
            @Override
            public void onSeekLoadComplete() {
                long seekEndTime = ServerTimeManager.getInstance().getServerTimeMillis();
                SmallVideoDetailFragment.this.seekStartTime = seekEndTime;
            }
        });
        // A player error shows state 4, closes both timers and keeps the extra code for the
        // report.
        player.setOnErrorListener(new BaseVrMovieView.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                if (stateController != null) {
                    stateController.setState(4);
                }
                stopWatchTimer();
                lastErrorCode = extra;
            }
        });
        player.setOnCompletionListener(new BaseVrMovieView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // A rule that needs the whole video is claimed here, because polling may not see a
                // position equal to the full length.
                if (SmallVideoDetailFragment.this.playTimeRate == 1.0) {
                    requestReadReward(readReward, readReward);
                }
                // Re-arming the reward flag lets the next loop qualify again.
                hasReportedPlay = false;
                completed = true;
                completionCount++;
                long currentTime = ServerTimeManager.getInstance().getServerTimeMillis();

                if (seekStartTime != 0L) {
                    watchTime += (currentTime - seekStartTime);
                }
                seekStartTime = 0L;

                // 播放进度达到80%时上报一次播放
                if (player != null && contentType == 2 && (currentTime - playStartTime) >= player.getDuration() * 0.8) {
                    reportPartnerPlay();
                }

                // Rewinds and restarts, so the video loops.
                player.seekTo(0L);
                player.start();
            }
        });
    }

    // 左右滑动切换视频的引导蒙层
    ImageView slideMaskView;

    long slideMaskStartTime;

    /**
     * 根据本地配置，展示左右切换视频的引导蒙层
     */
    private void showSlideMask() {
        boolean showMask = (Boolean) PrefsHelper.getValue(getContext(), "key_short_video_left_slide_mask", true);
        doubleTapMaskShowing = ((SmallVideoDetailActivity) getActivity()).likeMaskShowing;
        if (!isActive || !showMask || doubleTapMaskShowing) {
            return;
        }
        ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setScrollLocked(true);
        ((SmallVideoDetailActivity) getActivity()).slidrInterface.lock();
        slideMaskView = new ImageView(getContext());
        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideMaskView.setLayoutParams(lpParams);
        slideMaskView.setImageResource(R.mipmap.bg_short_video_slide_mask);

        slideMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mFlContent != null) {
            mFlContent.addView(slideMaskView, -1, -1);
            slideMaskStartTime = SystemClock.elapsedRealtime();
            PrefsHelper.putValue(getContext(), "key_short_video_left_slide_mask", false);
            slideMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSlideMask(1);
                }
            });
        }
    }

    /**
     * 隐藏左右切换视频的引导蒙层
     */
    protected void hideSlideMask(int type) {
        if (slideMaskView != null && mFlContent != null) {
            ((SmallVideoDetailActivity) getActivity()).vpFragmentContent.setScrollLocked(false);
            ((SmallVideoDetailActivity) getActivity()).slidrInterface.unlock();
            slideMaskView.setVisibility(View.GONE);
            mFlContent.removeView(slideMaskView);
            slideMaskView = null;
            StatReporter.reportEvent(4048, type == 1 ? 201 : 801,
                    "" + channelId, contentId, (SystemClock.elapsedRealtime() - slideMaskStartTime) / 1000L);
        }
    }

    /**
     * 按视频时长匹配配置规则，计算获得阅读奖励需要的播放时长
     *
     * @param duration
     * @return
     */
    private float computeReadReward(int duration) {
        String config = (String) PrefsHelper.getValue(QKApp.getInstance(), "key_video_read_reward", "");
        VideoRuleConfigModel model = JsonUtils.fromJson(config, VideoRuleConfigModel.class);
        if (model == null) {
            Logger.i("\nEP007\nconfig is null:json=" + config);
            return -1.0F;
        }

        List<VideoRuleConfigModel.ItemEntity> list = null;
        switch (contentType) {
            case 1:
                list = model.qtg;
                break;
            case 2:
                list = model.qdp;
                break;
            case 3:
                list = model.mp4;
                break;
            default:
                break;
        }

        if (list == null) {
            Logger.i("\nEP009\nrule source matching failed");
            return -1.0F;
        }

        // Sorting by minimum length means the last match in the loop is the one with the largest
        // minimum.
        Collections.sort(list, new Comparator<VideoRuleConfigModel.ItemEntity>() {
            @Override
            public int compare(VideoRuleConfigModel.ItemEntity o1, VideoRuleConfigModel.ItemEntity o2) {
                return o1.videoLengthMin - o2.videoLengthMin;
            }
        });
        // 取最后一条匹配的规则
        VideoRuleConfigModel.ItemEntity target = null;
        // Rule bounds are in seconds. Example: a 30000 ms video matches min 10, max 60; with
        // playTime 0.5 the threshold is 15000 ms.
        for (VideoRuleConfigModel.ItemEntity entity : list) {
            int minTime = entity.videoLengthMin * 1000;
            int maxTime = entity.videoLengthMax * 1000;
            if (minTime <= duration && duration < maxTime) {
                target = entity;
            }
        }

        if (target == null || target.playTime <= 0.0F) {
            return -1.0F;
        }

        playTimeRate = target.playTime;
        return target.playTime * duration;
    }

    /**
     * 播放时长达到配置要求时，请求阅读奖励
     *
     * @param currentPlayTime
     * @param playTimeConfig
     */
    private void requestReadReward(float currentPlayTime, float playTimeConfig) {
        if (currentPlayTime <= 0.0F || playTimeConfig <= 0.0F || hasReportedPlay || currentPlayTime < playTimeConfig) {
            return;
        }
        hasReportedPlay = true;
        // key, pv_id and cid are taken from the item's url query.
        List<ParamsBuilder.Param> params = AppUtils.parseQueryList(newsItem.getUrl());
        String key = "", pv_id = "", cid = "";
        for (int i = 0; i < params.size(); i++) {
            ParamsBuilder.Param param = params.get(i);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pv_id = param.getValue();
            } else if ("cid".equals(name)) {
                cid = param.getValue();
            }
        }
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("pv_id", pv_id)
                .add("key", key)
                .add("content_type", "small_video")
                .add("cid", cid);

        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            paramsBuilder.add("token", DeviceUtils.getToken(activity));
        }

        RequestManager.fetchData(activity, 51, paramsBuilder.getPairs(), this);
    }

    /**
     * readReward is the threshold in ms from computeReadReward; hasReportedPlay blocks repeat
     * reward requests until the video completes.
     */
    private float readReward;
    private boolean hasReportedPlay = false;
    private long firstPlayTime;
    private int blockCount = 0;
    private long blockTime = 0L;
    /**
     * Start of the current stalled span (0 when none); its length is added to blockTime.
     */
    private long playStartRealtime;
    /**
     * Start of the current watching span (0 when none); its length is added to watchTime.
     */
    private long seekStartTime;
    private long watchTime = 0L;
    private int completionCount = 0;
    /**
     * Server time when this page was activated by a switch event; used for the 80% partner check.
     */
    private long playStartTime;
    float playPercent = 0.0F;
    long videoDuration = 0L;

    /**
     * Closes the watching span into watchTime and opens a stalled span; runs on pause and on
     * buffering start.
     */
    private void resumeWatchTimer() {
        if (isActive && vrMovieView != null && vrMovieView.getVideoUri() != null) {
            long time = playStartRealtime = ServerTimeManager.getInstance().getServerTimeMillis();
            if (seekStartTime != 0L) {
                watchTime += time - seekStartTime;
            }
            seekStartTime = 0L;

        }
    }

    /**
     * Closes the stalled span into blockTime and opens a watching span; runs on start and on
     * buffering end.
     */
    private void pauseWatchTimer() {
        if (isActive && vrMovieView != null && vrMovieView.getVideoUri() != null) {
            long time = ServerTimeManager.getInstance().getServerTimeMillis();
            if (playStartRealtime != 0L) {
                blockTime += time - playStartRealtime;
            }
            playStartRealtime = 0L;
            seekStartTime = time;
        }
    }

    /**
     * Closes both spans at once, on player errors and before the watch report, whatever the page
     * state.
     */
    private void stopWatchTimer() {
        long time = ServerTimeManager.getInstance().getServerTimeMillis();

        if (playStartRealtime != 0L) {
            blockTime += time - playStartRealtime;
        }
        if (seekStartTime != 0L) {
            watchTime += time - seekStartTime;
        }
        seekStartTime = 0L;
        playStartRealtime = 0L;
    }

    /**
     * Quality played (2 hd, 3 sd, 1 ld) and its bitrate, sent in the watch report.
     */
    private int resolution;
    private String bitrate;
    private int playCount = 0;
    private boolean pausedForBuffer = false;
    private boolean completed = false;
    private String clientIp;
    private String videoId;
    private String publisherId;

    /**
     * Sends a timed event with watchTime and a detailed play record, then clears the counters.
     * Nothing is sent when the item had no cover URL.
     */
    private void reportVideoWatch(NewsItemModel newsItem, VrMovieView vrMovieView) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        stopWatchTimer();
        JSONObject newsInfo = new JSONObject();
        try {
            newsInfo.putOpt("type", "small_video");
            newsInfo.putOpt("videoTime", videoDuration / 1000L);//视频时长
            StatReporter.reportTimedEvent(4034, newsItem.getId(), "" + channelId, watchTime, newsInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (videoDuration > 0L) {
            if (vrMovieView == null) {
                playPercent = 0.0F;
            } else {
                // Example: stopped at 45000 ms of 60000 ms gives 75; a completed loop forces 100.
                playPercent = ((float) (vrMovieView.getCurrentPosition() * 100)) / videoDuration;
            }
        }
        if (completed) {
            playPercent = 100.0F;
        }
        try {
            JSONObject info = new JSONObject();
            info.putOpt("id", newsItem.getId());
            info.putOpt("host_id", newsItem.getId());
            info.putOpt("title", newsItem.getTitle());
            info.putOpt("type", contentType);
            info.putOpt("resolution", resolution);
            info.putOpt("bitrate", bitrate);
            info.putOpt("video_vv", playCount);
            info.putOpt("url", videoUrl);
            info.putOpt("total_time", videoDuration);

            info.putOpt("first_play_time", firstPlayTime);
            info.putOpt("block_num", blockCount);
            info.putOpt("block_time", blockTime);
            info.putOpt("watch_time", watchTime);
            info.putOpt("completion_num", completionCount);
            info.putOpt("destroy_current_percent", playPercent);
            info.putOpt("error_code", lastErrorCode);
            info.putOpt("selectedId", newsItem.getId());
            info.putOpt("channel", channelId);  // 频道Id
            info.putOpt("from_channel", fromPage);  // 来自哪个频道
            info.putOpt("slide", slideDirection);  // 切换方向
            info.putOpt("watch_time", watchTime);  // 播放时长
            info.putOpt("total_time", videoDuration);  // 视频时长
            info.putOpt("playNum", playCount);

            StatReporter.reportAppEvent2(info);
            resetPlaybackStats();
        } catch (JSONException e) {
            Logger.i("\nEP006 videoNewsDetail report json error:\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * 上报合作平台视频的播放数据
     */
    private void reportPartnerPlay() {
        double[] locations = DeviceUtils.getLocation(activity);
        String shuId = (String) PrefsHelper.getValue(activity, "shu_meng_id", "");
        try {
            JSONObject object = new JSONObject();

            object.putOpt("log_id", "" + System.currentTimeMillis());
            object.putOpt("tk", InnoMain.loadInfo(QKApp.getInstance()));
            object.putOpt("smid", shuId);
            object.putOpt("client_ip", clientIp);
            object.putOpt("timestamp", "" + System.currentTimeMillis() / 1000L);
            object.putOpt("user_agent", null);
            object.putOpt("refer", null);
            object.putOpt("network", DeviceUtils.getNetworkType(activity));
            object.putOpt("device", TextUtils.isEmpty(DeviceUtils.getDeviceId(activity)) ? DeviceUtils.getUuid(activity) : DeviceUtils.getDeviceId(activity));
            object.putOpt("member_id", currentUserId);
            object.putOpt("client_version", DeviceUtils.getVersionName());
            object.putOpt("version", "1.0");
            object.putOpt("app_package", "201");
            object.putOpt("cmd", "109");
            object.putOpt("lat", String.valueOf(locations[0]));
            object.putOpt("lng", String.valueOf(locations[1]));
            object.putOpt("from", "2");
            object.putOpt("pv_id", null);
            object.putOpt("video_id", videoId);
            object.putOpt("duration", String.valueOf(watchTime / 1000L));
            object.putOpt("publisher_id", publisherId);

            // 优先member id
            if (!TextUtils.isEmpty(currentUserId)) {
                object.putOpt("cookie_id", currentUserId);
            } else {
                if (!TextUtils.isEmpty(DeviceUtils.getUuid(activity))) {
                    object.putOpt("cookie_id", DeviceUtils.getUuid(activity));
                } else if (!TextUtils.isEmpty(DeviceUtils.getDeviceId(activity))) {
                    object.putOpt("cookie_id", DeviceUtils.getDeviceId(activity));
                }
            }

            JSONArray array = new JSONArray();
            array.put(object);
            Logger.d("TAG", "合作平台上报数据--> " + array.toString());
            RequestManager.postText(activity, "http://report.clip-api.example/androidLog", array.toString(), new RequestManager.ToastSuppressListener() {
                @Override
                public void onResponse(boolean isSuccess, int type, int reqType, String json, Object object) {
                    if (isSuccess) {
                        Logger.d("TAG", "合作平台数据上报成功");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the play counters and slideDirection, so onDestroyView will not report the same
     * session again. readReward, hasReportedPlay and videoDuration are left as they are.
     */
    private void resetPlaybackStats() {
        resolution = 0;
        bitrate = "";
        playCount = 0;
        pausedForBuffer = false;
        firstPlayTime = 0L;
        blockCount = 0;
        blockTime = 0L;
        watchTime = 0L;
        seekStartTime = 0L;
        completionCount = 0;
        playPercent = 0.0F;
        lastErrorCode = 0;
        slideDirection = "";
        completed = false;
    }

    /**
     * Sends request type 50 with key, pv_id and cid from the url query when a page becomes active.
     */
    private void requestPlayInfo(String url) {
        List<ParamsBuilder.Param> params = AppUtils.parseQueryList(url);
        String key = "", pv_id = "", cid = "";
        for (int i = 0; i < params.size(); i++) {
            ParamsBuilder.Param param = params.get(i);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pv_id = param.getValue();
            } else if ("cid".equals(name)) {
                cid = param.getValue();
            }
        }
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("pv_id", pv_id)
                .add("key", key)
                .add("content_type", "small_video")
                .add("cid", cid);

        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            paramsBuilder.add("token", DeviceUtils.getToken(activity));
        }

        RequestManager.fetchData(activity, 50, paramsBuilder.getPairs(), this);
    }


    /**
     * 重新加载封面、视频地址和评论
     *
     * @param userCurrentUser 是否同时刷新作者信息
     */
    private void reloadContent(boolean userCurrentUser) {
        if (!coverLoaded && !TextUtils.isEmpty(coverUrl)) {
            ImageLoader
                    .with(this)
                    .load(coverUrl)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            coverLoaded = true;
                        }

                        @Override
                        public void onFailed(String failedUrl) {
                            coverLoaded = false;
                        }
                    }).preload();
            coverImage.with(this).setImage(coverUrl);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            bindNews(newsItem);
        }

        if (commentItems.size() == 0 && hotComments.size() == 0 && newComments.size() == 0) {
            loadComments();
        }
        if (userCurrentUser) {
            loadAuthorInfo();
        }
    }

    /**
     * Moves the plain fan count up or down by one (e.g. "128" to "129"). Counts containing "万" are
     * left unchanged; the state is broadcast either way.
     */
    private void updateFollowCount(boolean follow) {
        if (tvUserFanNumberToolBar == null) {
            return;
        }
        if (!TextUtils.isEmpty(newsItem.getFollowNumShow()) && !newsItem.getFollowNumShow().contains("万")) {
            int followNum = Integer.parseInt(newsItem.getFollowNumShow());
            if (follow) {
                followNum++;
            } else {
                followNum--;
            }
            newsItem.setFollowNumShow(String.valueOf(followNum));
            newsItem.setFollowNum(String.valueOf(followNum));
            // 粉丝数和关注状态联动
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", followNum));
        }
        syncNewsItemState();
    }

    /**
     * 切换视频时，当前视频开始播放，其它视频上报并暂停
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onVideoSwitch(EventPoster.ItemEvent event) {
        if (event == null || newsItem == null) {
            return;
        }
        if (event.value.equals(newsItem.getId())) {
            isActive = true;
            if (vrMovieView != null && vrMovieView.getCurrentPosition() > 0) {
                vrMovieView.seekTo(0L);
            }
            if (TextUtils.isEmpty(videoUrl)) {
                bindNews(newsItem);
            }
            requestPlayInfo(newsItem.getUrl());
            startPlayback();
            if (event.flag) {
                slideDirection = slideLeft;
            } else {
                slideDirection = slideRight;
            }
            playStartTime = ServerTimeManager.getInstance().getServerTimeMillis();
        } else {
            if (isActive) {
                if (newsItem != null) {
                    reportVideoWatch(newsItem, vrMovieView);
                }
                isActive = false;
            }
            pausePlayback(false);
            playStartTime = 0L;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (stateController == null) {
            return;
        }
        switch (event.getState()) {
            case 1:
                if (stateController != null) {
                    stateController.setState(0);
                }
                reloadContent(true);
                if (vrMovieView != null) {
                    playHandler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, 500L);
                }
                break;
            case 2:
                if (stateController != null) {
                    pausePlayback(false);
                    if (coverLoaded) {
                        stateController.setState(2);
                        coverImage.setVisibility(View.VISIBLE);
                    } else {
                        stateController.setState(1);
                    }
                }
                break;
            case 3:
                boolean isFlowPlay = (Boolean) PrefsHelper.getValue(activity, "key_little_video_flow_is_play", false);
                if (isFlowPlay) {
                    if (stateController != null) {
                        stateController.setState(3);
                        pausePlayback(false);
                    }
                } else {
                    startPlayback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts the item's changed state with its list position and source page.
     */
    private void syncNewsItemState() {
        EventPoster.postNewsEvent(newsItem, position, fromPage);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onToolbarEvent(EventPoster.FlagPairEvent event) {
        if (event.first) {
            if (event.second) {
                overlayShowing = false;
                resumePlayback();
            } else {
                overlayShowing = true;
            }
        } else {
            overlayShowing = false;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onShareEvent(EventPoster.CountEvent event) {
        if (event.index == 1 && isActive && paused && vrMovieView != null) {
            shareChanged = true;
        }
    }

    /**
     * Runs the progress loop and retry messages on the main thread for a fragment it holds only
     * weakly.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<SmallVideoDetailFragment> fragmentRef;

        DetailHandler(SmallVideoDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SmallVideoDetailFragment fragment = fragmentRef.get();

            // Messages are dropped once the fragment is gone, its activity is no longer alive, it
            // is detached or it has no player.
            if (fragment != null && ActivityUtils.isActivityAlive(fragment.activity) && !fragment.isDetached() && fragment.vrMovieView != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        fragment.updateSeekBar();
                        break;
                    case MSG_RETRY_PLAY:
                        // The path is set again only when the player is still at position 0, so a
                        // video that had progressed is not restarted from scratch.
                        if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.vrMovieView.getCurrentPosition() == 0) {
                            fragment.vrMovieView.setVideoPath(fragment.videoUrl);
                        }

                        if (fragment.isActive && !fragment.isHidden() && !fragment.vrMovieView.isPlaying()) {
                            fragment.startPlayback();
                        }
                        break;
                    case MSG_RETRY_PLAY_MOBILE:
                        if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.vrMovieView.getCurrentPosition() == 0) {
                            fragment.vrMovieView.setVideoPath(fragment.videoUrl);
                        }

                        boolean isFlowPlay = (Boolean) PrefsHelper.getValue(fragment.activity, "key_little_video_flow_is_play", false);
                        if (fragment.isActive && !fragment.vrMovieView.isPlaying() && !isFlowPlay) {
                            fragment.startPlayback();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
