/*
 * Shows a news gallery as a swipeable pager of image pages followed by one recommendation page,
 * with top, bottom and comment bars that slide away and back on tap. loadNews fetches the article;
 * onNewsLoaded stores it, reports a page view (request code 50) and calls showGallery, which
 * builds the fragments and selects page 0. Each page selection updates the caption and title and
 * feeds trackPageTime, which records seconds per page in pageDurations and schedules a message on
 * the static DetailHandler. When that message fires, checkReadCompletion decides whether to
 * request a read reward (request code 51), at most once per article.
 */
package com.norvarel.qukan.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConfig;
import com.norvarel.qukan.dialog.DialogUtils;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.model.ContentReadModel;
import com.norvarel.qukan.model.GalleryModel;
import com.norvarel.qukan.model.ImageItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.adapter.ImagePagerAdapter;
import com.norvarel.qukan.utils.BitmapSaver;
import com.norvarel.qukan.utils.BitmapSaver2;
import com.norvarel.qukan.utils.CardStore;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.view.dialog.ActionSheetDialog;
import com.norvarel.qukan.view.fragment.ImageItemFragment;
import com.norvarel.qukan.view.fragment.ImageRecommendFragment;
import com.norvarel.qukan.widgets.CustomDragParentView;
import com.norvarel.qukan.widgets.photoview.HackyViewPager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片详情页
 */

public class ImageNewsDetailActivity extends BaseDetailActivity implements ViewPager.OnPageChangeListener, ImageRecommendFragment.ItemClickListener, ImageItemFragment.Listener {

    @BindView(R.id.aip_text_description)
    TextView mAipTextDescription;

    @BindView(R.id.aip_view_cdpv)
    CustomDragParentView mAipViewCdpv;

    @BindView(R.id.text_title)
    TextView mAipTextTitle;

    @BindView(R.id.aip_view_bottom_bar)
    LinearLayout mAipViewBottomBar;

    @BindView(R.id.aip_view_top_bar)
    View mAipViewTopBar;

    @BindView(R.id.aip_lin_comment)
    View mAipViewCommentBar;

    @BindView(R.id.aip_view_description)
    RelativeLayout mAipViewDescription;

    @BindView(R.id.aip_viewpager)
    HackyViewPager mAipViewpager;

    @BindView(R.id.aip_text_position)
    TextView mAipTextPosition;

    @Override
    public int getPageId() {
        return 4007;
    }

    @Override
    public void initData() {
        // The base setup runs first, then the timing state is created; pageDurations and handler
        // must exist before any page selection, since trackPageTime and checkReadCompletion use
        // them. The two thresholds come from preferences and fall back to 0.8 and 1.0 seconds when
        // unset.
        super.initData();
        pageDurations = new SparseArray<>();
        handler = new DetailHandler(this);
        completionPercent = (Float) SpUtils.get(this, "key_gallery_cfg_percent", 0.8f);
        pageDurationSeconds = (Float) SpUtils.get(this, "key_gallery_cfg_duration", 1.0f);
    }

    @Override
    protected void setBottomVisibility(boolean visible) {
        // A true argument hides the bar with INVISIBLE, so it keeps its layout space, and false
        // shows it.
        bottomBar.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void setCommentVisibility(boolean visible) {
        commentText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_news_detail;
    }

    @Override
    public void initViews() {
        // These views are fields of the base activity, so they are looked up by id here rather
        // than bound with BindView.
        commentText = (TextView) findViewById(R.id.aip_text_comment);
        msgCountText = (TextView) findViewById(R.id.aip_text_msg_count);
        bottomBar = (RelativeLayout) findViewById(R.id.aip_lin_bottom);

        commentInput = (EditText) findViewById(R.id.aip_edt_comment);
        sendButton = (Button) findViewById(R.id.aip_btn_send);
        commentInputBar = (LinearLayout) findViewById(R.id.aip_lin_edt);
        contentView = (ViewGroup) findViewById(R.id.aip_view_content);

        starIcon = (ImageView) findViewById(R.id.aip_img_star);
        msgIcon = findViewById(R.id.aip_img_msg);
        shareIcon = (ImageView) findViewById(R.id.aip_img_share);
        moreIcon = (ImageView) findViewById(R.id.aip_img_more);
    }

    @Override
    protected void setShareVisibility(boolean visible) {
        // A true argument removes the share icon from layout with GONE, and false shows it.
        if (visible) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onTitleBarToggled(boolean shown) {
    }

    @Override
    public void initListeners() {
        mAipViewpager.addOnPageChangeListener(this);
        mAipViewBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 images the adapter holds 6 pages, so taps toggle the bars on pages 0 to 4
                // and are ignored on page 5, the recommendation page.
                if (mAipViewpager.getCurrentItem() < pagerAdapter.getCount() - 1) {//最后一页不显示下方条
                    toggleBars();
                }
            }
        });
    }

    @Override
    public void refreshContent() {
        // With no article and no id there is nothing to load, so the screen closes. When a URL is
        // already known, the gallery is shown at once from the current article while loadNews
        // refreshes it.
        if (news == null && TextUtils.isEmpty(newsId)) {
            finish();
        } else if (TextUtils.isEmpty(newsUrl)) {
            loadNews(newsId);
        } else {
            loadNews(newsId);
            showGallery();
        }
    }

    private void showGallery() {
        // Expects news to be non-null, since its id, favourite flag, URL and gallery are read
        // directly.
        resetState();
        newsKey = StringUtils.getCacheKey(newsUrl);
        newsId = news.getId();
        starIcon.setSelected(news.isFavorite());
        refreshState();

        gallery = new GalleryModel();
        if(news.getGallery() == null){
            finish();
        }else{
            gallery = news.getGallery();
            List<ImageItemModel> images = gallery.getItem();
            if(images ==null || images.isEmpty()){
                finish();
            }else{
                // The pager is rebuilt only when the page count changes; one page per image plus
                // the recommendation page, so 5 images need 6 fragments. Calling this again with
                // the same image count keeps the existing adapter and current page.
                if (fragments == null || fragments.size() != images.size() + 1) {
                    resetFragments();
                    ImageRecommendFragment recommendFragment;
                    //复用recommend避免重复创建
                    if(fragments!=null&&fragments.size()>1){
                        // When an older list exists, its last entry is the recommendation
                        // fragment, so it is reused rather than created again.
                        recommendFragment = (ImageRecommendFragment)fragments.get(fragments.size()-1);
                    }else{
                        recommendFragment =  ImageRecommendFragment.newInstance(news.getUrl());
                    }
                    recommendFragment.setItemClickListener(this);
                    fragments = new ArrayList<>();

                    for (ImageItemModel image : images) {
                        fragments.add(ImageItemFragment.newInstance(image));
                    }
                    fragments.add(recommendFragment);
                    pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
                    mAipViewpager.setAdapter(pagerAdapter);
                    // onPageSelected is called by hand because setting the current item on a fresh
                    // adapter need not notify listeners, and the caption, title and timing for
                    // page 0 depend on it.
                    mAipViewpager.setCurrentItem(0);
                    mAipViewpager.setOffscreenPageLimit(3);
                    onPageSelected(0);
                    System.gc();
                }
            }

        }

    }


    private void resetFragments() {
    }

    private ImagePagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private GalleryModel gallery;

    /**
     * barsHidden is true after showBars has slid the bars out; barsIdle is false while a bar
     * animation runs, so toggleBars ignores taps until the bottom bar's animation ends.
     */
    private boolean barsHidden;
    /**
     * Start and end y values for the bar animations: index 0 is the resting position and index 1
     * the off-screen one. hideBars reuses what showBars stored.
     */
    private float[] bottomBarPositions, topBarPositions;
    private float[] bottomBarBounds;
    private boolean barsIdle = true;

    private int pendingIndex;
    private int idleScrollCount;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is always below 1, so this holds only at position 0 with zero offset and
        // zero pixels. Three such callbacks in a row, as when dragging past the first page, close
        // the screen with a custom transition; any other scroll resets the count.
        boolean idle = position == positionOffset && position == positionOffsetPixels;
        if (idle) {
            ++idleScrollCount;
        } else {
            idleScrollCount = 0;
        }
        if (idleScrollCount >= 3) {
            finish();
            overridePendingTransition(R.anim.anim_alpha_enter, R.anim.close_exit);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (gallery == null) {
            return;
        }

        // Cleared so that hideBars recomputes the bottom bar's resting position from its current
        // translation on the new page.
        bottomBarPositions = null;

        List<ImageItemModel> items = gallery.getItem();
        // position may equal items.size(), which is the recommendation page; only larger or
        // negative values are rejected.
        if (items == null || items.isEmpty() || position < 0 || position > items.size()) {
            return;
        }

        boolean recommend = position == items.size();
        if (!recommend) {
            mAipTextDescription.setText(items.get(position).getDesc());
            mAipViewCdpv.a(mAipTextDescription);
        }

        trackPageTime(position);

        // Despite its name, hideBars brings hidden bars back, so the recommendation page always
        // shows its bars.
        if (recommend && barsHidden) {//最后一页 显示
            hideBars();
        }
        // For page index 2 of 5 images the title reads "3/5"; the recommendation page gets a fixed
        // title instead.
        String imageName = recommend ? "热图推荐" : String.format(Locale.getDefault(), "%d/%d", position + 1, items.size());
        mAipTextTitle.setText(imageName);
        mAipViewBottomBar.setVisibility(recommend ? View.INVISIBLE : View.VISIBLE);
        mAipViewCommentBar.setVisibility(recommend ? View.INVISIBLE : View.VISIBLE);
        if (recommendView != null) {
            recommendView.setVisibility(recommend ? View.INVISIBLE : View.VISIBLE);
        }

        if (bottomBarBounds == null) {
            // Posted so the bottom bar has been laid out and getY and getHeight return real
            // values; it is computed only once per activity.
            mAipTextDescription.post(new Runnable() {
                @Override
                public void run() {
                    bottomBarBounds = new float[]{
                            mAipViewBottomBar.getY(),
                            mAipViewBottomBar.getY() + mAipViewBottomBar.getHeight()
                    };
                }
            });
        }
    }

    /**
     * Index 0 holds the page being timed and index 1 the time in milliseconds it became visible; a
     * start time of 0 means timing has not begun.
     */
    private long[] pageTimes = new long[2];
    /**
     * Maps a page index to the seconds it stayed selected; a later visit to the same page
     * overwrites the earlier value.
     */
    private SparseArray<Float> pageDurations;

    private void trackPageTime(int position) {
        if(handler==null){
            return;
        }
        // Any pending completion check belongs to the previous page, so it is cancelled before the
        // new page is timed.
        handler.removeMessages(0);//先移除
        if(news == null){
            return;
        }
        // The first call only records the start page and time, and then returns below because the
        // page has not changed.
        if (pageTimes[1] <= 0) {
            pageTimes[0] = position;
            pageTimes[1] = System.currentTimeMillis();
        }
        long page = pageTimes[0];
        long startTime = pageTimes[1];
        if (page == position) {
            //position没有变化 等待下次通知
            return;
        }
        long endTime = System.currentTimeMillis();
        // If page 0 became visible at 10000 ms and page 1 is selected at 12500 ms, page 0 is
        // stored as 2.5 seconds and page 1 starts timing at 12500.
        float duration = (endTime - startTime) / 1000.0f;
        pageDurations.put((int) page, duration);
        pageTimes[0] = position;
        pageTimes[1] = endTime;

        // The check runs only if the new page stays selected for pageDurationSeconds; selecting
        // another page first removes this message.
        handler.sendEmptyMessageDelayed(0, (long) (pageDurationSeconds * 1000));
    }

    //检测整个页面的时间 决定费否发送reward
    private void checkReadCompletion() {

        // The message fired only after the current page had been visible for pageDurationSeconds,
        // so that page is credited with exactly the minimum.
        pageDurations.put(mAipViewpager.getCurrentItem(), pageDurationSeconds);
        Logger.debug(pageDurations.toString());
        // The count excludes the recommendation page, so it equals the number of images.
        int count = pagerAdapter.getCount() - 1;
        int completed = 0;
        for (int i = 0; i < count; i++) {
            float time = 0;
            if (i < pageDurations.size()) {
                // valueAt reads the i-th stored entry in ascending key order rather than the entry
                // for page i, so this counts stored durations that meet the minimum among the
                // first count entries.
                time = pageDurations.valueAt(i);
                if (time >= pageDurationSeconds) {
                    ++completed;
                }
            }
        }

        // With 5 images and a percent of 0.8, at least 4 entries of 1 second or more are needed;
        // durations {2.5, 0.4, 1.2, 1.0, 3.0} give 4 and trigger the request.
        if (completed >= count * completionPercent) {
            requestReadReward(news.getUrl());
        }

    }

    private float completionPercent = 0.8f; //已浏览页面/总页面
    private float pageDurationSeconds = 1.0f; //最小页面停留时长 低于此值不算合法阅读时间

    public static final float defaultPercent = 0.8f;
    public static final float defaultDuration = 1.0f;

    /**
     * Static so messages do not keep the activity alive; onResume and onDestroy rebind and clear
     * it per instance.
     */
    private static DetailHandler handler;

    private static class DetailHandler extends Handler {
        /**
         * A soft reference lets the activity be collected while messages are still queued;
         * handleMessage then does nothing.
         */
        SoftReference<ImageNewsDetailActivity> activityRef;

        public DetailHandler(ImageNewsDetailActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageNewsDetailActivity activity = activityRef.get();
            // A finishing or collected activity gets no completion check, so no reward request is
            // made after the screen closes.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.checkReadCompletion();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have replaced the shared handler, so it is rebound to this activity
        // whenever it resumes.
        if (handler == null || handler.activityRef.get() != this)
            handler = new DetailHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is static, so it is cleared here when it belongs to this activity.
        if (handler != null && handler.activityRef.get() == this)
            handler = null;
        clearCache();
    }

    @Override
    public void toggleBars() {
        // An open comment input takes priority: the tap closes it and leaves the bars as they are.
        if (commentInputBar.isShown()) {
            setMenuVisible(false);
        } else if (barsIdle) {
            if (barsHidden) {
                hideBars();
            } else {
                showBars();
            }
        }
    }

    @Override
    public void showImageMenu(final ImageItemModel image) {
        // The comment input is closed first and the call is posted again, so the menu opens only
        // after that close has been handled.
        if (commentInputBar.isShown()) {
            setMenuVisible(false);
            commentInputBar.post(new Runnable() {
                @Override
                public void run() {
                    showImageMenu(image);
                }
            });
            return;
        }
        ActionSheetDialog menu = new ActionSheetDialog(this, new String[]{"发送给好友", "保存图片", "取消"});
        // Index 0 shares, 1 saves the image, and 2, the cancel entry, does nothing in
        // onImageMenuSelected.
        menu.setOnItemSelectedListener(position -> onImageMenuSelected(image, position));
        DialogUtils.show(this, menu);
    }

    private void onImageMenuSelected(ImageItemModel image, int position) {
        if (position == 0) {
            share();
        } else if (position == 1) {
            saveImage(image.getUrl());
        }
    }

    private void saveImage(String url) {
        // observeOn before map moves the download and file write onto the IO scheduler; the second
        // observeOn brings the result back to the main thread for toasts.
        Observable.just(url).observeOn(Schedulers.io()).map(new Function<String, String>() {

            @Override
            public String apply(String s) throws Exception {
                return downloadImage(s);
            }

            public String downloadImage(String imgUrl) throws Exception {
                Bitmap bitmap = ImageLoader.with(ImageNewsDetailActivity.this).load(imgUrl).asBitmap();
                if (bitmap == null) {
                    // A null returned from an RxJava 2 map is turned into a NullPointerException,
                    // so a failed download ends in onError and the failure toast.
                    return null;
                }
                // The file name is the current time in milliseconds, so repeated saves of one
                // image create separate files.
                return BitmapSaver2.save(AppConfig.imageCacheDir, "" + System.currentTimeMillis(), bitmap);
            }


        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String path) {
                onSaved(path);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(getApplicationContext(), "保存失败", ToastUtils.ToastType.ERROR);
            }

            @Override
            public void onComplete() {

            }

            public void onSaved(String path) {
                // The file must exist on disk before it is added to the system gallery; otherwise
                // the failure toast is shown through onError.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    BitmapSaver.saveToGallery(ImageNewsDetailActivity.this, path);
                    ToastUtils.showToast(getApplicationContext(), "图片已保存");
                } else {
                    onError(null);
                }
            }


        });
    }

    /**
     * Slides hidden bars back into view; it acts only when barsHidden is true, so topBarPositions
     * was already stored by showBars.
     */
    public void hideBars() {//显示
        if (barsHidden) {
            barsHidden = false;
            barsIdle = false;
            if (bottomBarPositions == null) {
                // Subtracting the translation gives the bar's untranslated resting y, with its
                // current, off-screen y as the start point.
                bottomBarPositions = new float[]{
                        mAipViewBottomBar.getY() - mAipViewBottomBar.getTranslationY(),
                        mAipViewBottomBar.getY()
                };
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(mAipViewBottomBar, "y",
                    bottomBarPositions[1], bottomBarPositions[0]);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mAipViewTopBar, "y",
                    topBarPositions[1], topBarPositions[0]);
            animator2.setInterpolator(new AccelerateDecelerateInterpolator());
            // The comment bar rises by its own height from wherever it now sits, mirroring the
            // drop in showBars.
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(mAipViewCommentBar, "y",
                    mAipViewCommentBar.getY(), mAipViewCommentBar.getY() - mAipViewCommentBar.getHeight());


            // Only the bottom bar's animation resets barsIdle; the three animations share the
            // default duration.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barsIdle = true;
                }
            });
            animator2.start();
            animator.start();
            animator3.start();
        }
    }

    /**
     * Slides the bars out of view; it acts only when they are currently visible.
     */
    public void showBars() {//隐藏
        if (!barsHidden) {
            barsHidden = true;
            barsIdle = false;

            // A bottom bar at y 1700 with height 120 moves from 1700 to 1820, just off its shown
            // area; the top bar moves up by its own height.
            bottomBarPositions = new float[]{
                    mAipViewBottomBar.getY(),
                    mAipViewBottomBar.getY() + mAipViewBottomBar.getHeight()
            };
            topBarPositions = new float[]{
                    mAipViewTopBar.getY(),
                    mAipViewTopBar.getY() - mAipViewTopBar.getHeight()
            };


            ObjectAnimator animator = ObjectAnimator.ofFloat(mAipViewBottomBar, "y",
                    bottomBarPositions[0], bottomBarPositions[1]);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mAipViewTopBar, "y",
                    topBarPositions[0], topBarPositions[1]);
            animator2.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animator3 = ObjectAnimator.ofFloat(mAipViewCommentBar, "y",
                    mAipViewCommentBar.getY(), mAipViewCommentBar.getY() + mAipViewCommentBar.getHeight());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barsIdle = true;
                }
            });
            animator.start();
            animator2.start();
            animator3.start();
        }
    }


    private void reportPageView(String pageUrl) {
        // Reads key, pv_id and cid from the article URL's query; missing ones are sent as empty
        // strings, and a repeated key keeps its last value.
        List<RequestParams.RequestParam> params = StringUtils.parseParams(pageUrl);
        String pv_id = "";
        String key = "";
        String cid = "";
        RequestParams.RequestParam param;
        for (int i = 0; i < params.size(); i++) {
            param = params.get(i);
            String pK = param.getKey();
            if ("key".equals(pK)) {
                key = param.getValue();
            } else if ("pv_id".equals(pK)) {
                pv_id = param.getValue();
            } else if ("cid".equals(pK)) {
                cid = param.getValue();
            }
        }

        RequestParams builder = RequestParams.create()
                .add("pv_id", pv_id)
                .add("key", key)
                .add("cid", cid)
                ;
        // The token is added only when the device has one, so anonymous readers are still
        // reported.
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            builder.add("token", DeviceUtils.getToken(this));
        }

        // Request code 50 routes the reply back to onReportDone through onRequestResult.
        HttpClient.post(this, 50, builder.build(), this);
    }

    private boolean rewarded;

    private void requestReadReward(String pageUrl) {
        // Once a reward has been granted for this article, no further request is sent until
        // switchNews resets the flag.
        if (rewarded) {
            return;
        }
        List<RequestParams.RequestParam> params = StringUtils.parseParams(pageUrl);
        String pv_id = "";
        String key = "";
        String cid = "";
        RequestParams.RequestParam param;
        for (int i = 0; i < params.size(); i++) {
            param = params.get(i);
            String pK = param.getKey();
            if ("key".equals(pK)) {
                key = param.getValue();
            } else if ("pv_id".equals(pK)) {
                pv_id = param.getValue();
            } else if ("cid".equals(pK)) {
                cid = param.getValue();
            }
        }

        RequestParams builder = RequestParams.create()
                .add("pv_id", pv_id)
                .add("key", key)
                .add("cid", cid)
                ;
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            builder.add("token", DeviceUtils.getToken(this));
        }

        // Request code 51 routes the reply to onReadRewardLoaded, where data is cast to
        // ContentReadModel.
        HttpClient.post(this, 51, builder.build(), this);
    }

    @Override
    public void onRequestResult(boolean success, int method, int rc, String msg, Object data) {
        super.onRequestResult(success, method, rc, msg, data);
        // Replies are told apart by request code; the base class handles its own codes first.
        if (rc == 50) {
            onReportDone(success, method, data);
        } else if (rc == 51) {
            onReadRewardLoaded(success, method, (ContentReadModel) data);
        }
    }

    @Override
    protected void onNewsLoaded(boolean success, int method, List<NewsItemModel> items) {
        // Only a successful method 0 result with at least one item shows content; every other
        // outcome closes the screen.
        if (success && method == 0) {
            if (items.isEmpty()) {
                ToastUtils.showToast(getApplicationContext(), "文章不见了", ToastUtils.ToastType.WARNING);
                finish();
            } else {
                // Only the first returned item is used; it is cached, reported as viewed, and then
                // rendered.
                news = items.get(0);
                newsUrl = news.getUrl();
                CardStore.save(this, news);
                reportPageView(newsUrl);
                showGallery();
            }
        } else {
            finish();
        }
    }

    private void onReadRewardLoaded(boolean success, int method, ContentReadModel data) {
        if (success && method == 0) {
            // Set only on success, so a failed reward request can be retried by a later completion
            // check.
            rewarded = true;
            // Only positive amounts are tracked.
            if (data.getAmount() > 0) {
                EventTracker.track("阅读奖励", "" + data.getAmount());
            }
        }
    }

    private void onReportDone(boolean success, int method, Object data) {
    }

    @OnClick({R.id.aip_lin_bottom, R.id.aip_img_more, R.id.aip_img_share, R.id.aip_img_star, R.id.aip_img_msg, R.id.aip_btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aip_lin_bottom:
                toggleBottomBar();
                break;
            case R.id.aip_img_more:
                // The argument 3 is passed unchanged to the base class menu.
                showMenu(3);
                break;
            case R.id.aip_img_share:
                share();
                break;
            case R.id.aip_img_star:
                toggleFavorite();
                break;
            case R.id.aip_img_msg:
                openComment();
                break;
            case R.id.aip_btn_send:
                sendComment();
                break;
        }
    }


    private int fontSize;

    @Override
    public void switchNews(NewsItemModel item) {
        // Everything tied to the previous article is reset before loading: reward flag, timing
        // state and durations. fragments is set to null so showGallery rebuilds the pager with a
        // new recommendation fragment.
        rewarded = false;
        pageTimes[0] = 0;
        pageTimes[1] = 0;
        pageDurations.clear();
        fragments = null;
        clearCache();
        loadNews(item.getId());
    }

    @Override
    protected void onTextChanged(String data) {

    }

    @Override
    protected void onStateReset() {

    }

    @Override
    public void onTimeUpdated(long time) {

    }


    @Override
    public void setFontSize(int size) {
        fontSize = size;
        // The size is stored under the home page font key and mapped to sp through StringUtils
        // before the caption is resized.
        SpUtils.put(this, "field_home_page_font_size", size);
        mAipTextDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.getFontSizeValue(size));
        mAipViewCdpv.a(mAipTextDescription);

    }

}
