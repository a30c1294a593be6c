// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): result of a TUIKit call.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
