package com.norvarel.qukan.lib.account;

/**
 * 账号接口的错误码与提示
 */
public class AccountError {

    private final int code;
    private final String message;

    public AccountError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
