/*
 * Shows a grid of open lessons on the index page, with a "more" link and a change button that
 * swaps in a new batch. The constructor copies the given list into courses and binds it through
 * MyGridViewAdapter, which wraps each course in an IndexV1OpenLessonItemView and logs a show event
 * once per course number. Tapping change disables the button, spins its icon and asks
 * GoodCourseApi for another batch, passing the record token from the previous load. A reply with
 * courses replaces the list, stores the new token and rebuilds the adapter, and every callback
 * stops the spin and re-enables the button.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.GoodCoursesActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.GoodCourseApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.view.MyGridView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexV1OpenLessonView extends BaseView implements View.OnClickListener {
    /**
     * Owned copy of the course list; the grid reads it, and getChangeData clears and refills it in
     * place.
     */
    private List<GoodCourseModel.Course> courses;
    private LinearLayout llOpenCourseContainer, llOpenCourseMoreContainer, llChangeContainer;   //换一换的父类容器
    private MyGridView myGridView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Batch size passed as the limit to each change request.
     */
    private static int limits = 6;
    private Context mContext;
    private ImageView iv;
    private ObjectAnimator anim;
    /**
     * Course numbers already logged as shown; it is replaced by an empty map whenever a new
     * adapter is built, so a refreshed batch is logged again.
     */
    private Map<String, String> map;
    /**
     * mPublicRecord holds the record token from the latest load and is sent with the next change
     * request; dsrc is passed to GoodCoursesActivity.start when "more" is tapped.
     */
    private String mPublicRecord,dsrc = "appPublicClassListRec";

    /**
     * The list is copied so the later clear and addAll in getChangeData do not touch the caller's
     * list. setData relies on myGridView, which initView assigns.
     */
    public IndexV1OpenLessonView(Context context, List<GoodCourseModel.Course> course, String publicRecord) {
        super(context);
        mContext = context;
        courses = new ArrayList<GoodCourseModel.Course>();
        courses.addAll(course);
        mPublicRecord = publicRecord;
        setData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.view_index_open_lesson);
        initView();
    }

    private void initView() {
        llOpenCourseContainer = (LinearLayout) findViewById(R.id.view_index_new_open_course_container);
        llOpenCourseMoreContainer = (LinearLayout) findViewById(R.id.view_index_new_open_course_ll_more);
        myGridView = (MyGridView) findViewById(R.id.view_index_new_open_course_grid_view);
        llChangeContainer = (LinearLayout) findViewById(R.id.view_index_new_change_container);
        iv = (ImageView) findViewById(R.id.view_index_new_change_img);
        // Created once and reused: each change tap restarts it and each request callback ends it.
        anim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
        llChangeContainer.setOnClickListener(this);
        llChangeContainer.setEnabled(true);
        llOpenCourseMoreContainer.setOnClickListener(this);
    }

    /**
     * An empty list leaves the grid's current adapter in place; otherwise a new adapter is set,
     * which also resets the shown-event map.
     */
    private void setData() {
        if (courses != null && courses.size() > 0) {
            myGridView.setAdapter(new MyGridViewAdapter());
        }
    }

    public class MyGridViewAdapter extends BaseAdapter {
        private class ViewHolderOpenCourse {
            public IndexV1OpenLessonItemView indexV1OpenLessonItemView;
        }

        public MyGridViewAdapter() {
            map = new HashMap<>();
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderOpenCourse holder;
            if (convertView == null) {
                holder = new ViewHolderOpenCourse();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_head_view_index_new_open_course, null);
                holder.indexV1OpenLessonItemView = (IndexV1OpenLessonItemView) convertView.findViewById(R.id.head_view_index_new_course_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderOpenCourse) convertView.getTag();
            }
            // Keyed by course number, so rebinds while scrolling and courses sharing a number log
            // only one show event per adapter. The local map below shadows the field and carries
            // the event properties.
            if (map == null || !map.containsKey(courses.get(position).number)) {
                map.put(courses.get(position).number, courses.get(position).number);
                HashMap<String, String> map = HubbleStatisticsUtils.indexOpenCourseOnShow(getContext(), String.valueOf(position), courses.get(position).course_type, courses.get(position).is_living, courses.get(position).sub_name, courses.get(position).sub_id, courses.get(position).number, courses.get(position).sales, courses.get(position).qid);
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_SHOW, "index_open_show", null, map);
            }
            // Always rebinds, because a recycled convertView may still show another course.
            holder.indexV1OpenLessonItemView.setData(courses.get(position), position);
            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_index_new_open_course_ll_more:
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "index_open_more", null, null);
                GoodCoursesActivity.start(mContext,dsrc);
                break;
            case R.id.view_index_new_change_container:
                // The button stays disabled until a callback fires, so repeated taps cannot start
                // overlapping requests. The repeat count is set after start so the rotation
                // continues until anim.end() runs in the callback.
                llChangeContainer.setEnabled(false);
                anim.start();
                anim.setRepeatCount(ValueAnimator.INFINITE);
                getChangeData();
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "index_open_next", null, null);
                break;
        }
    }

    private void getChangeData() {
        GoodCourseApi.getGoodCourse(mContext, null, null,
                "appHomePublicClassRec",
                limits,
                mPublicRecord,
                new ApiListener() {
                    // A reply with no courses keeps the current grid and shows a "no more data"
                    // toast. Otherwise the list is replaced in place and the new record token is
                    // saved for the next request.
                    @Override
                    public void onSuccess(Object v, String url) {
                        GoodCourseModel model = (GoodCourseModel) v;
                        if (model != null && model.courses != null && !model.courses.isEmpty()) {
                            if (courses != null || courses.size() > 0) {
                                courses.clear();
                            }
                            mPublicRecord = model.record;
                            courses.addAll(model.courses);
                            setData();
                        } else {
                            showToast("暂无更多数据");
                        }
                        // Runs for empty and non-empty replies alike, so the spinner stops and the
                        // button works again.
                        anim.end();
                        llChangeContainer.setEnabled(true);
                    }

                    // On failure the grid is left as it was and the API's message is shown.
                    @Override
                    public void onFailed(int code, String message) {
                        showToast(message);
                        anim.end();
                        llChangeContainer.setEnabled(true);
                    }
                });
    }
}
