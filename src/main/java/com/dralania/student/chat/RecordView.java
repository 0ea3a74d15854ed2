/*
 * Drives a recording overlay: it inflates its layout, lets callers set backgrounds, hint and
 * elapsed-time text, and scales a circle image to a sound level. setAnim animates from the last
 * reached size to one picked by level and ignores calls while an animation is still running.
 * startRecordingTime makes a daemon Timer post a message each second to recordTimeHandler, which
 * shows the counter on the thread that created the view. stopRecordingTime ends that timer.
 * recordMoveHandler swaps the speech background for message codes 1 and 2.
 */
package com.dralania.student.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.util.SetViewBackgroundUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RecordView extends BaseView{

	private RelativeLayout rlContainer;
	private RelativeLayout rlSpeech;
	private Button bg;
	private ImageView imgCircle;
	private TextView txtRemind;
	private TextView txtHint;
	
	private TimerTask task;
	private Timer timer;
	
	/**
	 * Start scale for the next animation; 0.4 matches the smallest level's target.
	 */
	private float lastScaleCache = 0.4f;
	/**
	 * True while a scale animation runs, so setAnim drops calls until onAnimationEnd clears it.
	 */
	private boolean animState = false;
	/**
	 * Seconds elapsed, shown and advanced by recordTimeHandler.
	 */
	private int time = 0;

	public RecordView(Context context) {
		super(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_record);
		setupView();
	}

	private void setupView() {
		imgCircle = (ImageView) findViewById(R.id.view_record_img_anim);
		txtRemind = (TextView) findViewById(R.id.view_record_txt_remind);
		txtHint = (TextView) findViewById(R.id.view_record_txt_hint);
		rlSpeech = (RelativeLayout) findViewById(R.id.view_record_speech_container);
		rlContainer = (RelativeLayout) findViewById(R.id.view_record_container);
		bg = (Button) findViewById(R.id.view_record_bg);

		// Stays hidden until the first scale animation ends, so it never flashes at full size.
		imgCircle.setVisibility(View.INVISIBLE);
	}

	public ViewGroup.LayoutParams getContainerLayoutParam() {
		return rlContainer.getLayoutParams();
	}

	public void setContainerLayoutParam(RelativeLayout.LayoutParams layoutParams) {
		rlContainer.setLayoutParams(layoutParams);
	}

	public void setOnCenterImageClickListener(View.OnClickListener listener) {
		rlSpeech.setOnClickListener(listener);
	}

	public void setSpeechBg(Drawable drawable) {
		SetViewBackgroundUtil.setBackgroundBySdkVersion(rlSpeech, drawable);
	}
	
	public void setBg(Drawable drawable){
		SetViewBackgroundUtil.setBackgroundBySdkVersion(bg, drawable);
	}
	
	public void setBgColor(int color){
		bg.setBackgroundColor(color);
	}

	public void setHint(String hint) {
		txtHint.setText(hint);
	}
	
	public void setTimeVisibility(int visibility){
		txtRemind.setVisibility(visibility);
	}
	
	public void setTime(String time){
		txtRemind.setText(time);
	}

	/**
	 * Levels map in pairs: 0–1 to 0.4, 2–3 to 0.5, up to 12–13 to 1.0. Any other level, including
	 * negatives, also gives 1.0. For example, level 5 gives 0.6, and the next call then starts
	 * from 0.6.
	 */
	public void setAnim(int level) {
		if (!animState) {
			animState = true;
			float scaleCache = 1.0f;
			switch (level) {
			case 0:
			case 1:
				scaleCache = 0.4f;
				break;
			case 2:
			case 3:
				scaleCache = 0.5f;
				break;
			case 4:
			case 5:
				scaleCache = 0.6f;
				break;
			case 6:
			case 7:
				scaleCache = 0.7f;
				break;
			case 8:
			case 9:
				scaleCache = 0.8f;
				break;
			case 10:
			case 11:
				scaleCache = 0.9f;
				break;
			case 12:
			case 13:
				scaleCache = 1.0f;
				break;
			default:
				scaleCache = 1.0f;
				break;

			}
			// Scales both axes equally about the image's centre.
			ScaleAnimation animation = new ScaleAnimation(lastScaleCache,
					scaleCache, lastScaleCache, scaleCache,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			// Keeps the final scale after the animation ends, so the next one starts from where
			// this one finished.
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animState = false;
					if (imgCircle.getVisibility() == View.INVISIBLE) {
						imgCircle.setVisibility(View.VISIBLE);
					}
				}
			});
			imgCircle.startAnimation(animation);
			// Saved as soon as the animation starts, not when it ends.
			lastScaleCache = scaleCache;
		}
	}

	/**
	 * Codes 1 and 2 pick the speech and delete backgrounds; any other code is ignored.
	 */
	public Handler recordMoveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setSpeechBg(getResources().getDrawable(R.drawable.ic_big_speech_y));
				break;
			case 2:
				setSpeechBg(getResources().getDrawable(R.drawable.ic_big_delete_or));
				break;
			}
		}
	};
	
	private Handler recordTimeHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				setTime(timeFormat(time));
				// Incremented after display, so the first tick shows 0'00".
				time++;
				// Wraps when time reaches 180, so the display runs up to 2'59" and then restarts
				// at 0'00".
				if(time/60==3)
					time=0;
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void startRecordingTime(){
		task= new TimerTask() {
			
			@Override
			public void run() {
				Message m=new Message();
				m.what=1;
				recordTimeHandler.sendMessage(m);
			}
		};
		// A cancelled Timer cannot be rescheduled, so a new one is made on each start. The first
		// tick fires at once, then every 1000 ms.
		timer= new Timer(true);
		time=0;
		timer.schedule(task,0,1000);
	}
	
	public void stopRecordingTime(){
		if(timer!=null)
			timer.cancel();
		if(task!=null)
			task.cancel();
	}
	
	/**
	 * Formats as minutes, an apostrophe, two-digit seconds and a double quote. For example, 65
	 * gives 1'05" and 75 gives 1'15".
	 */
	private String timeFormat(int time){
		if(time%60<10)
			return time/60+"'"+"0"+time%60+"\"";
		else
			return time/60+"'"+time%60+"\"";
	}

}
