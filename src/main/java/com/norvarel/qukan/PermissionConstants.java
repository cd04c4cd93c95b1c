/*
 * Holds the app's custom permission names as compile-time string constants in the nested
 * Permissions class: a message permission, two push permissions and a push service permission.
 */
package com.norvarel.qukan;

/**
 * 应用内使用的权限
 */
public final class PermissionConstants {

    public static final class Permissions {

        public static final String C2D_MESSAGE_PERMISSION = "com.qqshp.qiuqiu.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE_PERMISSION = "com.qqshp.qiuqiu.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.qqshp.qiuqiu.permission.MIPUSH_RECEIVE";
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.qqshp.qiuqiu";
    }
}
