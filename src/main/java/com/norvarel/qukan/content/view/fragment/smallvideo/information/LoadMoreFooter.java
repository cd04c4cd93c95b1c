package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.chad.library.a.a.e.a_2;
import com.norvarel.qukan.content.R;

/**
 * Footer for loading more rows. The three ids returned below must exist inside view_load_more.
 */
public class LoadMoreFooter extends a_2 {
    @Override
    public int d() {
        return R.layout.view_load_more;
    }

    @Override
    protected int e() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int f() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int g() {
        return R.id.load_more_load_end_view;
    }
}
