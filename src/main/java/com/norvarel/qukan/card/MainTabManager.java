/*
 * Builds the main screen's bottom tab bar and keeps the fragment behind each tab. loadTabMenus
 * reads a JSON tab list from preferences, hides the news tab when NewsTabPolicy says it is not yet
 * due, appends any of the seven known keys that are missing, sorts the list and sets TAB_COUNT.
 * bindTabViews then either inflates one button per model through buildTabs or falls back to the
 * seven buttons already in the activity layout. The static *_INDEX fields record where each known
 * tab landed and are read by other code; saveTabState and restoreTabState carry them across
 * activity recreation. TabIconTask downloads the tab icons, caches them as PNG files and then
 * applies them to the buttons.
 */
package com.norvarel.qukan.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.fragment.FindFragment;
import com.norvarel.qkbase.view.fragment.PersonFragment;
import com.norvarel.qkbase.view.fragment.WebAddFragment;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.router.RouteRequest;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.media.RxAsyncTask;
import com.norvarel.qukan.model.json.TabModel;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页tab管理类
 *
 */

public class MainTabManager implements View.OnClickListener {
    /** 资讯在tab列表中的key */
    private static final String KEY_TAB_NEWS = "tab_news";
    /** 视频在tab列表中的key */
    private static final String KEY_TAB_VIDEO = "tab_video";
    /** 发现在tab列表中的key */
    private static final String KEY_TAB_FIND = "tab_find";
    /** 关注在tab列表中的key */
    private static final String KEY_TAB_ATTENTION = "tab_attention";
    /** 我的在tab列表中的key */
    private static final String KEY_TAB_PERSON = "tab_person";
    /** 小视频在tab列表中的key */
    private static final String KEY_TAB_SMALL_VIDEO = "tab_small_video";
    /** 任务在tab列表中的key */
    private static final String KEY_TAB_TASK = "tab_task";
    /** tab总数量 */
    private static final String KEY_TAB_COUNT = "tab_count";

    /**
     * Position of each known tab in tabButtons and fragments. The defaults match the layout
     * fallback order, and buildTabs or restoreTabState overwrite them. Because they are static,
     * every instance and every caller shares the same values.
     */
    public static int NEWS_INDEX = 0;
    public static int VIDEO_INDEX = 1;
    public static int FIND_INDEX = 2;
    public static int ATTENTION_INDEX = 3;
    public static int PERSON_INDEX = 4;
    public static int SMALL_VIDEO_INDEX = 5;
    public static int TASK_INDEX = 6;
    /**
     * Length of the tab and fragment arrays. It is set from the loaded tab list or from a restored
     * bundle; otherwise it stays 7, which is the number of fallback buttons that bindTabViews
     * fills.
     */
    public static int TAB_COUNT = 7; // 这是默认长度
    /**
     * A tab whose key has no fixed layout id gets this base plus its list position as its button
     * id, so the tab at position 7 gets DYNAMIC_ID_BASE + 7.
     */
    public static final int DYNAMIC_ID_BASE = 0x66660600;//id base
    /**
     * Held weakly so the manager never keeps a finished activity alive. getActivity returns null
     * once the activity is gone or no longer alive, and each method that needs it then returns
     * early.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Badge dots for the "my" tab and the task tab. bindTabViews first takes them from the
     * activity layout, and buildTabs replaces them with the views inside the inflated tab items.
     */
    private View mainPointView;
    private View taskPointView;
    private LinearLayout bottomLayout;
    private Button[] tabButtons;
    /**
     * Parsed and sorted tab configuration. It stays null when preferences hold no tab data;
     * bindTabViews then uses the layout buttons and handleTabClick returns false.
     */
    private List<TabModel> tabModels;
    /**
     * One fragment per tab position. It survives repeated buildTabs calls, so a slot that is
     * already filled is reused rather than recreated.
     */
    private Fragment[] fragments;
    private TabClickListener tabClickListener;
    /**
     * Passed to every news fragment this class creates, as the extra_is_first_start argument.
     */
    private boolean firstStart = false;
    private TabUiListener tabListener;

    /**
     * When the activity is not alive no reference is stored, so every later call that needs the
     * activity does nothing.
     */
    public MainTabManager(Activity activity) {
        if (ActivityUtils.isActivityAlive(activity)) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /**
     * Rechecks liveness on each call, because the referenced activity can finish after the
     * constructor ran.
     */
    private Activity getActivity() {
        if (activityRef == null) return null;
        Activity activity = activityRef.get();
        if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
            return null;
        }

        return activity;
    }

    /**
     * 加载底部栏
     */
    public void loadTabMenus(TabUiListener tabListener) {
        // Must run before bindTabViews, since only a loaded list makes that method build tabs from
        // the configuration.
        Activity activity = getActivity();
        if (activity == null) return;

        this.tabListener = tabListener;
        // An empty stored value leaves tabModels null, so the layout fallback and the default
        // TAB_COUNT stay in effect.
        String tabData = (String) PrefsHelper.getValue(activity, "key_tab_menus", "");
        if (!TextUtils.isEmpty(tabData)) {
            tabModels = JsonUtils.parseList(tabData, TabModel.class);
            // Order matters here. The news tab is hidden first, then missing keys are appended as
            // new TabModel(key), and sorting last places those appended models according to
            // TabModel's own ordering.
            syncNewsTabState();
            addMissingTabs();
            Collections.sort(tabModels); // 重新排序
            // From here on, every array that buildTabs and restoreTabState size follows the
            // configured list length instead of 7.
            TAB_COUNT = tabModels.size();
        }
    }

    /**
     * 绑定View
     */
    public void bindTabViews(TabClickListener tabClickListener) {
        // Installs the click listener before any button exists, because both the built buttons and
        // the layout buttons route their clicks through onClick.
        final Activity activity = getActivity();
        if (activity == null) return;

        this.tabClickListener = tabClickListener;
        mainPointView = activity.findViewById(R.id.amain_view_pdot);
        taskPointView = activity.findViewById(R.id.amain_task_pdot);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.amain_view_bottom);
        // A loaded, non-empty configuration decides the layout; without one, the fixed buttons
        // from the activity layout are used.
        if (tabModels != null && tabModels.size() > 0) {
            buildTabs(activity);
        } else {
            // 没有tab配置时使用布局中的默认按钮
            tabButtons = new Button[TAB_COUNT];
            // Each default index slot receives its matching layout button; a slot whose view is
            // not found stays null.
            tabButtons[NEWS_INDEX] = (Button) activity.findViewById(R.id.amain_btn_new);
            tabButtons[VIDEO_INDEX] = (Button) activity.findViewById(R.id.amain_btn_video);
            tabButtons[FIND_INDEX] = (Button) activity.findViewById(R.id.amain_btn_find);
            tabButtons[ATTENTION_INDEX] = (Button) activity.findViewById(R.id.amain_btn_attention);
            tabButtons[PERSON_INDEX] = (Button) activity.findViewById(R.id.amain_btn_person);
            tabButtons[SMALL_VIDEO_INDEX] = (Button) activity.findViewById(R.id.amain_btn_small_video);
            tabButtons[TASK_INDEX] = (Button) activity.findViewById(R.id.amain_btn_task);

            // A null button is reported through MobclickAgent instead of throwing, and it simply
            // gets no click listener.
            for (Button button : tabButtons) {
                if (button == null) {
                    MobclickAgent.reportError(QKApp.getInstance(), "tab is null");
                } else {
                    button.setOnClickListener(this);
                }
            }
        }

    }

    /**
     * 补全已知的tab数据
     */
    private void addMissingTabs() {
        // Collects the keys already present so that each of the seven known keys missing from the
        // stored list is appended exactly once. For a stored list holding only content and my, the
        // other five are added, giving seven models.
        List<String> oldKeys = new ArrayList<>();
        for (int i = 0; i < tabModels.size(); i++) {
            oldKeys.add(tabModels.get(i).getKey());
        }
        List<String> defKeys = new ArrayList<>();
        defKeys.add("content");
        defKeys.add("video");
        defKeys.add("discover");
        defKeys.add("wemedia");
        defKeys.add("my");
        defKeys.add("little_video");
        defKeys.add("red_dot_navigation");
        // When every known key is already present, the loop is skipped and the list is left as
        // stored.
        if (!oldKeys.containsAll(defKeys)) {
            for (int i = 0; i < defKeys.size(); i++) {
                String key = defKeys.get(i);
                if (!oldKeys.contains(key)) {
                    tabModels.add(new TabModel(key));
                }
            }
        }
    }

    /**
     * 处理首页tab动态显示
     */
    private void syncNewsTabState() {
        // Nothing to adjust when no list was parsed or the list is empty.
        if (tabModels == null || tabModels.size() <= 0) {
            return;
        }
        //如果默认0或者在第一次启动页启动内，不显示资讯tab
        if (!NewsTabPolicy.getInstance().isNewsTabDue(getActivity())) {
            // Only the content tab's show flag is cleared. The shared policy records that the news
            // tab is hidden so that other code can read it through isNewsTabShown.
            for (TabModel tabModel : tabModels) {
                if (TextUtils.equals(tabModel.getKey(), "content")) {
                    tabModel.setShow(0);
                    NewsTabPolicy.getInstance().setNewsTabShown(false);
                }
            }
        } else {
            // When the tab is due, the stored show flag of the content tab is left as configured.
            NewsTabPolicy.getInstance().setNewsTabShown(true);
        }
    }

    public Button[] getButtons() {
        return tabButtons;
    }

    /**
     * 显示tab
     */
    private void buildTabs(Activity activity) {
        // Clears the bar first so that a repeated call does not stack duplicate tab items.
        bottomLayout.removeAllViews();
        int count = tabModels.size();
        tabButtons = new Button[count];

        if (fragments == null) {
            fragments = new Fragment[tabModels.size()];
        }
        try {
            // Arrays.copyOf keeps the fragments already made for the leading positions and either
            // pads with null or truncates. Only the null slots are then filled in the loop below.
            if (fragments.length != tabModels.size()) {
                fragments = Arrays.copyOf(fragments, tabModels.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置固定的tab和fragment对应关系
        Map<String, Integer> defaultTabIdMap = new HashMap<>();
        // A fresh fragment is created for every known key on each call, but only those that fill
        // an empty slot are used.
        Map<String, Fragment> fragMap = new HashMap<>();
        defaultTabIdMap.put("content", R.id.amain_btn_new);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_first_start", firstStart);
        fragMap.put("content", createFragment(activity, "news_fragment", bundle));
        defaultTabIdMap.put("video", R.id.amain_btn_video);
        fragMap.put("video",  createFragment(activity, "videos_fragment", null));
        defaultTabIdMap.put("discover", R.id.amain_btn_find);
        fragMap.put("discover", new FindFragment());
        defaultTabIdMap.put("wemedia", R.id.amain_btn_attention);
        fragMap.put("wemedia", createFragment(activity, "attention_fragment", null));
        defaultTabIdMap.put("my", R.id.amain_btn_person);
        fragMap.put("my", new PersonFragment());
        defaultTabIdMap.put("little_video", R.id.amain_btn_small_video);
        Bundle littleVideoArgs = new Bundle();
        littleVideoArgs.putString("from", "littlevideo");
        // The little video fragment is routed without extras, and its from argument is attached
        // afterwards with setArguments.
        fragMap.put("little_video", createFragment(activity, "small_videos_fragment", null));
        fragMap.get("little_video").setArguments(littleVideoArgs);
        defaultTabIdMap.put("red_dot_navigation", R.id.amain_btn_task);
        fragMap.put("red_dot_navigation", createFragment(activity, "task_fragment", null));
        // Reset to false here; it is set true only when a red_dot_navigation tab exists and its
        // show flag is 1.
        PrefsHelper.putValue(activity, "key_tabtask_isshow", false);
        for (int i = 0; i < tabModels.size(); i++) {
            TabModel tabModel = tabModels.get(i);
            // Keys without a fixed layout id fall back to DYNAMIC_ID_BASE plus the position, so
            // each tab button still gets its own id.
            Integer defaultId = defaultTabIdMap.get(tabModel.getKey());
            if (defaultId == null) {
                defaultId = DYNAMIC_ID_BASE + i;
            }
            Logger.d("tabSetting","初始化layout：" + tabModel.getKey());
            // Each tab is inflated from item_main_tab. The button is the first child of the first
            // child, and for the "my" tab the second child holds the badge dot.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_main_tab, bottomLayout, false);
            ViewGroup btnLayout = (ViewGroup) layout.getChildAt(0);
            Button mainTabButton = (Button) btnLayout.getChildAt(0);
            if ("my".equals(tabModel.getKey())) {
                mainPointView = ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
            }else if("content".equals(tabModel.getKey())){
                // The news tab gets an extra count label inside the first child's FrameLayout,
                // centred horizontally with margins of 10dp left and 6dp top. It is handed to
                // tabListener so that the caller can update it.
                TextView tabFreshTipNumView = (TextView)LayoutInflater.from(activity).inflate(R.layout.view_main_fresh_tips_number, null);
                ((FrameLayout) layout.getChildAt(0)).addView(tabFreshTipNumView);
                FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tlp.gravity = Gravity.CENTER_HORIZONTAL;
                tlp.setMargins(DensityUtils.dp2px(activity, 10.0F), DensityUtils.dp2px(activity, 6.0F), 0, 0);
                tabFreshTipNumView.setLayoutParams(tlp);
                if (tabListener != null) {
                    tabListener.onTabBadgeReady(tabFreshTipNumView);
                }
            } else if ("red_dot_navigation".equals(tabModel.getKey())) {
                // The task button is tagged "task". Its dot is shown when the device has no token,
                // and the stored flag records whether the tab is shown.
                mainTabButton.setTag("task");
                taskPointView = layout.findViewById(R.id.amain_view_pdot);
                if(TextUtils.isEmpty(DeviceUtils.getToken(activity))){
                    taskPointView.setVisibility(View.VISIBLE);
                }
                PrefsHelper.putValue(activity, "key_tabtask_isshow", tabModel.getShow() == 1);
            }
            mainTabButton.setText(tabModel.getName());
            mainTabButton.setId(defaultId);
            mainTabButton.setOnClickListener(this);
            bottomLayout.addView(layout);
            // A filled slot is kept. An empty slot takes the fragMap entry for the key, or a
            // WebAddFragment for an unknown key, and in either case gets the tab's url as
            // field_url, added to any arguments already set.
            if (fragments[i] == null) {
                Fragment fragment = fragMap.get(tabModel.getKey());
                if (fragment == null) {
                    fragment = new WebAddFragment();
                }
                Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
                args.putString("field_url", tabModel.getUrl());
                fragment.setArguments(args);

                fragments[i] = fragment;
            }
            // A tab whose show flag is not 1 is gone along with its button, yet it keeps its
            // position and fragment slot.
            layout.setVisibility(tabModel.getShow() == 1 ? View.VISIBLE : View.GONE);
            mainTabButton.setVisibility(tabModel.getShow() == 1 ? View.VISIBLE : View.GONE);
            tabButtons[i] = mainTabButton;
            // Records where each known key landed, so that the static indexes point into
            // tabButtons and fragments. For news, a non-empty name is also passed on as the bar
            // title.
            if ("content".equals(tabModel.getKey())) {
                NEWS_INDEX = i;
                String tabTitle = tabModel.getName();
                if (!TextUtils.isEmpty(tabTitle) && tabListener != null) {
                    tabListener.onTabTitleChanged(tabTitle);
                }
            } else if ("video".equals(tabModel.getKey())) {
                VIDEO_INDEX = i;
            } else if ("discover".equals(tabModel.getKey())) {
                FIND_INDEX = i;
            } else if ("wemedia".equals(tabModel.getKey())) {
                ATTENTION_INDEX = i;
            } else if ("my".equals(tabModel.getKey())) {
                PERSON_INDEX = i;
            }else if ("little_video".equals(tabModel.getKey())) {
                SMALL_VIDEO_INDEX = i;
            } else if ("red_dot_navigation".equals(tabModel.getKey())) {
                TASK_INDEX = i;
            }
        }
        // Runs after the loop because the task reads every button and the whole model list.
        new TabIconTask(tabButtons, tabModels).execute();
    }

    private Fragment createFragment(Activity activity, String url, Bundle extra) {
       // Route-created fragments receive the extra bundle through the request rather than through
       // setArguments.
       RouteRequest request = Router.build(url);
       if (extra != null) {
           request.with(extra);
       }
       return request.getFragment(activity);
    }

    /**
     * @return 取得全部的fragment
     */
    public Fragment[] getFragments() {
        // Builds the seven default routed fragments only when no array was set by buildTabs,
        // setFragments or restoreTabState. Their order matches the default index values 0 to 6.
        if (fragments == null) {
            Activity activity = getActivity();
            if (activity == null) return null;

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_first_start", firstStart);
            Bundle littleVideoBundle = new Bundle();
            littleVideoBundle.putString("from", "littlevideo");
            fragments = new Fragment[]{
                    createFragment(activity, "news_fragment", bundle),
                    createFragment(activity, "videos_fragment", null),
                    createFragment(activity, "find_fragment", null),
                    createFragment(activity, "attention_fragment", null),
                    createFragment(activity, "person_fragment", null),
                    createFragment(activity, "small_videos_fragment", littleVideoBundle),
                    createFragment(activity, "task_fragment", null),
            };
        }
        return fragments;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    /**
     * 处理tab被系统回收的时候，数据恢复
     */
    public void restoreTabState(Bundle bundle, List<Fragment> fragments) {
        final Activity activity = getActivity();
        if (activity == null) return;

        // Each saved index replaces the current static value; a key missing from the bundle leaves
        // that value unchanged.
        NEWS_INDEX = bundle.getInt(KEY_TAB_NEWS, NEWS_INDEX);
        VIDEO_INDEX = bundle.getInt(KEY_TAB_VIDEO, VIDEO_INDEX);
        FIND_INDEX = bundle.getInt(KEY_TAB_FIND, FIND_INDEX);
        ATTENTION_INDEX = bundle.getInt(KEY_TAB_ATTENTION, ATTENTION_INDEX);
        PERSON_INDEX = bundle.getInt(KEY_TAB_PERSON, PERSON_INDEX);
        SMALL_VIDEO_INDEX = bundle.getInt(KEY_TAB_SMALL_VIDEO, SMALL_VIDEO_INDEX);
        TASK_INDEX = bundle.getInt(KEY_TAB_TASK, TASK_INDEX);
        TAB_COUNT = bundle.getInt(KEY_TAB_COUNT, TAB_COUNT);

        // A new array is always allocated at the restored length, so any previous fragment array
        // is dropped.
        this.fragments = new Fragment[TAB_COUNT];
        // Sorted positions of six known tabs, task not included. binarySearch below uses them to
        // find slots that are free for web tabs.
        int[] indexs = new int[]{
                NEWS_INDEX, VIDEO_INDEX, FIND_INDEX, ATTENTION_INDEX, PERSON_INDEX,SMALL_VIDEO_INDEX
        };
        Arrays.sort(indexs);
        // Fragments restored by the system are matched by class, using the simple name for the
        // routed ones, and placed at their saved index. Null entries and unmatched classes are
        // skipped.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) continue;

            Class<? extends Fragment> fclass = fragment.getClass();
            if ("NewsFragment".equals(fclass.getSimpleName())) { // 刷新页
                this.fragments[NEWS_INDEX] = fragment;
            } else if ("VideosFragment".equals(fclass.getSimpleName())) { // 视频
                this.fragments[VIDEO_INDEX] = fragment;
            } else if (FindFragment.class.equals(fclass)) { // 发现
                this.fragments[FIND_INDEX] = fragment;
            } else if ("AttentionFragment".equals(fclass.getSimpleName())) { // 关注
                this.fragments[ATTENTION_INDEX] = fragment;
            } else if (PersonFragment.class.equals(fclass)) { // 我的
                this.fragments[PERSON_INDEX] = fragment;
            }else if("SmallVideoTabFragment".equals(fclass.getSimpleName())){//小视频
                this.fragments[SMALL_VIDEO_INDEX] = fragment;
            }else if (WebAddFragment.class.equals(fclass)) { // 动态tab
                // 无法判定顺序，放到没有占位的
                for (int j = 0; j < TAB_COUNT; j++) {
                    // Each WebAddFragment takes the lowest slot that is not in indexs and is still
                    // empty. For example, with indexs 0 to 5 and TAB_COUNT 8, the first goes to 6
                    // and the second to 7.
                    if (Arrays.binarySearch(indexs, j) < 0 && this.fragments[j] == null) {
                        this.fragments[j] = fragment;
                        break;
                    }
                }
            }
        }
        // Known slots that nothing filled are recreated the same way buildTabs would create them.
        if (this.fragments[NEWS_INDEX] == null) {
            Bundle newsArgs = new Bundle();
            newsArgs.putBoolean("extra_is_first_start", firstStart);
            this.fragments[NEWS_INDEX] =  createFragment(activity, "news_fragment", newsArgs);
        }
        if (this.fragments[VIDEO_INDEX] == null) {
            this.fragments[VIDEO_INDEX] =  createFragment(activity, "videos_fragment", null);
        }
        if (this.fragments[FIND_INDEX] == null) {
            this.fragments[FIND_INDEX] =  new FindFragment();
        }
        if (this.fragments[ATTENTION_INDEX] == null) {
            this.fragments[ATTENTION_INDEX] =  createFragment(activity, "attention_fragment", null);
        }
        if (this.fragments[PERSON_INDEX] == null) {
            this.fragments[PERSON_INDEX] =  new PersonFragment();
        }
        if (this.fragments[SMALL_VIDEO_INDEX] == null) {
            Bundle littleVideoBundle = new Bundle();
            littleVideoBundle.putString("from", "littlevideo");
            this.fragments[SMALL_VIDEO_INDEX] =  createFragment(activity, "small_videos_fragment", littleVideoBundle);
        }
        // Any slot still empty becomes a WebAddFragment, so the array holds no null entries
        // afterwards.
        for (int i = 0; i < TAB_COUNT; i++) {
            if (this.fragments[i] == null) {
                this.fragments[i] = new WebAddFragment();
            }
        }
    }

    /**
     * Static because the indexes are static. The keys written here are the same ones
     * restoreTabState reads.
     */
    public static void saveTabState(Bundle outState) {
        outState.putInt(KEY_TAB_NEWS, NEWS_INDEX);
        outState.putInt(KEY_TAB_VIDEO, VIDEO_INDEX);
        outState.putInt(KEY_TAB_FIND, FIND_INDEX);
        outState.putInt(KEY_TAB_ATTENTION, ATTENTION_INDEX);
        outState.putInt(KEY_TAB_PERSON, PERSON_INDEX);
        outState.putInt(KEY_TAB_SMALL_VIDEO, SMALL_VIDEO_INDEX);
        outState.putInt(KEY_TAB_TASK, TASK_INDEX);
        outState.putInt(KEY_TAB_COUNT, TAB_COUNT);
    }

    /**
     * 我的选项卡角标
     */
    public void setMainPointVisible(boolean read) {
        // Passing true hides the dot. bindTabViews must have run first, so that the view is set.
        mainPointView.setVisibility(read ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rule as the "my" dot, applied to the task tab's dot.
     */
    public void setTaskPointVisible(boolean read) {
        taskPointView.setVisibility(read ? View.GONE : View.VISIBLE);
    }

    /**
     * Every tab button shares this listener. Clicks that arrive before bindTabViews has set the
     * listener are ignored.
     */
    @Override
    public void onClick(View view) {
        if (tabClickListener != null) {
            tabClickListener.onTabClick(view);
        }
    }


    /**
     * Downloads each tab's selected and unselected icons in doInBackground and saves them as
     * <key>Selected.png and <key>UnSelected.png in AppConstants.IMAGE_DIR. onPostExecute then
     * builds each button's drawable from those files, or falls back to built-in resources.
     */
    static class TabIconTask extends RxAsyncTask<Integer, Integer, Integer> {
        Button[] tabButtons;
        List<TabModel> tabs;

        TabIconTask(Button[] buttons, List<TabModel> tabs) {
            this.tabButtons = buttons;
            this.tabs = tabs;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Bitmap bitmap;
            // The context comes from the first button, so there must be at least one button.
            final Context context = tabButtons[0].getContext();
            for (int i = 0; i < tabs.size(); i++) {
                TabModel model = tabs.get(i);
                Logger.d("tabSetting","key：" + model.getKey() + "，selected:" + model.getIconSelected());
                // Tabs with neither icon url set are skipped and later get the default resources.
                if (isIconEmpty(model)) continue;
                bitmap = ImageLoader.with(context).load(model.getIconSelected()).getBitmap();
                if (bitmap != null) {
                    // A file is written only when a bitmap was obtained; a failed load leaves any
                    // file from an earlier run in place.
                    ImageSaver.saveToFile(AppConstants.IMAGE_DIR,
                            model.getKey() + "Selected.png",
                            bitmap, Bitmap.CompressFormat.PNG);
                }
                bitmap = ImageLoader.with(context).load(model.getIconUnSelected()).getBitmap();
                if (bitmap != null) {
                    ImageSaver.saveToFile(AppConstants.IMAGE_DIR,
                            model.getKey() + "UnSelected.png",
                            bitmap, Bitmap.CompressFormat.PNG);
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Logger.d("tabSetting","进入onPostExecute");
            // Buttons and models are paired by position, which holds because buildTabs filled
            // tabButtons in list order.
            final Context context = tabButtons[0].getContext();
            Resources res = context.getResources();
            // Top icons are drawn as a 30dp square.
            int iconsize = AndroidUtils.dpToPx(context, 30.0F);
            for (int i = 0; i < tabs.size(); i++) {
                final TabModel model = tabs.get(i);
                Button btn = tabButtons[i];
                // Default resources are returned as {unselected, selected}.
                int[] defres = getDefaultIconRes(model.getKey());
                Drawable drawable;
                Drawable selectedDrawable;
                if (isIconEmpty(model)) {
                    drawable = res.getDrawable(defres[0]);
                    selectedDrawable = res.getDrawable(defres[1]);
                } else {
                    File selectedFile = new File(AppConstants.IMAGE_DIR, model.getKey() + "Selected.png");
                    File unselectedFile = new File(AppConstants.IMAGE_DIR, model.getKey() + "UnSelected.png");
                    // Each state falls back to its own default resource when its cached file is
                    // absent.
                    if (selectedFile.exists()) {
                        selectedDrawable = Drawable.createFromPath(selectedFile.getAbsolutePath());
                    } else {
                        selectedDrawable = res.getDrawable(defres[1]);
                    }
                    if (unselectedFile.exists()) {
                        drawable = Drawable.createFromPath(unselectedFile.getAbsolutePath());
                    } else {
                        drawable = res.getDrawable(defres[0]);
                    }
                }

                boolean hasText = !TextUtils.isEmpty(model.getName());
                // If either drawable is null, the news selector stands in: as the background when
                // the tab has no name, otherwise as a 30dp top icon.
                if (selectedDrawable == null || drawable == null) {
                    Logger.d("tabSetting","异常为空：" + model.getKey());
                    drawable = res.getDrawable(R.drawable.selector_main_tab_news);
                    if (drawable == null || !hasText) {
                        btn.setCompoundDrawables(null, null, null, null);
                        btn.setBackgroundDrawable(drawable);
                    } else {
                        drawable.setBounds(0, 0, iconsize, iconsize);
                        btn.setCompoundDrawables(null, drawable, null, null);
                    }
                } else if (hasText) {
                    // With a name, a StateListDrawable shows the selected image in the selected
                    // state and the other image in every other state, drawn above the text.
                    StateListDrawable bgDrawable = new StateListDrawable();
                    bgDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                    bgDrawable.addState(new int[]{}, drawable);
                    bgDrawable.setBounds(0, 0, iconsize, iconsize);
                    btn.setCompoundDrawables(null, bgDrawable, null, null);
                } else {
                    // Without a name, only the selected image is used, as the background, inset to
                    // a centred square with the button's shorter side. For example, a 120 by 80
                    // button gives side 80, so the insets are 20 left and right and 0 top and
                    // bottom.
                    btn.setCompoundDrawables(null, null, null, null);
                    selectedDrawable.setBounds(0, 0, 10, 10);

                    ShapeDrawable transparentBg = new ShapeDrawable();
                    transparentBg.setAlpha(0);
                    Drawable[] layers = new Drawable[2];
                    layers[0] = transparentBg;
                    layers[1] = selectedDrawable;
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    int side = Math.min(btn.getWidth(), btn.getHeight());
                    int paddingw = btn.getWidth() - side;
                    int paddingh = btn.getHeight() - side;
                    layerDrawable.setLayerInset(1, paddingw / 2, paddingh / 2, paddingw / 2, paddingh / 2);
                    btn.setBackgroundDrawable(layerDrawable);
                }
            }
        }

        /**
         * True only when both urls are empty. A single set url still triggers a download attempt
         * and a file lookup for both states.
         */
        boolean isIconEmpty(TabModel model) {
            return TextUtils.isEmpty(model.getIconSelected()) &&
                    TextUtils.isEmpty(model.getIconUnSelected());
        }

        /**
         * The content key and any unknown key keep the initial pair, because no case changes them.
         */
        int[] getDefaultIconRes(String key) {
            int[] res = new int[]{R.mipmap.icon_main_tab_news_normal, R.drawable.sync_drawable_animated_rotate};
            Logger.d("tabSetting","执行默认:" + key);
            switch (key) {
                case "content":
                    break;
                case "video":
                    res[0]= R.mipmap.icon_main_tab_video_normal;
                    res[1]= R.drawable.sync_drawable_animated_rotate;
                    break;
                case "discover":
                    res[0]= R.mipmap.icon_main_tab_find_normal;
                    res[1]= R.mipmap.icon_main_tab_find_selected;
                    break;
                case "my":
                    res[0]= R.mipmap.icon_main_tab_person_normal;
                    res[1]= R.mipmap.icon_main_tab_person_selected;
                    break;
                case "wemedia":
                    res[0]= R.mipmap.icon_main_tab_attention_normal;
                    res[1]= R.mipmap.icon_main_tab_attention_selected;
                    break;
                case "little_video":
                    res[0]= R.mipmap.icon_main_tab_small_video_normal;
                    res[1]= R.mipmap.icon_main_tab_small_video_selected;
                    break;
                case "red_dot_navigation":
                    res[0]= R.mipmap.icon_task_tab_n;
                    res[1]= R.mipmap.icon_task_tab_n;
                    break;
            }
            return res;
        }

    }
    /**
     * Receives the clicked button; the caller tells tabs apart by the id or tag that buildTabs
     * assigned.
     */
    public interface TabClickListener {
        /**
         * 点击事件
         */
        void onTabClick(View v);
    }

    /**
     * Callbacks from buildTabs for the news tab's count label and for its configured title.
     */
    public interface TabUiListener {
        /**
         * 资讯显示数量
         */
        void onTabBadgeReady(TextView badgeView);

        /**
         * tab栏标题
         */
        void onTabTitleChanged(String title);
    }

    /**
     * Returns true when the click is consumed here: either a tab that needs login while checkLogin
     * fails, or an outer tab opened through the router. Returns false with no configuration or for
     * inner tabs, so the caller switches tabs itself.
     */
    public boolean handleTabClick(Activity activity, int index) {
        if (tabModels == null || tabModels.size() == 0) {
            return false;
        }
        // The index must be a valid position in the sorted model list.
        TabModel tab = tabModels.get(index);
        if (tab.needLogin() && !AppUtils.checkLogin(activity)) {
            return true;
        }
        //不处理内部tab
        if(tab.isInnerTab()){
            return false;
        }
        if (!TextUtils.isEmpty(tab.getAgreenmentUrl())) {
            // An agreement url takes precedence. Otherwise the tab url gets the common parameters
            // and is URL-encoded into the field_url of the /web route.
            Router.build(tab.getAgreenmentUrl()).go(activity);
        } else {
            String url = UrlConfig.appendCommonParams(activity, tab.getUrl());
            Router.build("/web?field_url=" + URLEncoder.encode(url)).go(activity);
        }
        return true;
    }

}
