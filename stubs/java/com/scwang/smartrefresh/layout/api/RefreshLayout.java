// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): the refresh layout handed to refresh and load-more listeners. Not the vendor's code.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
