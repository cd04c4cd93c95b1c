package com.norvarel.qukan.model;

/**
 * Texts of the new user red bag dialog before (unopen) and after (open) it is opened.
 */
public class WelfareRedBagConfigModel {
    private int open_redbag_animation;
    private Unopen unopen;
    private Open open;

    public int getOpen_redbag_animation() {
        return open_redbag_animation;
    }

    public Unopen getUnopen() {
        return unopen;
    }

    public Open getOpen() {
        return open;
    }

    public static class Unopen {
        private String title;
        private String subtitle;
        private String pri_desc;
        private String secon_desc;
        private String under_desc;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getPri_desc() {
            return pri_desc;
        }

        public String getSecon_desc() {
            return secon_desc;
        }

        public String getUnder_desc() {
            return under_desc;
        }
    }

    public static class Open {
        private String title;
        private String btn_text;
        private String amount;

        public String getTitle() {
            return title;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public String getAmount() {
            return amount;
        }
    }
}
