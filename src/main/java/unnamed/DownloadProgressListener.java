package unnamed;

/** Download progress in percent. */
public interface DownloadProgressListener {
    void onProgress(int progress);
}
