// Stand-in for the app's own server: the endpoints of the other jobs.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

final class OtherRoutes {
    /** Size of each downloadable file (the apps and the short videos); its bytes are generated (see fileByte). */
    static final int FILE_SIZE = 1536 * 1024;

    private OtherRoutes() {
    }

    static void install(StandInServer s) throws IOException {
        for (String file : new String[] {"/parkinglot.apk", "/homeviewer.apk", "/files/app.apk"}) {
            s.context(file, ex -> new Thread(() -> serveFile(s, ex)).start());
        }
        // the short videos' files (data/video/videos.txt), which the share dialog's 下载 fetches
        java.util.regex.Matcher video = java.util.regex.Pattern.compile("\"url\":\"" + java.util.regex.Pattern.quote(s.url()) + "([^\"]+)\"")
                .matcher(s.data("video/videos.txt"));
        while (video.find()) s.context(video.group(1), ex -> new Thread(() -> serveFile(s, ex)).start());
    }

    /** Byte i of every downloadable file. */
    static byte fileByte(long i) {
        return (byte) (i % 251);
    }

    /**
     * A download, sent at about 800 KB/s so that it can be paused; a "Range: bytes=N-" request gets the rest with 206.
     * Recorded like the other requests, its Range header as the query item "Range". The routes answer only JSON with 200,
     * so the files get their own contexts on the stand-in's HttpServer, each answered on its own thread.
     */
    private static void serveFile(StandInServer s, HttpExchange ex) {
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        LinkedHashMap<String, String> head = new LinkedHashMap<>();
        if (range != null) head.put("Range", range);
        s.record.add(new StandInServer.Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), null, head, new LinkedHashMap<>(), new byte[0]));
        try (OutputStream out = ex.getResponseBody()) {
            if (from >= FILE_SIZE) {
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
            if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (FILE_SIZE - 1) + "/" + FILE_SIZE);
            ex.sendResponseHeaders(range != null ? 206 : 200, FILE_SIZE - from);
            byte[] chunk = new byte[16 * 1024];
            for (long i = from; i < FILE_SIZE; ) {
                int n = (int) Math.min(chunk.length, FILE_SIZE - i);
                for (int k = 0; k < n; k++) chunk[k] = fileByte(i + k);
                out.write(chunk, 0, n);
                out.flush();
                i += n;
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            ex.close();
        }
    }
}
