package com.norvarel.qukan.model;

/**
 * Extra parameters sent with an ad request.
 */
public class ADExtraParamsModel {
    private String channel;
    private boolean firstPage;

    public ADExtraParamsModel(String channel, boolean firstPage) {
        this.channel = channel;
        this.firstPage = firstPage;
    }

    public static boolean isFirstPage(int page) {
        return page <= 1;
    }

    public String getChannel() {
        return channel;
    }
}
