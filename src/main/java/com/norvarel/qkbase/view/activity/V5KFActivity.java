package com.norvarel.qkbase.view.activity;

import com.norvarel.qukan.utils.UrlConfig;

/**
 * 客服: 打开帮助与反馈页(H5)
 */
public class V5KFActivity extends WebActivity {

    @Override
    public void doBeforeInit() {
        if (!getIntent().hasExtra("field_url")) {
            getIntent().putExtra("field_url", UrlConfig.getUrl(this, UrlConfig.UrlType.FEEDBACK, true));
        }
        super.doBeforeInit();
    }
}
