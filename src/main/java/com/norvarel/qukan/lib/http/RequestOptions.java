package com.norvarel.qukan.lib.http;

import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.utils.ParamsBuilder;

import java.util.List;

/**
 * Tells the client whether the params are already encoded into qdata and which params it appends.
 */
public abstract class RequestOptions {

    public abstract boolean isEncrypted();

    public abstract List<ParamsBuilder.Param> getExtraParams();

    /**
     * The params are one qdata value that already holds the common params.
     */
    public static class EncryptedRequestOptions extends RequestOptions {
        @Override
        public boolean isEncrypted() {
            return true;
        }

        @Override
        public List<ParamsBuilder.Param> getExtraParams() {
            return null;
        }
    }

    /**
     * Plain params; the common params are appended to them.
     */
    public static class PlainRequestOptions extends RequestOptions {
        @Override
        public boolean isEncrypted() {
            return false;
        }

        @Override
        public List<ParamsBuilder.Param> getExtraParams() {
            return MainThreadRunner.getCommonParams();
        }
    }
}
