package com.norvarel.qkbase.contract.page;

import com.norvarel.qkbase.activity.base.PageKeys;

public interface PageContract {

    /**
     * 带页面key的页面, 弹框按key匹配要展示的页面
     */
    interface PageView extends PageKeys.PageKey {
    }
}
