/*
 * Handles "call" bridge requests: it reads target, value, callback and desc from the request query
 * and runs a token, environment, payment, scanner, gift or phone-binding action. Results go back
 * to the page by loading a "javascript:callback('…')" URL into the web view. Token and environment
 * data are only sent when the current page host matches the domain list kept in preferences.
 * Payment results arrive later through PayCallback. Scanner results arrive through EventBus:
 * handle registers this object and stores the callback and view in fields, and onEventMainThread
 * reads them until a "destroy" result unregisters it.
 */
package com.norvarel.qukan.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qkbase.redenvelope.RedEnvelopeBuilder;
import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;
import com.norvarel.qkbase.view.activity.ScannerActivity;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.event.ScannerResultEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.H5NeedEnvModel;
import com.norvarel.qukan.pay.PayManager;
import com.norvarel.qukan.utils.AppChannel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.PhoneBindFlow;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.widgets.CustomWebView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends NavigateAction to reuse its soft-referenced context and web view; handle is fully
 * replaced, not chained.
 */
public class NativeCallAction extends NavigateAction {

    public NativeCallAction(CustomWebView webView) {
        super(webView);
    }

    /**
     * Returns false only when the request has no target; every other path, including the early
     * exits on a missing context or view, returns true.
     */
    @Override
    public boolean handle(String targetHost) {
        Context context = getContext();
        if (context == null) {
            return true;
        }

        String action = "";
        String callback = "";
        String value = "";
        String desc = "";
        // Later duplicates of a parameter overwrite earlier ones, and names other than the four
        // read here are ignored.
        List<ParamsBuilder.Param> params = AppUtils.parseQueryList(targetHost);
        for (ParamsBuilder.Param param : params) {
            if ("target".equals(param.getName())) {
                action = param.getValue();
            } else if ("value".equals(param.getName())) {
                value = param.getValue();
            } else if ("callback".equals(param.getName())) {
                callback = param.getValue();
            } else if ("desc".equals(param.getName())) {
                desc = param.getValue();
            }
        }

        if (TextUtils.isEmpty(action)) return false;
        if ("getToken".equals(action)) {
            CustomWebView view = getWebView();
            if (view == null) {
                return true;
            }

            if (view.getWeb() == null) {
                return true;
            }
            // The check uses the URL currently loaded in the web view, not the request string, so
            // the token only goes to pages on a listed domain.
            boolean isAllowedDomain = isAllowedDomain(context, view.getWeb().getUrl());
            if (isAllowedDomain) {
                String token = DeviceUtils.getToken(context);
                // The callback name is spliced in as-is and the token goes inside single quotes,
                // e.g. callback "cb" and token "abc" give "javascript:cb('abc')".
                view.loadUrl(String.format(Locale.getDefault(), "javascript:" + callback + "('%s')", token));
            }

        } else if ("getEnv".equals(action)) {
            CustomWebView view = getWebView();
            if (view == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (view.getWeb() == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }
            boolean isAllowedDomain = isAllowedDomain(context, view.getWeb().getUrl());
            if (isAllowedDomain) {
                // Bundles token, device code and channel into one model, serialised to JSON and
                // passed as the single quoted argument.
                H5NeedEnvModel h5NeedEnvModel = new H5NeedEnvModel(DeviceUtils.getToken(context), DeviceUtils.getDeviceCode(context), AppChannel.getChannel());
                String envJson = JsonUtils.toJson(h5NeedEnvModel);
                view.loadUrl(String.format(Locale.getDefault(), "javascript:" + callback + "('%s')", envJson));
            }

        } else if ("pay".equals(action)) {
            CustomWebView view = getWebView();
            if (view == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (view.getWeb() == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (TextUtils.isEmpty(value)) {
                DebugUtils.Logger.e("pay value is null %>_<%");
                return true;
            }

            // Payment is asynchronous; the outcome is reported to the page later by PayCallback,
            // which only holds the view softly.
            PayManager payManager = new PayManager(view.getContext(), value);
            payManager.setPayListener(new PayCallback(view, callback));
            payManager.pay();

        } else if ("scanner".equals(action)) {

            // Kept in a field rather than a local because the scan result arrives later in
            // onEventMainThread; a second scanner request overwrites the previous view and
            // callback.
            scannerWebView = getWebView();
            if (scannerWebView == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (scannerWebView.getWeb() == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            // EventBus rejects registering the same subscriber twice, so repeated scanner requests
            // on one instance first check registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            scannerCallback = callback;
            // The scan result is not returned here; it is consumed in onEventMainThread.
            ScannerActivity.createIntent(context, true);

        } else if ("gift".equals(action)) {
            CustomWebView view = getWebView();
            if (view == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (view.getWeb() == null) {
                DebugUtils.Logger.e("CustomWebView or web is null %>_<%");
                return true;
            }

            if (TextUtils.isEmpty(value)) {
                DebugUtils.Logger.e("pay value is null %>_<%");
                return true;
            }
            // value is passed through raw while desc is URL-decoded first; the resulting dialog is
            // queued through DialogManager rather than shown directly.
            RedEnvelopeParams envelopeParams = RedEnvelopeBuilder.create((Activity) getContext(), false);
            envelopeParams.setData(value, AppUtils.urlDecode(desc), null, null);
            DialogManager.addDialog(getContext(), envelopeParams);
        } else if ("bindTel".equals(action)) {
            // 检测是否需要更换手机号
            if (LoginChecker.isTelBound(getContext())) {
                // A phone number is already bound, so the change-binding flow runs with the page
                // callback.
                PhoneBindFlow phoneBindFlow = new PhoneBindFlow("page.from.h5", callback);
                phoneBindFlow.openChangeBindPage(getContext());
            } else {
                // 绑定手机号
                Bundle bundle = new Bundle();
                bundle.putString("KEY_WEB_NEED_TOKEN_CALLBACK", callback);
                // Not yet bound: the forced binding page receives the callback name in the bundle
                // under KEY_WEB_NEED_TOKEN_CALLBACK.
                Router.build("/force_bind_tel").with(bundle).go(getContext());
            }
        }
        return true;
    }

    /** Whether url's host is one of the app's own domains (key_private_domains). */
    public static boolean isAllowedDomain(Context context, String url) {
        // The preference holds a JSON array of domain strings; a missing or empty value makes
        // every URL disallowed.
        Object value = PrefsHelper.getValue(context, "key_private_domains", "");
        if (!TextUtils.isEmpty((String) value)) {
            List<String> list = JsonUtils.parseList((String) value, String.class);
            if (!TextUtils.isEmpty(url) && list != null) {
                // Uri returns no host for relative or malformed URLs, which is treated as not
                // allowed.
                String host = Uri.parse(url).getHost();
                if (TextUtils.isEmpty(host)) {
                    return false;
                }
                // Lowercased here and in hostMatches so the comparison ignores case.
                host = host.toLowerCase(Locale.ENGLISH);
                for (int i = 0; i < list.size(); i++) {
                    if (hostMatches(host, list.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches the exact domain or any subdomain of it. With domain " .Example.com", normalisation
     * gives "example.com", so "m.example.com" matches, while "myexample.com" does not because the
     * suffix must start with a dot.
     */
    private static boolean hostMatches(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String normalizedDomain = domain.trim().toLowerCase(Locale.ENGLISH);
        if (normalizedDomain.startsWith(".")) {
            normalizedDomain = normalizedDomain.substring(1);
        }
        if (normalizedDomain.isEmpty()) {
            return false;
        }
        return host.equals(normalizedDomain) || host.endsWith("." + normalizedDomain);
    }

    /**
     * Holds the web view through a soft reference so a pending payment does not keep it alive; if
     * it has been collected, the result is dropped.
     */
    private static class PayCallback implements PayManager.PayListener {

        SoftReference<CustomWebView> viewRef;
        String callbackName;

        PayCallback(CustomWebView customWebView, String callbackName) {
            this.viewRef = new SoftReference<>(customWebView);
            this.callbackName = callbackName;

        }

        @Override
        public void onPayResult(int from, int status) {
            CustomWebView view = this.viewRef.get();
            if (view == null) {
                DebugUtils.Logger.d("webview is null in pay callback");
                return;
            }
            // Maps payment status to the code sent to the page: 1 gives 1, 2 gives 0, 3 gives 2,
            // and any other value keeps the default 0.
            int statusCode = 0;
            switch (status) {
                case 1:
                    statusCode = 1;
                    break;
                case 2:
                    statusCode = 0;
                    break;

                case 3:
                    statusCode = 2;
                    break;
            }

            // The code is sent as a quoted string, e.g. status 3 with callback "cb" loads
            // "javascript:cb('2')".
            view.loadUrl(String.format(Locale.getDefault(), "javascript:%s('%d')", callbackName, statusCode));
        }
    }

    /**
     * Shared between the scanner branch of handle and onEventMainThread; both stay set after
     * unregistering.
     */
    private String scannerCallback;
    private CustomWebView scannerWebView;

    /**
     * Delivered on the main thread, so loadUrl runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScannerResultEvent event) {
        if (event == null) return;

        // "destroy" is the signal to stop listening; any other result is forwarded to the stored
        // callback.
        if ("destroy".equals(event.getResult())) {
            EventBus.getDefault().unregister(this);
        } else if (scannerCallback != null || scannerWebView != null) {
            scannerWebView.loadUrl(String.format(Locale.getDefault(), "javascript:%s('%s')", scannerCallback, escapeJs(event.getResult())));
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JS string. Backslashes are doubled first so
     * the ones added later are not doubled again, e.g. it's becomes it\'s; String.valueOf turns
     * null into "null".
     */
    private static String escapeJs(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
