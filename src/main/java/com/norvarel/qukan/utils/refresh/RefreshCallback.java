package com.norvarel.qukan.utils.refresh;

import com.norvarel.qukan.utils.DebugUtils.Logger;

/**
 * Hears the end of a DataManager.refresh started on receiving a push; the result is only logged.
 */
public class RefreshCallback {

    public void onRefreshed(boolean success) {
        Logger.d("RefreshCallback", "refresh " + (success ? "succeeded" : "failed"));
    }
}
