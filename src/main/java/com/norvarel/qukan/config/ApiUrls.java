/*
 * Holds API endpoint addresses, each built from the shared apiHost constant.
 */
package com.norvarel.qukan.config;

public class ApiUrls {
    public static final String apiHost = "http://api.news.example";
    public static final String readTimeGiftUrl = apiHost + "/member/setReadTimeGift";
}
