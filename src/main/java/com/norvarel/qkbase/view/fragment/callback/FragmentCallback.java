package com.norvarel.qkbase.view.fragment.callback;

/**
 * 主页tab内的页面标记接口
 */
public interface FragmentCallback {
}
