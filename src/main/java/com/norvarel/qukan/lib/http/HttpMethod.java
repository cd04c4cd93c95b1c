package com.norvarel.qukan.lib.http;

public enum HttpMethod {
    Get,
    Post
}
