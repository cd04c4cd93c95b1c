package com.norvarel.qukan.scheme;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * qtt链接的路由节点表；只有fragment的节点由SchemeActivity承载
 */
public enum SchemeManager {

    INSTANCE;

    final Class<? extends BaseActivity> defaultActivityClass = SchemeActivity.class;

    private final Map<String, RouteEntry> entries = new HashMap<>();

    SchemeManager() {
        // SchemeRouter读取login节点的页面（登录拦截、详情页判断），register与其同页
        add(RouteEntry.createFull("login", null, V2MainLoginActivity.class, false));
        add(RouteEntry.createFull("register", null, V2MainLoginActivity.class, false));
    }

    public void add(RouteEntry entry) {
        entries.put(entry.getName(), entry);
    }

    RouteEntry getEntry(String name) {
        return entries.get(name);
    }
}
