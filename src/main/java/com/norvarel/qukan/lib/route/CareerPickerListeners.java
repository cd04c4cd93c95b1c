package com.norvarel.qukan.lib.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * 中转handler看到的路由请求
 */
public interface CareerPickerListeners {

    Uri getUri();

    Context getContext();

    Bundle getExtras();

    void setExtras(Bundle extras);
}
