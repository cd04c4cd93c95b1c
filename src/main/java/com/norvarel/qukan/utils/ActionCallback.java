/*
 * Callback contract for a keyed Bundle result with its activity, plus a finished signal.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.os.Bundle;

public interface ActionCallback {

    void onResult(String key, Bundle data, Activity activity);

    void onFinished();
}
