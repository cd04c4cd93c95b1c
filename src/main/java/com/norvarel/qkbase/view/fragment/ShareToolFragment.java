/*
 * Shows a bottom share panel with two horizontal rows: platform buttons built from a JSON config
 * kept in preferences, and a row of tools. Tapping a platform either asks the server for a share
 * URL for the content id and then starts ShareActivity, or starts it at once with the stored
 * item's link. The copy and system-share tools copy or share text, and the remaining tools are
 * handed to a ToolsListener. A static sIdle flag, shared by every instance, lets only one panel be
 * shown at a time: show claims it, and dismiss or onDestroy releases it. Create the panel through
 * newInstance, because onCreateView reads its arguments.
 */
package com.norvarel.qkbase.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.adapter.BaseShareAdapter;
import com.norvarel.qukan.adapter.SharePanelPlatformsAdapter;
import com.norvarel.qukan.adapter.SharePanelToolsAdapter;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.GetNewsShareUrlModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.service.BeforeShareService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareToolFragment extends BaseFragment {
    public static final String KEY_SHARE_LIST = "share_list";
    public static final String KEY_SHARE_DEFAULT = "share_default";
    public static final String KEY_HIDE_PLATFORMS = "hide_platforms";
    public static final String KEY_CONTENT_ID = "content_id";

    public static final int TYPE_TIMELINE = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QZONE = 4;
    public static final int TYPE_COPY_LINK = 5;

    private static final int ANIM_DURATION_SHORT = 200;
    private static final int ANIM_DURATION_LONG = 300;
    /**
     * True while no panel is showing; show sets it false and dismiss or onDestroy set it back, so
     * a second show while one panel is open returns null.
     */
    public static boolean sIdle = true;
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
    /**
     * Share items keyed by share type; launchShareActivity looks up the tapped type here and falls
     * back to mDefaultItem when the key is missing.
     */
    private SparseArray<ShareItem> mShareItems;
    private ShareItem mDefaultItem;
    /**
     * Starts as the default item's type, or TYPE_TIMELINE when there is no default item, and
     * launchShareActivity later replaces it. It selects the text layout in the system-share and
     * copy helpers and the intent kind in launchShareService.
     */
    private int mShareType;

    /**
     * Visible platform buttons, filled by loadShareConfig and shared with the platforms adapter,
     * so click positions index straight into it.
     */
    private List<ShareBtnItem> mShareBtns;

    private Unbinder mUnbinder;
    private ToolsListener mListener;
    private String mContentId;
    private boolean mEnabled = true;

    /**
     * Packs everything onCreateView needs into the arguments bundle, so the values come back after
     * the fragment is recreated.
     */
    public static ShareToolFragment newInstance(SparseArray<ShareItem> shareItems, ShareItem defaultItem, boolean hidePlatforms, String contentId) {
        ShareToolFragment fragment = new ShareToolFragment();
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray(KEY_SHARE_LIST, shareItems);
        bundle.putParcelable(KEY_SHARE_DEFAULT, defaultItem);
        bundle.putBoolean(KEY_HIDE_PLATFORMS, hidePlatforms);
        bundle.putString(KEY_CONTENT_ID, contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the two horizontal lists. The tool labels start in a fixed order that matches
     * ToolType, and the click handler depends on that order.
     */
    private void initAdapters(boolean showReportTool, final boolean hideShareTools) {
        this.mFstRecyclerViewShares.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mFstRecyclerViewTools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SharePanelPlatformsAdapter panelPlatformsAdapter = new SharePanelPlatformsAdapter(getContext(), mShareBtns);
        List<String> toolsItem = new ArrayList<>(Arrays.asList("复制链接", "系统分享", "投诉", "不喜欢"));
        // Removing index 2 twice drops the last two labels, report and dislike. With
        // hideShareTools as well, both halves go and the tools row is empty.
        if (!showReportTool) {
            toolsItem.remove(2);
            toolsItem.remove(2);
        }
        // Removing index 0 twice drops copy-link and system share, so adapter position 0 now shows
        // the report tool.
        if (hideShareTools) {
            toolsItem.remove(0);
            toolsItem.remove(0);
        }
        SharePanelToolsAdapter toolsAdapter = new SharePanelToolsAdapter(getContext(), toolsItem);
        this.mFstRecyclerViewShares.setAdapter(panelPlatformsAdapter);
        this.mFstRecyclerViewTools.setAdapter(toolsAdapter);
        panelPlatformsAdapter.setOnItemClickListener(new BaseShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Bounds check guards against a stale position after the list changed.
                if (position >= 0 && position < mShareBtns.size()) {
                    int shareType = toShareType(mShareBtns.get(position).getId());
                    shareToPlatform(shareType);
                }
            }
        });
        toolsAdapter.setOnItemClickListener(new BaseShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final ToolType[] arr = {ToolType.Copy, ToolType.Sys, ToolType.Report, ToolType.Unlike};
                // Shifts the adapter position back to the full four-item order. With share tools
                // hidden and report shown, a tap on the first item gives 0 + 2 = 2, which is
                // Report.
                if (hideShareTools) {
                    position += 2;
                }

                reportToolClick(position);
                // With a content id, copy and system share both wait for a server URL, and the
                // response handler dismisses the panel. Without one, they use the default item's
                // link at once and dismiss here.
                if (position == 0) {
                    if (!TextUtils.isEmpty(mContentId)) {
                        requestShareUrlForCopy(position);
                    } else {
                        copyDefaultContent();
                        dismiss();
                    }
                } else if (position == 1) {
                    if (!TextUtils.isEmpty(mContentId)) {
                        requestShareUrlForCopy(position);
                    } else {
                        shareContentToSystem();
                        dismiss();
                    }
                } else if (mListener != null) {
                    mListener.onToolsClick(arr[position % arr.length]);
                    dismiss();
                }
            }
        });
    }

    /**
     * 请求分享链接，复制至剪切板或调用系统分享
     */
    private void requestShareUrlForCopy(final int type) {
        String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
        ParamsBuilder params = ParamsBuilder.create().append("token", DeviceUtils.getToken(getContext()))
                .append("osName", "android")
                .append("memberId", memberId)
                .append("contentId", this.mContentId);
        RequestManager.fetchData(getContext(), 89, params.build(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int handlerCode, int errCode, String message, Object data) {
                // The response can arrive after the fragment has been detached; nothing is shown
                // then.
                if (getContext() == null) {
                    return;
                }

                if (success && handlerCode == 0) {
                    GetNewsShareUrlModel model = (GetNewsShareUrlModel) data;
                    if (type == 0) {
                        copyWithPrefix(model.getShareUrl());
                    } else if (type == 1) {
                        shareToSystem(model.getShareUrl());
                    }
                } else {
                    if (type == 1) {
                        ToastUtils.showToast(getContext(), "文章分享失败，请重试。", ToastUtils.ToastType.WARNING);
                    } else if (type == 0) {
                        ToastUtils.showToast(getContext(), "复制链接失败，请重试。", ToastUtils.ToastType.WARNING);
                    }
                }

                dismiss();
            }
        });

    }

    /**
     * 调用系统分享工具分享链接
     */
    private void shareToSystem(String url) {
        // With platform "T" and url "u" the text is "T\nu". For TYPE_COPY_LINK the item's text is
        // put between them: "T\n<text>\nu".
        String shareText = "";
        if (mDefaultItem != null) {
            if (mDefaultItem.getPlatform() != null) {
                shareText = mDefaultItem.getPlatform() + "\n" + url;
            }
            if (mShareType == TYPE_COPY_LINK) {
                shareText = mDefaultItem.getPlatform() + "\n" + mDefaultItem.getText() + "\n" + url;
            }
        }
        AppUtils.shareContent(getContext(), "分享到", "", shareText, null);
    }

    /**
     * 调用系统分享工具
     */
    private void shareContentToSystem() {
        // Same layout as shareToSystem, but the item's image URL stands in as the link. With no
        // default item or no image URL, an empty text is shared.
        String shareText = "";
        if (mDefaultItem != null && mDefaultItem.getImageUrl() != null) {
            shareText = mDefaultItem.getImageUrl();
            if (mDefaultItem.getPlatform() != null) {
                shareText = mDefaultItem.getPlatform() + "\n" + shareText;
            }
            if (mShareType == TYPE_COPY_LINK) {
                shareText = mDefaultItem.getPlatform() + "\n" + mDefaultItem.getText() + "\n" + mDefaultItem.getImageUrl();
            }
        }
        AppUtils.shareContent(getContext(), "分享到", "", shareText, null);
    }

    /**
     * Only positions 0 to 2 report an event; any other position reports nothing.
     */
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

    @OnClick({R.id.fst_view_background, R.id.fst_btn_cancel})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fst_btn_cancel || id == R.id.fst_view_background) {
            dismiss();
        }
    }

    long resumeTime;
    long sessionDuration;

    @Override
    public void onResume() {
        super.onResume();
        // The elapsed-clock start and server time are kept for onPause, which reports how long the
        // panel was visible.
        resumeTime = SystemClock.elapsedRealtime();
        sessionDuration = ServerTimeManager.getInstance().currentTimeMillis();
        // Installed here rather than in onCreateView because getView is only non-null after the
        // view has been created.
        setupBackKeyListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatReporter.reportPageDuration(8005, resumeTime, sessionDuration);
    }

    /**
     * Adds the panel on top of the given container and puts it on the back stack. It returns null
     * when another panel already holds the sIdle slot, so callers must check the result.
     * commitAllowingStateLoss lets it run even after the activity's state has been saved.
     */
    public ShareToolFragment show(@IdRes int layout, FragmentManager manager, String tag) {
        if (!sIdle) {
            return null;
        }
        sIdle = false;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(layout, this, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        return this;
    }

    /**
     * Returns at once when no panel is showing, so a second call, such as a response handler
     * running after a click already dismissed, does nothing. Any exception while popping or
     * removing is sent to MobclickAgent instead of being thrown. The listener's onDismiss runs
     * only when no exception occurred first.
     */
    public void dismiss() {
        if (sIdle) {
            return;
        }
        try {
            // The slot is released before the transactions, so it stays free even if they throw.
            sIdle = true;
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            if (mListener != null) {
                mListener.onDismiss();
            }
        } catch (Exception e) {
            if (getContext() != null)
                MobclickAgent.reportError(getContext(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides any open soft keyboard first, so it does not cover the panel.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Throws if the fragment was created without arguments; newInstance always supplies them.
        Bundle args = getArguments();
        mShareItems = args.getSparseParcelableArray(KEY_SHARE_LIST);
        mDefaultItem = args.getParcelable(KEY_SHARE_DEFAULT);
        mShareType = mDefaultItem == null ? TYPE_TIMELINE : mDefaultItem.getType();
        boolean hideShareTools = args.getBoolean(KEY_HIDE_PLATFORMS);
        mContentId = args.getString(KEY_CONTENT_ID);

        loadShareConfig(mShareItems, mDefaultItem);

        // The copy-link button never appears among the platforms. This probe with only the id set
        // is passed to List.remove, which finds the entry through ShareBtnItem's equals.
        ShareBtnItem btnItem = new ShareBtnItem();
        btnItem.setId(TYPE_COPY_LINK);
        mShareBtns.remove(btnItem);

        View view = inflateView(inflater, container);

        // The report and dislike tools are offered only when the panel's share type is TYPE_QQ.
        boolean showReportTool = mShareType == TYPE_QQ;
        initAdapters(showReportTool, hideShareTools);

        // Both views start invisible and are revealed in a posted runnable after layout. By then
        // the panel has its height, which the RELATIVE_TO_SELF slide-in uses as its starting
        // offset.
        mFstLinPanel.setVisibility(View.INVISIBLE);
        mFstViewBackground.setVisibility(View.INVISIBLE);

        if (hideShareTools) {
            mFstRecyclerViewShares.setVisibility(View.GONE);
        }

        view.post(new Runnable() {
            @Override
            public void run() {
                // The views may have been unbound before the post runs, leaving the field null.
                if (mFstLinPanel != null) {
                    mFstLinPanel.setVisibility(View.VISIBLE);
                    mFstViewBackground.setVisibility(View.VISIBLE);
                    mFstViewBackground.startAnimation(createFadeInAnimation());
                    mFstLinPanel.startAnimation(createSlideInAnimation());
                }
            }
        });
        return view;
    }

    /**
     * The layout is inflated in inflateView from onCreateView; these base-class hooks are left
     * without work.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Falls back to a built-in list of six buttons, ids 1 to 6, all with is_show 1, when no config
     * is stored. ShareHelper.applyShareButtons then gets the list along with the items. Finally
     * every entry whose is_show is not 1 is removed.
     */
    private void loadShareConfig(SparseArray<ShareItem> shareItems, ShareItem defaultItem) {
        String config = (String) PrefsHelper.getValue(getContext(), "key_share_config", "");
        if (TextUtils.isEmpty(config)) {
            config = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1}," +
                    "{\"id\":2,\"name\":\"微信好友\",\"is_show\":1}," +
                    "{\"id\":3,\"name\":\"QQ好友\",\"is_show\":1}," +
                    "{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1}," +
                    "{\"id\":5,\"name\":\"复制链接\",\"is_show\":1}," +
                    "{\"id\":6,\"name\":\"微博\",\"is_show\":1}]";
        }
        mShareBtns = JsonUtils.parseList(config, ShareBtnItem.class);
        ShareHelper.applyShareButtons(mShareBtns, defaultItem, shareItems);

        // Walks backward so that removing an entry does not shift the entries still to be visited.
        for (int i = mShareBtns.size() - 1; i >= 0; i--) {
            ShareBtnItem btnItem = mShareBtns.get(i);
            //不显示
            if (btnItem.getIsShow() != 1) {
                mShareBtns.remove(btnItem);
            }
        }
    }

    /**
     * Maps a config button id to a share type and reports the click: 1→2, 2→1, 3→3, 4→4, 5→6, 6→5.
     * Any other id gives TYPE_TIMELINE and reports nothing.
     */
    private int toShareType(int id) {
        int type = TYPE_TIMELINE;
        switch (id) {
            case 1: //朋友圈
                StatReporter.reportEvent7(8005, 4024, "timeline");
                type = TYPE_WECHAT;

                break;
            case 2: //微信好友
                StatReporter.reportEvent7(8005, 4024, "wx");
                type = TYPE_TIMELINE;

                break;
            case 3: //QQ好友
                StatReporter.reportEvent7(8005, 4024, "QQ");
                type = TYPE_QQ;

                break;
            case 4: //QQ空间
                StatReporter.reportEvent7(8005, 4024, "qzone");
                type = TYPE_QZONE;

                break;
            case 6: //微博
                StatReporter.reportEvent7(8005, 4024, "sina");
                type = 5;

                break;
            case 5: //复制链接
                StatReporter.reportEvent7(8005, 4024, "copy_link");
                type = 6;

                break;
            default:
                break;
        }
        return type;
    }

    /**
     * With a content id the share URL must come from the server first. Otherwise the item's own
     * link is used at once, and passing an empty URL tells launchShareActivity to use it.
     */
    private void shareToPlatform(int shareType) {
        if (!TextUtils.isEmpty(mContentId)) {
            requestShareUrlForPlatform(shareType);
        } else {
            launchShareActivity(shareType, "");
        }
    }

    /**
     * shareType 6, the copy-link type from toShareType, only copies and leaves the panel open. Any
     * other type picks its item, fills a bundle, starts the before-share service and
     * ShareActivity, then dismisses.
     */
    private void launchShareActivity(int shareType, String shareUrlReq) {
        if (shareType == 6) {
            //复制
            copyDefaultContent();
        } else {
            ShareItem item = null;
            if (mShareItems != null && mShareItems.size() > 0) {
                // For example, shareType 3 uses the item stored under key 3, or mDefaultItem when
                // there is none.
                item = mShareItems.get(shareType, mDefaultItem);
            } else {
                item = mDefaultItem;
            }
            // mShareType is updated here, before launchShareService reads it, so the service
            // intent follows the tapped item's type. It keeps the default item's type when the
            // item's type is 0 or less.
            mShareType = item.getType() <= 0 ? mDefaultItem.getType() : item.getType();

            String wxShareInfoList = (String) PrefsHelper.getValue(getContext(), "key_wx_share_info_list", "");
            String targetPackage = "";
            String targetAppId = "";
            // The stored list is scanned in order and the first entry whose package is installed
            // supplies both the package and the app id. When none is installed, both stay empty.
            if (!TextUtils.isEmpty(wxShareInfoList)) {
                List<ShareInfoModel> list = JsonUtils.parseList(wxShareInfoList, ShareInfoModel.class);
                if (!list.isEmpty()) {
                    for (int j = 0; j < list.size(); j++) {
                        if (DeviceUtils.isPackageInstalled(getContext(), list.get(j).getAndroid_share_package())) {
                            targetAppId = list.get(j).getAndroid_appid();
                            targetPackage = list.get(j).getAndroid_share_package();
                            break;
                        }
                    }
                }
            }

            Bundle data = new Bundle();
            data.putInt("field_type", shareType);
            data.putString("field_image", item.getTitle());
            data.putString("field_images", item.getLink());
            data.putString("field_title", item.getPlatform());
            data.putString("field_summary", item.getText());
            String defShareUrl = item.getImageUrl();
            // An empty server URL falls back to the item's image URL as the link.
            data.putString("field_url", TextUtils.isEmpty(shareUrlReq) ? defShareUrl : shareUrlReq);
            data.putString("field_wx_appid", targetAppId);
            data.putString("key_wx_share_package", targetPackage);
            Bundle extra = item.getExtras();
            // In system-share mode the target is flagged as direct and the title gets a suffix
            // pointing to the details.
            if (AppUtils.isSysShareWay()) {
                data.putBoolean("field_is_direct", true);
                data.putString("field_title", item.getPlatform() + "。查看详情>>\n");
            }
            if (extra != null)
                data.putBundle("field_extras", extra);
            launchShareService(shareType, extra);
            ((BaseActivity) getActivity()).startActivity(ShareActivity.class, data);
            dismiss();
        }
    }

    /**
     * 请求分享链接
     */
    private void requestShareUrlForPlatform(final int shareType) {
        String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
        ParamsBuilder params = ParamsBuilder.create().append("token", DeviceUtils.getToken(getContext()))
                .append("osName", "android")
                .append("memberId", memberId)
                .append("contentId", this.mContentId);
        RequestManager.fetchData(getContext(), 89, params.build(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int handlerCode, int errCode, String message, Object data) {
                // Ignores responses that arrive after the fragment has been detached.
                if (getContext() == null) {
                    return;
                }

                if (success && handlerCode == 0) {
                    GetNewsShareUrlModel model = (GetNewsShareUrlModel) data;
                    if (shareType == 6) {
                        //复制
                        copyWithPrefix(model.getShareUrl());
                    } else {
                        launchShareActivity(shareType, model.getShareUrl());
                    }
                } else {
                    ToastUtils.showToast(getContext(), "文章分享失败，请重试。", ToastUtils.ToastType.WARNING);

                    dismiss();
                }
            }
        });
    }

    /**
     * Picks the full-text intent when the current share type is TYPE_COPY_LINK, and the regular
     * intent otherwise.
     */
    private void launchShareService(int shareType, Bundle extras) {
        Intent intent = null;
        if (mShareType == TYPE_COPY_LINK) {
            intent = BeforeShareService.createFullTextIntent(getActivity(), shareType, extras);
        } else {
            intent = BeforeShareService.createIntent(getActivity(), shareType, extras);
        }
        AppUtils.startServiceSafely(getActivity(), intent);
    }

    /**
     * The platform line is put in front only when the default item has both a platform and an
     * image URL. Otherwise the bare content is copied.
     */
    private void copyWithPrefix(String content) {
        if (mDefaultItem != null && mDefaultItem.getImageUrl() != null && mDefaultItem.getPlatform() != null) {
            content = mDefaultItem.getPlatform() + "\n" + content;
        }
        AndroidUtils.copyToClipboard(getActivity(), content);
        ToastUtils.showToast(getActivity().getApplicationContext(), "已复制到剪切板");
    }

    /**
     * Copies "platform\nimageUrl", or just the image URL when the platform is null, or an empty
     * string when there is no default item or image URL.
     */
    private void copyDefaultContent() {
        String shareText = "";
        if (mDefaultItem != null && mDefaultItem.getImageUrl() != null) {
            shareText = mDefaultItem.getImageUrl();
            if (mDefaultItem.getPlatform() != null) {
                shareText = mDefaultItem.getPlatform() + "\n" + shareText;
            }
        }
        AndroidUtils.copyToClipboard(getActivity(), shareText);
        ToastUtils.showToast(getActivity().getApplicationContext(), "已复制到剪切板");
    }

    /**
     * Slides the panel up from one full panel height below its place to its place in 200 ms.
     */
    private Animation createSlideInAnimation() {
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(ANIM_DURATION_SHORT);
        return slideIn;
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(ANIM_DURATION_LONG);
        return fadeIn;
    }

    /**
     * Slides down by the panel's own height; setFillAfter keeps it off screen after the animation
     * ends.
     */
    private Animation createSlideOutAnimation() {
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideOut.setDuration(ANIM_DURATION_SHORT);
        slideOut.setFillAfter(true);
        return slideOut;
    }

    /**
     * Fades from opaque to transparent in 300 ms, and fillAfter keeps it transparent.
     */
    private Animation createFadeOutAnimation() {
        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setDuration(ANIM_DURATION_LONG);
        alphaOut.setFillAfter(true);
        return alphaOut;
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_share_tools, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void setupBackKeyListener() {
        View view = getView();
        if (view != null) {
            // The root view must hold focus to receive key events, which is why it is made
            // focusable and asked for focus.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Both the down and up events of Back are consumed, so the activity does not
                    // handle them as well. Only the up event dismisses, so one press dismisses
                    // once.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        handled = true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handled = true;
                    }

                    return handled;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings; after this the view fields no longer refer to the old
        // views.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A recreated panel after a configuration change still holds the slot.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sIdle = true;
        }
        super.onDestroy();
    }

    public ShareToolFragment setToolsListener(ToolsListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Order matches the full tool list, so an adapter position, after the shift for hidden share
     * tools, indexes this enum directly.
     */
    public enum ToolType {
        Copy, Sys, Report, Unlike
    }

    /**
     * onToolsClick receives only Report and Unlike taps. onDismiss runs when dismiss completes
     * without an exception.
     */
    public interface ToolsListener {
        void onToolsClick(ToolType type);

        void onDismiss();
    }

}
