/*
 * Shows download progress with a title, a percent label, a progress bar and one button whose taps
 * go to an OnDownloadClickListener. Back and outside taps do not close it, so the caller must
 * dismiss it. Views are bound in the constructor, so the setters work before show(). The bar value
 * and the percent label are set separately and never update each other.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;

/**
 * 下载提示框
 */
public class DownloadDialog extends BaseCancelDialog {
    @BindView(R.id.du_text_title)
    TextView mDuTextTitle;
    @BindView(R.id.du_text_percent)
    TextView mDuTextPercent;
    @BindView(R.id.du_pb_progress)
    ProgressBar mDuPbProgress;
    @BindView(R.id.btn_download)
    Button mBtnDownload;
    private OnDownloadClickListener listener;

    public DownloadDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    protected DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        mDuTextTitle.setText(title);
    }

    public void setButtonText(String text) {
        mBtnDownload.setText(text);
    }

    public void setButtonVisible(boolean visibility) {
        mBtnDownload.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setMax(int max) {
        mDuPbProgress.setMax(max);
    }

    public void setPercentText(int percent) {
        // Only formats the label, so 42 shows 42%. It does not read the bar, so callers must work
        // out the percent from progress and max themselves.
        mDuTextPercent.setText(percent + "%");
    }

    public void setProgressVisible(boolean visible) {
        mDuPbProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        mDuPbProgress.setProgress(progress);
    }

    public int getProgress() {
        // Returns the bar's stored value, which ProgressBar keeps within 0 to max.
        return mDuPbProgress.getProgress();
    }

    @OnClick(R.id.btn_download)
    public void onClick() {
        // The tap is passed on and nothing else happens. The dialog stays open, so closing it or
        // changing its state is up to the listener.
        listener.onDownloadClick();
    }

    public void setButtonListener(OnDownloadClickListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadClickListener {
        void onDownloadClick();
    }
}
