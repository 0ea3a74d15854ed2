package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.FollowsModel;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The people around the student: whom a teacher is followed by (HisFollowsActivity), and from the chat her IM
 * contact's settings (ImUserSettingActivity, ImUserSettingRemarkActivity), her black list (FollowsActivity), a
 * class group (ImGroupDetailActivity) and its members (ImGroupMembersActivity); a message in the chat copied.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private static final long TEACHER = 200001, GROUP = 500100;

    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTeachersFansListTheStudentsWhoFollowHim() throws Exception {
        // As a teacher's web page opens it (jockey "openFansPage" for someone else: page type 1).
        HisFollowsActivity activity = screens.open(HisFollowsActivity.class, "PAGE_TYPE", HisFollowsActivity.TYPE_FANS,
                "USER_NUMBER", "200002", "USER_ROLE", "0");
        assertEquals("Ta的粉丝", text(activity, R.id.activity_his_follows_mine_txt_title));
        final ListView list = (ListView) activity.findViewById(R.id.activity_his_follows_list);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null);
        assertEquals(1, StandInScreenRule.rows(list).getCount());
        assertEquals("林小雨", ((FollowsModel) StandInScreenRule.rows(list).getItem(0)).user_name);
    }

    @Test
    public void contactSettingsNameTheTeacherAndOpenHisPage() throws Exception {
        screens.awaitImContacts();
        // As NewChatActivity opens it for a teacher: USER_ID (long), USER_ROLE (int).
        ImUserSettingActivity activity = screens.open(ImUserSettingActivity.class, "USER_ID", TEACHER, "USER_ROLE", 0);
        assertEquals("王建国", text(activity, R.id.titlebar_with_back_txt_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_im_user_setting_call_container).getVisibility());
        activity.findViewById(R.id.activity_im_user_setting_detail_container).performClick();
        StandInScreenRule.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/m/teacher/detail?number=200001"));
    }

    /** In the chat with 王建国 his message, long pressed, offers 复制, which copies it. */
    @Test
    public void aMessageLongPressedOffersCopy() throws Exception {
        screens.awaitImContacts();
        NewChatActivity chat = screens.open(NewChatActivity.class, "USER_ID", TEACHER, "USER_ROLE", 0);
        View page = chat.getWindow().getDecorView();
        StandInScreenRule.await(() -> StandInScreens.find(page, "下节课我们讲导数。") != null);
        StandInScreens.find(page, "下节课我们讲导数。").performLongClick();
        StandInScreens.tapWord(page, "复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("下节课我们讲导数。", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aTeacherPutOnTheBlackListShowsOnIt() throws Exception {
        screens.awaitImContacts();
        ImUserSettingActivity settings = screens.open(ImUserSettingActivity.class, "USER_ID", TEACHER, "USER_ROLE", 0);
        settings.findViewById(R.id.activity_im_user_setting_black_img).performClick();
        StandInScreenRule.tapInDialog("确定");
        StandInScreenRule.await(() -> !BJIMManager.getInstance().getBlackList().isEmpty());
        // As the privacy settings open it: page type 2.
        FollowsActivity activity = screens.open(FollowsActivity.class, "PAGE_TYPE", 2);
        assertEquals("黑名单", text(activity, R.id.activity_follows_txt_title));
        ListView list = (ListView) activity.findViewById(R.id.activity_follows_list);
        assertEquals(1, StandInScreenRule.rows(list).getCount());
        assertEquals("王建国", ((User) StandInScreenRule.rows(list).getItem(0)).getName());
    }

    @Test
    public void aRemarkSetIsKeptForTheContact() throws Exception {
        screens.awaitImContacts();
        ImUserSettingRemarkActivity activity = screens.open(ImUserSettingRemarkActivity.class, "USER_ID", TEACHER, "USER_ROLE", 0);
        ((EditText) activity.findViewById(R.id.activity_imuser_remark_edit)).setText("王老师(数学)");
        activity.findViewById(R.id.activity_imuser_remark_set).performClick();
        StandInScreenRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("王老师(数学)", Shadows.shadowOf(activity).getResultIntent().getStringExtra("remark"));
        // The contacts synced again from the IM server carry it.
        StandInScreenRule.await(() -> "王老师(数学)".equals(remark()));
        assertEquals("王老师(数学)", remark());
    }

    private static String remark() {
        return BJIMManager.getInstance().getUser(TEACHER, IMConstants.IMMessageUserRole.TEACHER, null).getRemark_name();
    }

    @Test
    public void groupDetailShowsTheGroupAndOpensItsMembers() throws Exception {
        screens.awaitImContacts();
        // As NewChatActivity opens it: im_group_id (long).
        ImGroupDetailActivity activity = screens.open(ImGroupDetailActivity.class, "im_group_id", GROUP);
        StandInScreenRule.await(() -> text(activity, R.id.activity_im_group_detail_all_num_txt).endsWith("人")
                && text(activity, R.id.activity_im_group_detail_receive_status_hint).length() > 0);
        assertEquals("高中数学函数专题群", text(activity, R.id.titlebar_with_back_txt_title));
        assertEquals("课后答疑与作业", text(activity, R.id.activity_im_group_detail_groupinfo_detail));
        assertEquals("2人", text(activity, R.id.activity_im_group_detail_all_num_txt)); // 3 members, 1 of them the teacher
        assertEquals("你能接收群内所有消息", text(activity, R.id.activity_im_group_detail_receive_status_hint));
        activity.findViewById(R.id.activity_im_group_detail_all_container).performClick();
        Intent members = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImGroupMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(GROUP, members.getLongExtra("group_id", 0));
    }

    @Test
    public void groupMembersListTheStudentsInTheGroup() throws Exception {
        screens.awaitImContacts();
        ImGroupMembersActivity activity = screens.open(ImGroupMembersActivity.class, "group_id", GROUP);
        final ListView list = (ListView) activity.findViewById(R.id.activity_im_group_members_listview);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null);
        // 群内学生: the two students, as the group page counts them (2人); the teacher is not listed
        assertEquals(2, StandInScreenRule.rows(list).getCount());
        assertEquals("林小雨", ((User) StandInScreenRule.rows(list).getItem(0)).getName());
    }
}
