// Stand-in for update_app (com.vector): what to download and where, written from the app's calls.
package com.vector.update_app;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
    private String apkFileUrl, targetPath;
    private HttpManager httpManager;

    public String getApkFileUrl() { return apkFileUrl; }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) { this.apkFileUrl = apkFileUrl; return this; }

    public String getTargetPath() { return targetPath; }

    public UpdateAppBean setTargetPath(String targetPath) { this.targetPath = targetPath; return this; }

    public HttpManager getHttpManager() { return httpManager; }

    public UpdateAppBean setHttpManager(HttpManager httpManager) { this.httpManager = httpManager; return this; }
}
