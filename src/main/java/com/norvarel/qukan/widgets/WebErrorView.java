/*
 * Error panel for a web page that offers retry, report and customer-service actions and forwards
 * each tap to a WebErrorListener. At construction it inflates its layout into itself and binds the
 * child views with ButterKnife.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.R2;

public class WebErrorView extends RelativeLayout {


    /**
     * Optional; while it is null, taps on the three actions do nothing.
     */
    private WebErrorListener listener;

    @BindView(R2.id.vcw_view_center)
    View mVcwViewCenter;
    @BindView(R2.id.vcw_btn_error)
    ImageView mVcwBtnError;
    @BindView(R2.id.vcw_text_tip)
    TextView mVcwTextTip;
    @BindView(R2.id.vcw_view_report)
    LinearLayout mVcwViewReport;
    @BindView(R2.id.vcw_view_kf)
    LinearLayout mVcwViewKf;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_webview_error, this);
        ButterKnife.bind(this);
    }



    public void setListener(WebErrorListener listener) {
        this.listener = listener;
    }

    /**
     * The annotation uses R2 ids, which are compile-time constants in a library module, while the
     * body compares against R ids at run time; each id maps to exactly one listener method.
     */
    @OnClick({R2.id.vcw_btn_error, R2.id.vcw_view_report, R2.id.vcw_view_kf})
    public void onClick(View view) {
        if (listener != null) {
            if (view.getId() == R.id.vcw_btn_error) {
                listener.onRetry();
            } else if (view.getId() == R.id.vcw_view_report) {
                listener.onReport();
            } else if (view.getId() == R.id.vcw_view_kf) {
                listener.onCustomerService();
            }
        }
    }


    /**
     * Implemented by the host to react to the three actions on the panel.
     */
    public interface WebErrorListener {


        void onRetry();


        void onReport();


        void onCustomerService();
    }


}
