package com.norvarel.qukan.adapter;

import android.content.Context;

import com.norvarel.qukan.R;

import java.util.List;

/**
 * 分享面板的工具: 复制链接, 系统分享, 投诉, 不喜欢
 */
public class SharePanelToolsAdapter extends BaseShareAdapter<String> {

    public SharePanelToolsAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected String getName(String item) {
        return item;
    }

    @Override
    protected int getIcon(String item) {
        switch (item) {
            case "复制链接":
                return R.mipmap.icon_tools_copy;
            case "系统分享":
                return R.mipmap.icon_tools_system;
            case "投诉":
                return R.mipmap.icon_tools_report;
            default:
                return R.mipmap.icon_tools_unlike;
        }
    }
}
