/*
 * Starts third-party shares from the app's foreground activity. It either hands a Bundle of share
 * fields to ShareActivity or sends an ACTION_SEND intent straight to a fixed component. Web share
 * requests arrive as JSON or as a WebShareModel; shareWebContent routes them by type, and
 * shareByTarget routes them by target and by whether a direct share is wanted. Before an image
 * share, QR-code and watermark models are taken from the model's lists one per pass, and each pass
 * starts a ShareImageTask whose onSuccess re-enters the same method. The model's lists therefore
 * act as shared state that shrinks until the share itself can start. Invite sharing reads its
 * fields from preferences, and applyShareButtons maps button config ids onto share items.
 */
package com.norvarel.qukan.widgets.shareWidgets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ShareImageTask;
import com.norvarel.qukan.model.LiveShareExtendDataModel;
import com.norvarel.qukan.model.QRCodeModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.json.InviteShareModel;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.model.WaterMarkModel;
import com.norvarel.qukan.model.WebShareModel;
import com.norvarel.qukan.service.ImageTaskService;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分享帮助类
 * <p>
 * 1. 显示分享页
 * 2. 第三方分享跳转
 * <p>
 */
public class ShareHelper {

    /**
     * Target codes read by shareInvite and shareByTarget. They are not the channel numbers of
     * shareTextToApp and getShareComponent, where 1 picks qqShareComponent and 2 picks
     * wechatShareComponent, so TARGET_WECHAT (1) is sent on channel 2.
     */
    public static final int TARGET_WECHAT = 1;
    public static final int TARGET_WECHAT_MOMENTS = 2;
    public static final int TARGET_COPY_LINK = 3;

    public static final String WX_NORMAL_VIDEO_TAG = "qukan_video_android_wx_normal";
    public static final String WXPY_NORMAL_VIDEO_TAG = "qukan_video_android_wxpy_normal";
    public static final String QQ_NORMAL_VIDEO_TAG = "qukan_video_android_qq_normal";
    public static final String WX_OK_VIDEO_TAG = "qukan_video_android_wx_ok";
    public static final String WXPY_OK_VIDEO_TAG = "qukan_video_android_wxpy_ok";
    public static final String QQ_OK_VIDEO_TAG = "qukan_video_android_qq_ok";

    public static void ignoreShare(int target, Context context, final String shareId) {
    }

    /**
     * Posts the live-share fields (domain, purpose, group number, channel and token) through
     * fetchDataWithDialog. The listener's callback body is empty, so neither the response nor an
     * error leads to any action.
     */
    private static void reportLiveShare(Context context, int sharechannel, LiveShareExtendDataModel model, String token) {
        RequestManager.fetchDataWithDialog(context, 102, ParamsBuilder.create()
                .add("domain", model.getDomain())
                .add("purpose", model.getPurpose())
                .add("group_num", model.getDomainGroup())
                .add("share_channel", sharechannel)
                .add("token", token)
                .getPairs(), new RequestManager.ToastSuppressListener() {

            @Override
            public void onResponse(boolean successful, int type, int errorCode, String message, Object response) {

            }

        }, false);
    }


    /**
     * 分享邀请好友
     *
     * @param target 分享目标
     */
    public static void shareInvite(int target) {
        // Every share in this class needs a live foreground activity; a null or finishing one ends
        // the call without any feedback to the user.
        Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // All invite fields come from preferences with empty defaults, so an unset key yields an
        // empty title or link rather than null; sysWay defaults to true.
        String title = (String) PrefsHelper.getValue(activity, "key_share_invite_title", "");
        String desc = (String) PrefsHelper.getValue(activity, "key_share_invite_desc", "");
        String linkUrl = (String) PrefsHelper.getValue(activity, "key_share_invite_url", "");
        String icon = (String) PrefsHelper.getValue(activity, "key_share_invite_icon", "");
        boolean sysWay = (boolean) PrefsHelper.getValue(activity, "key_share_invite_sys_way", true);
        String inviteCode = (String) PrefsHelper.getValue(activity, "key_invite_code", "");

        // The invite code is appended as a query parameter. For example, a stored url "U" and code
        // "abc" give "U?id=abc", and an empty code still gives "U?id=".
        linkUrl = linkUrl + String.format(Locale.getDefault(), "?id=%s", inviteCode);

        // Target 7 skips ShareActivity and routes to the SMS share page, passing title and link,
        // joined and URL-encoded, as the message body.
        if (target == 7) {
            Router.build("/sms_share?field_message_body=" + URLEncoder.encode(title + linkUrl)).go(activity);
        } else {
            Bundle bundle = new Bundle();
            if (target == TARGET_WECHAT_MOMENTS) {
                // The moments invite shares a pre-rendered image file. When the file is missing,
                // ImageTaskService is started and the user is told to try again, so this call
                // never waits for the image.
                File file = new File(AppConstants.INVITE_SHARE_IMAGE_PATH);
                if (!file.exists()) {
                    AppUtils.startServiceSafely(activity, new Intent(activity, ImageTaskService.class));
                    ToastUtils.showToast(QKApp.getInstance(), "正在处理图片，请稍后再试!", ToastUtils.ToastType.WARNING);
                    return;
                }
                // For this target the local image path replaces the icon taken from preferences,
                // and the share is marked direct.
                bundle.putBoolean("field_is_direct", true);
                icon = AppConstants.INVITE_SHARE_IMAGE_PATH;
            } else if (target == TARGET_WECHAT && sysWay) {
                //直接跳转微信分享
                shareTextToApp(activity, 2, title + linkUrl);
                return;
            }
            // Every remaining target, including TARGET_COPY_LINK and TARGET_WECHAT when sysWay is
            // false, goes through ShareActivity. The cast below requires the foreground activity
            // to be a BaseActivity.
            bundle.putInt("field_type", target);
            bundle.putString("field_image", icon);
            bundle.putString("field_title", title);
            bundle.putString("field_summary", desc);
            bundle.putString("field_url", linkUrl);
            Bundle extras = new Bundle();
            // The field_share_invite flag travels in the nested extras bundle, not in the
            // top-level fields.
            extras.putInt("field_share_invite", 1);
            bundle.putBundle("field_extras", extras);
            ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
        }
    }

    /**
     * 解析JSON参数并分享
     */
    public static void shareWebJson(String jsonStr) {
        // Null or empty JSON is ignored here; a parsed model that is null or has no type is logged
        // and dropped by shareWebContent.
        if (!TextUtils.isEmpty(jsonStr)) {
            WebShareModel shareModel = WebShareModel.build4JSON(jsonStr);
            shareWebContent(shareModel);
        }
    }

    /**
     * Shares an invite option the way the share JSON of a web page is shared.
     */
    public static void shareWithOption(InviteShareModel.OptionBean option) {
        // The option takes a JSON round trip, so it gets exactly the same parsing, fields and type
        // dispatch as a web page's share JSON.
        shareWebJson(JsonUtils.toJson(option));
    }

    public static void shareWebContent(final WebShareModel webShare) {
        // A null model, or one without a type, is only logged; nothing is shown to the user.
        if (webShare == null || TextUtils.isEmpty(webShare.getType())) {
            Logger.i("\nEI001\n" + webShare);
            return;
        }

        // CONTENT shares images through ShareActivity, and COMMAND copies command text and opens a
        // target. Any other value, including the URL type that shareCommand sets, goes to
        // shareByTarget with isSysWay as the direct flag and the model passed along for image
        // preparation.
        String type = webShare.getType();
        //根据类型做不同的操作
        if ("CONTENT".equals(type)) {
            Activity activity = QKApp.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ArrayList<String> pics = webShare.getPics();
            //处理二维码
            List<QRCodeModel> cvhs = webShare.getQrCodeModels();
            // QR codes are handled first. One model is taken off the front of the list per pass,
            // so the list on webShare shrinks each time this method re-enters from onSuccess, and
            // preparation ends once both lists are empty.
            QRCodeModel codeModel = null;
            if (cvhs != null && !(cvhs.isEmpty())) {
                codeModel = cvhs.remove(0);
            }

            if (codeModel != null) {
                // pos needs at least three entries: the first two are passed as a point and the
                // third as a separate argument to ShareImageTask.
                int[] pos = codeModel.getPos();
                // The output file is named after the current time in milliseconds, for example
                // SHARE_IMAGE_DIR + "12345.jpg".
                String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                ShareImageTask cvh = new ShareImageTask(activity, codeModel.getUrl(), codeModel.getBackground(), path, new int[]{pos[0], pos[1]}, pos[2], true);
                // Only the first "qrcode" placeholder in pics is replaced by the new path, at the
                // same index. pics must be non-null here. With no placeholder, the task still runs
                // but its path is not added to pics.
                for (int i = 0; i < pics.size(); i++) {
                    if ("qrcode".equals(pics.get(i))) {
                        pics.remove(i);
                        pics.add(i, path);
                        break;
                    }
                }
                // On success the whole method runs again with the same model, which then takes the
                // next QR code, then the watermarks, and finally shares. On failure only a toast
                // is shown, and the model already removed from the list stays removed.
                cvh.setCallback(new ShareImageTask.Callback() {
                    @Override
                    public void onSuccess(boolean addWaterMark) {
                        shareWebContent(webShare);
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                    }
                });
                // Returning right after starting the task makes the share wait for it; the
                // callback resumes the flow.
                cvh.execute(new String[0]);
                return;
            }

            // Watermarks are reached only once the QR-code list is empty. They use the same
            // one-per-pass removal, placeholder swap and re-entry.
            List<WaterMarkModel> wms = webShare.getWaterMarkModels();
            WaterMarkModel wmModel = null;
            if (wms != null && !(wms.isEmpty())) {
                wmModel = wms.remove(0);
            }

            if (wmModel != null) {
                String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                ShareImageTask wmCvh = new ShareImageTask(activity, wmModel, path, true);
                for (int i = 0; i < pics.size(); i++) {
                    // Only the first "watermark" placeholder is swapped for the generated path.
                    if ("watermark".equals(pics.get(i))) {
                        pics.remove(i);
                        pics.add(i, path);
                        break;
                    }
                }
                wmCvh.setCallback(new ShareImageTask.Callback() {
                    @Override
                    public void onSuccess(boolean addWaterMark) {
                        shareWebContent(webShare);
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                    }
                });
                wmCvh.execute(new String[0]);
                return;
            }

            // Once all images are prepared, a null or empty picture list ends the share silently.
            if (pics == null || pics.isEmpty()) {
                return;
            }
            Bundle bundle = new Bundle();

            // The model's target is passed through unchanged. field_url is set empty and
            // field_is_direct true, so the bundle carries images and summary but no link or title.
            bundle.putInt("field_type", webShare.getTarget());
            bundle.putStringArrayList("field_images", pics);
            bundle.putString("field_summary", webShare.getDesc());
            bundle.putString("field_url", "");
            bundle.putBoolean("field_is_direct", true);
            Bundle extras = new Bundle();
            bundle.putBundle("field_extras", extras);
            ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);

        } else if ("COMMAND".equals(type)) {
            Activity activity = QKApp.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                //如果当前页面没有就不分享
                return;
            }
            shareCommand(webShare, activity);
        } else {
            shareByTarget(webShare.getTarget(), webShare.getTitle(), webShare.getDesc(),
                    webShare.getUrl(), webShare.getIcon(), webShare.isSysWay(), webShare.getAppid(), webShare);
        }

    }

    private static void shareCommand(WebShareModel webShare, Activity activity) {
        int target = webShare.getTarget();
        // The key_qupwd_share_toast preference can replace this text; the literal is only the
        // default.
        String toast = "当前口令已复制，请前往粘贴分享。";
        toast = (String) PrefsHelper.getValue(activity.getApplicationContext(), "key_qupwd_share_toast", toast);
        // 口令分享
        if (3 == target) {
            webShare.setType("URL");
            shareWebContent(webShare);
            AndroidUtils.copyToClipboard(activity.getApplicationContext(), webShare.getTitle());
            ToastUtils.showToast(activity, toast, ToastUtils.ToastType.SUCCESS);
        } else if (1 == target) {
            // Target 1 only opens the launch activity of that package. The clipboard copy and
            // toast happen only after startActivity succeeds. When the package has no launch
            // intent, the start throws, and the catch shows a warning toast instead.
            Intent it = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            try {
                activity.startActivity(it);
                AndroidUtils.copyToClipboard(activity.getApplicationContext(), webShare.getTitle());
                ToastUtils.showToast(activity, toast, ToastUtils.ToastType.SUCCESS);

            } catch (Exception e) {
                ToastUtils.showToast(activity, "没有找到微信！", ToastUtils.ToastType.WARNING);
                e.printStackTrace();
            }

        } else if (2 == target) {
            // Target 2 becomes a CONTENT share whose summary is the title, then is re-dispatched.
            // Any target other than 1, 2 or 3 does nothing here.
            webShare.setType("CONTENT");
            webShare.setDesc(webShare.getTitle());
            shareWebContent(webShare);
            AndroidUtils.copyToClipboard(activity.getApplicationContext(), webShare.getTitle());
            ToastUtils.showToast(activity, toast, ToastUtils.ToastType.SUCCESS);

        }
    }

    /**
     * 直接分享图片
     */
    private static void shareImages(final WebShareModel webShare) {

        // Uses the same foreground checks and the same bundle as the last stage of the CONTENT
        // branch, but without QR-code or watermark preparation, so pics must already hold real
        // file paths.
        Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ArrayList<String> pics = webShare.getPics();
        if (pics == null || pics.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();

        bundle.putInt("field_type", webShare.getTarget());
        bundle.putStringArrayList("field_images", pics);
        bundle.putString("field_summary", webShare.getDesc());
        bundle.putString("field_url", "");
        bundle.putBoolean("field_is_direct", true);
        Bundle extras = new Bundle();
        bundle.putBundle("field_extras", extras);
        ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
    }

    /**
     * Target and isDirect choose the route. Direct copy-link and direct TARGET_WECHAT with a title
     * go straight to shareTextToApp, direct moments becomes a CONTENT share, and everything else
     * reaches ShareActivity, possibly after image preparation. webShare must be non-null on every
     * route except the two direct text ones.
     */
    public static void shareByTarget(int target, String title, String desc, String url, String iconUrl, boolean isDirect, String appid, WebShareModel webShare) {
        Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Copy-link shares title followed by url as plain text on channel 1, which
        // getShareComponent maps to qqShareComponent.
        if (target == TARGET_COPY_LINK && isDirect) {
            //直接以文本方式分享
            shareTextToApp(activity, 1, title + url);
        } else if (target == TARGET_WECHAT && isDirect) {
            //有标题则直接分享文本，否则分享图片
            if (!TextUtils.isEmpty(title)) {
                // With a title, direct TARGET_WECHAT sends title plus url as text on channel 2.
                shareTextToApp(activity, 2, title + url);
            } else {
                // Without a title, this runs the same QR-code then watermark preparation as
                // shareWebContent. Re-entry calls shareByTarget with fields read back from
                // webShare, not this call's arguments, so the model's own target, title and sysWay
                // decide the next pass.
                ArrayList<String> pics = webShare.getPics();
                //处理二维码
                List<QRCodeModel> cvhs = webShare.getQrCodeModels();
                QRCodeModel codeModel = null;
                if (cvhs != null && !(cvhs.isEmpty())) {
                    codeModel = cvhs.remove(0);
                }

                if (codeModel != null) {
                    int[] pos = codeModel.getPos();
                    String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    // pos must hold at least three entries, as in shareWebContent.
                    ShareImageTask cvh = new ShareImageTask(activity, codeModel.getUrl(), codeModel.getBackground(), path, new int[]{pos[0], pos[1]}, pos[2], true);
                    for (int i = 0; i < pics.size(); i++) {
                        if ("qrcode".equals(pics.get(i))) {
                            pics.remove(i);
                            pics.add(i, path);
                            break;
                        }
                    }
                    cvh.setCallback(new ShareImageTask.Callback() {
                        @Override
                        public void onSuccess(boolean addWaterMark) {
                            // Re-entry rebuilds every argument from the model, so changes to the
                            // model made after the first call take effect here.
                            shareByTarget(webShare.getTarget(), webShare.getTitle(), webShare.getDesc(),
                                    webShare.getUrl(), webShare.getIcon(), webShare.isSysWay(), webShare.getAppid(), webShare);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                        }
                    });
                    cvh.execute(new String[0]);
                    return;
                }

                List<WaterMarkModel> wms = webShare.getWaterMarkModels();
                WaterMarkModel wmModel = null;
                if (wms != null && !(wms.isEmpty())) {
                    wmModel = wms.remove(0);
                }

                if (wmModel != null) {
                    String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    ShareImageTask wmCvh = new ShareImageTask(activity, wmModel, path, true);
                    for (int i = 0; i < pics.size(); i++) {
                        if ("watermark".equals(pics.get(i))) {
                            pics.remove(i);
                            pics.add(i, path);
                            break;
                        }
                    }
                    wmCvh.setCallback(new ShareImageTask.Callback() {
                        @Override
                        public void onSuccess(boolean addWaterMark) {
                            shareByTarget(webShare.getTarget(), webShare.getTitle(), webShare.getDesc(),
                                    webShare.getUrl(), webShare.getIcon(), webShare.isSysWay(), webShare.getAppid(), webShare);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                        }
                    });
                    wmCvh.execute(new String[0]);
                    return;
                }

                // After preparation, a null or empty picture list ends the share silently.
                if (pics == null || pics.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();

                // Unlike the CONTENT bundle, this one carries no summary and no extras, and
                // field_is_direct takes the caller's flag.
                bundle.putInt("field_type", target);
                bundle.putStringArrayList("field_images", pics);
                bundle.putString("field_url", "");
                bundle.putBoolean("field_is_direct", isDirect);
                ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
            }
        } else if (target == TARGET_WECHAT_MOMENTS && isDirect) {
            //转为内容类型分享
            webShare.setType("CONTENT");
            // The type change is made on the caller's model, but the share runs on the object that
            // JsonUtils.deepCopy returns rather than on webShare itself.
            shareWebContent(JsonUtils.deepCopy(webShare));
        } else {
            // tempAppid and tempPkg stay empty unless an installed package is found in the share
            // info list.
            String tempAppid = "", tempPkg = "";
            List<ShareInfoModel> shareInfoModels = null;
            if (webShare.getShareInfoModelList() != null) {
                shareInfoModels = webShare.getShareInfoModelList();
                //找到当前支持的包的分享appid
                if (!(shareInfoModels.isEmpty())) {
                    // The first entry whose share package is installed wins, so list order sets
                    // priority. For example, entry A (not installed) followed by B (installed)
                    // gives B's appid and package.
                    for (int i = 0; i < shareInfoModels.size(); i++) {
                        if (DeviceUtils.isPackageInstalled(QKApp.getInstance(), shareInfoModels.get(i).getAndroid_share_package())) {
                            tempAppid = shareInfoModels.get(i).getAndroid_appid();
                            tempPkg = shareInfoModels.get(i).getAndroid_share_package();
                            break;
                        }
                    }
                }

                // This applies when the list is non-empty but the search ends without both values:
                // either no entry is installed, or the installed one has no appid. Moments then
                // falls back to a CONTENT share and TARGET_WECHAT to plain text on channel 2.
                // Other targets continue with whatever was found.
                if ((TextUtils.isEmpty(tempAppid) || TextUtils.isEmpty(tempPkg)) && !shareInfoModels.isEmpty()) {
                    if (target == TARGET_WECHAT_MOMENTS) {
                        //转为内容类型分享
                        webShare.setType("CONTENT");
                        shareWebContent(JsonUtils.deepCopy(webShare));
                        return;
                    } else if (target == TARGET_WECHAT) {
                        //直接分享文本
                        shareTextToApp(activity, 2, title + url);
                        return;
                    }
                }
            }

            // An empty title means an image share with the same preparation. A non-empty title
            // builds a bundle with icon, title, summary and url instead.
            if (TextUtils.isEmpty(title)) {
                ArrayList<String> pics = webShare.getPics();
                //处理二维码
                List<QRCodeModel> cvhs = webShare.getQrCodeModels();
                QRCodeModel codeModel = null;
                if (cvhs != null && !(cvhs.isEmpty())) {
                    codeModel = cvhs.remove(0);
                }

                if (codeModel != null) {
                    int[] pos = codeModel.getPos();
                    String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    ShareImageTask cvh = new ShareImageTask(activity, codeModel.getUrl(), codeModel.getBackground(), path, new int[]{pos[0], pos[1]}, pos[2], true);
                    // The first "qrcode" placeholder is replaced in place, as in the other
                    // branches.
                    for (int i = 0; i < pics.size(); i++) {
                        if ("qrcode".equals(pics.get(i))) {
                            pics.remove(i);
                            pics.add(i, path);
                            break;
                        }
                    }
                    cvh.setCallback(new ShareImageTask.Callback() {
                        @Override
                        public void onSuccess(boolean addWaterMark) {
                            // Each completed image re-enters shareByTarget with the model's fields
                            // until both lists are empty.
                            shareByTarget(webShare.getTarget(), webShare.getTitle(), webShare.getDesc(),
                                    webShare.getUrl(), webShare.getIcon(), webShare.isSysWay(), webShare.getAppid(), webShare);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                        }
                    });
                    cvh.execute(new String[0]);
                    return;
                }

                List<WaterMarkModel> wms = webShare.getWaterMarkModels();
                WaterMarkModel wmModel = null;
                if (wms != null && !(wms.isEmpty())) {
                    wmModel = wms.remove(0);
                }

                if (wmModel != null) {
                    String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    ShareImageTask wmCvh = new ShareImageTask(activity, wmModel, path, true);
                    for (int i = 0; i < pics.size(); i++) {
                        if ("watermark".equals(pics.get(i))) {
                            pics.remove(i);
                            pics.add(i, path);
                            break;
                        }
                    }
                    wmCvh.setCallback(new ShareImageTask.Callback() {
                        @Override
                        public void onSuccess(boolean addWaterMark) {
                            shareByTarget(webShare.getTarget(), webShare.getTitle(), webShare.getDesc(),
                                    webShare.getUrl(), webShare.getIcon(), webShare.isSysWay(), webShare.getAppid(), webShare);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                        }
                    });
                    wmCvh.execute(new String[0]);
                    return;
                }

                // Once everything is prepared, null or empty pics ends the share without a
                // message.
                if (pics == null || pics.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();

                bundle.putInt("field_type", target);
                bundle.putString("field_url", "");
                bundle.putStringArrayList("field_images", pics);
                bundle.putBoolean("field_is_direct", isDirect);
                // The appid from the installed package takes precedence. Only a caller-supplied
                // appid is also stored under key_wx_response_app_id, so when tempAppid is used,
                // the value stored by an earlier share stays.
                if (!TextUtils.isEmpty(tempAppid)) {
                    bundle.putString("field_wx_appid", tempAppid);
                } else if (!TextUtils.isEmpty(appid)) {
                    bundle.putString("field_wx_appid", appid);
                    PrefsHelper.putValue(activity, "key_wx_response_app_id", appid);
                }
                // The package key is always written, as an empty string when no installed package
                // was found.
                bundle.putString("key_wx_share_package", tempPkg);
                ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();

                bundle.putInt("field_type", target);
                bundle.putString("field_image", iconUrl);
                bundle.putString("field_title", title);
                bundle.putString("field_summary", desc);
                bundle.putString("field_url", url);
                bundle.putBoolean("field_is_direct", isDirect);
                // Same appid precedence and preference write as the image bundle above.
                if (!TextUtils.isEmpty(tempAppid)) {
                    bundle.putString("field_wx_appid", tempAppid);
                } else if (!TextUtils.isEmpty(appid)) {
                    bundle.putString("field_wx_appid", appid);
                    PrefsHelper.putValue(activity, "key_wx_response_app_id", appid);
                }
                bundle.putString("key_wx_share_package", tempPkg);
                // This branch adds an empty extras bundle; the image bundle above has none.
                Bundle extras = new Bundle();
                bundle.putBundle("field_extras", extras);
                ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
            }
        }

    }

    /**
     * @param btnItemList  分享按钮配置
     * @param template     新建分享项时复制的模板
     * @param shareItems   按分享目标存放的分享项
     */
    public static void applyShareButtons(List<ShareBtnItem> btnItemList, ShareItem template,
                                         SparseArray<ShareItem> shareItems) {
        // Null or empty config leaves shareItems unchanged.
        if (btnItemList == null || btnItemList.isEmpty()) {
            return;
        }
        for (int i = 0; i < btnItemList.size(); i++) {
            ShareBtnItem btn = btnItemList.get(i);
            // Button ids are mapped onto share-item keys: 1 and 2 swap to 2 and 1, 5 and 6 swap to
            // 6 and 5, and 3 and 4 keep their values. Any other id is skipped. A repeated id
            // updates the same item again, so its last occurrence sets the enabled state.
            switch (btn.getId()) {
                case 1:
                    fillShareItem(shareItems, template, btn, 2);
                    break;
                case 2:
                    fillShareItem(shareItems, template, btn, 1);
                    break;
                case 3:
                    fillShareItem(shareItems, template, btn, 3);
                    break;
                case 4:
                    fillShareItem(shareItems, template, btn, 4);
                    break;
                case 5:
                    fillShareItem(shareItems, template, btn, 6);
                    break;
                case 6:
                    fillShareItem(shareItems, template, btn, 5);
                    break;
            }
        }

    }

    /**
     * @param shareItems   按分享目标存放的分享项
     * @param template     新建分享项时复制的模板
     * @param shareBtnItem 分享按钮配置
     * @param type         分享目标
     */
    public static void fillShareItem(SparseArray<ShareItem> shareItems,
                                     ShareItem template,
                                     ShareBtnItem shareBtnItem,
                                     int type) {

        if (shareItems == null) {
            shareItems = new SparseArray<>();
        }
        // An existing item for this key is updated in place, and only a missing one is created
        // from template, so template values never overwrite items already in the array.
        ShareItem shareItem = shareItems.get(type);
        if (shareItem == null) {
            shareItem = new ShareItem();
            shareItem.copyFrom(template);
        }
        // Only an isShow value of exactly 1 enables the item; any other value, such as 0 or 2,
        // disables it.
        shareItem.setEnabled(shareBtnItem.getIsShow() == 1);
        // An empty name keeps the existing or template description rather than clearing it.
        if (!TextUtils.isEmpty(shareBtnItem.getName())) {
            shareItem.setDescription(shareBtnItem.getName());
        }
        // put stores the item under the type key; for an item fetched above, this puts back the
        // same object.
        shareItems.put(type, shareItem);
    }

    /**
     * Runs the same QR-code then watermark preparation as the CONTENT branch, using the given
     * context rather than the foreground activity. It re-enters itself from each onSuccess until
     * both lists on the model are empty.
     */
    public static void shareWebModel(final Context context, final WebShareModel webShare) {
        if (webShare == null || TextUtils.isEmpty(webShare.getType())) {
            Logger.i("\nEI001\n" + webShare);
            return;
        }

        webShare.getType();
        ArrayList<String> pics = webShare.getPics();
        //处理二维码
        List<QRCodeModel> cvhs = webShare.getQrCodeModels();
        QRCodeModel codeModel = null;
        if (cvhs != null && !(cvhs.isEmpty())) {
            codeModel = cvhs.remove(0);
        }

        if (codeModel != null) {
            // pos must hold at least three entries: a point from the first two, then the third
            // value.
            int[] pos = codeModel.getPos();
            String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
            ShareImageTask cvh = new ShareImageTask(context, codeModel.getUrl(), codeModel.getBackground(), path, new int[]{pos[0], pos[1]}, pos[2], true);
            // Only the first "qrcode" entry is replaced, keeping its position in pics.
            for (int i = 0; i < pics.size(); i++) {
                if ("qrcode".equals(pics.get(i))) {
                    pics.remove(i);
                    pics.add(i, path);
                    break;
                }
            }
            cvh.setCallback(new ShareImageTask.Callback() {
                @Override
                public void onSuccess(boolean addWaterMark) {
                    // Re-entry keeps the original context and model, so the next pass sees the
                    // shortened lists.
                    shareWebModel(context, webShare);
                }

                @Override
                public void onFailed() {
                    ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                }
            });
            cvh.execute(new String[0]);
            return;
        }

        List<WaterMarkModel> wms = webShare.getWaterMarkModels();
        WaterMarkModel wmModel = null;
        if (wms != null && !(wms.isEmpty())) {
            wmModel = wms.remove(0);
        }

        if (wmModel != null) {
            String path = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
            ShareImageTask wmCvh = new ShareImageTask(context, wmModel, path, true);
            for (int i = 0; i < pics.size(); i++) {
                // Only the first "watermark" entry is replaced by the generated path.
                if ("watermark".equals(pics.get(i))) {
                    pics.remove(i);
                    pics.add(i, path);
                    break;
                }
            }
            wmCvh.setCallback(new ShareImageTask.Callback() {
                @Override
                public void onSuccess(boolean addWaterMark) {
                    shareWebModel(context, webShare);
                }

                @Override
                public void onFailed() {
                    ToastUtils.showToast(QKApp.getInstance(), "获取图片失败,请重试", ToastUtils.ToastType.ERROR);
                }
            });
            wmCvh.execute(new String[0]);
            return;
        }

        if (pics == null || pics.isEmpty()) {
            return;
        }
    }

    /**
     * 以图片方式分享到指定应用
     *
     * @param activity 上下文
     * @param target   分享渠道
     * @param url      图片文件路径
     * @param content  描述文字
     */
    public static void shareImageToApp(Context activity, int target, String url, String content) {
        // 调起发送窗口
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard image MIME type is set, with the target chosen by explicit component instead
        // of a chooser.
        intent.setType("image/*");
        if (!TextUtils.isEmpty(content)) {
            // The description goes in a "Kdescription" extra, added only when content is
            // non-empty.
            intent.putExtra("Kdescription", content);
        }
        intent.setComponent(getShareComponent(target));
        // The stream is a file Uri built from the local path passed in url.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        // An ActivityNotFoundException, for example when the component is absent, launches the app
        // chosen by openInstallPage; any other failure is only logged.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInstallPage(target, activity);
        } catch (Exception e) {
            Logger.i("\nEI004\n" + AppUtils.getStackTraceString(e));
        }
    }

    /**
     * 以文本方式分享到指定应用
     *
     * @param activity 上下文
     * @param target   分享渠道
     * @param content  分享文本
     */
    public static void shareTextToApp(Context activity, int target, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Routes to a fixed component as shareImageToApp does, with the content sent as
        // EXTRA_TEXT.
        intent.setComponent(getShareComponent(target));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The same failure handling as shareImageToApp: an absent activity launches the matching
        // app, and other exceptions are logged.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInstallPage(target, activity);
        } catch (Exception e) {
            Logger.i("\nEI005\n" + AppUtils.getStackTraceString(e));
        }
    }

    private static void openInstallPage(int target, Context context) {
        // Channel 1 calls openQq and every other channel calls openWeChat, matching
        // getShareComponent, which picks qqShareComponent only for 1.
        if (target == 1) {
            openQq(context);
        } else {
            openWeChat(context);
        }
    }

    private static ComponentName qqShareComponent() {
        return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    private static ComponentName wechatShareComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    private static ComponentName wechatTimelineComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * Channel 1 gives qqShareComponent, 2 gives wechatShareComponent, and any other value, such as
     * 0 or 3, falls to wechatTimelineComponent.
     */
    public static ComponentName getShareComponent(int channel) {
        if (channel == 1) {
            return ShareHelper.qqShareComponent();
        } else if (channel == 2) {
            return ShareHelper.wechatShareComponent();
        } else {
            return ShareHelper.wechatTimelineComponent();
        }
    }

    public static void openWeChat(Context context) {
        // A null context is ignored; launching the package is left to DeviceUtils.launchApp.
        if (context != null) {
            DeviceUtils.launchApp(context, "com.tencent.mm");
        }
    }

    public static void openQq(Context context) {
        // A null context is ignored; DeviceUtils.launchApp does the launch.
        if (context != null) {
            DeviceUtils.launchApp(context, "com.tencent.mobileqq");
        }
    }

}
