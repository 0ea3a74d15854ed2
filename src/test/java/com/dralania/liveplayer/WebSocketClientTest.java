package com.dralania.liveplayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A live page's WebSocket: opens with the handshake, receives text, sends masked text, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketClientTest {

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void connectReceiveSendClose() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n\r\n".getBytes());
                out.write(new byte[] {(byte) 0x81, 2, 'h', 'i'});
                out.flush();
                int b0 = in.read(), b1 = in.read() & 0x7f;
                byte[] mask = new byte[4], data = new byte[b1];
                in.read(mask);
                for (int i = 0; i < b1; i++) data[i] = (byte) (in.read() ^ mask[i % 4]);
                received.add((b0 & 0x0f) + ":" + new String(data));
                out.write(new byte[] {(byte) 0x88, 0});
                out.flush();
                in.read();
            } catch (Exception e) {
                received.add("peer failed: " + e);
            }
        });
        peer.start();

        WebSocketClient client = new WebSocketClient();
        client.setWebSocketListener(new WebSocketListener() {
            public void onOpen(Object guid) { events.add("open " + guid); }
            public void onMessage(Object guid, String data) { events.add("message " + guid + " " + data); }
            public void onClose(Object guid) { events.add("close " + guid); }
            public void onError(Object guid, String error) { events.add("error " + guid); }
        });
        client.connect("g1", "ws://localhost:" + server.getLocalPort() + "/live?room=1");
        assertEquals("open g1", events.poll(5, TimeUnit.SECONDS));
        assertEquals(WebSocketClient.OPEN, client.getReadyState("g1"));
        assertEquals("message g1 hi", events.poll(5, TimeUnit.SECONDS));

        client.send("g1", "ok");
        assertEquals("1:ok", received.poll(5, TimeUnit.SECONDS));
        assertEquals("close g1", events.poll(5, TimeUnit.SECONDS));
        assertEquals(WebSocketClient.CLOSED, client.getReadyState("g1"));
        server.close();
    }

    @Test
    public void refusedConnectionReportsError() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        server.close();
        WebSocketClient client = new WebSocketClient();
        client.setWebSocketListener(new WebSocketListener() {
            public void onOpen(Object guid) { events.add("open"); }
            public void onMessage(Object guid, String data) { events.add("message"); }
            public void onClose(Object guid) { events.add("close"); }
            public void onError(Object guid, String error) { events.add("error " + guid); }
        });
        client.connect("g2", "ws://localhost:" + port + "/");
        assertEquals("error g2", events.poll(5, TimeUnit.SECONDS));
    }
}
