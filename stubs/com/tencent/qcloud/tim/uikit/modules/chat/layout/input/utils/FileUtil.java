// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): file helpers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    public static boolean fileIsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
