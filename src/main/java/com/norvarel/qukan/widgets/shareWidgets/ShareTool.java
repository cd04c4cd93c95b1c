/*
 * Share panel added to a parent layout: a row of platform buttons built from a stored or built-in
 * config and a row of tool actions, revealed with a fade and a slide. The calls run setListener,
 * attachTo, then show; hide needs the parent saved by attachTo. A platform tap maps the config id
 * to a share type, picks a ShareItem with the current item as fallback, looks up an installed
 * share package from stored settings, starts BeforeShareService and then ShareActivity with a
 * Bundle. Tool taps copy the link, open the system share sheet, or pass Report and Unlike to the
 * listener; each handled tap, the cancel button and the backdrop hide the panel.
 */
package com.norvarel.qukan.widgets.shareWidgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.adapter.SharePanelPlatformsAdapter;
import com.norvarel.qukan.adapter.SharePanelToolsAdapter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.service.BeforeShareService;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareTool extends FrameLayout {

    public static final String SHARE_LIST_KEY = "share_list";
    public static final String SHARE_DEFAULT_KEY = "share_default";
    public static final String HIDE_PLATFORMS_KEY = "hide_platforms";
    /**
     * Share types: these key the SparseArray of share items and are sent as field_type. Platform
     * config ids use a different numbering, translated by reportPlatform.
     */
    public static final int TYPE_DIRECT = 5;
    public static final int TYPE_WX = 1;
    public static final int TYPE_TIMELINE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QZONE = 4;
    private static final int DURATION_SHORT_MS = 200;
    private static final int DURATION_LONG_MS = 300;

    @BindView(R.id.fst_view_background)
    View mFstViewBackground;
    @BindView(R.id.fst_lin_panel)
    LinearLayout mFstLinPanel;
    @BindView(R.id.fst_recycler_view_shares)
    RecyclerView mFstRecyclerViewShares;
    @BindView(R.id.fst_recycler_view_tools)
    RecyclerView mFstRecyclerViewTools;
    @BindView(R.id.fst_btn_cancel)
    Button mFstBtnCancel;

    private ShareToolListener listener;
    private ViewGroup parentView;
    /**
     * Set from the current item in show (1 when it is null) and updated by shareToPlatform;
     * TYPE_DIRECT changes the system-share text and the BeforeShareService intent.
     */
    private int shareType;
    private Unbinder unbinder;
    /**
     * Shown platform entries after loadShareConfig filtering and the removal in show; shares
     * adapter positions index into this list.
     */
    private List<ShareBtnItem> platformItems;
    private SparseArray<ShareItem> shareItems;
    private ShareItem currentItem;

    public ShareTool(@NonNull Context context) {
        this(context, null);
    }

    public ShareTool(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareTool(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding happens only here, so once hide() unbinds, the instance cannot be shown again.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share_tools, this, true);
        unbinder = ButterKnife.bind(this, view);
    }

    public ShareTool show(SparseArray<ShareItem> shareItems, final ShareItem currentItem, final boolean isDirect) {
        this.shareItems = shareItems;
        this.currentItem = currentItem;
        shareType = this.currentItem == null ? 1 : this.currentItem.getType();
        loadShareConfig(this.shareItems, this.currentItem);

        ShareBtnItem sbi = new ShareBtnItem();
        sbi.setId(TYPE_DIRECT);
        // Removes the entry for config id 5, which reportPlatform maps to copy link; a fresh
        // object is passed, so the match rests on ShareBtnItem's equals.
        platformItems.remove(sbi);

        // The first flag is true only for QQ-typed items; both flags trim the tool row in
        // setupAdapters.
        setupAdapters(shareType == 3, isDirect);
        // Both stay invisible until the posted runnable makes them visible and starts their
        // animations together.
        mFstLinPanel.setVisibility(INVISIBLE);
        mFstViewBackground.setVisibility(INVISIBLE);
        if (isDirect) {
            mFstRecyclerViewShares.setVisibility(GONE);
        }

        post(new Runnable() {
            @Override
            public void run() {
                // The check covers hide() running before this runnable, since unbinding clears the
                // bound fields.
                if (mFstLinPanel != null) {
                    mFstLinPanel.setVisibility(VISIBLE);
                    mFstViewBackground.setVisibility(VISIBLE);

                    // show background and content view.
                    mFstViewBackground.startAnimation(createFadeInAnimation());
                    mFstLinPanel.startAnimation(createSlideInAnimation());
                }
            }
        });

        return this;
    }

    private void setupAdapters(boolean isDirect, boolean isDirectTitle) {
        mFstRecyclerViewShares.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mFstRecyclerViewTools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // shares adapter
        final SharePanelPlatformsAdapter sharesAdapter = new SharePanelPlatformsAdapter(getContext(), platformItems);

        // tools adapter
        List<String> tools = new ArrayList<>(Arrays.asList("复制链接", "系统分享", "投诉", "不喜欢"));
        // Removing index 2 twice drops the last two tools, because the second removal sees the
        // shifted list; index 0 twice likewise drops the first two. With neither the row keeps all
        // four in order; with both it is empty.
        if (!isDirect) {
            tools.remove(2);//投诉
            tools.remove(2);//不喜欢
        }
        if (isDirectTitle) {//remove  复制链接 系统分享
            tools.remove(0);//复制链接
            tools.remove(0);//系统分享
        }
        final SharePanelToolsAdapter toolsAdapter = new SharePanelToolsAdapter(getContext(), tools);

        mFstRecyclerViewShares.setAdapter(sharesAdapter);
        mFstRecyclerViewTools.setAdapter(toolsAdapter);

        sharesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the filtered platform list are ignored without hiding.
                if (position < 0 || position >= platformItems.size()) {
                    return;
                }
                int shareId = platformItems.get(position).getId();

                // Config ids become share types first, e.g. id 2 becomes TYPE_WX (1).
                shareToPlatform(reportPlatform(shareId));
                hide();
            }
        });

        final boolean finalIsDirectTitle = isDirectTitle;
        toolsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {//复制链接 系统分享 投诉 不喜欢
                ToolAction[] actions = {ToolAction.Copy, ToolAction.Sys, ToolAction.Report, ToolAction.Unlike};
                if (finalIsDirectTitle) {
                    // Restores the index in the full four-tool list, e.g. row position 0 becomes
                    // 2, which selects Report.
                    position += 2;//由于 remove(0) 和  remove(0)
                }
                // Only indexes 0 to 2 send an event; index 3 (Unlike) sends none.
                reportToolClick(position);
                if (position == 0) {//复制链接
                    copyLink();
                } else if (position == 1) {//系统分享
                    shareToSystem();
                } else {
                    if (listener != null) {
                        // Reached only for indexes 2 and 3, giving Report and Unlike.
                        listener.onToolSelected(actions[position % actions.length]);
                    }
                }
                hide();
            }
        });
    }

    private void shareToSystem() {
        String text = "";
        // Platform and image URL joined by a newline, as in copyLink; for TYPE_DIRECT the item
        // text goes between them. Without a current item or image URL the text stays empty.
        if (currentItem != null && currentItem.getImageUrl() != null) {
            text = currentItem.getImageUrl();
            if (currentItem.getPlatform() != null) {
                text = currentItem.getPlatform() + "\n" + text;
            }

            if (shareType == TYPE_DIRECT) {
                text = currentItem.getPlatform() + "\n" + currentItem.getText() + "\n" + currentItem.getImageUrl();
            }
        }

        AppUtils.shareContent(getContext(), "分享到", "", text, null);
    }

    private void reportToolClick(int position) {
        switch (position) {
            case 0:
                StatReporter.reportEvent(8005, 201);
                break;
            case 1:
                StatReporter.reportEvent(8005, 202);
                break;
            case 2:
                StatReporter.reportEvent(8005, 203);
                break;
        }
    }

    /**
     * Maps a config id to a share type and reports the click. Ids 1 and 2 are swapped relative to
     * the type constants. Id 5 yields 6 (copy link) and id 6 yields TYPE_DIRECT. Any other id returns
     * TYPE_WX with no report.
     */
    private int reportPlatform(int shareId) {
        switch (shareId) {
            case 2:
                StatReporter.reportEvent7(8005, 4024, "wx");
                return TYPE_WX;
            case 1:
                StatReporter.reportEvent7(8005, 4024, "timeline");
                return TYPE_TIMELINE;
            case 3:
                StatReporter.reportEvent7(8005, 4024, "QQ");
                return TYPE_QQ;
            case 4:
                StatReporter.reportEvent7(8005, 4024, "qzone");
                return TYPE_QZONE;
            case 5:
                StatReporter.reportEvent7(8005, 4024, "copy_link");
                return 6;
            case 6:
                StatReporter.reportEvent7(8005, 4024, "sina");
                return TYPE_DIRECT;
        }

        return TYPE_WX;
    }

    private void shareToPlatform(int type) {
        // Type 6 comes only from config id 5 and copies the link instead of sharing.
        if (type == 6) {
            copyLink();
            return;
        }

        ShareItem shareItem = this.currentItem;
        // A missing key falls back to the current item; with no items stored the current item is
        // used directly, and a null result ends the share.
        if (this.shareItems != null && this.shareItems.size() > 0) {
            shareItem = this.shareItems.get(type, this.currentItem);
        }
        if (shareItem == null) {
            return;
        }

        // The item's own type wins when positive or when there is no current item; otherwise the
        // current type is kept, e.g. item type 0 with current type 5 leaves shareType at 5
        // (TYPE_DIRECT).
        shareType = shareItem.getType() > 0 || currentItem == null ? shareItem.getType() : currentItem.getType();

        // use the first configured share package that is installed on the device
        String wx_share_package = "", wx_id = "";
        String tempLists = (String) PrefsHelper.getValue(getContext(), "key_wx_share_info_list", "");
        // With no stored list, or no listed package installed, both values stay empty strings and
        // are still sent.
        if (!TextUtils.isEmpty(tempLists)) {
            List<ShareInfoModel> lists = JsonUtils.parseList(tempLists, ShareInfoModel.class);
            if (!lists.isEmpty()) {
                for (int i=0; i < lists.size(); i++) {
                    if (DeviceUtils.isPackageInstalled(getContext(),
                            lists.get(i).getAndroid_share_package())) {
                        wx_share_package = lists.get(i).getAndroid_share_package();
                        wx_id = lists.get(i).getAndroid_appid();
                        break;
                    }
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("field_type", type);
        // Keys do not follow the getter names: field_image carries the title, field_images the
        // link, field_title the platform and field_url the image URL.
        bundle.putString("field_image", shareItem.getTitle());
        bundle.putString("field_images", shareItem.getLink());
        bundle.putString("field_title", shareItem.getPlatform());
        bundle.putString("field_summary", shareItem.getText());
        bundle.putString("field_url", shareItem.getImageUrl());
        bundle.putString("field_wx_appid", wx_id);
        bundle.putString("key_wx_share_package", wx_share_package);

        Bundle extra = shareItem.getExtras();
        // On the system share route the share is flagged direct and the title becomes the platform
        // plus a fixed suffix.
        if (AppUtils.isSysShareWay()) {
            bundle.putBoolean("field_is_direct", true);
            bundle.putString("field_title", shareItem.getPlatform() + "。查看详情>>\n");
        }
        if (extra != null) {
            bundle.putBundle("field_extras", extra);
        }

        // Runs after shareType was updated above, since that value picks the intent, and before
        // ShareActivity starts; the view's context must be a BaseActivity for the cast that
        // follows.
        dispatchBeforeShare(type, extra);

        ((BaseActivity) getContext()).startActivity(ShareActivity.class, bundle);
    }

    private void dispatchBeforeShare(int type, Bundle extra) {
        // Both intents carry the same type and extras; only TYPE_DIRECT items get the full-text
        // variant.
        if (shareType == TYPE_DIRECT) {
            AppUtils.startServiceSafely(getContext(), BeforeShareService.createFullTextIntent(getContext(), type, extra));
        } else {
            AppUtils.startServiceSafely(getContext(), BeforeShareService.createIntent(getContext(), type, extra));
        }
    }

    private void copyLink() {
        String text = "";
        // Platform and image URL joined by a newline, e.g. "A" and "B" give "A\nB"; with no
        // current item or image URL an empty string is copied.
        if (currentItem != null && currentItem.getImageUrl() != null) {
            text = currentItem.getImageUrl();
            if (currentItem.getPlatform() != null) {
                text = currentItem.getPlatform() + "\n" + text;
            }
        }

        AndroidUtils.copyToClipboard(getContext(), text);
        ToastUtils.showToast(getContext().getApplicationContext(), "已复制到剪切版");
    }

    private Animation createSlideInAnimation() {
        // Starts one own height below and slides up to the laid-out position in 200 ms.
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(DURATION_SHORT_MS);

        return slideAnimation;
    }

    private Animation createFadeInAnimation() {
        // The fade runs 300 ms, longer than the slide.
        AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(DURATION_LONG_MS);

        return fadeAnimation;
    }

    private Animation createSlideOutAnimation() {
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        slideAnimation.setDuration(DURATION_SHORT_MS);
        // Fill-after keeps the panel at its end position, one own height down, once the slide
        // ends.
        slideAnimation.setFillAfter(true);

        return slideAnimation;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(DURATION_LONG_MS);
        // Fill-after keeps the view fully transparent after the fade.
        fadeAnimation.setFillAfter(true);

        return fadeAnimation;
    }

    private View inflateView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_share_tools, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void loadShareConfig(SparseArray<ShareItem> shareItems, ShareItem shareItem) {
        // Without a stored config a built-in list of six platforms, ids 1 to 6, all shown, is
        // used.
        String shareConfig = (String) PrefsHelper.getValue(getContext(), "key_share_config", "");
        if (TextUtils.isEmpty(shareConfig)) {
            shareConfig = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1},{\"id\":2,\"name\":\"微信好友\",\"is_show\":1}" +
                ",{\"id\":3,\"name\":\"QQ好友\",\"is_show\":1},{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1}" +
                ",{\"id\":5,\"name\":\"复制链接\",\"is_show\":1},{\"id\":6,\"name\":\"微博\",\"is_show\":1}]";
        }

        // Rebuilt on each show, so earlier removals do not carry over.
        platformItems = JsonUtils.parseList(shareConfig, ShareBtnItem.class);
        ShareHelper.applyShareButtons(platformItems, shareItem, shareItems);

        // 移除不显示的平台
        for (int i = platformItems.size() -1; i >= 0; --i) {
            // The loop runs backwards so a removal shifts no entry still to visit; any is_show
            // other than 1, such as 0, hides the platform.
            ShareBtnItem sbi = platformItems.get(i);
            if (sbi.getIsShow() != 1) {
                platformItems.remove(sbi);
            }
        }
    }

    /**
     * Only these two ids are bound, so every click here hides the panel.
     */
    @OnClick({R.id.fst_btn_cancel, R.id.fst_view_background})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fst_btn_cancel || viewId == R.id.fst_view_background) {
            hide();
        }
    }

    /**
     * Must run before hide(), which removes the view from the parent saved here.
     */
    public ShareTool attachTo(ViewGroup parent) {
        this.parentView = parent;
        parent.addView(this);
        return this;
    }

    public void hide() {
        // Each instance can be hidden only once, since ButterKnife throws when bindings are
        // cleared a second time.
        unbinder.unbind();
        parentView.removeView(this);
        if (listener != null) {
            // Called after the view is removed from its parent.
            listener.onHide();
        }
    }

    public ShareTool setListener(ShareToolListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onHide follows each hide; onToolSelected gets only Report or Unlike, since Copy and Sys are
     * handled inside the panel.
     */
    public interface ShareToolListener {

        void onHide();

        void onToolSelected(ToolAction action);
    }

    public enum ToolAction {
        Copy, Sys, Report, Unlike
    }
}
