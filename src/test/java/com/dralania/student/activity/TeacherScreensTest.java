package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dralania.student.R;
import com.dralania.student.activity.QuestionScreensTest.Screens;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.PayForApi;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.view.MapLabelOne;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Finding a teacher: a recommendation request, teachers around, a teacher's articles, 闪电约课 for an order. */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {
    @Rule
    public final Screens screens = new Screens(true);

    @Test
    public void recommendForMeSendsTheRequestAndReturnsTheServersAnswer() throws Exception {
        final RecommendForMeActivity activity = screens.open(RecommendForMeActivity.class, screens.intent(RecommendForMeActivity.class));
        ((EditText) activity.findViewById(R.id.activity_recommend_for_me_edit_courseName)).setText("数学");
        ((EditText) activity.findViewById(R.id.activity_recommend_for_me_edit_name)).setText("林妈妈");
        ((EditText) activity.findViewById(R.id.activity_recommend_for_me_edit_phone)).setText("13800000001");
        activity.findViewById(R.id.activity_recommend_for_me_btn_recommend).performClick();
        Screens.await(activity::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getStringExtra("message").startsWith("已收到您的需求"));

        StandIn.Answer again = new StandIn.Answer();
        SearchTeacherApi.quikRecommendTeacher(screens.context, screens.token, "林妈妈", "13800000001", "数学", "2", again);
        assertEquals(7103, again.failure());
    }

    /** 周边老师: a subject opens its teachers, 地图 their labels; a teacher's own label shows his card, which opens his page. */
    @Test
    public void teachersAroundCountsTheSubjectsNearTheFixAndATapOpensTheSubjectsTeachersOnTheMap() throws Exception {
        System.setProperty(LocationClient.PROPERTY_LOCATION, "39.91,116.41");
        TeacherAroundActivity activity = screens.open(TeacherAroundActivity.class, screens.intent(TeacherAroundActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.lv_teacher);
        Screens.await(() -> list.getAdapter() != null);
        assertEquals("3", Screens.text(activity, R.id.tv_around_teacher_num));
        assertEquals("北京市东城区东长安街", Screens.text(activity, R.id.tv_location));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent subject = Screens.started(activity);
        assertEquals(LbsActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("数学", subject.getStringExtra("subject_name"));

        LbsActivity map = screens.open(LbsActivity.class, subject);
        map.findViewById(R.id.titlebar_with_btn_btnEdit).performClick();
        map.findViewById(R.id.activity_lds_guide_container).performClick();
        // 王建国 and 孙丽 teach 数学 at the fix: 孙丽's label lies on his and their count's narrower label on both, so the
        // finger goes on the left edge of 孙丽's label, once the labels are there
        MapView view = (MapView) map.findViewById(R.id.activity_lbs_bmapView);
        MapLabelOne label = new MapLabelOne(map);
        label.setTitle("数学");
        View card = map.findViewById(R.id.activity_lbs_popcontainer);
        Screens.await(() -> {
            Point place = view.getMap().getProjection().toScreenLocation(new LatLng(39.91, 116.41));
            float x = place.x - label.viewToBitmap().getWidth() / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, place.y - 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, place.y - 1, 0));
            return StandInScreens.find(card, "孙丽") != null;
        });
        StandInScreens.tapWord(card, "孙丽");
        Intent page = Screens.started(map);
        assertEquals(TeacherInfoActivityV2.class.getName(), page.getComponent().getClassName());
        assertEquals("200006", page.getStringExtra("user_id"));
    }

    @Test
    public void teacherArticlesListTheTeachersArticlesNewestFirst() throws Exception {
        TeacherArticleActivity activity = screens.open(TeacherArticleActivity.class,
                screens.intent(TeacherArticleActivity.class, "teacher_number", "200001"));
        final ListView list = (ListView) activity.findViewById(R.id.activity_teacher_article_list);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("王建国的文章", Screens.text(activity, R.id.titlebar_with_back_txt_title));
        assertEquals("错题本怎么用", Screens.text(list.getAdapter().getView(0, null, list), R.id.item_teacher_article_txt_title));
        assertEquals("函数题的三种切入口", Screens.text(list.getAdapter().getView(1, null, list), R.id.item_teacher_article_txt_title));
    }

    @Test
    public void arrangeCourseShowsTheOrdersSettingAndConfirmingTurnsItOn() throws Exception {
        StandIn.Answer paid = new StandIn.Answer();
        PayForApi.getPayResult(screens.context, screens.token, "400002", paid);
        PurchaseModel order = paid.ok().purchase_info;
        Intent intent = screens.intent(TeacherArrangeCourseActivity.class).putExtra("order", order);
        final TeacherArrangeCourseActivity activity = screens.open(TeacherArrangeCourseActivity.class, intent);
        Screens.await(() -> "确认关闭闪电约课".equals(Screens.text(activity, R.id.activity_arrange_btn_makesureopen)));
        activity.findViewById(R.id.activity_arrange_course_control).performClick();
        assertEquals("确认开启闪电约课", Screens.text(activity, R.id.activity_arrange_btn_makesureopen));
        activity.findViewById(R.id.activity_arrange_btn_makesureopen).performClick();
        Screens.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        StandIn.Answer sign = new StandIn.Answer();
        CourseTimeTableApi.qreserveNotice(screens.context, screens.token, "400002", sign);
        assertEquals(1, sign.ok().qreserve_sign);
    }

    @Test
    public void teacherClassesListTheTeachersOpenClassesAndTheTabShowsTheEndedOnes() throws Exception {
        TeacherClassActivity activity = screens.open(TeacherClassActivity.class,
                screens.intent(TeacherClassActivity.class, "teacher_number", "200001", "teacher_name", "王建国"));
        assertEquals("王建国老师全部班课", Screens.text(activity, R.id.titlebar_with_back_txt_title));
        final ListView open = (ListView) activity.findViewById(R.id.view_reportedable_class_listView);
        Screens.await(() -> open.getAdapter() != null && open.getAdapter().getCount() > 1);
        assertEquals("高中数学函数专题", Screens.text(open.getAdapter().getView(0, null, open), R.id.item_adapter_teacher_class_course_txt_className));
        activity.findViewById(R.id.activity_teacher_class_txt_classHistory).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.activity_teacher_class_viewPager)).getCurrentItem());
    }
}
