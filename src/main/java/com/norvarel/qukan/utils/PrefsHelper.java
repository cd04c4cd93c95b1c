/*
 * Reads and writes single values in the private "qk_app" SharedPreferences file. The Java type is
 * chosen by comparing the value's or default's simple class name with String, Integer, Boolean,
 * Float, Double and Long. Doubles have no native slot, so they are stored as floats and widened
 * back on read.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static final String PREFS_NAME = "qk_app";

    public static void putValue(Context context, String key, Object value) {
        // A null context, key or value writes nothing.
        if (context == null
                || value == null
                || key == null) {
            return;
        }
        String typeName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (String.class.getSimpleName().equals(typeName)) {
            editor.putString(key, (String) value);
        } else if (Integer.class.getSimpleName().equals(typeName)) {
            editor.putInt(key, (Integer) value);
        } else if (Boolean.class.getSimpleName().equals(typeName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (Float.class.getSimpleName().equals(typeName)) {
            editor.putFloat(key, (Float) value);
        } else if (Double.class.getSimpleName().equals(typeName)) {
            // Passing through the string form narrows to float precision, e.g. 3.14159265358 is
            // stored as about 3.1415927f.
            float doubleValue = Float.parseFloat(String.valueOf(value));
            editor.putFloat(key, doubleValue);
        } else if (Long.class.getSimpleName().equals(typeName)) {
            editor.putLong(key, (Long) value);
        }
        // An unsupported type reaches here with nothing staged, so apply commits an empty edit.
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object defValue) {
        if (context == null
                || defValue == null
                || key == null) {
            // Without a default there is no type to dispatch on, so null comes back.
            return defValue;
        }

        String typeName = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (String.class.getSimpleName().equals(typeName)) {
            return sp.getString(key, (String) defValue);
        } else if (Integer.class.getSimpleName().equals(typeName)) {
            return sp.getInt(key, (Integer) defValue);
        } else if (Boolean.class.getSimpleName().equals(typeName)) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (Float.class.getSimpleName().equals(typeName)) {
            return sp.getFloat(key, (Float) defValue);
        } else if (Double.class.getSimpleName().equals(typeName)) {
            double doubleValue = Float.parseFloat(String.valueOf(defValue));
            // The float's string form is parsed, so 0.1f returns 0.1 rather than the widened
            // 0.10000000149.
            return Double.parseDouble(String.valueOf(sp.getFloat(key, (float) doubleValue)));
        } else if (Long.class.getSimpleName().equals(typeName)) {
            return sp.getLong(key, (Long) defValue);
        }

        // Reached only for types with no branch; such keys always read as the default.
        return defValue;
    }
}
