package com.norvarel.qukan.model.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An author (we-media member). Two members are equal when their author ids are.
 * preClickTime is the local time of the last click on the author.
 */
public class WemediaMemberModel implements Parcelable {
    private long author_id;
    private String nickname;
    private String avatar;
    private String description;
    private int has_article;
    private int has_video;
    private int is_follow;
    private long preClickTime;

    public WemediaMemberModel() {
    }

    public WemediaMemberModel(long authorId) {
        this.author_id = authorId;
    }

    public WemediaMemberModel(long authorId, String nickname) {
        this.author_id = authorId;
        this.nickname = nickname;
    }

    public long getAuthorId() {
        return author_id;
    }

    public void setAuthorId(long authorId) {
        this.author_id = authorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHasArticle() {
        return has_article;
    }

    public void setHasArticle(int hasArticle) {
        this.has_article = hasArticle;
    }

    public int getHasVideo() {
        return has_video;
    }

    public void setHasVideo(int hasVideo) {
        this.has_video = hasVideo;
    }

    public boolean isFollow() {
        return is_follow == 1;
    }

    public void setFollow(boolean follow) {
        this.is_follow = follow ? 1 : 0;
    }

    public long getPreClickTime() {
        return preClickTime;
    }

    public void setPreClickTime(long preClickTime) {
        this.preClickTime = preClickTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WemediaMemberModel)) return false;
        return author_id == ((WemediaMemberModel) o).author_id;
    }

    @Override
    public int hashCode() {
        return (int) (author_id ^ (author_id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(author_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(description);
        dest.writeInt(has_article);
        dest.writeInt(has_video);
        dest.writeInt(is_follow);
        dest.writeLong(preClickTime);
    }

    protected WemediaMemberModel(Parcel in) {
        author_id = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        description = in.readString();
        has_article = in.readInt();
        has_video = in.readInt();
        is_follow = in.readInt();
        preClickTime = in.readLong();
    }

    public static final Creator<WemediaMemberModel> CREATOR = new Creator<WemediaMemberModel>() {
        @Override
        public WemediaMemberModel createFromParcel(Parcel in) {
            return new WemediaMemberModel(in);
        }

        @Override
        public WemediaMemberModel[] newArray(int size) {
            return new WemediaMemberModel[size];
        }
    };
}
