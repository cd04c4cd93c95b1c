/*
 * Gives a fixed external URL whose reply is ignored: resolve returns null and no envelope handling
 * is inherited.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.data.lookup.LookupSource;

/**
 * 百度网络测试
 */
public class BaiduPingRequest implements LookupSource {
    @Override
    public String getName() {
        return "http://www.baidu.com";
    }

    @Override
    public Object resolve(String result) {
        return null;
    }
}
