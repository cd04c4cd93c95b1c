/*
 * Holds a string value and reports it as enabled only when the application instance exists and
 * AppUtils.checkLogin(app, false) passes.
 */
package com.norvarel.qukan.media;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.utils.AppUtils;

public class ConfigValue {
    String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        QKApp app = QKApp.getInstance();
        return null != app && AppUtils.checkLogin(app, false);
    }
}
