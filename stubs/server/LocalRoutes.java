// Stand-in for the app's own server: the endpoints of the local jobs.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LocalRoutes {

    /** Red-bag money per customer, in yuan; a customer starts with what the campaign gave (12.50). */
    static final Map<String, Double> redBagMoney = new ConcurrentHashMap<>();
    /** Red bags set for a scan and not yet opened: seqno -> customer, shop name, money. */
    static final Map<String, String[]> presetBags = new ConcurrentHashMap<>();
    /** The red bags each customer opened, as the record (getDetail) lists them. */
    static final Map<String, java.util.List<String>> openedBags = new ConcurrentHashMap<>();
    /** Money a customer may take out to WeChat (starts at 3.00). */
    static final Map<String, Double> wallet = new ConcurrentHashMap<>();
    /** The guard state of each vehicle's tag ("0" not armed, "1" armed, other: alarm). */
    static final Map<String, String> rfidState = new ConcurrentHashMap<>(Map.of("r1", "0"));

    private LocalRoutes() {
    }

    static void install(StandInServer s) {
        s.route("a=returnSeller", r -> s.data("local/shops.json"));
        s.route("/sypro/CampaignController/IsStart.do", r -> "{\"vnResult\":\"0\",\"vsResultmsg\":\"ok\"}");
        s.route("/sypro/CampaignController/getShopList.do", r -> s.data("local/redbag-shops.json"));
        s.route("/sypro/CampaignController/getShopInfo.do", r -> {
            String shop = redBagShop(s, r.param("BUSINESSNO"), r.param("campaignid"));
            return shop == null ? "{\"state\":\"1\",\"Msg\":\"商家不在活动中\",\"data\":[]}" : "{\"state\":\"0\",\"Msg\":\"ok\",\"data\":[" + shop + "]}";
        });
        s.route("/sypro/CampaignController/getPresetMoney.do", r -> {
            String shop = redBagShop(s, r.param("shopid"), r.param("campaignid"));
            if (shop == null || r.param("customerid") == null) return "{\"state\":\"1\",\"Msg\":\"没有可领取的红包\"}";
            double min = Double.parseDouble(field(shop, "mINMOMEY")), max = Double.parseDouble(field(shop, "mAXMOMEY"));
            String money = String.format(java.util.Locale.ROOT, "%.2f", min + new java.util.Random().nextDouble() * (max - min)), seqno = java.util.UUID.randomUUID().toString();
            presetBags.put(seqno, new String[] {r.param("customerid"), field(shop, "bUSINESSNAME"), money});
            return "{\"state\":\"0\",\"Msg\":\"ok\",\"data\":{\"bUSINESSNO\":\"" + field(shop, "bUSINESSNO") + "\",\"iSCHECK\":\"0\",\"mOMEY\":\"" + money
                    + "\",\"sEQNO\":\"" + seqno + "\",\"sTRAT\":\"0\",\"bUSINESSNAME\":\"" + field(shop, "bUSINESSNAME") + "\",\"iMAGEURL\":\"" + field(shop, "iMAGEURL") + "\"}}";
        });
        s.route("/sypro/CampaignController/openRedBag.do", r -> {
            String id = r.param("vsInData1");
            String[] bag = presetBags.get(r.param("vsInData2"));
            if (bag == null || !bag[0].equals(id) || !presetBags.remove(r.param("vsInData2"), bag)) return "{\"vnResult\":\"1\",\"vsResultmsg\":\"红包不存在或已领取\"}";
            redBagMoney.compute(id, (k, has) -> (has == null ? 12.5 : has) + Double.parseDouble(bag[2]));
            openedBags.computeIfAbsent(id, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add("{\"businessname\":\"" + bag[1] + "\",\"customerid\":\"" + id
                    + "\",\"flag\":\"0\",\"momey\":\"" + bag[2] + "\",\"receivedate\":\"" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + "\"}");
            return "{\"vnResult\":\"0\",\"vsResultmsg\":\"ok\"}";
        });
        s.route("/sypro/redPacket/getDetail", r -> "[" + String.join(",", openedBags.getOrDefault(r.param("customerid"), java.util.List.of())) + "]");
        s.route("/sypro/customerMoney/getBalance", r -> {
            String id = r.param("customerid");
            return String.format(java.util.Locale.ROOT, "[{\"customerid\":\"%s\",\"customername\":\"\",\"redpacket_momey\":\"%.2f\"}]", id,
                    redBagMoney.computeIfAbsent(id, k -> 12.5));
        });
        s.route("/sypro/customerMoney/getMaxMoney", r -> String.format(java.util.Locale.ROOT, "{\"responseCode\":\"1000\",\"responseMsg\":\"ok\",\"data\":\"%.2f\"}",
                wallet.computeIfAbsent(r.param("customerId"), k -> 3.0)));
        s.route("/sypro/pay/toPay", r -> {
            String id = r.param("customerId");
            boolean redBag = "1".equals(r.param("payType"));
            Map<String, Double> account = redBag ? redBagMoney : wallet;
            double money = Double.parseDouble(r.param("money")), has = account.computeIfAbsent(id, k -> redBag ? 12.5 : 3.0);
            if (r.param("openId") == null || money < (redBag ? 10 : 1) || money > has) return "{\"responseCode\":\"1001\",\"responseMsg\":\"余额不足\"}";
            account.put(id, has - money);
            return "{\"responseCode\":\"1000\",\"responseMsg\":\"ok\"}";
        });
        s.route("/sypro/share/save", r -> r.param("customerId") == null ? "{\"responseCode\":\"1001\",\"responseMsg\":\"未登录\"}"
                : "{\"responseCode\":\"1000\",\"responseMsg\":\"ok\"}");
        s.context("/portalpay/wechat/pay/", ex -> {
            String path = ex.getRequestURI().getPath(), trade = path.substring(path.lastIndexOf('/') + 1);
            s.record.add(new StandInServer.Request(ex.getRequestMethod(), path, null, new java.util.LinkedHashMap<>(), new java.util.LinkedHashMap<>(), new byte[0]));
            byte[] xml = ("<xml><appid>wx-stand-in</appid><partnerid>1900000109</partnerid><prepayid>wx-prepay-" + trade + "</prepayid><noncestr>nonce-" + trade
                    + "</noncestr><timestamp>1700000000</timestamp><appkey>stand-in-key</appkey><redirect_uri>" + s.url() + "/shop/paid.html?tradeno=" + trade
                    + "</redirect_uri></xml>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, xml.length);
            try (java.io.OutputStream out = ex.getResponseBody()) { out.write(xml); }
        });
        s.route("/safety/appIndex/vehicleInformation", r -> s.data("local/vehicles.json").replace("${r1}", rfidState.get("r1")));
        s.route("/appIndex/changeStatus", r -> {
            if (!rfidState.containsKey(r.param("rfidNo"))) return "{\"resCode\":\"404\"}";
            rfidState.put(r.param("rfidNo"), r.param("status"));
            return "{\"resCode\":\"200\",\"status\":\"" + r.param("status") + "\"}";
        });
    }

    /** The campaign's shop of that number (its line of data/local/redbag-shops.json), or null. */
    private static String redBagShop(StandInServer s, String businessNo, String campaignId) throws java.io.IOException {
        for (String line : s.data("local/redbag-shops.json").split("\n")) {
            line = line.trim().replaceAll(",$", "");
            if (line.startsWith("{") && field(line, "bUSINESSNO").equals(businessNo) && field(line, "cAMPAIGNID").equals(campaignId)) return line;
        }
        return null;
    }

    private static String field(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : "";
    }
}
