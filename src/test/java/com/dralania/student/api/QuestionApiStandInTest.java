package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.QuestionInfoModel;
import com.dralania.student.model.ResultDataModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Asking questions, replying to answers, 学分 and the daily sign-in on the server stand-in, through QuestionApi. */
public class QuestionApiStandInTest extends SignedInStandIn {
    private long credit() throws Exception {
        AuthApiStandInTest.StandIn.Answer credit = answer();
        QuestionApi.getQuestionCredit(context, token, credit);
        return credit.ok().wenda_integral_data.integral;
    }

    @Test
    public void askingPaysTheRewardAndTheQuestionIsListed() throws Exception {
        AuthApiStandInTest.StandIn.Answer subjects = answer();
        QuestionApi.getAllSubject(context, token, subjects);
        ResultDataModel ask = subjects.ok();
        assertEquals("初中数学", ask.wenda_subject_list.get(0).childs.get(0).dname);
        assertEquals("1", ask.user.wd_read_status);
        assertEquals(15, credit());

        AuthApiStandInTest.StandIn.Answer submit = answer();
        QuestionApi.submitQuestion(context, token, 201, "导数的几何意义是什么？", null, 10, "100001", "2", submit);
        assertEquals(2, submit.ok().ask_question_data.integral);
        assertEquals(7, credit());
        AuthApiStandInTest.StandIn.Answer list = answer();
        QuestionApi.getQuestionList(context, token, null, list);
        QuestionInfoModel asked = list.ok().question_list.get(0);
        QuestionInfoModel answered = list.ok().question_list.get(1);
        assertEquals("高中数学", asked.subject_name);
        assertEquals(0, asked.status);
        assertEquals(10, answered.status);
        assertEquals(1, answered.answer_users);

        AuthApiStandInTest.StandIn.Answer tooMuch = answer();
        QuestionApi.submitQuestion(context, token, 201, "再问一个", null, 8, "100001", "2", tooMuch);
        assertEquals(6005, tooMuch.failure());
        AuthApiStandInTest.StandIn.Answer anonymous = answer();
        QuestionApi.getQuestionCredit(context, "", anonymous);
        assertEquals(1003, anonymous.failure());
    }

    @Test
    public void aVoiceReplyReadsTheAnswersAndSigningInPaysOncePerDay() throws Exception {
        File voice = File.createTempFile("voice", ".mp3");
        FileOutputStream out = new FileOutputStream(voice);
        out.write(new byte[]{1, 2, 3});
        out.close();
        AuthApiStandInTest.StandIn.Answer upload = answer();
        QuestionApi.uploadAudio(context, token, voice, upload);
        String audio = upload.ok().id;
        AuthApiStandInTest.StandIn.Answer reply = answer();
        QuestionApi.sendAnswer(context, token, "610001", null, null, audio, "5", "200001", "100001", "2", reply);
        reply.ok();
        AuthApiStandInTest.StandIn.Answer subjects = answer();
        QuestionApi.getAllSubject(context, token, subjects);
        assertEquals("0", subjects.ok().user.wd_read_status);
        AuthApiStandInTest.StandIn.Answer stranger = answer();
        QuestionApi.sendAnswer(context, token, "610001", "谢谢", null, null, null, "200002", "100001", "2", stranger);
        assertEquals(6007, stranger.failure());

        AuthApiStandInTest.StandIn.Answer sign = answer();
        QuestionApi.daliySignIn(context, token, sign);
        assertEquals(20, sign.ok().data_signin.total_integral);
        AuthApiStandInTest.StandIn.Answer again = answer();
        QuestionApi.daliySignIn(context, token, again);
        assertEquals(6009, again.failure());
    }
}
