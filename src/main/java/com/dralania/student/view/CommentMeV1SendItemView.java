/*
 * Builds one list row from a CommentV1 model. setData fills the avatar, star score, course labels,
 * main text, first follow-up, first teacher reply and photo strip, and decides which action links
 * appear. The links sit in changeContainer, which img_change toggles after first reporting the
 * row's position to an onChangeListener; a tap on the row body hides them. Editing launches
 * NewCommentCourseActivity through the hosting CommentsAboutMeV1Activity. Adding a follow-up opens
 * a bottom dialog holding AddCommentView, which validates the text, posts it with CommentApi, then
 * patches both the visible row and the model in place.
 */
package com.dralania.student.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.CommentsAboutMeV1Activity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.adapter.CommentV1HoriListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentMeV1SendItemView extends BaseView implements View.OnClickListener {

    private TextView txt_name, txt_className, txt_time, txt_addTime, txt_addComment, txt_getComment, txt_courseType,
            txt_commentType;
    private TextView txt_comment, txt_toChange, txt_toAdd;
    private CircleImageView img_avater;
    private ImageView img_change, img_star;
    private HorizontalListView photoListview;
    private RelativeLayout topContainer;
    private LinearLayout totalContainer, changeContainer;
    private CommentV1Model.CommentV1 model;
    /**
     * Whether changeContainer starts expanded; it is applied only when at least one of the edit or
     * add links is visible.
     */
    private boolean isShow = false;
    private View line;
    /**
     * Notified with this row's position each time img_change is tapped, before the panel is
     * flipped.
     */
    private onChangeListener listener;
    /**
     * Index of this row, passed unchanged to listener.hideChange.
     */
    private int position;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    /**
     * Created once per row in initView and reused by every add tap; its content is addCommentView.
     */
    private CmtDialog bgDialog;
    private AddCommentView addCommentView;

    /**
     * Dialog pinned to the bottom of the screen that resizes with the soft keyboard, so the input
     * stays above it.
     */
    private class CmtDialog extends Dialog {
        public CmtDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // ADJUST_RESIZE shrinks the window when the keyboard opens instead of panning, which
            // keeps the edit box visible.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.getWindow().setGravity(Gravity.BOTTOM);
            // Lets a tap outside the input dismiss the dialog without sending.
            bgDialog.setCanceledOnTouchOutside(true);

        }
    }

    /**
     * With no model bound and setData never run, the row stays as the layout inflates it and no
     * click listeners are registered.
     */
    public CommentMeV1SendItemView(Context context) {
        super(context);
    }

    /**
     * Binds the model, position, expand flag and listener, then fills the row at once; setData
     * reads the views found in initView, so onCreate must have run by this point.
     */
    public CommentMeV1SendItemView(Context context, CommentV1Model.CommentV1 model, int position, boolean isShow,
            onChangeListener listener) {
        super(context);
        this.model = model;
        this.position = position;
        this.listener = listener;
        this.isShow = isShow;
        setData(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout must be set before initView, whose findViewById lookups resolve against it.
        setContentView(R.layout.view_comment_me_send_item);
        initView();
    }

    /**
     * Only these four views route to this class's onClick; img_change gets its own listener inside
     * setData.
     */
    private void registerListener() {
        img_avater.setOnClickListener(this);
        txt_toChange.setOnClickListener(this);
        txt_toAdd.setOnClickListener(this);
        totalContainer.setOnClickListener(this);
    }

    private void initView() {
        imgLoader = ImageLoader.getInstance();
        // Shared options for the avatar load: memory and disk caching, with EXIF orientation
        // applied.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        txt_name = (TextView)findViewById(R.id.view_comment_me_send_item_name);
        txt_comment = (TextView)findViewById(R.id.view_comment_me_send_item_txt_comment);
        txt_className = (TextView)findViewById(R.id.view_comment_me_send_item_txt_classname);
        txt_courseType = (TextView)findViewById(R.id.view_comment_me_send_item_txt_classtype);
        txt_commentType = (TextView)findViewById(R.id.view_comment_send_item_txt_comment_type);
        txt_time = (TextView)findViewById(R.id.view_comment_me_send_item_txt_time);
        txt_addTime = (TextView)findViewById(R.id.view_comment_me_send_item_txt_addtime);
        txt_addComment = (TextView)findViewById(R.id.view_comment_me_send_item_txt_addcomment);
        txt_getComment = (TextView)findViewById(R.id.view_comment_me_send_item_txt_getcomment);
        img_avater = (CircleImageView)findViewById(R.id.view_comment_me_send_item_img_avatar);
        img_star = (ImageView)findViewById(R.id.view_comment_me_send_item_img_star);
        topContainer = (RelativeLayout)findViewById(R.id.view_comment_me_send_item_top_container);
        line = findViewById(R.id.view_comment_me_send_item_top_line);
        photoListview = (HorizontalListView)findViewById(R.id.view_comment_me_send_item_photo);
        img_change = (ImageView)findViewById(R.id.view_comment_me_send_item_img_change);
        changeContainer = (LinearLayout)findViewById(R.id.view_comment_me_send_item_change_container);
        txt_toChange = (TextView)findViewById(R.id.view_comment_me_send_item_change_comment);
        txt_toAdd = (TextView)findViewById(R.id.view_comment_me_send_item_add_comment);
        totalContainer = (LinearLayout)findViewById(R.id.view_comment_me_send_item_total_container);

        // The dialog and its input view are built here, so each row owns one dialog; the width is
        // forced to the screen width so the bottom sheet spans edge to edge.
        bgDialog = new CmtDialog(getContext(), R.style.MyTheme_Dialog);
        addCommentView = new AddCommentView(getContext());
        bgDialog.setContentView(addCommentView, new ViewGroup.LayoutParams(
                DisplayUtils.getScreenWidthPixels(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void setData(onChangeListener listener) {
        // For this row type the header line is always hidden and the avatar and name are always
        // shown.
        line.setVisibility(View.GONE);
        img_avater.setVisibility(View.VISIBLE);
        txt_name.setVisibility(View.VISIBLE);
        if (model != null) {
            // An empty score shows zero stars; otherwise score must parse as a double, or
            // Double.valueOf throws.
            if (TextUtils.isEmpty(model.score)) {
                TeacherLeavelUtil.setLeavel(img_star, Double.valueOf("0"));
            } else {
                TeacherLeavelUtil.setLeavel(img_star, Double.valueOf(model.score));
            }
            // The avatar URL is requested at 40dp square, converted to pixels for the current
            // screen.
            imgLoader.displayImage(ImageUtil.handleImageUrl(model.user.avatar_url,
                    DipToPx.dip2px(getContext(), 40), DipToPx.dip2px(getContext(), 40)), img_avater, options);
            if (!TextUtils.isEmpty(model.comment_course.type_cn)) {
                txt_courseType.setText(model.comment_course.type_cn);
                txt_courseType.setVisibility(View.VISIBLE);
            } else {
                txt_courseType.setVisibility(View.GONE);
            }
            txt_className.setText(model.comment_course.name);
            txt_name.setText(model.user.display_name);
            txt_time.setText(model.create_time);
            txt_comment.setText(model.content);
            // When fr is "2", a fixed label replaces the class name and course type. Any other
            // value shows the class name and shows the type only if type_cn is non-empty. fr must
            // not be null.
            if (model.fr.equals("2")) {
                txt_commentType.setText("邀请评价");
                txt_commentType.setVisibility(View.VISIBLE);
                txt_className.setVisibility(View.GONE);
                txt_courseType.setVisibility(View.GONE);
            } else {
                txt_commentType.setVisibility(View.GONE);
                txt_className.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(model.comment_course.type_cn)) {
                    txt_courseType.setVisibility(View.VISIBLE);
                } else {
                    txt_courseType.setVisibility(View.GONE);
                }
            }
            // The edit link is shown only when can_modify is exactly 1.
            if (model.can_modify == 1) {
                txt_toChange.setVisibility(View.VISIBLE);
            } else {
                txt_toChange.setVisibility(View.GONE);
            }
            if (model.addition_comments == null && model.reply_comments == null) {
                txt_addTime.setVisibility(View.GONE);
                txt_addComment.setVisibility(View.GONE);
                txt_getComment.setVisibility(View.GONE);
            }
            // Only the first follow-up is displayed; its friend_time is preferred, and create_time
            // is the fallback when that is empty.
            if (model.addition_comments != null && model.addition_comments.size() > 0) {
                txt_addTime.setVisibility(View.VISIBLE);
                txt_addComment.setVisibility(View.VISIBLE);
                // The txt_toAdd visibility set in this block is provisional, because the
                // can_addition check below overwrites it in both branches.
                txt_toAdd.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.addition_comments.get(0).friend_time)) {
                    txt_addTime.setText(model.addition_comments.get(0).friend_time);
                } else {
                    txt_addTime.setText(model.addition_comments.get(0).create_time);
                }
                txt_addComment.setText(model.addition_comments.get(0).content);
            } else {
                txt_addTime.setVisibility(View.GONE);
                txt_addComment.setVisibility(View.GONE);
                txt_toAdd.setVisibility(View.VISIBLE);
            }
            // Only the first teacher reply is shown, prefixed with a fixed label.
            if (model.reply_comments == null || model.reply_comments.size() < 1) {
                txt_getComment.setVisibility(View.GONE);
            } else {
                txt_getComment.setVisibility(View.VISIBLE);
                txt_getComment.setText("老师回复:" + model.reply_comments.get(0).content);
            }
            if (model.can_addition == 1) {
                txt_toAdd.setVisibility(View.VISIBLE);
            } else {
                txt_toAdd.setVisibility(View.GONE);
            }
            // Example: can_modify 0 and can_addition 0 leave both links gone, so the toggle icon
            // is hidden and changeContainer keeps its current visibility. Otherwise isShow decides
            // whether the panel starts open.
            if (txt_toChange.getVisibility() == View.GONE && txt_toAdd.getVisibility() == View.GONE) {
                img_change.setVisibility(View.GONE);
            } else {
                if (isShow) {
                    changeContainer.setVisibility(View.VISIBLE);
                } else {
                    changeContainer.setVisibility(View.GONE);
                }
            }
            // A null or empty photo list leaves photoListview untouched, so its layout default
            // stands; any photos get a fresh adapter with 15dp gaps.
            if (model.photo_list != null && model.photo_list.size() > 0) {
                switch (model.photo_list.size()) {
                    case 0:
                        photoListview.setVisibility(View.GONE);
                        break;
                    default:
                        photoListview.setVisibility(View.VISIBLE);
                        photoListview.setDividerWidth(DipToPx.dip2px(getContext(), 15));
                        CommentV1HoriListAdapter adapter = new CommentV1HoriListAdapter(getContext(), model.photo_list);
                        photoListview.setAdapter(adapter);
                        break;
                }
            }
            // The listener runs before the flip, so anything it changes on other rows happens
            // before this panel switches between shown and hidden.
            img_change.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.hideChange(position);
                    if (changeContainer.getVisibility() == View.VISIBLE) {
                        changeContainer.setVisibility(View.GONE);
                    } else {
                        changeContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Registered whether or not model is null, so the four click targets are live after any
        // setData call.
        registerListener();
    }

    /**
     * Callback the row owner implements; hideChange receives this row's position on each
     * img_change tap.
     */
    public interface onChangeListener {
        public void hideChange(int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_comment_me_send_item_total_container:
                changeContainer.setVisibility(View.GONE);
                break;
            case R.id.view_comment_me_send_item_img_avatar:
                // Hands the commenter's url to BJActionUtil.sendToTarget for navigation.
                BJActionUtil.sendToTarget(getContext(), model.user.url);
                break;
            case R.id.view_comment_me_send_item_change_comment:
                changeContainer.setVisibility(View.GONE);
                // The host context must be a CommentsAboutMeV1Activity or the cast below throws;
                // CHANGECOMMENT lets that activity recognise the edit result when it returns.
                Intent intent = new Intent(getContext(), NewCommentCourseActivity.class);
                intent.putExtra("model", model);
                ((CommentsAboutMeV1Activity)getContext()).startActivityForResult(intent, CommentsAboutMeV1Activity.CHANGECOMMENT);

                break;
            case R.id.view_comment_me_send_item_add_comment:
                // Collapses the panel, then shows the row's dialog; text typed earlier stays in
                // etSend, because the same AddCommentView is reused.
                changeContainer.setVisibility(View.GONE);
                bgDialog.show();
                break;
        }
    }

    /**
     * Input view for a follow-up comment, shown inside bgDialog; it reads and updates the
     * enclosing row's model and text views.
     */
    private class AddCommentView extends BaseView {

        private EditText etSend;

        public AddCommentView(Context context) {
            super(context);
            setContentView(R.layout.view_comments_me_send_addcomment);
            etSend = (EditText)findViewById(R.id.view_comments_aboutme_send_add_edt);
            // Focus is requested at construction; horizontal scrolling is off and max lines are
            // unbounded, so long text wraps onto as many lines as needed.
            etSend.requestFocus();
            etSend.setHorizontallyScrolling(false);
            etSend.setMaxLines(Integer.MAX_VALUE);
            etSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action is handled. Returning false for other actions or
                    // rejected input lets the editor apply its default behaviour, while true marks
                    // the send as consumed.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String s = etSend.getText().toString();
                        // Empty text is ignored without any toast.
                        if (StringUtils.isEmpty(s)) {
                            return false;
                        }
                        if (!NetworkStatusUtil.isNetworkConnected(getContext())) {
                            showToast("无网络连接，请检查你的网络");

                        } else {
                            // Length is counted in UTF-16 chars on the untrimmed text: 15 through
                            // 500 inclusive passes, so 14 chars warns short and 501 warns long.
                            // The text actually sent is trimmed.
                            if (s.toString().length() < 15) {
                                showToast("评论内容不可以少于15个字哦~");
                            } else if (s.toString().length() > 500) {
                                showToast("评论内容不可以超过500个字哦~");
                            } else {
                                // The input dialog closes and a progress dialog covers the
                                // request; both callbacks dismiss the progress dialog.
                                bgDialog.dismiss();
                                showProgressDialog();
                                CommentApi.commentAdditional(getContext(), model.id, etSend.getText().toString().trim(),
                                        new ApiListener() {

                                            @Override
                                            public void onSuccess(Object obj, String result) {
                                                // On success the row updates without a reload: the
                                                // new follow-up is shown with a fixed time label,
                                                // and its text is read again from etSend.
                                                txt_addTime.setVisibility(View.VISIBLE);
                                                txt_addComment.setVisibility(View.VISIBLE);
                                                txt_addTime.setText("刚刚追评");
                                                txt_addComment.setText(etSend.getText().toString().trim());
                                                // The model gets a one-item list that replaces any
                                                // earlier follow-ups, and can_addition becomes 0, so
                                                // a later setData on this model shows the new text
                                                // and hides the add link.
                                                List<CommentV1Model.CommentV1> addition_comments = new ArrayList<CommentV1Model.CommentV1>();
                                                CommentV1Model.CommentV1 comment = new CommentV1Model.CommentV1();
                                                comment.create_time = "刚刚追评";
                                                comment.friend_time = "刚刚追评";
                                                comment.content = etSend.getText().toString().trim();
                                                addition_comments.add(comment);
                                                model.addition_comments = addition_comments;
                                                model.can_addition = 0;
                                                txt_toAdd.setVisibility(View.GONE);
                                                // The toggle icon hides once neither action link
                                                // remains.
                                                if (txt_toChange.getVisibility() == View.GONE
                                                        && txt_toAdd.getVisibility() == View.GONE) {
                                                    img_change.setVisibility(View.GONE);
                                                }
                                                // obj is cast to ResultModel. The new follow-up's id
                                                // from the result feeds a statistics click event,
                                                // together with the user's number and the literal
                                                // "2".
                                                ResultModel resultModel = (ResultModel)obj;
                                                String comment_id = resultModel.result.additional_comment.id;
                                                HashMap<String, String> param = HubbleStatisticsUtils.commentOnClick(
                                                        getContext(),
                                                        UserHolderUtil.getUserHolder(getContext()).getUser().number,
                                                        comment_id, "2");
                                                HubbleStatisticsSDK.onEvent(getContext(),
                                                        Constants.Hubble_EVENT_TYPE_CLICK,
                                                        "additional_evaluation", null,
                                                        param);
                                                // The toast shows the server message from the
                                                // result.
                                                showToast(resultModel.message);
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFailed(int result, String info) {
                                                // On failure the toast shows the given info; the
                                                // input dialog stays closed and the typed text
                                                // remains in etSend.
                                                showToast(info);
                                                dismissProgressDialog();
                                            }
                                        });
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            etSend.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change past 500 chars only shows a warning; the text is not cut, so the
                    // send check still rejects it.
                    if (s.toString().length() > 500) {
                        showToast("评论内容不可以超过500个字哦~");
                    }
                }
            });
        }

        /**
         * Sets the placeholder shown in etSend while it is empty.
         */
        public void setHint(String hint) {
            etSend.setHint(hint);
        }
    }
}
