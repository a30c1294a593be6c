// Stand-in for Umeng push's UTrack (the Umeng statistics host is lacking): keeps the clicked messages in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static final UTrack instance = new UTrack();
    public final List<UMessage> clicks = new ArrayList<>();

    public static UTrack getInstance(Context context) { return instance; }

    public synchronized void trackMsgClick(UMessage msg) { clicks.add(msg); }
}
