package com.calrefen.net.services;

import com.calrefen.Result;
import com.calrefen.entities.Notification;
import com.calrefen.net.Message;
import com.calrefen.net.Service;

/**
 * Sends notifications to the clients of its server.
 */
public class NotificationService extends Service {

    /**
     * Sends to the client at the receiver address, or to every client when it is empty.
     */
    public Result<?> send(String receiver, Notification notification) {
        // Receiver is a host:port key, or empty for all clients. getServer() must be set first, or
        // this throws NullPointerException.
        return this.getServer().send(new Message(Message.TYPE_NOTIFICATION, receiver, notification, false));
    }
}
