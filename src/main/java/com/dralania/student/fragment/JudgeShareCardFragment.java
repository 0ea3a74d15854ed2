/*
 * Builds a shareable review card for one comment from a comment id and course type passed as
 * fragment arguments. onCreateView inflates the layout and binds its views. It also sizes the
 * cover area and the cover image to 16:9 before the first draw and starts the comment-share
 * request at once. The response fills independent sections: teacher name; course name, label,
 * cover and QR code; student avatar and details; and the comment text with its star rating. Any
 * section whose data is null is skipped. A progress dialog spans the request, and long-pressing
 * the card opens the base-class dialog for it.
 */
package com.dralania.student.fragment;

import android.content.Context;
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
import com.dralania.student.model.CommentShareInfoModel;
import com.dralania.student.model.CommentShareModel;
import com.dralania.student.model.CommentShareStudentInfoModel;
import com.dralania.student.model.CourseShareCourseInfoModel;
import com.dralania.student.model.CourseShareTeacherInfoModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.view.CircleImageView;

public class JudgeShareCardFragment extends ShareBaseFragment {

    private View view;
    private LinearLayout container;

    private RelativeLayout rlCourseCover;
    private ImageView ivCourseCover;
    private ImageView ivMask;
    private TextView tvBannerLabel;
    private TextView tvCourseName;

    private TextView tvTeacherName;

    private CircleImageView ivStudentAvater;
    private TextView tvStudentname;
    private TextView tvStudentRecommendInfo;
    private ImageView ivStar;
    private TextView tvStudentComment;

    private ImageView ivQrCode;
    private TextView tvQrCodeMessage;

    /**
     * Stores the comment id and course type under the keys that onCreate reads back into
     * base-class fields.
     */
    public static JudgeShareCardFragment newInstance(String commentId, String courseType) {
        JudgeShareCardFragment fragment = new JudgeShareCardFragment();
        Bundle args = new Bundle();
        args.putString("comment_id", commentId);
        args.putString("course_type", courseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the base-class fields are left as they are, and the request still uses
        // them.
        if (getArguments() != null) {
            commentId = getArguments().getString("comment_id");
            courseType = getArguments().getString("course_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound by initView before initData, because the request callbacks and the
        // long-press listener use those fields.
        view = inflater.inflate(R.layout.fragment_live_judge_share, null);
        initView();
        initData();
        return view;
    }

    private void initData() {
        // Gives the base class the card root through llContainer before the request starts.
        llContainer = container;
        showProgressDialog();

        CourseShareCardApi.getCommentShare(context, commentId, courseType, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String extra) {
                // Expects a SingleResultModel of CommentShareModel. With a null result nothing is
                // filled in, but the dialog is still dismissed.
                SingleResultModel<CommentShareModel> resultModel = (SingleResultModel<CommentShareModel>) obj;

                if (resultModel.result != null) {
                    // 创建老师姓名
                    if (resultModel.result.teacher != null) {
                        CourseShareTeacherInfoModel courseShareTeacherInfoModel =
                                resultModel.result.teacher;

                        // Unlike the invitation card, a space goes before the appended teacher
                        // word. A name already containing the word is shown as is.
                        if (courseShareTeacherInfoModel.name.contains("老师")) {
                            tvTeacherName.setText(courseShareTeacherInfoModel.name);
                        } else {
                            tvTeacherName.setText(courseShareTeacherInfoModel.name + " 老师");
                        }
                    }

                    if (resultModel.result.course != null) {
                        CourseShareCourseInfoModel courseShareCourseInfoModel =
                                resultModel.result.course;
                        tvCourseName.setText(courseShareCourseInfoModel.name);
                        // Type 2 is split by is_live into a live class or an offline class. Every
                        // other type shows the server's type_cn text, so no fixed mapping is
                        // needed here.
                        if (courseShareCourseInfoModel.type == 2) {
                            if (courseShareCourseInfoModel.is_live) {
                                tvBannerLabel.setText("直播课");
                            } else {
                                tvBannerLabel.setText("线下班课");
                            }
                        } else {
                            tvBannerLabel.setText(courseShareCourseInfoModel.type_cn);
                        }

                        if (courseShareCourseInfoModel.cover != null) {
                            // Sizes the cover request from the image's measured width at response
                            // time. For example, a 720 px width asks for 720x405. An unmeasured
                            // view gives 0x0.
                            imageLoader.displayImage(
                                    ImageUtil.handleImageUrl(courseShareCourseInfoModel.cover,
                                            ivCourseCover.getMeasuredWidth(),
                                            ivCourseCover.getMeasuredWidth() * 9 / 16), ivCourseCover, options);
                        }
                        // Passes the course detail URL to the base-class QR helper. The QR code
                        // stays unset when course data is missing.
                        setQrCode(ivQrCode, courseShareCourseInfoModel.detail_url);
                    }

                    if (resultModel.result.student != null) {
                        CommentShareStudentInfoModel commentShareStudentInfoModel =
                                resultModel.result.student;

                        if (commentShareStudentInfoModel.avatar != null) {
                            // Loads the student avatar at a 40dp square in pixels, and only when
                            // an avatar URL exists.
                            imageLoader.displayImage(ImageUtil
                                            .handleImageUrl(commentShareStudentInfoModel.avatar,
                                                    DipToPx.dip2px(context, 40.0F),
                                                    DipToPx.dip2px(context, 40.0F)),
                                    ivStudentAvater, options);
                        }
                        tvStudentRecommendInfo.setText(commentShareStudentInfoModel.recommend_info);
                        tvStudentname.setText(commentShareStudentInfoModel.name);
                    }

                    if (resultModel.result.comment != null) {
                        CommentShareInfoModel commentShareInfoModel = resultModel.result.comment;
                        tvStudentComment.setText(commentShareInfoModel.content);
                        // The score's text form decides the branch. Empty text rates 0; otherwise
                        // total_score is turned into a Double and passed to
                        // TeacherLeavelUtil.setLeavel, which sets the star image.
                        if (TextUtils.isEmpty(
                                String.valueOf(commentShareInfoModel.total_score))) {
                            TeacherLeavelUtil.setLeavel(ivStar, Double.valueOf("0"));
                        } else {
                            TeacherLeavelUtil.setLeavel(ivStar,
                                    Double.valueOf(commentShareInfoModel.total_score));
                        }
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Shows the server message when there is one, or else a fixed message saying the
                // review card could not be generated. The dialog is closed either way.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("评价卡生成失败！");
                }
                dismissProgressDialog();
            }
        });

        // Returns true to consume the long press, then opens the base-class dialog for the card
        // layout.
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(container);
                return true;
            }
        });
    }

    private void initView() {
        container = (LinearLayout) view.findViewById(R.id.live_judge_container);

        rlCourseCover = (RelativeLayout) view.findViewById(R.id.rl_course_cover);
        ivCourseCover = (ImageView) view.findViewById(R.id.iv_live_judge_banner);
        ivMask = (ImageView) view.findViewById(R.id.iv_live_judge_mask);
        tvBannerLabel = (TextView) view.findViewById(R.id.tv_live_judge_banner_label);
        tvCourseName = (TextView) view.findViewById(R.id.tv_live_judge_banner_title);

        tvTeacherName = (TextView) view.findViewById(R.id.tv_live_judge_teacher_name);

        ivStudentAvater = (CircleImageView) view.findViewById(R.id.iv_live_judge_student_avater);
        tvStudentname = (TextView) view.findViewById(R.id.tv_live_judge_student_name);
        tvStudentRecommendInfo = (TextView) view.findViewById(R.id.tv_live_judge_student_description);

        ivStar = (ImageView) view.findViewById(R.id.iv_live_judge);
        tvStudentComment = (TextView) view.findViewById(R.id.tv_live_judge_student_evaluate);

        ivQrCode = (ImageView) view.findViewById(R.id.iv_live_judge_qr_code);
        tvQrCodeMessage = (TextView) view.findViewById(R.id.tv_live_judge_qr_code_message);

        // Runs once, before the first draw, and gives the cover frame a height of 9/16 of its
        // measured width, such as 1080 wide by 607 high. It then removes itself and cancels that
        // draw so the new size is laid out.
        rlCourseCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = rlCourseCover.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 9 / 16);
                rlCourseCover.setLayoutParams(params);
                rlCourseCover.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // Applies the same one-shot 16:9 sizing to the cover image itself, based on the image's
        // own measured width rather than the frame's.
        ivCourseCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = ivCourseCover.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 9 / 16);
                ivCourseCover.setLayoutParams(params);
                ivCourseCover.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // The mask over the cover always uses this fixed drawable, whatever the course.
        ivMask.setBackgroundResource(R.drawable.ic_evaluate_course);
    }

    /**
     * Only defers to the base class; this fragment keeps no per-attach state.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Only defers to the base class; nothing of this fragment's own is released here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
