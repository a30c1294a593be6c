// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): reply of the SMS reminder service.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle;

public class MsgModle {
    public int returnCode;
}
