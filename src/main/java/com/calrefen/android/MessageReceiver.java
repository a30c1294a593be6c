package com.calrefen.android;

import com.calrefen.net.Message;

/**
 * Receives every message that NetworkService gets from the server.
 */
public interface MessageReceiver {
    void onReceived(Message message);
}
