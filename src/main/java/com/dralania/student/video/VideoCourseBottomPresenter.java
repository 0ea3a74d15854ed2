/*
 * Drives the bottom control bar of a video player view. It wires the bar's buttons to the
 * listeners passed in, keeps the position and duration labels and a 0–100 seek bar in step with
 * values the player pushes, and swaps which controls show between portrait and other orientations.
 * The player is attached later through onBind, which also syncs orientation and play state.
 * setDuration and setCurrentPosition both funnel into one refresh routine, and a finished user
 * drag on the seek bar is turned back into a position and sent to the attached player.
 */
package com.dralania.student.video;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.dralania.student.R;

public class VideoCourseBottomPresenter implements IPlayerBottomContact.BottomView {

    private Context context;
    private SeekBar mSeekBar;
    /**
     * Set only by onBind and null until then; the orientation button checks for that before using
     * it.
     */
    private IPlayerBottomContact.IPlayer mPlayer;
    /**
     * Duration and position are kept in whatever unit the player reports; a duration of 0 means
     * nothing is loaded yet.
     */
    private int mDuration = 0;
    private int mCurrentPosition = 0;
    /**
     * Helper bound to the bar's root view; each call selects a child by id before acting on it.
     */
    private VideoQuery query;

    public VideoCourseBottomPresenter(Context context,
                                      View view,
                                      View.OnClickListener lessonClickListener,
                                      View.OnClickListener definitionClick,
                                      View.OnClickListener nextClick,
                                      View.OnClickListener playClick) {
        this.context = context;
        query = VideoQuery.with(view);
        // Must be assigned before the first refresh, because that refresh writes to the seek bar.
        mSeekBar = (SeekBar) query.id(R.id.video_bjplayer_layout_bottom_seekbar).view();

        // Shows the initial zero values; the zero-duration branch keeps the seek bar at 0 instead
        // of dividing by zero.
        updateVideoProgress();

        query.id(R.id.video_bjplayer_layout_bottom_play_btn).clicked(playClick);

        /*bottom process*/
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Marks a drag as started by the user, so that only user drags issue a seek.
            boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                userTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (userTouch) {
                    // Maps the 0–100 bar back to a position: with duration 200, progress 50 gives
                    // 50*200/100 = 100.
                    int pos = seekBar.getProgress() * mDuration / 100;
                    mPlayer.seekVideo(pos);
                }
                // Reset so that a later stop without a new touch start does not seek.
                userTouch = false;
            }
        });

        /** orientation_switch_btn **/
        query.id(R.id.video_bjplayer_layout_bottom_orientation_switch_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.switchOrientation();
                }
            }
        });

        /** lessonTxt **/
        query.id(R.id.video_bjplayer_layout_bottom_lesson).clicked(lessonClickListener);

        /** definition **/
        query.id(R.id.video_bjplayer_layout_bottom_clarity).clicked(definitionClick);

        /** next_btn **/
        query.id(R.id.video_bjplayer_layout_bottom_next_btn).clicked(nextClick);


    }

    @Override
    public void setSeekBarDraggable(boolean b) {

    }

    @Override
    public void onBind(IPlayerBottomContact.IPlayer player) {
        mPlayer = player;
        // Pulls the player's current state so the bar matches it at once; the player passed in
        // must be non-null here.
        setOrientation(mPlayer.getOrientation());
        setIsPlaying(mPlayer.isPlaying());
    }

    public void setDefinition(int definition){
        // Codes 1 and 2 each get their own label; any other value, including 0 or a negative,
        // shows the fallback label.
        switch (definition){
            case 1:
                query.id(R.id.video_bjplayer_layout_bottom_clarity).text("高清");

                break;
            case 2:
                query.id(R.id.video_bjplayer_layout_bottom_clarity).text("超清");

                break;
            default:
                query.id(R.id.video_bjplayer_layout_bottom_clarity).text("标清");

                break;
        }
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
        updateVideoProgress();
    }

    @Override
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        updateVideoProgress();
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            query.id(R.id.video_bjplayer_layout_bottom_play_btn).image(R.drawable.bjplayer_ic_pause);
        } else {
            query.id(R.id.video_bjplayer_layout_bottom_play_btn).image(R.drawable.bjplayer_ic_play);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // 0: portrait
        if (orientation == 0) {
            query.id(R.id.video_bjplayer_layout_bottom_next_btn).gone();
            query.id(R.id.video_bjplayer_layout_bottom_current_pos_tx).gone();
            query.id(R.id.video_bjplayer_layout_bottom_duration_tx).gone();
            query.id(R.id.video_bjplayer_layout_bottom_clarity).gone();
            query.id(R.id.video_bjplayer_layout_bottom_lesson).gone();

            query.id(R.id.video_bjplayer_layout_bottom_pos_duration_tx).visible();
            query.id(R.id.video_bjplayer_layout_bottom_orientation_switch_btn).visible();
        } else {
            query.id(R.id.video_bjplayer_layout_bottom_next_btn).visible();
            query.id(R.id.video_bjplayer_layout_bottom_current_pos_tx).visible();
            query.id(R.id.video_bjplayer_layout_bottom_duration_tx).visible();
            query.id(R.id.video_bjplayer_layout_bottom_clarity).visible();
            query.id(R.id.video_bjplayer_layout_bottom_lesson).visible();

            query.id(R.id.video_bjplayer_layout_bottom_pos_duration_tx).gone();
            query.id(R.id.video_bjplayer_layout_bottom_orientation_switch_btn).gone();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    private void updateVideoProgress() {
        String durationStr = VideoUtils.formatDuration(mDuration);
        // The position is formatted with a flag that is true once the duration reaches 3600.
        String posStr = VideoUtils.formatDuration(mCurrentPosition, mDuration >= 3600);
        query.id(R.id.video_bjplayer_layout_bottom_current_pos_tx).text(posStr);
        query.id(R.id.video_bjplayer_layout_bottom_duration_tx).text(durationStr);
        // The same two strings fill the combined label that portrait shows, joined by a slash.
        query.id(R.id.video_bjplayer_layout_bottom_pos_duration_tx).text(String.format("%s/%s", posStr, durationStr));
        // Integer percent, truncated: position 30 of 120 gives 25, and position 1 of 300 gives 0.
        mSeekBar.setProgress((mDuration != 0) ? (mCurrentPosition * 100 / mDuration) : 0);
    }

}
