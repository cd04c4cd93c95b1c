package com.norvarel.qukan.utils.route;

import android.os.Bundle;

import com.norvarel.qukan.lib.route.CareerPickerListeners;

/**
 * 取路由请求的extra，没有时新建
 */
class RouteBundleHelper {

    static Bundle getBundle(CareerPickerListeners request) {
        Bundle bundle = request.getExtras();
        if (bundle == null) {
            return new Bundle();
        }
        return bundle;
    }
}
