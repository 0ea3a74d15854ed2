/*
 * Collects a find-a-teacher request and submits it: subject, teacher gender, lesson way, lesson
 * address, price range, a free-trial flag, and either typed text or a recorded voice message.
 * Every choice goes into one ViewData instance. The lesson-way buttons, a shared bottom popup list
 * and results from picker activities all write to it. At start a one-shot location fix is resolved
 * to a current city, so submitting can ask for confirmation when that city differs from the cached
 * one. Submitting runs from btnSeek through a confirmation dialog to doFindTeacher, which uploads
 * any audio first and then calls sendFindTeacherRequest. Voice recording and playback use a touch
 * listener, a long-click listener and UI handlers fed once a second by a Timer.
 */
package com.dralania.student.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.PopupWindowListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AreaApi;
import com.dralania.student.api.FindTeacherApi;
import com.dralania.student.chat.RecordView;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.FindTeacherInstructionDialog;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.util.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找老师界面
 */
@SuppressLint({ "HandlerLeak", "Wakelock" })
public class HelpFindTeacherActivity extends BaseActivity {
    
    // Adapter type codes. The item-click listener reads the adapter's type back to decide which
    // ViewData field and which label the chosen row updates.
    private static final int POPUP_WINDOW_GENDER = 0;         //男女老师
    private static final int POPUP_WINDOW_LESSONWAY = 1;      //上课方式
    private static final int POPUP_WINDOW_PRICE = 2;          //价格
    
    // Values of viewData.input_status. imgInput flips between them, and doFindTeacher tells the
    // mode from whether etInput is visible.
    private static final int INPUT_STATUS_TXT = 0;            //输入类型：文字
    private static final int INPUT_STATUS_VOICE = 1;          //输入类型：语音
    
    private Button tvLessonWay_line;                         //上课方式：线上授课
    private Button btnBack;                                  //返回按钮
    private ImageView imgPosition;                           //位置图标
    private ImageView imgFreeTry;                            //免费试听
    private PopupWindow mPopupWindow;                        //封装popupwindow
    private Dialog dlgPopupwindow;                           //popupwindow
    private PopupWindowListAdapter popUpWindowAdapter;       //popupwindow的adapter
    // Maps each displayed gender label to the code sent to newOrder. Keys must equal the
    // listGender strings exactly, because the chosen label text is looked up here.
    private HashMap<String, Integer> hmGender;                  //性别数组
    private ArrayList<String> listGender;                       //性别
    // Maps each lesson-way label to its numeric code: 1 negotiated place, 2 online, 4 student
    // travels, 8 teacher visits. btnSeek and the popup branch on these numbers, not on the labels.
    private HashMap<String, Integer> hmLessonType;              //课程类型数组
    private ArrayList<String> listLessontype;                   //课程类型
    // Maps each price label to a bucket index 0 to 4. The popup click turns the index into
    // price_min and price_max.
    private HashMap<String, Integer> hmPrice;                   //价格数组
    private ArrayList<String> listPrice;                        //价格
    private EditText etPosition;                             //位置
    private Button btnSeek;                                  //找老师按钮
    
    private TextView tvSubject;                              //科目
    private TextView tvGender;                               //老师性别
    private TextView tvLessonWay;                            //上课方式
    private TextView tvPosition;                             //授课地点
    private TextView tvPrice;                                //老师价格
    
    private Button tvLessonWay_tea;                          //老师上门
    private Button tvLessonWay_stu;                          //学生上门
    private Button tvLessonWay_loc;                          //协商地点
    
    
    private RelativeLayout rlSubject;                        //科目
    private RelativeLayout rlInstruction;                    //提示dialog
    private RelativeLayout rlGender;                         //老师性别
    private RelativeLayout rlLessonType;                     //上课方式
    private RelativeLayout rlPosition;                       //授课地点
    private RelativeLayout rlPosition1;                      //上门授课地点
    private RelativeLayout rlPrice;                          //老师价格
    private LinearLayout llFreeTry;                          //免费试听
    
    private LinearLayout llPressToSpeak;                     //按住说话布局
    private TextView tvInputTxt;                             //发送语音布局
    private TextView tvInputVoiceTime;                       //语音时间
    private ImageView imgInput;                              //语音与键盘的切换
    private ImageView imgInputVoice;                         //语音喇叭
    private EditText etInput;                                //文字输入
    private RelativeLayout recordingContainer;               //显示UI
    private RecordView viewRecord;                           //显示UI
    
    // Filled in later by the current-city lookup that follows the location fix. It stays null if
    // that lookup fails or has not returned, and btnSeek then skips the city-mismatch prompt.
    private String cityID;                                //城市id
    private String city_Name;                             //城市名字
    private DialogUtils dialogUtils;                         //确定提示dialog
    private FindTeacherInstructionDialog instructionDialog;     //指导dialog
    private AnimationDrawable animationDrawable;             //喇叭播放
    
    // The single holder of every user choice. The listeners write to it, and doFindTeacher and
    // sendFindTeacherRequest read from it.
    private ViewData viewData = new ViewData();              //各控件的数据集合
    public LocationClient mLocationClient = null;            //定位
    // Registered on the location client in startLocation. Its callback stops the client after the
    // first fix, so it fires once per start.
    public BDLocationListener myListener = new MyLocationListener();
    
    // Coordinates as strings, from the fix or from the cache and defaults when the fix fails. They
    // feed only the current-city lookup; the order's own coordinates live in viewData.lat and
    // viewData.lng.
    private String latitude;                                 //纬度
    private String longitude;                                //经度
    
    // Request codes for startActivityForResult, matched in onActivityResult. The subject picker's
    // result is matched there under the literal code 4.
    private static final int GET_PRICE_RANGE = 1;            //查询价格
    private static final int GET_POSITION = 2;               //查询位置
    
    private VoiceRecorder voiceRecorder;                     //录音工具
    private WakeLock wakeLock;                               //锁
    // Seconds counter shared by recordTimeHandler. It counts up while recording (what 1) and
    // counts down during playback (what 2), so a new session must reset it first.
    private int time = 0;                                    //时间
    // Duration returned by stopRecording. A value above 0 means a usable clip was kept.
    private int recordTime = 0;                              //录音时间
    /** 是否为录音状态 */
    private boolean isRecording = false;
    /** 是否已经处理停止录音时间 */
    private boolean isStopRecordHandled = false;
    /** 播放/停止播放语音间隔时间戳 */
    private long lastVoiceTime = 0;
    
    // One Timer and one TimerTask pair serves both the recording count-up and the playback
    // countdown. Each new session cancels the previous pair before it replaces them.
    private Timer timer;
    private TimerTask task;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initPopupWindow, because the popup adapter is built from
        // listGender, which stays null until initData fills it. registerListener comes last, since
        // its listeners use the popup dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_find_teacher);
        initView();
        initData();
        initPopupWindow();
        registerListener();
    }
    
    @Override
    protected void onPause() {
        // Leaving the foreground releases the screen wake lock, stops playback, cancels the tick
        // timer and discards any recording in progress. This keeps the microphone and timer from
        // running in the background. isRecording is cleared so a later finger lift is not treated
        // as the end of a recording.
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (VoiceRecorder.isPlaying()) {
            VoiceRecorder.stopPlayVoice();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        isRecording = false;
        try {
            // Any exception from the recorder here is swallowed, so onPause always finishes.
            if(voiceRecorder.isRecording()){
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 防止快速连续点击按钮
     * @return
     */
    private boolean checkTimeRequire() {
        // Debounce for the press-to-speak area. A press counts only if more than 1000 ms have
        // passed since the last accepted one, and only accepted presses move the stamp. For
        // example, with the last accepted press at 5000 ms, a press at 5800 is rejected and one at
        // 6100 is accepted, moving the stamp to 6100.
        long now = System.currentTimeMillis();
        boolean res;
        if (now - lastVoiceTime > 1000) {
         // 判定为合法的点击事件
            lastVoiceTime = now;
            res = true;
        } else {
         // 不合法
            res = false;
        }
        return res;
    }
    
    // Formats seconds as minutes, an apostrophe, two-digit seconds and a double quote. Seconds
    // under 10 get a leading zero: 65 gives 1'05" and 130 gives 2'10".
    private String timeFormat(int time){
        String strTime;
        if (time%60 < 10) {
            strTime = ""+ time/60 + "\'0"+ time%60 + "\"";
        } else {
            strTime = ""+ time/60 + "\'"+ time%60 + "\"";
        }
        return strTime;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches results from the picker activities by request code. Cancelled results leave
        // the previous choices untouched for the price and address cases.
        switch (requestCode) {
        case GET_PRICE_RANGE:
            // A price range from a picker. Both ends 0 shows the unlimited label, and max 0 alone
            // means no upper bound. For example, min 200 with max 0 shows "￥200 - 不限", while min
            // 100 with max 200 keeps "￥100 - ￥200".
            if (resultCode == RESULT_OK) {
                viewData.price_min = data.getIntExtra("min", 0);
                viewData.price_max = data.getIntExtra("max", 0);
                tvPrice.setText("￥" + viewData.price_min + " - ￥" + viewData.price_max);
                if (viewData.price_min == 0 && viewData.price_max == 0) {
                    tvPrice.setText("不限");
                } else if (viewData.price_max == 0) {
                    tvPrice.setText("￥" + viewData.price_min + " - 不限");
                }
                tvPrice.setTextColor(getResources().getColor(R.color.gray_600_n));
            }
            break;
        case GET_POSITION:
            if (resultCode == RESULT_OK) {
                // The address picker returns the address and its coordinates as strings. A
                // coordinate that does not parse falls back to 0, and the address text is still
                // kept.
                String address_web = data.getStringExtra("address_web");
                String address_lat_web = data.getStringExtra("address_lat_web");
                String address_lng_web = data.getStringExtra("address_lng_web");
                tvPosition.setText(address_web);
                tvPosition.setTextColor(getResources().getColor(R.color.gray_600_n));
                // Once a real address is shown, the placeholder position icon is hidden.
                imgPosition.setVisibility(View.GONE);
                viewData.position = address_web;
                try {
                    viewData.lat = Float.parseFloat(address_lat_web);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    viewData.lat = 0.0f;
                }
                try {
                    viewData.lng = Float.parseFloat(address_lng_web);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    viewData.lng = 0.0f;
                }
            }
            break;
        // Subject picker result with the category name and id. A missing intent makes the getters
        // throw, and the empty catch then keeps the previous subject. The label is only refreshed
        // when a non-empty name is present.
        case 4:
            try {
                viewData.subject = data.getStringExtra("CATEGORY-NAME");
                viewData.subject_id = data.getStringExtra("CATEGORY-ID");
            } catch (Exception e) {
            }
            if (!StringUtils.isEmpty(viewData.subject)) {
                tvSubject.setText(viewData.subject);
                tvSubject.setTextColor(getResources().getColor(R.color.gray_600_n));
            }
            break;
        default:
            break;
        }
    }
    
    private void goback(){
        // Asks before leaving. Only the confirm button sets RESULT_CANCELED and finishes; the
        // other button just closes the dialog and keeps the form.
        ResendConfirmDialog rcd = new ResendConfirmDialog(HelpFindTeacherActivity.this, R.style.MyTheme_ReSendDialog, "亲,您确定放弃找老师了吗?", "放弃", "取消");
        if (rcd != null) {
            rcd.show();
            rcd.setOnConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    HelpFindTeacherActivity.this.finish();
                }
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key asks for confirmation through goback and is consumed here.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void initView() {
        // The location request starts before the views are bound, so the fix and the city lookup
        // can finish while the user fills in the form.
        startLocation();
        rlInstruction = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_title_quesmark);
        rlSubject = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_subject_container);
        rlGender = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_gender_container);
        rlLessonType = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_lessonway_container);
        rlPosition = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_position_container);
        rlPosition1 = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_position_container1);
        rlPrice = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_price_container);
        llFreeTry = (LinearLayout) findViewById(R.id.activity_help_find_teacher_free_container);
        llPressToSpeak = (LinearLayout) findViewById(R.id.activity_help_find_teacher_input_container);
        
        tvSubject = (TextView) findViewById(R.id.activity_help_find_teacher_subject);
        tvGender = (TextView) findViewById(R.id.activity_help_find_teacher_gender);
        tvLessonWay = (TextView) findViewById(R.id.activity_help_find_teacher_lessonway);
        tvPosition = (TextView) findViewById(R.id.activity_help_find_teacher_position);
        tvPrice = (TextView) findViewById(R.id.activity_help_find_teacher_price);
        tvInputTxt = (TextView) findViewById(R.id.activity_help_find_teacher_input_voice);
        tvInputVoiceTime = (TextView) findViewById(R.id.activity_help_find_teacher_input_voice_time);
        
        tvLessonWay_tea = (Button) findViewById(R.id.activity_help_find_teacher_lessonway_tea);
        tvLessonWay_stu = (Button) findViewById(R.id.activity_help_find_teacher_lessonway_stu);
        tvLessonWay_loc = (Button) findViewById(R.id.activity_help_find_teacher_lessonway_loc);
        tvLessonWay_line = (Button) findViewById(R.id.activity_help_find_teacher_lessonway_line);
        etPosition = (EditText) findViewById(R.id.activity_help_find_teacher_position_edt);
        btnSeek = (Button) findViewById(R.id.activity_help_find_teacher_search);
        imgFreeTry = (ImageView) findViewById(R.id.activity_help_find_teacher_free_checkbox);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        imgInput = (ImageView) findViewById(R.id.activity_help_find_teacher_input_img);
        imgPosition = (ImageView) findViewById(R.id.activity_help_find_teacher_position_img);
        imgInputVoice = (ImageView) findViewById(R.id.activity_help_find_teacher_input_voice_img);
        etInput = (EditText) findViewById(R.id.activity_help_find_teacher_input_text);
        recordingContainer = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_recording_container);
        // The recording overlay view is built in code. It is moved from centre-in-parent to
        // horizontally centred. RelativeLayout.LayoutParams.removeRule exists only from API 17, so
        // older versions clear the rule by setting its anchor to 0.
        viewRecord = new RecordView(this);
        viewRecord.setBg(this.getResources().getDrawable(R.color.transparent));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)viewRecord.getContainerLayoutParam();
        if(Build.VERSION.SDK_INT > 16){
            rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }else{
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT,0);
        }
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewRecord.setContainerLayoutParam(rlp);
        recordingContainer.addView(viewRecord);// 控件
        /** 语音工具 */
        voiceRecorder = new VoiceRecorder(this);
        // Screen-dim wake lock that keeps the display on during recording. It is acquired in
        // onLongClick and released when recording ends, hits the time limit, or the activity
        // pauses.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "chatVoiceLock");
        // Shows the instruction dialog on the first visit only. The flag is stored in the app
        // cache with a 999-day lifetime: 999*24*60*60*1000L is 86,313,600,000 ms. The final L
        // makes the last multiply a long, so the product cannot overflow int.
        String first = AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("HelpFindTeacherFirst");
        if (StringUtils.isEmpty(first)) {
            if (instructionDialog == null) {
                instructionDialog = new FindTeacherInstructionDialog(HelpFindTeacherActivity.this);
            }
            instructionDialog.show();
            AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).saveKeyValueForTime("HelpFindTeacherFirst", "HelpFindTeacherFirst", 999*24*60*60*1000L);
        }
    }
    
    /**
     * 监听事件
     */
    private void registerListener() {
        
        /**老师上门*/
        tvLessonWay_tea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four lesson-way buttons stores its label in viewData, highlights
                // itself orange and greys the other three. The teacher-visit mode (code 8) shows
                // rlPosition, the address picker row that btnSeek later requires to be filled.
                viewData.lessonType = "老师上门";
                tvLessonWay_tea.setBackgroundResource(R.drawable.shape_c0_s1_o_bg_w_n);
                tvLessonWay_tea.setTextColor(getResources().getColor(R.color.orange_n));
                
                tvLessonWay_stu.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_stu.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_loc.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_loc.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_line.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_line.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                rlPosition.setVisibility(View.VISIBLE);
                rlPosition1.setVisibility(View.GONE);
            }
        });
        tvLessonWay_stu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student-visit mode (code 4) hides the address picker row and shows
                // rlPosition1. For this mode, btnSeek takes the address text from etPosition and
                // the coordinates from the cache.
                viewData.lessonType = "学生上门";
                tvLessonWay_tea.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_tea.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_stu.setBackgroundResource(R.drawable.shape_c0_s1_o_bg_w_n);
                tvLessonWay_stu.setTextColor(getResources().getColor(R.color.orange_n));
                
                tvLessonWay_loc.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_loc.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_line.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_line.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                rlPosition.setVisibility(View.GONE);
                rlPosition1.setVisibility(View.VISIBLE);
            }
        });
        tvLessonWay_loc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negotiated-place mode (code 1) shows the same row as student visit and is
                // handled the same way in btnSeek.
                viewData.lessonType = "协商地点";
                tvLessonWay_tea.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_tea.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_stu.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_stu.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_loc.setBackgroundResource(R.drawable.shape_c0_s1_o_bg_w_n);
                tvLessonWay_loc.setTextColor(getResources().getColor(R.color.orange_n));
                
                tvLessonWay_line.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_line.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                rlPosition.setVisibility(View.GONE);
                rlPosition1.setVisibility(View.VISIBLE);
            }
        });
        tvLessonWay_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online mode (code 2) hides both address rows, since btnSeek checks no
                // address for it.
                viewData.lessonType = "在线授课";
                tvLessonWay_tea.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_tea.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_stu.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_stu.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_loc.setBackgroundResource(R.drawable.shape_c0_s1_l_bg_w_n);
                tvLessonWay_loc.setTextColor(getResources().getColor(R.color.gray_400_n));
                
                tvLessonWay_line.setBackgroundResource(R.drawable.shape_c0_s1_o_bg_w_n);
                tvLessonWay_line.setTextColor(getResources().getColor(R.color.orange_n));
                
                rlPosition.setVisibility(View.GONE);
                rlPosition1.setVisibility(View.GONE);
            }
        });

        /**按住说话*/
        llPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        llPressToSpeak.setOnLongClickListener(new PressToSpeakLongClickListener());
        
        /**科目*/
        rlSubject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category picker with the current subject id and name. The picked
                // values come back through onActivityResult.
                HelpFindTeacherCategoryActivity.loginHelpFindTeacherCategoryActivity(HelpFindTeacherActivity.this,viewData.subject_id,viewData.subject,true);
            }
        });
        
        /**返回*/
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        
        /**指导*/
        rlInstruction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionDialog == null) {
                    instructionDialog = new FindTeacherInstructionDialog(HelpFindTeacherActivity.this);
                }
                instructionDialog.show();
            }
        });
        
        /**老师性别*/
        rlGender.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared adapter is refilled with the gender labels, the current choice and
                // the gender type. Showing the host dialog then triggers its show listener, which
                // displays the popup.
                setupPopupWindow(listGender, viewData.gender, POPUP_WINDOW_GENDER);
                dlgPopupwindow.show();
            }
        });
        
        /**上课方式*/
        rlLessonType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        /**免费试听*/
        llFreeTry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the free-trial flag and swaps the checkbox image to match.
                if (viewData.is_free_try) {
                    imgFreeTry.setImageResource(R.drawable.ic_checkbox_no_n);
                    viewData.is_free_try = false;
                } else {
                    imgFreeTry.setImageResource(R.drawable.ic_checkbox_n);
                    viewData.is_free_try = true;
                }
            }
        });
        
        /**老师价格*/
        rlPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPopupWindow(listPrice, viewData.price, POPUP_WINDOW_PRICE);
                dlgPopupwindow.show();
            }
        });
        
        imgInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any playback in progress stops first. Its timer is cancelled, the countdown text
                // is reset to the full clip length and the speaker icon is restored. This keeps a
                // finished or hidden playback from leaving the animation running.
                if (VoiceRecorder.isPlaying()) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (task != null) {
                        task.cancel();
                    }
                    VoiceRecorder.stopPlayVoice();
                    tvInputVoiceTime.setText(timeFormat(viewData.message_audio_length));
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    imgInputVoice.setImageResource(R.drawable.ic_findteacher_voice_n);
                }
                // Switches between the typed-text box and the press-to-speak area. The icon shows
                // the mode the next tap will switch to.
                if (viewData.input_status == INPUT_STATUS_TXT) {
                    viewData.input_status = INPUT_STATUS_VOICE;
                    imgInput.setImageResource(R.drawable.ic_findteacher_writing_n);
                    llPressToSpeak.setVisibility(View.VISIBLE);
                    etInput.setVisibility(View.GONE);
                } else if (viewData.input_status == INPUT_STATUS_VOICE) {
                    viewData.input_status = INPUT_STATUS_TXT;
                    imgInput.setImageResource(R.drawable.ic_findteacherrecording_n);
                    llPressToSpeak.setVisibility(View.GONE);
                    etInput.setVisibility(View.VISIBLE);
                }
            }
        });
        
        /**授课地点*/
        rlPosition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address picker. Its address and coordinates come back under
                // GET_POSITION.
                Intent intent = new Intent(HelpFindTeacherActivity.this, AddressSelectActivity.class);
                startActivityForResult(intent, GET_POSITION);
            }
        });
        
        /**找老师*/
        btnSeek.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in a fixed order: subject first, then lesson way, then the address for
                // teacher visits. Only the first missing item is reported.
                if (StringUtils.isEmpty(viewData.subject)) {
                    showToast("请选择科目");
                } else if (viewData.lessonType == null) {
                    showToast("请选择上课方式");
                } else {
                    // For negotiated place (1) and student visit (4), the address comes from the
                    // typed field and the coordinates from the cached LONGITUDE and LATITUDE
                    // strings. These override anything the address picker set earlier.
                    if (hmLessonType.get(viewData.lessonType) == 1 || hmLessonType.get(viewData.lessonType) == 4) {
                        viewData.position = etPosition.getText().toString();
                        viewData.lng = Float.parseFloat(AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("LONGITUDE"));
                        viewData.lat = Float.parseFloat(AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("LATITUDE"));
                    }
                    // Teacher visit (8) requires a non-empty position, which only the address
                    // picker result fills.
                    if (hmLessonType.get(viewData.lessonType) == 8 && StringUtils.isEmpty(viewData.position)) {
                        showToast("请选择上课地址");
                    } else {
                        // A user who is not logged in is sent to the login screen. All choices
                        // stay in viewData, so the user can press the button again after logging
                        // in.
                        if (!UserHolderUtil.getUserHolder(HelpFindTeacherActivity.this).checkLogin()) {
                            HelpFindTeacherActivity.this.startActivity(new Intent(HelpFindTeacherActivity.this, NewLoginActivity.class));
                            return;
                        }
                        dialogUtils = new DialogUtils(HelpFindTeacherActivity.this, R.style.MyTheme_Dialog);
                        dialogUtils.show();
                        // If the located city id is known and differs from the cached city id, the
                        // dialog names both cities and asks for confirmation. Otherwise a plain
                        // confirmation is shown. In the mismatch dialog, both buttons dismiss it
                        // and submit.
                        if(!StringUtils.isEmpty(cityID) && !cityID.equals(AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("CACHE_CITY_ID"))){
                            dialogUtils.initCustemView("请您确认"
                                    , "您当前城市在" + city_Name + "，确定要找一个" + AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("CACHE_CITY_NAME") + "的老师吗？"
                                    , null, null
                                    , "不，我找" + city_Name + "的老师", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogUtils.dismiss();
                                                doFindTeacher();
                                            }
                                    }
                                    , "确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtils.dismiss();
                                            doFindTeacher();
                                        }
                                    });
                            // Smaller button text for the longer labels of the mismatch dialog.
                            dialogUtils.setLeftTextSize(12);
                            dialogUtils.setRightTextSize(12);
                        }else{
                            // In the plain confirmation, the left button only dismisses, and only
                            // the right button submits.
                            dialogUtils.initCustemView("确认找老师", "提交后我们课程顾问将尽快联系您,请关注来自010-12345678的电话"
                                    , null, null
                                    , "取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtils.dismiss();
                                        }
                                    }
                                    , "确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtils.dismiss();
                                            doFindTeacher();
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }
    
    private void sendFindTeacherRequest() {
        showProgressDialog();
        // The typed text is always read from etInput, whatever the input mode.
        viewData.message_txt = etInput.getText().toString();
        // Gender and lesson-way labels go through their maps, so they are sent as numeric codes;
        // price bounds of 0 are sent as they are.
        FindTeacherApi.newOrder(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), viewData.subject_id, hmGender.get(viewData.gender), hmLessonType.get(viewData.lessonType),
                viewData.position, viewData.lng, viewData.lat, viewData.message_txt, viewData.message_audio_id, viewData.message_audio_length, 
                viewData.price_min, viewData.price_max, viewData.is_free_try, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        dismissProgressDialog();
                        ResultModel model = (ResultModel)obj;
                        int status = model.result.status;
                        // When the order is in the waiting state, the found-teacher screen opens
                        // with the order number and texts, the caller gets RESULT_OK, and this
                        // screen closes. Any other status shows a success toast, opens the request
                        // history and closes.
                        if(status == FoundTeacherActivity.TEACHER_LIST_STATUS_WAITING_SNATCH){
                            Intent intent = new Intent(HelpFindTeacherActivity.this, FoundTeacherActivity.class);
                            intent.putExtra("found_order_status", model.result.status);
                            // Concatenating with an empty string turns each field into a string
                            // extra whatever its type.
                            intent.putExtra("found_order_number", ""+model.result.order_number);
                            intent.putExtra("found_order_head", ""+model.result.seek_head);
                            intent.putExtra("found_order_content", ""+model.result.seek_content);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            showToast(getString(R.string.publishSuccess));
                            Intent intent = new Intent(HelpFindTeacherActivity.this, HelpFindTeacherHistoryActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
            
                    @Override
                    public void onFailed(int result, String info) {
                        // On failure the progress dialog closes and the server message is shown,
                        // leaving the form intact for a retry.
                        dismissProgressDialog();
                        showToast(info);
                    }
                });
    }
    
    private void doFindTeacher(){
        // A hidden text box means voice mode. Without a recording, the audio fields are cleared
        // and a text-only order is sent. With a recording, the file is uploaded first and its
        // returned id goes into the order.
        if(etInput.getVisibility() != View.VISIBLE){
            if (viewData.message_audio == null) {
                viewData.message_audio_length = 0;
                viewData.message_audio_id = null;
                sendFindTeacherRequest();
            } else {
                // The progress dialog opened here stays up through a successful upload.
                // sendFindTeacherRequest shows it again and dismisses it when the order call
                // returns.
                showProgressDialog();
                FindTeacherApi.uploadAudio(HelpFindTeacherActivity.this, UserHolderUtil.getUserHolder(HelpFindTeacherActivity.this).getAutoAuth(), 
                        viewData.message_audio, new ApiListener() {
                            @Override
                            public void onSuccess(Object obj, String result) {
                                ResultModel model = (ResultModel)obj;
                                viewData.message_audio_id = model.result.id;
                                sendFindTeacherRequest();
                            }
                    
                            @Override
                            public void onFailed(int result, String info) {
                                 dismissProgressDialog();
                                showToast(info);
                            }
                        });
            }
        }else{
            // In text mode, the audio id and length are cleared, so a clip recorded earlier is not
            // attached to the order.
            viewData.message_audio_length = 0;
            viewData.message_audio_id = null;
            sendFindTeacherRequest();
        }
    }
    
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        // The popup is focusable, full width and as tall as its list. Outside touches dismiss it;
        // a non-null background drawable, here wrapping a null bitmap, is the usual requirement
        // for that to work.
        mPopupWindow = new PopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_my, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        mPopupWindow.getContentView().setFocusableInTouchMode(true); 
        mPopupWindow.getContentView().setFocusable(true);
        // The popup is always shown on top of dlgPopupwindow. Dismissing the popup closes that
        // dialog 300 ms later. The Handler is created on the UI thread, so its runnable already
        // runs there, and runOnUiThread runs the dismiss at once.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                    
                             runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                             dlgPopupwindow.dismiss();
                                    }
                             });
                    }

                }, 300);
            }
        });
        
        ListView viewList =  (ListView) mPopupWindow.getContentView().findViewById(R.id.popupwindow_list);
        // The adapter is built once with the gender list. setupPopupWindow later swaps its data,
        // current choice and type for each popup.
        popUpWindowAdapter = new PopupWindowListAdapter(HelpFindTeacherActivity.this, listGender, "不限", POPUP_WINDOW_GENDER);
        viewList.setAdapter(popUpWindowAdapter);
        viewList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is read from the first child of the clicked row, which must be
                // a RelativeLayout whose first child is a TextView.
                String chosen = ((TextView) ((RelativeLayout) view).getChildAt(0)).getText().toString();
                popUpWindowAdapter.setupChosenData(chosen);
                popUpWindowAdapter.notifyDataSetChanged();
                // The adapter's current type decides which field and label the choice updates. The
                // popup then closes, which also closes its host dialog.
                if (popUpWindowAdapter.getAdapterType() == POPUP_WINDOW_GENDER) {
                    viewData.gender = chosen;
                    tvGender.setText(chosen);
                    tvGender.setTextColor(getResources().getColor(R.color.gray_600_n));
                } else if (popUpWindowAdapter.getAdapterType() == POPUP_WINDOW_LESSONWAY) {
                    viewData.lessonType = chosen;
                    tvLessonWay.setText(chosen);
                    tvLessonWay.setTextColor(getResources().getColor(R.color.gray_600_n));
                    // Choosing the online code 2 clears the address and coordinates and hides the
                    // address row. Any other lesson way shows the row again.
                    if (hmLessonType.get(chosen) == 2) {
                        tvPosition.setText("请选择位置");
                        tvPosition.setTextColor(getResources().getColor(R.color.gray_400_n));
                        imgPosition.setVisibility(View.VISIBLE);
                        viewData.position = "";
                        viewData.lat = 0.0f;
                        viewData.lng = 0.0f;
                        rlPosition.setVisibility(View.GONE);
                    } else {
                        rlPosition.setVisibility(View.VISIBLE);
                    }
                } else if (popUpWindowAdapter.getAdapterType() == POPUP_WINDOW_PRICE) {
                    viewData.price = chosen;
                    tvPrice.setText(chosen);
                    tvPrice.setTextColor(getResources().getColor(R.color.gray_600_n));
                    // Price bucket index to bounds: 0 gives 0 and 0 (unlimited), 1 gives 0 to 100,
                    // 2 gives 100 to 200, 3 gives 200 to 400, and 4 gives min 400 with max 0,
                    // meaning no upper limit.
                    if (hmPrice.get(chosen) == 0) {
                        viewData.price_min = 0;
                        viewData.price_max = 0;
                    } else if (hmPrice.get(chosen) == 1) {
                        viewData.price_min = 0;
                        viewData.price_max = 100;
                    } else if (hmPrice.get(chosen) == 2) {
                        viewData.price_min = 100;
                        viewData.price_max = 200;
                    } else if (hmPrice.get(chosen) == 3) {
                        viewData.price_min = 200;
                        viewData.price_max = 400;
                    } else if (hmPrice.get(chosen) == 4) {
                        viewData.price_min = 400;
                        viewData.price_max = 0;
                    }
                }
                mPopupWindow.dismiss();
            }
        });
       
        // The dialog holds an empty view as wide as the screen and as tall as its parent. Its show
        // listener anchors the popup at the bottom of that view, so callers show dlgPopupwindow,
        // not mPopupWindow.
        dlgPopupwindow = new Dialog(HelpFindTeacherActivity.this,R.style.MyTheme_Dialog);
        final View empty = new View(dlgPopupwindow.getContext());
        dlgPopupwindow.setContentView(empty, new ViewGroup.LayoutParams(getWindow().getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        dlgPopupwindow.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mPopupWindow.showAtLocation(empty, Gravity.BOTTOM, 0, 0);
            }
        });
        
    }
    
    private void setupPopupWindow(ArrayList<String> array, String chosen, int type) {
        // Swaps the adapter's list, preselected label and type, then redraws the list. The caller
        // must show dlgPopupwindow afterwards to make it visible.
        popUpWindowAdapter.setupData(array, chosen, type);
        popUpWindowAdapter.notifyDataSetChanged();
    }
    
    private void initData() {
        // The tables and lists are built only when null, so a second call keeps them. The display
        // lists set the order on screen; price, for example, runs from highest to unlimited. The
        // default choices below are then reset every time.
        if (hmGender == null) {
            hmGender = new HashMap<String, Integer>();
            hmGender.put("女老师", 0);
            hmGender.put("男老师", 1);
            hmGender.put("不限", 2);
        }
        if (listGender == null) {
            listGender = new ArrayList<String>();
            listGender.add("男老师");
            listGender.add("女老师");
            listGender.add("不限");
        }
        if (hmLessonType == null) {
            hmLessonType = new HashMap<String, Integer>();
            hmLessonType.put("协商地点", 1);
            hmLessonType.put("在线授课", 2);
            hmLessonType.put("学生上门", 4);
            hmLessonType.put("老师上门", 8);
        }
        if (listLessontype == null) {
            listLessontype = new ArrayList<String>();
            listLessontype.add("在线授课");
            listLessontype.add("当面授课");
        }
        if (hmPrice == null) {
            hmPrice = new HashMap<String, Integer>();
            hmPrice.put("不限", 0);
            hmPrice.put("￥0-￥100", 1);
            hmPrice.put("￥100-￥200", 2);
            hmPrice.put("￥200-￥400", 3);
            hmPrice.put("￥400及以上", 4);
        }
        if (listPrice == null) {
            listPrice = new ArrayList<String>();
            listPrice.add("￥400及以上");
            listPrice.add("￥200-￥400");
            listPrice.add("￥100-￥200");
            listPrice.add("￥0-￥100");
            listPrice.add("不限");
        }
        // Defaults are no gender preference, no price bounds, no free trial, and text input with
        // no audio. lessonType and subject stay null until chosen, which is what btnSeek checks.
        viewData.gender = "不限";
        viewData.price = "不限";
        viewData.price_max = 0;
        viewData.price_min = 0;
        viewData.is_free_try = false;
        viewData.input_status = INPUT_STATUS_TXT;
        viewData.message_audio_length = 0;
    }

    // The form state. price_min and price_max use 0 for an open end. message_audio is the
    // recorder's file, and message_audio_id is filled only after a successful upload. lessonType
    // holds a label that must be a key of hmLessonType.
    private class ViewData {
        private String subject;
        private String subject_id;
        private String gender;
        private String lessonType;
        private String position;
        private float lng;
        private float lat;
        private String price;
        private String message_txt;
        private String message_audio_id;
        private int message_audio_length;
        private int price_min;
        private int price_max;
        private boolean is_free_try;
        private int input_status;
        private File message_audio;
    }
    
    
    /**按住说话*/
    @SuppressLint("ClickableViewAccessibility")
    class PressToSpeakListen implements View.OnTouchListener {

        /**
         * A press followed by a long press records. Sliding above the view's top edge before
         * lifting cancels the recording. A short tap while a clip exists toggles playback. Any
         * other action aborts and discards the recording.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            // A press within 1 s of the last accepted one is consumed here, so the view never sees
            // it and no long press starts from it. Otherwise the previous timer is stopped, the
            // limit flag is reset, and false lets the view detect a long press.
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                if (!checkTimeRequire()) {
                    return true;
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (task != null){
                    task.cancel();
                }
                isStopRecordHandled = false;
                break;
            // The finger above the top edge (y below 0) switches the overlay to the delete look
            // (code 2); otherwise it shows the time and speech look (code 1). The handler is
            // called directly, so the overlay updates right away.
            case MotionEvent.ACTION_MOVE:
                Message msg = new Message();
                if (event.getY() < 0) {
                    msg.what = 2;
                } else {
                    msg.what = 1;
                }
                recordMoveHandler.handleMessage(msg);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // Lifting while recording stops the overlay, timer and wake lock. Lifting above
                // the top edge discards the clip and restores the placeholder text. Otherwise the
                // clip is stopped and kept only if its duration is above 0.
                if (isRecording) {
                    isRecording = false;
                    recordingContainer.setVisibility(View.INVISIBLE);
                    timer.cancel();
                    task.cancel();
                    time = 0;
                    if(wakeLock.isHeld()){ 
                        wakeLock.release();
                    }
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                        tvInputTxt.setVisibility(View.VISIBLE);
                        tvInputVoiceTime.setVisibility(View.GONE);
                        imgInputVoice.setVisibility(View.GONE);
                        recordTime = 0;
                        viewData.message_audio_length = 0;
                        viewData.message_audio = null;
                        break;
                    }
                    try {
                        recordTime = voiceRecorder.stopRecording();
                        
                        // 500 ms after stopping, the recorder is discarded if it still reports
                        // recording.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (voiceRecorder.isRecording()) {
                                    // release recorder
                                    voiceRecorder.discardRecording();
                                }
                            }
                        }, 500);
                        if (recordTime > 0) {
                            viewData.message_audio = voiceRecorder.getFile();
                            viewData.message_audio_length = recordTime;
                            tvInputTxt.setVisibility(View.GONE);
                            tvInputVoiceTime.setVisibility(View.VISIBLE);
                            imgInputVoice.setVisibility(View.VISIBLE);
                            tvInputVoiceTime.setText(timeFormat(viewData.message_audio_length));
                        } else {
                            showToast("录音时间太短");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (viewData.message_audio == null || isStopRecordHandled) {
                } else {
                    // A tap during playback stops it and restores the icon and full-length text.
                    // Otherwise playback starts with the speaker animation and a per-second
                    // countdown from the clip length.
                    if (VoiceRecorder.isPlaying()) {
                        VoiceRecorder.stopPlayVoice();
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        imgInputVoice.setImageResource(R.drawable.ic_findteacher_voice_n);
                        tvInputVoiceTime.setText(timeFormat(viewData.message_audio_length));
                    } else {
                        imgInputVoice.setImageResource(R.drawable.anim_play_voice);
                        animationDrawable = (AnimationDrawable) imgInputVoice.getDrawable();
                        animationDrawable.start();
                        voiceRecorder.playVoice(viewData.message_audio.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On natural completion, the countdown timer stops and the icon
                                // and full-length text are restored.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (task != null){
                                    task.cancel();
                                }
                                VoiceRecorder.stopPlayVoice();
                                tvInputVoiceTime.setText(timeFormat(viewData.message_audio_length));
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                imgInputVoice.setImageResource(R.drawable.ic_findteacher_voice_n);
                            }
                        });
                        time = viewData.message_audio_length;
                        task = new TimerTask() {
                            
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                recordTimeHandler.sendMessage(msg);
                            }
                        };
                        // The countdown runs on a daemon timer thread. Each tick only sends
                        // message 2, so the text changes happen on the UI thread in
                        // recordTimeHandler.
                        timer = new Timer(true);
                        timer.schedule(task, 0, 1000);
                    }
                }
                break;
            default:
                // Any other action, such as ACTION_CANCEL, hides the overlay, ends a running
                // recording and discards it. Returning false leaves the event to the view.
                recordingContainer.setVisibility(View.INVISIBLE);
                if (isRecording) {
                    isRecording = false;
                    timer.cancel();
                    task.cancel();
                    time = 0;
                    if(wakeLock.isHeld()){
                        wakeLock.release();
                    }
                }
                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();
                return false;
            }
            return false;
        }
    }
    
    /**长按按住说话*/
    class PressToSpeakLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The long press stops any playback and its animation, then needs external storage
            // before recording.
            MyLog.e("Long", "Recording!!!!!!!!!");
            if (VoiceRecorder.isPlaying()) {
                VoiceRecorder.stopPlayVoice();
            }
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
                imgInputVoice.setImageResource(R.drawable.ic_findteacher_voice_n);
            }
            if (!CommonUtils.isExitsSdcard()) { // 判断是否有外存卡
                showToast("发送语音需要sdcard支持！");
                return true;
            }
            // Recording starts with the wake lock held and the overlay visible. micImageHandler
            // receives the recorder's updates for the overlay animation. A count-up timer sends
            // message 1 every second, starting at 0.
            wakeLock.acquire();
            recordingContainer.setVisibility(View.VISIBLE);
            try {
                voiceRecorder.startRecording(HelpFindTeacherActivity.this, micImageHandler);
                isRecording = true;
                
                task = new TimerTask() {
                    
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        recordTimeHandler.sendMessage(msg);
                    }
                };
                timer = new Timer(true);
                time = 0;
                timer.schedule(task, 0, 1000);
                
            } catch (Exception e) {
                // If starting the recorder throws, everything is undone: wake lock, recorder,
                // flags, overlay and any kept clip. The user then sees the recording-failed
                // message.
                e.printStackTrace();
                v.setPressed(false);
                if(wakeLock.isHeld()){
                    wakeLock.release();
                }
                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();
                isRecording = false;
                recordingContainer.setVisibility(View.INVISIBLE);
                tvInputTxt.setVisibility(View.VISIBLE);
                tvInputVoiceTime.setVisibility(View.GONE);
                imgInputVoice.setVisibility(View.GONE);
                viewData.message_audio_length = 0;
                viewData.message_audio = null;
                showToast(getString(R.string.recoding_fail));
                return true;
            }
            return false;
        }
    }
    
    // Passes each message code from the recorder straight to the overlay's animation.
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            MyDebug.print("声音测试" + msg.what);
            viewRecord.setAnim(msg.what);
        }
    };
    
    // Code 1 shows the elapsed time with the speech image. Code 2 hides the time and shows the
    // delete image, warning that lifting now cancels.
    private Handler recordMoveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                viewRecord.setTimeVisibility(View.VISIBLE);
                viewRecord.setSpeechBg(getResources().getDrawable(R.drawable.ic_big_speech_y));
                break;
            case 2:
                viewRecord.setTimeVisibility(View.INVISIBLE);
                viewRecord.setSpeechBg(getResources().getDrawable(R.drawable.ic_big_delete_or));
                break;
            default:
                break;
            }
        };
    };
    
    // Message 1 shows the elapsed recording time, then adds one. When the count reaches 180, the
    // tick that showed 2'59" stops recording automatically. It keeps a clip longer than 0 and sets
    // isStopRecordHandled, so the coming finger lift starts no playback.
    private Handler recordTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                viewRecord.setTime(timeFormat(time));
                time = time + 1;
                if (time/60 == 3) {
                    time = 0;
                    showToast("语音最长3分钟哦");
                    if(wakeLock.isHeld()){ 
                        wakeLock.release();
                    }
                    try {
                        task.cancel();
                        timer.cancel();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        recordTime = voiceRecorder.stopRecording();
                        isStopRecordHandled = true;
                        isRecording = false;
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (voiceRecorder.isRecording()) {
                                    // release recorder
                                    voiceRecorder.discardRecording();
                                }
                            }
                        }, 500);
                        if (recordTime > 0) {
                            viewData.message_audio_length = recordTime;
                            viewData.message_audio = voiceRecorder.getFile();
                            tvInputTxt.setVisibility(View.GONE);
                            tvInputVoiceTime.setVisibility(View.VISIBLE);
                            imgInputVoice.setVisibility(View.VISIBLE);
                            tvInputVoiceTime.setText(timeFormat(viewData.message_audio_length));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Message 2 shows the remaining playback time, then subtracts one, stopping at 0. For
            // a 5-second clip it shows 0'05", 0'04" and so on down to 0'00".
            case 2:
                tvInputVoiceTime.setText(timeFormat(time));
                if(time != 0)
                    time = time - 1;
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    
    //定位
    private void startLocation(){
        // A battery-saving location request without address lookup. The listener stops the client
        // after the first callback, so each start gives at most one fix.
        mLocationClient = new LocationClient(getApplicationContext());     
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);           
        mLocationClient.registerLocationListener( myListener);    //注册监听函数
        mLocationClient.start();
    }
    
    public class MyLocationListener implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client is stopped at once so no further fixes arrive. The location types listed
            // below count as usable fixes; their coordinates are used and also passed to the
            // statistics SDK.
            mLocationClient.stop();
            switch(location.getLocType()){
            case BDLocation.TypeNetWorkLocation:           //网络
            case BDLocation.TypeCacheLocation:             //缓存
            case BDLocation.TypeOffLineLocation:           //离线
            case BDLocation.TypeGpsLocation:               //GPS
            case BDLocation.TypeOffLineLocationNetworkFail: //离线定位（网络失败）
                longitude = location.getLongitude() + "";
                latitude = location.getLatitude() + "";
                HubbleStatisticsSDK.setLongitude(longitude);
                HubbleStatisticsSDK.setLatitude(latitude);
                break;
            default:
            // Any other result type shows a failure toast, then falls back to the cached
            // coordinates, or to the default constants when the cache has none.
            showToast("定位失败");
                longitude = AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("LONGITUDE");
                if(longitude == null){
                    longitude = Constants.DEFAULT_LNG;
                }
                latitude = AppCacheHolder.getAppCacheHolder(HelpFindTeacherActivity.this).getValueForKey("LATITUDE");
                if(latitude == null){
                    latitude = Constants.DEFAULT_LAT;
                }
                break;
            }
            // Resolves the coordinates to the current city. On success, the id and name feed
            // btnSeek's mismatch prompt. A failure is ignored, leaving cityID unset so no prompt
            // is shown.
            AreaApi.getCurrentCity(HelpFindTeacherActivity.this
                                   , UserHolderUtil.getUserHolder(HelpFindTeacherActivity.this).getAutoAuth()
                                   , latitude
                                   , longitude
                                   , new ApiListener(){

                                        @Override
                                        public void onSuccess(Object obj, String result) {
                                            ResultModel model = (ResultModel)obj;
                                            cityID = model.result.current_city.id;
                                            city_Name = model.result.current_city.name;
                                        }
                
                                        @Override
                                        public void onFailed(int result, String info) {
                                        }

                                    });
        }
        
    }
    
}
