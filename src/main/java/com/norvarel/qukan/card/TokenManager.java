/*
 * Checks clipboard text for a token and shows the server's verdict as a dialog. A check starts on
 * the first resume after onAppBackground stored a time, or on recheck: on a new thread the
 * clipboard text must fully match a regex rule and its first capture group is taken, then the
 * token is posted from the main thread. onCheckResponse hands the result to a waiting
 * TokenCheckCallback or to a dialog on the top activity. pendingModel holds an unshown result,
 * isChecking a request in flight, isWaitingForRegex a check deferred until the rule arrives.
 */
package com.norvarel.qukan.card;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qkbase.activity.base.TokenLifecycleListener;
import com.norvarel.qkbase.view.dialog.TokenErrorResultDialog;
import com.norvarel.qkbase.view.dialog.TokenRedDialog;
import com.norvarel.qkbase.view.dialog.TokenUrlDialog;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.model.json.QuPwdConfigModel;
import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 核心：指令Pwd管理者，负责指令的匹配、上报、弹窗显示页面控制<br/>
 */
public class TokenManager implements TokenLifecycleListener {
    /**
     * showTokenDialog shows the error dialog for TYPE_ERROR, the URL dialog for TYPE_URL and the
     * red dialog for any other type.
     */
    public static final int TYPE_ERROR = -1;// 异常
    public static final int TYPE_CANCEL = -2;
    public static final int TYPE_RED = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_URL = 3;//3= H5跳转
    /**
     * Stores the server time from onAppBackground; a value above zero makes the next handled
     * resume run a check and reset it to 0.
     */
    private static final String KEY_APP_BACKGROUND_TIME = "key_app_background_time";
    /**
     * Clips with this label are skipped by readClipboardText.
     */
    private static final String LOCAL_TOKEN_LABEL = "local token";
    private static final String KEY_TOKEN_MATCH_RULE = "key_token_match_rule";
    private static final String FIELD_QK_TOKEN = "field_qk_token";
    private static TokenManager instance;

    /**
     * In-memory rule; when it is empty, getMatchRule falls back to the one saved in prefs.
     */
    private String tokenRegex;

    /**
     * True from sending a request until its response or resetState; while true, awaitCheckResult
     * leaves its callback for onCheckResponse.
     */
    private final AtomicBoolean isChecking = new AtomicBoolean(false);
    /**
     * Set by isValidToken when no rule exists; compareAndSet in onConfigResponse restarts the
     * deferred check at most once.
     */
    private final AtomicBoolean isWaitingForRegex = new AtomicBoolean(false);

    private TokenCheckCallback callback;
    /**
     * Result not yet shown; null makes isIdle true.
     */
    private QuPwdCheckModel pendingModel;
    private String deviceId;
    /**
     * False after onAppBackground, true once a resume without a pending result is handled, so only
     * the first such resume reads the stored time.
     */
    private boolean isInBackground;

    public interface TokenCheckCallback {
        void onCheckResult(@Nullable QuPwdCheckModel result);
    }

    /**
     * If the app or the clipboard service is unavailable, no listener is added.
     */
    private TokenManager() {
        QKApp qkApp = QKApp.getInstance();
        if (qkApp != null) {
            ClipboardManager clipboardManager = (ClipboardManager) qkApp.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.addPrimaryClipChangedListener(ClipboardListener.create(this));
            }
        }
    }

    /**
     * Lock-free fast path; getInstanceSync re-checks under the class lock before creating.
     */
    public static TokenManager getInstance() {
        return instance != null ? instance : (instance = getInstanceSync());
    }

    private static synchronized TokenManager getInstanceSync() {
        return instance == null ? (instance = new TokenManager()) : instance;
    }

    final void cacheDeviceId() {
        final QKApp qkApp = QKApp.getInstance();
        if (qkApp != null && !DeviceUtils.isDeviceIdDisabled()) {
            deviceId = DeviceUtils.getDeviceId(qkApp);
        }
    }

    /**
     * A pending result is shown first, unless the activity opts out through NoTokenDialog.
     * Otherwise, e.g. onAppBackground stores time T, the next resume sees T > 0, writes 0 and
     * starts a check; later resumes skip it because isInBackground is now true.
     */
    @Override
    public void onActivityResume(Activity activity) {
        if (activity != null) {
            if (pendingModel != null) {
                if (!isBlockedContext(activity)) {
                    showTokenDialog(activity, pendingModel);
                }
            } else if (!isInBackground) {
                isInBackground = true;
                long timestamp = (long) PrefsHelper.getValue(activity, KEY_APP_BACKGROUND_TIME, 0L);
                if (timestamp > 0) {
                    PrefsHelper.putValue(activity, KEY_APP_BACKGROUND_TIME, 0L);
                    checkClipboardToken();
                }
            }
        }
    }

    /**
     * Such activities are skipped by every automatic dialog path here; the result stays in
     * pendingModel instead.
     */
    private boolean isBlockedContext(Context activity) {
        return activity instanceof TokenLifecycleListener.NoTokenDialog;
    }

    /**
     * Runs a check regardless of the stored time, after dropping any pending result, in-flight
     * flag and waiting callback.
     */
    @Override
    public void recheck() {
        isInBackground = true;
        resetState();
        checkClipboardToken();
    }

    @Override
    public void onAppBackground() {
        isInBackground = false;
        QKApp qkApp = QKApp.getInstance();
        if (qkApp != null) {
            PrefsHelper.putValue(qkApp, KEY_APP_BACKGROUND_TIME, ServerTimeManager.getInstance().currentTimeMillis());
        }
    }

    @Override
    public void requestConfig(Activity activity) {
        if (activity != null) {
            RequestManager.tryFetchData(activity, 96, null, ConfigResponseCallback.create(this));
        }
    }

    @Override
    public boolean isIdle() {
        return pendingModel == null;
    }

    public void saveMatchRule(Context context, String rule) {
        tokenRegex = rule;
        PrefsHelper.putValue(context, KEY_TOKEN_MATCH_RULE, rule);
    }

    @Nullable
    private String getMatchRule() {
        if (!TextUtils.isEmpty(tokenRegex)) {
            return tokenRegex;
        } else {
            QKApp qkApp = QKApp.getInstance();
            return qkApp == null ? null : (String) PrefsHelper.getValue(qkApp, KEY_TOKEN_MATCH_RULE, "");
        }
    }

    /**
     * While a check is in flight the callback waits for onCheckResponse; otherwise it gets
     * pendingModel now, possibly null, and pendingModel stays set, so a later resume may still
     * show it.
     */
    public void awaitCheckResult(TokenCheckCallback callback) {
        this.callback = callback;
        if (isChecking.get()) {
            Logger.e("token is checking");
        } else {
            callback.onCheckResult(pendingModel);
            this.callback = null;
        }
    }

    public void showTokenDialog(Context context, QuPwdCheckModel model) {
        // Clearing these first keeps the same result or clipboard text from producing a second
        // dialog.
        pendingModel = null;
        clearStoredToken();
        if (model.type == TYPE_ERROR) {
            // The error dialog takes a QuPwdOpenModel, so the error fields and id are copied over.
            QuPwdOpenModel openModel = new QuPwdOpenModel();
            openModel.errorMsg = model.errorMsg;
            openModel.buttonText = model.buttonText;
            openModel.buttonUrl = model.buttonUrl;
            openModel.type = TYPE_ERROR;
            openModel.id = model.id;
            DialogManager.addDialog(context, new TokenErrorResultDialog(context, openModel));
        } else if (model.type == TYPE_URL) {
            DialogManager.addDialog(context, new TokenUrlDialog(context, model));
        } else {
            DialogManager.addDialog(context, new TokenRedDialog(context, model));
        }
    }

    final void onCheckResponse(String parseToken, boolean success, int errnoCode, int extra, String data, Object result) {
        isChecking.set(false);
        // True for every errno except 200, so only that code keeps the copied text on the
        // clipboard.
        if (errnoCode == 0 || errnoCode != 200) {
            clearStoredToken();
        }
        // Taken even on failure and may be null.
        pendingModel = (QuPwdCheckModel) result;
        // On success a waiting callback takes the model; without one it is shown on the top
        // activity or left pending for the next resume.
        if (success && errnoCode == 0) {
            pendingModel.parseToken = parseToken;
            if (callback != null) {
                callback.onCheckResult(pendingModel);
                callback = null;
            } else {
                showResultDialog(pendingModel);
            }
        } else {
            BaseResponseModel responseModel;
            responseModel = JsonUtils.fromJson(data, BaseResponseModel.class);
            // This errno drops the result silently; other failures show it as an error dialog, and
            // a waiting callback gets null either way.
            if (errnoCode != -2804) {
                handleCheckError(responseModel);
            } else {
                pendingModel = null;
            }
            if (callback != null) {
                callback.onCheckResult(null);
                callback = null;
            }
        }
    }

    /**
     * Failures and empty regexes are ignored, leaving the earlier rule in effect.
     */
    final void onConfigResponse(boolean success, int errnoCode, int extra, String data, Object result) {
        if (success && errnoCode == 0) {
            QuPwdConfigModel configModel = (QuPwdConfigModel) result;
            if (configModel != null && !TextUtils.isEmpty(configModel.regex)) {
                QKApp qkApp = QKApp.getInstance();
                if (qkApp != null) {
                    saveMatchRule(qkApp, configModel.regex);
                    // Only a check deferred by isValidToken restarts here.
                    if (isWaitingForRegex.compareAndSet(true, false)) {
                        checkClipboardToken();
                    }
                }
            }
        }
    }

    /**
     * A non-null result is retyped as TYPE_ERROR with the server message and shown; a null one
     * shows nothing.
     */
    private void handleCheckError(BaseResponseModel responseModel) {
        if (pendingModel != null) {
            pendingModel.errorMsg = responseModel.getMessage();
            pendingModel.type = TYPE_ERROR;
            QKApp qkApp = QKApp.getInstance();
            if (qkApp != null) {
                Activity activity = qkApp.getTopActivity();
                if (activity != null && !activity.isFinishing() && !isBlockedContext(activity)) {
                    showTokenDialog(activity, pendingModel);
                }
            }
        }
    }

    /**
     * Needs a live, non-finishing top activity that allows dialogs; otherwise the model stays
     * pending for onActivityResume.
     */
    private void showResultDialog(QuPwdCheckModel model) {
        if (model != null) {
            QKApp qkApp = QKApp.getInstance();
            if (qkApp != null) {
                Activity activity = qkApp.getTopActivity();
                if (activity != null && !activity.isFinishing() && !isBlockedContext(activity)) {
                    showTokenDialog(activity, model);
                }
            }
        }
    }

    /**
     * The 0 only starts the chain. Text failing the rule ends it without a request, and errors go
     * to ThrowablePrintConsumer.
     */
    private void checkClipboardToken() {
        // 异步解析指令
        io.reactivex.Observable.just(Integer.valueOf(0)).observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .map(ClipTokenFunction.create(this))
                .filter(TokenMatchPredicate.create(this))
                .map(TokenExtractFunction.create(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TokenRequestConsumer.create(this), ThrowablePrintConsumer.getInstance());
    }

    String fetchClipboardToken(Integer seed) throws Exception { return readClipboardText(); }

    /**
     * Only the first item of a text/plain or text/html clip without the local label counts;
     * anything else, or empty text, gives null.
     */
    @Nullable
    private String readClipboardText() {
        QKApp qkApp = QKApp.getInstance();
        if (qkApp == null) {
            return null;
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) qkApp.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                ClipDescription descriptor = clipboardManager.getPrimaryClipDescription();

                if (LOCAL_TOKEN_LABEL.equals(descriptor.getLabel())) {
                    return null;
                } else if (descriptor.hasMimeType("text/plain") || descriptor.hasMimeType("text/html")) {
                    ClipData.Item clipItem = clipboardManager.getPrimaryClip().getItemAt(0);
                    return clipItem != null && !TextUtils.isEmpty(clipItem.getText()) ? clipItem.getText().toString() : null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Reloads the rule, then returns capture group 1 of the first find: rule code:(\\d+) and text
     * code:123 give 123. The rule needs a capture group, as group(1) throws otherwise.
     */
    @Nullable
    String extractToken(String text) {
        tokenRegex = getMatchRule();
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(tokenRegex)) {
            Matcher matcher = Pattern.compile(tokenRegex).matcher(text);

            if (matcher.find()) {
                String group = matcher.group(1);
                if (!TextUtils.isEmpty(group)) {
                    return group;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Unlike extractToken, the whole text must match. With no rule, it flags isWaitingForRegex,
     * requests config through the top activity and returns false, leaving the restart to
     * onConfigResponse.
     */
    final boolean isValidToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            String rule = getMatchRule();
            if (TextUtils.isEmpty(rule)) {
                isWaitingForRegex.set(true);
                QKApp qkApp = QKApp.getInstance();
                requestConfig(qkApp.getTopActivity());
                return false;
            }
            return Pattern.matches(rule, token);
        }

    }

    /**
     * isChecking is set only after posting; without QKApp nothing is sent.
     */
    void sendTokenCheck(String token) {
        QKApp qkApp = QKApp.getInstance();
        if (qkApp != null) {
            String userToken = DeviceUtils.getToken(qkApp);
            final ParamsBuilder payload = ParamsBuilder.create()
                    .add("qupwd", token).add("token", userToken);

            RequestManager.postDataSimple(qkApp.getTopActivity(), 97, payload.getPairs(), TokenResponseCallback.create(this, token));
            isChecking.set(true);
        }
    }

    /**
     * Null is ignored; otherwise the model becomes pending, marked isLoginSave, for the next
     * resume that allows dialogs.
     */
    public void setCheckModel(QuPwdCheckModel checkModel) {
        if (checkModel != null) {
            pendingModel = checkModel;
            pendingModel.isLoginSave = true;
        }
    }

    @Nullable
    public static Object getTokenFromBundle(Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(FIELD_QK_TOKEN);
    }

    /**
     * isWaitingForRegex is kept, so a check deferred for the rule can still restart.
     */
    private void resetState() {
        pendingModel = null;
        isChecking.set(false);
        callback = null;
    }

    private void clearStoredToken() {
        QKApp qkApp = QKApp.getInstance();
        if (qkApp != null) {
            AndroidUtils.copyToClipboard(qkApp, "");
        }
    }
}
