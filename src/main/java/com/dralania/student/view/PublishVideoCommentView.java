/*
 * Shows a panel for rating a video course with one to five stars, choosing whether to post
 * anonymously, and submitting a written comment. The host must call onCreate, which inflates the
 * layout and binds the child views, before setContentText or setScore, because both write to those
 * views. The close button, the five stars, the anonymity button, the publish button and the
 * comment text all send their taps to the single onClick dispatcher. Publishing checks that a
 * score and content are present, then sends them with the purchase id through CommentApi. On
 * success it closes through the host's listener, posts a refresh event on EventBus and reports a
 * statistics event.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PublishVideoCommentView extends BaseView implements View.OnClickListener {

    /**
     * Values of isAnony; publishComment sends them to the server as "0" or "1" through
     * String.valueOf.
     */
    private static final int NORMAL = 0;//"正常头像";
    private static final int ANONY = 1;//"匿名头像"

    /**
     * Static, so every instance shares one anonymity choice and it survives re-creating the view;
     * initView reads it to pick the checkbox image.
     */
    private static int isAnony = NORMAL;

    private Button btnAnony;
    private Button btnClose;
    private Button btnComment;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView imgAnony;
    private TextView txtComment;

    /**
     * Star rating from 1 to 5; 0 means no stars chosen yet, and publishComment rejects it.
     */
    private int score = 0;
    private String course_number;
    private String purchase_id;
    /**
     * Only used by the emptiness check in publishComment; the text actually sent is read from
     * txtComment and trimmed.
     */
    private String content;
    /**
     * Host callback. It gets btnClose on a close tap and after a successful publish, and
     * txtComment when the comment text is tapped, so the host tells the cases apart by the view
     * argument. It is expected to be non-null before any of those taps.
     */
    private View.OnClickListener listener;

    /**
     * 构造方法
     * 
     * @param context
     */

    public PublishVideoCommentView(Context context) {
        super(context);
    }

    public PublishVideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCourseNumber(String course_number) {
        this.course_number = course_number;
    }

    public void setPurchaseID(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    /**
     * Comment text reaches this view only through this method. An empty value shows a prompt
     * asking the user to write a review, and it keeps publishComment blocked.
     */
    public void setContentText(String content) {
        this.content = content;
        if (!StringUtils.isEmpty(content)) {
            txtComment.setText(content);
        } else {
            txtComment.setText("快来写下你的评价吧!");
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before initView, which finds every child view by id in this layout.
        setContentView(R.layout.view_video_detail_publish_comment);

        // Fields must be bound before registerListener attaches click handlers to them.
        initView();
        registerListener();
    }

    /**
     * Checks run in order and only one toast is shown. With score 0 and empty content, the user
     * sees only the missing-star message.
     */
    private void publishComment() {
        if (score == 0) {
            showToast("评星不能空缺喔");
        } else if (StringUtils.isEmpty(content)) {
            showToast("评语不能空缺喔");
        } else {
            showProgressDialog();
            // Arguments sent: purchase id, trimmed text, the score as a string such as "4", an
            // empty string, the anonymity flag "0" or "1", and null.
            CommentApi.commentSave(getContext(), purchase_id, txtComment.getText()
                    .toString().trim(), score + "", "", String.valueOf(isAnony), null,
                    new ApiListener() {

                        @Override
                        public void onSuccess(Object obj, String msg) {
                            dismissProgressDialog();

                            // Closes the panel through the host listener with btnClose as the
                            // source, the same as a tap on the close button.
                            listener.onClick(btnClose);
                            ResultModel modle = (ResultModel) obj;
                            showToast(modle.message);

                            // Posts a refresh event carrying refresh_comment = "1" on the default
                            // EventBus.
                            MyEventBusType mEvent = new MyEventBusType(MyEventBusType.RERRESH_VIDEO_COURSE_DETAIL);
                            mEvent.addParmas("refresh_comment", "1");
                            EventBus.getDefault().post(mEvent);

                            // Hubble
                            if (modle != null && modle.result != null
                                    && modle.result.add_comment.id != null) {
                                String id = modle.result.add_comment.id;

                                // The statistics event is reported only when the response carries
                                // the new comment's id. The map is built from the current user's
                                // number, that id and "7", and is sent as a click event named
                                // active_evaluation.
                                HashMap<String, String> map = HubbleStatisticsUtils.commentOnClick(getContext(),
                                        UserHolderUtil.getUserHolder(getContext()).getUser().number, id, "7");
                                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,
                                        "active_evaluation", null, map);
                            }
                        }

                        @Override
                        public void onFailed(int status, String msg) {
                            // On failure the server's message is shown and the panel stays open
                            // with its score and text intact.
                            dismissProgressDialog();
                            showToast(msg);
                        }
                    });
        }
    }

    /**
     * Stores the score and turns stars 1..score orange and the rest gray. For example, setScore(3)
     * lights img1 to img3 and grays img4 and img5. Values outside 1 to 5 are stored but leave the
     * images unchanged. The star views must already be bound by onCreate.
     */
    public void setScore(int score) {
        this.score = score;
        switch (score) {
            case 1:
                img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img2.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img3.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                break;
            case 2:
                img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img3.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                break;
            case 3:
                img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                break;
            case 4:
                img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img4.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
                break;
            case 5:
                img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img4.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                img5.setImageResource(R.drawable.ic_evaluation_star_orange_n);
                break;
            default:
                break;
        }
    }

    private void initView() {
        btnClose = (Button) findViewById(R.id.view_video_detail_publish_comment_img_close);
        btnAnony = (Button) findViewById(R.id.view_video_detail_publish_comment_btn_anony);
        btnComment = (Button) findViewById(R.id.view_video_detail_publish_comment_btn_publish);
        img1 = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img1);
        img2 = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img2);
        img3 = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img3);
        img4 = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img4);
        img5 = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img5);
        txtComment = (TextView) findViewById(R.id.view_video_detail_publish_comment_txt_comment);
        imgAnony = (ImageView) findViewById(R.id.view_video_detail_publish_comment_img_anony);
        // Shows the shared static anonymity state each time the layout is inflated.
        imgAnony.setImageResource(isAnony == ANONY ? R.drawable.ic_check_press_n : R.drawable.ic_check_nor_n);
    }

    private void registerListener() {
        btnClose.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        btnAnony.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        txtComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped view by comparing it with each bound field in turn.
        if (v.equals(btnClose)) {
            listener.onClick(btnClose);
        } else if (v.equals(img1)) {
            // The star branches repeat setScore's image pattern, so a change to one must be made
            // in both.
            score = 1;
            img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img2.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img3.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
        } else if (v.equals(img2)) {
            score = 2;
            img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img3.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
        } else if (v.equals(img3)) {
            score = 3;
            img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img4.setImageResource(R.drawable.ic_evaluation_star_gray_n);
            img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
        } else if (v.equals(img4)) {
            score = 4;
            img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img4.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img5.setImageResource(R.drawable.ic_evaluation_star_gray_n);
        } else if (v.equals(img5)) {
            score = 5;
            img1.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img2.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img3.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img4.setImageResource(R.drawable.ic_evaluation_star_orange_n);
            img5.setImageResource(R.drawable.ic_evaluation_star_orange_n);
        } else if (v.equals(btnAnony)) {
            // Toggles between the two values and keeps the checkbox image in step with them.
            if (isAnony == NORMAL) {
                isAnony = ANONY;
                imgAnony.setImageResource(R.drawable.ic_check_press_n);
            } else if (isAnony == ANONY) {
                isAnony = NORMAL;
                imgAnony.setImageResource(R.drawable.ic_check_nor_n);
            }
        } else if (v.equals(btnComment)) {
            publishComment();
        } else if (v.equals(txtComment)) {
            // The text is not edited here; the tap goes to the host listener with txtComment as
            // the source.
            listener.onClick(txtComment);
        }
    }

}
