package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qkbase.local_push.LocalPushManager;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.event.PopEvent;
import com.norvarel.qukan.event.PushHistoryDotEvent;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.json.HeartModel;
import com.norvarel.qukan.app.ColdStartManager;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳请求 Service
 * 心跳请求前先判断是否登录状态，如果登录，则发送请求
 */
public class SubDotService extends Service implements RequestManager.ToastSuppressListener {

    /**
     * 60 * 1000 = 60000 ms, one heartbeat per minute.
     */
    public static final int HEARTBEAT_INTERVAL_MS = 60 * 1000;
    private Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Timer runs the task on its own background thread. The first run is immediate (delay 0),
        // then it repeats every HEARTBEAT_INTERVAL_MS.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A heartbeat is sent only while logged in; tick runs either way.
                if (DeviceUtils.isLoggedIn(SubDotService.this)) {
                    sendHeartbeat();
                }
                tick();
            }
        }, 0, HEARTBEAT_INTERVAL_MS);
        return super.onStartCommand(intent, flags, startId);
    }

    private void tick() {

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further heartbeats after destruction.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void sendHeartbeat() {
        String token = DeviceUtils.getToken(this);
        ParamsBuilder params = ParamsBuilder.create();
        params.add("token", token);
        // No token means no heartbeat request.
        if (TextUtils.isEmpty(token)) return;
        RequestManager.fetchDataWithDialog(this, 35, params.getPairs(), this, false);
    }

    private void requestPushHistory() {
        ParamsBuilder params = ParamsBuilder.create();
        String token = DeviceUtils.getToken(this);
        // The token is optional here; the request is sent either way.
        if (!TextUtils.isEmpty(token)) {
            params.add("token", token);
        }
        RequestManager.fetchData(this, 64, params.getPairs(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int statusCode, int requestId, String message, Object response) {
        // Request id 35 is the heartbeat response and id 64 the push history response.
        if (requestId == 35) {
            handleHeartResponse(isSuccess, statusCode, (HeartModel) response);
        } else if (requestId == 64) {
            if (isSuccess && statusCode == 0) {
                final List<NewsItemModel> list = (List<NewsItemModel>) response;
                if (list != null && !list.isEmpty()) {
                    // The event is posted after the items are marked read, and carries whether the
                    // first item is still unread.
                    LocalDataHelper.markNewsItemsRead(this, list, new LocalDataHelper.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            NewsItemModel model = list.get(0);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PushHistoryDotEvent(!model.isRead()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                    PrefsHelper.putValue(this, "key_push_history_list", JsonUtils.toJson(response));
                    // The first item's push time becomes the baseline that each heartbeat's push
                    // time is compared against.
                    PrefsHelper.putValue(this, "key_early_time", list.get(0).getPushTime());
                }
            }
        }
    }

    private void handleHeartResponse(boolean isSuccess, int statusCode, HeartModel response) {
        // A failed request or a non-zero status keeps every stored config as it is.
        if (!isSuccess) return;
        if (statusCode != 0) return;
        List<ShareBtnItem> shareWay = response.getShareWay();
        if (shareWay != null && !shareWay.isEmpty()) {
            PrefsHelper.putValue(this, "key_share_config", JsonUtils.toJson(shareWay));
        }
        if (null != response.shareInvite) {
            ColdStartManager.saveShareInvite(this, response.shareInvite);
        }
        if (null != response.ad) {
            AppUtils.saveOpenScreenAdConfig(this, response.ad);
        }
        if (null != response.h5Url) {
            AppUtils.saveH5Urls(this, response.h5Url);
        }
        if (null != response.weixinKeys) {
            AppUtils.saveWxKeys(this, response.weixinKeys);
        }
        if (null != response.getGalleryCfg()) {
            AppUtils.saveGalleryConfig(this, response.getGalleryCfg());
        }

        // The dot event is posted when a red spot exists or shareV2 is non-empty.
        boolean isDot = false;
        HeartModel.RedSpotEntity redSpot = response.getRedSpot();
        if (null != redSpot) {
            isDot = true;
        }
        List<String> shareV2 = response.getShareV2();
        if (null != shareV2 && shareV2.size() > 0) {
            isDot = true;
        }
        if (isDot) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PersonDotEvent(response));
        }
        if (null != response.shareContent) {
            AppUtils.saveShareConfig(this, response.shareContent);
        }
        // A response without a pop clears the stored main pop.
        if (response.pop != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PopEvent(response.pop));
        } else {
            PrefsHelper.putValue(this, "key_main_pop", "");
        }
        if (response.getPushTime() != null) {
            String earlyTime = (String) PrefsHelper.getValue(this, "key_early_time", "0");
            // Both values are parsed as int. For example, push time "1500" against a stored "1400"
            // gives 100 > 0 and fetches history. The default baseline "0" fetches on any positive
            // push time.
            if (Integer.parseInt(response.getPushTime()) - Integer.parseInt(earlyTime) > 0) {
                requestPushHistory();
            }
        }
        // Runs on every successful heartbeat, with localPushModel as received.
        LocalPushManager.getInstance().push(response.localPushModel);
    }
}
