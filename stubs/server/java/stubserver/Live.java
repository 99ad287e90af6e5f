// Stand-in for the city app's API server: live channels (table _channels), their programme guide
// computed from each channel's daily schedule and the clock, and the channels' chat rooms.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel row holds the keys the app reads plus the server's own: node_id and schedule, a day's
 * programmes [{"start":"HH:mm","theme":..}] in order, the last one running to midnight. A replay
 * is the channel stream asked from a programme's start for its length. Chat messages live in table
 * _chat_messages, oldest first.
 */
class Live {
    static final String CHANNELS = "_channels";
    static final String MESSAGES = "_chat_messages";

    private final Store store;

    Live(Store store) {
        this.store = store;
    }

    /** channel?node_id=N: the node's channels with the programmes on now and next. */
    Object channels(Request request) throws Exception {
        JSONArray rows = store.rows(CHANNELS);
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (request.get("node_id").equals(row.optString("node_id"))) {
                result.put(view(row));
            }
        }
        return result;
    }

    /** channel_detail?channel_id=C: [channel], or NO_CHANNEL. */
    Object detail(Request request) throws Exception {
        JSONObject row = store.find(CHANNELS, "id", request.get("channel_id"));
        if (row == null) {
            return ApiServer.error("NO_CHANNEL", "频道不存在");
        }
        return new JSONArray().put(view(row));
    }

    /**
     * program?channel_id=C&zone=Z: the guide of the day Z days from today. Begun programmes can be
     * played ("display" 1, with a replay stream), the one on now is "zhi_play" 1, later ones are
     * previews.
     */
    Object programs(Request request) throws Exception {
        JSONObject channel = store.find(CHANNELS, "id", request.get("channel_id"));
        if (channel == null) {
            return ApiServer.error("NO_CHANNEL", "频道不存在");
        }
        LocalDate day = LocalDate.now().plusDays(request.getInt("zone", 0));
        LocalDateTime now = LocalDateTime.now();
        JSONArray schedule = channel.getJSONArray("schedule");
        JSONArray result = new JSONArray();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject item = schedule.getJSONObject(i);
            LocalDateTime start = day.atTime(LocalTime.parse(item.getString("start")));
            LocalDateTime end = i + 1 < schedule.length()
                    ? day.atTime(LocalTime.parse(schedule.getJSONObject(i + 1).getString("start")))
                    : day.plusDays(1).atStartOfDay();
            long from = seconds(start);
            long length = seconds(end) - from;
            boolean begun = !start.isAfter(now);
            String live = begun && now.isBefore(end) ? "1" : "0";
            result.put(new JSONObject()
                    .put("id", channel.getString("id") + "-" + from)
                    .put("channel_name", channel.optString("name"))
                    .put("theme", item.getString("theme"))
                    .put("dates", day.toString())
                    .put("start_time", String.valueOf(from))
                    .put("toff", String.valueOf(length))
                    .put("start", item.getString("start"))
                    .put("stime", item.getString("start"))
                    .put("end", i + 1 < schedule.length() ? schedule.getJSONObject(i + 1).getString("start") : "24:00")
                    .put("zhi_play", live)
                    .put("now_play", live)
                    .put("display", begun ? "1" : "0")
                    .put("m3u8", begun ? channel.getString("m3u8") + "?starttime=" + from + "&duration=" + length : ""));
        }
        return result;
    }

    /**
     * get_chatroom_messages?chatroom_id=R&count=N[&offset=K]: the N newest messages after skipping
     * the K newest, oldest first.
     */
    Object messages(Request request) throws Exception {
        JSONArray rows = store.rows(MESSAGES);
        JSONArray room = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (request.get("chatroom_id").equals(rows.getJSONObject(i).optString("chatroom_id"))) {
                room.put(rows.get(i));
            }
        }
        int end = Math.max(0, room.length() - Math.max(0, request.getInt("offset", 0)));
        int start = Math.max(0, end - request.getInt("count", ApiServer.PAGE_SIZE));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(room.get(i));
        }
        return new JSONObject().put("messages", page);
    }

    /**
     * replay_message?access_token=T&chatroom_id=R, multipart: message, latitude, longitude,
     * location, imgs[] (a picture), audiofile with audio_duration (ms). Keeps the message and its
     * files and returns it.
     */
    Object send(Request request) throws Exception {
        JSONObject account = store.find(Members.TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return ApiServer.error("USER_NOT_LOGIN", "用户未登录");
        }
        byte[] picture = request.files.get("imgs[]");
        byte[] audio = request.files.get("audiofile");
        if (request.get("message").trim().isEmpty() && picture == null && audio == null
                && request.get("latitude").isEmpty()) {
            return ApiServer.error("EMPTY_MESSAGE", "请输入内容");
        }
        JSONArray rows = store.rows(MESSAGES);
        String id = String.valueOf(rows.length() == 0 ? 1 : rows.getJSONObject(rows.length() - 1).getInt("id") + 1);
        JSONObject profile = Members.view(account);
        JSONObject message = new JSONObject()
                .put("id", id)
                .put("chatroom_id", request.get("chatroom_id"))
                .put("session_id", request.get("chatroom_id"))
                .put("send_uid", account.optString("member_id"))
                .put("send_uname", account.optString("name", account.optString("member_name")))
                .put("send_uavatar", profile.opt("avatar"))
                .put("send_time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("message", request.get("message"))
                .put("latitude", request.get("latitude"))
                // the app reads the longitude under this spelling
                .put("longtitude", request.get("longitude"))
                .put("location", request.get("location"));
        if (picture != null) {
            store.putFile("files/chat/" + id + ".jpg", picture);
            message.put("imgs", new JSONArray().put(new JSONObject().put("host", "{host}").put("dir", "files/")
                    .put("filepath", "chat/").put("filename", id + ".jpg")));
        }
        if (audio != null) {
            store.putFile("files/chat/" + id + ".aac", audio);
            message.put("audios", new JSONArray().put(new JSONObject().put("host", "{host}")
                    .put("filepath", "files/chat/").put("filename", id + ".aac")
                    .put("audio_duration", request.get("audio_duration"))));
        }
        rows.put(message);
        return message;
    }

    /** The channel as the app reads it: no server keys, with the programmes on now and next. */
    private static JSONObject view(JSONObject row) throws JSONException {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("schedule") && !key.equals("node_id")) {
                view.put(key, row.get(key));
            }
        }
        JSONArray schedule = row.getJSONArray("schedule");
        String now = LocalTime.now().toString();
        int on = 0;
        while (on + 1 < schedule.length() && schedule.getJSONObject(on + 1).getString("start").compareTo(now) <= 0) {
            on++;
        }
        view.put("cur_program", program(schedule.getJSONObject(on)));
        if (on + 1 < schedule.length()) {
            view.put("next_program", program(schedule.getJSONObject(on + 1)));
        }
        return view;
    }

    private static JSONObject program(JSONObject item) throws JSONException {
        return new JSONObject().put("start_time", item.getString("start")).put("program", item.getString("theme"));
    }

    private static long seconds(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
