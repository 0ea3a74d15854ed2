/*
 * A full-screen guide overlay that points at a download and replay entry on the home page. A tap
 * anywhere posts a MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE event on the default EventBus for a
 * subscriber to act on. setLocation needs the views that onCreate finds. It places a marker view
 * at a given vertical position and, once layout has run, sets the text block's bottom margin from
 * that same position.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

public class MyDownloadAndReplayGuideView extends BaseView {

    private View view ;
    private RelativeLayout llText;
    public MyDownloadAndReplayGuideView(Context ctx) {
        super(ctx);
    }
    public MyDownloadAndReplayGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.guide_view_download_and_replay);
        llText = (RelativeLayout) findViewById(R.id.guide_view_download_and_replay_ll);
        view = findViewById(R.id.guide_view_download_and_replay_view);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE));

            }
        });
    }

    public void setLocation(final int top) {
        // Copies the current parameters so the marker keeps its width and height and only its
        // margins change.
        final ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        // The status bar height, read as the top of the visible display frame, is subtracted from
        // top: top 500 with a 60 px status bar gives a 440 px top margin.
        int statusBarHeight = frame.top;

        margin2.setMargins(0, top - statusBarHeight, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin2);
        view.setLayoutParams(layoutParams);
        ViewTreeObserver ob = llText.getViewTreeObserver();
        if(ob.isAlive()){
            ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(llText.getLayoutParams());
                    int height_bottom = getResources().getDisplayMetrics().heightPixels;
                    // The bottom margin is display height minus top: on a 1920 px tall display
                    // with top 500, it is 1420 px.
                    margin.setMargins(0, 0, 0, height_bottom -top);
                    RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(margin);
                    llText.setLayoutParams(layoutParams);
                    // The listener removes itself after the first layout pass, so the margin is
                    // set once. API 16 replaced the removal method, hence the version check.
                    if (Build.VERSION.SDK_INT >= 16 ) {
                        llText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        llText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            });
        }

    }
}
