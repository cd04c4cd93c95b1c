/*
 * Sends a share action to the server: share posts share_way and token as request 101 with a
 * dialog, and ShareResponseCallback passes each reply on to handleResponse.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;

import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

public class PersonGroupShareHelper {

    public static void share(Context context, String token, String shareWay) {
        ParamsBuilder builder = ParamsBuilder.create().add("share_way", shareWay).add("token", token);
        // The application context is passed so the request does not hold on to a caller's Activity
        // context.
        RequestManager.postDataWithDialog(context.getApplicationContext(), 101, builder.getPairs(), ShareResponseCallback.getInstance(), false);
    }

    static void handleResponse(boolean success, int enqueued, int statusCode, String error, Object response) {
        // Dummy
    }

}
