/*
 * Shows the progress of one find-a-teacher order. It fetches the order's teacher list through
 * FindTeacherApi, merges newly returned teachers into mTeacherList by number, and picks the
 * waiting, success, failed or no-network panel from the returned status in updateViews. While the
 * status is waiting-snatch and the server returns a positive time, a Timer posts to
 * mTeacherListHandler, which polls again with the numbers already shown. A REFRESH_TEACHER event
 * for the same order, the confirm broadcast and the no-network retry each cancel any pending poll
 * where they can and fetch again without teacher numbers. Extra teachers from more_teacher_list
 * are kept in morelist and appended after mTeacherList in list, the rows the adapter shows.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.FoundTeacherListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FindTeacherApi;
import com.dralania.student.dialog.FindTeacherInstructionDialog;
import com.dralania.student.dialog.NewCompareTeacherDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FoundTeacherActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = FoundTeacherActivity.class.getSimpleName();
    
    /**
     * When ConfirmBroadcastReceive gets this action, it clears mTeacherList and fetches the whole
     * list again.
     */
    public static final String ACTION_CONFIRM_LEARN_WITH_HIM = "com.dralania.student.learnteacher.confirm.action";

    /**
     * Only the order number and status extras are read in this class; the head and content keys
     * are not read here.
     */
    public static final String EXTRA_FOUND_TEACHER_NEW_ORDER_HEAD = "found_order_head";
    
    public static final String EXTRA_FOUND_TEACHER_NEW_ORDER_CONTENT = "found_order_content";

    public static final String EXTRA_FOUND_TEACHER_NEW_ORDER_STATUS = "found_order_status";
    
    public static final String EXTRA_FOUND_TEACHER_NEW_ORDER_NUMBER = "found_order_number";
    
    /**
     * Compared with resultModel.result.status in updateViews. A status with no case there, such as
     * 4, falls to default and leaves the panels unchanged.
     */
    public static final int TEACHER_LIST_STATUS_WAITING_SNATCH = 0;
    public static final int TEACHER_LIST_STATUS_FINISH_SNATCH = 1;
    public static final int TEACHER_LIST_STATUS_PUBLISH_SUCCESS = 2;
    public static final int TEACHER_LIST_STATUS_EXPIRED = 3;
    public static final int TEACHER_LIST_STATUS_FINISH_SELECTED = 5;
    public static final int TEACHER_LIST_STATUS_WAITING_RECOMMAND = 6;

    /**
     * Value of Message.what that the timer task posts and mTeacherListHandler polls on.
     */
    private final int MESSAGE_TEACHER_LIST_FETCH = 11;

    private TextView tvTitle;

    private TextView btnBack;

    private RelativeLayout llWaitingContainer;
    private TextView tvWaiting;
    private ImageView imgWaitingImage;
    private TextView tvWaitingHead;
    private TextView tvWaitingContent;

    private RelativeLayout llSuccessContainer;
    private TextView tvSuccessTeacherNum;
    private TextView tvSuccessStatus;
    private ListView listView;

    private LinearLayout moreTeaContainer;

    private RelativeLayout rlFailedContainer;
    private ImageView imgFailedImage;
    private TextView tvFailedHead;
    private TextView tvFailedContent;

    /**
     * Spinner on the waiting image; null when no spinner has been created or after updateViews
     * cancels it because the status left waiting-snatch.
     */
    private Animation anim;
    /**
     * The pending poll. It is cancelled before a new one is scheduled, on refresh or confirm, and
     * in onDestroy.
     */
    private TimerTask task;
    private Timer timer;

    private String order_number;

    /**
     * Read from the intent with waiting-snatch as the default; only updateViewFromNewOrder
     * compares against it.
     */
    private int statusFromTeacherList;

    /**
     * True until openMoreTeacher runs; after that updateViews no longer shows the "more" entry.
     */
    private boolean isClick = true;

    private FindTeacherInstructionDialog instructionDialog;
    private NewCompareTeacherDialog compareTeacherDialog;

    private RelativeLayout rlTitleRight;
    private ImageView imgQuesMark;
    private TextView tvCompareTeacher;

    private NoNetWorkView noNetView;

    private int size = -1; //用此变量来判断mTeacherList的size是否发生变化
    /**
     * Starts at -1, which is not a status code, so the first response always passes the redraw
     * check in updateViews.
     */
    private int lastStatus = -1;

    private FoundTeacherListAdapter teacherListAdapter;

    private ResultModel resultModel;

    /**
     * First child of the content frame, which is the layout set in onCreate; updateViews
     * invalidates it after changing panels.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Rows handed to the adapter: mTeacherList followed by morelist, rebuilt in place after every
     * response so the adapter keeps the same list object.
     */
    private List<TeacherInfoModel> list;

    /**
     * Teachers collected across polls; later responses add only numbers not yet present. Its
     * numbers are sent with each poll.
     */
    private List<TeacherInfoModel> mTeacherList;
    private List<TeacherInfoModel> morelist;

    /**
     * Read from the intent. When true, updateViews opens the "more" teachers as soon as morelist
     * has entries, and openMoreTeacher sets it so later redraws reopen them.
     */
    private boolean if_open = false;

    private ConfirmBroadcastReceive mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_teacher);
        if_open = getIntent().getBooleanExtra("if_open", false);
        // initViews must run first because registerListener and getInitData use the views;
        // getInitData also creates the three lists that callbacks and onNewIntent rely on.
        initViews();
        registerListener();
        getInitData();
        EventBus.getDefault().register(this);
        registerConfirmBroadcastReceiver();
        setPushDisplayFilter("seek_teacher_apply");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only order_number and the found teachers change here. Nothing is fetched, so the new
        // order shows on the next poll, retry or refresh.
        super.onNewIntent(intent);
        setIntent(intent);
        order_number = getIntent().getStringExtra(EXTRA_FOUND_TEACHER_NEW_ORDER_NUMBER);
        mTeacherList.clear();
        morelist.clear();
    }

    private void registerConfirmBroadcastReceiver() {
        mBroadcastReceiver = new ConfirmBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONFIRM_LEARN_WITH_HIM);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The adapter exists only after a list has been shown, so before that there is nothing to
        // stop.
        if(teacherListAdapter != null) {
            teacherListAdapter.stopPlayer();
        }
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        // The back control is cast to Button, a TextView subclass, so the layout must use a Button
        // for this id.
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);

        rlTitleRight = (RelativeLayout) findViewById(R.id.activity_found_teacher_title_right);
        imgQuesMark = (ImageView) findViewById(R.id.activity_found_teacher_title_quesmark);
        tvCompareTeacher = (TextView) findViewById(R.id.activity_found_teacher_title_compare_teacher);


        llWaitingContainer = (RelativeLayout) findViewById(R.id.activity_found_teacher_waiting_container);
        imgWaitingImage = (ImageView) findViewById(R.id.activity_found_teacher_waiting_img);
        tvWaitingHead = (TextView) findViewById(R.id.activity_found_teacher_waiting_head);
        tvWaitingContent = (TextView) findViewById(R.id.activity_found_teacher_waiting_content);
        tvWaiting = (TextView) findViewById(R.id.activity_found_teacher_waiting_txt);


        rlFailedContainer = (RelativeLayout) findViewById(R.id.activity_found_teacher_failed_container);
        imgFailedImage = (ImageView) findViewById(R.id.activity_found_teacher_failed_img);
        tvFailedHead = (TextView) findViewById(R.id.activity_found_teacher_failed_head);
        tvFailedContent = (TextView) findViewById(R.id.activity_found_teacher_failed_content);


        llSuccessContainer = (RelativeLayout) findViewById(R.id.activity_found_teacher_success_container);
        tvSuccessTeacherNum = (TextView) findViewById(R.id.activity_found_teacher_success_teacher_number);
        tvSuccessStatus = (TextView) findViewById(R.id.activity_found_teacher_success_status);
        listView = (ListView) findViewById(R.id.activity_found_teacher_success_result_list);

        moreTeaContainer = (LinearLayout) findViewById(R.id.activity_found_teacher_success_result_more);

        noNetView = (NoNetWorkView) findViewById(R.id.activity_found_teacher_noNetWorkView);

        // All four panels start hidden; the first response or failure picks which one to show.
        llSuccessContainer.setVisibility(View.GONE);
        rlFailedContainer.setVisibility(View.GONE);
        llWaitingContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    private void rotateImage() {

        // Pivot is 52.5dp converted to pixels on both axes. Each half-turn takes one second after
        // a half-second start delay and repeats until cancel() is called.
        anim = new RotateAnimation(0, 180, DipToPx.dip2px(this, 52.5f), DipToPx.dip2px(this, 52.5f));
        anim.setDuration(1000);
        anim.setStartOffset(500);
        anim.setRepeatCount(Animation.INFINITE);

        imgWaitingImage.startAnimation(anim);
    }
    /**
     * True when t is non-null and not equal to the strings "null" or "". For a list, those string
     * comparisons are always false, so only null is rejected. Putting the literal first lets a
     * null t reach the final check without throwing. Example: a time of "0" passes here and is
     * then rejected by the > 0 test.
     */
    private <T> boolean checkItemValidate(T t){
        
        return !("null".equals(t)) && !"".equals(t)  && t != null ;
    }
    private void updateViews() {
        // The "more" entry is shown while the server reports more_teacher 1 and the user has not
        // opened it yet; this method never hides it again.
        if (resultModel.result.more_teacher == 1 && isClick) {
            moreTeaContainer.setVisibility(View.VISIBLE);
        }
        int mStatus = resultModel.result.status;
        if (anim != null) {

            // Stops the spinner once the status has left the waiting state.
            if (mStatus != TEACHER_LIST_STATUS_WAITING_SNATCH) {
                anim.cancel();
                anim = null;
            }
        }

        // Redraws only when the number of teachers or the status changes, or the no-network view
        // is showing. The "more" entry and the animation check above run before
        // this return, so they still apply on every response.
        if (size == mTeacherList.size() && mStatus == lastStatus && noNetView.getVisibility() != View.VISIBLE) {
            return;
        }
        size = mTeacherList.size();
        lastStatus = mStatus;

        switch (mStatus) {
            case TEACHER_LIST_STATUS_WAITING_SNATCH:
                // Waiting with no teachers yet shows the spinner panel; once any teacher is in,
                // the list panel is shown with the in-progress status.
                if (mTeacherList.size() < 1) {
                	 llSuccessContainer.setVisibility(View.GONE);
                     rlFailedContainer.setVisibility(View.GONE);
                     noNetView.setVisibility(View.GONE);
                     llWaitingContainer.setVisibility(View.VISIBLE);
                     imgWaitingImage.setImageResource(R.drawable.ic_whit_white_n);
                     tvWaitingHead.setText(resultModel.result.seek_head);
                     tvWaitingContent.setText(resultModel.result.seek_content);
                     tvWaitingContent.setGravity(Gravity.CENTER_HORIZONTAL);
                     tvWaiting.setText("推荐中");

                     tvTitle.setText(R.string.helpFindTeacher_n);
                     imgQuesMark.setVisibility(View.VISIBLE);
                     tvCompareTeacher.setVisibility(View.GONE);


                    // Starts the spinner only when none exists or it has not started, so a redraw
                    // does not restart a running rotation.
                    if (anim == null || !anim.hasStarted()) {
                        rotateImage();
                    }
                }else{
                	
	                rlFailedContainer.setVisibility(View.GONE);
	                llWaitingContainer.setVisibility(View.GONE);
	                noNetView.setVisibility(View.GONE);
	
	                llSuccessContainer.setVisibility(View.VISIBLE);
	                tvSuccessTeacherNum.setText("已推荐" + mTeacherList.size() + "名老师...");
	                tvSuccessStatus.setText(R.string.snatchIng);
	                tvSuccessStatus.setTextColor(getResources().getColor(R.color.orange_n));

	                // The adapter is built once from the first shown list; later redraws pass the
	                // rebuilt list and new header texts through changList.
	                if (teacherListAdapter == null) {

	                    teacherListAdapter = new FoundTeacherListAdapter(this, list, resultModel.result.select_number + "", order_number + "", mTeacherList
	                            .size(), tvSuccessTeacherNum.getText().toString(), tvSuccessStatus.getText().toString());
	                } else {
	                    teacherListAdapter.changList(list, mTeacherList.size(), tvSuccessTeacherNum.getText().toString(), tvSuccessStatus
	                            .getText().toString());
	                }
	                size = mTeacherList.size();
	                listView.setAdapter(teacherListAdapter);
	                tvTitle.setText(R.string.chooseTeacher_n);
	
	                // Comparing needs at least two teachers. With fewer, the title's right side
	                // shows the question mark, which opens the instructions instead.
	                if(mTeacherList.size() < 2){
	                    imgQuesMark.setVisibility(View.VISIBLE);
	                    tvCompareTeacher.setVisibility(View.GONE);
	                }else{
	                    imgQuesMark.setVisibility(View.GONE);
	                    tvCompareTeacher.setVisibility(View.VISIBLE);
	                }
                }
                break;
            case TEACHER_LIST_STATUS_FINISH_SNATCH:
            // Both finished statuses share the list panel, with the total count and the finished
            // text in grey instead of orange.
            case TEACHER_LIST_STATUS_FINISH_SELECTED:

                rlFailedContainer.setVisibility(View.GONE);
                llWaitingContainer.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                llSuccessContainer.setVisibility(View.VISIBLE);
                tvSuccessTeacherNum.setText("共推荐" + mTeacherList.size() + "名老师");
                tvSuccessStatus.setText(R.string.snatchFinish);
                tvSuccessStatus.setTextColor(getResources().getColor(R.color.gray_500_n));
                if (teacherListAdapter == null) {

                    teacherListAdapter = new FoundTeacherListAdapter(this, list, resultModel.result.select_number + "", order_number + "", mTeacherList
                            .size(), tvSuccessTeacherNum.getText().toString(), tvSuccessStatus.getText().toString());

                } else {
                    teacherListAdapter.changList(list, mTeacherList.size(), tvSuccessTeacherNum.getText().toString(), tvSuccessStatus
                            .getText().toString());
                }
                size = mTeacherList.size();
                listView.setAdapter(teacherListAdapter);
                tvTitle.setText(R.string.chooseTeacher_n);

                if(mTeacherList.size() < 2){
                    imgQuesMark.setVisibility(View.VISIBLE);
                    tvCompareTeacher.setVisibility(View.GONE);
                }else{
                    imgQuesMark.setVisibility(View.GONE);
                    tvCompareTeacher.setVisibility(View.VISIBLE);
                }
                break;
            // Published but not yet picked up: the waiting panel with the success icon and
            // left-aligned text, and no spinner is started.
            case TEACHER_LIST_STATUS_PUBLISH_SUCCESS:

                llSuccessContainer.setVisibility(View.GONE);
                rlFailedContainer.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                llWaitingContainer.setVisibility(View.VISIBLE);
                imgWaitingImage.setImageResource(R.drawable.ic_success_white_n);
                tvWaitingHead.setText(resultModel.result.seek_head);
                tvWaitingContent.setText(resultModel.result.seek_content);
                tvWaitingContent.setGravity(Gravity.LEFT);
                tvTitle.setText(R.string.helpFindTeacher_n);

                imgQuesMark.setVisibility(View.VISIBLE);
                tvCompareTeacher.setVisibility(View.GONE);

                break;
            // Expired orders use the failed panel with the server's head and content texts.
            case TEACHER_LIST_STATUS_EXPIRED:
                llSuccessContainer.setVisibility(View.GONE);
                llWaitingContainer.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                rlFailedContainer.setVisibility(View.VISIBLE);
                imgFailedImage.setImageResource(R.drawable.ic_emotion_faint_n);
                tvFailedHead.setText(resultModel.result.seek_head);
                tvFailedContent.setText(resultModel.result.seek_content);
                tvFailedContent.setGravity(Gravity.LEFT);
                tvTitle.setText(R.string.helpFindTeacher_n);
                imgQuesMark.setVisibility(View.VISIBLE);
                tvCompareTeacher.setVisibility(View.GONE);
                break;
            // Awaiting recommendation: the waiting panel with the recommendation icon and no
            // spinner.
            case TEACHER_LIST_STATUS_WAITING_RECOMMAND:
                llSuccessContainer.setVisibility(View.GONE);
                rlFailedContainer.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                llWaitingContainer.setVisibility(View.VISIBLE);
                imgWaitingImage.setImageResource(R.drawable.ic_recommendation_white_n);
                tvWaitingHead.setText(resultModel.result.seek_head);
                tvWaitingContent.setText(resultModel.result.seek_content);
                tvWaitingContent.setGravity(Gravity.LEFT);
                tvTitle.setText(R.string.helpFindTeacher_n);
                imgQuesMark.setVisibility(View.VISIBLE);
                tvCompareTeacher.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs after every redraw, so an order opened with if_open expands as soon as the "more"
        // teachers arrive.
        if (if_open && morelist.size() > 0) {
            openMoreTeacher();
        }
        getRootView(FoundTeacherActivity.this).invalidate();
    }
    private void registerListener() {
        moreTeaContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMoreTeacher();

            }
        });
        btnBack.setOnClickListener(this);
        rlTitleRight.setOnClickListener(this);
        noNetView.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first makes the next response replace the list wholesale instead of
                // merging; list itself is rebuilt in onSuccess.
                mTeacherList.clear();
                getData(order_number, null);
            }
        });
    }

    /**
     * Reads resultModel when it must create the adapter, so it relies on at least one successful
     * response. It hides the "more" entry and shows the list panel whatever the status is.
     */
    private void openMoreTeacher() {
        if_open = true;
        isClick = false;

        rlFailedContainer.setVisibility(View.GONE);
        llWaitingContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);

        moreTeaContainer.setVisibility(View.GONE);
        llSuccessContainer.setVisibility(View.VISIBLE);


        if (teacherListAdapter == null) {
            teacherListAdapter = new FoundTeacherListAdapter(this, list, resultModel.result.select_number + "", order_number + "", mTeacherList
            .size(), tvSuccessTeacherNum.getText().toString(), tvSuccessStatus.getText().toString());
        }

            // Called on every open, whether the adapter was just created or already existed.
            teacherListAdapter.changeAdapter(true);

        listView.setAdapter(teacherListAdapter);
    }

    /**
     * Resets all three lists before the first fetch; the progress dialog shown here is dismissed
     * in both onSuccess and onFailed.
     */
    private void getInitData() {
        order_number = getIntent().getStringExtra(EXTRA_FOUND_TEACHER_NEW_ORDER_NUMBER);
        statusFromTeacherList = getIntent().getIntExtra(EXTRA_FOUND_TEACHER_NEW_ORDER_STATUS, TEACHER_LIST_STATUS_WAITING_SNATCH);

        if (mTeacherList == null) {
            mTeacherList = new ArrayList<TeacherInfoModel>();
        }
        mTeacherList.clear();

        if (list == null) {
            list = new ArrayList<TeacherInfoModel>();
        }
        list.clear();

        if (morelist == null) {
            morelist = new ArrayList<TeacherInfoModel>();
        }
        morelist.clear();

        showProgressDialog();
        getData(order_number, null);
    }
    
    private void updateViewFromNewOrder(String head, String content) {
        if (mTeacherList.size() < 1) {
            if(statusFromTeacherList == TEACHER_LIST_STATUS_WAITING_SNATCH) {
                llSuccessContainer.setVisibility(View.GONE);
                rlFailedContainer.setVisibility(View.GONE);
                llWaitingContainer.setVisibility(View.VISIBLE);
                imgWaitingImage.setImageResource(R.drawable.ic_whit_white_n);
                tvWaitingHead.setText(head);
                tvWaitingContent.setText(content);
                tvTitle.setText(R.string.helpFindTeacher_n);

                imgQuesMark.setVisibility(View.VISIBLE);
                tvCompareTeacher.setVisibility(View.GONE);
            }
        }
    }

    /**
     * teacherNumbers is null for a full fetch and a comma-separated number string when polling.
     */
    private void getData(String orderNumber, String teacherNumbers) {
        FindTeacherApi.teacherList(this, UserHolderUtil.getUserHolder(this).getAutoAuth()
                , orderNumber, teacherNumbers, new ApiListener() {


            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                // Replaced on every response; updateViews and openMoreTeacher read the latest one.
                resultModel = (ResultModel) obj;
                // The first non-empty response is copied as is. Later ones add only teachers whose
                // number is new. Example: holding A and B, a response of B and C leaves A, B, C. A
                // missing or empty teacher_list leaves mTeacherList unchanged.
                if(checkItemValidate(resultModel.result.teacher_list) && resultModel.result.teacher_list.size() > 0){
                    if (mTeacherList.size() < 1) {
                        mTeacherList.addAll(resultModel.result.teacher_list);
                        list.addAll(mTeacherList);
                    } else {
                        for (int i = 0; i < resultModel.result.teacher_list.size(); i++) {

                            TeacherInfoModel temp = resultModel.result.teacher_list.get(i);
                            boolean exist = false;
                            for (int j = 0; j < mTeacherList.size(); j++) {
                                if (temp.number.equals(mTeacherList.get(j).number)) {
                                    exist = true;
                                    break;
                                }
                            }

                            if (!exist) {
                                mTeacherList.add(temp);
                            }
                        }
                    }
                }

                // morelist is replaced only by a non-empty list, so a response without more
                // teachers keeps the previous ones.
                if(checkItemValidate(resultModel.result.more_teacher_list) && resultModel.result.more_teacher_list.size() > 0){
                    morelist.clear();
                    morelist.addAll(resultModel.result.more_teacher_list);
                }

                // Rebuilt after the merge so the rows are always mTeacherList first, then
                // morelist, with nothing left over from earlier responses.
                list.clear();
                list.addAll(mTeacherList);
                list.addAll(morelist);

                // Views are updated before the next poll is scheduled, so a status that stops
                // polling is also drawn.
                updateViews();
                // Polling continues only while the status is waiting-snatch and time is a positive
                // number. It is used as the Timer delay in milliseconds, so a time of "5000" polls
                // again five seconds later.
                if (resultModel.result.status == TEACHER_LIST_STATUS_WAITING_SNATCH && checkItemValidate(resultModel.result.time)
                        && Integer.valueOf(resultModel.result.time) >0) {


                    // Cancels the earlier task so only the newest schedule fires.
                    if (task != null) {
                        task.cancel();
                    }
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer runs on its own thread, so it only posts a message; the
                            // handler runs the fetch on the main thread, where it was created.
                            Message message = new Message();
                            message.what = MESSAGE_TEACHER_LIST_FETCH;
                            mTeacherListHandler.sendMessage(message);
                        }
                    };
                    // A daemon timer, so it does not keep the process alive.
                    timer = new Timer(true);
                    timer.schedule(task, Integer.valueOf(resultModel.result.time));

                }
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
                // Codes -1 and 0 switch to the no-network panel; any other code only shows the
                // toast and keeps the current panel.
                switch (result) {
                    case -1:
                    case 0:
                       noNetWork();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    // Polls the teacher list again, passing the numbers of the teachers already shown
    private Handler mTeacherListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_TEACHER_LIST_FETCH:
                    // Builds the numbers joined by commas with no trailing comma. For example,
                    // teachers 12, 15 and 20 give "12,15,20", and an empty list gives "".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < mTeacherList.size(); i++) {
                        sb.append(mTeacherList.get(i).number + "");
                        if (i + 1 < mTeacherList.size()) {
                            sb.append(",");
                        }
                    }
                    String numbers = sb.toString();

                    getData(order_number, numbers);
                    break;

            }
        }
    };
    
    /**
     * Hides both title-right icons too, so a click on the title's right side matches neither
     * branch in onClick. Because the no-network view is visible, the next successful response
     * skips updateViews' unchanged check and redraws.
     */
    protected void noNetWork(){
        llSuccessContainer.setVisibility(View.GONE);
        rlFailedContainer.setVisibility(View.GONE);
        llWaitingContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        
        tvCompareTeacher.setVisibility(View.GONE);
        imgQuesMark.setVisibility(View.GONE);
   
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a poll that has not fired yet so no new fetch starts after the activity is gone.
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Pairs with registerConfirmBroadcastReceiver in onCreate, and with the EventBus
        // registration there.
        unregisterReceiver(mBroadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open compare dialog; otherwise it opens the history screen and
        // finishes this one.
        if(compareTeacherDialog != null){
            if(compareTeacherDialog.isShowing()){
                compareTeacherDialog.dismiss();
                return;
            }
        }
        startTeacherHistoryActivity();
        finish();
    }

    private void startTeacherHistoryActivity(){
        Intent intent = new Intent(this, HelpFindTeacherHistoryActivity.class);
        // Marks the history screen as opened from here; the same string is used as key and value.
        intent.putExtra("FROM_FOUND_TEACHER", "FROM_FOUND_TEACHER");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.titlebar_with_back_btn_back:
                startTeacherHistoryActivity();
                finish();
                break;
            case R.id.activity_found_teacher_title_right:
                // Acts on whichever icon updateViews left visible. The instruction dialog is
                // created once and reused, while the compare dialog is rebuilt each time from the
                // current mTeacherList.
                if(imgQuesMark.getVisibility() == View.VISIBLE && tvCompareTeacher.getVisibility() != View.VISIBLE){
                    if (instructionDialog == null) {
                        instructionDialog = new FindTeacherInstructionDialog(this);
                    }
                    instructionDialog.show();
                }else if(tvCompareTeacher.getVisibility() == View.VISIBLE && imgQuesMark.getVisibility() != View.VISIBLE){
                    compareTeacherDialog = new NewCompareTeacherDialog(this, mTeacherList);
                    compareTeacherDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread. A refresh for this order keeps mTeacherList, so the
     * full response is merged by number and adds only teachers not already held.
     */
    public void onEventMainThread(MyEventBusType event) {
        if(event.EventID == MyEventBusType.REFRESH_TEACHER){
            if(event.getValueForKey("order_num").equals(order_number)){
                if(task != null){
                    task.cancel();
                }
                getData(order_number, null);
            }
        }
    }
    
    /**
     * Registered for ACTION_CONFIRM_LEARN_WITH_HIM only; registered in onCreate and unregistered
     * in onDestroy.
     */
    private class ConfirmBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(ACTION_CONFIRM_LEARN_WITH_HIM.equals(action)) {
                if(task != null){
                    task.cancel();
                }
                // Cleared so the first-response branch of onSuccess copies the server list
                // exactly, dropping teachers no longer returned.
                mTeacherList.clear();
                getData(order_number, null);
            }
        }
    }
}
