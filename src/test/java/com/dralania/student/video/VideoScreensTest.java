package com.dralania.student.video;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.VideoApi;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.util.UserHolderUtil;
import com.ixtavan.player.playback.PBRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observable;

/** A video course's page and a class lesson's replay, for the signed-in student 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    @Rule
    public final Screens screens = new Screens(true, true);
    private final Context context = screens.context;

    @Test
    public void videoCourseDetailJoinsTheFreeCourseAndMyVideoCoursesDeleteIt() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        final TextView name = (TextView) activity.findViewById(R.id.view_video_course_detail_detail_txt_name);
        await(() -> name.getText().length() > 0);
        assertEquals("小学英语自然拼读", name.getText().toString());
        final TextView button = (TextView) activity.findViewById(R.id.activity_video_course_detail_bottom_btn);
        assertEquals("加入课程", button.getText().toString());
        button.performClick();
        await(() -> !"加入课程".equals(button.getText().toString()));
        assertEquals("开始学习", button.getText().toString());
        StandIn.Answer detail = new StandIn.Answer();
        VideoApi.getVideoCourseDetail(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), "300101", detail);
        assertEquals(true, detail.ok().has_add_course);

        // 我的视频课程 → 编辑 → the joined course ticked → 删除 → 确定: the list is left empty
        MyVideoCourseActivity mine = screens.open(MyVideoCourseActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.fragment_video_course_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        mine.findViewById(R.id.activity_video_course_txt_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_adapter_video_course_img_check).performClick();
        mine.findViewById(R.id.fragment_video_course_rl_editContainer_txt_delete).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> mine.findViewById(R.id.fragment_video_course_noVideoContainer).getVisibility() == View.VISIBLE);
    }

    /** 钢琴考级视频课's teacher card: 赵琴's introduction, years of teaching, 好评率 (no comment yet) and students; a tap opens her page. */
    @Test
    public void videoCourseDetailsTeacherCardShowsHerAndOpensHerPage() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300004");
        await(() -> "赵琴".equals(Screens.text(activity, R.id.view_video_course_detail_detail_id_name)));
        assertEquals("钢琴考级", Screens.text(activity, R.id.view_video_course_detail_detail_id_short_intro));
        assertEquals("15年", Screens.text(activity, R.id.item_video_course_detail_int_content1));
        assertEquals("0%", Screens.text(activity, R.id.item_video_course_detail_int_content2));
        assertEquals("1", Screens.text(activity, R.id.item_video_course_detail_int_content3));
        activity.findViewById(R.id.view_video_course_detail_detail_id_container).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherInfoActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("200004", next.getStringExtra("user_id"));
    }

    /** 钢琴考级视频课's 评价: no rating stars for 林小雨, who has not bought it; its buyer 周明 gets them, rates and comments, and they go. */
    @Test
    public void videoCourseCommentStarsShowOnlyToTheBuyerWhoHasNotCommented() throws Exception {
        assertEquals(false, commentStarsShown(openComments()));
        StandIn.signIn(context, "13800000002", "zhou123456");
        VideoCourseDetailBJActivity activity = openComments();
        assertEquals(true, commentStarsShown(activity));
        activity.findViewById(R.id.view_video_course_comment_img5).performClick();
        activity.findViewById(R.id.view_video_detail_publish_comment_txt_comment).performClick();
        Screens.type(activity, R.id.activity_video_course_detail_edit_comment, "老师示范清楚，考级曲目的难点讲得很透彻。");
        activity.findViewById(R.id.activity_video_course_detail_ll_input_txt_completed).performClick();
        activity.findViewById(R.id.view_video_detail_publish_comment_btn_publish).performClick();
        await(activity.findViewById(R.id.view_video_course_comment_lv)::isShown);
        assertEquals("评价成功", Screens.toast());
        assertEquals(false, commentStarsShown(activity));
    }

    /** 钢琴考级视频课's page, 评价 tapped once the course has come, its comments come. */
    private VideoCourseDetailBJActivity openComments() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300004");
        await(() -> "赵琴".equals(Screens.text(activity, R.id.view_video_course_detail_detail_id_name)));
        activity.findViewById(R.id.activity_video_course_detail_tab3_container).performClick();
        await(() -> ((ListView) activity.findViewById(R.id.view_video_course_comment_lv)).getHeaderViewsCount() > 0);
        return activity;
    }

    /** Whether any of the five rating stars of the comments (or of their list's head) is on screen. */
    private static boolean commentStarsShown(VideoCourseDetailBJActivity activity) {
        int[] stars = {R.id.view_video_course_comment_img1, R.id.view_video_course_comment_img2, R.id.view_video_course_comment_img3,
                R.id.view_video_course_comment_img4, R.id.view_video_course_comment_img5, R.id.headview_video_course_comment_img1,
                R.id.headview_video_course_comment_img2, R.id.headview_video_course_comment_img3, R.id.headview_video_course_comment_img4,
                R.id.headview_video_course_comment_img5};
        for (int id : stars) {
            View star = activity.findViewById(id);
            if (star != null && star.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The video home's head lays out each category of the answer side by side in its grid, not only under 更多, and its titles show. */
    @Test
    public void videoHomesHeadShowsEachCategory() throws Exception {
        HomeVideoActivity home = screens.open(HomeVideoActivity.class);
        await(() -> home.findViewById(R.id.view_video_fragment_head_gridview) != null
                && ((ViewGroup) home.findViewById(R.id.view_video_fragment_head_gridview)).getChildCount() > 0);
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.view_video_fragment_head_gridview);
        String[] categories = {"数学", "英语", "钢琴"};
        assertEquals(categories.length, grid.getChildCount());
        for (int i = 0; i < categories.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(categories[i], Screens.text(cell, R.id.item_video_fragment_head_gridview_txt));
            assertEquals(true, cell.isShown() && cell.getTop() == 0 && cell.getLeft() == i * cell.getWidth());
            // its picture (the icon, or ic_nophoto where it can't be loaded) stands above its word
            ImageView picture = (ImageView) cell.findViewById(R.id.item_video_fragment_head_gridview_img);
            assertEquals(true, picture.getDrawable() != null && picture.getHeight() > 0
                    && picture.getBottom() <= cell.findViewById(R.id.item_video_fragment_head_gridview_txt).getTop());
        }
        // the head's titles below keep their height (the divider lines under them are 1 dp)
        assertTrue(home.findViewById(R.id.view_video_fragment_head_list_title).getHeight() > 0);
    }

    /** The video home's 更多: the categories' pop-up offers 取消, which closes it. */
    @Test
    public void videoHomesMoreCategoriesOfferCancel() throws Exception {
        HomeVideoActivity home = screens.open(HomeVideoActivity.class);
        await(() -> home.findViewById(R.id.view_video_fragment_head_more) != null && home.findViewById(R.id.view_video_fragment_head_more).isShown());
        home.findViewById(R.id.view_video_fragment_head_more).performClick();
        await(() -> Shadows.shadowOf((Application) context).getLatestPopupWindow() != null);
        PopupWindow categories = Shadows.shadowOf((Application) context).getLatestPopupWindow();
        ViewGroup cancel = (ViewGroup) categories.getContentView().findViewById(R.id.activity_video_category_cancle);
        assertEquals("取消", ((TextView) cancel.getChildAt(0)).getText().toString());
        assertEquals(true, cancel.isShown());
        cancel.performClick();
        assertEquals(false, categories.isShowing());
    }

    @Test
    public void livePlayBackListsTheEndedLessonsOfTheClassCourse() throws Exception {
        LivePlayBackActivity activity = screens.open(LivePlayBackActivity.class, LivePlayBackActivity.EXTRA_VIDEO_COURSE_NUMBER, "300001");
        // the catalogue's page is made once the course's answer has come
        await(() -> activity.findViewById(R.id.fragment_liveplay_back_catelog_listview) != null);
        final ListView lessons = (ListView) activity.findViewById(R.id.fragment_liveplay_back_catelog_listview);
        await(() -> lessons.getAdapter().getCount() > 0);
        assertEquals(1, lessons.getAdapter().getCount());
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("高中数学函数专题 2026-12-02", ((TextView) row.findViewById(R.id.item_liveplay_back_catelog_title)).getText().toString());
    }

    /** A replay's picture message wider than tall (300 x 200) is shown wider than tall. */
    @Test
    public void aReplaysLandscapePictureShowsWiderThanTall() throws Exception {
        LivePlayBackActivity activity = screens.open(LivePlayBackActivity.class, LivePlayBackActivity.EXTRA_VIDEO_COURSE_NUMBER, "300001");
        await(() -> activity.findViewById(R.id.fragment_live_play_back_message_recycleview) != null);
        Map<String, Object> picture = new HashMap<>(), chat = new HashMap<>(), room = new HashMap<>();
        picture.put("getFrom", sdk(IUserModel.class, new HashMap<>()));
        picture.put("getMessageType", LPConstants.MessageType.Image);
        picture.put("getImageWidth", 300);
        picture.put("getImageHeight", 200);
        chat.put("getObservableOfNotifyDataChange", Observable.just((Void) null));
        chat.put("getMessageCount", 1);
        chat.put("getMessage", sdk(IMessageModel.class, picture));
        room.put("getChatVM", sdk(PBRoom.ChatVM.class, chat));
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof LivePlayBackMessageFragment) {
                ((LivePlayBackMessageFragment) page).setRoom(sdk(PBRoom.class, room));
            }
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_live_play_back_message_recycleview);
        await(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        ViewGroup.LayoutParams size = row.itemView.findViewById(R.id.item_live_back_message_img_container).getLayoutParams();
        assertTrue(size.width + " x " + size.height, size.width > size.height);
    }

    /** The video SDK's interface answering each call by its method's name from answers. */
    @SuppressWarnings("unchecked")
    private static <T> T sdk(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answers.get(method.getName()));
    }

    /** The course 300101 joined and its 开始学习 tapped. */
    private VideoCourseDetailBJActivity startLearning() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        final TextView button = (TextView) activity.findViewById(R.id.activity_video_course_detail_bottom_btn);
        await(() -> "加入课程".equals(button.getText().toString()));
        button.performClick();
        await(() -> "开始学习".equals(button.getText().toString()));
        button.performClick();
        return activity;
    }

    /** 开始学习 on a joined course plays its first lesson: the phone on Wi-Fi, the player stand-in's error is shown. */
    @Test
    public void startLearningPlaysAndShowsThePlayersError() throws Exception {
        VideoCourseDetailBJActivity activity = startLearning();
        final TextView error = (TextView) activity.findViewById(R.id.video_bjplayer_error_info_txt);
        await(() -> "视频播放服务不可用".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_bjplayer_error_info_container).getVisibility());
    }

    /** The player's error hides the bottom control bar with the top one, so the error stands alone. */
    @Test
    public void thePlayersErrorHidesBothControlBars() throws Exception {
        VideoCourseDetailBJActivity activity = startLearning();
        await(() -> activity.findViewById(R.id.video_bjplayer_error_info_container).isShown());
        assertEquals(false, activity.findViewById(R.id.view_video_coursede_control_top_container).isShown());
        assertEquals(false, activity.findViewById(R.id.view_video_coursede_control_bottom_container).isShown());
    }

    /** A video course's page, once left, no longer hears the app's events (it took them up when it opened). */
    @Test
    public void aLeftVideoCoursePageNoLongerHearsTheAppsEvents() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        await(() -> "加入课程".equals(Screens.text(activity, R.id.activity_video_course_detail_bottom_btn)));
        screens.destroyScreens();
        assertEquals(false, EventBus.getDefault().isRegistered(activity));
    }

    /** A class lesson's replay, once left, no longer hears the app's events. */
    @Test
    public void aLeftReplayNoLongerHearsTheAppsEvents() throws Exception {
        LivePlayBackActivity activity = screens.open(LivePlayBackActivity.class, LivePlayBackActivity.EXTRA_VIDEO_COURSE_NUMBER, "300001");
        await(() -> activity.findViewById(R.id.fragment_liveplay_back_catelog_listview) != null);
        screens.destroyScreens();
        assertEquals(false, EventBus.getDefault().isRegistered(activity));
    }
}
