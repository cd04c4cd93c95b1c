package com.norvarel.qukan.model.json;

/**
 * The result of opening a share password red envelope: cash (type 1, balance) or coins
 * (type 2, coin), or an error with its message.
 */
public class QuPwdOpenModel {
    public int id;
    public int type;
    public double balance;
    public int coin;
    public String errorMsg;
    public String buttonText;
    public String buttonUrl;

    public String getButtonText() {
        return buttonText;
    }
}
