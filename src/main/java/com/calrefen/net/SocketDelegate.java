package com.calrefen.net;

import java.net.Socket;

/**
 * Callbacks of a SocketClient; data that is not a Message arrives as bytes.
 */
public interface SocketDelegate {

    void connected(Socket socket);

    void closed(Socket socket);

    void received(Socket socket, Message message);

    /**
     * Overload of received, chosen by argument type: Message or byte[].
     */
    void received(Socket socket, byte[] data);
}
