/*
 * Null-tolerant checks on collections: a null collection counts as empty, and a null list has no
 * valid index.
 */
package com.jalnoren.utils;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** index 是否为 list 的有效下标 */
    public static boolean checkIndex(List<?> list, int index) {
        // For a list of size 3, indexes 0 to 2 pass, while -1 and 3 fail.
        return list != null && index >= 0 && index < list.size();
    }
}
