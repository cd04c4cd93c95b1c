/*
 * Intercepts web-view URLs whose query target asks for a search, a self-media page, a dislike, a
 * like or a follow, and carries out that action natively. shouldOverrideUrl first checks
 * isSupportedUrl, then sends goto URLs, which open screens through the router or a loader, apart
 * from call URLs, which act on the current news-detail activity or through a follow presenter.
 * Like and follow results go back to the page by loading a JavaScript call whose function name
 * must pass isCallbackName. Like state is kept locally as a pair of the liked content id from
 * preferences and the member id, written by syncLike and read by checkLiked.
 */
package com.norvarel.qukan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.card.LiberalMediaLoader;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailBaseActivity;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ConfigValue;
import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.web.UrlActionListener;
import com.norvarel.qukan.widgets.CustomWebView;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeAttentionUrlHandler implements UrlActionListener {

    /**
     * Matches only when the URL text contains goto?target with target search or wemedia, or
     * call?target with dislike, like or attention; for example ...goto?target=search&value=news
     * matches, while goto?a=1&target=search does not, because the literal goto?target is absent.
     */
    @Override
    public boolean isSupportedUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = AppUtils.parseQueryParams(url);
            if (url.contains("goto?target") && "search".equals(params.get("target"))) {
                result = true;
            } else if (url.contains("goto?target") && "wemedia".equals(params.get("target"))) {
                result = true;
            } else if (url.contains("call?target") && "dislike".equals(params.get("target"))) {
                result = true;
            } else if (url.contains("call?target") && "like".equals(params.get("target"))) {
                result = true;
            } else if (url.contains("call?target") && "attention".equals(params.get("target"))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrl(CustomWebView webView, String url) {
        // Unsupported URLs return false, leaving them unhandled here; every supported URL is
        // consumed.
        if (!isSupportedUrl(url)) {
            return false;
        }
        if (url.contains("goto?target")) {
            return handleGotoUrl(webView, url);
        } else if (url.contains("call?target")) {
            return handleCallUrl(webView, url);
        }
        return true;
    }

    /**
     * Reached only for supported URLs that lack goto?target, so target is dislike, like or
     * attention and never null; the URL counts as consumed whatever handleAttention returns.
     */
    private boolean handleCallUrl(CustomWebView webView, String url) {
        Map<String, String> params = AppUtils.parseQueryParams(url);
        switch (params.get("target")) {
            case "dislike":
                showDislikeDialog();
                break;
            case "like":
                handleLike(webView, params.get("callback"));
                break;
            case "attention":
                handleAttention(webView, url, params.get("callback"), params.get("value"));
                break;
        }
        return true;
    }

    /**
     * Returns false only after a follow request has been started; every other path, including
     * queuing the URL for a logged-out user, returns true.
     */
    private boolean handleAttention(CustomWebView webView, String url, final String callback, final String value) {
        boolean result = true;
        if (TextUtils.isEmpty(value)) {
            Logger.e("value is empty");
        } else if (webView != null && webView.getWeb() != null) {
            if (!AppUtils.checkLogin(webView.getContext())) {
                // Without a login, the URL is put on the web view's queue as a ConfigValue instead
                // of being followed now.
                webView.enqueueUrl(new ConfigValue(url));
            } else {
                WemediaFollowPresenter presenter = WemediaFollowPresenter.create(new WemediaFollowPresenter.EmptyView() {
                    @Override
                    public Context getContext() {
                        Context context = null;
                        if (webView == null) {
                            Logger.e("CustomWebView is null %>_<%");
                        } else {
                            context = webView.getContext();
                        }
                        return context;
                    }

                    @Override
                    public void onFollowed(long memberId) {
                        if (webView == null || webView.getWeb() == null) {
                            Logger.e("CustomWebView or web is null %>_<%");
                            return;
                        }
                        if (webView.getContext() instanceof NewsDetailBaseActivity) {
                            ((NewsDetailBaseActivity) webView.getContext()).attentionSuccess(memberId);
                        }
                        // An empty callback falls back to window.attention, but a non-empty one
                        // must be a dotted identifier, otherwise nothing is loaded.
                        if (!TextUtils.isEmpty(callback) && !isCallbackName(callback)) {
                            Logger.e("callback is invalid");
                        } else {
                            // The page receives 1 when memberId is positive and 0 otherwise; with
                            // callback cb and memberId 42 the string is javascript:cb('1'), and
                            // with no callback it is window.attention('1').
                            String javascript = TextUtils.isEmpty(callback) ? String.format(Locale.getDefault(), "window.attention('%d')", memberId > 0 ? 1 : 0) : String.format(Locale.getDefault(), "javascript:%s('%d')", callback, memberId > 0 ? 1 : 0);
                            webView.getWeb().loadUrl(javascript);
                        }
                        QKApp app = QKApp.getInstance();
                        if (app != null) {
                            Activity activity = app.getCurrentActivity();
                            if (activity == null) {
                                return;
                            }
                            // Reports 2002 when the current activity is a video detail screen and
                            // 1002 otherwise, with 602, the followed value and whether memberId
                            // was positive; nothing is reported without a current activity.
                            StatReporter.reportEvent(activity instanceof VideoNewsDetailActivity ? 2002 : 1002, 602, value, memberId > 0);
                        }
                    }

                    @Override
                    public void showError(int result) {
                        // Error 67 is passed on as onFollowed(-1), so the page gets 0 and the
                        // report records false; all other codes are ignored.
                        if (result == 67) {
                            onFollowed(-1);
                        }
                    }

                    @Override
                    public void openHome() {
                        Context context = getContext();
                        if (context != null) {
                            Router.build("/main?field_target_tab=" + URLEncoder.encode(MainTabManager.ATTENTION_INDEX + "")).go(context);
                        }
                    }
                });
                presenter.follow(AppUtils.toIntSafe(value));
                result = false;
            }
        } else {
            Logger.e("CustomWebView or web is null %>_<%");
        }
        return result;
    }

    /**
     * Checks the local like record first: if already liked, a toast is shown and nothing else
     * happens, while a not-liked result or any lookup error goes on to doLike, so a failed check
     * still allows a like.
     */
    public void handleLike(CustomWebView webView, final String callback) {
        if (webView != null && webView.getWeb() != null) {
            checkLiked(webView.getContext(), new LocalDataHelper.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        ToastUtils.showToast(webView.getContext(), "您已经点过赞了");
                    } else {
                        doLike(webView, callback);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    doLike(webView, callback);
                }
            });
        } else {
            Logger.e("CustomWebView or web is null %>_<%");
        }
    }

    /**
     * Acts only when the current activity is a news detail screen: it triggers that screen's like
     * and registers a listener whose showLikeNum stores the like locally and then reports back to
     * the page.
     */
    private void doLike(final CustomWebView webView, final String callback) {
        final Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity instanceof NewsDetailBaseActivity) {
            NewsDetailBaseActivity newsDetailBaseActivity = (NewsDetailBaseActivity) activity;
            newsDetailBaseActivity.likeClick();
            newsDetailBaseActivity.setOnLikeClickResponseListener(new NewsDetailBaseActivity.LikeClickListener() {
                @Override
                public Void showLikeNum(String num) {
                    syncLike(activity.getApplicationContext());
                    JSONObject json = new JSONObject();
                    try {
                        json.put("like", 1);
                        json.put("like_num", URLEncoder.encode(num));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (webView == null || webView.getWeb() == null) {
                        Logger.e("CustomWebView or web is null %>_<%");
                    } else if (!isCallbackName(callback)) {
                        Logger.e("callback is invalid");
                    } else {
                        // With callback cb and num 12 this loads
                        // javascript:cb('{"like":1,"like_num":"12"}'); like_num is URL-encoded
                        // first.
                        webView.loadUrl(String.format(Locale.getDefault(), "javascript:%s('%s')", callback, json));
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Accepts a JavaScript identifier or dotted path such as app.onLike and rejects text with
     * calls, spaces or quotes such as a();b, so only a function name is placed into the built
     * script.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * A null context is reported as an error, which handleLike treats like a not-liked result. The
     * lookup pairs the content id stored under key_like_content_id with the current member id, the
     * same pair that syncLike writes.
     */
    private void checkLiked(Context context, LocalDataHelper.ResultCallback<Boolean> callback) {
        if (context == null) {
            callback.onError(new IllegalStateException("context is recycler"));
            return;
        }
        String news = (String) PrefsHelper.getValue(context, "key_like_content_id", "");
        String account = AccountManager.getInstance().getUser(context).getMemberId();
        LocalDataHelper.queryContentFlag(context, news, account, callback);
    }

    /**
     * Records the like under the same content id and member id pair that checkLiked queries; a
     * null context skips it.
     */
    private void syncLike(Context context) {
        if (context == null)
            return;
        String news = (String) PrefsHelper.getValue(context, "key_like_content_id", "");
        String account = AccountManager.getInstance().getUser(context).getMemberId();
        LocalDataHelper.saveKeyValue(context, news, account);
    }

    /**
     * Only a news detail screen can show the dislike dialog; with any other current activity the
     * request is ignored.
     */
    private void showDislikeDialog() {
        final Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity instanceof NewsDetailBaseActivity) {
            ((NewsDetailBaseActivity) activity).showDislikeDialog();
        }
    }

    /**
     * A search without a value does nothing; wemedia uses the web view's context to load the media
     * page, and the URL always counts as consumed.
     */
    private boolean handleGotoUrl(CustomWebView webView, String url) {
        Map<String, String> params = AppUtils.parseQueryParams(url);
        switch (params.get("target")) {
            case "search":
                if (!TextUtils.isEmpty(params.get("value"))) {
                    openSearch(params.get("value"));
                }
                break;
            case "wemedia":
                openWemedia(webView.getContext(), params.get("value"));
                break;
        }
        return true;
    }

    private void openWemedia(Context context, String value) {
        // A value that does not give a positive id, or a missing context, skips the load entirely.
        int mediaId = AppUtils.toIntSafe(value);
        if (context != null && mediaId > 0) {
            LiberalMediaLoader loader = new LiberalMediaLoader(context, mediaId);
            loader.setListener(new LiberalMediaLoader.LiberalMediaCallback() {
                @Override
                public void onLoaded(LiberalMediaModel liberalMediaModel) {
                    QKApp app = QKApp.getInstance();
                    if (app != null) {
                        // The page is started from the top activity at load time, not from the one
                        // that was current when the URL arrived, and a null model opens nothing.
                        Activity current = app.getTopActivity();
                        if (current == null) {
                            return;
                        }
                        if (liberalMediaModel != null) {
                            current.startActivityForResult(LiberalMediaActivity.buildIntent(current, liberalMediaModel, null, false),
                                    NewsDetailBaseActivity.REQ_GOTO_WEMEDIA);
                        }
                    }
                }
            });
            loader.fetchLiberalMedia();
        }
    }

    private void openSearch(String value) {
        QKApp app = QKApp.getInstance();
        if (app != null) {
            Activity activity = app.getCurrentActivity();
            if (activity == null) {
                return;
            }
            // Search type is 3 from a video detail screen and 1 from anywhere else; the value is
            // URL-encoded, so a b becomes a+b.
            Router.build("/search?field_search_title=" + URLEncoder.encode(value) + "&field_search_type=" + (activity instanceof VideoNewsDetailActivity ? 3 : 1))
                    .go(activity);
        }
    }
}
