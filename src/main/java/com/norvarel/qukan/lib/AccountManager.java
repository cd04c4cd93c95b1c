package com.norvarel.qukan.lib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.data.lookup.LookupSource;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.listener.LoginStateListener;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.http.HttpClient;
import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.lib.http.RequestOptions;
import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.lib.report.ReportLoggers;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.sherlock.SherlockConfig;
import com.norvarel.qukan.sherlock.SherlockMonitor;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.account.AccountHandler;
import com.norvarel.qukan.utils.network.RequestManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号：当前登录用户（存于SharedPreferences）、登录/绑定等账号接口、登录状态监听，
 * 以及账号模块共用的HttpClient、本地数据库和性能监控。
 */
public class AccountManager {

    private static final String KEY_USER = "key_user_model";

    private static final AccountManager instance = new AccountManager();
    private static final HttpClient httpClient = new HttpClient();
    private static SherlockMonitor analytics;

    private final List<ListenerEntry> listeners = new ArrayList<>();
    private AccountHandler handler;
    private UserModel user;

    public static AccountManager getInstance() {
        return instance;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    public static DataSource getDataSource(Context context) {
        return DataSource.getInstance(context);
    }

    public static synchronized SherlockMonitor getAnalytics() {
        if (analytics == null) {
            analytics = new SherlockMonitor(new SherlockConfig.Builder().build());
        }
        return analytics;
    }

    public EventLogger getEventReporter() {
        return ReportLoggers.logger;
    }

    /**
     * Loads the stored member; the handler delivers login state callbacks on the main thread.
     */
    public void init(Context context, AccountHandler handler) {
        this.handler = handler;
        getUser(context);
    }

    /**
     * Never null: without a stored member an empty model is returned. Each call gives a copy: a
     * change to it is kept once it is handed to saveUser, and other holders keep what they read.
     */
    public synchronized UserModel getUser(Context context) {
        if (user == null) {
            String json = (String) PrefsHelper.getValue(context, KEY_USER, "");
            user = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserModel.class);
        }
        return user == null ? new UserModel() : JsonUtils.fromJson(JsonUtils.toJson(user), UserModel.class);
    }

    /**
     * A null user clears the stored member.
     */
    public synchronized void saveUser(Context context, UserModel userModel) {
        user = userModel;
        PrefsHelper.putValue(context, KEY_USER, userModel == null ? "" : JsonUtils.toJson(userModel));
    }

    public void logout(Context context) {
        saveUser(context, null);
        notifyLoginState(false);
    }

    public void addLoginStateListener(Context context, LoginStateListener listener) {
        synchronized (listeners) {
            listeners.add(new ListenerEntry(context, listener));
        }
    }

    public Single<UserModel> loginByPassword(Context context, List<ParamsBuilder.Param> params) {
        return loginRequest(context, params);
    }

    public Single<UserModel> loginByCaptcha(Context context, List<ParamsBuilder.Param> params) {
        return loginRequest(context, params);
    }

    /**
     * The params are already one qdata value; the login type is sent beside it.
     */
    public Single<UserModel> login(Context context, int type, List<ParamsBuilder.Param> params) {
        List<ParamsBuilder.Param> all = new ArrayList<>(params);
        all.add(new ParamsBuilder.Param("type", String.valueOf(type)));
        return loginRequest(context, all);
    }

    /**
     * 绑定手机号（请求138），成功后返回当前用户
     */
    public Single<UserModel> bindTelephone(final Context context, List<ParamsBuilder.Param> params) {
        return request(context, 138, params, new RequestOptions.EncryptedRequestOptions())
                .map(new Function<Object, UserModel>() {
                    @Override
                    public UserModel apply(Object result) {
                        return getUser(context);
                    }
                });
    }

    /**
     * 用token切换到该设备的账号（请求385），成功即登录
     */
    public Single<UserModel> verifyToken(Context context, List<ParamsBuilder.Param> params) {
        return userRequest(context, 385, params);
    }

    /**
     * 修改一项资料（请求28），成功后同步到本地用户
     */
    public Completable updateField(final Context context, final String field, final String value) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add(field, value)
                .add("token", getUser(context).getToken())
                .getPairs();
        return request(context, 28, params, new RequestOptions.PlainRequestOptions())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object result) throws Exception {
                        JSONObject json = new JSONObject(JsonUtils.toJson(getUser(context)));
                        json.put(field, value);
                        saveUser(context, JsonUtils.fromJson(json.toString(), UserModel.class));
                        return result;
                    }
                })
                .ignoreElement();
    }

    private Single<UserModel> loginRequest(Context context, List<ParamsBuilder.Param> params) {
        return userRequest(context, 5, params);
    }

    /**
     * The reply's member is saved as the logged-in user and the listeners hear onLogin.
     */
    private Single<UserModel> userRequest(final Context context, int requestId, List<ParamsBuilder.Param> params) {
        return request(context, requestId, params, new RequestOptions.EncryptedRequestOptions())
                .map(new Function<Object, UserModel>() {
                    @Override
                    public UserModel apply(Object result) {
                        UserModel userModel = (UserModel) result;
                        saveUser(context, userModel);
                        notifyLoginState(true);
                        return userModel;
                    }
                });
    }

    /**
     * Posts on an io thread and answers the request's parsed model. A reply whose code is not 0,
     * or whose data is missing, fails with AccountException carrying the reply.
     */
    private Single<Object> request(final Context context, final int requestId,
                                   final List<ParamsBuilder.Param> params, final RequestOptions options) {
        return Single.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                RequestManager.initialize(context);
                LookupSource parser = RequestFactory.create(requestId);
                String body = httpClient.executeForString(HttpMethod.Post, parser.getName(), null, params, options);
                if (new JSONObject(body).getInt("code") != 0) {
                    throw new AccountException(body);
                }
                Object result = parser.resolve(body);
                if (result == null) {
                    throw new AccountException(body);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    private void notifyLoginState(final boolean login) {
        if (handler == null) {
            handler = new AccountHandler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<LoginStateListener> alive = new ArrayList<>();
                synchronized (listeners) {
                    Iterator<ListenerEntry> it = listeners.iterator();
                    while (it.hasNext()) {
                        ListenerEntry entry = it.next();
                        Context context = entry.context.get();
                        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                            it.remove();
                        } else {
                            alive.add(entry.listener);
                        }
                    }
                }
                for (LoginStateListener listener : alive) {
                    if (login) {
                        listener.onLogin();
                    } else {
                        listener.onLogout();
                    }
                }
            }
        });
    }

    private static class ListenerEntry {
        final WeakReference<Context> context;
        final LoginStateListener listener;

        ListenerEntry(Context context, LoginStateListener listener) {
            this.context = new WeakReference<>(context);
            this.listener = listener;
        }
    }
}
