// Stand-in for the app's own server: the endpoints of the reporter jobs, the school chat's SMS reminder and the face check.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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
        // the face check: the stored photo a page names, the face service's token for a key pair, and the match of two
        // pictures (only with a token it gave)
        Map<String, String> faceTokens = Collections.synchronizedMap(new LinkedHashMap<>());
        s.context("/face/photo.bmp", x -> StandInServer.reply(x, s.dataBytes("reporter/face-photo.bmp")));
        // Any non-empty client_id and client_secret get a token here, and the token never lapses
        // despite expires_in. The real face service checks the key pair and lets its tokens
        // expire.
        s.route("/oauth/2.0/token", r -> {
            String ak = r.query.getOrDefault("client_id", ""), token = UUID.randomUUID().toString();
            if (ak.isEmpty() || r.query.getOrDefault("client_secret", "").isEmpty()) return "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}";
            faceTokens.put(token, ak);
            return "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}";
        });
        s.route("/rest/2.0/face/v3/match", r -> {
            if (!faceTokens.containsKey(r.query.getOrDefault("access_token", ""))) return "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}";
            List<BufferedImage> faces = new ArrayList<>();
            Matcher m = Pattern.compile("\"image\":\"([^\"]+)\"").matcher(body(r));
            while (m.find()) faces.add(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1).replace("\\/", "/")))));
            return faces.size() == 2 && !faces.contains(null) ? s.data("reporter/face-match.json").replace("${score}", String.valueOf(score(faces.get(0), faces.get(1))))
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

    /** 100 less the mean difference (0-255) of the two pictures' colour channels, each sampled on a 32x32 grid. */
    private static double score(BufferedImage a, BufferedImage b) {
        long diff = 0;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) {
            int p = a.getRGB(x * a.getWidth() / 32, y * a.getHeight() / 32), q = b.getRGB(x * b.getWidth() / 32, y * b.getHeight() / 32);
            for (int shift = 0; shift < 24; shift += 8) diff += Math.abs((p >> shift & 255) - (q >> shift & 255));
        }
        // This score compares pixel colours, not faces, so any two readable pictures alike in
        // colour score near 100. The real face service scores the faces it finds in them.
        return Math.max(0, Math.round(1000 - diff * 10.0 / (32 * 32 * 3)) / 10.0);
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
