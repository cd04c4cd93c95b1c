package com.norvarel.qkbase.report.page;

public class PageReport {

    /**
     * 页面上报使用的页面名
     */
    public interface PageNameProvider {
        String getPageName();
    }
}
