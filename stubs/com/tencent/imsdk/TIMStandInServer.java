// Stand-in for Tencent IM SDK (the IM server we lack): the in-memory IM server. It knows the users and groups it was given (and those
// that signed in), checks the identifier and expiry inside a sign-in's UserSig, keeps every message sent and
// passes each one to the listeners of its receivers. Callbacks arrive on the main thread, as the SDK's do.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

public final class TIMStandInServer {
    static final Map<String, TIMUserProfile> users = new LinkedHashMap<>();
    static final Map<String, Map<String, TIMGroupMemberInfo>> groups = new LinkedHashMap<>();
    private static final Map<String, String> groupNames = new HashMap<>();
    private static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private static final Map<String, List<TIMMessageListener>> listeners = new HashMap<>();
    private static final Map<String, Map<String, TIMMessage>> copies = new HashMap<>();
    /** Every message sent, as its sender sent it. */
    public static final List<TIMMessage> record = Collections.synchronizedList(new ArrayList<TIMMessage>());
    private static long seq;

    private TIMStandInServer() {
    }

    public static synchronized TIMUserProfile addUser(String id, String nickName, String faceUrl) {
        TIMUserProfile p = new TIMUserProfile(id, nickName, faceUrl);
        users.put(id, p);
        return p;
    }

    public static synchronized void addGroup(String groupId, String name) {
        groupNames.put(groupId, name);
        if (!groups.containsKey(groupId)) groups.put(groupId, new LinkedHashMap<String, TIMGroupMemberInfo>());
    }

    /** Adds a member; its custom info map may be filled by the caller. */
    public static synchronized TIMGroupMemberInfo addMember(String groupId, String user, String nameCard) {
        addGroup(groupId, groupName(groupId));
        TIMGroupMemberInfo m = new TIMGroupMemberInfo(user);
        m.nameCard = nameCard == null ? "" : nameCard;
        groups.get(groupId).put(user, m);
        return m;
    }

    /** Listeners of another user's client (the one signed in here uses TIMManager.addMessageListener). */
    public static synchronized void addListener(String user, TIMMessageListener listener) {
        if (!listeners.containsKey(user)) listeners.put(user, new CopyOnWriteArrayList<TIMMessageListener>());
        listeners.get(user).add(listener);
    }

    /** The conversation of owner with peer: what owner sends through it goes to peer. */
    public static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        if (owner == null) return new TIMConversation(null, type, peer);
        if (!conversations.containsKey(owner)) conversations.put(owner, new LinkedHashMap<String, TIMConversation>());
        Map<String, TIMConversation> own = conversations.get(owner);
        String key = type + "/" + peer;
        if (!own.containsKey(key)) own.put(key, new TIMConversation(owner, type, peer));
        return own.get(key);
    }

    /** Whether user's copy of the message is marked read (the app marks it through its custom string). */
    public static synchronized boolean isRead(String msgId, String user) {
        TIMMessage m = copies.containsKey(msgId) ? copies.get(msgId).get(user) : null;
        return m != null && m.customStr != null && !m.customStr.isEmpty();
    }

    public static synchronized void reset() {
        users.clear(); groups.clear(); groupNames.clear(); conversations.clear(); listeners.clear(); copies.clear(); record.clear();
        TIMManager.getInstance().loginUser = null;
    }

    static synchronized String groupName(String groupId) {
        String n = groupNames.get(groupId);
        return n == null ? groupId : n;
    }

    static synchronized List<TIMConversation> conversations(String owner) {
        List<TIMConversation> out = new ArrayList<>();
        if (owner != null && conversations.containsKey(owner))
            for (TIMConversation c : conversations.get(owner).values()) if (!c.messages.isEmpty()) out.add(c);
        return out;
    }

    static void login(final TIMManager client, final String id, String userSig, final TIMCallBack cb) {
        if (id == null || id.isEmpty() || !id.equals(sigIdentifier(userSig))) {
            fail(cb, 70003, "usersig invalid or expired");
            return;
        }
        synchronized (TIMStandInServer.class) {
            if (!users.containsKey(id)) addUser(id, "", "");
        }
        client.loginUser = id;
        ok(cb);
    }

    /** The identifier signed in a TLS 2.0 UserSig (base64url of zlib'd JSON), or null if unreadable or expired. */
    private static String sigIdentifier(String sig) {
        // The signature itself is never verified here, unlike Tencent's server.
        try {
            Inflater in = new Inflater();
            in.setInput(Base64.getDecoder().decode(sig.replace('*', '+').replace('-', '/').replace('_', '=')));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!in.finished()) {
                int n = in.inflate(buf);
                if (n == 0 && (in.needsInput() || in.needsDictionary())) break;
                out.write(buf, 0, n);
            }
            JSONObject doc = new JSONObject(out.toString("UTF-8"));
            if (doc.getLong("TLS.time") + doc.getLong("TLS.expire") < System.currentTimeMillis() / 1000) return null;
            return doc.getString("TLS.identifier");
        } catch (Exception e) {
            return null;
        }
    }

    static void send(TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.conversation = conv;
        final Map<String, TIMMessage> delivered = new LinkedHashMap<>();
        synchronized (TIMStandInServer.class) {
            String from = conv.owner;
            List<String> to;
            if (from == null || !users.containsKey(from)) {
                fail(cb, 6014, "not logged in");
                return;
            }
            if (conv.type == TIMConversationType.Group) {
                Map<String, TIMGroupMemberInfo> g = groups.get(conv.peer);
                if (g == null || !g.containsKey(from)) {
                    fail(cb, 10007, "not a member of group " + conv.peer);
                    return;
                }
                to = new ArrayList<>(g.keySet());
                to.remove(from);
            } else if (!users.containsKey(conv.peer)) {
                fail(cb, 6011, "no such user: " + conv.peer);
                return;
            } else {
                to = Collections.singletonList(conv.peer);
            }
            msg.sender = from;
            msg.self = true;
            msg.seq = ++seq;
            msg.msgId = from + "-" + msg.seq;
            msg.time = System.currentTimeMillis() / 1000;
            conv.messages.add(msg);
            record.add(msg);
            copies.put(msg.msgId, new HashMap<String, TIMMessage>());
            for (String u : to) {
                TIMConversation rc = conversation(u, conv.type, conv.type == TIMConversationType.Group ? conv.peer : from);
                TIMMessage copy = msg.copyFor(rc);
                rc.messages.add(copy);
                copies.get(msg.msgId).put(u, copy);
                delivered.put(u, copy);
            }
        }
        post(new Runnable() {
            public void run() {
                if (cb != null) cb.onSuccess(msg);
                for (Map.Entry<String, TIMMessage> e : delivered.entrySet()) {
                    List<TIMMessageListener> ls = new ArrayList<>();
                    synchronized (TIMStandInServer.class) {
                        if (listeners.containsKey(e.getKey())) ls.addAll(listeners.get(e.getKey()));
                    }
                    if (e.getKey().equals(TIMManager.getInstance().loginUser)) ls.addAll(TIMManager.getInstance().listeners);
                    for (TIMMessageListener l : ls) l.onNewMessages(Collections.singletonList(e.getValue()));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) post(new Runnable() {
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) post(new Runnable() {
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
