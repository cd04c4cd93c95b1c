/*
 * Handles "goto" bridge requests: it reads the target and related query parameters, then opens the
 * matching in-app page through Router, a bind activity, a system settings screen or an
 * asynchronous news-detail load. The context and web view are captured at construction through
 * soft references, so getContext and getWebView can return null once collected. NativeCallAction
 * reuses these accessors. handle returns false only when the request has no target.
 */
package com.norvarel.qukan.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.BindAlipayActivity;
import com.norvarel.qkbase.view.activity.BindWechatActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.card.NewsDetailLoader;
import com.norvarel.qukan.card.NewsTabPolicy;
import com.norvarel.qukan.lib.router.RouteRequest;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.PhoneBindFlow;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CustomWebView;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.List;

public class NavigateAction implements JsAction {

    /**
     * Soft references let the page and its activity be collected while an action object is still
     * held; every use goes through the null-returning getters.
     */
    private SoftReference<Context> contextRef;
    private SoftReference<CustomWebView> webViewRef;

    public NavigateAction(CustomWebView webView) {
        // A null view leaves both references empty, so later getters return null instead of
        // throwing.
        Context context = webView != null ? webView.getContext() : null;
        this.contextRef = new SoftReference<Context>(context);
        this.webViewRef = new SoftReference<CustomWebView>(webView);
    }

    @Override
    public boolean handle(String targetHost) {

        String action = "";
        String value = "";
        String contentId = "";
        String commentId = "";
        String source = "";
        String fp = "";
        String newerGuide = "";
        // Later duplicates overwrite earlier values; source_type is read but not stored.
        List<ParamsBuilder.Param> params = AppUtils.parseQueryList(targetHost);
        for (ParamsBuilder.Param param : params) {
            if ("target".equals(param.getName())) {
                action = param.getValue();
            } else if ("value".equals(param.getName())) {
                value = param.getValue();
            } else if ("source_type".equals(param.getName())) {
                param.getValue();
            } else if ("content_id".equals(param.getName())) {
                contentId = param.getValue();
            } else if ("comment_id".equals(param.getName())) {
                commentId = param.getValue();
            } else if ("ref".equals(param.getName())) {
                source = param.getValue();
            } else if ("_fp_".equals(param.getName())) {
                fp = param.getValue();
            } else if ("newerGuide".equals(param.getName())) {
                newerGuide = param.getValue();
            }
        }
        // value is decoded once and used as newsId by the index, openview and jumpNoticePage
        // targets.
        String newsId = AppUtils.urlDecode(value);

        if (TextUtils.isEmpty(action)) return false;
        int index;
        // The home tab depends on whether the news tab is shown; otherwise the video tab is used.
        if (NewsTabPolicy.getInstance().isNewsTabShown()) {
            index = MainTabManager.NEWS_INDEX;
        } else {
            index = MainTabManager.VIDEO_INDEX;
        }
        // For index, an item id opens that item. Otherwise a ref parameter adds field_clean=1,
        // e.g. ref present and no value gives "/main?field_target_tab=<index>&field_clean=1".
        if (action.equals("index")) {
            if (!TextUtils.isEmpty(newsId)) {
                openNewsItem(newsId, fp);
            } else if (!TextUtils.isEmpty(source)) {
                Router.build("/main?field_target_tab=" + index + "&" + "field_clean=1").go(getContext());
            } else {
                Router.build("/main?field_target_tab=" + index).go(getContext());
            }
        } else if (action.equals("my")) {
            // Only newerGuide "1" adds the guide-dialog flag; any other value, or none, just opens
            // the personal tab.
            if (!TextUtils.isEmpty(newerGuide)) {
                if (newerGuide.equals("1")) {
                    Router.build("/main?field_target_tab=" + MainTabManager.PERSON_INDEX + "&" + "field_show_guide_dialog=1").go(getContext());
                } else {
                    Router.build("/main?field_target_tab=" + MainTabManager.PERSON_INDEX).go(getContext());
                }
            } else {
                Router.build("/main?field_target_tab=" + MainTabManager.PERSON_INDEX).go(getContext());
            }
        } else if (action.equals("setting")) {
            Router.build("/settings").go(getContext());
        } else if (action.equals("bindwx")) {
            Activity activity = (Activity) getContext();
            if (activity != null) {
                // When a phone number is already bound, the change-binding flow opens with no
                // callback instead of the WeChat binding page.
                if (LoginChecker.isTelBound(activity)) {
                    PhoneBindFlow phoneBindFlow = new PhoneBindFlow("page.from.h5", null);
                    phoneBindFlow.openChangeBindPage(activity);
                } else {
                    BindWechatActivity.launchFromActivity(activity);
                }
            }
        } else if (action.equals("bindzfb")) {
            Activity activity = (Activity) getContext();
            if (activity != null) {
                if (LoginChecker.isTelBound(activity)) {
                    PhoneBindFlow phoneBindFlow = new PhoneBindFlow("page.from.h5", null);
                    phoneBindFlow.openChangeBindPage(activity);
                } else {
                    BindAlipayActivity.launch(activity, false);
                }
            }
        } else if (action.equals("changebindzfb")) {
            Activity activity = (Activity) getContext();
            if (activity != null) {
                // Unlike bindzfb, the phone-binding state is not checked, and the launch flag is
                // true.
                BindAlipayActivity.launch(activity, true);
            }
        } else if (action.equals("inputcode")) {
            // The configured page URL is encoded so its own query survives as the single field_url
            // parameter of the web route.
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.REGISTER_INVITE_CODE))).go(getContext());
        } else if (action.equals("yq")) {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.INVITE))).go(getContext());
        } else if (action.equals("task")) {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.MISSION))).go(getContext());
        } else if (action.equals("mall")) {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.MALL))).go(getContext());
        } else if (action.equals("jsrule")) {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.HOW_TO_RICH))).go(getContext());
        } else if (action.equals("fav")) {
            Router.build("/my_collect").go(getContext());
        } else if (action.equals("feedback")) {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.FEEDBACK))).go(getContext());
        } else if (action.equals("comment")) {
            // The ids are concatenated unencoded; absent ones give empty values, e.g.
            // "field_content_id=&field_comment_id=".
            Router.build("/comment_detail?field_content_id=" + contentId + "&field_comment_id=" + commentId).go(getContext());
        } else if (action.equals("kf")) {
            Router.build("/customer").go(getContext());
        } else if (action.equals("openview")) {
            // newsId was decoded above and is re-encoded here as the field_url value.
            Router.build("/web?field_url=" + URLEncoder.encode(newsId)).go(getContext());
        } else if ("jumpNoticePage".equals(action)) {
            Context context = getContext();
            if (context == null) {
                return true;
            }
            // "sys" opens the system notification settings. Otherwise a ROM-specific permission
            // page is tried when available, and any exception from it falls back to the app
            // settings screen.
            if ("sys".equals(newsId)) {
                DeviceUtils.openNotificationSettings(getContext());
            } else {
                if (DeviceUtils.hasRomPermissionPage()) {
                    try {
                        DeviceUtils.openOemPermissionSettings(context);
                    } catch (Exception e) {
                        DeviceUtils.openAppSettings(context);
                    }
                } else {
                    DeviceUtils.openAppSettings(context);
                }
            }
        }

        // Unknown targets are still reported as handled.
        return true;
    }

    /**
     * 打开资讯
     *
     * @param id
     */
    private void openNewsItem(String id, String fp) {

        // Loading is asynchronous; if the context is already gone nothing is requested.
        Context context = getContext();
        if (context != null) {
            NewsDetailLoader newsDetailLoader = new NewsDetailLoader(context, id, 0);
            // The callback is set before requestDetail so the loaded result is delivered to it.
            newsDetailLoader.setCallback(new NewsDetailLoader.NewsDetailCallback() {
                @Override
                public void onDetailLoaded(NewsItemModel model) {
                    if (model == null) {
                        // A null model shows a warning toast using the application instance, since
                        // the page context may no longer exist.
                        ToastUtils.showToast(QKApp.getInstance(), "\u51fa\u9519\u4e86", ToastUtils.ToastType.WARNING);
                    } else {
                        // Re-read because the reference may have been cleared while the detail was
                        // loading.
                        Context context = getContext();
                        if (context != null) {
                            Bundle bundle = new Bundle();
                            model.setRead(true);
                            // fp only overrides the model field when it is a valid integer string;
                            // otherwise the loaded value stays.
                            if (!TextUtils.isEmpty(fp) && AppUtils.isInteger(fp)) {
                                model.fp = Integer.valueOf(fp);
                            }

                            bundle.putParcelable("field_news_item", model);
                            // The detail route is chosen from the model itself, and the model
                            // marked as read travels in the bundle under field_news_item.
                            Router.build(AppUtils.getDetailPath(model))
                                    .with(bundle).go(context);
                        }
                    }
                }
            });

            newsDetailLoader.requestDetail();
        }
    }


    /**
     * Routes to path with optional extras; it does nothing when the context has been collected.
     */
    void navigate(String path, Bundle data) {

        Context context = getContext();
        if (context != null) {
            RouteRequest request = Router.build(path);
            if (data != null) request.with(data);
            request.go(context);
        }
    }

    @Nullable
    Context getContext() {

        // Null-safe on both the reference and its referent, so callers only need to check the
        // result.
        return contextRef == null ? null : contextRef.get();
    }

    @Nullable
    CustomWebView getWebView() {

        return webViewRef == null ? null : webViewRef.get();
    }

}
