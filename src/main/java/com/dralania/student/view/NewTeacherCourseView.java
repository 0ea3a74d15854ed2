/*
 * Shows a teacher's course tab: it loads the teacher's courses, latest comment and links from
 * TeacherApi, then fills an inflated layout. onCreate inflates the layout, finds the views and
 * makes this view the click handler. The id constructor calls stubsetData after super(context), so
 * those views must be ready by then. stubsetData shows the host activity's spinner and requests
 * the data; a successful response is stored in model, course and comments and rendered by
 * initData, while a network failure shows a retry panel that calls stubsetData again. onClick
 * reads model and teacherNum, so the coupon and detail taps depend on a completed load.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.activity.TeacherHistoryCourseActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.NewTeacherInfoCourseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoCommentBlock;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewTeacherCourseView extends BaseView implements View.OnClickListener
{
    /**
     * Teacher id sent to the course API and passed to the history and comments screens.
     */
    private String                        teacherNum;
    
    private List<NewTeacherInfoCourseModel>    course;
    private RelativeLayout                    couponContainer, historyContainer, otherContainer, commentContainer, noNetWorkContainer;
    private TeacherInfoCommentBlock        comments;
    private LinearLayout                   courseContainer, starContainer, allComment, noComment, comImgContainer, allContainer;
    private TextView                       commentNumber, userName, txt_face, commentContent, txt_commentTime;
    private ImageView                      img1, img2, img3, img_face;
    private ResultModel                    model;
    private CommentModel                   comModel;

    /**
     * Context given to the id constructor; it must be a TeacherInfoActivityV2, because stubsetData
     * takes the loading view from it.
     */
    private Context context;
    private NoNetWorkTeacherInfoView         noNetWork;

    private LoadingChrysanthemumView loadingView;

    /**
     * Height in pixels for the empty-course area, computed in stubsetData.
     */
    private int lengthWeb;

    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    private CircleImageView avatar;
    
    /**
     * Stores the context and id before loading, since stubsetData and the click handlers read both
     * fields.
     */
    public NewTeacherCourseView(Context context, String id)
    {
        super(context);
        this.context = context;
        this.teacherNum = id;
        stubsetData(id);
    }

    private void stubsetData(final String teacherNum) {
        // Screen height minus 144dp converted by DipToPx; if 144dp come to 432px on a 1920px-tall
        // screen, lengthWeb is 1488.
        lengthWeb = getResources().getDisplayMetrics().heightPixels - DipToPx.dip2px(context, 144);
        // The spinner is fetched from the host activity only once and hidden on that first fetch;
        // later retries reuse the same instance.
        if (loadingView == null) {
            loadingView = ((TeacherInfoActivityV2) context).getLoadingChrysanthemumView();
            loadingView.setVisibility(View.INVISIBLE);
        }
        loadingView.start();
        // The auth token from the stored user holder authorises the request; results arrive
        // through the listener below.
        TeacherApi.courseList(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), teacherNum, new ApiListener() {

            @Override
            public void onSuccess(Object ret, String rawInfo) {
                model = (ResultModel) ret;
                // course and comments are copied out of the result so that initData can read them
                // directly.
                course = model.result.course;
                comments = model.result.comments;
                // The spinner is stopped before rendering, on both the success and the failure
                // path.
                loadingView.stop();
                initData();
            }

            @Override
            public void onFailed(int error, String msg) {
                showToast(msg);
                loadingView.stop();
                // Only error codes -1 and 0 show the retry panel; any other code leaves just the
                // toast.
                switch (error) {
                case -1:
                case 0:
                    noNetWorkContainer.setVisibility(View.VISIBLE);
                    // The panel gets the full screen width and a fixed height of 500 pixels.
                    noNetWorkContainer.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, 500));
                    // Retry hides the panel and requests the same teacher again, using the id
                    // captured by this call.
                    noNetWork.setOnClick(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            noNetWorkContainer.setVisibility(View.GONE);
                            stubsetData(teacherNum);
                        }
                    });
                    break;

                default:
                    break;
                }
            }
        });
    }
    
    /**
     * Called from the success callback after model, course and comments are set; it reveals the
     * parts of the layout that the response supports.
     */
    protected void initData()
    {
        // The coupon row appears only when coupon_list_url is neither the literal string "null"
        // nor empty; the same rule gates the other-info row below.
        if (!"null".equals(model.result.coupon_list_url) && !"".equals(model.result.coupon_list_url))
        {
            couponContainer.setVisibility(View.VISIBLE);
        }
        if (!"null".equals(model.result.other_info_url) && !"".equals(model.result.other_info_url))
        {
            otherContainer.setVisibility(View.VISIBLE);
        }
        allContainer.setVisibility(View.VISIBLE);
        // Only the first comment of the list is shown, together with the total count.
        if (!"null".equals(comments.comment_list) && !"".equals(comments.comment_list) && comments.comment_list.size() > 0)
        {

            comModel = comments.comment_list.get(0);

            commentContainer.setVisibility(View.VISIBLE);
            commentNumber.setText("总评价" + comments.total_number);

            imgLoader.displayImage(comModel.user.avatar_url, avatar, options);

            // Tapping the avatar opens the commenter's page through BJActionUtil.
            avatar.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    BJActionUtil.sendToTarget(getContext(), comModel.user.url);
                }
            });

            userName.setText(comModel.user.display_name);
            // face_type "1", "2" and "3" pick the good, medium and bad icons with their labels;
            // any other value leaves the layout defaults.
            if ("1".equals(comModel.face_type))
            {
                img_face.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_good));
                txt_face.setText("好评");
            }
            else if ("2".equals(comModel.face_type))
            {
                img_face.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_medium));
                txt_face.setText("中评");
            }
            else if ("3".equals(comModel.face_type))
            {
                img_face.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_worse));
                txt_face.setText("差评");
            }
            // A star rating row is added only when the comment carries a teach_result.
            if (comModel.teach_result != null)
            {
                starContainer.addView(new StarTeacherCommentView(context, comModel.teach_result));
            }

            txt_commentTime.setText(comModel.create_time);
            commentContent.setText(comModel.info);

            // The photo row is hidden first and shown again only when has_photo is not "0" and
            // photos exist.
            comImgContainer.setVisibility(View.GONE);
            if (!"0".equals(comModel.has_photo) && comModel.photo_list.size() > 0)
            {
                comImgContainer.setVisibility(View.VISIBLE);
                // Only three image slots exist, so photos past index 2 are skipped; with five
                // photos, img1 to img3 show the first three.
                for (int i = 0; i < comModel.photo_list.size(); i++)
                {
                    if (i == 0)
                    {
                        img1.setVisibility(View.VISIBLE);
                        imgLoader.displayImage(comModel.photo_list.get(i).url, img1, options);
                    }
                    else if (i == 1)
                    {
                        img2.setVisibility(View.VISIBLE);
                        imgLoader.displayImage(comModel.photo_list.get(i).url, img2, options);
                    }
                    else if (i == 2)
                    {
                        img3.setVisibility(View.VISIBLE);
                        imgLoader.displayImage(comModel.photo_list.get(i).url, img3, options);
                    }
                }
            }
        }
        else
        {
            noComment.setVisibility(View.VISIBLE);
        }
        // The history link shows only when the server reports past courses.
        if (model.result.has_history_courses)
        {
            historyContainer.setVisibility(View.VISIBLE);
        }

        // Each course becomes its own item view, in list order, with the teacher id attached.
        for (NewTeacherInfoCourseModel courseModel : course)
        {
            courseContainer.addView(new TeacherCourseItemView(context, courseModel, teacherNum));
        }

        // With no courses, the container is stretched to screen width by lengthWeb so that the
        // page still fills the screen.
        if (course.size() == 0) {
            allContainer.setVisibility(View.VISIBLE);
            allContainer.setLayoutParams(new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels, lengthWeb));
        }
    }

    /**
     * Builds the view without an id: it starts no load and leaves teacherNum and the context field
     * unset.
     */
    public NewTeacherCourseView(Context context)
    {
        super(context);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        setContentView(R.layout.view_teacher_course_new);
        
        // Views are looked up before listeners are registered, because registerListener uses the
        // views it finds.
        initView();
        registerListener();
    }
    
    private void registerListener()
    {
        historyContainer.setOnClickListener(this);
        couponContainer.setOnClickListener(this);
        otherContainer.setOnClickListener(this);
        allComment.setOnClickListener(this);
        // Both the retry view and its container route to onClick, which treats them alike.
        noNetWork.setOnClickListener(this);
        noNetWorkContainer.setOnClickListener(this);
    }
    
    private void initView()
    {

        imgLoader = ImageLoader.getInstance();

        // These options cache images in memory and on disk and respect EXIF orientation; they
        // apply to the avatar and the comment photos.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .build();

        courseContainer = (LinearLayout) findViewById(R.id.view_teacher_course_new_container);
        couponContainer = (RelativeLayout) findViewById(R.id.view_teacher_course_new_coupon_container);
        historyContainer = (RelativeLayout) findViewById(R.id.view_teacher_course_new_history_container);
        otherContainer = (RelativeLayout) findViewById(R.id.view_teacher_course_new_otherinfo_container);
        commentContainer = (RelativeLayout) findViewById(R.id.view_teacher_course_new_comment_container);

        commentNumber = (TextView) findViewById(R.id.view_teacher_course_new_comment_number);
        avatar= (CircleImageView) findViewById(R.id.view_teacher_course_new_comment_last_avatar);
        userName = (TextView) findViewById(R.id.view_teacher_course_new_comment_last_name);
        img_face = (ImageView) findViewById(R.id.view_teacher_course_new_comment_last_face);
        txt_face = (TextView) findViewById(R.id.view_teacher_course_new_comment_last_face_text);
        starContainer = (LinearLayout) findViewById(R.id.view_teacher_course_new_comment_last_star_container);
        commentContent = (TextView) findViewById(R.id.view_teacher_course_new_comment_last_content);
        allComment = (LinearLayout) findViewById(R.id.view_teacher_course_new_comment_all);
        noComment = (LinearLayout) findViewById(R.id.view_teacher_course_new_nocomment_container);
        comImgContainer = (LinearLayout) findViewById(R.id.view_teacher_course_new_comment_last_comment_img_container);
        img1 = (ImageView) findViewById(R.id.view_teacher_course_new_comment_last_comment_img1);
        img2 = (ImageView) findViewById(R.id.view_teacher_course_new_comment_last_comment_img2);
        img3 = (ImageView) findViewById(R.id.view_teacher_course_new_comment_last_comment_img3);
        noNetWork = (NoNetWorkTeacherInfoView) findViewById(R.id.view_teacher_course_noNetWorkView);
        noNetWorkContainer = (RelativeLayout) findViewById(R.id.view_teacher_course_noNetContainer);
        allContainer = (LinearLayout) findViewById(R.id.view_teacher_course_new_all_container);
        txt_commentTime = (TextView) findViewById(R.id.view_teacher_course_new_comment_last_star_time);

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id for the views registered in registerListener.
        switch (v.getId())
        {
            case R.id.view_teacher_course_noNetWorkView:
            case R.id.view_teacher_course_noNetContainer:
                // Retry hides the panel and reloads with the stored teacherNum.
                noNetWorkContainer.setVisibility(View.GONE);
                stubsetData(teacherNum);
                break;
            case R.id.view_teacher_course_new_coupon_container:
                
                // The coupon and other-info rows open a web view with the server URL under the
                // extra key "URL"; the other-info page also gets the title "图文详情" under "NAME".
                Intent intent_coupon = new Intent(context, MyWebViewActivity.class);
                intent_coupon.putExtra("URL", model.result.coupon_list_url);
                context.startActivity(intent_coupon);
                
                break;
            case R.id.view_teacher_course_new_history_container:
                // The history and all-comments screens get the teacher id, under "userid" and
                // "teacher_id" respectively.
                Intent intent1 = new Intent(context, TeacherHistoryCourseActivity.class);
                intent1.putExtra("userid", teacherNum);
                context.startActivity(intent1);
                break;
                
            case R.id.view_teacher_course_new_otherinfo_container:
                Intent intent_other = new Intent(context, MyWebViewActivity.class);
                intent_other.putExtra("URL", model.result.other_info_url);
                intent_other.putExtra("NAME", "图文详情");
                context.startActivity(intent_other);
                break;
                
            case R.id.view_teacher_course_new_comment_all:
                Intent intent3 = new Intent(context, TeacherCommentsActivity.class);
                intent3.putExtra("teacher_id", teacherNum);
                context.startActivity(intent3);
                break;
                
            default:
                break;
        }
        
    }   
}
