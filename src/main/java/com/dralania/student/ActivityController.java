/*
 * Keeps one static, app-wide list of live activities in the order they were added; BaseActivity
 * and BaseFragmentActivity add themselves on create and remove themselves on destroy, so the last
 * element counts as the top. Callers read the top or the one below it, finish everything and kill
 * the process, or return to MainActivity by finishing every other activity.
 */
package com.dralania.student;

import android.app.Activity;

import com.dralania.student.main.MainActivity;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityController {

    /**
     * Holds each activity until remove is called, so an activity that never reaches remove stays
     * in the list.
     */
    static private List<Activity> activityList = new ArrayList<Activity>();

    public static void remove(Activity ac) {
        activityList.remove(ac);
        MyLog.e("remove", "" + activityList.size());
    }

    public static int getCount() {
        return activityList.size();
    }

    /**
     * Returns null on an empty list; with [A, B] it returns B.
     */
    public static Activity getTop() {
        Activity self = null;
        if (activityList.size() > 0) {
            self = activityList.get(activityList.size() - 1);
        }
        return self;
    }


    public static void add(Activity ac) {
        activityList.add(ac);
        MyLog.e("add", "" + activityList.size());
    }

    public static boolean contains(Activity ac) {
        return activityList.contains(ac);
    }

    public static void finishProgram() {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        // finish only schedules destruction, so the list is cleared here instead of waiting for
        // each onDestroy; the process is killed right after.
        if (!activityList.isEmpty()) {
            activityList.clear();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void goToMainActivity() {
        // Every listed activity except MainActivity is finished, and MainActivity, if present,
        // switches to its index tab; with no MainActivity in the list, all of them are finished.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            MyDebug.print("-------activity--" + getCount());
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(MainActivity.FRAGMENT_INDEX);
                    ((MainActivity) activity).clickIndexContainer();
                } else {
                    activity.finish();
                }
            }
        }
    }

    public static Activity getTopNext() {
        Activity self = null;
        // Needs at least two entries; with [A, B, C] it returns B, and with one entry it returns
        // null.
        if (activityList.size() > 1) {
            self = activityList.get(activityList.size() - 2);
        }
        return self;
    }
}
