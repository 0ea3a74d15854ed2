/*
 * Asks CourseRecommendApi for recommended courses, passing the application context, and relays
 * either the result list or the failure message to the caller's listener. One shared instance is
 * created lazily by getInstance.
 */
package com.dralania.student.manager;

import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseRecommendApi;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.CourseRecommendModel;

import java.util.List;

public class CourseRecommendManager {

    private static CourseRecommendManager mCourseRecommendManager = null;

    private CourseRecommendManager() {
    }

    /**
     * The null check runs both outside and inside the lock, so only the first callers synchronize
     * and at most one instance is built.
     */
    public static CourseRecommendManager getInstance() {
        if (mCourseRecommendManager == null) {
            synchronized (PlayHistoryManager.class) {
                if (mCourseRecommendManager == null)
                    mCourseRecommendManager = new CourseRecommendManager();
            }
        }
        return mCourseRecommendManager;
    }

    public void obtainCourseRecommend(int pos, final OnCourseRecommendListener listener) {

        // onSuccess casts obj without a check, so any other result type throws ClassCastException.
        // onFailed drops errorCode and passes only msg on.
        ApiListener mApiListener = new ApiListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, String text) {
                ArrayResultModel<CourseRecommendModel> model = (ArrayResultModel<CourseRecommendModel>) obj;
                listener.obtainSuccess(model.result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.obtainFailed(msg);
            }
        };

        CourseRecommendApi.obtainCourseRecommend(MyApplication.getInstance(),
                mApiListener);
    }

    public interface OnCourseRecommendListener {

        public void obtainSuccess(List<CourseRecommendModel> modelList);

        public void obtainFailed(String msg);
    }

}
