/*
 * Registers the app's fixed routes. Each RouteTable entry ties a path under the same "app"/"qtt"
 * pair to an activity or fragment class, and the RouteHandlerRegistry calls add handler objects.
 * Routes and handlers are available only after registerRoutes has run, and calling it again
 * repeats every register call.
 */
package com.norvarel.qukan.app;

import com.norvarel.qkbase.view.activity.BindWechatActivity;
import com.norvarel.qkbase.view.activity.ChangeBindPhonenumActivity;
import com.norvarel.qkbase.view.activity.ChoiceContactActivity;
import com.norvarel.qkbase.view.activity.FontSizeActivity;
import com.norvarel.qkbase.view.activity.ForceBindTelActivity;
import com.norvarel.qkbase.view.activity.ForceBindWechatActivity;
import com.norvarel.qkbase.view.activity.HobbyMoreSetttingActivity;
import com.norvarel.qkbase.view.activity.HobbySettingActivity;
import com.norvarel.qkbase.view.activity.HotDiscussListActivity;
import com.norvarel.qkbase.view.activity.InvitationActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.PushHistoryActivity;
import com.norvarel.qkbase.view.activity.ReadContactActivity;
import com.norvarel.qkbase.view.activity.SettingActivity;
import com.norvarel.qkbase.view.activity.V5KFActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2FindPwdActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.activity.login.V2ModifyPwdActivity;
import com.norvarel.qkbase.view.fragment.FindFragment;
import com.norvarel.qkbase.view.fragment.PersonFragment;
import com.norvarel.qkbase.view.fragment.WebAddFragment;
import com.norvarel.qukan.lib.router.RouteHandlerRegistry;
import com.norvarel.qukan.lib.router.RouteMeta;
import com.norvarel.qukan.lib.router.RouteTable;
import com.norvarel.qukan.utils.route.CloseVideoDetailHandler;
import com.norvarel.qukan.utils.route.GenericRouteHandler;
import com.norvarel.qukan.utils.route.LoginRouteHandler;
import com.norvarel.qukan.utils.route.NewsDetailRouteHandler;
import com.norvarel.qukan.utils.route.TabRouteHandler;
import com.norvarel.qukan.utils.route.WebUrlRouteHandler;

/**
 * 路由表注册器
 *
 */
public class RouteRegistry {
    /**
     * All entries share the same first two strings, and only the path and target class change. A
     * few calls pass an extra int before the class through another build overload, whose meaning
     * is set in RouteMeta.
     */
    public static void registerRoutes() {
        // Fragment routes use bare names without a leading slash, unlike the activity paths below,
        // so lookups must use the exact string.
        RouteTable.register(RouteMeta.build("app", "qtt", "find_fragment", FindFragment.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "person_fragment", PersonFragment.class));

        // main page
        RouteTable.register(RouteMeta.build("app", "qtt", "task_fragment", WebAddFragment.class));

        // Four paths resolve to MainActivity; the class alone cannot tell them apart, only the
        // path string can.
        RouteTable.register(RouteMeta.build("app", "qtt", "/main", MainActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/main_article", MainActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/main_video", MainActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/main_person", MainActivity.class));

        RouteTable.register(RouteMeta.build("app", "qtt", "/msg_box", PushHistoryActivity.class));
        // This entry passes the extra int 4; the settings group below passes 1 instead.
        RouteTable.register(RouteMeta.build("app", "qtt", "/web", 4, WebActivity.class));

        // account
        RouteTable.register(RouteMeta.build("app", "qtt", "/account_login", V2MainLoginActivity.class));
        // Register reuses the login activity, so only the path distinguishes the two routes.
        RouteTable.register(RouteMeta.build("app", "qtt", "/account_register", V2MainLoginActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/account_find", V2FindPwdActivity.class));

        // jump to special
        RouteTable.register(RouteMeta.build("app", "qtt", "/hot_discuss", HotDiscussListActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/customer", V5KFActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/invite", InvitationActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/sms_share", ChoiceContactActivity.class));

        // bind
        RouteTable.register(RouteMeta.build("app", "qtt", "/bind_wechat", BindWechatActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/change_bind_phonenum", ChangeBindPhonenumActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/force_bind_wechat", ForceBindWechatActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/force_bind_tel", ForceBindTelActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/read_contact", ReadContactActivity.class));

        // setting
        RouteTable.register(RouteMeta.build("app", "qtt", "/setting_account_modify", 1, V2ModifyPwdActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/settings", 1, SettingActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/setting_profile", 1, HobbySettingActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/setting_profile_more", 1, HobbyMoreSetttingActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/setting_font", FontSizeActivity.class));

        // Handlers are added in the order listed, with GenericRouteHandler last; keep this order
        // unless RouteHandlerRegistry is known not to consult them in sequence.
        RouteHandlerRegistry.register(new TabRouteHandler());
        RouteHandlerRegistry.register(new NewsDetailRouteHandler());
        RouteHandlerRegistry.register(new CloseVideoDetailHandler());
        RouteHandlerRegistry.register(new WebUrlRouteHandler());
        RouteHandlerRegistry.register(new LoginRouteHandler());
        RouteHandlerRegistry.register(new GenericRouteHandler());
    }
}
