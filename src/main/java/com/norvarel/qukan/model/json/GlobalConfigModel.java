package com.norvarel.qukan.model.json;

import com.norvarel.qukan.model.CDNModel;
import com.norvarel.qukan.model.HttpsConfigModel;
import com.norvarel.qukan.model.ShareBtnItem;

import java.util.List;
import java.util.Map;

/**
 * The global config of the app start response. Switch fields are on only when 1.
 */
public class GlobalConfigModel {
    private List<ShareBtnItem> share_way;
    private String index_content_type;
    private Map<String, String> content_type_color;
    private boolean is_mine_auth;
    private NavigationBar navigation_bar;
    private List<String> private_domains;
    private List<String> dns_services;
    private List<CDNModel> cdn_services;
    private int wemedia_rank_switch;
    private boolean wemedia_jump_switch;
    private List<HttpsConfigModel> https;
    private int push_remind_recent;
    private int push_remind_long;
    private boolean channel_cache_enable;

    public MjUpdateConfig mjUpdateConfig;
    public int cpcSwitch;
    public int isOpenNativeVideo;
    public int inBgRefreshTime;
    public int channelCacheTime;
    public String searchTips;
    public int newTabShowDelay;

    public List<ShareBtnItem> getShareWay() {
        return share_way;
    }

    public String getIndexContentType() {
        return index_content_type;
    }

    public Map<String, String> getContentTypeColor() {
        return content_type_color;
    }

    public boolean isMineAuth() {
        return is_mine_auth;
    }

    public NavigationBar getNavigationBar() {
        return navigation_bar;
    }

    public List<String> getPrivateDomains() {
        return private_domains;
    }

    public List<String> getDnsServices() {
        return dns_services;
    }

    public List<CDNModel> getCdnServices() {
        return cdn_services;
    }

    public int getWemediaRankSwitch() {
        return wemedia_rank_switch;
    }

    public boolean getWemediaJumpSwitch() {
        return wemedia_jump_switch;
    }

    public List<HttpsConfigModel> getHttps() {
        return https;
    }

    public int getPushRemindRecent() {
        return push_remind_recent;
    }

    public int getPushRemindLong() {
        return push_remind_long;
    }

    public boolean isChannelCacheEnable() {
        return channel_cache_enable;
    }

    /**
     * The bottom tabs, kept in the pref key_tab_menus.
     */
    public static class NavigationBar {
        private List<TabModel> navigation;

        public List<TabModel> getNavigation() {
            return navigation;
        }
    }
}
