// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): where received media are saved.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Environment;

public class TUIKitConstants {
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tuikit";
    public static final String IMAGE_DOWNLOAD_DIR = APP_DIR + "/image/download/";
    public static final String RECORD_DOWNLOAD_DIR = APP_DIR + "/record/download/";
    public static final String VIDEO_DOWNLOAD_DIR = APP_DIR + "/video/download/";
}
