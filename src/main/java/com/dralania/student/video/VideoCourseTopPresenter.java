/*
 * Runs the player's top bar: back button, title, speed label, share and collect buttons. Speed,
 * share and collect taps go to listeners the caller supplies, while back taps are offered to the
 * bound player first. onBind stores the player and applies its orientation at once, and
 * setOrientation records isLandscape, which later decides whether a back tap may finish the
 * activity.
 */
package com.dralania.student.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.dralania.student.R;

/**
 * 播放器顶部布局
 */
public class VideoCourseTopPresenter implements IPlayerTopContact.TopView {
    private IPlayerTopContact.IPlayer mPlayer;

    private VideoQuery $;
    private Context context;

    private TextView txtTitle;
    private TextView txtSpeed;
    private ImageView imgCollect;
    /**
     * Set only by setOrientation (true for orientation 1) and read by the back button to choose
     * its behavior.
     */
    private boolean isLandscape;


    /**
     * The context must be a VideoCourseDetailBJActivity, because the portrait back tap casts it to
     * one to finish it.
     */
    public VideoCourseTopPresenter(final Context context, View topView, View.OnClickListener speedClick, View.OnClickListener shareClick, View.OnClickListener collectClick) {
        this.context = context;
        $ = VideoQuery.with(topView);

        // With no player bound, the tap does nothing. In landscape the player's result is ignored
        // and the activity stays open. In portrait the activity finishes only when the player
        // reports that it did not handle the back press.
        $.id(R.id.video_bjplayer_layout_top_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (isLandscape) {
                        mPlayer.onBackPressed();
                    } else {
                        if (!mPlayer.onBackPressed()) {
                            ((VideoCourseDetailBJActivity) context).finish();
                        }
                    }
                }
            }
        });
        imgCollect = (ImageView) $.id(R.id.video_bjplayer_layout_top_collect).view();
        txtSpeed = (TextView) $.id(R.id.video_bjplayer_layout_top_speed).view();
        txtTitle = (TextView) $.id(R.id.video_bjplayer_layout_top_title).view();

        $.id(R.id.video_bjplayer_layout_top_speed).clicked(speedClick);
        $.id(R.id.video_bjplayer_layout_top_share).clicked(shareClick);
        imgCollect.setOnClickListener(collectClick);
    }

    /**
     * A non-empty speed gets a down triangle, with "1" shown as "加速" and any other value suffixed,
     * so "1.5" becomes "1.5x". An empty or null speed only switches to an up triangle and leaves
     * the text unchanged.
     */
    public void setSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_triangle_down_gray_n);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first or the icon would not appear.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            txtSpeed.setCompoundDrawables(null, null, drawable, null);
            if (speed.equals("1")){
                txtSpeed.setText("加速");
            } else {
                txtSpeed.setText(speed + "x");
            }
        } else {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_triangle_up_gray_n);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            txtSpeed.setCompoundDrawables(null, null, drawable, null);

        }
    }

    public void setCollect(boolean isfavorite) {
        if (isfavorite) {
            imgCollect.setImageResource(R.drawable.ic_detail_collect_orange_n);
        } else {
            imgCollect.setImageResource(R.drawable.ic_detail_collect_line_white_w_n);
        }
    }

    /**
     * Requires a non-null player, since its orientation is read immediately to lay out the bar.
     */
    @Override
    public void onBind(IPlayerTopContact.IPlayer player) {
        mPlayer = player;

        setOrientation(mPlayer.getOrientation());
    }

    /**
     * Does nothing; the title only changes through setTitleName.
     */
    @Override
    public void setTitle(String title) {

    }

    public void setTitleName(String title) {
        txtTitle.setText(title);
    }

    /**
     * Both branches keep the container visible and the secondary back button hidden. Orientation 1
     * shows title, speed and collect over a tinted background; any other value uses a clear
     * background, keeps the title's space with INVISIBLE, and removes speed and collect.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            isLandscape = true;
            $.id(R.id.video_bjplayer_layout_top_container).visible();
            $.id(R.id.video_bjplayer_layout_top_container).view().setBackgroundColor(Color.parseColor("#88000000"));
            $.id(R.id.video_bjplayer_layout_top_back1).gone();
            txtTitle.setVisibility(View.VISIBLE);
            txtSpeed.setVisibility(View.VISIBLE);
            imgCollect.setVisibility(View.VISIBLE);
        } else {
            isLandscape = false;
            $.id(R.id.video_bjplayer_layout_top_container).visible();
            $.id(R.id.video_bjplayer_layout_top_container).view().setBackgroundColor(Color.parseColor("#00000000"));
            $.id(R.id.video_bjplayer_layout_top_back1).gone();
            txtTitle.setVisibility(View.INVISIBLE);
            txtSpeed.setVisibility(View.GONE);
            imgCollect.setVisibility(View.GONE);
        }
    }

    public void hideBackBtn() {
        $.id(R.id.video_bjplayer_layout_top_back1).gone();
    }

    public void showBackBtn() {
        $.id(R.id.video_bjplayer_layout_top_back1).visible();
    }

    /**
     * Wraps the caller's listener so it runs only when no player is bound or the player does not
     * consume the back press.
     */
    @Override
    public void setOnBackClickListener(final View.OnClickListener listener) {
        $.id(R.id.video_bjplayer_layout_top_back1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (!mPlayer.onBackPressed()) {
                        listener.onClick(v);
                    }
                } else {
                    listener.onClick(v);
                }
            }
        });
    }
}
