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
     * How to share (type, e.g. "COMMAND" for a share password) and the text shown for it.
     */
    public static class OptionBean {
        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
