/*
 * Full-screen popup panel for a news item that offers three text sizes, a cancel button, a report
 * entry and a not-interested entry. The constructor builds the content view, binds its views with
 * ButterKnife, starts a background fade and a panel slide-in, and marks the starting size. Each
 * tap goes to an OnSettingActionListener and is recorded through StatReporter with the stored news
 * id. dismiss also unbinds the views, so the bound fields are null afterwards.
 */
package com.norvarel.qukan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.stats.StatReporter;

public class MoreSettingPopWindow extends PopupWindow {

    private Activity activity;
    /**
     * Holds the last size applied by setTextSize, which keeps it within 1 to 3.
     */
    private int textSize;
    private OnSettingActionListener actionListener;

    @BindView(R.id.fms_view_bg)
    View fmsViewBg;
    @BindView(R.id.fms_lin_panel)
    LinearLayout fmsLinPanel;
    @BindView(R.id.ll_text_size)
    LinearLayout llTextSize;
    @BindView(R.id.fms_text_size_normal)
    TextView fmsTextSizeNormal;
    @BindView(R.id.fms_text_size_big)
    TextView fmsTextSizeBig;
    @BindView(R.id.fms_text_size_huge)
    TextView fmsTextSizeHuge;
    @BindView(R.id.fms_btn_cancel)
    Button fmsBtnCancel;
    @BindView(R.id.fms_view_report)
    LinearLayout fmsViewReport;
    @BindView(R.id.fms_view_no_like)
    LinearLayout fmsViewNoLike;

    private Unbinder unbinder;


    private static final int TRANSLATE_DURATION_MS = 200;
    private static final int ALPHA_DURATION_MS = 300;
    /**
     * Passed to every StatReporter call made from onClick.
     */
    private int newsId;


    public MoreSettingPopWindow(Activity activity, int fontSize,int newsId) {
        super(activity);
        this.newsId = newsId;
        this.activity = activity;
        setupWindow(activity);
        // Needs the views that setupWindow binds, so it must come after it.
        setTextSize(fontSize);
    }

    public void setActionListener(OnSettingActionListener listener) {
        actionListener = listener;
    }

    public void setTextSizeVisible(boolean visible) {
        // Checks for null because dismiss clears the bound fields.
        if (llTextSize != null) {
            llTextSize.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * set window
     */
    private void setupWindow(Context context) {
        // set content view
        View contentView = createContentView(context);
        setContentView(contentView);

        // Filling the whole window lets the root view catch taps outside the panel, and those taps
        // close the popup through the listener set in createContentView.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOnDismissListener(null);

        // Both animations start here, once per instance, not on each show: the background fades in
        // over 300 ms while the panel slides up over 200 ms.
        fmsViewBg.startAnimation(createFadeAnimation());
        fmsLinPanel.startAnimation(createPanelAnimation());
    }

    /**
     * create content view
     */
    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_more_settting, null);
        unbinder = ButterKnife.bind(this, view);
        // Any tap on the root that no child consumes, such as a tap outside the panel, closes the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, and no method here binds again; setTextSize uses the views
        // without a null check, so it has to be called before dismissal.
        unbinder.unbind();
    }


    @OnClick({R.id.fms_text_size_normal, R.id.fms_text_size_big, R.id.fms_text_size_huge,
            R.id.fms_btn_cancel, R.id.fms_view_report, R.id.fms_view_no_like})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fms_text_size_normal) {
            if (actionListener != null) {
                // Size buttons act only when a listener is set; without one, the selection does
                // not change and nothing is reported.
                setTextSize(SIZE_NORMAL);
                actionListener.onNormalSizeSelected(SIZE_NORMAL);

                StatReporter.reportEvent2(8006,201,newsId);
            }
        } else if (id == R.id.fms_text_size_big) {
            if (actionListener != null) {
                setTextSize(SIZE_BIG);
                actionListener.onBigSizeSelected(SIZE_BIG);
                StatReporter.reportEvent2(8006,202,newsId);
            }
        } else if (id == R.id.fms_text_size_huge) {
            if (actionListener != null) {
                setTextSize(SIZE_HUGE);
                actionListener.onHugeSizeSelected(SIZE_HUGE);
                StatReporter.reportEvent2(8006,203,newsId);
            }
        } else if (id == R.id.fms_btn_cancel) {
            StatReporter.reportEvent2(8006,204,newsId);
            // Cancel reports the tap and closes the popup without notifying the listener.
            dismiss();
        } else if (id == R.id.fms_view_report) {
            if (actionListener != null) {
                actionListener.onReportClicked();
            }
            StatReporter.reportEvent3(8006,5011,newsId);
            dismiss();
        }else if(id == R.id.fms_view_no_like){
                // Unlike the report branch, this one dismisses the popup before it notifies the
                // listener.
                dismiss();
                if(actionListener!=null){
                    actionListener.onNoLikeClicked();
                }
            StatReporter.reportEvent3(8006,8004,newsId);
        }
    }

    public static final int SIZE_NORMAL = 1;
    public static final int SIZE_BIG = 2;
    public static final int SIZE_HUGE = 3;
    public static final int LEVEL_MIN = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_MAX = 3;

    public static final int OPTION_FOUR = 4;
    public static final int OPTION_FIVE = 5;

    public void setTextSize(int textSize) {
        // Clamps the size to 1..3, so 0 becomes 1 and 5 becomes 3. Because LEVEL_MIN..LEVEL_MAX
        // matches SIZE_NORMAL..SIZE_HUGE, exactly one of the three labels ends up selected.
        if (textSize < LEVEL_MIN) {
            textSize = LEVEL_MIN;
        }
        if (textSize > LEVEL_MAX) {
            textSize = LEVEL_MAX;
        }
        this.textSize = textSize;
        fmsTextSizeNormal.setSelected(textSize == SIZE_NORMAL);
        fmsTextSizeBig.setSelected(textSize == SIZE_BIG);
        fmsTextSizeHuge.setSelected(textSize == SIZE_HUGE);
    }

    /**
     * create panel translate animation
     */
    private Animation createPanelAnimation() {
        // Slides the panel up from one full panel height below its place (a y delta of 1 relative
        // to itself) to 0, with no horizontal movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(TRANSLATE_DURATION_MS);
        return animation;
    }


    /**
     * create alpha changing animation
     */
    private Animation createFadeAnimation() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(ALPHA_DURATION_MS);
        return animation;
    }

    public interface OnSettingActionListener {
        void onNormalSizeSelected(int fontSize);

        void onBigSizeSelected(int fontSize);

        void onHugeSizeSelected(int fontSize);

        void onReportClicked();
        void onNoLikeClicked();
    }
}
