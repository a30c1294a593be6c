// Stand-in for ShareSDK's Platform (the sharing/sign-in host we lack): share and showUser answer on the main thread through the listener from ShareSDK.host; no host reports onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1, SHARE_IMAGE = 2, SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    protected PlatformActionListener listener;

    protected Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    public boolean isValid() { String t = db.getToken(); return t != null && !t.isEmpty(); }

    /**
     * The removeCookie argument is ignored here and only the stored account is cleared, whereas
     * ShareSDK's Platform also clears the platform's web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) { db.removeAccount(); }

    public void share(ShareParams sp) { act(ACTION_SHARE, sp); }

    public void showUser(String account) { act(ACTION_USER_INFOR, account); }

    protected void act(final int action, final Object arg) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ShareSDK.Host host = ShareSDK.host;
            if (host == null) {
                if (l != null) l.onError(this, action, new IllegalStateException(name + " client is not installed"));
                return;
            }
            try {
                HashMap<String, Object> res = host.act(this, action, arg);
                if (l == null) return;
                if (res == null) l.onCancel(this, action); else l.onComplete(this, action, res);
            } catch (Throwable t) {
                if (l != null) l.onError(this, action, t);
            }
        });
    }

    @Override
    public String toString() { return name; }

    public static class ShareParams {
        private final HashMap<String, Object> map = new HashMap<>();

        public HashMap<String, Object> toMap() { return map; }

        private String s(String k) { Object v = map.get(k); return v == null ? null : v.toString(); }

        public void setTitle(String v) { map.put("title", v); }
        public String getTitle() { return s("title"); }
        public void setText(String v) { map.put("text", v); }
        public String getText() { return s("text"); }
        public void setUrl(String v) { map.put("url", v); }
        public String getUrl() { return s("url"); }
        public void setTitleUrl(String v) { map.put("titleUrl", v); }
        public String getTitleUrl() { return s("titleUrl"); }
        public void setImageUrl(String v) { map.put("imageUrl", v); }
        public void setImagePath(String v) { map.put("imagePath", v); }
        public void setShareType(int v) { map.put("shareType", v); }
    }
}
