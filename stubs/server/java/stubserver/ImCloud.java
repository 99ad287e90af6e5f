// Stand-in for the IM cloud that the RongCloud client stand-in talks to: sessions by token, chat rooms and their members, private and chat-room messages, and the notices the live backend sends into a room.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's backend gets a user's token (token); the client connects with it (im_connect) and
 * gets a session. A newer session of the same user ends the older one: its next im_pull is
 * answered KICKED. Every sent message gets the next sequence number; im_pull?since=n returns the
 * caller's messages after n: private ones addressed to them, and those of the chat rooms they are
 * in, sent after they joined, by others. Conversation type numbers: 1 private, 4 chat room.
 * Replies: {"code": 0, ...} or {"code": error, "error": text}.
 */
class ImCloud {
    static final int PRIVATE = 1;
    static final int CHATROOM = 4;

    static final int TOKEN_INCORRECT = 31004;
    static final int KICKED = 31010;
    static final int NOT_CONNECTED = 31011;
    static final int NO_ROOM = 23410;
    static final int NOT_IN_ROOM = 23406;
    static final int GAGGED = 23408;

    /** The user a notice comes from when the backend itself sends it. */
    static final String SYSTEM = "__system__";

    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> latestSession = new HashMap<String, String>();
    /** Chat room -> its members and the sequence number each joined at. */
    private final Map<String, Map<String, Long>> rooms = new HashMap<String, Map<String, Long>>();
    /** Rooms the backend closed: no one joins or speaks there, members still get what was said before. */
    private final Set<String> closed = new LinkedHashSet<String>();
    private final Map<String, Set<String>> gagged = new HashMap<String, Set<String>>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private long seq;

    /** The token of a user, made on first request. */
    synchronized String token(String userId) {
        for (Map.Entry<String, String> each : tokens.entrySet()) {
            if (each.getValue().equals(userId)) {
                return each.getKey();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** A chat room that members may join as existing (joinExistChatRoom). */
    synchronized void open(String room) {
        rooms.computeIfAbsent(room, k -> new LinkedHashMap<String, Long>());
        closed.remove(room);
    }

    synchronized void close(String room) {
        closed.add(room);
    }

    /** The user may no longer send into the room. */
    synchronized void gag(String room, String userId) {
        gagged.computeIfAbsent(room, k -> new LinkedHashSet<String>()).add(userId);
    }

    /** A command notice from the backend into a room: {"event", "message", fields}, as from user. */
    synchronized void notify(String room, JSONObject user, JSONObject data) throws JSONException {
        JSONObject content = new JSONObject().put("name", "live_business").put("data", data.toString()).put("user", user);
        post(SYSTEM, CHATROOM, room, "RC:CmdNtf", content.toString());
    }

    // ---- the client's endpoints ----

    synchronized Object connect(Request r) throws JSONException {
        String userId = tokens.get(r.get("token"));
        if (userId == null) {
            return fail(TOKEN_INCORRECT, "token incorrect");
        }
        String session = userId + ":" + UUID.randomUUID();
        sessions.put(session, userId);
        latestSession.put(userId, session);
        return ok().put("session", session).put("user_id", userId);
    }

    /** room, exist=1: only a room that is open already. */
    synchronized Object join(Request r) throws JSONException {
        String me = sessions.get(r.get("session"));
        if (me == null) {
            return fail(NOT_CONNECTED, "not connected");
        }
        String room = r.get("room");
        if (closed.contains(room) || !rooms.containsKey(room) && "1".equals(r.get("exist"))) {
            return fail(NO_ROOM, "chat room does not exist");
        }
        open(room);
        rooms.get(room).put(me, seq);
        return ok();
    }

    synchronized Object quit(Request r) throws JSONException {
        String me = sessions.get(r.get("session"));
        Map<String, Long> members = rooms.get(r.get("room"));
        if (me != null && members != null) {
            members.remove(me);
        }
        return ok();
    }

    /** type, target (a user or a room), object_name, content. */
    synchronized Object send(Request r) throws JSONException {
        String me = sessions.get(r.get("session"));
        if (me == null) {
            return fail(NOT_CONNECTED, "not connected");
        }
        int type = r.getInt("type", PRIVATE);
        String target = r.get("target");
        if (type == CHATROOM) {
            if (!rooms.containsKey(target) || !rooms.get(target).containsKey(me) || closed.contains(target)) {
                return fail(NOT_IN_ROOM, "not in the chat room");
            }
            if (gagged.getOrDefault(target, Set.of()).contains(me)) {
                return fail(GAGGED, "gagged in the chat room");
            }
        }
        JSONObject message = post(me, type, target, r.get("object_name"), r.get("content"));
        return ok().put("sent_time", message.getLong("sent_time"));
    }

    /** The caller's messages after since, oldest first, and the latest sequence number. */
    synchronized Object pull(Request r) throws JSONException {
        String session = r.get("session");
        String me = sessions.get(session);
        if (me == null) {
            return fail(NOT_CONNECTED, "not connected");
        }
        if (!session.equals(latestSession.get(me))) {
            return fail(KICKED, "signed in on another device");
        }
        long since = r.getInt("since", 0);
        JSONArray result = new JSONArray();
        for (JSONObject message : messages) {
            long n = message.getLong("seq");
            String target = message.getString("target");
            if (n <= since || message.getString("sender").equals(me)) {
                continue;
            }
            boolean mine = message.getInt("type") == PRIVATE ? target.equals(me)
                    : rooms.containsKey(target) && rooms.get(target).containsKey(me) && n > rooms.get(target).get(me);
            if (mine) {
                result.put(message);
            }
        }
        return ok().put("messages", result).put("seq", seq);
    }

    private JSONObject post(String sender, int type, String target, String objectName, String content) throws JSONException {
        JSONObject message = new JSONObject().put("seq", ++seq).put("sender", sender).put("type", type).put("target", target)
                .put("object_name", objectName).put("content", content).put("sent_time", System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(int code, String error) throws JSONException {
        return new JSONObject().put("code", code).put("error", error);
    }
}
