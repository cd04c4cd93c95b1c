// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): told when the user pulls to refresh. Not the vendor's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
