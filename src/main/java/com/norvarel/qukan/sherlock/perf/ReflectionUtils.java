package com.norvarel.qukan.sherlock.perf;

import java.lang.reflect.Field;

/**
 * Reflection helpers. Each one makes the field accessible before reading or writing it.
 */
public class ReflectionUtils {
    /**
     * 把obj1的field复制到obj2去
     */
    public static void copyField(Object obj1, Object obj2, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Only fields declared on obj1's exact runtime class are found, not inherited ones. obj2
        // must be an instance of that declaring class, or set throws IllegalArgumentException.
        Class clazz = obj1.getClass();
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj2, field.get(obj1));
    }

    public static <T> T getFieldValue(Class clazz, Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Unchecked cast: a wrong T surfaces as ClassCastException at the caller.
        return (T) field.get(obj);
    }

    public static void setFieldValue(Object obj, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException{
        Field f = obj.getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        f.set(obj, value);
    }

    public static void setStaticFieldValue(Class clazz, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException{
        Field f = clazz.getDeclaredField(fieldName);
        f.setAccessible(true);
        // A null target requires the field to be static.
        f.set(null, value);
    }
}
