/*
 * Lets a student rate a course with one to five stars, write at least 15 characters, choose
 * whether to stay anonymous and attach up to five photos, then publishes a new comment or changes
 * an existing one. onCreate reads the intent. With a "model" extra it fills the form from that
 * comment and loads its photos through getCommentPic; otherwise it fetches the course and teacher
 * names by purchase id. Camera and album picks come back through onActivityResult, where they are
 * shrunk, written to one cache file and uploaded. The parallel lists list and noBitList feed the
 * grid adapter, while idList gathers the server ids in grid order. The publish button joins those
 * ids and sends them with the text, stars and anonymous flag through CommentApi.
 */
package com.dralania.student.activity;

import android.content.ContentResolver;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.ActivityController;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.CommentApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.CommentDialog;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.commentphoto.GridAdapter;
import com.dralania.student.view.commentphoto.NoBitPhotoModel;
import com.dralania.student.view.commentphoto.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评价课程界面
 */
public class NewCommentCourseActivity extends BaseActivity implements View.OnClickListener {
    /*** 选择照片的请求码 **/
    public static final int ONE_GALLERY = 1000;
    /**
     * With ONE_GALLERY, these codes tie an album pick to the grid slot it fills. ONE_ is used for
     * an empty grid. TWO_ to FIVE_ replace the trailing empty entry at index 1 to 4.
     */
    public static final int TWO_GALLERY = 1001;
    public static final int THREE_GALLERY = 1002;
    public static final int FOUR_GALLERY = 1003;
    public static final int FIVE_GALLERY = 1004;

    /**
     * Camera codes work per slot like the gallery ones. Each value is also part of the photo's
     * file name, so ONE_CAMERA writes and later reads pic1010.jpg under /.dralania/Images/ on
     * external storage.
     */
    public static final int ONE_CAMERA = 1010;
    public static final int TWO_CAMERA = 1020;
    public static final int THREE_CAMERA = 1030;
    public static final int FOUR_CAMERA = 1040;
    public static final int FIVE_CAMERA = 1050;

    /**
     * Result code whose data carries a grid index in the "position" extra. onActivityResult
     * removes the photo at that index, and also its server id when it was uploaded.
     */
    public static final int DELETE = 1111;

    /**
     * Values of isAnony sent to the server as the anonymous flag. setData maps the existing
     * comment's anonymous 1 and 0 onto them.
     */
    private static final String ANONY = "1";
    private static final String NORMAL = "0";
    private Button btnBack;
    private TextView txtTitle;
    private LinearLayout photoContainer;
    private TextView txt_className;
    private TextView txt_teaName;
    private TextView txt_starInfo;
    private TextView txt_commentTip;
    private TextView txt_anony;
    private Button btn;
    private EditText edt_comment;
    private MyGridView photoGridView;
    /**
     * Draws list and noBitList, and reports re-upload, cancel and delete back through the listener
     * set in initGrid.
     */
    private GridAdapter adapter;
    private LinearLayout ll_comment_modify_txt;//关于评价
    /**
     * Non-null only in edit mode. That alone decides the title, which API call publishes, how back
     * is handled and whether lower star ratings are refused.
     */
    private CommentV1Model.CommentV1 commentModel;//修改评价时的评价数据
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView img_anony;
    /**
     * Chosen rating, from 1 to 5. It stays 0 until a star is clicked or setData copies the old
     * score, and publishing refuses 0.
     */
    private int star = 0;
    private String isAnony;//是否匿名的标记

    /**
     * Target given to the camera app for the last shot. updateCameraPic rebuilds the same path
     * from the request code rather than reading this field.
     */
    private Uri outputFileUri;
    /**选择相册列表**/
    private ArrayList<PhotoModel> list;
    /**
     * Kept parallel to list: every add and remove is done on both lists at the same index, so the
     * adapter sees matching entries. Status in both lists is 0 for the trailing empty entry (no
     * path, no uri), 2 while uploading, 1 once uploaded and -1 after a failed upload.
     */
    private ArrayList<NoBitPhotoModel> noBitList;
    /**
     * Holds star1 to star5 at indices 0 to 4. The colouring loops count down from index 4, so they
     * rely on exactly five entries.
     */
    private List<ImageView> starList;
    private DisplayImageOptions options;
    /**
     * Shared loader, used only by getCommentPic to fetch the photos of the comment being edited.
     */
    private ImageLoader imgLoader;
    /**
     * Server ids of uploaded or existing photos, in grid order, joined into photo_list when
     * publishing. Photos whose upload failed or is running have none (see idIndex).
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Replaced for every processed photo. Upload callbacks use the reference taken when their
     * photo was processed.
     */
    private SoftReference<Bitmap> rf;//软引用
    //教师编号
    private String teacher_number="";
    /**
     * The "type" extra, handed back unchanged in the result of a new comment.
     */
    private int commentType;
    //课节编号
    private String serial_number="";
    private LessonInfoModel selectedLesson;//被选中的课程
    /**
     * Result of getPurchasedInfo; updateViewsAndData reads purchase_info from it.
     */
    private ResultDataModel resultData;

    private final String EXTRA_TEACHER_COMMENTS_PURCHASE_ID = "teacher_comments_purchase_id";
    /**
     * Identifies the purchase for both getPurchasedInfo and commentSave. onCreate replaces this
     * default and can leave it null when neither purchase extra is present.
     */
    private String purchase_id = "0";
    /**
     * The "source" extra. For the analytics event after a new comment, 0 becomes "6" and any other
     * value becomes "5".
     */
    private int source;

    /**
     * Sent back as "position" in the result intent of a new comment. It keeps -1 when the caller
     * passes no such extra.
     */
    private int position = -1;//position用于评价后刷新某一条记录

    // "1" once the user goes on past the rating warning (7000), so that the server skips that check.
    private String skip_verify = "0";
    //修改评价时原有的星级
    private double star_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment_course);
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // serial_number keeps its default "" unless the extra passes checkStrIsValid, so a null,
        // empty or literal "null" value is ignored.
        String serialNumberNew = getIntent().getStringExtra("serial_number");
        serial_number = checkStrIsValid(serialNumberNew)? serialNumberNew:serial_number;
        String purchase_id_native = getIntent().getStringExtra(EXTRA_TEACHER_COMMENTS_PURCHASE_ID);
        String purchase_id_other = getIntent().getStringExtra("purchase_id");


        // The id under teacher_comments_purchase_id wins when it is non-empty. Otherwise the plain
        // purchase_id extra is taken as it is, even if it is null or empty.
        purchase_id = !TextUtils.isEmpty(purchase_id_native) ? purchase_id_native : purchase_id_other;

        position = getIntent().getIntExtra("position", position);
        commentType = getIntent().getIntExtra("type", 0);
        source = getIntent().getIntExtra("source", 0);
        // A comment passed as "model" puts the screen into edit mode for its whole lifetime; every
        // later branch on commentModel depends on this one read.
        commentModel = (CommentV1Model.CommentV1) getIntent().getSerializableExtra("model");
        // Order matters here. initView binds the views and starList, and registerListener needs
        // those views. initGrid creates list before any click on the add container can read its
        // size. Only then do setData or getPurchaseData write into the bound views.
        initView();
        registerListener();
        ImageLoader.getInstance().clearMemoryCache();
        initGrid();
        // For a new comment, the block shown only when modifying is hidden and the names are
        // fetched by purchase id. Edit mode fills everything from the model instead.
        if (commentModel == null) {
            ll_comment_modify_txt.setVisibility(View.GONE);
            getPurchaseData();

        } else {
            setData();

        }

    }


    /**
     * Fills the form from commentModel. The title and button change to 修改评价, the text and score
     * are copied, the existing photos are loaded one after another, the photo section is hidden
     * for course type "3", and the anonymous box follows the model.
     */
    private void setData() {
        if(commentModel != null){
            txtTitle.setText("修改评价");
            btn.setText("修改评价");
            ll_comment_modify_txt.setVisibility(View.VISIBLE);
            txt_className.setText(commentModel.comment_course.name);
            txt_teaName.setText("老师：" + commentModel.user.display_name);
            edt_comment.setText(commentModel.content);
            // score arrives as a string. star_start keeps it as a double for the no-lowering check
            // in onClick, and star takes its integer part, so "4" gives 4.
            star_start = Double.valueOf(commentModel.score);
            star = (int) star_start;

            // These loops colour the stars as changeStarArrayList does, but against the raw score.
            // For "3", indices 0 to 2 turn orange and indices 4 and 3 gray. For "3.5", the first
            // loop turns 0 to 3 orange, then the second (i > 2.5) grays 4 and 3 again, leaving
            // three orange while star is 3.
            for (int i = 0; i < Double.valueOf(commentModel.score); i++) {
                starList.get(i).setImageResource(R.drawable.ic_evaluation_star_orange_n);
            }
            for (int i = 4; i > Double.valueOf(commentModel.score) - 1; i--) {
                starList.get(i).setImageResource(R.drawable.ic_evaluation_star_gray_n);
            }
            // Only the first photo is requested here; getCommentPic chains the rest from its own
            // completion callback.
            if (commentModel.photo_list != null && commentModel.photo_list.size() > 0) {
                getCommentPic(0);
            }
            if(!TextUtils.isEmpty(commentModel.comment_course.type)) {
                if(commentModel.comment_course.type.equals("3")){
                    photoContainer.setVisibility(View.GONE);
                }
            }
            // edt_comment.setText above already triggered txtWatch, which wrote a remaining-count
            // tip. This clears the tip until the next edit.
            txt_commentTip.setText("");

            // Any anonymous value other than 0 or 1 leaves isAnony at NORMAL, as set in initView,
            // with the box image as laid out.
            if (commentModel.anonymous == 0) {
                isAnony = NORMAL;
                img_anony.setImageResource(R.drawable.ic_check_nor_n);
            } else if (commentModel.anonymous == 1) {
                isAnony = ANONY;
                img_anony.setImageResource(R.drawable.ic_check_press_n);
            }
        }
    }

    /**
     * 判断字符串是否有效,
     * null,"",和"null" 都视为无效的字符串
     * @param from
     * @return
     */
    private boolean checkStrIsValid(String from){
        return !TextUtils.isEmpty(from) && !from.equals("null");
    }

    private void getPurchaseData() {

        // Shows a progress dialog while the course and teacher names are fetched. On success the
        // result is stored and shown. On failure the dialog closes and only a toast appears, so
        // the name fields keep their layout text.
        showProgressDialog();
        CommentApi.getPurchasedInfo(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, new ApiListener() {

            @Override
            public void onSuccess(Object object, String resultString) {

                dismissProgressDialog();
                ResultModel mResult = (ResultModel)object;
                resultData = mResult.result;

                updateViewsAndData();

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
            }
        });
    }

    private void updateViewsAndData() {
        // With no result the name fields stay as they were. Otherwise they show the purchase's
        // course name and teacher title, with the teacher prefixed by 老师：.
        if(resultData != null){
            txt_className.setText(resultData.purchase_info.course_name);
            txt_teaName.setText("老师：" + resultData.purchase_info.teacher_title);
        }
    }

    private void setListViewHeight(ListView lv) {
        if (lv == null || lv.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        int maxLine = 5;
        int count = lv.getAdapter().getCount();
        if (count > maxLine) {
            count = maxLine;
        }

        View lvItem = lv.getAdapter().getView(0, null, lv);
        lvItem.measure(0, 0);
        int listHeightAtCount = lvItem.getMeasuredHeight() + lv.getDividerHeight();
        int listHeight = listHeightAtCount * count;
        lp.height = listHeight;
        lv.setLayoutParams(lp);
    }

    private void initView() {
        // Binds the views, sets the default title for a new comment, collects the stars in click
        // order for the colouring loops, starts as not anonymous and attaches the text counter.
        // setData relies on all of this having run first.
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("发表评价");

        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        ll_comment_modify_txt = (LinearLayout) findViewById(R.id.ll_comment_modify_txt);
        txt_className = (TextView) findViewById(R.id.activity_new_comment_course_class_name_text);
        txt_teaName = (TextView) findViewById(R.id.activity_new_comment_course_class_teacher_text);
        txt_starInfo = (TextView) findViewById(R.id.activity_new_comment_course_starinfo);
        txt_commentTip = (TextView) findViewById(R.id.activity_new_comment_course_txtlable_tips);
        txt_anony = (TextView) findViewById(R.id.activity_new_comment_course_anony);
        photoContainer = (LinearLayout) findViewById(R.id.activity_new_comment_course_add_photo_container);
        edt_comment = (EditText) findViewById(R.id.activity_new_comment_course_edit_comment);
        photoGridView = (MyGridView) findViewById(R.id.activity_new_comment_course_grid);
        btn = (Button) findViewById(R.id.activity_new_comment_course_btn_publish);

        star1 = (ImageView) findViewById(R.id.activity_new_comment_course_star1);
        star2 = (ImageView) findViewById(R.id.activity_new_comment_course_star2);
        star3 = (ImageView) findViewById(R.id.activity_new_comment_course_star3);
        star4 = (ImageView) findViewById(R.id.activity_new_comment_course_star4);
        star5 = (ImageView) findViewById(R.id.activity_new_comment_course_star5);
        img_anony = (ImageView) findViewById(R.id.activity_new_comment_course_img_anony);
        starList = new ArrayList<>();
        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);
        isAnony = NORMAL;
        // Attached before setData runs, so the setText in edit mode also goes through the counter.
        edt_comment.addTextChangedListener(txtWatch);
    }

    private void initPhotoModel() {
        // Fresh empty lists. initGrid passes these same objects to GridAdapter, and every later
        // change is followed by notifyDataSetChanged.
        list = new ArrayList<>();
        noBitList = new ArrayList<>();
    }

    private void initGrid() {
        initPhotoModel();
        // Builds the adapter and its callbacks. The grid stays hidden until the first photo is
        // added.
        adapter = new GridAdapter(this, list, noBitList);
        adapter.setOnReUploadListener(new GridAdapter.OnReUploadViewListener() {
            @Override
            public void onReUpload(final String img_path, final String uri, final int position) {
                // A null path means the entry carries a uri string rather than a camera file, so
                // the image is decoded again through the content resolver. Otherwise the file is
                // decoded from disk and turned by its EXIF angle.
                if (img_path == null) {
                    reUploadPicByUri(uri, position);
                } else {
                    reUploadPicByPath(img_path, position);
                }
            }


            @Override
            public void onCancle(final int position) {
                // Cancelling removes the entry at position from both lists without touching
                // idList. With five entries and an empty last one, only the photo is dropped. With
                // five real photos, the photo is dropped and an empty entry appended so the add
                // slot returns: [A,B,C,D,E] cancelling index 2 gives [A,B,D,E,empty].
                if (list.size() == 5) {
                    if (list.get(4).getImg_path() == null && list.get(4).getUri() == null) {
                        list.remove(position);
                        noBitList.remove(position);
                    } else {
                        list.remove(position);
                        noBitList.remove(position);
                        photoContainer.setClickable(true);
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                    }
                } else {
                    noBitList.remove(position);
                    list.remove(position);
                }
                // If only the empty entry is left, it goes as well. Size 0 then hides the grid,
                // and the next add click uses the ONE_ codes.
                if (list.size() == 1 && list.get(0).getImg_path() == null && list.get(0).getUri() == null) {
                    list.remove(0);
                    noBitList.remove(0);
                }
                if (list.size() == 0) {
                    photoGridView.setVisibility(View.GONE);
                }
                // Any size under five turns the add container back on after a full grid or the
                // fifth upload turned it off.
                if (list.size() < 5) {
                    photoContainer.setClickable(true);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onDelete(final int position) {
                // Unlike onCancle, deleting also removes the photo's server id when it was
                // uploaded.
                deletePhoto(position);
            }
        });
        photoGridView.setAdapter(adapter);
        photoGridView.setVisibility(View.GONE);
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        photoContainer.setOnClickListener(this);
        img_anony.setOnClickListener(this);
        txt_anony.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                // Back in edit mode leaves at once. A new comment first asks through goback,
                // because the typed text would be lost.
                if(commentModel == null) {
                    goback();
                }else {
                    finish();
                }
                break;
            case R.id.activity_new_comment_course_star1:
                // In edit mode a star below the original score is refused with a toast, and star
                // keeps its value. With star_start 3.0, star1 and star2 are refused; star3 is
                // accepted because 3 > 3 is false.
                if (commentModel != null) {
                    if ((int)star_start > 1) {
                        showToast("当前只支持修改到更高分哦");
                        break;
                    }
                }
                star = 1;
                changeStarArrayList(star);
                break;
            case R.id.activity_new_comment_course_star2:
                if (commentModel != null) {
                    if ((int)star_start > 2) {
                        showToast("当前只支持修改到更高分哦");
                        break;
                    }
                }
                star = 2;
                changeStarArrayList(star);
                break;
            case R.id.activity_new_comment_course_star3:
                if (commentModel != null) {
                    if ((int)star_start > 3) {
                        showToast("当前只支持修改到更高分哦");
                        break;
                    }
                }
                star = 3;
                changeStarArrayList(star);
                break;
            case R.id.activity_new_comment_course_star4:
                if (commentModel != null) {
                    if ((int)star_start > 4) {
                        showToast("当前只支持修改到更高分哦");
                        break;
                    }
                }
                star = 4;
                changeStarArrayList(star);
                break;
            // Five stars can never be below the original score, so this case has no check.
            case R.id.activity_new_comment_course_star5:
                star = 5;
                changeStarArrayList(star);
                break;
            case R.id.activity_new_comment_course_img_anony:
            case R.id.activity_new_comment_course_anony:
                // Both the box and its label toggle isAnony between ANONY and NORMAL and swap the
                // checkbox image to match.
                if (isAnony.equals(ANONY)) {
                    isAnony = NORMAL;
                    img_anony.setImageResource(R.drawable.ic_check_nor_n);
                } else {
                    isAnony = ANONY;
                    img_anony.setImageResource(R.drawable.ic_check_press_n);
                }
                break;
            case R.id.activity_new_comment_course_add_photo_container:
                // The grid size tells which slot the new photo fills. Size 0 means an empty grid;
                // sizes 2 to 4 mean photos plus the trailing empty entry. Size 5 with an empty
                // last entry means four photos, and with no empty entry the grid is full. Size 1,
                // the first photo still uploading with no empty entry yet, falls to default, which
                // turns clicks off on the container.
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
                        if (list.get(4).getImg_path() == null && list.get(4).getUri() == null) {
                            makeBuilder(FIVE_CAMERA, FIVE_GALLERY);
                        } else {
                            photoContainer.setClickable(false);

                        }
                        break;
                    default:
                        photoContainer.setClickable(false);
                }
                break;
            case R.id.activity_new_comment_course_btn_publish:
                // Disabled at once so a second tap cannot send the comment twice. Every early
                // return and both server callbacks turn it back on.
                btn.setClickable(false);
                // The text must still have 15 characters after trimming, and a star must be
                // chosen, before anything is sent.
                if (edt_comment.getText().toString().trim().length() < 15) {
                    showToast("评论内容没到15字哦~写一些上课感受吧~");
                    btn.setClickable(true);
                    return;
                } else if (star == 0) {
                    showToast("星星不能空着哦~给老师打个分吧~");
                    btn.setClickable(true);
                    return;
                }
                showProgressDialog();
                // Ids are joined with commas in idList order, so ["a1","b2"] gives "a1,b2". With
                // no uploaded photos the string is empty.
                StringBuilder photo_list = new StringBuilder();
                for (int i = 0; i < idList.size(); i++) {
                    photo_list.append(idList.get(i));
                    if (i != idList.size() - 1) {
                        photo_list.append(",");
                    }
                }
                if (commentModel == null) {
                    if (selectedLesson != null) {
                        serial_number = selectedLesson.serial_number;
                        teacher_number = selectedLesson.teacher_number;
                    }
                    commitComment(photo_list);

                } else {
                    // Edit mode sends the comment id with the new text, stars, photo ids and
                    // anonymous flag. skip_verify is not part of this call.
                    CommentApi.commentModify(NewCommentCourseActivity.this, commentModel.id, edt_comment.getText().toString(), star + "", photo_list.toString(), isAnony, new ApiListener() {
                        @Override
                        public void onSuccess(Object object, String resultString) {
                            btn.setClickable(true);
                            dismissProgressDialog();
                            final ResultModel mResult = (ResultModel) object;
                            showToast(mResult.message);
                            Intent intent = new Intent();
                            // Returns RESULT_OK with an empty intent. Unlike a new comment, no
                            // position or type is handed back.
                            setResult(RESULT_OK, intent);
                            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COMMENT_COMPLETED));
                            // The analytics source for a changed comment is always "2", and the
                            // comment id is the existing one.
                            HashMap<String, String> attributes = HubbleStatisticsUtils.commentOnClick(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getUser().number, commentModel.id, "2");
                            HubbleStatisticsSDK.onEvent(NewCommentCourseActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "revision_evaluation", null, attributes);
                            // finish runs before the dialog is posted. A second later the dialog
                            // opens on whatever ActivityController.getTop returns, and it is
                            // skipped when that is null.
                            finish();
                            if(mResult.result != null) {
                                if(mResult.result.add_comment != null) {
                                    if (!StringUtils.isEmpty(mResult.result.add_comment.total_study_time)) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ActivityController.getTop() != null) {
                                                    new CommentDialog(ActivityController.getTop(), mResult.result.add_comment.share, mResult
                                                            .result.add_comment.has_use_time, mResult.result.add_comment.total_study_time, mResult.result.add_comment.transcend_rate, mResult.result.add_comment.has_learned, mResult.result.add_comment.integral).show();
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            btn.setClickable(true);
                            dismissProgressDialog();
                            // Only 7003, the forbidden-words reply, gets a dialog here. Every
                            // other code, 7000 included, becomes a plain toast in edit mode.
                            switch (errorCode) {
                                case 7003:
                                    final DialogUtils dialog = new DialogUtils(NewCommentCourseActivity.this, R.style.MyTheme_Dialog);
                                    dialog.show();
                                    dialog.initCustemView("温馨提示", "您的评价内容中包含违禁词语，请修改后再发送", "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, null, null, null, null);
                                    break;
                                default:
                                    showToast(errorMsg);
                                    break;
                            }

                        }

                    });
                }
                break;
        }
    }

    private void commitComment(final StringBuilder photo_list) {
        // Sends a new comment for purchase_id with the text, stars, joined photo ids, anonymous
        // flag and skip_verify. It takes the builder, so the 7000 retry can send the same photo
        // list again with skip_verify set to "1".
        CommentApi.commentSave(this, purchase_id,
                edt_comment.getText().toString(),
                star + "",
                photo_list.toString(),
                isAnony, skip_verify, new ApiListener() {

                    @Override
                    public void onSuccess(Object object, String resultString) {
                        btn.setClickable(true);
                        dismissProgressDialog();
                        final ResultModel mResult = (ResultModel) object;
                        showToast(mResult.message);
                        Intent intent = new Intent();
                        // The caller reads status, position and type from this result; status is
                        // always "normal_over" on this path.
                        intent.putExtra("status", "normal_over");
                        intent.putExtra("position", position);
                        intent.putExtra("type",commentType);
                        setResult(RESULT_OK, intent);

                        final String comment_id = mResult.result.add_comment.id;
                        String sourc = "5";
                        // The source extra maps onto the analytics value: 0 gives "6", and any
                        // other value keeps "5".
                        if (source == 0) {
                            sourc = "6";
                        }
                        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COMMENT_COMPLETED));
                        // Two events are posted. COMMENT_COMPLETED is shared with edit mode, while
                        // the order-list refresh is sent only for new comments.
                        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_COMMENT_SUCCESS));
                        HashMap<String, String> attributes = HubbleStatisticsUtils.commentOnClick(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getUser().number, comment_id, sourc);
                        HubbleStatisticsSDK.onEvent(NewCommentCourseActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "active_evaluation", null, attributes);
                        finish();
                        // A non-empty total_study_time brings up the study-time dialog one second
                        // after finishing, on the top activity. Otherwise the share screen starts
                        // right away for any course type other than 11 and 12.
                        if(!StringUtils.isEmpty(mResult.result.add_comment.total_study_time)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityController.getTop() != null) {
                                        new CommentDialog(ActivityController.getTop(), mResult.result.add_comment.share, mResult
                                                .result.add_comment.has_use_time, mResult.result.add_comment.total_study_time, mResult.result.add_comment.transcend_rate, mResult.result.add_comment.has_learned, mResult.result.add_comment.integral).show();
                                    }
                                }
                            }, 1000);
                        } else {
                            if(mResult.result.add_comment.course_type != 12 &&
                            mResult.result.add_comment.course_type != 11) {
                                PicShareActivity.start(NewCommentCourseActivity.this, PicShareActivity.SHARE_TYPE_COURSE_COMMENT,
                                        mResult.result.add_comment.course_type,
                                        mResult.result.add_comment.id);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        btn.setClickable(true);
                        dismissProgressDialog();
                        switch (errorCode) {
                            // 7000 is a warning about malicious ratings. "继续评价" calls
                            // commitComment again with the same photo list and the current text,
                            // rating and anonymous flag, and asks the server to skip the check.
                            case 7000://存在违规
                                final DialogUtils dialog1 = new DialogUtils(NewCommentCourseActivity.this, R.style.MyTheme_Dialog);
                                dialog1.show();
                                dialog1.initCustemView(null, "平台禁止竞品老师之间恶意中差评，如违规且被核实会被扣分，请如实评价哦~", null, null, "暂不发布", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                }, "继续评价", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                        //继续评论
                                        skip_verify = "1";
                                        commitComment(photo_list);
                                    }
                                });
                                break;
                            // Forbidden words: a single-button dialog asks the user to change the
                            // text. Nothing is resent, and the form keeps its content for editing.
                            case 7003:
                                final DialogUtils dialog = new DialogUtils(NewCommentCourseActivity.this, R.style.MyTheme_Dialog);
                                dialog.show();
                                dialog.initCustemView("温馨提示", "您的评价内容中包含违禁词语，请修改后再发送", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, null, null, null, null);
                                break;
                            default:
                                showToast(errorMsg);
                                break;
                        }
                    }
                });

    }


    private void changeStarArrayList(int star) {
        // Called only with 1 to 5 from onClick. Stars before index star turn orange and the rest
        // gray, then the label and the text hint follow the rating. A value of 2 makes indices 0
        // and 1 orange and indices 4, 3 and 2 gray.
        for (int i = 0; i < star; i++) {
            starList.get(i).setImageResource(R.drawable.ic_evaluation_star_orange_n);
        }
        // Counts down from the last star to index star, so together with the first loop each star
        // is set once.
        for (int i = 4; i > star - 1; i--) {
            starList.get(i).setImageResource(R.drawable.ic_evaluation_star_gray_n);
        }
        switch (star) {
            case 1:
                txt_starInfo.setText("极不满意");
                edt_comment.setHint("对老师不满意？可以先跟老师沟通一下哦");
                break;
            case 2:
                txt_starInfo.setText("不满意");
                edt_comment.setHint("说说老师哪儿可以改进，帮助老师一起进步吧");
                break;
            case 3:
                txt_starInfo.setText("一般");
                edt_comment.setHint("说说老师哪儿可以改进，帮助老师一起进步吧");
                break;
            case 4:
                txt_starInfo.setText("满意");
                edt_comment.setHint("写点感受吧，对其他同学很有帮助哦~");
                break;
            case 5:
                txt_starInfo.setText("非常满意");
                edt_comment.setHint("写点感受吧，对其他同学很有帮助哦~");
                break;
            default:
                break;

        }
    }

    /**从相机或相册中获取**/

    private void makeBuilder(final int camera, final int gallery) {
        // Offers camera or album. Each path starts an activity for result with this slot's request
        // code, so onActivityResult knows which slot to fill and which file to read.
        final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog, 1);
        dialog.show();
        dialog.initCustemView(null, "选择照片", null, null, "相机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes to external storage, so a mounted card is required; otherwise
                // only a toast is shown and no activity starts.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否已挂载
                    String storage = Environment.getExternalStorageDirectory() + "/.dralania/Images/";
                    File dir = new File(storage);
                    if (!dir.exists()) dir.mkdirs();
                    // The name comes from the request code, for example pic1030.jpg for the third
                    // slot. A later shot for the same slot writes to the same file.
                    File file = new File(dir, "pic" + camera + ".jpg");
                    outputFileUri = Uri.fromFile(file);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(intent, camera);
                } else {
                    showToast("请确认已插入SD卡");
                }
                // Closed on both paths, including when no card is mounted.
                dialog.dismiss();
            }
        }, "相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, gallery);
                dialog.dismiss();
            }
        });
    }


    /**通过uri重新上传图片**/
    public void reUploadPicByUri(final String uri, final int position) {

        // Decodes the uri again, shrinks it as updateGalleryPic does and uploads it. The entry
        // keeps its place; only its status goes to 2, then to 1 or -1.
        final ContentResolver resolver = this.getContentResolver();
        try {
            Bitmap original = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(uri));
            // Width becomes 400 and height keeps the ratio. A 1200×900 image gives a scale of
            // about 0.333 and a height of 300.
            final float mScale = 400.0F / original.getWidth();
            final int mHeight = (int) (original.getHeight() * mScale);
            // OPTIONS_RECYCLE_INPUT recycles original unless the result is that same bitmap. b is
            // written to the cache file before the 100×100 thumbnail step recycles it in turn.
            Bitmap b = ThumbnailUtils.extractThumbnail(original, 400, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            final File file = saveBitmap(b);
            final Bitmap upload = ThumbnailUtils.extractThumbnail(b, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            rf = new SoftReference<Bitmap>(upload);
            // The uploading state is shown before the request goes out, so the cell changes while
            // the upload runs.
            list.get(position).setStatus(2);
            noBitList.get(position).setStatus(2);
            adapter.notifyDataSetChanged();
            AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                @Override
                public void onSuccess(final Object object, final String resultString) {
                    ResultModel mResult = (ResultModel) object;
                    // The id goes in among those of the uploaded photos before this one.
                    idList.add(idIndex(position), mResult.result.id);
                    list.get(position).setStatus(1);
                    noBitList.get(position).setStatus(1);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(final int errorCode, final String errorMsg) {
                    // A failed retry sets the status back to -1, so the adapter can offer another
                    // retry.
                    list.get(position).setStatus(-1);
                    noBitList.get(position).setStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**重新上传图片**/
    public void reUploadPicByPath(final String img_path, final int position) {
        // Same steps as reUploadPicByUri, but for a camera file path, which is turned by its EXIF
        // angle before the thumbnail is cut.
        final Bitmap original = BitmapFactory.decodeFile(img_path);
        final float mScale = 400.0F / original.getWidth();
        final int mHeight = (int) (original.getHeight() * mScale);
        final int degree = readPictureDegree(img_path);
        final Bitmap b = ThumbnailUtils.extractThumbnail(rotaingImageView(degree, original), 400, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        final File file = saveBitmap(b);
        final Bitmap upload = ThumbnailUtils.extractThumbnail(b, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        rf = new SoftReference<Bitmap>(upload);
        list.get(position).setStatus(2);
        noBitList.get(position).setStatus(2);
        adapter.notifyDataSetChanged();
        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
            @Override
            public void onSuccess(final Object object, final String resultString) {
                ResultModel mResult = (ResultModel) object;
                // As in reUploadPicByUri, the id is inserted after the ids of the uploaded photos
                // before this position.
                idList.add(idIndex(position), mResult.result.id);
                list.get(position).setStatus(1);
                noBitList.get(position).setStatus(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(final int errorCode, final String errorMsg) {
                list.get(position).setStatus(-1);
                noBitList.get(position).setStatus(-1);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**从相册中获取图片**/
    private void updateGalleryPic(final int status, final Uri uri) {

        // Turns a picked album image into a grid entry: decoded, scaled to width 400, saved to the
        // cache file, cut to a 100×100 thumbnail and uploaded. The entry first appears as
        // uploading at the slot's index. The upload callback replaces it with an entry holding the
        // uri and status 1 or -1 and, except in the fifth slot, appends a new empty entry.
        final ContentResolver resolver = this.getContentResolver();
        Bitmap original = null;
        try {
            original = MediaStore.Images.Media.getBitmap(resolver, uri);
            // A null bitmap leaves the grid unchanged and asks for another pick.
            if (original == null) {
                showToast("请重新选择照片");
            } else {
                final float mScale = 400.0F / original.getWidth();
                final int mHeight = (int) (original.getHeight() * mScale);
                Bitmap b = ThumbnailUtils.extractThumbnail(original, 400, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                final File file = saveBitmap(b);
                final Bitmap upload = ThumbnailUtils.extractThumbnail(b, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                rf = new SoftReference<Bitmap>(upload);


                // Local copy, so each callback keeps this photo's thumbnail even after a later
                // photo replaces the field.
                final SoftReference<Bitmap> rf = this.rf;
                switch (status) {
                    // First photo: the grid becomes visible, and there is no empty entry to
                    // replace yet.
                    case ONE_GALLERY:
                        photoGridView.setVisibility(View.VISIBLE);
                        list.add(new PhotoModel(rf, null, null, 2));
                        noBitList.add(new NoBitPhotoModel(null, null, 2));
                        adapter.notifyDataSetChanged();
                        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                            @Override
                            public void onSuccess(final Object object, final String resultString) {
                                ResultModel mResult = (ResultModel) object;
                                // The id is appended to the end of idList, behind the ids of
                                // uploaded photos already in the grid.
                                idList.add(mResult.result.id);
                                // remove(0) drops the uploading entry. The finished entry and a
                                // new empty one then go to the end, so [U] becomes [S, empty].
                                list.remove(0);
                                list.add(new PhotoModel(rf, null, uri.toString(), 1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(0);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), 1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                // A failed upload keeps the uri on the entry, so a retry can
                                // decode the image again through reUploadPicByUri.
                                list.remove(0);
                                list.add(new PhotoModel(rf, null, uri.toString(), -1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(0);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), -1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();

                            }
                        });

                        break;
                    case TWO_GALLERY:
                        // The empty entry at index 1 makes way for the uploading one: [A, empty]
                        // becomes [A, U], and after the upload [A, S, empty] or [A, F, empty].
                        list.remove(1);
                        list.add(new PhotoModel(rf, null, null, 2));
                        noBitList.remove(1);
                        noBitList.add(new NoBitPhotoModel(null, null, 2));
                        adapter.notifyDataSetChanged();
                        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                            @Override
                            public void onSuccess(final Object object, final String resultString) {
                                ResultModel mResult = (ResultModel) object;
                                idList.add(mResult.result.id);
                                list.remove(1);
                                list.add(new PhotoModel(rf, null, uri.toString(), 1));
                                list.add(new PhotoModel(null, null, null, 0));

                                noBitList.remove(1);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), 1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                list.remove(1);
                                list.add(new PhotoModel(rf, null, uri.toString(), -1));
                                list.add(new PhotoModel(null, null, null, 0));

                                noBitList.remove(1);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), -1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();

                            }
                        });
                        break;
                    // Same pattern at index 2, for a grid holding two photos and the empty entry.
                    case THREE_GALLERY:
                        list.remove(2);
                        list.add(new PhotoModel(rf, null, null, 2));
                        noBitList.remove(2);
                        noBitList.add(new NoBitPhotoModel(null, null, 2));
                        adapter.notifyDataSetChanged();
                        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                            @Override
                            public void onSuccess(final Object object, final String resultString) {
                                ResultModel mResult = (ResultModel) object;
                                idList.add(mResult.result.id);
                                list.remove(2);
                                list.add(new PhotoModel(rf, null, uri.toString(), 1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(2);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), 1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                list.remove(2);
                                list.add(new PhotoModel(rf, null, uri.toString(), -1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(2);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), -1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();

                            }
                        });
                        break;
                    // Same pattern at index 3, for a grid holding three photos and the empty
                    // entry.
                    case FOUR_GALLERY:
                        list.remove(3);
                        list.add(new PhotoModel(rf, null, null, 2));
                        noBitList.remove(3);
                        noBitList.add(new NoBitPhotoModel(null, null, 2));
                        adapter.notifyDataSetChanged();
                        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                            @Override
                            public void onSuccess(final Object object, final String resultString) {
                                ResultModel mResult = (ResultModel) object;
                                idList.add(mResult.result.id);
                                list.remove(3);
                                list.add(new PhotoModel(rf, null, uri.toString(), 1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(3);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), 1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                list.remove(3);
                                list.add(new PhotoModel(rf, null, uri.toString(), -1));
                                list.add(new PhotoModel(null, null, null, 0));
                                noBitList.remove(3);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), -1));
                                noBitList.add(new NoBitPhotoModel(null, null, 0));
                                adapter.notifyDataSetChanged();

                            }
                        });
                        break;
                    // Fifth slot: the add container is turned off, and neither callback appends an
                    // empty entry, so the grid ends with five photos.
                    case FIVE_GALLERY:
                        photoContainer.setClickable(false);
                        list.remove(4);
                        list.add(new PhotoModel(rf, null, null, 2));
                        noBitList.remove(4);
                        noBitList.add(new NoBitPhotoModel(null, null, 2));
                        adapter.notifyDataSetChanged();
                        AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                            @Override
                            public void onSuccess(final Object object, final String resultString) {
                                ResultModel mResult = (ResultModel) object;
                                idList.add(mResult.result.id);
                                list.remove(4);
                                list.add(new PhotoModel(rf, null, uri.toString(), 1));
                                noBitList.remove(4);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), 1));
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                list.remove(4);
                                list.add(new PhotoModel(rf, null, uri.toString(), -1));
                                noBitList.remove(4);
                                noBitList.add(new NoBitPhotoModel(null, uri.toString(), -1));
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        } catch (FileNotFoundException e) {
            showToast("请重新选择照片");
            e.printStackTrace();
        } catch (IOException e) {
            showToast("请重新选择照片");
            e.printStackTrace();
        }
    }

    /**从相机中获取图片**/
    private void updateCameraPic(final int status) {
        // Reads the file the camera wrote for this request code, for example pic1010.jpg for
        // ONE_CAMERA. It then follows the same slot steps as updateGalleryPic, but stores the file
        // path instead of a uri, so a retry goes through reUploadPicByPath.
        Bitmap original = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg");
        // A file that cannot be decoded leaves the grid as it was, as in updateGalleryPic.
        if (original == null) {
            showToast("请重新选择照片");
            return;
        }
        final float mScale = 400.0F / original.getWidth();
        final int mHeight = (int) (original.getHeight() * mScale);
        // The EXIF angle is read from the same file. The bitmap is turned before the 400-wide
        // thumbnail is cut, so it is stored upright.
        final int degree = readPictureDegree(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg");
        final Bitmap b = ThumbnailUtils.extractThumbnail(rotaingImageView(degree, original), 400, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        final File file = saveBitmap(b);
        final Bitmap upload = ThumbnailUtils.extractThumbnail(b, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        rf = new SoftReference<Bitmap>(upload);

        // Local copy for the callbacks, as in updateGalleryPic.
        final SoftReference<Bitmap> rf = this.rf;
        switch (status) {
            case ONE_CAMERA:
                // First shot: the grid becomes visible, and the uploading entry is the only one.
                photoGridView.setVisibility(View.VISIBLE);
                list.add(new PhotoModel(rf, null, null, 2));
                noBitList.add(new NoBitPhotoModel(null, null, 2));
                adapter.notifyDataSetChanged();
                AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(final Object object, final String resultString) {
                        ResultModel mResult = (ResultModel) object;
                        idList.add(mResult.result.id);
                        list.remove(0);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(0);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        list.remove(0);
                        // Failed entries keep the path, which the adapter's re-upload hands to
                        // reUploadPicByPath.
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(0);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();

                    }
                });

                break;
            case TWO_CAMERA:
                // The empty entry at index 1 gives way to the uploading one, then to the finished
                // entry followed by a new empty entry.
                list.remove(1);
                list.add(new PhotoModel(rf, null, null, 2));
                noBitList.remove(1);
                noBitList.add(new NoBitPhotoModel(null, null, 2));
                adapter.notifyDataSetChanged();
                AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(final Object object, final String resultString) {
                        ResultModel mResult = (ResultModel) object;
                        idList.add(mResult.result.id);
                        list.remove(1);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(1);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        list.remove(1);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(1);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();

                    }
                });
                break;
            case THREE_CAMERA:
                // Same replacement at index 2, after two photos.
                list.remove(2);
                list.add(new PhotoModel(rf, null, null, 2));
                noBitList.remove(2);
                noBitList.add(new NoBitPhotoModel(null, null, 2));
                adapter.notifyDataSetChanged();
                AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(final Object object, final String resultString) {
                        ResultModel mResult = (ResultModel) object;
                        idList.add(mResult.result.id);
                        list.remove(2);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(2);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        list.remove(2);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(2);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();

                    }
                });
                break;
            case FOUR_CAMERA:
                // Same replacement at index 3, after three photos.
                list.remove(3);
                list.add(new PhotoModel(rf, null, null, 2));
                noBitList.remove(3);
                noBitList.add(new NoBitPhotoModel(null, null, 2));
                adapter.notifyDataSetChanged();
                AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(final Object object, final String resultString) {
                        ResultModel mResult = (ResultModel) object;
                        idList.add(mResult.result.id);
                        list.remove(3);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(3);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        list.remove(3);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        list.add(new PhotoModel(null, null, null, 0));
                        noBitList.remove(3);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        noBitList.add(new NoBitPhotoModel(null, null, 0));
                        adapter.notifyDataSetChanged();

                    }
                });
                break;
            case FIVE_CAMERA:
                // Fifth shot: the container is turned off, and neither callback appends an empty
                // entry.
                photoContainer.setClickable(false);
                list.remove(4);
                list.add(new PhotoModel(rf, null, null, 2));
                noBitList.remove(4);
                noBitList.add(new NoBitPhotoModel(null, null, 2));
                adapter.notifyDataSetChanged();
                AuthApi.updateAvatar(NewCommentCourseActivity.this, UserHolderUtil.getUserHolder(NewCommentCourseActivity.this).getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(final Object object, final String resultString) {
                        ResultModel mResult = (ResultModel) object;
                        idList.add(mResult.result.id);
                        list.remove(4);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        noBitList.remove(4);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, 1));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final int errorCode, final String errorMsg) {
                        list.remove(4);
                        list.add(new PhotoModel(rf, Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        noBitList.remove(4);
                        noBitList.add(new NoBitPhotoModel(Environment.getExternalStorageDirectory() + "/.dralania/Images/pic" + status + ".jpg", null, -1));
                        adapter.notifyDataSetChanged();

                    }
                });
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void getCommentPic(final int index) {
        // Loads the existing comment's photo at index. When it arrives, the photo joins the grid
        // as already uploaded, with its server id, and the next index starts. The chain runs in
        // order and stops after the last photo, or at the first one that fails or is cancelled,
        // because those callbacks do nothing.
        final String url = commentModel.photo_list.get(index).url;
        imgLoader.loadImage(commentModel.photo_list.get(index).url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {

            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {

                if (loadedImage != null) {
                    saveBitmap(loadedImage);
                    // Only a 100×100 thumbnail is kept for the grid, as for new photos.
                    final Bitmap upload = ThumbnailUtils.extractThumbnail(loadedImage, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    rf = new SoftReference<Bitmap>(upload);
                    switch (index) {
                        case 0:
                            photoGridView.setVisibility(View.VISIBLE);
                            // The uploading entry is added and replaced in the same call, since
                            // nothing is uploaded. The net step is [empty-free grid] → [S(url),
                            // empty].
                            list.add(new PhotoModel(rf, null, null, 2));
                            noBitList.add(new NoBitPhotoModel(null, null, 2));
                            adapter.notifyDataSetChanged();
                            // The id comes from the model, so idList keeps the same order as
                            // photo_list.
                            idList.add(commentModel.photo_list.get(index).id);
                            list.remove(0);
                            list.add(new PhotoModel(rf, null, url, 1));
                            list.add(new PhotoModel(null, null, null, 0));
                            noBitList.remove(0);
                            noBitList.add(new NoBitPhotoModel(null, url, 1));
                            noBitList.add(new NoBitPhotoModel(null, null, 0));
                            // The next photo is requested only after this one is in the lists, so
                            // each case finds the empty entry at its own index.
                            if (index < commentModel.photo_list.size() - 1) {
                                getCommentPic(index + 1);
                            }
                            break;
                        case 1:
                            // Index 1 replaces the empty entry left by the first photo, the same
                            // way the upload paths do.
                            list.remove(1);
                            list.add(new PhotoModel(rf, null, null, 2));
                            noBitList.remove(1);
                            noBitList.add(new NoBitPhotoModel(null, null, 2));
                            adapter.notifyDataSetChanged();
                            idList.add(commentModel.photo_list.get(index).id);
                            list.remove(1);
                            list.add(new PhotoModel(rf, null, url, 1));
                            list.add(new PhotoModel(null, null, null, 0));
                            noBitList.remove(1);
                            noBitList.add(new NoBitPhotoModel(null, url, 1));
                            noBitList.add(new NoBitPhotoModel(null, null, 0));
                            if (index < commentModel.photo_list.size() - 1) {
                                getCommentPic(index + 1);
                            }
                            break;
                        case 2:
                            list.remove(2);
                            list.add(new PhotoModel(rf, null, null, 2));
                            noBitList.remove(2);
                            noBitList.add(new NoBitPhotoModel(null, null, 2));
                            adapter.notifyDataSetChanged();
                            idList.add(commentModel.photo_list.get(index).id);
                            list.remove(2);
                            list.add(new PhotoModel(rf, null, url, 1));
                            list.add(new PhotoModel(null, null, null, 0));
                            noBitList.remove(2);
                            noBitList.add(new NoBitPhotoModel(null, url, 1));
                            noBitList.add(new NoBitPhotoModel(null, null, 0));
                            if (index < commentModel.photo_list.size() - 1) {
                                getCommentPic(index + 1);
                            }
                            break;
                        case 3:
                            list.remove(3);
                            list.add(new PhotoModel(rf, null, null, 2));
                            noBitList.remove(3);
                            noBitList.add(new NoBitPhotoModel(null, null, 2));
                            adapter.notifyDataSetChanged();
                            idList.add(commentModel.photo_list.get(index).id);
                            list.remove(3);
                            list.add(new PhotoModel(rf, null, url, 1));
                            list.add(new PhotoModel(null, null, null, 0));
                            noBitList.remove(3);
                            noBitList.add(new NoBitPhotoModel(null, url, 1));
                            noBitList.add(new NoBitPhotoModel(null, null, 0));
                            if (index < commentModel.photo_list.size() - 1) {
                                getCommentPic(index + 1);
                            }
                            break;
                        case 4:
                            // The fifth existing photo fills the grid: the container is turned off
                            // and no empty entry is appended.
                            photoContainer.setClickable(false);
                            list.remove(4);
                            list.add(new PhotoModel(rf, null, null, 2));
                            noBitList.remove(4);
                            noBitList.add(new NoBitPhotoModel(null, null, 2));
                            adapter.notifyDataSetChanged();
                            idList.add(commentModel.photo_list.get(index).id);
                            list.remove(4);
                            list.add(new PhotoModel(rf, null, url, 1));
                            noBitList.remove(4);
                            noBitList.add(new NoBitPhotoModel(null, url, 1));
                            if (index < commentModel.photo_list.size() - 1) {
                                getCommentPic(index + 1);
                            }
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {

            }
        });
    }

    public Bitmap rotaingImageView(final int angle, final Bitmap bitmap) {
        // Returns a new bitmap turned by angle degrees with filtering. For 90 or 270, width and
        // height swap, so 4000×3000 becomes 3000×4000.
        Bitmap resizedBitmap = null;
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }


    /**
     * 保存图片
     */
    private File saveBitmap(final Bitmap bm) {
        // Writes bm as a JPEG at quality 60 to cacheUploadPic.jpg under /.dralania/Images/ on
        // external storage and returns that file. Every call uses the same name and deletes the
        // previous file first. Write errors are only logged, and the file object is still
        // returned.
        File appDir = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/");
        if (!appDir.exists()) {
            try {
                appDir.mkdirs();
            } catch (Exception e) {
            }
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/", "cacheUploadPic.jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(fos);
        }
        return file;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private int readPictureDegree(final String path) {
        int degree = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to an angle. Flipped, transposed or undefined
            // orientations and unreadable files all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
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
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every code. The request code alone picks
        // the slot and tells whether the image comes from the album or from a camera file.
        switch (requestCode) {
            case ONE_GALLERY:
                if (resultCode == RESULT_OK) {
                    // data.getData() is the picked image's uri; it is stored on the entry after
                    // upload.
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
                    // The camera returns no image data here; updateCameraPic reads the file named
                    // after the request code.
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
                    // The id is removed before the lists change, since idIndex counts the uploaded
                    // entries in front of position.
                    if (list.get(data.getIntExtra("position", 0)).getStatus() == PhotoModel.STATUS_SUCCESS) {
                        idList.remove(idIndex(data.getIntExtra("position", 0)));
                    }
                    // From here on, the list handling matches deletePhoto for the same index.
                    if (list.size() == 5) {
                        if (list.get(4).getImg_path() == null && list.get(4).getUri() == null) {
                            noBitList.remove(data.getIntExtra("position", 0));
                            list.remove(data.getIntExtra("position", 0));
                        } else {
                            photoContainer.setClickable(true);
                            list.remove(data.getIntExtra("position", 0));
                            noBitList.remove(data.getIntExtra("position", 0));
                            list.add(new PhotoModel(null, null, null, 0));
                            noBitList.add(new NoBitPhotoModel(null, null, 0));

                        }
                    } else {
                        list.remove(data.getIntExtra("position", 0));
                        noBitList.remove(data.getIntExtra("position", 0));
                    }
                    if (list.size() == 1 && list.get(0).getImg_path() == null && list.get(0).getUri() == null) {
                        list.remove(0);
                        noBitList.remove(0);
                    }
                    if (list.size() == 0) {
                        photoContainer.setClickable(true);
                        photoGridView.setVisibility(View.GONE);
                    }
                    if (list.size() < 5) {
                        photoContainer.setClickable(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }


    }

    /**
     * Same list handling as onCancle, but also removes the photo's id when it was uploaded.
     */
    private void deletePhoto(final int position) {
        // idIndex must run before the removal. With [S, F, S], deleting index 2 removes idList
        // entry 1.
        if (list.get(position).getStatus() == PhotoModel.STATUS_SUCCESS) {
            idList.remove(idIndex(position));
        }
        if (list.size() == 5) {
            if (list.get(4).getImg_path() == null && list.get(4).getUri() == null) {
                noBitList.remove(position);
                list.remove(position);
            } else {
                photoContainer.setClickable(true);
                list.remove(position);
                noBitList.remove(position);
                list.add(new PhotoModel(null, null, null, 0));
                noBitList.add(new NoBitPhotoModel(null, null, 0));

            }
        } else {
            list.remove(position);
            noBitList.remove(position);
        }
        if (list.size() == 1 && list.get(0).getImg_path() == null && list.get(0).getUri() == null) {
            list.remove(0);
            noBitList.remove(0);
        }
        // An empty grid is hidden and the add container turned on, so the next pick starts again
        // with the ONE_ codes.
        if (list.size() == 0) {
            photoContainer.setClickable(true);
            photoGridView.setVisibility(View.GONE);
        }
        if (list.size() < 5) {
            photoContainer.setClickable(true);
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * The index in idList of the photo at the grid position: only uploaded photos (status 1) have
     * an id there, so the failed or uploading ones before it are not counted.
     */
    private int idIndex(final int position) {
        // For example, [S, F, S, U] at position 3 gives 2, and position 0 always gives 0.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (list.get(i).getStatus() == PhotoModel.STATUS_SUCCESS) {
                index++;
            }
        }
        return index;
    }

    private void goback() {
        // Confirms before leaving. 离开 finishes the activity and 继续评价 only closes the dialog;
        // nothing typed is kept.
        final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
        dialog.show();
        dialog.initCustemView("温馨提示", "离开后评价内容将清空,仍然要离开么?", null, null, "离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewCommentCourseActivity.this.finish();
            }
        }, "继续评价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Keeps the tip under the text box current. Below 15 characters it shows how many are still
     * needed; from 15 on, how many remain of 500. 10 gives 还需输入5字 and 120 gives 还可输入380字.
     */
    private TextWatcher txtWatch = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }


        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }


        @Override
        public void afterTextChanged(final Editable s) {
            // Counts the raw length, spaces included, while publishing checks the trimmed text.
            if (s.toString().length() < 15) {
                txt_commentTip.setText("还需输入" + (15 - s.toString().length()) + "字");
            } else {
                txt_commentTip.setText("还可输入" + (500 - s.toString().length()) + "字");
            }


        }
    };

    /**
     * Only a new comment asks for confirmation on back. Other key events are passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (commentModel == null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goback();
                // Returning true consumes the back key, so super does not close the screen before
                // the dialog is answered.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
