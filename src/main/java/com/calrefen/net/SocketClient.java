/*
 * Keeps one TCP connection from a client to a server, reconnecting on demand and sending framed
 * Message bytes. A thread started by the constructor polls receive and passes the results to the
 * SocketDelegate. getSocket, receive, write and the body of send all lock the same instance, so a
 * send that waits for a reply reads the response before the polling thread can. Idle connections
 * are probed with a single zero byte, and the client's identity is sent again when the server
 * sends a client-type message or setClient changes it.
 */
package com.calrefen.net;

import com.calrefen.Result;
import com.calrefen.log.Logger;
import com.calrefen.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient{

    private String         serverAddress;
    private int            serverPort;
    private Client         client;
    private Socket         socket;
    /**
     * Volatile so that close from another thread stops the polling loop and blocks any further
     * reconnect in getSocket.
     */
    private volatile boolean isRun = true;
    private SocketDelegate delegate;
    /**
     * Time of the last write or of the last inbound data; it starts at 0, so the first getSocket
     * call after a connect with no traffic yet sends a probe.
     */
    private long           lastCheckAliveTime;
    /**
     * Also limits how long send waits for a reply.
     */
    private long           checkAliveInterval = 60 * 1000;

    public SocketClient(String serverAddress, int serverPort, Client client, SocketDelegate delegate) {
        this.serverAddress = serverAddress;
        this.serverPort    = serverPort;
        this.client        = client;
        this.delegate      = delegate;

        // The thread starts polling at once, so a connection is attempted as soon as the object is
        // built.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while(isRun) {

                    Result result = receive();

                    if(result.isSuccess()){
                        Message message = (Message)result.getReturnValue();
                        if(message != null)
                            SocketClient.this.delegate.received(socket, (Message)result.getReturnValue());
                        else
                            SocketClient.this.delegate.received(socket, (byte[])result.getReturnValue());
                    } else if(socket == null || socket.isClosed()) {
                        // With no connection (for example while the network is down), the loop
                        // retries once per second.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /** Ends the polling thread and closes the socket; the client is not used after this. */
    public synchronized void close() {
        // Clearing isRun before closing keeps getSocket from opening a new socket afterwards.
        isRun = false;
        try {
            if(socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
    }

    public Client getClient() { return client; }

    /**
     * Null or the same instance is ignored; a new client is announced to the server immediately.
     */
    public void setClient(Client client) {
        if(client == null || client == this.client) return;
        this.client = client;
        this.sendClient();
    }

    public long getCheckAliveInterval() { return checkAliveInterval; }

    public void setCheckAliveInterval(long checkAliveInterval) { this.checkAliveInterval = checkAliveInterval; }

    /**
     * Drops a closed socket, and after checkAliveInterval without traffic probes the connection
     * with one zero byte. The socket is reopened only when the network is reported as connected
     * and the client is not closed.
     */
    public synchronized Socket getSocket(){
        if(socket != null) {
            if(socket.isClosed() || !socket.isConnected()) {
                socket = null;
            } else if(lastCheckAliveTime + this.getCheckAliveInterval() < System.currentTimeMillis()) {
                try {
                    // A successful probe resets lastCheckAliveTime through write; a failed one
                    // closes and drops the socket so that a reconnect follows below.
                    write(new byte[]{0});
                } catch (IOException e) {
                    e.printStackTrace();

                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    socket = null;
                }
            }
        }

        // The connected callback fires for each new socket, including reconnects.
        if(socket == null && isRun && Network.isNetworkConnected()) {
            try {
                socket = new Socket(serverAddress, serverPort);
                if(this.delegate != null) this.delegate.connected(socket);
            } catch (UnknownHostException e) {
                Logger.info("Open socket failure, Can't connect to %s:%d,%s", serverAddress, serverPort, e.getMessage());
            } catch (IOException e) {
                Logger.info("Open socket failure, Can't connect to %s:%d,%s", serverAddress, serverPort, e.getMessage());
            }

        }

        return socket;
    }

    /**
     * Reads only the bytes already available and never waits for more, so one call may see part of
     * a frame or several frames joined together.
     */
    private synchronized Result<?> receive() {
        Result result;

        try {
            result = null;

            Socket socket = this.getSocket();

            if(socket == null){
                return new Result(false, "The network is unavailable");
            }

            InputStream input = socket.getInputStream();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int length;
            byte[] buffer = new byte[1024];
            while (input.available() > 0 && (length = input.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            if(outputStream.size() > 0){

                // Any inbound data counts as traffic and postpones the next probe.
                lastCheckAliveTime = System.currentTimeMillis();

                byte[] data = outputStream.toByteArray();

                Object obj = data;

                // Blank data leaves result null, so the caller gets a failed Result.
                if(!ByteUtils.isBlank(data)) {

                    // Bytes that parse rejects are returned as the raw byte array instead of a
                    // Message.
                    Message message = Message.parse(data);

                    // The server asks for the client's identity with a client-type message.
                    if(message != null && Message.TYPE_CLIENT.equalsIgnoreCase(message.getType()) && this.client != null)
                        this.sendClient();

                    result = new Result(true, "success", message != null ? message : obj);
                }

                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            Logger.debug("Socket receive error : %s", e.getMessage());

            try {
                // The socket is closed and cleared so that the next getSocket call reconnects.
                this.socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            this.socket = null;

            return new Result(false, e.getMessage());
        }

        return result == null ? new Result(false) : result;
    }

    /**
     * Serialization errors are reported as a failed Result instead of being thrown.
     */
    public Result<?> send(Message message){
        Result result;
        try {
            result = send(message.getBytes(), message.isRequiredReply());
        } catch (IOException e) {
            result = new Result(false, e.getMessage());
        }

        return result;
    }

    /**
     * Sends the client object as JSON content of a client-type message; that constructor leaves
     * requiredReply false, so it does not wait.
     */
    public void sendClient(){
        if(this.client == null) return;

        Result result = this.send(new Message(Message.TYPE_CLIENT, client));

        Logger.debug("发送身份信息%s", result.isSuccess() ? "成功" : "失败");
    }

    /**
     * Empty data is refused without touching the socket.
     */
    public Result<?> send(byte[] data, boolean requiredReply) {

        Result result;

        if(data == null || data.length == 0) {
            result =  new Result(false, "Can't send empty message");
        } else {
            Socket socket = this.getSocket();

            if(socket == null){
                result = new Result(false, "Can't send message, The network is unavailable");
            } else {
                try {
                    // Holding the lock across write and receive keeps the polling thread from
                    // taking the reply.
                    synchronized (this) {
                        write(data);

                        if(requiredReply) {
                            Result receiveResult = this.receive();
                            // With the default interval, the loop polls for up to 60 seconds, and
                            // it stops early if receive drops the socket.
                            long deadline = System.currentTimeMillis() + this.getCheckAliveInterval();
                            while(!receiveResult.isSuccess() && this.socket != null && System.currentTimeMillis() < deadline) {
                                Thread.yield();
                                receiveResult = this.receive();
                            }
                            result = receiveResult.isSuccess() ? new Result(true, "success", receiveResult.getReturnValue()) : receiveResult;
                        }else
                            result = new Result(true);
                    }

                } catch (IOException e) {
                    Logger.error("Socket send failure, %s", e.getMessage());
                    try {
                        // Only the local reference is closed; getSocket drops the closed socket on
                        // its next call because isClosed is then true.
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    result = new Result(false, e.getMessage());
                }
            }
        }

        return result;
    }

    //send 和 receive 方法一方面是要保持引用指向同一个 Socket 实例
    //另一方面要保持同步，请求和接收应该是先后依次循环进行的，因此使用同一个锁定对象进行锁定
    private synchronized void write(byte[] data) throws IOException {
        // Uses the socket field, which callers have just obtained from getSocket; updating the
        // timestamp postpones the next keep-alive probe.
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
        lastCheckAliveTime = System.currentTimeMillis();
    }
}
