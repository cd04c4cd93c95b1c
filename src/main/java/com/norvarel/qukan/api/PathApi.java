/*
 * Targets any path under one base host: getName appends the constructor's path verbatim, and
 * resolve returns BaseRequest's result without JSON parsing.
 */
package com.norvarel.qukan.api;

/**
 * 获取Path Api
 */
public class PathApi extends BaseRequest {

    String path = "";

    public PathApi(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example" + path;
    }

    @Override
    public Object resolve(String result) {
        return super.resolve(result);
    }
}
