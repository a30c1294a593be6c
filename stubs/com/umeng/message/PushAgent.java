// Stand-in for Umeng push's PushAgent (the Umeng push host is lacking): counts app starts in memory.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();
    public int appStarts;

    public static PushAgent getInstance(Context context) { return instance; }

    public synchronized void onAppStart() { appStarts++; }
}
