package com.dralania.student.util;

import java.util.Collection;

public class ListUtils {

    /** True for null and for a list with no items. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
