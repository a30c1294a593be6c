// Stand-in for Huawei HMSAgent's ConnectHandler (HMS host we lack): the connect result callback.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
