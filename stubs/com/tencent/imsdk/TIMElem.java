// Stand-in for Tencent IM SDK (the IM server we lack): one element of a message; media are handed on from the file the sender gave.
package com.tencent.imsdk;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TIMElem {
    final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Copies what the sender gave (src) to dst, as a download from the server would. */
    static void fetch(String src, String dst, TIMCallBack cb) {
        try {
            File to = new File(dst);
            if (to.getParentFile() != null) to.getParentFile().mkdirs();
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            TIMStandInServer.ok(cb);
        } catch (Exception e) {
            TIMStandInServer.fail(cb, 6004, "file not found: " + src);
        }
    }
}
