/*
 * Full-screen popup for choosing one of three font sizes and confirming the choice. Tapping a size
 * only updates the selected label and the stored fontSize. The confirm button dismisses the popup
 * and then hands the stored size to OnFontSizeConfirmListener. ButterKnife bindings are cleared on
 * each dismiss and restored by the show overrides, so one instance can be shown again with the
 * same content view.
 */
package com.norvarel.qukan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;

public class NewsDetailFontPopWindow extends PopupWindow {

    @BindView(R.id.vpndf_text_size_normal)
    TextView mVpndfTextSizeNormal;
    @BindView(R.id.vpndf_text_size_big)
    TextView mVpndfTextSizeBig;
    @BindView(R.id.vpndf_text_size_huge)
    TextView mVpndfTextSizeHuge;
    @BindView(R.id.vpndf_btn_confirm)
    Button mVpndfBtnConfirm;

    private Activity activity;

    /**
     * The current choice, kept between 1 and 3 by setFontSize; as a plain field it survives
     * unbinding.
     */
    private int fontSize;
    private OnFontSizeConfirmListener listener;

    //butterKnife 的解引用
    private Unbinder unbinder;

    public NewsDetailFontPopWindow(Activity activity, int fontSize) {
        super(activity);
        this.activity = activity;
        setupWindow(activity);
        // Needs the views that setupWindow binds, so it must come after it.
        setFontSize(fontSize);
    }

    /**
     * 启动pop
     *
     * @param activity
     */
    private void setupWindow(Context activity) {
        View contentView = createContentView(activity);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOnDismissListener(null);
    }

    private View createContentView(final Context activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_pop_news_detail_font, null);
        unbinder = ButterKnife.bind(this, view);
        // A tap on the root that no child handles closes the popup without notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Unbinding nulls the bound views until the popup is shown again; later calls skip the unbind.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Binding before showing restores the fields that an earlier dismiss cleared; each show
        // override does this.
        bindViews();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        bindViews();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        bindViews();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void bindViews() {
        // Binds only when no unbinder is held, so repeated shows without a dismiss in between do
        // not bind twice.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, getContentView());
        }
    }

    public void setListener(OnFontSizeConfirmListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.vpndf_text_size_normal, R.id.vpndf_text_size_big, R.id.vpndf_text_size_huge, R.id.vpndf_btn_confirm})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vpndf_text_size_normal) {
            setFontSize(1);
        } else if (id == R.id.vpndf_text_size_big) {
            setFontSize(2);
        } else if (id == R.id.vpndf_text_size_huge) {
            setFontSize(3);
        } else if (id == R.id.vpndf_btn_confirm) {
            // Dismissing first unbinds the views; only the int fontSize is read afterwards.
            dismiss();
            if (listener != null) {
                listener.onFontSizeConfirmed(fontSize);
            }
        }
    }

    /**
     * Clamps the size to 1..3 (0 becomes 1, 7 becomes 3) and selects that label. It touches the
     * bound views, so the popup must be bound, as it is after construction or a show call.
     */
    public void setFontSize(int fontSize) {
        if (fontSize < 1) {
            fontSize = 1;
        }
        if (fontSize > 3) {
            fontSize = 3;
        }
        this.fontSize = fontSize;
        mVpndfTextSizeNormal.setSelected(fontSize == 1);
        mVpndfTextSizeBig.setSelected(fontSize == 2);
        mVpndfTextSizeHuge.setSelected(fontSize == 3);
    }

    public interface OnFontSizeConfirmListener {
        void onFontSizeConfirmed(int fontSize);
    }
}
