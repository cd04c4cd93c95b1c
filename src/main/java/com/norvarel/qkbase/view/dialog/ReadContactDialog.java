/*
 * Dialog that plays a frame animation from its layout and cannot be closed by back press or
 * outside touch. Code that shows it must dismiss or cancel it itself. The animation is started in
 * show() only after super.show() has attached the view, and the overridden panel, detach and
 * cancel methods just call their super versions.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.widget.ImageView;

import com.norvarel.qkbase.R;

public class ReadContactDialog extends BaseCancelDialog {

    private ImageView animView;

    public ReadContactDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public ReadContactDialog(Context context, int style) {
        super(context, style);
        initView();
        // 不允许通过Back键和触摸区域隐藏Dialog
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_read_contact);

        animView = (ImageView) findViewById(R.id.dialogrc_img);
    }

    @Override
    public void show() {
        super.show();
        // The background of dialogrc_img must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) animView.getBackground();
        drawable.start();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
