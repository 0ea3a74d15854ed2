/*
 * Drives a course review screen. onCreate reads the purchase, lesson and position extras, then
 * fetches the purchase's lessons and teachers to fill the lesson dropdown and the teacher strip.
 * The user sets three 1–5 star rows, an overall good/middle/low grade, free text, an anonymity
 * flag and up to five photos. Each photo comes from the camera or the gallery, is scaled to 400 px
 * wide, written to one shared cache file and uploaded; the returned id goes into idList and
 * photoIdMap. list and noBitList are parallel grid rows that usually end in an empty placeholder.
 * Publishing checks the inputs, sends everything through CommentApi.commentTeacher, sets the
 * activity result and finishes.
 */
package com.dralania.student.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.ActivityController;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentCourseFilterAdapter;
import com.dralania.student.adapter.CommentTeacherAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.CommentApi;
import com.dralania.student.dialog.CommentDialog;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;
import com.dralania.student.view.commentphoto.GridAdapter;
import com.dralania.student.view.commentphoto.NoBitPhotoModel;
import com.dralania.student.view.commentphoto.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评论页面
 */
@SuppressWarnings("deprecation")
public class CommentCourseActivity extends BaseActivity implements View.OnClickListener{

    // 非匿名
    private static final String NORMAL = "0";

    // 匿名
    private static final String ANONY = "1";
	// 从相册选择
	public static final int ONE_GALLERY = 1000, TWO_GALLERY = 1001,
			THREE_GALLERY = 1002, FOUR_GALLERY = 1003, FIVE_GALLERY = 1004;
	// 拍照
	public static final int ONE_CAMERA = 1010, TWO_CAMERA = 1020,
			THREE_CAMERA = 1030, FOUR_CAMERA = 1040, FIVE_CAMERA = 1050;
	/**
	 * Each slot code names the grid row a new photo fills. Gallery codes 1000–1004 and camera
	 * codes 1010–1050 are passed to startActivityForResult, so the result says which row to
	 * replace. DELETE instead removes the row given by the result's "position" extra.
	 */
	public static final int DELETE = 1111;

	/**
	 * Soft reference to the most recent 100×100 thumbnail, replaced on every decode. Upload
	 * callbacks read this field when they run, so the rows they build hold whichever thumbnail was
	 * made last.
	 */
	private SoftReference<Bitmap> rf;

	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT; it points at pic<code>.jpg in the app's image
	 * folder.
	 */
	private Uri outputFileUri;

	/**
	 * Reply from getPurchasedInfo. It is null until that call succeeds, and updateViewsAndData
	 * does nothing while it is null.
	 */
	private ResultDataModel resultData;
	private Button btnPublish;
	private TextView txtClassName, txtTeacherName;
    /**
     * Anonymity flag sent with the comment, NORMAL or ANONY. btnAnony flips it and swaps the check
     * icon.
     */
    private String isAnony;
	private Button btnBack;
    private Button btnAnony;
	private RelativeLayout rlCourseContainer, rlTipsContainer;
	private LinearLayout llFilterContainer, llGoodContainer, llLowContainer,
			llMiddleContainer, llAddPhotoContainer;
	private ListView courseFilterListView;
	private HorizontalListView teacherListView;
	private EditText editComment;
	private ImageView imgTipArrow, imgGood, imgMiddle, imgLow, imgDescribe1,
			imgDescribe2, imgDescribe3, imgDescribe4, imgDescribe5,
			imgAttitude6, imgAttitude7, imgAttitude8, imgAttitude9,
			imgAttitude10, imgResponse11, imgResponse12, imgResponse13,
			imgResponse14, imgResponse15;
	private TextView txtCommentNum, txtCourseName, txtTipText, txtGood,
			txtMiddle, txtLow, txtTitle;
	private List<ImageView> describeImageArray, attitudeImageArray,
			responseImageArray;

	/**
	 * -1 marks each score as unset, and publishing needs every one to be at least 1. The three
	 * star scores run 1–5; totalScore is 1 for good, 2 for middle and 3 for low.
	 */
	private int describeScore = -1, attributeScore = -1, responseScore = -1,
			totalScore = -1;
    /**
     * Filled only at publish time, from the chosen teacher or else from the selected lesson;
     * otherwise it keeps its last value.
     */
    private String teacher_number = "";
    /**
     * Lesson serial from the "serial_number" extra. updateViewsAndData uses it to preselect a
     * lesson, and publishing overwrites it with the selected lesson's serial.
     */
    private String serial_number = "";
    private ImageView imgAnony;


    /**
     * Preferred extra for the purchase id. onCreate falls back to the plain "purchase_id" extra
     * when this one is empty.
     */
    private final String EXTRA_TEACHER_COMMENTS_PURCHASE_ID = "teacher_comments_purchase_id";
	private String purchase_id = "0";

	/**
	 * Backing lists for the two adapters. updateViewsAndData refills them in place, so the
	 * adapters keep seeing the same list objects.
	 */
	private List<LessonInfoModel> lessonList = new ArrayList<LessonInfoModel>();
	private List<TeacherInfoModel> teacherList = new ArrayList<TeacherInfoModel>();

	/**
	 * Lesson chosen in the dropdown or preselected. It stays null when no lesson matched or none
	 * can be commented.
	 */
	private LessonInfoModel selectedLesson;
	private CommentTeacherAdapter teacherAdapter;
	private CommentCourseFilterAdapter filterAdapter;

    /**
     * Starts as the "position" extra and is sent back in the result. updateViewsAndData and
     * dropdown taps overwrite it with the selected lesson's index.
     */
    private int position = -1;
    /**
     * Taken from the "type" extra (default 0) and only echoed back in the result.
     */
    private int type;

    private GridView grid;
    private GridAdapter adapter;
    /**
     * Grid rows with thumbnails; noBitList holds the same rows without bitmaps. Every add and
     * remove is done on both lists at the same index, so GridAdapter sees rows that match by
     * position.
     */
    private ArrayList<PhotoModel> list;
    private ArrayList<NoBitPhotoModel> noBitList;

    private TextWatcher txtWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows how many of 200 characters remain, counted on the trimmed text. For example, "
            // hello " trims to length 5 and shows 195; text longer than 200 shows a negative
            // number.
            txtCommentNum.setText((200 - s.toString().trim().length()) + "字");
        }
    };

    /**
     * Upload ids in the order the uploads finished. Publishing joins them with commas as the photo
     * list.
     */
    private List<String> idList = new ArrayList<String>();
    // Upload id of each photo entry whose upload succeeded, so a deleted photo drops its own id.
    private Map<PhotoModel, String> photoIdMap = new IdentityHashMap<PhotoModel, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_course);
        isAnony = NORMAL;

		// A missing, empty or literal "null" extra is rejected by checkStrIsValid, so
		// serial_number keeps its empty default.
		String serial_number_temp = getIntent().getStringExtra(
				"serial_number");
		serial_number = checkStrIsValid(serial_number_temp) ? serial_number_temp
				: serial_number;

		String purchase_id_temp = getIntent().getStringExtra(
				EXTRA_TEACHER_COMMENTS_PURCHASE_ID);

        // Used only when the preferred extra is empty; if both are absent, purchase_id becomes
        // null.
        String purchaseId = getIntent().getStringExtra("purchase_id");
		purchase_id = !TextUtils.isEmpty(purchase_id_temp) ? purchase_id_temp
                : purchaseId;

		// Stays -1 when the intent has no "position" extra.
		position = getIntent().getIntExtra("position", position);
		type = getIntent().getIntExtra("type", 0);
		// The purchase request starts before initView, and its callbacks write to views that
		// initView finds. Those callbacks therefore must not run before onCreate returns.
		getPurchaseData();
		initView();
		registerListener();
		ImageLoader.getInstance().clearMemoryCache();
		// initGrid creates list and noBitList, which onClick reads for the add-photo button, so it
		// has to run before any tap.
		initGrid();
		UmengAgent.onEvent(this, "commentEditSummary");
	}

	/**
	 * Binds every view this class uses. initImgArray, registerListener and the later data
	 * callbacks all need these fields set first.
	 */
	private void initView() {

		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("评价");
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtClassName = (TextView) findViewById(R.id.activity_comment_course_class_name_text);
		txtTeacherName = (TextView) findViewById(R.id.activity_comment_course_class_teacher_text);
		rlCourseContainer = (RelativeLayout) findViewById(R.id.activity_comment_course_select_container);
		txtCourseName = (TextView) findViewById(R.id.activity_comment_course_select_course_name);
		rlTipsContainer = (RelativeLayout) findViewById(R.id.activity_comment_course_select_tips_container);
		imgTipArrow = (ImageView) findViewById(R.id.activity_comment_course_select_tips_arrow);
		txtTipText = (TextView) findViewById(R.id.activity_comment_course_select_tips_text);
		llFilterContainer = (LinearLayout) findViewById(R.id.activity_comment_course_filter_container);
		// The lesson dropdown starts hidden, matching the down arrow set below. onClick always
		// toggles the two together.
		llFilterContainer.setVisibility(View.GONE);
		courseFilterListView = (ListView) findViewById(R.id.activity_comment_course_filter_list_view);
		teacherListView = (HorizontalListView) findViewById(R.id.activity_comment_course_teacher_select_list);
		// A 10 dp gap between teacher items, converted to pixels for this display.
		teacherListView
				.setDividerWidth(DipToPx.dip2px(CommentCourseActivity.this, 10.0F));
		imgTipArrow
				.setImageResource(R.drawable.ic_small_arrow_down_gary);

		llGoodContainer = (LinearLayout) findViewById(R.id.activity_comment_course_goodContainer);
		llMiddleContainer = (LinearLayout) findViewById(R.id.activity_comment_course_middleContainer);
		llLowContainer = (LinearLayout) findViewById(R.id.activity_comment_course_lowContainer);

		txtGood = (TextView) findViewById(R.id.activity_comment_course_txt_good);
		txtMiddle = (TextView) findViewById(R.id.activity_comment_course_txt_middle);
		txtLow = (TextView) findViewById(R.id.activity_comment_course_txt_low);
		imgGood = (ImageView) findViewById(R.id.activity_comment_course_img_good);
		imgMiddle = (ImageView) findViewById(R.id.activity_comment_course_img_middle);
		imgLow = (ImageView) findViewById(R.id.activity_comment_course_img_low);

		txtCommentNum = (TextView) findViewById(R.id.activity_comment_course_txtlable_tips);
		llAddPhotoContainer = (LinearLayout) findViewById(R.id.activity_comment_course_add_photo_container);

		imgDescribe1 = (ImageView) findViewById(R.id.activity_comment_course_describe_img1);
		imgDescribe2 = (ImageView) findViewById(R.id.activity_comment_course_describe_img2);
		imgDescribe3 = (ImageView) findViewById(R.id.activity_comment_course_describe_img3);
		imgDescribe4 = (ImageView) findViewById(R.id.activity_comment_course_describe_img4);
		imgDescribe5 = (ImageView) findViewById(R.id.activity_comment_course_describe_img5);

		imgAttitude6 = (ImageView) findViewById(R.id.activity_comment_course_attribute_img6);
		imgAttitude7 = (ImageView) findViewById(R.id.activity_comment_course_attribute_img7);
		imgAttitude8 = (ImageView) findViewById(R.id.activity_comment_course_attribute_img8);
		imgAttitude9 = (ImageView) findViewById(R.id.activity_comment_course_attribute_img9);
		imgAttitude10 = (ImageView) findViewById(R.id.activity_comment_course_attribute_img10);

        imgResponse11 = (ImageView) findViewById(R.id.activity_comment_course_response_img11);
		imgResponse12 = (ImageView) findViewById(R.id.activity_comment_course_response_img12);
		imgResponse13 = (ImageView) findViewById(R.id.activity_comment_course_response_img13);
		imgResponse14 = (ImageView) findViewById(R.id.activity_comment_course_response_img14);
		imgResponse15 = (ImageView) findViewById(R.id.activity_comment_course_response_img15);
		editComment = (EditText) findViewById(R.id.activity_comment_course_edit_comment);
		btnAnony = (Button) findViewById(R.id.activity_comment_course_btn_anony);
		imgAnony = (ImageView) findViewById(R.id.activity_comment_course_img_anony);
		// The watcher fires only on later edits, so the counter keeps its laid-out text until the
		// first change.
		editComment.addTextChangedListener(txtWatch);

		// Must run after the fifteen star views above are found, since it copies the references
		// into the row lists.
		initImgArray();

		btnPublish = (Button) findViewById(R.id.activity_comment_course_btn_publish);
	}

    /**
     * Makes the box focusable by key and by touch, then asks for focus. A null box is ignored. It
     * is called once the purchase data arrives.
     */
    private void setFocusForEditText(EditText ed) {
        if (ed != null) {
            ed.setFocusable(true);
            ed.setFocusableInTouchMode(true);
            ed.requestFocus();
            ed.requestFocusFromTouch();
        }
    }

	/**
	 * Orders each star row left to right, so index i is star i+1. The change*Array methods rely on
	 * exactly five entries per list.
	 */
	private void initImgArray() {

        describeImageArray = new ArrayList<ImageView>();
		describeImageArray.add(imgDescribe1);
		describeImageArray.add(imgDescribe2);
		describeImageArray.add(imgDescribe3);
		describeImageArray.add(imgDescribe4);
		describeImageArray.add(imgDescribe5);

        attitudeImageArray = new ArrayList<ImageView>();
		attitudeImageArray.add(imgAttitude6);
		attitudeImageArray.add(imgAttitude7);
		attitudeImageArray.add(imgAttitude8);
		attitudeImageArray.add(imgAttitude9);
		attitudeImageArray.add(imgAttitude10);

        responseImageArray = new ArrayList<ImageView>();
		responseImageArray.add(imgResponse11);
		responseImageArray.add(imgResponse12);
		responseImageArray.add(imgResponse13);
		responseImageArray.add(imgResponse14);
		responseImageArray.add(imgResponse15);
	}

	/**
	 * Routes every tappable view to onClick by view id. The teacher strip is the exception: its
	 * item taps only move the adapter's selection, which publishing reads later.
	 */
	private void registerListener() {
		btnBack.setOnClickListener(this);
		rlCourseContainer.setOnClickListener(this);
		txtCourseName.setOnClickListener(this);
		rlTipsContainer.setOnClickListener(this);
		imgTipArrow.setOnClickListener(this);
		llGoodContainer.setOnClickListener(this);
		llLowContainer.setOnClickListener(this);
		llMiddleContainer.setOnClickListener(this);
		imgDescribe1.setOnClickListener(this);
		imgDescribe2.setOnClickListener(this);
		imgDescribe3.setOnClickListener(this);
		imgDescribe4.setOnClickListener(this);
		imgDescribe5.setOnClickListener(this);

		imgAttitude6.setOnClickListener(this);
		imgAttitude7.setOnClickListener(this);
		imgAttitude8.setOnClickListener(this);
		imgAttitude9.setOnClickListener(this);
		imgAttitude10.setOnClickListener(this);

		imgResponse11.setOnClickListener(this);
		imgResponse12.setOnClickListener(this);
		imgResponse13.setOnClickListener(this);
		imgResponse14.setOnClickListener(this);
		imgResponse15.setOnClickListener(this);
		llAddPhotoContainer.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter exists only after purchase data with at least one teacher has
				// arrived.
				if (teacherAdapter != null) {
					teacherAdapter.setSelectedPos(position);
				}
			}
		});

        btnAnony.setOnClickListener(this);
	}

	/**
	 * Sets overall grade 1 and highlights only the good choice. The middle (2) and low (3) methods
	 * mirror this, so exactly one of the three is orange after any tap.
	 */
	private void clickGoodContainer() {
		totalScore = 1;
		txtGood.setTextColor(getResources().getColor(R.color.orange_n));
		txtMiddle.setTextColor(getResources().getColor(R.color.gray_400_n));
		txtLow.setTextColor(getResources().getColor(R.color.gray_400_n));
		imgGood.setImageResource(R.drawable.ic_good_big);
		imgMiddle.setImageResource(R.drawable.ic_medium_big_gray);
		imgLow.setImageResource(R.drawable.ic_worse_big_gray);
	}

	private void clickMiddleContainer() {
		totalScore = 2;
		txtGood.setTextColor(getResources().getColor(R.color.gray_400_n));
		txtMiddle.setTextColor(getResources().getColor(R.color.orange_n));
		txtLow.setTextColor(getResources().getColor(R.color.gray_400_n));
		imgGood.setImageResource(R.drawable.ic_good_big_gray);
		imgMiddle.setImageResource(R.drawable.ic_medium_big);
		imgLow.setImageResource(R.drawable.ic_worse_big_gray);
	}

	private void clickLowContainer() {
		totalScore = 3;
		txtGood.setTextColor(getResources().getColor(R.color.gray_400_n));
		txtMiddle.setTextColor(getResources().getColor(R.color.gray_400_n));
		txtLow.setTextColor(getResources().getColor(R.color.orange_n));
		imgGood.setImageResource(R.drawable.ic_good_big_gray);
		imgMiddle.setImageResource(R.drawable.ic_medium_big_gray);
		imgLow.setImageResource(R.drawable.ic_worse_big);
	}

	/**
	 * Paints stars 0..score-1 orange, then walks down from index 4 to score painting the rest
	 * gray. For score 3, indices 0, 1 and 2 turn orange and 4 and 3 turn gray. score must be 0–5,
	 * or get() goes out of range.
	 */
	private void changeDescribeArray(int score) {
		int i = 0;
		for (i = 0; i < score; i++) {
			describeImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_orange_n);
		}
		for (i = 4; i > (score - 1); i--) {
			describeImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_gray_n);
		}
	}

	/**
	 * Same fill rule as changeDescribeArray, applied to the response row.
	 */
	private void changeResponseArray(int score) {
		int i = 0;
		for (i = 0; i < score; i++) {
			responseImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_orange_n);
		}
		for (i = 4; i > (score - 1); i--) {
			responseImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_gray_n);
		}
	}

	/**
	 * Same fill rule as changeDescribeArray, applied to the attitude row, whose value is kept in
	 * attributeScore.
	 */
	private void changeAttitudeArray(int score) {
		int i = 0;
		for (i = 0; i < score; i++) {
			attitudeImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_orange_n);
		}
		for (i = 4; i > (score - 1); i--) {
			attitudeImageArray.get(i).setImageResource(
					R.drawable.ic_evaluation_star_gray_n);
		}
	}

	/**
	 * Single click handler for the whole screen, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			CommentCourseActivity.this.finish();
			break;
		// Three views share one toggle for the lesson dropdown. The arrow points up while the list
		// is open and down while it is hidden.
		case R.id.activity_comment_course_select_course_name:
		case R.id.activity_comment_course_select_tips_container:
		case R.id.activity_comment_course_select_tips_arrow:
			if (llFilterContainer.getVisibility() == View.VISIBLE) {
				llFilterContainer.setVisibility(View.GONE);
				imgTipArrow
						.setImageResource(R.drawable.ic_small_arrow_down_gary);
			} else {
				llFilterContainer.setVisibility(View.VISIBLE);
				// Raises the dropdown above its siblings so it draws over the form below it.
				llFilterContainer.bringToFront();
				imgTipArrow. setImageResource(R.drawable.ic_small_arrow_up_gary);
			}
			break;
		case R.id.activity_comment_course_goodContainer:
			clickGoodContainer();
			break;
		case R.id.activity_comment_course_middleContainer:
			clickMiddleContainer();
			break;
		case R.id.activity_comment_course_lowContainer:
			clickLowContainer();
			break;
		case R.id.activity_comment_course_add_photo_container:
			// The row count tells which slot the next photo fills. An empty list means slot one.
			// After that, the list ends in an empty placeholder, so 2 rows (one photo plus
			// placeholder) means slot two, 3 means slot three, and so on.
			switch (list.size()) {
			case 0:
				makeBuilder(ONE_CAMERA, ONE_GALLERY);
				break;
			case 2:
				makeBuilder(TWO_CAMERA, TWO_GALLERY);
				break;
			case 3:
				makeBuilder(THREE_CAMERA, THREE_GALLERY);
				break;
			case 4:
				makeBuilder(FOUR_CAMERA, FOUR_GALLERY);
				break;
			case 5:
				// With 5 rows, the last one is either a placeholder (one slot left) or a fifth
				// photo. In the second case the add button is disabled.
				if (list.get(4).getImg_path() == null
						&& list.get(4).getUri() == null) {
					makeBuilder(FIVE_CAMERA, FIVE_GALLERY);
				} else {
					llAddPhotoContainer.setClickable(false);
				}
				break;
			// Any other count disables the add button. onCancle and the DELETE result turn it back
			// on once fewer than 5 rows remain.
			default:
				llAddPhotoContainer.setClickable(false);
				break;
			}

			break;

		// Each star sets its row's score and repaints the row. The score stays until another star
		// in the same row is tapped.
		case R.id.activity_comment_course_describe_img1:
			describeScore = 1;
			changeDescribeArray(1);
			break;
		case R.id.activity_comment_course_describe_img2:
			describeScore = 2;
			changeDescribeArray(2);
			break;
		case R.id.activity_comment_course_describe_img3:
			describeScore = 3;
			changeDescribeArray(3);
			break;
		case R.id.activity_comment_course_describe_img4:
			describeScore = 4;
			changeDescribeArray(4);
			break;
		case R.id.activity_comment_course_describe_img5:
			describeScore = 5;
			changeDescribeArray(5);
			break;

		case R.id.activity_comment_course_attribute_img6:
			attributeScore = 1;
			changeAttitudeArray(1);
			break;
		case R.id.activity_comment_course_attribute_img7:
			attributeScore = 2;
			changeAttitudeArray(2);
			break;
		case R.id.activity_comment_course_attribute_img8:
			attributeScore = 3;
			changeAttitudeArray(3);
			break;
		case R.id.activity_comment_course_attribute_img9:
			attributeScore = 4;
			changeAttitudeArray(4);
			break;
		case R.id.activity_comment_course_attribute_img10:
			attributeScore = 5;
			changeAttitudeArray(5);
			break;

		case R.id.activity_comment_course_response_img11:
			responseScore = 1;
			changeResponseArray(1);
			break;
		case R.id.activity_comment_course_response_img12:
			responseScore = 2;
			changeResponseArray(2);
			break;
		case R.id.activity_comment_course_response_img13:
			responseScore = 3;
			changeResponseArray(3);
			break;
		case R.id.activity_comment_course_response_img14:
			responseScore = 4;
			changeResponseArray(4);
			break;
		case R.id.activity_comment_course_response_img15:
			responseScore = 5;
			changeResponseArray(5);
			break;
		case R.id.activity_comment_course_btn_anony:
            // Toggles between the two flag values and swaps the check icon to match.
            if (isAnony.equals(ANONY)) {
                isAnony = NORMAL;
				imgAnony.setImageResource(R.drawable.ic_check_nor_n);
			} else {
                isAnony = ANONY;
				imgAnony.setImageResource(R.drawable.ic_check_press_n);
			}
			break;

		case R.id.activity_comment_course_btn_publish:
			// The button is disabled before validation so a second tap cannot send twice. Each
			// failing check, and both API callbacks, turn it back on.
			btnPublish.setClickable(false);
			if ((editComment.getText().toString().trim().length()) == 0) {
				showToast("评语不能空缺噢");
				btnPublish.setClickable(true);
				break;
			}
			// All three star rows must be set; the -1 starting value fails this check.
			if (attributeScore < 1 || responseScore < 1 || describeScore < 1) {
				showToast("评星不能空缺噢");
				btnPublish.setClickable(true);
				break;
			}
			if (totalScore < 1) {
				showToast("评价不能空缺噢");
				btnPublish.setClickable(true);
				break;
			}

			showProgressDialog();
			// Joins the upload ids with commas, so ids "12", "40", "7" become "12,40,7". With no
			// uploads the string is empty.
			StringBuilder photo_list = new StringBuilder();

            for (int i = 0; i < idList.size(); i++) {
                photo_list.append(idList.get(i));
                if (i != idList.size() - 1) {
                    photo_list.append(",");
                }
            }
          // A chosen lesson's serial replaces the one taken from the intent.
          if (selectedLesson != null) {
			  serial_number = selectedLesson.serial_number;
          }

			// A teacher picked in the strip wins. Otherwise the selected lesson's teacher is used;
			// with neither, teacher_number keeps its last value.
			if (teacherAdapter != null && teacherAdapter.getSelectedPos() >= 0) {
				teacher_number = teacherList.get(teacherAdapter
						.getSelectedPos()).number;
			} else if (selectedLesson != null) {
				teacher_number = selectedLesson.teacher_number;
			}
			// Positional arguments: purchase id, trimmed text, the three star scores (describe,
			// response, attribute), overall grade, photo ids, lesson serial, teacher number and
			// the anonymity flag. The three null arguments are left unset.
			CommentApi.commentTeacher(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), purchase_id, editComment.getText()
					.toString().trim(), String.valueOf(describeScore),
					String.valueOf(responseScore),
					String.valueOf(attributeScore),
					String.valueOf(totalScore), photo_list.toString(),
					serial_number, teacher_number, null, isAnony, null, null,
					new ApiListener() {

						@Override
						public void onSuccess(Object obj, String result) {
							btnPublish.setClickable(true);
							dismissProgressDialog();
							// The reply's message is shown as a toast, and its result fields feed
							// the follow-up dialog.
							final ResultModel model = (ResultModel) obj;
							showToast(model.message);
			    			Intent intent = new Intent();
			    			intent.putExtra("status", "normal_over");
			    			intent.putExtra("position", position);
			    			intent.putExtra("type", type);
			    			setResult(RESULT_OK, intent);
			    			// Listeners on the default EventBus receive COMMENT_COMPLETED.
			    			EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COMMENT_COMPLETED));
							UmengAgent.onEvent(CommentCourseActivity.this, "commentEditDeliverSuccessSummary");
							// The success category is "课节" (lesson) when a real lesson serial was
							// sent. It is "总课程" (whole course) when the serial is empty or "0".
							if(!TextUtils.isEmpty(serial_number) && !serial_number.trim().equals("0")){
								UmengAgent.onEvent(CommentCourseActivity.this, "commentEditSuccessCategory", "课节");
							} else {
								UmengAgent.onEvent(CommentCourseActivity.this, "commentEditSuccessCategory", "总课程");
							}
							// The activity finishes before the dialog appears. One second later
							// the dialog is built on whatever ActivityController reports as the
							// top activity, and only when total_study_time is non-empty.
							finish();
							if(!StringUtils.isEmpty(model.result.total_study_time)) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										//直接从上层取Activity
										if (ActivityController.getTop() != null) {
											new CommentDialog(ActivityController.getTop(),
													model.result.share, model.result.has_use_time, model.result.total_study_time,
													model.result.transcend_rate, model.result.has_learned, model.result.integral).show();
										}

									}
								}, 1000);
							}
						}

						@Override
						public void onFailed(int result, String info) {
							// Failure re-enables publish and shows the server's message;
							// everything the user entered stays as it was.
							btnPublish.setClickable(true);
							dismissProgressDialog();
							showToast(info);
						}
					});

			break;
		default:
			break;
		}
	}

	/**
	 * Treats null, "" and the literal text "null" as absent.
	 */
	private boolean checkStrIsValid(String str) {
		return !TextUtils.isEmpty(str) && !str.equals("null");
	}

	/**
	 * Fetches purchase details for purchase_id. Success stores the reply and fills the screen.
	 * Failure only shows the message, leaving the lesson and teacher lists empty.
	 */
	private void getPurchaseData() {
		CommentApi.getPurchasedInfo(CommentCourseActivity.this,
				UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = (ResultModel) obj;
						resultData = model.result;
						updateViewsAndData();
					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						showToast(info);
					}
				});
	}

	/**
	 * Fills the titles and the text hint from resultData, refills the lesson and teacher lists,
	 * builds the adapters, then picks a starting lesson and highlights it in the dropdown.
	 */
	private void updateViewsAndData() {
		if (resultData != null) {
            setFocusForEditText(editComment);
			txtClassName.setText(resultData.purchase_info.course_name);
			txtTeacherName.setText(resultData.purchase_info.display_name);
            editComment.setHint(resultData.comment_activity_info);
			// The lesson selector row is shown only when the reply has lessons.
			if (!checkListEmpty(resultData.lesson_list)) {
				lessonList.clear();
				lessonList.addAll(resultData.lesson_list);
				rlCourseContainer.setVisibility(View.VISIBLE);
			}
			// If the reply has no teachers, teacherList keeps its old contents. An adapter is
			// created only for a non-empty list, so teacherAdapter may stay null.
			if (!checkListEmpty(resultData.teacher_list)) {
				teacherList.clear();
				teacherList.addAll(resultData.teacher_list);
			}

			if (!checkListEmpty(teacherList)) {
				teacherAdapter = new CommentTeacherAdapter(
						CommentCourseActivity.this, teacherList);
				teacherListView.setAdapter(teacherAdapter);
			}

			setFilterList();

			if (!checkListEmpty(lessonList)) {
				// With a serial from the intent, the lesson with that serial is chosen. If none
				// matches, selectedLesson stays null and position keeps its previous value.
				if (!TextUtils.isEmpty(serial_number)) {
					for (int i = 0; i < lessonList.size(); i++) {
						if (lessonList.get(i).serial_number
								.equals(serial_number)) {
							selectedLesson = lessonList.get(i);
							position = i;
							txtCourseName
									.setText(lessonList.get(i).display_title);
							setCourseTipText(i);
							break;
						}
					}
				} else {
					// Without a serial, lesson 0 is chosen if it can be commented. If it cannot,
					// the scan runs from the last lesson down to index 1 and takes the
					// highest-index lesson that can. For example, can_comment [false, true, false,
					// true] picks index 3; with none, nothing is selected.
					if (lessonList.get(0).can_comment == false) {
						for (int i = lessonList.size() - 1; i > 0; i--) {
							if (lessonList.get(i).can_comment) {
								selectedLesson = lessonList.get(i);
								position = i;
								txtCourseName
										.setText(lessonList.get(i).display_title);
								setCourseTipText(i);
								break;
							}
						}
					} else {
						selectedLesson = lessonList.get(0);
						position = 0;
						txtCourseName.setText(lessonList.get(0).display_title);
						setCourseTipText(0);
					}

				}

			}
			// Highlights position in the dropdown. This may still be the intent's value if no
			// lesson was selected above.
			if (filterAdapter != null) {
				filterAdapter.setSelectPos(position);
			}

		}
	}

	/**
	 * True for a null or empty list.
	 */
	private <T> boolean checkListEmpty(List<T> list) {
		return (list == null || list.size() <= 0) ? true : false;
	}

	/**
	 * Creates the dropdown adapter once over lessonList and sizes the list to its rows. The item
	 * listener is replaced on every call.
	 */
	private void setFilterList() {
		if (filterAdapter == null) {
			filterAdapter = new CommentCourseFilterAdapter(
					CommentCourseActivity.this, lessonList);
			courseFilterListView.setAdapter(filterAdapter);
			setListViewHeight(courseFilterListView);
		}
		courseFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Lessons that cannot be commented show a toast and leave the dropdown open.
				if (lessonList.get(pos).can_comment) {
					llFilterContainer.setVisibility(View.GONE);
					// Tapping the lesson already selected skips the text and selection update but
					// still refreshes the tip and the arrow.
					if (!lessonList.get(pos).equals(selectedLesson)) {
						txtCourseName
								.setText(lessonList.get(pos).display_title);
						selectedLesson = lessonList.get(pos);
						if (filterAdapter != null) {
							filterAdapter.setSelectPos(pos);
						}
                        position = pos;
					}

					setCourseTipText(pos);

				} else {
					showToast("请选择待评价课节评价");
				}
			}
		});
	}

	/**
	 * Sizes the list to show at most five rows. The view for row 0, measured with unspecified
	 * specs (0, 0), gives the row height; the divider is added, and the sum is multiplied by the
	 * row count. For example, 118 px rows, 2 px dividers and 8 lessons give 5 × 120 = 600 px.
	 */
	private void setListViewHeight(ListView lv) {
		if (lv != null && lv.getAdapter() != null) {
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			// 最多显示5行
			int count = (lv.getAdapter().getCount() > 5) ? 5 : lv.getAdapter()
					.getCount();
			View singleItem = lv.getAdapter().getView(0, null, lv);
			singleItem.measure(0, 0);
			// 单行高度包含分割线
			int targetH = singleItem.getMeasuredHeight() + lv.getDividerHeight();
			params.height = targetH * count;
			lv.setLayoutParams(params);
		}

	}

	/**
	 * Index 0 is treated as the whole-course entry: it shows the all-teachers tip and hides the
	 * teacher strip. Other indexes show the strip only with two or more teachers, then preselect
	 * the teacher whose number matches selectedLesson. Negative indexes change nothing.
	 */
	private void setCourseTipText(int pos) {
		if (pos >= 0) {
			if (pos == 0) {
				txtTipText.setText(R.string.commentTeacherAll);
				teacherListView.setVisibility(View.GONE);
			} else {
				if (teacherList == null || teacherList.size() <= 1) {
					txtTipText.setText("");
					teacherListView.setVisibility(View.GONE);
				} else {
					txtTipText.setText(R.string.commentTeacherSingle);
					teacherListView.setVisibility(View.VISIBLE);
				}
				// selectedLesson must already be set here, because its teacher_number is read for
				// each teacher. If several teachers match, the last one stays selected.
				for (int i = 0; i < teacherList.size(); i++) {
					if (teacherList.get(i).number
							.equals(selectedLesson.teacher_number)) {
						if (teacherAdapter != null) {
							teacherAdapter.setSelectedPos(i);
						}
					}
				}
			}
			// Resets the arrow to point down, since every caller either closes the dropdown or
			// runs while it is hidden.
			imgTipArrow
					.setImageResource(R.drawable.ic_small_arrow_down_gary);
		}
	}

	/**
	 * Creates the row lists, hands the same list objects to GridAdapter and starts with the grid
	 * hidden until the first photo arrives. Because the adapter shares the lists, each change here
	 * is followed by notifyDataSetChanged.
	 */
	private void initGrid() {
		initPhotoModel();
		grid = (GridView) findViewById(R.id.activity_comment_course_grid);
		adapter = new GridAdapter(this, list, noBitList);

		adapter.setOnReUploadListener(new GridAdapter.OnReUploadViewListener() {

			@Override
			public void onReUpload(String img_path, String uri, int position) {
				// Gallery rows carry only a uri string and camera rows only a file path, so a null
				// path sends the retry down the uri route.
				if (img_path == null) {
					reUploadPicByUri(uri, position);
				} else {
					reUploadPicByPath(img_path, position);
				}
			}

			@Override
			public void onCancle(int position) {
				// Removes the cancelled row from both lists. If a fifth photo had filled the list,
				// a placeholder is appended and the add button re-enabled, which restores the
				// trailing placeholder. For example, cancelling row 2 of five photos leaves four
				// photos plus a placeholder.
				if (list.size() == 5) {
					if (list.get(4).getImg_path() == null
							&& list.get(4).getUri() == null) {
						list.remove(position);
						noBitList.remove(position);
					} else {
						list.remove(position);
						noBitList.remove(position);
						llAddPhotoContainer.setClickable(true);
						list.add(new PhotoModel(null, null, null, 0));
						noBitList.add(new NoBitPhotoModel(null, null, 0));
					}
				} else {
					noBitList.remove(position);
					list.remove(position);
				}
				// A lone placeholder left after the removal is dropped. Zero photos therefore
				// means an empty list and a hidden grid.
				if (list.size() == 1) {
					if (list.get(0).getImg_path() == null
							&& list.get(0).getUri() == null) {
						list.remove(0);
						noBitList.remove(0);
					}
				}
				if (list.size() == 0) {
					grid.setVisibility(View.GONE);
				}
				if (list.size() < 5) {
					llAddPhotoContainer.setClickable(true);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDelete(int position) {
			}
		});
		grid.setAdapter(adapter);
		grid.setVisibility(View.GONE);
	}

	private void initPhotoModel() {
        list = new ArrayList<PhotoModel>();
        noBitList = new ArrayList<NoBitPhotoModel>();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case ONE_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(ONE_GALLERY, data.getData());
			}
			break;
		case TWO_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(TWO_GALLERY, data.getData());
			}
			break;
		case THREE_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(THREE_GALLERY, data.getData());
			}
			break;
		case FOUR_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(FOUR_GALLERY, data.getData());
			}
			break;
		case FIVE_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(FIVE_GALLERY, data.getData());
			}
			break;
		case ONE_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(ONE_CAMERA);
			}
			break;
		case TWO_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(TWO_CAMERA);
			}
			break;
		case THREE_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(THREE_CAMERA);
			}
			break;
		case FOUR_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(FOUR_CAMERA);
			}
			break;
		case FIVE_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(FIVE_CAMERA);
			}
			break;
		case DELETE:
			if (resultCode == RESULT_OK) {
				// The id is looked up before any removal, while the index still points at the
				// deleted row. The map is keyed by object identity, so it finds exactly that
				// PhotoModel, not an equal-looking one.
				String removedId = photoIdMap.remove(list.get(data.getIntExtra("position", 0)));
				// Same row bookkeeping as onCancle. A full list of five photos gets its
				// placeholder back, and a smaller list just loses the row.
				if (list.size() == 5) {
					if (list.get(4).getImg_path() == null
							&& list.get(4).getUri() == null) {
						noBitList.remove(data.getIntExtra("position", 0));
						list.remove(data.getIntExtra("position", 0));
					} else {
						llAddPhotoContainer.setClickable(true);
						list.remove(data.getIntExtra("position", 0));
						noBitList.remove(data.getIntExtra("position", 0));
						list.add(new PhotoModel(null, null, null, 0));
						noBitList.add(new NoBitPhotoModel(null, null, 0));
					}
				} else {
					list.remove(data.getIntExtra("position", 0));
					noBitList.remove(data.getIntExtra("position", 0));
				}
				// The id recorded for the removed photo, if its upload succeeded, leaves the comment.
				idList.remove(removedId);
				if (list.size() == 1) {
					if (list.get(0).getImg_path() == null
							&& list.get(0).getUri() == null) {
						list.remove(0);
						noBitList.remove(0);
					}
				}

				// With no rows left, the add button is enabled and the grid hidden, returning the
				// screen to its starting state.
				if (list.size() == 0) {
					llAddPhotoContainer.setClickable(true);
					grid.setVisibility(View.GONE);
				}
				if (list.size() < 5) {
					llAddPhotoContainer.setClickable(true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Retries a failed row in place. It reloads the image, rescales and saves it, and marks the
	 * row uploading (2). It then sets 1 and records the id on success, or -1 again on failure. The
	 * row object is not replaced, so the same PhotoModel becomes the photoIdMap key.
	 */
	public void reUploadPicByUri(String uri, final int position) {
		ContentResolver resolver = getContentResolver();
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,
					Uri.parse(uri));
			// Scales to 400 px wide and keeps the aspect ratio. A 1600×1200 image gives wr 0.25
			// and a height of 300.
			float wr = 400.0F / bitmap.getWidth();
			int height = (int) (bitmap.getHeight() * wr);
			// extractThumbnail recycles its input bitmap, so bitmap is reassigned to each result
			// and the old one is not used again.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400,
					height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			// The 400-wide image is saved before the 100×100 thumbnail is cut, because cutting the
			// thumbnail recycles it.
			final File updateFile = saveBitmap(bitmap);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100,
					100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			rf = new SoftReference<Bitmap>(bitmap);
			list.get(position).setStatus(2);
			noBitList.get(position).setStatus(2);
			adapter.notifyDataSetChanged();

			// Uploads the saved file. The reply's result.id is the id later sent with the comment.
			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), updateFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					final ResultModel model = (ResultModel) obj;
					idList.add(model.result.id);
					photoIdMap.put(list.get(position), model.result.id);
					list.get(position).setStatus(1);
					noBitList.get(position).setStatus(1);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.get(position).setStatus(-1);
					noBitList.get(position).setStatus(-1);
					adapter.notifyDataSetChanged();
				}
			});

		} catch (FileNotFoundException e) {
			// Read errors are only logged, and the row keeps the status it had before the retry.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same retry as reUploadPicByUri for a camera file. The EXIF rotation is applied before
	 * scaling so the width used for the 400 px ratio is the upright width.
	 */
	public void reUploadPicByPath(String img_path, final int position) {
		Bitmap bitmap = BitmapFactory.decodeFile(img_path);
		int degree = readPictureDegree(img_path);
		bitmap = rotaingImageView(degree, bitmap);
		float wr = 400.0F / bitmap.getWidth();
		int height = (int) (bitmap.getHeight() * wr);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		final File photoFile = saveBitmap(bitmap);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		rf = new SoftReference<Bitmap>(bitmap);
		list.get(position).setStatus(2);
		noBitList.get(position).setStatus(2);
		adapter.notifyDataSetChanged();
		AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), photoFile, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel model = (ResultModel) obj;
				idList.add(model.result.id);
				photoIdMap.put(list.get(position), model.result.id);
				list.get(position).setStatus(1);
				noBitList.get(position).setStatus(1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(int result, String info) {
				list.get(position).setStatus(-1);
				noBitList.get(position).setStatus(-1);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Handles a gallery pick for one slot. It shows the row as uploading, then on reply swaps it
	 * for a final row holding the uri string with status 1 or -1. Slots one to four append a fresh
	 * placeholder after the final row; slot five does not, so a full list holds exactly five
	 * photos.
	 */
	private void updateGalleryPic(int requestCode, final Uri uri) {
		ContentResolver resolver = getContentResolver();
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,
					uri);
			// A pick that yields no bitmap shows the retry toast and adds no row.
			if(bitmap==null){
				showToast("请重新选择照片");
			} else {
				float wr = 400.0F / bitmap.getWidth();
				int height = (int) (bitmap.getHeight() * wr);
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				final File updateFile = saveBitmap(bitmap);
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				rf = new SoftReference<Bitmap>(bitmap);
				switch (requestCode) {
					// Slot one starts from an empty list, so the uploading row is appended rather
					// than replacing a placeholder, and the grid becomes visible.
					case ONE_GALLERY:
						grid.setVisibility(View.VISIBLE);
						list.add(new PhotoModel(rf, null, null, 2));
						noBitList.add(new NoBitPhotoModel(null, null, 2));
						adapter.notifyDataSetChanged();
						AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
								.getAutoAuth(), updateFile, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								final ResultModel model = (ResultModel) obj;
								idList.add(model.result.id);
								// Callbacks remove by a fixed index and append, so the uploading
								// row must still sit at that index. For slot one, [uploading]
								// becomes [final, placeholder]; for slot two, [p1, uploading]
								// becomes [p1, final, placeholder].
								list.remove(0);
								list.add(new PhotoModel(rf, null,
										uri.toString(), 1));
								// The key is the final row just appended, the same object the
								// DELETE result later looks up.
								photoIdMap.put(list.get(list.size() - 1), model.result.id);
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(0);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), 1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int result, String info) {
								list.remove(0);
								list.add(new PhotoModel(rf, null,
										uri.toString(), -1));
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(0);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), -1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}
						});
						break;
					case TWO_GALLERY:
						// Slot two replaces the trailing placeholder at index 1 with the uploading
						// row; slots three and four do the same at indexes 2 and 3.
						list.remove(1);
						list.add(new PhotoModel(rf, null, null,
								2));
						noBitList.remove(1);
						noBitList.add(new NoBitPhotoModel(null, null,
								2));
						adapter.notifyDataSetChanged();
						AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
								.getAutoAuth(), updateFile, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								final ResultModel model = (ResultModel) obj;
								idList.add(model.result.id);
								list.remove(1);
								list.add(new PhotoModel(rf, null,
										uri.toString(), 1));
								photoIdMap.put(list.get(list.size() - 1), model.result.id);
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(1);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), 1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int result, String info) {
								list.remove(1);
								list.add(new PhotoModel(rf, null,
										uri.toString(), -1));
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(1);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), -1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}
						});
						break;
					case THREE_GALLERY:
						list.remove(2);
						list.add(new PhotoModel(rf, null, null,
								2));
						noBitList.remove(2);
						noBitList.add(new NoBitPhotoModel(null, null,
								2));
						adapter.notifyDataSetChanged();
						AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
								.getAutoAuth(), updateFile, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								final ResultModel model = (ResultModel) obj;
								idList.add(model.result.id);
								list.remove(2);
								list.add(new PhotoModel(rf, null,
										uri.toString(), 1));
								photoIdMap.put(list.get(list.size() - 1), model.result.id);
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(2);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), 1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int result, String info) {
								list.remove(2);
								list.add(new PhotoModel(rf, null,
										uri.toString(), -1));
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(2);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), -1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}
						});
						break;
					case FOUR_GALLERY:
						list.remove(3);
						list.add(new PhotoModel(rf, null, null,
								2));
						noBitList.remove(3);
						noBitList.add(new NoBitPhotoModel(null, null,
								2));
						adapter.notifyDataSetChanged();
						AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
								.getAutoAuth(), updateFile, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								final ResultModel model = (ResultModel) obj;
								idList.add(model.result.id);
								list.remove(3);
								list.add(new PhotoModel(rf, null,
										uri.toString(), 1));
								photoIdMap.put(list.get(list.size() - 1), model.result.id);
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(3);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), 1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int result, String info) {
								list.remove(3);
								list.add(new PhotoModel(rf, null,
										uri.toString(), -1));
								list.add(new PhotoModel(null, null,
										null, 0));
								noBitList.remove(3);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), -1));
								noBitList.add(new NoBitPhotoModel(null, null, 0));
								adapter.notifyDataSetChanged();
							}
						});

						break;
					case FIVE_GALLERY:
						// Filling the fifth slot disables the add button right away, before the
						// upload replies.
						llAddPhotoContainer.setClickable(false);
						list.remove(4);
						list.add(new PhotoModel(rf, null, null,
								2));
						noBitList.remove(4);
						noBitList.add(new NoBitPhotoModel(null, null,
								2));
						adapter.notifyDataSetChanged();
						AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
								.getAutoAuth(), updateFile, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								final ResultModel model = (ResultModel) obj;
								idList.add(model.result.id);
								list.remove(4);
								list.add(new PhotoModel(rf, null,
										uri.toString(), 1));
								photoIdMap.put(list.get(list.size() - 1), model.result.id);
								// No placeholder follows the fifth photo, keeping the list at five
								// rows.
								noBitList.remove(4);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), 1));
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(int result, String info) {
								list.remove(4);
								list.add(new PhotoModel(rf, null,
										uri.toString(), -1));
								noBitList.remove(4);
								noBitList.add(new NoBitPhotoModel(null, uri
										.toString(), -1));
								adapter.notifyDataSetChanged();
							}
						});
						break;
				}

				adapter.notifyDataSetChanged();
			}
		} catch (FileNotFoundException e) {
            // An unreadable pick shows the retry toast; no row is added and the lists stay
            // unchanged.
            showToast("请重新选择照片");
			e.printStackTrace();
		} catch (IOException e) {
            showToast("请重新选择照片");
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file the camera wrote for this code; for example, TWO_CAMERA (1020) reads
	 * pic1020.jpg in the image folder. It rotates the image by its EXIF angle, then runs the same
	 * scale, save, placeholder and upload steps as updateGalleryPic, storing the file path instead
	 * of a uri.
	 */
	private void updateCameraPic(final int requestCode) {
		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory()
				+ "/.dralania/Images/pic"
				+ requestCode + ".jpg");
		int degree = readPictureDegree(Environment
				.getExternalStorageDirectory()
				+ "/.dralania/Images/pic" + requestCode + ".jpg");
		// The rotation is applied before scaling, so a portrait shot stored sideways is measured
		// and scaled in its upright shape.
		bitmap = rotaingImageView(degree, bitmap);
		float wr = 400.0F / bitmap.getWidth();
		int height = (int) (bitmap.getHeight() * wr);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		final File photoFile = saveBitmap(bitmap);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		rf = new SoftReference<Bitmap>(bitmap);
		switch (requestCode) {
		case ONE_CAMERA:
			grid.setVisibility(View.VISIBLE);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();

			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), photoFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
                    idList.add(model.result.id);
					// The final row stores the camera file path in the img_path slot. This is how
					// onReUpload tells camera rows from gallery rows.
					list.remove(0);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					photoIdMap.put(list.get(list.size() - 1), model.result.id);
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(0);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.remove(0);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(0);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case TWO_CAMERA:
			list.remove(1);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(1);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();

			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), photoFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
					idList.add(model.result.id);
					list.remove(1);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					photoIdMap.put(list.get(list.size() - 1), model.result.id);
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(1);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.remove(1);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(1);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case THREE_CAMERA:
			list.remove(2);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(2);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();

			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), photoFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
                    idList.add(model.result.id);
					list.remove(2);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					photoIdMap.put(list.get(list.size() - 1), model.result.id);
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(2);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.remove(2);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(2);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case FOUR_CAMERA:
			list.remove(3);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(3);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();

			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), photoFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
                    idList.add(model.result.id);
					list.remove(3);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					photoIdMap.put(list.get(list.size() - 1), model.result.id);
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(3);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.remove(3);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(3);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case FIVE_CAMERA:
			llAddPhotoContainer.setClickable(false);
			list.remove(4);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(4);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();

			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), photoFile, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
                    idList.add(model.result.id);
					list.remove(4);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					photoIdMap.put(list.get(list.size() - 1), model.result.id);
					noBitList.remove(4);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, 1));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int result, String info) {
					list.remove(4);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					noBitList.remove(4);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory()
							+ "/.dralania/Images/pic"
							+ requestCode + ".jpg", null, -1));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns a bitmap rotated by angle with filtering on. At 90 or 270 degrees the sides swap, so
	 * 4000×3000 becomes 3000×4000.
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes bitmap as JPEG at quality 60 to the single file cacheUploadPic.jpg, creating the
	 * folder and deleting any earlier file first. Every photo goes through this same file, so the
	 * returned File names the latest save. Write errors are only logged, and the File is returned
	 * anyway.
	 */
	private File saveBitmap(Bitmap bitmap) {
		File file1 = new File(Environment.getExternalStorageDirectory()
				+ "/.dralania/Images/");

		if (!file1.exists()) {
			try {
				file1.mkdirs();
			} catch (Exception e) {
			}
		}
		File file = null;

		file = new File(Environment.getExternalStorageDirectory()
				+ "/.dralania/Images/", "cacheUploadPic.jpg");

		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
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
	 * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, a missing tag or a read
	 * error gives 0, which leaves the image unrotated.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Offers camera or gallery for one slot. The slot's request code goes to
	 * startActivityForResult so that onActivityResult knows which row to fill.
	 */
	private void makeBuilder(final int camera, final int gallery) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片");
		builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String state = Environment.getExternalStorageState();
				// The camera needs mounted external storage. The shot is written to
				// pic<camera>.jpg, the same name updateCameraPic reads back for that code.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File fileDir = new File(
							Environment.getExternalStorageDirectory()
									+ "/.dralania/Images/");
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					File file = new File(fileDir, "pic" + camera + ".jpg");
					outputFileUri = Uri.fromFile(file);
					Intent imageCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					imageCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					startActivityForResult(imageCapture, camera);
				} else {
					showToast("请确认已插入SD卡");
				}
			}
		});

		// The gallery pick returns a content Uri in the result's data, which updateGalleryPic
		// decodes through the ContentResolver.
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, gallery);

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
