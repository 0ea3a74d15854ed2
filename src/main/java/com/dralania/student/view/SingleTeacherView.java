/*
 * Shows one teacher's summary card inside a BaseView. onCreate inflates view_single_teacher,
 * builds the image loading options and calls setupView to look up every child view. initData then
 * fills the card from a TeacherInfoModel: it sets the text and visibility of each optional field,
 * loads the avatar, activity icons and medals through the shared ImageLoader, and makes the card
 * open TeacherInfoActivityV2 for the bound teacher. A separate hide button makes the whole card
 * GONE. initData depends on onCreate having run, because every view field it touches is null until
 * setupView assigns it.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.adapter.NewSearchTeacherResultAdapter;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SingleTeacherView extends BaseView {
    TextView txtName;
    TextView txtDistance;
    TextView txtTeachYear;
    TextView txtSubject;
    TextView txtIntroduce;
    TextView txtBottom;
    TextView txtPrice;
    TextView txtActivity;
    TextView txtBottomYellow;
    LinearLayout llContainer;
    /**
     * Slots for up to two medal icons. initData fills them from imgMetalOne and imgMetalTwo on
     * every call, so they stay null until the first initData.
     */
    private ImageView[] imgMeta = new ImageView[2];
    /**
     * Slots for up to three activity icons, filled from imgActiveOne to imgActiveThree inside
     * initData in the same way.
     */
    private ImageView[] imgActive = new ImageView[3];
    ImageView imgAvatar, imgLive, imgVideo, imgMetalOne, imgMetalTwo, imgActiveOne, imgActiveTwo, imgActiveThree, imgTriangle;
    TextView txtLable;
    /**
     * The teacher most recently passed to initData; the card's click listener reads it when the
     * click happens.
     */
    TeacherInfoModel teacher;
    RelativeLayout recommendOtherCityContainer;
    private DisplayImageOptions options;
    /**
     * Used only for the avatar load; the icon and medal loads pass no listener.
     */
    private ImageLoadingListener animateFirstListener = new NewSearchTeacherResultAdapter.AnimateFirstDisplayListener();
    private ImageLoader imgLoader;

    private Button hide;

    public SingleTeacherView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The layout must be set before setupView, because setupView finds its children by id.
        setContentView(R.layout.view_single_teacher);
        imgLoader = ImageLoader.getInstance();

        // Images are cached in memory and on disk and EXIF orientation is honoured. ic_nophoto
        // shows both while loading and on failure. Built once here and shared by every image load
        // in initData.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();

        setupView();
    }

    public void initData(TeacherInfoModel teacher) {

        this.teacher = teacher;

        // The price and its currency label appear only for teachers with courses, and the
        // free-course note is updated only in this branch. A free_course_count of "0" hides the
        // note, while "2" shows "· 2免费课".
        if (teacher.has_course) {
            txtPrice.setVisibility(View.VISIBLE);
            txtLable.setVisibility(View.VISIBLE);

            if (teacher.free_course_count.equals("0")) {
                txtBottomYellow.setVisibility(View.GONE);
            } else {
                txtBottomYellow.setVisibility(View.VISIBLE);
                txtBottomYellow.setText("· " + teacher.free_course_count + "免费课");
            }

        } else {
            txtPrice.setVisibility(View.GONE);
            txtLable.setVisibility(View.GONE);
        }

        // The arrays are refilled from the bound views on each call so the switches below can
        // index them by position.
        imgMeta[0] = imgMetalOne;
        imgMeta[1] = imgMetalTwo;

        imgActive[0] = imgActiveOne;
        imgActive[1] = imgActiveTwo;
        imgActive[2] = imgActiveThree;

        imgLoader.displayImage(ImageUtil.handleImageUrl(teacher.avatar_url, 140, 140), imgAvatar, options, animateFirstListener);

        if (teacher.is_online) {
            imgLive.setVisibility(View.VISIBLE);
        } else {
            imgLive.setVisibility(View.GONE);
        }

        if (teacher.has_video) {
            imgVideo.setVisibility(View.VISIBLE);
        } else {
            imgVideo.setVisibility(View.GONE);
        }

        txtName.setText(teacher.name);

        if (teacher.school_age != null) {
            // A school_age of "-1" is shown as more than thirty years; any other value, e.g. "8",
            // becomes "8年教龄".
            if (teacher.school_age.equals("-1")) {
                txtTeachYear.setText("30年以上");
            } else {
                txtTeachYear.setText(teacher.school_age + "年教龄");
            }

        } else {
            txtTeachYear.setText("");
        }

        // Like school_age, each optional string below clears its view when null, so a reused card
        // does not keep text from an earlier teacher.
        if (teacher.show_subject != null) {
            txtSubject.setText(teacher.show_subject);
        } else {
            txtSubject.setText("");
        }

        if (teacher.short_introduce != null) {
            txtIntroduce.setText(teacher.short_introduce);
        } else {
            txtIntroduce.setText("");
        }

        if (teacher.min_price != null) {
            // min_price is prefixed with the full-width yen sign, so "120" becomes "￥120".
            txtPrice.setText("￥" + teacher.min_price);
        } else {
            txtPrice.setText("");
        }

        if (teacher.show_distance != null) {
            txtDistance.setText(teacher.show_distance);
        } else {
            txtDistance.setText("");
        }

        // Joins the footer items with " · " and then drops the trailing three-character separator.
        // For ["A", "B"] this builds "A · B · " and shows "A · B". A null or empty list leaves txt
        // empty and the footer blank.
        String txt = "";
        if (teacher.footer_item_list != null) {
            for (String e : teacher.footer_item_list) {
                txt = txt + e + " · ";
            }
        }

        if (txt.length() > 0) {
            txtBottom.setText(txt.substring(0, txt.length() - 3));
        } else {
            txtBottom.setText("");
        }

        // right_icon_list must be non-null, since its length is read directly. Up to three icons
        // are shown in order and the unused slots are hidden. A list of five hits the default
        // branch and shows only the first three, the same as case 3.
        switch (teacher.right_icon_list.length) {

            case 0:
                imgActive[0].setVisibility(View.GONE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                break;
            case 1:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(teacher.right_icon_list[0].url, imgActive[0], options);
                break;

            case 2:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(teacher.right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(teacher.right_icon_list[1].url, imgActive[1], options);
                break;

            case 3:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);
                imgLoader.displayImage(teacher.right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(teacher.right_icon_list[1].url, imgActive[1], options);
                imgLoader.displayImage(teacher.right_icon_list[2].url, imgActive[2], options);
                break;
            default:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);
                imgLoader.displayImage(teacher.right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(teacher.right_icon_list[1].url, imgActive[1], options);
                imgLoader.displayImage(teacher.right_icon_list[2].url, imgActive[2], options);
                break;
        }

        // medal_list must also be non-null. At most two medal logos are shown, so a list of four
        // shows the first two.
        switch (teacher.medal_list.length) {

            case 0:
                imgMeta[0].setVisibility(View.GONE);
                imgMeta[1].setVisibility(View.GONE);
                break;

            case 1:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.GONE);
                imgLoader.displayImage(teacher.medal_list[0].logo, imgMeta[0], options);
                break;

            case 2:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.VISIBLE);
                imgLoader.displayImage(teacher.medal_list[0].logo, imgMeta[0], options);
                imgLoader.displayImage(teacher.medal_list[1].logo, imgMeta[1], options);
                break;
            default:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.VISIBLE);
                imgLoader.displayImage(teacher.medal_list[0].logo, imgMeta[0], options);
                imgLoader.displayImage(teacher.medal_list[1].logo, imgMeta[1], options);
                break;
        }

        // The listener is replaced on every initData call. Because it reads the teacher field when
        // clicked, it passes the current teacher's number as the "user_id" extra.
        llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent teacherInfoIntent = new Intent(getContext(), TeacherInfoActivityV2.class);
                teacherInfoIntent.putExtra("user_id", SingleTeacherView.this.teacher.number);
                getContext().startActivity(teacherInfoIntent);
            }
        });

        // A null market hides both the activity tag and its triangle marker; otherwise tag_name
        // becomes the tag text.
        if (teacher.market == null) {
            txtActivity.setVisibility(View.GONE);
            imgTriangle.setVisibility(View.GONE);
        } else {
            txtActivity.setVisibility(View.VISIBLE);
            imgTriangle.setVisibility(View.VISIBLE);
            txtActivity.setText(teacher.market.tag_name);
        }
    }

    /**
     * Must run before initData, because it binds every view field that initData uses, all from the
     * view_single_teacher layout.
     */
    private void setupView() {

        hide = (Button) findViewById(R.id.view_single_teacher_btn_hide);
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole card, not just the button; nothing in this class makes it
                // visible again.
                SingleTeacherView.this.setVisibility(View.GONE);
            }
        });

        imgAvatar = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_avatar);
        imgVideo = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_video);
        imgLive = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_live);
        txtName = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_name);
        txtTeachYear = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_teacherYear);
        txtSubject = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_subject);
        txtIntroduce = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_intruduce);
        txtBottom = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_bottom);
        txtPrice = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_price);
        txtDistance = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_distance);
        imgMetalOne = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_metalOne);
        imgMetalTwo = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_metalTwo);
        imgActiveOne = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_activeOne);
        imgActiveTwo = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_activeTwo);
        imgActiveThree = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_activeThree);
        txtLable = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txtlable_rmb);
        recommendOtherCityContainer = (RelativeLayout) findViewById(R.id.item_adapter_search_teacher_result_recommendOtherCityContaienr);
        llContainer = (LinearLayout) findViewById(R.id.item_adapter_search_teacher_result_ll_container);
        imgTriangle = (ImageView) findViewById(R.id.item_adapter_search_teacher_result_img_triangle);
        txtActivity = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_activity);
        txtBottomYellow = (TextView) findViewById(R.id.item_adapter_search_teacher_result_txt_bottomYellow);

    }

}
