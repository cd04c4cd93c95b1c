package com.norvarel.qukan.model.json;

import com.norvarel.qkbase.local_push.PushInfo;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.model.ShareInviteModel;

import java.util.List;
import java.util.Map;

/**
 * The heartbeat response: configs to refresh, red dots, the pop and the local push.
 */
public class HeartModel {
    private List<ShareBtnItem> share_way;
    private GalleryCfg gallery_cfg;
    private RedSpotEntity red_spot;
    private List<String> share_v2;
    private String push_time;

    public ShareInviteModel shareInvite;
    public Map<String, String> ad;
    public Map<String, String> h5Url;
    public WeiXinKeyModel weixinKeys;
    public List<ShareInfoModel> shareContent;
    public PopItemModel pop;
    public PushInfo localPushModel;

    public List<ShareBtnItem> getShareWay() {
        return share_way;
    }

    public GalleryCfg getGalleryCfg() {
        return gallery_cfg;
    }

    public RedSpotEntity getRedSpot() {
        return red_spot;
    }

    /**
     * Keys of share entries that are no longer valid.
     */
    public List<String> getShareV2() {
        return share_v2;
    }

    public String getPushTime() {
        return push_time;
    }

    /**
     * Part of a picture (percent) and seconds (duration) that count a gallery as read.
     */
    public static class GalleryCfg {
        public float percent;
        public float duration;
    }

    /**
     * Which entries of the person page get a red dot; each is on when 1.
     */
    public static class RedSpotEntity {
        private int mission;
        private int share;
        private int new_pupil;
        private int shop;
        private int message;

        public boolean isMission() {
            return mission == 1;
        }

        public boolean isShare() {
            return share == 1;
        }

        public boolean hasNewPupil() {
            return new_pupil == 1;
        }

        public boolean isShop() {
            return shop == 1;
        }

        public boolean isMessage() {
            return message == 1;
        }
    }
}
