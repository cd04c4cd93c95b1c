/*
 * Shows a news article in a CustomWebView and connects it to a native bottom bar for comments,
 * likes, favorites and sharing. doAfterInit takes one of three paths. With no item and no id it
 * closes the page. With no URL it fetches the details first, and onContentDetailResponse calls
 * doAfterInit again. Otherwise it reads the stored like flag and then loads the URL that
 * buildNewsUrl puts together. The page reaches native code through action strings and registered
 * JS callbacks. Native code answers with javascript: URLs, and tags and like counts wait until
 * both dataReady and pageLoaded are true. Read-timer events go over EventBus unless the page was
 * started from a push.
 */
package com.norvarel.qukan.content.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.report.page.PageReport;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.event.NewsDetailActivityEvent;
import com.norvarel.qukan.event.ReadTimerEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.H5ReplayCallbackModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppChannel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UriUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.widgets.CustomWebView;
import com.norvarel.qukan.widgets.webView.ScrollListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

public class NewsDetailActivity extends NewsDetailBaseActivity implements PageReport.PageNameProvider {

    @BindView(R.id.and_view_custom_webview)
    CustomWebView mAndViewCustomWebview;
    @BindView(R.id.and_text_close)
    TextView mAndTextClose;

    /**
     * Set by loadWebContent: true when the loaded URL carries a content_id query parameter, which
     * is also the only case in which the bottom bar is shown.
     */
    boolean hasContentId = true;
    /**
     * Filled from the local like flag. When true, the like count passed to the page is
     * AppUtils.incrementNumericString of the server value, and buildNewsUrl adds like=1.
     */
    private boolean liked = false;
    /**
     * True between onPageFinished and the next onPageStarted. It is one of the two gates for
     * updateTags and updateLikeCount.
     */
    private boolean pageLoaded = false;
    /**
     * Cleared each time a detail request starts and set once its response has been handled, so
     * stale details are never pushed into a new page.
     */
    private boolean dataReady;
    /**
     * Read from prefs in doAfterInit, default true. When set, links that are not articles open in
     * a separate /web page instead of loading in place.
     */
    private boolean adOpenInWebview;
    private int fontSize;
    private int showCoin;
    private int retryCount;
    /**
     * Remembered only for content type 4; every other type leaves it unset.
     */
    private String videoUrl;

    @BindView(R.id.and_rel_bottom)
    View mAndViewBottom;
    /**
     * When true, scroll, pause and resume events are not posted to the read timer.
     */
    private boolean fromPush = false;

    @Override
    public int getPageId() {
        return 1002;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public String getPageName() {
        return "content_h5";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShowRedConfig = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidgets() {


        mTextComment = (TextView) findViewById(R.id.and_text_comment);
        mTextMsgCount = (TextView) findViewById(R.id.and_text_msg_count);
        mLinBottom = (LinearLayout) findViewById(R.id.and_lin_bottom);
        mEdtComment = (EditText) findViewById(R.id.and_edt_comment);
        mBtnSend = (Button) findViewById(R.id.and_btn_send);
        mLinEdt = (LinearLayout) findViewById(R.id.and_lin_edt);
        mViewContent = (ViewGroup) findViewById(R.id.and_view_content);
        mImgStar = (ImageView) findViewById(R.id.and_img_star);
        mViewMsg = findViewById(R.id.and_img_msg);
        mImgMore = (ImageView) findViewById(R.id.and_img_more);
        mImgShare = (ImageView) findViewById(R.id.and_img_share);

        // Missing extras leave fromPush false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromPush = bundle.getBoolean("start_from_push",false);
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        mAndViewCustomWebview
                .setArtUrlListener((action, json) -> {
                    if ("input".equals(action)) {
                        // The page passes the draft text as json. The comment input opens only
                        // when that text is not empty.
                        if (!TextUtils.isEmpty(json)) {
                            mEdtComment.setText(json);
                            onCommentShow();
                        }
                    } else if ("hiddenInput".equals(action)) {
                        showEdtLin(false);
                    } else if ("showComments".equals(action)) {
                        NewsDetailActivity.this.onMsgTargetClick();
                    } else if ("showShare".equals(action)) {
                        int value = AppUtils.toIntSafe(json);
                        //值不大于0时唤起普通分享
                        if (value <= 0) {
                            NewsDetailActivity.this.onShareClick();
                        } else {
                            NewsDetailActivity.this.onShareItemClick(value);
                        }
                    } else if ("replay".equals(action)) {
                        H5ReplayCallbackModel cb = JsonUtils.fromJson(json, H5ReplayCallbackModel.class);
                        // A payload that does not parse gives null and is dropped without a reply.
                        if (cb != null) {
                            executeH5Replay(cb);
                        }
                    } else if ("ts".equals(action)) {
                        onReportMenuClick();
                    } else if ("hidebar".equals(action)) {
                        mAndViewCustomWebview.hideProgressBar();
                    }
                });
        // Tapping the masking overlay closes the comment input bar.
        mAndViewCustomWebview.setMaskingViewClickListener(v -> showEdtLin(false));

        mAndViewCustomWebview.setMaskingVisible(false);
        mAndViewCustomWebview.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageFinished(String url) {
                // Marks the page ready, then pushes tags and the like count. Those pushes do
                // nothing until the details have also arrived. Finally the article id is saved as
                // read.
                pageLoaded = true;
                Logger.debug("TAG", "webView加载完成");
                updateTags();

                String countStr = newsItem.getLikeNumShow();
                if (liked) {
                    countStr = AppUtils.incrementNumericString(newsItem.getLikeNumShow());
                }
                updateLikeCount(countStr);

                NewsItemModel item = new NewsItemModel();
                item.setId(newsItemID);
                LocalDataHelper.saveNewsReadRecord(NewsDetailActivity.this, item);
            }

            @Override
            public void onPageStarted(String url) {
                // Timing for the previous page stops before the new URL is looked at. Timing
                // starts again only when the new URL holds a content id.
                pageLoaded = false;
                endRead();

                targetUrl = url;
                String[] arr = AppUtils.getPvAndContentIds(url);
                pvid = arr[0];
                String newsId = arr[1];
                if (!TextUtils.isEmpty(newsId)) {
                    beginRead();
                    // When a link inside the web view leads to another article, its id differs.
                    // newsItemID then switches to that id and the details are fetched again, which
                    // clears dataReady until they arrive.
                    if (!newsId.equals(newsItemID) || newsItem == null) {
                        newsItemID = newsId;
                        getNewsDetail(newsItemID);
                    }
                }
            }

            @Override
            public void onReceivedError(String url) {
                // A load error hides the bottom bar, because isHideBottomLine(true) sets it to
                // GONE.
                isHideBottomLine(true);
            }
        });

        mAndViewCustomWebview.setInterceptUrlService(new CustomWebView.UrlInterceptor() {
            @Override
            public String intercept(String url) {
                if (url.contains("content_id")) {
                    String[] arr = AppUtils.getPvAndContentIds(url);
                    String newsId = arr[1];
                    // A URL that contains content_id but yields no id falls through and is
                    // returned unchanged, even when adOpenInWebview is set.
                    if (!TextUtils.isEmpty(newsId)) {
                        NewsItemModel item = new NewsItemModel();
                        item.setUrl(url);
                        item.setId(newsId);
                        item.fp = 3;
                        item.fromPage = "H5";

                        Bundle parameter = new Bundle();
                        parameter.putParcelable("field_news_item", item);
                        Router.build("/detail_news")
                                .with(parameter)
                                .go(NewsDetailActivity.this);
                        return null;//在这里已经做过跳转处理
                    }
                } else if (adOpenInWebview) {
                    Bundle extras = new Bundle();
                    extras.putString("field_url", url);
                    // The page currently shown is passed as Referer to the new web page.
                    extras.putString("Referer", mAndViewCustomWebview.getWeb().getUrl());
                    Router.build("/web")
                            .with(extras)
                            .go(NewsDetailActivity.this);
                    return null;
                }
                return url;
            }
        });

        // 详情页滑动时通知阅读计时
        mAndViewCustomWebview.setOnWebViewScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                Logger.log("ReadTimerPresenter", "webview onScrollChanged!");
                // Each scroll event tells the read timer that the user is active, unless the page
                // came from a push.
                if (!fromPush){
                    EventBus.getDefault().post(new NewsDetailActivityEvent(3));
                }
            }
        });

        mAndViewCustomWebview.registerJsCallback("isTimeVersion", NewsDetailActivity::postTimerEventFromParams);

        mAndViewCustomWebview.registerJsCallback("openRecommend", this::openNewsFromH5);
    }

    /**
     * params[0] must be an integer string. An empty array throws ArrayIndexOutOfBoundsException,
     * and a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    static void postTimerEventFromParams(String[] params) {
        Logger.log("ReadTimerPresenter",params[0]);
        int sourcePage = Integer.parseInt(params[0]);
        EventBus.getDefault().post(new NewsDetailActivityEvent(4, sourcePage));
    }

    /**
     * 打开H5推荐的内容
     * [contentId, contentType, url, videoType, videoId, followStatus]
     *
     */
    final void openNewsFromH5(String[] params) {

        // Fewer than six parameters are only logged and nothing is opened.
        if (params != null && params.length >= 6) {
            String contentId = params[0];
            String contentType = params[1];
            String url = params[2];
            String videoType = params[3];
            String videoId = params[4];
            int followStatusInt = AppUtils.toIntSafe(params[5]);
            int isWeMedia = 0;
            // For example, a status of -1 means not wemedia and not followed. A status of 0 means
            // wemedia but not followed, and 1 means wemedia and followed.
            if (followStatusInt>=0){
                isWeMedia = 1;
            }
            boolean followStatus = followStatusInt==1;

            // Only the type and the URL are required; an empty content id is still passed through.
            if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(url)) {
                Bundle parameter = new Bundle();
                NewsItemModel item = new NewsItemModel();
                item.setRead(true);
                item.setVideoSourceType(videoType);
                item.setVideoVid(videoId);
                item.setContentType(AppUtils.toIntSafe(contentType));
                item.setUrl(url);
                item.setId(contentId);
                item.setIsWemedia(isWeMedia);
                item.setIsFollow(followStatus);
                item.fp = 3;
                item.fromPage = "H5";
                parameter.putParcelable("field_news_item", item);
                // The route path is chosen from the item by AppUtils.getDetailPath, so the item
                // must be fully filled in before this call.
                Router.build(AppUtils.getDetailPath(item))
                        .with(parameter)
                        .go(this);
            } else {
                Logger.error("json is null");
            }
        } else {
            Logger.error("params is null or params is not enough");
        }
    }

    @Override
    protected void onCommentResult(String json) {
        if (!TextUtils.isEmpty(json) && mAndViewCustomWebview != null) {
            // The JSON is placed inside single quotes in the script call, so it is escaped.
            mAndViewCustomWebview.loadUrl(String.format(
                    Locale.getDefault(),
                    "javascript:_cc.replayComment('%s')",
                    escapeJsString(json)));
        }
    }

    /** Every character but ASCII letters and digits as a unicode escape, so no quote, backslash or % reaches the script. */
    private static String escapeJsString(String value) {
        // The doubled capacity is only a starting size. Each escaped character takes six
        // characters, so a text made mostly of symbols still grows the builder.
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // For example, a single quote becomes the escape for 0x27. A char never exceeds
                // 0xFFFF, so four hex digits are always enough. A character outside the BMP is
                // escaped as its two surrogate halves, and JavaScript joins them back together.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    protected void reload4wemedia() {
        if (mAndViewCustomWebview != null) {
            mAndViewCustomWebview.clearContent();
            // Rebuilding the URL reads the font, coin, like and follow state afresh, so the
            // reloaded page shows the current values. newsItem must not be null here.
            mAndViewCustomWebview.loadUrl(buildNewsUrl(newsItem.getUrl(), null));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // newsItem is still null when a page opened by id is left before its details arrive. The
        // duration is elapsedRealtime minus cpuResumeTime, so both must come from the same clock.
        StatReporter.reportTimedEvent(4034, newsItemID, newsItem == null ? "" : newsItem.channelId+"", SystemClock.elapsedRealtime() - cpuResumeTime,"{\"type\":\"news\"}");
        if (mAndViewCustomWebview != null) {
            // The guard on clientCloseVideo keeps pages that do not define the function from
            // failing on the call.
            mAndViewCustomWebview.loadUrl("javascript:window.clientCloseVideo && window.clientCloseVideo()");
        }
        if (!fromPush){
            EventBus.getDefault().post(new ReadTimerEvent(3, 1, this));
        }
    }

    /**
     * 初始化之后执行
     */
    @Override
    public void doAfterInit() {
        // For example, a page opened with an id only has no targetUrl. It fetches first, and the
        // response sets targetUrl and calls this method again, which then takes the last branch.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
        } else if (TextUtils.isEmpty(targetUrl)) {
            getNewsDetail(newsItemID);
        } else {
            // Read again on every pass, so a changed pref takes effect on the next article.
            adOpenInWebview = (boolean) PrefsHelper.getValue(this, "key_adopen_in_webview", true);
            newsItemID = newsItem.getId();
            PrefsHelper.putValue(this, "key_like_content_id", newsItemID);
            targetUrl = newsItem.getUrl();
            pvid = AppUtils.getPvId(targetUrl);
            // A stale item is fetched again here, but the stored copy is still loaded right away
            // below.
            if (newsItem.needUpdate()) {
                getNewsDetail(newsItemID);
            }
            if (mImgStar != null) {
                mImgStar.setSelected(newsItem.isFavorite());
            }

            //延迟获取
            mAndViewCustomWebview.post(() -> buildCommentCount());

            // The page is loaded only after the like flag has been read, so the like parameter in
            // the URL is correct. On error the page still loads with liked unchanged. The alive
            // check stops a page that has already closed from being touched.
            LocalDataHelper.queryContentFlag(
                    this,
                    newsItemID,
                    memberId,
                    new LocalDataHelper.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            if (ActivityUtils.isActivityAlive(NewsDetailActivity.this)){
                                NewsDetailActivity.this.liked = value;
                                loadWebContent();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (ActivityUtils.isActivityAlive(NewsDetailActivity.this)) {
                                loadWebContent();
                            }
                        }
                    });
        }
    }

    private void loadWebContent() {
        String url = buildNewsUrl(newsItem.getUrl(), null);
        if (newsItem.getContentType() == 4) {
            videoUrl = url;
        }
        mAndViewCustomWebview.loadUrl(url);
        Log.d("webactivityloadurl", "doAfterDbRead: " + url);
        String contentID = UriUtils.getQueryParam(url, "content_id");
        // The comment bar only makes sense for real articles, so it follows the content_id query
        // parameter.
        if (!TextUtils.isEmpty(contentID)) {
            hasContentId = true;
            mLinBottom.setVisibility(View.VISIBLE);
        } else {
            hasContentId = false;
            mLinBottom.setVisibility(View.GONE);
        }
    }

    private String buildNewsUrl(String url, String commentID) {

        // Both prefs are read again on every call; 1 is the value used when a pref has not been
        // set.
        fontSize = (int) PrefsHelper.getValue(this, "field_home_page_font_size", 1);
        showCoin = (int) PrefsHelper.getValue(this, "field_news_coin_show", 1);

        //字体大小转化
        String text_size = getTextSizeStr(fontSize);
        String qMessage;
        String builder;
        // For example, "detail" becomes "detail?&v=…" and "detail?id=1" becomes "detail?id=1&v=…".
        // Each parameter starts with "&", so an extra "&" after "?" is accepted.
        if (url.contains("?")) {
            builder = url;
        } else {
            builder = url + "?";
        }

        double[] location = DeviceUtils.getLocation(this);
        // The lat and lon keys take location[0] and location[1]. _fp_ comes from newsItem.fp,
        // which is 3 for items opened from H5 links.
        qMessage = builder + String.format(Locale.US,
                "&v=%s" + "&lat=%s" + "&lon=%s" + "&network=%s" + "&dc=%s" + "&dtu=%s" + "&showCoinTips=%d" + "&uuid=%s"+"&vn=%s"+"&_fp_=%d",
                DeviceUtils.getVersionCode(),
                location[0],
                location[1],
                DeviceUtils.getNetworkType(QKApp.getInstance()),
                DeviceUtils.getDeviceCode(QKApp.getInstance()),
                DeviceUtils.getDtu(this),
                showCoin,
                DeviceUtils.getUuid(QKApp.getInstance()),
                AppChannel.getVersionName(),
                newsItem.fp);

        qMessage += "&like=" + ((liked) ? 1 : 0);

        // zmtgz is sent only when the wemedia jump switch is on and the item is wemedia. Its value
        // is 1 for followed and 0 otherwise.
        if (isWemediaJumpSwitch && newsItem != null && newsItem.isWemedia()) {
            qMessage = qMessage + "&zmtgz=" + (newsItem.isFollow() ? 1 : 0);
        }

        if (!TextUtils.isEmpty(text_size)) {
            qMessage += "&fontSize=" + text_size;
        }

        if (!TextUtils.isEmpty(commentID)) {
            qMessage = qMessage + "&cid=" + commentID;
        }
        // The hash is added last so every parameter stays in the query, before the fragment.
        if (!TextUtils.isEmpty(DeviceUtils.getUrlHash(this))) {
            qMessage = qMessage + "#" + DeviceUtils.getUrlHash(this);
        }
        return qMessage;
    }

    @Override
    protected void isHideBottomLine(boolean isShow) {
        if (mLinBottom != null) {
            mLinBottom.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void isHideCommentLine(boolean isHide) {
        // The input row is only ever hidden here and is never shown again. The comment hint uses
        // INVISIBLE, so it keeps its space in the layout.
        if (isHide && mLinEdt != null) {
            mLinEdt.setVisibility(View.GONE);
        }

        if (mTextComment != null) {
            mTextComment.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }

        if (mAndViewBottom != null) {
            mAndViewBottom.setEnabled(!isHide);
        }
        // Event 601 is reported each time the comment line is shown.
        if (!isHide) {
            StatReporter.reportEvent4(1002, 601);
        }
    }

    @Override
    protected void isHideShare(boolean isHide) {
        if (mImgShare != null) {
            mImgShare.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean onCustomBackPressed() {

        //点击返回的时候，要确保webview 是返回webview 中的上一页,也可在文章详情页的头摆一个关闭
        if (mAndViewCustomWebview.goBack()) {
            mAndTextClose.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    @Override
    public void onBack(View view) {
        if (mAndViewCustomWebview.goBack()) {
            mAndTextClose.setVisibility(View.VISIBLE);
        } else {
            super.onBack(view);
        }
    }

    @Override
    protected void getNewsDetail(String id) {
        // dataReady is cleared after the request is made, so tags and likes wait for the new
        // response.
        super.getNewsDetail(id);
        dataReady = false;
    }

    @Override
    protected void onContentDetailResponse(boolean happened, int contentDetailCount, List<NewsItemModel> newsList) {
        super.onContentDetailResponse(happened, contentDetailCount, newsList);
        // A page opened by id alone whose article did not come has been closed by the base class.
        if (newsItem == null) {
            return;
        }
        if (mImgStar != null) {
            mImgStar.setSelected(newsItem.isFavorite());
        }
        // The load time is stamped with wall-clock time.
        newsItem.setLoadTime(System.currentTimeMillis());
        // This is the first response for a page opened without a URL. doAfterInit runs again and
        // now loads the page; later responses only refresh the comment count.
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = newsItem.getUrl();
            doAfterInit();
        } else {
            buildCommentCount();
        }

        // Set before the pushes below, so they go out now if the page has already finished
        // loading; otherwise onPageFinished sends them.
        dataReady = true;
        updateTags();
        String countStr = newsItem.getLikeNumShow();
        if (liked) {
            countStr = AppUtils.incrementNumericString(newsItem.getLikeNumShow());
        }
        updateLikeCount(countStr);
    }

    @Override
    protected void showMaskingView(boolean isShow) {
        if (mAndViewCustomWebview != null) {
            mAndViewCustomWebview.setMaskingVisible(isShow);
        }
    }

    @Override
    public void setWebTextSize(int index) {
        // The size is saved for later pages and applied to the current page without a reload.
        fontSize = index;
        String fontSizeStr = getTextSizeStr(fontSize);
        PrefsHelper.putValue(this, "field_home_page_font_size", index);
        mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontSizeStr));
    }

    public void updateLikeCount(String count) {
        if (mAndViewCustomWebview != null && dataReady && pageLoaded) {
            if (!TextUtils.isEmpty(count)) {
                mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:window.resetLikeNum && window.resetLikeNum('%s');", count));
            }
            if (newsItem != null) {
                // The page receives the follow state as 1 for followed and 0 otherwise.
                mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:window.attention && window.attention('%s');", String.valueOf(newsItem.isFollow() ? 1 : 0)));
            }
        }
    }

    public void updateTags() {
        if (mAndViewCustomWebview != null && dataReady && pageLoaded) {
            String[] tags = newsItem.getTag();
            if (tags != null && tags.length > 0) {
                // The tags are sent as JSON inside single quotes in the script, so the JSON is
                // escaped first.
                String json = JsonUtils.toJson(tags);
                mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:clientTags('%s')", escapeJsString(json)));
            }
        }
    }

    @OnClick(value = {R.id.and_text_close, R.id.and_img_msg, R.id.and_img_star, R.id.and_img_share, R.id.and_btn_send, R.id.and_rel_bottom, R.id.and_img_more})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.and_text_close) {
            onCloseClick();
        } else if (id == R.id.and_img_msg) {
            StatReporter.reportEvent3(1002, 4014);
            onMsgTargetClick();
        } else if (id == R.id.and_img_star) {
            // The state reported is the one after the toggle, the negation of the current favorite
            // flag. newsItem must not be null when the star is tapped.
            StatReporter.reportEvent(1002, 201, !newsItem.isFavorite());
            onFavoriteClick();
        } else if (id == R.id.and_img_more) {
            StatReporter.reportEvent3(1002, 8006);
            onMoreClick(1);
        } else if (id == R.id.and_img_share) {
            StatReporter.reportEvent3(1002, 8005);
            onShareClick();
        } else if (id == R.id.and_btn_send) {
            StatReporter.reportEvent(1002, 202);
            onCommentSend();
        } else if (id == R.id.and_rel_bottom) {
            StatReporter.reportEvent(1002, 203);
            onCommentShow();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The finish stat is reported after super.finish has run.
        StatReporter.reportEvent(
                1002,
                501,
                "news_detail_finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read timing stops here as well as on page start, so a page that is still open when the
        // activity closes is counted. The web view is released last.
        endRead();
        if (mAndViewCustomWebview != null) {
            mAndViewCustomWebview.release();
        }
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!fromPush){
            // Resuming tells the read timer to continue, mirroring the event posted in onPause.
            EventBus.getDefault().post(new ReadTimerEvent(2, 1, NewsDetailActivity.this));
        }
    }
}
