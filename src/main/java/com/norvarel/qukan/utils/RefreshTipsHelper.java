package com.norvarel.qukan.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * 首页刷新提示: after a quiet spell the news tab shows how many new items a refresh would bring.
 * The first wait and number come from the cold-start config, later ones from the "next" values.
 * State 2 restarts the wait, 1 lets a due number show, 0 hides it.
 */
public class RefreshTipsHelper {

    private final int firstRefreshTime;
    private final int firstRefreshNumber;
    private final int nextRefreshTime;
    private final int nextRefreshNumber;
    private final TextView tipsView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private int dueNumber;
    private boolean visible = true;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            dueNumber = started ? nextRefreshNumber : firstRefreshNumber;
            started = true;
            showIfDue();
        }
    };

    /**
     * Times are in seconds.
     */
    public RefreshTipsHelper(int firstRefreshTime, int firstRefreshNumber, int nextRefreshTime, int nextRefreshNumber, TextView tipsView) {
        this.firstRefreshTime = firstRefreshTime;
        this.firstRefreshNumber = firstRefreshNumber;
        this.nextRefreshTime = nextRefreshTime;
        this.nextRefreshNumber = nextRefreshNumber;
        this.tipsView = tipsView;
    }

    public void setState(int state) {
        if (state == 2) {
            handler.removeCallbacks(showTask);
            dueNumber = 0;
            visible = true;
            hide();
            handler.postDelayed(showTask, (started ? nextRefreshTime : firstRefreshTime) * 1000L);
        } else if (state == 1) {
            visible = true;
            showIfDue();
        } else {
            visible = false;
            hide();
        }
    }

    public void release() {
        handler.removeCallbacks(showTask);
    }

    private void showIfDue() {
        if (tipsView != null && visible && dueNumber > 0) {
            tipsView.setText(String.valueOf(dueNumber));
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    private void hide() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }
}
