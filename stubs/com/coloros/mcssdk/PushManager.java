// Stand-in for OPPO's mcssdk PushManager (the OPPO push host is lacking): the app is never registered, so there is no register id.
package com.coloros.mcssdk;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() { return instance; }

    public String getRegisterID() { return null; }
}
