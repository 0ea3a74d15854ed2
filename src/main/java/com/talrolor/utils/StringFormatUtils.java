/*
 * Loads string resources through the application context and fills their format specifiers, either
 * with caller arguments or with the single value from Constants.MJ.
 */
package com.talrolor.utils;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.talrolor.api.common.Constants;
import com.talrolor.xxtt.ToutiaoApplication;

public class StringFormatUtils {
    @NonNull
    public static String getsAgeFormat(@StringRes int id,Object ...args) {
        String string = ToutiaoApplication.getContext().getResources().getString(id);
        return String.format(string,args);
    }

    @NonNull
    public static String getsAgeFormatToxxtt(@StringRes int id) {
        String string = ToutiaoApplication.getContext().getResources().getString(id);
        return String.format(string, Constants.MJ.getString());
    }
}
