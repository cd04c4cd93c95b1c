/*
 * Pager dialog that shows a list of CardModel images, one per page, with a dot row underneath,
 * records each card as it is seen, and reports clicks. Seeing a card (the first page in showIn,
 * others in onPageSelected) marks it read, bumps its local count, stamps the show time, saves it
 * through LocalDataHelper and sends a stat event. The close icon reports and cancels, while
 * onCloseClicked reports, opens the current card's URL on the /web route and cancels.
 * getAllowedRoles derives role names from the first card's card_position, and buildDialog makes a
 * copy for another context.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.UrlConfig;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCardDialog extends RoleGatedDialog {

    private static final String TAG = "CardManager";
    @BindView(R.id.dac_lin_content)
    LinearLayout mDacLinContent;
    @BindView(R.id.dac_viewPager)
    ViewPager mDacViewPager;
    @BindView(R.id.dac_lin_dot)
    LinearLayout mDacLinDot;
    @BindView(R.id.dac_img_close)
    ImageView mDacImgClose;


    private int screenWidth;
    private List<CardModel> cards;
    /**
     * Despite their names, cardViews holds the dot views and dotLayouts holds the per-card page
     * containers; both are filled in the same order as cards, so index i in each refers to the
     * same card.
     */
    private List<View> cardViews;
    private List<LinearLayout> dotLayouts;
    private SoftReference<Context> contextRef;

    /**
     * cards must not be null: its size is read before anything else.
     */
    public ActivityCardDialog(Context context, List<CardModel> cards) {
        this(context, R.style.AlphaDialog, cards);
    }

    public ActivityCardDialog(Context context, int themeResId, List<CardModel> cards) {
        super(context, themeResId);
        this.cards = cards;
        DebugUtils.Logger.d(TAG, "普通卡片个数：" + cards.size());
        contextRef = new SoftReference<>(context);
        if (contextRef.get() == null) {
            return;
        }
        cardViews = new ArrayList<>();
        dotLayouts = new ArrayList<>();
        screenWidth = AndroidUtils.getScreenWidth(context);

        initViews();
        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        getWindow().setAttributes(lp);
    }

    /**
     * Equality and hash depend only on the card list, so two dialogs built from equal lists, such
     * as an original and its buildDialog copy, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ActivityCardDialog that = (ActivityCardDialog) o;

        return that.cards.equals(cards);

    }

    @Override
    public int hashCode() {
        return cards != null ? cards.hashCode() : 0;
    }

    private void initViews() {
        setContentView(R.layout.dialog_activity_card);
        ButterKnife.bind(this);

        int cardWidth = (int) (screenWidth * 0.80);
        // Integer division runs first, e.g. a 1080 px screen gives width 864, then 864 / 60 = 14
        // and height 14 * 79 = 1106, a little under 864 * 79 / 60 = 1137.
        int cardHeight = cardWidth / 60 * 79;

        //imageView的大小
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        mDacLinContent.getLayoutParams().height = cardHeight;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // 加小圆点
        int margin = AndroidUtils.dpToPx(context, 10.0F);
        for (int i = 0; i < cards.size(); i++) {
            // content内容
            NetworkImageView imageView = new NetworkImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(ActivityCardClickListener.create(this));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(imageView);
            dotLayouts.add(linearLayout);

            //加载图片到imageView
            imageView.setImage(cards.get(i).pic);

            // 小圆点
            View dotView = new View(context);
            int dotWidth = AndroidUtils.dpToPx(context, 7.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            // Each dot gets half the 10 dp margin on each side, so neighbouring 7 dp dots sit 10
            // dp apart.
            params.leftMargin = params.rightMargin = margin / 2;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.selector_slide_dot);
            mDacLinDot.addView(dotView);
            cardViews.add(dotView);
            //添加view到list
        }
        // Dots appear only for two or more cards, with the first selected to match the pager's
        // first page; for one or zero cards the row is INVISIBLE, keeping its height.
        if (cards.size() > 1) {
            cardViews.get(0).setSelected(true);
        } else {
            mDacLinDot.setVisibility(View.INVISIBLE);
        }
        mDacViewPager.setAdapter(new CardPagerAdapter());
        mDacViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCardSelected(position);
                // All dots are cleared before one is set, so exactly one stays selected.
                for (View view : cardViews) {
                    view.setSelected(false);
                }
                cardViews.get(position).setSelected(true);
            }
        });
    }

    /**
     * Despite its name, this opens the current card rather than only closing the dialog.
     */
    void onCloseClicked(View view) {
        openCard();
    }

    /**
     * ViewPager does not call onPageSelected for the initial page, so the first card's showing is
     * recorded here, once this dialog shows. For another context a new dialog is built and records
     * its own showing.
     */
    @Override
    public void showIn(Context context) {
        super.showIn(context);
        if (isShowing()) {
            onCardSelected(0);
        }
    }

    /**
     * Out-of-range positions are ignored. putOpt leaves out a null pic or url key, and a
     * JSONException is only printed, so the event is still reported.
     */
    private void onCardSelected(int position) {
        if (position < 0 || position >= cards.size()) {
            return;
        }
        CardModel model = cards.get(position);
        markCardShown(model);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("pic", model.pic);
            jsonObject.putOpt("url", model.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatReporter.reportEvent5(8013, 604, "normal", model.id, jsonObject.toString());
    }

    /**
     * Each showing adds one to localCount and replaces lastShowTime and the formatted showTime,
     * then persists the card, so counts outlive the dialog.
     */
    private void markCardShown(CardModel model) {
        model.isRead = true;
        model.localCount = model.localCount + 1;
        DebugUtils.Logger.d(TAG, "普通卡片展示：" + model.id + ",当地次数：" + model.localCount + ",总展示次数："
                + model.show_num + ",展现的位置：" + model.card_position);

        Date now = new Date(System.currentTimeMillis());
        model.lastShowTime = now;
        model.showTime = TimeUtils.formatDateTime(now);
        saveCardState(model);
    }

    /**
     * Reports a close event for the current card through reportEvent, where the other two events
     * use reportEvent5, then cancels without opening anything; an out-of-range current item
     * returns before cancel, leaving the dialog open.
     */
    @OnClick(R.id.dac_img_close)
    public void onClick(View view) {
        int curPos = mDacViewPager.getCurrentItem();
        if (curPos < 0 || curPos >= cards.size()) {
            return;
        }
        CardModel model = cards.get(curPos);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("pic", model.pic);
            jsonObject.putOpt("url", model.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatReporter.reportEvent(8013, 211, "normal", model.id, jsonObject.toString());
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Nothing happens, and the dialog stays open, if the context was cleared or the current item
     * is out of range; otherwise the open event is reported before the link is opened.
     */
    private void openCard() {
        if (contextRef.get() == null) {
            return;
        }
        int curPos = mDacViewPager.getCurrentItem();
        if (curPos < 0 || curPos >= cards.size()) {
            return;
        }
        CardModel model = cards.get(curPos);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("pic", model.pic);
            jsonObject.putOpt("url", model.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatReporter.reportEvent5(8013, 5999, "normal", model.id, jsonObject.toString());
        openCardLink(contextRef.get(), model);
        cancel();
    }

    private void openCardLink(Context context, CardModel model) {
        // The saved localCount is set to Integer.MAX_VALUE, the largest int, before any URL check,
        // so the card is recorded this way even when it has no URL.
        model.localCount = Integer.MAX_VALUE;
        saveCardState(model);
        if (!TextUtils.isEmpty(model.url) && context != null) {
            Bundle bundle = new Bundle();
            // Common parameters are appended to the URL, which is passed as field_url to the /web
            // route.
            bundle.putString("field_url", UrlConfig.appendCommonParams(context, model.url));
            Router.build("/web").with(bundle).go(context);
        }
    }

    private void saveCardState(CardModel card) {
        LocalDataHelper.saveCard(card);
    }

    @Override
    public void cancelDialog() {
        cancel();
    }

    /**
     * The copy uses the same card list, and copyStateTo carries over base dialog state; its views
     * are built fresh in the new context.
     */
    @Override
    public DialogPresenter buildDialog(Context context) {
        DialogPresenter myDialog = new ActivityCardDialog(context, cards);
        copyStateTo((BaseDialog) myDialog);
        return myDialog;
    }


    /**
     * Only the first card's card_position is read, using substring matches in a fixed order:
     * "my,video" gives [video, my]. An empty card list throws IndexOutOfBoundsException here.
     */
    @Override
    protected List<String> getAllowedRoles() {
        List<String> routes = new ArrayList<>();
        //设置展示的位置权限
        if (cards.get(0).card_position.contains("content")) {
            routes.add("content");
        }
        if (cards.get(0).card_position.contains("video")) {
            routes.add("video");
        }
        if (cards.get(0).card_position.contains("my")) {
            routes.add("my");
        }
        return routes;
    }

    @Override
    public int getDialogType() {
        return 3;
    }

    // Forwards a close click to the dialog's onCloseClicked
    static void forwardCloseClick(ActivityCardDialog dialog, View view) {
        dialog.onCloseClicked(view);
    }


    /**
     * Pages are the prebuilt containers in dotLayouts, reused rather than inflated; each container
     * is its own key object, which isViewFromObject compares by identity.
     */
    private class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dotLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mDacViewPager.removeView((View) object);
        }

        /**
         * PagerAdapter's ViewGroup overload calls this View overload by default; it adds the
         * stored container to the pager at full size and returns it as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pager = (ViewPager) container;
            pager.addView(dotLayouts.get(position), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return dotLayouts.get(position);
        }
    }
}
