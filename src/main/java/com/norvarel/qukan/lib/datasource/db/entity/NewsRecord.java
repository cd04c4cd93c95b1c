package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 频道下缓存的新闻：频道、删除标记、存储时间，其余字段在NewsRecordFields中
 */
public class NewsRecord {
    public String channelCode;
    public boolean isDeleted;
    public long storeTs;
    public NewsRecordFields fields;

    public static class NewsRecordFields {
        public String id;
        public String source;
        public String title;
        public String type;
        public String readCount;
        public String shareCount;
        public int commentCount;
        public String url;
        public String shareUrl;
        public String isHot;
        public String isTop;
        public String description;
        public String[] cover;
        public String[] tag;
        public String coverShowType;
        public String imageList;
        public String canComment;
        public int showComment;
        public int showTime;
        public boolean isFavorite;
        public String introduction;
        public int shareType;
        public int contentType;
        public String gallery;
        public int unlikeEnable;
        public String fontColor;
        public String fontBold;
        public String hotIndex;
        public String tips;
        public String tipsColor;
        public String typeShow;
        public String favTime;
        public String videoTime;
        public String disLikeNum;
        public String disLikeNumShow;
        public String likeNum;
        public String likeNumShow;
        public String videoSourceType;
        public String videoVid;
        public int algorithmId;
        public String slotId;
        public int flag;
        public int imageType;
        public String appId;
        public int op;
        public int page;
        public String cid;
        public int index;
        public String key;
        public String dUrl;
        public String dMD5;
        public int isWemedia;
        public int isFollow;
        public String authorId;
        public String avatar;
        public String nickname;
        public String pushTime;
    }
}
