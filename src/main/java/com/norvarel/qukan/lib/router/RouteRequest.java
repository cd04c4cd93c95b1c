package com.norvarel.qukan.lib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;

/**
 * 一次路由请求。路径的query参数作为字符串extra，with的Bundle合入extra；
 * go时先经过中转handler，再打开目标页面
 */
public class RouteRequest implements CareerPickerListeners {

    private static final String TAG = "Router";

    private final Uri uri;
    private Bundle extras = new Bundle();
    private int requestCode = -1;
    private int loginFlag;
    private Context context;
    private Fragment fragment;

    RouteRequest(String path) {
        uri = Uri.parse(path);
        for (String key : uri.getQueryParameterNames()) {
            extras.putString(key, uri.getQueryParameter(key));
        }
    }

    public RouteRequest with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public RouteRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void go(Fragment fragment) {
        this.fragment = fragment;
        go(fragment.getContext());
    }

    public void go(Context context) {
        this.context = context;
        final RouteMeta meta = RouteTable.get(uri.getPath());
        if (meta == null) {
            Log.w(TAG, "no route for " + uri);
            return;
        }
        new RouteChain(RouteHandlerRegistry.getHandlers(meta.getExtra() | loginFlag), new Runnable() {
            @Override
            public void run() {
                start(meta.getTarget());
            }
        }).proceed(this);
    }

    public Fragment getFragment(Context context) {
        RouteMeta meta = RouteTable.get(uri.getPath());
        if (meta == null) {
            Log.w(TAG, "no route for " + uri);
            return null;
        }
        return Fragment.instantiate(context, meta.getTarget().getName(), extras);
    }

    private void start(Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
