/*
 * Hosts a pager of small-video detail pages, one SmallVideoDetailFragment per NewsItemModel. On
 * the first onResume it builds the adapter and fills it from the intent's "list" extra. Later
 * batches arrive as EventBus NewsListEvents and are appended to both lists. fragmentList and
 * newsList grow together, so page i always maps to news item i. Each page change posts the
 * selected item's id, position and scroll direction. It also locks the Slidr swipe-to-close
 * gesture on every page except the first.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.baidu.vr.vrplayer.VrPlayerSDK;
import com.norvarel.qukan.R;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.view.CustomViewPager;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallVideoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Message code that DetailHandler answers by calling loadFragments.
     */
    private static final int MSG_DATA_SUCCESS = 1;

    @BindView(R.id.vp_fragment_content)
    CustomViewPager vpFragmentContent;

    private SmallVideoPagerAdapter pagerAdapter;
    /**
     * Index-aligned with newsList: page i was built from newsList item i, and onPageSelected looks
     * up newsList by page position on that basis.
     */
    private List<BaseFragment> fragmentList;
    private List<NewsItemModel> newsList;

    /**
     * Created in initSlide and toggled by onPageSelected, which unlocks it only on page 0.
     */
    SlidrInterface slidrInterface;
    /** Feed item that opened this screen; none when opened from the small-video tab. */
    NewsItemModel hostModel;
    boolean likeMaskShowing;

    private int currentPosition = 0;
    /**
     * Direction of the last page change. Reselecting the same position leaves it unchanged.
     */
    private boolean isScrollingForward = true;
    /**
     * Read from the intent extras and handed to every fragment that buildFragments creates.
     */
    private int categoryId;
    private String sourceFrom;


    /**
     * Static handler holding a weak reference, so queued messages do not keep a destroyed activity
     * alive.
     */
    private DetailHandler handler = new DetailHandler(this);

    @Override
    public int getPageId() {
        return 5014;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_video;
    }

    @Override
    public void initWidgets() {
        // Matched by unregister in onDestroy. Registering here lets onDataEvent receive batches
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on only while the activity is resumed; onPause clears the flag again.
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // fragmentList is null only on the first resume. Setup and readIntentData therefore run
        // once, and later resumes do not rebuild or duplicate pages.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            pagerAdapter = new SmallVideoPagerAdapter(getSupportFragmentManager(), fragmentList);
            vpFragmentContent.addOnPageChangeListener(this);
            vpFragmentContent.setAdapter(pagerAdapter);
            readIntentData();
        } else {
            Logger.log("xxq","videoFragmentList != null");
        }

        // Posts one of two flag combinations, depending on whether a view with id rl_content is
        // present in the content frame.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (viewGroup.findViewById(R.id.rl_content) != null) {
            EventPoster.postFlagsEvent(true, false);
        } else {
            EventPoster.postFlagsEvent(false, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        Logger.log("xxq","SmallVideoDetailActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Swaps in an empty layout so the pager and its views are detached before the base class
        // finishes destruction.
        setContentView(R.layout.activity_empty);
        super.onDestroy();
    }

    @Override
    protected void initSlide() {
        int primaryId = getResources().getColor(R.color.primary);
        int primaryDarkId = getResources().getColor(R.color.primary_dark);
        // Swipe-to-close from the left. edge(false) lets the drag start anywhere rather than only
        // at the screen edge.
        slidrInterface = Slidr.attach(this, new SlidrConfig.Builder()
                .primaryColor(primaryId)
                .secondaryColor(primaryDarkId)
                .scrimColor(Color.BLACK)
                .sensitivity(0.5f)
                .position(SlidrPosition.LEFT)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.0f)
                .velocityThreshold(5.0f)
                .distanceThreshold(0.5f)
                .edge(false)
                .build());
    }

    /**
     * Drops messages once the activity has been collected or is finishing.
     */
    private static class DetailHandler extends Handler {

        private final WeakReference<SmallVideoDetailActivity> activityRef;

        DetailHandler(SmallVideoDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SmallVideoDetailActivity activity = activityRef.get();
            // Guard so loadFragments never runs against a finishing or collected activity.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_DATA_SUCCESS:
                        Logger.log("xxq","HANDLER_DATA_SUCCESS");
                        activity.loadFragments();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void readIntentData() {

        VrPlayerSDK.setAppKey("YOUR_VR_PLAYER_APP_KEY");
        VrPlayerSDK.setDebug(true);

        newsList = new ArrayList<>();

        // Requires non-null extras with "cid" stored as an Integer; otherwise the cast or the
        // unboxing throws.
        categoryId = (int) getIntent().getExtras().get("cid");
        sourceFrom = getIntent().getExtras().getString("from");
        List<NewsItemModel> list = getIntent().getParcelableArrayListExtra("list");
        // A missing or empty list leaves the pager empty until a NewsListEvent arrives.
        if (list != null && list.size() != 0) {
            newsList.addAll(list);
            loadFragments();
        }
    }

    private void loadFragments() {
        // Appends one page per entry of newsList. Starting from an empty fragmentList, this
        // produces the index alignment that onPageSelected relies on.
        if (newsList != null) {
            fragmentList.addAll(buildFragments(newsList));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private List<BaseFragment> buildFragments(List<NewsItemModel> list) {
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0, len = list.size(); i < len; i++) {
            // i counts within the given list. For a batch appended by onDataEvent it restarts at 0
            // instead of matching the page's pager position.
            BaseFragment fragment = SmallVideoDetailFragment.newInstance(list.get(i), sourceFrom, categoryId, i);
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int pixel) {

    }

    @Override
    public void onPageSelected(int position) {

        // Example: going from 2 to 3 marks forward, and going from 3 to 1 marks backward.
        if (currentPosition < position) {
            isScrollingForward = true;
        } else if (currentPosition > position) {
            isScrollingForward = false;
        }
        this.currentPosition = position;
        if (fragmentList != null && newsList != null) {
            // newsList.get(position) is valid only because each page has a news item at the same
            // index.
            EventPoster.postItemEvent(newsList.get(position).getId(), position ,isScrollingForward);
        }

        if (slidrInterface != null) {
            // Closing by swipe is allowed only on the first page; on later pages the gesture is
            // left to the pager.
            if (position == 0) {
                slidrInterface.unlock();
            } else {
                slidrInterface.lock();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Double-tap like: a thumb pops up over the page and is removed when its animation ends.
     */
    public void startThumbAnimation() {
        // The thumb is added centered on the window's content frame, so it overlays whichever page
        // is showing.
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        final ImageView thumbView = new ImageView(this);
        thumbView.setImageResource(R.mipmap.icon_comment_like_red);
        content.addView(thumbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_like);
        thumbView.startAnimation(animation);
        // Removal is scheduled for the animation's duration. Without it, every double tap would
        // leave another ImageView in the frame.
        thumbView.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(thumbView);
            }
        }, animation.getDuration());
    }

    /**
     * Delivered on the main thread because it changes the adapter's backing list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(EventPoster.NewsListEvent event) {
        if (event != null && event.newsList != null) {
            Logger.log("xxq","event.data 大小 = "+event.newsList.size()+" videoFragmentList 大小 = "+fragmentList.size());
            if (newsList != null){
                // The news items and their pages are appended in the same order, which keeps the
                // two lists index-aligned.
                newsList.addAll(event.newsList);
            }
            if (fragmentList != null){
                fragmentList.addAll(buildFragments(event.newsList));
            }

            // Notified only after both lists have grown, so the pager never sees a page without
            // its news item.
            pagerAdapter.notifyDataSetChanged();
            Logger.log("xxq" ," videoFragmentList 大小 = "+fragmentList.size());
        }
    }
}
