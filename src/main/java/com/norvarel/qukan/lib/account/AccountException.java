package com.norvarel.qukan.lib.account;

/**
 * 账号接口返回的业务错误，message为服务端返回的原始内容，由AccountErrorParser解析
 */
public class AccountException extends Exception {

    public AccountException(String message) {
        super(message);
    }
}
