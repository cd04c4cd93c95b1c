// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): told when the content is scrolled to its end. Not the vendor's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
