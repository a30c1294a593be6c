/*
 * Runs each analytics scenario through SdkProcess.run, which is given this class and the name of
 * one of the public static methods below. A StandInServer is created before every test and stopped
 * after it, and its URL goes into the ralbenia.collector system property as the collector address.
 * The scenarios call AIOAnalytics's onInit, onResume, onPageBegin/onPageEnd, onEvent and onPause.
 * They then read what was written to disk through saved and afterPause, or read the SDK's static
 * header and message id. Each scenario calls init before onResume, and start checks that onResume
 * after a refused onInit leaves no message id.
 */
package com.ralbenia.analytics;

import static com.ralbenia.analytics.SdkProcess.saved;
import static com.ralbenia.analytics.SdkProcess.waitFor;
import static org.junit.Assert.*;

import android.content.Context;

import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.common.GzipUnit;
import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.MessageManage;
import com.ralbenia.analytics.data.message.PageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AIOAnalyticsTest {

    /**
     * Created with port 0 in setUp. The offline test reads the port back from url() to restart the
     * server on that same port, and collected holds the bodies the server received.
     */
    private StandInServer collector;

    @Before
    public void setUp() throws Exception {
        collector = new StandInServer(0).start();
        // Set before any scenario is run, so the address is in place for each run.
        System.setProperty("ralbenia.collector", collector.url());
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void startsOnceAndOnlyWithAContextAndAFullAppHeader() throws Throwable {
        new SdkProcess().run(getClass(), "start");
    }

    @Test
    public void pageBeginAndEndMakeOnePageEvent() throws Throwable {
        new SdkProcess().run(getClass(), "pages");
    }

    @Test
    public void countsEventsWithTheirValidParameters() throws Throwable {
        new SdkProcess().run(getClass(), "events");
    }

    @Test
    public void keepsEventsOnDiskWhileTheCollectorIsDownAndSendsThemAfterARestart() throws Throwable {
        // The URL is kept before stopping so that the server can come back on the same port.
        String down = collector.url();
        collector.stop();
        // With the server stopped, countOffline's event can only go to disk, which the next line
        // checks through the saved files.
        new SdkProcess().run(getClass(), "countOffline");
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(saved(app).toString().contains("offline_buy"));

        collector = new StandInServer(Integer.parseInt(down.replaceAll(".*:", ""))).start();
        // A fresh init against the restarted server is what must send the kept files: first the
        // body has to arrive, then the saved list has to empty.
        new SdkProcess().run(getClass(), "init");
        waitFor("the saved event", () -> collector.collected.toString().contains("offline_buy"));
        waitFor("the sent files to go", () -> saved(app).isEmpty());
        // Each sent body holding the event must carry the header from init, whose fifth argument
        // is area_7.
        for (String body : collector.collected)
            if (body.contains("offline_buy"))
                assertEquals("area_7", new JSONObject(body).getJSONObject("header").getJSONObject("app").getString("areaId"));
    }

    @Test
    public void aMessageThatFailsToSaveLeavesTheNextOnesSaved() throws Throwable {
        new SdkProcess().run(getClass(), "afterAFailedSave");
    }

    @Test
    public void gzipBytesCarriedAsAStringUncompressToTheText() throws Exception {
        // ISO-8859-1 maps every byte 0–255 to one char, so the compressed bytes survive as a
        // String, and uncompress must give back the original JSON.
        assertEquals("{\"events\":[]}", GzipUnit.uncompress(new String(GzipUnit.compress("{\"events\":[]}"), "ISO-8859-1")));
    }

    /**
     * Neither a null context nor an empty second argument may create the header or a message id,
     * even after onResume.
     */
    public static void start() {
        AIOAnalytics.onInit(null, "store", "2.1", "news", "area_7", "li", "u42", "138", "a.png");
        AIOAnalytics.onInit(app(), "", "2.1", "news", "area_7", "li", "u42", "138", "a.png");
        AIOAnalytics.onResume();
        assertNull(HeaderInstance.getHeader());
        assertNull(MessageManage.getCurrentMessageId());

        init();
        // A second onInit after a good one must not replace the header: from stays "store", not
        // "other".
        AIOAnalytics.onInit(app(), "other", "2.1", "news", "area_7", "li", "u42", "138", "a.png");
        AIOAnalytics.onResume();
        assertEquals("store", HeaderInstance.getHeader().toJson().optJSONObject("app").optString("from"));
        assertNotNull(MessageManage.getCurrentMessageId());
    }

    /**
     * Only the begin and end of "home" form a record. The end with no begin, the pair named
     * "home-1" and the second end of "home" must all be dropped, leaving exactly one record.
     */
    public static void pages() throws Exception {
        init();
        AIOAnalytics.onResume();
        AIOAnalytics.onPageEnd("home", page("no begin"));
        AIOAnalytics.onPageBegin("home-1");
        AIOAnalytics.onPageEnd("home-1", page("bad id"));
        AIOAnalytics.onPageBegin("home");
        AIOAnalytics.onPageEnd("home", page("首页"));
        AIOAnalytics.onPageEnd("home", page("ended twice"));
        List<JSONObject> pvs = afterPause("pvs");
        assertEquals(1, pvs.size());
        JSONObject pv = pvs.get(0);
        // Joining six fields with | lets one equality check all of them against what page() set.
        assertEquals("home|首页|/main|1|http://news/home|r", pv.getString("id") + "|" + pv.getString("name") + "|"
                + pv.getString("path") + "|" + pv.getString("type") + "|" + pv.getString("url") + "|" + pv.getString("remarks"));
        assertTrue(pv.getLong("startTime") <= pv.getLong("endTime"));
    }

    public static void events() throws Exception {
        init();
        AIOAnalytics.onResume();
        // Of the six onEvent calls, only these first three must be kept. An id with a space, a map
        // whose only key has a hyphen, and an empty map with value 1 are each refused.
        AIOAnalytics.onEvent("share", event("分享"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channel", "wx");
        params.put("bad-key", "x");
        // Of these four parameters, only channel and empty must survive: bad-key and city are
        // dropped, while an empty value is kept.
        params.put("city", "杭州");
        params.put("empty", "");
        AIOAnalytics.onEvent("buy", event("购买"), params);
        Map<String, String> many = new LinkedHashMap<>();
        // Twelve parameters, k0 to k11, are given, but the record must hold 10 in infos, with val
        // 3.
        for (int i = 0; i < 12; i++) many.put("k" + i, "v" + i);
        AIOAnalytics.onEvent("view", event("浏览"), many, 3);
        AIOAnalytics.onEvent("bad id", event("x"));
        AIOAnalytics.onEvent("buy", event("x"), new HashMap<>(Map.of("bad-key", "v")));
        AIOAnalytics.onEvent("buy", event("x"), new HashMap<>(), 1);
        List<JSONObject> evs = afterPause("evs");
        assertEquals(3, evs.size());
        assertEquals("分享", evs.get(0).getString("name"));
        assertFalse(evs.get(0).has("infos"));
        assertEquals("{\"channel\":\"wx\",\"empty\":\"\"}", evs.get(1).getJSONObject("infos").toString());
        assertEquals(10, evs.get(2).getJSONObject("infos").length());
        assertEquals(3, evs.get(2).getInt("val"));
    }

    public static void afterAFailedSave() throws Exception {
        // ConsoleLog names its caller from a device's stack depth, which a JVM thread lacks.
        com.ralbenia.common.ConsoleLog.setLogLevel(com.ralbenia.common.ConsoleLog.LogLevel.LOG_LEVEL_CLOSE);
        init();
        AIOAnalytics.onResume();
        // A message whose toJson throws reaches the save queue before the share event. The share
        // event must still be saved on its own.
        com.ralbenia.analytics.save.SaveQueue.push(new com.ralbenia.analytics.data.message.Message() {
            @Override
            public JSONObject toJson() {
                throw new IllegalStateException("unreadable");
            }
        });
        AIOAnalytics.onEvent("share", event("分享"));
        assertEquals(1, afterPause("evs").size());
    }

    public static void countOffline() throws Exception {
        init();
        AIOAnalytics.onResume();
        Map<String, String> params = new HashMap<>(Map.of("sku", "A1"));
        // afterPause is called for its wait, so the pause is written before this method returns;
        // its list is not needed.
        AIOAnalytics.onEvent("offline_buy", event("下单"), params, 2);
        afterPause("evs");
    }

    /**
     * The argument set the other checks rely on: from is "store" and the area id is "area_7".
     */
    public static void init() {
        AIOAnalytics.onInit(app(), "store", "2.1", "news", "area_7", "li", "u42", "138", "a.png");
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every page gets id "home" whatever its name, so name only labels the case in the assertions.
     */
    static PageEvent page(String name) {
        PageEvent p = new PageEvent();
        p.setId("home");
        p.setName(name);
        p.setPath("/main");
        p.setType("1");
        p.setUrl("http://news/home");
        p.setRemarks("r");
        return p;
    }

    static CountEvent event(String name) {
        CountEvent e = new CountEvent();
        e.setName(name);
        e.setType("0");
        return e;
    }

    /** Pauses, waits for the save queue to reach that pause, and gives the saved page ("pvs") or count ("evs") events. */
    static List<JSONObject> afterPause(String key) throws Exception {
        AIOAnalytics.onPause();
        // Saved content containing "se" marks that the pause's record is on disk.
        waitFor("the pause to be saved", () -> saved(app()).toString().contains("\"se\""));
        List<JSONObject> found = new ArrayList<>();
        // Lines without the key give null from optJSONArray. The loop condition checks for that,
        // so such lines add nothing.
        for (JSONObject line : saved(app())) {
            JSONArray a = line.optJSONArray(key);
            for (int i = 0; a != null && i < a.length(); i++) found.add(a.getJSONObject(i));
        }
        return found;
    }
}
