package com.dralania.student.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dralania.student.model.UserModel;

public class CommonUtils {

    /** The number of the signed-in user, or null. */
    public static String getUserNumber() {
        UserModel user = UserHolderUtil.getUserHolder().getUser();
        return user == null ? null : user.number;
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
