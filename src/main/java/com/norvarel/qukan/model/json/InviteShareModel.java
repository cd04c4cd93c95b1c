package com.norvarel.qukan.model.json;

/**
 * The share option of an invite menu entry.
 */
public class InviteShareModel {
    private OptionBean option;

    public OptionBean getOption() {
        return option;
    }

    /**
     * How to share (type, e.g. "COMMAND" for a share password) and the text shown for it; it is
     * shared as a web page's share JSON (ShareHelper.shareWithOption), so it carries that JSON's
     * target, link and direct-share switch too.
     */
    public static class OptionBean {
        private String type;
        private String title;
        private int target;
        private String desc;
        private String url;
        private int sys_way;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
