package com.ralbetec.jalnoren.ad.core.internal.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectUtil {
    /**
     * Value of a static field of a class found by name.
     */
    public static Object getStaticProperty(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className);
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
