package com.norvarel.qukan.model.json;

/**
 * The income notice of the home page: shown when is_show is 1 on the given page.
 */
public class IncomeNoticeModel {
    private int is_show;
    private int page;
    private String text;

    public int isShow() {
        return is_show;
    }

    public int getPage() {
        return page;
    }

    public String getText() {
        return text;
    }
}
