/*
 * Supplies the footer layout and the ids of its three child views, which the adapter library's
 * load-more footer switches between while loading, after a failure, and once no more data remains.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.norvarel.qukan.content.R;

public class LoadMoreFooter extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
