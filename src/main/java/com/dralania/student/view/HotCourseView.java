/*
 * Builds one tile for a horizontal hot-course strip from a SearchCourseModel. onCreate inflates
 * the layout and gathers its children into a ViewHolder. setData then fills the title and a 140×79
 * dp cover image, shows a running live badge for live courses, and wires a click that logs the
 * event and opens the course's detail target. setData reads the holder, so onCreate must have run
 * before the constructor reaches its setData call.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotCourseView extends BaseView {

    private int         i=0;
    private Context     context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewHolder  viewHolder;
    private SearchCourseModel model;
    
    public HotCourseView(Context context, SearchCourseModel model, int i) {
        super(context);
        this.context = context;
        this.model = model;
        this.i = i;
        imageLoader = ImageLoader.getInstance();
        // One option set serves every image load of this tile: results are cached in memory and on
        // disk, and ic_nophoto shows both while loading and when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true).build();
        setData(model);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.setContentView(R.layout.item_videofragment_head_horizontallist);
        initView();
    }
    
    /**
     * setData uses these references without null checks, so each id must exist in
     * item_videofragment_head_horizontallist.
     */
    private void initView() {
        viewHolder = new ViewHolder();
        viewHolder.container = (RelativeLayout) findViewById(R.id.item_videofragment_head_horizontallist_container);
        viewHolder.iv = (ImageView) findViewById(R.id.item_videofragment_head_horizontallist_img);
        viewHolder.tv = (TextView) findViewById(R.id.item_videofragment_head_horizontallist_txt);
        viewHolder.iv_play = (ImageView) findViewById(R.id.item_videofragment_head_horizontallist_play_img);
        viewHolder.iv_living = (ImageView) findViewById(R.id.item_adapter_horizontallist_living_img);
        viewHolder.living_container = (RelativeLayout)findViewById(R.id.item_horizontallist_living_container);
    }
    
    private void setData(final SearchCourseModel model) {
        viewHolder.tv.setText(model.nameInfo);
        // ImageUtil.handleImageUrl receives the photo URL along with the 140×79 dp box converted
        // to pixels for this device's density.
        imageLoader.displayImage(ImageUtil.handleImageUrl(model.photoUrl, DipToPx.dip2px(context, 140),
                DipToPx.dip2px(context, 79)), viewHolder.iv, options);
        // Both the play icon and the live badge start hidden, so only the branch below can turn
        // the badge on.
        viewHolder.iv_play.setVisibility(View.GONE);
        viewHolder.living_container.setVisibility(View.GONE);
        // course_type arrives as a string; parseInt throws NumberFormatException if it is null or
        // not a plain integer.
        int course_type = Integer.parseInt(model.course_type);
        if(course_type==4) {
            viewHolder.iv_play.setVisibility(View.GONE);
        } else if(course_type==3) {
            // Only type 3 courses flagged is_living show the badge. The badge image's background
            // must be an AnimationDrawable or the cast throws, and start() begins its frame loop.
            if(model.is_living) {
                viewHolder.living_container.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.iv_living.getBackground();
                animationDrawable.start();
            }
        }
        viewHolder.container.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click is reported under one event name to both UmengAgent and the Hubble
                // SDK, and only then does BJActionUtil.sendToTarget act on the course's
                // detailInfo.
                UmengAgent.onEvent(context, "PageIndexVideoLesson_HotVideoClick");
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_HotVideoClick", "", null);
                BJActionUtil.sendToTarget(context, model.detailInfo);
            }
        });
    }

    private class ViewHolder {
        RelativeLayout container;
        ImageView iv;
        TextView tv;
        ImageView iv_play;
        ImageView iv_living;
        RelativeLayout living_container;
    }
}
