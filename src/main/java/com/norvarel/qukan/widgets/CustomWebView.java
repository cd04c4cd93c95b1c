package com.norvarel.qukan.widgets;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.ErrorReportWebActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.ItemChoiceDialog;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.jsbridge.JsAction;
import com.norvarel.qukan.jsbridge.JsActionFactory;
import com.norvarel.qukan.jsbridge.WebJsInterface;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ConfigValue;
import com.norvarel.qukan.media.SaveImageTask;
import com.norvarel.qukan.scheme.SchemeRouter;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PageCache;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.WebCacheManager;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.cdn.CdnManager;
import com.norvarel.qukan.utils.network.interceptor.UrlRewriteInterceptor;
import com.norvarel.qukan.widgets.webView.ScrollListener;
import com.norvarel.qukan.widgets.webView.ScrollWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

public class CustomWebView extends FrameLayout implements BaseActivity.ActivityLifeObserver {
    public static final String SCHEME = "qukan://";
    public static final String HELP_URL = "http://tool.alikunlun.com/doc.html";
    public static final String EXCEPTION_TAG = "exception";
    /**
     * Static, so it is shared by every instance in the process: only the first instance
     * initialized outside edit mode clears the WebView cache, and later instances keep whatever is
     * cached.
     */
    public static boolean cacheCleared = false;


    // JavaScript调用Java通信渠道
    private WebJsInterface.JsCallListener bridgeHost;
    protected ArtUrlListener artUrlListener;
    protected TitleListener titleListener;
    private Context context;
    protected ScrollWebView webView;
    protected ProgressBar progressBar;

    protected FrameLayout webContainer;
    protected WebErrorView errorView;
    protected WebProgressBackgroundView loadingView;
    protected View maskingView;
    /**
     * The latest http-prefixed URL passed to loadPage or seen in onPageStarted; the error view's
     * report action sends it as field_error_url.
     */
    protected String currentUrl;

    private ScrollListener scrollListener;
    protected UrlInterceptor interceptor;

    /**
     * When true, onResumed and onPaused leave the WebView alone, so its pause/resume state is not
     * changed and pendingUrls is not drained.
     */
    protected boolean shouldPauseVideo;

    /**
     * Created lazily by setOnLoadUrlListener and null until the first registration; initWebView
     * registers WebCacheManager here when settings are available.
     */
    protected List<PageLoadListener> loadUrlListeners;
    /**
     * Set by onReceivedError and cleared at the next onPageStarted; while it is true, the page
     * start clears history and the page finish skips the success report.
     */
    private boolean loadFailed = false;

    /**
     * The URL after the CDN rewrite but before urlRewriter; onReceivedError starts its retry from
     * this value.
     */
    protected String resolvedUrl = "";
    /**
     * The handle of the current content-height poll in updateLoadingAlpha; it is disposed when a
     * new poll starts or the view detaches.
     */
    private Disposable timerDisposable;
    private UrlRewriteInterceptor urlRewriter;
    private CdnManager cdnManager;
    /**
     * URLs queued by enqueueUrl; each onResumed removes at most one of them.
     */
    private ConcurrentLinkedQueue<ConfigValue> pendingUrls;
    private NetworkStatusDialog dialog;

    private CustomWebViewClient webViewClient;
    /**
     * Counts the error retries made with a refreshed URL since the last success or final failure;
     * it is sent in both reports.
     */
    private int cdnFailedCount;
    /**
     * The URL of the previous onPageFinished, so a second finish for the same URL sends no second
     * success report.
     */
    private String lastUrl = "";

    public CustomWebView(Context context) {
        super(context);
        bridgeHost = (key, params) -> invokeJsCallback(key, params);
        this.context = context;
        // Any exception from initWebView is reported to MobclickAgent, logged, shown as an error
        // toast, and ends the host Activity when there is one; fields not yet set stay null.
        try {
            initWebView();
        } catch (Exception e) {
            MobclickAgent.reportError(context, "webView initView error,context:" + context.toString() + ",e:" + e);
            e.printStackTrace();
            Logger.i("EM010：\n" + AppUtils.getStackTraceString(e));
            ToastUtils.showToast(QKApp.getInstance(), "页面初始化失败，请稍后重试或联系客服!", ToastUtils.ToastType.ERROR);
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
    }

    /**
     * Follows the same steps as the single-argument constructor. The context field is set before
     * initWebView because registerLifecycle and the error listeners read it.
     */
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bridgeHost = (key, params) -> invokeJsCallback(key, params);
        this.context = context;
        try {
            initWebView();
        } catch (Exception e) {
            MobclickAgent.reportError(context, "webView initView error,context:" + context.toString() + ",e:" + e);
            e.printStackTrace();
            Logger.i("EM010：\n" + AppUtils.getStackTraceString(e));
            ToastUtils.showToast(QKApp.getInstance(), "页面初始化失败，请稍后重试或联系客服!", ToastUtils.ToastType.ERROR);
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
    }

    /**
     * Delegates with a defStyle of 0.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setArtUrlListener(ArtUrlListener artUrlListener) {
        this.artUrlListener = artUrlListener;
    }

    public void setOnTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    public void setInterceptUrlService(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Maps an action name to its single callback; invokeJsCallback looks calls up here by key.
     */
    private final HashMap<String, JsCallback> jsCallbacks = new HashMap<>();

    /**
     * Re-registering an action replaces its earlier callback. An empty action or a null callback
     * is ignored.
     */
    public void registerJsCallback(String action, JsCallback callback) {
        if (!TextUtils.isEmpty(action) && callback != null) {
            jsCallbacks.remove(action);
            jsCallbacks.put(action, callback);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice for each event.
     */
    public void setOnLoadUrlListener(PageLoadListener listener) {
        if (loadUrlListeners == null) {
            loadUrlListeners = new ArrayList<>();
        }
        loadUrlListeners.add(listener);
    }

    public void removeLoadUrlListener(PageLoadListener listener) {
        if (listener != null && loadUrlListeners != null) {
            loadUrlListeners.remove(listener);
        }
    }

    public WebView getWeb() {
        return webView;
    }

    public void setShouldPauseVideo(boolean shouldPauseVideo) {
        this.shouldPauseVideo = shouldPauseVideo;
    }

    public void setMaskingViewClickListener(OnClickListener onClickListener) {
        if (maskingView != null) {
            maskingView.setOnClickListener(onClickListener);
        }
    }

    public void setMaskingVisible(boolean visible) {
        if (maskingView != null) {
            maskingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Makes the overlay fully opaque and starts its animation; updateLoadingAlpha later fades it
     * to 0.
     */
    public void showLoadingBackground(){
        if (loadingView != null) {
            loadingView.setAlpha(1);
            loadingView.startLoading();
        }
    }

    /**
     * Hides the overlay at once on error. Otherwise it hides the overlay once the rendered content
     * is taller than half the view. Example: content height 800 at scale 2.0 gives 1600, which is
     * more than half of a 1920 view (960), so the overlay hides. If the content is not tall enough
     * yet, it polls every 100 ms for up to 50 ticks (about five seconds); if the check never
     * passes, the overlay keeps its alpha.
     */
    public void updateLoadingAlpha(boolean error) {
        if (loadingView != null && webView != null) {
            if (error) {
                loadingView.setAlpha(0);
            } else {
                final int contentHeight = webView.getContentHeight();
                int height = webView.getHeight();
                if (contentHeight > 0 && (contentHeight * webView.getScale()) > height * 0.5) {
                    loadingView.setAlpha(0);
                } else {
                    // Only one poll runs at a time; a new call cancels the earlier poll before
                    // starting its own.
                    if (timerDisposable != null && !timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                    }
                    Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .take(50L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Kept so checkContentReady can stop the poll early and
                                    // onDetachedFromWindow can cancel it.
                                    timerDisposable = d;
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    checkContentReady(aLong);
                                }

                                // Repeats the outer height test on each tick; the first tick that
                                // passes hides the overlay and disposes the poll, so later ticks
                                // never arrive.
                                public void checkContentReady(Long aLong) {
                                    int contentHeight = webView.getContentHeight();
                                    int height = webView.getHeight();
                                    if (contentHeight > 0 && (contentHeight * webView.getScale()) > height * 0.5) {
                                        loadingView.setAlpha(0);
                                        timerDisposable.dispose();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failure in the poll hides the overlay rather than leaving
                                    // it covering the page.
                                    Logger.i("\nEM008:\n" + e);
                                    e.printStackTrace();
                                    if (loadingView != null) {
                                        loadingView.setAlpha(0);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // ignore
                                }
                            });
                }
            }
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every view id that initWebView
     * looks up, and the web container must be a FrameLayout.
     */
    protected int getViewLayoutID() {
        return R.layout.view_custom_webview;
    }

    /**
     * Order matters. The lifecycle observer is registered first, then the layout is inflated, then
     * the WebView is created in code and added to the container, and only then are the clients and
     * settings attached. Exceptions propagate to the constructor, which reports them and finishes
     * the Activity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() throws Exception {
        registerLifecycle();
        pendingUrls = new ConcurrentLinkedQueue<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(getViewLayoutID(), this, true);
        maskingView = view.findViewById(R.id.vcw_view_masking);
        webContainer = (FrameLayout) view.findViewById(R.id.vcw_frame_web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.vcw_progress);
        errorView = (WebErrorView)view.findViewById(R.id.vcw_view_msg);
        loadingView = (WebProgressBackgroundView)view.findViewById(R.id.vcw_view_loading);

        webView = new ScrollWebView(getContext());
        webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs once per process; edit mode is skipped so layout previews do not touch the WebView
        // cache.
        if (!cacheCleared && !isInEditMode()) {
            webView.clearCache(true);
            cacheCleared = true;
        } 

        // Relays scrolls to a listener that may be set later through
        // setOnWebViewScrollChangedListener; the null check covers the time before that.
        webView.setOnWebViewScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(l, t);
                }
            }
        });

        if (!isInEditMode()) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptCookie(true);
                // Third-party cookie acceptance is set per WebView and only on API 21 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
            }
        }

        // Retry reloads the current page. Report opens the error-report page with the help and
        // failing URLs. Customer service routes to "/customer".
        errorView.setListener(new WebErrorView.WebErrorListener() {
            @Override
            public void onRetry() {
                reloadPage();
            }

            @Override
            public void onReport() {
                Bundle bundle = new Bundle();
                bundle.putString("field_url", HELP_URL);
                bundle.putString("field_error_url",currentUrl);
                ((BaseActivity)context).startActivity(ErrorReportWebActivity.class,bundle);
            }

            @Override
            public void onCustomerService() {
                Router.build("/customer").go(context);
            }
        });

        // Kept in a field because onResumed calls its shouldOverrideUrlLoading directly to run
        // queued URLs.
        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomChromeClient());
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setHorizontalScrollBarEnabled(false);

        if (!isInEditMode()) {
            WebSettings settings = webView.getSettings();
            // With null settings, the toast and report are the only action: no rewriter, no
            // CdnManager, no WebCacheManager listener and no JS bridge are set, so rewriteUrl
            // returns URLs unchanged.
            if (settings == null) {
                ToastUtils.showToast(getContext(), "发生了一些错误，部分功能不可用，建议重启当前页面！");
                MobclickAgent.reportError(getContext(), "web view settings is null,context=" + getContext());
            } else { 
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(false);
                settings.setUseWideViewPort(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setLoadWithOverviewMode(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAppCacheEnabled(true);
                // App cache and database share one directory under the app cache dir.
                String webCacheDir = getContext().getCacheDir().getPath()+ File.separator+"qukan";
                settings.setAppCachePath(webCacheDir);
                settings.setDatabaseEnabled(true);
                settings.setDatabasePath(webCacheDir);
                settings.setDomStorageEnabled(true);
                // Appends app markers and the device dtu to the default user agent, so pages can
                // tell they run inside this client.
                settings.setUserAgentString(settings.getUserAgentString() + " qukan_android qukan_version_30003900 dtu_" + DeviceUtils.getDtu(getContext()) + " qiuqiu_app");
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Remote debugging follows the app's debuggable flag: it is on for debuggable
                    // builds and off otherwise.
                    WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
                webView.setOnLongClickListener(v -> showImageMenu(v));
                urlRewriter = new UrlRewriteInterceptor();
                cdnManager = CdnManager.getInstance();
                setOnLoadUrlListener(WebCacheManager.getInstance());
                addJsBridge();
            }
        }
    }

    /**
     * Handles long presses. Only a hit on an image opens the save menu and returns true to consume
     * the press; any other hit, a null result or an exception returns false so the default
     * handling runs.
     */
    boolean showImageMenu(View v) {
        try {
            WebView webView = (WebView) v;
            WebView.HitTestResult result = webView.getHitTestResult();
            if (null == result)
                return false;
            final int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                final String srcUrl = result.getExtra();
                ItemChoiceDialog menuDialog = new ItemChoiceDialog(getContext(), new String[]{"保存图片", "取消"});
                // The image's source URL is captured at press time, so the dialog acts on the
                // image that was pressed.
                menuDialog.setItemListener(new SaveImageListener(srcUrl));
                DialogManager.addDialog(getContext(), menuDialog);
                return true;
            }
        }catch(Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJsBridge() {
        // The bridge object is added only on API 17 and up. Pages see it as the "qukanClient"
        // global, and bridgeHost forwards its calls to invokeJsCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebJsInterface(this, bridgeHost), "qukanClient");
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Only a BaseActivity host receives onResumed/onPaused callbacks; in any other context the
     * WebView is never paused or resumed by this class.
     */
    private void registerLifecycle() {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).registerLifeObserve(CustomWebView.this);
        }
    }

    /**
     * Loads with no referer.
     */
    public void loadUrl(String url) {
        loadPage(url, null);
    }

    /**
     * Only http-prefixed URLs are rewritten and recorded as currentUrl; other schemes pass through
     * untouched. A URL matching a PageCache rule is handed to a new PageCache and returns early,
     * before the error view is hidden. The referer is set on the shared WebCacheManager just
     * before its loadPage, so it applies to this load.
     */
    public void loadPage(String url, String referer) {
        if (!TextUtils.isEmpty(url) && webView != null) {
            if (url.startsWith("http")) {
                url = rewriteUrl(url, false);
                this.currentUrl = url;
            }

            if (PageCache.matchesUrlRule(url)) {
                new PageCache(this).loadTemplate(url);
                return;
            }

            if (errorView != null) {
                errorView.setVisibility(INVISIBLE);
            }

            WebCacheManager webCacheManager = WebCacheManager.getInstance();
            webCacheManager.setReferer(referer);
            webCacheManager.loadPage(webView, url, new WebCacheManager.LoadCallback() {
                @Override
                public void onCacheLoaded() {
                    hideProgressBar();
                    showLoadingBackground();
                    updateLoadingAlpha(false);
                }

                @Override
                public void onNetworkLoad(String url) {
                    // The progress bar shows only for http or https network loads.
                    if (!TextUtils.isEmpty(url)
                            && (url.startsWith("http://") || url.startsWith("https://"))) {
                        showProgressBar();
                    }
                }
            });
        }
    }

    /**
     * Two stages: CdnManager may swap the URL (an empty result keeps the original), then
     * UrlRewriteInterceptor may change it again. The refresh flag is passed only to the second
     * stage. Example: if the CDN maps A to B, resolvedUrl becomes B and the result is the
     * interceptor's output for B.
     */
    private String rewriteUrl(String url, boolean refresh) {
        if (cdnManager != null) {
           HttpUrl parseUrl = HttpUrl.parse(url);
           String replacedUrl = cdnManager.rewriteUrl(url);
           if (!TextUtils.isEmpty(replacedUrl)) {
               url = replacedUrl;
           }
        }
        // Stored before the interceptor stage, so error retries restart from the CDN-level URL.
        resolvedUrl = url;
        return urlRewriter != null ? urlRewriter.resolveUrl(url, refresh) : url;
    }

    public void onLifeCreate() {
        // do nothing
    }

    /**
     * Returns true only when the WebView has history and went back, so the caller can tell whether
     * to handle the back key itself.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * The error view is hidden even when there is no WebView to reload.
     */
    public void reloadPage(){
        if (webView != null) {
            webView.reload();
        }
        errorView.setVisibility(INVISIBLE);
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    /**
     * Loading about:blank empties the page without destroying the WebView.
     */
    public void clearContent() {
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    public String getWebViewTitle() {
        if (webView != null) {
            return webView.getTitle();
        }
        return null;
    }

    /**
     * 处理弹窗
     * @param message 消息内容
     * @param clickListener 回调监听
     */
    private void showAlert(String message, DialogInterface.OnClickListener clickListener) {
        // The message arrives URL-encoded from a scheme query and is decoded before display.
        message = AppUtils.urlDecode(message);
        // With no listener given, the button only cancels the dialog.
        if (clickListener == null) {
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("qk").setMessage(message).setPositiveButton("知道了", clickListener);
        builder.show();
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Queued URLs run one per onResumed, in insertion order.
     */
    public void enqueueUrl(ConfigValue value) {
        if (pendingUrls != null) {
            pendingUrls.add(value);
        }
    }

    /**
     * Resumes the WebView, then removes one queued entry. A disabled entry is dropped without
     * action. An enabled entry goes through the full navigation dispatch, but the return value is
     * discarded, so the URL has an effect only if a handler in that dispatch acts on it.
     */
    @Override
    public void onResumed() {
        if (!shouldPauseVideo && webView != null) {
            webView.onResume();
            if (pendingUrls != null && webViewClient != null && !pendingUrls.isEmpty()) {
                ConfigValue url = pendingUrls.poll();
                if (url.isEnabled()) {
                    webViewClient.shouldOverrideUrlLoading(webView, url.getValue());
                }
            }
        }
    }

    @Override
    public void onPaused() {
        if (!shouldPauseVideo && webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    private void logMessage(String msg) {
        AppUtils.toIntSafe(msg);
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // After onDetachedFromWindow clears context, or while the Activity is finishing, the
            // alert is reported as handled so no dialog is shown on a dead window.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Uses the same guard as onJsAlert for confirm dialogs.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; on any lower value it is made visible again if hidden and
            // updated, so a new load after completion shows progress again.
            if (newProgress == 100) {
                progressBar.setVisibility(INVISIBLE);
            } else {
                if (INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Forwards each page title; onReceivedError also sends a fixed title here after the
            // final failure.
            if (titleListener != null) {
                titleListener.onTitleChanged(title);
            }
        }

        /**
         * Every file-chooser entry point ends in the two-argument overload with an empty accept
         * type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            // The local context shadows the field and comes from getContext, so it still works
            // after the field is cleared on detach.
            Context context = getContext();
            if (context instanceof WebActivity) {
                WebActivity activity = (WebActivity)context;
                // Only a WebActivity host can pick files. It keeps the callback and receives the
                // result under REQUEST_FILE_CHOOSER; in any other host the callback is left
                // unanswered.
                activity.setFilePathCallback(uploadFile);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                try {
                    activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebActivity.REQUEST_FILE_CHOOSER);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(QKApp.getInstance(), "无法打开,请联系客服", ToastUtils.ToastType.ERROR);
                }
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooser(filePathCallback, "");
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    }

    /**
     * 自定义WebViewClient，用于接收页面信息回调
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 特殊协议的拦截分发处理
            boolean execute;
            if (TextUtils.isEmpty(url) || url.startsWith("http") ) {
                if (url.contains("art?target")) {
                    execute = handleArtUrl(url);
                } else if (SchemeRouter.canHandle(CustomWebView.this, url)) {
                    // 处理跳转链接
                    execute = SchemeRouter.handle(CustomWebView.this, url);
                } else {
                    JsAction jsAction = JsActionFactory.create(CustomWebView.this, url);
                    if (jsAction != null) {
                        execute = jsAction.handle(url);
                    } else {
                        // The rewrite here gives the interceptor the same CDN and
                        // interceptor-adjusted form that loadPage would use.
                        if (url.startsWith("http")) {
                            url = rewriteUrl(url, false);
                        }
                        // A redirect target different from the URL is loaded through loadUrl,
                        // which rewrites it again, and the original navigation is consumed.
                        if (interceptor != null) {
                            String target = interceptor.intercept(url);
                            if (!url.equals(target)) {
                                loadUrl(target);
                                return true;
                            }
                        }
                        // The default returns false, so the WebView continues with the navigation
                        // it requested.
                        execute = super.shouldOverrideUrlLoading(view, url);
                    }
                }
            } else if (url.startsWith(SCHEME)) {
                execute = handleQukanScheme(url);
            } else if (DeviceUtils.canOpenUrl(context, url)) {
                execute = openExternalApp(url);
            } else {
                // An unknown scheme that no app can open is consumed, so the WebView never tries
                // to load it.
                execute = true;
            }
            return execute;
        }

        /**
         * 处理art?target链接
         * @param url 请求url
         */
        private boolean handleArtUrl(String url) {
            List<ParamsBuilder.Param> params = AppUtils.parseQueryList(url);
            String action = "";
            String value = "";
            for (ParamsBuilder.Param param : params) {
                if ("target".equals(param.getName())) {
                    action = param.getValue();
                } else if ("value".equals(param.getName())) {
                    value = param.getValue();
                }
            }

            if (TextUtils.isEmpty(action)) {
                return false;
            }

            value = AppUtils.urlDecode(value);
            if (artUrlListener != null) {
                // Without a listener the link is still consumed, so nothing happens on the page.
                artUrlListener.onArtEvent(action, value);
            }

            return true;
        }

        /**
         * 处理路由
         * @param url 请求url
         */
        private boolean handleQukanScheme(String url) {
            // Handles two segments after the scheme. "view" with target=login opens the login
            // Activity, first through a dialog when an alert parameter is present; any other
            // target returns false. "message" shows the first alert parameter. Any other segment
            // returns false.
            boolean execute = true;
            List<ParamsBuilder.Param> params = AppUtils.parseQueryList(url);
            String host = AppUtils.extractPath(url, SCHEME);
            if ("view".equals(host)) {
                // 打开某一个指定页面
                Class<?> targetClass = null;
                String alertContent = null;
                for (ParamsBuilder.Param param : params) {
                    if ("target".equals(param.getName())) {
                        if ("login".equals(param.getValue())) {
                            targetClass = V2MainLoginActivity.class;
                        }
                    } else if ("alert".equals(param.getName())) {
                        alertContent = param.getValue();
                    }
                }
                if (targetClass == null) {
                    execute = false;
                } else {
                    final Intent intent = new Intent(getContext(), targetClass);
                    if (TextUtils.isEmpty(alertContent)) {
                        ((Activity)getContext()).startActivityForResult(intent, 0);
                    } else {
                        showAlert(alertContent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                ((Activity)getContext()).startActivityForResult(intent, 0);
                            }
                        });
                    }
                }
            } else if ("message".equals(host)) {
                // 弹窗提示信息
                for (ParamsBuilder.Param param : params) {
                    if ("alert".equals(param.getName())) {
                        showAlert(param.getValue(), null);
                        return true;
                    }
                }
                execute = false;
            } else {
                execute = false;
            }
            return execute;
        }

        /**
         * 跳转外部App
         * @param url url
         */
        private boolean openExternalApp(String url) {
            // Always returns true, so the WebView never loads the URL itself even when no app can
            // handle it; only a missing activity produces a toast.
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                CustomWebView.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(QKApp.getInstance(), "找不到可以打开的应用！", ToastUtils.ToastType.WARNING);
            } catch (Exception ignore) {
              // ignore
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, which then follows the normal error path.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the load as failed so the next page start clears history and the next finish
            // sends no success report.
            loadFailed = true;

            if (context != null) {
                // Sends a failure report with the failing URL, the error code, the description and
                // the retry count; it uses the same report type as the success report in
                // onPageFinished. It is skipped after detach, when context is null.
                Intent intent = new Intent(context, ReportService.class);
                intent.putExtra("field_url", failingUrl);
                intent.putExtra("field_html_code", errorCode);
                intent.putExtra("field_description", description);
                intent.putExtra("field_cdn_failed_count", cdnFailedCount);
                intent.putExtra("field_report_type", 12);
                AppUtils.startServiceSafely(context, intent);
            }

            // rewriteUrl reassigns resolvedUrl, so the comparison is between this pass's CDN-stage
            // URL and the interceptor's refreshed output. Example: the CDN stage gives A and the
            // refresh gives B, so B loads and the count becomes 1; when the refresh returns the
            // URL unchanged, retrying stops.
            String target = rewriteUrl(resolvedUrl, true);
            if (!resolvedUrl.equals(target)) {
                // 重新加载一次
                Logger.debug("cdn", "url \n "+ resolvedUrl +"\nreload for error. refresh url:" + target);
                cdnFailedCount++;
                // Loads straight into the WebView, bypassing loadPage, so PageCache and
                // WebCacheManager are not consulted and currentUrl changes only when the page
                // starts.
                webView.loadUrl(target);
            } else {
                // The final failure resets the counter, hides the loading overlay, shows the error
                // view, and notifies listeners and the title.
                cdnFailedCount = 0;
                // 重试无效后显示无网络界面
                errorView.setVisibility(VISIBLE);
                updateLoadingAlpha(true);
                if (loadUrlListeners != null) {
                    for (int i = 0; i < loadUrlListeners.size(); i++) {
                        PageLoadListener pageLoadListener = loadUrlListeners.get(i);
                        if (pageLoadListener != null) {
                            pageLoadListener.onReceivedError(failingUrl);
                        }
                    }
                }
                if (titleListener != null) {
                    titleListener.onTitleChanged("网络无法连接");
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Listeners are notified on every finish, including finishes of failed loads.
            if (loadUrlListeners != null) {
                for (int i = 0; i < loadUrlListeners.size(); i++) {
                    PageLoadListener pageLoadListener = loadUrlListeners.get(i);
                    if (pageLoadListener != null) {
                        pageLoadListener.onPageFinished(url);
                    }
                }
            }

            // The success report goes out only for a load with no error and a URL different from
            // the previous finish, and only while attached.
            if (!loadFailed && !url.equals(lastUrl) && context != null) {
                Intent intent = new Intent(context, ReportService.class);
                intent.putExtra("field_url", url);
                intent.putExtra("field_html_code", 0);
                intent.putExtra("field_cdn_failed_count", cdnFailedCount);
                intent.putExtra("field_report_type", 12);
                AppUtils.startServiceSafely(context, intent);

                // 清楚历史记录，处理cdn
                if (cdnFailedCount > 0) {
                    // After a successful CDN retry, history is cleared so the back button cannot
                    // return to the failed attempts.
                    webView.clearHistory();
                }
                cdnFailedCount = 0;
            }

            // Updated even after a failed load, so the next finish compares against the most
            // recent URL.
            lastUrl = url;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadUrlListeners != null) {
                for (int i = 0; i < loadUrlListeners.size(); i++) {
                    PageLoadListener pageLoadListener = loadUrlListeners.get(i);
                    if (pageLoadListener != null) {
                        pageLoadListener.onPageStarted(url);
                    }
                }
            }

            // A failed previous load is cleared from history before the new page, so going back
            // skips the error page.
            if (loadFailed) {
                webView.clearHistory();
            }
            loadFailed = false;
            // Only http-prefixed URLs replace currentUrl, so about:blank and scheme pages keep the
            // last real URL for error reports.
            if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
                currentUrl = url;
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Downloads are not handled in the app; the URL goes to an ACTION_VIEW Intent, and any failure
     * to start it shows an error toast.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(getContext().getApplicationContext(), "没有下载工具",
                        ToastUtils.ToastType.ERROR);
            }
        }
    }

    /**
     * Holds the image URL captured at long-press time for the save menu.
     */
    private class SaveImageListener implements ItemChoiceDialog.ItemClickListener {
        String imageUrl;

        public SaveImageListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onItemClick(int position) {
            // Uses the application instance so the save task does not depend on this view or its
            // Activity.
            SaveImageTask saveImageTask = new SaveImageTask(QKApp.getInstance());
            saveImageTask.execute(new String[]{imageUrl});
        }
    }

    /**
     * Checks that the package is installed before launching it; otherwise it shows a warning
     * toast.
     */
    public static void openWeChat(Context context) {
        boolean inValid = !DeviceUtils.isPackageInstalled(context, "com.tencent.mm");
        if (inValid) {
            ToastUtils.showToast(context, "没有找到微信或者微信版本过低！", ToastUtils.ToastType.WARNING);
        } else {
            DeviceUtils.launchApp(context, "com.tencent.mm");
        }
    }

    private void openQQ() {
        // Launches from the current foreground Activity; a RuntimeException from the launch
        // becomes a warning toast, and with no current Activity nothing happens.
        Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity != null) {
            try {
                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToast(getContext(), "QQ未安装或版本过低", ToastUtils.ToastType.WARNING);
            }
        }
    }

    public void release() {
    }

    /**
     * Context is cleared first, so JS dialogs are suppressed and error reports are skipped for any
     * callbacks that arrive late. The page's clientCloseWebview hook is asked to run just before
     * the WebView is destroyed, then the poll timer is stopped. Failures are reported but never
     * stop the detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            context = null;
            if (webView != null) {
                webView.loadUrl("javascript:(window.clientCloseWebview&&window.clientCloseWebview());");
                webView.destroy();
            }
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (QKApp.getInstance() != null) {
                MobclickAgent.reportError(QKApp.getInstance(), e);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called through bridgeHost when the page invokes the JS bridge; an empty or unregistered key
     * is ignored.
     */
    void invokeJsCallback(String key,String[] params){
        if (!TextUtils.isEmpty(key)) {
            JsCallback jsCallback = jsCallbacks.get(key);
            if(jsCallback != null){
                jsCallback.invoke(params);
            }
        }
    }

    /**
     * 外部监听网页滚动
     */
    public void setOnWebViewScrollChangedListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * 页面进度回调
     */
    public interface PageLoadListener {
        void onPageStarted(String url);
        void onPageFinished(String url);
        void onReceivedError(String url);
    }

    /**
     * Receives page titles, plus the fixed title sent after a final load failure.
     */
    public interface TitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Receives the target and the decoded value parameters of an art?target link.
     */
    public interface ArtUrlListener {
        void onArtEvent(String action, String value);
    }

    /**
     * Returning a URL different from its input redirects the navigation to that URL; returning the
     * same URL lets it continue.
     */
    public interface UrlInterceptor {
        String intercept(String url);
    }

    /**
     * Receives the string arguments passed from the page for a registered action.
     */
    public interface JsCallback {
        void invoke(String... params);
    }
}
