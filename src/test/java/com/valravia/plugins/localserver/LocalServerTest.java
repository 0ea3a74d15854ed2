package com.valravia.plugins.localserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bound local server serves the files of its folder, and 404 for others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int get(String url, StringBuilder body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        if (code == 200) {
            try (InputStream in = c.getInputStream()) {
                body.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return code;
    }

    @Test
    public void servesTheFolderOfStart() throws Exception {
        File root = tmp.newFolder("replay");
        Files.write(new File(root, "index.html").toPath(), "<p>replay</p>".getBytes(StandardCharsets.UTF_8));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ILocalServerHandler handler = ILocalServerHandler.Stub.asInterface(
                Robolectric.buildService(LocalServer.class).create().get().onBind(new Intent()));
        assertEquals(port, handler.start(root.getPath(), port));
        try {
            StringBuilder body = new StringBuilder();
            assertEquals(200, get("http://localhost:" + port + "/", body));
            assertEquals("<p>replay</p>", body.toString());
            assertEquals(404, get("http://localhost:" + port + "/../secret.txt", new StringBuilder()));
        } finally {
            handler.stop();
        }
    }
}
