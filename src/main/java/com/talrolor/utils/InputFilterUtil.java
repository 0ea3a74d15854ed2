package com.talrolor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters of the module's text fields.
 */
public class InputFilterUtil {
    /**
     * Lets through only ASCII letters and digits (e.g. typing "a1-b" keeps "a1b").
     */
    public static class NumberAndWordFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                    sb.append(c);
                }
            }
            return sb.length() == end - start ? null : sb.toString();
        }
    }
}
