// Stand-in for Tencent IM SDK (the IM server we lack): sizes of a sent image.
package com.tencent.imsdk;

public enum TIMImageType { Original, Thumb, Large }
