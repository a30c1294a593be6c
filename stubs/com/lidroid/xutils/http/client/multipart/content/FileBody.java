// Stand-in for xUtils 2 (com.lidroid.xutils): FileBody, a file part of a MultipartEntity, written from the app's calls.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody {
    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return file.getName();
    }

    public String getMimeType() {
        return "application/octet-stream";
    }
}
