/*
 * Holds string keys for personal-page settings: background image URLs and the read-time entry's
 * title, visibility flag, link and icon.
 */
package com.norvarel.qukan.config;

public class PersonPageKeys {
    public static final String topBarBgUrl = "person_top_bar_bg_url";
    public static final String topUserBgUrl = "person_top_user_bg_url";
    public static final String readTimeTitle = "person_read_time_title";  //阅读时长
    /**
     * The title, visibility, URL and icon keys are separate strings, so each read-time setting is
     * looked up on its own.
     */
    public static final String readTimeIsShow = "person_read_time_is_show";  //阅读时长
    public static final String readTimeUrl = "person_read_time_url";  //阅读时长url
    public static final String readTimeIconUrl = "person_read_time_icon_url";  //阅读时长图标url
}
