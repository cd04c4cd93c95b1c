/*
 * Immutable description of one named route: the fragment to show, the activity that hosts it, and
 * whether the route requires a logged-in user. Instances come from the three static factories. The
 * two package-private factories leave the activity unset, so DefaultInterceptor falls back to the
 * default host activity. They set the login need to false or to the given flag. SchemeRouter's
 * interceptors read these fields to fill intent extras and to pick the target activity.
 */
package com.norvarel.qukan.scheme;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.norvarel.qkbase.view.activity.BaseActivity;

/**
 * 路由节点
 *
 */

public final class RouteEntry {

    private final String name;
    private final Class<? extends Fragment> fragmentClass;
    /**
     * This is the default login requirement only; a need_login=1 query parameter on the deeplink
     * overrides it to true.
     */
    private final boolean needLogin;
    private final Class<? extends BaseActivity> activityClass;

    /**
     * Package-private; code outside this package builds entries through createFull.
     */
    RouteEntry(@NonNull String name, @Nullable Class<? extends Fragment> fragmentClass,
               @Nullable Class<? extends BaseActivity> activityClass, boolean needLogin) {

        this.fragmentClass = fragmentClass;
        this.name = name;
        this.needLogin = needLogin;
        this.activityClass = activityClass;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    @Nullable
    public Class<? extends BaseActivity> getActivityClass() {
        return activityClass;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    static RouteEntry create(@NonNull String name,
                             @Nullable Class<? extends Fragment> fragmentClass) {

        return new RouteEntry(name, fragmentClass, null, false);
    }

    static RouteEntry createWithFlag(@NonNull String name,
                                     @Nullable Class<? extends Fragment> fragmentClass, boolean needLogin) {

        return new RouteEntry(name, fragmentClass, null, needLogin);
    }

    public static RouteEntry createFull(@NonNull String name,
                                        @Nullable Class<? extends Fragment> fragmentClass,
                                        @Nullable Class<? extends BaseActivity> activityClass,
                                        boolean needLogin) {
        return new RouteEntry(name, fragmentClass, activityClass, needLogin);
    }
}
