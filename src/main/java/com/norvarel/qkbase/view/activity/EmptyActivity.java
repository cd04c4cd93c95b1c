package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 空页面: 从非页面上下文启动, 把应用的任务带到前台后立即关闭
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
