/*
 * Shows one media author's profile page: header details, a follow button and up to two tabs of
 * that author's content. doBeforeInit takes the author either as a WemediaMemberModel under
 * "param1" (the key buildIntent uses) or as an id string under EXTRA_ID. initWidgets passes
 * whichever it got to LiberalMediaPresenter, which calls the show* methods back to fill the header
 * and tabs. Follow results from followManager and matching AttentionEvents from EventBus both go
 * through followListener, which updates isFollowing, the button and every created tab fragment.
 * When the page finishes, the caller receives isFollowing under "attention".
 */
package com.norvarel.qukan.content.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.contract.ActivityView;
import com.norvarel.qukan.CustomTabView;
import com.norvarel.qukan.card.NewsTabPolicy;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.fragment.LiberalArticleFragment;
import com.norvarel.qukan.event.AttentionEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.LiberalMediaPresenter;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiberalMediaActivity extends BaseActivity implements PageKeys.PageKey, ActivityView {
    /**
     * Intent key for the author id string; it is read only when no member model was passed.
     */
    public static final String EXTRA_ID = "id";
    /**
     * Author id as a string, set only when the intent carried no member model; it is parsed to a
     * long wherever an id is needed.
     */
    private String authorId;
    /**
     * Built by showTabs and null until then, which setFragmentsFollow checks before touching any
     * page.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    private WemediaMemberModel memberModel;
    /**
     * Follow state as currently shown, written only by showFollowState; it decides follow versus
     * unfollow on the button and is returned by finish.
     */
    private boolean isFollowing = false;
    /**
     * Created in doBeforeInit, then driven by onResume, onPause and onDestroy.
     */
    private WemediaFollowPresenter followManager;
    private LiberalMediaPresenter presenter;
    @BindView(R.id.lm_collapsing_toolbar_layout) CollapsingToolbarLayout mLmCollapsingToolbarLayout;
    @BindView(R.id.lm_toolbar) Toolbar mLmToolbar;
    @BindView(R.id.lm_civ_icon) CircleImageView mLmCivIcon;
    @BindView(R.id.lm_text_nick_name) TextView mLmTextNickName;
    @BindView(R.id.lm_tv_top_show) TextView mLmTvTopShow;
    @BindView(R.id.lm_text_type) TextView mLmTextType;
    @BindView(R.id.lm_text_fans) TextView mLmTextFans;
    @BindView(R.id.lm_text_pv_show) TextView mLmTextPvShow;
    @BindView(R.id.lm_text_fav_show) TextView mLmTextFavShow;
    @BindView(R.id.lm_text_description) TextView mLmTextDescription;
    @BindView(R.id.lm_btn_follow) Button mLmBtnFollow;
    @BindView(R.id.lm_iv_more) ImageView mLmIvMore;
    @BindView(R.id.lm_fl_share) FrameLayout mLmFlShare;
    @BindView(R.id.lm_smarttab) SmartTabLayout mLmSmarttab;
    @BindView(R.id.lm_viewPager) MainTabViewPager mLmViewPager;
    @BindView(R.id.view_ll_empty_lm) LinearLayout mViewLlEmptyLm;
    @BindView(R.id.view_underline) View mViewUnderline;

    /**
     * Receives follow results for this author, and also replays AttentionEvents, so the header,
     * fragments and result stay in step.
     */
    private WemediaFollowPresenter.View2 followListener = new WemediaFollowPresenter.EmptyView() {

        @Override
        public void onFollowed(long authorId) {
            // A result can arrive after the page is gone, so the UI and the result are touched
            // only while the activity is alive.
            if (ActivityUtils.isActivityAlive(LiberalMediaActivity.this)) {
                showFollowState(true);
                setFragmentsFollow(true);
                // With a member model, the model is updated and returned as the RESULT_OK result
                // under field_media_item.
                if (memberModel != null) {
                    Intent intent = new Intent();
                    memberModel.setFollow(true);
                    intent.putExtra("field_media_item", memberModel);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        }

        @Override
        public void onUnfollowed(long authorId) {
            // Same steps as onFollowed, with the follow flag cleared.
            if (ActivityUtils.isActivityAlive(LiberalMediaActivity.this)) {
                showFollowState(false);
                setFragmentsFollow(false);
                if (memberModel != null) {
                    Intent intent = new Intent();
                    memberModel.setFollow(false);
                    intent.putExtra("field_media_item", memberModel);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        }

        @Override
        public Context getContext() {
            return LiberalMediaActivity.this;
        }
    };

    @Override
    public int getPageId() {
        // Page id; the same 4008 is passed to StatReporter for every event this page reports.
        return 4008;
    }

    @Override
    public void doBeforeInit() {
        // Registered before anything else and unregistered in onDestroy; the two @Subscribe
        // methods below depend on it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A parcelled member model takes priority; the id extra is read only when no model is
        // present.
        memberModel = intent.getParcelableExtra("param1");
        if (memberModel == null) {
            authorId = intent.getStringExtra(EXTRA_ID);
            DebugUtils.Logger.debug("push", "authorId=" + authorId);
            if (TextUtils.isEmpty(authorId)) {
                // finish() does not end this method, so followManager is still created below, and
                // onDestroy then calls it.
                finish();
            }
        }
        followManager = WemediaFollowPresenter.create(followListener);
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because initContentView sets activity_liberal_media itself.
        return 0;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_liberal_media);
    }

    @Override
    public void initWidgets() {
        // The presenter gets the same source doBeforeInit found, through the constructor that
        // matches it.
        if (memberModel != null) {
            presenter = new LiberalMediaPresenter(this, memberModel);
        } else {
            presenter = new LiberalMediaPresenter(this, authorId);
        }
        setSupportActionBar(mLmToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 隐藏标题文字
        getSupportActionBar().setTitle(" ");
    }

    @Override
    public void finish() {
        // Every finish returns result code 100 with the current follow state under attention, for
        // example true after the user followed on this page.
        Intent intent = new Intent();
        intent.putExtra("attention", isFollowing);
        setResult(100, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Sets the same result as finish, then unregisters from EventBus and stops followManager.
        Intent intent = new Intent();
        intent.putExtra("attention", isFollowing);
        setResult(100, intent);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        followManager.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Only the visible page is refreshed; when getCurrentFragment finds no ready page, nothing
        // happens.
        LiberalArticleFragment fragment = getCurrentFragment(mLmViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.updateFontSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        // Same author id rule as elsewhere: the model's id, otherwise the parsed id string. Events
        // for any other author are ignored.
        long currentAuthorId = memberModel != null ? memberModel.getAuthorId()
                : AppUtils.toLongSafe(authorId);
        if (event.getAuthorID() != currentAuthorId) {
            return;
        }
        // A matching event is replayed through followListener, so a follow made on another screen
        // updates this page the same way a local one does.
        if (followListener != null) {
            if (event.isFollow()) {
                followListener.onFollowed(event.getAuthorID());
            } else {
                followListener.onUnfollowed(event.getAuthorID());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is caught and dropped.
        try {
            super.onBackPressed();
        } catch (Exception e) {

        }
    }

    @Override
    public void setListener() {
        // The toolbar's navigation tap goes through finish, so it returns the follow result.
        mLmToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLmTvTopShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopList();
            }
        });
    }

    /**
     * Reports the tap, then opens WebActivity with the top-list URL from UrlConfig under
     * field_url, passing 1 to startActivity4Res.
     */
    private void openTopList() {
        StatReporter.reportEvent3(4008, 5014);
        Bundle bundle = new Bundle();
        bundle.putString("field_url",
                UrlConfig.getUrlFor(this, UrlConfig.UrlType.WEMEDIA_TOP_LIST));
        startActivity4Res(WebActivity.class, 1, bundle);
    }

    @Override
    public void showFollowState(boolean isFollow) {
        // The field is set before the button, so both agree; the presenter and followListener both
        // change the state through this method.
        this.isFollowing = isFollow;
        updateFollowButton(isFollow);
    }

    @Override
    public void showNickname(String text) {
        if (mLmTextNickName != null) {
            mLmTextNickName.setText(text);
        }
    }

    @Override
    public void showAvatar(String url) {
        if (mLmCivIcon != null) {
            mLmCivIcon.setPlaceholder(R.mipmap.icon_wemedia_avatar_default).setImage(url);
        }
    }

    @Override
    public void showTopList(String text) {
        if (mLmTvTopShow != null) {
            // Empty text hides the top-list entry. Otherwise only the text changes, and visibility
            // stays as the layout has it.
            if (TextUtils.isEmpty(text)) {
                mLmTvTopShow.setVisibility(View.GONE);
            } else {
                mLmTvTopShow.setText(text);
            }
        }
    }

    @Override
    public void showType(String type) {
        // The type argument is not used; the label is always hidden.
        if (mLmTextType != null) {
            mLmTextType.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFans(String num) {
        mLmTextFans.setText(num);
    }

    @Override
    public void showPageViews(String text) {
        mLmTextPvShow.setText(text);
    }

    @Override
    public void showFavorites(String text) {
        mLmTextFavShow.setText(text);
    }

    @Override
    public void showDescription(String text) {
        mLmTextDescription.setText(text);
    }

    @Override
    public void showTabs(boolean hasArticle, boolean hasVideo) {
        // The tab strip and its underline are hidden unless both kinds of content exist and
        // NewsTabPolicy allows tabs. Example: articles only means the strip is hidden, but one
        // article page is still added.
        if (!(hasArticle && hasVideo) || !NewsTabPolicy.getInstance().isNewsTabShown()) {
            mLmSmarttab.setVisibility(View.GONE);
            mViewUnderline.setVisibility(View.GONE);
        }
        // With neither kind, the empty view is shown and the pager gets no pages.
        if (!hasArticle && !hasVideo) {
            mViewLlEmptyLm.setVisibility(View.VISIBLE);
        }
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        if (hasArticle) {
            // Each page is a LiberalArticleFragment that gets the author id and a type: 0 for the
            // articles tab (文章), 1 for the videos tab (视频).
            Bundle articleArgs = new Bundle();
            articleArgs.putLong("id",
                    memberModel != null ? memberModel.getAuthorId() : AppUtils.toLongSafe(authorId));
            articleArgs.putInt("type", 0);
            creator.add("文章", LiberalArticleFragment.class, articleArgs);
        }
        if (hasVideo) {
            Bundle videoArgs = new Bundle();
            videoArgs.putLong("id",
                    memberModel != null ? memberModel.getAuthorId() : AppUtils.toLongSafe(authorId));
            videoArgs.putInt("type", 1);
            creator.add("视频", LiberalArticleFragment.class, videoArgs);
        }
        // The custom tab view is used only when there are two tabs.
        if (hasArticle && hasVideo) {
            CustomTabView tabView = new CustomTabView(LiberalMediaActivity.this,
                    R.layout.custom_smart_tab_provider, R.id.tv_smart_tab_provider_article, 2);
            mLmSmarttab.setCustomTabView(tabView);
        }

        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mLmViewPager.setAdapter(pagerAdapter);
        mLmSmarttab.setViewPager(mLmViewPager);
        // When the presenter reports that the article tab is not the one to show, tab 1 (videos)
        // is selected by clicking it. This is possible only when both tabs exist.
        if (presenter != null && !presenter.isArticleShown() && hasArticle && hasVideo
                && mLmSmarttab.getTabAt(1) != null) {
            mLmSmarttab.getTabAt(1).performClick();
        }
        // This listener is set after the click above, so that click is not reported. Tab 0 reports
        // 201 and tab 1 reports 202.
        mLmSmarttab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                switch (position) {
                    case 0:
                        StatReporter.reportEvent(4008, 201);
                        break;
                    case 1:
                        StatReporter.reportEvent(4008, 202);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取当前选中的页面,用于文字大小刷新
     */
    private LiberalArticleFragment getCurrentFragment(int position) {
        // Each guard returns null: no pager, no adapter, an adapter of another type, a position
        // out of range, no page instance, or a page not attached.
        if (mLmViewPager == null) {
            return null;
        }
        PagerAdapter oldAdapter = mLmViewPager.getAdapter();
        if (oldAdapter == null) {
            return null;
        }
        if (!(oldAdapter instanceof FragmentPagerItemAdapter)) {
            return null;
        }

        FragmentPagerItemAdapter fragmentAdapter = (FragmentPagerItemAdapter) oldAdapter;
        if (position < 0 || position >= oldAdapter.getCount()) {
            return null;
        }

        Fragment page = fragmentAdapter.getPage(position);
        if (page == null) {
            return null;
        }
        return page.isAdded() ? (LiberalArticleFragment) page : null;
    }

    /**
     * Returns null when both models are null. Fields from model overwrite the author id, nickname,
     * avatar, description and the article and video flags on memberModel (a new one if none was
     * given). The result goes under param1, the key doBeforeInit reads. With isStart the activity
     * is also started; the intent is returned either way.
     */
    public static Intent buildIntent(Context context, LiberalMediaModel model,
                                     WemediaMemberModel memberModel, boolean isStart) {
        if (model == null && memberModel == null) {
            return null;
        }

        if (memberModel == null) {
            memberModel = new WemediaMemberModel();
        }

        if (model != null) {
            memberModel.setAuthorId(model.getAuthor_id());
            memberModel.setNickname(model.getNickname());
            memberModel.setAvatar(model.getAvatar());
            memberModel.setDescription(model.getDescription());
            memberModel.setHasArticle(model.getHas_article());
            memberModel.setHasVideo(model.getHas_video());
        }

        Intent intent = new Intent(context, LiberalMediaActivity.class);
        intent.putExtra("param1", memberModel);
        if (isStart) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * Pushes the follow state to every created page so its own follow display matches the header.
     * Pages without an instance are skipped, and a page of any other type is only logged.
     */
    private void setFragmentsFollow(boolean follow) {
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Fragment page = pagerAdapter.getPage(i);
            if (page == null) {
                continue;
            }
            if (page instanceof LiberalArticleFragment) {
                LiberalArticleFragment articleFragment = (LiberalArticleFragment) page;
                articleFragment.setFollowStatus(follow);
            } else {
                Log.e("liberal", "自媒体页面没有使用LiberalArticleFragment,会导致关注不同步");
            }
        }
    }

    /**
     * The follow state picks both the background and the label: 取消关注 (unfollow) while following,
     * 关注 (follow) otherwise.
     */
    private void updateFollowButton(boolean attention) {
        if (mLmBtnFollow == null) {
            return;
        }
        mLmBtnFollow.setBackgroundResource(attention ? R.drawable.bg_lm_cancelfollow_btn
                : R.drawable.bg_lm_follow_btn);
        mLmBtnFollow.setText(attention ? "取消关注" : "关注");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls onStart, paired with onRelease on each pause; onStop comes only in
        // onDestroy.
        followManager.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        followManager.onRelease();
    }

    @OnClick({R.id.lm_iv_more, R.id.lm_btn_follow, R.id.alm_view_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lm_iv_more:
                StatReporter.reportEvent3(4008, 8006);
                presenter.share(this);
                break;
            case R.id.lm_btn_follow:
                // isFollowing still holds the old state here; it changes only when followListener
                // reports the result.
                if (isFollowing) {
                    followManager.unfollow(
                            memberModel != null ? memberModel.getAuthorId() : AppUtils.toLongSafe(
                                    authorId));
                } else {
                    followManager.follow(
                            memberModel != null ? memberModel.getAuthorId() : AppUtils.toLongSafe(authorId));
                }
                // The third argument is the state being requested, the opposite of the current
                // one.
                StatReporter.reportEvent(4008, 203, !isFollowing);
                // The fan count changes before the follow result arrives. Example: "12" while not
                // following becomes 13, shown as 粉丝13 and stored back in the presenter. Text that
                // is not a number is shown unchanged and logged.
                try {
                    String fansText = presenter.getFollowNums();
                    int fansCount = Integer.parseInt(fansText);
                    if (!isFollowing) {
                        fansCount++;
                    } else {
                        fansCount--;
                    }
                    mLmTextFans.setText("粉丝" + fansCount);
                    presenter.updateFollowNum(fansCount + "");
                } catch (NumberFormatException e) {
                    mLmTextFans.setText("粉丝" + presenter.getFollowNums());
                    DebugUtils.Logger.error("TAG", "当前" + presenter.getFollowNums() + "不能转换为数字");
                }
                break;
            case R.id.alm_view_back:
                // alm_view_back has no field; its tap goes to onBack.
                onBack(view);
                break;
        }
    }

    @Override
    public String key() {
        return "wemedia";
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }
}
