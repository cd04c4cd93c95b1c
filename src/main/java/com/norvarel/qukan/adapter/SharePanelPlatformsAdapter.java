package com.norvarel.qukan.adapter;

import android.content.Context;

import com.norvarel.qukan.R;
import com.norvarel.qukan.model.ShareBtnItem;

import java.util.List;

/**
 * 分享平台: id 1 朋友圈, 2 微信好友, 3 QQ好友, 4 QQ空间, 5 复制链接, 6 微博
 */
public class SharePanelPlatformsAdapter extends BaseShareAdapter<ShareBtnItem> {

    public SharePanelPlatformsAdapter(Context context, List<ShareBtnItem> items) {
        super(context, items);
    }

    @Override
    protected String getName(ShareBtnItem item) {
        return item.getName();
    }

    @Override
    protected int getIcon(ShareBtnItem item) {
        switch (item.getId()) {
            case 1:
                return R.mipmap.icon_share_timeline;
            case 2:
                return R.mipmap.icon_share_wx;
            case 3:
                return R.mipmap.icon_share_qq;
            case 4:
                return R.mipmap.icon_share_qzone;
            case 5:
                return R.mipmap.icon_tools_copy;
            default:
                return R.mipmap.icon_share_sina;
        }
    }
}
