// Stand-in for the XingXiu live backend of the factory live module: anchors, follows, live rooms,
// replays, notices, gifts, room chat (HTTP and the room WebSocket) and uploads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app calls /xxlive/xx_* with its live token in the header X-XX-TOKEN; a refused call is
 * answered with an HTTP error status (ApiServer.Failure). Tables: _xxlive_users (id, username = the app member's member_id, nick_name, avatar, sex,
 * sign, zhubo_number, receive_coin, present_coin, and the server's _token, _live_right,
 * _forbid_living, _apply_status 0 review / 1 approved / 2 refused / 3 none, _refuse_reason),
 * _xxlive_follows {follower, host}, _xxlive_contents (a live or a replay: id, type "live" | "live_record",
 * title, cover, room_id, create_time, duration, audience_num, income, user_id, _likes),
 * _xxlive_notices (id, title, description, time, cover, cover_video, user_id, _reservers, _cancelled),
 * _xxlive_rooms (room_id, user_id, push_url, _state new | live | closed | given_up), _xxlive_gift_log,
 * _xxlive_messages, _xxlive_applies. Gifts are data/xx_gifts.json. A gift costs the sender's member coins
 * (myjifen of table _members) and adds to the anchor's receive_coin.
 * The room socket is /xx_socket/live_<room_id>: the HTTP server redirects it to a WebSocket
 * server on another port, which relays each frame {"websocket_text":..} to all the room's members,
 * the sender too, as {"_create_time", "_websocket_con", "event":"message", "text": frame}, and
 * tells them the member count ("event":"onlinenum") when someone comes or goes.
 */
class XXLive {
    static final String USERS = "_xxlive_users";
    static final String FOLLOWS = "_xxlive_follows";
    static final String CONTENTS = "_xxlive_contents";
    static final String NOTICES = "_xxlive_notices";
    static final String ROOMS = "_xxlive_rooms";
    static final String GIFT_LOG = "_xxlive_gift_log";
    static final String MESSAGES = "_xxlive_messages";
    static final String APPLIES = "_xxlive_applies";
    static final String GIFTS = "xx_gifts";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> uploadTokens = new LinkedHashSet<String>();
    private final Map<String, Set<Integer>> audiences = new HashMap<String, Set<Integer>>();
    private int guests;
    private Rooms sockets;

    XXLive(Store store) {
        this.store = store;
    }

    // ---- sign-in ----

    /**
     * xx_m2o_login: username (the app's member_id) and access_token of that member, nick_name,
     * avatar. Creates the live user on the first login; returns the user with a new im_token and
     * the member's coins as balance.
     */
    synchronized Object login(Request request) throws Exception {
        JSONObject member = store.find(Members.TABLE, "access_token", request.get("access_token"));
        if (member == null || !member.optString("member_id").equals(request.get("username"))) {
            throw notLoggedIn();
        }
        JSONObject user = store.find(USERS, "username", request.get("username"));
        if (user == null) {
            int id = nextId(USERS);
            user = new JSONObject().put("id", id).put("username", request.get("username")).put("sex", 0)
                    .put("sign", "").put("zhubo_number", 10000 + id).put("receive_coin", 0).put("present_coin", 0)
                    .put("_live_right", false).put("_forbid_living", false).put("_apply_status", 3);
            store.rows(USERS).put(user);
        }
        for (String key : new String[] {"nick_name", "avatar"}) {
            if (!request.get(key).isEmpty()) {
                user.put(key, request.get(key));
            }
        }
        user.put("_token", token());
        return userView(user, user).put("im_token", user.getString("_token"))
                .put("balance", coins(user)).put("mobile", member.optString("mobile"));
    }

    /** xx_im_token?id=0: a visitor's token, good for watching and the room socket. */
    synchronized Object visitorToken(Request request) throws Exception {
        guests++;
        return new JSONObject().put("id", "visitor" + guests).put("im_token", token());
    }

    // ---- people ----

    /** xx_user?id=U: the user, with whether the caller follows them. */
    synchronized Object user(Request request) throws Exception {
        JSONObject user = store.find(USERS, "id", request.get("id"));
        if (user == null) {
            throw noUser();
        }
        return userView(user, current(request));
    }

    /** xx_anchor_info: the caller. */
    synchronized Object anchorInfo(Request request) throws Exception {
        JSONObject me = current(request);
        if (me == null) {
            throw notLoggedIn();
        }
        return userView(me, me);
    }

    /** xx_anchors?api.page&api.size: anchors, those on air first, then by followers. */
    synchronized Object anchors(Request request) throws Exception {
        JSONObject me = current(request);
        List<JSONObject> anchors = new ArrayList<JSONObject>();
        for (JSONObject user : list(USERS)) {
            if (user.optBoolean("_live_right")) {
                anchors.add(userView(user, me));
            }
        }
        anchors.sort((a, b) -> a.optInt("live_status") != b.optInt("live_status")
                ? a.optInt("live_status") - b.optInt("live_status") : b.optInt("followers") - a.optInt("followers"));
        return page(anchors, request);
    }

    /** xx_follow?user_id=H/ (POST): the caller follows H. */
    synchronized Object follow(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject host = store.find(USERS, "id", request.get("user_id").replace("/", ""));
        if (me == null) {
            throw notLoggedIn();
        }
        if (host == null || host.getInt("id") == me.getInt("id")) {
            throw noUser();
        }
        if (findFollow(me.getInt("id"), host.getInt("id")) < 0) {
            store.rows(FOLLOWS).put(new JSONObject().put("follower", me.getInt("id")).put("host", host.getInt("id")));
        }
        return new JSONObject().put("status", 1).put("followers", count(FOLLOWS, "host", host.getInt("id")));
    }

    /** xx_unfollow?user_id=H/ (POST). */
    synchronized Object unfollow(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject host = store.find(USERS, "id", request.get("user_id").replace("/", ""));
        if (me == null) {
            throw notLoggedIn();
        }
        if (host == null) {
            throw noUser();
        }
        int at = findFollow(me.getInt("id"), host.getInt("id"));
        if (at >= 0) {
            store.rows(FOLLOWS).remove(at);
        }
        return new JSONObject().put("status", 1).put("followers", count(FOLLOWS, "host", host.getInt("id")));
    }

    /** xx_followers?user_id=U&api.page&api.size: who follows U, newest first. */
    synchronized Object followers(Request request) throws Exception {
        return follows(request, "host", "follower");
    }

    /** xx_followings?user_id=U&api.page&api.size: whom U follows, newest first. */
    synchronized Object followings(Request request) throws Exception {
        return follows(request, "follower", "host");
    }

    private Object follows(Request request, String side, String other) throws Exception {
        JSONObject me = current(request);
        List<JSONObject> result = new ArrayList<JSONObject>();
        List<JSONObject> rows = list(FOLLOWS);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (String.valueOf(rows.get(i).getInt(side)).equals(request.get("user_id"))) {
                JSONObject user = store.find(USERS, "id", String.valueOf(rows.get(i).getInt(other)));
                if (user != null) {
                    result.add(userView(user, me));
                }
            }
        }
        return page(result, request);
    }

    // ---- the right to go live ----

    /** xx_live_permission?id=U: {live_right, forbid_living}. */
    synchronized Object permission(Request request) throws Exception {
        JSONObject user = store.find(USERS, "id", request.get("id"));
        if (user == null) {
            throw noUser();
        }
        return new JSONObject().put("live_right", user.optBoolean("_live_right"))
                .put("forbid_living", user.optBoolean("_forbid_living"));
    }

    /** xx_apply_status?id=U: {apply_status, refuse_reason}. */
    synchronized Object applyStatus(Request request) throws Exception {
        JSONObject user = store.find(USERS, "id", request.get("id"));
        if (user == null) {
            throw noUser();
        }
        return new JSONObject().put("apply_status", user.optInt("_apply_status", 3))
                .put("refuse_reason", user.optString("_refuse_reason"));
    }

    /**
     * xx_right_apply?id=U (POST realname, phone, idnum, attachments [{"url"},{"url"}], reason):
     * the caller's application, kept for review; {status: 0 under review | 2 refused, reason}.
     */
    synchronized Object apply(Request request) throws Exception {
        JSONObject me = current(request);
        if (me == null || !String.valueOf(me.getInt("id")).equals(request.get("id"))) {
            throw notLoggedIn();
        }
        JSONArray photos = new JSONArray(request.get("attachments").isEmpty() ? "[]" : request.get("attachments"));
        String refused = request.get("realname").trim().isEmpty() ? "请填写真实姓名"
                : !request.get("phone").matches("1\\d{10}") ? "手机号格式不正确"
                : !request.get("idnum").matches("\\d{17}[\\dXx]") ? "身份证号格式不正确"
                : photos.length() < 2 ? "请上传两张证件照片" : null;
        store.rows(APPLIES).put(new JSONObject().put("user_id", me.getInt("id")).put("realname", request.get("realname"))
                .put("phone", request.get("phone")).put("idnum", request.get("idnum")).put("attachments", photos)
                .put("reason", request.get("reason")).put("time", now()));
        me.put("_apply_status", refused == null ? 0 : 2).put("_refuse_reason", refused == null ? "" : refused);
        return new JSONObject().put("status", refused == null ? 0 : 2).put("refuse_reason", me.getString("_refuse_reason"));
    }

    // ---- lives and replays ----

    /** xx_live_contents: the lives on air, newest first. */
    synchronized Object lives(Request request) throws Exception {
        return new JSONArray(contents(request, "live", null));
    }

    /** xx_record_contents?api.page&api.size: the replays, newest first. */
    synchronized Object records(Request request) throws Exception {
        return page(contents(request, "live_record", null), request);
    }

    /** xx_user_records?user_id=U&api.page&api.size: {count, content_data} of U's replays. */
    synchronized Object userRecords(Request request) throws Exception {
        List<JSONObject> records = contents(request, "live_record", request.get("user_id"));
        return new JSONObject().put("count", records.size()).put("content_data", page(records, request));
    }

    /** xx_content (POST content_id): a live or a replay. */
    synchronized Object content(Request request) throws Exception {
        JSONObject content = store.find(CONTENTS, "id", request.get("content_id"));
        if (content == null) {
            throw noContent();
        }
        return contentView(content, current(request));
    }

    /** xx_record_content (POST content_id): a replay. */
    synchronized Object record(Request request) throws Exception {
        JSONObject content = store.find(CONTENTS, "id", request.get("content_id"));
        if (content == null || !"live_record".equals(content.optString("type"))) {
            throw noContent();
        }
        return contentView(content, current(request));
    }

    /** xx_live_content (POST zhubo_number): the live the anchor with that number has on air. */
    synchronized Object liveOf(Request request) throws Exception {
        JSONObject anchor = store.find(USERS, "zhubo_number", request.get("zhubo_number"));
        JSONObject live = anchor == null ? null : liveOf(anchor.getInt("id"));
        if (live == null) {
            throw new ApiServer.Failure(404, "NOT_LIVE", "主播当前没有直播");
        }
        return contentView(live, current(request));
    }

    /** xx_record_delete (POST content_id): the caller's replay is removed. */
    synchronized Object deleteRecord(Request request) throws Exception {
        JSONObject me = current(request);
        JSONArray rows = store.rows(CONTENTS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("id").equals(request.get("content_id")) && "live_record".equals(row.optString("type"))) {
                if (me == null || row.getInt("user_id") != me.getInt("id")) {
                    throw new ApiServer.Failure(403, "NOT_OWNER", "只能删除自己的回放");
                }
                rows.remove(i);
                return new JSONObject().put("status", 1);
            }
        }
        throw noContent();
    }

    /** xx_add_audience (POST content_id): one more viewer of a replay; {audience_num}. */
    synchronized Object addAudience(Request request) throws Exception {
        JSONObject content = store.find(CONTENTS, "id", request.get("content_id"));
        if (content == null) {
            throw noContent();
        }
        content.put("audience_num", String.valueOf(content.optInt("audience_num") + 1));
        return new JSONObject().put("audience_num", content.getString("audience_num"));
    }

    // ---- rooms ----

    /** xx_create_room_id: a room for the caller (an anchor not barred) and where to push to. */
    synchronized Object createRoomId(Request request) throws Exception {
        JSONObject me = current(request);
        if (me == null) {
            throw notLoggedIn();
        }
        if (!me.optBoolean("_live_right") || me.optBoolean("_forbid_living")) {
            throw new ApiServer.Failure(403, "NO_LIVE_RIGHT", "没有直播权限");
        }
        int room = 2000 + nextId(ROOMS);
        String push = request.base.replaceFirst("^http", "rtmp") + "xxlive/" + room + "?key=" + token();
        store.rows(ROOMS).put(new JSONObject().put("id", nextId(ROOMS)).put("room_id", room).put("user_id", me.getInt("id"))
                .put("push_url", push).put("_state", "new"));
        return new JSONObject().put("room_id", String.valueOf(room)).put("push_url", push);
    }

    /**
     * xx_create_room (POST title, room_id, push_md5, group_id, cover, screen_mode): the caller's new
     * room goes on air once push_md5 is the md5 of its push_url; returns the live.
     */
    synchronized Object createRoom(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject room = store.find(ROOMS, "room_id", request.get("room_id"));
        if (me == null || room == null || room.getInt("user_id") != me.getInt("id") || !"new".equals(room.optString("_state"))) {
            throw new ApiServer.Failure(404, "NO_ROOM", "直播间不存在");
        }
        if (!md5(room.getString("push_url")).equals(request.get("push_md5"))) {
            throw new ApiServer.Failure(403, "PUSH_MISMATCH", "推流地址不匹配");
        }
        room.put("_state", "live");
        JSONObject live = new JSONObject().put("id", String.valueOf(nextId(CONTENTS))).put("type", "live")
                .put("title", request.get("title")).put("cover", request.get("cover"))
                .put("screen_mode", request.get("screen_mode").isEmpty() ? "vertical" : request.get("screen_mode"))
                .put("create_time", now()).put("duration", 0).put("audience_num", "0").put("income", 0)
                .put("room_id", room.getInt("room_id")).put("group_id", request.get("group_id"))
                .put("push_md5", request.get("push_md5")).put("live_url", room.getString("push_url").replaceFirst("\\?.*", ""))
                .put("user_id", me.getInt("id")).put("_started", System.currentTimeMillis()).put("_likes", 0);
        store.prepend(CONTENTS, live);
        return contentView(live, me);
    }

    /**
     * xx_close_room (POST room_id): the caller's live ends and becomes a replay; the summary
     * {duration s, likes, audience_num, scores:{coin:{name, value}}}.
     */
    synchronized Object closeRoom(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject room = store.find(ROOMS, "room_id", request.get("room_id"));
        if (me == null || room == null || room.getInt("user_id") != me.getInt("id") || !"live".equals(room.optString("_state"))) {
            throw new ApiServer.Failure(404, "NO_ROOM", "直播间不存在");
        }
        room.put("_state", "closed");
        JSONObject live = store.find(CONTENTS, "room_id", request.get("room_id"));
        long seconds = (System.currentTimeMillis() - live.getLong("_started")) / 1000;
        int likes = live.optInt("_likes") + likes(request.get("room_id"));
        live.put("type", "live_record").put("duration", seconds).put("_likes", likes)
                .put("video", new JSONObject().put("playVideo", "{host}files/xxlive/" + room.getInt("room_id") + ".m3u8"));
        audiences.remove(request.get("room_id"));
        JSONObject coin = new JSONObject().put("name", store.object("xx_global_score").optString("name")).put("value", live.optInt("income"));
        return new JSONObject().put("duration", seconds).put("likes", String.valueOf(likes))
                .put("audience_num", live.optString("audience_num")).put("scores", new JSONObject().put("coin", coin));
    }

    /** xx_give_up_room (POST room_id): a room the caller got but never went on air with. */
    synchronized Object giveUpRoom(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject room = store.find(ROOMS, "room_id", request.get("room_id"));
        if (me == null || room == null || room.getInt("user_id") != me.getInt("id") || !"new".equals(room.optString("_state"))) {
            throw new ApiServer.Failure(404, "NO_ROOM", "直播间不存在");
        }
        room.put("_state", "given_up");
        return new JSONObject().put("status", 1);
    }

    /** xx_enter_room (POST room_id): the caller watches; a viewer more for the live. */
    synchronized Object enterRoom(Request request) throws Exception {
        JSONObject live = store.find(CONTENTS, "room_id", request.get("room_id"));
        if (live == null || !"live".equals(live.optString("type"))) {
            throw new ApiServer.Failure(404, "NOT_LIVE", "直播已结束");
        }
        JSONObject me = current(request);
        if (me != null) {
            audience(request.get("room_id")).add(me.getInt("id"));
        }
        live.put("audience_num", String.valueOf(live.optInt("audience_num") + 1));
        return new JSONObject().put("status", 1).put("audience_num", live.getString("audience_num"));
    }

    /** xx_leave_room (POST room_id). */
    synchronized Object leaveRoom(Request request) throws Exception {
        JSONObject me = current(request);
        if (me != null) {
            audience(request.get("room_id")).remove(me.getInt("id"));
        }
        return new JSONObject().put("status", 1);
    }

    /** xx_room_members?room_id=R: the signed-in viewers in the room, latest first. */
    synchronized Object roomMembers(Request request) throws Exception {
        List<JSONObject> members = new ArrayList<JSONObject>();
        for (Integer id : audience(request.get("room_id"))) {
            members.add(0, userView(store.find(USERS, "id", String.valueOf(id)), null));
        }
        return new JSONArray(members);
    }

    // ---- gifts ----

    /**
     * xx_send_gift?user_id=H (POST room_id or content_id, gift_id, amount): the caller's member
     * coins pay gift value × amount to anchor H; {balance}.
     */
    synchronized Object sendGift(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject host = store.find(USERS, "id", request.get("user_id"));
        JSONObject gift = store.find(GIFTS, "id", request.get("gift_id"));
        int amount = request.getInt("amount", 0);
        if (me == null) {
            throw notLoggedIn();
        }
        if (host == null || gift == null || amount <= 0) {
            throw new ApiServer.Failure(400, "PARAM_ERROR", "礼物信息有误");
        }
        JSONObject member = store.find(Members.TABLE, "member_id", me.optString("username"));
        int cost = gift.getInt("value") * amount;
        if (member == null || member.optInt(Members.CREDIT) < cost) {
            throw new ApiServer.Failure(403, "NO_MONEY", "余额不足");
        }
        member.put(Members.CREDIT, String.valueOf(member.optInt(Members.CREDIT) - cost));
        host.put("receive_coin", host.optInt("receive_coin") + cost);
        me.put("present_coin", me.optInt("present_coin") + cost);
        JSONObject content = !request.get("room_id").isEmpty() ? store.find(CONTENTS, "room_id", request.get("room_id"))
                : store.find(CONTENTS, "id", request.get("content_id"));
        if (content != null) {
            content.put("income", content.optInt("income") + cost);
        }
        store.prepend(GIFT_LOG, new JSONObject().put("id", String.valueOf(nextId(GIFT_LOG))).put("from", me.getInt("id"))
                .put("to", host.getInt("id")).put("gift_id", gift.getInt("id")).put("amount", amount).put("value", cost)
                .put("room_id", content == null ? "" : String.valueOf(content.optInt("room_id"))).put("create_time", now()));
        return new JSONObject().put("balance", member.getInt(Members.CREDIT));
    }

    /** xx_income?user_id=U&api.page&api.size: the gifts U got, newest first. */
    synchronized Object income(Request request) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject log : list(GIFT_LOG)) {
            if (String.valueOf(log.getInt("to")).equals(request.get("user_id"))) {
                JSONObject from = store.find(USERS, "id", String.valueOf(log.getInt("from")));
                JSONObject gift = store.find(GIFTS, "id", String.valueOf(log.getInt("gift_id")));
                rows.add(new JSONObject().put("id", log.getString("id")).put("name", from.optString("nick_name"))
                        .put("avatar", from.optString("avatar")).put("value", String.valueOf(log.getInt("value")))
                        .put("create_time", log.getString("create_time")).put("gift_name", gift.optString("name")));
            }
        }
        return page(rows, request);
    }

    /** xx_sent_gifts?user_id=U&api.page&api.size: {this_month, earlier} of the gifts U sent. */
    synchronized Object sentGifts(Request request) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject log : list(GIFT_LOG)) {
            if (String.valueOf(log.getInt("from")).equals(request.get("user_id"))) {
                JSONObject gift = store.find(GIFTS, "id", String.valueOf(log.getInt("gift_id")));
                rows.add(new JSONObject().put("id", log.getString("id")).put("name", gift.optString("name"))
                        .put("image", gift.optString("medium_image")).put("value", String.valueOf(log.getInt("value")))
                        .put("amount", String.valueOf(log.getInt("amount"))).put("create_time", log.getString("create_time"))
                        .put("user", userView(store.find(USERS, "id", String.valueOf(log.getInt("to"))), null)));
            }
        }
        JSONArray page = page(rows, request);
        JSONArray thisMonth = new JSONArray();
        JSONArray earlier = new JSONArray();
        String month = YearMonth.now().toString();
        for (int i = 0; i < page.length(); i++) {
            (page.getJSONObject(i).getString("create_time").startsWith(month) ? thisMonth : earlier).put(page.get(i));
        }
        return new JSONObject().put("this_month", thisMonth).put("earlier", earlier);
    }

    /**
     * xx_contributions?user_id=U&single=0|1&api.page&api.size: who gave U the most, each with
     * "value"; single=1 counts only U's latest live.
     */
    synchronized Object contributions(Request request) throws Exception {
        String room = null;
        if ("1".equals(request.get("single"))) {
            List<JSONObject> mine = contents(request, null, request.get("user_id"));
            room = mine.isEmpty() ? "" : String.valueOf(mine.get(0).optInt("room_id"));
        }
        Map<Integer, Integer> totals = new LinkedHashMap<Integer, Integer>();
        for (JSONObject log : list(GIFT_LOG)) {
            if (String.valueOf(log.getInt("to")).equals(request.get("user_id")) && (room == null || room.equals(log.optString("room_id")))) {
                totals.merge(log.getInt("from"), log.getInt("value"), Integer::sum);
            }
        }
        List<JSONObject> ranking = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, Integer> total : totals.entrySet()) {
            ranking.add(userView(store.find(USERS, "id", String.valueOf(total.getKey())), null).put("value", String.valueOf(total.getValue())));
        }
        ranking.sort((a, b) -> b.optInt("value") - a.optInt("value"));
        return page(ranking, request);
    }

    // ---- notices ----

    /** xx_notices?api.page&api.size: the notices of lives still to come, soonest first. */
    synchronized Object notices(Request request) throws Exception {
        return page(notices(request, null), request);
    }

    /** xx_user_notices?user_id=U: U's notices still to come. */
    synchronized Object userNotices(Request request) throws Exception {
        return new JSONArray(notices(request, request.get("user_id")));
    }

    /** xx_notice?id=N. */
    synchronized Object notice(Request request) throws Exception {
        JSONObject notice = store.find(NOTICES, "id", request.get("id"));
        if (notice == null || notice.optBoolean("_cancelled")) {
            throw noNotice();
        }
        return noticeView(notice, current(request));
    }

    /** xx_notice_create (POST cover, cover_video, title, description, time "yyyy-MM-dd HH:mm"): {id}. */
    synchronized Object createNotice(Request request) throws Exception {
        JSONObject me = current(request);
        if (me == null || !me.optBoolean("_live_right")) {
            throw new ApiServer.Failure(403, "NO_LIVE_RIGHT", "没有直播权限");
        }
        JSONObject notice = new JSONObject().put("id", String.valueOf(nextId(NOTICES))).put("user_id", me.getInt("id"))
                .put("_reservers", new JSONArray());
        fillNotice(notice, request);
        store.prepend(NOTICES, notice);
        return new JSONObject().put("id", notice.getInt("id"));
    }

    /** xx_notice_edit?id=N (POST as create): the caller's notice changes; {id}. */
    synchronized Object editNotice(Request request) throws Exception {
        JSONObject notice = ownNotice(request);
        if (notice == null) {
            throw noNotice();
        }
        fillNotice(notice, request);
        return new JSONObject().put("id", notice.getInt("id"));
    }

    /** xx_notice_cancel?id=N (POST): the caller revokes the notice. */
    synchronized Object cancelNotice(Request request) throws Exception {
        JSONObject notice = ownNotice(request);
        if (notice == null) {
            throw noNotice();
        }
        notice.put("_cancelled", true);
        return new JSONObject().put("status", 1);
    }

    /** xx_notice_reserve (POST notice): the caller is told when the live starts. */
    synchronized Object reserve(Request request) throws Exception {
        return reserve(request, true);
    }

    /** xx_notice_unreserve (POST notice). */
    synchronized Object unreserve(Request request) throws Exception {
        return reserve(request, false);
    }

    private Object reserve(Request request, boolean on) throws Exception {
        JSONObject me = current(request);
        JSONObject notice = store.find(NOTICES, "id", request.get("notice"));
        if (me == null) {
            throw notLoggedIn();
        }
        if (notice == null || notice.optBoolean("_cancelled")) {
            throw noNotice();
        }
        JSONArray reservers = notice.getJSONArray("_reservers");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < reservers.length(); i++) {
            if (reservers.getInt(i) != me.getInt("id")) {
                kept.put(reservers.getInt(i));
            }
        }
        if (on) {
            kept.put(me.getInt("id"));
        }
        notice.put("_reservers", kept);
        return new JSONObject().put("status", 1).put("reservation", kept.length());
    }

    // ---- chat ----

    /** xx_message_create (POST user, user_name, message, event "0" chat | "1" gift, activity = content id). */
    synchronized Object createMessage(Request request) throws Exception {
        if (request.get("activity").isEmpty() || request.get("message").trim().isEmpty()) {
            throw new ApiServer.Failure(400, "PARAM_ERROR", "消息不完整");
        }
        JSONObject user = store.find(USERS, "id", request.get("user"));
        JSONObject message = new JSONObject().put("id", String.valueOf(nextId(MESSAGES))).put("activity", request.get("activity"))
                .put("event", request.get("event")).put("message", request.get("message"))
                .put("user_info", new JSONObject().put("user_id", request.get("user")).put("user_name", request.get("user_name"))
                        .put("user_avatar", user == null ? "" : user.optString("avatar")))
                .put("create_time", request.get("create_time").isEmpty() ? now() : request.get("create_time"));
        store.prepend(MESSAGES, message);
        return message;
    }

    /** xx_messages?activity=A: {total, data} of the live's messages, newest first. */
    synchronized Object messages(Request request) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject message : list(MESSAGES)) {
            if (message.optString("activity").equals(request.get("activity"))) {
                data.put(message);
            }
        }
        return new JSONObject().put("total", String.valueOf(data.length())).put("data", data);
    }

    // ---- uploads ----

    /** xx_qiniu_token?bucket=B: a one-time upload token. */
    synchronized Object uploadToken(Request request) throws Exception {
        String token = request.get("bucket") + ":" + token();
        uploadTokens.add(token);
        return new JSONObject().put("token", token);
    }

    /** xx_upload (multipart token, key, file): keeps the file where cdn.example/<key> is served; {key, hash}. */
    synchronized Object upload(Request request) throws Exception {
        byte[] file = request.files.get("file");
        if (!uploadTokens.remove(request.get("token")) || file == null || request.get("key").isEmpty()) {
            throw new ApiServer.Failure(403, "BAD_UPLOAD", "上传凭证无效");
        }
        store.putFile("files/cdn/" + request.get("key"), file);
        return new JSONObject().put("key", request.get("key")).put("hash", md5(new String(file, "ISO-8859-1")));
    }

    // ---- the room socket ----

    /** GET /xx_socket/live_<room>?...: sends the client on to the room socket server. */
    void socket(HttpExchange ex) throws java.io.IOException {
        URI uri = ex.getRequestURI();
        ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + sockets().getPort() + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        ex.sendResponseHeaders(307, -1);
        ex.close();
    }

    void stop() {
        if (sockets != null) {
            try {
                sockets.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized Rooms sockets() {
        if (sockets == null) {
            sockets = new Rooms();
            sockets.setReuseAddr(true);
            sockets.start();
            try {
                sockets.started.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return sockets;
    }

    private int likes(String room) {
        return sockets == null ? 0 : sockets.likes(room);
    }

    /** The rooms' members by room id; relays each member's frames to the room. */
    private static class Rooms extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        private final Map<String, List<WebSocket>> rooms = new HashMap<String, List<WebSocket>>();
        private final Map<String, Integer> likes = new HashMap<String, Integer>();

        Rooms() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
            String room = room(conn);
            rooms.computeIfAbsent(room, k -> new ArrayList<WebSocket>()).add(conn);
            count(room);
        }

        @Override
        public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String room = room(conn);
            List<WebSocket> members = rooms.get(room);
            if (members != null && members.remove(conn)) {
                count(room);
            }
        }

        @Override
        public synchronized void onMessage(WebSocket conn, String frame) {
            String room = room(conn);
            try {
                JSONObject text = new JSONObject(new JSONObject(frame).getString("websocket_text"));
                if ("like".equals(text.optString("event"))) {
                    likes.merge(room, 1, Integer::sum);
                }
                String relay = envelope(room, "message").put("text", frame).toString();
                for (WebSocket member : rooms.get(room)) {
                    if (member.isOpen()) {
                        member.send(relay);
                    }
                }
            } catch (JSONException e) {
                conn.send(ApiServer.error("BAD_FRAME", "消息格式不正确").toString());
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        synchronized int likes(String room) {
            return likes.getOrDefault(room, 0);
        }

        private void count(String room) {
            String frame = envelope(room, "onlinenum").toString();
            for (WebSocket member : rooms.get(room)) {
                if (member.isOpen()) {
                    member.send(frame);
                }
            }
        }

        private JSONObject envelope(String room, String event) {
            try {
                return new JSONObject().put("_create_time", System.currentTimeMillis() / 1000)
                        .put("_websocket_con", rooms.get(room).size()).put("event", event);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String room(WebSocket conn) {
            String path = URI.create(conn.getResourceDescriptor()).getPath();
            return path.substring(path.lastIndexOf("live_") + 5);
        }
    }

    // ---- views and helpers ----

    /** The caller, by the live token in the header X-XX-TOKEN; null for a visitor. */
    private JSONObject current(Request request) throws Exception {
        return store.find(USERS, "_token", request.headers.get("x-xx-token"));
    }

    private JSONObject userView(JSONObject user, JSONObject viewer) throws Exception {
        JSONObject view = Members.view(user);
        view.remove(Members.SIGN);
        view.put("sign", user.optString("sign"));
        int id = user.getInt("id");
        view.put("followers", count(FOLLOWS, "host", id)).put("followings", count(FOLLOWS, "follower", id))
                .put("following", viewer != null && findFollow(viewer.getInt("id"), id) >= 0)
                .put("live_status", liveOf(id) != null ? 0 : 1);
        return view;
    }

    private JSONObject contentView(JSONObject content, JSONObject viewer) throws Exception {
        JSONObject view = Members.view(content);
        view.remove(Members.SIGN);
        view.remove("user_id");
        JSONObject user = userView(store.find(USERS, "id", String.valueOf(content.getInt("user_id"))), viewer);
        return view.put("user", user).put("is_following", String.valueOf(user.getBoolean("following")));
    }

    private JSONObject noticeView(JSONObject notice, JSONObject viewer) throws Exception {
        JSONObject view = Members.view(notice);
        view.remove(Members.SIGN);
        view.remove("user_id");
        JSONObject user = userView(store.find(USERS, "id", String.valueOf(notice.getInt("user_id"))), viewer);
        JSONArray reservers = notice.getJSONArray("_reservers");
        boolean reserved = false;
        for (int i = 0; viewer != null && i < reservers.length(); i++) {
            reserved |= reservers.getInt(i) == viewer.getInt("id");
        }
        return view.put("user", user).put("reservation", reservers.length()).put("reserver", reserved)
                .put("is_following", user.getBoolean("following"));
    }

    /** Contents of a type (any when null) and an owner (any when null), newest first. */
    private List<JSONObject> contents(Request request, String type, String userId) throws Exception {
        JSONObject me = current(request);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject content : list(CONTENTS)) {
            if ((type == null || type.equals(content.optString("type")))
                    && (userId == null || String.valueOf(content.getInt("user_id")).equals(userId))) {
                result.add(contentView(content, me));
            }
        }
        return result;
    }

    private List<JSONObject> notices(Request request, String userId) throws Exception {
        JSONObject me = current(request);
        String now = now();
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject notice : list(NOTICES)) {
            if (!notice.optBoolean("_cancelled") && notice.getString("time").compareTo(now) > 0
                    && (userId == null || String.valueOf(notice.getInt("user_id")).equals(userId))) {
                result.add(noticeView(notice, me));
            }
        }
        result.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
        return result;
    }

    private JSONObject ownNotice(Request request) throws Exception {
        JSONObject me = current(request);
        JSONObject notice = store.find(NOTICES, "id", request.get("id"));
        return me == null || notice == null || notice.optBoolean("_cancelled") || notice.getInt("user_id") != me.getInt("id") ? null : notice;
    }

    /** Puts the request's notice fields; refused when the title or the time can't stand. */
    private void fillNotice(JSONObject notice, Request request) throws Exception {
        String title = request.get("title").trim();
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(request.get("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (RuntimeException e) {
            throw new ApiServer.Failure(400, "BAD_TIME", "开播时间格式不正确");
        }
        if (title.isEmpty()) {
            throw new ApiServer.Failure(400, "NO_TITLE", "请填写标题");
        }
        if (!time.isAfter(LocalDateTime.now())) {
            throw new ApiServer.Failure(400, "PAST_TIME", "开播时间不能早于现在");
        }
        notice.put("title", title).put("time", time.format(ISO)).put("cover", request.get("cover"))
                .put("cover_video", "null".equals(request.get("cover_video")) ? "" : request.get("cover_video"))
                .put("description", "null".equals(request.get("description")) ? "" : request.get("description"));
    }

    /** The live on air of the user, or null. */
    private JSONObject liveOf(int userId) throws Exception {
        for (JSONObject content : list(CONTENTS)) {
            if ("live".equals(content.optString("type")) && content.getInt("user_id") == userId) {
                return content;
            }
        }
        return null;
    }

    private Set<Integer> audience(String room) {
        return audiences.computeIfAbsent(room, k -> new LinkedHashSet<Integer>());
    }

    private int coins(JSONObject user) throws Exception {
        JSONObject member = store.find(Members.TABLE, "member_id", user.optString("username"));
        return member == null ? 0 : member.optInt(Members.CREDIT);
    }

    private int findFollow(int follower, int host) throws Exception {
        JSONArray rows = store.rows(FOLLOWS);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("follower") == follower && rows.getJSONObject(i).getInt("host") == host) {
                return i;
            }
        }
        return -1;
    }

    private int count(String table, String field, int value) throws Exception {
        int n = 0;
        for (JSONObject row : list(table)) {
            n += row.optInt(field) == value ? 1 : 0;
        }
        return n;
    }

    private int nextId(String table) throws Exception {
        int max = 0;
        for (JSONObject row : list(table)) {
            max = Math.max(max, row.optInt("id"));
        }
        return max + 1;
    }

    private List<JSONObject> list(String table) throws Exception {
        JSONArray rows = store.rows(table);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    /** Page api.page (from 1) of api.size rows (default ApiServer.PAGE_SIZE). */
    private static JSONArray page(List<JSONObject> rows, Request request) {
        int size = Math.max(1, request.getInt("api.size", ApiServer.PAGE_SIZE));
        int from = (Math.max(1, request.getInt("api.page", 1)) - 1) * size;
        return new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(ISO);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static ApiServer.Failure notLoggedIn() {
        return new ApiServer.Failure(401, "USER_NOT_LOGIN", "请先登录");
    }

    private static ApiServer.Failure noUser() {
        return new ApiServer.Failure(404, "NO_USER", "用户不存在");
    }

    private static ApiServer.Failure noContent() {
        return new ApiServer.Failure(404, "NO_CONTENT", "内容不存在");
    }

    private static ApiServer.Failure noNotice() {
        return new ApiServer.Failure(404, "NO_NOTICE", "预告不存在");
    }
}
