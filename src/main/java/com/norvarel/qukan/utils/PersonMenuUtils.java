/*
 * Supplies behaviour for the personal-page menu entries, keyed by string constants.
 * createClickListener builds a click handler that posts a click event, checks login when the menu
 * needs it, records the click time and reports a per-key statistic. It then opens the entry: a
 * settings menu uses its URL, the notification settings or navigateToMenu, while other entries
 * open their URL in WebActivity or fall back to a route from navigateToMenu. getMenuIcon maps a
 * key to a drawable, and createPersonGroupView maps a group view class to a new instance.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.BindWechatActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.withdraw.LuckyUserGroupView;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.PersonItemClickEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.widgets.personGroup.BasePersonGroupView;
import com.norvarel.qukan.widgets.personGroup.PersonGroupHuiView;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView1;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView1Addition;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView2;
import com.norvarel.qukan.widgets.personGroup.PersonGroupView3;
import com.norvarel.qukan.widgets.personGroup.PersonGroupViewType4;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;

public class PersonMenuUtils {
    public static final String SETTING_KEY = "setting";//设置
    public static final String FAVORITE_KEY = "favorite";//我的收藏
    public static final String MAKE_MONEY_KEY = "make_money";//立即赚钱
    public static final String SHOP_KEY = "shop";//商城
    /**
     * Holds the same string as MISSION_KEY, so both constants match the same menu key in the
     * switches below.
     */
    public static final String MISSION_ITEM_KEY = "mission";//任务中心
    public static final String BIND_WX_KEY = "bind_wx"; //绑定微信
    public static final String SET_INVITE_CODE_KEY = "set_invite_code";//设置邀请码
    public static final String INVITE_KEY = "invite";//邀请好友
    public static final String MY_INCOME_KEY = "my_income";//我的收益
    public static final String EDIT_MEMBER_INFO_KEY = "edit_member_info";//个人资料
    public static final String FRESH_MISSION_KEY = "fresh_mission";//新手任务
    public static final String MY_ATTENTION_KEY = "my_attention";//我的关注
    public static final String MISSION_KEY = "mission";//任务

    public static final String MESSAGE_KEY = "message";//消息
    public static final String COIN_DETAILS_KEY = "coin_details";//金币明细
    public static final String BALANCE_DETAILS_KEY = "balance_details";//余额明细
    public static final String BANNER_KEY = "banner";//广告
    public static final String TIPS_BANNER_KEY = "tips_banner";//广告tips
    public static final String NOTIFY_SETTING_KEY = "notify_setting";//消息通知

    /**
     * fragment is used only to launch the WeChat binding screen; menu supplies the login
     * requirement, key, URL and notice settings.
     */
    public static View.OnClickListener createClickListener(final Fragment fragment, final Context context, final String key, final MemberInfoMenuModel menu) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click event is posted before the login check, so subscribers see the click
                // even when the rest of the handler does not run.
                EventBus.getDefault().post(new PersonItemClickEvent(key));
                // checkLogin is called only when the menu needs login, and its result decides
                // whether anything after this runs.
                if (!menu.isLoginNeed() || AppUtils.checkLogin(context)) {
                    String userId = AccountManager.getInstance().getUser(context).getMemberId();
                    // The preference key joins the prefix, the menu key and the member id; for
                    // example, key "invite" and member "123" give "key_menu_click_timeinvite123",
                    // so click times are kept per user and per entry.
                    PrefsHelper.putValue(context, "key_menu_click_time" + key + userId, ServerTimeManager.getInstance().getServerTimeMillis());
                    // Only BIND_WX_KEY and MISSION_KEY leave the handler here; every other case
                    // only reports a statistic and then continues to the URL handling below.
                    switch (key) {
                        case INVITE_KEY:
                            // The view's tag picks which invite statistic is reported.
                            if ("invite_new_version".equals(v.getTag())) {
                                StatReporter.reportInviteEvent();
                            } else {
                                StatReporter.reportEvent3(3001, 5004);
                            }
                            break;
                        case SET_INVITE_CODE_KEY:
                            StatReporter.reportEvent3(3001, 5005);
                            break;
                        case BIND_WX_KEY:
                            StatReporter.reportEvent3(3001, 4011);
                            BindWechatActivity.launchFromFragment(fragment);
                            return;
                        case MISSION_KEY:
                            StatReporter.reportEvent3(3001, 5006);
                            DeviceUtils.openTaskPage(context);
                            return;
                        case SHOP_KEY:
                            StatReporter.reportEvent3(3001, 5007);
                            break;
                        case MAKE_MONEY_KEY:
                            StatReporter.reportEvent3(3001, 5008);
                            break;
                        case MY_INCOME_KEY:
                            StatReporter.reportEvent3(3001, 5009);
                            break;
                        case SETTING_KEY:
                            StatReporter.reportEvent7(3001, 4010, "menu_setting");
                            break;
                        case FRESH_MISSION_KEY:
                            StatReporter.reportEvent3(3001, 5010);
                            break;

                    }


                    // This branch is chosen by menu.getKey(), not by the key argument passed in.
                    if (null != menu && null != menu.getKey() && SETTING_KEY.equals(menu.getKey())) {
                        StatReporter.reportEvent7(3001, 4010, "menu_setting");
                        String url = menu.getUrl();
                        // A non-empty URL takes priority over the notice option; openNotice 1
                        // opens the system notification settings, and any other value falls back
                        // to the settings route.
                        if (!TextUtils.isEmpty(url)) {
                            WebActivity.start(context, UrlConfig.appendCommonParams(context, url));
                        } else if (1 == menu.getOpenNotice()) {

                            NotifySettingConfigModel notifySettingConfigModel = AppUtils.getNotifySettingConfig(context);
                            String toast = "";
                            if (null != notifySettingConfigModel) {
                                toast = notifySettingConfigModel.getToast();
                            }
                            // The toast text comes from the stored notify config and is skipped
                            // when that config is missing or its text is empty.
                            if (!TextUtils.isEmpty(toast)) {
                                ToastUtils.showNotifySettingGui(QKApp.getInstance(), toast);
                            }
                            if (menu.getNotifyMode() == 0) {
                                DeviceUtils.openNotificationSettings(context);
                            } else {
                                DeviceUtils.openNotificationSettings(context);
                            }
                        } else {
                            navigateToMenu(context, key);
                        }
                    } else {
                        String url = menu.getUrl();
                        // With no URL, MY_ATTENTION_KEY routes to /my_follows without the
                        // key_person_item_click parameter, and any other key goes through
                        // navigateToMenu.
                        if (TextUtils.isEmpty(url)) {
                            if (MY_ATTENTION_KEY.equals(key)) {
                                Router.build("/my_follows").go(context);
                            } else {
                                navigateToMenu(context, key);
                            }
                        } else {
                            Intent intent = new Intent(context, WebActivity.class);
                            Bundle bundle = new Bundle();
                            if (INVITE_KEY.equals(key)) {
                                // Only the invite entry can gain the share-warn parameter, since
                                // appendShareWarnParam acts only for the invite preference key.
                                url = UrlConfig.appendShareWarnParam(context, "key_url_invite", url);
                            }
                            // history and comment have no constant here; they only set the
                            // web_form extra for the web page.
                            if ("history".equals(key)) {
                                bundle.putString("web_form", "browsing_history");
                            } else if ("comment".equals(key)) {
                                bundle.putString("web_form", "my_comment");
                            }
                            // The share-warn parameter is added before the common parameters, so
                            // it stays in the query, ahead of the fragment that buildUrlWithParams
                            // appends last.
                            bundle.putString("field_url", UrlConfig.appendCommonParams(context, url));
                            bundle.putString("key_person_item_click", key);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        };
    }

    public static void navigateToMenu(Context context, String key) {
        // Keys without a case below keep the bare /web? target, which then carries only
        // key_person_item_click.
        String target = "/web?";
        switch (key) {
            case INVITE_KEY:
                // The page URL is encoded so its own ? and & stay inside the field_url value
                // instead of splitting the route query.
                target = "/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(context, UrlConfig.UrlType.INVITE));
                break;
            case SET_INVITE_CODE_KEY:
                target = "/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(context, UrlConfig.UrlType.REGISTER_INVITE_CODE));
                break;
            // The mission page opens directly, and no route is built.
            case MISSION_KEY:
                DeviceUtils.openTaskPage(context);
                return;
            case SHOP_KEY:
                target = "/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(context, UrlConfig.UrlType.MALL));
                break;
            case MAKE_MONEY_KEY:
                target = "/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(context, UrlConfig.UrlType.HOW_TO_RICH));
                break;
            case FAVORITE_KEY:
                StatReporter.reportEvent3(3001, 4012);
                target = "/my_collect?";
                break;
            case SETTING_KEY:
                target = "/settings?";
                break;
            case EDIT_MEMBER_INFO_KEY:
                StatReporter.reportEvent3(3001, 4009);
                target = "/setting_profile?";
                break;
            case MY_ATTENTION_KEY:
                StatReporter.reportEvent3(3001, 4013);
                target = "/my_follows?";
                break;
        }

        // Targets ending in ? take the parameter directly, while the web targets already hold
        // field_url, so & comes first; SHOP_KEY gives /web?field_url=…&key_person_item_click=shop,
        // and SETTING_KEY gives /settings?key_person_item_click=setting.
        if (!target.endsWith("?")) {
            target += "&";
        }
        target += "key_person_item_click=" + key;
        Router.build(target).go(context);
    }

    /**
     * 获取图标，未匹配的key使用默认图标
     */
    @DrawableRes
    public static int getMenuIcon(String key) {

        // The task icon is the fallback for keys with no case below, such as the message or banner
        // keys.
        int icon = R.mipmap.icon_person_task;

        switch (key) {
            case INVITE_KEY:
                icon = R.mipmap.icon_person_invite;
                break;
            case SET_INVITE_CODE_KEY:
                icon = R.mipmap.icon_person_code;
                break;
            case BIND_WX_KEY:
                icon = R.mipmap.icon_person_wechat;
                break;
            case MISSION_KEY:
                icon = R.mipmap.icon_person_task;
                break;

            case SHOP_KEY:
                icon = R.mipmap.icon_person_gold_shop;
                break;

            case MAKE_MONEY_KEY:
                icon = R.mipmap.icon_person_clearing_form;
                break;

            case FAVORITE_KEY:
                icon = R.mipmap.icon_person_favorite;
                break;

            case SETTING_KEY:
                icon = R.mipmap.icon_person_setting;
                break;

            case MY_INCOME_KEY:
                icon = R.mipmap.icon_person_income;
                break;
            // MY_ATTENTION_KEY shares the income icon.
            case MY_ATTENTION_KEY:
                icon = R.mipmap.icon_person_income;
                break;

        }

        return icon;
    }

    /**
     * Matching is on the exact class, so an unlisted class, including a subclass of a listed one,
     * falls back to PersonGroupView3; each view is built from the same fragment and context.
     */
    public static BasePersonGroupView createPersonGroupView(Fragment fragment, Context context, Class<? extends BasePersonGroupView> clss) {
        if (clss.equals(PersonGroupView1.class)) {
            return new PersonGroupView1(fragment, context);
        } else if (PersonGroupView1Addition.class.equals(clss)) {
            return new PersonGroupView1Addition(fragment, context);
        } else if (clss.equals(PersonGroupView2.class)) {
            return new PersonGroupView2(fragment, context);
        } else if (clss.equals(PersonGroupView3.class)) {
            return new PersonGroupView3(fragment, context);
        } else if (clss.equals(PersonGroupViewType4.class)) {
            return new PersonGroupViewType4(fragment, context);
        } else if (clss.equals(LuckyUserGroupView.class)) {
            return new LuckyUserGroupView(fragment, context);
        } else if (clss.equals(PersonGroupHuiView.class)) {
            return new PersonGroupHuiView(fragment, context);
        } else {
            return new PersonGroupView3(fragment, context);
        }
    }

}
