// Stand-in for the app's own server: the endpoints of the account jobs (accounts, codes, sign-ins, points).
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {

    /** One account as the server keeps it. */
    public static final class Account {
        public String id, name, phone, password, head = "", referrer = "", level = "1";
        public int score, days;
        LocalDate lastSign, lastLogin;
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The text messages sent: phone → code (what the phone would receive); seqno → phone and code. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();
    private static final Map<String, String> seqnos = new ConcurrentHashMap<>();
    /** Set by a test to offer a newer version (name, download url); null answers from data/general/10000.json. */
    public static volatile String[] newVersion;

    private AccountRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/ottadsys/LoginController/RandomCode.do", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            String code = String.format("%04d", new Random().nextInt(10000)), seqno = UUID.randomUUID().toString();
            sms.put(r.param("phone"), code);
            seqnos.put(seqno, r.param("phone") + ">" + code);
            return "{\"returnCode\":\"0\",\"returnMsg\":\"\",\"data\":\"" + seqno + "\"}";
        });
        on(s, "3005", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = find(r.param("vsInData2"));
            return reply("0", "ok", "", a == null ? "" : a.id);
        });
        on(s, "1", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            String phone = in(r, "vsInData2");
            if (!(phone + ">" + in(r, "code")).equals(seqnos.get(in(r, "seqno")))) return reply("1", "验证码错误");
            if (find(phone) != null) return reply("1", "该手机号已被占用");
            Account a = new Account();
            a.id = String.valueOf(1000 + accounts.size());
            a.name = in(r, "vsInData1");
            a.phone = phone;
            a.password = in(r, "vsInData3");
            a.head = in(r, "vsInData15");
            a.referrer = in(r, "vsInData8");
            accounts.put(a.id, a);
            return user(a, "注册成功");
        });
        on(s, "2", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = find(in(r, "vsInData1"));
            if (a == null || !a.password.equals(in(r, "vsInData3"))) return reply("1", "用户名或密码错误");
            return user(a, "登录成功");
        });
        on(s, "100", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(in(r, "vsInData1"));
            if (a == null) return reply("1", "用户不存在");
            if (LocalDate.now().equals(a.lastLogin)) return reply("1", "今日登录积分已领取", b64(a.score + ""), b64("0"));
            a.lastLogin = LocalDate.now();
            a.score += 5;
            return reply("0", "ok", b64(a.score + ""), b64("5"));
        });
        on(s, "3004", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(r.param("vsInData0"));
            if (a == null) return reply("1", "用户不存在");
            String[] out = new String[18];
            java.util.Arrays.fill(out, "");
            out[17] = a.level;
            return reply("0", "ok", out);
        });
        on(s, "12", r -> {
            Account a = accounts.get(in(r, "vsInData0"));
            if (a == null) return reply("1", "用户不存在");
            boolean today = LocalDate.now().equals(a.lastSign);
            int days = today ? a.days : LocalDate.now().minusDays(1).equals(a.lastSign) ? a.days + 1 : 1;
            return reply("0", "ok", b64("5"), b64(today ? "1" : "0"), b64(days + ""));
        });
        on(s, "13", r -> {
            Account a = accounts.get(in(r, "vsInData0"));
            if (a == null) return reply("1", "用户不存在");
            if (LocalDate.now().equals(a.lastSign)) return reply("1", "今日已经签到!");
            a.days = LocalDate.now().minusDays(1).equals(a.lastSign) ? a.days + 1 : 1;
            a.lastSign = LocalDate.now();
            a.score += 5;
            return reply("0", "签到成功,积分+5", b64(a.score + ""));
        });
        on(s, "10000", r -> newVersion == null ? null
                : reply("0", "ok", "TY", "1", "", "秀水", newVersion[0], "", newVersion[1].replace("${base}", s.url())));
        s.route("domain=me", r -> s.data("account/mine.json"));
    }

    private static void on(StandInServer s, String type, StandInServer.Route route) {
        s.route("vsDtype=" + type, r -> String.valueOf(r.query.get("interface")).startsWith("general") ? route.answer(r) : null);
    }

    private static boolean token(StandInServer s, StandInServer.Request r) {
        String t = r.param("token");
        return t != null && s.tokens.containsKey(t.substring(t.lastIndexOf('_') + 1));
    }

    private static Account find(String nameOrPhone) {
        for (Account a : accounts.values()) if (a.phone.equals(nameOrPhone) || a.name.equals(nameOrPhone)) return a;
        return null;
    }

    private static String in(StandInServer.Request r, String name) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? "" : new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
    }

    private static String b64(String v) {
        return Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
    }

    private static String user(Account a, String msg) {
        String[] out = new String[18];
        java.util.Arrays.fill(out, "");
        out[0] = a.id; out[1] = a.name; out[2] = a.phone; out[3] = a.password; out[5] = "1"; out[8] = a.referrer;
        out[12] = a.score + ""; out[15] = a.head; out[17] = a.level;
        for (int i = 0; i < out.length; i++) out[i] = b64(out[i]);
        return reply("0", msg, out);
    }

    private static String reply(String code, String msg, String... out) {
        return "{\"returnCode\":\"0\",\"returnMsg\":\"\"," + StandInServer.result(code, msg, out).substring(1);
    }
}
