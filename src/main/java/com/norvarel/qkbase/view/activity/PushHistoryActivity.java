package com.norvarel.qkbase.view.activity;

import com.norvarel.qukan.utils.UrlConfig;

/**
 * 我的消息: 打开消息页(H5)
 */
public class PushHistoryActivity extends WebActivity {

    @Override
    public void doBeforeInit() {
        if (!getIntent().hasExtra("field_url")) {
            getIntent().putExtra("field_url", UrlConfig.getUrl(this, UrlConfig.UrlType.MESSAGE, true));
        }
        super.doBeforeInit();
    }
}
