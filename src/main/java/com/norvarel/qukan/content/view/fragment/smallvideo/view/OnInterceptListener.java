/*
 * Callback that InterceptRelativeLayout invokes for each touch event it swallows while its anchor
 * view is visible.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.view;

public interface OnInterceptListener {
    void onIntercept();
}
