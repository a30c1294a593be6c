// Stand-in for the app's own server: the endpoints of the video jobs.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VideoRoutes {

    private VideoRoutes() {
    }

    static void install(StandInServer s) {
        // likes: videoId or commentId -> userIds; views: videoId -> plays; history: the browse records as posted
        Map<String, Set<String>> likes = Collections.synchronizedMap(new LinkedHashMap<>());
        Map<String, Integer> views = Collections.synchronizedMap(new LinkedHashMap<>());
        List<String> history = Collections.synchronizedList(new ArrayList<>());
        Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<>());
        s.route("/portal/video/recommend", r -> videos(s, r, line -> true, likes, views));
        s.route("/portal/video/nearby", r -> videos(s, r, line -> line.contains("\"areaName\":\"秀水\""), likes, views));
        s.route("/portal/video/likenumber", r -> {
            String user = r.param("userId"), video = r.param("videoId");
            if (user == null || user.isEmpty() || video == null) return "{\"success\":false,\"msg\":\"参数错误\"}";
            Set<String> who = likes.computeIfAbsent(video, k -> new LinkedHashSet<>());
            boolean liked = who.add(user) || !who.remove(user);
            return "{\"success\":true,\"msg\":\"" + (liked ? "点赞成功" : "取消点赞") + "\"}";
        });
        s.route("/portal/video/pageView", r -> {
            views.merge(r.param("videoId"), 1, Integer::sum);
            return "{\"success\":true,\"msg\":\"ok\"}";
        });
        s.route("/portal/userhistory/addBatch", r -> {
            history.add(new String(r.body, StandardCharsets.UTF_8));
            return "{\"success\":true,\"msg\":\"ok\"}";
        });
        s.route("/portal/sysConfig/load", r -> "{\"success\":true,\"data\":{\"paramKey\":\"mobile_check\",\"paramValue\":\"0\"}}");
        s.route("/portal/share/insert", r -> "{\"success\":true,\"msg\":\"ok\"}");
        s.route("/portal/comment/getall", r -> {
            List<String> found = new ArrayList<>();
            for (String line : s.data("video/comments.txt").split("\n")) {
                if (!line.contains("\"videoId\":\"" + r.query.get("videoId") + "\"")) continue;
                found.add(counted(line, field(line, "commentId"), likes, r.query.get("userId")));
            }
            return "{\"success\":true,\"msg\":\"ok\",\"data\":{\"content\":[" + String.join(",", found) + "]}}";
        });
        s.route("/portal/comment/like", r -> {
            String user = r.param("userId"), comment = r.param("commentId");
            if (user == null || user.isEmpty() || comment == null) return "{\"success\":false,\"msg\":\"参数错误\"}";
            Set<String> who = likes.computeIfAbsent(comment, k -> new LinkedHashSet<>());
            if (!who.add(user)) who.remove(user);
            return "{\"success\":true,\"msg\":\"ok\"}";
        });
        s.route("/portal/user/get", r -> {
            users.put(r.param("userId"), r.param("name"));
            return "{\"success\":true,\"msg\":\"ok\"}";
        });
        s.route("interface=getChannel", r -> r.path.endsWith("/LiveServlet") ? s.data("video/live.json")
                : r.path.endsWith("/VodServlet") ? s.data("video/vod-channels.json") : null);
        s.route("interface=getNewItem", r -> {
            String id = r.query.containsKey("categoryId") ? r.query.get("categoryId") : r.query.get("channelIds");
            int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
            List<String> found = new ArrayList<>();
            for (String line : s.data("video/vod-items.txt").split("\n"))
                if (page == 1 && line.contains("\"channel\":\"" + id + "\"")) found.add(line);
            return "{\"obj\":[" + String.join(",", found) + "]}";
        });
    }

    private static String field(String line, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** The record with its like count raised by the likes kept here, and whether this user liked it. */
    private static String counted(String line, String id, Map<String, Set<String>> likes, String user) {
        Set<String> who = likes.getOrDefault(id, Collections.emptySet());
        int n = Integer.parseInt(field(line, "likeNumber")) + who.size();
        return line.replace("\"likeNumber\":\"" + field(line, "likeNumber") + "\"", "\"likeNumber\":\"" + n + "\",\"like\":" + who.contains(user));
    }

    /** The short videos the filter keeps, page "page" of "size", with the likes and plays kept here. */
    private static String videos(StandInServer s, StandInServer.Request r, Predicate<String> keep,
                                 Map<String, Set<String>> likes, Map<String, Integer> views) throws IOException {
        List<String> found = new ArrayList<>();
        for (String line : s.data("video/videos.txt").split("\n")) if (line.startsWith("{") && keep.test(line)) found.add(line);
        int size = Integer.parseInt(r.query.getOrDefault("size", "20")), from = (Integer.parseInt(r.query.getOrDefault("page", "1")) - 1) * size;
        List<String> page = new ArrayList<>();
        for (String line : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            String id = field(line, "videoId"), seen = field(line, "seeNumber");
            line = line.replace("\"seeNumber\":\"" + seen + "\"", "\"seeNumber\":\"" + (Integer.parseInt(seen) + views.getOrDefault(id, 0)) + "\"");
            page.add(counted(line, id, likes, r.query.get("userId")));
        }
        return "{\"success\":true,\"msg\":\"ok\",\"data\":{\"last\":" + (from + size >= found.size()) + ",\"content\":[" + String.join(",", page) + "]}}";
    }
}
