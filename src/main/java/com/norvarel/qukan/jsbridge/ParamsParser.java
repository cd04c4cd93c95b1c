/*
 * Stateless RxJava mapping step, shared as one instance, that turns a JSON object string into the
 * request parameter list via WebJsInterface.parseJsonParams. Malformed JSON throws, which
 * askAsynData routes to ErrorPrinter.
 */
package com.norvarel.qukan.jsbridge;

import io.reactivex.functions.Function;

import java.util.List;

final class ParamsParser implements Function<String, List> {
    private ParamsParser() {

    }

    private static final ParamsParser INSTANCE = new ParamsParser();

    public static Function<String, List> getInstance() {
        return INSTANCE;
    }

    @Override
    public List apply(String paramsJson) throws Exception {
        return WebJsInterface.parseJsonParams(paramsJson);
    }
}
