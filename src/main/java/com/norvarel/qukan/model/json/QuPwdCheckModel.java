package com.norvarel.qukan.model.json;

/**
 * The result of checking a copied share password: what it opens (type, see TokenManager), who
 * sent it, and the texts of the dialog. parseToken and isLoginSave are set by the client.
 */
public class QuPwdCheckModel {
    public int id;
    public int type;
    public String senderAvatar;
    public String senderNickname;
    public String errorMsg;
    public String buttonText;
    public String buttonUrl;
    public DetailEntity detail;
    public String parseToken;
    public boolean isLoginSave;

    /**
     * The page a password of type 3 opens.
     */
    public static class DetailEntity {
        public String urlTitle;
        public String urlDescp;
        public String urlHref;
    }
}
