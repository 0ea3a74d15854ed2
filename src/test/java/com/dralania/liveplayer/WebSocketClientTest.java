package com.dralania.liveplayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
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
        listen(client);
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

    /** A peer that answers the handshake of the next connection to server and hands back its socket. */
    private static Socket upgraded(ServerSocket server) throws Exception {
        Socket s = server.accept();
        s.setSoTimeout(5000);
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
        s.getOutputStream().write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n\r\n".getBytes());
        return s;
    }

    private void listen(WebSocketClient client) {
        client.setWebSocketListener(new WebSocketListener() {
            public void onOpen(Object guid) { events.add("open " + guid); }
            public void onMessage(Object guid, String data) { events.add("message " + guid + " " + data); }
            public void onClose(Object guid) { events.add("close " + guid); }
            public void onError(Object guid, String error) { events.add("error " + guid); }
        });
    }

    @Test
    public void messagesSentInARowArriveInTheirOrder() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        WebSocketClient client = new WebSocketClient();
        listen(client);
        client.connect("g3", "ws://localhost:" + server.getLocalPort() + "/");
        try (Socket s = upgraded(server)) {
            assertEquals("open g3", events.poll(5, TimeUnit.SECONDS));
            StringBuilder sent = new StringBuilder(), received = new StringBuilder();
            for (int i = 0; i < 50; i++) {
                client.send("g3", "m" + i);
                sent.append("m").append(i).append('|');
            }
            InputStream in = s.getInputStream();
            for (int i = 0; i < 50; i++) {
                in.read();
                int n = in.read() & 0x7f;
                byte[] mask = new byte[4], data = new byte[n];
                for (int j = 0; j < 4; j++) mask[j] = (byte) in.read();
                for (int j = 0; j < n; j++) data[j] = (byte) (in.read() ^ mask[j % 4]);
                received.append(new String(data)).append('|');
            }
            assertEquals(sent.toString(), received.toString());
        }
        client.release();
        server.close();
    }

    @Test
    public void connectionClosedWhileConnectingNeverOpens() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort());
        // a busy server: its queue of connections waiting to be taken is full, so the next one waits
        List<Socket> waiting = new ArrayList<>();
        try {
            while (true) {
                Socket s = new Socket();
                s.connect(address, 300);
                waiting.add(s);
            }
        } catch (SocketTimeoutException full) {
            // the queue is full
        }
        WebSocketClient client = new WebSocketClient();
        listen(client);
        client.connect("g4", "ws://" + address.getHostString() + ":" + address.getPort() + "/");
        Thread.sleep(200);
        client.close("g4");
        for (Socket s : waiting) {
            server.accept().close();
            s.close();
        }
        try (Socket s = upgraded(server)) {
            assertEquals("close g4", events.poll(5, TimeUnit.SECONDS));
            assertEquals(-1, s.getInputStream().read());
        }
        server.close();
    }

    @Test
    public void reconnectingUnderTheSameGuidKeepsTheOldConnectionsCloseToItself() throws Exception {
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        WebSocketClient client = new WebSocketClient();
        listen(client);
        String url = "ws://localhost:" + server.getLocalPort() + "/";
        client.connect("g5", url);
        try (Socket first = upgraded(server)) {
            assertEquals("open g5", events.poll(5, TimeUnit.SECONDS));
            client.connect("g5", url);
            try (Socket second = upgraded(server)) {
                assertEquals("open g5", events.poll(5, TimeUnit.SECONDS));
                InputStream in = first.getInputStream();
                while (in.read() != -1) {
                    // the close frame, then the end of the replaced connection
                }
                Thread.sleep(300);
                second.getOutputStream().write(new byte[] {(byte) 0x81, 2, 'h', 'i'});
                assertEquals("message g5 hi", events.poll(5, TimeUnit.SECONDS));
                assertEquals(WebSocketClient.OPEN, client.getReadyState("g5"));
            }
        }
        client.release();
        server.close();
    }
}
