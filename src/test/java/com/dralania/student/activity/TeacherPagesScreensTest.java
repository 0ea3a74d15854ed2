package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.dialog.QrcodeDialog;
import com.dralania.student.model.MediaModel;
import com.dralania.student.model.NewTeacherInfoAlbumModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.view.TeacherAlbumView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A teacher's sub-pages (history courses, photos, free time, video courses) and the search's teacher filters. */
public class TeacherPagesScreensTest extends StandInScreens {
    /** 陈思远's page (a comment of his shows): how often it was viewed, his place opens the map, his medals show (a tap closes them) and his QR code (保存 saves it), more info its page, 历史课程 his courses that are over. */
    @Test
    public void teacherPageOpensHisPlaceMedalsQrCodeAndMoreInfo() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class, TeacherInfoActivityV2.INTENT_IN_USER_ID, "200003");
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the overview is built a second after the answer
            return page.findViewById(R.id.view_teacher_index_position) != null;
        });
        assertEquals("986人看过", text(page, R.id.view_teacher_index_viewed));
        page.findViewById(R.id.view_teacher_index_position).performClick();
        Intent map = started(page);
        assertEquals("北京海淀区", map.getStringExtra("address"));
        assertEquals(39.96f, map.getFloatExtra("lat", 0), 0.001f);
        page.findViewById(R.id.view_teacher_index_tags).performClick();
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "认真负责"); // the medals' card closes on a tap
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.view_teacher_index_qr_container).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrcodeDialog);
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qrcode_share_save);
        await(save::isClickable);
        save.performClick();
        assertEquals("已保存至/sdcard/genshuixue文件夹下", toast());
        page.findViewById(R.id.view_teacher_index_more_info_container).performClick();
        assertTrue(started(page).getStringExtra("URL").endsWith("/m/teacher/more?number=200003"));
        page.findViewById(R.id.activity_teacher_info_v2_tab2).performClick();
        tapWord(page.getWindow().getDecorView(), "历史课程");
        assertEquals(TeacherHistoryCourseActivity.class.getName(), screenOf(started(page)));
    }

    @Test
    public void historyCoursesListTheTeachersCoursesThatAreOver() throws Exception {
        TeacherHistoryCourseActivity activity = open(TeacherHistoryCourseActivity.class, "userid", "200003");
        View row = row((ListView) activity.findViewById(R.id.activity_teacher_history_course_listview), 0);
        assertEquals("初中数学免费试听课", text(row, R.id.item_adapter_teacher_course_title));
    }

    @Test
    public void photosCountTheTeachersPictures() throws Exception {
        TeacherPhotosActivity activity = open(TeacherPhotosActivity.class, TeacherPhotosActivity.INTENT_IN_PHOTO_LIST, "200001");
        await(() -> text(activity, R.id.activity_teacher_photos_tv_num).equals("(2/60)"));
        assertEquals(2, ((GridView) activity.findViewById(R.id.activity_teacher_photos_gv)).getAdapter().getCount());
    }

    @Test
    public void usableTimeShowsTheTeachersWordsAndFreeHalfDays() throws Exception {
        TeacherUsableTimeActivity activity = open(TeacherUsableTimeActivity.class,
                TeacherUsableTimeActivity.TEACHER_USABLE_TIME_EXTRA_TEACHER_NUM, "200001");
        await(() -> "工作日晚上和周末可约".equals(text(activity, R.id.activity_teacher_usable_time_teacher_message)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_teacher_usable_time_teacher_message_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_teacher_usable_time_row_morning_satursday).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_teacher_usable_time_row_morning_monday).getVisibility());
    }

    @Test
    public void videoCoursesOfferTheTeachersVideoCourseForSale() throws Exception {
        TeacherVideoCourseActivity activity = open(TeacherVideoCourseActivity.class, "number", "200004");
        View row = row((ListView) activity.findViewById(R.id.activity_teacher_videocourse_listview), 0);
        assertEquals("钢琴考级视频课", text(row, R.id.item_adapter_teacher_class_course_txt_className));
        assertEquals("购买", text(row, R.id.item_adapter_teacher_class_course_btn_right));
    }

    /** The search filter's area choice: the districts of the city kept in the cache, a tap hands one back. */
    @Test
    public void rangeListsTheCitysDistrictsAndHandsTheTappedOneBack() throws Exception {
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("CACHE_CITY_ID", "1", 2592000000L);
        TeacherRangeActivity activity = open(TeacherRangeActivity.class, intent(TeacherRangeActivity.class));
        ListView areas = (ListView) activity.findViewById(R.id.activity_teach_range_listView);
        assertEquals("朝阳区", text(row(areas, 1), R.id.item_teach_range_txt));
        areas.performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("朝阳区", shadow.getResultIntent().getStringExtra("RANG-NAME"));
        assertTrue(activity.isFinishing());
    }

    /** The search filter's teacher choice, opened with the current one: a male in-school student is handed back by name. */
    @Test
    public void sexAndIdentityChoiceIsHandedBackByName() throws Exception {
        TeacherSexActivity activity = open(TeacherSexActivity.class, intent(TeacherSexActivity.class).putExtra("SEX", -1).putExtra("TEACHER_TYPE", -1));
        activity.findViewById(R.id.activity_teacher_sex_male_container).performClick();
        activity.findViewById(R.id.activity_teacher_identity_pos_student_container).performClick();
        activity.findViewById(R.id.activity_teacher_sex_and_identity_btn_confirm).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("在校男学生", shadow.getResultIntent().getStringExtra("NAME"));
        assertEquals(1, shadow.getResultIntent().getIntExtra("SEX", -1));
        assertEquals(2, shadow.getResultIntent().getIntExtra("TEACHER_TYPE", -1));
    }

    /** 王建国's course tab: his coupons, his one-to-one lessons' teaching time (it opens his free time) and all reviews show, no network warning and no 历史课程. */
    @Test
    public void courseTabShowsCouponsTeachingTimeAndAllReviews() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class, TeacherInfoActivityV2.INTENT_IN_USER_ID, "200001");
        await(() -> text(page, R.id.activity_teacher_info_v2_txt_title).length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page's tabs answer a second after it is filled
        page.findViewById(R.id.activity_teacher_info_v2_tab2).performClick();
        View tab = page.findViewById(R.id.view_teacher_course_new_container).getRootView();
        assertTrue(shows(tab, "优惠券"));
        assertTrue(shows(tab, "全部评价"));
        tapWord(tab, "上课时间");
        assertEquals(TeacherUsableTimeActivity.class.getName(), screenOf(started(page)));
        assertFalse(page.findViewById(R.id.view_teacher_course_noNetWorkView).isShown());
        assertNull(find(tab, "历史课程")); // none of his courses is over
    }

    /** 陈思远's 初中数学免费试听课 (reviewed once): 全部评价(1) under the review opens the page's 评价 tab. */
    @Test
    public void courseReviewsAllOpensTheReviewTab() throws Exception {
        CourseDetailActivity course = open(CourseDetailActivity.class,
                intent(CourseDetailActivity.class).putExtra("course_id", "300003").putExtra("course_type", "2"));
        tapWord(course.getWindow().getDecorView(), "全部评价(1)");
        assertEquals(2, course.viewPager.getCurrentItem());
    }

    /** 帮我找老师's back key asks 亲,您确定放弃找老师了吗? first: the form stays open until 放弃 is tapped. */
    @Test
    public void findTeacherBackKeyLeavesTheFormOnlyAfterGivingUpIsConfirmed() throws Exception {
        HelpFindTeacherActivity form = open(HelpFindTeacherActivity.class);
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(form.isFinishing());
        assertTrue(ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃"));
        assertTrue(form.isFinishing());
    }

    /** 帮我找老师 for 数学 online: the teachers found offer 聊天 and 打电话, and a name opens his page; the request's row in 找老师记录 names its way (在线授课) and opens them again. */
    @Test
    public void findTeacherRequestOffersChatAndCallAndItsRowOpensThem() throws Exception {
        HelpFindTeacherActivity form = open(HelpFindTeacherActivity.class);
        pick(form, R.id.activity_help_find_teacher_subject_container, new Intent().putExtra("CATEGORY-ID", "1").putExtra("CATEGORY-NAME", "数学"));
        form.findViewById(R.id.activity_help_find_teacher_lessonway_line).performClick();
        form.findViewById(R.id.activity_help_find_teacher_search).performClick();
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        FoundTeacherActivity found = open(FoundTeacherActivity.class, awaitStarted(form));
        View teachers = found.getWindow().getDecorView();
        tapWord(teachers, "聊天");
        assertEquals(200001L, started(found).getLongExtra("USER_ID", 0));
        tapWord(teachers, "打电话");
        assertEquals(ThirdCallActivity.class.getName(), screenOf(started(found)));
        tapWord(teachers, "王建国");
        Intent page = started(found);
        assertEquals(TeacherInfoActivityV2.class.getName(), screenOf(page));
        assertEquals("200001", page.getStringExtra("user_id"));

        HelpFindTeacherHistoryActivity history = open(HelpFindTeacherHistoryActivity.class);
        tapWord(history.getWindow().getDecorView(), "老师正在响应，请等待...");
        assertEquals("在线授课", text(history, R.id.adapter_help_find_teacher_type));
        assertEquals(FoundTeacherActivity.class.getName(), screenOf(started(history)));
    }

    /** The teacher page's album tab: the teacher's pictures and video in three columns, a picture opening the viewer; 关注 and back. */
    @Test
    public void albumTabShowsTheTeachersPicturesAndOpensOne() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class, TeacherInfoActivityV2.INTENT_IN_USER_ID, "200001");
        await(() -> text(page, R.id.activity_teacher_info_v2_txt_title).length() > 0);
        page.findViewById(R.id.activity_teacher_info_v2_quickBuy).performClick();
        await(() -> ShadowToast.getLatestToast() != null && "关注成功".equals(toast()));
        page.findViewById(R.id.activity_teacher_info_v2_quickBuy).performClick();
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> "已取消关注".equals(toast()));
        // the page's tabs answer a second after it is filled
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_teacher_info_v2_tab3).getVisibility());
        page.findViewById(R.id.activity_teacher_info_v2_tab3).performClick();
        GridView album = (GridView) page.findViewById(R.id.view_teacher_album_gridview);
        // the album's cells laid out (their size set as the cell's own layout reads it)
        await(() -> album.getChildCount() == 3);
        // his three (a picture, the video, a picture) side by side in one row of three columns
        assertEquals(album.getChildAt(0).getTop(), album.getChildAt(2).getTop());
        assertTrue(album.getChildAt(2).getLeft() > album.getChildAt(1).getLeft());
        album.getChildAt(0).findViewById(R.id.item_teacher_album_cover).performClick();
        assertEquals(TeacherAlbumViewActivity.class.getName(), screenOf(started(page)));
    }

    /** The album of 陈思远, who has no pictures or videos: its loading stops. */
    @Test
    public void albumWithoutMediaStopsLoading() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class, TeacherInfoActivityV2.INTENT_IN_USER_ID, "200003");
        TeacherAlbumView album = new TeacherAlbumView(page, "200003");
        await(() -> album.findViewById(R.id.view_teacher_album_newloadContainer).getVisibility() == View.GONE);
    }

    /** An album given to the view, as the teacher page's answer carries it: its two pictures show. */
    @Test
    public void givenAlbumShowsItsPictures() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class, TeacherInfoActivityV2.INTENT_IN_USER_ID, "200001");
        NewTeacherInfoAlbumModel given = new NewTeacherInfoAlbumModel();
        given.photo_count = "2";
        given.video_count = "0";
        given.media_list = new ArrayList<MediaModel>();
        for (String name : new String[]{"class", "award"}) {
            MediaModel picture = new MediaModel();
            picture.type = "image";
            picture.image = "http://127.0.0.1/media/200001/" + name + ".jpg";
            given.media_list.add(picture);
        }
        GridView grid = (GridView) new TeacherAlbumView(page, given).findViewById(R.id.view_teacher_album_gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }
}
