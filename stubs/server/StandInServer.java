// Stand-in for the app's own server, which can't be had here: a small HTTP server (the JDK's com.sun.net.httpserver)
// that keeps what the app sends and answers from that and from the content in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    /** One request as the app sent it. */
    public static class Request {
        public final String method, path, type;
        public final Map<String, String> query, form;
        public final byte[] body;

        Request(String method, String path, String type, Map<String, String> query, Map<String, String> form, byte[] body) {
            this.method = method; this.path = path; this.type = type; this.query = query; this.form = form; this.body = body;
        }

        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The file parts of a multipart body: {field name, file name, content as ISO-8859-1 text}. */
        public List<String[]> files() {
            List<String[]> files = new ArrayList<>();
            if (type == null || !type.contains("boundary=")) return files;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(part);
                if (head >= 0 && name.find()) files.add(new String[] {name.group(1), name.group(2), part.substring(head + 4, part.length() - 2)});
            }
            return files;
        }
    }

    public interface Route {
        /** Returns the reply body, or null when the route does not take this request. */
        String answer(Request request) throws IOException;
    }

    public final List<Request> record = Collections.synchronizedList(new ArrayList<>());
    /** What the analytics SDK posted to its collector, un-gzipped. */
    public final List<String> collected = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final String dataDir;

    public StandInServer(int port) throws IOException {
        dataDir = System.getProperty("server.data", "stubs/server/data");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        route("interface=getToken", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, r.query.get("appkey"));
            return "{\"data\":{\"token\":\"" + token + "\"}}";
        });
        route("interface=getAppModuleInfoList", r -> data("modules.json"));
        route("/AMS/app/SystemParameter/listAllParame.do", r -> data("params.json"));
        route("/analytics/collect", r -> {
            String body = new String("aiogzip/json".equals(r.type) ? readAll(new GZIPInputStream(new ByteArrayInputStream(r.body))) : r.body,
                    StandardCharsets.UTF_8);
            collected.add(body);
            return "{\"status\":\"ok\"}";
        });
        NewsRoutes.install(this);
        AccountRoutes.install(this);
        VideoRoutes.install(this);
        LocalRoutes.install(this);
        LocalPayRoutes.install(this);
        ReporterRoutes.install(this);
        OtherRoutes.install(this);
        context("/files/", this::file);
        route("interface=generalApp", this::general);
        route("interface=general", this::general);
    }

    /** Adds a route; the key is a path (starting with '/') or a query item such as "interface=getToken". */
    public StandInServer route(String key, Route route) {
        routes.put(key, route);
        return this;
    }

    /** Serves a path with a handler of its own (files, statuses and headers that a route's JSON reply can't give). */
    public StandInServer context(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
        return this;
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests whose path or query holds the given text. */
    public List<Request> requests(String part) {
        List<Request> found = new ArrayList<>();
        synchronized (record) {
            for (Request r : record) {
                if (r.path.contains(part) || r.query.toString().contains(part)) found.add(r);
            }
        }
        return found;
    }

    /** A file of the data folder, with ${base} standing for this server's address. */
    public String data(String name) throws IOException {
        return new String(dataBytes(name), StandardCharsets.UTF_8).replace("${base}", url());
    }

    /** A file of the data folder, its bytes as they are (pictures and other files that aren't text). */
    public byte[] dataBytes(String name) throws IOException {
        return Files.readAllBytes(Paths.get(dataDir, name));
    }

    /** generalApp/general: the content reply for the vsDtype, from data/general/<vsDtype>.json where there is one. */
    private String general(Request r) throws IOException {
        String type = r.query.get("vsDtype");
        if (type != null && Files.exists(Paths.get(dataDir, "general", type + ".json"))) return data("general/" + type + ".json");
        return result("1", "unknown vsDtype " + type);
    }

    /** /files/NAME: data/files/NAME (the tab icons) as its bytes; other names go to the routes. */
    private void file(HttpExchange exchange) throws IOException {
        String name = "files/" + Paths.get(exchange.getRequestURI().getPath()).getFileName();
        if (Files.exists(Paths.get(dataDir, name))) reply(exchange, dataBytes(name));
        else handle(exchange);
    }

    /** Answers with the bytes as they are (a picture, not a UTF-8 text). */
    public static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static String result(String code, String message, String... outData) {
        StringBuilder b = new StringBuilder("{\"data\":{\"vnResult\":\"" + code + "\",\"vsResultmsg\":\"" + message + "\"");
        for (int i = 0; i < outData.length; i++) b.append(",\"vsOutData").append(i).append("\":\"").append(outData[i]).append('"');
        return b.append("}}").toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), type,
                parse(exchange.getRequestURI().getRawQuery()), form, body);
        record.add(request);
        String reply = null;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            boolean match = key.startsWith("/") ? request.path.equals(key)
                    : key.contains("=") ? key.substring(key.indexOf('=') + 1).equals(request.query.get(key.substring(0, key.indexOf('='))))
                    : request.path.endsWith(key);
            if (match && (reply = e.getValue().answer(request)) != null) break;
        }
        byte[] out = (reply == null ? "{\"returnCode\":\"404\"}" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) map.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.url());
    }
}
