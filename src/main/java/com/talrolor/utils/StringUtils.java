package com.talrolor.utils;

import java.util.List;

/**
 * String checks of the news module.
 */
public class StringUtils {
    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * Length where each character outside ASCII counts twice, e.g. "ab中" is 4.
     */
    public static int getChineseLength(String str) {
        if (str == null) return 0;
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    /**
     * The longest start of str whose length, counted as getChineseLength does, is at most max;
     * e.g. ("中文ab", 5) gives "中文a".
     */
    public static String getChineseLength(String str, int max) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) > 127 ? 2 : 1;
            if (length > max) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * Joins the items with the separator, e.g. [a, b] and ',' give "a,b".
     */
    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
