package com.norvarel.qukan.sherlock.perf;

import java.lang.reflect.Field;

/**
 * Reflection helpers. Each one makes the field accessible before reading or writing it.
 */
public class ReflectionUtils {
    /**
     * 把source的field复制到target去
     */
    public static void copyField(Object source, Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Only fields declared on source's exact runtime class are found, not inherited ones. target
        // must be an instance of that declaring class, or set throws IllegalArgumentException.
        Class clazz = source.getClass();
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, field.get(source));
    }

    public static <T> T getFieldValue(Class clazz, Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Unchecked cast: a wrong T surfaces as ClassCastException at the caller.
        return (T) field.get(obj);
    }

    public static void setFieldValue(Object obj, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException{
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    public static void setStaticFieldValue(Class clazz, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException{
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // A null target requires the field to be static.
        field.set(null, value);
    }
}
