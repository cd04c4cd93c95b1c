/*
 * Drives the account ("person") tab: it shows the cached user first, then refreshes member data,
 * menus, banner, read-time block and red dots from the server on every resume or pull-to-refresh.
 * A token decides between the member request and the public request; a successful reply to either
 * stores the model in mMemberInfo, rebuilds the UI and chains the heart request, whose reply sets
 * the share and mission dots. All replies return through onResponse and are told apart by request
 * id. Resume, pause and hide events keep the banner autoplay, the mResumed flag and the stay-time
 * start stamps in step. Views are bound in onCreateView and unbound in onDestroyView, so callbacks
 * check bound views for null first.
 */
package com.norvarel.qkbase.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.SlideImageAdapter;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.CardImageLoader;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.media.GifDownloader;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.json.HeartModel;
import com.norvarel.qukan.model.json.InviteShareModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.ShareConfigBean;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.app.ColdStartManager;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qkbase.view.activity.BindWechatActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.dialog.GifDialog;
import com.norvarel.qkbase.view.dialog.InvalidInviteShareDialog;
import com.norvarel.qkbase.view.dialog.QuPwdShareDialog;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.PersonScrollView;
import com.norvarel.qukan.widgets.SlideShowView;
import com.norvarel.qukan.widgets.personGroup.BasePersonGroupView;
import com.norvarel.qukan.widgets.personGroup.InviteShareHelper;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView1;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView1Addition;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView2;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView3;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestManager.ResponseListener, FragmentCallback {
    /**
     * Share keys from the heart reply; passed to InviteShareHelper.updateGroupState, and
     * onLabelItemClick removes clicked keys from it.
     */
    private List<String> mShareV2;
    /**
     * Dot flags keep their last values when a heart reply has no red-spot block; updateMenuGroups
     * reapplies them after each rebuild.
     */
    private boolean mShowMissionDot;

    private Unbinder mUnbinder;
    private String mMemberId;
    /**
     * Paired with mElapsedStartTime: both are set together whenever the tab becomes visible and
     * are handed to reportPageDuration in reportStayTime, so they must be reset together.
     */
    long mStartTimestamp;
    long mElapsedStartTime;

    @BindView(R.id.fperson_top_menu_message_dot)
    View mFpersonTopMenuMessageDot;
    @BindView(R.id.fperson_scroll_view)
    PersonScrollView mFpersonScrollView;
    @BindView(R.id.fperson_swipe)
    SwipeRefreshLayout mFpersonSwipe;
    @BindView(R.id.fperson_lin_money)
    LinearLayout mFpersonLinMoney;
    @BindView(R.id.tv_person_my_balance)
    TextView mFpersonTextBalance;
    @BindView(R.id.tv_person_my_icon)
    TextView mFpersonTextGold;
    @BindView(R.id.fperson_lin_group_1)
    LinearLayout mFpersonLinGroup1;
    @BindView(R.id.fperson_lin_group_2)
    LinearLayout mFpersonLinGroup2;
    @BindView(R.id.fperson_lin_group_3)
    LinearLayout mFpersonLinGroup3;
    @BindView(R.id.fperson_lin_group_4)
    LinearLayout mFpersonLinGroup4;
    @BindView(R.id.fperson_lin_group_5)
    LinearLayout mFpersonLinGroup5;
    @BindView(R.id.iv_read_time_icon)
    ImageView mIvReadTimeIcon;
    @BindView(R.id.fperson_slide)
    SlideShowView mFpersonSlide;
    @BindView(R.id.img_person_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_person_name)
    TextView tvUserName;
    @BindView(R.id.tv_mine_title_name)
    TextView tvTitleName;
    @BindView(R.id.text_person_my_read_time)
    TextView mTextReadTime;
    /**
     * Only ever cleared by setAvatar when the avatar is empty.
     */
    private String mAvatarUrl;
    @BindView(R.id.text_read_time_title)
    TextView mTextReadTimeTitle;

    private boolean mShowShareDot;
    private boolean mShowNewPupilDot;
    private MemberInfoModel mMemberInfo;

    /**
     * Both start at 0 and are filled by the scroll listener once; the fade math in
     * setupScrollListener depends on them.
     */
    private int mHeadMidY = 0, mHeadBottomY = 0;

    /**
     * Starts true so the first onResume runs checkGifResources; once that sets it false, later
     * resumes skip the check.
     */
    private boolean mNeedGifResources = true;
    /**
     * 阅读时长相关
     */
    @BindView(R.id.ll_read_time)
    LinearLayout mLlReadTime;
    @BindView(R.id.rl_top_bar)
    RelativeLayout mRlTopBar;
    /**
     * Read from preferences once per view creation; updateUserInfoView shows the read-time block
     * only when this is true.
     */
    private boolean mReadTimeShow;
    @Nullable
    private String mReadTimeUrl;
    private String mReadTimeTitle;
    private String mReadTimeIconUrl;
    private Disposable mReadTimeIconDisposable;
    private Disposable mGifAnimDisposable;
    private Disposable mRequestDisposable;
    /**
     * Replaced on each setupBanner call; the banner listeners read this field, not a captured
     * copy, so they always see the latest list.
     */
    private List<MemberInfoModel.LoopPicModel> mLoopPics;
    /**
     * True between onResume and onPause and while not hidden; page-change stats are reported only
     * when it is true.
     */
    private boolean mResumed;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        RequestManager.cancelByContext(getContext());
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        Logger.d("personFragment", "onCreateView");
        // Group 1 gets a white background here; updateMenuGroups sets it again only when the menu
        // has no g1Addition.
        mFpersonLinGroup1.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Must run after ButterKnife.bind, since it reads bound views and the read-time
        // preferences before loadUserInfo fills the views.
        setupScrollListener();
        setListeners();
        loadUserInfo();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    private void setupScrollListener() {
        tvTitleName.setAlpha(0);
        // The read-time title, URL and icon come from preferences, not from the server reply; only
        // the minutes and the icon visibility come from mMemberInfo.
        mReadTimeShow = (Boolean)
                PrefsHelper.getValue(getContext(), "person_read_time_is_show", false);
        if (mReadTimeShow) {
            mReadTimeTitle = (String)
                    PrefsHelper.getValue(getContext(), "person_read_time_title", "今日阅读(分钟)");
            mReadTimeUrl = (String)
                    PrefsHelper.getValue(getContext(), "person_read_time_url", "");
            mReadTimeIconUrl = (String)
                    PrefsHelper.getValue(getContext(), "person_read_time_icon_url", "");
            mTextReadTimeTitle.setText(mReadTimeTitle);
            mReadTimeIconDisposable = CardImageLoader.loadImage(mIvReadTimeIcon, mReadTimeIconUrl);
        }
        // The title fade only works when tvTitleName has text; updateUserInfoView sets it to the
        // nickname for a logged-in user and clears it for a guest, which turns the fade off.
        mFpersonScrollView.setOnScrollListener(new PersonScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (!TextUtils.isEmpty(tvTitleName.getText())) {
                    if ((mHeadBottomY == 0 || mHeadBottomY == 0)) {
                        // 头像的位置在首次滚动时才计算
                        mHeadMidY = imgHead.getTop() + imgHead.getHeight() / 2;
                        mHeadBottomY = imgHead.getTop() + imgHead.getHeight();
                    }
                    // Example: avatar top 100 and height 80 give mid 140 and bottom 180; scrollY
                    // 120 hides the title, 160 takes the middle branch, 200 shows it fully.
                    if (scrollY <= mHeadMidY) {
                        tvTitleName.setClickable(false);
                        tvTitleName.setAlpha(0);
                    } else if (scrollY > mHeadMidY && scrollY <= mHeadBottomY) {
                        // 标题透明度 = 滚过头像中线的距离 / 头像高度的一半
                        double alpha = AppUtils.divideScaled(scrollY - mHeadMidY, imgHead.getHeight() / 2, 2);
                        // With the numbers above and scrollY = 190: (190 - 140) / 100 = 0.5 alpha. The
                        // title is clickable whenever any part of it shows.
                        tvTitleName.setClickable(true);
                        tvTitleName.setAlpha((float) alpha);
                    } else {
                        tvTitleName.setAlpha(1);
                        tvTitleName.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Sets mNeedGifResources to true only when a background is flagged as present and its bitmap
     * is still null. Example: hasUserBg true, hasTopBarBg false and userBitmap non-null give
     * false; with both flags set, one null bitmap gives true.
     */
    private void checkGifResources() {
        Bitmap headBitmap = CardImageLoader.getInstance().userBitmap;
        Bitmap slideBitmap = CardImageLoader.getInstance().topBarBitmap;
        boolean needDownHeadGif = CardImageLoader.getInstance().hasUserBg;
        boolean needDownSlideGif = CardImageLoader.getInstance().hasTopBarBg;
        if (needDownHeadGif || needDownSlideGif) {
            if (needDownHeadGif && needDownSlideGif) {
                if (headBitmap == null || slideBitmap == null) {
                    mNeedGifResources = true;
                } else {
                    mNeedGifResources = false;
                }
            } else if (needDownHeadGif) {
                if (headBitmap == null) {
                    mNeedGifResources = true;
                } else {
                    mNeedGifResources = false;
                }
            } else {
                if (slideBitmap == null) {
                    mNeedGifResources = true;
                } else {
                    mNeedGifResources = false;
                }
            }
        } else {
            mNeedGifResources = false;
        }
    }

    private void setListeners() {
        // Pull-to-refresh and avatar clicks both come back to this fragment; the avatar takes the
        // img_person_head case in onClick.
        mFpersonSwipe.setOnRefreshListener(this);
        imgHead.setOnClickListener(this);
    }

    /**
     * Fills the view from the locally stored user before any network reply, so the header is not
     * empty while requestMemberInfo runs in onResume.
     */
    private void loadUserInfo() {
        mFpersonSwipe.setColorSchemeColors(getContext().getResources().getColor(R.color.light_red));
        mMemberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
        UserModel userModel = AppUtils.getUserModel(getContext(), mMemberId);
        if (userModel != null) {
            mMemberInfo = new MemberInfoModel();
            mMemberInfo.setUserModel(userModel);
            // The server avatar is applied only when no avatar file is cached on disk for this
            // member id.
            File file = new File(AppConstants.IMAGE_DIR, mMemberId + "avatar.png");
            if (!file.exists()) {
                this.setAvatar(mMemberInfo.getAvatar());
            }
            // Still runs when the cached model has no member id; updateUserInfoView then shows the
            // guest layout.
            updateUserInfoView();
        }
    }

    /**
     * An empty avatar falls back to the default image; otherwise the default acts as a placeholder
     * until the image loads.
     */
    private void setAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            mAvatarUrl = "";
            imgHead.setImageResource(R.mipmap.icon_avatar_default);
        } else {
            imgHead.setPlaceholder(R.mipmap.icon_avatar_default).setImage(avatar);
        }
    }

    /**
     * 每次请求完数据后调用，
     */
    private void setupBanner() {
        // Callers reach here after onResponse has stored mMemberInfo; with no model nothing
        // changes, and an empty loop list hides the banner.
        if (mMemberInfo == null) {
            return;
        }
        mLoopPics = mMemberInfo.getLoopPic();
        if (mLoopPics == null || mLoopPics.isEmpty()) {
            mFpersonSlide.setVisibility(View.GONE);
            return;
        }
        int size = mLoopPics.size();
        mFpersonSlide.setVisibility(View.VISIBLE);
        String[] images = new String[size];
        for (int i = 0; i < size; i++) {
            images[i] = mLoopPics.get(i).getImg();
        }
        // Autoplay starts only while this tab is selected; onPause and onHiddenChanged turn it off
        // again.
        if (isPersonTabShowing()) {
            mFpersonSlide.setAutoPlay(true);
        }
        ViewGroup.LayoutParams params = mFpersonSlide.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getActivity());
        // Height is 12/75 of the screen width with integer division: width 1080 gives 12960 / 75 =
        // 172 px.
        params.height = params.width * 12 / 75;
        mFpersonSlide.setLayoutParams(params);
        mFpersonSlide.setInfiniteScroll(true);
        mFpersonSlide.setSlideAdapter(new SlideImageAdapter(getContext(), Arrays.asList(images)));
        mFpersonSlide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page change is reported only while the tab is selected and resumed, so
                // autoplay in the background adds no events.
                if (isPersonTabShowing() && mResumed) {
                    StatReporter.reportEvent4(3001,
                            601,
                            "slide",
                            mLoopPics.get(position).getImg(),
                            null
                    );
                }
            }
        });
        mFpersonSlide.setOnPageItemClickListener(new SlideShowView.OnPageItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is checked against the current list because the list may be
                // replaced by a later setupBanner call.
                if (position < 0 || position >= mLoopPics.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                String clickUrl = mLoopPics.get(position).getClick();
                // A null or empty click URL becomes "" before reporting and before common
                // parameters are appended.
                clickUrl = TextUtils.isEmpty(clickUrl) ? "" : clickUrl;
                StatReporter.reportEvent(3001, 5999,
                        "slide", clickUrl, null);
                bundle.putString("field_url", UrlConfig.appendCommonParams(getContext(), clickUrl));
                bundle.putString("key_person_item_click", "banner");
                PersonFragment.this.openActivity(WebActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The null check skips the request before the view is created and after ButterKnife has
        // cleared the field; the spinner is stopped in onResponse for request ids 25 and 59.
        if (mFpersonSwipe != null) {
            mFpersonSwipe.setRefreshing(true);
            requestMemberInfo();
        }
    }

    /**
     * Same as onRefresh, for callers outside the swipe gesture such as onTabRefresh.
     */
    public void startRefresh() {
        if (mFpersonSwipe != null) {
            mFpersonSwipe.setRefreshing(true);
            requestMemberInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null; later callbacks rely on this through their
        // imgHead, mFpersonSwipe and group null checks.
        mUnbinder.unbind();
        // Each subscription is disposed only if it exists and is still live, so the image and GIF
        // work stop with the view.
        if (mReadTimeIconDisposable != null && !mReadTimeIconDisposable.isDisposed()) {
            mReadTimeIconDisposable.dispose();
        }
        if (mGifAnimDisposable != null && !mGifAnimDisposable.isDisposed()) {
            mGifAnimDisposable.dispose();
        }
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        Log.d("slide", " person onResume() called");
        // Runs before super.onResume so the flag is up to date as the fragment resumes.
        if (mNeedGifResources) {
            checkGifResources();
        }
        super.onResume();
        mResumed = true;
        // Stay-time stamps are set only when this tab is the selected one, matching the condition
        // under which onPause reports them.
        if (isPersonTabShowing()) {
            mElapsedStartTime = SystemClock.elapsedRealtime();
            mStartTimestamp = ServerTimeManager.getInstance().currentTimeMillis();
            if (mFpersonSlide != null) {
                mFpersonSlide.setAutoPlay(true);
            }
        }
        // The member id is read again on every resume because the account may have changed while
        // the fragment was paused.
        mMemberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
        requestMemberInfo();
        InviteShareHelper.resetClickTime();
    }

    @Override
    public void onPause() {
        // mResumed is cleared and autoplay stopped before super.onPause, so no banner page event
        // is reported during teardown.
        mResumed = false;
        if (mFpersonSlide != null) {
            mFpersonSlide.setAutoPlay(false);
        }
        super.onPause();
        // Duration is reported only for the selected tab, using the stamps from onResume,
        // onHiddenChanged or resetReportTime.
        if (isPersonTabShowing()) {
            reportStayTime();
        }
    }

    private void reportStayTime() {
        Logger.d("tabFragment", "个人中心上报");
        StatReporter.reportPageDuration(3001,
                mElapsedStartTime,
                mStartTimestamp);
    }

    /**
     * Restarts the stay-time window without reporting the elapsed part; both clocks are reset
     * together, as reportStayTime needs a matching pair.
     */
    public void resetReportTime() {
        Logger.d("resetTimeForStart", "personFragment重置时间");
        mElapsedStartTime = SystemClock.elapsedRealtime();
        mStartTimestamp = ServerTimeManager.getInstance().currentTimeMillis();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d("tabFragment", "个人中心hidden：" + hidden);
        // Hiding the fragment does not call onPause by itself, so this calls it directly to stop
        // autoplay and report stay time; showing it only restarts autoplay and the clocks.
        mResumed = !hidden;
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mFpersonSlide != null) {
                mFpersonSlide.setAutoPlay(false);
            }
            Logger.d("tabFragment", "个人中心调用onPause");
            onPause();
        } else {
            if (mFpersonSlide != null) {
                mFpersonSlide.setAutoPlay(true);
            }
            mElapsedStartTime = SystemClock.elapsedRealtime();
            mStartTimestamp = ServerTimeManager.getInstance().currentTimeMillis();
        }
    }

    /**
     * Requires the host to be MainActivity, since the activity is cast before its current tab is
     * compared; a detached fragment counts as not showing.
     */
    private boolean isPersonTabShowing() {
        return getActivity() != null
                && ((MainActivity) getActivity()).getCurrentTab() == MainTabManager.PERSON_INDEX;
    }

    @OnClick(R.id.fperson_top_menu_msg_view)
    public void onMessageViewClick() {
        // The click is reported before the login check, so logged-out taps are counted too.
        StatReporter.reportEvent(3001, 5003);
        if (AppUtils.checkLogin(getContext())) {
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.MESSAGE));
            bundle.putString("key_person_item_click", "message");
            bundle.putString("web_form", "information");
            openActivity(WebActivity.class, bundle);
        }
    }

    @OnClick(R.id.fperson_top_menu_setting_view)
    public void onSettingViewClick() {
        StatReporter.reportEvent(3001, 4010, "person_setting");
        if (AppUtils.checkLogin(getContext())) {
            PersonMenuUtils.navigateToMenu(getContext(), "setting");
        }
    }

    /**
     * Only the login check runs here; it opens nothing itself.
     */
    @OnClick(R.id.tv_person_personal)
    public void onTopClick() {
        if (!AppUtils.checkLogin(getContext())) {
        }
    }

    @OnClick(R.id.ll_read_time)
    public void onReadTimeClick() {
        // The event is reported before the login check, with a fixed text standing in when no URL
        // is stored.
        String url = TextUtils.isEmpty(mReadTimeUrl) ? "url is empty" : mReadTimeUrl;
        StatReporter.reportEvent(3001, 5999, url);
        if (!AppUtils.checkLogin(getContext())) {
            return;
        }
        // An empty URL opens no page, but the icon below can still be cleared.
        if (!TextUtils.isEmpty(mReadTimeUrl)) {
            WebActivity.start(getContext(), UrlConfig.appendCommonParams(getContext(), mReadTimeUrl));
        }
        // The icon is hidden locally and the server is told once through a POST with the token and
        // no response handler; the next member reply sets the icon's visibility again from
        // isShowIcon.
        if (mIvReadTimeIcon.getVisibility() != View.GONE) {
            mIvReadTimeIcon.setVisibility(View.GONE);
            ParamsBuilder params = ParamsBuilder.create().put("token", DeviceUtils.getToken(getContext()));
            AccountManager.getHttpClient().enqueue(HttpMethod.Post, "https://api.example/member/setReadTimeGift",
                    null, params.build(), null);
        }
    }

    private void requestMemberInfo() {
        String token = DeviceUtils.getToken(getContext());
        // Without a token, the public request (id 59) replaces the member request (id 25). Both
        // land in onResponse.
        if (TextUtils.isEmpty(token)) {
            requestPublicInfo();
        } else {
            ParamsBuilder params = ParamsBuilder.create().put("token", token);
            RequestManager.fetchData(getContext(), 25, params.build(), this);
        }
    }

    private void requestPublicInfo() {
        ParamsBuilder params = ParamsBuilder.create();
        RequestManager.fetchData(getContext(), 59, params.build(), this);
    }

    /**
     * The params are built first, but the request is sent only with a non-empty token; the reply
     * arrives in onResponse as id 35 and shows no dialog.
     */
    private void requestHeartInfo() {
        String token = DeviceUtils.getToken(getContext());
        ParamsBuilder params = ParamsBuilder.create();
        params.put("token", token);
        if (!TextUtils.isEmpty(token)) {
            RequestManager.fetchDataWithDialog(getContext(), 35, params.build(), this, false);
        }
    }

    // 请求完成回调
    @Override
    public void onResponse(boolean success, int statusCode, int requestId, String responseData, Object obj) {
        // Request 25 is the logged-in member reply; the spinner stops whether or not it succeeded.
        if (requestId == 25) {
            if (mFpersonSwipe != null) {
                mFpersonSwipe.setRefreshing(false);
            }
            if (success && statusCode == 0) {
                mMemberInfo = (MemberInfoModel) obj;
                //解析推送
                RedEnvelopeModel giftNotice = mMemberInfo.getGiftNotice();
                ChestsModel coinNotice = mMemberInfo.getGiftCoinNotice();
                // A gift notice with an id takes priority; the coin notice is queued only when
                // there is no gift notice or it has no id.
                if (giftNotice != null && giftNotice.getId() != null) {
                    QKApp.getInstance()
                            .addRedOrCoin(new RedOrCoinModel(giftNotice.getId(), giftNotice.getDesc(), 200));
                } else if (coinNotice != null) {
                    QKApp.getInstance()
                            .addRedOrCoin(new RedOrCoinModel(coinNotice.getId(), coinNotice.getDesc(), 201));
                }
                if (mMemberInfo.getH5Url() != null)
                    AppUtils.saveH5Urls(getContext(), mMemberInfo.getH5Url());
                // The login name from the stored account is copied into the server's user model
                // before saving, so saving the new model keeps it.
                if (getContext() != null) {
                    UserModel model = AccountManager.getInstance().getUser(getContext());
                    String loginUserName = model != null ? model.getMemberName() : "";
                    UserModel userModel = mMemberInfo.getUserModel();
                    userModel.setLoginUserName(loginUserName);
                    AccountManager.getInstance().saveUser(getContext(), userModel);
                }
                PrefsHelper.putValue(getContext(), "key_invite_code", mMemberInfo.getInviteCode());
                // UI updates are skipped when detached or after unbind, when imgHead is null;
                // requestHeartInfo is skipped with them.
                if (!isDetached() && imgHead != null) {
                    setAvatar(mMemberInfo.getAvatar());
                    requestHeartInfo();
                    updateUserInfoView();
                    updateMenuGroups();
                    setupBanner();
                }
            }
        } else if (requestId == 59) {
            if (mFpersonSwipe != null) {
                mFpersonSwipe.setRefreshing(false);
            }
            if (success && statusCode == 0) {
                mMemberInfo = (MemberInfoModel) obj;
                if (mMemberInfo.getH5Url() != null)
                    AppUtils.saveH5Urls(getContext(), mMemberInfo.getH5Url());
                if (!isDetached() && imgHead != null) {
                    requestHeartInfo();
                    updateUserInfoView();
                    updateMenuGroups();
                    setupBanner();
                }
            }
        } else if (requestId == 35) {
            // Request 35 carries share settings and red-spot flags; a failed reply leaves the
            // stored settings and dot flags unchanged.
            if (success && statusCode == 0) {
                HeartModel heartModel = (HeartModel) obj;
                List<ShareBtnItem> btnItems = heartModel.getShareWay();
                if (btnItems != null && !btnItems.isEmpty()) {
                    PrefsHelper.putValue(getContext(), "key_share_config", JsonUtils.toJson(btnItems));
                }
                if (heartModel.shareInvite != null) {
                    ColdStartManager.saveShareInvite(getContext(), heartModel.shareInvite);
                }
                if (heartModel.shareContent != null) {
                    AppUtils.saveShareConfig(getContext(), heartModel.shareContent);
                }
                HeartModel.RedSpotEntity redSpot = heartModel.getRedSpot();
                if (redSpot != null) {
                    // The event is posted with the whole heart model so other listeners can update
                    // their own dots from it.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PersonDotEvent(heartModel));
                    mShowMissionDot = redSpot.isMission();
                    mShowShareDot = redSpot.isShare();
                    mShowNewPupilDot = redSpot.hasNewPupil();
                }
                // Replaced on every successful heart reply, even when the reply holds no share
                // list.
                this.mShareV2 = heartModel.getShareV2();
                // The first child of group 3 is cast to PersonGroupView3, which holds because
                // addMenuItems fills group 3 with that type and index 0 is always an item, never a
                // divider.
                if (mFpersonLinGroup3 != null && mFpersonLinGroup3.getChildCount() > 0) {
                    PersonGroupView3 view = (PersonGroupView3) mFpersonLinGroup3.getChildAt(0);
                    view.setIsShowDot(mShowMissionDot);
                }

                if (mFpersonLinGroup1 != null && mFpersonLinGroup1.getChildCount() > 0) {
                    InviteShareHelper.updateGroupState(mFpersonLinGroup1, mShowShareDot, mShowNewPupilDot, mShareV2);
                }
            }
        } else if (requestId == 42) {
            onWxBindResult(success, statusCode, responseData, obj);
        }
    }

    public void setShareV2(List<String> shareV2) {
        this.mShareV2 = shareV2;
    }

    /**
     * Rebuilds every menu group from mMemberInfo.getMenu(); does nothing when either the model or
     * its menu is missing.
     */
    private void updateMenuGroups() {
        if (mMemberInfo == null) return;
        MemberInfoModel.MenuEntity menu = mMemberInfo.getMenu();
        if (menu == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Group 1 is drawn in a software layer whichever kind of child it holds.
        mFpersonLinGroup1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without g1Addition, group 1 uses PersonGroupView1 rows on white; with it,
        // PersonGroupView1Addition rows followed by the invite share menu.
        if (menu.g1Addition == null) {
            mFpersonLinGroup1.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            addMenuItems(menu.g1, mFpersonLinGroup1, PersonGroupView1.class, inflater);
        } else {
            addMenuItems(menu.g1, mFpersonLinGroup1, PersonGroupView1Addition.class, inflater);
            addShareMenu(mMemberInfo.getShareConfig(), menu.g1Addition, mFpersonLinGroup1, inflater);
        }

        /*放入趣口令分享的文案*/
        if (mMemberInfo.getShareConfig() != null) {
            PrefsHelper.putValue(getContext(),
                    "key_qupwd_share_toast", mMemberInfo.getShareConfig().getQupwdPrompt());
        }
        addMenuItems(menu.g2, mFpersonLinGroup2, PersonGroupView2.class, inflater);
        addMenuItems(menu.g3, mFpersonLinGroup3, PersonGroupView3.class, inflater);
        // 轮播图放在第二组之后，第二组隐藏时再后移一位
        ViewGroup parent = (ViewGroup) mFpersonSlide.getParent();
        int groupIndex = parent.indexOfChild(mFpersonLinGroup2);
        int bannerIndex = parent.indexOfChild(mFpersonSlide);
        // The banner goes right after group 2, or one slot further when group 2 is hidden.
        // Example: group 2 at index 3 puts the banner at index 4 when visible and at 5 when
        // hidden.
        if (mFpersonLinGroup2.getVisibility() != View.VISIBLE) {
            if (groupIndex + 2 != bannerIndex) {
                parent.removeView(mFpersonSlide);
                parent.addView(mFpersonSlide, groupIndex + 2);
            }
        } else if (groupIndex + 1 != bannerIndex) {
            parent.removeView(mFpersonSlide);
            parent.addView(mFpersonSlide, groupIndex + 1);
        }
        // Groups 4 and 5 reuse the PersonGroupView3 row type.
        addMenuItems(menu.g4, mFpersonLinGroup4, PersonGroupView3.class, inflater);
        addMenuItems(menu.g5, mFpersonLinGroup5, PersonGroupView3.class, inflater);
        //设置分享的红点
        if (mFpersonLinGroup3 != null && mFpersonLinGroup3.getChildCount() > 0) {
            PersonGroupView3 view = (PersonGroupView3) mFpersonLinGroup3.getChildAt(0);
            view.setIsShowDot(mShowMissionDot);
        }
        if (mFpersonLinGroup1 != null && mFpersonLinGroup1.getChildCount() > 0) {
            InviteShareHelper.updateGroupState(mFpersonLinGroup1, mShowShareDot, mShowNewPupilDot, mShareV2);
        }
    }

    /**
     * With no addition items nothing is built and group 1 keeps only its normal rows.
     */
    private void addShareMenu(ShareConfigBean shareConfigBean, MemberInfoMenuModel[] models, LinearLayout group, LayoutInflater inflater) {
        if (models == null || models.length < 1) {
            return;
        }
        InviteShareHelper.buildInviteMenu(shareConfigBean,models,group,inflater,mMenuListener);
    }

    /**
     * Receives the invite-share callbacks from InviteShareHelper.buildInviteMenu; each one returns
     * early when the fragment has no context.
     */
    private InviteShareHelper.ShareMenuListener mMenuListener = new InviteShareHelper.ShareMenuListener() {
        @Override
        public void onLoginRequired() {
            Context context = getContext();
            if (context == null) return;
            startActivity(V2MainLoginActivity.createIntent(context));
        }

        @Override
        public void onShareTypeSelected(String key, InviteShareModel inviteShareModel) {
            // Shares only when both the model and its option are present; otherwise the click does
            // nothing.
            if (null != inviteShareModel) {
                InviteShareModel.OptionBean option = inviteShareModel.getOption();
                if (option != null) {
                    ShareHelper.shareWithOption(option);
                }
            }
        }

        @Override
        public void onUrlClick(String url) {
            // An empty URL or no context opens nothing; otherwise common parameters are appended
            // before the web page opens.
            if (TextUtils.isEmpty(url) || getContext() == null) return;
            WebActivity.start(getContext(), UrlConfig.appendCommonParams(getContext(), url));
        }

        @Override
        public void onSmsShare(MemberInfoMenuModel menuModel) {
            if (null != getContext()) {
                // Uses share type 7 and only checks that the fragment is attached.
                ShareHelper.shareInvite(7);
            }
        }

        @Override
        public void onLabelItemClick(View v, MemberInfoMenuModel memberInfoMenuModel, ShareConfigBean shareConfigBean) {
            Context context = getContext();
            if (context == null) return;
            // The token comes from the stored account here, not from DeviceUtils.
            UserModel userModel = AccountManager.getInstance().getUser(context);
            String token = userModel.getToken();
            String key = memberInfoMenuModel.getKey();
            // Both the token and the menu key are required; without either, nothing is shown.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(key)) return;
            if (!TextUtils.isEmpty(key)) {
                mShareV2.remove(key);
            }
            // The invite label is hidden before the dialog opens.
            InvalidInviteShareDialog shareDialog = new InvalidInviteShareDialog(context, v, shareConfigBean);
            View label = v.findViewById(R.id.iv_label);
            label.setVisibility(View.GONE);
            DialogManager.addDialog(context, shareDialog);
        }

        @Override
        public void onShareConfigSelected(ShareConfigBean shareConfigBean, InviteShareModel model) {
            Context context = getContext();
            if (context == null) return;
            // The dialog appears only when the share config, its qupwd config, the model and its
            // option are all present; each missing part logs its own message and stops.
            if (shareConfigBean == null) {
                Logger.e("qupwd", "shareconfig 为空");
                return;
            } else {
                ShareConfigBean.QupwdConfigBean qupwdConfigBean = shareConfigBean.getQupwdConfig();
                if (qupwdConfigBean == null) {
                    Logger.e("qupwd", "qupwdConfig 为空");
                    return;
                }
                if (model == null) {
                    Logger.e("qupwd", "memeber share返回data为空");
                    return;
                }
                InviteShareModel.OptionBean optionBean = model.getOption();
                if (optionBean == null) {
                    Logger.e("qupwd", "memeber share返回option为空");
                    return;
                } else {
                    final QuPwdShareDialog quPwdShareDialog = new QuPwdShareDialog(context);
                    quPwdShareDialog.bind(qupwdConfigBean, optionBean);
                    DialogManager.addDialog(context, quPwdShareDialog);
                }
            }

        }

    };



    /**
     * 给组添加成员 配置
     *
     * @param menus  菜单数组
     * @param parent 父布局
     * @param viewType 组内成员的视图类型
     */
    private void addMenuItems(MemberInfoMenuModel[] menus, ViewGroup parent, Class<? extends BasePersonGroupView> viewType, LayoutInflater inflater) {
        // An empty or null array hides the group and returns without clearing it, so any old rows
        // stay, just hidden.
        if (menus == null || menus.length <= 0) {
            parent.setVisibility(View.GONE);
            return;
        }
        // Old rows and dividers are removed before the group is built again, so repeated replies
        // do not duplicate items.
        parent.removeAllViews();
        parent.setVisibility(View.VISIBLE);
        for (MemberInfoMenuModel menuModel : menus) {
            // Each row is a viewType instance made by PersonMenuUtils and added before its key is
            // checked.
            BasePersonGroupView child = PersonMenuUtils.createPersonGroupView(this, getContext(), viewType);
            parent.addView(child);
            // equals is called on the key, so every menu key must be non-null. On Huawei devices
            // the setting row is taken out unless displayMenu is 1, and it gets no divider.
            if (menuModel.getKey().equals("setting")) {
                boolean isHUAWeiSystem = DeviceUtils.isHuawei();
                if (isHUAWeiSystem && menuModel.getDisplayMenu() != 1) {
                    parent.removeView(child);
                    continue;
                }
            }
            // Inflating with attachToRoot true adds a divider right after each kept row.
            inflater.inflate(R.layout.view_diving_person_item, parent, true);
            child.setMemberMenuItem(menuModel);
        }
        // 去掉最后一条分隔线
        if (parent.getChildCount() > 0) {
            parent.removeViewAt(parent.getChildCount() - 1);
        }
    }

    /**
     * 根据用户信息model updateUserInfoView
     */
    private void updateUserInfoView() {
        // Skips while detached or after unbind, when tvUserName is null.
        if (isDetached() || tvUserName == null) {
            return;
        }
        // A non-empty member id marks a logged-in user; anything else, including a null model,
        // falls to the guest layout.
        if (mMemberInfo != null && !TextUtils.isEmpty(mMemberInfo.getMemberId())) {
            // Empty balance and coin are written back into the model as "--" so later reads of the
            // model see the same text.
            if (TextUtils.isEmpty(mMemberInfo.getBalance())) {
                mMemberInfo.setBalance("--");
            }
            if (TextUtils.isEmpty(mMemberInfo.getCoin())) {
                mMemberInfo.setCoin("--");
            }
            if (!TextUtils.isEmpty(mMemberInfo.getAvatar())) {
                imgHead.setPlaceholder(R.mipmap.icon_avatar_default).setImage(mMemberInfo.getAvatar());
            }
            // With a nickname the name line is hidden and the nickname goes to the title bar,
            // which the scroll listener then fades in.
            if (!TextUtils.isEmpty(mMemberInfo.getNickname())) {
                tvUserName.setVisibility(View.GONE);
                tvTitleName.setText(mMemberInfo.getNickname());
            }
            mFpersonTextBalance.setText(mMemberInfo.getBalance());
            mFpersonTextGold.setText(mMemberInfo.getCoin());
            // The block is shown only when preferences enable it and the reply has read-time data;
            // missing minutes show "0" and the icon shows only when isShowIcon is 1.
            if (mReadTimeShow && mMemberInfo.mReadTimeModel != null) {
                mLlReadTime.setVisibility(View.VISIBLE);
                mTextReadTime.setText(TextUtils.isEmpty(mMemberInfo.mReadTimeModel.mReadTime)
                        ? "0" : mMemberInfo.mReadTimeModel.mReadTime);
                mIvReadTimeIcon.setVisibility(mMemberInfo.mReadTimeModel.isShowIcon ==1 ? View.VISIBLE : View.GONE);
            }
        } else {
            // Guest layout: a clickable login link, default avatar, "- -" totals and no read-time
            // block. Clearing the title also turns off the scroll fade.
            tvUserName.setTextColor(getResources().getColor(R.color.white));
            SpannableString content = new SpannableString("立即登录");
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    StatReporter.reportEvent(3001, 4003);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_login_judge","key_login_judge");
                    Context context = getContext();
                    // With a context the login screen starts through its own intent carrying the
                    // bundle; without one it falls back to openActivity.
                    if(context != null){
                        Intent intent = V2MainLoginActivity.createIntent(context);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        openActivity(V2MainLoginActivity.class, bundle);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The link movement method is needed for the ClickableSpan to receive taps.
            tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
            tvUserName.setText(content);
            tvUserName.setVisibility(View.VISIBLE);
            tvTitleName.setText("");
            imgHead.setImageResource(R.mipmap.icon_avatar_default);
            mFpersonTextBalance.setText("- -");
            mFpersonTextGold.setText("- -");
            mLlReadTime.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the bind reply (request 42): success shows a toast, status -159 stores the first
     * WeChat key from data.weixin_key (or null if there is none) and asks the user to bind again,
     * and any other failure is silent.
     */
    private void onWxBindResult(boolean success, int statusCode, String responseData, Object obj) {
        if (success && statusCode == 0) {
            ToastUtils.showToast(getContext(), "微信绑定成功");
        } else if (statusCode == -159) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String wxKey = data.optString("weixin_key");
                    List<WeiXinKeyModel> array = JsonUtils.parseList(wxKey, WeiXinKeyModel.class);
                    AppUtils.saveWxKeys(getContext(), array.isEmpty() ? null : array.get(0));
                    ToastUtils.showToast(getContext(), "绑定微信失败，请重新绑定");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reached from the ButterKnife bindings and from the avatar listener set in setListeners,
     * which is why img_person_head has a case here.
     */
    @OnClick({R.id.ll_gold, R.id.ll_balance, R.id.tv_person_name, R.id.tv_mine_title_name})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_balance:
                if (AppUtils.checkLogin(getContext())) {
                    // Balance and coin clicks are reported only after the login check passes,
                    // unlike the name and avatar clicks.
                    StatReporter.reportEvent(3001, 5002, "balance");
                    this.openWebPage(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.BALANCEDETAILS), "balance_details");
                }
                break;
            case R.id.ll_gold:
                if (AppUtils.checkLogin(getContext())) {
                    StatReporter.reportEvent(3001, 5002, "gold");
                    this.openWebPage(UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.COINDETAILS), "coin_details");
                }
                break;
            case R.id.tv_person_name:
                StatReporter.reportEvent(3001, 4009);
                if (AppUtils.checkLogin(getContext())) {
                    PersonMenuUtils.navigateToMenu(getContext(), "edit_member_info");
                }
                break;
            case R.id.tv_mine_title_name:
                // The title is clickable once it starts to fade in, but acts only at full opacity,
                // which happens after scrolling past the avatar's bottom edge.
                if (!TextUtils.isEmpty(tvTitleName.getText()) && tvTitleName.getAlpha() == 1) {
                    StatReporter.reportEvent(3001, 4009);
                    if (AppUtils.checkLogin(getContext())) {
                        PersonMenuUtils.navigateToMenu(getContext(), "edit_member_info");
                    }
                }
                break;
            case R.id.img_person_head:
                StatReporter.reportEvent(3001, 4009);
                if (AppUtils.checkLogin(getContext())) {
                    PersonMenuUtils.navigateToMenu(getContext(), "edit_member_info");
                }
                break;
        }
    }

    /**
     * Opens WebActivity with the URL and a page tag under the same bundle keys as the other web
     * entry points here.
     */
    private void openWebPage(String url, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        bundle.putString("key_person_item_click", pageName);
        openActivity(WebActivity.class, bundle);
    }

    /**
     * Starts the same refresh as pull-to-refresh, then reports the tab refresh.
     */
    public void onTabRefresh() {
        startRefresh();
        StatReporter.reportEvent(3001, 301);
    }

    public void onDataEmpty() {

    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the top menu layout does not shift;
     * calls before the view exists or after unbind are ignored.
     */
    public void setMessageDotVisible(boolean visible) {
        if (mFpersonTopMenuMessageDot != null)
            mFpersonTopMenuMessageDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The cached model is read and filtered on the IO scheduler, and only a model that passes
     * shouldShowGif reaches handleGifAnim on the main thread. Any error along the way is printed
     * and nothing is shown.
     */
    private void loadGifAnim() {
        mGifAnimDisposable = io.reactivex.Observable.just("key_gif_anim_model")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::readCachedGifModel)
                .filter(PersonFragment::shouldShowGif)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleGifAnim, Throwable::printStackTrace);
    }

    private GifAnimModel readCachedGifModel(String key) throws Exception {
        // Reads the JSON stored under the given preference key, using "" when nothing is stored.
        String json = (String) PrefsHelper.getValue(getContext(), key, "");
        return JsonUtils.fromJson(json, GifAnimModel.class);
    }

    /**
     * Only checks that the model is enabled and has at least one interval; the intervals' contents
     * are not looked at here.
     */
    static boolean shouldShowGif(GifAnimModel gifAnimModel) throws Exception {
        if (gifAnimModel == null || !gifAnimModel.isEnable()) {
            return false;
        }
        List<GifAnimModel.IntervalsEntity> intervals = gifAnimModel.getIntervals();
        if (intervals == null || intervals.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread; the dialog is queued with DialogManager, and its button opens the
     * model's target URL.
     */
    private void handleGifAnim(GifAnimModel gifAnimModel) throws Exception {
        String localPath = gifAnimModel.getLocalPath();
        // If the file is not on disk yet, it is downloaded now and can show on a later selection.
        if (AppUtils.isFileExists(localPath)) {
            GifDialog dialog = new GifDialog(getContext(), localPath);
            dialog.setButtonListener(() -> openGifTarget(gifAnimModel));
            DialogManager.addDialog(getContext(), dialog);
        } else {
            GifDownloader.startDownload(getContext(), gifAnimModel.getId() + ".gif", gifAnimModel.getMD5(), gifAnimModel.getUrl());
        }
    }

    /**
     * A null or empty target URL makes the button do nothing; otherwise the page opens with common
     * parameters added.
     */
    private void openGifTarget(GifAnimModel gifAnimModel) {
        if (gifAnimModel.getTargetUrl() == null || TextUtils.isEmpty(gifAnimModel.getTargetUrl())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("field_url", UrlConfig.appendCommonParams(getContext(), gifAnimModel.getTargetUrl()));
        openActivity(WebActivity.class, bundle);
    }

    // 我的tab选中状态改变回调
    public void onTabSelectedChanged(boolean selected) {
        // Acts only when selected, the activity exists, the person tab is current and the fragment
        // is not hidden; deselection does nothing.
        if (selected) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null || activity.getCurrentTab() != MainTabManager.PERSON_INDEX || isHidden()) {
                return;
            }
            loadGifAnim();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful WeChat login result starts the bind request; its reply comes back
        // through onResponse as id 42 and goes to onWxBindResult.
        if (requestCode == BindWechatActivity.REQUEST_WECHAT_LOGIN && resultCode == Activity.RESULT_OK) {
            // Sex is read from preferences with 1 as the default and is sent only together with
            // the cached nickname and avatar.
            int sex = (int) PrefsHelper.getValue(getContext(), "key_wx_sex", 1);
            UserModel userModel = AppUtils.getUserModel(getContext(), mMemberId);
            String openId = (String) PrefsHelper.getValue(getContext(), "key_wx_openid", "");
            String appId = AppUtils.getWxAppIdAndSecret(getContext())[0];
            ParamsBuilder params = ParamsBuilder.create().put("app_id", appId)
                    .put("open_id", openId).put("token", DeviceUtils.getToken(getContext()));

            // Without a cached user model the request carries only the app id, open id and token.
            if (userModel != null) {
                params.put("nickname", userModel.getWxNickname()).put("sex", sex).put("avatar", userModel.getAvatar());
            }
            RequestManager.postDataWithDialog(getContext(), 42, params.build(), this, true);
        }
    }
}
