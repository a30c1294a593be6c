// Stand-in for the app's own server: the endpoints of the video jobs.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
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
        // likes: videoId or commentId -> userIds; views, shares: videoId -> plays, shares; history: the browse records as posted
        Map<String, Set<String>> likes = Collections.synchronizedMap(new LinkedHashMap<>());
        Map<String, Integer> views = Collections.synchronizedMap(new LinkedHashMap<>()), shares = Collections.synchronizedMap(new LinkedHashMap<>());
        List<String> history = Collections.synchronizedList(new ArrayList<>());
        Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<>());
        // comments added by the app (records as getall gives them); replies: commentId -> reply records added by the app
        List<String> comments = Collections.synchronizedList(new ArrayList<>());
        Map<String, List<String>> replies = Collections.synchronizedMap(new LinkedHashMap<>());
        s.route("/portal/video/recommend", r -> videos(s, r, line -> true, likes, views, shares));
        s.route("/portal/video/nearby", r -> videos(s, r, line -> line.contains("\"areaName\":\"秀水\""), likes, views, shares));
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
        s.route("/portal/share/insert", r -> {
            shares.merge(r.param("videoId"), 1, Integer::sum);
            return "{\"success\":true,\"msg\":\"ok\"}";
        });
        s.route("/portal/comment/getall", r -> {
            List<String> found = new ArrayList<>();
            for (String line : comments(s, comments)) {
                if (!line.contains("\"videoId\":\"" + r.query.get("videoId") + "\"")) continue;
                String id = field(line, "commentId");
                found.add(counted(withReplies(line, replies.getOrDefault(id, Collections.emptyList())), id, likes, r.query.get("userId")));
            }
            return "{\"success\":true,\"msg\":\"ok\",\"data\":{\"content\":[" + String.join(",", found) + "]}}";
        });
        s.route("/portal/comment/add", r -> {
            String user = r.param("userId"), content = r.param("content");
            if (user == null || user.isEmpty() || content == null || content.isEmpty()) return "{\"success\":false,\"msg\":\"参数错误\"}";
            comments.add("{\"videoId\":\"" + r.param("videoId") + "\",\"commentId\":\"c" + (101 + comments.size()) + "\",\"content\":\"" + text(content)
                    + "\",\"headPortrait\":\"\",\"time\":\"" + now() + "\",\"userId\":\"" + user + "\",\"userName\":\"" + text(users.getOrDefault(user, "")) + "\",\"likeNumber\":\"0\"}");
            return "{\"success\":true,\"msg\":\"评论成功\"}";
        });
        s.route("/portal/reply/add", r -> {
            String user = r.param("userId"), content = r.param("content"), id = r.param("commentId"), comment = null;
            for (String line : comments(s, comments)) if (field(line, "commentId").equals(id)) comment = line;
            if (user == null || user.isEmpty() || content == null || content.isEmpty() || comment == null) return "{\"success\":false,\"msg\":\"参数错误\"}";
            List<String> to = replies.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>()));
            to.add("{\"replyId\":\"" + id + "-" + (to.size() + 1) + "\",\"commentId\":\"" + id + "\",\"content\":\"" + text(content) + "\",\"headPortrait\":\"\",\"replayUserId\":\""
                    + field(comment, "userId") + "\",\"replyUserName\":\"" + field(comment, "userName") + "\",\"userName\":\"" + text(users.getOrDefault(user, "")) + "\",\"time\":\"" + now() + "\"}");
            return "{\"success\":true,\"msg\":\"回复成功\"}";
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

    private static List<String> comments(StandInServer s, List<String> added) throws IOException {
        List<String> all = new ArrayList<>(Arrays.asList(s.data("video/comments.txt").split("\n")));
        all.addAll(added);
        return all;
    }

    /** The comment record with the replies added here after its own. */
    private static String withReplies(String line, List<String> more) {
        if (more.isEmpty()) return line;
        boolean has = line.contains("\"list\":[");
        int at = has ? line.lastIndexOf(']') : line.lastIndexOf('}');
        return line.substring(0, at) + (has ? "," : ",\"list\":[") + String.join(",", more) + (has ? "" : "]") + line.substring(at);
    }

    private static String text(String v) {
        return v.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The record with its like count raised by the likes kept here, and whether this user liked it. */
    private static String counted(String line, String id, Map<String, Set<String>> likes, String user) {
        Set<String> who = likes.getOrDefault(id, Collections.emptySet());
        int n = Integer.parseInt(field(line, "likeNumber")) + who.size();
        return line.replace("\"likeNumber\":\"" + field(line, "likeNumber") + "\"", "\"likeNumber\":\"" + n + "\",\"like\":" + who.contains(user));
    }

    /** The short videos the filter keeps, page "page" of "size", with the likes, plays and shares kept here. */
    private static String videos(StandInServer s, StandInServer.Request r, Predicate<String> keep,
                                 Map<String, Set<String>> likes, Map<String, Integer> views, Map<String, Integer> shares) throws IOException {
        List<String> found = new ArrayList<>();
        for (String line : s.data("video/videos.txt").split("\n")) if (line.startsWith("{") && keep.test(line)) found.add(line);
        int size = Integer.parseInt(r.query.getOrDefault("size", "20")), from = (Integer.parseInt(r.query.getOrDefault("page", "1")) - 1) * size;
        List<String> page = new ArrayList<>();
        for (String line : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            String id = field(line, "videoId"), seen = field(line, "seeNumber"), shared = field(line, "shareNumber");
            line = line.replace("\"seeNumber\":\"" + seen + "\"", "\"seeNumber\":\"" + (Integer.parseInt(seen) + views.getOrDefault(id, 0)) + "\"")
                    .replace("\"shareNumber\":\"" + shared + "\"", "\"shareNumber\":\"" + (Integer.parseInt(shared) + shares.getOrDefault(id, 0)) + "\"");
            page.add(counted(line, id, likes, r.query.get("userId")));
        }
        return "{\"success\":true,\"msg\":\"ok\",\"data\":{\"last\":" + (from + size >= found.size()) + ",\"content\":[" + String.join(",", page) + "]}}";
    }
}
