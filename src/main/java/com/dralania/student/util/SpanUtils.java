/*
 * Wraps a string in a new SpannableString carrying one span: an absolute size over the whole text,
 * or a foreground color or absolute size over a start–end range.
 */
package com.dralania.student.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    /**
     * 设置字体大小
     *
     * @param content
     * @param px
     */
    public static SpannableString setTextSize(String content, int px) {
        SpannableString ss = new SpannableString(content);
        // The true flag makes the size density-independent despite the parameter name, so 14 means
        // 14dp, not 14 raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(px, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString setForegroundColorSpan(String content, int start, int end, int color) {

        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);

        // Needs 0 <= start <= end <= content.length(), or setSpan throws
        // IndexOutOfBoundsException; end is exclusive.
        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 使一行字的不同的部分大小设置的不同
     *
     * @param content
     */
    public static Spannable setPartStringSize(String content, int textsize, int start, int end) {
        //Spannable 是一个接口
        Spannable spannable = new SpannableString(content);
        // No dip flag here, so textsize is in raw pixels, unlike setTextSize.
        spannable.setSpan(new AbsoluteSizeSpan(textsize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
