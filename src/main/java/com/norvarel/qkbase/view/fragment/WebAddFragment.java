/*
 * Shows one web page in a CustomWebView, taking its address from the "field_url" argument in
 * onCreate and copying it into originalUrl when initData runs. Each onResume while the fragment is
 * not hidden, and each LoginOrLogoutEvent while the web view is bound, loads originalUrl again
 * with UrlConfig's common parameters appended and keeps that result in currentUrl. The
 * page-finished callback keeps the back arrow and the title in step with the web view's history
 * and title. Time on screen is measured from resume or un-hide and reported on pause or hide.
 */
package com.norvarel.qkbase.view.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.widgets.CustomWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebAddFragment extends BaseFragment implements FragmentCallback {
    @BindView(R.id.ft_view_custom_webview) CustomWebView customWebView;
    @BindView(R.id.view_title_back) View viewBack;
    @BindView(R.id.text_title) TextView mTextTitle;
    /**
     * Set by onRefresh and consumed by the next onPageFinished, which clears the web view's
     * history and resets it, so only the first page finished after a refresh drops history.
     */
    private boolean reloadOnResume;
    private Unbinder unbinder;
    private String originalUrl;
    private String currentUrl;
    /**
     * Elapsed-realtime and server-time starting points for the stay report; set on a visible
     * resume or on un-hide, read by reportWebStay.
     */
    long startElapsedTime;
    long startServerTime;
    private String memberId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // With no arguments or an empty "field_url", currentUrl stays null, so syncUrl leaves
        // originalUrl null and neither onResume nor the login event loads anything.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("field_url");
            if (!TextUtils.isEmpty(url)) {
                this.currentUrl = url;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData() {
        // Runs before binding; it only copies the argument address into originalUrl, which later
        // loads decorate.
        syncUrl();
        this.unbinder = ButterKnife.bind(this,rootView);
        bindWebListener();
        initPlaceholder();
    }

    @Override
    protected void lazyLoad() {

    }

    private void syncUrl() {
        originalUrl = currentUrl;
    }

    private void bindWebListener() {
        customWebView.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url) {
                // viewBack is null once onDestroyView has unbound the views, so callbacks arriving
                // after teardown change nothing.
                if (viewBack != null) {
                    viewBack.setVisibility(customWebView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                    // Clearing here, after the refreshed page finished, leaves no earlier pages to
                    // go back to.
                    if (reloadOnResume) {
                        customWebView.clearHistory();
                        reloadOnResume = false;
                    }
                    String title = customWebView.getWebViewTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mTextTitle.setText(title);
                    }
                }
            }

            @Override
            public void onReceivedError(String url) {

            }
        });
    }

    private void initPlaceholder() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume; skipping it here keeps the timer and the reload
        // for the case where the page is actually shown.
        if (!isHidden()) {
            startElapsedTime = SystemClock.elapsedRealtime();
            startServerTime = ServerTimeManager.getInstance().currentTimeMillis();
            this.memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
            if (!TextUtils.isEmpty(originalUrl)) {
                // Parameters are appended to originalUrl each time, not to currentUrl, so repeated
                // resumes do not stack them.
                currentUrl = UrlConfig.appendCommonParams(getContext(), originalUrl);
                customWebView.loadUrl(currentUrl);
                // Hidden until onPageFinished decides from the web view's history whether going
                // back is possible.
                viewBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrLogoutEvent event) {
        // The subscription lives from onCreate to onDestroy, so the event can arrive before
        // binding or after unbinding, when customWebView is null.
        if (customWebView != null && !TextUtils.isEmpty(originalUrl)) {
            currentUrl = UrlConfig.appendCommonParams(getContext(), originalUrl);
            customWebView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment has already reported in onHiddenChanged(true), so reporting again here
        // would count the same stay twice.
        if (!isHidden()) {
            reportWebStay();
        }
    }

    private void reportWebStay() {
        // Passes the fixed code 3004 with the start values recorded when the page last became
        // visible.
        StatReporter.reportPageDuration(3004,startElapsedTime,startServerTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            reportWebStay();
        } else {
            // Becoming visible again restarts both clocks for the next report.
            startElapsedTime = SystemClock.elapsedRealtime();
            startServerTime = ServerTimeManager.getInstance().currentTimeMillis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is created in initData; unbinding sets the three view fields back to null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns false before the web view is bound; otherwise returns whatever the web view's goBack
     * returns.
     */
    public boolean canGoBack() {
        return customWebView != null && customWebView.goBack();
    }

    /**
     * Same delegation as canGoBack but without the null check, so it needs the views to be bound.
     */
    public boolean onBack() {
        return customWebView.goBack();
    }

    public void onRefresh() {
        // Reloads the already decorated currentUrl and marks the history to be cleared once that
        // load finishes.
        reloadOnResume = true;
        customWebView.loadUrl(currentUrl);
    }

    public void onReset() {

    }


}
