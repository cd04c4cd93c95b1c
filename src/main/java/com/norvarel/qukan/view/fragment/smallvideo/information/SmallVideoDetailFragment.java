package com.norvarel.qukan.view.fragment.smallvideo.information;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.event.NetWorkChangeEvent;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.helper.LiberalMediaOpener;
import com.norvarel.qukan.helper.ReportHelper;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.callback.LoginStateListener;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.callback.ImageLoadCallback;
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
import com.norvarel.qukan.stats.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.ui.DensityUtils;
import com.norvarel.qukan.ui.PopupMenuListeners;
import com.norvarel.qukan.ui.PopupMenuManager;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.ClickFilter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventBusUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.click.MultiClickCallback;
import com.norvarel.qukan.utils.click.MultiClickListener;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.view.activity.CommentItemActivity;
import com.norvarel.qukan.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.view.activity.WebActivity;
import com.norvarel.qukan.view.fragment.BaseFragment;
import com.norvarel.qukan.view.fragment.NewsFragment;
import com.norvarel.qukan.view.fragment.ShareToolFragment;
import com.norvarel.qukan.view.fragment.VideosFragment;
import com.norvarel.qukan.view.fragment.smallvideo.view.InterceptRecycleView;
import com.norvarel.qukan.view.fragment.smallvideo.view.InterceptRelativeLayout;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.MoreSettingPopWindow;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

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

public class SmallVideoDetailFragment extends BaseFragment implements View.OnClickListener, HttpClient.RequestCallback {

    //请求地址
    private static final String MP_QUERY_URL =
            "http://mpapi.news.example/video/getAddressByFileId";
    /**
     * Query bases for the two service sources; buildVideoUrl picks one by source type and appends
     * file_id, token, dtu, r, o and s to it.
     */
    private static final String CLIP_QUERY_URL = "http://api.clips.example/video/detail";
    /**
     * Host fragments placed after "http:" in the string that buildVideoUrl hashes with CRC32; only
     * the hashed value is sent, never this string itself.
     */
    private static final String MP_INTERFACE = "//mpapi" + ".news.example";
    private static final String CLIP_INTERFACE = "//api.clips.example";
    /**
     * Extra key set to true on the intent that opens the author page in openAuthorPage, so that
     * page can tell it was opened from a small video.
     */
    public static final String SMALL_VIDEO_SOURCE_KEY = "small_video_source_key";

    // 视频来源类型
    private static final int VIDEO_SOURCE_MEDIA_PLATFORM = 1;
    /**
     * Source type codes compared with SmallVideoViewUtils.getVideoType; they choose the fetch path
     * in loadVideoByModel, the response parsing in requestVideoModel and the reward rule list in
     * calculateReward.
     */
    private static final int VIDEO_SOURCE_CLIP = 2;
    private static final int VIDEO_SOURCE_MP4 = 3;
    // 最近一次播放错误码
    private int lastErrorCode;

    //值常量
    private static final String SMALL_VIDEO_DETAIL = "SmallVideoDetailFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate; SMALL_VIDEO_DETAIL holds the
     * parcelable NewsItemModel.
     */
    private static final String SOURCE_ID_FROM = "from";
    private static final String SOURCE_ID_CHANNEL_ID = "channelId";

    private static final String SOURCE_ID_POSITION = "position";
    //值定义
    private int screenHeight = 0;
    /**
     * True once scrollOffset passes screenHeight minus toolbarHideThreshold, that is, when the
     * video header is almost scrolled away; while it is true, resumePlayVideo will not start
     * playback.
     */
    private boolean isToolbarPinned = false;
    /**
     * Measured height of the header's bottom strip; it stays 0 until the pre-draw listener in
     * initHeadView or the scroll listener measures it, and the toolbar fade uses it as the length
     * of the fade band.
     */
    private int headBottomHeight = 0;
    /**
     * Scroll offset at which the toolbar starts fading in, computed as screenHeight minus
     * toolbarHideThreshold minus headBottomHeight and recomputed whenever headBottomHeight is
     * measured.
     */
    private int scrollThreshold = 0;
    /**
     * Latest vertical scroll distance of the list in pixels, as worked out by computeScrollOffset
     * in the scroll listener.
     */
    private int scrollOffset = 0;
    /**
     * 64 dp in pixels, set in initView; subtracted from screenHeight to get the offset where the
     * toolbar pins and playback pauses, and reused as a scroll offset in scrollToComments.
     */
    private int toolbarHideThreshold;
    /**
     * 50 dp in pixels, set in initView; below this offset the bottom bar stays white and
     * translucent, and above it the list gets a bottom padding of this size.
     */
    private int toolbarShowThreshold;
    /**
     * Overlay inside the video header that shows the playback state messages; it is driven through
     * videoStateHelper.
     */
    private LinearLayout videoStateLayout;
    private RoundTextView stateTopView;
    private RoundTextView stateBottomView;

    /**
     * Built in initHeadView around the state overlay views; the code passes numeric states 0 to 5
     * to it from many places, and it is set back to 0 whenever playback is started or resumed.
     */
    private VideoStateHelper videoStateHelper;
    //是否是工具栏灰色字体
    private boolean isToolbarGray = false;
    /**
     * Marks this page as the selected one; startVideo does nothing unless it is true, and it is
     * set at launch for position 0 or by a matching VideoSelectedEvent and cleared when another
     * page is selected.
     */
    private boolean isVideoChecked = false;
    // 获取数据
    private int commentPage = 1;
    /**
     * Comment IDs of the first and last entries of the previous latest-comments page, sent with
     * every page after the first so the server can continue from where the list ended.
     */
    private String cmtIdMax;
    private String cmtIdMin;
    /**
     * Adapter for the whole list; its header views are the video header, then the share row and
     * the empty-comments view, and its data list is hotComments.
     */
    private SmallVideoCommentAdapter commentAdapter;
    private final String enterSelf = "self";
    /**
     * Backing list of the adapter, holding the hot section first and then each latest page
     * appended; every click handler indexes into it by data position, so header views must be
     * subtracted from adapter positions first.
     */
    private List<CommentListItem> hotComments = new ArrayList<>();
    /**
     * Hot section as last loaded, section header included; kept so handleHotComments can take the
     * old section out of hotComments before inserting the new one, and so latest pages can drop
     * items that repeat it.
     */
    private List<CommentListItem> hotHeaderItems = new ArrayList<>();
    /**
     * Only the latest-comments page most recently received; it is cleared on every response before
     * being filled and appended to hotComments.
     */
    private List<CommentListItem> latestComments = new ArrayList<>();
    /**
     * Section header of the latest comments; a new one is added only when no header instance is
     * already present in hotComments.
     */
    private CommentListItem latestHeader;
    /**
     * Comment whose reply list was asked for in onCommentClick; handleCommentDetail checks the
     * result against it and then clears it together with commentPosition.
     */
    private CommentItemModel selectedComment;
    private LinearLayoutManager layoutManager;
    // 一级评论点击
    private int commentPosition = -1;
    //二级评论点击
    private String replyToMemberId;
    /**
     * Reply target fields filled by startReplyToComment or replyToComment, sent by postComment and
     * cleared in handleReplyResult; replyPosition is the data index of the comment being answered.
     */
    private String replyToNickname;
    private String repliedCommentId;
    private int replyPosition = -1;
    /**
     * Member ID of the logged-in user, read in initView and again on login; replies to this ID are
     * refused and comments by it are treated as the user's own.
     */
    private String memberId;
    private String contentId;
    /**
     * Placeholder text of the write-comment button, from stored settings with a default;
     * setCommentInputVisible compares against it to tell a saved draft from the placeholder.
     */
    private String commentHint;
    private UserModel currentUser;

    /**
     * Item shown by this page, taken from the arguments; almost every method reads it, so the
     * fragment cannot work without the arguments set by newInstance.
     */
    private NewsItemModel newsItem;
    /**
     * Page view ID taken from the item URL; sent with like, favorite, comment and dislike
     * requests.
     */
    private String pvId;
    /**
     * Name of the list this page was opened from; it selects the like setting in initView and
     * travels with every update and dislike event so the source list can find its item.
     */
    private String fromSource;
    private int channelId;
    /**
     * Position argument; a value of 0 makes initView select this page at once, and the value is
     * also sent with update and dislike events.
     */
    private int replyPositionLaunch = -1;
    /**
     * Comment count shown on the bottom bar; taken from the item, replaced by author-info
     * responses and increased by one after a top-level comment is posted.
     */
    private int commentCount;
    /**
     * Subscription of the video-address request in requestVideoModel, disposed in onDestroy if
     * still running.
     */
    private Disposable disposable;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_small_video_share_toolbar)
    ImageView imgMoreSetting;
    @BindView(R.id.tv_attention_toolbar)
    RoundTextView tvAttentionToolBar;
    @BindView(R.id.tv_user_name_toolbar)
    TextView tvUserNameToolBar;
    @BindView(R.id.tv_user_fan_number_toolbar)
    TextView tvUserFanNumberToolBar;
    @BindView(R.id.img_user_head_toolbar)
    CircleImageView imgUserHeadToolBar;
    @BindView(R.id.rcv_small_video_detail)
    InterceptRecycleView rcvSmallVideoDetail;
    @BindView(R.id.rl_toolbar)
    InterceptRelativeLayout rlToolbar;
    private View shareHeadView;
    private RecyclerView rcvShare;
    private ShareToolFragment shareToolFragment;
    private DislikePopupWindow dislikePopup;
    private LittleVideoShare videoShare;
    private String coverUrl;
    private CircleImageView headAvatar;
    private TextView headName;
    private RoundTextView attentionButton;
    private TextView tvVideoInformation;
    private String videoUrl;
    private FrameLayout videoContainer;
    private NetworkImageView coverImage;
    private SeekBar seekBarVideo;
    private VrMovieView vrMovieView;
    private LinearLayout llSmallVideoHeadBottom;
    private View viewHeadBottom;
    private LinearLayout llVideoCenterLike;
    private TextView tvVideoCenterLikeNumber;
    private ImageView imgVideoCenterLike;
    private View viewBackground;
    @BindView(R.id.rl_popup)
    RelativeLayout popBg;

    private View headNoComment;
    private View headView;

    /**
     * Scratch total used only inside computeScrollOffset, and set back to 0 before that method
     * returns.
     */
    private int scrollAccumulator = 0;
    /**
     * Like button switch; 0 turns the like button into a notice that liking is off, and any other
     * value lets the like go through. It stays 0 when no stored like config exists or fromSource
     * matches none of the known lists.
     */
    private int likeFunctionState;
    private LittleVideoLike littleVideoLike;
    /**
     * Server time at which this page was selected; the completion listener compares it against the
     * duration to decide whether to send the play log.
     */
    private long viewStartTime;                              //小视频开始观看时间

    @BindView(R.id.view_toolbar_background)
    View viewToolbarBackground;
    @BindView(R.id.tv_write_comment)
    RoundTextView tvWriteCommentBottom;
    @BindView(R.id.view_comment_bottom)
    View viewCommentBottom;
    @BindView(R.id.view_top_line)
    View viewTopLine;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_support)
    TextView tvSupportBottom;
    @BindView(R.id.tv_collect)
    TextView tvCollectBottom;
    @BindView(R.id.tv_look_comment)
    TextView tvLookCommentBottom;
    @BindView(R.id.tv_send)
    TextView tvSendBottom;
    @BindView(R.id.edit_comment)
    EditText editCommentBottom;
    /**
     * Lets onResume skip reloadMissingData on the first resume, since initView has just started
     * every request.
     */
    private boolean isFirstResume = true;
    @BindView(R.id.ll_edit_comment)
    LinearLayout llEditCommentBottom;

    private boolean shouldRefresh = false;

    /**
     * Runs the 50 ms progress loop (message 1) and the delayed reconnection retries (messages 2
     * and 3); it holds the fragment weakly.
     */
    private PlayHandler playHandler = new PlayHandler(this);
    /**
     * Height of each list position the first time it was seen as the first visible item;
     * computeScrollOffset sums these to get the scrolled distance, and an entry is never updated
     * once stored.
     */
    private Map<Integer, Integer> heightCache = new HashMap<>();
    /**
     * Keeps loadMoreComments from sending a second page request while one is still running;
     * handleLatestComments clears it on any response.
     */
    private final AtomicBoolean isLoadingComments = new AtomicBoolean(false);

    /**
     * Duration in milliseconds reported by the player when prepared; 0 until then, which stops
     * reportVideoBehavior from computing destroyPercent.
     */
    long videoDuration = 0;         //视频总时长
    float destroyPercent = 0.00f;       //播放比例(0~100)
    /**
     * Playback statistics added up by the player listeners and watch-time helpers, sent by
     * reportVideoBehavior and cleared by resetPlaybackState; times are in server-clock
     * milliseconds.
     */
    private int blockCount = 0;     //卡顿次数
    private long blockTime = 0;     //卡顿时长
    private long watchTime = 0;         //实际播放时长 阅读小视频使用的时长
    private int completionCount = 0; //已观看完成的次数
    private boolean hasCompleted = false;           //当前视频播放过程中是否已观看完成
    /**
     * Counted in updatePlayProgress once each time progress enters the first tenth of the video,
     * so each looped replay counts again.
     */
    private int playCount = 0;      //已播放次数
    /**
     * Set when a play has been counted and cleared once progress passes half way, so the next
     * start of the loop is counted.
     */
    private boolean isProgressStarted = false;
    /**
     * Set in handleVideoModel to 2, 3 or 1 for the high, standard or low stream, and to 2 for a
     * direct MP4 path.
     */
    private int resolution = 0;     //清晰程度 高清--2 标准--3
    //视频码率
    private String bitrate = "";
    /**
     * Filled only from the clip service response in requestVideoModel and sent by reportPlayLog.
     */
    private String videoId;    //视频ID
    private String clientIp;
    private String publisherId;
    /**
     * Server time of the first rendered frame, set by the render-start listener.
     */
    private long firstPlayTime = 0; //首帧渲染时间
    /**
     * Server time at which the watch timer was last paused; resumeWatchTimer and stopWatchTimer
     * add the time since then to blockTime, and 0 means no pause is open.
     */
    private long playStartTick;
    /**
     * Server time at which the current watch span began; 0 means no span is open, so nothing is
     * added to watchTime.
     */
    private long mStartWatchTime;
    /**
     * Source type of the current item from SmallVideoViewUtils.getVideoType; compared with the
     * VIDEO_SOURCE constants.
     */
    private int videoType;
    /**
     * Whether the cover image finished loading; when there is no network this chooses between
     * showing the cover and a plain state message.
     */
    private boolean isCoverLoaded;
    /**
     * Set by pauseVideo and cleared by startPlayback; the scroll listener restarts only a video it
     * finds paused.
     */
    private boolean isPaused;
    private final String enterLeft = "left";
    private final String enterRight = "right";
    /**
     * How this page was entered: "self" at launch, "left" or "right" on selection; a non-empty
     * value makes onDestroyView report, and resetPlaybackState clears it after each report so a
     * page is not reported twice.
     */
    private String enterType;
    /**
     * 1 for a reply to a top-level comment, 2 for a reply to a reply; the send button refuses
     * self-replies only in mode 2.
     */
    private int commentMode;
    /**
     * Reference comment ID sent as ref_comment_id; when the server echoes a non-zero value back,
     * handleReplyResult inserts the reply locally instead of reloading.
     */
    private String refCommentId;
    /**
     * Request code passed with the author page intent.
     */
    private int requestCodeLiberal = 2;
    /**
     * True while a splash ad is on screen; it blocks resumePlayVideo and the scroll listener until
     * onSplashAdEvent reports the ad finished.
     */
    private boolean hasSplashAd;
    /**
     * Playback position in milliseconds at which the read reward is requested, computed in
     * calculateReward as rate times duration, or -1 when no rule applies.
     */
    private float totalReward;
    /**
     * Rate of the matched reward rule; a rate of exactly 1 means the threshold equals the
     * duration, so the completion listener requests the reward itself.
     */
    private float rewardRate;
    /**
     * Stops a second reward request during the same play; requestPlayReward sets it and the
     * completion listener clears it.
     */
    private boolean rewardRequested;

    /**
     * Factory that stores the item, the source list, the channel and the position as arguments;
     * onCreate reads these back and later code needs a non-null item.
     */
    public static SmallVideoDetailFragment newInstance(NewsItemModel newsItem, String from, int channelId,
            int position) {
        SmallVideoDetailFragment smallVideoDetailFragment = new SmallVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SMALL_VIDEO_DETAIL, newsItem);
        bundle.putString(SOURCE_ID_FROM, from);
        bundle.putInt(SOURCE_ID_CHANNEL_ID, channelId);
        bundle.putInt(SOURCE_ID_POSITION, position);
        smallVideoDetailFragment.setArguments(bundle);
        return smallVideoDetailFragment;
    }

    /**
     * Reads the arguments and registers this fragment for EventBus once; the isRegistered check
     * avoids a second registration, and onDestroy unregisters.
     */
    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsItem = bundle.getParcelable(SMALL_VIDEO_DETAIL);
            fromSource = bundle.getString(SOURCE_ID_FROM);
            channelId = bundle.getInt(SOURCE_ID_CHANNEL_ID);
            replyPositionLaunch = bundle.getInt(SOURCE_ID_POSITION);
        }
        Logger.debug("svd", "生命周期 onCreate id = " + newsItem.getId() + "  newsItemModel = " + newsItem.toString());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only logs and hands view creation to BaseFragment, which inflates the layout from
     * getLayoutId.
     */
    @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        Logger.debug("svd", "生命周期 onCreateView id = " + newsItem.getId());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragmen_small_video_detail;
    }

    /**
     * Requests content details with from=2 and the user token using request code 26; like every
     * other HttpClient call here, the result goes to onRequestResult.
     */
    protected void requestDetailInfo(String newsId) {
        String userToken = DeviceUtils.getToken(activity);
        RequestParams params = RequestParams.create()
                .add("content_id", newsId)
                .add("from", 2)
                .add("token", userToken);
        HttpClient.get(activity, 26, params.build(), this);
    }

    /**
     * Binds the views and, for an item with a URL, builds the whole page: cover preload, video
     * request, toolbar, bottom bar, list adapter and headers, scroll styling, like setting,
     * network state and the first comment and author requests. For an item without a URL only the
     * detail request is sent and none of this setup runs.
     */
    @Override protected void initView() {
        ButterKnife.bind(this, rootView);
        // Position 0 is the page shown first, so it counts as selected at once, is marked as
        // entered by "self" and gets its play record sent without waiting for a
        // VideoSelectedEvent.
        if (replyPositionLaunch == 0) {
            isVideoChecked = true;
            enterType = enterSelf;
            requestPlayRecord(newsItem.getUrl());
        }
        if (TextUtils.isEmpty(newsItem.getUrl())) {
            requestDetailInfo(newsItem.getId());
        } else {
            Logger.debug("svd", "newsItemModel = " + newsItem.toString());
            if (newsItem != null) {
                // Preloads the first cover only when the cover array has a non-empty first entry;
                // the load result decides later whether the cover or a plain state message is
                // shown without network.
                if (newsItem.getCover() != null && newsItem.getCover().length != 0 && !TextUtils.isEmpty(newsItem.getCover()[0])) {
                    coverUrl = newsItem.getCover()[0];
                    ImageLoader.from(activity).load(coverUrl).listener(new ImageLoadCallback() {
                        @Override public void onSuccess() {
                            isCoverLoaded = true;
                        }

                        @Override public void onFailure(final String s) {
                            isCoverLoaded = false;
                        }
                    }).preload();
                }
                //pvId 从newsItemModel.getUrl() 参数截取
                pvId = StringUtils.getPvId(newsItem.getUrl());
                // contentId is the item ID used by postComment, the comment report and the admin
                // menu actions.
                contentId = newsItem.getId();
                // A user who is not logged in cannot follow anyone, so the follow flag is forced
                // off before the follow buttons are drawn.
                if (StringUtils.isNotLogin(activity, false)) {
                    newsItem.setIsFollow(false);
                }
                Logger.debug("svd","请求视频");
                loadVideoByModel(newsItem);
            }
            // The member ID comes from the stored account and is compared with reply targets to
            // stop users replying to themselves.
            memberId = AccountManager.getInstance().getUser(activity.getApplicationContext()).getMemberId();
            currentUser = StringUtils.getUser(activity, memberId);
            // Falls back to a built-in prompt when no stored hint exists; the same text marks the
            // button as having no draft.
            commentHint = (String) SpUtils.get(activity, "key_comment_tips", " 快发表你的观点吧~");
            SmallVideoViewUtils.initMoreSetting(imgMoreSetting);
            if (!TextUtils.isEmpty(newsItem.getAvatar())) {
                imgUserHeadToolBar.with(this).setImage(newsItem.getAvatar());
            }
            if (!TextUtils.isEmpty(newsItem.getNickname())) {
                tvUserNameToolBar.setText(newsItem.getNickname());
            }
            if (!TextUtils.isEmpty(newsItem.getFollowNumShow())) {
                tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));
            }
            SmallVideoViewUtils.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
            commentCount = newsItem.getCommentCount();
            showCommentCount(commentCount);
            tvWriteCommentBottom.setText(commentHint);
            tvSupportBottom.setText(newsItem.getLikeNumShow());
            SmallVideoViewUtils.setDrawable(activity, tvSupportBottom, newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_white, 0, 1,
                    R.color.white);
            if (newsItem.isFavorite()) {
                SmallVideoViewUtils.setDrawable(activity, tvCollectBottom,  R.mipmap.icon_collect_orange, 0, 1,
                        R.color.white);
            }
            // Author details in the toolbar exist only for self-media items; otherwise the views
            // are kept invisible and unclickable so they neither show nor take taps while the
            // toolbar fades.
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
            // Tapping the dim layer behind the comment editor closes the editor; the click
            // listener and the touch listener below both do this.
            popBg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // 点击阴影区域隐藏
                    if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentInputVisible(false,"");
                        popBg.setVisibility(View.GONE);
                    }
                }
            });
            // Returns false so the touch is not consumed and the click listener above still runs.
            popBg.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(final View view, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                            setCommentInputVisible(false,"");
                            popBg.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
            // The layout manager is kept in a field because computeScrollOffset and
            // scrollToComments read positions and offsets from it.
            layoutManager = new LinearLayoutManager(activity);
            rcvSmallVideoDetail.setLayoutManager(layoutManager);
            // The adapter must exist before initHeadView and initShareList, which add their header
            // views to it; this order puts the video header first and the share row after it.
            initCommentAdapter();
            commentAdapter.setLoadMoreView(new CommentLoadMoreView());
            rcvSmallVideoDetail.setAdapter(commentAdapter);
            initHeadView();
            initShareList();
            // Pixel thresholds are worked out here because screenHeight was set by initHeadView
            // just above; headBottomHeight is usually still 0, so scrollThreshold is computed
            // again once it is measured.
            toolbarShowThreshold = DensityUtils.dp2px(activity, 50F);
            toolbarHideThreshold = DensityUtils.dp2px(activity, 64F);
            scrollThreshold = screenHeight - toolbarHideThreshold - headBottomHeight;
            rcvSmallVideoDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Works out the scrolled distance on each scroll event, then sets the pinned flag
                // and pauses or restarts playback, fades the toolbar and recolors the bottom bar;
                // nothing happens while a splash ad is showing.
                @Override public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    if (hasSplashAd) {
                        return;
                    }
                    //滑动距离
                    scrollOffset = computeScrollOffset();
                    // Example with screenHeight 1800 and toolbarHideThreshold 192: an offset above
                    // 1608 pins and pauses, and coming back to 1608 or less restarts a video that
                    // isPaused marks as paused.
                    if (scrollOffset > (screenHeight - toolbarHideThreshold)) {
                        isToolbarPinned = true;
                        if (vrMovieView != null && vrMovieView.isPlaying() && !isPaused) {
                            Logger.debug("svd", "滑动的时候暂停");
                            pauseVideo(false);
                        }
                    } else {
                        isToolbarPinned = false;
                        if (vrMovieView != null && !vrMovieView.isPlaying() && isPaused) {
                            startVideo();
                        }
                    }
                    //工具栏导航变化
                    if (headBottomHeight <= 0) {
                        // The strip height may not be measured yet; until it is, the toolbar fade
                        // is skipped on this event and only the threshold is updated.
                        if (llSmallVideoHeadBottom != null) {
                            headBottomHeight = llSmallVideoHeadBottom.getMeasuredHeight();
                        }
                        scrollThreshold = screenHeight - toolbarHideThreshold - headBottomHeight;
                    } else {
                        // 在0到scrollThreshold区间，保持透明度为0
                        if (scrollOffset < scrollThreshold) {
                            updateToolbarAlpha(0F);
                        }
                        // 在scrollThreshold到scrollThreshold + headBottomHeight 区间，透明度在0到1之间变化
                        else if (scrollOffset >= scrollThreshold && scrollOffset <= scrollThreshold + headBottomHeight) {
                            // Inside the fade band, alpha rises linearly: with scrollThreshold
                            // 1458 and headBottomHeight 150, an offset of 1533 gives (1533 - 1458)
                            // / 150 = 0.5.
                            double alpha = StringUtils.divide((scrollOffset - scrollThreshold), headBottomHeight, 2);
                            updateToolbarAlpha((float) alpha);
                        }
                        // > scrollThreshold + headBottomHeight ，透明度 1
                        else {
                            // Past the band the toolbar is fully opaque, and updateToolbarAlpha
                            // switches the back and more icons to gray.
                            updateToolbarAlpha(1F);
                        }
                    }
                    // Below toolbarShowThreshold the bottom bar uses white icons and its
                    // background alpha follows the scroll; for example with a threshold of 150, an
                    // offset of 75 gives alpha 0.5.
                    if (scrollOffset < toolbarShowThreshold) {
                        isToolbarGray = false;
                        double alpha = StringUtils.divide(scrollOffset, toolbarShowThreshold, 2);
                        viewCommentBottom.setAlpha((float) alpha);
                        viewTopLine.setVisibility(View.GONE);
                        SmallVideoViewUtils.setDrawable(activity, tvShare,  R.mipmap.icon_comment_share_white, 0, 1,
                                R.color.white);
                        SmallVideoViewUtils.setDrawable(activity, tvSupportBottom,
                                newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_white, 0, 1,
                                R.color.white);
                        if (!newsItem.isFavorite()) {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1,
                                    R.color.white);
                        } else {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1,
                                    R.color.white);
                        }
                        SmallVideoViewUtils.setDrawable(activity, tvLookCommentBottom,  R.mipmap.icon_comment_white, 0, 1,
                                R.color.white);
                        showCommentCount(commentCount);
                        SmallVideoViewUtils.setDrawable(activity, tvWriteCommentBottom,  R.mipmap.ic_comment_edit_white, 10, 0,
                                R.color.white);
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.white));
                    } else if (scrollOffset >= toolbarShowThreshold && scrollOffset < screenHeight - toolbarHideThreshold) {
                        // In the middle band the bottom bar is opaque with gray icons, and the
                        // comment button still shows the comment count.
                        isToolbarGray = true;
                        viewCommentBottom.setAlpha(1F);
                        viewTopLine.setVisibility(View.VISIBLE);
                        SmallVideoViewUtils.setDrawable(activity, tvShare,  R.mipmap.icon_comment_share_gray, 0, 1,
                                R.color.gray_comment);
                        SmallVideoViewUtils.setDrawable(activity, tvSupportBottom,
                                newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_gray, 0, 1,
                                R.color.gray_comment);
                        if (!newsItem.isFavorite()) {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom,  R.mipmap.icon_collect_gray, 0, 1,
                                    R.color.gray_comment);
                        } else {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1,
                                    R.color.gray_comment);
                        }
                        SmallVideoViewUtils.setDrawable(activity, tvWriteCommentBottom,  R.mipmap.ic_comment_edit_gray, 10, 0,
                                R.color.gray_comment);
                        SmallVideoViewUtils.setDrawable(activity, tvLookCommentBottom,  R.mipmap.icon_comment_gray, 0, 1,
                                R.color.gray_comment);
                        showCommentCount(commentCount);
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.gray_dadada));
                    } else if (scrollOffset >= (screenHeight - toolbarHideThreshold)) {
                        // Once pinned, the comment button turns into the label read from
                        // R.string.original with a back icon; the tv_look_comment click handler
                        // and refreshToolbarInfo recognise that label.
                        isToolbarGray = true;
                        viewCommentBottom.setAlpha(1F);
                        viewTopLine.setVisibility(View.VISIBLE);
                        SmallVideoViewUtils.setDrawable(activity, tvShare,  R.mipmap.icon_comment_share_gray, 0, 1,
                                R.color.gray_comment);
                        SmallVideoViewUtils.setDrawable(activity, tvSupportBottom,
                                newsItem.isLike() ? R.mipmap.icon_comment_like_red : R.mipmap.icon_comment_like_gray, 0, 1,
                                R.color.gray_comment);
                        if (!newsItem.isFavorite()) {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom,  R.mipmap.icon_collect_gray, 0, 1,
                                    R.color.gray_comment);
                        } else {
                            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1,
                                    R.color.gray_comment);
                        }
                        SmallVideoViewUtils.setDrawable(activity, tvWriteCommentBottom,  R.mipmap.ic_comment_edit_gray, 10, 0,
                                R.color.gray_comment);
                        SmallVideoViewUtils.setDrawable(activity, tvLookCommentBottom,  R.mipmap.icon_content_back_gray, 0, 1,
                                R.color.gray_comment);
                        tvLookCommentBottom.setText(activity.getResources().getString(R.string.original));
                        tvWriteCommentBottom.getDelegate().setStrokeColor(activity.getResources().getColor(R.color.gray_dadada));
                    }
                    // The list gets a bottom padding equal to toolbarShowThreshold only after
                    // scrolling past it, and loses it when scrolled back to the top area.
                    if (scrollOffset <= toolbarShowThreshold) {
                        rcvSmallVideoDetail.setPadding(0, 0, 0, 0);
                    } else if (scrollOffset > toolbarShowThreshold) {
                        rcvSmallVideoDetail.setPadding(0, 0, 0, toolbarShowThreshold);
                    }
                }
            });
            // The like config is stored as JSON; a missing or unparsable entry leaves
            // littleVideoLike null, which turns the like button off.
            String likeString = (String) SpUtils.get(activity, "key_little_video_like", "");
            if (!TextUtils.isEmpty(likeString)) {
                littleVideoLike = JsonUtils.fromJson(likeString, LittleVideoLike.class);
            }

            //区分点进来的界面，对应不同的字段
            if (littleVideoLike == null) {
                // The stored config has separate switches for article lists and video lists; the
                // news source reads the article switch, and both video sources read the video
                // switch.
                likeFunctionState = 0;
            } else if (NewsFragment.SOURCE_NEWS.equals(fromSource)) {
                likeFunctionState = littleVideoLike.getArticle();
            } else if (VideosFragment.channelTag.equals(fromSource)) {
                likeFunctionState = littleVideoLike.getVideo();
            } else if ("littlevideo".equals(fromSource)) {
                likeFunctionState = littleVideoLike.getVideo();
            }
            // The back key inside the editor closes it and gives the root view its key listener
            // and focus back, so the next back press reaches bindRootKeyListener.
            editCommentBottom.setOnKeyListener(new View.OnKeyListener() {
                @Override public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        //监听到返回按钮点击事件
                        Logger.debug("svd", "拦截返回键");
                        setCommentInputVisible(false,"");
                        bindRootKeyListener();
                        return true;
                    }
                    return false;
                }
            });
            // Without a network at start-up, the page shows the cover with one state when it
            // loaded and another state when it did not.
            if (!DeviceUtils.isNetworkConnected(activity) && videoStateHelper != null) {
                if (isCoverLoaded) {
                    if (videoStateHelper != null) {
                        videoStateHelper.setState(2);
                    }
                    coverImage.setVisibility(View.VISIBLE);
                } else if (videoStateHelper != null) {
                    videoStateHelper.setState(1);
                }
            }
            // 流量播放开关
            boolean isPlay = DeviceUtils.isMobileNetwork((ContextWrapper) activity) &&
                    videoStateHelper != null && (Boolean) SpUtils.get(activity, "key_little_video_flow_is_play", false);
            // On mobile data with the hold flag stored as true, the state overlay asks before
            // playing and any running playback is paused; stateBottomView clears the flag and
            // starts playback.
            if (isPlay) {
                videoStateHelper.setState(3);
                if (vrMovieView != null && vrMovieView.isPlaying() && !isPaused) {
                    Logger.debug("svd", "开始的时候就暂停");
                    pauseVideo(false);
                }
            }
            // 登录状态变化
            AccountManager.getInstance().addLoginListener(activity, new LoginStateListener() {
                // After a login the member ID is read again and the author info is requested
                // again, so follow and favorite state reflect the new user.
                @Override public void onLogin() {
                    memberId = AccountManager.getInstance().getUser(activity.getApplicationContext()).getMemberId();
                    requestAuthorInfo();
                }

                @Override public void onLogout() {

                }
            });
            // The comment and author requests go out last, after the adapter and headers they fill
            // are in place.
            loadCommentData();
            requestAuthorInfo();
        }
    }

    /**
     * Estimates the scrolled distance as the total height of cached positions above the first
     * visible one minus that view's top. For example, with a cached header height of 1800 and
     * position 1 first visible with top -100, the result is 1800 - (-100) = 1900. A position that
     * was never first visible adds nothing.
     */
    private int computeScrollOffset() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisiblePositionView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        // 获得第一个显示item的高度
        int firstViewHeight = firstVisiblePositionView.getHeight();
        // A position's height is stored only the first time it is seen as the first visible item,
        // so a later height change of that item is not reflected.
        if (heightCache.size() == 0) {
            heightCache.put(firstVisibleItemPosition, firstViewHeight);//加入缓存
        } else {
            //缓存中没有，添加到缓存中
            if (!heightCache.containsKey(firstVisibleItemPosition)) {
                heightCache.put(firstVisibleItemPosition, firstViewHeight);//加入缓存
            }
        }
        int firstTop = firstVisiblePositionView.getTop();
        // Only positions before the first visible one are summed; the first visible view is
        // covered by its top offset instead.
        for (int i = 0; i < firstVisibleItemPosition; i++) {
            if (heightCache.containsKey(i)) {
                scrollAccumulator += heightCache.get(i);
            }
        }
        // getTop is zero or negative for the first visible view, so subtracting it adds the part
        // already scrolled out of view.
        int scrollY = scrollAccumulator - firstTop;
        scrollAccumulator = 0;
        return scrollY;
    }

    /**
     * Applies one alpha to the toolbar background and author views, hiding them entirely at 0; at
     * exactly 1 the back and more icons switch to gray, and at any other value they stay white.
     */
    private void updateToolbarAlpha(float alpha) {
        if (alpha == 0F) {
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
        if (alpha == 1F) {
            imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_gray));
            imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_gray));
        } else {
            imgBack.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_arrow_back_white));
            imgMoreSetting.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_more_white));
        }
    }

    @Override protected void onLazyLoad() {

    }

    /**
     * Rebinds the back-key listener, fills in data that failed earlier (except on the first
     * resume, when initView has just asked for it), and resumes playback unless a splash ad is
     * showing.
     */
    @Override public void onResume() {
        super.onResume();
        Logger.debug("svd", "生命周期 onResume id = " + newsItem.getId() + " isChecked = " + isVideoChecked);
        bindRootKeyListener();
        if (!isFirstResume) {
            reloadMissingData(false);
        }
        if (!hasSplashAd) {
            resumePlayVideo();
        }
        isFirstResume = false;
    }

    /**
     * Restarts playback according to the network: on Wi-Fi it plays, on mobile data it plays
     * unless the hold flag is set, and offline it shows the cover or a state message. Nothing
     * starts while the header is pinned or an ad shows.
     */
    private void resumePlayVideo() {
        Logger.debug("svd","onResumePlayVideo");
        if (videoStateHelper != null) {
            videoStateHelper.setState(0);
        }
        if (!isToolbarPinned  && !hasSplashAd) {
            if (DeviceUtils.isWifi((ContextWrapper) activity)) {
                startVideo();
            } else if (DeviceUtils.isMobileNetwork((ContextWrapper) activity)) {
                if ((Boolean) SpUtils.get(activity, "key_little_video_flow_is_play", false)) {
                    if (videoStateHelper != null) {
                        videoStateHelper.setState(3);
                    }
                } else {
                    startVideo();
                }
            } else if (!DeviceUtils.isNetworkConnected(activity) && videoStateHelper != null) {
                if (isCoverLoaded) {
                    videoStateHelper.setState(2);
                    coverImage.setVisibility(View.VISIBLE);
                } else {
                    videoStateHelper.setState(1);
                }
            }
        }

    }

    /**
     * Makes the root view focusable and focused so it receives key events; the back key then
     * closes an open comment editor and is consumed, and otherwise passes on to the activity.
     */
    private void bindRootKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (llEditCommentBottom.getVisibility() == View.VISIBLE) {
                        setCommentInputVisible(false,"");
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Pauses without destroying the player, stops the progress loop, resets the seek bar and
     * closes the share panel and the dislike popup so nothing stays open over a paused page.
     */
    @Override public void onPause() {
        super.onPause();
        Logger.debug("svd", "生命周期 onPause id = " + newsItem.getId() + " 是否可见 = " + isVisible());
        //暂停视频
        pauseVideo(false);

        // The seek bar goes back to 0 here; the progress loop only sets it again once PlayHandler
        // message 1 is sent by startPlayback.
        if (seekBarVideo != null) {
            seekBarVideo.setProgress(0);
        }
        if (playHandler != null) {
            playHandler.removeMessages(1);
            playHandler.removeCallbacksAndMessages(1);
        }
        if (shareToolFragment != null && shareToolFragment.isVisible()) {
            shareToolFragment.close();
        }
        if(dislikePopup != null && dislikePopup.isShowing()){
            dislikePopup.dismiss();
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        Logger.debug("svd", "onDetach");
    }

    /**
     * Sends the behavior report when this page was entered by any route; the report resets
     * enterType, so a page already reported on deselection is not reported again. The player is
     * then paused but kept.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("svd", "生命周期 onDestroyView id = " + newsItem.getId());
        if (newsItem != null && !TextUtils.isEmpty(enterType)) {
            Logger.debug("svd", "videoDetailBehaviorReport onDestroyView 调用");
            reportVideoBehavior(newsItem, vrMovieView);
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
        if (playHandler != null) {
            playHandler.removeMessages(1);
            playHandler.removeCallbacksAndMessages(1);
        }
        pauseVideo(false);
    }

    @Override public void onStop() {
        Logger.debug("svd", "生命周期 onStop id = " + newsItem.getId());
        super.onStop();
    }

    /**
     * Unregisters from EventBus, destroys the player, disposes the video request, stops the loop
     * and clears the playback statistics.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        Logger.debug("svd", "生命周期 onDestroy id = " + newsItem.getId());
        EventBus.getDefault().unregister(this);
        //销毁视频
        pauseVideo(true);
        // The cover is shown again so the header is not left blank once the player view has been
        // removed.
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (playHandler != null) {
            playHandler.removeMessages(1);
            playHandler.removeCallbacksAndMessages(1);
        }

        resetPlaybackState();
    }

    /**
     * The author page returns result code 100 with an "attention" extra; its value becomes the
     * follow state, adjusts the follower count and redraws both follow buttons.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //关注用户
        if (resultCode == 100 && data != null) {
            newsItem.setIsFollow(data.getBooleanExtra("attention", false));
            updateFollowCount(data.getBooleanExtra("attention", false));
            SmallVideoViewUtils.setFollowState(activity, attentionButton, newsItem.isFollow());
            SmallVideoViewUtils.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
        }
    }

    /**
     * Called by PlayHandler message 1; it updates progress and play counting, checks the reward
     * threshold and schedules itself again after 50 ms, so the loop runs until pauseVideo or a
     * lifecycle method removes message 1.
     */
    private void updatePlayProgress() {
        if (vrMovieView == null || seekBarVideo == null) {
            return;
        }
        int position = vrMovieView.getCurrentPosition();
        int duration = vrMovieView.getDuration();
        if (duration > 0) {
            // Progress is on a 0-1000 scale: at 3000 ms of a 60000 ms video, 1000 * 3000 / 60000 =
            // 50.
            long pos = 1000L * position / duration;
            seekBarVideo.setProgress((int) pos);
            // A play is counted once progress enters (0, 100), and the flag is cleared only after
            // 500, so a looped video counts again on each pass but not twice in one pass.
            if (pos > 0 && pos < 100) {
                if (!isProgressStarted) {
                    playCount++;
                    isProgressStarted = true;
                }
            } else if (pos > 500) {
                isProgressStarted = false;
            }
        }
        // requestPlayReward ignores the call until the position reaches totalReward, and sets
        // rewardRequested once it sends, which ends these calls until the next completion.
        if (!rewardRequested) {
            requestPlayReward(position, totalReward);
        }
        playHandler.sendEmptyMessageDelayed(1, 50);
    }

    /**
     * 评论列表的数据
     */

    private void initCommentAdapter() {
        // The adapter shares hotComments with this fragment, so changes to that list appear after
        // a notify call.
        commentAdapter = new SmallVideoCommentAdapter(activity, memberId, hotComments);
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, final View view,
                    final int position) {
                ScreenUtils.hideSoftInput(view);
                // Listener positions are data positions, while view types and view holders use
                // adapter positions, so the number of header views is added first; items of view
                // type 0 get no menu.
                int viewType = adapter.getItemViewType(commentAdapter.getHeaderLayoutCount() + position);
                if (viewType != 0) {
                    BaseViewHolder holder = (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(
                            commentAdapter.getHeaderLayoutCount() + position);
                    showCommentMenu(holder, hotComments.get(position).t, position);
                }
                return true;
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    // Liking a comment needs a login and is refused when the comment is already
                    // liked.
                    case R.id.icomment_text_agree:
                        if (!StringUtils.checkLogin(activity)) {
                            ToastUtils.showToast(activity.getApplicationContext(), "请先登录", ToastUtils.ToastType.WARNING);
                            return;
                        }
                        CommentItemModel commentItem = hotComments.get(position).t;
                        if (commentItem != null) {
                            // The new count is shown at once and the request is sent afterwards;
                            // the response to request code 18 reaches handleUnknownResult, which
                            // leaves the local count as is.
                            int likeNum = StringUtils.toInt(commentItem.getLikeNum());
                            if (commentItem.getHasLiked() != 0) {
                                ToastUtils.showToast(activity.getApplicationContext(), "您已经赞过了", ToastUtils.ToastType.WARNING);
                                return;
                            }
                            commentItem.setHasLiked(1);
                            likeNum += 1;
                            commentItem.setLikeNum(String.valueOf(likeNum));
                            view.setSelected(true);
                            ((TextView) view).setText(commentItem.getLikeNum());
                            // Because hasLiked was set to 1 just above, this always yields "add"
                            // here.
                            String type = commentItem.getHasLiked() == 0 ? "del" : "add";
                            submitCommentAction(commentItem.getCommentId(), type);
                        }
                        break;
                    // Tapping the comment text or its reply count opens the editor to reply to
                    // that top-level comment.
                    case R.id.icomment_text_comment:
                    case R.id.icomment_text_count:
                        startReplyToComment(hotComments.get(position).t, position);
                        break;
                }
            }
        });
        commentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    case R.id.icomment_text_comment:
                        ScreenUtils.hideSoftInput(view);
                        int viewType =
                                adapter.getItemViewType(commentAdapter.getHeaderLayoutCount() + position);
                        if (viewType != 0) {
                            BaseViewHolder holder =
                                    (BaseViewHolder) rcvSmallVideoDetail.findViewHolderForAdapterPosition(
                                            commentAdapter.getHeaderLayoutCount() + position);
                            showCommentMenu(holder, hotComments.get(position).t, position);
                        }
                        break;
                }
                return true;
            }
        });
        commentAdapter.setListener(new SmallVideoCommentAdapter.CommentActionListener() {
            // Adapter callbacks give adapter positions, so the header count is subtracted to get
            // data positions into hotComments.
            @Override public void onReplyClick(final CommentReplyItemModel item, final int position) {
                Logger.debug("svd","点击子评论");
                replyToComment(item, item.getNickname(), item.getMemberId(), item.getCommentId(),
                        position - commentAdapter.getHeaderLayoutCount());
            }

            @Override public void onReplyLongClick(final CommentReplyItemModel item, final View view,
                    final int position) {
                showReplyMenu(view, item, position - commentAdapter.getHeaderLayoutCount());
            }

            // Remembers which comment asked for its full reply list; handleCommentDetail uses both
            // values to update that row when request code 43 answers.
            @Override public void onCommentClick(final CommentItemModel item, final int position) {
                commentPosition = position - commentAdapter.getHeaderLayoutCount();
                selectedComment = item;
                StatsReporter.click(4014, 4017);
                requestCommentReplies();
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                // Paging starts only when the list holds more than five entries, so a short list
                // that fits the screen does not keep asking for more.
                if (hotComments.size() > 5) {
                    loadMoreComments();
                }
            }
        }, rcvSmallVideoDetail);
    }

    /**
     * 评论信息
     */

    private void requestCommentReplies() {
        // Asks for the replies of selectedComment; the token is sent only when present, and the
        // answer goes to handleCommentDetail through request code 43.
        RequestParams params = RequestParams.create()
                .add("content_id", newsItem.getId())
                .add("comment_id", selectedComment.getCommentId());
        String userToken = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(userToken)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        HttpClient.request(activity, 43, params.build(), this, true);
    }

    /**
     * 二级评论回复
     */

    public void replyToComment(CommentReplyItemModel item, String nickName, String memberId,
            String commentId, int position) {
        // Opens the editor to reply to a reply; it needs a login and a non-null item, and stops
        // with a warning when the target member is the current user.
        commentMode = 2;
        if (StringUtils.checkLogin(activity)) {
            if (item != null) {
                if (!TextUtils.isEmpty(memberId) && memberId.equals(this.memberId)) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self),
                            ToastUtils.ToastType.WARNING);
                    return;
                }
                // A blank nickname becomes a single space so the editor hint is still set to "@"
                // plus the name.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = " ";
                }
                replyToMemberId = memberId;
                replyToNickname = nickName;
                repliedCommentId = commentId;
                refCommentId = item.getRefCommentId();
                replyPosition = position;
                setCommentInputVisible(true, nickName);
            }
        }
    }

    /**
     * 展示二级评论的对话框
     */

    private void showReplyMenu(View view, final CommentReplyItemModel item, final int position) {
        // Reply and report are offered to everyone, and administrators also get three moderation
        // actions; the click indexes below follow this order, so indexes 2 to 4 only occur for
        // administrators.
        List<String> items = new ArrayList<>(Arrays.asList("回复", "投诉"));
        if (currentUser != null && currentUser.isAdmin()) {
            items.add("删除");
            items.add("冻结");
            items.add("隐藏");
        }
        // The popup is anchored at the horizontal middle of the pressed view, in window
        // coordinates.
        int[] location = { 0, 0 };
        view.setSelected(true);
        view.getLocationInWindow(location);
        location[0] += view.getWidth() / 2;
        PopupMenuManager.getInstance()
                .show(activity, view, 0, location[0], location[1], items, new PopupMenuListeners.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View v, final int p, final View popupView, final int i) {
                        // Popup clicks can arrive after the activity has started finishing, and
                        // then nothing is done.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (i == 0) {
                            replyToComment(item, item.getNickname(), item.getMemberId(), item.getCommentId(), position);
                        } else if (i == 1) {
                            reportComment(item.getCommentId());
                        } else if (i == 2) {
                            new ReportHelper(activity).deleteComment(item.getContentId(), item.getCommentId());
                        } else if (i == 3) {
                            new ReportHelper(activity).freezeMember(item.getMemberId());
                        } else if (i == 4) {
                            new ReportHelper(activity).hideComment(item.getContentId(), item.getCommentId());
                        }
                    }
                }, new PopupMenuManager.OnDismissListener() {
                    @Override public void onDismiss() {

                    }
                });
    }

    /**
     * 展示一级评论的对话框
     */

    private void showCommentMenu(final BaseViewHolder holder, final CommentItemModel item,
            final int position) {
        // Like, reply and report are offered to everyone, and administrators also get delete,
        // freeze and hide, which map to indexes 3 to 5.
        final TextView comment = holder.getView(R.id.icomment_text_comment);
        final TextView agree = holder.getView(R.id.icomment_text_agree);
        List<String> items = new ArrayList<>();
        items.add("点赞");
        items.add("回复");
        items.add("投诉");
        if (currentUser != null && currentUser.isAdmin()) {
            items.add("删除");
            items.add("冻结");
            items.add("隐藏");
        }
        int[] location = { 0, 0 };
        comment.setSelected(true);
        comment.getLocationInWindow(location);
        location[0] += comment.getWidth() / 2;
        PopupMenuManager.getInstance()
                .show(activity, holder.itemView, holder.getAdapterPosition(), location[0], location[1], items,
                        new PopupMenuListeners.OnItemClickListener() {
                            @Override
                            public void onItemClick(final View v, final int p, final View popupView, final int i) {
                                // A negative position means the row is no longer bound to the
                                // adapter, and then the click is ignored.
                                if (p < 0 || item == null) {
                                    return;
                                }
                                // Liking goes through performClick on the like view so the
                                // child-click listener applies the same login and already-liked
                                // checks.
                                if (i == 0) {
                                    agree.performClick();
                                } else if (i == 1) {
                                    startReplyToComment(item, position);
                                } else if (i == 2) {
                                    reportComment(item.getCommentId());
                                } else if (i == 3) {
                                    new ReportHelper(activity).deleteComment(contentId, item.getCommentId());
                                } else if (i == 4) {
                                    new ReportHelper(activity).freezeMember(item.getMemberId());
                                } else if (i == 5) {
                                    new ReportHelper(activity).hideComment(contentId, item.getCommentId());
                                }
                            }
                        }, new PopupMenuManager.OnDismissListener() {
                            // Removes the selected state that was set on the comment text when the
                            // menu opened.
                            @Override public void onDismiss() {
                                if (holder != null && comment != null) {
                                    comment.setSelected(false);
                                }
                            }
                        });
    }

    /**
     * 请求评论数据
     */

    private void loadCommentData() {
        // The hot comments and the next latest page are requested together; hot results are
        // inserted at the front of the list and latest results appended, so both orders of arrival
        // give the same layout.
        Logger.debug("svd", "生命周期 =getCommentListData id =  " + newsItem.getId());
        requestHotComments();
        loadMoreComments();
    }

    /**
     * Fetches follow state, follower count, like count, comment count and favorite flag for this
     * author and item using request code 120; handleDetailInfo applies the answer.
     */
    private void requestAuthorInfo() {
        RequestParams params = RequestParams.create()
                .add("authorId", newsItem.getAuthorId())
                .add("contentId", newsItem.getId());

        String token = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        HttpClient.get(activity, 120, params.build(), this);
    }


    /**
     * Sends the current page with request code 17; pages after the first also carry the ID range
     * of the previous page. A call made while a request is still open is dropped.
     */
    private void loadMoreComments() {
        if (!isLoadingComments.get()) {
            isLoadingComments.set(true);
            Logger.debug("svd", "getCommentList");
            RequestParams params = RequestParams.create()
                    .add("content_id", newsItem.getId())
                    .add("page", commentPage);
            if (commentPage > 1) {
                params.add("cmt_id_min", cmtIdMin);
                params.add("cmt_id_max", cmtIdMax);
            }
            String userToken = DeviceUtils.getToken(activity);
            if (!TextUtils.isEmpty(userToken)) {
                params.add("token", DeviceUtils.getToken(activity));
            }
            HttpClient.get(activity, 17, params.build(), this);
        }
    }

    private void requestHotComments() {
        String userToken = DeviceUtils.getToken(activity);
        RequestParams params = RequestParams.create()
                .add("content_id", newsItem.getId())
                .add("withReply", 1);
        if (!TextUtils.isEmpty(userToken)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        HttpClient.get(activity, 45, params.build(), this);
    }

    /**
     * 一级评论回复
     */

    private void startReplyToComment(CommentItemModel item, int position) {
        // Opens the editor for a reply to a top-level comment; the comment is both the reference
        // and the replied comment, and replyToMemberId is cleared so no ref_member_id is sent.
        commentMode = 1;
        if (StringUtils.checkLogin(activity)) {
            if (item != null) {
                if (StringUtils.checkLogin(activity)) {
                    if (item != null) {
                        replyToMemberId = null;
                        refCommentId = item.getCommentId();
                        repliedCommentId = item.getCommentId();
                        replyToNickname = item.getNickname();
                        replyPosition = position;
                        Logger.debug("svd", "item = " + item.toString());
                        Logger.debug("svd","commentPosition = " + position + " 详细 " +hotComments.get(position).t.toString());
                        setCommentInputVisible(true, item.getNickname());
                    }
                }
            }
        }
    }

    /**
     * 举报评论
     */
    private void reportComment(String commentId) {
        // Reporting needs a login; it opens the report page in WebActivity with the content and
        // comment IDs added to the report URL template.
        if (!StringUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        String urlTemplate = UrlBuilder.getUrl(activity, UrlBuilder.TemplateKey.REPORT, false);
        urlTemplate = UrlBuilder.appendParams(activity, urlTemplate, new String[] {
                "content_id",
                "comment_id" }, new String[] { contentId, commentId });
        Bundle bundle = new Bundle();
        bundle.putString("field_url", urlTemplate);
        openActivity(WebActivity.class, bundle);
    }

    protected void reportVideo() {
        if (!StringUtils.checkLogin(activity)) {
            ToastUtils.showToast(activity, getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
            return;
        }
        // Content type 3 sends video=1 to the report page, and every other type sends 0.
        String type = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
        String urlTemplate = UrlBuilder.getUrl(activity, UrlBuilder.TemplateKey.REPORT, false);
        urlTemplate = UrlBuilder.appendParams(activity, urlTemplate,
                new String[] { "content_id", "video" }, new String[] { newsItem.getId(), type });
        Bundle bundle = new Bundle();
        bundle.putString("field_url", urlTemplate);
        openActivity(WebActivity.class, bundle);
    }

    /**
     * 头布局
     */

    private void initHeadView() {
        // The header is inflated without a parent, so its full-screen height is given through the
        // LayoutParams set further down.
        headView = LayoutInflater.from(activity).inflate(R.layout.item_head_video, null);
        videoContainer = (FrameLayout) headView.findViewById(R.id.fl_head_video_content);
        coverImage = (NetworkImageView) headView.findViewById(R.id.img_head_video_cover);
        videoStateLayout = (LinearLayout) headView.findViewById(R.id.ll_video_state);
        stateTopView = (RoundTextView) headView.findViewById(R.id.tv_video_state_top);
        stateBottomView = (RoundTextView) headView.findViewById(R.id.tv_video_state_bottom);
        // Confirming playback on the state overlay stores the mobile-data hold flag as false, so
        // later pages play on mobile data without asking.
        stateBottomView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                if (videoStateHelper != null) videoStateHelper.setState(0);
                SpUtils.put(activity, "key_little_video_flow_is_play", false);
                startVideo();
            }
        });
        attentionButton = (RoundTextView) headView.findViewById(R.id.tv_attention);
        // The state helper is created after the overlay views it drives have been found.
        videoStateHelper = new VideoStateHelper(activity, videoStateLayout, stateTopView, stateBottomView);
        headAvatar = (CircleImageView) headView.findViewById(R.id.img_user_head);
        headAvatar.with(this);
        headName = (TextView) headView.findViewById(R.id.tv_user_name);
        // Author avatar, name and follow button exist only for self-media items, which is also the
        // only case in which they get click listeners.
        if (newsItem.getIsWemedia() == 1) {
            headName.setVisibility(View.VISIBLE);
            headAvatar.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.VISIBLE);
            headAvatar.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            headName.setOnClickListener(this);
        } else {
            headName.setVisibility(View.INVISIBLE);
            headAvatar.setVisibility(View.INVISIBLE);
            attentionButton.setVisibility(View.INVISIBLE);
        }
        tvVideoInformation = (TextView) headView.findViewById(R.id.tv_video_information);
        seekBarVideo = (SeekBar) headView.findViewById(R.id.seekBar_small_video);
        // The seek bar consumes every touch, so it only shows progress and cannot be dragged.
        seekBarVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(final View view, final MotionEvent event) {
                return true;
            }
        });
        viewHeadBottom = headView.findViewById(R.id.view_head_bottom);
        llVideoCenterLike = (LinearLayout) headView.findViewById(R.id.ll_video_center_like);
        tvVideoCenterLikeNumber = (TextView) headView.findViewById(R.id.tv_video_center_like_number);
        imgVideoCenterLike = (ImageView) headView.findViewById(R.id.img_video_center_like);
        viewBackground = headView.findViewById(R.id.view_background);
        // A double tap on the video area only plays the like animation; it does not send a like.
        viewBackground.setOnClickListener(new MultiClickListener(new MultiClickCallback() {
            @Override public void onSingleClick(final View v) {

            }

            @Override public void onDoubleClick(final View v) {
                SmallVideoViewUtils.playLikeAnimation(activity, llVideoCenterLike, tvVideoCenterLikeNumber, imgVideoCenterLike);
            }
        }));
        llSmallVideoHeadBottom = (LinearLayout) headView.findViewById(R.id.ll_small_video_head_bottom);
        // Measures the bottom strip just before the first draw, removing the listener so this
        // happens once, and recomputes the toolbar fade threshold from it.
        llSmallVideoHeadBottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                llSmallVideoHeadBottom.getViewTreeObserver().removeOnPreDrawListener(this);
                headBottomHeight = llSmallVideoHeadBottom.getHeight();
                scrollThreshold = screenHeight - toolbarHideThreshold - headBottomHeight;
                return true;
            }
        });
        // The header fills the screen minus the status bar, and every scroll threshold is measured
        // against this height.
        screenHeight = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        headView.setLayoutParams(layoutParams);
        // This header is added before the share row and the empty-comments view, so it stays at
        // adapter position 0.
        commentAdapter.addHeaderView(headView);
        if (!TextUtils.isEmpty(newsItem.getAvatar())) {
            headAvatar.with(this).setImage(newsItem.getAvatar());
        }
        if (!TextUtils.isEmpty(newsItem.getNickname())) {
            headName.setText(newsItem.getNickname());
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.with(this).setImage(coverUrl);
        }
        if (!TextUtils.isEmpty(newsItem.getTitle())) {
            tvVideoInformation.setText(newsItem.getTitle());
        }
        SmallVideoViewUtils.setFollowState(activity, attentionButton, newsItem.isFollow());
    }

    /**
     * Builds the share row from the stored share config; it stops when the config is missing,
     * disabled or has no shown entries, and the row is added once as a header after the video
     * header.
     */
    private void initShareList() {
        String videoShareString = (String) SpUtils.get(activity, "key_little_video_share", "");
        if (TextUtils.isEmpty(videoShareString)) {
            return;
        }
        videoShare = JsonUtils.fromJson(videoShareString, LittleVideoShare.class);
        if (videoShare == null || videoShare.getEnable() == 0 || videoShare.getShareWay() == null ||
                videoShare.getShareWay().isEmpty()) {
            return;
        }
        final List<LittleVideoShare.ShareWayBean> shareWays = videoShare.getShareWay();
        int length = shareWays.size();
        // Drops hidden entries and keeps only the first four shown ones. For [A, hidden B, C, D,
        // E, F]: B is removed and i steps back, so C, D and E take indexes 1 to 3 and F at index 4
        // is removed, leaving A, C, D, E.
        for (int i = 0; i < length; i++) {
            if (shareWays.get(i).getIsShow() == 0) {
                shareWays.remove(i);
                length--;
                i--;
            } else if (i > 3) {
                shareWays.remove(i);
                length--;
                i--;
            }
        }
        // When the filter removed everything, no share row is added.
        if (shareWays.size() == 0) {
            return;
        }
        if (shareHeadView == null) {
            shareHeadView = LayoutInflater.from(activity).inflate(R.layout.item_head_share, null);
        }
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareHeadView.setLayoutParams(layoutParams);
        if (shareHeadView.getParent() == null) {
            commentAdapter.addHeaderView(shareHeadView);
        }
        rcvShare = (RecyclerView) shareHeadView.findViewById(R.id.rcv_share);
        // Four columns match the four entries the filter keeps at most.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        rcvShare.setLayoutManager(layoutManager);
        ShareAdapter shareAdapter = new ShareAdapter(activity, shareWays);
        rcvShare.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Positions from this adapter index straight into the filtered list the adapter
                // was built from.
                ShareHelper.share(activity, shareWays.get(position), newsItem);
                shouldRefresh = true;
            }
        });
    }

    //VR等视频播放
    private void initVideoView() {
        // The player view is created once and added at index 0 of the video container, so the
        // cover and the overlays added from the layout stay on top of it.
        if (videoContainer == null) {
            return;
        }
        if (vrMovieView == null) {
            vrMovieView = new VrMovieView(activity);
            if (vrMovieView.getParent() == null && videoContainer != null) {
                videoContainer.addView(vrMovieView, 0,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
            }
            configureVrMovieView();
        }
        // Listeners are bound on every call, including for an existing player.
        bindVrListeners(vrMovieView);
    }

    /**
     * Sets up the player view before first use: logging off, hardware decoding off, view type and
     * scale type set, a disk cache in the app cache directory, and 2D mode.
     */
    private void configureVrMovieView() {
        vrMovieView.setLogLevel(0);
        vrMovieView.setEnableMediaCodec(false);
        vrMovieView.setViewType(4);
        vrMovieView.setScaleType(1);
        vrMovieView.enableCache(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        vrMovieView.init2D();
    }

    /**
     * Plays only on the selected page and only once a video URL is known; it creates the player
     * when needed and hands it the URL when it has none. On mobile data with the hold flag set it
     * does not play.
     */
    private void startVideo() {
        Logger.debug("svd", "startVideo  isChecked = " + isVideoChecked + " id = " + newsItem.getId());
        if (isVideoChecked) {
            if (vrMovieView == null) {
                initVideoView();
            }
            // The URL arrives asynchronously; when it is still missing, onVideoUrlReady calls this
            // method again once it arrives.
            if (TextUtils.isEmpty(videoUrl) || vrMovieView == null) {
                return;
            }
            // The path is set only when the player has none, so calling this again resumes instead
            // of reloading.
            if (vrMovieView.getVideoUri() == null) {
                vrMovieView.setVideoPath(videoUrl);
            }
            // 流量播放开关
            boolean isPlay = false;
            if (DeviceUtils.isWifi((ContextWrapper) activity)) {
                isPlay = true;
            } else if (DeviceUtils.isMobileNetwork((ContextWrapper) activity)) {
                if (!(Boolean) SpUtils.get(activity, "key_little_video_flow_is_play", false)) {
                    isPlay = true;
                }
            }
            // When the network is neither Wi-Fi nor mobile data, isPlay stays false and nothing
            // starts.
            if (isPlay) {
                startPlayback();
            }
        }
    }

    private void startPlayback() {
        // Starting also opens a watch span, kicks off the progress loop and clears the state
        // overlay.
        vrMovieView.start();
        isPaused = false;
        //更新观看时间计时器
        resumeWatchTimer();
        // Sending message 1 starts the 50 ms loop in updatePlayProgress.
        playHandler.sendEmptyMessage(1);
        if (videoStateHelper != null) {
            videoStateHelper.setState(0);
        }
    }

    /**
     * Always stops the progress loop, pauses the player and closes the watch span. When isCleanUp
     * is true it also destroys the player, removes it from its parent and clears the field, so the
     * next startVideo builds a new one and sets its path again.
     */
    private void pauseVideo(boolean isCleanUp) {
        if (playHandler != null) {
            playHandler.removeMessages(1);
            playHandler.removeCallbacksAndMessages(1);
        }
        if (vrMovieView != null) {
            if (vrMovieView.isPlaying()) {
                vrMovieView.pause();
            }
            // isPaused is set even when the player was not playing, which lets the scroll listener
            // restart a video that was paused before it began.
            isPaused = true;
            pauseWatchTimer();
            if (!isCleanUp) {
                return;
            }
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
            }
            // Stopping and destroying are done only on final clean-up, from onDestroy.
            vrMovieView.stop();
            vrMovieView.destroy();
            ViewGroup parent = (ViewGroup) vrMovieView.getParent();
            if (parent != null) {
                parent.removeView(vrMovieView);
            }
            vrMovieView = null;
        }
    }

    private void showNoCommentHeader() {
        if (headNoComment == null) {
            headNoComment = LayoutInflater.from(activity).inflate(R.layout.item_head_no_comment, null);
        }
        // The empty-comments view is 215 dp high with a 100 px bottom margin; scrollToComments
        // falls back to the same 215 dp when the view has not been measured.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 215F));
        layoutParams.setMargins(0, 0, 0, 100);
        headNoComment.setLayoutParams(layoutParams);
        // It is added once; when it already has a parent it is left in place.
        if (headNoComment.getParent() == null && commentAdapter != null) {
            commentAdapter.addHeaderView(headNoComment);
        }
    }

    private void removeNoCommentHeader() {
        if (headNoComment != null) {
            ((ViewGroup) headNoComment.getParent()).removeView(headNoComment);
            // The field is cleared after removal, so the next showNoCommentHeader inflates a fresh
            // view.
            headNoComment = null;
        }
    }



    /**
     * ===============视频播放相关==================
     */

    /**
     * 根据Model 设置视频信息
     */
    public void loadVideoByModel(NewsItemModel newsItemModel) {
        // The source type chooses how the address is found: MP4 items use the vid string directly
        // as the URL, and the two service types query their service.
        videoType = SmallVideoViewUtils.getVideoType(newsItemModel);
        Logger.debug("svd","mVideoType = " + videoType);
        //3个视频来源
        if (videoType == VIDEO_SOURCE_MP4) {
            // A direct MP4 path is treated as the high stream with bitrate 828 and may start
            // playing before the address request below answers.
            if (!TextUtils.isEmpty(newsItemModel.getVideoVid())) {
                resolution = 2;
                bitrate = "828";
                videoUrl = newsItemModel.getVideoVid();
                onVideoUrlReady();
            }
            // The address request runs even when the vid is empty; on success it only updates the
            // bitrate, and on failure it plays the original path.
            requestVideoAddress(newsItemModel.getVideoVid(), newsItemModel.getId());
        } else if (videoType == VIDEO_SOURCE_MEDIA_PLATFORM || videoType == VIDEO_SOURCE_CLIP) {
            requestVideoModel(videoType, newsItemModel.getVideoVid());
        }
    }

    /**
     * 请求失败时使用原地址播放
     */
    private void requestVideoAddress(final String url, final String fileId) {
        // Request code 86 goes to its own callback, not to onRequestResult; a failure sets the
        // given url as the video URL and plays it.
        List<RequestParams.RequestParam> params = RequestParams.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("content_id", fileId).build();
        HttpClient.get(activity, 86, params, new HttpClient.ApiCallback() {
            @Override public void onResponse(boolean success, int code, int action, String message, Object data) {
                if (activity == null) {
                    return;
                }
                // A successful answer only replaces the bitrate, and only when it is non-empty;
                // the URL already set stays.
                if (success && code == 0) {
                    VideoModel.BdBean bean = (VideoModel.BdBean) data;
                    if (!TextUtils.isEmpty(bean.bitrate)) {
                        bitrate = bean.bitrate;
                    }
                } else {
                    videoUrl = url;
                    onVideoUrlReady();
                }
            }
        });
    }

    /**
     * 生成请求地址
     *
     * @param type
     * @param fileId
     * @param userToken
     */

    private String buildVideoUrl(final int type, final String fileId, final String userToken) {
        // Builds a signed query: r is the fraction digits of a random number and o a random shift
        // from 0 to 5. s is the CRC32 of a sign string holding the interface host, file ID and r,
        // shifted right by o. All of these are sent along with the token and dtu.
        String signSource;
        String apiUrl;
        int dtu;
        //生成随机数
        String[] taskArray = new String[1];
        // The split of the random number's text at its decimal point is retried at most ten times
        // until it yields two parts.
        int time = 0;
        //确保拆分数>=2
        while (taskArray.length < 2 && time < 10) {
            taskArray = String.valueOf(Math.random()).split("\\.");
            time++;
        }
        // Example: if Math.random() gives 0.4271, r is "4271".
        String r = taskArray[1];
        // Math.random() times 5, rounded, gives 0 to 5 inclusive, so the CRC is shifted by at most
        // five bits.
        long o = Math.round(Math.random() * 5);
        if (type == VIDEO_SOURCE_MEDIA_PLATFORM) {
            dtu = 200;
            // The media-platform source uses dtu 200 and its sign string holds only the host, file
            // ID and r.
            signSource = String.format("http:%s/?file_id=%s&r=%s", MP_INTERFACE, fileId, r);
            apiUrl = MP_QUERY_URL;
        } else {
            dtu = 201;
            // The clip source uses dtu 201, and its sign string also carries a key parameter.
            signSource = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=YOUR_VIDEO_API_KEY", CLIP_INTERFACE, fileId, r);
            apiUrl = CLIP_QUERY_URL;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(signSource.getBytes());
        // Unsigned shift of the 32-bit CRC: for example a CRC of 305419896 with o = 2 gives s =
        // 76354974.
        long s = crc32.getValue() >>> (int) o;
        apiUrl = String.format(Locale.getDefault(), "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d",
                apiUrl, fileId, userToken, dtu, r, o, s);
        return apiUrl;
    }

    /**
     * Runs the signed request on an IO thread, parses the answer by source type into a VideoModel
     * and handles it on the main thread. The subscription is stored in disposable, and an error or
     * an empty model sets the state overlay to 5.
     */
    private void requestVideoModel(final int type, final String fileId) {
        if (activity == null) {
            return;
        }
        // The URL is built up front and the inner fetch closes over it, so the value passed
        // through the stream is only checked for null.
        final String url = buildVideoUrl(type, fileId, DeviceUtils.getToken(activity));
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(final String value) throws Exception {
                        return value != null;
                    }
                })
                .map(new Function<String, VideoModel>() {
                    @Override
                    public VideoModel apply(final String s) throws Exception {
                        VideoModel videoModel = null;
                        if (activity == null) {
                            return videoModel;
                        }
                        // An empty body yields a null model; RxJava does not emit a null from map,
                        // so the stream then ends in onError.
                        String jsonObject = HttpClient.fetch(url, null, true);
                        if (TextUtils.isEmpty(jsonObject)) {
                            return videoModel;
                        }
                        // Media-platform answers hold the stream formats directly under "data",
                        // while clip answers hold them under "data.addresses" together with the
                        // video, client IP and publisher details kept for reportPlayLog.
                        switch (type) {
                            case VIDEO_SOURCE_MEDIA_PLATFORM:
                                JSONObject jsonObject1 = new JSONObject(jsonObject);
                                jsonObject1 = (JSONObject) jsonObject1.get("data");
                                videoModel = JsonUtils.fromJson(jsonObject1.toString(), VideoModel.class);
                                break;
                            case VIDEO_SOURCE_CLIP:
                                JSONObject object = new JSONObject(jsonObject);
                                JSONObject item = (JSONObject) object.get("data");
                                videoModel = JsonUtils.fromJson(((JSONObject) item.get("addresses")).toString(), VideoModel.class);
                                // These fields are written on the IO thread and read later on the
                                // main thread by reportPlayLog.
                                videoId = (String) item.opt("id");
                                clientIp = (String) item.opt("client_ip");
                                JSONObject member = item.optJSONObject("member");
                                if (member != null) {
                                    publisherId = (String) member.opt("id");
                                }
                                break;
                            default:
                                Logger.error("TAG", "default videoModel ==null");
                                break;
                        }
                        return videoModel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoModel>() {
                    // Keeping the subscription lets onDestroy cancel a request that is still
                    // running.
                    @Override
                    public void onSubscribe(final Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(final VideoModel videoModel) {
                        handleVideoModel(videoModel);
                    }

                    // Picks one stream from the stored quality preference ("hd" by default) and
                    // falls back to lower ones. With "hd", an empty high URL falls through to
                    // standard, then low. With "sd", the high stream is skipped. With "ld", only
                    // low is tried.
                    public void handleVideoModel(VideoModel videoModel) {
                        if (activity == null) {
                            return;
                        }

                        VideoModel videoModelLocal = videoModel;
                        // A null model means the service gave no usable answer, so the failure
                        // state is shown and nothing plays.
                        if (videoModelLocal == null) {
                            Logger.errorNoTag("视频出错");
                            Logger.record("\nEP002\n");
                            if (videoStateHelper != null) {
                                videoStateHelper.setState(5);
                            }
                            return;
                        }
                        // Each format carries its own URL, bitrate and size; the chosen one sets
                        // resolution and bitrate and gives its size to the state helper.
                        VideoModel.BdBean hdFormat = videoModelLocal.getHd();
                        VideoModel.BdBean sdFormat = videoModelLocal.getSd();
                        VideoModel.BdBean ldFormat = videoModelLocal.getLd();
                        // video url is empty
                        if (hdFormat == null && sdFormat == null && ldFormat == null) {
                            // With no formats at all, the same failure state as a null model is
                            // shown.
                            if (videoStateHelper != null) {
                                videoStateHelper.setState(5);
                            }
                            return;
                        }
                        String quality = (String) SpUtils.get(activity, "key_video_quality", "hd");
                        String smallVideoUrl = null;
                        // The high stream is taken only when the preference is "hd" and its URL is
                        // non-empty.
                        if (hdFormat != null && "hd".equalsIgnoreCase(quality)) {
                            smallVideoUrl = hdFormat.url;
                            if (!TextUtils.isEmpty(smallVideoUrl)) {
                                resolution = 2;
                                bitrate = hdFormat.bitrate;
                                if (videoStateHelper != null) {
                                    videoStateHelper.setVideoSize(hdFormat.size);
                                }
                                videoUrl = smallVideoUrl;
                                onVideoUrlReady();
                                return;
                            }
                        }
                        // Standard is skipped only when the preference is "ld"; it also serves as
                        // the fallback for an "hd" preference without a high URL.
                        if (sdFormat != null && !"ld".equalsIgnoreCase(quality)) {
                            smallVideoUrl = sdFormat.url;
                            if (!TextUtils.isEmpty(smallVideoUrl)) {
                                resolution = 3;
                                bitrate = sdFormat.bitrate;
                                if (videoStateHelper != null) {
                                    videoStateHelper.setVideoSize(sdFormat.size);
                                }
                                videoUrl = smallVideoUrl;
                                onVideoUrlReady();
                                return;
                            }
                        }

                        // Low is the last fallback for every preference, and the only stream tried
                        // for "ld".
                        if (ldFormat != null) {
                            smallVideoUrl = ldFormat.url;
                            if (!TextUtils.isEmpty(smallVideoUrl)) {
                                resolution = 1;
                                bitrate = ldFormat.bitrate;
                                if (videoStateHelper != null) {
                                    videoStateHelper.setVideoSize(ldFormat.size);
                                }
                                videoUrl = smallVideoUrl;
                                onVideoUrlReady();
                                Logger.debug("svd"," smallVideoUrl = " + videoUrl);
                                return;
                            }
                        }
                        // Formats were present but every URL was empty; this is logged and
                        // recorded, and the state overlay is left unchanged.
                        Logger.debug("svd","没读取到任何url");
                        Logger.errorNoTag("没读取到任何url");
                        Logger.record("\nEP003\n");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("TAG", "onError: " + e);
                        Logger.record("\nEP004\n");
                        if (videoStateHelper != null) {
                            videoStateHelper.setState(5);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called once a URL is known, possibly from a network callback; playback starts on the UI
     * thread and only when this page is selected, otherwise it waits for a VideoSelectedEvent.
     */
    private void onVideoUrlReady() {
        Logger.debug("svd","视频请求成功 =  " + videoUrl);
        if (isVideoChecked) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("svd","视频请求成功开始播放");
                    startVideo();
                }
            });
        }
    }

    /**
     * Sends a comment action, currently "add" from the like handler, with request code 18.
     */
    private void submitCommentAction(String commentId, String type) {
        RequestParams params = RequestParams.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("content_id", newsItem.getId())
                .add("comment_id", commentId)
                .add("act", type);
        HttpClient.get(activity, 18, params.build(), this);
    }

    /**
     * Sends the like with request code 82; the content ID goes through Integer.parseInt, so the
     * item ID must be numeric.
     */
    public void sendLikeClick() {
        RequestParams params = RequestParams.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("pv_id", pvId)
                .add("content_id", Integer.parseInt(newsItem.getId()));
        HttpClient.post(activity, 82, params.build(), this);
    }

    /**
     * Routes every HttpClient answer by request code; codes without a branch, such as 26, 50 and
     * 86, are ignored here. The app timer is updated after every answer.
     */
    @Override
    public void onRequestResult(boolean success, int code, int i, String message, Object data) {
        switch (i) {
            case 120:
                handleDetailInfo(success, code, (NewsInformationModel) data);
                break;
            case 67:
                handleFollowResult(success, code, message, data);
                break;
            case 51:
                handleReadReward(success, code, (ContentReadModel) data);
                break;
            case 17:
                handleLatestComments(success, code, (List<CommentItemModel>) data);
                break;
            case 45:
                handleHotComments(success, code, (List<CommentItemModel>) data);
                break;
            case 19:
                handleFavoriteAdded(success, code);
                break;
            case 20:
                handleFavoriteRemoved(success, code);
                break;
            case 49:
                handleDislikeResult(success, code, (DislikeResponseModel) data);
                break;
            case 82:
                handleLikeResult(success, code, (LikeClickResponseModel) data);
                break;
            case 43:
                handleCommentDetail(success, code, (CommentItemModel) data);
                break;
            case 16:
                handleReplyResult(success, code, (CommentReplyItemModel) data);
                break;
            case 18:
                handleUnknownResult(success, code, data);
                break;

        }
        notifyAppStateChanged();

    }

    /**
     * Treats the follow as done only when the parsed server message equals the success text, or
     * when the body cannot be parsed; any other message is just shown as a toast.
     */
    private void handleFollowResult(boolean success, int code, String message, Object data) {
        if (success && code == 0) {
            // The raw body text is parsed again here because the follow answer carries its text in
            // the message field.
            BaseResponseModel response = JsonUtils.fromJson(message, BaseResponseModel.class);
            String tip = "关注成功";
            if (response == null) {
                tip = "关注成功";
            } else {
                tip = response.getMessage();
            }
            if ("关注成功".equals(tip)) {
                newsItem.setIsFollow(true);
                updateFollowCount(true);
                SmallVideoViewUtils.setFollowState(activity, attentionButton, true);
                SmallVideoViewUtils.setFollowState(activity, tvAttentionToolBar, true);
            }
            ToastUtils.showToast(activity, tip);
        }
    }

    /**
     * Shows a reward toast only when the answer grants a positive amount.
     */
    private void handleReadReward(boolean success, int code, ContentReadModel data) {
        if (success && code == 0) {
            if (data.getAmount() > 0) {
                AppContext.getInstance().showRewardToast("阅读奖励", "" + data.getAmount());
            }
        }
    }

    /**
     * Copies follow state, follower and like counts, comment count and favorite flag from the
     * author-info answer into the item, then redraws the toolbar and bottom bar.
     */
    private void handleDetailInfo(boolean success, int code, NewsInformationModel data) {
        if (success && code == 0 && data != null) {
            // The follow flag arrives as a numeric string; only "1" counts as following, and a
            // non-numeric value would make parseInt throw.
            boolean isFollow = !TextUtils.isEmpty(data.getIsFollow()) && Integer.parseInt(data.getIsFollow()) == 1;
            newsItem.setIsFollow(isFollow);
            newsItem.setFollowNumShow(data.getFollowNumShow());
            newsItem.setLikeNumShow(data.getLikeNumShow());
            if (!TextUtils.isEmpty(data.getCommentCount())) {
                newsItem.setCommentCount(Integer.parseInt(data.getCommentCount()));
            }
            if (!TextUtils.isEmpty(data.getIsFavorite())) {
                if ("1".equals(data.getIsFavorite())) {
                    newsItem.setIsFavorite(true);
                } else {
                    newsItem.setIsFavorite(false);
                }
            } else {
                newsItem.setIsFavorite(false);
            }
            refreshToolbarInfo();
        }
    }

    /**
     * Redraws the follow buttons, follower text, like count and favorite icon from newsItem; the
     * favorite icon's color follows isToolbarGray.
     */
    private void refreshToolbarInfo() {
        if (!TextUtils.isEmpty(newsItem.getFollowNumShow())) {
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", newsItem.getFollowNumShow()));
        }
        if (attentionButton != null) {
            SmallVideoViewUtils.setFollowState(activity, attentionButton, newsItem.isFollow());
        }
        SmallVideoViewUtils.setFollowState(activity, tvAttentionToolBar, newsItem.isFollow());
        Logger.debug("svd", "更新评论 = " + newsItem.getCommentCount());
        commentCount = newsItem.getCommentCount();
        // The comment button keeps the back-to-top label while pinned, so the count is written
        // only when that label is not showing.
        if (!activity.getResources().getString(R.string.original).equals(tvLookCommentBottom.getText().toString().trim())) {
            showCommentCount(commentCount);
        }

        tvSupportBottom.setText(newsItem.getLikeNumShow());
        //如果收藏的话按亮收藏图片，没有收藏按暗收藏图片
        if (!newsItem.isFavorite()) {
            if (isToolbarGray) {
                SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1,
                        R.color.gray_comment);
            } else {
                SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1,
                        R.color.white);
            }

        } else {
            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1,
                    R.color.white);
        }
    }

    /**
     * Updates the app-wide timer after each network answer when a timer manager exists.
     */
    private void notifyAppStateChanged() {
        if (AppContext.getInstance().getTimerManager() != null) {
            AppContext.getInstance().getTimerManager().getTimer().update(activity);
        }
    }

    /**
     * 最新评论列表返回
     */
    private void handleLatestComments(boolean success, int code, List<CommentItemModel> data) {
        // The loading flag is cleared before anything else, so a finishing page or an error does
        // not block later requests.
        isLoadingComments.set(false);
        if (activity == null || activity.isFinishing() || isRemoving()) {
            return;
        }
        if (success && code == 0) {
            // An empty page ends paging, or shows the empty-comments view when the list holds
            // nothing.
            if (data == null || data.size() == 0) {
                onCommentLoadResult(2);
                return;
            }
            // Each non-empty page moves to the next page and stores its first and last IDs for the
            // next request.
            commentPage++;
            cmtIdMax = data.get(0).getCommentId();
            cmtIdMin = data.get(data.size() - 1).getCommentId();
            latestComments.clear();
            // 最新的评论数据
            for (int i = 0, size = data.size(); i < size; i++) {
                // The latest-section header is added at the first item of a page only when none is
                // in the list, so the header appears once across pages.
                if (i == 0 && (latestHeader == null || !hotComments.contains(latestHeader))) {
                    latestHeader = new CommentListItem(true, activity.getResources().getString(R.string.comment_new));
                    latestComments.add(latestHeader);
                }
                CommentItemModel item = data.get(i);
                // hasReply is taken from whether the server sent a non-empty reply list, and the
                // adapter uses it to lay out the row.
                if (item.getReplyList() != null && !item.getReplyList().isEmpty()) {
                    item.setHasReply(true);
                } else {
                    item.setHasReply(false);
                }
                latestComments.add(new CommentListItem(item));
            }
            // 去重
            latestComments.removeAll(hotHeaderItems);
            Logger.debug("svd", "最新列表返回");
            // Entries that repeat the hot section were dropped just above, so the rest is appended
            // after whatever the list already holds.
            hotComments.addAll(latestComments);
            commentAdapter.notifyDataSetChanged();
            removeNoCommentHeader();
            if (commentAdapter != null) {
                // A full page of 10 or more leaves paging open, and a shorter page marks the end.
                if (data.size() != 0 && data.size() >= 10) {
                    commentAdapter.loadMoreComplete();
                } else {
                    commentAdapter.loadMoreEnd();
                }
            }
        } else {
            onCommentLoadResult(1);
        }
    }

    private void handleUnknownResult(boolean success, int code, Object data) {
    }

    /**
     * Whatever the result, the send button is enabled again, the reply target is cleared and the
     * editor is emptied and closed, so a failed send leaves no reply state behind.
     */
    private void handleReplyResult(boolean success, int code,CommentReplyItemModel data) {
        if (tvSendBottom != null) {
            tvSendBottom.setEnabled(true);
        }
        refCommentId = null;
        replyToMemberId = null;
        repliedCommentId = null;
        editCommentBottom.setText("");
        editCommentBottom.setHint("");
        tvWriteCommentBottom.setHint(commentHint);
        tvWriteCommentBottom.setHintTextColor(activity.getResources().getColor(R.color.hint_color_ffbebebe));
        // The editor text was already cleared, so closing it also puts the plain hint back on the
        // write button.
        setCommentInputVisible(false,"");
        if (success && code == 0) {
            ToastUtils.showToast(activity, "发送成功");

            String commentIdRefer = data.getRefCommentId();
            // A non-empty reference other than "0" means a reply, which is added to its parent
            // comment in the list; otherwise the new top-level comment is loaded by reloading the
            // whole list.
            if (!TextUtils.isEmpty(commentIdRefer) && !commentIdRefer.equals("0")) {
                int commentSize = hotComments.size();
                int tempPosition = -1;
                // The parent is first looked for at replyPosition; only when that entry does not
                // match the reference ID is the whole list searched.
                CommentItemModel itemModel = hotComments.get(replyPosition).t;
                Logger.debug("svd","refCommentIdPosition = " + replyPosition +" commentItem " + itemModel.toString());
                final CommentItemModel commentItem = itemModel;
                if (commentItem == null || !commentIdRefer.equals(commentItem.getCommentId())) {
                    for (int i = 0; i < commentSize; i++) {
                        itemModel = hotComments.get(i).t;
                        if (itemModel != null && itemModel.getCommentId().equals(commentIdRefer)) {
                            tempPosition = i;
                            break;
                        }
                    }
                } else {
                    tempPosition = replyPosition;
                    replyPosition = -1;
                }

                // The reply is shown under its parent with the poster's nickname, the replied
                // nickname and admin flag, and the reply count goes up by one; when no parent is
                // found, nothing is added.
                if (tempPosition != -1 && itemModel != null) {
                    if (currentUser != null && currentUser.getNickname() != null) {
                        data.setAdmin(currentUser.getIsAdmin());
                    }
                    data.setNickname(data.getMemberNickname());
                    data.setRefNickname(replyToNickname);
                    if (itemModel.getReplyList() == null) {
                        itemModel.setReplyList(new ArrayList<>());
                    }
                    itemModel.getReplyList().add(data);
                    itemModel.setReplyNumber(itemModel.getReplyNumber() + 1);
                    itemModel.setHasReply(true);

                    Logger.debug("svd","itemModel = " + itemModel);
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                // Paging restarts at page 1 and the list is cleared before both requests go out
                // again; the comment count goes up by one.
                commentPage = 1;
                hotComments.clear();
                incrementCommentCount();
                loadCommentData();
            }
        }
    }

    /**
     * Unfold type 2 opens the full reply page for the selected comment; any other type replaces
     * the row's replies in place when the row at commentPosition still holds the same comment.
     */
    private void handleCommentDetail(boolean success, int code, CommentItemModel data) {
        if (success && code == 0) {
            if (data.getUnfoldType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_comment_item", selectedComment);
                bundle.putParcelable("field_news_item", newsItem);
                openActivityForResult(CommentItemActivity.class, 1, bundle);
            } else {
                // The row is updated only while the remembered position is valid, and both
                // remembered values are cleared after a match.
                if (commentPosition != -1) {
                    CommentItemModel itemModel = hotComments.get(commentPosition).t;
                    if (itemModel != null && itemModel.getId().equals(selectedComment.getId())) {
                        itemModel.setMoreReply(false);
                        itemModel.setReplyList(data.getReplyList());
                        commentAdapter.notifyItemChanged(commentPosition + commentAdapter.getHeaderLayoutCount());
                        commentPosition = -1;
                        selectedComment = null;
                    }
                }
            }
        }
    }

    private void handleHotComments(boolean success, int code, List<CommentItemModel> data) {
        // 热评列表 返回
        if (success && code == 0) {
            // The previous hot section is taken out of the list before the new one is built, so
            // reloading it does not duplicate entries.
            if (activity != null && !data.isEmpty()) {
                hotComments.removeAll(hotHeaderItems);
                hotHeaderItems.clear();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        hotHeaderItems.add(new CommentListItem(true, activity.getResources().getString(R.string.comment_hot)));
                    }
                    CommentItemModel item = data.get(i);
                    if (item.getReplyList() != null && !item.getReplyList().isEmpty()) {
                        item.setHasReply(true);
                    } else {
                        item.setHasReply(false);
                    }
                    hotHeaderItems.add(new CommentListItem(item));
                }
                // The hot section, header included, goes to the front, ahead of any latest pages
                // already in the list.
                hotComments.addAll(0, hotHeaderItems);
                commentAdapter.notifyDataSetChanged();
                removeNoCommentHeader();
            }
        }
    }

    /**
     * Marks the item as favorite, tells the source list through sendStateUpdate and draws the
     * orange icon in the current text color.
     */
    private void handleFavoriteAdded(boolean success, int code) {
        if (success && code == 0) {
            ToastUtils.showToast(activity, "已收藏");
            newsItem.setIsFavorite(true);
            sendStateUpdate();
            SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_orange, 0, 1,
                    isToolbarGray ? R.color.gray_comment : R.color.white);
        }
    }

    /**
     * Clears the favorite flag, tells the source list and draws the empty icon in gray or white
     * according to isToolbarGray.
     */
    private void handleFavoriteRemoved(boolean success, int code) {
        if (success && code == 0) {
            ToastUtils.showToast(activity, "已取消");
            newsItem.setIsFavorite(false);
            sendStateUpdate();
            if (isToolbarGray) {
                SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_gray, 0, 1,
                        R.color.gray_comment);
            } else {
                SmallVideoViewUtils.setDrawable(activity, tvCollectBottom, R.mipmap.icon_collect_white, 0, 1,
                        R.color.white);
            }
        }
    }

    /**
     * Shows the tip returned for a dislike only when the request succeeded and the tip is
     * non-empty.
     */
    private void handleDislikeResult(boolean success, int code, DislikeResponseModel data) {
        if(success&&code==0&&data!=null&& !TextUtils.isEmpty(data.getTips())){
            ToastUtils.showToast(AppContext.getInstance(), data.getTips());
        }
    }

    /**
     * Replaces the locally increased like count with the server's display count.
     */
    private void handleLikeResult(boolean success, int code, LikeClickResponseModel data) {
        if (success && code == 0 && data != null) {
            tvSupportBottom.setText(data.getLikeNumShow());
        }
    }

    /**
     * Status 1 comes from a failed page request and marks loading as failed; status 2 comes from
     * an empty page and either ends paging or shows the empty-comments view when no comments are
     * listed.
     */
    private void onCommentLoadResult(int status) {
        if (status == 1) {
            commentAdapter.loadMoreFail();
        } else if (status == 2) {
            if (hotComments != null && hotComments.size() != 0) {
                commentAdapter.loadMoreEnd();
            } else {
                commentAdapter.loadMoreComplete();
                showNoCommentHeader();
            }
        }
    }

    /**
     * Raises the count, stores it in the item, tells the source list and redraws the comment
     * button.
     */
    private void incrementCommentCount() {
        commentCount++;
        newsItem.setCommentCount(commentCount);
        sendStateUpdate();
        showCommentCount(commentCount);
    }

    private void showCommentCount(int count) {
        // Counts above 9999 are shown in units of ten thousand with one decimal: 12345 becomes
        // "1.2万".
        if (count > 9999) {
            tvLookCommentBottom.setText(String.format(Locale.getDefault(), "%.1f万", count * 1.0 / 10000));
        } else {
            tvLookCommentBottom.setText(String.valueOf(count));
        }
    }


    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    @OnClick({ 2131690049, 2131690050, 2131690051, 2131690052, 2131690054, 2131690212, 2131690213, 2131690214,
            2131690215, 2131690216, 2131690058, 2131690048 })
    public void onClick(final View view) {
        // One handler serves the toolbar, the bottom bar and the author views in the video header;
        // the header views were given this listener in initHeadView.
        switch (view.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.img_small_video_share_toolbar:
                // Opening the more-settings popup is skipped on fast repeated taps.
                if (!ClickFilter.isFastClick(R.id.img_small_video_share_toolbar)) {
                    showMoreSettingPop();
                }
                break;
            case R.id.img_user_head_toolbar:
            case R.id.tv_user_name_toolbar:
                openAuthorPage();
                break;
            case R.id.tv_attention_toolbar:
                onAttentionClick((TextView) view);
                break;
            case R.id.tv_share:
                shareVideo(newsItem);
                break;
            case R.id.tv_support:
                // With likes turned off for this source, a notice is shown and nothing else
                // happens.
                if (likeFunctionState == 0) {
                    ToastUtils.showToast(activity, "点赞功能已关闭");
                } else {
                    if (!newsItem.isLike()) {
                        sendLikeClick();
                        // The optimistic increase applies only to plain numbers; a count in units
                        // of ten thousand cannot be parsed, so the request is sent but the shown
                        // count waits for handleLikeResult.
                        if (!newsItem.getLikeNumShow().contains("万")) {
                            int likeNum = Integer.parseInt(newsItem.getLikeNumShow());
                            likeNum++;
                            newsItem.setLikeNumShow(String.valueOf(likeNum));
                            newsItem.setLikeNum(String.valueOf(likeNum));
                            tvSupportBottom.setText(newsItem.getLikeNumShow());
                            newsItem.setLike(true);
                            Logger.debug("svd", "newsItemModel = " + newsItem.toString());
                            sendStateUpdate();
                        }
                    }
                    // The red icon and the animation play on every tap, also when the item was
                    // already liked and no request is sent.
                    SmallVideoViewUtils.setDrawable(activity, tvSupportBottom, R.mipmap.icon_comment_like_red, 0, 1,
                            isToolbarGray ? R.color.gray_comment : R.color.white);
                    //启动动画效果
                    tvSupportBottom.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_like));
                }

                break;
            case R.id.tv_collect:
                toggleFavorite();
                break;
            case R.id.tv_look_comment:
                // While pinned, this button shows the back-to-top label and scrolls back to the
                // video header instead of opening comments.
                if (activity.getResources().getString(R.string.original).equals(tvLookCommentBottom.getText().toString().trim())) {
                    rcvSmallVideoDetail.scrollToPosition(0);
                    return;
                }
                // With no comments, a logged-in user gets the editor straight away; otherwise the
                // list scrolls to the comments.
                if (newsItem.getCommentCount() <= 0) {
                    if (StringUtils.checkLogin(activity) && llEditCommentBottom.getVisibility() == View.GONE) {
                        setCommentInputVisible(true,"");
                    }
                    return;
                }
                scrollToComments();
                break;
            case R.id.tv_send:
                // A send needs a login and non-empty text; in reply-to-reply mode, replying to
                // oneself is refused.
                String commentText = StringUtils.getText(editCommentBottom);
                if (StringUtils.checkLogin(activity)) {
                    if (TextUtils.isEmpty(commentText)) {
                        ToastUtils.showToast(activity, "请输入评论");
                        return;
                    }
                    if (commentMode == 2 &&
                            !TextUtils.isEmpty(memberId) && memberId.equals(replyToMemberId)) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.can_not_comment_self),
                                ToastUtils.ToastType.WARNING);
                        return;
                    }
                    postComment(commentText);
                    // The send button stays disabled until handleReplyResult enables it again,
                    // which blocks double sends.
                    tvSendBottom.setEnabled(false);
                }
                break;
            case R.id.tv_write_comment:
                if (llEditCommentBottom.getVisibility() == View.GONE) {
                    setCommentInputVisible(true,"");
                }
                break;
            case R.id.img_user_head:
            case R.id.tv_user_name:
                openAuthorPage();
                break;
            case R.id.tv_attention:
                onAttentionClick((TextView) view);
                break;
        }
    }

    /**
     * Scrolls so the comment area comes into view: with no comments the header is moved up by the
     * empty-view height (215 dp when unmeasured); with comments, adapter position 1 gets -50 dp
     * for fewer than six entries and toolbarHideThreshold otherwise.
     */
    private void scrollToComments() {
        int scroll = 0;
        // The empty-view height is read only after it has been measured; a 0 height falls back to
        // 215 dp.
        if (hotComments == null || hotComments.size() == 0) {
            Logger.debug("svd", "没有评论");
            if (headNoComment != null) {
                scroll = -headNoComment.getMeasuredHeight();
            }
            if (scroll == 0) {
                scroll = -DensityUtils.dp2px(activity, 215F);
            }
            Logger.debug("svd", "offset 1 = " + scroll);
            layoutManager.scrollToPositionWithOffset(0, scroll);
        } else {
            if (hotComments.size() < 6) {
                scroll = -DensityUtils.dp2px(activity, 50F);
                Logger.debug("svd", "offset 2 = " + scroll);
            } else {
                scroll = toolbarHideThreshold;
                Logger.debug("svd", "offset 3 = " + scroll);
            }
            layoutManager.scrollToPositionWithOffset(1, scroll);
        }
    }

    /**
     * 收藏/取消收藏
     */
    public void toggleFavorite() {
        // Sends request code 20 to remove an existing favorite or 19 to add one; it needs a login
        // and closes the editor first.
        if (StringUtils.checkLogin(activity)) {
            setCommentInputVisible(false,"");
            if (newsItem != null) {
                int act = newsItem.isFavorite() ? 20 : 19;
                RequestParams params = RequestParams.create()
                        .add("token", DeviceUtils.getToken(activity))
                        .add("pv_id", pvId)
                        .add("content_id", newsItem.getId());
                HttpClient.post(activity, act, params.build(), this);
            }
        }
    }

    /**
     * Posts the text with request code 16, adding the reference, the target member (when it is not
     * the user) and the replied comment only when set, so a plain comment carries none of them.
     */
    private void postComment(String commentText) {
        RequestParams params = RequestParams.create()
                .add("token", DeviceUtils.getToken(activity))
                .add("pv_id", pvId)
                .add("content_id", contentId)
                .add("comment", commentText);
        if (!TextUtils.isEmpty(refCommentId)) {
            params.add("ref_comment_id", refCommentId);
        }

        if (!TextUtils.isEmpty(replyToMemberId) && !replyToMemberId.equals(memberId)) {
            params.add("ref_member_id", replyToMemberId);
        }

        if (!TextUtils.isEmpty(repliedCommentId)) {
            params.add("replied_comment_id", repliedCommentId);
        }
        HttpClient.post(activity, 16, params.build(), this);
    }

    /**
     * 设置评论框可见
     *
     * @param visible
     */
    private void setCommentInputVisible(boolean visible,String hint) {
        // The dim layer and the editor are shown and hidden together, so a tap on the dim layer
        // can always close the editor.
        if (visible) {
            popBg.setVisibility(View.VISIBLE);
        }else{
            popBg.setVisibility(View.GONE);
        }

        // When shown, the keyboard opens, the editor takes focus and its hint becomes "@" plus the
        // name; when hidden, the editor text moves onto the write button as a draft, or the
        // placeholder comes back.
        llEditCommentBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ScreenUtils.showSoftInput((Context) activity);
            editCommentBottom.setFocusable(true);  //是否可以获得焦点
            editCommentBottom.setFocusableInTouchMode(true);  //设为可触摸
            editCommentBottom.requestFocus();  //请求焦点
            if (!TextUtils.isEmpty(hint)) {
                editCommentBottom.setHint("@" + hint);
            }
            // A draft kept on the write button is copied back into the editor with the cursor at
            // its end; the placeholder itself is not copied.
            String tempComment = tvWriteCommentBottom.getText().toString().trim();
            if (!TextUtils.isEmpty(tempComment) && !tvWriteCommentBottom.getText().toString().trim().equals(commentHint)) {
                editCommentBottom.setText(tempComment);
                editCommentBottom.setSelection(tempComment.length());
            }
        } else {
            if (!TextUtils.isEmpty(StringUtils.getText(editCommentBottom))) {
                tvWriteCommentBottom.setText(StringUtils.getText(editCommentBottom));
            } else {
                tvWriteCommentBottom.setText(commentHint);
            }
            ScreenUtils.hideSoftInput(editCommentBottom);
        }
    }

    /**
     * 关注按钮，未关注时点击关注，显示主页时点击进入作者页
     *
     * @param textView
     */
    private void onAttentionClick(TextView textView) {
        // Following needs a network and a login; the button's label then decides the action,
        // following when it reads "attention" and opening the author page when it reads "home
        // page".
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.no_network_tips));
            return;
        }
        if (!StringUtils.checkLogin(activity)) {
            return;
        }
        String string = textView.getText().toString().trim();
        if (activity.getResources().getString(R.string.attention).equals(string)) {
            requestVideoByIds(newsItem.getAuthorId());
        } else if (activity.getResources().getString(R.string.home_page).equals(string)) {
            openAuthorPage();
        }
    }

    /**
     * 关注作者
     */
    public void requestVideoByIds(long contentId) {
        // Sends the given author ID under "ids" with request code 67, whose answer goes to
        // handleFollowResult.
        List<RequestParams.RequestParam> params = RequestParams.create()
                .add("ids", contentId)
                .add("token", DeviceUtils.getToken(activity))
                .build();
        HttpClient.request(activity, 67, params, this, true);
    }

    /**
     * Loads the author's media model and opens its page with a result request; the answer returns
     * through onActivityResult and updates the follow state.
     */
    private void openAuthorPage() {
        LiberalMediaOpener opener =
                new LiberalMediaOpener(activity, newsItem.getAuthorId());
        opener.setListener(new LiberalMediaOpener.OnLoadedListener() {
            @Override
            public void onLoaded(final LiberalMediaModel liberalMediaModel) {
                // The model arrives asynchronously, so the page is opened only while the activity
                // is still alive.
                if (ActivityUtils.isAlive(activity)) {
                    Intent intent = LiberalMediaActivity.buildIntent(activity,liberalMediaModel, null, false);
                    intent.putExtra(SMALL_VIDEO_SOURCE_KEY, true);
                    startActivityForResult(intent, requestCodeLiberal);
                }
            }
        });
        opener.load();
    }

    /**
     * 分享
     *
     * @param newsItemModel 文章数据
     */
    private void shareVideo(NewsItemModel newsItemModel) {
        // Builds a share item from the title, first cover, introduction and share URL (falling
        // back to the item URL) and shows the share panel in R.id.fl_content; the panel's report
        // and dislike actions lead back to reportVideo and showUnlikeList.
        if (newsItemModel != null) {
            //设置文章ID
            Bundle bundle = new Bundle();
            bundle.putString("field_content_id", newsItemModel.getId());

            ShareItem shareItem = new ShareItem();
            shareItem.setType(4);
            // 设置标题
            shareItem.setTitle(newsItemModel.getTitle());
            // 图片
            shareItem.setImage(
                    newsItemModel.getCover() != null && newsItemModel.getCover().length > 0 ? newsItemModel.getCover()[0]
                            : null);
            // 摘要
            shareItem.setDescription(newsItemModel.getIntroduction());
            // 原文地址
            String detailUrl = newsItemModel.getShareUrl();
            // An empty share URL falls back to the item URL.
            shareItem.setUrl(TextUtils.isEmpty(detailUrl) ? newsItemModel.getUrl() : detailUrl);

            shareItem.setExtras(bundle);
            if (StringUtils.isDebug()) {
                shareItem.setDebug(true);
            }
            // 创建分享Fragment
            shareToolFragment =
                    ShareToolFragment.newInstance(new SparseArray<ShareItem>(), shareItem, newsItemModel.getShareType() == 3 ? true : false,
                            newsItemModel.getId())
                            .setListener(new ShareToolFragment.OnShareListener() {
                                @Override
                                public void onShared() {
                                    shouldRefresh = true;
                                }

                                @Override
                                public void onAction(final ShareToolFragment.Action actionType) {
                                    switch (actionType) {
                                        case Report:
                                            StatsReporter.click(2001, 5011);
                                            reportVideo();
                                            break;
                                        case Unlike:
                                            StatsReporter.click(2001, 8004);
                                            showUnlikeList();
                                            break;
                                    }
                                }
                            })
                            .show(R.id.fl_content, getChildFragmentManager(), "1");
        }
    }

    /**
     * 阅读设置
     */
    private void showMoreSettingPop() {
        // Font changes are turned off in this popup, so only its dislike and report actions do
        // anything here.
        int fontIndex = (Integer) SpUtils.get(activity, "field_home_page_font_size", 1);
        final MoreSettingPopWindow menuWindow = new MoreSettingPopWindow(activity, fontIndex,2);
        menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        menuWindow.setFontSizeEnabled(false);
        menuWindow.setListener(new MoreSettingPopWindow.OnSettingListener() {
            @Override
            public void onFontSizeChanged(int fontSizeIndex) {

            }

            @Override
            public void onDislike() {
                showDislikePopup();
            }

            @Override public void onReport() {
                reportVideo();
            }


            @Override public void onBrightnessChanged(int fontSizeIndex) {

            }

            @Override public void onModeChanged(int fontSizeIndex) {

            }

        });
    }

    /**
     * 展示不感兴趣的对话框
     */
    private void showDislikePopup() {
        // Needs a network and a stored reason list; the dim layer turns 40% black behind the popup
        // and is hidden when the popup closes.
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, "当前没有网络", ToastUtils.ToastType.WARNING);
            return;
        }
        // With no stored reasons, no popup is shown.
        String dislikeJson = (String) SpUtils.get(activity, "key_dislike_video_detail", "");
        if(!TextUtils.isEmpty(dislikeJson)){
            List dislikeLists = JsonUtils.fromJsonList(dislikeJson,NewDisLikeModel.class);
            if (popBg != null) {
                popBg.setVisibility(View.VISIBLE);
                popBg.setBackgroundColor(activity.getResources().getColor(R.color.black));
                popBg.setAlpha(0.4f);

                final DislikePopupWindow dislikePopup = DislikePopupWindow.newInstance();
                dislikePopup.setAnimationStyle(R.style.popwindow_anim_bottom);
                dislikePopup.setOnDismissListener(
                        () -> hideCommentPop()
                );
                // A chosen reason starts the dislike service with source 4 and posts a dislike
                // event carrying the launch position and source list.
                dislikePopup.setOnReasonClickListener(reason -> onDislikeReasonSelected(4, reason))
                        .attach(activity)
                        .setData(dislikeLists)
                        .setShowAction(popup -> showDislikeWindow(popup));
                DialogUtils.show(activity,dislikePopup);
            }
        }
    }

    private void hideCommentPop(){
        popBg.setVisibility(View.GONE);
    }

    /**
     * The service sends the dislike, and the event lets the source list react to it.
     */
    private void onDislikeReasonSelected(int pos,String content){
        startUnlikeService(pos,content);
        EventBusUtils.postDislike(replyPositionLaunch, fromSource);
    }

    private void showDislikeWindow(DislikePopupWindow dislikePopup){
        dislikePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Packs the reason, source code, page view ID and content ID into an intent for
     * ContentUnlikeService.
     */
    private void startUnlikeService(int newsFrom, String dislikeSelected) {
        Intent unlikeRequest = new Intent(activity, ContentUnlikeService.class);
        unlikeRequest.putExtra("key_report_dislike_selected", dislikeSelected);
        unlikeRequest.putExtra("field_news_from", newsFrom);
        unlikeRequest.putExtra("key_pvid", pvId);
        unlikeRequest.putExtra("field_content_id", newsItem.getId());
        StringUtils.startService(activity, unlikeRequest);
    }

    /**
     * 展示分享面板中的不感兴趣列表
     */

    private void showUnlikeList() {
        // The panel's dislike list reads its own stored reason list, separate from
        // showDislikePopup's, and keeps the popup in a field so onPause can close it.
        String dislikeJson = (String) SpUtils.get(activity, "key_dislike_video_list", "");
        if(!TextUtils.isEmpty(dislikeJson)){
            List dislikeLists = JsonUtils.fromJsonList(dislikeJson,NewDisLikeModel.class);
            dislikePopup = new DislikePopupWindow();
            dislikePopup.setAnimationStyle(R.style.popwindow_anim_bottom);
            dislikePopup.setOnReasonClickListener(new DislikeCallback())
                    .attach(activity)
                    .setBackgroundAlpha(0.65f)
                    .setData(dislikeLists)
                    .showAtLocation(rcvSmallVideoDetail, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Sends a dislike from the share panel with source 3; it needs an item URL, from which the
     * page view ID is split, and it also logs an analytics event.
     */
    private class DislikeCallback implements DislikePopupWindow.OnReasonClickListener {

        @Override
        public void onReasonClick(String content) {
            if (!TextUtils.isEmpty(newsItem.getUrl())) {
                String pvId = StringUtils.splitPvId(newsItem.getUrl())[0];
                Intent unlikeSvr = new Intent(activity, ContentUnlikeService.class);
                unlikeSvr.putExtra("key_report_dislike_selected", content);
                unlikeSvr.putExtra("field_news_from", 3);
                unlikeSvr.putExtra("key_pvid", pvId);
                unlikeSvr.putExtra("field_content_id", newsItem.getId());
                StringUtils.startService(activity, unlikeSvr);
                MobclickAgent.onEvent(activity, "video_list_unlike_click");
            }
        }
    }

    /**
     * 播放器回调
     *
     * @param movieView
     */
    private void bindVrListeners(final VrMovieView movieView) {
        //prepared 视频播放准备
        movieView.setOnPreparedListener(new BaseVrMovieView.OnPreparedListener() {
            // On prepare, the duration is stored and the reward threshold is worked out, so the
            // progress loop can compare positions against it.
            @Override public void onPrepared() {
                Logger.debug("svd","视频 onPrepared");
                totalReward = calculateReward(movieView.getDuration());
                videoDuration = movieView.getDuration();
                Logger.debug("svd","总时长 videoDurationTime = " + videoDuration);
            }
        });
        // 开始渲染
        movieView.setOnRenderStartListener(new BaseVrMovieView.OnRenderStartListener() {
            // The first rendered frame hides the cover and opens both the first-play time and a
            // watch span at the same server time.
            @Override public void onRenderStart() {
                Logger.debug("svd","视频 onRenderStart");
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
                long now = ServerClock.getInstance().now();
                mStartWatchTime = firstPlayTime = now;
                Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
            }
        });
        // bufferingStart 缓冲开始
        movieView.setOnBufferingStartListener(new BaseVrMovieView.OnBufferingStartListener() {
            // Each buffering start counts one block and closes the watch span; the matching end
            // opens a new span and adds the wait to blockTime.
            @Override public void onBufferingStart() {
                Logger.debug("svd","视频 onBufferingStart");
                blockCount++;
                pauseWatchTimer();
            }
        });
        // bufferingEnd 缓冲结束
        movieView.setOnBufferingEndListener(new BaseVrMovieView.OnBufferingEndListener() {
            @Override public void onBufferingEnd() {
                Logger.debug("svd","onBufferingEnd");
                resumeWatchTimer();
            }
        });
        //  Error
        movieView.setOnErrorListener(new BaseVrMovieView.OnErrorListener() {
            // Stores the error code for the behavior report and sets the state overlay to 4.
            @Override public void onError(int errType, int errCode) {
                Logger.debug("svd","视频 onError");
                if (videoStateHelper != null) {
                    videoStateHelper.setState(4);
                }
                lastErrorCode = errCode;
            }
        });
        // Completion
        movieView.setOnCompletionListener(new BaseVrMovieView.OnCompletionListener() {
            // Handles the end of each loop: the reward is requested when the threshold is the full
            // duration, the watch span is closed, completions are counted, a clip play log may be
            // sent, and playback restarts from 0.
            @Override public void onCompletion() {
                Logger.debug("svd","视频 onCompletion");
                // With a rate of 1, the threshold equals the duration, which the progress loop
                // might never reach exactly, so the reward is requested here.
                if (rewardRate == 1) {
                    requestPlayReward(totalReward, totalReward);
                }
                // Clearing this lets a reward be requested again on the next pass of the loop.
                rewardRequested = false;
                hasCompleted = true;
                ++completionCount;
                long now = ServerClock.getInstance().now();
                Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
                // The span is closed here and mStartWatchTime stays 0 until the next render start
                // or buffering end.
                if (mStartWatchTime != 0) {
                    watchTime += now - mStartWatchTime;
                }
                mStartWatchTime = 0;
                Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
                // The clip play log is sent only for clip items and only when at least 80% of the
                // duration has passed since selection; with a 30000 ms video, 24000 ms must have
                // passed.
                if (movieView != null
                        && videoType == VIDEO_SOURCE_CLIP
                        && (now - viewStartTime) >= movieView.getDuration() * 0.8) {
                    reportPlayLog();
                }
                // Seeking to 0 and starting again makes the video loop on its own.
                movieView.seekTo(0L);
                movieView.start();
            }
        });
    }

    //计算阅读奖励
    private float calculateReward(int duration) {
        // Reads reward rules from stored JSON; a missing config, a missing rule list for this
        // source type, no matching rule or a play-time rate of 0 or less all return -1, which
        // requestPlayReward ignores.
        String configString = (String) SpUtils.get(AppContext.getInstance(), "key_video_read_reward", "");
        VideoRuleConfigModel config = JsonUtils.fromJson(configString, VideoRuleConfigModel.class);
        if (null == config) {
            Logger.record("\nEP007\nconfig is null:json=" + configString);
            return -1;
        }
        List<VideoRuleConfigModel.ItemEntity> items = null;
        switch (videoType) {
            case VIDEO_SOURCE_MEDIA_PLATFORM:
                items = config.qtg;
                break;
            case VIDEO_SOURCE_CLIP:
                items = config.qdp;
                break;
            case VIDEO_SOURCE_MP4:
                items = config.mp4;
                break;
        }
        if (null == items) {
            Logger.record("\nEP009\nrule source matching failed");
            return -1;
        }

        // Rules are sorted by their minimum length, so when ranges overlap, the last matching rule
        // (the one with the largest minimum) wins.
        Collections.sort(items, new Comparator<VideoRuleConfigModel.ItemEntity>() {
            @Override
            public int compare(VideoRuleConfigModel.ItemEntity o1, VideoRuleConfigModel.ItemEntity o2) {
                return o1.videoLengthMin - o2.videoLengthMin;
            }
        });

        VideoRuleConfigModel.ItemEntity item = null;
        for (int i = 0, size = items.size(); i < size; i++) {
            VideoRuleConfigModel.ItemEntity tempItem = items.get(i);
            int min = tempItem.videoLengthMin * 1000;
            int max = tempItem.videoLengthMax * 1000;
            // Rule lengths are in seconds and the duration in milliseconds, hence the times 1000;
            // the lower bound is included and the upper bound excluded.
            if (min <= duration && duration < max) {
                item = tempItem;
            }
        }

        if (null == item || item.playTime <= 0) {
            return -1;
        }
        // Example: rules 0-30 s at 0.5 and 30-120 s at 0.8 with a 45000 ms video match the second
        // rule, giving a threshold of 0.8 * 45000 = 36000 ms.
        rewardRate = item.playTime;
        return item.playTime * duration;
    }

    /**
     * Sends one reward request per play once playTime reaches the threshold time; it does nothing
     * when either value is 0 or less or a request was already sent.
     */
    private void requestPlayReward(float playTime, float time) {
        if (playTime <= 0 || time <= 0 || rewardRequested) {
            return;
        }
        if (playTime < time) {
            return;
        }
        rewardRequested = true;
        // The request parameters key, pv_id and cid are taken from the item URL's query; any that
        // are missing are sent as empty strings, and the answer comes back as request code 51.
        List<RequestParams.RequestParam> paramList = StringUtils.parseUrlParams(newsItem.getUrl());
        String pvId = "";
        String apiKey = "";
        String contentId = "";
        for (int i = 0; i < paramList.size(); i++) {
            RequestParams.RequestParam param = paramList.get(i);
            String key = param.getKey();
            if ("key".equals(key)) {
                apiKey = param.getValue();
            } else if ("pv_id".equals(key)) {
                pvId = param.getValue();
            } else if ("cid".equals(key)) {
                contentId = param.getValue();
            }
        }
        RequestParams params = RequestParams.create()
                .add("pv_id", pvId)
                .add("key", apiKey)
                .add("cid", contentId);
        String token = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        HttpClient.get(activity, 51, params.build(), this);
    }

    /**
     * Closes the current watch span, adding its length to watchTime, and marks the pause time so
     * that the next resume counts the gap into blockTime; this applies only on the selected page
     * with a player that has a URL.
     */
    private void pauseWatchTimer() {
        if (isVideoChecked && vrMovieView != null && vrMovieView.getVideoUri() != null) {
            long now = playStartTick = ServerClock.getInstance().now();
            Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
            if (mStartWatchTime != 0) {
                watchTime += now - mStartWatchTime;
            }
            Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
            mStartWatchTime = 0;
            Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
        }
    }

    /**
     * Adds the time since the last pause to blockTime and opens a new watch span; every pause
     * counts here, buffering or not.
     */
    private void resumeWatchTimer() {
        if (isVideoChecked && vrMovieView != null && vrMovieView.getVideoUri() != null) {
            long now = ServerClock.getInstance().now();
            if (playStartTick != 0) {
                blockTime += now - playStartTick;
            }
            playStartTick = 0;
            mStartWatchTime = now;
            Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
        }
    }

    /**
     * Closes any open pause and watch span before reporting; unlike the other two helpers, it runs
     * regardless of selection or player state.
     */
    private void stopWatchTimer() {
        long now = ServerClock.getInstance().now();
        if (playStartTick != 0) {
            blockTime += (now - playStartTick);
        }
        Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
        if (mStartWatchTime != 0) {
            watchTime += (now - mStartWatchTime);
        }
        Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
        mStartWatchTime = 0;
        playStartTick = 0;
        Logger.debug("svd","mStartWatchTime = " + mStartWatchTime + " mUserWatchTime = " + watchTime);
    }

    /**
     * Builds and sends the viewing report, then resets the statistics; it runs only when the item
     * had a cover URL, and destroyPercent is the position as a percentage of the duration, or 100
     * after a completion.
     */
    private void reportVideoBehavior(NewsItemModel newsItemModel, VrMovieView videoView) {
        Logger.debug("svd","videoCoverUrl = " + coverUrl);
        if (!TextUtils.isEmpty(coverUrl)) {
            stopWatchTimer();
            if (videoDuration > 0) {
                if (videoView == null) {
                    destroyPercent = 0;
                } else {
                    int pos = videoView.getCurrentPosition();
                    // Example: a position of 15000 ms in a 60000 ms video gives 15000 * 100 /
                    // 60000 = 25.0.
                    destroyPercent = (float) (pos * 100) / videoDuration;
                }
            }
            if (hasCompleted) {
                destroyPercent = 100;
            }

            //看视频行为
            JSONObject reportJsonObject;
            try {
                reportJsonObject = new JSONObject();
                reportJsonObject.putOpt("id", newsItemModel.getId());
                reportJsonObject.putOpt("host_id", newsItemModel.getId());
                reportJsonObject.putOpt("title", newsItemModel.getTitle());
                reportJsonObject.putOpt("type", videoType);
                reportJsonObject.putOpt("resolution", resolution);
                reportJsonObject.putOpt("bitrate", bitrate);
                reportJsonObject.putOpt("video_vv", playCount);
                reportJsonObject.putOpt("url", videoUrl);
                reportJsonObject.putOpt("total_time", videoDuration);
                reportJsonObject.putOpt("first_play_time", firstPlayTime);
                reportJsonObject.putOpt("block_num", blockCount);
                reportJsonObject.putOpt("block_time", blockTime);
                reportJsonObject.putOpt("watch_time", watchTime);
                reportJsonObject.putOpt("completion_num", completionCount);
                reportJsonObject.putOpt("destroy_current_percent", destroyPercent);
                reportJsonObject.putOpt("error_code", lastErrorCode);

                // 用于行为分析用
                reportJsonObject.putOpt("selectedId", newsItemModel.getId());
                // This second group holds the analysis fields; watch_time, total_time and the play
                // count appear again under the same keys or as playNum.
                reportJsonObject.putOpt("channel", channelId);
                reportJsonObject.putOpt("from_channel", fromSource);
                reportJsonObject.putOpt("slide", enterType);
                reportJsonObject.putOpt("watch_time", watchTime);
                reportJsonObject.putOpt("total_time", videoDuration);
                reportJsonObject.putOpt("playNum", playCount);
                Logger.debug("svd","数据上报  isChecked =  " + isVideoChecked + "  reportJsonObject = " + reportJsonObject.toString());
                // 上报
                StatsReporter.reportVideo(reportJsonObject);
                // Resetting clears enterType, which keeps onDestroyView from reporting the same
                // view a second time.
                resetPlaybackState();
            } catch (JSONException e) {
                Logger.record("\nEP006 videoNewsDetail report json error:\n" + e);
                e.printStackTrace();
            }
        }
    }

    // 播放日志上报
    private void reportPlayLog() {
        // Sends one play-log entry for clip videos as a JSON array, with device, user, network and
        // location details plus the video, watch duration in seconds and publisher taken from the
        // clip response.
        Logger.debug("svd","示例应用上报");
        // The location is read as a two-element array of latitude and longitude.
        double lat_lng[] = DeviceUtils.getLocation((Context) activity);
        String shuMeng = (String) SpUtils.get(activity, "shu_meng_id", "");
        try {
            JSONObject object = new JSONObject();
            object.putOpt("log_id", "" + System.currentTimeMillis());
            object.putOpt("tk", InnoMain.loadInfo(AppContext.getInstance()));
            object.putOpt("smid", shuMeng);
            object.putOpt("client_ip", clientIp);
            object.putOpt("timestamp", "" + System.currentTimeMillis() / 1000);
            object.putOpt("user_agent", null);
            object.putOpt("refer", null);
            object.putOpt("network", DeviceUtils.getNetworkType((Context) activity));
            object.putOpt("device", TextUtils.isEmpty(DeviceUtils.getDeviceId((Context) activity)) ? DeviceUtils.getDeviceCode(activity) : DeviceUtils.getDeviceId(
                    (Context) activity));
            object.putOpt("member_id", memberId);
            object.putOpt("client_version", DeviceUtils.getVersionName());      //客户端版本
            object.putOpt("version", "1.0");                       //日志版本号（固定传1.0）
            object.putOpt("app_package", "201");                 //固定值（201）
            object.putOpt("cmd", "109");                          //固定值 （109）
            object.putOpt("lat", String.valueOf(lat_lng[0]));
            object.putOpt("lng", String.valueOf(lat_lng[1]));

            object.putOpt("from", "2");
            object.putOpt("pv_id", null);
            object.putOpt("video_id", videoId);                  //视频ID
            object.putOpt("duration", String.valueOf(watchTime / 1000));
            object.putOpt("publisher_id", (publisherId));

            // The cookie ID prefers the member ID, then the device code, then the device ID; when
            // all are empty, the field is left out.
            if (!TextUtils.isEmpty(memberId)) {
                object.putOpt("cookie_id", memberId);
            } else if (!TextUtils.isEmpty(DeviceUtils.getDeviceCode(activity))) {
                object.putOpt("cookie_id", DeviceUtils.getDeviceCode(activity));
            } else if (!TextUtils.isEmpty(DeviceUtils.getDeviceId((Context) activity))) {
                object.putOpt("cookie_id", DeviceUtils.getDeviceId((Context) activity));
            }
            // The entry goes out as a JSON array with one element, and the answer is only logged.
            JSONArray array = new JSONArray();
            array.put(object);
            Logger.error("TAG",
                    "示例应用上报数据--> " + array.toString());

            HttpClient.postJson(activity, "http://report.clips.example/qdpandroidLog", array.toString(),
                    new HttpClient.ApiCallback() {
                        @Override public void onResponse(boolean success, int code, int requestCode, String msg, Object bean) {
                            if (success) {
                                Logger.error("TAG",
                                        "示例应用数据上报成功");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every playback statistic and enterType; it runs after each report and in onDestroy,
     * so figures do not carry over between views.
     */
    private void resetPlaybackState() {
        resolution = 0;
        bitrate = "";
        playCount = 0;
        isProgressStarted = false;
        firstPlayTime = 0;
        blockCount = 0;
        blockTime = 0;
        watchTime = 0;
        completionCount = 0;
        destroyPercent = 0;
        lastErrorCode = 0;

        enterType = "";
        hasCompleted = false;
    }

    /**
     * Sends the play record with request code 50, taking key, pv_id and cid from the given URL's
     * query in the same way requestPlayReward does.
     */
    private void requestPlayRecord(String url) {
        List<RequestParams.RequestParam> paramList = StringUtils.parseUrlParams(url);
        String pvId = "";
        String apiKey = "";
        String contentId = "";
        for (int i = 0; i < paramList.size(); i++) {
            RequestParams.RequestParam param = paramList.get(i);
            String key = param.getKey();
            if ("key".equals(key)) {
                apiKey = param.getValue();
            } else if ("pv_id".equals(key)) {
                pvId = param.getValue();
            } else if ("cid".equals(key)) {
                contentId = param.getValue();
            }
        }
        RequestParams params = RequestParams.create()
                .add("pv_id", pvId)
                .add("key", apiKey)
                .add("cid", contentId);
        String token = DeviceUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            params.add("token", DeviceUtils.getToken(activity));
        }
        HttpClient.get(activity, 50, params.build(), this);
    }


    /**
     * 重新请求缺失的数据（刷新）
     */

    private void reloadMissingData(boolean isShowToast) {
        // Asks again only for what is missing: the cover when it did not load, the video address
        // when no URL is known, and the comments when all three comment lists are empty; author
        // info is requested again only when isShowToast is true.
        Logger.debug("svd","oneMoreRequestData");
        if (!isCoverLoaded ) {
            Logger.debug("svd","oneMoreRequestData 图片");
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader.with(this).load(coverUrl).listener(new ImageLoadCallback() {
                    @Override public void onSuccess() {
                        isCoverLoaded = true;
                    }

                    @Override public void onFailure(final String s) {
                        isCoverLoaded = false;
                    }
                }).preload();
                coverImage.with(this).setImage(coverUrl);
            }
        }
        // A missing URL restarts the address request, and playback then starts from
        // onVideoUrlReady.
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.debug("svd","oneMoreRequestData 视频地址");
            loadVideoByModel(newsItem);
        }
        if (hotComments.size() == 0 && hotHeaderItems.size() == 0 && latestComments.size() == 0) {
            Logger.debug("svd","oneMoreRequestData 评论");
            loadCommentData();
        }
        if (isShowToast) {
            requestAuthorInfo();
        }
    }

    /**
     * Adds or removes one follower when the count is a plain number, updates the item and the
     * toolbar text, and always tells the source list.
     */
    private void updateFollowCount(boolean isFollow) {
        int followNum;
        // Counts shown in units of ten thousand are left as they are, since they cannot be changed
        // by one.
        if (!TextUtils.isEmpty(newsItem.getFollowNumShow()) && !newsItem.getFollowNumShow().contains("万")) {
            followNum = Integer.parseInt(newsItem.getFollowNumShow());
            if (isFollow) {
                followNum = followNum + 1;
            } else {
                followNum = followNum - 1;
            }
            newsItem.setFollowNumShow(String.valueOf(followNum));
            newsItem.setFollowNum(String.valueOf(followNum));
            tvUserFanNumberToolBar.setText(String.format("%s粉丝", followNum));
        }
        sendStateUpdate();
    }

    /**
     * Every page gets every selection event: the matching page becomes selected, rewinds, loads
     * its address if needed and starts; any other page reports if it was selected, then pauses and
     * stops timing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSelectedEvent(final EventBusUtils.VideoSelectedEvent event) {
        if (event != null && newsItem != null) {
            Logger.debug("svd", "event = " + event.id );
            if (event.id.equals(newsItem.getId())) {
                isVideoChecked = true;
                // A page selected again starts from the beginning instead of where it was paused.
                if (vrMovieView != null && vrMovieView.getCurrentPosition() > 0) {
                    vrMovieView.seekTo(0L);
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    Logger.debug("svd", "smallVideoUrl isEmpty");
                    loadVideoByModel(newsItem);
                } else {
                    Logger.debug("svd", "smallVideoUrl = " + videoUrl);
                }
                // The play record is sent on each selection, as initView does at launch for
                // position 0.
                requestPlayRecord(newsItem.getUrl());
                startVideo();
                // The swipe direction becomes enterType, which also means a later onDestroyView
                // will report this view.
                if (event.isLeft) {
                    enterType = enterLeft;
                } else {
                    enterType = enterRight;
                }
                Logger.debug("svd", "enterType = " + enterType);
                viewStartTime = ServerClock.getInstance().now();
            } else {
                // The behavior report is sent only for the page that was selected before, then
                // selection is dropped so startVideo refuses to play here.
                if (isVideoChecked) {
                    if (newsItem != null) {
                        Logger.debug("svd","videoDetailBehaviorReport 切换调用");
                        reportVideoBehavior(newsItem, vrMovieView);
                    }
                    isVideoChecked = false;
                }
                pauseVideo(false);
                viewStartTime = 0;
            }

        }
    }

    /**
     * Reacts to network changes only after the header exists; states 1 and 3 reload missing data
     * and schedule a delayed retry, and state 2 pauses or shows the offline cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(NetWorkChangeEvent event) {
        if (videoStateHelper != null) {
            switch (event.getState()) {
                case 1:
                    if (videoStateHelper != null) {
                        videoStateHelper.setState(0);
                    }
                    reloadMissingData(true);
                    if (vrMovieView != null) {
                        // The retry goes through PlayHandler message 2 after 500 ms, which sets
                        // the path again on a player at position 0 and starts it if this page is
                        // selected.
                        playHandler.sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                case 2:
                    // A video that is actually playing is paused; otherwise the cover or a state
                    // message is shown, depending on whether the cover loaded.
                    if (vrMovieView != null && vrMovieView.isPlaying() && vrMovieView.getCurrentPosition() > 0 && !isPaused) {
                        pauseVideo(false);
                        if (videoStateHelper != null) {
                            videoStateHelper.setState(2);
                        }
                    } else {
                        if (isCoverLoaded) {
                            if (videoStateHelper != null) {
                                videoStateHelper.setState(2);
                            }
                            coverImage.setVisibility(View.VISIBLE);
                        } else {
                            if (videoStateHelper != null) {
                                videoStateHelper.setState(1);
                            }
                        }
                    }

                    break;
                // Message 3 is like message 2 but does not start playback while the mobile-data
                // hold flag is set, and the overlay then asks before playing.
                case 3:
                    reloadMissingData(true);
                    if (vrMovieView != null) {
                        playHandler.sendEmptyMessageDelayed(3, 500L);
                    }
                    boolean isPlay = (Boolean) SpUtils.get(activity, "key_little_video_flow_is_play", false);
                    if (isPlay) {
                        if (vrMovieView != null && vrMovieView.isPlaying() && vrMovieView.getCurrentPosition()>0) {
                            if (!isPaused) {
                                pauseVideo(false);
                            }
                        }
                        if (videoStateHelper != null) {
                            videoStateHelper.setState(3);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts the item with the launch position and source list so the list this page was opened
     * from can update its copy.
     */
    private void sendStateUpdate() {
        EventBusUtils.postNewsUpdate(newsItem, replyPositionLaunch, fromSource);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(EventBusUtils.SplashAdEvent splashAdEvent) {
        // Playback is held while a shown ad is still on screen, resumed when the ad finishes, and
        // not held at all when there is no ad.
        if (splashAdEvent.hasAd) {
            if (splashAdEvent.isFinished) {
                hasSplashAd = false;
                Logger.debug("svd", "开屏广告消失");
                resumePlayVideo();
            } else {
                hasSplashAd = true;
            }
        } else {
            hasSplashAd = false;
        }
        Logger.debug("svd","hasSplashAd = " + hasSplashAd );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateEvent(EventBusUtils.StateEvent videoStateEvent) {
        // A type-1 state event while this selected page is paused only sets shouldRefresh.
        if (videoStateEvent.type == 1) {
            if (isVideoChecked && isPaused && vrMovieView != null) {
                shouldRefresh = true;
            }
        }
    }

    /**
     * Handler on the main thread that calls back into the fragment; it holds the fragment through
     * a weak reference and acts only while the fragment is attached, its activity alive and the
     * player present.
     */
    private static class PlayHandler extends Handler {
        private final WeakReference<SmallVideoDetailFragment> fragmentRef;

        PlayHandler(SmallVideoDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Message 1 drives the progress loop; messages 2 and 3 come from network changes and set
         * the path again on a player still at 0 before trying to start it.
         */
        @Override
        public void handleMessage(Message message) {
            SmallVideoDetailFragment fragment = fragmentRef.get();
            if (fragment != null && ActivityUtils.isAlive(fragment.activity) && !fragment.isDetached()
                    && fragment.vrMovieView != null) {
                switch (message.what) {
                    case 1:
                        fragment.updatePlayProgress();
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.vrMovieView.getCurrentPosition() == 0) {
                            fragment.vrMovieView.setVideoPath(fragment.videoUrl);
                        }
                        if (fragment.isVideoChecked && !fragment.vrMovieView.isPlaying()) {
                            fragment.startVideo();
                        }
                        break;
                    // Unlike message 2, this one does not start playback while the mobile-data
                    // hold flag is true.
                    case 3: {
                        if (!TextUtils.isEmpty(fragment.videoUrl) && fragment.vrMovieView.getCurrentPosition() == 0) {
                            fragment.vrMovieView.setVideoPath(fragment.videoUrl);
                        }
                        boolean isFlowPlay = (Boolean) SpUtils.get(fragment.activity, "key_little_video_flow_is_play", false);
                        if (fragment.isVideoChecked && !fragment.vrMovieView.isPlaying() && !isFlowPlay) {
                            fragment.startVideo();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
