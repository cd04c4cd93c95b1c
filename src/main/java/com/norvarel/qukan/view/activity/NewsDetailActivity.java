/*
 * Shows one news article in a custom web view and links the page to a native comment, share and
 * favorite bar. `loadDetail` either requests item data first or loads the page once the liked
 * state has been read from local storage. `onDataLoaded` and the page-load listener both push tags
 * and like counts into the page through `javascript:` calls. Those pushes wait until both
 * `dataReady` and `pageLoaded` are true, so whichever of the two finishes last sends them. The
 * page's bridge calls and its link clicks are routed back into native comment, share and
 * navigation actions.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.content.Intent;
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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.model.H5ReplayCallbackModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.CardStore;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.UrlParamUtils;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.widgets.CustomWebView;

import java.util.List;
import java.util.Locale;

public class NewsDetailActivity extends BaseDetailActivity implements BottomBarHelper.PlayerEventListener {

    /**
     * Set by `onDbReadComplete`: true only when the loaded URL carries a non-empty `content_id`
     * parameter, which is also when the bottom bar is shown.
     */
    boolean hasContentId = true;

    @BindView(R.id.and_text_close)
    TextView mAndTextClose;

    @BindView(R.id.and_rel_bottom)
    View mAndViewBottom;

    @BindView(R.id.and_view_custom_webview)
    CustomWebView mAndViewCustomWebview;

    /**
     * Read from preferences in `loadDetail` (default true); when set, non-article links from the
     * page open in WebActivity instead of the current web view.
     */
    private boolean openInWebView;
    /**
     * Liked state read from local storage; it adds one to the displayed like count and is sent to
     * the page as `like=1` or `like=0`.
     */
    private boolean liked;
    /**
     * `pageLoaded` and `dataReady` gate `updateTags` and `updateLikeNum`; `pageLoaded` is reset
     * when a page starts and `dataReady` when a new content id is requested.
     */
    private boolean pageLoaded;
    private boolean dataReady;
    private String cachedUrl;
    private int pageState;
    /**
     * Both are refreshed from preferences on every `buildUrl` call; `fontSize` is also updated by
     * `setFontSize`.
     */
    private int coinShow;
    private int fontSize;

    @Override
    public int getPageId() {
        // The same page id is passed to the StatsReporter calls in this class.
        return 1002;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void bindViews() {
        commentText = (TextView) findViewById(R.id.and_text_comment);
        msgCountText = (TextView) findViewById(R.id.and_text_msg_count);
        bottomBar = (LinearLayout) findViewById(R.id.and_lin_bottom);
        commentEdit = (EditText) findViewById(R.id.and_edt_comment);
        sendButton = (Button) findViewById(R.id.and_btn_send);
        editLayout = (LinearLayout) findViewById(R.id.and_lin_edt);
        contentLayout = (ViewGroup) findViewById(R.id.and_view_content);
        starView = (ImageView) findViewById(R.id.and_img_star);
        msgView = findViewById(R.id.and_img_msg);
        moreView = (ImageView) findViewById(R.id.and_img_more);
        shareView = (ImageView) findViewById(R.id.and_img_share);
    }

    @Override
    public void initListeners() {
        // Bridge actions sent from the page's script; action names not listed here are ignored.
        mAndViewCustomWebview.setArtUrlListener(new CustomWebView.JsBridgeListener() {
            @Override
            public void onCall(String action, final String params) {
                if ("input".equals(action)) {
                    // An empty payload is dropped; otherwise the text is placed in the edit box
                    // and the native send path runs as if the user had typed it.
                    if (!TextUtils.isEmpty(params)) {
                        commentEdit.setText(params);
                        sendComment();
                    }
                } else if ("hiddenInput".equals(action)) {
                    hideInput(false);
                } else if ("showComments".equals(action)) {
                    showComments();
                } else if ("showShare".equals(action)) {
                    int type = StringUtils.toInt(params);
                    // A positive number selects `showShareCount(type)`; zero or a negative value
                    // opens the plain share sheet.
                    if (type <= 0) {
                        showShare();
                    } else {
                        showShareCount(type);
                    }
                } else if ("replay".equals(action)) {
                    H5ReplayCallbackModel callbackModel = JsonUtils.fromJson(params, H5ReplayCallbackModel.class);
                    // Skipped when the JSON payload does not parse into a model.
                    if (callbackModel != null) {
                        replay(callbackModel);
                    }
                } else if ("ts".equals(action)) {
                    onTsEvent();
                } else if ("hidebar".equals(action)) {
                    mAndViewCustomWebview.hideBar();
                }
            }
        });

        mAndViewCustomWebview.setMaskingViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(false);
            }
        });

        // The web view starts disabled; `setWebEnabled` from the base class switches it back on.
        mAndViewCustomWebview.setEnable(false);
        mAndViewCustomWebview.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageFinished(String url) {
                pageLoaded = true;
                Logger.d("TAG", "webView加载完成");
                updateTags();
                // Sends the count from the item, plus one if the user has liked it; skipped inside
                // `updateLikeNum` until item data has also arrived.
                updateLikeNum(liked ? StringUtils.increaseByOne(newsItem.getLikeNumShow()) : newsItem.getLikeNumShow());
                NewsItemModel model = new NewsItemModel();
                // Records the content id in the local card store once the page has fully loaded.
                model.setId(contentId);
                CardStore.save(NewsDetailActivity.this, model);
            }

            @Override
            public void onPageStarted(String url) {
                // Pending tasks are cancelled before the new URL's ids are parsed, so nothing
                // started for the previous article runs on against the new one.
                pageLoaded = false;
                cancelTasks();
                currentUrl = url;
                // Index 0 is used as the channel id and index 1 as the content id.
                final String[] params = StringUtils.splitUrlIds(url);
                channelId = params[0];

                String contentId = params[1];
                // Pages without a content id keep the current article state and trigger no data
                // request.
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }

                onContentUrlLoaded();

                // Data is requested again only for a different article, or when no item is loaded
                // yet; reloading the same article reuses `newsItem`.
                if (!contentId.equals(NewsDetailActivity.this.contentId) || newsItem == null) {
                    NewsDetailActivity.this.contentId = contentId;
                    onUrlChanged(NewsDetailActivity.this.contentId); //加载新的content_id重新请求数据
                }
            }

            @Override
            public void onPageError(String url) {
                setCommentBarVisible(true);
            }
        });

        mAndViewCustomWebview.setInterceptUrlService(new CustomWebView.UrlInterceptor() {
            @Override
            public String intercept(String url) {
                // Links with a non-empty `content_id` open a new detail activity built from the
                // link, marked with `fp = 3` and page "H5", and return null instead of the URL. A
                // `content_id` link whose id parses empty falls through and returns the URL
                // unchanged.
                if (url.contains("content_id")) {
                    String[] params = StringUtils.splitUrlIds(url);
                    String cid = params[1];
                    if (!TextUtils.isEmpty(cid)) {
                        NewsItemModel itemData = new NewsItemModel();
                        itemData.setUrl(url);
                        itemData.setId(cid);
                        itemData.fp = 3;
                        itemData.fromPage = "H5";
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("field_news_item", itemData);
                        startPage(NewsDetailActivity.class, bundle);
                        return null;
                    }
                } else {
                    if (openInWebView) {
                        // The current page URL is passed as the referer.
                        WebActivity.startWithReferer(NewsDetailActivity.this, url, mAndViewCustomWebview.getWeb().getUrl());
                        return null;
                    }
                }
                return url;
            }
        });

        //打开推荐页
        mAndViewCustomWebview.addJsHandler("openRecommend", RecommendBridge.create(this));
    }

    /**
     * Builds a detail item from six positional values and starts the activity class that
     * `StringUtils.getDetailClass` picks for it. Fewer than six values, or an empty content type
     * or URL, only log an error. The sixth value is an int flag: "-1" gives not-wemedia and
     * not-followed, "0" gives wemedia and not-followed, and "1" gives wemedia and followed.
     */
    private void startActivityFromParams(String[] params) {
        if (params == null || params.length < 6) {
            Logger.e("params is null or params is not enough");
            return;
        }

        String id = params[0];
        String contentType = params[1];
        String url = params[2];
        String videoSourceType = params[3];
        String videoVid = params[4];

        int isWemediaFlag = StringUtils.toInt(params[5]);
        boolean isWemedia = isWemediaFlag >= 0;
        boolean isFollow = isWemediaFlag == 1;

        if (TextUtils.isEmpty(contentType) || TextUtils.isEmpty(url)) {
            Logger.e("json is null");
            return;
        }

        Bundle bundle = new Bundle();
        NewsItemModel itemData = new NewsItemModel();
        itemData.setRead(true);
        itemData.setVideoSourceType(videoSourceType);
        itemData.setVideoVid(videoVid);
        itemData.setContentType(StringUtils.toInt(contentType));
        itemData.setUrl(url);
        itemData.setId(id);
        itemData.setIsWemedia(isWemedia ? 1 : 0);
        itemData.setIsFollow(isFollow);
        itemData.fp = 3;
        itemData.fromPage = "H5";
        bundle.putParcelable("field_news_item", itemData);

        Class cls = StringUtils.getDetailClass(itemData);
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void replayComment(String data) {
        if (!TextUtils.isEmpty(data) && mAndViewCustomWebview != null) {
            // Non-alphanumeric characters are escaped first, so a quote in the data cannot end the
            // single-quoted JavaScript string argument.
            mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:_cc.replayComment('%s')", escapeJsString(data)));
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    @Override
    protected void reloadPage() {
        if (mAndViewCustomWebview != null) {
            // The web view is reset before the URL is rebuilt with current preferences and the
            // liked flag.
            mAndViewCustomWebview.reset();
            mAndViewCustomWebview.loadUrl(buildUrl(newsItem.getUrl(), null));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newsItem != null) {
            // Reports the time in milliseconds since `startTime`, measured with the
            // elapsed-realtime clock so that wall-clock changes do not affect it.
            StatsReporter.reportStay(4034, contentId, newsItem.channelId + "", SystemClock.elapsedRealtime() - startTime, "{\"type\":\"news\"}");
        }
        if (mAndViewCustomWebview != null) {
            // The `&&` guard makes this a no-op on pages that do not define `clientCloseVideo`.
            mAndViewCustomWebview.loadUrl("javascript:window.clientCloseVideo && window.clientCloseVideo()");
        }
    }

    @Override
    public void loadDetail() {
        // With neither an item nor an id there is nothing to load, so the activity closes.
        if (newsItem == null && TextUtils.isEmpty(contentId)) {
            finish();
            return;
        }

        // Without a URL the item data is requested first; `onDataLoaded` then sets `currentUrl`
        // and calls `loadDetail` again, which passes this check.
        if (TextUtils.isEmpty(currentUrl)) {
            onUrlChanged(contentId);
            return;
        }

        openInWebView = (Boolean) SpUtils.get(this, "key_adopen_in_webview", true);

        contentId = newsItem.getId();
        SpUtils.put(this, "key_like_content_id", contentId);
        currentUrl = newsItem.getUrl();
        channelId = StringUtils.parseChannelId(currentUrl);

        // A stale item is refetched in the background while the cached copy still renders.
        if (newsItem.needUpdate()) {
            onUrlChanged(contentId);
        }

        if (starView != null) {
            starView.setSelected(newsItem.isFavorite());
        }

        // Posting to the web view defers the runnable until after the view's current layout pass.
        mAndViewCustomWebview.post(DetailPostRunnable.create(this));

        // The page URL includes the liked flag, so the page is loaded only after this async read.
        // On error the page still loads, with `liked` left unchanged. Both callbacks do nothing
        // once the activity is no longer alive.
        CardStore.queryLiked(this, contentId, cardType, new CardStore.ReadStatusCallback<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                if (ActivityUtils.isAlive(NewsDetailActivity.this)) {
                    liked = arg;
                    onDbReadComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (ActivityUtils.isAlive(NewsDetailActivity.this)) {
                    onDbReadComplete();
                }
            }

        });
    }

    private void onDbReadComplete() {
        String url = buildUrl(newsItem.getUrl(), null);
        // Only items with content type 4 keep the built URL in `cachedUrl`.
        if (newsItem.getContentType() == 4) {
            cachedUrl = url;
        }
        mAndViewCustomWebview.loadUrl(url);
        Log.d("webactivityloadurl", "doAfterDbRead: " + url);
        // 只有带 content_id 的页面显示底部评论栏
        if (!TextUtils.isEmpty(UrlParamUtils.getParam(url, "content_id"))) {
            hasContentId = true;
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            hasContentId = false;
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Appends device, location, network and app parameters, then like, follow, font size and layer
     * parameters, and an optional hash fragment. A URL without "?" gets one first, so every
     * parameter starts with "&": a bare path P becomes `P?&v=…&like=0…`. It also refreshes
     * `fontSize` and `coinShow` from preferences as a side effect.
     */
    private String buildUrl(String url, String layer) {
        String encodeChannelId;
        fontSize = (Integer) SpUtils.get(this, "field_home_page_font_size", 1);
        coinShow = (Integer) SpUtils.get(this, "field_news_coin_show", 1);

        String fontSizeString = fontSizeToString(fontSize);
        String tempUrl = url;
        if (!tempUrl.contains("?")) {
            tempUrl += "?";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tempUrl);

        // Index 0 is written as `lat` and index 1 as `lon`.
        double[] loc = DeviceUtils.getLocation((Context) this);
        encodeChannelId = String.format(Locale.US, "&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&showCoinTips=%d&uuid=%s&vn=%s&_fp_=%d",
                DeviceUtils.getVersion(),
                loc[0],
                loc[1],
                DeviceUtils.getNetwork((Context) AppContext.getInstance()), DeviceUtils.getDc((Context) AppContext.getInstance()),
                DeviceUtils.getDtu((Context) this), coinShow,
                DeviceUtils.getUuid(AppContext.getInstance()), "2.8.50.0328.1308", newsItem.fp);

        stringBuilder.append(encodeChannelId);

        String like = "&like=" + (liked ? 1 : 0);

        stringBuilder.append(like);
        // The follow flag is added only for wemedia items opened with `fromWemedia` set.
        if (fromWemedia && newsItem != null) {
            if (newsItem.isWemedia()) {
                String isAttention = "&zmtgz=" + (newsItem.isFollow() ? 1 : 0);
                stringBuilder.append(isAttention);
            }
        }

        if (!TextUtils.isEmpty(fontSizeString)) {
            stringBuilder.append("&fontSize=").append(fontSizeString);
        }
        if (!TextUtils.isEmpty(layer)) {
            stringBuilder.append("&cid=").append(layer);
        }
        // Goes last, after "#", so it forms the fragment and not a query parameter.
        String cid = DeviceUtils.getHashParam(this);
        if (!TextUtils.isEmpty(cid)) {
            stringBuilder.append("#").append(cid);
        }

        return stringBuilder.toString();
    }

    @Override
    protected void setCommentBarVisible(boolean isVisible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setInputVisible(boolean isVisible) {
        if (isVisible && editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }

        if (commentText != null) {
            commentText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }

        if (mAndViewBottom != null) {
            mAndViewBottom.setEnabled(!isVisible);
        }

        if (!isVisible) StatsReporter.reportShow(1002, 601);
    }

    @Override
    protected void setShareVisible(boolean isVisible) {
        if (shareView != null) shareView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean canGoBackInWeb() {
        // When the web view can go back, the close text appears so the user can still leave the
        // whole screen in one tap.
        if (mAndViewCustomWebview.goBack()) {
            mAndTextClose.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onBack(View v) {
        if (mAndViewCustomWebview.goBack()) {
            mAndTextClose.setVisibility(View.VISIBLE);
        } else {
            super.onBack(v);
        }
    }

    @Override
    protected void onUrlChanged(String newContentId) {
        super.onUrlChanged(newContentId);
        // Blocks tag and like pushes until `onDataLoaded` runs for the new id.
        dataReady = false;
    }

    @Override
    protected void onDataLoaded(boolean success, int error, List<NewsItemModel> array) {
        super.onDataLoaded(success, error, array);
        if (starView != null) {
            starView.setSelected(newsItem.isFavorite());
        }
        newsItem.setLoadTime(System.currentTimeMillis());

        // On first load there is no URL yet, so the page load starts here; otherwise the page
        // already showing is refreshed.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = newsItem.getUrl();
            loadDetail();
        } else {
            refreshDetail();
        }
        // Set before the pushes below, so they are sent now if the page has already finished
        // loading.
        dataReady = true;
        updateTags();
        updateLikeNum(liked ? StringUtils.increaseByOne(newsItem.getLikeNumShow()) : newsItem.getLikeNumShow());
    }

    @Override
    protected void setWebEnabled(boolean isEnable) {
        if (mAndViewCustomWebview != null) {
            mAndViewCustomWebview.setEnable(isEnable);
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void setFontSize(int fs) {
        fontSize = fs;
        String fontSizeString = fontSizeToString(fontSize);
        // The size is stored so that later `buildUrl` calls use it; the open page is updated in
        // place through its `changeFontSize` function.
        SpUtils.put(this, "field_home_page_font_size", fs);
        mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontSizeString));
    }

    public void updateLikeNum(String likeNum) {
        // Runs only after both the page and the item data are ready; `onPageFinished` and
        // `onDataLoaded` both call it, so the later of the two does the work.
        if (mAndViewCustomWebview == null || !dataReady || !pageLoaded) {
            return;
        }
        if (!TextUtils.isEmpty(likeNum)) {
            mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:window.resetLikeNum && window.resetLikeNum('%s');", escapeJsString(likeNum)));
        }
        //此处需要调用用户是否关注
        if (newsItem != null) {
            // The follow state is sent as "1" or "0" even when the like count is empty.
            mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:window.attention && window.attention('%s');", String.valueOf(newsItem.isFollow() ? 1 : 0)));
        }
    }

    public void updateTags() {
        if (mAndViewCustomWebview == null || !dataReady || !pageLoaded) {
            return;
        }
        final String[] tag = newsItem.getTag();
        if (tag != null && tag.length > 0) {
            String tagJson = JsonUtils.toJson(tag);
            // The tag array is sent as JSON escaped into a single-quoted argument; a null JSON
            // result sends an empty string.
            mAndViewCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:clientTags('%s')", tagJson == null ? "" : escapeJsString(tagJson)));
        }
    }

    @OnClick({R.id.and_text_close, R.id.and_rel_bottom, R.id.and_img_share, R.id.and_btn_send, R.id.and_img_star, R.id.and_img_msg, R.id.and_img_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.and_text_close:
                closeDetail();
                break;
            case R.id.and_rel_bottom:
                StatsReporter.reportClick(1002, 203);
                sendComment();
                break;
            case R.id.and_btn_send:
                StatsReporter.reportClick(1002, 202);
                submitComment();
                break;
            case R.id.and_img_star:
                // Reports the state the favorite is about to take, which is why it uses the
                // negation before `toggleFavorite` runs.
                StatsReporter.reportToggle(1002, 201, !newsItem.isFavorite());
                toggleFavorite();
                break;
            case R.id.and_img_msg:
                StatsReporter.reportAction(1002, 4014);
                showComments();
                break;
            case R.id.and_img_share:
                StatsReporter.reportAction(1002, 8005);
                showShare();
                break;
            case R.id.and_img_more:
                StatsReporter.reportAction(1002, 8006);
                showMoreMenu(1);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        StatsReporter.reportEvent(1002, 501, "news_detail_finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled before the web view is destroyed.
        cancelTasks();
        if (mAndViewCustomWebview != null) {
            mAndViewCustomWebview.destroy();
        }
    }

    @Override
    public String getPageName() {
        return "content_h5";
    }
}
