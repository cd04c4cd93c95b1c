/*
 * Routes incoming deeplink intents to app screens. route first reports the deeplink through
 * StatReporter, then passes the intent along the pre-interceptor chain. There DispatchInterceptor
 * picks a RouteInterceptor by URI host from the static routes table, falling back to
 * DefaultInterceptor. DefaultInterceptor looks up the route's RouteEntry. It redirects to the
 * login activity when login is required and no token exists; otherwise it fills extras and sets
 * the target activity, and its subclasses add login, web and detail handling. A null result means
 * nothing is launched. canHandle and handle forward in-page links to a LikeAttentionUrlHandler.
 */
package com.norvarel.qukan.scheme;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.LikeAttentionUrlHandler;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityHelper;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.web.UrlActionListener;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * URL路由
 */
public class SchemeRouter {

    private static final String TAG = SchemeRouter.class.getSimpleName();

    /**
     * Applied in list order by route, each receiving the previous interceptor's result.
     */
    private static final List<DeeplinkInterceptor> preInterceptors;
    /**
     * Keyed by the qtt URI host. An unknown host reaches defaultInterceptor, which returns null
     * for it because the host is not a key here.
     */
    private static final Map<String, RouteInterceptor> routes;
    private static final RouteInterceptor defaultInterceptor;

    static {
        preInterceptors = new ArrayList<>();
        routes = new HashMap<>();
        defaultInterceptor = new DefaultInterceptor();

        preInterceptors.add(new DispatchInterceptor());

        // Several hosts share an interceptor type; each put creates a new instance, and none of
        // these interceptors holds instance state.
        routes.put("home", new HomeInterceptor());

        routes.put("video", new HomeInterceptor());

        /** 登录或者注册页面 */
        routes.put("login", new LoginInterceptor());
        routes.put("register", new LoginInterceptor());

        /* 历史、邀请页面 */
        routes.put("my_follow", new HomeInterceptor());
        routes.put("my_favorite", new HomeInterceptor());
        routes.put("profile",new HomeInterceptor());
        routes.put("earn_detail",new WebInterceptor());
        routes.put("sys_message",new WebInterceptor());

        routes.put("invite", new WebInterceptor());
        routes.put("mission", new WebInterceptor());

        routes.put("faq", new WebInterceptor());

        routes.put("my_pupil", new WebInterceptor());
        routes.put("rouse_pupil", new WebInterceptor());
        routes.put("shop", new WebInterceptor());
        routes.put("history",new WebInterceptor());
        routes.put("my_comment",new WebInterceptor());
        routes.put("web",new WebInterceptor());

        routes.put("news_detail",new DetailInterceptor());
        routes.put("video_detail",new DetailInterceptor());



    }

    /**
     * Shared by canHandle and handle; canHandle ignores its webView argument and checks only the
     * url.
     */
    private static final UrlActionListener urlHandler = new LikeAttentionUrlHandler();

    /**
     * Whether an in-page link is one of the app's own actions rather than a page to load.
     */
    public static boolean canHandle(CustomWebView webView, String url) {
        return urlHandler.isSupportedUrl(url);
    }

    /**
     * Returns the handler's shouldOverrideUrl result for the link in the given web view.
     */
    public static boolean handle(CustomWebView webView, String url) {
        return urlHandler.shouldOverrideUrl(webView, url);
    }

    /**
     * Returns the rewritten intent, or null. The chain runs over a copy of preInterceptors and
     * stops before the next interceptor once one returns null. reportDeeplink changes src's data
     * in place, so the interceptors see the URI with the report marker appended.
     */
    public static Intent route(Intent src) {
        Intent ret = src;

        reportDeeplink(ret);

        CopyOnWriteArrayList<DeeplinkInterceptor> copyList = new CopyOnWriteArrayList<>(preInterceptors);

        for (DeeplinkInterceptor interceptor : copyList) {

            if (ret == null) {
                ret = null;
                break;
            }

            ret = interceptor.intercept(ret);
        }

        return ret;
    }

    /**
     * Sends one stats event for a qtt deeplink unless the URI already carries
     * dp_local_saved_report=1. Missing query values are sent as empty strings. need_login is
     * reported as 1 only for the exact value 1. Any exception is printed and swallowed, so
     * reporting cannot stop routing.
     */
    private static void reportDeeplink(Intent intent){

        try{

            Uri uri = intent.getData();

            if (uri == null
                    || !uri.isHierarchical()
                    || !"qtt".equals(uri.getScheme())) {
                return;
            }

            String localSave = uri.getQueryParameter("dp_local_saved_report");
            if("1".equals(localSave)){
                return;
            }

            Logger.debug("reportdp","reportDeeplink() called with: " + "intent = [" + intent + "]");

            String dpHost = uri.getHost();
            if(TextUtils.isEmpty(dpHost)){
                dpHost = "";
            }
            String from = uri.getQueryParameter("from");
            if(TextUtils.isEmpty(from)){
                from = "";
            }
            String needLogin = "0";
            String needLoginStr = uri.getQueryParameter("need_login");
            if(TextUtils.isEmpty(needLoginStr)){
                needLogin = "0";
            }else if("1".equals(needLoginStr)){
                needLogin = "1";
            }
            String extra = uri.getQueryParameter("extra");
            if(TextUtils.isEmpty(extra)){
                extra = "";
            }
            String id = uri.getQueryParameter("id");
            if(TextUtils.isEmpty(id)){
                id = "";
            }
            String url = uri.getQueryParameter("url");
            if(TextUtils.isEmpty(url)){
                url = "";
            }


            String scheme = uri.toString();
            try {
                scheme = URLEncoder.encode(scheme, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                scheme = "";
            }
            String encodeUrl = "";
            try{
                if(!TextUtils.isEmpty(url)){
                    encodeUrl = URLEncoder.encode(url,"UTF-8");
                }
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

            HashMap<String, Object> params = new HashMap<>();

            params.put("dp_host",dpHost);
            params.put("dp_from",from);
            params.put("dp_scheme_extra",extra);
            params.put("dp_need_login",needLogin);
            params.put("dp_id",id);
            params.put("dp_url",encodeUrl);
            params.put("dp_original_scheme",scheme);


            StatReporter.sendMapWithDefaults(8011,params);

            // mark the deeplink as reported so it is not reported again
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("dp_local_saved_report","1");

            // setDataAndType keeps the intent's existing MIME type, which a plain setData call
            // would clear.
            intent.setDataAndType(builder.build(),intent.getType());



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used for the login and register hosts. With no token, it builds an intent for the entry's
     * activity, tagged with the route name in _v2_login_dp_host; if the entry has no activity,
     * DefaultInterceptor handles the route. With a token it returns null, so nothing opens. If the
     * app instance or the entry is missing, src is returned unchanged.
     */
    private static class LoginInterceptor extends DefaultInterceptor {

        @Override
        public Intent route(String routeName, Intent src) {

            Intent intent = src;

            QKApp app = QKApp.getInstance();

            if (app != null) {
                String userToken = DeviceUtils.getToken(app);
                if (TextUtils.isEmpty(userToken)) { // 只有未登录的情况下才需要进行拦截
                    Intent loginIntent = new Intent();

                    //自动匹配 activity
                    RouteEntry loginEntry = SchemeManager.INSTANCE.getEntry(routeName);
                    if (loginEntry != null) {
                        Class<? extends BaseActivity> loginActivityClass = loginEntry.getActivityClass();

                        if(loginActivityClass != null){
                            loginIntent.setClass(app,loginActivityClass);
                            // CLEAR_TOP removes activities above an existing instance of the login
                            // activity, and NEW_TASK allows a non-activity context to start it.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loginIntent.putExtra("_v2_login_dp_host",routeName);
                            intent = loginIntent;

                        }else{
                            Logger.error(TAG,"登录或者注册页面的activity没有注册");
                            intent = super.route(routeName,src);
                        }
                    }
                } else {
                    intent = null;
                }
            }

            return intent;
        }
    }

    /**
     * Opens the url query parameter, after URL-decoding, in the route's activity. The url must
     * start with http, ignoring case. The deeplink's from value is appended to the url's own
     * query; for example, from=push adds from=push. UrlConfig then adds common params, and the
     * result goes in the field_url extra. An empty or non-http url, or any exception, yields null.
     */
    private static class WebInterceptor extends DefaultInterceptor {

        @Override
        public Intent route(String routeName, Intent src) {

            Intent intent = null;

            try {
                Uri uri = src.getData();


                String webUrl = uri.getQueryParameter("url");
                webUrl = AppUtils.urlDecode(webUrl);

                if (!TextUtils.isEmpty(webUrl)) {
                    if (webUrl.toLowerCase().startsWith("http")
                            || webUrl.toLowerCase().startsWith("https")) {
                        try {
                            Uri parseUrl = Uri.parse(webUrl);

                            Uri.Builder builder = parseUrl.buildUpon();

                            String fromParam = uri.getQueryParameter("from");
                            if (fromParam != null) {
                                builder.appendQueryParameter("from",fromParam);
                            }

                            webUrl = builder.build().toString();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("field_url", UrlConfig.appendCommonParams(QKApp.getInstance(), webUrl));

                        src.putExtras(bundle);
                        // super.route then sets _login, field_news_from, _fragment and the target
                        // activity, or swaps in a login intent.
                        intent = super.route(routeName, src);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return intent;
        }
    }


    /**
     * Handles news_detail and video_detail. DefaultInterceptor decides first. If its intent
     * targets the login activity, matched by that activity's simple class name, that intent is
     * returned. Otherwise the detail page is opened directly through DetailNavigator with the id
     * and from parameters, passing 1 for news_detail and 2 for video_detail. null is then
     * returned, so nothing else launches. Without an id, nothing opens and null is still returned.
     */
    private static class DetailInterceptor extends DefaultInterceptor {

        public static final String VIDEO_DETAIL = "video_detail";
        public static final String NEWS_DETAIL = "news_detail";

        @Override
        public Intent route(String routeName, Intent src) {

            Intent intent = super.route(routeName, src);

            boolean needLogin = false;

            ComponentName componentName = intent.getComponent();

            RouteEntry loginEntry = SchemeManager.INSTANCE.getEntry("login");
            Class<? extends BaseActivity> loginActivityClass = loginEntry.getActivityClass();
            String simpleName =loginActivityClass.getSimpleName();

            // Matching uses contains on the component's full class name, so any name that includes
            // the login activity's simple name counts as a login redirect.
            if (componentName != null &&
                    !TextUtils.isEmpty(componentName.getClassName()) &&
                    componentName.getClassName().contains(simpleName)) {
                needLogin = true;
            }

            if (!needLogin) {

                Uri uri = src.getData();

                if (uri != null) {

                    String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id)) {

                        String from = uri.getQueryParameter("from");

                        if (NEWS_DETAIL.equals(routeName)) {
                            DetailNavigator.INSTANCE.openNewsDetailActivity(id, from, 1);
                        } else if (VIDEO_DETAIL.equals(routeName)) {
                            DetailNavigator.INSTANCE.openNewsDetailActivity(id, from, 2);
                        }

                        // Runs only after a detail page has been requested.
                        dismissOverlay();
                    }
                }

                intent = null;
            }

            return intent;
        }

        /**
         * Calls ActivityHelper.postVideoFullEvent with the current activity, only when both the
         * app instance and a current activity exist.
         */
        private void dismissOverlay() {
            QKApp application = QKApp.getInstance();
            if (application != null && application.getCurrentActivity() != null) {
                ActivityHelper.postVideoFullEvent(application.getCurrentActivity());
            }
        }
    }


    /**
     * Logs the route name and otherwise behaves exactly like DefaultInterceptor.
     */
    private static class HomeInterceptor extends DefaultInterceptor {


        @Override
        public Intent route(String routeName, Intent src) {

            Log.d(TAG, "HomeInterceptor work on " + routeName);

            return super.route(routeName, src);
        }
    }

    /**
     * Base routing. It returns null for an empty or unregistered route name. For a registered name
     * with a RouteEntry, it either returns a new login intent or rewrites src in place and returns
     * src. For a registered name without an entry, src is returned untouched.
     */
    private static class DefaultInterceptor implements RouteInterceptor {

        @Override
        public Intent route(String routeName, Intent src) {

            Intent ret = src;

            if (!TextUtils.isEmpty(routeName) && routes.get(routeName) != null) {

                // The routes check uses the name as given, while the entry lookup lowercases it;
                // since the routes keys are lowercase, a mixed-case host already fails the routes
                // check.
                RouteEntry re = SchemeManager.INSTANCE.getEntry(routeName.toLowerCase());
                if (re != null) {

                    Uri uri = src.getData();

                    // A need_login=1 parameter forces login; any other value falls back to the
                    // entry's flag. For example, need_login=0 on an entry created with true still
                    // requires login.
                    boolean needLogin = "1".equals(uri.getQueryParameter("need_login")) ? true : re.getNeedLogin();

                    // _login is written before the token check, so src carries the flag even when
                    // the user is already logged in.
                    src.putExtra("_login", needLogin);

                    if (needLogin) {
                        QKApp application = QKApp.getInstance();

                        String userToken = DeviceUtils.getToken(application);

                        if (TextUtils.isEmpty(userToken)) { // 只有未登录的情况下才需要进行拦截

                            // Used as the component's package when no application instance exists.
                            String packageName = "com.norvarel.qukan";

                            if (application != null) {
                                packageName = application.getPackageName();
                            }

                            RouteEntry loginEntry = SchemeManager.INSTANCE.getEntry("login");

                            Intent intent = new Intent();

                            ComponentName cn = new ComponentName(packageName, loginEntry.getActivityClass().getName());

                            intent.setComponent(cn);
                            intent.setPackage(packageName);
                            intent.putExtra("key_login_judge", "key_login_judge");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);

                            // The login intent carries the original deeplink string and replaces
                            // src as the result.
                            intent.putExtra("_destination", src.getDataString());

                            ret = intent;

                            return ret;
                        }
                    }


                    String from = uri.getQueryParameter("from");

                    if (!TextUtils.isEmpty(from)) {
                        src.putExtra("field_news_from", from);
                    }

                    // Only entries with a fragment get _fragment, which SchemeActivity reads to
                    // build its page.
                    if(re.getFragmentClass() != null){
                        src.putExtra("_fragment", re.getFragmentClass().getName());
                    }

                    // SchemeManager's defaultActivityClass is used unless the entry names its own
                    // activity.
                    Class<? extends BaseActivity> clzAs = SchemeManager.INSTANCE.defaultActivityClass;

                    if (re.getActivityClass() != null) {
                        clzAs = re.getActivityClass();
                    }

                    src.setClass(QKApp.getInstance(), clzAs);

                }
            } else {
                ret = null;
            }

            return ret;
        }
    }

    private static class DispatchInterceptor implements DeeplinkInterceptor {

        @Override
        public Intent intercept(Intent src) {

            Uri uri = src.getData();

            if (uri == null
                    || !uri.isHierarchical()
                    || !"qtt".equals(uri.getScheme())) {
                return src;
            }

            Intent ret = src;

            String host = uri.getHost();

            // An empty host goes to defaultInterceptor, which returns null for it.
            if (TextUtils.isEmpty(host)) {
                ret = defaultInterceptor.route(host, src);
            } else {

                RouteInterceptor interceptor = routes.get(host);
                interceptor = interceptor != null ? interceptor : defaultInterceptor;

                ret = interceptor.route(host, src);
            }

            return ret;
        }
    }
}
