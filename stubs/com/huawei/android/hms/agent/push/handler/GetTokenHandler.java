// Stand-in for Huawei HMSAgent's GetTokenHandler (Huawei push host we lack): the token request result callback.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
