package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.CommentV1Model;
import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Commenting a paid order and the comment lists of the server stand-in, through CommentApi. */
public class CommentApiStandInTest extends SignedInStandIn {

    private CommentV1Model myComments() throws Exception {
        AuthApiStandInTest.StandIn.Answer list = answer();
        CommentApi.getV1CommentList(context, "1", list);
        return (CommentV1Model) list.await().result;
    }

    @Test
    public void aPaidOrderIsCommentedOnceThenAddedToAndChanged() throws Exception {
        AuthApiStandInTest.StandIn.Answer info = answer();
        CommentApi.getPurchasedInfo(context, token, "400002", info);
        ResultDataModel order = info.ok();
        assertEquals("高中数学函数专题", order.purchase_info.course_name);
        assertEquals("王建国", order.teacher_list.get(0).display_name);
        assertTrue(order.lesson_list.get(0).can_comment);
        assertFalse(order.lesson_list.get(1).can_comment);
        AuthApiStandInTest.StandIn.Answer before = answer();
        CommentApi.addTeacherCommentList(context, token, "400002", before);
        assertFalse(before.ok().comment_teacher_list[0].reviewed);

        AuthApiStandInTest.StandIn.Answer post = answer();
        CommentApi.commentTeacher(context, token, "400002", "讲得很细，例题很有代表性。", "5", "5", "5", null, "", "1",
                "200001", "5", "0", null, null, post);
        String id = post.ok().comment_id;
        AuthApiStandInTest.StandIn.Answer after = answer();
        CommentApi.addTeacherCommentList(context, token, "400002", after);
        assertTrue(after.ok().comment_teacher_list[0].reviewed);
        CommentV1Model mine = myComments();
        assertEquals(id, mine.items.get(0).id);
        assertEquals(1, mine.items.get(0).can_addition);
        assertEquals("共2条评价", mine.head.notice);

        AuthApiStandInTest.StandIn.Answer added = answer();
        CommentApi.commentAdditional(context, id, "补充：课后答疑也很及时，推荐给大家。", added);
        assertTrue(added.ok().additional_comment.id != null);
        AuthApiStandInTest.StandIn.Answer changed = answer();
        CommentApi.commentModify(context, id, "改一下：整体不错，节奏稍快。", "4", "", "1", changed);
        changed.ok();
        CommentV1Model.CommentV1 now = myComments().items.get(0);
        assertEquals("改一下：整体不错，节奏稍快。", now.content);
        assertEquals("4", now.score);
        assertEquals(1, now.anonymous);
        assertEquals(0, now.can_addition);
        assertEquals("补充：课后答疑也很及时，推荐给大家。", now.addition_comments.get(0).content);

        AuthApiStandInTest.StandIn.Answer unpaid = answer();
        CommentApi.getPurchasedInfo(context, token, "400001", unpaid);
        assertEquals(4001, unpaid.failure());
    }

    @Test
    public void courseAndTeacherListsShowThumbsAndWhoMayComment() throws Exception {
        AuthApiStandInTest.StandIn.Answer teacher = answer();
        CommentApi.teacherComment2(context, token, null, "0", "200003", "1", null, "300003", teacher);
        ResultDataModel page = teacher.ok();
        assertEquals("讲解清楚，节奏合适。", page.comment_list.get(0).info);
        assertEquals("5.0", page.additional.average);
        assertEquals("1", page.additional.total_score.five);
        assertEquals("200003", page.teacher_list.get(0).number);

        AuthApiStandInTest.StandIn.Answer thumb = answer();
        CommentApi.getThumbOperate(context, "500001", thumb);
        assertTrue(thumb.await().result != null);
        AuthApiStandInTest.StandIn.Answer again = answer();
        CommentApi.getThumbOperate(context, "500001", again);
        assertEquals(4006, again.failure());

        AuthApiStandInTest.StandIn.Answer video = answer();
        CommentApi.getVideoCommentList(context, "VIDEO_COURSE", "300003", "1", null, video);
        CommentV1Model course = (CommentV1Model) video.await().result;
        assertEquals("1", course.items.get(0).thumb_count);
        assertTrue(course.items.get(0).has_thumb_up);
        assertEquals("3", course.comment_summary.comment_status);
        AuthApiStandInTest.StandIn.Answer more = answer();
        CommentApi.getMoreComment(context, token, "100001", "300003", "0", "1", more);
        assertEquals("林小雨", more.ok().comment_list.get(0).user.display_name);
    }

    @Test
    public void theOlderCommentCallsPostListAndModify() throws Exception {
        AuthApiStandInTest.StandIn.Answer post = answer();
        CommentApi.postComment(context, token, "200001", "300001", "2", "1", "5", "4", "5", "1", "老师很耐心。", "", post);
        String id = post.ok().comment_id;
        AuthApiStandInTest.StandIn.Answer good = answer();
        CommentApi.getTeacherCommentByCourse(context, token, "300001", "1", "good", good);
        assertEquals(id, good.ok().comment_list.get(0).comment_id);

        AuthApiStandInTest.StandIn.Answer modify = answer();
        CommentApi.modifyComment(context, token, id, "", "0", "一般，作业偏多。", "3", modify);
        modify.ok();
        AuthApiStandInTest.StandIn.Answer middle = answer();
        CommentApi.getTeacherCommentByCourse(context, token, "300001", "1", "middle", middle);
        assertEquals("一般，作业偏多。", middle.ok().comment_list.get(0).info);
        AuthApiStandInTest.StandIn.Answer mine = answer();
        CommentApi.myCommentList(context, token, "1", mine);
        assertEquals(2, mine.ok().my_comment_list.size());

        AuthApiStandInTest.StandIn.Answer twice = answer();
        CommentApi.postComment(context, token, "200001", "300001", "2", "1", "5", "4", "5", "1", "再评一次。", "", twice);
        assertEquals(4012, twice.failure());
    }
}
