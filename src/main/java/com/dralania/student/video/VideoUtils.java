/*
 * Helpers for the video screens. Two formatters turn a signed count of seconds into clock text.
 * The course-detail launcher asks the server whether a course is a live playback before opening
 * its detail screen. It shows a progress dialog only for the two base activity types, and both
 * result callbacks dismiss it before doing anything else.
 */
package com.dralania.student.video;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;

public class VideoUtils {

    /**
     * 格式化有符号的时间常数为显示字符串
     */
    public static String formatDuration(int duration) {
        // Works on the magnitude and adds the sign back at the end; 3725 gives 01:02:05 and -65
        // gives "- 00:01:05".
        int _duration = Math.abs(duration);
        int hour = _duration / 3600;
        int temp = _duration % 3600;
        int minutes = temp / 60;
        int seconds = temp % 60 % 60;
        String res = String.format("%02d:%02d:%02d", hour, minutes, seconds);
        if (duration < 0) {
            res = "- " + res;
        }
        return res;
    }

    /**
     * 格式化有符号的时间常数为显示字符串
     */
    public static String formatDuration(int duration, boolean hasHour) {
        int _duration = Math.abs(duration);
        int hour = _duration / 3600;
        int temp = _duration % 3600;
        int minutes = temp / 60;
        int seconds = temp % 60 % 60;

        // Without hours, the hours fold into the minutes, so 3725 gives "62:05"; the minutes field
        // can then grow past two digits.
        String res = hasHour ? String.format("%02d:%02d:%02d", hour, minutes, seconds)
                : String.format("%02d:%02d", hour * 60 + minutes, seconds);

        if (duration < 0) {
            res = "- " + res;
        }
        return res;
    }

    public static boolean isStartNativeVideoCourseDetail(String url) {
        // Plain substring test anywhere in the url; a null url throws NullPointerException.
        return url.indexOf("/video_course/getcourseshowdetail") > -1;
    }

    public static void startNativeVideoCourseDetail(final Context context, final String courseNumber, final boolean newTask) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).showProgressDialog();
        }
        // Asynchronous: the activity starts only from onSuccess, after the dialog shown above is
        // dismissed.
        VideoApi.checkVideoCourseIsLiveBack(context, courseNumber, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgressDialog();
                } else if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).dismissProgressDialog();
                }
                JSONObject json = JSONObject.parseObject(result);
                // Reads result.data.is_playback_video_course from the response body.
                int isliveback = json.getJSONObject("result").getJSONObject("data").getIntValue("is_playback_video_course");
                // Only the value 1 counts as playback; 0 or any other number opens the course as
                // not playback.
                boolean islivebackBoolean = isliveback == 1 ? true : false;
                Intent intent = new Intent(context, VideoCourseDetailBJActivity.class);
                // Android requires this flag when context is not an Activity, such as an
                // application or service context.
                if (newTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_ISLIVEBACK, islivebackBoolean);
                intent.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, courseNumber);
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int result, String info) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgressDialog();
                } else if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).dismissProgressDialog();
                }
                // On failure no screen opens; the server's message is shown as a short toast.
                ToastUtils.showShortToast(context, info);
            }
        });
    }

}
