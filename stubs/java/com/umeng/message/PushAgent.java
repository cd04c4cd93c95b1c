// Stand-in for the Umeng push SDK (old API): registers this device locally (a random device token) and keeps its aliases and tags in memory; no push service is reached and no message arrives. Not the vendor's code.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new HashMap<>();
    private String registrationId = "";
    private boolean debugMode;
    private String appKey;
    private String channel;
    private Class<?> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAppkeyAndSecret(String appKey, String appSecret) {
        this.appKey = appKey;
    }

    public void setMessageChannel(String channel) {
        this.channel = channel;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public synchronized void register(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (debugMode) {
            Log.d(TAG, "registered locally, channel " + channel);
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.put(aliasType, alias);
        callBack.onMessage(true, "");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed = alias.equals(aliases.get(aliasType));
        if (removed) {
            aliases.remove(aliasType);
        }
        callBack.onMessage(removed, "");
    }
}
