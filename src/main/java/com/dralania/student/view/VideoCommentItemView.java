/*
 * Shows one video comment row: the author's avatar and name, the time and the text, with the
 * divider hidden on the last row. The comment constructor calls setData right after super, and
 * setData reads the fields set in initView, so it only works if onCreate has run by the time the
 * BaseView constructor returns.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoCommentItemView extends BaseView implements View.OnClickListener{

    private TextView txt_name;
    private TextView txt_time;
    private TextView txt_comment;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;
    private CircleImageView img_avater;
    private CommentModel model;
    private View line;
    private boolean isLast;

    public VideoCommentItemView(Context context, CommentModel commentModel, boolean isLast) {
        super(context);
        this.model = commentModel;
        this.isLast = isLast;
        setData();

    }

    public VideoCommentItemView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_video_comment_item);
        initView();
    }

    private void initView(){
        // These options cache avatars in memory and on disk and honour EXIF orientation.
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        txt_name = (TextView) findViewById(R.id.view_video_comment_send_item_name);
        txt_comment = (TextView) findViewById(R.id.view_video_comment_send_item_content);
        txt_time = (TextView) findViewById(R.id.view_video_comment_send_item_time);
        img_avater = (CircleImageView) findViewById(R.id.view_video_comment_send_item_img_avatar);
        line = findViewById(R.id.view_video_comment_send_item_line);
    }

    /**
     * A null model leaves the row blank. A null user skips the avatar and name but still fills in
     * the time and text.
     */
    private void setData() {
        if (model != null) {
            if (model.user != null) {
                // Requests the avatar sized to a 40 dp square, converted to pixels for this
                // screen.
                imgLoader.displayImage(ImageUtil.handleImageUrl(model.user.avatar_url, DipToPx.dip2px(getContext(), 40.0F), DipToPx.dip2px(getContext(), 40.0F)),
                        img_avater, options);
                txt_name.setText(model.user.display_name);
            }
            txt_time.setText(model.create_time);
            txt_comment.setText(model.info);
            // Nothing shown here sets the divider back to visible.
            if (isLast) {
                line.setVisibility(GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
