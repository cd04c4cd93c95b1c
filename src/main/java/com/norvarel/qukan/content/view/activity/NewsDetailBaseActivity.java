/*
 * Detail screen base for a news, image or video item. It takes a content id or a parcelled item
 * from the launching intent and fetches details through RequestManager. Every network reply comes
 * back through onResponse, which dispatches by endpoint id to handlers that update newsItem and
 * the bottom comment, favourite and share bar. Subclasses do the rendering through the abstract
 * hooks, and doAfterInit rebuilds the page. The EventBus registration made in doBeforeInit is
 * undone in onDestroy, onResume/onPause bracket the exposure and read timers, and coin toasts from
 * events are held while a splash ad is showing.
 */
package com.norvarel.qukan.content.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.ad.SplashAd;
import com.norvarel.qkbase.view.ad.SplashAdListener;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.event.EmptyEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.H5ReplayCallbackModel;
import com.norvarel.qukan.model.LikeClickResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.MoreSettingPopWindow;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listener interfaces so the activity can pass itself as the callback to
 * ShareToolFragment and to every RequestManager call below.
 */
public abstract class NewsDetailBaseActivity extends BaseActivity implements ShareToolFragment.ToolsListener,
        RequestManager.ResponseListener {

    /**
     * Request code passed by onMsgTargetClick and matched in onActivityResult to take back the
     * item returned by the comment screen.
     */
    public static final int REQ_GOTO_COMMENT = 200;
    /**
     * Values for the field_news_from extra; FROM_NEWS is the default when the extra is absent, and
     * the chosen value is sent as "from" in getNewsDetail.
     */
    public static final int FROM_NEWS = 1;
    public static final int FROM_VIDEO = 2;
    public static final int FROM_IMG_NEWS = 3;
    /**
     * Request code matched in onActivityResult to sync the follow state returned under
     * field_media_item.
     */
    public static final int REQ_GOTO_WEMEDIA = 300;

    /**
     * These view fields are not assigned in this class, yet onBackPressed, showEdtLin and onPause
     * dereference mLinEdt, mLinBottom and mEdtComment directly, so they must be bound before those
     * run.
     */
    ViewGroup mViewContent;
    LinearLayout mLinEdt;
    ViewGroup mLinBottom;
    View mViewMsg;
    ImageView mImgMore;
    TextView mTextComment;
    ImageView mImgStar;
    TextView mTextMsgCount;

    EditText mEdtComment;
    Button mBtnSend;
    ImageView mImgShare;

    /**
     * Kept so that finish can hand the original extras on to MainActivity when a push-opened
     * screen closes.
     */
    private Bundle fromBundle;
    private boolean fromPush;
    protected boolean isWemediaJumpSwitch;
    /**
     * Pending coin toast text and amount from a TwoTextEvent; both are reset to empty once the
     * toast is shown, so onResume does not repeat it.
     */
    private String coinMessage;
    private String coinValue;

    /**
     * elapsedRealtime captured in onResume; reportShowData subtracts it to get the visible time.
     */
    private long resumeTime;
    private String commentTip;
    /**
     * Makes the push splash-ad check in onResume run on the first resume only.
     */
    private boolean isFirst = true;
    private int mFromType;
    /**
     * Stays 0 until showDislikeDialog matches a known subclass and sets 2 (article) or 4 (video);
     * 0 aborts the dialog.
     */
    private int unlikeType = 0;
    NewsItemModel newsItem;
    /**
     * The item passed in by the caller, which carries list-side tracking fields. It is kept until
     * the first detail response copies those fields onto the fetched item, and is then set to
     * null.
     */
    NewsItemModel reportNewsItem;
    String newsItemID;
    String targetUrl;
    /**
     * Reply target set by executeH5Replay and read by sendComment; it is cleared only after a
     * comment succeeds, so a failed send keeps the reply context.
     */
    H5ReplayCallbackModel replayCallbackModel;

    private int commentCount;
    /**
     * Server-clock start of the current read; 0 means no read is in progress, and endRead then
     * reports nothing.
     */
    private long readBeginTime;
    String pvid;
    private LikeClickListener mLikeClickListener;
    ImageView mImgMenu;
    /**
     * True while the splash ad is up; showCoin and the TwoTextEvent handler hold coin toasts back
     * while it is set.
     */
    protected boolean showSplshAd = false;

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    @Override
    public void doBeforeInit() {
        // Registered before any early return so the FontSizeEvent and TwoTextEvent handlers work
        // even without extras; unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        commentTip = (String) PrefsHelper.getValue(this, "key_comment_tips", " 快发表你的观点吧~");
        isWemediaJumpSwitch = (boolean) PrefsHelper.getValue(this, "key_wemedia_jump_switch", true);

        // Each early return here leaves newsItem null; with no intent at all newsItemID stays null
        // too, rather than the empty-string default.
        if (getIntent() == null) {
            return;
        }
        fromBundle = getIntent().getExtras();
        if (fromBundle == null) {
            return;
        }

        newsItemID = fromBundle.getString("field_content_id", "");
        // The same parcelled object is assigned to both fields, so they point to one instance
        // until onContentDetailResponse replaces newsItem.
        newsItem = reportNewsItem = fromBundle.getParcelable("field_news_item");
        mFromType = fromBundle.getInt("field_news_from", FROM_NEWS);
        fromPush = fromBundle.getBoolean("field_news_from_push", false);

        // Neither an item nor an id was given, so there is nothing to load and nothing to report.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            return;
        }

        // When an item is present its own id replaces the field_content_id extra, and its URL
        // becomes targetUrl.
        if (newsItem != null) {
            targetUrl = newsItem.getUrl();
            newsItemID = newsItem.getId();
        }

        if (fromPush) {
            reportPushOpen();
        }

        // The check is only for null, so an empty-string token still posts the EmptyEvent.
        if (DeviceUtils.getToken(this) != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyEvent());
        }
    }

    /**
     * Logs event code 11004 with the content id; it is called from doBeforeInit when
     * field_news_from_push was true.
     */
    private void reportPushOpen() {
        Map<String, Object> pageData = new HashMap<>();
        pageData.put("cmd", 11004);
        pageData.put("content_id", newsItemID);
        EventLogger.INSTANCE.report(11004, pageData);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        final String id = extras.getString("field_content_id", "");
        final NewsItemModel item = extras.getParcelable("field_news_item");
        final int from = extras.getInt("field_news_from", FROM_NEWS);

        if (item == null && TextUtils.isEmpty(id)) {
            return;
        }

        newsItemID = id;
        // Assigned even when null, so an id-only intent leaves newsItem null until the detail
        // response arrives.
        newsItem = item;
        mFromType = from;
        targetUrl = "";

        if (mTextMsgCount != null) {
            mTextMsgCount.setVisibility(View.GONE);
        }

        if (item != null) {
            targetUrl = item.getUrl();
            newsItemID = item.getId();
        }

        doAfterInit();
    }

    protected abstract void onCommentResult(final String message);

    public abstract void setWebTextSize(int textSizeIndex);

    protected abstract void showMaskingView(final boolean shown);

    protected abstract void reload4wemedia();

    protected abstract void isHideBottomLine(boolean isHide);

    protected abstract void isHideShare(boolean isHide);

    protected abstract void isHideCommentLine(boolean isHide);


    /**
     * Needs a non-null newsItem, and mTextMsgCount and mViewMsg set whenever mTextComment is. The
     * whole bottom bar hides only when comments are off (canComment not "1") and shareType is 3.
     * The badge shows when the count is positive and comments are on.
     */
    protected void buildCommentCount() {
        if (mTextComment != null) {
            final boolean comment = "1".equals(newsItem.getCanComment());
            isHideCommentLine(!comment);
            isHideShare(newsItem.shareType == 3);
            if (!comment && newsItem.shareType == 3) {
                isHideBottomLine(true);
            } else {
                isHideBottomLine(false);
            }

            mTextComment.setText(commentTip);
            commentCount = newsItem.getCommentCount();
            mTextMsgCount.setVisibility(commentCount > 0 && comment ? View.VISIBLE : View.GONE);
            mViewMsg.setVisibility(commentCount > 0 && comment ? View.VISIBLE : View.GONE);
            // Counts above 9999 are shown in units of 10,000 with one decimal: 12345 becomes
            // 1.2345, which prints as "1.2万", while 9999 prints as "9999".
            if (commentCount > 9999) {
                mTextMsgCount.setText(String.format(Locale.getDefault(), "%.1f万", (commentCount/10000.0D)));
            } else {
                mTextMsgCount.setText(String.valueOf(commentCount));
            }

        }
    }

    protected void beginRead() {
        // Uses ServerTimeManager rather than the device clock, so the duration computed in endRead
        // compares two server-based times.
        readBeginTime = ServerTimeManager.getInstance().currentTimeMillis();
    }

    /**
     * Sends the item, the elapsed read time and report type 2 to ReportService, then resets
     * readBeginTime to 0 so a second pause without a new beginRead reports nothing.
     */
    protected void endRead() {
        if (readBeginTime <= 0) {
            return;
        }

        final Intent intent = new Intent(this, ReportService.class);
        intent.putExtra("field_news_item", newsItem);
        long useTime = ServerTimeManager.getInstance().currentTimeMillis() - readBeginTime;
        intent.putExtra("field_read_duration", useTime);
        intent.putExtra("field_report_type", 2);
        AppUtils.startServiceSafely(this, intent);
        readBeginTime = 0;
    }

    /**
     * Endpoint id 26; onResponse hands the result to onContentDetailResponse as a
     * List<NewsItemModel>.
     */
    protected void getNewsDetail(final String id) {
        final String token = DeviceUtils.getToken(this);

        int endId = 26;
        RequestManager.fetchData(this, endId,
                ParamsBuilder.create()
                        .add("content_id", id)
                        .add("from", mFromType)
                        .add("token", token)
                        .getPairs(),
                this);
    }

    @Override
    public void onBackPressed() {
        if (mLinEdt.isShown()) {
            showEdtLin(false);
            return;
        }

        if (onCustomBackPressed()) {
            return;
        }

        try {
            super.onBackPressed();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    protected abstract boolean onCustomBackPressed();

    @Override
    public void finish() {
        if (fromPush && !mApp.hasActivity(MainActivity.class)) {
            // 此页面来源于Push，并且当前未找到Main页面，启动之
            startActivity(MainActivity.class, fromBundle);
        } else {
            Intent intent = new Intent();
            if (null != newsItem) {
                intent.putExtra("field_news_item", newsItem);
            }
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    /**
     * Login is judged by a non-empty token. Without one, the login screen opens with
     * key_login_judge and a warning toast shows; with one, the input gets focus and the edit bar
     * opens.
     */
    public void onCommentShow() {
        boolean isLogin = !TextUtils.isEmpty(DeviceUtils.getToken(this));
        if (!isLogin) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            startActivity(V2MainLoginActivity.class, bundle);
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_comment), ToastUtils.ToastType.WARNING);
        } else {
            mEdtComment.requestFocus();
            showEdtLin(true);
        }
    }

    public void onMoreClick(final int shareType) {
        // Share types 1, 2 and 3 pass through, and any other value becomes 0; for example 5 gives
        // 0.
        int canShare = shareType == 1 ? 1 : shareType == 2 ? 2 : shareType == 3 ? 3 : 0;
        // Stored font index, default 1, used to preselect the size in the popup.
        int FONT_SIZE_SP = (int) PrefsHelper.getValue(this, "field_home_page_font_size", 1);
        MoreSettingPopWindow morePopWindow = new MoreSettingPopWindow(this, FONT_SIZE_SP, canShare);
        morePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        morePopWindow.setActionListener(new MoreSettingPopWindow.OnSettingActionListener() {
            // All three size callbacks apply the size and post FontSizeEvent. This activity is
            // registered too, so its own handler then reapplies the size read from preferences.
            @Override
            public void onNormalSizeSelected(int size) {
                setWebTextSize(size);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onBigSizeSelected(int size) {
                setWebTextSize(size);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onHugeSizeSelected(int size) {
                setWebTextSize(size);
                org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
            }

            @Override
            public void onNoLikeClicked() {
                showDislikeDialog();
            }

            @Override
            public void onReportClicked() {
                onReportMenuClick();
            }
        });
        // Dismissing the popup calls the onDismissMoreSetting hook, which is empty here.
        morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissMoreSetting();
            }
        });
    }

    /**
     * 子类重写此方法做些操作
     */
    protected void onDismissMoreSetting() {

    }

    /**
     * Checks the network first, then picks the dislike type and the preference key holding the
     * reason JSON by exact runtime class. Any other class, or an empty stored JSON, returns
     * without showing anything.
     */
    public void showDislikeDialog() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "当前没有网络", ToastUtils.ToastType.WARNING);
            return;
        }

        String dislikeJson = null;
        if (this.getClass().equals(NewsDetailActivity.class)) {
            unlikeType = 2;
            dislikeJson = (String) PrefsHelper.getValue(this, "key_dislike_article_detail", "");
        } else if (this.getClass().equals(VideoNewsDetailActivity.class)) {
            unlikeType = 4;
            dislikeJson = (String) PrefsHelper.getValue(this, "key_dislike_video_detail", "");
        }

        if (TextUtils.isEmpty(dislikeJson) || unlikeType == 0) {
            return;
        }

        List<NewDisLikeModel> tagList = JsonUtils.parseList(dislikeJson, NewDisLikeModel.class);
        final RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_popupwindow);
        if (rlLayout == null) {
            return;
        }

        // The hook gets true here when the dim overlay appears and false from dismissDislikeLayout
        // when it goes away.
        onDismissDisLike(true);
        rlLayout.setVisibility(View.VISIBLE);
        // rl_popupwindow is used as a black backdrop at 40% opacity behind the popup.
        rlLayout.setBackgroundColor(getResources().getColor(R.color.black));
        rlLayout.setAlpha(0.4F);

        final DislikePopupWindow popupWindow = DislikePopupWindow.getInstance();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_bottom);
        popupWindow.setOnDismissListener(() -> dismissDislikeLayout(rlLayout));
        // Selecting reasons goes to onDislikeSelected, and the bottom placement happens in
        // showDislikePopup when the popup's dislike listener hands the window back.
        popupWindow.setReasonCallback(selectedTags -> onDislikeSelected(selectedTags)).init(this).setData(tagList)
                .setDislikeListener(window -> showDislikePopup(window));
        // The popup is handed to DialogManager instead of being shown directly here.
        DialogManager.addDialog(this, popupWindow);
    }

    final void dismissDislikeLayout(RelativeLayout rlLayout) {
        onDismissDisLike(false);
        rlLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the item as unliked locally right away, then delegates the report to
     * ContentUnlikeService with the type chosen in showDislikeDialog.
     */
    final void onDislikeSelected(String selectedTags) {
        newsItem.setUnlike(true);
        dislikeClick(unlikeType, selectedTags);
    }

    final void showDislikePopup(final DislikePopupWindow popupWindow) {
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    protected void onDismissDisLike(boolean shown) {

    }

    /**
     * Posts reasons and content id to endpoint 49 with "from" fixed to FROM_VIDEO; the token is
     * added only when non-empty. The reply is handled in onNewsDislikeResponse.
     */
    private void newsUnlike(final String contentId, final String stringListToStringTokenWithA) {
        final String token = DeviceUtils.getToken(this);
        ParamsBuilder builder = ParamsBuilder.create()
                .add("reason", stringListToStringTokenWithA)
                .add("content_id", contentId).add("from", FROM_VIDEO);
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }

        int endId = 49;
        RequestManager.postDataSimple(this, endId, builder.getPairs(), this);
    }

    protected void onReportMenuClick() {
        // 举报:
        // 进入举报HTML页面之前需要先判断已经登录
        if (!AppUtils.checkLogin(this)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            // "1" when the content type is 3, otherwise "0"; it is sent as the "video" query
            // parameter of the report page URL.
            String flag = newsItem != null && newsItem.getContentType() == 3 ? "1" : "0";
            String jubaoUrl = UrlConfig.buildUrlWithParams(this,
                    UrlConfig.getUrl(this, UrlConfig.UrlType.REPORT, false),
                    new String[]{"content_id", "video"},
                    new String[]{newsItemID, flag});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", jubaoUrl);
            startActivity(WebActivity.class, bundle);
        }
    }

    public void onCloseClick() {
        showEdtLin(false);
        finish();
    }

    /**
     * Closes the input first, so the placeholder shows the draft, and ignores empty text. The send
     * button stays disabled until onAddCommentResponse enables it again.
     */
    public void onCommentSend() {
        showEdtLin(false);

        final String comment = AppUtils.getTextViewContent(mEdtComment);
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        mBtnSend.setEnabled(false);
        sendComment(comment);
    }

    protected void showEdtLin(final boolean shown) {
        mLinEdt.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The bottom bar is made INVISIBLE rather than GONE while editing, so it keeps its layout
        // space.
        mLinBottom.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
        if (shown) {
            AndroidUtils.showKeyboard(mEdtComment);
        } else {
            // On hide, the placeholder mirrors the unsent draft, or the tip when the draft is
            // empty.
            if (!TextUtils.isEmpty(AppUtils.getTextViewContent(mEdtComment))) {
                mTextComment.setText(AppUtils.getTextViewContent(mEdtComment));
            } else {
                mTextComment.setText(commentTip);
            }
            AndroidUtils.hideKeyboard(mEdtComment);
        }

        showMaskingView(shown);
    }

    /**
     * Chooses add or cancel from the current flag; the flag and star change only when the matching
     * response succeeds.
     */
    public void onFavoriteClick() {
        showEdtLin(false);
        if (newsItem != null) {
            if (newsItem.isFavorite()) {
                favoriteCancel();
            } else {
                favoriteContent();
            }
        }

    }

    private void favoriteContent() {
        // Endpoint id 19; the reply goes to onFavoriteReponse.
        RequestManager.postDataSimple(this, 19,
                ParamsBuilder.create()
                        .add("token", DeviceUtils.getToken(this))
                        .add("pv_id", pvid)
                        .add("content_id", newsItem.getId())
                        .getPairs(), this);
    }


    private void favoriteCancel() {
        // Endpoint id 20; the reply goes to onFavoriteCancelReponse.
        RequestManager.postDataSimple(this, 20,
                ParamsBuilder.create()
                        .add("token", DeviceUtils.getToken(this))
                        .add("pv_id", pvid)
                        .add("content_id", newsItem.getId())
                        .getPairs(), this);
    }

    /**
     * Endpoint id 16. The reply fields from replayCallbackModel are added only when non-empty, and
     * ref_member_id is also left out when it equals memberId.
     */
    private void sendComment(final String comment) {
        int endId = 16;
        ParamsBuilder builder = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(this))
                .add("pv_id", pvid)
                .add("content_id", newsItemID)
                .add("comment", comment);

        if (null != replayCallbackModel) {
            String refCommentId = replayCallbackModel.getRefCommentId();
            String refMemberId = replayCallbackModel.getRefMemberId();
            String repliedCommentId = replayCallbackModel.getRepliedCommentId();
            if (!TextUtils.isEmpty(refCommentId)) {
                builder.add("ref_comment_id", refCommentId);
            }

            if (!TextUtils.isEmpty(refMemberId) && !refMemberId.equals(memberId)) {
                builder.add("ref_member_id", refMemberId);
            }

            if (!TextUtils.isEmpty(repliedCommentId)) {
                builder.add("replied_comment_id", repliedCommentId);
            }
        }


        RequestManager.postDataSimple(this, endId, builder.getPairs(), this);
    }

    public void likeClick() {
        // Endpoint id 82. content_id is sent as an int parsed from the item id, so the id must be
        // numeric or parseInt throws.
        RequestManager.postDataSimple(this, 82,
                ParamsBuilder.create()
                        .add("token", DeviceUtils.getToken(this))
                        .add("pv_id", pvid)
                        .add("content_id", Integer.parseInt(newsItem.getId()))
                        .getPairs(), this);
    }

    /**
     * Sends the reasons, type, pvid and content id to ContentUnlikeService instead of making the
     * request here.
     */
    public void dislikeClick(final int fromType, final String selectedTags) {
        final Intent intent = new Intent(this, ContentUnlikeService.class);
        intent.putExtra("key_report_dislike_selected", selectedTags);
        intent.putExtra("field_news_from", fromType);
        intent.putExtra("key_pvid", pvid);
        intent.putExtra("field_content_id", newsItem.getId());
        AppUtils.startServiceSafely(this, intent);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onToolsClick(final ShareToolFragment.ToolType type) {
        if (type == ShareToolFragment.ToolType.Report) {
            onReportMenuClick();
        }
    }

    public void onShareClick() {
        if (null == newsItem) {
            return;
        }

        // With the comment input open, it closes the input and retries 500 ms later, so the
        // keyboard and edit bar are gone first; the retry runs the same check again.
        if (mLinEdt.isShown()) {
            showEdtLin(false);
            mLinEdt.postDelayed(new Runnable() {
                public void run() {
                    onShareClick();
                }
            }, 500);
        } else {
            Bundle extras = new Bundle();
            extras.putString("field_content_id", newsItem.getId());
            extras.putString("field_pv_id", pvid);
            ShareItem shareItem = new ShareItem();
            String pathType = AppUtils.getDetailPath(newsItem);
            // Path "/detail_news" maps to type 1, "/detail_img" to 2, and anything else to 4.
            shareItem.setType("/detail_news".equals(pathType)
                    ? 1 : "/detail_img".equals(pathType)
                    ? 2 : 4);
            shareItem.setPlatform(newsItem.getTitle());
            String[] covers = newsItem.getCover();
            // The first cover image, or null when there are no covers.
            String imgUrl = (null != covers && covers.length > 0) ? covers[0] : null;
            shareItem.setTitle(imgUrl);
            shareItem.setText(newsItem.getIntroduction());
            String sharedUrl = newsItem.getShareUrl();
            // Falls back to the content URL when the item has no share URL.
            shareItem.setImageUrl(TextUtils.isEmpty(sharedUrl) ? newsItem.getUrl() : sharedUrl);
            shareItem.setExtras(extras);
            if (AppUtils.isSysShareWay()) {
                shareItem.setSelected(true);
            }
            // An empty SparseArray is passed. The flag is true for share type 3, and the fragment
            // is shown into mViewContent's container with tag "1".
            ShareToolFragment
                    .newInstance(new SparseArray<ShareItem>(),
                            shareItem, newsItem.getShareType() == 3, newsItem.getId())
                    .setToolsListener(this)
                    .show(mViewContent.getId(), getSupportFragmentManager(), "1");
        }


    }


    protected void onShareItemClick(final int type) {
        // Non-positive types are ignored. An open input is closed and the share retried after 500
        // ms through onShareItemDelayed.
        if (null == newsItem || type <= 0) {
            return;
        }

        if (mLinEdt.isShown()) {
            showEdtLin(false);
            mLinEdt.postDelayed(() -> onShareItemDelayed(type), 500);
        } else {
            Bundle dExtras = new Bundle();
            dExtras.putString("field_content_id", newsItem.getId());

            String imgUrl = newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null;

            Bundle bundle = new Bundle();
            bundle.putInt("field_type", type);
            bundle.putString("field_image", imgUrl);
            bundle.putString("field_title", newsItem.getTitle());
            bundle.putString("field_summary", newsItem.getIntroduction());


            // As in onShareClick, the share URL falls back to the plain content URL when empty.
            bundle.putString("field_url", TextUtils.isEmpty(newsItem.getShareUrl()) ? newsItem.getUrl() : newsItem.getShareUrl());
            if (AppUtils.isSysShareWay()) {
                bundle.putBoolean("field_is_direct", true);
            }
            bundle.putBundle("field_extras", dExtras);
            startActivity(ShareActivity.class, bundle);
        }
    }

    final void onShareItemDelayed(final int type) {
        onShareItemClick(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_GOTO_COMMENT && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                newsItem = bundle.getParcelable("field_news_item");
                if (mImgStar != null && newsItem != null) {
                    mImgStar.setSelected(newsItem.isFavorite());
                }
            }
        } else if (requestCode == REQ_GOTO_WEMEDIA && data != null) {
            WemediaMemberModel item = data.getParcelableExtra("field_media_item");
            if (item != null && newsItem.isFollow() != item.isFollow()) {
                newsItem.setIsFollow(item.isFollow());
                reload4wemedia();
            }
        }
    }

    @Override
    public void onResponse(boolean isSuccess, int statusCode, int endId, String message, Object vData) {
        if (endId == 16) {
            onAddCommentResponse(isSuccess, statusCode, message);
        } else if (endId == 19) {
            onFavoriteReponse(isSuccess, statusCode);
        } else if (endId == 20) {
            onFavoriteCancelReponse(isSuccess, statusCode);
        } else if (endId == 26) {
            onContentDetailResponse(isSuccess, statusCode, (List<NewsItemModel>) vData);
        } else if (endId == 49) {
            onNewsDislikeResponse(isSuccess, statusCode, vData);
        } else if (endId == 82) {
            onLikeV2Response(isSuccess, statusCode, (LikeClickResponseModel) vData);
        }

        onNewPageRenderedForStatistics();
    }

    /**
     * Updates the like count only on success with status 0, a non-null body and a registered
     * listener.
     */
    private void onLikeV2Response(boolean isSuccess, int statusCode, LikeClickResponseModel likeClickResponseModel) {
        if (isSuccess && statusCode == 0) {
            if (null != likeClickResponseModel && mLikeClickListener != null) {
                mLikeClickListener.showLikeNum(likeClickResponseModel.getLikeNumShow());
            }
        }
    }

    private void onNewsDislikeResponse(boolean isSuccess, final int statusCode, Object vData) {
        if (isSuccess && statusCode == 0) {
            newsItem.setUnlike(true);
        }
    }

    /**
     * Any failure, and a success with an empty list, closes the screen; the empty case also shows
     * a toast first. On success the first element becomes newsItem.
     */
    protected void onContentDetailResponse(final boolean isSuccess, final int statusCode, final List<NewsItemModel> dataList) {
        if (isSuccess && statusCode == 0) {
            if (dataList.isEmpty()) {
                ToastUtils.showToast(getApplicationContext(), "文章不见了", ToastUtils.ToastType.WARNING);
                finish();
            } else {
                newsItem = dataList.get(0);
                // Copies the caller's tracking fields onto the fetched item once, then drops
                // reportNewsItem so later detail loads do not copy them again.
                if (reportNewsItem != null) {
                    newsItem.fromPvId = reportNewsItem.fromPvId;
                    newsItem.algorithmId = reportNewsItem.algorithmId;
                    newsItem.channelId = reportNewsItem.channelId;
                    newsItem.fromPage = reportNewsItem.fromPage;

                    newsItem.refreshOp = reportNewsItem.refreshOp;
                    newsItem.refreshTimes = reportNewsItem.refreshTimes;
                    newsItem.refreshPosition = reportNewsItem.refreshPosition;
                    reportNewsItem = null;
                }
                newsItem.setLoadTime(System.currentTimeMillis());

                if (mImgStar != null) {
                    mImgStar.setSelected(newsItem.isFavorite());
                }

                // An empty targetUrl means the page was opened by id only, so the page is built
                // now through doAfterInit. Otherwise only the comment bar is refreshed.
                if (TextUtils.isEmpty(targetUrl)) {
                    targetUrl = newsItem.getUrl();
                    doAfterInit();
                } else {
                    buildCommentCount();
                }
            }
        } else {
            finish();
        }
    }


    private void onFavoriteCancelReponse(final boolean isSuccess, final int statusCode) {
        if (isSuccess && statusCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已取消");
            newsItem.setIsFavorite(false);
            if (mImgStar != null) {
                mImgStar.setSelected(false);
            }
        }
    }

    private void onFavoriteReponse(final boolean isSuccess, final int statusCode) {
        if (isSuccess && statusCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            newsItem.setIsFavorite(true);
            if (mImgStar != null) {
                mImgStar.setSelected(true);
            }
        }
    }


    /**
     * The result hook runs and the send button is enabled again whatever the outcome. On success
     * the reply target, draft and hint are cleared and the count goes up by one; for example 9999
     * becomes 10000, shown as "1.0万".
     */
    private void onAddCommentResponse(final boolean isSuccess, final int statusCode, final String message) {
        onCommentResult(message);
        if (mBtnSend != null) {
            mBtnSend.setEnabled(true);
        }

        if (isSuccess && statusCode == 0) {
            replayCallbackModel = null;
            ToastUtils.showToast(getApplicationContext(), "发送成功");
            mEdtComment.setText("");
            mEdtComment.setHint("");
            mTextComment.setText(commentTip);
            newsItem.setCommentCount(newsItem.getCommentCount() + 1);
            buildCommentCount();
        }
    }

    public void onMsgTargetClick() {
        final Bundle bundle = new Bundle();
        bundle.putString("key_pvid", pvid);
        bundle.putParcelable("field_news_item", newsItem);
        // Opened for a result so onActivityResult can take back the item the comment screen
        // returns.
        startActivity4Res(CommentActivity.class, REQ_GOTO_COMMENT, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same timestamp marks exposure start on both items and is the base for use_time in
        // reportShowData.
        resumeTime = SystemClock.elapsedRealtime();
        if (newsItem != null) {
            newsItem.exposureBeginTime = resumeTime;
        }

        if (reportNewsItem != null) {
            reportNewsItem.exposureBeginTime = resumeTime;
        }

        // On the first resume of a push-opened screen, the splash ad shows only when the app was
        // not in the foreground at the push click and this is not the first push detail. Both
        // flags are then reset.
        if (fromPush && isFirst) {
            boolean isForeground = (boolean) PrefsHelper.getValue(this, "key_click_push_is_app_on_foreground", true);
            boolean isFirstDetail = (boolean) PrefsHelper.getValue(this, "key_is_push_detail_first", true);

            if (!isForeground && !isFirstDetail) {
                showSplashAd();
            }
            PrefsHelper.putValue(this, "key_splash_ad_go_back", 0L);
            PrefsHelper.putValue(this, "key_click_push_is_app_on_foreground", true);
        }

        isFirst = false;
        // Shows a coin toast that arrived while the screen was away or while an ad held it.
        if (!TextUtils.isEmpty(coinMessage) && !TextUtils.isEmpty(coinValue)) {
            showCoin(coinMessage, coinValue);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard if the input is open, closes the read interval, then reports display
        // time for the current item.
        if (mLinEdt.isShown()) {
            AndroidUtils.hideKeyboard(mLinEdt.getContext(), mEdtComment);
        }

        endRead();
        reportShowData(newsItem);
    }

    /**
     * A null item reports nothing. Content type 3 reports as cmd 2002 on "video_detail", and
     * everything else as cmd 1002 on "news_detail".
     */
    protected void reportShowData(NewsItemModel newsItem) {
        if (null == newsItem) {
            return;
        }

        Map<String, Object> pageData = new HashMap<>();
        pageData.put("client", "android");
        pageData.put("pv_id", newsItem.fromPvId);
        pageData.put("al_id", newsItem.getAlgorithmId());
        pageData.put("channel_id", newsItem.channelId);
        pageData.put("from_page", newsItem.fromPage);
        // Time since the last onResume, on the elapsedRealtime clock, so a device clock change
        // does not affect it.
        long useTime = SystemClock.elapsedRealtime() - resumeTime;
        pageData.put("use_time", useTime);
        pageData.put("app_wake_style", WakeRecord.getInstance().getWakeStyle());
        pageData.put("app_wake_info", WakeRecord.getInstance().getWakeInfo());
        int cmd = newsItem.contentType == 3 ? 2002 : 1002;
        String page = newsItem.contentType == 3 ? "video_detail" : "news_detail";

        StatReporter.reportRefresh(cmd, page, newsItem.getId(), newsItem.refreshOp,
                newsItem.refreshTimes, newsItem.refreshPosition, pageData);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FontSizeEvent event) {
        setWebTextSize((int) PrefsHelper.getValue(this, "field_home_page_font_size", 1));
    }

    protected void executeH5Replay(H5ReplayCallbackModel replayCallbackModel) {
        NewsDetailBaseActivity.this.replayCallbackModel = replayCallbackModel;
        mEdtComment.setHint("@" + replayCallbackModel.getNickname());
        NewsDetailBaseActivity.this.onCommentShow();
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets follow only when the item's author id matches the given one.
     */
    public void attentionSuccess(long authorId) {
        if (null != newsItem && newsItem.getAuthorId() == authorId) {
            newsItem.setIsFollow(true);
        }
    }

    /**
     * 根据大小返回具体字符串
     */
    protected String getTextSizeStr(int size) {
        // For example 0 or 1 gives "normal", 2 gives "middle", and 3 or more gives "large".
        return size <= 1 ? "normal" : size >= 3 ? "large" : "middle";
    }

    /**
     * Optional: onLikeV2Response skips the update when no listener is set.
     */
    public void setOnLikeClickResponseListener(LikeClickListener listener) {
        mLikeClickListener = listener;
    }

    public interface LikeClickListener {
        Void showLikeNum(String num);
    }


    /**
     * The flag is set before the ad shows so coin events are held. Each click, error and finish
     * clears it and posts the toggle event, and only a finish without timeout shows the pending
     * coin.
     */
    private void showSplashAd() {
        showSplshAd = true;
        SplashAd splashAd = new SplashAd(this, "background");
        splashAd.setListener(new SplashAdListener() {
            @Override
            public void onAdStart() {

            }

            @Override
            public void onAdClick(String adId) {
                showSplshAd = false;
                EventPoster.postToggleEvent(true);
            }

            @Override
            public void onAdError(String adId) {
                showSplshAd = false;
                EventPoster.postToggleEvent(true);
            }

            @Override
            public void onAdFinish(boolean isTimeOut) {
                showSplshAd = false;
                EventPoster.postToggleEvent(true);
                if (!isTimeOut) {
                    showCoin(coinMessage, coinValue);
                }
            }
        });
        splashAd.show();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventPoster.TwoTextEvent event) {
        if (null != event) {
            coinMessage = event.first;
            coinValue = event.second;
            if (!showSplshAd) {
                showCoin(coinMessage, coinValue);
            }
        }
    }

    /**
     * Does nothing unless both values are non-empty. After 500 ms it checks the splash flag again
     * and, if clear, shows the toast and empties the pending fields.
     */
    private void showCoin(final String message, final String coinValue) {

        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(coinValue)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!showSplshAd) {
                        QKApp.getInstance().showCoinToast(message, coinValue);
                        NewsDetailBaseActivity.this.coinMessage = "";
                        NewsDetailBaseActivity.this.coinValue = "";
                    }
                }
            }, 500);
        }
    }


}
