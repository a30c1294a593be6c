// Stand-in for the local pay server (/qczlpay/...): the keys it issues its client, tokens, the app users' pay accounts
// (balance, payment password, log), SMS codes and the merchants' pay codes. Requests and replies are sealed as the app seals them.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocalPayRoutes {

    /** A pay account: the phone it belongs to, its payment password, balance and log (JSON rows as the app reads them). */
    public static final class Account {
        public String payment;
        public BigDecimal money = new BigDecimal("100.00");
        public final List<JSONObject> log = new CopyOnWriteArrayList<>();
    }

    private static final KeyPair SERVER, CLIENT;
    /** What this server issued its client: id, secret, the server's public key, the client's private key (the app's local_one..local_fou). */
    public static final String[] issued;
    /** Pay accounts by phone; app users (customerId) bound to a phone; tokens → customerId; SMS codes sent: phone → code. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public static final Map<String, String> bound = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(), sms = new ConcurrentHashMap<>();
    /** The merchants' pay codes: keyStr → business id and name; orders opened by merchant/info: transactionNo → keyStr. */
    public static final Map<String, String[]> merchants = new ConcurrentHashMap<>(Map.of("shop-1", new String[] {"b1", "秀水便利店"}));
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Set by a test: the title bar's second icon link (vsOutData26) in data/general/10000.json's reply; null leaves that reply as it is. */
    public static volatile String titleIcon2;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            SERVER = g.generateKeyPair();
            CLIENT = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        issued = new String[] {"standin-client", UUID.randomUUID().toString(), b64(SERVER.getPublic().getEncoded()), b64(CLIENT.getPrivate().getEncoded())};
    }

    private LocalPayRoutes() {
    }

    static void install(StandInServer s) {
        s.route("Adsys1Servlet", r -> "10000".equals(r.query.get("vsDtype")) && titleIcon2 != null
                ? s.data("general/10000.json").replace("\"vsOutData23\"", "\"vsOutData26\":\"" + titleIcon2 + "\",\"vsOutData23\"") : null);
        s.route("/qczlpay/api/getSysTime", r -> reply("1000", "ok", "\"" + System.currentTimeMillis() + "\""));
        s.route("/qczlpay/token/getToken", r -> safe(() -> {
            JSONObject p = open(r);
            if (p == null) return "{\"responseCode\":\"1002\",\"error_description\":\"签名错误\"}";
            AccountRoutes.Account user = AccountRoutes.accounts.get(p.getString("customerId"));
            if (user == null || !user.password.equals(p.getString("password"))) return "{\"responseCode\":\"1001\",\"error_description\":\"用户名或密码错误\"}";
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.id);
            return reply("1000", "ok", seal("token", "{\"access_token\":\"" + token + "\"}"));
        }));
        s.route("/qczlpay/api/users/valid", r -> call(r, (p, a) -> reply("1000", "ok",
                a != null ? "\"2\"" : accounts.containsKey(p.getString("mobilePhone")) ? "\"1\"" : "\"0\"")));
        s.route("/qczlpay/api/users/getSmsMessage", r -> call(r, (p, a) -> {
            sms.put(p.getString("mobilePhone"), String.format("%06d", new SecureRandom().nextInt(1000000)));
            return reply("1000", "验证码已发送", null);
        }));
        s.route("/qczlpay/api/account/reg", r -> call(r, (p, a) -> {
            String phone = p.getString("mobilePhone");
            if (!p.getString("code").equals(sms.get(phone))) return reply("1001", "验证码错误", null);
            if (a != null || accounts.containsKey(phone)) return reply("1001", "账户已存在", null);
            Account account = new Account();
            account.payment = p.getString("payment");
            accounts.put(phone, account);
            bound.put(p.getString("customerId"), phone);
            sms.remove(phone);
            return reply("1000", "注册成功", null);
        }, "customerName"));
        s.route("/qczlpay/api/users/getMoney", r -> call(r, (p, a) -> a == null ? reply("1001", "账户不存在", null) : reply("1000", "ok", "\"" + a.money + "\"")));
        s.route("/qczlpay/api/merchant/info", r -> call(r, (p, a) -> {
            String[] shop = merchants.get(p.getString("keyStr"));
            if (shop == null) return reply("1001", "商户不存在", null);
            String no = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            orders.put(no, p.getString("keyStr"));
            return reply("1000", "ok", seal("info", new JSONObject(Map.of("businessId", shop[0], "keyStr", p.getString("keyStr"), "title", shop[1], "transactionNo", no)).toJSONString()));
        }, "keyStr"));
        s.route("/qczlpay/app/payment", r -> call(r, (p, a) -> {
            String[] shop = merchants.get(orders.getOrDefault(p.getString("transactionNo"), ""));
            BigDecimal money = new BigDecimal(p.getString("money"));
            if (a == null || shop == null || !shop[0].equals(p.getString("businessId"))) return reply("1001", "订单不存在", null);
            if (!a.payment.equals(p.getString("payment"))) return reply("1001", "支付密码错误", null);
            if (money.signum() <= 0 || money.compareTo(a.money) > 0) return reply("1001", "余额不足", null);
            orders.remove(p.getString("transactionNo"));
            a.money = a.money.subtract(money);
            JSONObject row = new JSONObject(new java.util.LinkedHashMap<>());
            row.put("logId", String.valueOf(a.log.size() + 1));
            row.put("changeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("changeType", "99");
            row.put("changeDesc", "商家:[" + shop[1] + "] 单号:[" + p.getString("transactionNo") + "] 备注:[" + p.getString("remark") + "]");
            row.put("userMoney", money.negate().toString());
            a.log.add(0, row);
            return reply("1000", "支付成功", null);
        }, "remark"));
        s.route("/qczlpay/api/users/getAccountLog", r -> call(r, (p, a) -> {
            if (a == null) return reply("1001", "账户不存在", null);
            int from = Math.min(p.getIntValue("offset"), a.log.size());
            return reply("1000", "ok", seal("account", JSON.toJSONString(a.log.subList(from, Math.min(a.log.size(), from + p.getIntValue("limit"))))));
        }, "offset", "limit"));
    }

    private interface Call {
        String answer(JSONObject params, Account account) throws Exception;
    }

    /** Opens a signed request with a live token and answers it with the caller's pay account (null when none is bound). */
    private static String call(StandInServer.Request r, Call call, String... unsigned) {
        return safe(() -> {
            JSONObject p = open(r, unsigned);
            if (p == null) return reply("1002", "签名错误", null);
            if (!p.getString("customerId").equals(tokens.get(p.getString("token")))) return "{\"error\":\"expired_token\",\"error_description\":\"令牌已失效\"}";
            String phone = bound.get(p.getString("customerId"));
            return call.answer(p, phone == null ? null : accounts.get(phone));
        });
    }

    private static String safe(java.util.concurrent.Callable<String> answer) {
        try {
            return answer.call();
        } catch (Exception e) {
            return reply("1003", "数据异常", null);
        }
    }

    /** The request's parameters (AES key in state under the server's key; payment under it too), or null when the signature fails. */
    private static JSONObject open(StandInServer.Request r, String... unsigned) throws Exception {
        if (!issued[0].equals(r.param("clientId"))) return null;
        String aesKey = new String(rsa(Cipher.DECRYPT_MODE, SERVER.getPrivate(), unb64(r.param("state"))), StandardCharsets.UTF_8);
        JSONObject p = JSON.parseObject(aes(Cipher.DECRYPT_MODE, aesKey, r.param("params")));
        if (p.containsKey("payment")) p.put("payment", new String(rsa(Cipher.DECRYPT_MODE, SERVER.getPrivate(), unb64(p.getString("payment"))), StandardCharsets.UTF_8));
        TreeMap<String, Object> signed = new TreeMap<>(p);
        for (String u : unsigned) signed.remove(u);
        signed.remove("signature");
        signed.put("clientIdSecret", issued[1]);
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> {
            if (v != null && !"".equals(v)) text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v);
        });
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02X", b));
        return md5.toString().equals(p.getString("signature")) ? p : null;
    }

    /** A reply's data sealed for the client: a fresh AES key under the client's public key in state, the JSON under it in NAME. */
    private static String seal(String name, String json) throws Exception {
        String aesKey = UUID.randomUUID().toString().substring(0, 16);
        return "{\"state\":\"" + b64(rsa(Cipher.ENCRYPT_MODE, CLIENT.getPublic(), aesKey.getBytes(StandardCharsets.UTF_8))) + "\",\""
                + name + "\":\"" + aes(Cipher.ENCRYPT_MODE, aesKey, json) + "\"}";
    }

    private static String reply(String code, String msg, String data) {
        return "{\"responseCode\":\"" + code + "\",\"responseMsg\":\"" + msg + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    private static byte[] rsa(int mode, Key key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        return c.doFinal(in);
    }

    private static String aes(int mode, String key, String in) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec("g8v20drvOmIx2PuR".getBytes(StandardCharsets.UTF_8)));
        return mode == Cipher.ENCRYPT_MODE ? b64(c.doFinal(in.getBytes(StandardCharsets.UTF_8))) : new String(c.doFinal(unb64(in)), StandardCharsets.UTF_8);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static byte[] unb64(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
