/*
 * Shows a news gallery as a pager with one page per image and a final recommendation page, and
 * times how long each image page stays visible so it can request a read reward. doAfterInit
 * fetches the detail; onContentDetailResponse takes the first item, reports a page view (task 50)
 * and calls loadGalleryNews, which builds the pages and selects page 0. Each page selection goes
 * through recordPageTime, which credits time to the previous page and schedules a delayed message
 * on the static ActivityHandler; if no page change cancels it, reportReadDurations decides whether
 * to request the reward (task 51). Tapping an image toggles the animated bars.
 */
package com.norvarel.qukan.content.view.activity;

import io.reactivex.Observer;
import io.reactivex.Observable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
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

import com.norvarel.qkbase.view.dialog.ItemChoiceDialog;
import com.norvarel.qkbase.view.fragment.ImageFragmentFactory;
import com.norvarel.qukan.adapter.ImagePagerAdapter;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.content.view.fragment.ImageRecommendFragment;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.model.ContentReadModel;
import com.norvarel.qukan.model.GalleryModel;
import com.norvarel.qukan.model.ImageItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CustomDragParentView;
import com.norvarel.qukan.widgets.photoview.HackyViewPager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图集详情
 */
public class ImageNewsDetailActivity extends NewsDetailBaseActivity implements ViewPager.OnPageChangeListener, ImageFragmentFactory.ImageItemListener, ImageRecommendFragment.OnItemSelectListener {

    /**
     * DEFAULT_DURATION is the number of seconds a page must stay visible to count as read, and
     * DEFAULT_PERCENT is the share of image pages that must be read; both are only fallbacks for
     * the prefs values read in doBeforeInit.
     */
    public static final float DEFAULT_DURATION = 1f, DEFAULT_PERCENT = 0.8f;
    /**
     * Static, replaced in doBeforeInit and onResume and set to null in onDestroy of the activity
     * it belongs to; recordPageTime does nothing while it is null.
     */
    private static ActivityHandler handler;
    @BindView(R2.id.aip_text_position)
    TextView mAipTextPosition;
    @BindView(R2.id.aip_text_title)
    TextView mAipTextTitle;
    @BindView(R2.id.aip_viewpager)
    HackyViewPager mAipViewpager;
    @BindView(R2.id.aip_view_cdpv)
    CustomDragParentView mAipViewCdpv;
    @BindView(R2.id.aip_view_top_bar)
    View mAipViewTopBar;
    @BindView(R2.id.aip_view_bottom_bar)
    LinearLayout mAipViewBottomBar;
    @BindView(R2.id.aip_view_description)
    RelativeLayout mAipViewDescription;
    @BindView(R2.id.aip_text_description)
    TextView mAipTextDescription;
    @BindView(R2.id.aip_view_comment_bar)
    View mAipViewCommentBar;
    private ImagePagerAdapter pagerAdapter;
    private int pageIndex;
    private GalleryModel gallery;
    private ArrayList<Fragment> pagerFragments;
    private boolean barsHidden;//工具栏隐藏状态标记
    private float bottomBarYs[];//工具栏坐标，索引0是显示，1是隐藏
    private float bottomBarBounds[];//工具栏边界坐标
    private float topBarYs[];//顶部工具栏坐标，索引0是显示，1是隐藏
    private boolean barsToggleReady = true;//动画结束前不允许再次切换
    /**
     * A timestamp of 0 means no page is being timed; recordPageTime then starts timing without
     * storing anything, and onItemSelected resets both slots to 0.
     */
    private long[] pageTimer = new long[2];//第一位记录页号，第二位记录时间戳
    private SparseArray<Float> readDurations;//索引为页号，值为对应的阅读时间
    private boolean readReported;
    private float readPercent = DEFAULT_PERCENT;
    private float readDuration = DEFAULT_DURATION;
    /**
     * 历史兼容，记录当前是否需要禁止左右滑动
     */
    private int dragOutCount;
    private int fontSize;
    /**
     * Set by onItemSelected so the next loadGalleryNews rebuilds the pages even when the new
     * gallery has the same image count as the old one; cleared as soon as that rebuild starts.
     */
    private boolean pagersStale;

    @Override
    public int getPageId() {
        return 4007;
    }

    @Override
    public void doBeforeInit() {
        // Runs before any page selection, so readDurations and the handler exist before
        // recordPageTime uses them; the new handler replaces any one left by another instance.
        super.doBeforeInit();

        readDurations = new SparseArray<>();
        handler = new ActivityHandler(this);

        readPercent = (float) PrefsHelper.getValue(this, "key_gallery_cfg_percent", DEFAULT_PERCENT);
        readDuration = (float) PrefsHelper.getValue(this, "key_gallery_cfg_duration", DEFAULT_DURATION);

    }


    @Override
    protected void showMaskingView(boolean isShow) {

    }

    @Override
    protected void isHideShare(boolean isHideShare) {
        if (isHideShare) {
            mImgShare.setVisibility(View.GONE);
        } else {
            mImgShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onCustomBackPressed() {
        return false;
    }


    @Override
    protected void isHideBottomLine(boolean isHideBottomLine) {
        mLinBottom.setVisibility(isHideBottomLine ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    protected void isHideCommentLine(boolean isHideCommentLine) {
        mTextComment.setVisibility(isHideCommentLine ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_news_detail;
    }

    @Override
    public void initWidgets() {
        mTextComment = (TextView) findViewById(R.id.aip_text_comment);
        mTextMsgCount = (TextView) findViewById(R.id.aip_text_msg_count);
        mLinBottom = (RelativeLayout) findViewById(R.id.aip_lin_bottom);
        mEdtComment = (EditText) findViewById(R.id.aip_edt_comment);
        mBtnSend = (Button) findViewById(R.id.aip_btn_send);
        mLinEdt = (LinearLayout) findViewById(R.id.aip_lin_edt);
        mViewContent = (ViewGroup) findViewById(R.id.aip_view_content);
        mImgStar = (ImageView) findViewById(R.id.aip_img_star);
        mViewMsg = findViewById(R.id.aip_img_msg);
        mImgShare = (ImageView) findViewById(R.id.aip_img_share);
        mImgMore = (ImageView) findViewById(R.id.aip_img_more);
    }

    @Override
    public void setListener() {
        mAipViewpager.addOnPageChangeListener(this);
        mAipViewBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //推荐文章界面不能点击下面
                if (mAipViewpager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                    onImageClick();
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        // Without a preloaded item or an id there is nothing to fetch. The detail is requested in
        // both branches; when targetUrl is already known, the gallery is also built at once from
        // newsItem, and the later response calls loadGalleryNews again, where the size check skips
        // the rebuild unless pagersStale is set.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            getNewsDetail(newsItemID);
        } else {
            getNewsDetail(newsItemID);
            loadGalleryNews();
        }
    }


    private void loadGalleryNews() {
        // Requires newsItem to be set. The adapter ends up holding images + 1 fragments, and index
        // images is the recommendation page; a null gallery or an empty item list finishes the
        // activity.
        beginRead();//阅读统计
        pvid = AppUtils.getPvId(targetUrl);
        newsItemID = newsItem.getId();
        mImgStar.setSelected(newsItem.isFavorite());
        buildCommentCount();
        gallery = new GalleryModel();
        if (newsItem.getGallery() == null) {
            finish();
        } else {
            gallery = newsItem.getGallery();
            List<ImageItemModel> item = gallery.getItem();
            if (item == null || item.isEmpty()) {
                //没有图片显示
                finish();
            } else {
                //如果已经创建过fragment，且大小一致，则不重新创建
                if (!pagersStale && pagerFragments != null && pagerFragments.size() == item.size() + 1)
                    return;
                pagersStale = false;

                resetPagers();
                //图集推荐
                ImageRecommendFragment recommendFragment;
                //如果原来有推荐的Fragment存在，则不再新建
                if (pagerFragments == null || pagerFragments.size() <= 1) {
                    recommendFragment = ImageRecommendFragment.newInstance(newsItem.getUrl());
                } else {
                    recommendFragment = (ImageRecommendFragment) pagerFragments.get(pagerFragments.size() - 1);
                }
                //添加图集点击事件
                recommendFragment.setItemListener(this);
                pagerFragments = new ArrayList<>();
                for (ImageItemModel model : item) {
                    pagerFragments.add(ImageFragmentFactory.newInstance(model));
                }
                pagerFragments.add(recommendFragment);
                pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), pagerFragments, null);
                mAipViewpager.setAdapter(pagerAdapter);
                mAipViewpager.setCurrentItem(0);
                mAipViewpager.setOffscreenPageLimit(3);
                // Called directly so the title, description and page timer are set for the first
                // page of the new adapter.
                onPageSelected(0);
                System.gc();
            }
        }
    }

    private void resetPagers() {
        // Does nothing before the first build. commitNowAllowingStateLoss runs the removal
        // immediately, so it is finished before loadGalleryNews installs the new adapter.
        if (pagerFragments == null)
            return;
        // The old pages leave the fragment manager, else the new adapter finds them again by tag.
        mAipViewpager.setAdapter(null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : pagerFragments)
            transaction.remove(fragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onPageSelected(int position) {
        if (gallery == null)
            return;
        // Cleared so that showBars measures the bottom bar's resting y again, from its current
        // translation, after any page change.
        bottomBarYs = null;
        List<ImageItemModel> item = gallery.getItem();
        // Valid positions are 0 to item.size(); the last one is the recommendation page. That page
        // gets the fixed title 热图推荐, brings hidden bars back and hides the bottom, comment and
        // menu bars. Image pages show their position, e.g. position 2 of 5 shows 3/5.
        if (item == null || item.isEmpty() || position < 0 || position > item.size()) {
            //没有图片显示
            return;
        }
        boolean isRecommendPage = (position == item.size());
        if (!isRecommendPage) {
            mAipTextDescription.setText(item.get(position).getDesc());
            mAipViewCdpv.updateTextView(mAipTextDescription);
        }
        recordPageTime(position);
        //最后一页要显示控件，其它页可以隐藏
        if (isRecommendPage && barsHidden)
            showBars();
        mAipTextTitle.setText(isRecommendPage ? "热图推荐" : String.format(Locale.getDefault(), "%d/%d", position + 1, item.size()));
        mAipViewBottomBar.setVisibility(isRecommendPage ? View.INVISIBLE : View.VISIBLE);
        mAipViewCommentBar.setVisibility(isRecommendPage ? View.INVISIBLE : View.VISIBLE);
        if (mImgMenu != null)
            mImgMenu.setVisibility(isRecommendPage ? View.INVISIBLE : View.VISIBLE);
        //记录底部栏原始坐标

        if (bottomBarBounds == null) {
            // Posted so the bar has been laid out before its y and height are read; the post is
            // made only while bottomBarBounds is still null.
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

    private void recordPageTime(int pageIndex) {
        // Removing message 0 first cancels any pending report, so reportReadDurations runs only
        // after the user stays readDuration seconds on one page. Example with the default
        // duration: page 0 is selected at 10000 ms and page 1 at 12500 ms, so page 0 gets 2.5 s,
        // timing restarts on page 1, and the report is scheduled 1000 ms later.
        if (handler == null)
            return;
        handler.removeMessages(0);
        if (newsItem == null)
            return;
        // When no page is being timed, timing starts on this page; because lastPage then equals
        // pageIndex, this call stores nothing and schedules nothing.
        if (pageTimer[1] <= 0) {
            pageTimer[0] = pageIndex;
            pageTimer[1] = System.currentTimeMillis();
        }
        long lastPage = pageTimer[0];
        long lastTimestamp = pageTimer[1];
        // Selecting the page already being timed keeps its original start time.
        if (lastPage == pageIndex)
            return;
        long current = System.currentTimeMillis();
        readDurations.put((int) lastPage, (current - lastTimestamp) / 1000f);
        pageTimer[0] = pageIndex;
        pageTimer[1] = current;
        handler.sendEmptyMessageDelayed(0, (long) (readDuration * 1000));
    }

    //上报图集阅读
    private void reportReadDurations() {
        // The message fires only after readDuration seconds on the current page, so that page is
        // credited with exactly readDuration before counting. The loop checks the first itemSize
        // stored entries in ascending page order. Example: with 10 images, readPercent 0.8 and
        // readDuration 1, at least 8 of those entries must be 1 s or more for the reward to be
        // requested.
        readDurations.put(mAipViewpager.getCurrentItem(), readDuration);
        Logger.d(readDurations.toString());
        int validDurations = 0, itemSize = pagerAdapter.getCount() - 1;
        for (int i = 0; i < itemSize; i++) {
            if (i >= readDurations.size())
                continue;
            if (readDurations.valueAt(i) >= readDuration)
                validDurations++;
        }
        if (validDurations >= itemSize * readPercent) {
            requestReadReward(newsItem.getUrl());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The handler is static and shared by every instance, so a newer instance may have
        // replaced it; on resume this instance installs its own so its timing messages reach it
        // again.
        if (handler == null || handler.activityRef.get() != this)
            handler = new ActivityHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handler only if it still points at this instance, so destroying an
        // older instance does not stop a newer one's reporting. endRead closes the session opened
        // by beginRead.
        if (handler != null && handler.activityRef.get() == this)
            handler = null;
        endRead();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is in [0, 1), so this test holds only for position 0 with zero offset and
        // zero pixels. Three such callbacks in a row finish the activity with a custom transition,
        // and any other callback resets the count.
        boolean isForbidSwipe = (position == positionOffset) && (position == positionOffsetPixels);
        //连续收到相同的滚动回调时计数，达到3次则退出页面
        if (isForbidSwipe) {
            dragOutCount++;
        } else {
            dragOutCount = 0;
        }
        if (dragOutCount >= 3) {
            finish();
            overridePendingTransition(R.anim.anim_alpha_enter, R.anim.close_exit);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 切换上下条栏显示和隐藏
     */
    @Override
    public void onImageClick() {
        // An open comment editor is closed first and the bars are left as they are. Otherwise a
        // toggle is ignored while barsToggleReady is false, that is, until the bottom bar
        // animation of the previous toggle has ended.
        if (mLinEdt.isShown()) {
            showEdtLin(false);
        } else if (barsToggleReady) {
            if (barsHidden) {
                showBars();
            } else {
                hideBars();
            }
        }
    }

    @Override
    public void onImageLongClick(final ImageItemModel model) {
        // The comment editor is closed and the long press is replayed on a later pass of the
        // message queue; the replay checks the editor again before it opens the dialog.
        if (mLinEdt.isShown()) {
            showEdtLin(false);
            mLinEdt.post(new Runnable() {
                @Override
                public void run() {
                    onImageLongClick(model);
                }
            });
        } else {
            ItemChoiceDialog dialog = new ItemChoiceDialog(this, new String[]{"发送给好友", "保存图片", "取消"});
            dialog.setItemListener(index -> onImageMenuSelected(model, index));
            DialogManager.addDialog(this, dialog);
        }
    }

    final void onImageMenuSelected(ImageItemModel model, int index) {
        // Index 0 shares the article; every other index passes the model's url to saveImage.
        if (index == 0) {
            onShareClick();
        } else {
            saveImage(model.getUrl());
        }
    }

    private void saveImage(String url) {
        // Loads the bitmap and writes it under AppConstants.IMAGE_SAVE_PATH on a new thread, using
        // the current millis as the file name, then reports back on the main thread. RxJava 2
        // turns a null returned from map into a NullPointerException, so a null bitmap or path
        // ends in onError and the 保存失败 toast.
        Observable.just(url).observeOn(io.reactivex.schedulers.Schedulers.newThread()).map(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object imageUrl) throws Exception {
                return saveBitmap((String) imageUrl);
            }

            public String saveBitmap(String url) throws Exception {
                String realPath = null;
                Bitmap bitmap = ImageLoader.with(ImageNewsDetailActivity.this)
                        .load(url)
                        .getBitmap();
                if (bitmap != null) {
                    realPath = ImageSaver.saveToFile(AppConstants.IMAGE_SAVE_PATH, System.currentTimeMillis() + "", bitmap);
                }
                return realPath;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object savedPath) {
                onSaved((String) savedPath);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(getApplicationContext(), "保存失败", ToastUtils.ToastType.ERROR);
            }

            @Override
            public void onComplete() {

            }

            public void onSaved(String realUrl) {
                // A path that is empty or names no existing file counts as a failure; a saved file
                // is passed to FileUtils.scanFile before the success toast.
                if (TextUtils.isEmpty(realUrl) || !new File(realUrl).exists()) {
                    onError(null);
                } else {
                    FileUtils.scanFile(ImageNewsDetailActivity.this, realUrl);
                    ToastUtils.showToast(getApplicationContext(), "图片已保存");
                }
            }
        });

    }

    public void showBars() {
        if (!barsHidden)
            return;
        barsHidden = false;
        barsToggleReady = false;
        if (bottomBarYs == null) {
            bottomBarYs = new float[]{
                    mAipViewBottomBar.getY() - mAipViewBottomBar.getTranslationY(),
                    mAipViewBottomBar.getY()
            };
        }
        ObjectAnimator bottomAnimY = ObjectAnimator.ofFloat(mAipViewBottomBar, "y", bottomBarYs[1], bottomBarYs[0]);
        bottomAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator topAnimY = ObjectAnimator.ofFloat(mAipViewTopBar, "y", topBarYs[1], topBarYs[0]);
        topAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator info = ObjectAnimator.ofFloat(mAipViewCommentBar, "y", mAipViewCommentBar.getY(), mAipViewCommentBar.getY() - mAipViewCommentBar.getHeight());
        bottomAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                barsToggleReady = true;
            }
        });
        topAnimY.start();
        bottomAnimY.start();
        info.start();
    }

    public void hideBars() {
        // Takes the current positions as the shown state. The bottom bar slides down and the top
        // bar slides up by their own heights, e.g. a 120 px bottom bar at y 1800 moves to 1920;
        // the comment bar moves down by its height. Toggling stays blocked until the bottom
        // animation ends.
        if (barsHidden)
            return;
        barsHidden = true;
        barsToggleReady = false;
        bottomBarYs = new float[]{
                mAipViewBottomBar.getY(),
                mAipViewBottomBar.getY() + mAipViewBottomBar.getHeight()
        };
        topBarYs = new float[]{
                mAipViewTopBar.getY(),
                mAipViewTopBar.getY() - mAipViewTopBar.getHeight()
        };
        ObjectAnimator bottomAnimY = ObjectAnimator.ofFloat(mAipViewBottomBar, "y", bottomBarYs[0], bottomBarYs[1]);
        bottomAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator topAnimY = ObjectAnimator.ofFloat(mAipViewTopBar, "y", topBarYs[0], topBarYs[1]);
        topAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator info = ObjectAnimator.ofFloat(mAipViewCommentBar, "y", mAipViewCommentBar.getY(), mAipViewCommentBar.getY() + mAipViewCommentBar.getHeight());

        bottomAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                barsToggleReady = true;
            }
        });
        bottomAnimY.start();
        topAnimY.start();
        info.start();
    }

    @Override
    protected void reload4wemedia() {

    }

    /**
     * 上报阅读
     *
     * @param url 详情地址
     */
    private void reportPageView(String url) {
        //服务端接口需要的参数
        String key = "", pvId = "", cId = "";
        // Copies key, pv_id and cid from the detail url's query, leaving an empty string for any
        // name not present; a later duplicate name overwrites an earlier one. The token is added
        // only when it is non-empty, and task code 50 routes the response to onReportResponse.
        List<ParamsBuilder.Param> list = AppUtils.parseQueryList(url);
        for (int i = 0; i < list.size(); i++) {
            ParamsBuilder.Param param = list.get(i);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pvId = param.getValue();
            } else if ("cid".equals(name)) {
                cId = param.getValue();
            }
        }

        ParamsBuilder pb = ParamsBuilder.newBuilder()
                .append("pv_id", pvId)
                .append("key", key)
                .append("cid", cId);
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            pb.append("token", DeviceUtils.getToken(this));
        }
        RequestManager.fetchData(this, 50, pb.build(), this);
    }

    /**
     * 请求阅读积分奖励
     *
     * @param url 详情地址
     */
    private void requestReadReward(String url) {
        // Builds the same parameters as reportPageView and sends them with task code 51.
        // reportReadDurations may call this after every page dwell, so readReported stops further
        // requests once one has succeeded.
        if (readReported)
            return;
        //服务端接口需要的参数
        String key = "", pvId = "", cId = "";
        List<ParamsBuilder.Param> list = AppUtils.parseQueryList(url);
        for (int i = 0; i < list.size(); i++) {
            ParamsBuilder.Param param = list.get(i);
            String name = param.getName();
            if ("key".equals(name)) {
                key = param.getValue();
            } else if ("pv_id".equals(name)) {
                pvId = param.getValue();
            } else if ("cid".equals(name)) {
                cId = param.getValue();
            }
        }
        ParamsBuilder pb = ParamsBuilder.newBuilder()
                .append("pv_id", pvId)
                .append("key", key)
                .append("cid", cId);
        if (!TextUtils.isEmpty(DeviceUtils.getToken(this))) {
            pb.append("token", DeviceUtils.getToken(this));
        }
        RequestManager.fetchData(this, 51, pb.build(), this);
    }

    @Override
    protected void onCommentResult(String msg) {
    }

    @Override
    public void attentionSuccess(long follows) {

    }

    @Override
    public void onResponse(boolean success, int code, int taskCode, String msg, Object response) {
        // The base class handles every response first; only task codes 50 and 51 get extra
        // handling here.
        super.onResponse(success, code, taskCode, msg, response);
        switch (taskCode) {
            case 50:
                onReportResponse(success, code, response);
                break;
            case 51:
                onReadRewardResponse(success, code, (ContentReadModel) response);
                break;
        }
    }

    @Override
    protected void onContentDetailResponse(boolean success, int code, List<NewsItemModel> list) {
        // Only the first item of a successful code-0 response is used. Its url becomes targetUrl,
        // which reportPageView and loadGalleryNews rely on; a failed or empty response finishes
        // the activity.
        if (success && code == 0) {
            if (list.isEmpty()) {
                ToastUtils.showToast(getApplicationContext(), "文章不见了", ToastUtils.ToastType.WARNING);
                finish();
                return;
            }
            newsItem = list.get(0);
            targetUrl = newsItem.getUrl();
            LocalDataHelper.saveNewsReadRecord(this, newsItem);
            //上报阅读
            reportPageView(targetUrl);
            loadGalleryNews();
        } else {
            finish();
        }
    }

    /**
     * 阅读奖励领取
     */
    private void onReadRewardResponse(boolean success, int httpCode, ContentReadModel response) {
        // The reward counts as taken only on success with code 0, so after a failed request a
        // later report can try again; a positive amount shows the reward toast.
        if (success && httpCode == 0) {
            readReported = true;
            if (response.getAmount() > 0)
                mApp.showRewardToast("阅读奖励", "" + response.getAmount());
        }
    }

    /**
     * 阅读上报
     */
    private void onReportResponse(boolean success, int httpCode, Object response) {
    }

    @OnClick({R2.id.aip_img_msg, R2.id.aip_img_share, R2.id.aip_img_star, R2.id.aip_btn_send, R2.id.aip_lin_bottom, R2.id.aip_img_more})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.aip_img_msg) {
            onMsgTargetClick();
        } else if (viewId == R.id.aip_img_share) {
            onShareClick();
        } else if (viewId == R.id.aip_img_star) {
            onFavoriteClick();
        } else if (viewId == R.id.aip_btn_send) {
            onCommentSend();
        } else if (viewId == R.id.aip_lin_bottom) {
            onCommentShow();
        } else if (viewId == R.id.aip_img_more) {
            onMoreClick(3);
        }
    }

    @Override
    public void onItemSelected(NewsItemModel newsItem) {
        // Called when a recommended gallery is picked. Clearing the timer, the durations and
        // readReported gives the new gallery its own reward check, and pagersStale forces its
        // pages to be rebuilt. endRead closes the current session before the new detail is
        // requested; that response reaches loadGalleryNews, which begins a new one.
        readReported = false;
        pageTimer[0] = 0;
        pageTimer[1] = 0;
        readDurations.clear();
        pagersStale = true;
        endRead();//首次阅读结束，开始下一次阅读统计
        getNewsDetail(newsItem.getId());
    }

    @Override
    public void setWebTextSize(int scale) {
        // Stores the level in prefs and applies the matching size to the description in dp (unit 1
        // is TypedValue.COMPLEX_UNIT_DIP), then passes the updated view to mAipViewCdpv.
        this.fontSize = scale;
        PrefsHelper.putValue(this, "field_home_page_font_size", scale);
        mAipTextDescription.setTextSize(1, AppUtils.getFontSizeForLevel(scale));
        mAipViewCdpv.updateTextView(mAipTextDescription);
    }

    /**
     * Handles only the delayed report message. It reaches the activity through a SoftReference and
     * skips the report once the activity is gone or finishing.
     */
    private static class ActivityHandler extends Handler {
        SoftReference<ImageNewsDetailActivity> activityRef;

        public ActivityHandler(ImageNewsDetailActivity activity) {
            activityRef = new SoftReference<ImageNewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //报告阅读积分
            ImageNewsDetailActivity act = activityRef.get();
            if (act == null || act.isFinishing())
                return;
            act.reportReadDurations();
        }
    }
}
