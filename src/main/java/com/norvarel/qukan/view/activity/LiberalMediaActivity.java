/*
 * Shows one media author's profile page: a header with nickname, avatar, stats and description, a
 * follow button, and a tab pager of article and video lists built from LiberalArticleFragment
 * pages. initData reads the member model and creates the follow manager; initView then creates the
 * WemediaInfoPresenter, which fills the header through the WemediaView setters and calls
 * setupTabs, so initData has to run first. Follow and unfollow clicks go to an AttentionPresenter.
 * Its callback, also reached through EventBus AttentionEvent posts for the same author, updates
 * the button, the pages and the activity result.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.event.AttentionEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.WemediaInfoPresenter;
import com.norvarel.qukan.presenter.attention.AttentionPresenter;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.view.activity.contract.WemediaView;
import com.norvarel.qukan.view.fragment.LiberalArticleFragment;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.norvarel.qukan.widgets.SmartTabProvider;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiberalMediaActivity extends BaseActivity implements BottomBarHelper.PlayerEventListener, WemediaView {

    @BindView(R.id.lm_text_nick_name)
    TextView mLmTextNickName;
    @BindView(R.id.lm_tv_top_show)
    TextView mLmTvTopShow;
    @BindView(R.id.lm_text_type)
    TextView mLmTextType;
    @BindView(R.id.lm_text_fans)
    TextView mLmTextFans;
    @BindView(R.id.lm_text_pv_show)
    TextView mLmTextPvShow;
    @BindView(R.id.lm_text_fav_show)
    TextView mLmTextFavShow;
    @BindView(R.id.lm_text_description)
    TextView mLmTextDescription;
    @BindView(R.id.lm_smarttab)
    SmartTabLayout mLmSmarttab;
    @BindView(R.id.lm_toolbar)
    Toolbar mLmToolbar;
    @BindView(R.id.lm_collapsing_toolbar_layout)
    CollapsingToolbarLayout mLmCollapsingToolbarLayout;
    @BindView(R.id.lm_viewPager)
    MainTabViewPager mLmViewPager;
    @BindView(R.id.lm_civ_icon)
    CircleImageView mLmCivIcon;
    @BindView(R.id.lm_btn_follow)
    Button mLmBtnFollow;
    @BindView(R.id.lm_fl_share)
    FrameLayout mLmFlShare;
    @BindView(R.id.lm_iv_more)
    ImageView mLmIvMore;
    @BindView(R.id.view_ll_empty_lm)
    LinearLayout mViewLlEmptyLm;
    @BindView(R.id.view_underline)
    View mViewUnderline;


    /**
     * Author whose page is shown, taken from the "param1" extra. Its author id keys the tab pages,
     * follow calls and event matching, and its follow flag is updated before it is returned as a
     * result.
     */
    private WemediaMemberModel memberModel;
    private WemediaInfoPresenter presenter;
    private FragmentPagerItemAdapter pagerAdapter;

    /**
     * Follow state as last passed to setFollowed. The follow click reads it to choose between
     * follow and unfollow and to pick the fan count direction, and finish returns it.
     */
    private boolean isFollowed = false;
    @Override
    public int getPageId() {
        return 4008;
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; it lets font size and follow events posted
        // elsewhere reach this page.
        EventBus.getDefault().register(this);

        // Same key that buildIntent writes; null if the activity was started without it.
        memberModel = getIntent().getParcelableExtra("param1");

        // followCallback is a field initializer, so it is already assigned when this runs even
        // though it is declared further down.
        followManager = AttentionPresenter.create(followCallback);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.activity_liberal_media);
    }

    @Override
    public void initView() {
        // The presenter fills the header through the WemediaView setters below and calls
        // setupTabs; it needs memberModel from initData.
        presenter = new WemediaInfoPresenter(this, memberModel);

        setSupportActionBar(mLmToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A single space keeps the toolbar from showing any title text.
        getSupportActionBar().setTitle(" ");
    }

    @Override
    public void finish() {
        boolean b = getIntent().getBooleanExtra("small_video_source_key", false);
        if (b) {
            Intent intent = new Intent();
            intent.putExtra("attention", isFollowed);
            setResult(100, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        followManager.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        LiberalArticleFragment fragment = getFragmentAt(mLmViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refreshFontSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        // Events for other authors are ignored. A matching event runs the same callback path as
        // this page's own follow request, keeping the button, pages and result in step.
        if (followCallback != null && memberModel != null && event.getAuthorID() == memberModel.getAuthorId()) {
            if (event.isFollow()) {
                followCallback.onFollowed(event.getAuthorID());
            } else {
                followCallback.onUnfollowed(event.getAuthorID());
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            MobclickAgent.reportError(this, LiberalMediaActivity.class.getSimpleName() + "\n" + e);
        }
    }

    @Override
    public void initListeners() {
        mLmToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 自媒体排行榜
        mLmTvTopShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWemediaTopList();
            }
        });
    }

    private void openWemediaTopList() {
        // Reports the click, then opens the ranking page in WebActivity with the URL from
        // UrlBuilder under "field_url".
        StatsReporter.reportClick(4008, 5014);

        Bundle bundle = new Bundle();
        bundle.putString("field_url", UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.WEMEDIA_TOP_LIST));
        openActivity(WebActivity.class, 1, bundle);
    }

    @Override
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;

        updateFollowButton(isFollowed);
    }

    @Override
    public void setNickName(String nickName) {
        if (mLmTextNickName != null) {
            mLmTextNickName.setText(nickName);
        }
    }

    @Override
    public void setAvatar(String avatar) {
        if (mLmCivIcon != null) {
            mLmCivIcon.setPlaceholder(R.mipmap.icon_wemedia_avatar_default).setImage(avatar);
        }
    }

    @Override
    public void setTopText(String topText) {
        // Empty text hides the ranking entry; otherwise the text is shown as is.
        if (mLmTvTopShow != null) {
            if (topText.isEmpty()) {
                mLmTvTopShow.setVisibility(View.GONE);
            } else {
                mLmTvTopShow.setText(topText);
            }
        }
    }

    @Override
    public void hideTypeView(String typeName) {

        mLmTextType.setVisibility(View.GONE);
    }

    @Override
    public void setFansText(String fansText) {
        mLmTextFans.setText(fansText);
    }

    @Override
    public void setPvText(String pvText) {
        mLmTextPvShow.setText(pvText);
    }

    @Override
    public void setFavText(String favText) {
        mLmTextFavShow.setText(favText);
    }

    @Override
    public void setDescription(String descriptionText) {
        mLmTextDescription.setText(descriptionText);
    }

    @Override
    public void setupTabs(boolean hasArticle, boolean hasVideo) {
        if (!hasArticle || !hasVideo) {
            // 隐藏tab
            mLmSmarttab.setVisibility(View.GONE);
            // 隐藏tab底部线
            mViewUnderline.setVisibility(View.GONE);
        }

        if (!hasArticle && !hasVideo) {
            mViewLlEmptyLm.setVisibility(View.VISIBLE);
        }

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

        if (hasArticle) {
            // Both pages use LiberalArticleFragment and differ only in "type": 0 for articles and
            // 1 for videos, with the author id passed as "id".
            Bundle bundle = new Bundle();
            bundle.putLong("id", memberModel.getAuthorId());
            bundle.putInt("type", 0);
            creator.add("文章", LiberalArticleFragment.class, bundle);
        }

        if (hasVideo) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", memberModel.getAuthorId());
            bundle.putInt("type", 1);
            creator.add("视频", LiberalArticleFragment.class, bundle);
        }

        if(hasArticle && hasVideo) {
            SmartTabProvider customTabView = new SmartTabProvider(this, R.layout.custom_smart_tab_provider, R.id.tv_smart_tab_provider_article,2);
            mLmSmarttab.setCustomTabView(customTabView);
        }

        // Kept in pagerAdapter so that notifyFragmentsFollow can reach the pages later.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mLmViewPager.setAdapter(pagerAdapter);
        mLmSmarttab.setViewPager(mLmViewPager);

        // When the presenter says articles are not first and both tabs exist, the second (video)
        // tab is selected by simulating a click on it.
        if (presenter != null && !presenter.isArticleFirst()) {
            // 选中视频
            if (hasArticle && hasVideo) {
                if (mLmSmarttab.getTabAt(1) != null) {
                    mLmSmarttab.getTabAt(1).performClick();
                }
            }
        }

        // Attached after the preselection above, so that simulated click happens before this
        // listener is set. User clicks on tab 0 and tab 1 are reported as separate events.
        mLmSmarttab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                switch (position) {
                    case 0:
                        StatsReporter.reportEvent(4008, 201);
                        break;
                    case 1:
                        StatsReporter.reportEvent(4008, 202);
                        break;
                }
            }
        });
    }

    /**
     * Returns the page at index only when the pager has a FragmentPagerItemAdapter, the index is
     * in range and the fragment is attached. For example, index 1 with a single article tab
     * returns null.
     */
    private LiberalArticleFragment getFragmentAt(int index) {
        if (mLmViewPager == null) {
            return null;
        }

        PagerAdapter adapterFinal = mLmViewPager.getAdapter();
        if (adapterFinal == null) {
            return null;
        }

        if (!(adapterFinal instanceof FragmentPagerItemAdapter)) {
            return null;
        }

        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) adapterFinal;
        if (index >= 0 && index < adapterFinal.getCount()) {
            Fragment curFragment = adapter.getPage(index);
            return curFragment == null ? null : curFragment.isAdded() ? (LiberalArticleFragment) curFragment : null;
        }

        return null;
    }

    /**
     * Builds the intent that opens this page. The given member model is reused, or a new one is
     * created; fields from wemediaModel then overwrite its id, nickname, avatar, description and
     * content flags, so a passed memberModel is changed in place. Returns null when both inputs
     * are null. Starts the activity only when moveToTarget is true, and returns the intent in
     * either case.
     */
    public static Intent buildIntent(Context context, LiberalMediaModel wemediaModel,
                                     WemediaMemberModel memberModel, boolean moveToTarget) {
        if (wemediaModel == null && memberModel == null) {

            return null;
        }

        WemediaMemberModel inputMember = memberModel != null ? memberModel : new WemediaMemberModel();

        if (wemediaModel != null) {
            inputMember.setAuthorId(wemediaModel.getAuthor_id());
            inputMember.setNickname(wemediaModel.getNickname());
            inputMember.setAvatar(wemediaModel.getAvatar());
            inputMember.setDescription(wemediaModel.getDescription());
            inputMember.setHasArticle(wemediaModel.getHas_article());
            inputMember.setHasVideo(wemediaModel.getHas_video());
        }

        Intent intent = new Intent(context, LiberalMediaActivity.class);
        intent.putExtra("param1", inputMember);

        if (moveToTarget) {
            context.startActivity(intent);
        }

        return intent;
    }

    /**
     * Pushes the follow state to every page the adapter returns, so their lists match the header.
     * Null pages are skipped, and a page of another type only logs an error saying follow state
     * would fall out of sync.
     */
    private void notifyFragmentsFollow(boolean isFollowed) {
        if (pagerAdapter != null) {
            int fragmentSize = pagerAdapter.getCount();
            if (fragmentSize > 0) {
                for (int i = 0; i < fragmentSize; i++) {
                    Fragment curFragment = pagerAdapter.getPage(i);
                    if (curFragment != null) {
                        if (curFragment instanceof LiberalArticleFragment) {
                            ((LiberalArticleFragment) curFragment).updateFollowState(isFollowed);
                        } else {
                            Log.e("liberal", "自媒体页面没有使用LiberalArticleFragment,会导致关注不同步");
                        }
                    }
                }
            }
        }
    }

    /**
     * When followed, the button shows the cancel style with "取消关注" (unfollow); otherwise it shows
     * the follow style with "关注".
     */
    private void updateFollowButton(boolean isFollowed) {
        if (mLmBtnFollow != null) {
            mLmBtnFollow.setBackgroundResource(isFollowed ? R.drawable.bg_lm_cancelfollow_btn : R.drawable.bg_lm_follow_btn);
            mLmBtnFollow.setText(isFollowed ? "取消关注" : "关注");
        }
    }

    private AttentionPresenter followManager;
    /**
     * Shared by the follow button path and onAttentionEvent. Each handler runs only while the
     * activity is alive. It then updates the button, the pages and memberModel, and sets RESULT_OK
     * with the model under "field_media_item".
     */
    private AttentionPresenter.MemberListCallback followCallback = new AttentionPresenter.MemberListCallbackAdapter() {

        @Override
        public void onFollowed(long authorID) {
            if (ActivityUtils.isAlive(LiberalMediaActivity.this)) {
                setFollowed(true);
                notifyFragmentsFollow(true);
                Intent broadcast = new Intent();
                memberModel.setFollow(true);
                broadcast.putExtra("field_media_item", memberModel);

                setResult(Activity.RESULT_OK, broadcast);
            }
        }

        @Override
        public void onUnfollowed(long authorId) {
            if (ActivityUtils.isAlive(LiberalMediaActivity.this)) {
                setFollowed(false);
                notifyFragmentsFollow(false);

                Intent broadcast = new Intent();
                memberModel.setFollow(false);
                broadcast.putExtra("field_media_item", memberModel);

                setResult(Activity.RESULT_OK, broadcast);
            }
        }

        @Override
        public Context getContext() {
            return LiberalMediaActivity.this;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Relies on followManager having been created in initData before the first resume.
        followManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        followManager.onPause();
    }


    @OnClick({R.id.alm_view_back, R.id.lm_iv_more, R.id.lm_btn_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.alm_view_back:
                onBack(view);
                break;
            case R.id.lm_iv_more:
                StatsReporter.reportClick(4008, 8006);
                presenter.showMore(this);
                break;
            case R.id.lm_btn_follow:
                // isFollowed is not changed in this method, so both this branch and the fan count
                // below use the state from before the click.
                if (isFollowed) {
                    //取消关注
                    followManager.unfollow(memberModel.getAuthorId());
                } else {
                    //关注
                    followManager.follow(memberModel.getAuthorId());
                }

                StatsReporter.reportToggle(4008, 203, !isFollowed);

                try {
                    // The fan count is adjusted locally from the presenter's text. For example,
                    // "12" before a follow becomes 13, is shown as "粉丝13" and is stored back as
                    // "13"; an unfollow gives 11. Text that does not parse is shown unchanged and
                    // logged.
                    int curFansNum = Integer.parseInt(presenter.getFansNum());
                    if (!isFollowed) {
                        curFansNum ++;
                    } else {
                        curFansNum --;
                    }
                    // 更新粉丝数量的UI文本
                    mLmTextFans.setText("粉丝" + curFansNum);
                    // 更新粉丝数量
                    presenter.setFansNum(curFansNum + "");

                } catch (NumberFormatException e) {
                    mLmTextFans.setText("粉丝" + presenter.getFansNum());
                    Logger.d("TAG", "当前" + memberModel.getFollowNumShow() + "不能转换为数字");
                }
                break;
        }
    }

    @Override
    public String getPageName() {
        return "wemedia";
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }
}
