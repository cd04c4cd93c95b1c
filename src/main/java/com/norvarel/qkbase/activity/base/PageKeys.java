package com.norvarel.qkbase.activity.base;

/**
 * 页面标识：弹框按页面key决定在哪里显示
 */
public final class PageKeys {

    /**
     * 主页各tab的key，对应弹框位置"root"
     */
    public static final String[] TAB_PAGES = {"content", "video", "my", "small_video", "tab_web"};

    private PageKeys() {
    }

    public interface PageKey {
        String key();
    }

    /**
     * 不是PageKey的上下文使用的全局key
     */
    public static class GlobalPageKey implements PageKey {
        @Override
        public String key() {
            return "global";
        }
    }
}
