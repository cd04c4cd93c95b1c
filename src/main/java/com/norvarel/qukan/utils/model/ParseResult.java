package com.norvarel.qukan.utils.model;

/**
 * What parsing a response gave: its code, the raw reply (message, which listeners receive), the error
 * text (body, which failure reports carry) and the parsed data.
 */
public class ParseResult<C, M, B, D> {

    public final C code;
    public final M message;
    public final B body;
    public final D data;

    public ParseResult(C code, M message, B body, D data) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.data = data;
    }
}
