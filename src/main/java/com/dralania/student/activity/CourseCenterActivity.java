/*
 * Shows one course's hub page: onCreate reads the course number and purchase id from the launching
 * intent, registers with EventBus, binds the views, and asks the server for the page data. The
 * success callback hands the payload to setViewData, which fills each section and attaches click
 * handlers, most of which pass a server-given URL to BJActionUtil.sendToTarget. The IM group id
 * parsed from the course info is shared state that the group chat entry, the notice, the member
 * count and the unread badge all read later. Two inner adapters draw the schedule rows and the
 * horizontal rank strip. A schedule row with a downloaded replay binds a local server service that
 * onDestroy unbinds, and a comment-completed event reloads the whole page.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.kit.activity.GroupAnnouncementListActivity;
import com.baijiahulian.hermes.kit.activity.GroupMemberActivity;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.localserver.LocalServer;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.CourseCenterModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.service.LocalServerConnection;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;
import com.dralania.student.view.MyListView;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CourseCenterActivity extends BaseActivity {

    private ImageView imgTeacherAvatar, imgComment, imgMyAvatar;
    private ImageView imgToChat;
    private ScrollView scrollView;
    private TextView txtCourseName, txtCourseType, txtCourseProgress, txtTeacherName, txtTeacherHomePage,
            txtClassGroup, txtStudentNums, txtGroupFiles, txtOnClassTitle, txtOnClassName, txtOnClassTag,
            txtOnClassEnterRoom, txtCourseInfo, txtRankInfo, txtAnnouncementTime, txtAnnouncementInfo,
            txtAnnouncementName, txtUnreadNum, txtCheckAllCourse, txtLivingInfo, txtToChat;
    private ProgressBar progressBar;
    private RelativeLayout rlOnClassContainer, rlAnnouncementContainer, rlRankContainer;
    private LinearLayout llCommentCourse, llShareCourse, llMyRankInfo;
    private Button btnCheckOrder;
    private MyListView lvCourseInfo;
    private HorizontalListView horizontalListViewRank;
    private NewTitleBarView titleBar;
    /**
     * The image loader and display options are set up once in initView and shared by the header
     * avatar, the user's own rank avatar and the rank adapter rows, so initView has to run before
     * any data arrives.
     */
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    /**
     * Both come from the launching intent and are sent with the page request; courseNumber is also
     * handed to the full schedule list screen. start only launches this screen with a non-empty
     * course number, but purchaseId may be null.
     */
    private String courseNumber, purchaseId;
    private View viewOnLesson;
    private TextView txtComment;
    private TextView txtRankLable;
    /**
     * IM group id parsed from the course info. 0 means no group is known yet, and the chat entry,
     * member list, notice list and unread badge all skip their action while it is 0.
     */
    private long groupId = 0;
    /**
     * True once a local replay has bound the LocalServer service; onDestroy reads it to decide
     * whether to unbind. It holds the latest bindService result, so a later bind that returns
     * false sets it back to false.
     */
    private boolean bindService = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before getCourseCenterData, because that request sends both values.
        courseNumber = getIntent().getStringExtra("course_number");
        purchaseId = getIntent().getStringExtra("purchase_id");
        setContentView(R.layout.activity_course_center);
        // Pairs with the unregister in onDestroy; without it onEventMainThread would not receive
        // the comment-completed event that reloads the page.
        EventBus.getDefault().register(this);
        initView();
        // The request is asynchronous, so until it answers groupId stays 0 and every section keeps
        // its layout defaults.
        getCourseCenterData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unbindService throws IllegalArgumentException for a connection that is
        // not bound. The static hasInit flag on the connection class is reset along with the
        // unbind.
        if(bindService) {
            LocalServerConnection.hasInit = false;
            unbindService(LocalServerConnection.getInstance(null));
        }
        EventBus.getDefault().unregister(this);
    }

    private void getCourseCenterData() {
        // The dialog is closed on both paths: at the end of setViewData on success, or in
        // onFailed.
        showProgressDialog();
        CourseTimeTableApi.getClassCourseCenter(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                courseNumber, purchaseId, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String msg) {
                        // The listener receives an untyped object; it is cast to ResultModel and
                        // only its result payload is passed on.
                        ResultModel resultModel = (ResultModel) obj;
                        setViewData(resultModel.result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        dismissProgressDialog();
                        // On failure the page keeps whatever it already showed, which on the first
                        // load is the empty layout.
                        showToast(msg);
                    }
                });
    }

    /**
     * Each section is guarded by a null check on its part of the model, so a missing part leaves
     * that section as it was. Order matters: course_info is handled first because it sets groupId
     * and progressInt, which the teacher block and every IM group call further down read. The
     * listeners capture model, so a click uses the response that was current when the listener was
     * set.
     */
    private void setViewData(final ResultDataModel model) {
        // Stays 0 when course_info is missing, so the bar and the progress label then show no
        // progress.
        int progressInt = 0;

        if(model.course_info != null) {
            if(!TextUtils.isEmpty(model.course_info.group_id)) {
               // An empty group_id leaves groupId at its previous value; Long.valueOf throws
               // NumberFormatException for text that is not a number.
               groupId = Long.valueOf(model.course_info.group_id).longValue();
            }
            txtCourseName.setText(model.course_info.title);
            txtCourseType.setText(model.course_info.course_type);
            // Scaled to thousandths so the label below can show one decimal: a process of 0.456
            // gives 456 here and 45.6% in the label. The cast truncates, so 0.4567 also gives 456.
            progressInt = (int)(model.course_info.process * 1000f);
            // A null count or the string "0" shows the no-materials text and attaches no listener.
            // Any other string is shown followed by the materials suffix, and a tap opens
            // materials_url.
            if(model.course_info.total_materials == null || model.course_info.total_materials.equals("0")) {
                txtGroupFiles.setText("暂无资料");
            } else {
                txtGroupFiles.setText(model.course_info.total_materials+"份资料");
                txtGroupFiles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterActivity.this, model.course_info.materials_url);
                    }
                });
            }
        }
        // Outside the course_info check, so a missing course info still resets the bar to 0.
        progressBar.setProgress(progressInt);

        if (model.teacher_info != null) {
            // The avatar URL is requested for a 41dp square converted to pixels and drawn as a
            // circle, with the placeholder from mOptions while loading or on failure.
            ImageLoaderCircleUtils.displayImage2Circle(mImageLoader, imgTeacherAvatar,
                    ImageUtil.handleImageUrl(model.teacher_info.avatar,DipToPx.dip2px(this, 41), DipToPx.dip2px(this, 41)), mOptions);
            // Reads progressInt from the course_info block above, so the label is only set when
            // teacher info is present; 456 prints as 45.6%.
            txtCourseProgress.setText("课程进度" + (progressInt / 10f) + "%");
            txtTeacherName.setText(model.teacher_info.display_name);
            // The chat icon and the chat text both open the same chat_url.
            imgToChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(CourseCenterActivity.this, model.teacher_info.chat_url);
                }
            });
            txtToChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(CourseCenterActivity.this, model.teacher_info.chat_url);
                }
            });
            txtTeacherHomePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(CourseCenterActivity.this, model.teacher_info.detail_url);
                }
            });
        }

        if (model.schedule_info != null) {
            txtCourseInfo.setText(model.schedule_info.basic_info);

            // The running lesson and the replay entry share one model type and fill the same card.
            final CourseCenterModel.CourseCenterScheduleInfoModel.CourseCenterScheduleInfoProcessingModel processModel = model.schedule_info.processing;
            final CourseCenterModel.CourseCenterScheduleInfoModel.CourseCenterScheduleInfoProcessingModel playback = model.schedule_info.playback;
            // A running lesson wins over a replay, so the replay card is used only when nothing is
            // in progress. With neither present, the card and its divider line are hidden.
            if (processModel != null) {
                viewOnLesson.setVisibility(View.VISIBLE);
                rlOnClassContainer.setVisibility(View.VISIBLE);
                txtOnClassTag.setText(processModel.title);
                txtOnClassName.setVisibility(View.GONE);
                txtOnClassTitle.setText(processModel.des);
                txtOnClassEnterRoom.setText(processModel.button_title);
                txtOnClassEnterRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterActivity.this, processModel.url);
                    }
                });
            }
            else if(playback != null && processModel == null) {
                // An exposure event is logged each time the replay card is filled, which includes
                // every reload of the page.
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_ReplayButton_Expo", null);
                viewOnLesson.setVisibility(View.VISIBLE);
                rlOnClassContainer.setVisibility(View.VISIBLE);
                txtOnClassTag.setText(playback.title);
                txtOnClassName.setVisibility(View.GONE);
                txtOnClassTitle.setText(playback.des);
                txtOnClassEnterRoom.setText(playback.button_title);
                txtOnClassEnterRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubbleStatisticsSDK.onEvent(CourseCenterActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_ReplayButton_click", null);
                        // url3 is used when it is non-empty; url is the fallback.
                        if (!TextUtils.isEmpty(playback.url3)) {
                            BJActionUtil.sendToTarget(CourseCenterActivity.this, playback.url3);
                        } else {
                            BJActionUtil.sendToTarget(CourseCenterActivity.this, playback.url);
                        }
                    }
                });
            }
            else {
                viewOnLesson.setVisibility(View.GONE);
                rlOnClassContainer.setVisibility(View.GONE);
            }
            // A new adapter is built on every load, so a reload replaces the rows rather than
            // appending to them.
            lvCourseInfo.setAdapter(new CourseInfoAdapter(model.schedule_info.schedule_list));
            // When the server reports more lessons than it listed, a link with the total count
            // opens the full list for this course number; otherwise the link is hidden.
            if (model.schedule_info.has_more) {
                txtCheckAllCourse.setText("查看全部 "+model.schedule_info.total_count+"节课程");
                txtCheckAllCourse.setVisibility(View.VISIBLE);
                txtCheckAllCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseCenterListActivity.start(CourseCenterActivity.this, courseNumber);
                    }
                });
            } else
                txtCheckAllCourse.setVisibility(View.GONE);
        }

        // Set without a null check; TextView shows a null text as empty.
        txtLivingInfo.setText(model.notice_info);

        if(model.comment_info != null) {
            // The icon and text colour only signal whether commenting is open. The click handler
            // checks can_comment again, so a tap in the gray state does nothing.
            if(model.comment_info.can_comment) {
                imgComment.setImageResource(R.drawable.ic_course_evaluation);
                txtComment.setTextColor(getResources().getColor(R.color.gray_400_n));
            }
            else {
                imgComment.setImageResource(R.drawable.ic_course_evaluation_gray);
                txtComment.setTextColor(getResources().getColor(R.color.gray_300_n));
            }
            llCommentCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(model.comment_info.can_comment) {
                        BJActionUtil.sendToTarget(CourseCenterActivity.this, model.comment_info.url);
                    }
                }
            });
        }

        // Without purchase info the order button gets no listener here, and on a reload any
        // earlier listener stays attached.
        if(model.purchase_info != null) {
            btnCheckOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(CourseCenterActivity.this, model.purchase_info.detail_url);
                }
            });
        }

        if(model.rank_info != null) {
            // A null or empty rank list hides the whole rank section. Otherwise the user's own
            // line is shown only when its desc is non-empty, with a 30dp circular avatar.
            if(model.rank_info.rank_list == null || model.rank_info.rank_list.size() == 0) {
                rlRankContainer.setVisibility(View.GONE);
            } else {
                rlRankContainer.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(model.rank_info.my_rank.desc)) {
                    llMyRankInfo.setVisibility(View.GONE);
                } else {
                    llMyRankInfo.setVisibility(View.VISIBLE);
                    txtRankInfo.setText(model.rank_info.my_rank.desc);
                    ImageLoaderCircleUtils.displayImage2Circle(mImageLoader, imgMyAvatar,
                            ImageUtil.handleImageUrl(model.rank_info.my_rank.avatar,DipToPx.dip2px(this, 30), DipToPx.dip2px(this, 30)), mOptions);
                }

                // Each load gets a fresh RankAdapter over the response's list.
                horizontalListViewRank.setAdapter(new RankAdapter(model.rank_info.rank_list));
            }
        }

        // The share payload is built at tap time by serializing share_info to JSON. The intent
        // builder depends on share_course: ShareUtil when it is present, IntentManager otherwise.
        llShareCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                Gson gson = new Gson();
                String thridPartShare = gson.toJson(model.share_info);
                if(model.share_info.share_course != null) {
                    intent = ShareUtil.getShareIntent(CourseCenterActivity.this, thridPartShare);
                }
                else {
                    intent = IntentManager.getShareIntent(CourseCenterActivity.this, thridPartShare);
                }
                startActivity(intent);
            }
        });

        // The chat intent is built on every tap but only started once a group id is known.
        txtClassGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(CourseCenterActivity.this, NewChatActivity.class);
                if(groupId != 0) {
                    intent1.putExtra("GROUP_ID", groupId);
                    startActivity(intent1);
                }
            }
        });
        BJIMManager.getInstance().getGroupFiles(groupId, 0L, new BJIMManager.GetGroupFilesListener() {
            @Override
            public void OnGetGroupFilesSucc(GroupFilesModel groupFilesModel) {
            }
            @Override
            public void OnGetGroupFilesFail(int i, String s) {

            }
        });


        // Only the first entry of the notice list is shown. An empty or missing list, or a failed
        // request, hides the announcement section.
        BJIMManager.getInstance().getGroupNotice(groupId,0,1, new BJIMManager.GetGroupNoticeListener() {
            @Override
            public void OnGetGroupNoticeSuccess(GetGroupNoticeModel getGroupNoticeModel) {
                if (getGroupNoticeModel.data.notice_list == null || getGroupNoticeModel.data.notice_list.length == 0) {
                    rlAnnouncementContainer.setVisibility(View.GONE);
                    return;
                }
                rlAnnouncementContainer.setVisibility(View.VISIBLE);
                txtAnnouncementTime.setText(getGroupNoticeModel.data.notice_list[0].create_date);
                txtAnnouncementInfo.setText(getGroupNoticeModel.data.notice_list[0].content);
                txtAnnouncementName.setText(" — "+ getGroupNoticeModel.data.notice_list[0].creator);
                txtAnnouncementName.setVisibility(View.GONE);
                rlAnnouncementContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(groupId != 0) {
                            GroupAnnouncementListActivity.launch(CourseCenterActivity.this, (int) groupId);
                        }
                    }
                });
            }

            @Override
            public void OnGetGroupNoticeFailed(int i, String s) {
                rlAnnouncementContainer.setVisibility(View.GONE);
            }
        });

        // The student count comes only from the Group that getGroup returns right away. When that
        // group or its member count is null, the label shows just the students suffix and gets no
        // listener.
        Group g = BJIMManager.getInstance().getGroup(groupId, new BJIMManager.GetGroupInfoListener() {
            @Override
            public void onGetGroupInfo(Group group) {

            }
        });
        if(g != null && g.getMembercount() != null) {
            txtStudentNums.setText(g.getMembercount().intValue() + "学员");
            txtStudentNums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(groupId != 0) {
                        GroupMemberActivity.launch(CourseCenterActivity.this, (int) groupId);
                    }
                }
            });
        } else {
            txtStudentNums.setText("学员");
        }

        // Runs after groupId has been set above, so the badge reflects the newly parsed group.
        refreshGroupMessageNum();
        // Dismissing last keeps the dialog up until every section above has been filled.
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread badge each time the screen returns to the foreground, so a count
        // that changed while another screen was open is shown. On the first resume the data has
        // not arrived yet, groupId is 0, and nothing changes.
        refreshGroupMessageNum();
    }

    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        // Loading and failure both show the same no-photo placeholder. Caching in memory and on
        // disk lets avatars be shown again without refetching, and EXIF orientation is applied.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();

        scrollView = (ScrollView) findViewById(R.id.activity_course_center_scrollView);
        txtCourseName = (TextView) findViewById(R.id.activity_course_center_txt_title);
        txtCourseType = (TextView) findViewById(R.id.activity_course_center_txt_courseType);
        txtCourseProgress = (TextView) findViewById(R.id.activity_course_center_txt_courseProgress);
        txtTeacherName = (TextView) findViewById(R.id.activity_course_center_txt_teacherName);
        txtTeacherHomePage = (TextView) findViewById(R.id.activity_course_center_txt_teacherHomePage);
        txtClassGroup = (TextView) findViewById(R.id.activity_course_center_txt_courseGroup);
        txtGroupFiles = (TextView) findViewById(R.id.activity_course_center_txt_groupFile);
        txtStudentNums = (TextView) findViewById(R.id.activity_course_center_txt_studentNumber);
        txtOnClassTitle = (TextView) findViewById(R.id.activity_course_center_rl_onClass_txt_title);
        txtOnClassName = (TextView) findViewById(R.id.activity_course_center_rl_onClass_txt_courseName);
        txtOnClassTag = (TextView) findViewById(R.id.activity_course_center_rl_onClass_txt_onTeachering);
        txtOnClassEnterRoom = (TextView) findViewById(R.id.activity_course_center_rl_onClass_txt_enterClassRoom);
        txtCourseInfo = (TextView) findViewById(R.id.activity_course_center_txt_courseInfo);
        txtCheckAllCourse = (TextView) findViewById(R.id.activity_course_center_txt_checkMoreCourse);
        txtRankInfo = (TextView) findViewById(R.id.activity_course_center_rl_rankList_txt_rankInfo);
        txtUnreadNum = (TextView) findViewById(R.id.activity_course_center_txt_unreadNum);
        txtLivingInfo = (TextView) findViewById(R.id.activity_course_center_rl_live_kownledge_txt_info);
        txtAnnouncementTime = (TextView) findViewById(R.id.activity_course_center_rl_announcement_txt_time);
        txtAnnouncementInfo = (TextView) findViewById(R.id.activity_course_center_rl_announcement_txt_announcement);
        txtAnnouncementName = (TextView) findViewById(R.id.activity_course_center_rl_announcement_txt_name);

        progressBar = (ProgressBar) findViewById(R.id.activity_course_center_progressBar);

        imgTeacherAvatar = (ImageView) findViewById(R.id.activity_course_center_img_avatar);
        imgToChat = (ImageView) findViewById(R.id.activity_course_center_img_toChat);
        txtToChat = ((TextView) findViewById(R.id.activity_course_center_txt_toChat));

        rlOnClassContainer = (RelativeLayout) findViewById(R.id.activity_course_center_rl_onClass);
        rlAnnouncementContainer = (RelativeLayout) findViewById(R.id.activity_course_center_rl_announcement);

        lvCourseInfo = (MyListView) findViewById(R.id.activity_course_center_lv_course);
        horizontalListViewRank = (HorizontalListView) findViewById(R.id.activity_course_center_rl_rankList_hori);

        llCommentCourse = (LinearLayout) findViewById(R.id.activity_course_center_ll_commentCourse);
        llShareCourse = (LinearLayout) findViewById(R.id.activity_course_center_ll_share);

        btnCheckOrder = (Button) findViewById(R.id.activity_course_center_btn_checkOrder);

        titleBar = (NewTitleBarView) findViewById(R.id.activity_course_center_titleBar);

        imgMyAvatar = (ImageView) findViewById(R.id.activity_course_center_rl_rankList_img_avatar);

        llMyRankInfo = (LinearLayout) findViewById(R.id.activity_course_center_ll_rankInfo);
        viewOnLesson = findViewById(R.id.activity_course_center_rl_onClass_view_line);
        txtComment = (TextView) findViewById(R.id.activity_course_center_ll_commentCourse_txt_comment);
        txtRankLable = (TextView) findViewById(R.id.activity_course_center_rl_rankList_txt_lable);
        rlRankContainer = (RelativeLayout) findViewById(R.id.activity_course_center_rl_rankList);
        imgComment = (ImageView) findViewById(R.id.activity_course_center_ll_commentCourse_img_comment);

        // The title bar's back action just finishes this activity.
        titleBar.setCustemView("课程中心", null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }

    /**
     * Shows the group conversation's unread count as a badge, or hides the badge when the count is
     * 0 or no conversation exists. With groupId 0 it returns without touching the badge, which
     * keeps its current state.
     */
    private void refreshGroupMessageNum() {
        if(groupId != 0) {
            Conversation groupConversationModel = BJIMManager.getInstance().getGroupConversation(groupId);
            if(groupConversationModel != null && groupConversationModel.getUnread_num().intValue() != 0) {
                txtUnreadNum.setVisibility(View.VISIBLE);
                txtUnreadNum.setText(groupConversationModel.getUnread_num()+"");
            } else {
                txtUnreadNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Feeds the horizontal rank strip. It stores the response's list and reads it directly, and
     * uses each position as the item id.
     */
    class RankAdapter extends BaseAdapter {

        private List<CourseCenterModel.CourseCenterRankInfoModel.CourseCenterRankInfoRankListModel> mList;

        public RankAdapter(List<CourseCenterModel.CourseCenterRankInfoModel.CourseCenterRankInfoRankListModel> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A new row inflates the layout and caches its views in a holder
            // set as the row's tag, and a reused row takes the holder back from that tag. Because
            // of reuse, every field below is set on each call, including the medal's visibility.
            RankViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseCenterActivity.this).inflate(R.layout.item_adapter_course_center_rank, null);
                holder = new RankViewHolder();
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_course_center_rank_img_avatar);
                holder.imgMetal = (ImageView) convertView.findViewById(R.id.item_adapter_course_center_rank_img_metal);
                holder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_course_center_rank_txt_name);
                holder.txtRank = (TextView) convertView.findViewById(R.id.item_adapter_course_center_rank_txt_rank);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }
            ImageLoaderCircleUtils.displayImage2Circle(mImageLoader, holder.imgAvatar,
                    ImageUtil.handleImageUrl(mList.get(position).avatar, DipToPx.dip2px(CourseCenterActivity.this, 40), DipToPx.dip2px(CourseCenterActivity.this, 40)), mOptions);
            // Tapping an avatar opens that entry's detail_url. position is final, so the listener
            // keeps the row it was created for.
            holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(CourseCenterActivity.this, mList.get(position).detail_url);
                }
            });
            // Names longer than four characters are split over two lines, the second capped at
            // three characters. "ABCDEFGHIJ" (10) becomes "ABCD", a line break, then "EFG...";
            // "ABCDEF" (6) becomes "ABCD" and "EF". Names of four characters or fewer are shown
            // whole.
            if (!TextUtils.isEmpty(mList.get(position).display_name) && mList.get(position).display_name.length() > 4) {
                if (mList.get(position).display_name.length() > 7) {
                    holder.txtName.setText(mList.get(position).display_name.substring(0, 4) + "\n" + mList.get(position).display_name.substring(4, 7) + "...");
                } else {
                    holder.txtName.setText(mList.get(position).display_name.substring(0, 4) + "\n" + mList.get(position).display_name.substring(4, mList.get(position).display_name.length()));
                }
            } else {
                holder.txtName.setText(mList.get(position).display_name+"");
            }
            holder.txtRank.setText("No." + mList.get(position).rank);

            // Medals depend on the list size as well as the position. With one entry it gets
            // first. With two they get first and second. With three or more, only positions 0 to 2
            // get first, second and third, and every later row hides its medal.
            switch (mList.size()) {
                case 1:
                    holder.imgMetal.setVisibility(View.VISIBLE);
                    holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_first));
                    break;
                case 2:
                    holder.imgMetal.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_first));
                    } else {
                        holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_second));
                    }
                    break;
                default:
                    if (position == 0) {
                        holder.imgMetal.setVisibility(View.VISIBLE);
                        holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_first));
                    } else if (position == 1) {
                        holder.imgMetal.setVisibility(View.VISIBLE);
                        holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_second));
                    } else if (position == 2) {
                        holder.imgMetal.setVisibility(View.VISIBLE);
                        holder.imgMetal.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_third));
                    } else {
                        holder.imgMetal.setVisibility(View.GONE);
                    }
                    break;
            }

            return convertView;
        }

        private class RankViewHolder {
            private ImageView imgAvatar, imgMetal;
            private TextView txtName, txtRank;
        }

    }

    /**
     * Feeds the schedule list. Each row shows a lesson's section and time, styled by whether the
     * lesson is finished, plus entry, comment and replay buttons that depend on that lesson's
     * URLs.
     */
    private class CourseInfoAdapter extends BaseAdapter {

        private List<CourseCenterModel.CourseCenterScheduleInfoModel.CourseCenterScheduleInfoScheduleListModel> mList;

        public CourseInfoAdapter(List<CourseCenterModel.CourseCenterScheduleInfoModel.CourseCenterScheduleInfoScheduleListModel> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same holder-in-tag reuse as the rank rows, so every view's state is set again on
            // each call.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseCenterActivity.this).inflate(R.layout.item_adapter_course_center_info, null);
                holder = new ViewHolder();
                holder.txtInfo = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_txt_info);
                holder.txtReplay = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_replay);
                holder.txtComment = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_comment);
                holder.txtEnterRoom = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_rl_btnContainer_txt_enterClassRoom);
                holder.txtProgress = (TextView) convertView.findViewById(R.id.item_adapter_course_center_info_txt_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only an is_finished value of exactly "1" counts as finished and gets the lighter
            // gray circle and text. Any other value, including empty or null, uses the darker
            // colours.
            if(!TextUtils.isEmpty(mList.get(position).is_finished) && mList.get(position).is_finished.equals("1")) {
                holder.txtProgress.setBackgroundResource(R.drawable.circle_gray_100);
                holder.txtProgress.setTextColor(getResources().getColor(R.color.gray_300_n));
                holder.txtInfo.setTextColor(getResources().getColor(R.color.gray_300_n));
                holder.txtProgress.setText(mList.get(position).section);
                holder.txtInfo.setText(mList.get(position).time);
            } else {
                holder.txtProgress.setBackgroundResource(R.drawable.circle_gray_200);
                holder.txtProgress.setTextColor(getResources().getColor(R.color.gray_500_n));
                holder.txtInfo.setTextColor(getResources().getColor(R.color.gray_600_n));
                holder.txtProgress.setText(mList.get(position).section);
                holder.txtInfo.setText(mList.get(position).time);
            }

            // The live entry button is shown only for a non-empty live_url, and a tap opens that
            // URL.
            if (!TextUtils.isEmpty(mList.get(position).live_url)) {
                holder.txtEnterRoom.setVisibility(View.VISIBLE);
                holder.txtEnterRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterActivity.this, mList.get(position).live_url);
                    }
                });
            } else {
                holder.txtEnterRoom.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(mList.get(position).comment_url)) {
                holder.txtComment.setVisibility(View.VISIBLE);
                holder.txtComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(CourseCenterActivity.this, mList.get(position).comment_url);
                    }
                });
            } else {
                holder.txtComment.setVisibility(View.GONE);
            }

            // A non-empty cloud_playback_url shows the replay button. It becomes a local replay
            // when the downloaded videos for this row's course include one whose section matches
            // the row's room number, and an online replay otherwise.
            if (!TextUtils.isEmpty(mList.get(position).cloud_playback_url)) {
                holder.txtReplay.setVisibility(View.VISIBLE);
                List<OfflineVideo> tempList = null;

                // The lookup runs inside getView, so it repeats every time the row is drawn.
                final OfflineCourse offlineCourse= OfflineVideoManager.getInstance().findCourseByNumberAndType(mList.get(position).course_number, 2);
                if(offlineCourse != null) {
                    tempList = OfflineVideoManager.getInstance().getVideos(offlineCourse.courseKey);
                }
                // A throwaway video that holds only the room number serves as the search key;
                // contains compares it through OfflineVideo.equals.
                final OfflineVideo tempVideo = new OfflineVideo();
                tempVideo.sectionId = mList.get(position).room_no;
                if(tempList != null && tempList.contains(tempVideo)) {
                    // Copied into a final local so the click listener can use it.
                    final List<OfflineVideo> list = tempList;
                    holder.txtReplay.setText("本地回放");
                    holder.txtReplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HubbleStatisticsSDK.onEvent(CourseCenterActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_LearnReplay_click", null);

                            // At tap time the list is scanned again by sectionId, and only the
                            // first match is acted on. With no match the tap does nothing even
                            // though the button reads local replay.
                            for(OfflineVideo offlineVideo : list) {
                                if(offlineVideo.sectionId.equals(tempVideo.sectionId)) {
                                    // Order at tap time: post the finish-live event, open the
                                    // bundled local replay page with the room number as classid,
                                    // then bind LocalServer with the save path of the first video
                                    // in the course's list, which may not be the matched video.
                                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.WEBVIEW_FINISH_LIVE));
                                    MyWebViewActivity.start(CourseCenterActivity.this, "file:///android_asset/local/index.html?classid=" + tempVideo.sectionId, true);
                                    // serve the downloaded files through the local server
                                    Intent intentA = new Intent(CourseCenterActivity.this, LocalServer.class);
                                    // The result goes into the bindService field so onDestroy
                                    // knows whether to unbind.
                                    bindService = bindService(intentA, LocalServerConnection.getInstance(list.get(0).savePath), Context.BIND_AUTO_CREATE);
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    holder.txtReplay.setText("在线回放");
                    holder.txtReplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HubbleStatisticsSDK.onEvent(CourseCenterActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "CourseCenter_LearnReplay_click", null);
                            // cloud_playback_url3 is used when it is non-empty, with
                            // cloud_playback_url as the fallback, the same rule as the playback
                            // card.
                            if (!TextUtils.isEmpty(mList.get(position).cloud_playback_url3)) {
                                BJActionUtil.sendToTarget(CourseCenterActivity.this, mList.get(position).cloud_playback_url3);
                            } else {
                                BJActionUtil.sendToTarget(CourseCenterActivity.this, mList.get(position).cloud_playback_url);
                            }
                        }
                    });
                }


            } else {
                holder.txtReplay.setVisibility(View.GONE);
            }
            holder.txtComment.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder {
            private TextView txtInfo, txtReplay, txtEnterRoom, txtComment, txtProgress;
        }
    }


    /**
     * EventBus calls this on the main thread for each posted MyEventBusType while the activity is
     * registered. A completed comment reloads the page from the server, which rebuilds both lists
     * and resets the comment button state; all other event ids are ignored.
     */
    public void onEventMainThread(MyEventBusType t) {
        switch (t.EventID) {
            case MyEventBusType.COMMENT_COMPLETED:
                getCourseCenterData();
                break;
        }
    }

    /**
     * Launches this screen only for a non-empty course number; otherwise the call does nothing.
     * purchaseId is passed through as given, including null.
     */
    public static void start(Context context, String courseNumber, String purchaseId) {
        if(!TextUtils.isEmpty(courseNumber)) {
            Intent intent = new Intent(context, CourseCenterActivity.class);
            intent.putExtra("course_number", courseNumber);
            intent.putExtra("purchase_id", purchaseId);
            context.startActivity(intent);
        }
    }
}
