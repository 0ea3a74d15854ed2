package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Voice messages and start pages are saved to a file; failures reach the caller as -1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String[] answer = new String[2];

    private void download(String url, File file) throws Exception {
        DownloadApi.download(RuntimeEnvironment.getApplication(), url, file, new ApiListener() {
            @Override
            public void onSuccess(Object result, String source) {
                answer[0] = source;
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                answer[1] = String.valueOf(errorCode);
            }
        });
        for (int i = 0; i < 500 && answer[0] == null && answer[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void savesTheAnswerAndFailsOnError() throws Exception {
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return session.getUri().equals("/voice.mp3")
                        ? newFixedLengthResponse(Response.Status.OK, "audio/mp3", "ID3-bytes")
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "none");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            String base = "http://127.0.0.1:" + server.getListeningPort();
            File file = tmp.newFile("voice.mp3");
            download(base + "/voice.mp3", file);
            assertEquals(file.getAbsolutePath(), answer[0]);
            assertEquals("ID3-bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

            answer[0] = null;
            download(base + "/missing.mp3", tmp.newFile("missing.mp3"));
            assertEquals("-1", answer[1]);
        } finally {
            server.stop();
        }
    }
}
