/*
 * Process-wide record of how the app was woken, built once through the holder idiom. recordWake
 * keeps the first style and info it receives while the style is still unset. exchangeWakeRecord
 * hands back the values saved by the previous exchange and persists the current ones in their
 * place.
 */
package com.norvarel.qukan.card;

import android.support.annotation.Nullable;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.utils.PrefsHelper;

public class WakeRecord {
    private static final String STYLE_SAVE_KEY = "style4save";
    private static final String INFO_SAVE_KEY = "info4save";

    private int wakeStyle;

    private String wakeInfo;

    private WakeRecord(){
        // A style of -1 means nothing has been recorded yet, and the info stays at its placeholder
        // until then.
        wakeStyle = -1;
        wakeInfo = "unknow";
    }

    private static class InstanceHolder{
        private static final WakeRecord INSTANCE = new WakeRecord();
    }

    public static WakeRecord getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void recordWake(int style, @Nullable String info){
        // Only the first call takes effect; passing a style of -1 leaves the record open for a
        // later call.
        if(wakeStyle == -1){
            wakeStyle = style;
            wakeInfo = info;
        }
    }

    public int getWakeStyle() {
        return wakeStyle;
    }

    public String getWakeInfo() {
        return wakeInfo;
    }

    /**
     * Returns the previously saved wake style and info, then saves the current ones in their place.
     */
    public String[] exchangeWakeRecord(){
        int style = (int)PrefsHelper.getValue(QKApp.getInstance(),"key_app_wake_style",0);
        // With nothing saved yet, the returned style is 0 and the info is the current time in
        // milliseconds as text.
        String info = (String)PrefsHelper.getValue(QKApp.getInstance(),"key_app_wake_info",System.currentTimeMillis()+"");
        String[] result = new String[]{String.valueOf(style),info};
        PrefsHelper.putValue(QKApp.getInstance().getCurrentActivity(),"key_app_wake_style",wakeStyle);
        PrefsHelper.putValue(QKApp.getInstance().getCurrentActivity(),"key_app_wake_info",wakeInfo);
        return result;
    }

}
