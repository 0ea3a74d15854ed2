/*
 * Lets the user pick a teacher sex and a teacher identity as list filters and hands the choice
 * back to the calling screen. onCreate reads the current sex, identity and source from the intent
 * extras, binds the views, then highlights the matching rows. Each tap on a row updates the
 * highlight and the sex or teacher_type field. The confirm button packs those two fields plus a
 * display label into the result, while the source value only decides whether the sex section is
 * shown. Highlighting a row means blue text and a visible check image; the other rows in the same
 * group get middle-black text and an invisible image.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class TeacherSexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One of two values a caller may pass in the "FROM" extra; when from equals it, initView makes
     * the sex section visible.
     */
    static final int TEA_KEY_FILTER_TEACHER_TYPE = 0x1146;

    /**
     * The other accepted "FROM" value; it hides the sex section with GONE so only identity rows
     * can be changed, yet the incoming SEX value is still returned on confirm.
     */
    static final int COU_KEY_FILTER_TEACHER_TYPE = 0x1246;

    // #start --- header ---#
    // back button
    private Button btnBack;
    // header title
    private TextView txtTitle;
    // #end --- header ---#


    // #start --- sex ---#
    private TextView txtNotCare;

    private TextView txtMale;

    private TextView txtFemale;

    /**
     * Tappable containers of the three sex rows; onClick switches on their ids, while the matching
     * txt and img fields are only restyled.
     */
    private RelativeLayout reNotCare;

    private RelativeLayout reFemaleTeacher;

    private RelativeLayout reMaleTeacher;

    private ImageView imgNotCare;

    private ImageView imgFemale;

    private ImageView imgMale;
    // #end --- sex ---#

    // #start --- identity ---#
    private TextView txtIdNotCare;

    private TextView txtIdPosTeacher;

    private TextView txtIdStudent;

    private TextView txtIdOrgTeacher;

    private TextView txtIdOther;

    private ImageView imgIdNotCare;

    private ImageView imgIdPosTeacher;

    private ImageView imgIdStudent;

    private ImageView imgIdOrgTeacher;

    private ImageView imgIdOther;

    /**
     * The five identity containers; their ids double as the keys refreshTeacherIdentity compares
     * against, so onCreate and onClick pass a container id rather than a type code.
     */
    private RelativeLayout reIdNotCare;

    private RelativeLayout reIdPosTeacher;

    private RelativeLayout reIdStudent;

    private RelativeLayout reIdOrgTeacher;

    private RelativeLayout reIdOther;
    // #end --- identity ---#

    // #start --- bottom ---#
    private Button confirmBtn;

    /**
     * Wraps the whole sex section; its visibility is set from from in initView and is not changed
     * anywhere else here.
     */
    private LinearLayout mLayoutSex;
    // #end --- bottom ---#

    // 老师性別
    private int sex;

    // 老师身分
    private int teacher_type;

    // 筛选来源
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_teacher_sex);
        // Each extra defaults to -1 when absent, which for sex and teacher_type selects the
        // not-care row, and for from matches neither source constant.
        sex = this.getIntent().getIntExtra("SEX", -1);
        teacher_type = this.getIntent().getIntExtra("TEACHER_TYPE", -1);
        from = this.getIntent().getIntExtra("FROM", -1);
        // initView must run after from is read, because it decides the sex section's visibility
        // from it, and registerListener needs the views initView binds.
        initView();
        registerListener();

        // Sex codes are -1 not care, 0 female, 1 male. Any other value hits default and leaves all
        // three rows as the layout inflates them, although sex keeps that value and confirm labels
        // it through its last branch.
        switch (sex) {
            case -1:
                txtFemale.setTextColor(getResources().getColor(R.color.middle_black));
                txtMale.setTextColor(getResources().getColor(R.color.middle_black));
                txtNotCare.setTextColor(getResources().getColor(R.color.blue_text));
                imgFemale.setVisibility(View.INVISIBLE);
                imgMale.setVisibility(View.INVISIBLE);
                imgNotCare.setVisibility(View.VISIBLE);
                break;
            case 0:
                txtFemale.setTextColor(getResources().getColor(R.color.blue_text));
                txtMale.setTextColor(getResources().getColor(R.color.middle_black));
                txtNotCare.setTextColor(getResources().getColor(R.color.middle_black));
                imgFemale.setVisibility(View.VISIBLE);
                imgMale.setVisibility(View.INVISIBLE);
                imgNotCare.setVisibility(View.INVISIBLE);
                break;
            case 1:
                txtFemale.setTextColor(getResources().getColor(R.color.middle_black));
                txtMale.setTextColor(getResources().getColor(R.color.blue_text));
                txtNotCare.setTextColor(getResources().getColor(R.color.middle_black));
                imgFemale.setVisibility(View.INVISIBLE);
                imgMale.setVisibility(View.VISIBLE);
                imgNotCare.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Identity codes map to rows as -1 notcare, 1 pos_teacher, 2 pos_student, 3 other and 99
        // org_teacher, so 3 and 99 are not in row order. An unknown code leaves every identity row
        // as inflated.
        switch (teacher_type) {
            case -1:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_notcare_container);
                break;
            case 1:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_pos_teacher_container);
                break;
            case 2:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_pos_student_container);
                break;
            case 3:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_other_container);
                break;
            case 99:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_org_teacher_container);
                break;
            default:
                break;
        }
    }


    private void initView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
        txtNotCare = (TextView) findViewById(R.id.activity_teacher_sex_txt_notcare);
        txtMale = (TextView) findViewById(R.id.activity_teacher_sex_txt_male);
        txtFemale = (TextView) findViewById(R.id.activity_teacher_sex_txt_female);
        reNotCare = (RelativeLayout) findViewById(R.id.activity_teacher_sex_notcare_container);
        reFemaleTeacher = (RelativeLayout) findViewById(R.id.activity_teacher_sex_female_container);
        reMaleTeacher = (RelativeLayout) findViewById(R.id.activity_teacher_sex_male_container);
        imgNotCare = (ImageView) findViewById(R.id.activity_teacher_sex_img_notcare);
        imgFemale = (ImageView) findViewById(R.id.activity_teacher_sex_img_female);
        imgMale = (ImageView) findViewById(R.id.activity_teacher_sex_img_male);
        txtIdNotCare = (TextView) findViewById(R.id.activity_teacher_identity_txt_notcare);
        txtIdPosTeacher = (TextView) findViewById(R.id.activity_teacher_identity_pos_teacher_txt);
        txtIdStudent = (TextView) findViewById(R.id.activity_teacher_identity_pos_student_txt);
        txtIdOrgTeacher = (TextView) findViewById(R.id.activity_teacher_identity_org_teacher_txt);
        txtIdOther = (TextView) findViewById(R.id.activity_teacher_identity_other_txt);
        imgIdNotCare = (ImageView) findViewById(R.id.activity_teacher_identity_img_notcare);
        imgIdPosTeacher = (ImageView) findViewById(R.id.activity_teacher_identity_pos_teacher_img);
        imgIdStudent = (ImageView) findViewById(R.id.activity_teacher_identity_pos_student_img);
        imgIdOrgTeacher = (ImageView) findViewById(R.id.activity_teacher_identity_org_teacher_img);
        imgIdOther = (ImageView) findViewById(R.id.activity_teacher_identity_other_img);
        reIdNotCare = (RelativeLayout) findViewById(R.id.activity_teacher_identity_notcare_container);
        reIdPosTeacher = (RelativeLayout) findViewById(R.id.activity_teacher_identity_pos_teacher_container);
        reIdStudent = (RelativeLayout) findViewById(R.id.activity_teacher_identity_pos_student_container);
        reIdOrgTeacher = (RelativeLayout) findViewById(R.id.activity_teacher_identity_org_teacher_container);
        reIdOther = (RelativeLayout) findViewById(R.id.activity_teacher_identity_other_container);
        confirmBtn = (Button) findViewById(R.id.activity_teacher_sex_and_identity_btn_confirm);
        mLayoutSex = (LinearLayout) findViewById(R.id.activity_teacher_sex);
        txtTitle.setText(getResources().getString(R.string.teacherGroupWithoutolon));
        // If from is neither constant, for example the -1 default when FROM is missing, neither
        // branch runs and the sex section keeps the visibility the layout gives it.
        if (from == TEA_KEY_FILTER_TEACHER_TYPE){
            mLayoutSex.setVisibility(View.VISIBLE);
        }else if (from == COU_KEY_FILTER_TEACHER_TYPE){
            mLayoutSex.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        reFemaleTeacher.setOnClickListener(this);
        reMaleTeacher.setOnClickListener(this);
        reNotCare.setOnClickListener(this);
        reIdNotCare.setOnClickListener(this);
        reIdPosTeacher.setOnClickListener(this);
        reIdStudent.setOnClickListener(this);
        reIdOrgTeacher.setOnClickListener(this);
        reIdOther.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Restyles all five identity rows in one pass: each row is highlighted only when view_id
     * equals its own container id and greyed otherwise, so a known id leaves exactly one row
     * highlighted. An id matching none of the five greys every row.
     */
    private void refreshTeacherIdentity(int view_id) {
        if (view_id == R.id.activity_teacher_identity_notcare_container) {
            txtIdNotCare.setTextColor(getResources().getColor(R.color.blue_text));
            imgIdNotCare.setVisibility(View.VISIBLE);
        } else {
            txtIdNotCare.setTextColor(getResources().getColor(R.color.middle_black));
            imgIdNotCare.setVisibility(View.INVISIBLE);
        }

        if (view_id == R.id.activity_teacher_identity_pos_teacher_container) {
            txtIdPosTeacher.setTextColor(getResources().getColor(R.color.blue_text));
            imgIdPosTeacher.setVisibility(View.VISIBLE);
        } else {
            txtIdPosTeacher.setTextColor(getResources().getColor(R.color.middle_black));
            imgIdPosTeacher.setVisibility(View.INVISIBLE);
        }

        if (view_id == R.id.activity_teacher_identity_pos_student_container) {
            txtIdStudent.setTextColor(getResources().getColor(R.color.blue_text));
            imgIdStudent.setVisibility(View.VISIBLE);
        } else {
            txtIdStudent.setTextColor(getResources().getColor(R.color.middle_black));
            imgIdStudent.setVisibility(View.INVISIBLE);
        }

        if (view_id == R.id.activity_teacher_identity_org_teacher_container) {
            txtIdOrgTeacher.setTextColor(getResources().getColor(R.color.blue_text));
            imgIdOrgTeacher.setVisibility(View.VISIBLE);
        } else {
            txtIdOrgTeacher.setTextColor(getResources().getColor(R.color.middle_black));
            imgIdOrgTeacher.setVisibility(View.INVISIBLE);
        }

        if (view_id == R.id.activity_teacher_identity_other_container) {
            txtIdOther.setTextColor(getResources().getColor(R.color.blue_text));
            imgIdOther.setVisibility(View.VISIBLE);
        } else {
            txtIdOther.setTextColor(getResources().getColor(R.color.middle_black));
            imgIdOther.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click but only carries data on the confirm branch; the
        // other branches ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Sex row taps restyle the three sex rows exactly as onCreate does for the matching
            // code and store that code in sex, so the stored value and the highlight stay in step.
            case R.id.activity_teacher_sex_notcare_container:
                txtFemale.setTextColor(getResources().getColor(R.color.middle_black));
                txtMale.setTextColor(getResources().getColor(R.color.middle_black));
                txtNotCare.setTextColor(getResources().getColor(R.color.blue_text));
                imgFemale.setVisibility(View.INVISIBLE);
                imgMale.setVisibility(View.INVISIBLE);
                imgNotCare.setVisibility(View.VISIBLE);
                sex = -1;
                break;
            case R.id.activity_teacher_sex_male_container:
                txtFemale.setTextColor(getResources().getColor(R.color.middle_black));
                txtMale.setTextColor(getResources().getColor(R.color.blue_text));
                txtNotCare.setTextColor(getResources().getColor(R.color.middle_black));
                imgFemale.setVisibility(View.INVISIBLE);
                imgMale.setVisibility(View.VISIBLE);
                imgNotCare.setVisibility(View.INVISIBLE);
                sex = 1;
                break;
            case R.id.activity_teacher_sex_female_container:
                txtFemale.setTextColor(getResources().getColor(R.color.blue_text));
                txtMale.setTextColor(getResources().getColor(R.color.middle_black));
                txtNotCare.setTextColor(getResources().getColor(R.color.middle_black));
                imgFemale.setVisibility(View.VISIBLE);
                imgMale.setVisibility(View.INVISIBLE);
                imgNotCare.setVisibility(View.INVISIBLE);
                sex = 0;
                break;
            // Identity row taps let refreshTeacherIdentity do the restyling, then store the code
            // that onCreate maps back to the same row; e.g. the org_teacher row stores 99.
            case R.id.activity_teacher_identity_notcare_container:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_notcare_container);
                teacher_type = -1;
                break;
            case R.id.activity_teacher_identity_pos_teacher_container:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_pos_teacher_container);
                teacher_type = 1;
                break;
            case R.id.activity_teacher_identity_pos_student_container:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_pos_student_container);
                teacher_type = 2;
                break;
            case R.id.activity_teacher_identity_org_teacher_container:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_org_teacher_container);
                teacher_type = 99;
                break;
            case R.id.activity_teacher_identity_other_container:
                this.refreshTeacherIdentity(R.id.activity_teacher_identity_other_container);
                teacher_type = 3;
                break;
            case R.id.activity_teacher_sex_and_identity_btn_confirm:
                // 老师的名称
                String teacherName;
                // The label is picked by sex first and then by teacher_type: sex -1 selects the
                // first label set, 1 the second, and any other value, including 0, the third.
                // Inside each set any teacher_type other than -1, 1, 2 or 99 falls to the last
                // label, so code 3 and unknown codes share it. Example: sex 1 with teacher_type 2
                // takes the second set's third label.
                if (sex == -1) {
                    if (teacher_type == -1) {
                        teacherName = "不限";
                    } else if (teacher_type == 1) {
                        teacherName = "独立老师";
                    } else if (teacher_type == 2) {
                        teacherName = "在校学生";
                    } else if (teacher_type == 99) {
                        teacherName = "机构老师";
                    } else {
                        teacherName = "其他老师";
                    }
                } else if (sex == 1) {
                    if (teacher_type == -1) {
                        teacherName = "男老师";
                    } else if (teacher_type == 1) {
                        teacherName = "独立男老师";
                    } else if (teacher_type == 2) {
                        teacherName = "在校男学生";
                    } else if (teacher_type == 99) {
                        teacherName = "机构男老师";
                    } else {
                        teacherName = "其他男老师";
                    }
                } else {
                    if (teacher_type == -1) {
                        teacherName = "女老师";
                    } else if (teacher_type == 1) {
                        teacherName = "独立女老师";
                    } else if (teacher_type == 2) {
                        teacherName = "在校女学生";
                    } else if (teacher_type == 99) {
                        teacherName = "机构女老师";
                    } else {
                        teacherName = "其他女老师";
                    }
                }
                // The SEX and TEACHER_TYPE keys are the same ones onCreate reads, so the returned
                // extras can be passed straight back to reopen this screen with the same choice;
                // NAME holds the ready-made label.
                intent.putExtra("SEX", sex);
                intent.putExtra("TEACHER_TYPE", teacher_type);
                intent.putExtra("NAME", teacherName);
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.titlebar_with_back_white_btn_back:
                // Back returns RESULT_CANCELED with no data, so none of the choices made since
                // opening reach the caller.
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            default:
                break;
        }
    }


}
