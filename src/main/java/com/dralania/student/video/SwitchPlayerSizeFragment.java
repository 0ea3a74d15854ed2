/*
 * Dialog with two toggles for the video player, size and visibility. Their starting states come
 * from the arguments bundle under BjPlayerFragment's keys and choose the button labels. A tap
 * passes the current state to the listener, flips it and closes the dialog.
 */
package com.dralania.student.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dralania.student.R;

public class SwitchPlayerSizeFragment extends DialogFragment {

    private TextView playerSize;
    private TextView playerVisibility;

    private boolean isVisibility=true;
    private boolean isFullScreen=false;

    private PlayerSizeAndVisibilityListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.fragment_video_size_switch_layout,container);

        // initData must run before initView, because the labels depend on the flags it loads.
        initData();
        initView(view);
        initListener();

        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Arguments must be supplied before the dialog is shown; a missing key reads as false.
        isFullScreen = bundle.getBoolean(BjPlayerFragment.IS_VIDEO_FULLSCREEN);
        isVisibility = bundle.getBoolean(BjPlayerFragment.IS_VIDEO_VISIBILITY);
    }

    private void initListener() {
        playerSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the state from before the flip, so it gets true when the
                // video was full screen. The listener must be set before any tap.
                listener.setPlayerSize(isFullScreen);
                isFullScreen = !isFullScreen;
                dismiss();
            }
        });
        playerVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setPlayerVisibility(isVisibility);
                isVisibility=!isVisibility;
                dismiss();
            }
        });
    }
    public void setChangePlayerSizeAndVisibilityListener(PlayerSizeAndVisibilityListener listener){
        this.listener=listener;
    }

    private void initView(View view) {
        playerVisibility= (TextView) view.findViewById(R.id.fragment_change_player_visibility);
        playerSize= (TextView) view.findViewById(R.id.fragment_change_player_size);
        // Each label is chosen from the loaded flag, so it matches the state that the next tap
        // will report.
        if (!isVisibility){
            playerVisibility.setText("隐藏视频");
        }else {
            playerVisibility.setText("打开视频");
        }
        if (isFullScreen){
            playerSize.setText("视频最小化");
        }else {
            playerSize.setText("视频最大化");
        }
    }

    /**
     * Implemented by the caller; both methods receive the state as it was before the tap.
     */
    interface PlayerSizeAndVisibilityListener{
        public void setPlayerSize(boolean isFullScreen);

        public void setPlayerVisibility(boolean isVisible);
    }
}
