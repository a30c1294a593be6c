// Stand-in for Tencent IM SDK (the IM server we lack): kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType { Text, Image, Sound, Custom, File, Video }
