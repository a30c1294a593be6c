// Stand-in for the app's own server: the endpoints of the local jobs.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LocalRoutes {

    /** Red-bag money per customer, in yuan; a customer starts with what the campaign gave (12.50). */
    static final Map<String, Double> redBagMoney = new ConcurrentHashMap<>();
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
}
