/*
 * Binds a list of LessonInfoModel lessons to cover-flow cards, one per lesson, showing the
 * teacher's avatar and name, the teaching way, the course name, the booking serial and a formatted
 * start–end time. Each bind first resets the three action buttons. A switch on the lesson's
 * numeric status then picks the status text, the icon, and which buttons appear and what they
 * launch: cancel, reschedule, appeal, chat, or a confirm call to CourseTimeTableApi. A final check
 * on native_live_status can replace that choice with a join-live button. Confirm calls write the
 * server's returned status back through setItemStatus, which redraws the cards, and report it to
 * the hosting MyScheduleDetailActivity; the context must be that activity for the button clicks to
 * work.
 */
package com.dralania.student.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.AppealActivity;
import com.dralania.student.activity.AppointmentDateActivity;
import com.dralania.student.activity.CancleCourseActivity;
import com.dralania.student.activity.MyScheduleDetailActivity;
import com.dralania.student.activity.MyTeacherDetailActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.dialog.AppealResultDialog;
import com.dralania.student.fancycoverflow.FancyCoverFlow;
import com.dralania.student.fancycoverflow.FancyCoverFlowAdapter;
import com.dralania.student.fragment.MyCourseTimeTableFragment;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.ScreenStatusBarHeight;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The annotation silences the lint warning for the locale-less SimpleDateFormat instances that are
 * built in getCoverFlowItem, getWeekString and getAmOrPm.
 */
@SuppressLint("SimpleDateFormat")
public class MyScheduleDetailFancyAdapter extends FancyCoverFlowAdapter {

    /**
     * The constructor casts this context to Activity, and the click handlers cast it to
     * MyScheduleDetailActivity, so it is expected to be that activity.
     */
    private Context context;

    /**
     * The list is held by reference, not copied. setItemStatus mutates its elements in place, and
     * getCount reads its size on every call.
     */
    private ArrayList<LessonInfoModel> lessonList;

    /**
     * One shared loader, with one options object reused for every avatar, caching in memory and on
     * disk and drawing through RoundedBitmapDisplayer with a corner radius of 180 px.
     */
    private ImageLoader imgloader;
    private DisplayImageOptions options;

    /**
     * Created lazily on the first confirm click and then reused by all cards. Both confirm flows
     * show it before the request and dismiss it in onSuccess and onFailed.
     */
    private ProcessDialogUtil processDialog;
    private LayoutInflater inflater;
    /**
     * Every card gets this fixed size, computed once in the constructor; a later change in screen
     * size is not picked up.
     */
    private int width;
    private int height;
    /**
     * Instance-wide scratch text, overwritten by each AFTER_CLASS bind. The bind copies it into a
     * final local, so a click shows the text chosen for its own card.
     */
    private String dialogMsg = "";
    /**
     * Plain static copies of the View visibility constants, used only to shorten the setVisibility
     * calls.
     */
    private static int VISIBLE = View.VISIBLE;
    private static int INVISIBLE = View.INVISIBLE;
    private static int GONE = View.GONE;

    /**
     * Status codes matched against LessonInfoModel.status in getCoverFlowItem's switch. APPEALING,
     * APPEALING_ALT and APPEALING_LATE share one display. CANCELLED and CANCELLED_APPEALABLE
     * differ only in that the latter may add an appeal button. IDLE shows nothing beyond the reset
     * state. Any other value falls to the default branch.
     */
    private static final class Status {
        private static final int WAIT_TEACHER_CONFIRM = 10;   // 待老师确认
        private static final int WAIT_STUDENT_CONFIRM = 101;
        private static final int TEACHER_CONFIRMED = 20;       // 待上课
        private static final int IN_CLASS = 30;     // 上课中
        private static final int AFTER_CLASS = 40;    // 下课确认
        private static final int FINISHED = 50;
        private static final int COMPLETED = 60;
        private static final int APPEAL_DONE = 61;
        private static final int CANCELED = 62;
        private static final int CLASS_TIMED_OUT = 63;
        private static final int CANCELLED = 80;
        private static final int CANCELLED_APPEALABLE = 81;
        private static final int APPEALING = 90;      // 正在申诉
        private static final int APPEALING_ALT = 91;
        private static final int APPEALING_LATE = 92;
        private static final int IDLE = 100;
    }

    /**
     * Stores the context and the list, then prepares the inflater, the image options and the card
     * size. The cast inside requires an Activity context, or the constructor throws
     * ClassCastException.
     */
    public MyScheduleDetailFancyAdapter(Context context, ArrayList<LessonInfoModel> lessonList) {
        super();
        this.context = context;
        this.lessonList = lessonList;
        inflater = LayoutInflater.from(context);

        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        // Card height is the screen height less 112 dp and the status bar. For example, with 1920
        // px of screen, a 336 px margin from dip2px and a 72 px bar, the height is 1512.
        int heightCell = context.getResources()
                               .getDisplayMetrics().heightPixels
                - DipToPx.dip2px(context, 112.0F)
                - ScreenStatusBarHeight.getStatusHeight((Activity) context);

        height = heightCell;
        // The width keeps a 13:21 ratio, dividing before multiplying in integer math. A height of
        // 1512 gives 1512 / 21 = 72, then 72 * 13 = 936. A height of 1500 gives 71 * 13 = 923,
        // rounding down by a few pixels.
        int widthCell = heightCell / 21 * 13;
        width = widthCell;

    }

    @Override
    public int getCount() {
        return lessonList.size();
    }

    /**
     * Overwrites the status of the lesson at this index and asks the cover flow to rebind, so the
     * card takes the button layout for the new status. The index must be within the list, or get
     * throws.
     */
    public void setItemStatus(int position, int status) {
        lessonList.get(position).status = status;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return lessonList.get(i);
    }

    /**
     * The id is simply the position, so ids shift when the list order changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Builds or recycles a card with the view-holder pattern, resets the buttons, then lets the
     * status switch and the live-status check set the text, icons, visibilities and listeners.
     * Each listener captures the final position and reads lessonList.get(position) at click time,
     * not at bind time.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getCoverFlowItem(final int position, View reuseableView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view still carries the listeners and visibilities from its previous lesson.
        // That is why every bind below resets the buttons before the switch sets them again.
        if (reuseableView == null) {
            reuseableView = inflater.inflate(R.layout.item_adapter_scheduel_fancyflow, null);
            // Inflated with a null parent, so the fixed width and height are applied here as
            // FancyCoverFlow layout params.
            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, height));
            holder = new ViewHolder();

            holder.imgAvatar = (ImageView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_img_avatar);
            holder.imgClass = (ImageView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_img_class);
            holder.imgState = (ImageView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_img_status);

            holder.txtName = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_txt_name);
            holder.txtTime = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_course_time);
            holder.txtLessonName = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_course_name);
            holder.txtWay = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_teach_way);
            holder.txtStatue = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_txt_status);

            holder.btnCancle = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_btn_cancel);
            holder.btnYellow = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_btn_orange);
            holder.btnWhite = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_btn_white);
            // The white button's original background and text colors are captured once, before any
            // branch can repaint them. This lets each later bind restore the look for cards
            // recycled from a course_type "5" lesson.
            holder.btnWhiteBg = holder.btnWhite.getBackground() == null ? null : holder.btnWhite.getBackground().getConstantState();
            holder.btnWhiteTextColors = holder.btnWhite.getTextColors();

            holder.txtSerial = (TextView) reuseableView.findViewById(R.id.item_adapter_schedule_fancyflow_serial);

            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }

        // 加载头像
        imgloader.displayImage(ImageUtil.handleImageUrl(lessonList.get(position).user.avatar_url, 160, 160), holder.imgAvatar, options);
        // Tapping the avatar opens the teacher detail screen, keyed by the lesson user's number,
        // and logs that user's toString at error level.
        holder.imgAvatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyTeacherDetailActivity.class);
                intent.putExtra("TEACHER_NUMBER", lessonList.get(position).user.number);
                MyLog.e("ss", lessonList.get(position).user.toString());
                context.startActivity(intent);
            }
        });

        holder.txtName.setText(lessonList.get(position).user.name);

        // 教学方式
        String lesson_way_name = lessonList.get(position).lesson_way_name;
        // An empty or null way shows nothing. An online way with is_mobile_live equal to 0 is
        // replaced with a label saying online teaching is PC-only. Any other value is shown as
        // given.
        if (TextUtils.isEmpty(lesson_way_name)) {
            lesson_way_name = "";
        } else if (lesson_way_name.contains("在线授课")) {
            if (lessonList.get(position).is_mobile_live == 0) {
                lesson_way_name = "在线授课(暂只支持PC端在线授课)";
            }
        }
        holder.txtWay.setText(lesson_way_name);

        holder.txtLessonName.setText(lessonList.get(position).course_name);
        holder.txtSerial.setText("约课号:" + lessonList.get(position).serial_number);

        // INVISIBLE, not GONE, so the class badge keeps its layout space either way.
        if (lessonList.get(position).is_class == 1) {
            holder.imgClass.setVisibility(VISIBLE);
        } else {
            holder.imgClass.setVisibility(INVISIBLE);
        }

        // Concatenates the day label with the AM/PM word, then the start time, then the end time.
        // Each subTimeString result begins with a space, so a start of "14:30:00" contributes "
        // 14:30".
        holder.txtTime.setText(getWeekString(lessonList.get(position).start_time) +
                subTimeString(lessonList.get(position).start_time) + " — " +
                subTimeString(lessonList.get(position).end_time));

        // The reset state. The cancel button is hidden but keeps its space, while the white and
        // yellow buttons collapse. The white button then gets a fresh drawable from the saved
        // ConstantState, so cards do not share one mutable background.
        holder.btnCancle.setVisibility(INVISIBLE);
        holder.btnWhite.setVisibility(GONE);
        holder.btnYellow.setVisibility(GONE);
        holder.btnWhite.setBackgroundDrawable(holder.btnWhiteBg == null ? null : holder.btnWhiteBg.newDrawable(context.getResources()));
        holder.btnWhite.setTextColor(holder.btnWhiteTextColors);

        // Each case starts from the reset state above, so a branch only turns on what it needs.
        switch (lessonList.get(position).status) {
            // Waiting for the teacher. Cancel is always offered, and reschedule only when the
            // lesson is not disabled. Cancel opens CancleCourseActivity with request code 0 and
            // passes the position back for the result; reschedule opens AppointmentDateActivity
            // with CHANGE_COURSE_TIME.
            case Status.WAIT_TEACHER_CONFIRM:
                holder.btnCancle.setVisibility(VISIBLE);
                holder.txtStatue.setText(R.string.waitTeacherConfirm);
                holder.imgState.setImageResource(R.drawable
                        .ic_lessonabout);
                // 未禁用才显示
                if (!lessonList.get(position).disabled) {
                    // The label and listener below are set even when the button stays hidden, and
                    // have no effect until it is visible.
                    holder.btnWhite.setVisibility(VISIBLE);
                }
                holder.btnWhite.setText(R.string.changeClassTime);
                holder.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CancleCourseActivity.class);
                        intent.putExtra("serial_number", lessonList.get(position).serial_number);
                        intent.putExtra("position", position);

                        ((MyScheduleDetailActivity) context).startActivityForResult(intent, 0);
                    }
                });
                holder.btnWhite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AppointmentDateActivity.class);
                        intent.putExtra("ORDER_ID", lessonList.get(position).purchase_id);
                        intent.putExtra("ENTRANCE", AppointmentDateActivity.ENTRANCE_SCHEDULE);
                        intent.putExtra("LESSON_ID", lessonList.get(position).serial_number);
                        intent.putExtra("MAX_HOUR", lessonList.get(position).max_hours);
                        ((MyScheduleDetailActivity) context).startActivityForResult(intent, MyScheduleDetailActivity.CHANGE_COURSE_TIME);
                    }
                });
                break;
            // Confirmed by the teacher. Card actions are built only when is_class is not 1; class
            // lessons get just the waiting text and icon.
            case Status.TEACHER_CONFIRMED:
                holder.imgState.setImageResource(R.drawable.ic_pending_class);

                if (lessonList.get(position).is_class != 1) {
                    holder.txtStatue.setText(R.string.teacherConfirmedWaitForClass);
                    // Course type "5" overrides the status text, and later also turns the white
                    // button into a chat button.
                    if ("5".equals(lessonList.get(position).course_type)) {
                        holder.txtStatue.setText("待上课，修改请联系老师");
                    }

                    // On a ParseException the calendar keeps the current time, so dst_time becomes
                    // roughly now and the one-day test below fails.
                    Calendar calendar2 = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        calendar2.setTime(simpleDateFormat.parse(lessonList.get(position).start_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Start time in epoch seconds, compared with
                    // MyCourseTimeTableFragment.sys_time as seconds. The cancel button appears
                    // only when the start is more than 86400 s away. For example, a start 48 h
                    // away gives 172800 > 86400 and shows cancel, while one 23 h away gives 82800
                    // and hides it.
                    long dst_time = calendar2.getTimeInMillis() / 1000;
                    // 距离上课时间大于一天
                    if (dst_time - MyCourseTimeTableFragment.sys_time > 60 * 60 * 24) {
                        holder.btnCancle.setVisibility(VISIBLE);
                        holder.btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CancleCourseActivity.class);
                                intent.putExtra("serial_number", lessonList.get(position).serial_number);
                                intent.putExtra("position", position);

                                ((MyScheduleDetailActivity) context).startActivityForResult(intent, 0);
                            }
                        });
                    }
                    // 未禁用才显示
                    if (!lessonList.get(position).disabled) {
                        // For a non-disabled lesson the white button is reschedule, or chat with
                        // the teacher for course type "5". The listener chooses its action again
                        // at click time from course_type.
                        holder.btnWhite.setVisibility(VISIBLE);
                        holder.btnWhite.setText(R.string.changeClassTime);
                        if ("5".equals(lessonList.get(position).course_type)) {
                            holder.btnWhite.setText("联系老师");
                        }
                        holder.btnWhite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // course_type 为 5 时联系老师
                                if ("5".equals(lessonList.get(position).course_type)) {
                                    Intent intent = new Intent(context, NewChatActivity.class);
                                    intent.putExtra("USER_ID", Long.valueOf(lessonList.get(position).user.number));
                                    intent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, AppointmentDateActivity.class);
                                    intent.putExtra("ORDER_ID", lessonList.get(position).purchase_id);
                                    intent.putExtra("ENTRANCE", AppointmentDateActivity.ENTRANCE_SCHEDULE);
                                    intent.putExtra("LESSON_ID", lessonList.get(position).serial_number);
                                    intent.putExtra("MAX_HOUR", lessonList.get(position).max_hours);

                                    ((MyScheduleDetailActivity) context).startActivityForResult(intent, MyScheduleDetailActivity.CHANGE_COURSE_TIME);
                                }
                            }
                        });
                    } else if (lessonList.get(position).button.is_appeal) {// 可申诉时显示申诉按钮
                        // A disabled lesson falls back to an appeal button, but only when the
                        // server's button.is_appeal flag is set.
                        holder.btnWhite.setVisibility(VISIBLE);
                        holder.btnWhite.setText(R.string.course_appeal);
                        holder.btnWhite.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, AppealActivity.class);
                                MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);

                                intent.putExtra("serial_number", lessonList.get(position).serial_number);
                                intent.putExtra("position", position);

                                mActivity.startActivityForResult(intent, 0);
                            }
                        });
                    }
                    // course_type 为 5 时联系老师
                    if ("5".equals(lessonList.get(position).course_type)) {
                        // Course type "5" forces the chat button even for disabled lessons. It
                        // paints an orange background and white text over any earlier choice,
                        // which the reset at the start of each bind undoes for the next lesson.
                        // USER_ID passes the user number as a Long.
                        holder.btnWhite.setVisibility(VISIBLE);
                        holder.btnWhite.setText("联系老师");
                        holder.btnWhite.setBackgroundColor(context.getResources().getColor(R.color.orange_n));
                        holder.btnWhite.setTextColor(context.getResources().getColor(R.color.white));
                        holder.btnWhite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, NewChatActivity.class);
                                intent.putExtra("USER_ID", Long.valueOf(lessonList.get(position).user.number));
                                intent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                else {
                    // Class lessons with is_class equal to 1 show only this waiting text, with no
                    // buttons.
                    holder.txtStatue.setText(R.string.waitLearning);
                }
                break;
            // During class, non-class lessons get an appeal button that opens AppealActivity with
            // request code 0 and the position.
            case Status.IN_CLASS:
                holder.txtStatue.setText(R.string.inClass);
                holder.imgState.setImageResource(R.drawable.ic_middleclass);
                // is_class 不为 1 时显示申诉按钮
                if (!((lessonList.get(position)).is_class == 1)) {
                    holder.btnWhite.setVisibility(VISIBLE);
                    holder.btnWhite.setText(R.string.course_appeal);
                    holder.btnWhite.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AppealActivity.class);
                            MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);

                            intent.putExtra("serial_number", lessonList.get(position).serial_number);
                            intent.putExtra("position", position);

                            mActivity.startActivityForResult(intent, 0);
                        }
                    });
                }
                break;
            // After class. The yellow button confirms and the white button appeals. Both are shown
            // first, then adjusted by use_plat_ensure below.
            case Status.AFTER_CLASS:
                holder.btnYellow.setVisibility(VISIBLE);
                holder.btnWhite.setVisibility(VISIBLE);
                holder.btnWhite.setText(R.string.course_appeal);
                holder.txtStatue.setText(R.string.afterClass);
                holder.btnYellow.setText(R.string.confirmPayClass);
                holder.imgState.setImageResource(R.drawable.ic_hasclass);

                holder.btnWhite.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AppealActivity.class);
                        MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);

                        intent.putExtra("serial_number", lessonList.get(position).serial_number);
                        intent.putExtra("position", position);

                        mActivity.startActivityForResult(intent, 0);
                    }
                });

                // A use_plat_ensure of "0" turns the yellow button into "confirm attended" and
                // hides the appeal button while keeping its space. Any other value, including
                // null, keeps "confirm payment" with the appeal button visible.
                if (lessonList.get(position).use_plat_ensure != null && lessonList.get(position).use_plat_ensure.equals("0")) {
                    holder.btnYellow.setText(R.string.confirmLearning);
                    holder.btnWhite.setVisibility(INVISIBLE);
                    dialogMsg = "您确认这节课已经上了吗?";
                } else {
                    holder.btnYellow.setText(R.string.confirmPayClass);
                    holder.btnWhite.setVisibility(VISIBLE);
                    dialogMsg = "是否确认支付本次课程?";
                }
                // 每个条目保留自己的提示文字
                final String confirmMsg = dialogMsg;
                // Confirmation takes two steps: a dialog shows the saved prompt, and only its own
                // button sends confirmPayLesson for this lesson's serial number.
                holder.btnYellow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 是否上了/是否支付此次课程
                        final AppealResultDialog appRDia = new AppealResultDialog(context, R.style.MyTheme_Dialog);
                        appRDia.show();
                        appRDia.setMessage(confirmMsg);
                        appRDia.setonClick(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The progress dialog is created on first use and shared by all
                                // cards and both confirm flows.
                                if (processDialog == null) {
                                    processDialog = new ProcessDialogUtil(context);
                                }
                                processDialog.show();
                                CourseTimeTableApi.confirmPayLesson(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                                        lessonList.get(position).serial_number,
                                        new ApiListener() {

                                            @SuppressWarnings({"unchecked"})
                                            @Override
                                            public void onSuccess(Object obj, String jsonString) {
                                                if (processDialog != null) {
                                                    processDialog.dismiss();
                                                }
                                                MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);
                                                ResultModel model = (ResultModel) obj;
                                                // The server's new status arrives as a string and is
                                                // parsed to int, so a non-numeric value throws here.
                                                // It is reported to the activity before the local
                                                // model is updated.
                                                int status = Integer.parseInt(model.result.order_lesson.status);
                                                mActivity.addlessonStatusChanged(lessonList.get(position).serial_number, status);
                                                // Rebinding through setItemStatus moves the card to
                                                // the layout for its new status, for example from
                                                // AFTER_CLASS to FINISHED.
                                                setItemStatus(position, status);
                                                CustemToast.makeBottomToast(context, model.message, Toast.LENGTH_SHORT);
                                                appRDia.dismiss();
                                            }

                                            @Override
                                            public void onFailed(int errorCode, String errorString) {
                                                if (processDialog != null) {
                                                    processDialog.dismiss();
                                                }
                                                // On failure the server's error text is toasted and
                                                // the dialog closes. The lesson's status is left
                                                // unchanged.
                                                CustemToast.makeBottomToast(context, errorString, Toast.LENGTH_SHORT);
                                                appRDia.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                });
                break;
            // Finished. Non-class lessons may appeal, with the same use_plat_ensure rule as
            // AFTER_CLASS: "0" hides the button while keeping its space, and anything else shows
            // it.
            case Status.FINISHED:
                holder.txtStatue.setText(R.string.haveFinish);
                holder.imgState.setImageResource(R.drawable.ic_completed);
                // is_class 不为 1 时显示申诉按钮
                if (!((lessonList.get(position)).is_class == 1)) {
                    holder.btnWhite.setVisibility(VISIBLE);
                    holder.btnWhite.setText(R.string.course_appeal);
                    holder.btnWhite.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AppealActivity.class);
                            MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);

                            intent.putExtra("serial_number", lessonList.get(position).serial_number);
                            intent.putExtra("position", position);

                            mActivity.startActivityForResult(intent, 0);
                        }
                    });
                    if (lessonList.get(position).use_plat_ensure != null && lessonList.get(position).use_plat_ensure.equals("0")) {
                        holder.btnWhite.setVisibility(INVISIBLE);
                    } else {
                        holder.btnWhite.setVisibility(VISIBLE);

                    }
                }
                break;
            // Completed shows the same text and icon as FINISHED, but never offers any button.
            case Status.COMPLETED:
                holder.txtStatue.setText(R.string.haveFinish);
                holder.imgState.setImageResource(R.drawable.ic_completed);
                break;
            // Appeal done. The white button opens an AppealResultDialog whose own button only
            // dismisses it. The message is set to an empty string after show.
            case Status.APPEAL_DONE:
                holder.btnWhite.setVisibility(VISIBLE);
                holder.btnWhite.setText(R.string.check_course_appeal_result);
                holder.txtStatue.setText(R.string.appealDone);
                holder.imgState.setImageResource(R.drawable.ic_complaintshandling);

                holder.btnWhite.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final AppealResultDialog appRDia = new AppealResultDialog(context, R.style.MyTheme_Dialog);
                        appRDia.show();
                        appRDia.setonClick(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                appRDia.dismiss();
                            }
                        });
                        appRDia.setMessage("");
                    }
                });
                break;
            case Status.CANCELED:
                holder.txtStatue.setText(R.string.already_canceled);
                holder.imgState.setImageResource(R.drawable.ic_expired);
                break;
            case Status.CLASS_TIMED_OUT:
                holder.txtStatue.setText(R.string.classTimeOut);
                holder.imgState.setImageResource(R.drawable.ic_expired);
                break;
            // The three appealing codes fall through to one shared text and icon with no buttons.
            case Status.APPEALING_LATE:
            case Status.APPEALING_ALT:
            case Status.APPEALING:
                holder.txtStatue.setText(R.string.appealing);
                holder.imgState.setImageResource(R.drawable.ic_claimed);
                break;
            case Status.CANCELLED:
                holder.txtStatue.setText(R.string.haveCancel);
                holder.imgState.setImageResource(R.drawable.ic_expired);
                break;
            // Cancelled, but an appeal button is added when button.is_appeal is set. Plain
            // CANCELLED never shows one.
            case Status.CANCELLED_APPEALABLE:
                holder.txtStatue.setText(R.string.haveCancel);
                holder.imgState.setImageResource(R.drawable.ic_expired);
                if (lessonList.get(position).button.is_appeal) {
                    holder.btnWhite.setVisibility(VISIBLE);
                    holder.btnWhite.setText(R.string.course_appeal);
                    holder.btnWhite.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AppealActivity.class);
                            MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);

                            intent.putExtra("serial_number", lessonList.get(position).serial_number);
                            intent.putExtra("position", position);

                            mActivity.startActivityForResult(intent, 0);
                        }
                    });
                }
                break;
            // This status keeps the reset state, and the text and icon left from whatever lesson
            // the recycled view last showed.
            case Status.IDLE:
                break;
            // Waiting for the student. Cancel and confirm are always offered, and reschedule only
            // when the lesson is not disabled; the cancel and reschedule listeners match
            // WAIT_TEACHER_CONFIRM.
            case Status.WAIT_STUDENT_CONFIRM:
                holder.btnCancle.setVisibility(VISIBLE);
                holder.btnYellow.setVisibility(VISIBLE);
                holder.btnYellow.setText(R.string.confirmClass);
                if (!lessonList.get(position).disabled) {
                    holder.btnWhite.setVisibility(VISIBLE);
                }
                holder.btnWhite.setText(R.string.changeClassTime);
                holder.txtStatue.setText(R.string.waitStudentConfirm);
                holder.imgState.setImageResource(R.drawable.ic_lessonabout);
                holder.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CancleCourseActivity.class);
                        intent.putExtra("serial_number", lessonList.get(position).serial_number);
                        intent.putExtra("position", position);
                        ((MyScheduleDetailActivity) context).startActivityForResult(intent, 0);
                    }
                });
                // Unlike the after-class payment confirm, this confirm sends the request directly,
                // with no dialog step in between.
                holder.btnYellow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (processDialog == null) {
                            processDialog = new ProcessDialogUtil(context);
                        }
                        processDialog.show();
                        // On success the returned status is parsed, reported to the activity and
                        // written back through setItemStatus, as in confirmPayLesson. On failure
                        // only the error is toasted.
                        CourseTimeTableApi.setStudentConfirmReserveLesson(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), lessonList.get(position).serial_number,
                                new ApiListener() {
                                    @SuppressWarnings({"unchecked"})
                                    @Override
                                    public void onSuccess(Object obj, String jsonString) {
                                        if (processDialog != null) {
                                            processDialog.dismiss();
                                        }
                                        MyScheduleDetailActivity mActivity = ((MyScheduleDetailActivity) context);
                                        ResultModel model = (ResultModel) obj;
                                        int status = Integer.parseInt(model.result.order_lesson.status);
                                        mActivity.addlessonStatusChanged(lessonList.get(position).serial_number, status);
                                        setItemStatus(position, status);
                                        CustemToast.makeBottomToast(context, model.message, Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorString) {
                                        if (processDialog != null) {
                                            processDialog.dismiss();
                                        }
                                        CustemToast.makeBottomToast(context, errorString, Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                });

                holder.btnWhite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AppointmentDateActivity.class);
                        intent.putExtra("ORDER_ID", lessonList.get(position).purchase_id);
                        intent.putExtra("ENTRANCE", AppointmentDateActivity.ENTRANCE_SCHEDULE);
                        intent.putExtra("LESSON_ID", lessonList.get(position).serial_number);
                        intent.putExtra("MAX_HOUR", lessonList.get(position).max_hours);

                        ((MyScheduleDetailActivity) context).startActivityForResult(intent, MyScheduleDetailActivity.CHANGE_COURSE_TIME);
                    }
                });
                break;
            // Unlisted status codes set only this text, leaving the icon as the recycled view had
            // it.
            default:
                holder.txtStatue.setText("douwoma");
                break;
        }


        // The live-class check runs after the switch and overrides it. Status "1" also replaces
        // the status text and icon, while "2" and "3" keep them. In all three cases the white
        // button is hidden and the yellow button becomes "join online", opening live_url through
        // BJActionUtil. A null native_live_status throws here.
        if (lessonList.get(position).native_live_status.equals("1")) {//当前课程正在开课
            holder.txtStatue.setText(R.string.class_right_now);
            holder.imgState.setImageResource(R.drawable.ic_upclasses);
            holder.btnWhite.setVisibility(GONE);
            holder.btnYellow.setVisibility(VISIBLE);
            holder.btnYellow.setText(R.string.join_online_course);
            holder.btnYellow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(context, lessonList.get(position).live_url);
                }
            });
        } else if (lessonList.get(position).native_live_status.equals("2") || lessonList.get(position).native_live_status.equals("3")) {//进入教室
            holder.btnWhite.setVisibility(GONE);
            holder.btnYellow.setVisibility(VISIBLE);
            holder.btnYellow.setText(R.string.join_online_course);
            holder.btnYellow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(context, lessonList.get(position).live_url);
                }
            });
        }

        // The returned view carries its ViewHolder in its tag for reuse.
        return reuseableView;
    }

    /**
     * Caches the card's child views, so findViewById runs only at inflation.
     */
    private static class ViewHolder {
        ImageView imgAvatar;
        ImageView imgClass;
        ImageView imgState;
        TextView txtName;
        TextView txtTime;
        TextView txtLessonName;
        TextView txtWay;
        TextView txtStatue;

        TextView btnCancle;
        TextView btnYellow;
        TextView btnWhite;
        /**
         * The white button's pristine background state and text colors, saved at inflation and
         * restored on every bind.
         */
        Drawable.ConstantState btnWhiteBg;
        ColorStateList btnWhiteTextColors;

        TextView txtSerial;
    }

    /**
     * 从 "yyyy-MM-dd HH:mm:ss" 中截取 "HH:mm"
     *
     * @param start_time
     * @return
     */
    private String subTimeString(String start_time) {
        // Takes the characters from length − 9 up to length − 3. For a 19-character "yyyy-MM-dd
        // HH:mm:ss" value that is indices 10–15, so "… 14:30:00" yields " 14:30" with the leading
        // space. Strings shorter than 9 characters throw.
        return start_time.subSequence(start_time.length() - 9, start_time.length() - 3).toString();
    }

    /**
     * Returns a week-day label such as "周三" when the start falls in the current year and week, and
     * otherwise a "MM月dd日" date. Either is followed by getAmOrPm's word and a space. On a
     * ParseException the start calendar stays at the current time, so the label describes today.
     */
    private String getWeekString(String start_time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(start_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both the week number and the first day of the week come from the default-locale
        // Calendar, so which days count as "this week" follows the device locale.
        int w = calendar2.get(Calendar.WEEK_OF_YEAR);//当前是一年中的第几周
        String Week = "周";
        // The year must match too, so the same week number in another year prints a date instead.
        if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.WEEK_OF_YEAR) == w) {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one of
            // these seven checks appends a character.
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                Week += "日";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                Week += "一";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                Week += "二";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                Week += "三";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                Week += "四";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                Week += "五";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                Week += "六";
            }
        } else {
            // A lesson outside the current week, including next week's, shows month and day, with
            // no year.
            Week = simpleDateFormat2.format(calendar.getTime());
        }
        return Week + getAmOrPm(start_time) + " ";
    }

    /**
     * Parses the start time and picks a word for the part of day. AM_PM 0 gives 上午. Otherwise
     * HOUR_OF_DAY above 18 gives 晚上, and anything else 下午. So 12:00 and 18:59 give 下午, while 19:00
     * gives 晚上. A parse failure uses the current time.
     */
    private String getAmOrPm(String start_time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(start_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The evening test is only reached for PM hours 12–23, and is strict, so the hour 18 still
        // counts as afternoon.
        if (calendar.get(Calendar.AM_PM) == 0) {
            return "上午";
        } else if (calendar.get(Calendar.HOUR_OF_DAY) > 18) {
            return "晚上";
        } else {
            return "下午";
        }
    }

}
