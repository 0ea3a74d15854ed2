/*
 * Shows a small teacher label with the avatar, a coloured gender icon, the name and the slogan,
 * all bound once from a TeacherInfoProfileModel given to the constructor.
 */
package com.dralania.student.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoProfileModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherInfoLabelView extends BaseView {

    private ImageView gender;

    private TextView name;
    private TextView info;

    private CircleImageView avatar;
    private DisplayImageOptions options;
    private ImageLoader loader;

    public TeacherInfoLabelView(Context context, TeacherInfoProfileModel model) {
        super(context);
        setData(model);
    }

    /**
     * Uses loader, options and the views, which only onCreate assigns, so onCreate must have run
     * before the constructor calls this method.
     */
    private void setData(TeacherInfoProfileModel model) {
        loader.displayImage(model.avatar, avatar, options);
        // Only "1" selects the male icon; any other value selects the female one.
        if (model.sex.equals("1")) {
            gender.setImageResource(R.drawable.ic_detail_man_color_n);
        } else {
            gender.setImageResource(R.drawable.ic_detail_woman_color_n);
        }
        name.setText(model.name);
        info.setText(model.slogan);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inflates the layout and sets up the loader and the view references that setData depends
        // on.
        setContentView(R.layout.view_teacher_info_label);
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        avatar = (CircleImageView) findViewById(R.id.view_teacher_info_avatar);
        name = (TextView) findViewById(R.id.view_teacher_info_name);
        gender = (ImageView) findViewById(R.id.view_teacher_info_gender);
        info = (TextView) findViewById(R.id.view_teacher_info_info);
    }

}
