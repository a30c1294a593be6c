// Stand-in for Umeng push's PushAgent (the Umeng push host is lacking): counts app starts in memory; registration
// keeps the service class and fails, as there is no push service to reach.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();
    public int appStarts;
    public Class<?> pushIntentServiceClass;

    public static PushAgent getInstance(Context context) { return instance; }

    public synchronized void onAppStart() { appStarts++; }

    public void setPushIntentServiceClass(Class<?> serviceClass) { pushIntentServiceClass = serviceClass; }

    public void register(IUmengRegisterCallback callback) { callback.onFailure("-1", "push service not available"); }
}
