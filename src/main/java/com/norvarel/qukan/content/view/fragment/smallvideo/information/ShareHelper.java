package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.LittleVideoShare;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.ToastUtils;

/**
 * Shares a small video through a way of the share row. The way is told by its display name, as
 * ShareAdapter does; a way with no app of its own goes to the system share.
 */
final class ShareHelper {

    static void share(Activity activity, LittleVideoShare.ShareWayBean shareWay, NewsItemModel newsItem) {
        if (activity == null || shareWay == null || newsItem == null) {
            return;
        }
        String name = shareWay.getName();
        String url = TextUtils.isEmpty(newsItem.getShareUrl()) ? newsItem.getUrl() : newsItem.getShareUrl();
        if (activity.getString(R.string.share_copy).equals(name)) {
            AndroidUtils.copyToClipboard(activity, newsItem.getTitle() + "\n" + url);
            ToastUtils.showToast(activity.getApplicationContext(), "已复制到剪切板");
            return;
        }
        int type = 0;
        if (activity.getString(R.string.share_friend_circle).equals(name)) {
            type = ShareToolFragment.TYPE_TIMELINE;
        } else if (activity.getString(R.string.share_weixin_friend).equals(name)) {
            type = ShareToolFragment.TYPE_WECHAT;
        } else if (activity.getString(R.string.share_qq_friend).equals(name)) {
            type = ShareToolFragment.TYPE_QQ;
        } else if (activity.getString(R.string.share_qq_space).equals(name)) {
            type = ShareToolFragment.TYPE_QZONE;
        }
        Bundle data = new Bundle();
        data.putInt("field_type", type);
        data.putString("field_image", newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null);
        data.putString("field_title", newsItem.getTitle());
        data.putString("field_summary", newsItem.getIntroduction());
        data.putString("field_url", url);
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtras(data));
    }
}
