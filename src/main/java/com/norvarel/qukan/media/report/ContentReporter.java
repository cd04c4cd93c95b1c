package com.norvarel.qukan.media.report;

import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qukan.stats.CommandCodes;
import com.norvarel.qukan.utils.ParamsBuilder;

import java.util.List;

/**
 * 频道切换上报，经ReportService发送（请求44）
 */
public class ContentReporter {

    private final String channelId;
    private final int action;

    private ContentReporter(String channelId, int action) {
        this.channelId = channelId;
        this.action = action;
    }

    public static ContentReporter fromIntent(Intent intent) {
        return intent == null ? null : new ContentReporter(intent.getStringExtra("field_channel_id"), intent.getIntExtra("field_channel_action", 0));
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(channelId);
    }

    public List<ParamsBuilder.Param> buildParams(int memberId) {
        return ParamsBuilder.create()
                .add("cmd", CommandCodes.CMD_8021)
                .add("action", action)
                .add("channel", channelId)
                .add("user_id", memberId)
                .getPairs();
    }
}
