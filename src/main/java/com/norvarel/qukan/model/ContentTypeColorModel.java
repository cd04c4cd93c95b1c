package com.norvarel.qukan.model;

import android.graphics.Color;

import java.util.HashMap;

/**
 * 各内容类型的标签颜色, 配置中内容类型 -> 颜色值(如 "#F04142")
 */
public class ContentTypeColorModel extends HashMap<String, String> {
    private static final int DEFAULT_COLOR = 0xFF999999;

    public int getContentTypeColor(int contentType) {
        String color = get(String.valueOf(contentType));
        if (color != null) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_COLOR;
    }
}
