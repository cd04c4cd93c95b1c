package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.media.ShareImageTask;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成邀请分享图（背景+邀请链接二维码）到INVITE_SHARE_IMAGE_PATH
 */
public class ImageTaskService extends Service implements ShareImageTask.Callback {

    private boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String linkUrl = (String) PrefsHelper.getValue(this, "key_share_invite_url", "");
        if (running || TextUtils.isEmpty(linkUrl)) {
            if (!running) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        running = true;
        String inviteCode = (String) PrefsHelper.getValue(this, "key_invite_code", "");
        String background = (String) PrefsHelper.getValue(this, "key_share_invite_bg", "");
        // "x,y,size" of the QR code on the background; anything else keeps ShareImageTask's default.
        String xys = (String) PrefsHelper.getValue(this, "key_share_invite_xys", "");
        int[] values = new int[3];
        int count = 0;
        Matcher matcher = Pattern.compile("\\d+").matcher(xys);
        while (count < 3 && matcher.find()) {
            values[count++] = Integer.parseInt(matcher.group());
        }
        String qrContent = linkUrl + String.format(Locale.getDefault(), "?id=%s", inviteCode);
        ShareImageTask task = count == 3
                ? new ShareImageTask(this, qrContent, background, AppConstants.INVITE_SHARE_IMAGE_PATH, new int[]{values[0], values[1]}, values[2], false)
                : new ShareImageTask(this, qrContent, background, AppConstants.INVITE_SHARE_IMAGE_PATH, null, 0, false);
        task.setCallback(this);
        task.execute();
        return START_NOT_STICKY;
    }

    @Override
    public void onFailed() {
        running = false;
        stopSelf();
    }

    @Override
    public void onSuccess(boolean usedFallback) {
        running = false;
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
