/*
 * Shows a GIF from a local file path in a dialog as wide as the screen, and closes it when
 * playback ends or when the GIF is tapped while a callback is set. The constructor sets
 * dialogWidth first, then builds the view, then applies that width to the window, so initGifView
 * depends on the width already being known. buildDialog makes a fresh dialog with the same path
 * and callback and copies the base state into it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.widgets.GifView;

public class GifDialog extends BaseDialog {

    private ClickCallback clickCallback;
    /***
     * gif流的本地路径
     */
    private String gifPath;
    private Context context;
    /***
     * 对话框的宽度
     */
    private int dialogWidth;

    public GifDialog(Context context, String filePath) {
        this(context, R.style.AlphaDialog, filePath);
    }

    public void setButtonListener(ClickCallback listener) {
        this.clickCallback = listener;
    }

    public GifDialog(Context context, int style, String path) {
        super(context, style);
        this.gifPath = path;
        this.context = context;
        //计算 对话框的宽度
        dialogWidth = (AndroidUtils.getScreenWidth(this.context));

        initGifView();

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        final Window window = this.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dialogWidth;
        window.setAttributes(wl);
    }

    private void initGifView() {
        final GifView gifView = new GifView(context);
        // The GIF is 80dp narrower than the dialog and fills its height (-1 is MATCH_PARENT); e.g.
        // on a 1080px screen where 80dp is 240px, it is 840px wide and centred.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(dialogWidth - AndroidUtils.dpToPx(context, 80.0f), -1);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout viewGroup = new RelativeLayout(context);
        viewGroup.addView(gifView, layout);
        this.setContentView(viewGroup);

        gifView.setGifFilePath(gifPath);

        gifView.setPlayStateListener(new GifView.PlayStateListener() {
            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayEnd() {
                gifView.stopPlay();
                dismiss();
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap does nothing; the dialog then closes only when
                // playback ends, on back press or on an outside touch.
                if (clickCallback != null) {
                    clickCallback.onGifClick();
                    gifView.stopPlay();
                    dismiss();
                }
            }
        });
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        GifDialog gifDialog = new GifDialog(context, gifPath);
        gifDialog.setButtonListener(clickCallback);
        copyStateTo(gifDialog);
        return gifDialog;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 3;
    }

    public interface ClickCallback {
        void onGifClick();
    }

}
