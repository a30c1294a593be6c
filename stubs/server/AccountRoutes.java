// Stand-in for the app's own server: the endpoints of the account jobs (accounts, codes, sign-ins, points).
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {

    /** One account as the server keeps it. */
    public static final class Account {
        public String id, name, phone, password, head = "", referrer = "", level = "1", openid = "";
        public int score, days;
        /** Bound third-party accounts: platform type (3 QQ, 4 WeChat, 5 Weibo) → its id. */
        public final Map<String, String> bound = new ConcurrentHashMap<>();
        public LocalDate lastSign, lastLogin;
        /** The points bill: reason, change, balance before, date, balance after. */
        public final java.util.List<String[]> bills = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The text messages sent: phone → code (what the phone would receive); seqno → phone and code. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Feedback as sent: text>contact. */
    public static final java.util.List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final Map<String, String> seqnos = new ConcurrentHashMap<>();
    /** Set by a test to offer a newer version (name, download url) in data/general/10000.json's reply; null leaves that reply as it is. */
    public static volatile String[] newVersion;
    /** Avatars as uploaded: path under /ottadsys/ → the file's bytes. */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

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
        on(s, "2001", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            String openid = in(r, "vsInData10");
            if (openid.isEmpty()) return reply("1", "第三方账号无效");
            for (Account a : accounts.values()) if (a.openid.equals(openid)) return user(a, "登录成功");
            Account a = new Account();
            a.id = String.valueOf(1000 + accounts.size());
            a.name = in(r, "vsInData1");
            a.phone = "";
            a.password = "";
            a.head = in(r, "vsInData15");
            a.openid = openid;
            accounts.put(a.id, a);
            return user(a, "登录成功");
        });
        on(s, "100", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(in(r, "vsInData1"));
            if (a == null) return reply("1", "用户不存在");
            if ("3".equals(in(r, "vsInData0"))) { earn(a, 2, "分享"); return reply("0", "ok", b64(a.score + ""), b64("2")); }
            if (LocalDate.now().equals(a.lastLogin)) return reply("1", "今日登录积分已领取", b64(a.score + ""), b64("0"));
            a.lastLogin = LocalDate.now();
            earn(a, 5, "每日登录");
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
            earn(a, 5, "每日签到");
            return reply("0", "签到成功,积分+5", b64(a.score + ""));
        });
        on(s, "10000", r -> newVersion == null ? null : s.data("general/10000.json")
                .replaceFirst("\"vsOutData4\":\"[^\"]*\"", "\"vsOutData4\":\"" + newVersion[0] + "\"")
                .replaceFirst("\"vsOutData6\":\"[^\"]*\"", "\"vsOutData6\":\"" + newVersion[1].replace("${base}", s.url()) + "\""));
        on(s, "4", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            String phone = in(r, "vsInData2");
            if (!(phone + ">" + in(r, "code")).equals(seqnos.get(in(r, "seqno")))) return reply("1", "验证码错误");
            Account a = find(phone);
            if (a == null) return reply("1", "该手机号未注册");
            a.password = in(r, "vsInData3");
            return reply("0", "密码重置成功");
        });
        on(s, "3", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(in(r, "vsInData0"));
            if (a == null) return reply("1", "用户不存在");
            if (!in(r, "vsInData16").isEmpty() && !in(r, "vsInData16").equals(a.password)) return reply("1", "原密码错误");
            if (!in(r, "seqno").isEmpty() && !(in(r, "vsInData2") + ">" + in(r, "code")).equals(seqnos.get(in(r, "seqno")))) return reply("1", "验证码错误");
            Account other = find(in(r, "vsInData2"));
            if (other != null && other != a) return reply("1", "该手机号已被占用");
            if (!in(r, "vsInData1").isEmpty()) a.name = in(r, "vsInData1");
            if (!in(r, "vsInData2").isEmpty()) a.phone = in(r, "vsInData2");
            if (!in(r, "vsInData3").isEmpty()) a.password = in(r, "vsInData3");
            a.head = in(r, "vsInData15");
            return user(a, "修改成功");
        });
        on(s, "5", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            feedback.add(r.param("vsInData1") + ">" + r.param("vsInData2"));
            return reply("0", "感谢您的反馈");
        });
        on(s, "6", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(r.param("vsInData0")), by = accounts.get(r.param("vsInData1").replaceFirst("^R", ""));
            if (a == null || by == null || by == a || !r.param("vsInData1").startsWith("R")) return reply("1", "邀请码不存在");
            a.referrer = r.param("vsInData1");
            earn(by, 10, "推荐好友");
            return reply("0", "邀请码提交成功");
        });
        on(s, "3006", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(r.param("vsInData0"));
            String type = r.param("vsInData5"), third = r.param("vsInData10");
            if (a == null || third == null || third.isEmpty()) return reply("1", "绑定失败");
            for (Account o : accounts.values()) if (o != a && third.equals(o.bound.get(type))) return reply("1", "该账号已绑定其他用户");
            a.bound.put(type, third);
            return reply("0", "绑定成功");
        });
        s.route("interface=getAppcustomerList", r -> {
            Account a = accounts.get(String.valueOf(r.param("customerid")));
            StringBuilder b = new StringBuilder("{\"returnCode\":\"0\",\"returnMsg\":\"\",\"data\":[");
            if (a != null) for (Map.Entry<String, String> e : a.bound.entrySet())
                b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"adtype\":\"").append(e.getKey())
                        .append("\",\"thirdid\":\"").append(e.getValue()).append("\",\"userpic\":\"\"}");
            return b.append("]}").toString();
        });
        s.route("interface=upload", r -> {
            List<String[]> files = r.files();
            if (files.isEmpty()) return "{\"returnCode\":\"1\",\"returnMsg\":\"上传失败\"}";
            String path = "upload/" + uploads.size() + "_" + files.get(0)[1];
            uploads.put(path, files.get(0)[2].getBytes(StandardCharsets.ISO_8859_1));
            return "{\"returnCode\":\"0\",\"returnMsg\":\"" + path + "\"}";
        });
        s.context("/ottadsys/upload/", x -> {
            byte[] f = uploads.getOrDefault(x.getRequestURI().getPath().substring("/ottadsys/".length()), new byte[0]);
            x.sendResponseHeaders(f.length > 0 ? 200 : 404, f.length > 0 ? f.length : -1);
            x.getResponseBody().write(f);
            x.close();
        });
        // The download returns this fixed short text instead of an installable package file, so
        // only the fact of a download can be checked, not its contents.
        s.route("/files/xiushui-2.0.apk", r -> "PK stand-in package of version 2.0");
        s.route("domain=me", r -> s.data("account/mine.json"));
        on(s, "102", r -> {
            if (!token(s, r)) return reply("1", "token无效");
            Account a = accounts.get(r.param("vsInData1"));
            if (a == null) return reply("1", "用户不存在");
            String[] out = new String[13];
            java.util.Arrays.fill(out, "");
            out[12] = a.score + "";
            return reply("0", "ok", out);
        });
        s.route("interface=getbilllist", r -> {
            Account a = accounts.get(String.valueOf(r.param("customerid")));
            if (a == null) return "{\"returnCode\":\"1\",\"returnMsg\":\"用户不存在\"}";
            StringBuilder b = new StringBuilder("{\"returnCode\":\"0\",\"returnMsg\":\"\",\"data\":[");
            for (int i = a.bills.size() - 1; i >= 0; i--) {
                String[] x = a.bills.get(i);
                b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(String.format("{\"seqno\":\"%d\",\"adddesc\":\"%s\",\"addnum\":\"%s\","
                        + "\"baccountnum\":\"%s\",\"cdate\":\"%s\",\"eaccountnum\":\"%s\"}", i + 1, x[0], x[1], x[2], x[3], x[4]));
            }
            return b.append("]}").toString();
        });
    }

    private static void earn(Account a, int n, String why) {
        a.bills.add(new String[] {why, n + "", a.score + "", LocalDate.now().toString(), (a.score += n) + ""});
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
        out[0] = a.id; out[1] = a.name; out[2] = a.phone; out[3] = a.password; out[5] = "1"; out[7] = "R" + a.id; out[8] = a.referrer;
        out[12] = a.score + ""; out[15] = a.head; out[17] = a.level;
        for (int i = 0; i < out.length; i++) out[i] = b64(out[i]);
        return reply("0", msg, out);
    }

    private static String reply(String code, String msg, String... out) {
        return "{\"returnCode\":\"0\",\"returnMsg\":\"\"," + StandInServer.result(code, msg, out).substring(1);
    }
}
