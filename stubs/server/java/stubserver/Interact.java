// Stand-in for the city app's API server: the interactive modules, that is sign-ups (table
// _feedback), citizen reports (table _contribute), votes (tables vote_list and vote_detail) and the
// shake game (table _tv_interact); also the Umeng feedback screen's texts (table _umeng_feedback).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows keep the server's own keys starting with "_" (the owner's _member_id, a game's _prizes),
 * which no reply carries. Credits come from table _credit_rules through Members.award.
 */
class Interact {
    static final String REPORTS = "_contribute";

    private final Store store;
    private final Random random = new Random();

    Interact(Store store) {
        this.store = store;
    }

    /** feedback_list?access_token=T: the account's sign-ups, newest first, or USER_NOT_LOGIN. */
    Object mySignUps(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        return ApiServer.page(owned("_feedback", account), request);
    }

    /** contribute_show[?offset=N]: everyone's reports, newest first. */
    Object reports(Request request) throws Exception {
        JSONArray rows = store.rows(REPORTS);
        JSONArray views = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            views.put(view(rows.getJSONObject(i)));
        }
        return ApiServer.page(views, request);
    }

    /** contribute_show_self?access_token=T[&offset=N]: the account's reports, or USER_NOT_LOGIN. */
    Object myReports(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        return ApiServer.page(owned(REPORTS, account), request);
    }

    /** contribute_detail?id=N: [report], or NO_DATA. */
    Object report(Request request) throws Exception {
        JSONObject row = store.find(REPORTS, "id", request.get("id"));
        return row == null ? ApiServer.error("NO_DATA", "报料不存在") : new JSONArray().put(view(row));
    }

    /**
     * contribute[?access_token=T], multipart: content, sort_id, tel, latitude, longitude, up to three
     * photos[] and one videofile (a video, or a recording by its file name). The report goes first
     * in the lists, unreviewed; a logged-in sender gets the "contribute" credit. Replies
     * [{id, copywriting, copywriting_credit}].
     */
    Object send(Request request) throws Exception {
        String content = request.get("content").trim();
        if (content.isEmpty()) {
            return ApiServer.error("NO_CONTENT", "请输入报料内容");
        }
        JSONObject account = account(request);
        String id = String.valueOf(nextId(store.rows(REPORTS)));
        JSONObject sort = store.find("contribute_sort", "id", request.get("sort_id"));
        JSONObject row = new JSONObject()
                .put("id", id)
                .put("user_name", account == null ? "" : account.optString("name"))
                .put("tel", request.get("tel"))
                .put("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("title", content.length() > 20 ? content.substring(0, 20) : content)
                .put("brief", content.length() > 60 ? content.substring(0, 60) : content)
                .put("text", content)
                .put("sort_name", sort == null ? "" : sort.optString("name"))
                .put("opinion", "")
                .put("audit", "未审核")
                .put("_member_id", account == null ? "" : account.optString("member_id"))
                .put("_latitude", request.get("latitude"))
                .put("_longitude", request.get("longitude"));
        if (account != null && account.has("avatar")) {
            row.put("avatar", account.get("avatar"));
        }
        JSONArray pics = new JSONArray();
        int n = 0;
        for (String key : request.files.keySet()) {
            String name = request.fileNames.get(key);
            String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "bin";
            String filename = id + "-" + (++n) + "." + type;
            store.putFile("files/upload/contribute/" + filename, request.files.get(key));
            JSONObject pic = new JSONObject().put("host", "{host}").put("dir", "files/")
                    .put("filepath", "upload/contribute/").put("filename", filename);
            if (key.startsWith("photos[]")) {
                pics.put(pic);
            } else if (key.equals("videofile")) {
                row.put("is_audio", Arrays.asList("amr", "aac", "3ga", "mp3", "m4a", "wav").contains(type) ? "1" : "0");
                row.put("video_source", "{host}files/upload/contribute/" + filename);
            }
        }
        if (pics.length() > 0) {
            row.put("indexpic", pics.get(0)).put("pics", pics);
        }
        store.prepend(REPORTS, row);
        String credit = account == null ? "0" : new Members(store).award(account, "contribute");
        return new JSONArray().put(new JSONObject().put("id", id)
                .put("copywriting", "报料成功，请等待审核").put("copywriting_credit", credit));
    }

    /** umeng_feedback, content: keeps the text sent from the feedback screen (table _umeng_feedback), newest first. */
    Object feedback(Request request) throws Exception {
        String content = request.get("content").trim();
        if (content.isEmpty()) {
            return ApiServer.error("NO_CONTENT", "请输入反馈内容");
        }
        store.prepend("_umeng_feedback", new JSONObject().put("content", content)
                .put("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return new JSONObject().put("result", "success");
    }

    /**
     * vote?id=V&option_id=A[,B][&access_token=T]: counts the choice in table vote_detail. A vote of
     * vote_list that needs login ("isUserLogin" "1") answers NO_ACCESS_TOKEN without an account; a
     * finished one ("over") and a second vote of the same account are refused. The number of
     * options must lie within min_option and max_option (one for single choice, option_type "1").
     * Replies [{copywriting_credit}], the "vote" credit for an account.
     */
    Object vote(Request request) throws Exception {
        JSONObject detail = store.find("vote_detail", "id", request.get("id"));
        if (detail == null) {
            return ApiServer.error("NO_DATA", "投票不存在");
        }
        JSONObject entry = store.find("vote_list", "id", request.get("id"));
        JSONObject account = account(request);
        if (entry != null && "over".equals(entry.optString("status_flag"))) {
            return ApiServer.error("VOTE_OVER", "投票已结束");
        }
        if (entry != null && "1".equals(entry.optString("isUserLogin")) && account == null) {
            return ApiServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        String[] chosen = request.get("option_id").split(",");
        boolean single = "1".equals(detail.optString("option_type"));
        int min = single ? 1 : detail.optInt("min_option", 1);
        int max = single ? 1 : detail.optInt("max_option", 1);
        JSONArray options = detail.getJSONArray("option_title");
        for (String option : chosen) {
            if (find(options, option) == null) {
                return ApiServer.error("NO_OPTION", "请选择投票选项");
            }
        }
        if (chosen.length < min || chosen.length > max) {
            return ApiServer.error("OPTION_COUNT", "请选择" + min + "到" + max + "项");
        }
        JSONArray voted = new JSONArray();
        if (account != null) {
            voted = account.optJSONArray("_voted");
            if (voted == null) {
                voted = new JSONArray();
                account.put("_voted", voted);
            }
            for (int i = 0; i < voted.length(); i++) {
                if (detail.getString("id").equals(voted.getString(i))) {
                    return ApiServer.error("VOTED", "您已经投过票了");
                }
            }
        }
        for (String option : chosen) {
            JSONObject row = find(options, option);
            row.put("ini_single", row.optInt("ini_single") + 1);
        }
        detail.put("question_total_ini", detail.optInt("question_total_ini") + chosen.length);
        detail.put("person_total", String.valueOf(detail.optInt("person_total") + 1));
        String credit = "0";
        if (account != null) {
            voted.put(detail.getString("id"));
            credit = new Members(store).award(account, "vote");
        }
        return new JSONArray().put(new JSONObject().put("copywriting_credit", credit));
    }

    /**
     * tv_interact?access_token=T&sort_id=C: one draw in the game of channel C. A running game
     * ("start_flag" "true") draws one of its _prizes at random and adds it to the account's credits;
     * the reply carries it as "scores" with the won or lost texts. A game that has not started
     * answers its un_start texts. Needs an account.
     */
    Object shake(Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        JSONObject game = store.find("_tv_interact", "sort_id", request.get("sort_id"));
        if (game == null) {
            return ApiServer.error("NO_GAME", "该频道暂无摇一摇活动");
        }
        JSONObject reply = view(game);
        if ("true".equals(game.optString("start_flag"))) {
            JSONArray prizes = game.getJSONArray("_prizes");
            int score = prizes.getInt(random.nextInt(prizes.length()));
            reply.put("scores", String.valueOf(score));
            if (score > 0) {
                account.put(Members.CREDIT, String.valueOf(account.optInt(Members.CREDIT) + score));
                store.prepend("m_credit_log", new JSONObject()
                        .put("access_token", account.getString("access_token"))
                        .put("remark", "摇一摇")
                        .put("credit1", "+" + score)
                        .put("dateline", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
                reply.put("sense_desc", game.optString("_win_desc")).put("sense_tip", game.optString("_win_tip"));
            } else {
                reply.put("sense_desc", game.optString("_lose_desc")).put("sense_tip", game.optString("_lose_tip"));
            }
        }
        return new JSONArray().put(reply);
    }

    private JSONObject account(Request request) throws Exception {
        return store.find(Members.TABLE, "access_token", request.get("access_token"));
    }

    /** The rows of a table whose _member_id is the account's, without the server's keys. */
    private JSONArray owned(String table, JSONObject account) throws Exception {
        JSONArray rows = store.rows(table);
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (account.optString("member_id").equals(row.optString("_member_id"))) {
                mine.put(view(row));
            }
        }
        return mine;
    }

    private static JSONObject find(JSONArray rows, String id) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static int nextId(JSONArray rows) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    /** A row without the server's own keys. */
    private static JSONObject view(JSONObject row) throws JSONException {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("_")) {
                view.put(key, row.get(key));
            }
        }
        return view;
    }

    private static JSONObject notLoggedIn() {
        return ApiServer.error("USER_NOT_LOGIN", "请先登录");
    }
}
