/*
 * Declares storage for per-thread download records keyed by URL and thread index.
 */
package unnamed;

import com.valmelia.bean.ThreadIfo;

import java.util.List;

public interface ThreadStore {
    List<ThreadIfo> getThreads(String path);

    void saveThread(ThreadIfo thread);

    boolean isThreadPresent(String url, int threadIndex);

    void setStatus(String url, int status);

    void updateProgress(String url, int threadIndex, int downloaded);

}
