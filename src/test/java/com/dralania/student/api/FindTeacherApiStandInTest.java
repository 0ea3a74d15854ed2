package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SubjectListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Finding a teacher on the server stand-in: the subject tree, then choosing one of the teachers recommended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FindTeacherApiStandInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSubjectIsPickedAndOneRecommendedTeacherChosen() throws Exception {
        AuthApiStandInTest.StandIn.Answer tree = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.subjectList(context, token, tree);
        SubjectListModel maths = tree.ok().subject_list[0].child.get(0).child.get(0);
        assertEquals("数学", maths.name);
        assertEquals(4, maths.total);

        AuthApiStandInTest.StandIn.Answer made = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.newOrder(context, token, maths.id, 2, 1, "北京", 116.4f, 39.9f, "想提高成绩", null, 0, 0, 0, false, made);
        String order = made.ok().order_number;
        AuthApiStandInTest.StandIn.Answer offered = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.teacherList(context, token, order, null, offered);
        String chosen = offered.ok().teacher_list.get(1).apply_id;

        AuthApiStandInTest.StandIn.Answer confirm = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.confirmTeacher(context, token, order, chosen, confirm);
        confirm.ok();
        AuthApiStandInTest.StandIn.Answer orders = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.getOrderList(context, token, order, null, orders);
        ResultDataModel list = orders.ok();
        assertEquals(5, list.seek_order_list.get(0).status);

        AuthApiStandInTest.StandIn.Answer again = new AuthApiStandInTest.StandIn.Answer();
        FindTeacherApi.confirmTeacher(context, token, order, chosen, again);
        assertEquals(6004, again.failure());
    }
}
