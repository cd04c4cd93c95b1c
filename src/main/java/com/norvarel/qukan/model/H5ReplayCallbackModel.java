package com.norvarel.qukan.model;

/**
 * A reply started in the article page: the comment and member replied to, and the nickname
 * shown in the input hint.
 */
public class H5ReplayCallbackModel {
    private String ref_comment_id;
    private String ref_member_id;
    private String replied_comment_id;
    private String nickname;

    public String getRefCommentId() {
        return ref_comment_id;
    }

    public String getRefMemberId() {
        return ref_member_id;
    }

    public String getRepliedCommentId() {
        return replied_comment_id;
    }

    public String getNickname() {
        return nickname;
    }
}
