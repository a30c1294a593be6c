// Stand-in for the app's own server: the endpoints of the reporter jobs, the school chat's SMS reminder and the face check.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReporterRoutes {
    private static final String OK = "<retrun_code>true</retrun_code><retrun_msg>";

    private ReporterRoutes() {
    }

    static void install(StandInServer s) throws IOException {
        // posts: recordId -> fieldkey -> content (with "checkStatus"); uploads: stored name -> bytes
        Map<String, Map<String, String>> posts = Collections.synchronizedMap(new LinkedHashMap<>());
        Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
        store(posts, s.data("reporter/post-1.xml"), true);
        s.route("/cms/app/channel", r -> {
            String key = r.query.get("channelKey");
            return !s.data("reporter/channels.txt").contains("\n" + key + "\n")
                    ? "<xml><retrun_code>false</retrun_code><retrun_msg>栏目不存在</retrun_msg></xml>" : s.data("reporter/channel.xml");
        });
        s.route("/cms/app/channelXml", r -> {
            String user = tag(body(r), "EveryUserId");
            StringBuilder b = new StringBuilder("<xml>" + OK + "ok</retrun_msg><data>");
            synchronized (posts) {
                for (Map.Entry<String, Map<String, String>> p : posts.entrySet()) {
                    Map<String, String> f = p.getValue();
                    if (!user.equals(f.get("EveryUserId"))) continue;
                    b.append("<record><id>").append(p.getKey()).append("</id><recordtitle>").append(esc(f.get("EveryTitle")))
                            .append("</recordtitle><img>").append(esc(f.get("AnimationImg"))).append("</img><checkStatus>")
                            .append(f.get("checkStatus")).append("</checkStatus></record>");
                }
            }
            return b.append("</data></xml>").toString();
        });
        s.route("/cms/app/recordDetail", r -> {
            Map<String, String> post = posts.get(tag(body(r), "recordId"));
            if (post == null) return "<xml><retrun_code>false</retrun_code><retrun_msg>稿件不存在</retrun_msg></xml>";
            String template = s.data("reporter/channel.xml");
            StringBuilder b = new StringBuilder("<xml>" + OK + "ok</retrun_msg><data>");
            Matcher m = Pattern.compile("<field>(.*?)</field>", Pattern.DOTALL).matcher(template);
            while (m.find()) {
                String key = tag(m.group(1), "fieldkey");
                b.append("<field>").append(m.group(1)).append("<fieldcontext>").append(esc(post.get(key))).append("</fieldcontext></field>");
            }
            return b.append("</data></xml>").toString();
        });
        s.route("/cms/app/imageUpload", r -> {
            StringBuilder b = new StringBuilder("<xml>" + OK + "ok</retrun_msg><data>");
            for (String[] file : r.files()) {
                String stored = System.nanoTime() + "_" + file[1];
                uploads.put(stored, file[2].getBytes(StandardCharsets.ISO_8859_1));
                b.append("<field><fieldkey>").append(file[0]).append("</fieldkey><fieldcontext>").append(stored).append("</fieldcontext></field>");
            }
            return b.append("</data></xml>").toString();
        });
        // the school chat's SMS reminder (DepartmentItem, host from -Dsms.server)
        s.route("/wise-server/back/sms/sendSmsMessage.do", r -> "{\"returnCode\":" + (r.query.getOrDefault("phone", "").isEmpty() ? 0 : 1) + "}");
        // the face check: the stored photo a page names, and the match of two pictures (only with a token)
        s.route("/face/photo.bmp", r -> s.data("reporter/face-photo.bmp"));
        s.route("/rest/2.0/face/v3/match", r -> {
            if (r.query.getOrDefault("access_token", "").isEmpty()) return "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}";
            String b = body(r);
            return b.split("\"image\":\"[^\"]+\"", -1).length == 3 ? s.data("reporter/face-match.json")
                    : "{\"error_code\":222202,\"error_msg\":\"pic not has face\"}";
        });
        s.route("/cms/app/recordSubmit", r -> {
            String id = store(posts, body(r), false);
            return id == null ? "<xml><retrun_code>false</retrun_code><retrun_msg>稿件不存在</retrun_msg></xml>"
                    : "<xml>" + OK + "提交成功</retrun_msg></xml>";
        });
    }

    /** Keeps a submitted post (a new one when recordId is empty); returns its id, or null for an unknown recordId. */
    private static String store(Map<String, Map<String, String>> posts, String xml, boolean seed) {
        String id = tag(xml, "recordId");
        if (id.isEmpty()) id = String.valueOf(posts.size() + 1);
        else if (!posts.containsKey(id) && !seed) return null;
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("checkStatus", tag(xml, "checkStatus"));
        Matcher m = Pattern.compile("<field>(.*?)</field>", Pattern.DOTALL).matcher(xml);
        while (m.find()) fields.put(tag(m.group(1), "fieldkey"), unesc(tag(m.group(1), "fieldcontext")));
        posts.put(id, fields);
        return id;
    }

    private static String body(StandInServer.Request r) {
        return new String(r.body, StandardCharsets.UTF_8);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unesc(String v) {
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
