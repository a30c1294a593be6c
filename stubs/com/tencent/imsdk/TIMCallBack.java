// Stand-in for Tencent IM SDK (the IM server we lack): callback of a call that returns nothing.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
