/*
 * Shows a shareable one-to-one course card with teacher, tag, course and QR code details fetched
 * for a course number and type. newInstance stores the two values as arguments, and onCreate
 * copies them into fields inherited from ShareBaseFragment. onCreateView binds the views before
 * initData requests the card. A progress dialog covers the request and is dismissed on both
 * success and failure, and a long press on the card container passes it to showDialog.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralania.student.view.AutoSingLineTextView;
import com.dralania.student.view.CircleImageView;

public class OneToOneInviteFragment extends ShareBaseFragment {

    private View view;
    private LinearLayout container;

    private RelativeLayout rlTeacherLabel;
    private CircleImageView ivTeacherAvater;
    private TextView tvTeacherName;
    private TextView tvTeacherIntroduce;
    private AutoSingLineTextView tvAutoLabel;

    private TextView tvCourseName;
    private TextView tvSubjectName;
    private TextView tv1v1Label;
    private ImageView ivQrCode;
    private TextView tvQrCodeMessage;

    /**
     * Creates the fragment this way rather than through the constructor, so the number and type
     * are kept in the fragment's arguments Bundle.
     */
    public static OneToOneInviteFragment newInstance(String number, String type) {
        OneToOneInviteFragment fragment = new OneToOneInviteFragment();
        Bundle args = new Bundle();
        args.putString("course_number", number);
        args.putString("course_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the inherited
        // fields then keep their current values.
        if (getArguments() != null) {
            courseNumber = getArguments().getString("course_number");
            courseType = getArguments().getString("course_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the bound views and
        // wires the container's long press.
        view = inflater.inflate(R.layout.fragment_one_to_one_invite, null);
        initView();
        initData();
        return view;
    }

    private void initData() {

        // Hands the card's root layout to the base class as llContainer before the request starts.
        this.llContainer = this.container;

        showProgressDialog();
        CourseShareCardApi.getCourseShare(context, courseNumber, courseType, new ApiListener() {

            @Override
            public void onSuccess(Object data, String method) {
                @SuppressWarnings("unchecked")
                SingleResultModel<CourseShareModel> model = (SingleResultModel<CourseShareModel>) data;
                // A null result still dismisses the progress dialog but leaves the card unfilled;
                // the teacher and course blocks are filled independently, so either one can be
                // missing.
                if (model.result != null) {
                    if (null != model.result.teacher) {
                        CourseShareTeacherInfoModel teacherInfo = model.result.teacher;
                        if (null != teacherInfo.avatar) {
                            // The avatar URL is passed through handleImageUrl with a 50 dp square
                            // converted to pixels for this screen.
                            imageLoader.displayImage(ImageUtil.handleImageUrl(teacherInfo.avatar, DipToPx.dip2px(context, 50), DipToPx
                                    .dip2px(context, 50)), ivTeacherAvater, options);
                        }

                        // Appends " 老师" ("teacher") only when the name does not already contain
                        // it, so a name that already includes it is shown unchanged.
                        if (teacherInfo.name.contains("老师")) {
                            tvTeacherName.setText(teacherInfo.name);
                        } else {
                            tvTeacherName.setText(teacherInfo.name + " 老师");
                        }

                        tvTeacherIntroduce.setText(teacherInfo.short_introduce);

                        setAutoSingLineValue(teacherInfo.tags);
                    }
                    if (null != model.result.course) {
                        CourseShareCourseInfoModel courseInfo = model.result.course;
                        tvCourseName.setText(courseInfo.name);
                        tvSubjectName.setText(courseInfo.full_subject_name);
                        // The course's detail URL is passed, together with the QR ImageView, to
                        // the inherited setQrCode.
                        setQrCode(ivQrCode, courseInfo.detail_url);
                    }

                }

                dismissProgressDialog();
            }

            @Override
            public void onFailed(int resultCode, String message) {
                // Shows the server message when there is one; otherwise it shows a fixed message
                // asking the user to go back and retry.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast("课程卡生成失败，请返回重试！");
                }
                dismissProgressDialog();
            }
        });

        container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showDialog(container);
                // Returning true consumes the long press.
                return true;
            }
        });

    }

    /**
     * Hides the whole tag row when there are no tags. Otherwise it clears the old tag views first,
     * so a second call does not duplicate them, and inflates one TextView per tag in array order.
     */
    private void setAutoSingLineValue(String[] tags) {
        if (tags == null || tags.length < 1) {
            this.rlTeacherLabel.setVisibility(View.GONE);
            return;
        }

        tvAutoLabel.removeAllViews();
        int length = tags.length;
        LayoutInflater inflater = LayoutInflater.from(tvAutoLabel.getContext());
        for (int i = 0; i < length; i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_one_to_one_invite_textview, null);
            tv.setText(tags[i]);
            tvAutoLabel.addView(tv);
        }
    }

    private void initView() {
        container = (LinearLayout) view.findViewById(R.id.one_to_one_invite_container);

        rlTeacherLabel = (RelativeLayout) view.findViewById(R.id.rl_one_to_one_invite_teacher_label);
        ivTeacherAvater = (CircleImageView) view.findViewById(R.id.iv_one_to_one_invite_teacher_avater);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_one_to_one_invite_teacher_name);
        tvTeacherIntroduce = (TextView) view.findViewById(R.id.tv_one_to_one_invite_teacher_description);
        tvAutoLabel = (AutoSingLineTextView) view.findViewById(R.id.tv_one_to_one_invite_auto_label);

        tvCourseName = (TextView) view.findViewById(R.id.tv_one_to_one_invite_subject_title);
        tvSubjectName = (TextView) view.findViewById(R.id.tv_one_to_one_invite_subject_name);
        tv1v1Label = (TextView) view.findViewById(R.id.tv_one_to_one_invite_1v1);
        ivQrCode = (ImageView) view.findViewById(R.id.iv_one_to_one_invite_qr_code);
        tvQrCodeMessage = (TextView) view.findViewById(R.id.tv_one_to_one_invite_qr_code_message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
