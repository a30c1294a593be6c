// Stand-in for the app's own server: the endpoints of the news jobs.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewsRoutes {

    private static final Pattern TITLE = Pattern.compile("\"title\":\"([^\"]*)\""), CONTEXT = Pattern.compile("\"context\":\"([^\"]*)\"");

    private NewsRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/Interface/Recodrd/listChannel.do", r -> s.data("news/channels.json"));
        s.route("/Interface/Recodrd/listRotation.do", r -> s.data("news/banner.json"));
        s.route("/Interface/Recodrd/listRecod1.do", r -> page(s, r, line -> line.contains("\"key\":\"" + r.query.get("key") + "\"")));
        s.route("/Interface/Recodrd/listsercher.do", r -> r.query.get("searchContent").isEmpty() ? "{\"returnCode\":\"1\",\"returnMsg\":\"搜索内容为空\"}" : page(s, r, line -> title(line).contains(r.query.get("searchContent"))));
        s.route("vsDtype=10002", r -> StandInServer.result("0", "ok"));
        s.route("/Interface/Recodrd/Save_vivit.do", r -> "{\"returnCode\":\"0\",\"returnMsg\":\"ok\"}");
        AtomicInteger visits = new AtomicInteger(1000);
        s.route("/Interface/Recodrd/visitCount", r -> "{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":\"" + visits.incrementAndGet() + "\"}");
        s.route("/Interface/Recodrd/recodContent.do", r -> {
            for (String line : s.data("news/records.txt").split("\n"))
                if (line.contains("\"uuid\":\"" + r.query.get("UniqueID") + "\"")) {
                    Matcher m = CONTEXT.matcher(line);
                    return "{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":\"" + (m.find() ? m.group(1) : "") + "\"}";
                }
            return "{\"returnCode\":\"1\",\"returnMsg\":\"无此新闻\",\"data\":null}";
        });
        s.route("/MIS/visualization/android", r -> s.data("news/home.json"));
        s.route("/find/MIS/visualization/android", r -> s.data("news/find.json"));
        s.route("/MIS/visualization/app/category", r -> s.data("news/columns.json"));
        s.route("/portal1/weather/get", r -> s.data("news/weather.json"));
        s.route("/Interface/company/listCompany", r -> "{\"status\":\"200\",\"companyList\":" + companies(s, r, true) + "}");
        s.route("/Interface/company/listMore", r -> "{\"status\":\"200\",\"data\":{\"custs\":" + companies(s, r, true) + ",\"uncusts\":" + companies(s, r, false) + "}}");
        s.route("/Interface/company/saveComCust", r -> follow(r, true));
        s.route("/Interface/company/deleteComCust", r -> follow(r, false));
        s.route("/news/detail.html", r -> {
            for (String line : s.data("news/records.txt").split("\n"))
                if (line.contains("\"id\":\"" + r.query.get("id") + "\"")) return s.data("news/detail.html").replace("${title}", title(line));
            return null;
        });
    }

    /** The companies each reader (mobileId|customerId) follows, as saveComCust and deleteComCust left them. */
    private static final Map<String, Set<String>> FOLLOWED = Collections.synchronizedMap(new HashMap<>());

    private static String companies(StandInServer s, StandInServer.Request r, boolean followed) throws IOException {
        Set<String> ids = FOLLOWED.getOrDefault(r.param("mobileId") + "|" + r.param("customerId"), Set.of());
        List<String> found = new ArrayList<>();
        for (String line : s.data("news/companies.txt").split("\n"))
            if (line.startsWith("{") && ids.contains(line.replaceAll(".*\"companyId\":\"([^\"]*)\".*", "$1")) == followed) found.add(line);
        return "[" + String.join(",", found) + "]";
    }

    private static String follow(StandInServer.Request r, boolean add) {
        Set<String> ids = FOLLOWED.computeIfAbsent(r.param("mobileId") + "|" + r.param("customerId"), k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if (add) ids.add(r.param("companyId")); else ids.remove(r.param("companyId"));
        return "{\"status\":\"200\",\"msg\":\"ok\"}";
    }

    private static String title(String line) {
        Matcher m = TITLE.matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** The records the filter keeps, page pageNum of getSize, in the list reply. */
    private static String page(StandInServer s, StandInServer.Request r, Predicate<String> keep) throws IOException {
        List<String> found = new ArrayList<>();
        for (String line : s.data("news/records.txt").split("\n")) if (line.startsWith("{") && keep.test(line)) found.add(line);
        int size = Integer.parseInt(r.query.getOrDefault("getSize", "20")), from = (Integer.parseInt(r.query.getOrDefault("pageNum", "1")) - 1) * size;
        List<String> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        return "{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":[" + String.join(",", page) + "]}";
    }
}
