package com.norvarel.qukan.model.json;

/**
 * An entry of the person page menu. red_dot and label are shown between their start and end
 * times (seconds).
 */
public class MemberInfoMenuModel {
    private String key;
    private String name;
    private String icon;
    private String desc;
    private String desc_color;
    private String url;
    private String corner;
    private int sort;
    private int login_need;
    private int open_notice;
    private int notify_mode;
    private int red_rule_type;
    private int red_rule_param;
    private int display_menu;
    private TimeRange red_dot;
    private Label label;
    private boolean showDot;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescColor() {
        return desc_color;
    }

    public String getUrl() {
        return url;
    }

    public String getCorner() {
        return corner;
    }

    public int getSort() {
        return sort;
    }

    public boolean isLoginNeed() {
        return login_need == 1;
    }

    public int getOpenNotice() {
        return open_notice;
    }

    public int getNotifyMode() {
        return notify_mode;
    }

    public int getRedRuleType() {
        return red_rule_type;
    }

    public int getRedRuleParam() {
        return red_rule_param;
    }

    public int getDisplayMenu() {
        return display_menu;
    }

    public TimeRange getRed_dot() {
        return red_dot;
    }

    public Label getLabel() {
        return label;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public static class TimeRange {
        private String start_time;
        private String end_time;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }

    public static class Label extends TimeRange {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
