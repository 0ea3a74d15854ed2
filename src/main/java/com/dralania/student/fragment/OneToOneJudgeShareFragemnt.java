/*
 * Builds a shareable card for a one-to-one lesson comment, filled with teacher, student, comment
 * and QR code sections. onCreate reads the comment id and course type from the arguments.
 * onCreateView then inflates the layout, binds the child views in initView and only then calls
 * initData, which fills those views from the CourseShareCardApi result. The inherited commentId,
 * courseType, llContainer, imageLoader, options and context fields carry state between these
 * steps. Long-pressing the card root opens the inherited share dialog.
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
import com.dralania.student.view.AutoSingLineTextView;
import com.dralania.student.view.CircleImageView;

public class OneToOneJudgeShareFragemnt extends ShareBaseFragment{

    private LinearLayout container;  //一对一评价分享的布局
    private TextView tvJudge1v1;    //一对一点评标题

    private RelativeLayout rlTeacherLabel;
    private AutoSingLineTextView tvAutoLabel;    //老师标签
    private RelativeLayout rlTeacherMessage;    //老师信息
    private CircleImageView ivTeacherAvater;    //老师头像
    private TextView tvTeacherName;     //老师姓名
    private TextView tvTeacherIntroduce;    //老师简介

    private CircleImageView ivStudentAvater;    //学生头像
    private TextView tvStudentName;     //学生姓名
    private TextView tvStudentRecommendInfo;    //学生推荐信息

    private ImageView ivStar;  //评价星级
    private TextView tvStudentEvaluate; //学生评价内容
    private ImageView ivQrCode; //二维码
    private TextView tvQrCodeMessage;   //提示语

    private View view;

    /**
     * Stores both values under "comment_id" and "course_type", the same keys onCreate reads back,
     * so they survive the fragment being recreated from its arguments.
     */
    public static OneToOneJudgeShareFragemnt newInstance(String commentId, String courseType) {
        OneToOneJudgeShareFragemnt fragment = new OneToOneJudgeShareFragemnt();
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("course_type",courseType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, commentId and courseType keep whatever values they already hold.
        if (getArguments() != null) {
            commentId = getArguments().getString("comment_id");
            courseType = getArguments().getString("course_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView and setAutoSingLineValue look up
        // children through it. initView must run before initData, whose callbacks write into the
        // bound views.
        view = inflater.inflate(R.layout.fragment_one_to_one_judge_share, null);
        initView();
        initData();
        return view;
    }

    private void initData() {
        // Hands the card root to the inherited llContainer field before the request starts.
        llContainer = container;

        // This progress dialog is dismissed in both onSuccess and onFailed.
        showProgressDialog();

        CourseShareCardApi.getCommentShare(context, commentId, courseType, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String info) {
                // Each section below is filled only when its part of the result is non-null, so a
                // missing part leaves that area as laid out in XML.
                SingleResultModel<CommentShareModel> resultModel = (SingleResultModel<CommentShareModel>) obj;

                if(resultModel.result!=null){

                    if(resultModel.result.teacher != null){

                        CourseShareTeacherInfoModel courseShareTeacherInfoModel = resultModel.result.teacher;

                        // The avatar URL is sized through ImageUtil.handleImageUrl with the same
                        // 55 dp, converted to pixels, for width and height.
                        if(courseShareTeacherInfoModel.avatar != null){
                            imageLoader.displayImage(ImageUtil.handleImageUrl(
                                            courseShareTeacherInfoModel.avatar,
                                            DipToPx.dip2px(context, 55),
                                            DipToPx.dip2px(context, 55)),
                                    ivTeacherAvater,
                                    options);
                        }

                        // Adds the " 老师" suffix unless the name already contains it, so "Chen"
                        // becomes "Chen 老师" and "Chen老师" is shown unchanged.
                        if(courseShareTeacherInfoModel.name.contains("老师")){
                            tvTeacherName.setText(courseShareTeacherInfoModel.name);
                        }else {
                            tvTeacherName.setText(courseShareTeacherInfoModel.name + " 老师");
                        }
                        tvTeacherIntroduce.setText(courseShareTeacherInfoModel.short_introduce);

                        // Null or empty tags hide the whole label row instead of showing an empty
                        // one.
                        setAutoSingLineValue(courseShareTeacherInfoModel.tags);
                    }

                    if(resultModel.result.student != null){

                        CommentShareStudentInfoModel commentShareStudentInfoModel = resultModel.result.student;

                        // The student avatar uses the same sizing as the teacher's, at 40 dp
                        // square.
                        if(commentShareStudentInfoModel.avatar != null){
                            imageLoader.displayImage(ImageUtil.handleImageUrl(
                                            commentShareStudentInfoModel.avatar,
                                            DipToPx.dip2px(context, 40),
                                            DipToPx.dip2px(context, 40)),
                                    ivStudentAvater,
                                    options);
                        }

                        tvStudentName.setText(commentShareStudentInfoModel.name);
                        tvStudentRecommendInfo.setText(commentShareStudentInfoModel.recommend_info);
                    }

                    if(resultModel.result.comment != null){

                        CommentShareInfoModel commentShareInfoModel = resultModel.result.comment;

                        tvStudentEvaluate.setText(commentShareInfoModel.content);

                        if (TextUtils.isEmpty(String.valueOf(commentShareInfoModel.total_score))) {
                            TeacherLeavelUtil.setLeavel(ivStar, Double.valueOf("0"));
                        } else {
                            TeacherLeavelUtil.setLeavel(ivStar,
                                    Double.valueOf(commentShareInfoModel.total_score));
                        }
                    }

                    if(resultModel.result.course != null){

                        CourseShareCourseInfoModel courseShareCourseInfoModel = resultModel.result.course;

                        // The course detail URL goes to the inherited setQrCode, which draws the
                        // code into ivQrCode.
                        setQrCode(ivQrCode, courseShareCourseInfoModel.detail_url);
                    }
                }

                // Runs after every non-null section is bound, including when result is null and
                // nothing is filled.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int result, String info) {
                // Shows the server message when there is one; otherwise it falls back to the fixed
                // "评价卡生成失败！" text.
                if(!TextUtils.isEmpty(info)) {
                    showToast(info);
                }else {
                    showToast("评价卡生成失败！");
                }
                dismissProgressDialog();
            }
        });

        // The listener is registered at once, whatever the request outcome. Returning true
        // consumes the long press, so no click follows it.
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showDialog(container);

                return true;
            }
        });
    }

    /**
     * Takes the teacher tags and renders each one as its own TextView inside the
     * AutoSingLineTextView.
     */
    private void setAutoSingLineValue(String[] tags) {

        if (tags == null || tags.length < 1) {
            rlTeacherLabel.setVisibility(View.GONE);
            return;
        }

        // The label view is looked up again on each call, and its old children are removed so
        // repeated calls do not stack duplicate tags.
        tvAutoLabel = (AutoSingLineTextView) view.findViewById(R.id.tv_one_to_one_judge_share_auto_label);
        tvAutoLabel.removeAllViews();
        int len = tags.length;
        TextView autoTextView = null;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < len; i++) {
            // One item view is inflated per tag with no parent, so three tags produce three
            // children in input order.
            autoTextView = (TextView) inflater.inflate(R.layout.item_one_to_one_judge_share_textview, null);
            autoTextView.setText(tags[i]);
            tvAutoLabel.addView(autoTextView);
        }
    }

    /**
     * Binds every child view from the inflated root. initData depends on these fields being set
     * before it runs.
     */
    private void initView() {
        container = (LinearLayout) view.findViewById(R.id.one_to_one_judge_share_container);

        rlTeacherLabel = (RelativeLayout) view.findViewById(R.id.rl_one_to_one_judge_share_label);
        rlTeacherMessage = (RelativeLayout) view.findViewById(R.id.rl_one_to_one_judge_share_teacher_message);
        tvJudge1v1 = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share);

        ivTeacherAvater = (CircleImageView) view.findViewById(R.id.iv_one_to_one_judge_share_teacher_avater);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_teacher_name);
        tvTeacherIntroduce = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_teacher_content);

        ivStudentAvater = (CircleImageView) view.findViewById(R.id.iv_one_to_one_judge_share_student_avater);
        tvStudentName = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_student_name);
        tvStudentRecommendInfo = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_student_recommend);

        ivStar = (ImageView) view.findViewById(R.id.iv_one_to_one_judge_share);
        tvStudentEvaluate = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_student_evaluate);
        ivQrCode = (ImageView) view.findViewById(R.id.iv_one_to_one_judge_share_qr_code);
        tvQrCodeMessage = (TextView) view.findViewById(R.id.tv_one_to_one_judge_share_qr_code_message);

        // keep the teacher panel at a 16:9 aspect ratio once its width is known
        rlTeacherMessage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Reads the measured width in the pre-draw pass, when layout has already set it.
                int width = rlTeacherMessage.getMeasuredWidth();

                // The height is the width times 9/16 in integer arithmetic, so a 320 px wide panel
                // gets 180 px and 100 px gets 56 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 9 / 16);

                rlTeacherMessage.setLayoutParams(params);

                // Unregisters itself so the resize runs only once. Returning false cancels this
                // draw pass, so the next pass uses the new size.
                rlTeacherMessage.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Only forwards to the superclass; no attach-time work is done here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Likewise only forwards to the superclass on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
