package com.calrefen.net;

import static org.junit.Assert.*;

import com.calrefen.entities.Notification;
import com.calrefen.javascript.Json;
import com.calrefen.net.services.NotificationService;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;

/** The socket server of config.xml (/config/network, port 9600) and SocketClients on loopback. */
public class NetworkTest {

    /**
     * socket is volatile and messages is a blocking queue so the test thread can see and wait for
     * what the delegate callbacks set.
     */
    static class Peer implements SocketDelegate {
        final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
        volatile Socket socket;
        final SocketClient client;

        Peer(String name) {
            Client identity = new Client();
            identity.setName(name);
            client = new SocketClient("127.0.0.1", 9600, identity, this);
        }

        /**
         * Waits up to about 10 seconds (100 tries of 100 ms) for connected to store the socket. It
         * then returns "ip:localPort", the form the server uses as this peer's address; if no
         * socket arrives, reading its port throws.
         */
        String address() throws InterruptedException {
            for (int i = 0; socket == null && i < 100; i++) Thread.sleep(100);
            return "127.0.0.1:" + socket.getLocalPort();
        }

        /**
         * Drops queued messages of other types until one of the wanted type arrives. It returns
         * null once a poll waits 10 seconds with nothing new, and each poll restarts that wait.
         */
        Message next(String type) throws InterruptedException {
            for (Message m; (m = messages.poll(10, TimeUnit.SECONDS)) != null; )
                if (type.equals(m.getType())) return m;
            return null;
        }

        public void connected(Socket socket) { this.socket = socket; }
        public void closed(Socket socket) { }
        public void received(Socket socket, Message message) { messages.add(message); }
        public void received(Socket socket, byte[] data) { }
    }

    @AfterClass
    public static void stopServer() {
        Network.getServer().stop();
    }

    @Test
    public void clientsExchangeMessagesThroughTheServer() throws Exception {
        assertTrue(Network.isNetworkConnected());
        Server server = Network.getServer();
        assertTrue(server instanceof SocketServer);
        assertSame(server, Network.getServer("main"));
        Peer a = new Peer("a"), b = new Peer("b");
        String addressB = b.address();
        a.address();
        // Waits up to about 10 seconds for both peers to register before checking b by its
        // address.
        for (int i = 0; server.getClients().size() < 2 && i < 100; i++) Thread.sleep(100);
        assertTrue(server.isOnLine(addressB));

        // A default message is addressed by peer address and arrives with the sender's address
        // filled in.
        assertTrue(a.client.send(new Message(Message.TYPE_DEFAULT, addressB, "你好 b", "utf-8", false)).isSuccess());
        Message hello = b.next(Message.TYPE_DEFAULT);
        assertEquals("你好 b", hello.getContent("utf-8"));
        assertEquals(a.address(), hello.getSender());

        // A who-online request is answered with a JSON object keyed by client address.
        assertTrue(a.client.send(new Message(Message.TYPE_WHO_ONLINE, "", false)).isSuccess());
        Map<?, ?> online = (Map<?, ?>) Json.fromJson(a.next(Message.TYPE_WHO_ONLINE).getContent("utf-8"), Map.class);
        assertTrue(online.containsKey(addressB) && online.containsKey(a.address()));

        NotificationService service = (NotificationService) server.getService("notification");
        Notification notice = (Notification) Json.fromJson("{title:'标题',content:'内容'}", Notification.class);
        assertTrue(service.send(addressB, notice).isSuccess());
        assertEquals("标题", b.next(Message.TYPE_NOTIFICATION).getContent(Notification.class).getTitle());
        // With a null address the notice reaches a as well, although only b was addressed before.
        assertTrue(service.send(null, notice).isSuccess());
        assertEquals("内容", a.next(Message.TYPE_NOTIFICATION).getContent(Notification.class).getContent());

        b.client.close();
        // Closing b's client should take it off the server's online list within about 10 seconds.
        for (int i = 0; server.isOnLine(addressB) && i < 100; i++) Thread.sleep(100);
        assertFalse(server.isOnLine(addressB));
    }

    @Test
    public void unreachablePeersAndEmptyMessagesFail() throws Exception {
        assertFalse(Network.isReachable("bad host; true"));
        assertNull(Network.getServer("nowhere"));
        // Sending from the server to an address with no connected client fails as a Result.
        assertFalse(Network.getServer().send(new Message(Message.TYPE_DEFAULT, "10.0.0.1:1", "x", "utf-8", false)).isSuccess());
        Peer peer = new Peer("c");
        // An empty byte payload is refused with a message.
        assertEquals("Can't send empty message", peer.client.send(new byte[0], false).getMessage());
        SocketClient closed = new SocketClient("127.0.0.1", 1, null, peer);
        assertFalse(closed.send(new Message(Message.TYPE_DEFAULT, "x", false)).isSuccess());
    }
}
