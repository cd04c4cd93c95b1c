/*
 * Holds one entry of a news feed: Gson fills most fields from JSON keys named in @SerializedName,
 * and the object travels between Android components as a Parcelable. The same class also carries
 * non-article entries such as ads, banners, links, downloads and jump links, told apart by the
 * type string. It also holds client-side state that the JSON does not supply: exposure and refresh
 * reporting values, read, like, unlike and download flags, a load timestamp, an extras map and an
 * ad callback. writeToParcel and the Parcel constructor must write and read fields in exactly the
 * same order. equals matches articles by id, while the listed non-article types and contentType 5
 * never match another instance. needUpdate measures the time since the value passed to
 * setLoadTime.
 */
package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;

import java.util.Arrays;

/**
 * Field order in the parcel is fixed by writeToParcel and the Parcel constructor, not by
 * declaration order here, so fields declared near the end of the class are still parceled in the
 * middle of the stream.
 */
public class NewsItemModel implements Parcelable {
    /**
     * Item identity: equals and hashCode compare only this value, so two items with the same id
     * are treated as duplicates unless a type rule in equals returns false first.
     */
    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "source_name")
    private String source;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "type")
    private String type;
    /**
     * Raw read count as text, kept next to readCountShow, which holds the display string. Neither
     * value is parsed anywhere in this class.
     */
    @SerializedName(value = "read_count")
    private String readCount;
    @SerializedName(value = "read_count_show")
    private String readCountShow;
    @SerializedName(value = "share_count")
    private String shareCount;
    /**
     * The only counter held as an int; the share, like, unlike and follow counts are strings.
     */
    @SerializedName(value = "comment_count")
    private int    commentCount;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "share_url")
    private String shareUrl;
    @SerializedName(value = "is_hot")
    private String isHot;
    @SerializedName(value = "is_top")
    private String isTop;
    @SerializedName(value = "description")
    private String description;
    /**
     * Cover image list, parceled with writeStringArray and createStringArray, so a null array
     * comes back as null and an empty array comes back empty.
     */
    @SerializedName(value = "cover")
    private String[] cover;

    @SerializedName(value = "tag")
    private String[] tag;

    @SerializedName(value = "cover_show_type")
    private String coverShowType;

    @SerializedName(value = "image_list")
    private String imageList;

    @SerializedName(value = "can_comment")
    private String canComment;

    @SerializedName(value = "show_comment")
    private int showComment;

    /**
     * Integer display flag copied as-is from the show_time key; no meaning is attached to its
     * values in this class.
     */
    @SerializedName(value = "show_time")
    private int showTime;



    /**
     * Parceled as a single byte, 1 for true and 0 for false, like every other boolean here.
     */
    @SerializedName(value = "is_favorite")
    private boolean isFavorite;

    @SerializedName(value = "introduction")
    private String introduction;

    @SerializedName(value = "share_type")
    public  int  shareType;

    /**
     * A value of 5 makes equals return false for any other object, so such items never
     * deduplicate.
     */
    @SerializedName(value = "content_type")
    public int contentType;

    /**
     * Nested model written with writeParcelable and read back with GalleryModel's class loader; it
     * may be null.
     */
    @SerializedName(value = "gallery")
    private GalleryModel gallery;

    @SerializedName(value = "unlike_enable")
    private int unlikeEnable;

    @SerializedName(value = "font_color")
    private String fontColor;

    /**
     * Kept as the server string; isFontBold treats only "1" as bold.
     */
    @SerializedName(value = "font_bold")
    private String fontBold;

    @SerializedName(value = "hot_index")
    private String hotIndex;

    @SerializedName(value = "tips")
    private String tips;

    @SerializedName(value = "tips_color")
    private String tipsColor;

    @SerializedName(value = "type_show")
    private String typeShow;

    @SerializedName(value = "fav_time")
    private String favTime;

    /**
     * JSON key play_time is mapped onto the field videoTime, so the Java name and the JSON key
     * differ.
     */
    @SerializedName(value = "play_time")
    private String videoTime;

    /**
     * JSON key unlike_num is mapped onto the disLike field names; the show variant follows the
     * same pattern.
     */
    @SerializedName(value = "unlike_num")
    private String disLikeNum;

    @SerializedName(value = "unlike_num_show")
    private String disLikeNumShow;

    @SerializedName(value = "like_num")
    private String likeNum;

    @SerializedName(value = "like_num_show")
    private String likeNumShow;

    @SerializedName(value = "video_type")
    private String videoSourceType;

    @SerializedName(value = "video_value")
    private String videoVid;

    /**
     * Public and also exposed through getter and setter, so it can be written either way.
     */
    @SerializedName(value = "algorithm_id")
    public int algorithmId;

    /** 曝光开始时间 **/
    public long exposureBeginTime;

    /** 推荐流下拉刷新/加载更多 **/
    public int refreshOp;

    /** 推荐流刷新次数 **/
    public int refreshTimes;

    /** 新闻在刷新列表中的位置 **/
    public int refreshPosition;

    /** 当前频道id **/
    public int channelId;

    /** 点击之前的页面 **/
    public String fromPage;

    /** 点击之前页面的pvId **/
    public String fromPvId;

    /** 创建视图时间戳 **/
    public long bindViewTime;

    /** 上报数据时的文章类型 **/
    public String reportDataType;

    private boolean isRead;

    /**
     * Milliseconds in System.currentTimeMillis form, compared in needUpdate. The default of 0
     * makes needUpdate report true until setLoadTime is called.
     */
    private long loadTime;

    /**
     * Public int with getter and setter; it goes through the parcel right after loadTime.
     */
    public int fp;

    public boolean isLike() {
        return isLike;
    }

    /**
     * Returns this so the call can be chained with other fluent setters such as setReadCountShow.
     */
    public NewsItemModel setLike(boolean like) {
        isLike = like;
        return this;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getWhichOne() {
        return whichOne;
    }

    public void setWhichOne(String whichOne) {
        this.whichOne = whichOne;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(String bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public String getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(String bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    /**
     * Only getter for loadTime; needUpdate reads the field directly.
     */
    public long getLoadTime() {
        return loadTime;
    }

    /**
     * 汇报用的slotid
     */
    private String reportSlotId;

    public String getReportSlotId() {
        return reportSlotId;
    }

    public void setReportSlotId(String reportSlotId) {
        this.reportSlotId = reportSlotId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The lower-case d after "set" follows the field name dUrl; the matching getter is getdUrl.
     */
    public void setdUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    /**
     * Stores the raw value; getDMD5 turns null or empty into "" when it is read back.
     */
    public void setdMD5(String dMD5) {
        this.dMD5 = dMD5;
    }

    /**
     * Raw int form; isWemedia() gives the boolean view, which is true only for 1.
     */
    public int getIsWemedia() {
        return isWemedia;
    }

    /**
     * Stores any int; isWemedia() treats every value other than 1 as false.
     */
    public void setIsWemedia(int isWemedia) {
        this.isWemedia = isWemedia;
    }

    /**
     * Raw int form of the follow flag; isFollow() returns true only when it equals 1.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Stored as a string; getAuthorId converts it to a long on each read.
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * No chained return, unlike setReadCountShow.
     */
    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setCoverShowType(String coverShowType) {
        this.coverShowType = coverShowType;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    public int getShowComment() {
        return showComment;
    }

    public void setShowComment(int showComment) {
        this.showComment = showComment;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Same effect as setIsFavorite; both write isFavorite.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setGallery(GalleryModel gallery) {
        this.gallery = gallery;
    }

    public void setUnlikeEnable(int unlikeEnable) {
        this.unlikeEnable = unlikeEnable;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontBold() {
        return fontBold;
    }

    public void setFontBold(String fontBold) {
        this.fontBold = fontBold;
    }

    public void setHotIndex(String hotIndex) {
        this.hotIndex = hotIndex;
    }

    public void setTipsColor(String tipsColor) {
        this.tipsColor = tipsColor;
    }

    public void setTypeShow(String typeShow) {
        this.typeShow = typeShow;
    }

    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    public void setDisLikeNum(String disLikeNum) {
        this.disLikeNum = disLikeNum;
    }

    public void setDisLikeNumShow(String disLikeNumShow) {
        this.disLikeNumShow = disLikeNumShow;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Replaces a null title with "" and stores it. After the first call the field stays non-null,
     * so toString and the parcel then show "" instead of null. title is public, so direct field
     * reads made before this call can still see null.
     */
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReadCountShow() {
        return readCountShow;
    }

    /**
     * Returns this for chaining.
     */
    public NewsItemModel setReadCountShow(String readCountShow) {
        this.readCountShow = readCountShow;
        return this;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getCover() {
        return cover;
    }

    public void setCover(String[] cover) {
        this.cover = cover;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public String getCoverShowType() {
        return coverShowType;
    }

    public String getCanComment() {
        return canComment;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Duplicate of setFavorite under the is-prefixed name.
     */
    public void setIsFavorite(boolean isfavorite) {
        this.isFavorite = isfavorite;
    }

    /**
     * op, page, index and key are JSON-mapped list and cache values with plain accessors; the
     * class only parcels and prints them.
     */
    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Client-side read flag, kept when the item is parceled.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUnlikeEnable() {
        return unlikeEnable;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    /**
     * adModel is transient and absent from writeToParcel, so after a parcel round-trip this
     * returns null.
     */
    public AdFeedCallback getAdModel() {
        return adModel;
    }

    public void setAdModel(AdFeedCallback adModel) {
        this.adModel = adModel;
    }

    /**
     * Follow count as the raw string; followNumShow holds the display form.
     */
    public String getFollowNum() {
        return followNum;
    }

    /**
     * Returns this for chaining.
     */
    public NewsItemModel setFollowNum(String followNum) {
        this.followNum = followNum;
        return this;
    }

    public String getFollowNumShow() {
        return followNumShow;
    }

    /**
     * Returns this for chaining.
     */
    public NewsItemModel setFollowNumShow(String followNumShow) {
        this.followNumShow = followNumShow;
        return this;
    }

    //是否重新拉取数据，距上次加载超过10秒
    public boolean needUpdate(){
        // True when more than 10,000 ms have passed since loadTime. Example: loadTime = 1,000,000
        // and now = 1,010,001 gives 10,001 > 10,000, so true; at exactly 1,010,000 the difference
        // is 10,000 and the result is false. With loadTime left at 0 it is true.
        return System.currentTimeMillis()-loadTime>10*1000 ? true : false;
    }

    /**
     * Callers pass a current-time value here so that needUpdate can measure the delay against it.
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * Client-side flag parceled as the last byte of the stream.
     */
    public boolean isUnlike() {
        return isUnlike;
    }

    public void setUnlike(boolean unlike) {
        isUnlike = unlike;
    }

    /**
     * Checks run in order: same reference, then class match, then this object's own type and
     * contentType, then id. Only the receiver's type is checked, so the result depends on which
     * side the call is made from. Example: an ad item compared to itself returns true at the first
     * check, but compared to another ad with the same id it returns false.
     */
    @Override
    public boolean equals(Object o) {
        // A reference match returns true before the type checks, so even ad and banner items equal
        // themselves; the match is also logged.
        if (this == o){
            Logger.e("NewsTabFragment", "id:"+id+" title:"+title);
            return true;
        }
        // getClass() rather than instanceof, so a subclass instance never equals a NewsItemModel.
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        NewsItemModel model = (NewsItemModel) o;
        // Ad, banner, link, download, guide-banner and jump-url items return false here even when
        // the ids match; TYPE_LAST_WATCH is not listed, so those items compare by id.
        if(TYPE_AD.equals(type)||TYPE_BANNER.equals(type)||TYPE_LINK.equals(type)
        ||TYPE_DOWNLOAD.equals(type)||TYPE_GUIDE_BANNER.equals(type)||TYPE_JUMP_URL.equals(type))
            return false;
        if(this.contentType == 5)
            return false;
        // Two items whose ids are both null count as equal; a null id against a non-null id does
        // not.
        boolean result = id != null ? id.equals(model.id) : model.id==null ? true : false ;
        // Every id match is logged along with this item's id and title.
        if(result)
            Logger.e("NewsTabFragment", "id:"+id+" title:"+title);
        return result;
    }

    /**
     * Uses id alone, and a null id gives 0. Any two objects that equals accepts have equal ids, so
     * their hash codes match.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * No-argument constructor; every field keeps its Java default (null, 0 or false) until it is
     * set.
     */
    public NewsItemModel() {
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * cid is a JSON-mapped string with no further handling in this class.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public GalleryModel getGallery() {
        return gallery;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Only the exact string "1" counts as bold; null, "0" and "true" all return false.
     */
    public boolean isFontBold() {
        return "1".equals(fontBold);
    }

    public String getHotIndex() {
        return hotIndex;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipsColor() {
        return tipsColor;
    }

    public String getTypeShow() {
        return typeShow;
    }

    public String getFavTime() {
        return favTime;
    }

    /**
     * Returns the raw value, which may be null, unlike getDMD5.
     */
    public String getdUrl() {
        return dUrl;
    }

    /**
     * Returns "" for a null or empty value, so callers comparing checksums never receive null.
     */
    public String getDMD5() {
        return  TextUtils.isEmpty(dMD5)?"":dMD5;
    }

    /**
     * isDownload and isDownloading are client-only flags, each parceled as a byte.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * Creates the extras map on first use. SparseArray.append is fastest when keys arrive in
     * increasing order and otherwise falls back to put, so a repeated key replaces the earlier
     * value.
     */
    public void addExtraObj(int key, Object value) {
        if (extrasArray == null) {
            extrasArray = new SparseArray<Object>();
        }
        extrasArray.append(key, value);
    }

    /**
     * Returns null when nothing was ever added or when the key is absent.
     */
    public Object getExtraObj(int key) {
        return extrasArray == null ? null : extrasArray.get(key);
    }

    /**
     * Only 1 counts as we-media; 0 and any other value give false.
     */
    public boolean isWemedia() {
        return isWemedia == 1;
    }

    /**
     * Boolean overload that stores true as 1 and false as 0, matching what isFollow() tests.
     */
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow ? 1 : 0;
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    /**
     * Converts the stored string through AppUtils.toLongSafe on each call; the setter and the
     * parcel keep the original string.
     */
    public long getAuthorId() {
        return AppUtils.toLongSafe(authorId);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * pushTime is filled from the JSON key time.
     */
    public String getPushTime() {
        return pushTime;
    }

    public String getDisLikeNum() {
        return disLikeNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getDisLikeNumShow() {
        return disLikeNumShow;
    }

    public String getLikeNumShow() {
        return likeNumShow;
    }

    public void setLikeNumShow(String likeNumShow) {
        this.likeNumShow = likeNumShow;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoSourceType() {
        return videoSourceType;
    }

    public void setVideoSourceType(String videoSourceType) {
        this.videoSourceType = videoSourceType;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    /**
     * Reads title directly rather than through getTitle, so it can print null, and it includes the
     * extras map and the transient ad callback.
     */
    @Override
    public String toString() {
        return "NewsItemModel{" +
                "id='" + id + '\'' +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", readCount='" + readCount + '\'' +
                ", readCountShow='" + readCountShow + '\'' +
                ", shareCount='" + shareCount + '\'' +
                ", commentCount=" + commentCount +
                ", url='" + url + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", isHot='" + isHot + '\'' +
                ", isTop='" + isTop + '\'' +
                ", description='" + description + '\'' +
                ", cover=" + Arrays.toString(cover) +
                ", tag=" + Arrays.toString(tag) +
                ", coverShowType='" + coverShowType + '\'' +
                ", imageList='" + imageList + '\'' +
                ", canComment='" + canComment + '\'' +
                ", showComment=" + showComment +
                ", showTime=" + showTime +
                ", isFavorite=" + isFavorite +
                ", introduction='" + introduction + '\'' +
                ", shareType=" + shareType +
                ", contentType=" + contentType +
                ", gallery=" + gallery +
                ", unlikeEnable=" + unlikeEnable +
                ", fontColor='" + fontColor + '\'' +
                ", fontBold='" + fontBold + '\'' +
                ", hotIndex='" + hotIndex + '\'' +
                ", tips='" + tips + '\'' +
                ", tipsColor='" + tipsColor + '\'' +
                ", typeShow='" + typeShow + '\'' +
                ", favTime='" + favTime + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", disLikeNum='" + disLikeNum + '\'' +
                ", disLikeNumShow='" + disLikeNumShow + '\'' +
                ", likeNum='" + likeNum + '\'' +
                ", isLike=" + isLike +
                ", likeNumShow='" + likeNumShow + '\'' +
                ", videoSourceType='" + videoSourceType + '\'' +
                ", videoVid='" + videoVid + '\'' +
                ", algorithmId=" + algorithmId +
                ", exposureBeginTime=" + exposureBeginTime +
                ", refreshOp=" + refreshOp +
                ", refreshTimes=" + refreshTimes +
                ", refreshPosition=" + refreshPosition +
                ", channelId=" + channelId +
                ", fromPage='" + fromPage + '\'' +
                ", fromPvId='" + fromPvId + '\'' +
                ", bindViewTime=" + bindViewTime +
                ", reportDataType='" + reportDataType + '\'' +
                ", isRead=" + isRead +
                ", loadTime=" + loadTime +
                ", fp=" + fp +
                ", slotId='" + slotId + '\'' +
                ", reportSlotId='" + reportSlotId + '\'' +
                ", flag=" + flag +
                ", imageType=" + imageType +
                ", appId='" + appId + '\'' +
                ", op=" + op +
                ", page=" + page +
                ", cid='" + cid + '\'' +
                ", index=" + index +
                ", key='" + key + '\'' +
                ", failedReason='" + failedReason + '\'' +
                ", dUrl='" + dUrl + '\'' +
                ", dMD5='" + dMD5 + '\'' +
                ", isDownload=" + isDownload +
                ", isDownloading=" + isDownloading +
                ", isWemedia=" + isWemedia +
                ", isFollow=" + isFollow +
                ", authorId='" + authorId + '\'' +
                ", followNum='" + followNum + '\'' +
                ", followNumShow='" + followNumShow + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", extrasArray=" + extrasArray +
                ", adModel=" + adModel +
                ", isUnlike=" + isUnlike +
                '}';
    }

    public int getFp() {
        return fp;
    }

    public void setFp(int fp) {
        this.fp = fp;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except adModel. The order must stay identical to the reads in the Parcel
     * constructor: if a field is added, removed or moved on only one side, every later read picks
     * up the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.source);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.readCount);
        dest.writeString(this.readCountShow);
        dest.writeString(this.shareCount);
        dest.writeInt(this.commentCount);
        dest.writeString(this.url);
        dest.writeString(this.shareUrl);
        dest.writeString(this.isHot);
        dest.writeString(this.isTop);
        dest.writeString(this.description);
        // cover and tag are written as length-prefixed string arrays, so null and empty arrays
        // remain distinct after reading.
        dest.writeStringArray(this.cover);
        dest.writeStringArray(this.tag);
        dest.writeString(this.coverShowType);
        dest.writeString(this.imageList);
        dest.writeString(this.canComment);
        dest.writeInt(this.showComment);
        dest.writeInt(this.showTime);
        // Booleans go out as one byte each and are read back as "!= 0".
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.introduction);
        dest.writeInt(this.shareType);
        dest.writeInt(this.contentType);
        // flags is passed through to the nested gallery model.
        dest.writeParcelable(this.gallery, flags);
        dest.writeInt(this.unlikeEnable);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontBold);
        dest.writeString(this.hotIndex);
        dest.writeString(this.tips);
        dest.writeString(this.tipsColor);
        dest.writeString(this.typeShow);
        dest.writeString(this.favTime);
        dest.writeString(this.videoTime);
        dest.writeString(this.disLikeNum);
        dest.writeString(this.disLikeNumShow);
        dest.writeString(this.likeNum);
        dest.writeString(this.likeNumShow);
        dest.writeString(this.videoSourceType);
        dest.writeString(this.videoVid);
        dest.writeInt(this.algorithmId);
        dest.writeLong(this.exposureBeginTime);
        dest.writeInt(this.refreshOp);
        dest.writeInt(this.refreshTimes);
        dest.writeInt(this.refreshPosition);
        dest.writeInt(this.channelId);
        dest.writeString(this.fromPage);
        dest.writeString(this.fromPvId);
        dest.writeLong(this.bindViewTime);
        dest.writeString(this.reportDataType);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeLong(this.loadTime);
        dest.writeInt(this.fp);
        dest.writeString(this.slotId);
        dest.writeString(this.reportSlotId);
        dest.writeInt(this.flag);
        dest.writeInt(this.imageType);
        dest.writeString(this.appId);
        dest.writeInt(this.op);
        dest.writeInt(this.page);
        dest.writeString(this.cid);
        dest.writeInt(this.index);
        dest.writeString(this.key);
        dest.writeString(this.failedReason);
        dest.writeString(this.dUrl);
        dest.writeString(this.dMD5);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
        // isLike sits between the download flags and isWemedia here, although it is declared
        // elsewhere; the reader follows the same position.
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isWemedia);
        dest.writeInt(this.isFollow);
        dest.writeString(this.authorId);
        // The banner strings are written in the order bannerUrl, status, whichOne, jumpUrl,
        // bannerWidth, bannerHeight, which differs from their declaration order and must be
        // matched on read.
        dest.writeString(this.bannerUrl);
        dest.writeString(this.status);
        dest.writeString(this.whichOne);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.bannerWidth);
        dest.writeString(this.bannerHeight);
        dest.writeString(this.followNum);
        dest.writeString(this.followNumShow);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.pushTime);
        // Each value in extrasArray must be a type that Parcel.writeValue can marshal, otherwise
        // writing fails at runtime; a null map is written as null.
        dest.writeSparseArray(this.extrasArray);
        dest.writeByte(this.isUnlike ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds the object by reading fields in exactly the order writeToParcel wrote them. adModel
     * is not read, so it stays null.
     */
    protected NewsItemModel(Parcel in) {
        this.id = in.readString();
        this.source = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.readCount = in.readString();
        this.readCountShow = in.readString();
        this.shareCount = in.readString();
        this.commentCount = in.readInt();
        this.url = in.readString();
        this.shareUrl = in.readString();
        this.isHot = in.readString();
        this.isTop = in.readString();
        this.description = in.readString();
        // createStringArray returns null when a null array was written.
        this.cover = in.createStringArray();
        this.tag = in.createStringArray();
        this.coverShowType = in.readString();
        this.imageList = in.readString();
        this.canComment = in.readString();
        this.showComment = in.readInt();
        this.showTime = in.readInt();
        this.isFavorite = in.readByte() != 0;
        this.introduction = in.readString();
        this.shareType = in.readInt();
        this.contentType = in.readInt();
        // The class loader lets the nested Parcelable be found and constructed.
        this.gallery = in.readParcelable(GalleryModel.class.getClassLoader());
        this.unlikeEnable = in.readInt();
        this.fontColor = in.readString();
        this.fontBold = in.readString();
        this.hotIndex = in.readString();
        this.tips = in.readString();
        this.tipsColor = in.readString();
        this.typeShow = in.readString();
        this.favTime = in.readString();
        this.videoTime = in.readString();
        this.disLikeNum = in.readString();
        this.disLikeNumShow = in.readString();
        this.likeNum = in.readString();
        this.likeNumShow = in.readString();
        this.videoSourceType = in.readString();
        this.videoVid = in.readString();
        this.algorithmId = in.readInt();
        this.exposureBeginTime = in.readLong();
        this.refreshOp = in.readInt();
        this.refreshTimes = in.readInt();
        this.refreshPosition = in.readInt();
        this.channelId = in.readInt();
        this.fromPage = in.readString();
        this.fromPvId = in.readString();
        this.bindViewTime = in.readLong();
        this.reportDataType = in.readString();
        this.isRead = in.readByte() != 0;
        this.loadTime = in.readLong();
        this.fp = in.readInt();
        this.slotId = in.readString();
        this.reportSlotId = in.readString();
        this.flag = in.readInt();
        this.imageType = in.readInt();
        this.appId = in.readString();
        this.op = in.readInt();
        this.page = in.readInt();
        this.cid = in.readString();
        this.index = in.readInt();
        this.key = in.readString();
        this.failedReason = in.readString();
        this.dUrl = in.readString();
        this.dMD5 = in.readString();
        this.isDownload = in.readByte() != 0;
        this.isDownloading = in.readByte() != 0;
        this.isLike = in.readByte() != 0;
        this.isWemedia = in.readInt();
        this.isFollow = in.readInt();
        this.authorId = in.readString();
        this.bannerUrl = in.readString();
        this.status = in.readString();
        this.whichOne = in.readString();
        this.jumpUrl = in.readString();
        this.bannerWidth = in.readString();
        this.bannerHeight = in.readString();
        this.followNum = in.readString();
        this.followNumShow = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.pushTime = in.readString();
        // Reads back the extras map written by writeSparseArray; each value is rebuilt through the
        // given class loader.
        this.extrasArray = in.readSparseArray(Object.class.getClassLoader());
        // isUnlike is the final byte, matching the last write in writeToParcel.
        this.isUnlike = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel, and
     * newArray serves callers that need typed arrays.
     */
    public static final Parcelable.Creator<NewsItemModel> CREATOR = new Parcelable.Creator<NewsItemModel>() {
        @Override
        public NewsItemModel createFromParcel(Parcel source) {
            return new NewsItemModel(source);
        }

        @Override
        public NewsItemModel[] newArray(int size) {
            return new NewsItemModel[size];
        }
    };

    /**
     * type values. The first check in equals tests six of these, every one except TYPE_LAST_WATCH.
     */
    public static final String TYPE_AD = "ad";
    public static final String TYPE_LAST_WATCH = "last_watch";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_GUIDE_BANNER = "guideBanner";
    public static final String TYPE_JUMP_URL = "jumpUrl";

    /**
     * Ad-slot and display fields are declared after the methods, which Java allows; their parcel
     * positions come from writeToParcel, not from where they sit here.
     */
    @SerializedName(value = "slotId")
    private String slotId;

    @SerializedName(value = "flag")
    private int    flag;
    @SerializedName(value = "imageType")
    private int    imageType;
    @SerializedName(value = "appId")
    private String appId;

    /**
     * 新闻列表索引
     */
    @SerializedName(value = "index")
    private int index;

    /**
     * 新闻缓存key
     */
    @SerializedName(value = "key")
    private String key;

    @SerializedName(value = "op")
    private int op;
    @SerializedName(value = "page")
    private int page;
    @SerializedName(value = "cid")
    private String cid;

    /**
     * No JSON mapping annotation; set through setFailedReason.
     */
    private String failedReason;

    @SerializedName(value = "d_url")
    private String dUrl;

    @SerializedName(value = "d_md5")
    private String dMD5;

    private boolean isDownload;
    private boolean isDownloading;

    /**
     * Client-side like state behind isLike and setLike, parceled as a byte.
     */
    private boolean isLike;


    /**
     * Public, so it can be written directly as well as through setIsWemedia.
     */
    @SerializedName(value = "is_wemedia")
    public int isWemedia;

    /**
     * Stored as an int so that the JSON value maps directly; the boolean overloads convert to and
     * from 1 and 0.
     */
    @SerializedName(value = "is_follow")
    private int isFollow;

    @SerializedName(value = "author_id")
    private String authorId;

    /**
     * Banner sizes are kept as strings and are not parsed in this class.
     */
    @SerializedName(value = "bannerHeight")
    private String bannerHeight;

    @SerializedName(value = "bannerWidth")
    private String bannerWidth;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "whichOne")
    private String whichOne;

    @SerializedName(value = "jumpUrl")
    private String jumpUrl;


    @SerializedName(value = "bannerUrl")
    private String bannerUrl;

    @SerializedName(value = "follow_num_show")
    private String followNumShow;

    @SerializedName(value = "follow_num")
    private String followNum;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "nickname")
    public String nickname;

    /**
     * JSON key time maps to the field pushTime.
     */
    @SerializedName(value = "time")
    public String pushTime;

    /**
     * 附加业务数据
     */
    SparseArray<Object> extrasArray;
    /**
     * transient keeps Gson from serializing it, and writeToParcel also leaves it out, so it lives
     * only in the current object.
     */
    private transient AdFeedCallback adModel;

    /**
     * Client-side unlike state; no JSON mapping annotation.
     */
    private boolean isUnlike;

}
