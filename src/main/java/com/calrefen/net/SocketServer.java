/*
 * Relays framed messages between TCP clients, using one daemon accept thread and one daemon reader
 * thread per connection. Each socket is keyed by its peer's host:port text, greeted with a
 * TYPE_CLIENT message that has no content, and then read by receive. Receive cuts the stream into
 * frames and hands each message to received. TYPE_CLIENT replies fill clients under the same key,
 * while other messages that name a receiver get the peer as sender and go out through send. A
 * finished reader removes both map entries and closes its socket.
 */
package com.calrefen.net;

import com.calrefen.Result;
import com.calrefen.log.Logger;
import com.calrefen.utils.ByteUtils;
import com.calrefen.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket server for SocketClient: asks each new connection for its Client, relays messages to
 * their receiver address (host:port) and answers TYPE_WHO_ONLINE with the clients online.
 */
public class SocketServer extends Server {

    private int port;
    private ServerSocket serverSocket;
    /**
     * Concurrent maps are used because the accept thread, every reader thread and outside send
     * callers all touch them at once.
     */
    private Map<String, Socket> sockets = new ConcurrentHashMap<String, Socket>();
    private Map<String, Client> clients = new ConcurrentHashMap<String, Client>();

    public SocketServer(int port) {
        this.port = port;
    }

    public int getPort() { return port; }

    @Override
    public Map<String, Client> getClients() { return clients; }

    @Override
    public synchronized void start() {
        // Repeated start calls do nothing while a listener exists; stop sets the field back to
        // null so that a later start can reopen the port.
        if(serverSocket != null) return;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            Logger.error("Socket server can't listen on port %d, %s", port, e.getMessage());
            return;
        }
        // The loop tests this local copy, not the field. After stop nulls the field and a new
        // start opens another socket, the old thread still sees its own socket closed and exits.
        final ServerSocket listener = serverSocket;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while(!listener.isClosed()) {
                    try {
                        final Socket socket = listener.accept();
                        sockets.put(getAddress(socket), socket);
                        write(socket, new Message(Message.TYPE_CLIENT, (byte[]) null, false));
                        Thread reader = new Thread(new Runnable() {
                            public void run() { receive(socket); }
                        });
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        // Accept throws once stop closes the listener; that expected case is not
                        // logged, and the while test then ends the loop.
                        if(!listener.isClosed()) Logger.error("Socket accept failure, %s", e.getMessage());
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public synchronized void stop() {
        try {
            if(serverSocket != null) serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        serverSocket = null;
        // Closing each socket makes its reader's blocked read fail, so that reader's receive
        // removes its map entries.
        for(Socket socket : sockets.values()) close(socket);
    }

    /**
     * Sends to the receiver's socket, or to every connected socket when the receiver is empty.
     */
    @Override
    public Result<?> send(Message message) {
        // A null or empty receiver means broadcast. The result reports success even if some writes
        // fail, because their results are ignored here.
        if(StringUtils.isNullOrEmpty(message.getReceiver())) {
            for(Socket socket : sockets.values()) write(socket, message);
            return new Result<Object>(true);
        }
        Socket socket = sockets.get(message.getReceiver());
        if(socket == null) return new Result<Object>(false, String.format("%s is not online", message.getReceiver()));
        return new Result<Object>(write(socket, message));
    }

    private static String getAddress(Socket socket) {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    /**
     * Splits the stream into length-prefixed frames; zero bytes between frames are keep-alive
     * probes and are skipped.
     */
    private void receive(Socket socket) {
        String address = getAddress(socket);
        byte[] buffer = new byte[0];
        byte[] data = new byte[4096];
        try {
            InputStream input = socket.getInputStream();
            int length;
            while((length = input.read(data)) > 0) {
                // Bytes from each read are added to the leftover from the previous read, because
                // one frame can span several reads.
                buffer = ByteUtils.concat(buffer, Arrays.copyOf(data, length));
                while(buffer.length >= 4) {
                    int bodyLength = ByteUtils.getInteger(buffer, 0);
                    if(bodyLength == 0) {
                        // Only one byte is dropped for each zero length, so a run of zero bytes is
                        // used up one byte at a time until a non-zero prefix lines up.
                        buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                        continue;
                    }
                    // Parsing waits on a negative length, or while fewer than length plus four
                    // bytes are buffered. Example: a prefix of 10 means the frame is taken only
                    // once 14 bytes are present.
                    if(bodyLength < 0 || buffer.length < bodyLength + 4) break;
                    Message message = Message.parse(Arrays.copyOf(buffer, bodyLength + 4));
                    buffer = Arrays.copyOfRange(buffer, bodyLength + 4, buffer.length);
                    if(message != null) received(socket, address, message);
                }
            }
        } catch (IOException e) {
            Logger.debug("Socket %s closed, %s", address, e.getMessage());
        }
        sockets.remove(address);
        clients.remove(address);
        close(socket);
    }

    private void received(Socket socket, String address, Message message) {
        if(Message.TYPE_CLIENT.equalsIgnoreCase(message.getType())) {
            Client client = message.getContent(Client.class);
            if(client != null) clients.put(address, client);
        } else if(Message.TYPE_WHO_ONLINE.equalsIgnoreCase(message.getType())) {
            write(socket, new Message(Message.TYPE_WHO_ONLINE, clients));
        } else if(!StringUtils.isNullOrEmpty(message.getReceiver())) {
            // The sender is overwritten with the real peer address before relaying. Because the
            // receiver is non-empty, the message goes to one socket and is never broadcast.
            message.setSender(address);
            Result<?> result = send(message);
            if(!result.isSuccess()) Logger.info("Message from %s not sent: %s", address, result.getMessage());
        }
    }

    private boolean write(Socket socket, Message message) {
        try {
            byte[] bytes = message.getBytes();
            // Locking on the socket keeps frames from concurrent writers, such as a relay and a
            // broadcast, from interleaving on the stream.
            synchronized (socket) {
                OutputStream output = socket.getOutputStream();
                output.write(bytes);
                output.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.error("Socket send failure, %s", e.getMessage());
            return false;
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
