/*
 * Shows a download dialog that cannot be cancelled, with a title, a progress bar, a percent text
 * and a button whose click is forwarded to a ConfirmCallback. The constructor inflates the layout
 * and binds the views with ButterKnife, so every setter works right after construction. The bar's
 * progress and the percent text are independent, so callers must update both.
 */
package com.norvarel.qukan.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;

public class DownloadDialog extends CustomDialog {

    @BindView(R.id.du_text_title)
    TextView mDuTextTitle;

    @BindView(R.id.du_pb_progress)
    ProgressBar mDuPbProgress;

    @BindView(R.id.btn_download)
    Button mBtnDownload;

    @BindView(R.id.du_text_percent)
    TextView mDuTextPercent;

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Must be set through setListener before the button can be clicked; with none set, onClick
     * throws a NullPointerException.
     */
    private ConfirmCallback listener;

    public DownloadDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    protected DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
        // Neither back nor a touch outside closes the dialog, so callers must dismiss it
        // themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this);
    }

    public void setTitle(String title){
        mDuTextTitle.setText(title);
    }

    public void setButtonText(String text) {
        mBtnDownload.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        mBtnDownload.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    public void setProgressMax(int max) {
        mDuPbProgress.setMax(max);
    }

    /**
     * Only formats the text: setPercent(42) shows 42%, with no clamping and no link to the bar's
     * progress.
     */
    public void setPercent(int percent) {
        mDuTextPercent.setText(percent + "%");
    }

    public void setProgressVisible(boolean visible) {
        mDuPbProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        mDuPbProgress.setProgress(progress);
    }

    public int getProgress() {
        return mDuPbProgress.getProgress();
    }

    @OnClick(R.id.btn_download)
    public void onClick() {
        listener.onConfirm();
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }
}
