package com.baijiahulian.hermes.engine;

import static org.junit.Assert.assertEquals;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.NetworkUtilStandInTest.Reply;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The hermes engine's uploads, group notices and files, and dissolving a group on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HermesGroupAndStorageStandInTest {
    private StandInServer server;
    private final IMEnvironment env = IMEnvironment.getInstance();

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        env.setContext(RuntimeEnvironment.getApplication());
        env.setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
        env.setAuthToken("im-100001");
    }

    @After
    public void stop() {
        server.stop();
        env.setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.MASTER);
        env.setAuthToken(null);
    }

    private static File file(String suffix) throws Exception {
        File file = File.createTempFile("upload", suffix);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.deleteOnExit();
        return file;
    }

    @Test
    public void uploadsAnswerTheUrlTheImageOrAudioMessageCarries() throws Exception {
        IMMessage image = new IMMessage();
        image.setMsg_t(IMConstants.IMMessageType.IMG);
        IMImgMessageBody picture = new IMImgMessageBody();
        picture.setFile(file(".jpg").getPath());
        image.setMessageBody(picture);
        Reply<PostAchiveModel> sent = new Reply<>();
        NetworkUtil.hermesStorageUploadImage(image, sent);
        PostAchiveModel.Data uploaded = sent.await().data;
        assertEquals(true, uploaded.url.endsWith("/" + uploaded.id + ".jpg"));

        IMMessage audio = new IMMessage();
        audio.setMsg_t(IMConstants.IMMessageType.AUDIO);
        IMAudioMessageBody voice = new IMAudioMessageBody();
        voice.setFile(file(".amr").getPath());
        voice.setLength(3);
        audio.setMessageBody(voice);
        Reply<PostAchiveModel> said = new Reply<>();
        NetworkUtil.hermesStorageUploadAudio(audio, said);
        assertEquals(true, said.await().data.url.endsWith(".amr"));

        picture.setFile(file(".txt").getPath());
        image.setMessageBody(picture);
        Reply<PostAchiveModel> text = new Reply<>();
        NetworkUtil.hermesStorageUploadImage(image, text);
        assertEquals(415, text.await().code);
    }

    @Test
    public void noticesAndFilesGoWithTheGroupItsOwnerDissolves() throws Exception {
        Reply<GetGroupNoticeModel> latest = new Reply<>();
        NetworkUtil.hermesGetGroupNotice(500100, 0, 1, latest);
        assertEquals("下周起上课时间改为19:30。", latest.await().data.notice_list[0].content);
        assertEquals(1, latest.model.data.has_more);
        Reply<GroupFilesModel> files = new Reply<>();
        NetworkUtil.hermesGetGroupFiles(500100, 0, files);
        assertEquals("第二章练习.docx", files.await().data.list[0].name);
        assertEquals(2, files.model.data.list.length);
        Reply<BaseResultModel> notOwner = new Reply<>();
        NetworkUtil.hermesDelGroup(500100, notOwner);
        assertEquals(403, notOwner.await().code);

        env.setAuthToken("im-200001");
        Reply<BaseResultModel> dissolved = new Reply<>();
        NetworkUtil.hermesDelGroup(500100, dissolved);
        assertEquals(0, dissolved.await().code);
        env.setAuthToken("im-100001");
        Reply<GetGroupNoticeModel> gone = new Reply<>();
        NetworkUtil.hermesGetGroupNotice(500100, 0, 1, gone);
        assertEquals(404, gone.await().code);
    }
}
