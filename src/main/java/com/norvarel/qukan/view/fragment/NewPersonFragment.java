/*
 * Builds the personal page: a header with avatar, nickname, coin and balance, server-defined menu
 * groups, a picture slideshow and a rolling bottom banner. On resume (when not hidden) and on
 * swipe refresh it asks for member info, as request 25 with the device token or request 59 as a
 * guest when there is no token. onResponse dispatches on the request type, stores memberInfo, then
 * redraws the banner, fires request 35 for red-dot and share settings, and rebuilds the header,
 * menus and slideshow. Page stay time is reported on pause or hide, using start markers taken on
 * resume or show. Banner close time, cool-down and content hash are kept in SpUtils so banner
 * visibility carries over between visits.
 */
package com.norvarel.qukan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.dialog.DialogUtils;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.stats.StatsReporter;
import com.norvarel.qukan.manager.GifDownloader;
import com.norvarel.qukan.manager.ServerClock;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.json.HeartModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.PersonBottomBannerModel;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.CardStore;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.ViewFactory;
import com.norvarel.qukan.utils.net.HttpClient;
import com.norvarel.qukan.utils.net.Md5Utils;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.adapter.ImageSlideAdapter;
import com.norvarel.qukan.view.activity.HobbySettingActivity;
import com.norvarel.qukan.view.activity.V2MainLoginActivity;
import com.norvarel.qukan.view.activity.WebActivity;
import com.norvarel.qukan.view.dialog.GifAnimDialog;
import com.norvarel.qukan.view.fragment.listener.ChannelRefreshable;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.MarqueeView;
import com.norvarel.qukan.widgets.SlideShowView;
import com.norvarel.qukan.widgets.personGroup.BasePersonGroupView;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView1;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView2;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView3;
import com.norvarel.qukan.widgets.personGroup.PersonGroupViewType4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewPersonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HttpClient.RequestCallback, ChannelRefreshable {

    @BindView(R.id.img_person_top_menu_message)
    ImageView mImgPersonTopMenuMessage;
    @BindView(R.id.tv_person_top_menu_message)
    TextView mTvPersonTopMenuMessage;
    @BindView(R.id.person_view_message)
    RelativeLayout mPersonViewMessage;
    @BindView(R.id.img_person_top_menu_setting)
    ImageView mImgPersonTopMenuSetting;
    @BindView(R.id.tv_person_top_menu_setting)
    TextView mTvPersonTopMenuSetting;
    @BindView(R.id.person_view_setting)
    RelativeLayout mPersonViewSetting;
    @BindView(R.id.mv_banner_title)
    MarqueeView mMvBannerTitle;
    @BindView(R.id.iv_banner_close)
    ImageView mIvBannerClose;
    @BindView(R.id.ll_person_bottom_banner)
    LinearLayout mLlPersonBottomBanner;
    @BindView(R.id.new_person_img_top)
    RelativeLayout mNewPersonImgTop;
    @BindView(R.id.new_person_img_avatar)
    CircleImageView mNewPersonImgAvatar;
    @BindView(R.id.tv_person_name)
    TextView mTvPersonName;
    @BindView(R.id.tv_person_my_icon)
    TextView mTvPersonMyIcon;
    @BindView(R.id.ll_gold)
    LinearLayout mLlIcon;
    @BindView(R.id.tv_person_my_balance)
    TextView mTvPersonMyBalance;
    @BindView(R.id.ll_balance)
    LinearLayout mLlBalance;
    @BindView(R.id.new_person_swipe)
    SwipeRefreshLayout mNewPersonSwipe;
    @BindView(R.id.new_person_lin_group_1)
    LinearLayout mNewPersonLinGroup1;
    @BindView(R.id.new_person_lin_group_6)
    LinearLayout mNewPersonLinGroup6;
    @BindView(R.id.new_person_lin_group_2)
    LinearLayout mNewPersonLinGroup2;
    @BindView(R.id.new_person_lin_group_3)
    LinearLayout mNewPersonLinGroup3;
    @BindView(R.id.new_person_slide)
    SlideShowView mNewPersonSlide;
    @BindView(R.id.new_person_lin_group_4)
    LinearLayout mNewPersonLinGroup4;
    @BindView(R.id.new_person_lin_group_5)
    LinearLayout mNewPersonLinGroup5;
    @BindView(R.id.person_top_menu_message_dot)
    View mPersonTopMenuMessageDot;
    /**
     * Latest member data. It is built from the cached user in initUserInfo and replaced by each
     * successful 25 or 59 response; the banner, menus, slideshow and hobby setting read it.
     */
    private MemberInfoModel memberInfo;
    /**
     * Red-dot flag from the last type 35 response, kept so refreshMenus can reapply it after it
     * rebuilds group 3.
     */
    private boolean showMissionDot;
    /**
     * Red-dot flag from the last type 35 response, reapplied to the first view of group 1 whenever
     * that group is rebuilt.
     */
    private boolean showShareDot;


    private String memberId;


    /**
     * List behind the slideshow, kept in a field so the click listener indexes the list that was
     * current at click time.
     */
    private List<MemberInfoModel.LoopPicModel> loopPics;
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;
    @BindView(R.id.new_person_scroll_view)
    ScrollView mNewPersonScrollView;
    private Unbinder unbinder;
    /**
     * Starts true. An item click sets it false, and closing the banner sets it true; changed
     * banner content during the cool-down also sets it true. showBottomBanner restarts the roll
     * only while it is true.
     */
    private boolean needShowBanner = true;


    /**
     * Second group 1 red-dot flag from the type 35 response, passed together with showShareDot.
     */
    private boolean showNewPupilDot;
    private List<String> shareV2;
    /**
     * Avatar URL last handed to the image view; updateAvatar compares against it so the same URL
     * is not loaded twice.
     */
    private String avatarUrl;

    /**
     * bindViews must run first, because initRefresh and initUserInfo touch bound views. The cached
     * user is drawn before any network reply arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_person, container, false);
        bindViews(view);
        initRefresh();
        initUserInfo();
        return view;
    }

    @Override
    protected int getPageId() {
        return 0;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onFirstShow() {
    }

    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    private void initRefresh() {
        mNewPersonSwipe.setOnRefreshListener(this);
    }

    /**
     * If a cached UserModel exists for the current member id, it is wrapped in a fresh
     * MemberInfoModel so the header can be drawn at once. With no cache, the header keeps its
     * layout defaults until the first response.
     */
    private void initUserInfo() {
        mNewPersonSwipe.setColorSchemeColors(getContext().getResources().getColor(R.color.green_main_35AF5D));
        UserModel userModel = AccountManager.getInstance().getUser(getContext());
        memberId = userModel.getMemberId();
        UserModel cache = StringUtils.getCachedUser(getContext(), memberId);

        if (cache != null) {
            memberInfo = new MemberInfoModel();
            memberInfo.setUserModel(cache);
            updateUserViews();
        }
    }

    /**
     * Start markers for the page stay report, set on resume and on show and read by
     * reportPageStay.
     */
    long resumeTime;
    long startTraffic;

    /**
     * A hidden fragment still receives onResume, so the visibility check keeps a hidden page from
     * starting a stay interval or loading data. The member id is reread on each resume so it
     * follows the current account.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeTime = SystemClock.elapsedRealtime();
            startTraffic = ServerClock.getInstance().getElapsedTime();
            memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
            loadMemberInfo();
        }
    }

    /**
     * A hidden page already reported its stay when it was hidden in onHiddenChanged, so it reports
     * only when visible here. That way one interval is not reported twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            reportPageStay();
        }
    }

    /**
     * 3002 is the page id used by every stats call in this fragment.
     */
    private void reportPageStay() {
        StatsReporter.reportPageStay(3002, resumeTime, startTraffic);
    }

    /**
     * Hiding closes the current stay interval and showing opens a new one. Showing only resets the
     * markers and does not reload member info; that happens in onResume and onRefresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            reportPageStay();
        } else {
            resumeTime = SystemClock.elapsedRealtime();
            startTraffic = ServerClock.getInstance().getElapsedTime();
        }
    }

    /**
     * The swipe view is null once onDestroyView has unbound the views, so a refresh after that
     * does nothing. Both request types turn the spinner off in onResponse.
     */
    @Override
    public void onRefresh() {
        if (mNewPersonSwipe != null) {
            mNewPersonSwipe.setRefreshing(true);
            loadMemberInfo();
        }
    }

    /**
     * A null or empty token means guest mode (request 59). Otherwise the token-based request 25 is
     * used. onResponse handles both.
     */
    private void loadMemberInfo() {
        String token = DeviceUtils.getToken(getContext());
        if (TextUtils.isEmpty(token)) {
            requestGuestInfo();
        } else {
            loadMemberInfoByToken(token);
        }
    }

    private void requestGuestInfo() {
        RequestParams requestParams = RequestParams.create();
        HttpClient.request(getContext(), 59, requestParams.build(), this);
    }

    private void loadMemberInfoByToken(String token) {
        RequestParams requestParams = RequestParams.create().put("token", token);
        HttpClient.request(getContext(), 25, requestParams.build(), this);

    }

    /**
     * The banner shows only if the server flag equals 1 and both bannerInfo and its list and group
     * config are present; otherwise the banner and its spacer mLlEmpty are hidden. A closed banner
     * is then held back for a cool-down unless its content has changed.
     */
    private void showBottomBanner() {
        boolean isShowBanner = memberInfo.getIsShowBanner() == 1;

        PersonBottomBannerModel bannerInfo = memberInfo.getBannerInfo();
        if (!isShowBanner || bannerInfo == null) {
            mLlPersonBottomBanner.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.GONE);
            return;
        }
        int sleepTime = (int) SpUtils.get(getContext(), "key_person_banner_sleep_time", 0);
        long closeTime = (long) SpUtils.get(getContext(), "key_person_banner_close_time", 0L);
        // Time past the end of the cool-down, which is the close time plus the stored sleep time
        // in seconds. Example: closed at T with sleep time 3600 gives now − (3,600,000 + T), so
        // the banner stays back until T + 3,600,000 ms. With both values still at their defaults
        // of 0 this equals the current time, which is positive, so it shows.
        long lastElapsedTime = ServerClock.getInstance().currentTimeMillis() - ((long) sleepTime * 1000 + closeTime);
        boolean canShow = lastElapsedTime > 0;

        List<PersonBottomBannerModel.ListBean> list = bannerInfo.getList();
        PersonBottomBannerModel.GroupConfBean group_conf = bannerInfo.getGroup_conf();
        if (list == null || list.isEmpty() || group_conf == null) {
            mLlPersonBottomBanner.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.GONE);
            return;
        }
        // Fingerprint of the banner content via toString. During the cool-down, a changed
        // fingerprint forces the banner back; an unchanged one returns early and leaves the banner
        // views as they are.
        String md5 = Md5Utils.md5(bannerInfo.toString());
        String md5Cache = (String) SpUtils.get(getContext(), "key_person_banner_content_md5", "");
        if (!canShow) {//当前banner还在累积时间内
            if (!md5.equals(md5Cache)) {//内容变更显示
                needShowBanner = true;
            } else {
                return;
            }
        }
        // The hash and recoverTime are saved only after the checks above. The sleep time stored
        // here therefore governs the next cool-down check, not the one just made.
        SpUtils.put(getContext(), "key_person_banner_content_md5", md5);


        int scrollInterval = group_conf.getRollTime();
        int recoverTime = group_conf.getRecoverTime();
        SpUtils.put(getContext(), "key_person_banner_sleep_time", recoverTime);
        boolean showCloseIcon = group_conf.getShowClose() == 1;


        // After the user has tapped an item, needShowBanner is false, so later refreshes leave the
        // running roll untouched until the banner is closed or its content changes.
        if (needShowBanner) {
            startBannerRoll(scrollInterval * 1000, list, showCloseIcon);
        }
    }

    /**
     * scrollInterval is in milliseconds (rollTime 5 arrives as 5000). Zero or a negative value
     * hides the banner and spacer instead of rolling. Titles are added in list order, so a marquee
     * position indexes the same entry in list.
     */
    private void startBannerRoll(int scrollInterval, List<PersonBottomBannerModel.ListBean> list, boolean showCloseIcon) {
        if (scrollInterval <= 0 || list.isEmpty()) {
            mLlPersonBottomBanner.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.GONE);
            return;
        }
        mLlPersonBottomBanner.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            titles.add(list.get(i).getTitle());
        }

        mMvBannerTitle.setInterval(scrollInterval);
        mMvBannerTitle.startWithList(titles);
        // Any tap clears needShowBanner. An entry with no URL only logs. For needLogin 1, the page
        // opens only if checkLogin reports a logged-in user. The URL is reported before the login
        // check, so a tap that stops at login is still counted.
        mMvBannerTitle.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                needShowBanner = false;
                PersonBottomBannerModel.ListBean listBean = list.get(position);
                listBean.getId();
                int type = listBean.getNeedLogin();
                String url = listBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    Logger.i("\nED001\n");
                } else {
                    StatsReporter.reportUrlClick(3002, 5999, url);
                    if (type == 1) {//检查登录
                        boolean isLogin = StringUtils.checkLogin(getContext());
                        if (!isLogin) {
                            return;
                        }
                    }
                    String webUrl = UrlBuilder.buildUrl(getContext(), url);
                    openWebPage(webUrl, "tips_banner");
                }
            }
        });
        // The close icon follows the server's showClose flag; tapping it goes to closeBanner
        // through onViewClicked.
        if (showCloseIcon) {
            mIvBannerClose.setVisibility(View.VISIBLE);
        } else {
            mIvBannerClose.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when the fragment is detached or its views are unbound. With a member id, each
     * field is set only when its value is non-empty, so blank server values keep the previous
     * text. Without one, the page shows guest placeholders and a login link.
     */
    private void updateUserViews() {

        if (isDetached() || mTvPersonName == null) {
            return;
        }
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getMemberId())) {

            if (!TextUtils.isEmpty(memberInfo.getAvatar())) {
                mNewPersonImgAvatar.setPlaceholder(R.mipmap.icon_avatar_default).setImage(memberInfo.getAvatar());
            }
            if (!TextUtils.isEmpty(memberInfo.getBalance())) {
                mTvPersonMyBalance.setText(memberInfo.getBalance());
            }
            if (!TextUtils.isEmpty(memberInfo.getCoin())) {
                mTvPersonMyIcon.setText(memberInfo.getCoin());
            }
            if (!TextUtils.isEmpty(memberInfo.getNickname())) {
                mTvPersonName.setText(memberInfo.getNickname());
            }
        } else {

            SpannableString loginAndRegister = new SpannableString("登录 / 注册");
            // The span covers the whole text, so any tap on the name opens the login screen with
            // the key_login_judge extra.
            loginAndRegister.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    StatsReporter.reportClick(3002, 4003);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_login_judge", "key_login_judge");
                    openActivityWithExtras(V2MainLoginActivity.class, bundle);
                }
            }, 0, loginAndRegister.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
            mTvPersonName.setMovementMethod(LinkMovementMethod.getInstance());
            mTvPersonName.setText(loginAndRegister);
            mNewPersonImgAvatar.setImageResource(R.mipmap.icon_avatar_default);
            mTvPersonMyBalance.setText("--");
            mTvPersonMyIcon.setText("--");
        }
    }

    /**
     * Dispatches on requestType. Types 25 and 59 stop the refresh spinner whatever the outcome.
     * Failure or a non-zero status leaves the previous memberInfo and views in place.
     */
    @Override
    public void onResponse(boolean isSucceed, int statusCode, int requestType, String message, Object data) {
        if (requestType == 25) {
            if (mNewPersonSwipe != null) {
                mNewPersonSwipe.setRefreshing(false);
            }
            if (isSucceed) {
                if (statusCode == 0) {

                    memberInfo = (MemberInfoModel) data;
                    RedEnvelopeModel giftNotice = memberInfo.getGiftNotice();
                    ChestsModel giftCoinNotice = memberInfo.getGiftCoinNotice();

                    // At most one notice is forwarded: a gift notice with an id wins, and the coin
                    // notice is used only when there is none. Each is wrapped in a JPushModel with
                    // its own type value.
                    if (giftNotice != null && giftNotice.getId() != null) {
                        JPushModel model = new JPushModel(giftNotice.getId(), giftNotice.getDesc(), 200);
                        AppContext.getInstance().handlePush(model);
                    } else if (giftCoinNotice != null) {
                        JPushModel model = new JPushModel(giftCoinNotice.getId(), giftCoinNotice.getDesc(), 201);
                        AppContext.getInstance().handlePush(model);
                    }


                    String h5Url = memberInfo.getH5Url();
                    if (h5Url != null) StringUtils.saveConfig(getContext(), memberInfo.getH5Url());
                    // The response's user model is saved under the login name of the stored
                    // account; that is the empty string when no account is found. This is skipped
                    // when the fragment has no context.
                    String id = "";
                    UserModel userModel = null;
                    if (getContext() != null) {
                        userModel = AccountManager.getInstance().getUser(getContext());
                        if (userModel != null) id = userModel.getMemberName();
                        UserModel userModel2 = memberInfo.getUserModel();
                        userModel2.setLoginUserName(id);
                        AccountManager.getInstance().saveUser(getContext(), userModel2);
                    }

                    SpUtils.put(getContext(), "key_invite_code", memberInfo.getInviteCode());

                    // Config, account and invite code are saved above before this check, so they
                    // persist even when the view is gone. View updates stop here if the response
                    // arrives after the views were unbound.
                    if (isDetached() || mNewPersonImgAvatar == null) return;
                    updateAvatar(memberInfo.getAvatar());
                    showBottomBanner();
                    // The heart request is asynchronous, so its reply may land before or after
                    // refreshMenus. Both places reapply the dot flags, so either order ends with
                    // the dots shown.
                    requestHeartConfig();
                    updateUserViews();
                    refreshMenus();
                    setupSlideShow();
                }

            }
        } else if (requestType == 59) {
            if (mNewPersonSwipe != null) {
                mNewPersonSwipe.setRefreshing(false);
            }
            if (isSucceed) {
                if (statusCode == 0) {

                    // The guest path skips gift notices, account saving, the invite code and
                    // updateAvatar; updateUserViews then shows the login link because no member id
                    // is present.
                    memberInfo = (MemberInfoModel) data;

                    String h5Url = memberInfo.getH5Url();
                    if (h5Url != null) StringUtils.saveConfig(getContext(), memberInfo.getH5Url());


                    if (isDetached() || mNewPersonImgAvatar == null) return;
                    showBottomBanner();
                    requestHeartConfig();
                    updateUserViews();
                    refreshMenus();
                    setupSlideShow();
                }

            }
        } else if (requestType == 35) {
            // Share ways are stored only when non-empty, so an empty reply keeps the earlier
            // config. The red-dot flags change only when a red-spot block is present, and the
            // EventBus post lets other screens update their own dots.
            if (isSucceed && statusCode == 0) {
                HeartModel heartModel = (HeartModel) data;
                List<ShareBtnItem> shareWay = heartModel.getShareWay();
                if (shareWay != null && !shareWay.isEmpty()) {
                    String shareWayJson = JsonUtils.toJson(shareWay);
                    SpUtils.put(getContext(), "key_share_config", shareWayJson);
                }
                if (heartModel.shareInvite != null) StringUtils.saveConfig(getContext(), heartModel.shareInvite);
                if (heartModel.shareContent != null) StringUtils.saveConfig(getContext(), heartModel.shareContent);
                HeartModel.RedSpotEntity redSpot = heartModel.getRedSpot();
                if (redSpot != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PersonDotEvent(heartModel));
                    showMissionDot = redSpot.isMission();

                    showShareDot = redSpot.isShare();

                    showNewPupilDot = redSpot.hasNewPupil();
                }
                shareV2 = heartModel.getShareV2();

                // Group 3 is filled with PersonGroupView3 items and group 1 with PersonGroupView1
                // items, and each group starts with an item rather than a divider, so child 0 can
                // be cast. The child count check covers groups not yet filled.
                if (mNewPersonLinGroup3 != null && mNewPersonLinGroup3.getChildCount() > 0) {
                    ((PersonGroupView3) mNewPersonLinGroup3.getChildAt(0)).setIsShowDot(showMissionDot);
                }
                if (mNewPersonLinGroup1 != null && mNewPersonLinGroup1.getChildCount() > 0) {
                    ((PersonGroupView1) mNewPersonLinGroup1.getChildAt(0)).setShowDots(showShareDot, showNewPupilDot);
                }
            }
        }

    }

    /**
     * An empty avatar resets the cached URL to "" and shows the default image, so the next
     * non-empty URL always loads. The same non-empty URL is skipped.
     */
    private void updateAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            avatarUrl = "";
            mNewPersonImgAvatar.setImageResource(R.mipmap.icon_avatar_default);
        } else if (!avatar.equals(avatarUrl)) {
            avatarUrl = avatar;
            mNewPersonImgAvatar.setPlaceholder(R.mipmap.icon_avatar_default).setImage(avatar);
        }
    }

    /**
     * Only logged-in users make this request; with no token, the dot and share settings keep their
     * previous values.
     */
    private void requestHeartConfig() {
        String token = DeviceUtils.getToken(getContext());
        RequestParams requestParams = RequestParams.create();
        requestParams.put("token", token);
        if (!TextUtils.isEmpty(token)) {
            HttpClient.request(getContext(), 35, requestParams.build(), this, false);
        }
    }

    /**
     * Without a new menu, or with either its vertical or horizontal part missing, the method
     * returns before touching any group, so the old menus stay. h1 fills the horizontal group 6;
     * g1 to g5 fill the vertical groups.
     */
    private void refreshMenus() {
        if (memberInfo == null || memberInfo.getNewMenu() == null) return;
        MemberInfoModel.NewMenuEntity newMenu = memberInfo.getNewMenu();
        MemberInfoModel.MenuEntity verticalMenu = newMenu.getVerticalMenu();
        MemberInfoModel.HorizontalMenu horizontalMenu = newMenu.getHorizontalMenu();
        if (verticalMenu == null || horizontalMenu == null) {
            Logger.i("\nED002\n");
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        fillMenuGroup(verticalMenu.g1, mNewPersonLinGroup1, PersonGroupView1.class, layoutInflater);
        fillMenuGroup(horizontalMenu.h1, mNewPersonLinGroup6, PersonGroupViewType4.class, layoutInflater);
        fillMenuGroup(verticalMenu.g2, mNewPersonLinGroup2, PersonGroupView2.class, layoutInflater);
        fillMenuGroup(verticalMenu.g3, mNewPersonLinGroup3, PersonGroupView3.class, layoutInflater);
        //广告
        ViewGroup slideViewParent = (ViewGroup) mNewPersonSlide.getParent();
        // The slideshow shares a parent with group 2 and is moved by removing and re-adding it at
        // an index derived from group 2's position. The offset is two when group 2 is not shown
        // and one when it is. Both indexes are read before any removal. isShown also turns false
        // when an ancestor is not visible.
        int g2Index = slideViewParent.indexOfChild(mNewPersonLinGroup2);
        int slideIndex = slideViewParent.indexOfChild(mNewPersonSlide);
        if (!mNewPersonLinGroup2.isShown() && g2Index != slideIndex + 2) {
            slideViewParent.removeView(mNewPersonSlide);
            slideViewParent.addView(mNewPersonSlide, g2Index + 2);
        }
        if (mNewPersonLinGroup2.isShown() && g2Index != ++slideIndex) {
            slideViewParent.removeView(mNewPersonSlide);
            slideViewParent.addView(mNewPersonSlide, g2Index + 1);
        }
        fillMenuGroup(verticalMenu.g4, mNewPersonLinGroup4, PersonGroupView3.class, layoutInflater);
        fillMenuGroup(verticalMenu.g5, mNewPersonLinGroup5, PersonGroupView3.class, layoutInflater);

        // fillMenuGroup replaced the children, so the dot state from the last heart response must
        // be set again on the new first views.
        if (mNewPersonLinGroup3 != null && mNewPersonLinGroup3.getChildCount() > 0) {
            ((PersonGroupView3) mNewPersonLinGroup3.getChildAt(0)).setIsShowDot(showMissionDot);
        }
        if (mNewPersonLinGroup1 != null && mNewPersonLinGroup1.getChildCount() > 0) {
            ((PersonGroupView1) mNewPersonLinGroup1.getChildAt(0)).setShowDots(showShareDot, showNewPupilDot);
        }
    }

    /**
     * A null or empty array hides the group but leaves its old children in place. Otherwise, each
     * menu adds one item and then one divider, and the last divider is removed at the end. So 3
     * menus give item, divider, item, divider, item: five children. Type 4 items get weight 1 and
     * their own divider layout.
     */
    private void fillMenuGroup(MemberInfoMenuModel[] menus, ViewGroup groupView, Class<? extends BasePersonGroupView>
            viewCls, LayoutInflater inflater) {
        if (menus == null || menus.length <= 0) {
            groupView.setVisibility(View.GONE);
            return;
        }
        groupView.removeAllViews();
        groupView.setVisibility(View.VISIBLE);
        for (MemberInfoMenuModel menu : menus) {
            BasePersonGroupView itemView = ViewFactory.createGroupView(this, getContext(),
                    viewCls);
            if (viewCls.equals(PersonGroupViewType4.class)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                itemView.setLayoutParams(params);
            }
            groupView.addView(itemView);
            if (viewCls.equals(PersonGroupViewType4.class)) {
                inflater.inflate(R.layout.view_diving_new_person_item4, groupView, true);
            } else {
                inflater.inflate(R.layout.view_diving_new_person_item, groupView, true);
            }
            itemView.setMemberMenuItem(menu);
        }
        // drop the trailing divider
        groupView.removeViewAt(groupView.getChildCount() - 1);
    }


    /**
     * The image array keeps the order of loopPics, so a page position matches the same entry in
     * the field list. Height is width × 12 / 75 in integer arithmetic; for example, a width of
     * 1080 gives 12960 / 75 = 172.
     */
    private void setupSlideShow() {
        if (memberInfo == null) return;

        List<MemberInfoModel.LoopPicModel> loopPics = memberInfo.getLoopPic();
        this.loopPics = loopPics;
        if (loopPics == null || loopPics.isEmpty()) {
            mNewPersonSlide.setVisibility(View.GONE);
        } else {
            int len = loopPics.size();
            mNewPersonSlide.setVisibility(View.VISIBLE);
            String[] images = new String[len];
            for (int i = 0; i < len; i++) {
                images[i] = loopPics.get(i).getImg();
            }
            mNewPersonSlide.setAutoPlay(true);
            ViewGroup.LayoutParams layoutParams = mNewPersonSlide.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            int width = layoutParams.width;
            layoutParams.height = width * 12 / 75;
            mNewPersonSlide.setLayoutParams(layoutParams);
            mNewPersonSlide.setSlideAdapter(new ImageSlideAdapter(getContext(), Arrays.asList(images)));
            mNewPersonSlide.setOnPageItemClickListener(new SlideShowView.OnPageItemClickListener() {
                @Override
                public void onPageItemClick(View view, int position) {
                    // The bounds check uses the field list, which a newer response may have
                    // replaced since this listener was set up.
                    if (position < 0 || position >= NewPersonFragment.this.loopPics.size()) return;
                    Bundle bundle = new Bundle();
                    String click = NewPersonFragment.this.loopPics.get(position).getClick();

                    // A missing click URL becomes "", so both the report intent and the built web
                    // URL receive a non-null string. The click is reported through ReportService
                    // before WebActivity opens.
                    if (TextUtils.isEmpty(click)) click = "";
                    Intent intent = new Intent(getContext(), ReportService.class);
                    intent.putExtra("field_url", click);
                    intent.putExtra("field_ad_action", 5);
                    intent.putExtra("field_report_type", 5);
                    StringUtils.startService(getContext(), intent);
                    String webUrl = UrlBuilder.buildUrl(getContext(), click);
                    bundle.putString("field_url", webUrl);
                    bundle.putString("key_person_item_click", "banner");
                    openActivityWithExtras(WebActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpClient.cancel(getContext());
    }

    /**
     * Reload from the channel host does a full refresh and also records a reload action.
     */
    @Override
    public void onReloadClick() {
        this.onRefresh();
        StatsReporter.reportAction(3002, 301);
    }

    @Override
    public void onPageHide() {

    }

    /**
     * Reads the cached GIF config on an IO thread, keeps it only if it may be shown, then
     * downloads or shows it on the main thread.
     */
    private void subscribeGifAnim() {
        io.reactivex.Observable.just("key_gif_anim_model")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::readCachedGifAnim)
                .filter(NewPersonFragment::isGifAnimShowable)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::downloadOrShowGif);
    }

    /**
     * what is the preference key passed down from subscribeGifAnim. A config that fails to parse
     * is handled by the null check in isGifAnimShowable.
     */
    private GifAnimModel readCachedGifAnim(String what) throws Exception {
        String gif = (String) SpUtils.get(getContext(), what, "");
        return JsonUtils.fromJson(gif, GifAnimModel.class);
    }

    /**
     * Each interval entry is a window in minutes together with a cap. The GIF is refused as soon
     * as any window already holds at least count showings. Example: interval 60 and count 2 look
     * back 3,600,000 ms, and 2 recorded showings in that span block it.
     */
    private static boolean isGifAnimShowable(GifAnimModel gifAnimModel) throws Exception {
        if (gifAnimModel == null) return false;
        boolean enable = gifAnimModel.isEnable();
        if (!enable) return false;
        List<GifAnimModel.IntervalsEntity> intervals = gifAnimModel.getIntervals();
        if (intervals == null || intervals.isEmpty()) return false;
        for (GifAnimModel.IntervalsEntity entity : intervals) {
            int gifId = gifAnimModel.getId();
            long lastTime = System.currentTimeMillis();
            long sinceMilli = lastTime - entity.getInterval() * 60 * 1000;
            int nowShow = CardStore.countShownSince(gifId, sinceMilli);
            boolean handled = nowShow >= entity.getCount();
            if (handled) return false;
        }
        return true;
    }

    /**
     * When the local file is missing, a download for id.gif starts and nothing is shown on this
     * pass. Showing records a display in CardStore, which is what isGifAnimShowable counts.
     */
    private void downloadOrShowGif(GifAnimModel gifAnimModel) throws Exception {
        String dir = gifAnimModel.getLocalPath();
        boolean exists = StringUtils.fileExists(dir);
        if (!exists) {
            GifDownloader.download(getContext(),
                    gifAnimModel.getId() + ".gif", gifAnimModel.getMD5(), gifAnimModel.getUrl());
        } else {
            GifAnimDialog gifAnimDialog = new GifAnimDialog(getContext(), dir);
            gifAnimDialog.setOnTargetClickListener(() -> openGifTarget(gifAnimModel));
            DialogUtils.show(getContext(), gifAnimDialog);
            int id = gifAnimModel.getId();
            CardStore.recordShown(id);
        }
    }

    /**
     * With no target URL, a tap on the GIF does nothing.
     */
    private void openGifTarget(GifAnimModel gifAnimModel) {
        if (gifAnimModel.getTargetUrl() == null || TextUtils.isEmpty(gifAnimModel.getTargetUrl())) return;
        Bundle bundle = new Bundle();
        String url = UrlBuilder.buildUrl(getContext(), gifAnimModel.getTargetUrl());
        bundle.putString("field_url", url);
        openActivityWithExtras(WebActivity.class, bundle);
    }


    /**
     * ButterKnife's unbind clears the bound view fields. This is why the callbacks above check
     * those views for null before touching them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * INVISIBLE keeps the dot's layout space. The null check allows calls before the views are
     * bound or after they are unbound.
     */
    public void setMessageDotVisible(boolean messageDotVisible) {
        if (mPersonTopMenuMessageDot != null) {
            mPersonTopMenuMessageDot.setVisibility(messageDotVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Each case reports a stat first and then routes. The close icon hides the banner and starts
     * its cool-down.
     */
    @OnClick({R.id.new_person_img_top, R.id.new_person_img_avatar, R.id.ll_gold, R.id.ll_balance, R.id
            .person_view_message, R.id.person_view_setting, R.id.iv_banner_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_person_img_top:
                checkLoginOnTop();
                break;
            case R.id.new_person_img_avatar:
                StatsReporter.reportClick(3002, 4009);
                openHobbySetting();

                break;
            case R.id.ll_gold:
                StatsReporter.reportTagClick(3002, 5002, "gold");
                openCoinDetails();
                break;
            case R.id.ll_balance:
                StatsReporter.reportTagClick(3002, 5002, "gold");
                openBalanceDetails();


                break;
            case R.id.person_view_message:
                StatsReporter.reportClick(3002, 5003);
                openMessage();


                break;
            case R.id.person_view_setting:
                StatsReporter.reportTagClick(3002, 4010, "person_setting");
                openSetting();
                break;
            case R.id.iv_banner_close:
                StatsReporter.reportAction(3002, 211);
                closeBanner();
        }
    }


    /**
     * Stores the close time from the server clock. showBottomBanner adds the stored sleep time to
     * it to hold the banner back. needShowBanner is set true so the banner rolls again once that
     * time has passed.
     */
    private void closeBanner() {
        mLlPersonBottomBanner.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.GONE);
        needShowBanner = true;
        SpUtils.put(getContext(), "key_person_banner_close_time", ServerClock.getInstance().currentTimeMillis());
    }

    private void openBalanceDetails() {
        String balanceDetails = UrlBuilder.getTemplateUrl(getContext(), UrlBuilder.TemplateKey.BALANCEDETAILS);
        openWebPage(balanceDetails, "balance_details");
    }

    private void openCoinDetails() {
        String coinDetails = UrlBuilder.getTemplateUrl(getContext(), UrlBuilder.TemplateKey.COINDETAILS);
        openWebPage(coinDetails, "coin_details");
    }

    /**
     * Needs a logged-in user. The "message" tag also makes openWebPage add the web_form extra.
     */
    private void openMessage() {
        boolean login = StringUtils.checkLogin(getContext());
        if (!login)
            return;
        String pushMsg = UrlBuilder.getTemplateUrl(getContext(), UrlBuilder.TemplateKey.MESSAGE);
        openWebPage(pushMsg, "message");
    }

    /**
     * Opens only for a logged-in user whose member info has already loaded.
     */
    private void openHobbySetting() {
        boolean isLogin = StringUtils.checkLogin(getContext());
        if (!isLogin || memberInfo == null) return;
        Class cls = HobbySettingActivity.class;
        openActivity(cls);

    }

    private void checkLoginOnTop() {
        boolean isLogin = StringUtils.checkLogin(getContext());
        if (isLogin) {
        } else {
        }
    }

    private void openSetting() {
        boolean isLogin = StringUtils.checkLogin(getContext());
        if (!isLogin)
            return;
        Intent intent = ViewFactory.createIntent(getContext(), "setting");
        startActivity(intent);
    }

    /**
     * field_url carries the page to load. The tag, when given, is passed as key_person_item_click.
     */
    private void openWebPage(String urlTemplate, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("field_url", urlTemplate);
        if (tag != null)
            bundle.putString("key_person_item_click", tag);
        if ("message".equals(tag))
            bundle.putString("web_form", "information");
        openActivityWithExtras(WebActivity.class, bundle);
    }
}
