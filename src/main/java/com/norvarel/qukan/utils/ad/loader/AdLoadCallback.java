package com.norvarel.qukan.utils.ad.loader;

import org.json.JSONObject;

/**
 * Result of an AdLoader request, on the main thread.
 */
public interface AdLoadCallback {

    /**
     * @param ad the ad server's answer for the slot
     */
    void onLoaded(JSONObject ad);

    void onFailed(String message);
}
