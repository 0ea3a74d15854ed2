/*
 * Shows a bottom bar with an online-consultation entry and a phone-consultation entry for a video
 * course, and slides it in or out whenever its visibility changes. The constructors inflate the
 * layout and look up both text views. setData then hides the empty entries, labels the phone entry
 * and attaches the click handlers, so the entries do nothing until setData is called. Online
 * consultation goes to the im target for a logged-in user and to the login screen otherwise. Phone
 * consultation opens the system dialer.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.util.UserHolderUtil;

public class VideoCourseMsgView extends FrameLayout{

    public TextView txtIm,txtCall;
    private String im;
    private String call;



    public VideoCourseMsgView(Context context) {
        this(context, null);
    }

    public VideoCourseMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCourseMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styled attributes are obtained and recycled without any value being read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.OfflineCacheSectionListView);
        typedArray.recycle();
        initView();
    }

    /**
     * Hides entries but never shows them again, so an entry hidden by an empty value stays hidden
     * on later calls. Listeners are replaced on each call.
     */
    public void setData(String im,String call){
        this.im = im;
        this.call = call;
        if(TextUtils.isEmpty(im)) {
            txtIm.setVisibility(GONE);
        }
        if(TextUtils.isEmpty(call)){
            txtCall.setVisibility(GONE);
        }else {
            // For example, call "123" gives the label "电话咨询（123）".
            txtCall.setText("电话咨询（" + call + "）");
        }
        registerListener();
    }

    /**
     * Only VISIBLE and GONE animate: the bar slides up in and slides down out. INVISIBLE changes
     * visibility without any animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        /* 动画显示部分 */
        if (visibility == VISIBLE) { // in
            startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.in_bottom_to_top));
        } else if (visibility == GONE) { // out
            startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.out_top_to_bottom));
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_course_msg, this);
        findView();
    }

    private void findView() {
        txtIm= (TextView) findViewById(R.id.view_video_course_msg_online);
        txtCall= (TextView) findViewById(R.id.view_video_course_msg_call);
    }

    private void registerListener(){
        txtIm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "im", null);
                // A user who is not logged in is sent to NewLoginActivity instead of the im
                // target.
                if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
                    BJActionUtil.sendToTarget(getContext(),im);
                } else {
                    NewLoginActivity.start(getContext());
                }
            }
        });
        txtCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"APP_video", "phone", null);
                    // Falls back to the serviceTel string resource when no number was given, and
                    // stores it in call so later taps reuse it.
                    if(TextUtils.isEmpty(call)){
                        call = getResources().getString(R.string.serviceTel);
                    }
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call. FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not
                    // an Activity.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + call));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any exception from logging or starting the dialer is caught and dropped, so
                    // the tap simply does nothing.
                    getContext().startActivity(phoneIntent);
                } catch (Exception e){
                }
            }
        });
    }

}
