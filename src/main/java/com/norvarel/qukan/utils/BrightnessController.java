/*
 * Tracks the system brightness mode and a brightness level (0–255) for one context. The
 * constructor loads a saved level, or -1 when none is saved, and reads the current mode.
 * readSystemSettings refreshes the mode and falls back to the system level only while no saved
 * level exists. setBrightness first switches auto mode to manual, then sets the activity window's
 * brightness and writes the level to system settings when write permission allows. The context is
 * held through a SoftReference, so once it has been collected the settings methods return null or
 * do nothing.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.lang.ref.SoftReference;

/**
 * 此类的功能主要是为了调整屏幕亮度; 修改窗口亮度, 当系统自动亮度调整开启的情况下, 关闭系统的自动亮度调整功能
 *
 */
public class BrightnessController {

    /**
     * Last known mode; it stays 0 if the constructor's read fails, and setScreenMode updates it
     * even when the system write is skipped.
     */
    private int screenMode;
    /**
     * Saved level, or -1 when none exists; setBrightness never changes it, so later reads report
     * the older value.
     */
    private int brightness;
    private SoftReference<Context> contextRef;

    public BrightnessController(Context context) {
        contextRef = new SoftReference<>(context);
        brightness = (Integer) PrefsHelper.getValue(context, "key_setting_screen_brightness", -1);
        try {
            screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is not consulted, and the array returned by readSystemSettings is dropped; only the
     * fields are refreshed.
     */
    public void refresh(boolean fixedBrightness) {
        readSystemSettings();
    }

    public int getScreenMode() {
        return screenMode;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * 读取系统亮度调节模式和屏幕亮度
     *
     * @return [0]: 调节模式(0:手动调节 1:自动调节), [1]: 屏幕亮度; context已被回收时返回null
     */
    public int[] readSystemSettings() {
        // Stays {0, 0} when the mode lookup throws SettingNotFoundException, because the catch
        // still returns this array.
        int[] result = new int[2];
        try {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            // 获取屏幕亮度调节模式
            ContentResolver cr = context.getContentResolver();
            screenMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
            result[0] = screenMode;
            Logger.log("screenMode = " + screenMode);
            // 获取屏幕亮度大小
            if (brightness < 0) {
                brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            }
            result[1] = brightness;
            Logger.log("screenBrightness = " + brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置亮度
     *
     * @param activity
     * @param brightness
     */
    public void setBrightness(Activity activity, int brightness) {
        // 关闭系统亮度自动调节
        if (screenMode == 1) {
            // Auto mode would override the window value, so it is switched to manual before the
            // brightness is applied.
            setScreenMode(0);
        }
        applyWindowBrightness(activity, (float) brightness);
    }

    /**
     * 改变屏幕亮度模式
     *
     * @param mode　0:手动调节 1:自动调节
     */
    private void setScreenMode(int mode) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        screenMode = mode;
        // From Android M on, writing system settings needs the write-settings grant; without it
        // the system write is skipped but the field still changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness is a 0–1 fraction, e.g. 128 / 255f ≈ 0.502.
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
        saveSystemBrightness((int) brightness);
    }

    /**
     * @param brightness 0--255
     */
    private void saveSystemBrightness(int brightness) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
