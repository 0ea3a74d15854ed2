package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Asking a question (from "my questions"): the answered count, the subject, the credit the question earns. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAskActivityTest extends StandInScreens {

    @Test
    public void questionInTheRememberedSubjectIsAskedAndEarnsCredits() throws Exception {
        rememberTheSubject();
        QuestionAskActivity ask = open(QuestionAskActivity.class, intent(QuestionAskActivity.class));
        await(() -> text(ask, R.id.activity_question_answering_number).contains("分钟"));
        assertEquals(true, text(ask, R.id.activity_question_answering_number).endsWith("平均解答时间为10分钟"));
        assertEquals("高中数学", text(ask, R.id.activity_question_answering_chooseSubject_txt));

        ((EditText) ask.findViewById(R.id.activity_question_answering_question_txt)).setText("函数f(x)=x²在[0,1]上的最大值是多少？");
        ask.findViewById(R.id.activity_question_answering_submit_btn).performClick();
        await(ask::isFinishing);
        Intent mine = started(ask);
        assertEquals(QuestionMyActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("提问成功，获得2学分", mine.getStringExtra("info"));
    }

    /** A picture from the camera that cannot be read: the screen asks for another and the next tap takes one again. */
    @Test
    public void pictureThatCannotBeReadIsAskedForAgain() throws Exception {
        QuestionAskActivity ask = open(QuestionAskActivity.class, intent(QuestionAskActivity.class));
        File picture = File.createTempFile("question", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        pick(ask, R.id.activity_question_answering_question_img, new Intent().putExtra("img_path", picture.getPath()));
        assertEquals("请重新选择照片", toast());
        ask.findViewById(R.id.activity_question_answering_question_img).performClick();
        assertEquals(TakePhotoActivity.class.getName(), screenOf(started(ask)));
        picture.delete();
    }

    /** The picture's upload found no connection: with no text the question is not sent, as with no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionWhosePictureWasNotUploadedNeedsText() throws Exception {
        rememberTheSubject();
        QuestionAskActivity ask = open(QuestionAskActivity.class, intent(QuestionAskActivity.class));
        await(() -> text(ask, R.id.activity_question_answering_number).contains("分钟"));
        File picture = new File(context.getCacheDir(), "question.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        pick(ask, R.id.activity_question_answering_question_img, new Intent().putExtra("img_path", picture.getPath()));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("连接失败，请检查网络", toast());
        ask.findViewById(R.id.activity_question_answering_submit_btn).performClick();
        assertEquals("请填写问题内容", toast());
    }

    /** With a remembered subject and the subject list fetched anew (none kept from a day before), a tap on the subject opens the picker. */
    @Test
    public void subjectPickerOpensWithTheRememberedSubject() throws Exception {
        rememberTheSubject();
        QuestionAskActivity ask = open(QuestionAskActivity.class, intent(QuestionAskActivity.class));
        await(() -> text(ask, R.id.activity_question_answering_number).contains("分钟"));
        ask.findViewById(R.id.activity_question_answering_chooseSubject_container).performClick();
        View picker = ask.findViewById(R.id.view_choose_subject_container_ll);
        assertTrue(picker != null && picker.isShown());
    }

    /** The subject of the student's last question is remembered (QuestionAskActivity keeps it for a year). */
    private void rememberTheSubject() {
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("SAVED_QUESTION_SUBJECT",
                "{\"id\":201,\"name\":\"数学\",\"dname\":\"高中数学\",\"pid\":2}", AppCacheHolder.DAY);
    }
}
