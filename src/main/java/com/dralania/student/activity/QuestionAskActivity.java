/*
 * A screen for composing and submitting a question. The user picks a subject, types up to a
 * GBK-measured length, may attach one photo and picks a credit reward. On creation it asks the
 * server for the user's credit balance and preselects the highest reward the balance clears. It
 * loads the subject list from a one-day cache or from the network and restores a subject saved by
 * an earlier submit. A photo comes back through onActivityResult, is downscaled, written to one
 * fixed file and uploaded, and the id returned by the upload is what submit sends. The chosen
 * subject lives in static fields so the public static setters can change it without an instance;
 * onDestroy and a successful submit reset it.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.duiba.MyCreditActivity;
import com.dralania.student.model.QuestionSubjectModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.QuestionChooseSubjectView;
import com.dralania.student.view.image.RectangleImageActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Serves as the click listener for every tappable view on the screen and for the background of the
 * subject picker overlay, dispatching on the view id in onClick.
 */
public class QuestionAskActivity extends BaseActivity implements View.OnClickListener {

    private TextView                          txtNumbers;
    private Button                            btnBack;
    private TextView                          txtTitle;
    private TextView                          txtLeft;
    private TextView                          myQuestion;
    private Button                            btnEdit;
    private Button                            btnSubmit;
    private TextView                          txtReward0;
    private TextView                          txtReward3;
    private TextView                          txtReward10;
    private TextView                          txtReward15;
    private ImageView                         imgQuestion;
    private EditText                          edtQuestion;

    private LinearLayout                      llContainer;
    private RelativeLayout                    reChooseSubject;
    /**
     * Static so setSubjectTitle can write to it without an instance; it holds the label of
     * whichever instance ran initView last.
     */
    private static TextView                   txtChooseSubject;
    /**
     * -1 means no subject is chosen, and submit refuses to send while it is -1.
     */
    private static int                        subject_id       = -1;
    private static final int                  SDK_VERSION      = Build.VERSION.SDK_INT;
    private QuestionChooseSubjectView         chooseSubjectView;
    private List<QuestionSubjectModel> mListQuestionSubject;
    /**
     * Decides what a tap on the picture does: false opens the camera screen, true opens the viewer
     * for the current picture.
     */
    private boolean                           isImgLoaded      = false;
    private String                            img_path;
    /**
     * Balance reported by the server; a reward tier can be picked only when this is strictly
     * greater than the tier's value.
     */
    private long                              credit           = 0;
    /**
     * Reward tiers in the order of txtReward0, txtReward3, txtReward10 and txtReward15;
     * setRewardChosen writes the same four values into credit_submit.
     */
    private static final int[]                credits          = {0, 50, 100, 150};
    /**
     * Reward sent with the question, set only by setRewardChosen and narrowed to int at submit.
     */
    private long                              credit_submit;
    /**
     * Id the server gave the uploaded picture; null means no picture will be sent, and then submit
     * requires text.
     */
    private String                            avatarId         = null;
    private File                              avatarFile;
    private String                            userNumber;
    private String                            userRole;
    private static QuestionSubjectModel savedQuestionSubjectModel;
    private ImageView newQuestionDot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_asking);

        // Both extras are passed unchanged to submitQuestion, and each is null when the launching
        // intent did not set it.
        userNumber = getIntent().getStringExtra("user_number");
        userRole = getIntent().getStringExtra("user_role");

        initView();
        registerListener();
    }

    private void initView() {

        btnBack = (Button) findViewById(R.id.titlebar_with_btn_btnBack);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_btn_txtTitle);
        btnEdit = (Button) findViewById(R.id.titlebar_with_btn_btnEdit);
        myQuestion = (TextView) findViewById(R.id.titlebar_right_text);
        newQuestionDot = (ImageView) findViewById(R.id.mine_question_dot);

        btnSubmit = (Button) findViewById(R.id.activity_question_answering_submit_btn);
        txtReward0 = (TextView) findViewById(R.id.activity_question_answering_reward_txt_0);
        txtReward3 = (TextView) findViewById(R.id.activity_question_answering_reward_txt_3);
        txtReward10 = (TextView) findViewById(R.id.activity_question_answering_reward_txt_10);
        txtReward15 = (TextView) findViewById(R.id.activity_question_answering_reward_txt_15);

        imgQuestion = (ImageView) findViewById(R.id.activity_question_answering_question_img);
        edtQuestion = (EditText) findViewById(R.id.activity_question_answering_question_txt);
        reChooseSubject = (RelativeLayout) findViewById(R.id.activity_question_answering_chooseSubject_container);
        txtLeft = (TextView) findViewById(R.id.activity_question_answering_question_left_txt);
        txtChooseSubject = (TextView) findViewById(R.id.activity_question_answering_chooseSubject_txt);
        txtNumbers = (TextView) findViewById(R.id.activity_question_answering_number);

        txtTitle.setText(getResources().getString(R.string.askQuestion));
        myQuestion.setText(getResources().getString(R.string.myQuestion));

        txtReward0.setText("+" + credits[0]);
        txtReward3.setText("+" + credits[1]);
        txtReward10.setText("+" + credits[2]);
        txtReward15.setText("+" + credits[3]);

        // Both callbacks below dismiss this dialog, so it closes whichever way the credit request
        // ends.
        showProgressDialog();
        QuestionApi.getQuestionCredit(QuestionAskActivity.this, UserHolderUtil.getUserHolder(QuestionAskActivity.this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String info) {
                dismissProgressDialog();
                ResultModel result = (ResultModel) obj;
                credit = result.result.wenda_integral_data.integral;
                MyLog.e("credit", credit + "");
                // Chooses the highest tier strictly below the balance; for example, a credit of
                // 120 fails the test against 150 but passes against 100, so the +100 tier is
                // highlighted, while a credit of exactly 50 falls through to +0.
                if (credit > credits[3]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_15);
                } else if (credit > credits[2]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_10);
                } else if (credit > credits[1]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_3);
                } else {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_0);
                }
            }

            @Override
            public void onFailed(int errCode, String info) {
                dismissProgressDialog();
                showToast(info);
                MyLog.e("info", info);
            }
        });

        // Starts the counter at 70 and caps input at 70 characters; after the first edit,
        // MyTextWatcher replaces both the label and the filter.
        txtLeft.setText("70字");
        edtQuestion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        edtQuestion.addTextChangedListener(new MyTextWatcher());

        // On the cache path this dismisses the progress dialog at once, even while the credit
        // request above is still pending.
        loadQuestionSubjectList();

    }

    /**
     * Gets the subject list from the cache entry when compareTime accepts it, and otherwise from
     * QuestionApi. It then restores the last submitted subject and, when the list is already
     * there, builds the picker preselected with that subject.
     */
    private void loadQuestionSubjectList() {
        AppCacheHolder appCacheHolder = AppCacheHolder.getAppCacheHolder(this);
        if (appCacheHolder.compareTime("questionSubjectList")) {
            String json = appCacheHolder.getValueForKey("questionSubjectList");
            // The cached string is the raw response text stored by the network branch below, so it
            // parses into the same ResultModel shape.
            ResultModel questionSubjectResultModel = MyGson.gson.fromJson(json, ResultModel.class);
            mListQuestionSubject = questionSubjectResultModel.result.wenda_subject_list;
            // totalcount becomes the count of answered questions and replytime the average answer
            // time in the sentence built by setupNumberCount.
            setupNumberCount(
                    questionSubjectResultModel.result.totalcount,
                    questionSubjectResultModel.result.replytime);
            dismissProgressDialog();
            try {
                // Shows the dot when wd_read_status is "1"; a missing user or status throws inside
                // the try, and the dot then keeps its current visibility.
                if(questionSubjectResultModel.result.user.wd_read_status.equals("1")) {
                    newQuestionDot.setVisibility(View.VISIBLE);
                } else {
                    newQuestionDot.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showProgressDialog();
            QuestionApi.getAllSubject(QuestionAskActivity.this, UserHolderUtil.getUserHolder(QuestionAskActivity.this).getAutoAuth(), new ApiListener() {
                @Override
                public void onSuccess(Object obj, String info) {
                    dismissProgressDialog();
                    ResultModel result = (ResultModel) obj;
                    mListQuestionSubject = result.result.wenda_subject_list;
                    setupNumberCount(
                            result.result.totalcount,
                            result.result.replytime);
                    // Keeps the raw response for 86400000 ms, which is 24 hours, so later screens
                    // within a day take the cache branch.
                    AppCacheHolder.getAppCacheHolder(QuestionAskActivity.this).saveKeyValueForTime("questionSubjectList", info, 86400000L);
                    // Runs only on this network path and drops the restored subject when its
                    // parent is not in the fresh list.
                    checkIfSubjectListContainsSavedSuject(mListQuestionSubject);
                    try {
                        if(result.result.user.wd_read_status.equals("1")) {
                            newQuestionDot.setVisibility(View.VISIBLE);
                        } else {
                            newQuestionDot.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errCode, String info) {
                    dismissProgressDialog();
                    MyLog.e("info", info);
                }
            });
        }
        // Restores the subject saved by the last successful submit, filling the label and
        // subject_id before the user taps anything.
        if (appCacheHolder.compareTime("SAVED_QUESTION_SUBJECT")) {
            Gson gson = new Gson();
            savedQuestionSubjectModel = gson.fromJson(appCacheHolder.getValueForKey("SAVED_QUESTION_SUBJECT"), QuestionSubjectModel.class);
            txtChooseSubject.setText(savedQuestionSubjectModel.dname);
            subject_id = savedQuestionSubjectModel.id;

            // The picker overlay is made and attached here only when the subject list is already
            // loaded, which is the cache path above. On the network path the list is still null
            // when this runs, because the request has only been started, and the first tap on the
            // subject makes the picker instead.
            if (chooseSubjectView == null && mListQuestionSubject != null) {
                chooseSubjectView = new QuestionChooseSubjectView(QuestionAskActivity.this);
                chooseSubjectView.setVisibility(View.INVISIBLE);
                chooseSubjectView.setSubjectTile(savedQuestionSubjectModel.dname);
                chooseSubjectView.setQuestionSubjectList(mListQuestionSubject, savedQuestionSubjectModel);
                llContainer = (LinearLayout) chooseSubjectView
                        .findViewById(R.id.view_choose_subject_container_ll);
                addContentView(chooseSubjectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                llContainer.setOnClickListener(QuestionAskActivity.this);
            }
        }
    }

    /**
     * Writes a sentence of the form "已有N个问题得到解答，平均解答时间为M分钟", with both numbers colored orange_n.
     * The first argument is N, the answered-question count, and the second is M, the average
     * minutes; an empty value shows as -1.
     */
    private void setupNumberCount(String count, String totalNum) {
        if (StringUtils.isEmpty(count))
            count = "-1";
        if (StringUtils.isEmpty(totalNum)) {
            totalNum = "-1";
        }
        SpannableString countNumber = new SpannableString(count);
        // The span covers the whole number string, from 0 to its length.
        countNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_n)),0, countNumber.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString totalNumber = new SpannableString(totalNum);
        totalNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_n)),0, totalNumber.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtNumbers.setText("已有");
        txtNumbers.append(countNumber);
        txtNumbers.append("个问题得到解答，平均解答时间为");
        txtNumbers.append(totalNumber);
        txtNumbers.append("分钟");
    }

    /**
     * Matches the saved model's pid against each list entry's id, so the saved subject stays valid
     * only while its parent is still listed. When there is no saved model or no match, it clears
     * the chosen subject and the label.
     */
    private void checkIfSubjectListContainsSavedSuject(List<QuestionSubjectModel> qsmList) {
        boolean isContain = false;
        if (savedQuestionSubjectModel != null) {
            for (QuestionSubjectModel qsm : qsmList) {
                if (savedQuestionSubjectModel.pid == qsm.id) {
                    isContain = true;
                    break;
                }
            }
        }
        if (!isContain) {
            subject_id = -1;
            txtChooseSubject.setText("");
            // Dropping the reference makes the next tap on the subject row build a new picker with
            // no preselection.
            if (chooseSubjectView != null) {
                chooseSubjectView = null;
            }
        }
    }

    /**
     * Needs txtChooseSubject to be set, which happens only in initView, so an instance must have
     * been created first.
     */
    public static void setSubjectTitle(String subjectTitle, int subId) {
        txtChooseSubject.setText(subjectTitle);
        subject_id = subId;
    }

    public static void setSavedQuestionSubjectModel(QuestionSubjectModel s) {
        savedQuestionSubjectModel = s;
    }


    /**
     * The picker background's listener is not set here; it is attached wherever the picker overlay
     * is created.
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        txtReward0.setOnClickListener(this);
        txtReward3.setOnClickListener(this);
        txtReward10.setOnClickListener(this);
        txtReward15.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgQuestion.setOnClickListener(this);
        reChooseSubject.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNewMsg();
    }

    /**
     * Runs on every onResume so the new-answer dot is refreshed when the user returns from another
     * screen; a failure leaves the dot as it is.
     */
    private void checkNewMsg(){
        StudentAppApi.getStudentInfo(QuestionAskActivity.this, UserHolderUtil.getUserHolder(QuestionAskActivity.this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String info) {
                try {
                    ResultModel result = (ResultModel) obj;
                    if(result.result.user.wd_read_status.equals("1")) {
                        newQuestionDot.setVisibility(View.VISIBLE);
                    } else {
                        newQuestionDot.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errCode, String info) {
            }
        });
    }

    /**
     * Highlights the tier matching id and sets credit_submit to its value, while every other tier
     * is reset to the gray outlined look. An id that matches no tier resets all four and leaves
     * credit_submit unchanged. The +150 tier uses a square-corner background instead of the
     * 3-corner one.
     */
    private void setRewardChosen(int id) {
        if (id == R.id.activity_question_answering_reward_txt_0) {
            txtReward0.setTextColor(getResources().getColor(R.color.white));
            txtReward0.setBackgroundColor(getResources().getColor(R.color.orange_300_n));
            credit_submit = 0;
        } else {
            txtReward0.setTextColor(getResources().getColor(R.color.gray_600_n));
            txtReward0.setBackgroundResource(R.drawable.shape_3_corner_white_stroke_grey);
        }

        if (id == R.id.activity_question_answering_reward_txt_3) {
            txtReward3.setTextColor(getResources().getColor(R.color.white));
            txtReward3.setBackgroundColor(getResources().getColor(R.color.orange_300_n));
            credit_submit = 50;
        } else {
            txtReward3.setTextColor(getResources().getColor(R.color.gray_600_n));
            txtReward3.setBackgroundResource(R.drawable.shape_3_corner_white_stroke_grey);
        }

        if (id == R.id.activity_question_answering_reward_txt_10) {
            txtReward10.setTextColor(getResources().getColor(R.color.white));
            txtReward10.setBackgroundColor(getResources().getColor(R.color.orange_300_n));
            credit_submit = 100;
        } else {
            txtReward10.setTextColor(getResources().getColor(R.color.gray_600_n));
            txtReward10.setBackgroundResource(R.drawable.shape_3_corner_white_stroke_grey);
        }

        if (id == R.id.activity_question_answering_reward_txt_15) {
            txtReward15.setTextColor(getResources().getColor(R.color.white));
            txtReward15.setBackgroundColor(getResources().getColor(R.color.orange_300_n));
            credit_submit = 150;
        } else {
            txtReward15.setTextColor(getResources().getColor(R.color.gray_600_n));
            txtReward15.setBackgroundResource(R.drawable.shape_square_corner_white_stroke_grey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code used when the camera screen is started from onClick.
        switch (requestCode) {
            case 110:
                if (resultCode == Activity.RESULT_OK) {
                    isImgLoaded = true;
                    // Reading data here assumes the camera screen always returns an intent along
                    // with RESULT_OK.
                    MyDebug.print(data.getStringExtra("img_path"));
                    img_path = data.getStringExtra("img_path");
                    Bitmap bitmap = getLoacalBitmap(img_path);
                    // A file that cannot be decoded is not shown or sent; the next tap takes a
                    // picture again.
                    if (bitmap == null) {
                        isImgLoaded = false;
                        showToast("请重新选择照片");
                        break;
                    }
                    // The upload sends the recompressed copy written by saveBitmap, not the file
                    // at img_path.
                    avatarFile = saveBitmap(bitmap);
                    imgQuestion.setImageBitmap(bitmap);
                    showProgressDialog();
                    // Until this upload succeeds, avatarId keeps its earlier value, so submitting
                    // meanwhile sends the previous id or none.
                    AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), this.avatarFile, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String message) {
                            ResultModel json = (ResultModel) obj;
                            avatarId = json.result.id;
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailed(int errCode, String message) {
                            showToast(message);
                            dismissProgressDialog();
                        }
                    });
                }
                break;
            // Results from the picture viewer report whether the user rotated or deleted the
            // current picture.
            case ViewQuestionPicActivity.REFRESH_IMG:
                switch (resultCode) {
                    // A rotated picture comes back under a new path and goes through the same
                    // decode, save and upload steps as a new photo.
                    case ViewQuestionPicActivity.TYPE_ROTATED:
                        isImgLoaded = true;
                        MyDebug.print(data.getStringExtra("rotate_img_path"));
                        img_path = data.getStringExtra("rotate_img_path");
                        Bitmap bitmap = getLoacalBitmap(img_path);
                        avatarFile = saveBitmap(bitmap);
                        imgQuestion.setImageBitmap(bitmap);
                        showProgressDialog();
                        AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), this.avatarFile, new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String message) {
                                ResultModel json = (ResultModel) obj;
                                avatarId = json.result.id;
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailed(int errCode, String message) {
                                showToast(message);
                                dismissProgressDialog();
                            }
                        });
                        break;
                    // Restores the take-photo placeholder and clears the id, so the next submit
                    // needs text and the next tap opens the camera again.
                    case ViewQuestionPicActivity.TYPE_DELETED:
                        imgQuestion.setImageDrawable(getResources().getDrawable(R.drawable.style_img_take_photo_question));
                        isImgLoaded = false;
                        avatarId = null;
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_btn_btnBack:
                goback();
                break;
            case R.id.titlebar_with_btn_btnEdit:
                Intent myIntent = new Intent(QuestionAskActivity.this, QuestionMyActivity.class);
                startActivity(myIntent);
                break;
            case R.id.activity_question_answering_reward_txt_0:
                setRewardChosen(R.id.activity_question_answering_reward_txt_0);
                break;
            case R.id.activity_question_answering_reward_txt_3:
                // Strict comparison again: with a credit of exactly 50, tapping +50 opens the
                // insufficient-credit dialog instead of selecting the tier.
                if (credit > credits[1]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_3);
                } else {
                    showDialog();
                }
                break;
            case R.id.activity_question_answering_reward_txt_10:
                if (credit > credits[2]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_10);
                } else {
                    showDialog();
                }
                break;
            case R.id.activity_question_answering_reward_txt_15:
                if (credit > credits[3]) {
                    setRewardChosen(R.id.activity_question_answering_reward_txt_15);
                } else {
                    showDialog();
                }
                break;
            // A tap on the picker's background only hides it; the overlay stays attached and is
            // shown again on the next tap on the subject row.
            case R.id.view_choose_subject_container_ll:
                chooseSubjectView.setVisibility(View.GONE);
                break;
            case R.id.activity_question_answering_chooseSubject_container:
                // A list that is still null means no load has finished yet, so the tap starts a
                // new load rather than opening an empty picker.
                if (mListQuestionSubject == null) {
                    showProgressDialog();
                    loadQuestionSubjectList();
                } else {
                    if (chooseSubjectView == null) {
                        // A picker built here gets no saved subject, unlike the one built in
                        // loadQuestionSubjectList.
                        chooseSubjectView = new QuestionChooseSubjectView(QuestionAskActivity.this);
                        chooseSubjectView.setQuestionSubjectList(mListQuestionSubject);
                        llContainer = (LinearLayout) chooseSubjectView
                                .findViewById(R.id.view_choose_subject_container_ll);
                        addContentView(chooseSubjectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        llContainer.setOnClickListener(QuestionAskActivity.this);
                    }
                    chooseSubjectView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_question_answering_submit_btn:
                // A subject is required, plus either text or an uploaded picture. A picture alone
                // is enough even with empty text, once its upload has given it an id.
                if (subject_id == -1) {
                    showToast("请选择科目");
                } else {
                    // Only an empty string counts as missing text, so text made only of spaces
                    // passes this check.
                    if (avatarId == null && edtQuestion.getText().toString().equals("")) {
                        showToast("请填写问题内容");
                    } else {
                        showProgressDialog();
                        QuestionApi.submitQuestion(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), subject_id, edtQuestion.getText().
                                toString(), avatarId, (int) credit_submit, userNumber, userRole, new ApiListener() {
                            @Override
                            public void onSuccess(Object obj, String info) {
                                // Clears the static selection so the next instance of this screen
                                // starts without a subject or picture.
                                subject_id = -1;
                                avatarId = null;
                                dismissProgressDialog();
                                if (savedQuestionSubjectModel != null) {
                                    Gson gson = new Gson();
                                    // Keeps the chosen subject for 31536000000 ms, which is 365
                                    // days, so the next question starts with the same subject.
                                    AppCacheHolder.getAppCacheHolder(QuestionAskActivity.this).saveKeyValueForTime("SAVED_QUESTION_SUBJECT",
                                            gson.toJson(savedQuestionSubjectModel), 31536000000L);
                                }
                                ResultModel result = (ResultModel) obj;
                                // Opens the user's question list with the credit and message from
                                // the submit reply, and closes this screen so back does not return
                                // to the sent form.
                                Intent myIntent = new Intent(QuestionAskActivity.this, QuestionMyActivity.class);
                                myIntent.putExtra("credit", result.result.ask_question_data.integral);
                                myIntent.putExtra("info", result.result.ask_question_data.info);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onFailed(int errCode, String info) {
                                dismissProgressDialog();
                                showToast(info);
                            }
                        });
                    }
                }
                break;
            case R.id.activity_question_answering_question_img:
                // isImgLoaded is set in onActivityResult and is false again after a failed decode
                // or a delete in the viewer.
                if (!isImgLoaded) {
                    Intent intent = new Intent(QuestionAskActivity.this, TakePhotoActivity.class);
                    intent.putExtra("crop_type", RectangleImageActivity.CROP_TYPE_DYNAMIC);
                    startActivityForResult(intent, 110);
                } else {
                    Intent intent = new Intent(QuestionAskActivity.this, ViewQuestionPicActivity.class);
                    intent.putExtra("img_path", img_path);
                    startActivityForResult(intent, ViewQuestionPicActivity.REFRESH_IMG);
                }
                break;
        }
    }

    /**
     * Shown when a reward tier costs more than the balance. The first button only closes the
     * dialog; the second opens MyCreditActivity and leaves the dialog open.
     */
    private void showDialog() {
        final DialogUtils dialog = new DialogUtils(QuestionAskActivity.this, R.style.MyTheme_Dialog);
        dialog.show();
        dialog.setMessGravity(Gravity.CENTER);
        dialog.initCustemView(null, "抱歉,学分不足,完成每日任务获得学分", null,
                null, "我知道了", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, "赚学分", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCreditActivity.start(QuestionAskActivity.this);
                    }
                });
    }

    /**
     * Decodes the file twice. The first pass, with inJustDecodeBounds, returns no pixels and only
     * fills outWidth and outHeight. The second pass decodes with a sample size that is the longer
     * side divided by 1080, truncated. For example, a 4000x3000 photo gives 4000/1080 = 3.7, so
     * inSampleSize is 3.
     */
    private static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 1080f;
        float ww = 1080f;
        int be = 1;

        // A square image matches neither branch and keeps a sample size of 1 at any size, and so
        // does a file that cannot be read, whose bounds come back as -1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards the truncation; with these branches, be is at least 1 whenever the longer side
        // exceeds 1080.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;

        // RGB_565 stores two bytes per pixel and no alpha, half the memory of the default
        // ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;


        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 60 to cacheUploadPic.jpg under /.dralania/Images/ on
     * external storage. Each call deletes and overwrites that same file, and the same path is
     * returned every time.
     */
    private File saveBitmap(Bitmap bitmap) {
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/");
        if (!imgFile.exists()) {
            try {
                imgFile.mkdirs();
            } catch (Exception e) {
            }
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/", "cacheUploadPic.jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 60, out);
            MyDebug.print("saveBitmap:" + bitmap.getByteCount());
            MyDebug.print("saveFile:" + file.length());
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * When the subject picker is showing, back hides it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (chooseSubjectView == null) {
            super.onBackPressed();
        } else {
            if (chooseSubjectView.getVisibility() == View.VISIBLE) {
                chooseSubjectView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    // Counts the remaining characters by GBK bytes, two bytes per character.
    class MyTextWatcher implements TextWatcher {
        /**
         * Limits in GBK bytes and in characters; a Chinese character takes two GBK bytes and an
         * ASCII character one.
         */
        int maxByteChar = 140;
        int curByteCount = 0;
        int maxChar = 70;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Measures the whole current text, not just the changed range. For example, "abc你"
                // is 3 + 2 = 5 bytes, so the label shows (140 - 5) / 2 = 67 and the filter allows
                // 4 + 67 = 71 characters.
                curByteCount = edtQuestion.getText().toString().getBytes("GBK").length;
                txtLeft.setText((maxByteChar - curByteCount) / 2 + "字");
                // Replaced on every change so the cap follows the bytes used; with only ASCII
                // letters the cap keeps growing until the text reaches 140 characters and 0
                // remain.
                edtQuestion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edtQuestion.length() + (maxByteChar - curByteCount) / 2)});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Wraps compressImageFromFile and returns null when decoding throws or the file cannot be
     * decoded.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = compressImageFromFile(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resets the static subject state so the next instance of this screen does not inherit a
     * subject from this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        savedQuestionSubjectModel = null;
        subject_id = -1;
    }

    private void goback() {
        // Only the confirm button has a listener set here; confirming closes the dialog and then
        // finishes the screen.
        final ResendConfirmDialog rcd = new ResendConfirmDialog(QuestionAskActivity.this, R.style.MyTheme_ReSendDialog, "亲,提问还没提交,确定要放弃吗?", "确定", "取消");
        rcd.show();
        rcd.setOnConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rcd.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the discard confirmation and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
