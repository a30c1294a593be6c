// Stand-in for the app's own server: the endpoints of the news jobs.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewsRoutes {

    private static final Pattern TITLE = Pattern.compile("\"title\":\"([^\"]*)\"");

    private NewsRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/Interface/Recodrd/listChannel.do", r -> s.data("news/channels.json"));
        s.route("/Interface/Recodrd/listRotation.do", r -> s.data("news/banner.json"));
        s.route("/Interface/Recodrd/listRecod1.do", r -> page(s, r, line -> line.contains("\"key\":\"" + r.query.get("key") + "\"")));
        s.route("/Interface/Recodrd/listsercher.do", r -> page(s, r, line -> title(line).contains(r.query.get("searchContent"))));
        s.route("/news/detail.html", r -> {
            for (String line : s.data("news/records.txt").split("\n"))
                if (line.contains("\"id\":\"" + r.query.get("id") + "\"")) return s.data("news/detail.html").replace("${title}", title(line));
            return null;
        });
    }

    private static String title(String line) {
        Matcher m = TITLE.matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** The records the filter keeps, page pageNum of getSize, in the list reply. */
    private static String page(StandInServer s, StandInServer.Request r, java.util.function.Predicate<String> keep) throws IOException {
        List<String> found = new ArrayList<>();
        for (String line : s.data("news/records.txt").split("\n")) if (line.startsWith("{") && keep.test(line)) found.add(line);
        int size = Integer.parseInt(r.query.getOrDefault("getSize", "20")), from = (Integer.parseInt(r.query.getOrDefault("pageNum", "1")) - 1) * size;
        List<String> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        return "{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":[" + String.join(",", page) + "]}";
    }
}
