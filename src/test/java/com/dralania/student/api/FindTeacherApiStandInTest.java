package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SubjectListModel;

import org.junit.Test;

/** Finding a teacher on the server stand-in: the subject tree, then choosing one of the teachers recommended. */
public class FindTeacherApiStandInTest extends SignedInStandIn {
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
