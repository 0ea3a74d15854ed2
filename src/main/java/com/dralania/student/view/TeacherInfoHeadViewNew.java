/*
 * Builds the header card of a teacher's detail screen from a ResultDataModel. It fills in the
 * avatar, background, counts, rating, organization and VIP badge, and routes taps to other screens
 * or to the host through OnCheckToCourseListener. Tapping the voice icon downloads the teacher's
 * audio clip once into app storage and then toggles MediaPlayer playback. A pool thread drives the
 * circular progress bar while the clip plays; it reads the volatile canProgress and progressToken
 * fields and posts to a Handler to hide the bar when it finishes. setResultData rebinds a new
 * model, and onPause and onDestory stop playback and silence late download callbacks.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.activity.ViewAvatarActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.StringUtils;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TeacherInfoHeadViewNew extends BaseView implements View.OnClickListener {

    private ImageView imgVideo;
    private ImageView imgAudio;
    private ImageView imgSex;
    private ImageView imgBg;
    private CircleImageView cirImg;
    private TextView txtName;
    private TextView txtDes;
    private TextView txtOrg;
    private TextView txtCourseNum;
    private TextView txtStuNum;
    private TextView txtHoursNum;
    private TextView txtComment;
    private TextView txtVideoNum;
    private ProgressBar bar;
    private MediaPlayer mediaPlayer;
    private LinearLayout llInfo;
    private LinearLayout llCourse;
    private LinearLayout llStu;
    private LinearLayout llHours;
    private LinearLayout llComment;
    private TextView txtLableComment;
    private ImageView imgShadow;

    /**
     * Callback the host supplies so that a tap on the course-count block can switch it to its
     * course tab.
     */
    public interface OnCheckToCourseListener {

        public void onTabClick();
    }

    /**
     * True once the current teacher's clip is on disk, so later taps play it without downloading
     * again; cleared by setResultData and resetAfterPlayError.
     */
    private boolean hasLoadVoice = false;

    /**
     * Generation counter for progress loops; each startProgress call takes a new value, and any
     * older loop whose value no longer matches stops.
     */
    private volatile int progressToken = 0;

    /**
     * Set by onDestory so that download callbacks arriving afterwards do not touch the views.
     */
    private boolean isFinished = false;

    /**
     * Playback state for the voice toggle: -1 means idle and 1 means playing.
     */
    private int statePlay = -1;

    private ResultDataModel resultModel;
    private OnCheckToCourseListener listener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Written on the UI thread and polled by the progress thread; false makes a running loop stop
     * at its next step.
     */
    private volatile boolean canProgress = false;
    private ImageView imgVip;

    /**
     * initData reads the views and imageLoader, which only onCreate assigns, so onCreate must
     * already have run by the time this call is reached.
     */
    public TeacherInfoHeadViewNew(Context context, ResultDataModel model, OnCheckToCourseListener listener) {
        super(context);
        this.resultModel = model;
        this.listener = listener;
        initData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.headview_teacher_detail_new);
        // Caches in memory and on disk and honours EXIF orientation; used for the background,
        // avatar and VIP icon.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        imageLoader = ImageLoader.getInstance();
        initView();
    }

    private void initView() {
        imgVideo = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_video);
        imgAudio = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_voice);
        imgSex = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_sex);
        imgBg = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_bg);
        cirImg = (CircleImageView) findViewById(R.id.headview_teacher_detail_new_img_avatar);
        txtName = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_name);
        txtDes = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_des);
        txtOrg = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_org);
        txtCourseNum = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_courseNum);
        txtStuNum = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_stuNum);
        txtHoursNum = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_hoursNum);
        txtComment = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_comment);
        txtVideoNum = (TextView) findViewById(R.id.headview_teacher_detail_new_txt_videoNum);
        bar = (ProgressBar) findViewById(R.id.headview_teacher_detail_new_proBar);
        playingBar = (CircleProgressBar) findViewById(R.id.headview_teacher_detail_new_img_playing);
        llInfo = (LinearLayout) findViewById(R.id.headview_teacher_detail_new_ll_info);
        llCourse = (LinearLayout) findViewById(R.id.headview_teacher_detail_new_ll_course);
        llStu = (LinearLayout) findViewById(R.id.headview_teacher_detail_new_ll_stu);
        llHours = (LinearLayout) findViewById(R.id.headview_teacher_detail_new_ll_hours);
        llComment = (LinearLayout) findViewById(R.id.headview_teacher_detail_new_ll_comment);
        txtLableComment = (TextView) findViewById(R.id.headview_teacher_detail_new_txtlable_comment);
        imgShadow = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_shadow);
        // 153 of 255 gives the shadow background about 60% opacity.
        imgShadow.getBackground().setAlpha(153);
        imgVip = (ImageView) findViewById(R.id.headview_teacher_detail_new_img_vip);
    }


    /**
     * Sets this view as the click handler for the targets that onClick switches on; the video,
     * organization and VIP taps get their own handlers in initData.
     */
    private void registerListener() {
        imgAudio.setOnClickListener(this);
        cirImg.setOnClickListener(this);
        llCourse.setOnClickListener(this);
        llStu.setOnClickListener(this);
        llHours.setOnClickListener(this);
        llComment.setOnClickListener(this);
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        // Going through Double.toString makes BigDecimal use the short decimal form, not the exact
        // binary value: 0.1 times 3 gives 0.3 here, while plain double multiplication gives
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    private void initData() {
        if (resultModel != null) {
            // INVISIBLE, not GONE, so the info block still takes up its space when the student
            // count is "0".
            if ("0".equals(resultModel.profile.student_count)) {
                llInfo.setVisibility(View.INVISIBLE);
            } else {
                llInfo.setVisibility(View.VISIBLE);
            }
            if (resultModel.profile.background != null) {
                imageLoader.displayImage(resultModel.profile.background, imgBg, options,
                        animateFirstListener);
            }
            // Asks for an avatar sized to 74dp square in pixels, matching the circular view.
            imageLoader.displayImage(ImageUtil.handleImageUrl(resultModel.profile.avatar,
                    DipToPx.dip2px(getContext(), 74), DipToPx.dip2px(getContext(), 74)), cirImg,
                    options);
            txtName.setText(resultModel.profile.name);
            if (resultModel.profile.audio != null) {
                imgAudio.setVisibility(View.VISIBLE);
            }
            // The video icon and its count show only when an album exists and reports a count
            // other than "0"; otherwise they keep their layout visibility.
            if (resultModel.album != null && resultModel.album.video_count != null && !resultModel.album.video_count.equals("0")) {
                imgVideo.setVisibility(View.VISIBLE);
                txtVideoNum.setText(resultModel.album.video_count);
                imgVideo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                        // Opens only the first media item's play URL in the web view, whatever the
                        // total count is.
                        intent.putExtra("URL", resultModel.album.media_list.get(0).play_url);
                        getContext().startActivity(intent);
                    }
                });
            }
            if (resultModel.profile.slogan == null) {
                txtDes.setText("  ");
            } else {
                txtDes.setText(resultModel.profile.slogan);
            }

            // A null or "0" course count both show "0".
            if (resultModel.courses.total_course_count != null
                    && !resultModel.courses.total_course_count.equals("0")) {
                txtCourseNum.setText(resultModel.courses.total_course_count);
            } else {
                txtCourseNum.setText("0");
            }

            if (resultModel.profile.student_count == null) {
                txtStuNum.setText("0");
            } else {
                txtStuNum.setText(resultModel.profile.student_count);
            }

            // Example: 10 comments with 3 invited shows total_score under the good-review label; 4
            // of 4 invited shows 4 under the invited-review label; 0 comments shows the score
            // label with a "none yet" value.
            if (resultModel.comments != null) {
                if (resultModel.comments.total_number > resultModel.comments.invite_number) {
                    txtLableComment.setText("好评");
                    txtComment.setText(resultModel.comments.total_score + "");
                } else if (resultModel.comments.total_number != 0
                        && resultModel.comments.total_number == resultModel.comments.invite_number) {
                    txtComment.setText(resultModel.comments.invite_number + "");
                    txtLableComment.setText("邀请评价");
                } else {
                    txtLableComment.setText("评分");
                    txtComment.setText("暂无");
                }
            }
            // The hours slot shows the fan count, and an empty value shows "0"; onClick opens
            // fans_url for this slot.
            if (!StringUtils.isEmpty(resultModel.fans_count)) {
                txtHoursNum.setText(resultModel.fans_count);
            } else {
                txtHoursNum.setText("0");
            }

            // "0" selects the female icon, and any other value selects the male icon.
            if (resultModel.profile.sex.equals("0")) {
                imgSex.setImageResource(R.drawable.ic_detail_woman_n);
            } else {
                imgSex.setImageResource(R.drawable.ic_detail_man_n);
            }

            imgSex.setVisibility(View.VISIBLE);

            // With no organization, the text is blanked and hidden but keeps its space, and it
            // gets no click handler.
            if (resultModel.profile.organization == null) {
                txtOrg.setText(" ");
                txtOrg.setVisibility(View.INVISIBLE);
            } else {
                txtOrg.setVisibility(View.VISIBLE);
                txtOrg.setText(resultModel.profile.organization.name);
                txtOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent orgIntent = new Intent(getContext(), MyWebViewActivity.class);
                        orgIntent.putExtra("URL", resultModel.profile.organization.url);
                        getContext().startActivity(orgIntent);
                    }
                });

                // The VIP badge needs both a membership and a non-empty icon URL; a tap follows
                // the membership URL only when it is non-empty.
                if (resultModel.profile.organization.member_ship != null && !TextUtils.isEmpty(resultModel.profile.organization.member_ship.icon)) {
                    imageLoader.displayImage(resultModel.profile.organization.member_ship.icon, imgVip, options);
                    imgVip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(resultModel.profile.organization.member_ship.url)) {
                                BJActionUtil.sendToTarget(getContext(), resultModel.profile.organization.member_ship.url);
                            }
                        }
                    });
                    imgVip.setVisibility(View.VISIBLE);
                } else {
                    imgVip.setVisibility(View.GONE);
                }
            }
            // Runs on every bind; it sets the same listener again, so repeated setResultData calls
            // add no extra handlers.
            registerListener();
        }
    }

    /**
     * Clearing hasLoadVoice makes the next voice tap download the new teacher's clip instead of
     * playing the one already saved.
     */
    public void setResultData(ResultDataModel model) {
        this.resultModel = model;
        hasLoadVoice = false;
        initData();
    }

    /**
     * The first tap downloads the clip and plays it on success; later taps go straight to
     * playVoice, which toggles play and stop.
     */
    private void downloadClick(String uri) {
        if (!hasLoadVoice) {// 一点击就显示进度条
            bar.setVisibility(View.VISIBLE);
            // Disabling the icon blocks a second download while one is running; both callbacks
            // turn it back on.
            imgAudio.setClickable(false);
            // This path must stay identical to the one createLocalMp3 opens. Each teacher's clip
            // is saved to a file of its own.
            File file = new File(getContext().getFilesDir() + "TeacherVoice");
            file.mkdir();
            file = new File(file, voiceName());

            DownloadApi.download(getContext(), uri, file, new ApiListener() {

                @Override
                public void onSuccess(Object type, String model) {
                    // After onDestory the result is dropped, so a late callback neither shows
                    // views nor starts playback.
                    if (!isFinished) {
                        bar.setVisibility(View.GONE);
                        hasLoadVoice = true;
                        imgAudio.setClickable(true);
                        playVoice();
                    }

                }

                @Override
                public void onFailed(int code, String msg) {
                    if (!isFinished) {
                        bar.setVisibility(View.GONE);
                        imgAudio.setClickable(true);
                        showToast("语音加载失败");
                    }

                }
            });

        } else {
            playVoice();
        }

    }

    /**
     * Toggles playback: from idle it opens the saved file, prepares, starts and drives the
     * progress bar; from playing it stops, resets the bar and releases the player.
     */
    private void playVoice() {
        if (statePlay == -1) {
            statePlay = 1;
            if (mediaPlayer == null) {
                // A player left over from an earlier run is reused here only if it was not
                // released; each stop path releases it and sets it to null.
                createLocalMp3();
            }
            canProgress = true;
            // On natural end the player is released and the state goes back to idle, so the next
            // tap creates a fresh player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    statePlay = -1;
                    canProgress = false;
                    playingBar.setVisibility(View.GONE);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    imgAudio.setImageResource(R.drawable.ic_detail_voice_normal_n);
                }
            });

            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The bar counts in 10 ms units: a 5000 ms clip gives a maximum of 500, which the
                // 10 ms loop in startProgress fills in about 5 seconds.
                playingBar.setMaxProgress(mediaPlayer.getDuration() / 10);
                System.out.println(mediaPlayer.getDuration());
                imgAudio.setImageResource(R.drawable.ic_detail_voice_pressed_n);
                startProgress();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                resetAfterPlayError();
            } catch (IOException e) {
                e.printStackTrace();
                resetAfterPlayError();
            }
        } else if (statePlay == 1) {
            // Moving to idle before releasing means a tap made after this point starts a new
            // playback.
            statePlay = -1;
            if (mediaPlayer != null) {
                canProgress = false;
                playingBar.initProgress();
                playingBar.setVisibility(View.GONE);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                imgAudio.setImageResource(R.drawable.ic_detail_voice_normal_n);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns to idle and releases the player; clearing hasLoadVoice makes the next tap download
     * the file again instead of replaying a file that failed.
     */
    private void resetAfterPlayError() {
        statePlay = -1;
        canProgress = false;
        playingBar.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hasLoadVoice = false;
        imgAudio.setImageResource(R.drawable.ic_detail_voice_normal_n);
        showToast("语音加载失败");
    }

    /**
     * Keyed by teacher number, so number 123 gives "teacher123.mp3".
     */
    private String voiceName() {
        return "teacher" + resultModel.profile.number + ".mp3";
    }

    @Override
    public void onDestory() {
        // Set before super.onDestory so that any download callback that fires later sees it.
        isFinished = true;
        super.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases any player so that audio does not keep going in the background; the
        // next tap creates a new player from the saved file.
        if (mediaPlayer != null) {
            canProgress = false;
            playingBar.setVisibility(View.GONE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            statePlay = -1;
            imgAudio.setImageResource(R.drawable.ic_detail_voice_normal_n);
        }
    }

    /**
     * Errors from setDataSource are only printed, and the player is returned anyway; a bad source
     * then fails in playVoice at prepare, whose exceptions lead to resetAfterPlayError.
     */
    private MediaPlayer createLocalMp3() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext().getFilesDir() + "TeacherVoice"
                    + "/" + voiceName());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case, such as the video and organization views, are
        // handled by their own listeners.
        switch (v.getId()) {
            case R.id.headview_teacher_detail_new_img_avatar:
                Intent viewIntent = new Intent(getContext(), ViewAvatarActivity.class);
                viewIntent.putExtra("URL", resultModel.profile.avatar);
                getContext().startActivity(viewIntent);
                break;
            case R.id.headview_teacher_detail_new_img_voice:
                downloadClick(resultModel.profile.audio);
                break;
            case R.id.headview_teacher_detail_new_ll_course:
                listener.onTabClick();
                break;
            case R.id.headview_teacher_detail_new_ll_stu:
                showToast("暂时还不支持查看哟");
                break;
            case R.id.headview_teacher_detail_new_ll_comment:
                Intent commentIntent = new Intent(getContext(), TeacherCommentsActivity.class);
                commentIntent.putExtra("teacher_id", resultModel.profile.number);
                getContext().startActivity(commentIntent);
                break;
            case R.id.headview_teacher_detail_new_ll_hours:
                // Without a fans URL it shows a toast and returns, so sendToTarget is never called
                // with an empty target.
                if (StringUtils.isEmpty(resultModel.fans_url)) {
                    showToast("老师的粉丝暂时保密哦~");
                    return;
                }
                BJActionUtil.sendToTarget(getContext(), resultModel.fans_url);
                break;

        }
    }

    private CircleProgressBar playingBar;
    /**
     * Created on the thread that builds the view and bound to that thread's looper; it lets the
     * progress thread hide playingBar, since views may only be changed there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                playingBar.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Fades each image URI in only the first time this listener shows it; URIs stay recorded for
     * as long as the view exists, so later loads show at once.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Checked per URI, so the background fades in once even if setResultData loads the
                // same URL again.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Runs the bar on a pool thread that moves one step every 10 ms until it reaches the clip's
     * length in 10 ms units, playback stops, or a newer call replaces it.
     */
    private void startProgress() {
        playingBar.setVisibility(View.VISIBLE);
        // Taking a new token makes any loop left over from an earlier playback fail its token
        // check and exit.
        final int token = ++progressToken;
        // Read on the UI thread before the task is queued; with no player, -1 skips the loop
        // entirely.
        final int maxProgress = mediaPlayer != null ? mediaPlayer.getDuration() / 10 : -1;
        MyThreadPool.getMyThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                int progress = 0;
                if (maxProgress >= 0) {
                    // canProgress and progressToken are volatile, so stop and restart calls made
                    // on the UI thread are seen here on the next step.
                    while ((canProgress) && token == progressToken
                            && (progress <= maxProgress)) {
                        playingBar.setProgressNotInUiThread(progress);
                        progress = progress + 1;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Asks the handler to hide the bar only when the loop ended by reaching the
                    // maximum while this run was still current and playing.
                    if (canProgress && token == progressToken && progress >= (maxProgress / 100)) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }
}
