/*
 * EditText that tells a ClipboardActionListener when cut, copy or paste is chosen from its text
 * context menu and then lets the default action run. The listener is called first, and always with
 * null, so it can act on the clipboard before the paste happens.
 */
package com.norvarel.qkbase.view.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ListenEditText extends EditText {
    private static final String TAG = "Listen2PasteEditText";
    private ClipboardActionListener listener;

    public ListenEditText setClipboardListener(ClipboardActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ListenEditText(Context context) {
        super(context);
    }

    public ListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Other menu items skip the listener and go straight to the default handling.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                if (listener != null) {
                    listener.onCut(null);
                }
                break;
            case android.R.id.copy:
                if (listener != null) {
                    listener.onCopy(null);
                }
                break;
            case android.R.id.paste:
                if (listener != null) {
                    listener.onPaste(null);
                }
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface ClipboardActionListener {
        void onCut(Object contentText);

        void onCopy(Object contentText);

        void onPaste(Object contentText);
    }
}
