package com.norvarel.qukan.model.json;

import java.util.List;

/**
 * Invite dialog data for a new member without a master: the days it may show, the share
 * channels (white) and its texts.
 */
public class NewRegUnbindMasterModel {
    private String max_days;
    private List<String> white;
    private String ab_teacher_group;
    private String bind_invite_text;
    private String gift_text;

    public String getMax_days() {
        return max_days;
    }

    public List<String> getWhite() {
        return white;
    }

    public String getAbTeacherGroup() {
        return ab_teacher_group;
    }

    public String getBind_invite_text() {
        return bind_invite_text;
    }

    public String getGiftText() {
        return gift_text;
    }
}
