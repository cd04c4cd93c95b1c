package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.qukan.utils.round.RoundTextView;

/**
 * 小视频播放区域上的状态提示: 0 隐藏, 1/2 无网络, 3 移动网络下等待用户确认播放, 5 视频加载失败
 */
public class StateController {
    private final Activity activity;
    private final LinearLayout layout;
    private final RoundTextView top;
    private final RoundTextView bottom;
    private String videoSize;

    public StateController(Activity activity, LinearLayout layout, RoundTextView top, RoundTextView bottom) {
        this.activity = activity;
        this.layout = layout;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * 视频大小, 移动网络提示中显示
     */
    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setState(int state) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        layout.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        bottom.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 1:
            case 2:
                top.setText("网络不可用，请检查网络设置");
                break;
            case 3:
                top.setText(TextUtils.isEmpty(videoSize) ? "正在使用移动网络，播放将消耗流量"
                        : "正在使用移动网络，播放将消耗" + videoSize + "流量");
                bottom.setText("继续播放");
                break;
            case 5:
                top.setText("视频加载失败，请稍后重试");
                break;
        }
    }
}
