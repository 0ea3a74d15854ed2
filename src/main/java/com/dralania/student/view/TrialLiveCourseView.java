/*
 * Shows a trial banner over the live player and counts down the trial minutes. setData reads the
 * remaining minutes and section id from the model, sets the banner text and starts a Timer that
 * fires once a minute after a one-minute delay. Each tick posts message 1 to the handler, which
 * runs changeData on the handler's thread to decrement the count, report it to the server and
 * update the text. When the count reaches zero or below, the timer is cancelled, the trial
 * activity is started and the player activity is finished. onDestory reports the count once more
 * and cancels the timer.
 */
package com.dralania.student.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.TrialLiveCourseActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TrialLiveCourseView extends BaseView {

    private LinearLayout container;
    private TextView txt;
    /**
     * Used to start the trial activity and for API calls; the one-argument constructor sets it to
     * its argument and the activity constructor sets it to the player activity.
     */
    private Context context;
    /**
     * Player activity that is finished when the trial ends or the banner is tapped; only the
     * activity constructor assigns it.
     */
    private LPLivePlayerActivity activity;
    private ResultDataModel model;
    /**
     * Remaining trial minutes, copied from the model in setData and then reduced by one on each
     * timer tick.
     */
    private long left_minutes;
    private long section_id;
    private String room_no;

    public TrialLiveCourseView(Context context) {
        super(context);
        this.context = context;
    }

    public TrialLiveCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrialLiveCourseView(Context context, LPLivePlayerActivity activity) {
        super(context);
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_trial_live_course);
        initView();
    }

    private void initView() {
        container = (LinearLayout)findViewById(R.id.view_trial_live_course_container);
        txt = (TextView)findViewById(R.id.view_trial_live_course_txt);
    }

    /**
     * One timer is shared by setData, changeData and onDestory, and each of them cancels it when
     * the trial ends or the view is torn down.
     */
    private final Timer timer = new Timer();
    /**
     * Example: with left_minutes 3 the banner shows the countdown text with 3. The first tick
     * brings it to 2, the second to 1 with the ending text, and the third to 0, which ends the
     * trial.
     */
    public void setData(final ResultDataModel model, String room_no) {
        this.model = model;
        this.room_no = room_no;
        left_minutes = model.trial_info.left_minutes;
        section_id = model.trial_info.section_id;
        if (left_minutes>1) {
            txt.setText("试听" + left_minutes  + "分钟，观看全直播请");
        } else if (left_minutes == 1){
            txt.setText("该课程的试听即将结束，觉得老师讲的不错就");
        } else if (left_minutes <= 0) {
            if (timer!=null)
                timer.cancel();
            TrialLiveCourseActivity.start(context, model, room_no);
            activity.finish();
            // the timer is cancelled, scheduling on it would throw
            return;
        }
        // Tapping the banner opens the model's pay_url and closes the player.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(getContext(), model.pay_url);
                activity.finish();
            }
        });

        // ticks once per minute to count down the remaining trial time
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 60000 ms and then every 60000 ms. The task runs on the
        // timer's background thread, so it only posts a message instead of touching views.
        timer.schedule(timerTask,60000,60000);
    }

    /**
     * Bound to the looper of the thread that constructs this view, so changeData runs there rather
     * than on the timer thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    changeData();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Decrements first, so the server receives the minutes left after this tick; the API result is
     * ignored either way.
     */
    private void changeData() {
        left_minutes -= 1;
        NativePlayerApi.trialInfoBack(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(left_minutes),
                String.valueOf(section_id), room_no, new ApiListener() {
            @Override
            public void onSuccess(Object data, String param1) {

            }

            @Override
            public void onFailed(int param1, String param2) {
            }
        });
        if (left_minutes>1) {
            txt.setText("试听" + left_minutes  + "分钟，观看全直播请");
        } else if (left_minutes == 1) {
            txt.setText("该课程的试听即将结束，觉得老师讲的不错就");
        } else if (left_minutes <= 0) {

            if (timer!=null)
                timer.cancel();
            TrialLiveCourseActivity.start(context, model, room_no);
            activity.finish();
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Reports the current count on teardown unless it has already gone negative.
        if (left_minutes>=0) {
            NativePlayerApi.trialInfoBack(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(left_minutes),
                    String.valueOf(section_id), room_no, new ApiListener() {
                @Override
                public void onSuccess(Object data, String param1) {

                }

                @Override
                public void onFailed(int param1, String param2) {
                }
            });
        }
        if (timer!=null)
            timer.cancel();
    }


}
