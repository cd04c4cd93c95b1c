package com.norvarel.qukan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply to a comment. ref_comment_id, ref_member_id and ref_nickname name the replied-to comment
 * and its author.
 */
public class CommentReplyItemModel implements Parcelable {
    private String comment_id;
    private String content_id;
    private String member_id;
    private String nickname;
    private String member_nickname;
    private String comment;
    private int is_admin;
    private String ref_comment_id;
    private String ref_member_id;
    private String ref_nickname;
    private int ref_is_admin;

    public CommentReplyItemModel() {
    }

    public String getCommentId() {
        return comment_id;
    }

    public String getContentId() {
        return content_id;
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

    public String getMemberNickname() {
        return member_nickname;
    }

    public String getComment() {
        return comment;
    }

    public boolean isAdmin() {
        return is_admin == 1;
    }

    public void setAdmin(int isAdmin) {
        this.is_admin = isAdmin;
    }

    public String getRefCommentId() {
        return ref_comment_id;
    }

    public String getRefMemberId() {
        return ref_member_id;
    }

    public String getRefNickname() {
        return ref_nickname;
    }

    public void setRefNickname(String ref_nickname) {
        this.ref_nickname = ref_nickname;
    }

    public boolean isRefIsAdmin() {
        return ref_is_admin == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_id);
        dest.writeString(content_id);
        dest.writeString(member_id);
        dest.writeString(nickname);
        dest.writeString(member_nickname);
        dest.writeString(comment);
        dest.writeInt(is_admin);
        dest.writeString(ref_comment_id);
        dest.writeString(ref_member_id);
        dest.writeString(ref_nickname);
        dest.writeInt(ref_is_admin);
    }

    protected CommentReplyItemModel(Parcel in) {
        comment_id = in.readString();
        content_id = in.readString();
        member_id = in.readString();
        nickname = in.readString();
        member_nickname = in.readString();
        comment = in.readString();
        is_admin = in.readInt();
        ref_comment_id = in.readString();
        ref_member_id = in.readString();
        ref_nickname = in.readString();
        ref_is_admin = in.readInt();
    }

    public static final Creator<CommentReplyItemModel> CREATOR = new Creator<CommentReplyItemModel>() {
        @Override
        public CommentReplyItemModel createFromParcel(Parcel in) {
            return new CommentReplyItemModel(in);
        }

        @Override
        public CommentReplyItemModel[] newArray(int size) {
            return new CommentReplyItemModel[size];
        }
    };

    /** The same reply by its id: CommentItemActivity drops replies of a page that it already lists. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentReplyItemModel)) return false;
        CommentReplyItemModel that = (CommentReplyItemModel) o;
        return comment_id != null ? comment_id.equals(that.comment_id) : that.comment_id == null;
    }

    @Override
    public int hashCode() {
        return comment_id != null ? comment_id.hashCode() : 0;
    }
}
