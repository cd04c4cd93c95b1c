package com.norvarel.qukan.model.json;

/**
 * The code and message of a server reply envelope.
 */
public class BaseResponseModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
