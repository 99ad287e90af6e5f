// Stand-in for the XingXiu live SDK's live-room backend: rooms, their audience, heartbeats, likes, gifts, replays, and the notices it sends into a room's chat through the IM cloud.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the live paths of /api/<app key>/ and hands every other request to XingXiu, whose
 * envelope and caller check it shares. Table _xx_rooms: {room_id, group_id, user_id, state (new,
 * live, closed, saved), content_id, title, cover, screen_mode, started, beat, ended (ms), members,
 * audience (ids), likes, coins}. A live room is also a content of type live (data.room_id); closing
 * makes it type live_end, and saving makes it a live_record with a playlist of the live's length.
 */
class XingXiuLive {
    static final String ROOMS = "_xx_rooms";
    static final int NO_MONEY = 4002;
    private static final List<String> LOGGED_IN = List.of("live/create_room_id", "live/create_room", "live/enter_room",
            "live/leave_room", "heart_beat", "live/close_room", "live/save_record", "live/like_sync", "live/gag");

    private final Store store;
    private final XingXiu xingxiu;
    private final ImCloud im;

    XingXiuLive(Store store, XingXiu xingxiu, ImCloud im) {
        this.store = store;
        this.xingxiu = xingxiu;
        this.im = im;
    }

    Object handle(Request r) throws Exception {
        if (!r.path.startsWith("/api/")) {
            return xingxiu.handle(r);
        }
        if (!xingxiu.signed(r)) {
            return XingXiu.fail(XingXiu.BAD_SIGNATURE, "签名错误");
        }
        String[] all = r.path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        String[] p = new String[Math.max(0, all.length - 2)];
        System.arraycopy(all, 2, p, 0, p.length);
        String route = String.join("/", p);
        String me = xingxiu.caller(r);
        switch (route) {
            case "m2o_login":
                return login(r);
            case "live/room_detail":
                return XingXiu.ok(roomDetail(r.get("zhubo_number"), me));
            case "record":
                return XingXiu.ok(new JSONObject().put("content", latestRecord(r.get("zhubo_number"), me)));
            case "live/room_members":
                return roomMembers(r, me);
            case "live/room_status":
                JSONObject room = store.find(ROOMS, "room_id", r.get("room_id"));
                return room == null ? XingXiu.fail(XingXiu.NOT_FOUND, "直播间不存在") : XingXiu.ok(liveData(room));
            case "contents":
                if (!r.get("content_id").isEmpty()) {
                    return XingXiu.ok(new JSONObject().put("intimates", audience(r.get("content_id"), me)));
                }
                return xingxiu.handle(r);
            default:
                break;
        }
        boolean present = p.length == 2 && p[0].equals("present");
        if (me == null && (present || LOGGED_IN.contains(route))) {
            return XingXiu.fail(XingXiu.NOT_LOGGED_IN, "请先登录");
        }
        switch (route) {
            case "live/create_room_id":
                return createRoomId(me);
            case "live/create_room":
                return createRoom(me, r);
            case "live/enter_room":
                return enter(me, r);
            case "live/leave_room":
                return leave(me, r);
            case "heart_beat":
                return beat(me, r);
            case "live/close_room":
                return close(me, r);
            case "live/save_record":
                return save(me, r);
            case "live/like_sync":
                return likes(r);
            case "live/gag":
                return gag(me, r);
            default:
                break;
        }
        if (present) {
            return present(me, p[1], r);
        }
        return xingxiu.handle(r);
    }

    /** m2o_login, with the user's IM token. */
    private Object login(Request r) throws Exception {
        JSONObject reply = (JSONObject) xingxiu.handle(r);
        JSONObject user = reply.optJSONObject("result");
        if (user != null) {
            user.put("im_token", im.token(user.getString("id")));
        }
        return reply;
    }

    private JSONObject createRoomId(String me) throws Exception {
        int roomId = 2001;
        JSONArray rooms = store.rows(ROOMS);
        for (int i = 0; i < rooms.length(); i++) {
            roomId = Math.max(roomId, rooms.getJSONObject(i).getInt("room_id") + 1);
        }
        store.rows(ROOMS).put(new JSONObject().put("room_id", roomId).put("group_id", String.valueOf(roomId))
                .put("user_id", me).put("state", "new"));
        return XingXiu.ok(new JSONObject().put("room_id", roomId).put("group_id", String.valueOf(roomId)));
    }

    /** create_room {room_id, user_id, title, group_id, cover, screen_mode}: the room goes live. */
    private JSONObject createRoom(String me, Request r) throws Exception {
        JSONObject room = mine(me, r, "new");
        if (room == null) {
            return notYours();
        }
        JSONObject user = store.find(XingXiu.USERS, "id", me);
        if (!user.optBoolean("live_right") || user.optBoolean("forbid_living")) {
            return XingXiu.fail(XingXiu.BAD_REQUEST, "没有直播权限");
        }
        long now = System.currentTimeMillis();
        String contentId = "c" + room.getInt("room_id");
        room.put("state", "live").put("title", r.get("title")).put("cover", r.get("cover")).put("screen_mode", r.get("screen_mode"))
                .put("started", now).put("beat", now).put("members", new JSONArray()).put("audience", new JSONArray())
                .put("likes", 0).put("coins", 0).put("content_id", contentId);
        store.prepend(XingXiu.CONTENTS, new JSONObject().put("id", contentId).put("type", "live").put("title", r.get("title"))
                .put("cover", r.get("cover")).put("create_time", String.valueOf(now / 1000)).put("user_id", me)
                .put("data", new JSONObject().put("room_id", room.getInt("room_id")).put("group_id", room.getString("group_id"))
                        .put("zhubo_number", user.optString("zhubo_number")).put("screen_mode", r.get("screen_mode"))
                        .put("audience_num", 0)));
        im.open(room.getString("group_id"));
        return XingXiu.ok(new JSONObject());
    }

    /** The anchor's rooms that are live now, each as a live content with its room fields. */
    private JSONArray roomDetail(String zhuboNumber, String me) throws Exception {
        JSONObject anchor = store.find(XingXiu.USERS, "zhubo_number", zhuboNumber);
        JSONArray result = new JSONArray();
        JSONArray rooms = store.rows(ROOMS);
        for (int i = 0; anchor != null && i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (room.getString("user_id").equals(anchor.getString("id")) && "live".equals(room.getString("state"))) {
                im.open(room.getString("group_id"));
                result.put(flat(store.find(XingXiu.CONTENTS, "id", room.getString("content_id")), me));
            }
        }
        return result;
    }

    /** The anchor's newest replay, or {} when there is none. */
    private JSONObject latestRecord(String zhuboNumber, String me) throws Exception {
        JSONObject anchor = store.find(XingXiu.USERS, "zhubo_number", zhuboNumber);
        JSONArray contents = store.rows(XingXiu.CONTENTS);
        for (int i = 0; anchor != null && i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            if (content.getString("type").equals("live_record") && content.getString("user_id").equals(anchor.getString("id"))) {
                return flat(content, me);
            }
        }
        return new JSONObject();
    }

    /** A content with its data fields at the top and its user. */
    private JSONObject flat(JSONObject content, String me) throws Exception {
        JSONObject result = new JSONObject(content.toString());
        JSONObject data = (JSONObject) result.remove("data");
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, data.get(key));
        }
        return result.put("user", xingxiu.publicUser(store.find(XingXiu.USERS, "id", content.getString("user_id")), me));
    }

    /** heart_beat {room_id}: the host is still on air. */
    private JSONObject beat(String me, Request r) throws Exception {
        JSONObject room = mine(me, r, "live");
        if (room == null) {
            return notYours();
        }
        room.put("beat", System.currentTimeMillis());
        return XingXiu.ok(new JSONObject());
    }

    private JSONObject enter(String me, Request r) throws Exception {
        JSONObject room = live(r);
        if (room == null) {
            return XingXiu.fail(XingXiu.NOT_FOUND, "直播已结束");
        }
        add(room.getJSONArray("members"), me);
        add(room.getJSONArray("audience"), me);
        store.find(XingXiu.CONTENTS, "id", room.getString("content_id")).getJSONObject("data")
                .put("audience_num", room.getJSONArray("audience").length());
        JSONObject user = store.find(XingXiu.USERS, "id", me);
        notice(room, user, "room_enter", user.optString("nick_name") + " 进入了直播间");
        return XingXiu.ok(new JSONObject());
    }

    private JSONObject leave(String me, Request r) throws Exception {
        JSONObject room = live(r);
        if (room != null && remove(room.getJSONArray("members"), me)) {
            JSONObject user = store.find(XingXiu.USERS, "id", me);
            notice(room, user, "room_leave", user.optString("nick_name") + " 离开了直播间");
        }
        return XingXiu.ok(new JSONObject());
    }

    private JSONObject roomMembers(Request r, String me) throws Exception {
        JSONObject room = store.find(ROOMS, "room_id", r.get("room_id"));
        JSONArray result = new JSONArray();
        JSONArray members = room == null ? new JSONArray() : room.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            result.put(xingxiu.publicUser(store.find(XingXiu.USERS, "id", members.getString(i)), me));
        }
        return XingXiu.ok(result);
    }

    /** close_room: the live ends; the viewers are told, and the host gets the live's figures. */
    private JSONObject close(String me, Request r) throws Exception {
        JSONObject room = mine(me, r, "live");
        if (room == null) {
            return notYours();
        }
        room.put("state", "closed").put("ended", System.currentTimeMillis());
        store.find(XingXiu.CONTENTS, "id", room.getString("content_id")).put("type", "live_end");
        notice(room, store.find(XingXiu.USERS, "id", me), "room_close", "直播已结束");
        im.close(room.getString("group_id"));
        return XingXiu.ok(liveData(room));
    }

    /** save_record: the ended live becomes a replay, played from a playlist of its length. */
    private JSONObject save(String me, Request r) throws Exception {
        JSONObject room = mine(me, r, "closed");
        if (room == null) {
            return notYours();
        }
        room.put("state", "saved");
        int seconds = seconds(room);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int left = seconds, n = 0; left > 0; left -= 10, n++) {
            playlist.append("#EXTINF:").append(Math.min(10, left)).append(".0,\n").append(room.getInt("room_id")).append('_').append(n).append(".ts\n");
        }
        playlist.append("#EXT-X-ENDLIST\n");
        String file = "files/replay/" + room.getInt("room_id") + ".m3u8";
        store.putFile(file, playlist.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JSONObject content = store.find(XingXiu.CONTENTS, "id", room.getString("content_id"));
        content.put("type", "live_record").getJSONObject("data").put("duration", seconds)
                .put("videos", new JSONArray().put("{host}" + file));
        JSONObject user = store.find(XingXiu.USERS, "id", me);
        user.put("live_records", String.valueOf(Integer.parseInt(user.optString("live_records", "0")) + 1));
        return XingXiu.ok(new JSONObject().put("content_id", content.getString("id")));
    }

    private JSONObject likes(Request r) throws Exception {
        JSONObject room = live(r);
        if (room != null) {
            room.put("likes", room.getInt("likes") + Math.max(0, r.getInt("count", 0)));
        }
        return XingXiu.ok(new JSONObject());
    }

    /** gag {room_id, user_id}: the host silences a viewer in the room's chat. */
    private JSONObject gag(String me, Request r) throws Exception {
        JSONObject room = mine(me, r, "live");
        if (room == null) {
            return notYours();
        }
        im.gag(room.getString("group_id"), r.get("user_id"));
        return XingXiu.ok(new JSONObject());
    }

    /** present/<user> {room_id?, gift_id, amount}: paid from the sender's coins. */
    private JSONObject present(String me, String target, Request r) throws Exception {
        JSONObject to = store.find(XingXiu.USERS, "id", target);
        JSONObject gift = find(store.object(XingXiu.CONFIG).optJSONArray("gifts"), r.get("gift_id"));
        int amount = r.getInt("amount", 0);
        if (to == null || gift == null || amount <= 0) {
            return XingXiu.fail(XingXiu.BAD_REQUEST, "礼物或对象不存在");
        }
        JSONObject from = store.find(XingXiu.USERS, "id", me);
        JSONObject coin = from.getJSONObject("coin");
        int cost = gift.getInt("value") * amount;
        if (coin.getInt("value") < cost) {
            return XingXiu.fail(NO_MONEY, "余额不足");
        }
        coin.put("value", coin.getInt("value") - cost);
        from.put("present_coin", String.valueOf(Integer.parseInt(from.optString("present_coin", "0")) + cost));
        to.put("receive_coin", String.valueOf(Integer.parseInt(to.optString("receive_coin", "0")) + cost));
        store.prepend(XingXiu.PRESENTS, new JSONObject().put("user", me).put("target", target).put("coins", cost)
                .put("gift_id", gift.getString("id")).put("amount", amount));
        JSONObject room = live(r);
        if (room != null && room.getString("user_id").equals(target)) {
            room.put("coins", room.getInt("coins") + cost);
            notice(room, from, "room_present", from.optString("nick_name") + " 送了" + gift.getString("name"),
                    "gift_id", gift.getString("id"), "amount", amount);
        }
        return XingXiu.ok(new JSONObject().put("coin", new JSONObject(coin.toString())));
    }

    /** The users who watched the live of a content. */
    private JSONArray audience(String contentId, String me) throws Exception {
        JSONObject room = store.find(ROOMS, "content_id", contentId);
        JSONArray ids = room == null ? null : room.optJSONArray("audience");
        JSONArray result = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            result.put(xingxiu.publicUser(store.find(XingXiu.USERS, "id", ids.getString(i)), me));
        }
        return result;
    }

    private JSONObject liveData(JSONObject room) throws JSONException {
        return new JSONObject().put("living", "live".equals(room.getString("state"))).put("duration", seconds(room))
                .put("audience_num", room.optJSONArray("audience") == null ? 0 : room.getJSONArray("audience").length())
                .put("likes", room.optInt("likes")).put("receive_coin", room.optInt("coins"));
    }

    private static int seconds(JSONObject room) {
        long end = room.has("ended") ? room.optLong("ended") : System.currentTimeMillis();
        return (int) Math.max(0, (end - room.optLong("started", end)) / 1000);
    }

    /** A chat notice {"event", "message", extra...} from the user into the room. */
    private void notice(JSONObject room, JSONObject user, String event, String message, Object... extra) throws JSONException {
        JSONObject data = new JSONObject().put("event", event).put("message", message);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            data.put((String) extra[i], extra[i + 1]);
        }
        JSONObject from = new JSONObject().put("id", user.getString("id")).put("name", user.optString("nick_name"))
                .put("portrait", user.optString("avatar"));
        im.notify(room.getString("group_id"), from, data);
    }

    /** The caller's room of the request's room_id, in the given state, or null. */
    private JSONObject mine(String me, Request r, String state) throws Exception {
        JSONObject room = store.find(ROOMS, "room_id", r.get("room_id"));
        return room != null && room.optString("user_id").equals(me) && state.equals(room.optString("state")) ? room : null;
    }

    private JSONObject live(Request r) throws Exception {
        JSONObject room = store.find(ROOMS, "room_id", r.get("room_id"));
        return room != null && "live".equals(room.optString("state")) ? room : null;
    }

    private static JSONObject notYours() throws JSONException {
        return XingXiu.fail(XingXiu.NOT_FOUND, "直播间不存在");
    }

    private static JSONObject find(JSONArray rows, String id) throws JSONException {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static void add(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return;
            }
        }
        ids.put(id);
    }

    private static boolean remove(JSONArray ids, String id) throws JSONException {
        List<Integer> at = new ArrayList<Integer>();
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                at.add(i);
            }
        }
        for (int i = at.size() - 1; i >= 0; i--) {
            ids.remove(at.get(i));
        }
        return !at.isEmpty();
    }
}
