/*
 * Sends the app's API calls, plain string fetches and file downloads through one shared HTTP
 * client from the account layer, and configures that client once on first use. For each request id
 * the request factory gives a path and a parser. The manager appends common fields to the
 * parameters, may pack them all into one encoded "qdata" field, and enqueues the call with a
 * RequestCallback. That callback parses the body, notifies the listener and records timing events.
 * Static lists of pending ids and downloading urls refuse duplicate starts until a callback or a
 * cancel method clears the entry. A single static loading dialog and a weak map from context or
 * url to the latest call are shared by every request.
 */
package com.norvarel.qukan.utils.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qukan.BaseApplication;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.data.lookup.LookupSource;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.http.HttpClient;
import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.lib.http.HttpResponse;
import com.norvarel.qukan.lib.http.Request;
import com.norvarel.qukan.lib.http.RequestCall;
import com.norvarel.qukan.lib.http.RequestOptions.EncryptedRequestOptions;
import com.norvarel.qukan.lib.http.RequestOptions.PlainRequestOptions;
import com.norvarel.qukan.lib.http.ResponseCallback;
import com.norvarel.qukan.lib.http.ResponseCallback.SimpleCallback;
import com.norvarel.qukan.lib.http.callback.FileCallback;
import com.norvarel.qukan.lib.http.callback.StringCallback;
import com.norvarel.qukan.lib.http.config.ClientConfig;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.sherlock.factory.EventFactory;
import com.norvarel.qukan.sherlock.model.Event;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.ToastUtils.ToastType;
import com.norvarel.qukan.utils.model.ParseResult;
import com.norvarel.qukan.utils.network.interceptor.HeaderInterceptor;
import com.norvarel.qukan.utils.network.interceptor.HostReplaceInterceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Code handed to listeners when the failure's class is exactly SocketTimeoutException;
     * RequestCallback and DownloadCallback both use it.
     */
    public static final int TIMEOUT_ERROR_CODE = -10086;
    /**
     * Fragments checked by substring in requestSync, so a path such as "/api/member/loginV2?x=1"
     * matches because contains is used rather than equality.
     */
    private static final String[] ENCRYPTED_PATHS = new String[]{
            "/member/strictLogin",
            "/member/loginV2",
            "/content/getListV2",
            "/content/readV2"
    };
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Ids of requests that have been enqueued but have not yet finished, failed or been cancelled.
     * An id is added before enqueue and removed by RequestCallback, so an id that never gets a
     * callback stays blocked until cancelByContext or cancelByTag clears it. This is a plain
     * ArrayList with no locking.
     */
    private static final List<Integer> pendingRequestIds = new ArrayList<>();
    /**
     * Urls of downloads in progress, used like the id list to refuse a second start of the same
     * url.
     */
    private static final List<String> downloadingUrls = new ArrayList<>();
    /**
     * The one loading dialog shared by every request; showing a new one dismisses the old one, and
     * any finishing RequestCallback dismisses whichever dialog is current.
     */
    private static NetworkStatusDialog loadingDialog;
    /**
     * Counts RequestCallback errors across all requests and is only ever increased; from five on,
     * each error while the monitor reports no connection resets the monitor.
     */
    private static int failureCount;
    /**
     * Maps a context (or a url, for resumed downloads) to its most recent call. A second request
     * from the same key replaces the entry, so only the latest call can be cancelled through the
     * map. Weak keys and weak values let both contexts and calls be collected.
     */
    private static WeakHashMap<Object, WeakReference<RequestCall>> requestMap = new WeakHashMap<>();
    /**
     * Set only after setup has completed, so getClient can skip initialize on later calls.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private RequestManager() {
    }

    /**
     * Configures the shared client exactly once with a network monitor, the header interceptor, a
     * host-replacing interceptor and a client config. Because the method is synchronized, two
     * threads cannot both pass the check and add the interceptors twice. The flag is set last, so
     * an exception during setup leaves it unset.
     */
    public static synchronized void initialize(Context context) {
        if (initialized.get()) return;
        // The lambda builds a new HostReplaceInterceptor on every intercepted request and reads
        // "key_test_host" from preferences each time, so a changed value applies to the next
        // request without initializing again.
        AccountManager.getHttpClient()
                .setNetworkMonitor(NetworkMonitor.getInstance(context))
                .addInterceptor(HeaderInterceptor.getInstance())
                .addInterceptor(chain -> new HostReplaceInterceptor((String) PrefsHelper.getValue(BaseApplication.getInstance(), "key_test_host", "")).intercept(chain))
                .setConfig(new ClientConfig("qukan_android"));
        initialized.set(true);
    }

    /**
     * Initializes lazily on first use; when the context is null, the application instance is
     * handed to the network monitor instead.
     */
    private static HttpClient getClient(Context context) {
        if (!initialized.get()) initialize(context == null ? BaseApplication.getInstance() : context);
        return AccountManager.getHttpClient();
    }

    private static HttpClient getDefaultClient() {
        return getClient(null);
    }

    /**
     * Same as fetchDataWithDialog, with no loading dialog.
     */
    public static void fetchData(
            Context context,
            int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener) {
        fetchDataWithDialog(context, requestId, params, listener, false);
    }

    /**
     * Starts an asynchronous GET for a request id unless a request with that id is already
     * pending. The caller's params list is appended to, not copied, so it grows by tk, vest_name,
     * guid and env on each call. Encrypted ids send only a single qdata field; all other ids send
     * the params as they are.
     */
    public static void fetchDataWithDialog(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener,
            boolean showDialog) {

        // A duplicate start is dropped with only a log line, and the listener is never called for
        // it.
        if (isRequesting(requestId)) {
            DebugUtils.Logger.e("请求中...");
            return;
        }

        if (showDialog) showLoading(context);
        // Marked pending before enqueue, so a second call made before the response arrives is
        // refused.
        pendingRequestIds.add(requestId);

        if (params == null) params = new ArrayList<>();
        params.add(new ParamsBuilder.Param("tk", getInnoInfo()));
        params.add(new ParamsBuilder.Param("vest_name", "qiuqiu"));
        // Empty string when no guid has been stored.
        String appGuid = (String) PrefsHelper.getValue(context, "key_app_guid", "");
        params.add(new ParamsBuilder.Param("guid", appGuid));
        params.add(new ParamsBuilder.Param("env", "qukan_prod"));

        // The factory supplies both the request path (getName) and the parser that RequestCallback
        // uses to turn the body into a data object.
        LookupSource parser = RequestFactory.create(requestId);

        RequestCall call;
        // For encrypted ids, the common params from MainThreadRunner are merged in first. The
        // whole set is then encoded into one value; for example tk, vest_name, guid, env and the
        // common params become one JSON object that is sent as qdata=<base64>.
        if (needsEncryption(requestId)) {
            params.addAll(MainThreadRunner.getCommonParams());
            String qdata = encodeParams(params, true);
            call = getClient(context).enqueue(HttpMethod.Get, parser.getName(), null,
                    ParamsBuilder.create().add("qdata", qdata).getPairs(),
                    new EncryptedRequestOptions(),
                    new RequestCallback(requestId, parser, listener, null, context));
        } else {
            call = getClient(context).enqueue(HttpMethod.Get, parser.getName(), null, params,
                    new RequestCallback(requestId, parser, listener, null, context));
        }
        // Keyed by context so that cancelByContext can reach this call; WeakHashMap also accepts a
        // null context as a key.
        requestMap.put(context, new WeakReference<>(call));
    }

    /**
     * Ids whose parameters go through encodeParams; every other id is sent in plain form.
     */
    private static boolean needsEncryption(int requestId) {
        switch (requestId) {
            case 5:
            case 15:
            case 51:
            case 87:
            case 130:
            case 138:
            case 147:
            case 148:
            case 385:
                return true;
            default:
                return false;
        }
    }

    /**
     * Substring match, so any path that contains one of the fragments counts as encrypted.
     */
    private static boolean isEncryptedPath(String path) {
        for (String encrypted : ENCRYPTED_PATHS) {
            if (path.contains(encrypted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is sent as the tk field on each request that these methods build.
     */
    private static String getInnoInfo() {
        return InnoMain.loadInfo(QKApp.getInstance());
    }

    /**
     * Like fetchDataWithDialog, but it shows no dialog and adds no guid or env. It returns false
     * when the id is already pending and true once the call is enqueued.
     */
    public static boolean tryFetchData(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener) {

        if (isRequesting(requestId)) {
            DebugUtils.Logger.e("请求中...");
            return false;
        }

        pendingRequestIds.add(requestId);

        if (params == null) params = new ArrayList<>();
        params.add(new ParamsBuilder.Param("tk", getInnoInfo()));
        params.add(new ParamsBuilder.Param("vest_name", "qiuqiu"));

        LookupSource parser = RequestFactory.create(requestId);

        RequestCall call;
        if (needsEncryption(requestId)) {
            params.addAll(MainThreadRunner.getCommonParams());
            String qdata = encodeParams(params, true);
            call = getClient(context).enqueue(HttpMethod.Get, parser.getName(), null,
                    ParamsBuilder.create().add("qdata", qdata).getPairs(),
                    new EncryptedRequestOptions(),
                    new RequestCallback(requestId, parser, listener, null, context));
        } else {
            call = getClient(context).enqueue(HttpMethod.Get, parser.getName(), null, params,
                    new RequestCallback(requestId, parser, listener, null, context));
        }
        requestMap.put(context, new WeakReference<>(call));
        return true;
    }

    /**
     * Runs a request on the calling thread and returns the body, or "" on any Throwable, so a
     * failure and an empty body look the same to the caller. Params named referer or ua, in any
     * letter case, are moved out of the parameters and into the Referer and User-Agent headers.
     */
    public static String requestSync(final String path, final HttpMethod method, List<ParamsBuilder.Param> params) {
        if (params == null) params = new ArrayList<>();
        params.add(new ParamsBuilder.Param("tk", getInnoInfo()));
        params.add(new ParamsBuilder.Param("vest_name", "qiuqiu"));

        Map<String, String> headers = new HashMap<>();
        // Walks backwards so that removing a param does not shift the entries still to be visited.
        // Example: for [a, ua, b], i=2 keeps b, i=1 removes ua and sets User-Agent, and i=0 keeps
        // a.
        for (int i = params.size() - 1; i >= 0; i--) {
            ParamsBuilder.Param param = params.get(i);
            if ("referer".equalsIgnoreCase(param.getName())) {
                params.remove(param);
                headers.put("Referer", param.getValue());
            }
            if ("ua".equalsIgnoreCase(param.getName())) {
                params.remove(param);
                headers.put("User-Agent", param.getValue());
            }
        }

        try {
            // Here encryption is chosen by path, not by request id as in the async methods; the
            // common params are added before encoding.
            if (isEncryptedPath(path)) {
                params.addAll(MainThreadRunner.getCommonParams());
                String qdata = encodeParams(params, true);
                return getDefaultClient().executeForString(method, path, headers,
                        ParamsBuilder.create().add("qdata", qdata).getPairs(),
                        new EncryptedRequestOptions());
            } else {
                return getDefaultClient().executeForString(method, path, headers, params,
                        new PlainRequestOptions());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a JSON object from the params in order, so a repeated name keeps its last value. The
     * try wraps the whole loop, so an exception on one param ends it and the remaining params are
     * left out, while the partial object is still encoded. The useUUID argument is not read.
     */
    public static String encodeParams(List<ParamsBuilder.Param> params, boolean useUUID) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (ParamsBuilder.Param param : params) {
                jsonObject.put(param.getName(), param.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] encrypted = InnoSecureUtils.a(jsonObject.toString(), UUID.randomUUID().toString());
        // NO_WRAP keeps the Base64 text on a single line with no newline characters, so it can be
        // sent as one query value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Performs a blocking GET of an absolute url and returns the body text, or null on any
     * Throwable. When the host argument is non-empty, it is sent as the User-Agent header. The
     * anonymous options report no encryption and no extra params.
     */
    public static String fetchString(String url, String host, boolean treatNon2xxAsFailure) {
        HttpResponse response = null;
        try {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(host)) headers.put("User-Agent", host);

            response = getDefaultClient().execute(HttpMethod.Get, url, headers, null, new PlainRequestOptions() {
                @Override
                public boolean isEncrypted() {
                    return false;
                }

                @Override
                public List<ParamsBuilder.Param> getExtraParams() {
                    return null;
                }
            });

            // Codes 200 through 299 inclusive count as success here.
            if (treatNon2xxAsFailure && (response.getCode() < 200 || response.getCode() > 299)) {
                return null;
            }

            // When the flag is off, the body is returned for any status code, 404 included.
            return StringCallback.readString(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            // Runs on every path, whether readString consumed the body or an exception was thrown.
            MainThreadRunner.closeResponse(response);
        }
    }

    /**
     * Same GET as fetchString, but it always returns the body and writes the status code into
     * statusHolder. If execute throws, it returns "" and statusHolder keeps its previous value.
     */
    public static String fetchStringWithStatus(String url, String host, AtomicInteger statusHolder) {
        HttpResponse response = null;
        try {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(host)) headers.put("User-Agent", host);

            response = getDefaultClient().execute(HttpMethod.Get, url, headers, null, new PlainRequestOptions() {
                @Override
                public boolean isEncrypted() {
                    return false;
                }

                @Override
                public List<ParamsBuilder.Param> getExtraParams() {
                    return null;
                }
            });

            statusHolder.set(response.getCode());
            return StringCallback.readString(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        } finally {
            MainThreadRunner.closeResponse(response);
        }
    }

    // 这些请求允许重复发起
    private static boolean isRequesting(int requestId) {
        // The exempt ids are still added to the pending list and removed from it; this check only
        // ignores them. Several calls with the same exempt id can therefore be in flight, the list
        // can hold duplicates, and each removal takes out one copy.
        return requestId != 44
                && requestId != 46
                && requestId != 45
                && requestId != 17
                && requestId != 128
                && requestId != 53
                && pendingRequestIds.contains(requestId);
    }

    /**
     * Starts an asynchronous POST for a request id, following the same steps as
     * fetchDataWithDialog but without guid and env. The loading dialog is shown only when
     * showDialog is true and pListener is null.
     */
    public static void postData(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener,
            ProgressListener pListener,
            boolean showDialog) {

        if (isRequesting(requestId)) {
            DebugUtils.Logger.e("请求中...");
            return;
        }

        if (pListener == null && showDialog) {
            showLoading(context);
        }

        pendingRequestIds.add(requestId);

        if (params == null) params = new ArrayList<>();
        params.add(new ParamsBuilder.Param("tk", getInnoInfo()));
        params.add(new ParamsBuilder.Param("vest_name", "qiuqiu"));

        LookupSource parser = RequestFactory.create(requestId);

        RequestCall call;
        // Encrypted ids send one qdata field; only the plain branch passes pListener to its
        // callback.
        if (needsEncryption(requestId)) {
            params.addAll(MainThreadRunner.getCommonParams());
            String qdata = encodeParams(params, true);
            call = getClient(context).enqueue(HttpMethod.Post, parser.getName(), null,
                    ParamsBuilder.create().add("qdata", qdata).getPairs(),
                    new EncryptedRequestOptions(),
                    new RequestCallback(requestId, parser, listener, null, context));
        } else {
            call = getDefaultClient().enqueue(HttpMethod.Post, parser.getName(), null, params,
                    new RequestCallback(requestId, parser, listener, pListener, context));
        }
        requestMap.put(context, new WeakReference<>(call));
    }

    /**
     * POST with no dialog and no progress listener.
     */
    public static void postDataSimple(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener) {
        postDataWithProgress(context, requestId, params, listener, null);
    }

    /**
     * POST with an optional dialog and no progress listener.
     */
    public static void postDataWithDialog(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener,
            boolean showDialog) {
        postData(context, requestId, params, listener, null, showDialog);
    }

    /**
     * POST with a progress listener and no dialog.
     */
    public static void postDataWithProgress(
            Context context, int requestId,
            List<ParamsBuilder.Param> params,
            ResponseListener listener,
            ProgressListener progressListener) {
        postData(context, requestId, params, listener, progressListener, false);
    }

    /**
     * Posts raw text to a url and reports to the listener with reqId 0. On success it passes code
     * 0 and the body; on error it passes code -1 and throwable.toString(). A cancellation calls
     * nothing.
     */
    public static void postText(Context context, String url, String text, ResponseListener listener) throws IOException {
        getDefaultClient().postText(url, null, text, new StringCallback() {
            @Override
            public void onSuccess(@Nullable Request request, int responseCode, String string) {
                if (listener != null) listener.onResponse(true, 0, 0, string, null);
            }

            @Override
            public void onError(@Nullable Request request, String errorMsg, Throwable throwable) {
                if (listener != null) listener.onResponse(false, -1, 0, throwable.toString(), null);
            }

            @Override
            public void onCancel(@Nullable Request request) {
            }
        });
    }

    /**
     * Downloads a url into a newly named file in the context's cache directory. A url that is
     * already downloading is refused with only a log line, and the callback is not called for the
     * refused request. The context must be non-null because DownloadCallback reads its cache
     * directory.
     */
    public static void downloadFile(Context context, final String url,
                                    final DownloadResultListener callback,
                                    final ProgressListener progressListener) {

        if (downloadingUrls.contains(url)) {
            DebugUtils.Logger.e("下载中...");
            return;
        }

        // Added before enqueue; DownloadCallback removes it on success, error or cancel.
        downloadingUrls.add(url);
        RequestCall call = getDefaultClient().enqueue(
                HttpMethod.Get, url, null, null, new PlainRequestOptions() {
                    @Override
                    public boolean isEncrypted() {
                        return false;
                    }

                    @Override
                    public List<ParamsBuilder.Param> getExtraParams() {
                        return null;
                    }
                }, new DownloadCallback(context, url, callback, progressListener));
        requestMap.put(context, new WeakReference<>(call));
    }

    /**
     * Continues a download from where a partial file stopped. The partial file is looked up next
     * to the target file, named by the MD5 of the url, and its length becomes the start offset in
     * the RANGE header. Example: a 1024-byte partial file gives "bytes=1024-", and with no partial
     * file the header is "bytes=0-".
     */
    public static void resumeDownload(final String url,
                                      final DownloadResultListener callback,
                                      final ProgressListener progressListener,
                                      File file) {

        if (downloadingUrls.contains(url)) {
            DebugUtils.Logger.e("下载中...");
            return;
        }

        File cacheFile = new File(file.getParent(), Md5Utils.md5(url));
        final long point = (cacheFile.exists() ? cacheFile.length() : 0);
        DebugUtils.Logger.d("TAG", "point == " + point);

        downloadingUrls.add(url);
        Map<String, String> headers = new HashMap<>();
        headers.put("RANGE", "bytes=" + point + "-");
        RequestCall call = getDefaultClient().enqueue(
                HttpMethod.Get, url, headers, null, new PlainRequestOptions() {
            @Override
            public boolean isEncrypted() {
                return false;
            }

            @Override
            public List<ParamsBuilder.Param> getExtraParams() {
                return null;
            }
        }, new ResumableDownloadCallback(url, callback, progressListener, file, point));
        // Keyed by url rather than by context, so cancelByTag(url) reaches this call and also
        // drops the url from the downloading list.
        requestMap.put(url, new WeakReference<>(call));
    }

    /**
     * Cancels the latest call recorded for this context, then clears all pending ids and
     * downloading urls, including those started from other contexts. Any of them can then be
     * started again at once.
     */
    public static void cancelByContext(Context context) {
        WeakReference<RequestCall> weakReference = requestMap.get(context);
        RequestCall requestCall = weakReference != null ? weakReference.get() : null;
        if (requestCall != null) requestCall.cancel();
        requestMap.remove(context);
        if (pendingRequestIds != null) pendingRequestIds.clear();
        if (downloadingUrls != null) downloadingUrls.clear();
    }

    /**
     * Cancels in three ways: OkHttpUtils tags equal to the tag's class name, tags equal to its
     * toString, and the call recorded in requestMap for the tag. An Integer tag is treated as a
     * request id and a String tag as a url, and each is removed from its list so the request can
     * start again. A null tag throws at getClass.
     */
    public static void cancelByTag(Object tag) {
        OkHttpUtils.getInstance().cancelTag((Object) tag.getClass().getName());
        OkHttpUtils.getInstance().cancelTag((Object) tag.toString());
        WeakReference<RequestCall> weakReference = requestMap.get(tag);
        RequestCall requestCall = weakReference != null ? weakReference.get() : null;
        if (requestCall != null) requestCall.cancel();

        if (tag instanceof Integer) {
            if (pendingRequestIds != null && pendingRequestIds.contains(tag)) {
                // The tag is typed as Object, so remove takes out the value rather than an index.
                pendingRequestIds.remove(tag);
            }
        } else if (tag instanceof String) {
            if (downloadingUrls != null && downloadingUrls.contains(tag)) {
                downloadingUrls.remove(tag);
            }
        }
    }

    /**
     * Replaces the shared dialog with a new one for this context. A non-Activity context is
     * accepted as it is. A null context or a dead activity only clears the reference, without
     * calling dismiss on the previous dialog.
     */
    private static void showLoading(Context context) {
        if (context == null || context instanceof Activity && !ActivityUtils.isActivityAlive((Activity) context)) {
            loadingDialog = null;
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new NetworkStatusDialog(context);
        DialogManager.addDialog(context, loadingDialog);
    }

    /**
     * Public variant that dismisses only a dialog that is showing and has a window, and it
     * swallows any exception from dismiss. A dialog that is not showing keeps its reference.
     */
    public static void dismissLoadingIfShowing() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getWindow() != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the callbacks; it dismisses with no showing check and no exception handling.
     */
    private static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Picks the toast text. No network is checked first; after that, a timeout gives the network
     * message, and every other error, unknown host included, gives the busy-server message.
     * Matching uses exact class equality, so subclasses do not count as timeouts.
     */
    @NonNull
    private static String getErrorMessage(Context context, Throwable throwable) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            return "当前网络不给力，请检查网络";
        }

        if (SocketTimeoutException.class.equals(throwable.getClass())) {
            return "当前网络不给力，请检查网络";
        } else if (UnknownHostException.class.equals(throwable.getClass())) {
            return "服务器太忙，请稍后重试";
        } else {
            return "服务器太忙，请稍后重试";
        }
    }

    /**
     * RequestCallback sets isOk only when the parser produced an object; on transport errors it
     * passes a null message and a null object.
     */
    public interface ResponseListener {
        void onResponse(boolean isOk, int code, int reqId, String msg, Object obj);
    }

    /**
     * DownloadCallback passes current divided by total, so 512 of 2048 bytes gives 0.25, together
     * with total.
     */
    public interface ProgressListener {
        void onProgress(float progress, long total);
    }

    /**
     * The file is null on failure; url is the one the download was started with.
     */
    public interface DownloadResultListener {
        void onResponse(boolean isOk, int code, String url, File file);
    }

    /**
     * 出错时不自动展示 toast 的监听
     */
    public interface ToastSuppressListener extends ResponseListener {
    }

    /**
     * Connects one async API request to its listener. parse builds a ParseResult; onSuccess,
     * onError and onCancel then release the pending id, dismiss the dialog and notify the
     * listener. Timing, size and url details are gathered during parsing and sent as analytics
     * events only for ids that shouldReport accepts.
     */
    private static class RequestCallback extends SimpleCallback {

        /**
         * Held weakly, so a pending callback does not keep an activity reachable. Once the context
         * is collected, the outcome methods only release the pending id and skip the dialog and
         * the listener.
         */
        private WeakReference<Context> contextRef;
        private int requestId;
        private LookupSource parser;
        private ResponseListener listener;
        private ProgressListener progressListener;

        /**
         * startTime is set in the constructor and endTime at the end of parsing, both in
         * elapsed-realtime milliseconds. Their difference is the reported duration; for example
         * 1200 and 1450 give 250, covering the time from enqueue through parsing.
         */
        private long startTime = 0;
        private long endTime = 0;
        /**
         * Filled only for reported ids: the declared content length, or the body's character count
         * when the length is negative (for example -1 with a 300-character body gives 300).
         */
        private long responseSize = 0;
        private int responseCode;
        /**
         * requestUrl, host and requestPath are filled in parseResponse's finally block, and only
         * for reported ids; otherwise the events carry "" and null.
         */
        private String requestUrl = "";
        private String host;
        private String requestPath = "";

        public RequestCallback(int requestId, LookupSource parser,
                               ResponseListener listener, ProgressListener progressListener, Context context) {
            this.requestId = requestId;
            this.parser = parser;
            this.listener = listener;
            this.progressListener = progressListener;
            this.contextRef = new WeakReference<>(context);
            this.startTime = elapsedTime();
        }

        /**
         * Delegates to parseResponse; the Object overload of onSuccess casts its argument back to
         * the ParseResult built there.
         */
        @Override
        public Object parse(@Nullable Request request, HttpResponse response) throws Throwable {
            return parseResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable Request request, int responseCode, Object o) {
            onSuccess(request, responseCode, (ParseResult<Integer, String, String, Object>) o);
        }

        private long elapsedTime() {
            return SystemClock.elapsedRealtime();
        }

        /**
         * Returns the referenced context, or null once it has been collected; a finished activity
         * is still returned.
         */
        private Context getContext() {
            if (contextRef == null) return null;
            Context context = contextRef.get();
            if (context == null) return null;
            // 检查结果不影响返回值
            if (Activity.class.isInstance(context) && ActivityUtils.isActivityAlive((Activity) context)) {
            }
            return context;
        }

        public ParseResult<Integer, String, String, Object> parseResponse(
                @Nullable Request request, HttpResponse response) throws Throwable {
            // Starts at Integer.MIN_VALUE, becomes the HTTP status once the body is read, and is
            // replaced by the JSON "code" field when present. Example: HTTP 200 with {"code":2}
            // yields 2, while HTTP 500 with a non-JSON body yields 500.
            int respCode = Integer.MIN_VALUE;
            String responseStr = "";
            Object parseResult = null;

            // Reading the body is not caught inside this method, so an I/O failure leaves with its
            // Throwable after the finally block records the url and the end time.
            try {
                responseCode = response.getCode();
                responseStr = StringCallback.readString(response);

                if (shouldReport(requestId) && !TextUtils.isEmpty(responseStr)) {
                    responseSize = response.getContentLength() < 0 ? responseStr.length() : response.getContentLength();
                }

                respCode = responseCode;
                String errorMsg = "";

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);

                    // Status 561 shows the body's desc text as a warning toast, and normal parsing
                    // then continues.
                    if (responseCode == 561) {
                        String desc = jsonObject.optString("desc");
                        if (!TextUtils.isEmpty(desc)) {
                            ToastUtils.showToast(QKApp.getInstance(), desc, ToastType.WARNING);
                        }
                    }

                    if (jsonObject.has("code")) {
                        int businessCode = jsonObject.getInt("code");
                        respCode = businessCode;

                        // For a ToastSuppressListener and a non-zero code, the body given to the
                        // parser carries code -1000000, while respCode keeps the original.
                        // Example: {"code":3} gives respCode 3 and parser input with
                        // "code":-1000000.
                        if (businessCode != 0 && ToastSuppressListener.class.isInstance(listener)) {
                            jsonObject.remove("code");
                            jsonObject.put("code", -1000000);
                            responseStr = jsonObject.toString();
                        }
                    }

                    // A non-JSON body, a code that is not an integer, or a parser exception all
                    // land in the catch with data null, which onSuccess reports as isOk false.
                    parseResult = this.parser.resolve(responseStr);
                } catch (Exception e) {
                    // Stack traces are printed only for non-empty bodies; an empty body still
                    // yields a null result.
                    if (!TextUtils.isEmpty(responseStr)) {
                        e.printStackTrace();
                    }
                    errorMsg = e.getMessage();
                    parseResult = null;
                }

                return new ParseResult<>(respCode, responseStr, errorMsg, parseResult);
            } finally {
                // Runs whether parsing succeeded or threw, so failure events still get host, path
                // and end time. The assignment inside the condition stores the url while testing
                // it for null.
                if (shouldReport(requestId) && request != null && (requestUrl = request.getUrl()) != null) {
                    Uri parsedUri = Uri.parse(requestUrl);
                    host = parsedUri.getHost();
                    requestPath = parsedUri.getPath();
                }
                endTime = elapsedTime();
            }
        }

        /**
         * The isOk passed to the listener is true exactly when the parser produced a non-null
         * object, whatever the code. The same test chooses between the success event and the
         * failure event.
         */
        public void onSuccess(
                @Nullable Request request, int responseCode,
                ParseResult<Integer, String, String, Object> result) {

            // The Integer cast selects remove(Object); without it, remove(int) would treat the id
            // as an index. Example: with pending [7, 30] and id 1, remove(1) would drop 30.
            pendingRequestIds.remove((Integer) requestId);
            // With the context gone, the dialog is left as it is and the listener is not called.
            Context context = getContext();
            if (context != null) {
                dismissLoading();

                int code = result.code;
                String msg = result.message;
                String jsonString = result.body;
                Object object = result.data;

                if (listener != null) {
                    listener.onResponse(object != null, code, requestId, msg, object);
                }

                if (object != null) {
                    reportSuccess();
                } else {
                    reportFailure(code, jsonString);
                }
            }
        }

        @Override
        public void onError(@Nullable Request request, String errorMsg, Throwable throwable) {
            pendingRequestIds.remove((Integer) requestId);

            Context context = getContext();
            if (context != null) {
                dismissLoading();
                DebugUtils.Logger.d("response:" + request.getUrl() + ":" + throwable.getMessage());

                // Shared counter across all requests; at five or more failures, each further
                // failure while disconnected resets the monitor with this context.
                ++failureCount;
                NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
                if (failureCount >= 5 && !networkMonitor.isConnected()) {
                    networkMonitor.reset(context);
                }

                // ToastSuppressListener可以控制业务前端不自动展示toast
                if (!(listener instanceof ToastSuppressListener)) {
                    ToastUtils.showToast(QKApp.getInstance(),
                            RequestManager.getErrorMessage(context, throwable), ToastType.WARNING);
                }

                // The listener gets -10086 for an exact SocketTimeoutException and -1 otherwise,
                // with a null message and null data; the failure event carries the same code and
                // the throwable's message.
                if (listener != null) {
                    int errorCode = -1;
                    if (SocketTimeoutException.class.equals(throwable.getClass())) {
                        errorCode = TIMEOUT_ERROR_CODE;
                    }
                    listener.onResponse(false, errorCode, requestId, null, null);
                    reportFailure(errorCode, throwable.getMessage());
                } else {
                    reportFailure(-1, throwable.getMessage());
                }
            }
        }

        /**
         * Sends a code-0 event with path, host, elapsed time and size. reportFailure adds a code
         * and a message, which is the body for parse failures and the exception text for transport
         * errors.
         */
        private void reportSuccess() {
            if (shouldReport(requestId)) {
                Event event = EventFactory.createEvent(requestPath, host, 0, endTime - startTime, responseSize);
                AccountManager.getAnalytics().getTracker().track(event.getName(), event);
            }
        }

        private void reportFailure(int code, String message) {
            if (shouldReport(requestId)) {
                Event event = EventFactory.createEvent(requestPath, host, code, endTime - startTime, responseSize, message);
                AccountManager.getAnalytics().getTracker().track(event.getName(), event);
            }
        }

        /**
         * Listed ids are left out of the events and out of the size and url bookkeeping in
         * parseResponse; every other id is reported.
         */
        private static boolean shouldReport(int requestId) {
            switch (requestId) {
                case 0:
                case 2:
                case 21:
                case 29:
                case 30:
                case 41:
                case 44:
                case 46:
                case 47:
                case 48:
                case 53:
                case 56:
                case 58:
                case 63:
                case 74:
                case 75:
                case 76:
                case 78:
                case 91:
                case 93:
                    return false;
                default:
                    return true;
            }
        }

        /**
         * Cancellation releases the id and, while the context lives, dismisses the dialog; the
         * listener is not told.
         */
        @Override
        public void onCancel(@Nullable Request request) {
            pendingRequestIds.remove((Integer) requestId);
            Context context = getContext();
            if (context != null) {
                dismissLoading();
            }
        }
    }

    /**
     * Saves a download through FileCallback, records the HTTP status seen while saving, and
     * reports to the DownloadResultListener. Success, error and cancel each remove the url from
     * the downloading list.
     */
    private static class DownloadCallback extends FileCallback {

        private String url;
        private DownloadResultListener callback;
        private ProgressListener progressListener;
        /**
         * Stays 0 if the failure happens before parseFile runs; onError turns that 0 into -1.
         */
        private int resultCode;

        @Override
        public Object parse(@Nullable Request request, HttpResponse response) throws Throwable {
            return parseFile(request, response);
        }

        private DownloadCallback(Context context, String url, DownloadResultListener callback, ProgressListener progressListener) {
            // The name is seconds since the epoch plus a random suffix, so two downloads started
            // within the same second get different file names.
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis() / 1000 + "_" + UUID.randomUUID());
            this.url = url;
            this.callback = callback;
            this.progressListener = progressListener;
        }

        private DownloadCallback(File file, String url, DownloadResultListener callback, ProgressListener progressListener) {
            super(file.getParent(), file.getName());
            this.url = url;
            this.callback = callback;
            this.progressListener = progressListener;
        }

        @Override
        public File parseFile(@Nullable Request request, HttpResponse response) throws Throwable {
            // Recorded before the stream is saved, so the status is still known if saving fails.
            resultCode = response.getCode();
            return super.parseFile(request, response);
        }

        @Override
        public void onFileSuccess(@Nullable Request request, int responseCode, File file) {
            downloadingUrls.remove(url);
            // The callback is called without a null check, so downloadFile needs a non-null result
            // listener.
            callback.onResponse(true, resultCode, url, file);
        }

        @Override
        public void onDownloadProgress(@Nullable Request request, long current, long total) {
            if (progressListener != null) {
                // Float division, so a total of 0 gives NaN or Infinity instead of throwing.
                progressListener.onProgress((float) current / (float) total, total);
            }
        }

        @Override
        public void onError(@Nullable Request request, String errorMsg, Throwable throwable) {
            downloadingUrls.remove(url);
            if (SocketTimeoutException.class.equals(throwable.getClass())) {
                resultCode = TIMEOUT_ERROR_CODE;
            }
            // Examples: a timeout gives -10086, an error after parseFile saw status 404 gives 404,
            // and an error before parseFile gives -1.
            callback.onResponse(false, resultCode == 0 ? -1 : resultCode, url, null);
        }

        @Override
        public void onCancel(@Nullable Request request) {
            // Frees the url without calling the result listener.
            downloadingUrls.remove(url);
        }
    }

    /**
     * 断点续传下载
     */
    private static class ResumableDownloadCallback extends FileDownloadCallback
            implements ResponseCallback {

        /**
         * cancelled is set when onCancel arrives and turns the next completion into a -100 result
         * that keeps the url marked as downloading. resumeSupported becomes false after falling
         * back to a full download; completion then deletes the file and reports nothing.
         */
        private String url;
        private DownloadResultListener callback;
        private ProgressListener progressListener;
        private boolean cancelled = false;
        private boolean resumeSupported = true;

        public ResumableDownloadCallback(String url, DownloadResultListener callback,
                                         ProgressListener progressListener, File file, long point) {
            super(url, file.getParent(), file.getName(), point);
            this.url = url;
            this.callback = callback;
            this.progressListener = progressListener;
        }

        @Override
        public void onProgress(float progress, long total) {
            if (progressListener != null) {
                progressListener.onProgress(progress, total);
            }
        }

        @Override
        public void onCallError(Call call, Exception e) {
            // A null call with a NullPointerException switches to a plain download of the same url
            // from the current context; the url is removed first so that downloadFile does not
            // refuse it. A null call with the cancel message only marks the download cancelled.
            // Anything else frees the url and reports failure with code -1.
            if (call == null && e instanceof NullPointerException) {
                try {
                    resumeSupported = false;
                    downloadingUrls.remove(url);
                    downloadFile(QKApp.getInstance().getCurrentContext(), url, callback, progressListener);
                    DebugUtils.Logger.d("TAG", "不支持断点，执行普通下载");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (call == null && "下载中断".equals(e.getMessage())) {
                cancelled = true;
            } else {
                DebugUtils.Logger.d("TAG", "onError");
                downloadingUrls.remove(url);
                callback.onResponse(false, -1, url, null);
            }
        }

        @Override
        public void onError(@Nullable Request request, String errorMsg, Throwable throwable) {
            // The throwable is wrapped in a RuntimeException, so it reaches the last branch of
            // onCallError: the url is freed and failure -1 is reported.
            onCallError(null, new RuntimeException(throwable));
        }

        @Override
        public void onCancel(@Nullable Request request) {
            // Cancellation goes through onCallError, which matches this exact message.
            onCallError(null, new RuntimeException("下载中断"));
        }

        @Override
        public void onUploadProgress(@Nullable Request request, long current, long total) {
        }

        /**
         * The client's progress hooks are ignored here; the listener is fed only through
         * onProgress.
         */
        @Override
        public void onDownloadProgress(@Nullable Request request, long current, long total) {
        }

        /**
         * After a fallback, the partial file is deleted and nothing is reported, because the
         * fallback download reports through its own DownloadCallback. After a cancel, the callback
         * gets isOk true with code -100 and the url stays in the downloading list. The flag is
         * then reset, so a later completion reports code 0.
         */
        public void onDownloadComplete(File file) {
            if (!resumeSupported) {
                DebugUtils.Logger.d("TAG", "不支持断点，删除文件：" + file.delete());
                return;
            }

            DebugUtils.Logger.d("TAG", "fileIsBreak : " + cancelled);
            if (!cancelled) downloadingUrls.remove(url);
            callback.onResponse(true, cancelled ? -100 : 0, url, file);
            cancelled = false;
        }

        @Override
        public Object parse(@Nullable Request request, HttpResponse response) throws Throwable {
            return parseFile(request, response);
        }

        public File parseFile(@Nullable Request request, HttpResponse response) throws Throwable {
            // Hands the body stream, the declared length and the status to saveStream; the file it
            // returns is what onSuccess passes on.
            return saveStream(response.getBody().getStream(), response.getContentLength(), response.getCode());
        }

        public void onFileSuccess(@Nullable Request request, int responseCode, File file) {
            onDownloadComplete(file);
        }

        @Override
        public void onSuccess(@Nullable Request request, int responseCode, Object o) {
            // The Object is the File returned by parse through parseFile.
            onFileSuccess(request, responseCode, (File) o);
        }
    }
}
