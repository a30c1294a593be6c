// Stand-in for ShareSDK's PlatformDb (sign-in host we lack): the account a platform holds, filled by ShareSDK.host through put.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    /**
     * Held only in memory here, while ShareSDK keeps the account across runs.
     */
    private final HashMap<String, String> map = new HashMap<>();

    public void put(String key, String value) { map.put(key, value); }

    public String get(String key) { return map.get(key); }

    public String getToken() { return map.get("token"); }

    public String getUserId() { return map.get("userID"); }

    public String getUserName() { return map.get("nickname"); }

    public String getUserIcon() { return map.get("icon"); }

    public String getUserGender() { return map.get("gender"); }

    public void removeAccount() { map.clear(); }
}
