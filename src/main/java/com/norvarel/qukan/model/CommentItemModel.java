package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A comment with its first replies. Two comments are equal when their comment ids are.
 * moreReply and hasReply are client state.
 */
public class CommentItemModel implements Parcelable {
    private String comment_id;
    private String content_id;
    private String content_title;
    private String content_cover;
    private String member_id;
    private String nickname;
    private String avatar;
    private String comment;
    private String prov;
    private String city;
    private String create_time;
    private String like_num;
    private int has_liked;
    private int is_good;
    private int is_admin;
    private int reply_number;
    private int unfold_type;
    private ArrayList<CommentReplyItemModel> reply_list;
    private boolean moreReply;
    private boolean hasReply;

    public CommentItemModel() {
    }

    /**
     * The comment id.
     */
    public String getId() {
        return comment_id;
    }

    public String getCommentId() {
        return comment_id;
    }

    public CommentItemModel setCommentId(String comment_id) {
        this.comment_id = comment_id;
        return this;
    }

    public String getContentId() {
        return content_id;
    }

    public String getContentTitle() {
        return content_title;
    }

    public String getContentCover() {
        return content_cover;
    }

    public String getMemberId() {
        return member_id;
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

    public String getComment() {
        return comment;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getLikeNum() {
        return like_num;
    }

    public void setLikeNum(String like_num) {
        this.like_num = like_num;
    }

    public int getHasLiked() {
        return has_liked;
    }

    public void setHasLiked(int has_liked) {
        this.has_liked = has_liked;
    }

    public int getIsGood() {
        return is_good;
    }

    public boolean isAdmin() {
        return is_admin == 1;
    }

    public void setAdmin(int isAdmin) {
        this.is_admin = isAdmin;
    }

    public int getReplyNumber() {
        return reply_number;
    }

    public void setReplyNumber(int reply_number) {
        this.reply_number = reply_number;
    }

    public int getUnfoldType() {
        return unfold_type;
    }

    public ArrayList<CommentReplyItemModel> getReplyList() {
        return reply_list;
    }

    public void setReplyList(ArrayList<CommentReplyItemModel> reply_list) {
        this.reply_list = reply_list;
    }

    public boolean isMoreReply() {
        return moreReply;
    }

    public void setMoreReply(boolean moreReply) {
        this.moreReply = moreReply;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentItemModel)) return false;
        CommentItemModel that = (CommentItemModel) o;
        return comment_id != null ? comment_id.equals(that.comment_id) : that.comment_id == null;
    }

    @Override
    public int hashCode() {
        return comment_id != null ? comment_id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_id);
        dest.writeString(content_id);
        dest.writeString(content_title);
        dest.writeString(content_cover);
        dest.writeString(member_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(comment);
        dest.writeString(prov);
        dest.writeString(city);
        dest.writeString(create_time);
        dest.writeString(like_num);
        dest.writeInt(has_liked);
        dest.writeInt(is_good);
        dest.writeInt(is_admin);
        dest.writeInt(reply_number);
        dest.writeInt(unfold_type);
        dest.writeTypedList(reply_list);
        dest.writeByte(moreReply ? (byte) 1 : (byte) 0);
        dest.writeByte(hasReply ? (byte) 1 : (byte) 0);
    }

    protected CommentItemModel(Parcel in) {
        comment_id = in.readString();
        content_id = in.readString();
        content_title = in.readString();
        content_cover = in.readString();
        member_id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        comment = in.readString();
        prov = in.readString();
        city = in.readString();
        create_time = in.readString();
        like_num = in.readString();
        has_liked = in.readInt();
        is_good = in.readInt();
        is_admin = in.readInt();
        reply_number = in.readInt();
        unfold_type = in.readInt();
        reply_list = in.createTypedArrayList(CommentReplyItemModel.CREATOR);
        moreReply = in.readByte() != 0;
        hasReply = in.readByte() != 0;
    }

    public static final Creator<CommentItemModel> CREATOR = new Creator<CommentItemModel>() {
        @Override
        public CommentItemModel createFromParcel(Parcel in) {
            return new CommentItemModel(in);
        }

        @Override
        public CommentItemModel[] newArray(int size) {
            return new CommentItemModel[size];
        }
    };
}
