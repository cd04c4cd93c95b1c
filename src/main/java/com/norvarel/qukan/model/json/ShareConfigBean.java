package com.norvarel.qukan.model.json;

import java.util.List;

/**
 * The invite share config of the person page, with the share-by-password (qupwd) config and the
 * texts of the invalid invite dialog.
 */
public class ShareConfigBean {
    private int show_point;
    private String background;
    private String qupwd_prompt;
    private QupwdConfigBean qupwd_config;
    private String invalid_dialog_icon;
    private String invalid_dialog_title;
    private String invalid_dialog_desc;
    private String invalid_dialog_btn_text;

    public int getShowPoint() {
        return show_point;
    }

    public String getBackground() {
        return background;
    }

    public String getQupwdPrompt() {
        return qupwd_prompt;
    }

    public QupwdConfigBean getQupwdConfig() {
        return qupwd_config;
    }

    public String getInvalidDialogIcon() {
        return invalid_dialog_icon;
    }

    public String getInvalidDialogTitle() {
        return invalid_dialog_title;
    }

    public String getInvalidDialogDesc() {
        return invalid_dialog_desc;
    }

    public String getInvalidDialogBtnText() {
        return invalid_dialog_btn_text;
    }

    public static class QupwdConfigBean {
        private String title;
        private String title_pic;
        private String desc;
        private String desc_url;
        private List<ShareBean> share;

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return title_pic;
        }

        public String getDescX() {
            return desc;
        }

        public String getDescUrl() {
            return desc_url;
        }

        public List<ShareBean> getShare() {
            return share;
        }

        /**
         * A share target of the qupwd dialog: its key, name and icon.
         */
        public static class ShareBean {
            private String key;
            private String name;
            private String icon;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
