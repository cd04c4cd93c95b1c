package com.norvarel.qukan.router;

import android.content.Intent;
import android.net.Uri;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.scheme.SchemeRouter;

/**
 * 启动页面前的intent拦截：qkan链接交给路由表打开，qtt链接交给SchemeRouter；返回null时不启动
 */
public class IntentInterceptor {

    public static Intent intercept(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && "qkan".equals(uri.getScheme())) {
            Router.build(uri.toString()).with(intent.getExtras()).go(QKApp.getInstance());
            return null;
        }
        return SchemeRouter.route(intent);
    }
}
