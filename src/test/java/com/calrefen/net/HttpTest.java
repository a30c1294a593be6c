/*
 * Starts an embedded HTTP server on a free loopback port and drives HttpRequest and
 * WebService.invoke against it. The echo handler writes back the method, raw query, Content-Type
 * and X-Token headers and body, so each assertion sees exactly what the client sent. The missing
 * handler answers every request with 404. The soap handler returns a SOAP 1.2 envelope built from
 * the request's city or arg0 text. Both tests share the server, which is stopped after the class
 * finishes.
 */
package com.calrefen.net;

import static org.junit.Assert.*;

import com.calrefen.Result;
import com.calrefen.webservice.WebService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HttpRequest and WebService.invoke against small servers on a free local port. */
public class HttpTest {

    private static HttpServer server;
    private static String url;

    /**
     * Sends one complete response. The declared length is the UTF-8 byte count, not the character
     * count, which matters for Chinese text. Headers must go out before the body is written, and
     * close ends the exchange.
     */
    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("utf-8");
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port. The actual port is read after start to build
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            // The echo has three lines: method and raw query, then both headers separated by a
            // space ("null" when absent), then the request body.
            answer(exchange, 200, "text/plain; charset=utf-8", exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + "\n" + exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("X-Token") + "\n" + request);
        });
        server.createContext("/missing", exchange -> answer(exchange, 404, "text/plain", "no"));
        server.createContext("/soap", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            // The greedy regex keeps the text of the last city or arg0 element in the raw request.
            // This covers both the named and the positional invoke styles.
            String city = request.replaceAll("(?s).*<(city|arg0)[^>]*>([^<]*)<.*", "$2");
            answer(exchange, 200, "application/soap+xml; charset=utf-8", "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap:Body><getWeatherResponse xmlns=\"http://example.com/\"><getWeatherResult>" + city + " sunny</getWeatherResult></getWeatherResponse></soap:Body></soap:Envelope>");
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getsPostsDownloadsAndCallsSoap() throws Exception {
        // Parameters are URL-encoded as UTF-8 in insertion order, and the null value is dropped;
        // for example, 中文 becomes %E4%B8%AD%E6%96%87. A GET sends neither header, hence "null
        // null". The appended newline makes up for the final one that getText drops.
        assertEquals("GET q=%E4%B8%AD%E6%96%87&n=1\nnull null\n", HttpRequest.getText(url + "/echo", new LinkedHashMap<String, Object>() {{
            put("q", "中文");
            put("n", 1);
            put("skip", null);
        }}, null, null) + "\n");

        Map<String, Object> form = new LinkedHashMap<String, Object>();
        form.put("name", "名字");
        // Form encoding sends name=value pairs in UTF-8, with no query string.
        Result<?> posted = HttpRequest.postData(url + "/echo", form, HttpRequest.ENCTYPE_APPLICATION_X_WWW_FORM_URLENCODED, null, null);
        assertEquals("POST null\napplication/x-www-form-urlencoded null\nname=%E5%90%8D%E5%AD%97", posted.getReturnValue());

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file body".getBytes());
        // Once the map holds a File, the overload without an enctype sends multipart/form-data
        // with a generated boundary. The part carries the file's own name and contents.
        form.put("file", file);
        String multipart = (String) HttpRequest.postData(url + "/echo", form, "utf-8", "utf-8").getReturnValue();
        assertTrue(multipart.startsWith("POST null\nmultipart/form-data;boundary="));
        assertTrue(multipart.contains("name=\"file\"; filename=\"" + file.getName() + "\"") && multipart.contains("file body"));

        // Extra headers are sent as given, so the echo ends with the token followed by the raw
        // JSON body.
        Result<?> text = HttpRequest.postText(url + "/echo", "{\"a\":1}", Collections.singletonMap("X-Token", "t1"), null, null);
        assertTrue(((String) text.getReturnValue()).endsWith("t1\n{\"a\":1}"));

        File saved = File.createTempFile("download", ".txt");
        assertTrue(HttpRequest.download(url + "/echo?x=1", saved.getPath()));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("GET x=1"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("city", "上海");
        // The map form sends each entry as an element named by its key, and the handler puts that
        // city into getWeatherResult. getWeatherResult is the first child of the returned element.
        OMElement response = WebService.invoke(url + "/soap", "http://example.com/getWeather", "getWeather", "http://example.com/", params);
        assertEquals("上海 sunny", response.getFirstElement().getText());
        // The positional form is matched by the handler's arg0 pattern. Its result is decoded into
        // the given types, one value per type.
        Object[] values = WebService.invoke(url + "/soap", "http://example.com/getWeather", "getWeather", "http://example.com/", new Object[] { "北京" }, new Class<?>[] { String.class });
        assertEquals(Arrays.asList("北京 sunny"), Arrays.asList(values));
    }

    @Test
    public void badAddressesAndStatusesFail() throws Exception {
        // Empty or malformed URLs and a 404 all give null from getText.
        assertNull(HttpRequest.getText(""));
        assertNull(HttpRequest.getText("no url"));
        assertNull(HttpRequest.getText(url + "/missing"));
        // postData and postText report a missing URL or a bad status through the Result message,
        // including the response code.
        assertEquals("Please specify the connection url", HttpRequest.postData(null, null, null, null).getMessage());
        assertEquals("服务器响应码为：404", HttpRequest.postData(url + "/missing", null, null, null).getMessage());
        assertEquals("服务器响应码为：404", HttpRequest.postText(url + "/missing", "x", null, null, null).getMessage());
        assertFalse(HttpRequest.postText("no url", "x", null, null, null).isSuccess());
        // A 404 makes download return false and invoke return null.
        assertFalse(HttpRequest.download(url + "/missing", File.createTempFile("missing", ".txt").getPath()));
        assertNull(WebService.invoke(url + "/missing", "a", "m", "http://example.com/", new HashMap<String, String>()));
    }
}
