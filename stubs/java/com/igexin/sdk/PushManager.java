// Stand-in for the Getui push SDK: gives this device a random client id on initialize and keeps its alias and tags in memory; no push service is reached and no message arrives. Not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private final Set<String> tags = new LinkedHashSet<>();
    private String clientId;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> serviceClass) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<?> serviceClass) {
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    /** Returns 0, the SDK's "accepted" code. */
    public synchronized int setTag(Context context, Tag[] newTags, String sn) {
        tags.clear();
        for (Tag tag : newTags) {
            tags.add(tag.getName());
        }
        return 0;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
