/*
 * Shows a push message as a dialog with a type label, a title, content text, and either one large
 * image or three thumbnails. The constructor computes widths from the screen size before initView,
 * because bindData reads them. Both buttons report through PushReporter, then notify the optional
 * listener and, if the context is a BaseActivity, that activity, and finally cancel. The
 * PushableDialog overrides supply a copy for another context, a content-push list from DialogUtils
 * and a fixed type value.
 */
package com.norvarel.qukan.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.manager.DialogUtils;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.BoxLocationModel;
import com.norvarel.qukan.push.report.PushReporter;
import com.norvarel.qukan.push.model.PushMessageModel;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.view.activity.BaseActivity;
import com.norvarel.qukan.widgets.ImageWEqualsH;

import java.util.List;

/**
 * 信息流推送
 */
public class NewsPushDialog extends PushableDialog {
    @BindView(R.id.dnp_text_title)
    TextView dnpTextTitle;
    @BindView(R.id.dnp_text_desc)
    TextView dnpTextDesc;
    @BindView(R.id.dnp_text_cancel)
    TextView dnpTextCancel;
    @BindView(R.id.dnp_text_view)
    TextView dnpTextView;
    @BindView(R.id.dnp_img_big)
    NetworkImageView dnpImgBig;
    @BindView(R.id.dp_lin_all)
    LinearLayout dpLinAll;
    @BindView(R.id.dnp_text_type)
    TextView dnpTextType;
    @BindView(R.id.dnp_img1)
    ImageWEqualsH dnpImg1;
    @BindView(R.id.dnp_img2)
    ImageWEqualsH dnpImg2;
    @BindView(R.id.dnp_img3)
    ImageWEqualsH dnpImg3;
    @BindView(R.id.dnp_lin_img)
    LinearLayout dnpLinImg;
    /**
     * Used for size calculations, reporting and BaseActivity callbacks. createCopy replaces it by
     * building a new dialog.
     */
    private Context context;
    /**
     * Width assigned to each of the three thumbnails.
     */
    private int itemWidth;
    private int bigImageWidth;
    private int bigImageHeight;
    private int screenWidth;
    private String typeText;
    private PushMessageModel pushMessage;

    /**
     * Optional; a null listener is skipped on both buttons.
     */
    private PushActionListener listener;

    public void setListener(PushActionListener listener) {
        this.listener = listener;
    }

    public interface PushActionListener {
        void onCancel();

        void onConfirm();
    }


    public NewsPushDialog(Context context, String typeText, PushMessageModel pushMessage) {
        this(context, R.style.AlphaDialog, typeText, pushMessage);
    }

    public NewsPushDialog(Context context, int themeResId, String typeText, PushMessageModel pushMessage) {
        super(context, themeResId);
        this.context = context;
        this.typeText = typeText;
        this.pushMessage = pushMessage;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // If the screen is 1080 px wide and dip2px(136f) returns 408, each thumbnail gets (1080 -
        // 408) / 3 = 224 px. Integer division drops any remainder.
        itemWidth = (screenWidth - ScreenUtils.dip2px(this.context, 136f)) / 3;
        // Must come after the fields above are set, since bindData reads typeText, pushMessage,
        // screenWidth and itemWidth.
        initView();
        // The back key and outside touches do nothing, so the dialog closes only through its
        // buttons or autoDismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_news_push);
        ButterKnife.bind(this);
        bindData(pushMessage);
    }

    /**
     * One or two images show a single large image, three or more show three thumbnails.
     */
    private void bindData(PushMessageModel pushMessage) {
        // An empty typeText keeps the label from the layout.
        if (!TextUtils.isEmpty(typeText)) {
            dnpTextType.setText(typeText);
        }
        // An empty title or content hides its view, but the text is still set on it below.
        dnpTextTitle.setVisibility(!TextUtils.isEmpty(pushMessage.getTitle()) ? View.VISIBLE : View.GONE);
        dnpTextDesc.setVisibility(!TextUtils.isEmpty(pushMessage.getContent()) ? View.VISIBLE : View.GONE);
        StringUtils.setTextWithMaxLines(dnpTextTitle, 2, pushMessage.getTitle());
        StringUtils.setTextWithMaxLines(dnpTextDesc, 3, pushMessage.getContent());

        // A null list, or an empty one that matches neither branch, leaves both image areas as the
        // layout defines them.
        if (pushMessage.getExtra().getImages() != null) {
            if (pushMessage.getExtra().getImages().size() < 3 && pushMessage.getExtra().getImages().size() >= 1) {
                dnpImgBig.setVisibility(View.VISIBLE);
                dnpLinImg.setVisibility(View.GONE);
                // Example: with a 1080 px screen and dip2px(120f) returning 360, the width is 720
                // and the height is 720 * 270 / 480 = 405. Only the height is written to the
                // layout params.
                bigImageWidth = screenWidth - ScreenUtils.dip2px(context, 120f);
                bigImageHeight = bigImageWidth * 270 / 480;
                dnpImgBig.getLayoutParams().height = bigImageHeight;
                dnpImgBig.setImage((String) pushMessage.getExtra().getImages().get(0));

            } else if (pushMessage.getExtra().getImages().size() >= 3) {
                dnpImgBig.setVisibility(View.GONE);
                dnpLinImg.setVisibility(View.VISIBLE);
                dnpImg1.getLayoutParams().width = itemWidth;
                dnpImg2.getLayoutParams().width = itemWidth;
                dnpImg3.getLayoutParams().width = itemWidth;
                dnpImg1.setImage((String) pushMessage.getExtra().getImages().get(0));
                dnpImg2.setImage((String) pushMessage.getExtra().getImages().get(1));
                dnpImg3.setImage((String) pushMessage.getExtra().getImages().get(2));
            }
        }
    }


    @OnClick({R.id.dnp_text_cancel, R.id.dnp_text_view})
    public void onClick(View view) {
        // Reporting happens for both buttons before the switch, so it runs even for an unexpected
        // id.
        if (context != null) {
            PushReporter.report(context, "field_news_push_list", "");
        }
        switch (view.getId()) {
            case R.id.dnp_text_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                // The hosting activity is told only when the dialog was built with a BaseActivity
                // context.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onPushDialogCancel();
                }
                cancel();
                break;
            case R.id.dnp_text_view:
                if (listener != null) {
                    listener.onConfirm();
                }
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onPushDialogView();
                }
                cancel();
                break;
        }
    }

    @Override
    public void show() {
        // The host is notified before the dialog is actually shown.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onPushDialogShow();
        }
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void autoDismiss() {
        // Routed through cancel, so timed dismissal takes the same path as the buttons.
        this.cancel();
    }

    @Override
    public DialogHolder createCopy(Context context) {
        // The copy shares this dialog's typeText, pushMessage and listener, but its sizes are
        // recomputed from the new context's screen.
        NewsPushDialog dialog = new NewsPushDialog(context, typeText, pushMessage);
        dialog.setListener(listener);
        setupCopy(dialog);
        return dialog;
    }

    @Override
    List<String> getContentPush() {
        // Returns null when DialogUtils has no box location.
        BoxLocationModel model = DialogUtils.getInstance().getBoxLocation();
        return model == null ? null : model.contentPush;
    }

    @Override
    public int getDialogType() {
        return 2;
    }

    /**
     * Any two NewsPushDialog objects compare equal regardless of their messages. Only an exact
     * class match counts; other classes, including subclasses, fall through to super.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Class cls = NewsPushDialog.class;
        Class oCls = o.getClass();
        return oCls == cls ? true : super.equals(o);
    }
}
