/*
 * Holds one process-wide list of ids and answers whether a given id is in it. setIds replaces the
 * whole list.
 */
package com.norvarel.qukan.utils.ad.whitelist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AdWhiteList {

    private ArrayList<String> ids;
    private static volatile AdWhiteList instance;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
     */
    public static AdWhiteList getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized (AdWhiteList.class) {
            if (null == instance) {
                instance = new AdWhiteList();
            }
        }
        return instance;
    }

    private AdWhiteList() {
        ids = new ArrayList<>();
    }

    public void setIds(String[] ids) {
        this.ids.clear();
        // A null array leaves the list empty.
        if (null != ids) {
            this.ids.addAll(Arrays.asList(ids));
        }
    }

    public boolean isWhite(String id) {
        return !TextUtils.isEmpty(id) && ids.contains(id);
    }
}
