package com.norvarel.qukan.scheme;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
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
        // WebInterceptor的页面以field_url交给WebActivity；HomeInterceptor的home、profile即主界面
        for (String web : new String[]{"earn_detail", "sys_message", "invite", "mission", "faq", "my_pupil",
                "rouse_pupil", "shop", "history", "my_comment", "web"}) {
            add(RouteEntry.createFull(web, null, WebActivity.class, false));
        }
        add(RouteEntry.createFull("home", null, MainActivity.class, false));
        add(RouteEntry.createFull("profile", null, MainActivity.class, false));
    }

    public void add(RouteEntry entry) {
        entries.put(entry.getName(), entry);
    }

    RouteEntry getEntry(String name) {
        return entries.get(name);
    }
}
