/*
 * Shows the user's collected items as two tabs, articles and videos, in a swipeable pager.
 * doAfterInit builds the pager from the two fragment classes and hands it to the SmartTabLayout.
 * setListener registers this activity as that tab layout's page-change listener. Each tab
 * selection is reported as a stat event under the same page id that getPageId returns.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.fragment.MyCollectNewsFragment;
import com.norvarel.qukan.content.view.fragment.MyCollectVideoFragment;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MyCollectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.acm_ll_list)
    LinearLayout acmLlList;
    @BindView(R.id.amc_smarttab)
    SmartTabLayout amcSmarttab;
    @BindView(R.id.amc_view_diving)
    View amcViewDiving;
    @BindView(R.id.amc_view_pager)
    MainTabViewPager amcViewPager;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    public int getPageId() {
        return 4012;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();
        setupPager();
    }

    @Override
    public void setListener() {
        super.setListener();
        amcSmarttab.setOnPageChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    private void setupPager() {

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // The order of the tabs fixes their indexes: articles are 0 and videos are 1.
        // onPageSelected relies on these indexes, so a reorder must change both places.
        creator.add("文章", MyCollectNewsFragment.class).add("视频", MyCollectVideoFragment.class);
        // The adapter creates the two fragments through the support fragment manager from the
        // class list above, rather than from prebuilt instances.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        amcViewPager.setAdapter(pagerAdapter);
        amcSmarttab.setViewPager(amcViewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0, the article tab, reports 201. Any other position, which here can only be the
        // video tab, reports 202. Both go under 4012, the value getPageId returns.
        StatReporter.reportEvent(4012, position == 0 ? 201 : 202);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }
}
