/*
 * Exposes native methods to page JavaScript through @JavascriptInterface. They cover a key-value
 * store that spills long values into files under the local cache directory, preference lookups,
 * stat reporting, opening page-supplied HTML in a new WebActivity, forwarding recommendation and
 * video calls to a JsCallListener, and asynchronous HTTP requests. askAsynData chains
 * ParamsParser, HttpRequestFunction and JsCallbackConsumer with RxJava, doing parsing and the
 * request on the io scheduler and returning to the main thread before evaluating the page's
 * callback. The WebView is held weakly, so results are dropped once it is gone, and handle always
 * declines JsAction dispatch.
 */
package com.norvarel.qukan.jsbridge;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.norvarel.qukan.utils.network.RequestManager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.widgets.CustomWebView;
import com.norvarel.qukan.widgets.readtimer.ReadTimerPresenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * WebView Js交互
 */
public class WebJsInterface implements JsAction {

    /**
     * Action names passed as the first argument of JsCallListener.onJsCall, so one listener can
     * tell the forwarded calls apart.
     */
    public static final String ACTION_OPEN_RECOMMEND = "openRecommend";
    public static final String ACTION_SEND_VIDEO_INFO = "sendVideoInfo";
    public static final String ACTION_IS_TIME_VERSION = "isTimeVersion";

    public static final String KEY_SIGN = "key_sign";

    private static final String TYPE_ARTICLE = "article";
    private static final String TYPE_VIDEO = "video";

    /**
     * Held weakly so a pending asynchronous request does not keep the WebView alive.
     * invokeJsCallback drops the result once the view has been collected.
     */
    private WeakReference<CustomWebView> viewRef;
    /**
     * Receives the recommendation, video and read-timer calls. When it is null, those calls do
     * nothing and isTimeVersion returns 0.
     */
    private JsCallListener listener;

    public WebJsInterface() {

    }

    public WebJsInterface(CustomWebView webView, JsCallListener listener) {
        this.listener = listener;
        this.viewRef = new WeakReference<>(webView);
    }

    /**
     * Always returns false, so URL actions are never consumed here; this class works only through
     * its annotated methods.
     */
    @Override
    public boolean handle(String params) {
        return false;
    }

    /**
     * 前端写本地缓存，内容过长时写入文件
     */
    @JavascriptInterface
    public void localWrite(String key, String value) {

        QKApp app = QKApp.getInstance();
        if (app == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // The threshold is 5*2*1024 = 10240 characters. A 10239-character value goes to
        // LocalDataHelper, while a 10240-character one goes to a cache file named after the key.
        if (value.length() < 5 * 2*1024) {
            LocalDataHelper.saveStoredString(app, key, value);
        } else {
            saveToFile(key, value);
        }

    }

    private void saveToFile(String fileName, String content) {
        ByteArrayInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The cache directory is created on first use. isInsideDir then rejects names that
            // resolve outside it, such as ../x.
            File file = new File(AppConstants.LOCAL_CACHE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            File filePath = new File(file, fileName);
            if (!isInsideDir(file, filePath)) {
                return;
            }
            // Bytes use the platform default charset, matching the default-charset decode in
            // readCachedFile. Any failure is printed and swallowed, so callers get no signal.
            inputStream = new ByteArrayInputStream(content.getBytes());
            fileOutputStream = new FileOutputStream(filePath);
            int count;
            byte[] buffer = new byte[1024];
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended before comparing, so a sibling such as cache2 does not pass as
        // inside cache. Canonical paths also resolve .. segments.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }


    /**
     * 读缓存，本地存储没有时从文件读取
     */
    @JavascriptInterface
    public String localRead(String key) {
        String result = null;
        QKApp app = QKApp.getInstance();
        if (app != null && !TextUtils.isEmpty(key)) {
            try {
                result = LocalDataHelper.getStoredString(app, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to the file only when the stored string is empty or missing, which is
            // where localWrite puts long values.
            if (TextUtils.isEmpty(result)) {
                result = readCachedFile(key);
            }
        }
        return result;
    }

    private String readCachedFile(String fileName) {
        String result = null;
        File cachedDir = new File(AppConstants.LOCAL_CACHE_DIR);
        if (cachedDir.exists() && cachedDir.isDirectory()) {
            // Only the directory's direct children are matched by exact name, so a key containing
            // a path separator never finds a file.
            File[] files = cachedDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return fileName.equals(name);
                }
            });
            if (files != null && files.length > 0) {
                FileInputStream fileInputStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    fileInputStream = new FileInputStream(files[0]);
                    int count;
                    byte[] buffer = new byte[1024];
                    while ((count = fileInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                    result = outputStream.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return result;
    }

    @JavascriptInterface
    public String getTk() {
        QKApp app = QKApp.getInstance();
        return InnoMain.loadInfo(app);

    }

    /**
     * 获取危险设备标识
     */
    @JavascriptInterface
    public int isDangerAndroid() {
        QKApp app = QKApp.getInstance();
        // Reads the is_high_risk preference with a default of 0, and returns 0 when the
        // application instance is unavailable.
        return app == null ? 0 : (int) PrefsHelper.getValue(app, "is_high_risk", 0);
    }

    /**
     * H5上报接口
     */
    @JavascriptInterface
    public void report(String data) {
        Logger.debug("H5_Report", "H5数据打点 -->" + AppUtils.urlDecode(data));
        // data arrives URL-encoded and is decoded once for the log and again for the report.
        StatReporter.reportParsedEvent(AppUtils.urlDecode(data));
    }

    /**
     * 打开h5页面
     */
    @JavascriptInterface
    public void openWebviewFromHtml(String data, String url) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(url)) {
            return;
        }
        QKApp app = QKApp.getInstance();
        if (app == null) {
            return;
        }
        Activity activity = app.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //根据url生成fileName
        String fileName = AppUtils.base64Encode(url + "_" + "openWebviewFromHtml");
        saveToFile(fileName, data);
        WebActivity.startWithHtml(activity, UrlConfig.appendCommonParams(activity, url), fileName);
    }


    @JavascriptInterface
    public void sendVideoInfo(String recommendVediolist) {
        if (listener != null) {
            listener.onJsCall(ACTION_SEND_VIDEO_INFO, recommendVediolist);
        }
    }

    @JavascriptInterface
    public void tjcsLiveInfo() {
    }

    /**
     * 是否屏蔽喜欢功能
     */
    @JavascriptInterface
    public int displayLike(String type) {
        QKApp app = QKApp.getInstance();
        // Only a non-empty type is looked up: video reads key_video_unlike_state, and any other
        // value reads key_article_unlike_state. A stored true gives 1 and everything else gives 0;
        // for example, displayLike("video") with that flag true returns 1.
        return !TextUtils.isEmpty(type) && app != null ? (boolean) PrefsHelper.getValue(app, TYPE_VIDEO.equals(type) ? "key_video_unlike_state" : "key_article_unlike_state", false)
                ? 1 : 0 : 0;
    }

    @JavascriptInterface
    public void openviewFromRecommend(String id, String title, String url, String categories, String cover, String type, int logType) {
        if (listener != null) {
            // logType is sent as its decimal string, so the listener receives id, title, url,
            // cover, type and logType as six strings in that order.
            listener.onJsCall(ACTION_OPEN_RECOMMEND, id, title, url, cover, type, String.valueOf(logType));
        }
    }

    @JavascriptInterface
    public int isTimeVersion(int logType) {
        if (listener != null) {
            // The listener is notified before the read-timer state is read. Without a listener,
            // the answer is 0 whatever the timer state.
            listener.onJsCall(ACTION_IS_TIME_VERSION, Integer.toString(logType));
            return ReadTimerPresenter.getInstance().isEnabled() ? 1 : 0;
        }
        return 0;
    }

    public interface JsCallListener {
        void onJsCall(String action, String ... params);
    }

    @JavascriptInterface
    public void askAsynData(String src, String params, String type, String jsCallback) {
        // An empty src or callback name ends the call silently. params and type are passed on as
        // given.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(jsCallback)) {
            return;
        }

        // Parsing and the blocking request run on the io scheduler, and the stream returns to the
        // main thread before the callback is loaded into the WebView. Any failure goes to
        // ErrorPrinter, and the page callback is then not called.
        Observable.just(params)
                .observeOn(Schedulers.io())
                .map(ParamsParser.getInstance())
                .map(HttpRequestFunction.create(type, src))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JsCallbackConsumer.create(this, jsCallback), ErrorPrinter.getInstance());

    }

    static List parseJsonParams(String params) throws Exception {
        JSONObject json = new JSONObject(params);

        Iterator<String> keys = json.keys();
        ParamsBuilder builder = ParamsBuilder.create();

        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so numbers and nested objects are sent in
            // their string forms.
            builder.add(key, json.optString(key));
        }
        // The device token is appended after all page parameters on every request.
        builder.add("token", DeviceUtils.getToken(QKApp.getInstance()));
        return builder.getPairs();
    }

    static String requestHttp(String type, String src, List paramPairs) throws Exception {
        // Only get, in any letter case, selects GET; every other type, null included, is sent as
        // POST.
        final HttpMethod method = "get".equalsIgnoreCase(type) ? HttpMethod.Get : HttpMethod.Post;
        String url = "http:" + src;
        String result = RequestManager.requestSync(url, method, paramPairs);
        // A null response is passed on as an empty string, so the page callback still runs.
        return result == null ? "" : result;
    }

    final void invokeJsCallback(String jsCallback, String result) throws Exception {
        CustomWebView webView = viewRef.get();
        if (webView != null) {
            // Each backslash-quote sequence in the result becomes three backslashes and a quote.
            // After JavaScript reads the single-quoted literal, the page still sees a
            // backslash-quote; the rest of the result is inserted unchanged.
            webView.loadUrl(String.format("javascript:%s('%s')", jsCallback, result.replaceAll("\\\\\"", "\\\\\\\\\\\\\"")));
        }
    }

}
