/*
 * Builds and drives the row of invite-share menu items inside a person-group LinearLayout.
 * buildInviteMenu filters and lays out up to four items, binds each one through bindMenuItem and
 * stores the ShareConfigBean as the group's tag, which the background, label and response code
 * later read back. A background image loads off the UI thread: loadBackground posts
 * BackgroundRunnable, runBlurBackground checks the size and submits BlurBackgroundTask to a
 * single-thread executor, and the result returns to the main thread to fade in over the old
 * background. Clicks pass through MenuItemClickListener to onItemClick, which debounces, then
 * routes to login, label, URL, SMS or a network request whose reply reaches ShareMenuListener.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.InviteShareModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.model.json.ShareConfigBean;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.UriUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.PressEffectHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InviteShareHelper {
    private static final String SMS_KEY = "sms";
    private static final String QUPWD_KEY = "qupwd";

    /**
     * A single static worker thread shared by every group, so background image loads run one at a
     * time in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Only the type of the first child decides the path; for PersonGroupView1Addition nothing
     * changes when the group has no ShareConfigBean tag.
     */
    public static void updateGroupState(LinearLayout personGroup, boolean showDot, boolean isNew, List<String> labels) {
        Object firstChild = personGroup.getChildAt(0);
        if (firstChild instanceof PersonGroupView1) {
            PersonGroupView1 group = (PersonGroupView1) firstChild;
            group.updateDot(showDot, isNew);
            return;
        }
        if (firstChild instanceof PersonGroupView1Addition) {
            ShareConfigBean config = (ShareConfigBean) personGroup.getTag();
            if (config != null) {
                // More than two children means the menu row exists (buildInviteMenu adds the
                // inflated view_diving_person_item and the container after the first child). With
                // showPoint 1 the dot is hidden and the labels take over; otherwise every label is
                // hidden and the dot follows showDot.
                if (config.getShowPoint() == 1 && personGroup.getChildCount() > 2) {
                    PersonGroupView1Addition group = (PersonGroupView1Addition) personGroup.getChildAt(0);
                    group.updateDot(false, isNew);
                    updateLabels(personGroup, labels);
                } else {
                    updateLabels(personGroup, Collections.<String>emptyList());
                    PersonGroupView1Addition group = (PersonGroupView1Addition) personGroup.getChildAt(0);
                    group.updateDot(showDot, isNew);
                }
            }
        }
    }

    private static void loadBackground(@NonNull LinearLayout personGroup, @NonNull ShareConfigBean config) {
        String uri = config.getBackground();

        // The load is posted only for a valid URI that differs from the background of the
        // currently tagged config, so rebuilding with the same config does not reload the image.
        if (UriUtils.isValidUri(uri) && isBackgroundChanged(personGroup, uri)) {
            Runnable runnable = BackgroundRunnable.create(personGroup, uri);
            personGroup.post(runnable);
        }
    }

    /**
     * Uses the laid-out size, or an unspecified measure(0, 0) if layout has not happened yet. A
     * group that still measures zero in either dimension gets no background, which also keeps h
     * from being zero in scaleBitmap's w / h.
     */
    static void runBlurBackground(@NonNull LinearLayout personGroup, String uri) {
        int w = personGroup.getMeasuredWidth();
        int h = personGroup.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            personGroup.measure(0, 0);
            w = personGroup.getMeasuredWidth();
            h = personGroup.getMeasuredHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
        }
        submitBlur(personGroup, uri);
    }

    private static void submitBlur(@NonNull LinearLayout personGroup, String uri) {
        // The worker gets the application context, and the view is reachable only through the weak
        // reference, so the pending task does not hold the activity or the group.
        Context context = personGroup.getContext().getApplicationContext();
        int w = personGroup.getMeasuredWidth();
        int h = personGroup.getMeasuredHeight();
        WeakReference<ViewGroup> ref = new WeakReference<>(personGroup);

        Runnable task = BlurBackgroundTask.create(context, uri, w, h, ref);
        EXECUTOR.submit(task);
    }

    /**
     * Runs on the executor thread: getBitmap is called synchronously here, and a null bitmap ends
     * the work without touching the view.
     */
    static void decodeBlurredBackground(Context context, String uri, int w, int h, WeakReference<ViewGroup> ref) {
        Bitmap blur = ImageLoader.with(context)
                .load(uri)
                .getBitmap();
        if (blur != null) {
            blur = scaleBitmap(w, h, blur);
        }
        if (blur == null) {
            return;
        }

        // The group may have been collected while the image loaded; in that case the result is
        // dropped.
        ViewGroup personGroup = ref.get();
        if (personGroup != null) {
            BitmapDrawable background = new BitmapDrawable(personGroup.getResources(), blur);
            Drawable bottom;
            // With no current background a white layer goes underneath, so the new image fades in
            // over white.
            if (personGroup.getBackground() == null) {
                bottom = new ColorDrawable(Color.WHITE);
            } else {
                bottom = personGroup.getBackground();
            }
            // keep only the previous top layer so backgrounds do not stack up
            if (bottom instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) bottom;
                if (layerDrawable.getNumberOfLayers() == 2) {
                    bottom = layerDrawable.getDrawable(1);
                }
            }

            LayerDrawable drawable = new LayerDrawable(new Drawable[]{bottom, background});
            Runnable task = BackgroundApplyTask.create(personGroup, drawable);
            // The executor thread must not change views, so the finished drawable is applied
            // through RxAndroid's main-thread scheduler.
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(task);
        }
    }

    static void applyBackground(ViewGroup personGroup, LayerDrawable drawable) {
        animateBackground(personGroup, drawable);
    }

    /**
     * Crops the source from its top edge to the target aspect ratio and draws it into a new w×h
     * ARGB_8888 bitmap. realH is the source height that matches w/h at the full source width. For
     * example, with w=1080, h=360 and a 1200×800 source, rate is 3.0 and realH is 400, so source
     * rows 0 to 400 are scaled into 1080×360. When realH exceeds the source height, the canvas is
     * filled white first.
     */
    @NonNull
    private static Bitmap scaleBitmap(int w, int h, Bitmap blur) {
        int tW = blur.getWidth();
        int tH = blur.getHeight();
        float rate = (float) w / h;
        int realH = (int) (tW / rate + .5f);

        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        RectF area = new RectF(0, 0, w, h);
        if (realH > tH) {
            canvas.drawColor(Color.WHITE);
        }
        Rect fromArea = new Rect(0, 0, tW, realH);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(blur, fromArea, area, paint);

        blur = newBitmap;
        return blur;
    }

    private static void animateBackground(ViewGroup personGroup, LayerDrawable drawable) {
        // The layered drawable is installed first, then the animator drives layer 1's alpha from 0
        // to 255 over 260 ms, fading the new image over the bottom layer.
        personGroup.setBackgroundDrawable(drawable);

        ValueAnimator animator = ValueAnimator.ofInt(0, 255).setDuration(260);
        ValueAnimator.AnimatorUpdateListener updateListener = AlphaUpdateListener.create(personGroup, drawable);

        animator.addUpdateListener(updateListener);
        animator.start();
    }

    static void updateBackgroundAlpha(ViewGroup personGroup, LayerDrawable drawable, ValueAnimator animation) {

        // Once the window is no longer visible the fade is cancelled, and the top layer keeps the
        // last alpha it reached.
        if (personGroup.getWindowVisibility() == View.VISIBLE) {
            int alpha = (Integer) animation.getAnimatedValue();
            drawable.getDrawable(1).setAlpha(alpha);
        } else {
            animation.cancel();
        }
    }

    /**
     * Returns true when the group has no config tag yet, when the old config's background is null,
     * or when that background differs from uri.
     */
    private static boolean isBackgroundChanged(LinearLayout personGroup, String uri) {
        boolean changed = true;

        ShareConfigBean oldConfig = (ShareConfigBean) personGroup.getTag();
        if (oldConfig != null) {
            String url = oldConfig.getBackground();
            changed = url == null || !url.equals(uri);
        }
        return changed;
    }

    private static void updateLabels(LinearLayout personGroup, List<String> messages) {
        // A null list is treated as empty, which hides every label.
        if (messages == null) {
            messages = Collections.emptyList();
        }

        int count = personGroup.getChildCount();
        ViewGroup labelGroup = null;
        // The loop does not stop at a match, so if several children carry the container id, the
        // last one is used.
        for (int i = 0; i < count; ++i) {
            View content = personGroup.getChildAt(i);
            if (content.getId() == R.id.share_invite_menu_container) {
                labelGroup = (ViewGroup) content;
            }
        }

        if (labelGroup == null) {
            return;
        }

        int childCount = labelGroup.getChildCount();
        if (childCount < 1) {
            return;
        }

        updateLabelVisibility(messages, labelGroup, childCount);
    }

    private static void updateLabelVisibility(List<String> messages, ViewGroup labelGroup, int childCount) {
        // Each label is hidden first and shown only if its item's tagged model key equals one of
        // the messages; items without a model tag stay hidden. For example, messages ["sms"] shows
        // the label only on the item whose key is sms.
        for (int i = 0; i < childCount; ++i) {
            View labelContent = labelGroup.getChildAt(i);
            View label = labelContent.findViewById(R.id.iv_label);
            label.setVisibility(View.GONE);
            MemberInfoMenuModel item = (MemberInfoMenuModel) labelContent.getTag();
            if (item != null) {
                for (String key : messages) {
                    if (key != null && key.equals(item.getKey())) {
                        label.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    public static void buildInviteMenu(ShareConfigBean config, MemberInfoMenuModel[] originMenus, LinearLayout personGroup, LayoutInflater inflater, ShareMenuListener listener) {
        Context context = inflater.getContext();
        LinearLayout container = createMenuContainer(context);
        int itemGap = calcItemWidth(context, container);

        // originMenus is passed straight to Arrays.asList, so it must not be null. Invalid models
        // are dropped before the cap of four, so a later valid item can take the place of an
        // invalid one.
        List<MemberInfoMenuModel> menus = filterValidModels(new ArrayList<MemberInfoMenuModel>(Arrays.asList(originMenus)));
        List<MemberInfoMenuModel> models = menus.subList(0, Math.min(4, menus.size()));

        for (int i = 0; i < models.size(); ++i) {
            MemberInfoMenuModel model = models.get(i);
            View inviteItem = inflater.inflate(R.layout.item_invite_share, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteItem.getLayoutParams();
            // The gap from calcItemWidth is split across margins: item i gets i·gap/4 on the left
            // and (3−i)·gap/4 on the right, so the four items together carry the three gaps. With
            // gap 80 the margins are (0,60), (20,40), (40,20), (60,0).
            params.leftMargin = i * itemGap / 4;
            params.rightMargin = (4 - (i + 1)) * itemGap / 4;
            inviteItem.setBackgroundResource(R.color.trans);
            container.addView(inviteItem, params);
            bindMenuItem(context, model, personGroup, inviteItem, listener);
        }

        int count = container.getChildCount();
        // The divider layout and the container are added only when at least one item was built, so
        // an all-invalid menu adds nothing.
        if (count > 0) {
            inflater.inflate(R.layout.view_diving_person_item, personGroup, true);
            personGroup.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // loadBackground compares against the previous tag, so it must run before setTag replaces
        // that tag.
        if (config != null) {
            loadBackground(personGroup, config);
            personGroup.setTag(config);
        }
    }

    /**
     * Keeps the input order; a null list gives an empty result.
     */
    private static List<MemberInfoMenuModel> filterValidModels(ArrayList<MemberInfoMenuModel> models) {
        ArrayList<MemberInfoMenuModel> validModels = new ArrayList<>(8);
        if (models != null) {
            for (MemberInfoMenuModel model : models) {
                if (isValidModel(model)) {
                    validModels.add(model);
                }
            }
        }
        return validModels;
    }

    /**
     * A model is kept only when its key, icon and name are all non-empty.
     */
    private static boolean isValidModel(MemberInfoMenuModel model) {
        return Boolean.valueOf("true")
                && !TextUtils.isEmpty(model.getKey())
                && !TextUtils.isEmpty(model.getIcon())
                && !TextUtils.isEmpty(model.getName());
    }

    /**
     * Returns the space between items rather than an item width: screen width minus container
     * padding minus four item widths, split over three gaps. For a 1080 px screen, 30 px of
     * padding and 200 px items: (1080 − 30 − 800) / 3 = 83. It reads the padding set by
     * createMenuContainer, so the container must be created first.
     */
    private static int calcItemWidth(Context context, LinearLayout container) {
        int count = 4;
        int spaceCount = count - 1;
        int width = AndroidUtils.getScreenWidth(context) - (container.getPaddingLeft() + container.getPaddingRight());
        width -= context.getResources().getDimensionPixelSize(R.dimen.invite_share_item_width) * count;
        return width / spaceCount;
    }

    @NonNull
    private static LinearLayout createMenuContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setId(R.id.share_invite_menu_container);
        container.setOrientation(LinearLayout.HORIZONTAL);

        Rect padding = createContainerPadding(context);
        container.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        return container;
    }

    @NonNull
    private static Rect createContainerPadding(Context context) {
        Rect padding = new Rect();
        padding.bottom = AndroidUtils.dpToPx(context, 10);
        padding.top = AndroidUtils.dpToPx(context, 2.5f);
        padding.left = AndroidUtils.dpToPx(context, 5);
        padding.right = AndroidUtils.dpToPx(context, 5);
        return padding;
    }

    /**
     * The model tag set here is what onItemClick reads. The touch listener returns false, so the
     * click still fires after PressEffectHelper.
     */
    public static void bindMenuItem(@NonNull Context context, MemberInfoMenuModel model, ViewGroup personGroup, View inviteItem, ShareMenuListener listener) {
        NetworkImageView itemIcon = (NetworkImageView) inviteItem.findViewById(R.id.iv_item);
        String icon = model.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            itemIcon.setPlaceholder(R.mipmap.ic_bg_default_invite_share).setImage(icon);
        }
        inviteItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PressEffectHelper.handleTouch(view, motionEvent);
                return false;
            }
        });
        TextView itemText = (TextView) inviteItem.findViewById(R.id.tv_name);
        itemText.setText(model.getName());
        String color = model.getDescColor();
        // The text color changes only if the string parses; isValidColor catches the parse
        // exception, and the value is parsed again here.
        if (isValidColor(color)) {
            itemText.setTextColor(Color.parseColor(color));
        }
        inviteItem.setTag(model);
        View.OnClickListener listen = MenuItemClickListener.create(personGroup, listener);
        inviteItem.setOnClickListener(listen);
    }

    static void handleItemClick(ViewGroup personGroup, ShareMenuListener listener, View v) {
        onItemClick(v, personGroup, listener);
    }

    /**
     * Shared by every menu item in every group, so a click on any item debounces the next click on
     * all of them; resetClickTime sets it to zero so the next click gets through.
     */
    private static volatile long lastClickTime;
    public static void resetClickTime() {
        lastClickTime = 0;
    }


    private static void onItemClick(final View itemView, final ViewGroup personGroup, final ShareMenuListener listener) {
        final MemberInfoMenuModel model = (MemberInfoMenuModel) itemView.getTag();
        // A missing model tag only logs the item's index within its parent, and no action follows.
        if (model == null) {
            ViewGroup group = (ViewGroup) itemView.getParent();
            int index = group.indexOfChild(itemView);
            Log.w("share_warning", "分享Item数据未找到:index=" + index);
        } else {
            long current = SystemClock.elapsedRealtime();
            // ignore repeated clicks within 800ms, except for "qupwd" and items marked invalid
            if (!"qupwd".equals(model.getKey())
                    && current - lastClickTime < 800
                    && itemView.getTag(R.id.share_invite_menu_invalid_view) == null) {
                return;
            } else {
                lastClickTime = current;
            }

            // The marker set after a label dispatch lets exactly the next click on this item skip
            // the debounce, and it is cleared here.
            if (itemView.getTag(R.id.share_invite_menu_invalid_view) != null) {
                itemView.setTag(R.id.share_invite_menu_invalid_view, null);
            }

            Context context = itemView.getContext().getApplicationContext();
            UserModel user = AccountManager.getInstance().getUser(context);

            String key = model.getKey();
            // The event is reported for the key before any check, so clicks that stop at login or
            // at a label are still counted.
            StatReporter.reportEvent2(key);
            // The order is fixed: login, then a visible label, then a URL, then the sms key. Only
            // a key that passes all of these triggers the network request.
            if (handleLoginRequired(context, listener, model, user)) return;

            // A visible iv_label (shown by updateLabels) diverts the click to onLabelItemClick and
            // marks the item so that the following click bypasses the debounce.
            boolean dispatch = dispatchLabelClick(itemView, listener, model, (ShareConfigBean) personGroup.getTag());
            if (dispatch) {
                itemView.setTag(R.id.share_invite_menu_invalid_view, new Object());
                return;
            }
            if (handleUrlShare(listener, model)) return;

            if (handleSmsShare(listener, model)) return;

            String token = user.getToken();

            ParamsBuilder params = ParamsBuilder.create();
            params.add("share_type", key);
            params.add("token", token);

            RequestManager.ResponseListener callback = InviteShareResponseCallback.create(model, personGroup, listener);

            // The reply arrives in onShareResponse through InviteShareResponseCallback.
            RequestManager.fetchDataWithDialog(context, 100, params.getPairs(), callback, false);
        }
    }

    /**
     * Only isSuccess == true with status 0 reaches the listener, and object is taken to be an
     * InviteShareModel. "qupwd" goes to onShareConfigSelected with the group's current tag; every
     * other key goes to onShareTypeSelected.
     */
    static void onShareResponse(MemberInfoMenuModel model, ViewGroup personGroup, ShareMenuListener listener, boolean isSuccess, int status, int code, String message, Object object) {
        if (isSuccess && status == 0) {

            InviteShareModel shareModel = (InviteShareModel) object;

            if (QUPWD_KEY.equals(model.getKey())) {
                if (listener != null) {
                    listener.onShareConfigSelected((ShareConfigBean) personGroup.getTag(), shareModel);
                }
            } else {
                if (listener != null) {
                    listener.onShareTypeSelected(model.getKey(), shareModel);
                }
            }
        }
    }

    private static boolean dispatchLabelClick(View itemView, ShareMenuListener listener, MemberInfoMenuModel model, ShareConfigBean config) {
        // Visibility is read from the view itself, so it reflects the last updateLabels call.
        boolean isDispatch = itemView.findViewById(R.id.iv_label).getVisibility() == View.VISIBLE;
        if (isDispatch) {
            if (listener != null) {
                listener.onLabelItemClick(itemView, model, config);
            }
            return true;
        }
        return false;
    }

    private static boolean handleLoginRequired(Context context, ShareMenuListener listener, MemberInfoMenuModel model, UserModel user) {
        // Blocks only items that need login when there is no user or the user has no token. It
        // returns true even with a null listener, so the click is consumed.
        if (model.isLoginNeed()
                && (user == null || TextUtils.isEmpty(user.getToken()))) {
            if (listener != null) {
                listener.onLoginRequired();
            }
            return true;
        }
        return false;
    }

    private static boolean handleSmsShare(ShareMenuListener listener, MemberInfoMenuModel model) {
        if (SMS_KEY.equals(model.getKey())) {
            if (listener != null) {
                listener.onSmsShare(model);
            }
            return true;
        }
        return false;
    }

    /**
     * Any non-empty url ends the click here, valid or not; an invalid url is only logged.
     */
    private static boolean handleUrlShare(ShareMenuListener listener, MemberInfoMenuModel model) {
        if (!TextUtils.isEmpty(model.getUrl())) {
            if (UriUtils.isValidUri(model.getUrl())) {
                if (listener != null) {
                    listener.onUrlClick(model.getUrl());
                }
            } else {
                DebugUtils.Logger.e("invite_share", model.getKey() + " menu,url error. url:" + model.getUrl());
            }
            return true;
        }
        return false;
    }

    /**
     * Null or empty strings are rejected first, and any exception from Color.parseColor, such as
     * an unknown color name, makes the color invalid.
     */
    private static boolean isValidColor(String color) {
        boolean value = false;
        if (!TextUtils.isEmpty(color)) {
            try {
                Color.parseColor(color);
                value = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Callbacks for each outcome of a menu click. Every call site checks the listener for null
     * first, so a null listener just drops the outcome.
     */
    public interface ShareMenuListener {
        void onLoginRequired();

        void onLabelItemClick(View labelItem, MemberInfoMenuModel model, ShareConfigBean config);

        void onSmsShare(MemberInfoMenuModel model);

        void onShareConfigSelected(ShareConfigBean config, InviteShareModel shareModel);

        void onUrlClick(String itemUrl);

        void onShareTypeSelected(String menuKey, InviteShareModel shareModel);
    }
}
