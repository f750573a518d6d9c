/*
 * Emptiness checks that accept null: a null collection or map counts as empty, and isNoEmpty is
 * the negation for collections.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空
 */
public class WMRCollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNoEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
