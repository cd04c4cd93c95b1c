/*
 * Holds one-shot login callbacks in a lazily created singleton. Listeners are added, and
 * notifyListeners calls each one's onSuccess or onFailure and then empties the list, so a listener
 * must be added again to hear about a later login.
 */
package com.norvarel.qukan.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录回调监听管理
 */
public class LoginListenerManager {

    private static LoginListenerManager instance;

    private List<LoginListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public static synchronized LoginListenerManager getInstance() {
        if (instance == null) {
            instance = new LoginListenerManager();
        }
        return instance;
    }
    public synchronized void addListener(LoginListener listener) {
        listeners.add(listener);
    }
    public synchronized void notifyListeners(boolean success) {
        for (LoginListener listener : listeners) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        // Clearing after the loop is what makes each registration fire only once.
        listeners.clear();
    }

    public interface LoginListener {
        void onSuccess();

        void onFailure();
    }
    public synchronized void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }
}
