/*
 * Wraps the soft keyboard's input connection so a one-character backspace can go to a listener
 * instead of editing the text. The DelKeyInputConnection returned by onCreateInputConnection turns
 * a delete of one character before the cursor into DEL down and up key events. Its sendKeyEvent
 * hands DEL down to delKeyListener when one is set and forwards every other event to the wrapped
 * connection. The listener field is read at each key event, so setting or clearing it takes effect
 * at once.
 */
package com.norvarel.qukan.widgets.login.roundPwdView.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 解决 delete 操作在 虚拟键盘和实体键盘兼容的问题
 *
 */
public class ImeDelBugFixedEditText extends EditText{

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DelKeyEventListener delKeyListener;

    public interface DelKeyEventListener{
        void onDelKeyPressed();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Passing true marks the wrapper mutable, so its target may later be replaced through
        // setTarget.
        return new DelKeyInputConnection(inputConnection, true);
    }


    public void setDelKeyEventListener(DelKeyEventListener listener){
        this.delKeyListener = listener;
    }

    private class DelKeyInputConnection extends InputConnectionWrapper{

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            boolean result =false;
            //监听删除按钮
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                // With no listener set, DEL down falls through to the wrapped connection and
                // deletes as usual.
                if (delKeyListener != null) {
                    delKeyListener.onDelKeyPressed();
                    result = true;
                    return result;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 删除光标前一个字符时，改为发送删除按键事件
            if ( beforeLength == 1 && afterLength == 0) {
                // The && short-circuits, so the up event is sent only if the down event reports
                // true. With a listener set, the down event is consumed and the up event reaches
                // the wrapped connection.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
