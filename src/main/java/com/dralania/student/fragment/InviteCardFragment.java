/*
 * Builds a shareable course invitation card from a course number and course type passed as
 * fragment arguments. onCreate copies those arguments into base-class fields. onCreateView then
 * inflates the card, binds its views and starts the course-share request at once. The response
 * fills the teacher block, the banner, subject, free badge, schedule and QR code, and a progress
 * dialog is shown for the whole request. The card root is handed to the base class as llContainer,
 * and a long press on it opens the base-class dialog for that layout.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.util.DipToPx;
import com.dralania.student.R;
import com.dralania.student.ShareBaseFragment;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseShareCardApi;
import com.dralania.student.model.CourseShareCourseInfoModel;
import com.dralania.student.model.CourseShareModel;
import com.dralania.student.model.CourseShareTeacherInfoModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.CircleImageView;

public class InviteCardFragment extends ShareBaseFragment {

    private View view;
    private LinearLayout container;

    private ImageView ivBanner;
    private TextView tvBannerLabel;
    private TextView tvBannerTitle;
    private TextView tvSubjectName;
    private TextView tvISFree;
    private TextView tvArrangement;

    private CircleImageView ivTeacherAvater;
    private TextView tvTeacherName;
    private TextView tvTeacherIntroduce;

    private ImageView ivQrCode;
    private TextView tvQrCodeMessage;

    /**
     * Stores both values under the keys that onCreate reads back. They reach the share request as
     * given, without parsing.
     */
    public static InviteCardFragment newInstance(String courseNumber, String courseType) {
        InviteCardFragment fragment = new InviteCardFragment();
        Bundle args = new Bundle();
        args.putString("course_number", courseNumber);
        args.putString("course_type", courseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the course fields are left untouched, and the request still goes out
        // with whatever they hold.
        if (getArguments() != null) {
            courseNumber = getArguments().getString("course_number");
            courseType = getArguments().getString("course_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout attributes are not resolved
        // against any container.
        view = inflater.inflate(R.layout.fragment_offline_invite, null);
        initView();
        initData();

        return view;
    }

    private void initView() {
        container = (LinearLayout) view.findViewById(R.id.offline_invite_container);

        ivBanner = (ImageView) view.findViewById(R.id.iv_offline_invite_banner);
        tvBannerLabel = (TextView) view.findViewById(R.id.tv_offline_invite_banner_label);
        tvBannerTitle = (TextView) view.findViewById(R.id.tv_offline_invite_banner_title);
        tvSubjectName = (TextView) view.findViewById(R.id.tv_offline_invite_subject_name);
        tvISFree = (TextView) view.findViewById(R.id.tv_offline_invite_free);
        tvArrangement = (TextView) view.findViewById(R.id.tv_offline_invite_arrangement);

        ivTeacherAvater = (CircleImageView) view.findViewById(R.id.iv_offline_invite_teacher_avater);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_offline_invite_teacher_name);
        tvTeacherIntroduce = (TextView) view.findViewById(R.id.tv_offline_invite_teacher_description);

        ivQrCode = (ImageView) view.findViewById(R.id.iv_offline_invite_qr_code);
        tvQrCodeMessage = (TextView) view.findViewById(R.id.tv_offline_invite_qr_code_message);

        // Runs once, before the first draw, and resizes the banner to a 16:9 box matching its
        // measured width. A width of 1080 px gives a height of 1080*9/16 = 607 with integer
        // division. Returning false cancels that draw so the next pass uses the new size. The
        // listener removes itself so it never runs again.
        ivBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = ivBanner.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 9 / 16);
                ivBanner.setLayoutParams(params);
                ivBanner.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void initData() {
        // Hands the card root to the base class through its llContainer field before the request
        // starts.
        llContainer = container;
        showProgressDialog();

        CourseShareCardApi.getCourseShare(context, courseNumber, courseType, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String extra) {
                // The listener delivers an untyped object, and this cast expects a
                // SingleResultModel of CourseShareModel. A null result skips every section, but
                // the progress dialog is still dismissed below.
                SingleResultModel<CourseShareModel> resultModel = (SingleResultModel<CourseShareModel>) obj;
                if (resultModel.result != null) {
                    // 创建老师头像、姓名、名衔
                    if (resultModel.result.teacher != null) {
                        CourseShareTeacherInfoModel courseShareTeacherInfoModel =
                                resultModel.result.teacher;
                        if (courseShareTeacherInfoModel.avatar != null) {
                            // The avatar URL is sized to a 40dp square converted to pixels for the
                            // current screen density. It is skipped when there is no avatar.
                            imageLoader.displayImage(
                                    ImageUtil.handleImageUrl(courseShareTeacherInfoModel.avatar,
                                            DipToPx.dip2px(context, 40.0F),
                                            DipToPx.dip2px(context, 40.0F)),
                                    ivTeacherAvater, options);
                        }

                        // Appends the word for teacher unless the name already contains it, so the
                        // suffix never appears twice.
                        if (courseShareTeacherInfoModel.name.contains("老师")) {
                            tvTeacherName.setText(courseShareTeacherInfoModel.name);
                        } else {
                            tvTeacherName.setText(courseShareTeacherInfoModel.name + "老师");
                        }
                        tvTeacherIntroduce.setText(courseShareTeacherInfoModel.short_introduce);
                    }
                    // 创建 课程标题、课程标签、课程封面（标签 3为视频课，2 为直播课或线下班课，1为 1对1）
                    if (resultModel.result.course != null) {
                        CourseShareCourseInfoModel courseShareCourseInfoModel =
                                resultModel.result.course;
                        if (courseShareCourseInfoModel.cover != null) {
                            // Requests the cover at the banner's measured width and 9/16 of it,
                            // read when the response arrives. If the banner has not been measured
                            // yet, both sizes are 0.
                            imageLoader.displayImage(ImageUtil.handleImageUrl(courseShareCourseInfoModel.cover,
                                    ivBanner.getMeasuredWidth(), ivBanner.getMeasuredWidth() * 9 / 16),
                                    ivBanner, options);
                        }

                        tvBannerTitle.setText(courseShareCourseInfoModel.name);

                        // Labels by course type. Type 2 is split by is_live into a live class or
                        // an offline class, 3 is a video course and 1 is one-on-one. Any other
                        // type leaves the label as the layout set it.
                        if (courseShareCourseInfoModel.type == 2) {
                            if (courseShareCourseInfoModel.is_live) {
                                tvBannerLabel.setText("直播课");
                            } else {
                                tvBannerLabel.setText("线下班课");
                            }
                        }
                        if (courseShareCourseInfoModel.type == 3) {
                            tvBannerLabel.setText("视频课");
                        }
                        if (courseShareCourseInfoModel.type == 1) {
                            tvBannerLabel.setText("1对1");
                        }
                        tvSubjectName.setText(courseShareCourseInfoModel.full_subject_name);
                        // 课程是否免费
                        if (!courseShareCourseInfoModel.is_free) {
                            tvISFree.setVisibility(View.GONE);
                        } else {
                            tvISFree.setVisibility(View.VISIBLE);
                        }
                        tvArrangement.setText(courseShareCourseInfoModel.arrangement);

                        // Passes the course detail URL to the base-class QR helper for ivQrCode.
                        // It only runs when course data is present.
                        setQrCode(ivQrCode, courseShareCourseInfoModel.detail_url);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Prefers the server message. A null or empty one falls back to a fixed message
                // asking the user to go back and retry.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("课程卡生成失败，请返回重试！");
                }
                dismissProgressDialog();
            }
        });

        // The long press is consumed by returning true, so no further long-press handling runs. It
        // opens the base-class dialog for the card layout.
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(container);
                return true;
            }
        });
    }

    /**
     * Adds nothing to the base detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
