package com.norvarel.qukan.push.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.utils.AppUtils;

/**
 * 推送跳转：打开推送所指的资讯、图集、视频详情或网页
 */
public class PushJumper {

    /** push_type: 资讯 */
    public static final int TYPE_NEWS = 1;
    /** push_type: 图集 */
    public static final int TYPE_IMAGES = 2;
    /** push_type: 视频 */
    public static final int TYPE_VIDEO = 3;
    /** push_type: 网页，地址在 extra */
    public static final int TYPE_WEB = 4;

    /**
     * @param from     来源，记在详情的 fromPage
     * @param extras   推送带来的 extras；不转给详情页（来自推送的详情页关闭时会带着自己的参数打开首页）
     * @param callback 跳转后执行，可为 null
     */
    public static void jump(Activity activity, String from, Bundle extras, JPushModel pushModel, Runnable callback) {
        if (activity == null || pushModel == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (pushModel.getPushType() == TYPE_WEB) {
            if (TextUtils.isEmpty(pushModel.getExtra())) {
                return;
            }
            bundle.putString("field_url", pushModel.getExtra());
            Router.build("/web").with(bundle).go(activity);
        } else {
            if (pushModel.getId() <= 0) {
                return;
            }
            NewsItemModel item = new NewsItemModel();
            item.setId(String.valueOf(pushModel.getId()));
            item.setContentType(pushModel.getPushType() == TYPE_IMAGES || pushModel.getPushType() == TYPE_VIDEO
                    ? pushModel.getPushType() : TYPE_NEWS);
            item.fromPage = from;
            bundle.putParcelable("field_news_item", item);
            bundle.putBoolean("field_news_from_push", true);
            Router.build(AppUtils.getDetailPath(item)).with(bundle).go(activity);
        }
        if (callback != null) {
            callback.run();
        }
    }
}
