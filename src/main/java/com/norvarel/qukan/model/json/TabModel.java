package com.norvarel.qukan.model.json;

/**
 * A bottom tab of the main screen, shown when show is 1. Tabs sort by index; a tab made from a
 * key alone is hidden and sorts last.
 */
public class TabModel implements Comparable<TabModel> {
    public String key;
    private String name;
    private int show;
    private int index;
    private String url;
    private String icon_selected;
    private String icon_un_selected;
    private int need_login;
    private int inner_tab;
    private String agreenment_url;

    public TabModel(String key) {
        this.key = key;
        this.index = Integer.MAX_VALUE;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public String getIconSelected() {
        return icon_selected;
    }

    public String getIconUnSelected() {
        return icon_un_selected;
    }

    public boolean needLogin() {
        return need_login == 1;
    }

    public boolean isInnerTab() {
        return inner_tab == 1;
    }

    public String getAgreenmentUrl() {
        return agreenment_url;
    }

    @Override
    public int compareTo(TabModel o) {
        return index < o.index ? -1 : (index == o.index ? 0 : 1);
    }
}
