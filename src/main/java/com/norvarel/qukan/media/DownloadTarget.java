/*
 * Contract for a download job that is configured from an Intent, started, and reports
 * RESULT_SUCCESS or RESULT_FAILURE to one Listener.
 */
package com.norvarel.qukan.media;

import android.content.Intent;

public interface DownloadTarget {
    int RESULT_SUCCESS = 0;
    int RESULT_FAILURE = 1;
    void start();

    void readArguments(Intent intent);

    void setListener(Listener listener);

    interface Listener {
        void onResult(int resultCode);
    }
}
