package com.norvarel.qukan.utils.model;

/**
 * What parsing a response gave: its code, raw body, error message and parsed data.
 */
public class ParseResult<C, B, M, D> {

    public final C code;
    public final B body;
    public final M message;
    public final D data;

    public ParseResult(C code, B body, M message, D data) {
        this.code = code;
        this.body = body;
        this.message = message;
        this.data = data;
    }
}
