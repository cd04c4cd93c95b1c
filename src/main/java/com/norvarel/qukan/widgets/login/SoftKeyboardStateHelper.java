/*
 * Infers whether the soft keyboard is open on each global layout pass. It subtracts the visible
 * display frame height from the window height given to the constructor. When that difference
 * crosses 300 px, the stored flag flips and every non-null listener is told the keyboard was
 * shown, with the difference as its height, or hidden. The constructor registers the object on the
 * root view's tree observer, so passes can arrive before any listener is added.
 */
package com.norvarel.qukan.widgets.login;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norvarel.qukan.utils.DebugUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects soft keyboard visibility via OnGlobalLayout listener.
 * <p>
 * Notifies registered listeners when the keyboard is shown (with its height)
 * or hidden.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int KEYBOARD_THRESHOLD_PX = 300;

    private final View rootView;
    private final List<OnKeyboardStateListener> listeners = new LinkedList<>();
    /**
     * Holds the last state reported, so each transition notifies listeners once instead of on
     * every layout pass.
     */
    private boolean keyboardVisible;
    private int windowHeight;
    /**
     * Stays 0 until the first shown event. It keeps the last height after the keyboard hides.
     */
    private int keyboardHeight;

    public interface OnKeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    /**
     * windowHeight must be in the same pixel units as the display frame. It stays fixed, so a
     * resized window would skew the difference.
     */
    public SoftKeyboardStateHelper(View rootView, boolean initialVisibility, int windowHeight) {
        this.rootView = rootView;
        this.keyboardVisible = initialVisibility;
        this.windowHeight = windowHeight;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateHelper(View rootView, int windowHeight) {
        this(rootView, false, windowHeight);
    }

    @Override
    public void onGlobalLayout() {
        Rect windowFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(windowFrame);
        int visibleHeight = windowFrame.bottom - windowFrame.top;
        // Example: a 1920 px window with 1100 px visible gives 820. That is above 300, so
        // listeners get onKeyboardShown(820).
        int heightDiff = windowHeight - visibleHeight;

        DebugUtils.Logger.log("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);

        // A difference of exactly 300 matches neither branch, so the state does not change.
        if (!keyboardVisible && heightDiff > KEYBOARD_THRESHOLD_PX) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < KEYBOARD_THRESHOLD_PX) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Changes only the flag, with no notification. The next layout pass compares against the new
     * value, which can suppress or trigger an event.
     */
    public void setKeyboardVisible(boolean visible) {
        this.keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addOnKeyboardStateListener(OnKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeOnKeyboardStateListener(OnKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int height) {
        keyboardHeight = height;
        for (OnKeyboardStateListener listener : listeners) {
            // Null entries are skipped because addOnKeyboardStateListener does not reject null.
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (OnKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
