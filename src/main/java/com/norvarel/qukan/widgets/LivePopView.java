/*
 * Shows a popup card with an image, a title and a content line in which one keyword is colored,
 * plus a small triangle pointing at a tab view. bindModel copies the tab's background into the
 * image and fills the texts from a LivePopConfigModel. It then posts alignTriangle so the
 * triangle's left margin lines up with the tab's horizontal center. Taps on the close icon or the
 * content area go to an optional PopClickListener.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.model.LivePopConfigModel;
import com.norvarel.qukan.utils.DebugUtils;

/**
 * 首页直播弹出的 pop
 */
public class LivePopView extends RelativeLayout {
    @BindView(R.id.amain_view_content)
    public LinearLayout mAmainViewContent;
    @BindView(R.id.amain_live_img)
    public ImageView mAmainLiveImg;
    @BindView(R.id.amain_live_text_title)
    public TextView mAmainLiveTextTitle;
    @BindView(R.id.amain_live_text_content)
    public TextView mAmainLiveTextContent;
    @BindView(R.id.amain_live_view_close)
    public ImageView mAmainLiveViewClose;
    @BindView(R.id.amain_live_view_triangle)
    public View mAmainLiveViewTriangle;

    /**
     * Optional; when it is null, taps on the close icon and the content are ignored.
     */
    private PopClickListener popClickListener;

    public interface PopClickListener{

        void onCloseClicked();

        void onContentClicked();
    }

    public void setPopClickListener(PopClickListener popClickListener) {
        this.popClickListener = popClickListener;
    }

    public LivePopView(Context context) {
        this(context, null, 0);
    }

    public LivePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LivePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself, so the bound views are its children; ButterKnife.bind
        // has to come after the inflate to find them.
        LayoutInflater.from(context).inflate(R.layout.view_main_live_pop, this);
        ButterKnife.bind(this);
    }

    //设置内容
    public void bindModel(LivePopConfigModel model, View view) {
        mAmainLiveImg.setImageDrawable(view.getBackground());
        mAmainLiveTextTitle.setText(model.title);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(model.content);

        try {
            // Example: content "Watch live now" with key "live" gives keyStart 6 and a span from 6
            // to 10. A missing key makes indexOf return -1 and setSpan then throws. A bad color
            // string or a null key also throws, and the catch leaves the text uncolored.
            int keyStart = model.content.indexOf(model.key);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(model.color)), keyStart, keyStart + model.key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }catch (Exception e){
            e.printStackTrace();
            DebugUtils.Logger.e("format content string is failed:" + e.getMessage());
        }
        mAmainLiveTextContent.setText(spannableStringBuilder);

        //小三角
        mAmainLiveViewTriangle.post(() -> alignTriangle(view));
    }

    /**
     * Runs from a post in bindModel, so the tab's window position and width are read on a later
     * turn of the message queue rather than during binding.
     */
    final void alignTriangle(View tab) {
        if(mAmainLiveViewTriangle!=null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAmainLiveViewTriangle.getLayoutParams();
            int[] loc = new int[2];
            tab.getLocationInWindow(loc);
            // The margin is the tab's window x plus half its width: a tab at x 300 that is 120
            // wide gives a left margin of 360, which puts the triangle's left edge at the tab's
            // center.
            layoutParams.leftMargin = loc[0] + tab.getWidth() / 2;
            mAmainLiveViewTriangle.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.amain_live_view_close, R.id.amain_view_content})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.amain_live_view_close) {//关闭按钮
            if(popClickListener !=null) {
                popClickListener.onCloseClicked();
            }
        } else if (id == R.id.amain_view_content) {
            if(popClickListener !=null) {
                popClickListener.onContentClicked();
            }
        }
    }
}
