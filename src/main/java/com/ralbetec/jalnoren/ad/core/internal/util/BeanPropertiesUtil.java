package com.ralbetec.jalnoren.ad.core.internal.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Field-by-field copy between beans.
 */
public class BeanPropertiesUtil {
    /**
     * Copies every instance field that src and dest share through a common superclass, private
     * ones too, except the named ones and statics.
     */
    public static void copyPropertiesExclude(Object src, Object dest, String[] excludeNames) {
        if (src == null || dest == null) {
            return;
        }
        List<String> excludes = excludeNames == null ? Arrays.<String>asList() : Arrays.asList(excludeNames);
        Class<?> clazz = src.getClass();
        while (clazz != null && clazz != Object.class) {
            if (clazz.isInstance(dest)) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || excludes.contains(field.getName())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        field.set(dest, field.get(src));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
