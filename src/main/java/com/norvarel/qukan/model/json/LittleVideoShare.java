package com.norvarel.qukan.model.json;

import java.util.List;

/**
 * The share buttons of the short video page, used when enable is not 0.
 */
public class LittleVideoShare {
    private int enable;
    private List<ShareWayBean> share_way;

    public int getEnable() {
        return enable;
    }

    public List<ShareWayBean> getShareWay() {
        return share_way;
    }

    public static class ShareWayBean {
        private int is_show;
        private String name;

        public int getIsShow() {
            return is_show;
        }

        public String getName() {
            return name;
        }
    }
}
