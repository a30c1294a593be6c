// Stand-in for Tencent IM SDK (the IM server we lack): kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType { C2C, Group }
