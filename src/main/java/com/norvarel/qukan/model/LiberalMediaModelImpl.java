package com.norvarel.qukan.model;

import com.norvarel.qukan.model.json.LiberalMediaModel;

/**
 * The author page's view of a LiberalMediaModel.
 */
public class LiberalMediaModelImpl {
    private final LiberalMediaModel model;

    public LiberalMediaModelImpl(LiberalMediaModel model) {
        this.model = model;
    }

    public long getLiberalMediaId() {
        return model.getAuthor_id();
    }

    public String getLiberalMediaName() {
        return model.getNickname();
    }

    public String getLiberalMediaIconUrl() {
        return model.getAvatar();
    }

    public String getLiberalMediaMotto() {
        return model.getDescription();
    }

    public String getLiberalMediaTopNum() {
        return model.getTop_num();
    }

    public String getLiberalMediaType() {
        return model.getType();
    }

    public int getLiberalMediaArticle() {
        return model.getHas_article();
    }

    public int getLiberalMediaVideo() {
        return model.getHas_video();
    }

    public int getShowArticle() {
        return model.getShow_article();
    }

    public boolean getIsFollow() {
        return model.getIs_follow() == 1;
    }

    public String getFollowNums() {
        return model.getFollow_num();
    }

    public void setFollowNum(String followNum) {
        model.setFollow_num(followNum);
    }

    public String getPvNums() {
        return model.getPv_num();
    }

    public String getFavNums() {
        return model.getFav_num();
    }

    public String getPvId() {
        return model.getPv_id();
    }

    public String getShareUrl() {
        return model.getShare_url();
    }
}
