// Stand-in for the XingXiu live SDK's servers: its API (/api/<app key>/...) and its upload host (/qiniu/upload/).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every API reply is the envelope {"error_code": 0 or an error, "error_message", "result"}. The
 * caller is the user named in the AUTHORIZATION header ("signature " + base64(id + ":" +
 * sha1(key&secret&salt&user secret&time))), checked against the app secrets of table _xx_apps
 * and the user's salt and secret; a call whose X-API-SIGNATURE (sha1(key&secret&time)) doesn't match the app
 * secret is refused (4030, XingXiuLive checks it). Tables (data/_xx_*.json): users, contents, notices,
 * advertisements, columns, topics, charge_plans, config (global_score, online_params, gifts, gift_groups); the
 * server adds follows, presents, orders, right applies, complaints and upload tokens.
 */
class XingXiu {
    static final String USERS = "_xx_users";
    static final String CONTENTS = "_xx_contents";
    static final String NOTICES = "_xx_notices";
    static final String ADS = "_xx_advertisements";
    static final String PLANS = "_xx_charge_plans";
    static final String CONFIG = "_xx_config";
    static final String COLUMNS = "_xx_columns";
    static final String TOPICS = "_xx_topics";
    static final String APPS = "_xx_apps";
    static final String FOLLOWS = "_xx_follows";
    static final String PRESENTS = "_xx_presents";
    static final String RESERVES = "_xx_reserves";
    static final String ORDERS = "_xx_orders";
    static final String APPLIES = "_xx_right_applies";
    static final String COMPLAINS = "_xx_complains";
    static final String TOKENS = "_xx_upload_tokens";

    static final int NOT_LOGGED_IN = 4010;
    static final int NOT_FOUND = 4040;
    static final int BAD_REQUEST = 4000;
    static final int NICK_TAKEN = 4001;
    static final int BAD_SIGNATURE = 4030;

    private final Store store;

    XingXiu(Store store) {
        this.store = store;
    }

    Object handle(Request r) throws Exception {
        if (r.path.startsWith("/qiniu/upload")) {
            return upload(r);
        }
        // "/api/<app key>/users/5/" -> ["users", "5"]
        String[] all = r.path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        String[] p = new String[Math.max(0, all.length - 2)];
        System.arraycopy(all, 2, p, 0, p.length);
        String route = String.join("/", p);
        String me = caller(r);
        switch (route) {
            case "m2o_login":
                return ok(m2oLogin(r));
            case "user/update_profile":
                return me == null ? fail(NOT_LOGGED_IN, "请先登录") : updateProfile(me, r);
            case "advertisements":
                return ok(page(store.rows(ADS), r));
            case "contents":
                return ok(page(contents(r), r));
            case "columns":
                return ok(store.rows(COLUMNS));
            case "topics":
                return ok(page(store.rows(TOPICS), r));
            case "live/notices":
                return "POST".equals(r.method) ? (me == null ? fail(NOT_LOGGED_IN, "请先登录") : ok(addNotice(me, r)))
                        : ok(page(notices(null, me), r));
            case "users/column/user":
                return ok(page(users(me, true, null), r));
            case "users/column/follow":
                return ok(users(me, true, me));
            case "live/permission":
                return permission(r.get("id"));
            case "live/right_apply":
                return me == null ? fail(NOT_LOGGED_IN, "请先登录") : ok(record(APPLIES, me, r));
            case "live/permission/complain":
                return me == null ? fail(NOT_LOGGED_IN, "请先登录") : ok(record(COMPLAINS, me, r));
            case "global_score":
                return ok(store.object(CONFIG).opt("global_score"));
            case "online_params":
                return ok(store.object(CONFIG).opt("online_params"));
            case "gifts":
                return ok(store.object(CONFIG).opt("gifts"));
            case "gift_groups":
                return ok(store.object(CONFIG).opt("gift_groups"));
            case "charge_plans":
                return ok(store.rows(PLANS));
            case "order":
                return me == null ? fail(NOT_LOGGED_IN, "请先登录") : order(me, r);
            case "alipaysign":
                return ok(new JSONObject().put("en_words", Base64.getEncoder().encodeToString(sha1(r.get("words")).getBytes(StandardCharsets.UTF_8))));
            case "qiniu/token":
                return ok(token(r));
            default:
                return byId(p, me, r);
        }
    }

    /** Routes with an id in them: users/<id>/..., follow/<id>/, live/notices/<id>/... */
    private Object byId(String[] p, String me, Request r) throws Exception {
        if (p.length == 2 && p[0].equals("users")) {
            JSONObject user = store.find(USERS, "id", p[1]);
            return user == null ? fail(NOT_FOUND, "用户不存在") : ok(publicUser(user, me));
        }
        if (p.length == 3 && p[0].equals("users") && p[2].equals("followings")) {
            return ok(page(users(me, false, null, followings(p[1])), r));
        }
        if (p.length == 3 && p[0].equals("users") && p[2].equals("followers")) {
            return ok(page(users(me, false, null, followers(p[1])), r));
        }
        if (p.length == 3 && p[0].equals("users") && p[2].equals("intimates")) {
            return ok(intimates(p[1], me));
        }
        if (p.length == 2 && (p[0].equals("follow") || p[0].equals("unfollow"))) {
            if (me == null) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            if (store.find(USERS, "id", p[1]) == null || p[1].equals(me)) {
                return fail(BAD_REQUEST, "不能关注该用户");
            }
            remove(FOLLOWS, me, p[1]);
            if (p[0].equals("follow")) {
                store.prepend(FOLLOWS, new JSONObject().put("user", me).put("target", p[1]));
            }
            return ok(new JSONObject().put("following", p[0].equals("follow")));
        }
        if (p.length == 4 && p[0].equals("live") && p[1].equals("notices") && p[3].equals("calendar")) {
            return ok(notices(p[2], me));
        }
        if (p.length == 3 && p[0].equals("live") && p[1].equals("notices") && "DELETE".equals(r.method)) {
            JSONObject notice = store.find(NOTICES, "id", p[2]);
            if (notice == null || !notice.getString("user_id").equals(me)) {
                return fail(NOT_FOUND, "预告不存在");
            }
            remove(NOTICES, "id", p[2]);
            return ok(new JSONObject());
        }
        if (p.length == 4 && p[0].equals("live") && p[1].equals("notices") && p[3].equals("reserve")) {
            if (me == null) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            remove(RESERVES, me, p[2]);
            if ("POST".equals(r.method)) {
                store.prepend(RESERVES, new JSONObject().put("user", me).put("target", p[2]));
            }
            return ok(new JSONObject().put("reserver", "POST".equals(r.method)));
        }
        return fail(NOT_FOUND, "没有接口" + String.join("/", p));
    }

    /** m2o_login {username, nick_name, avatar, mobile}: the host app's user, made on first login. */
    private JSONObject m2oLogin(Request r) throws Exception {
        String username = r.get("username");
        JSONObject user = store.find(USERS, "username", username);
        if (user == null) {
            user = new JSONObject().put("id", String.valueOf(100 + store.rows(USERS).length())).put("username", username)
                    .put("grade", 0).put("live_right", false).put("forbid_living", false).put("zhubo_number", "")
                    .put("sign", "").put("coin", new JSONObject().put("value", 0)).put("present_coin", "0")
                    .put("receive_coin", "0").put("live_records", "0")
                    .put("salt", UUID.randomUUID().toString().substring(0, 8))
                    .put("secret", UUID.randomUUID().toString().replace("-", ""));
            store.rows(USERS).put(user);
        }
        for (String field : new String[] {"nick_name", "avatar", "mobile"}) {
            if (r.params.containsKey(field)) {
                user.put(field, r.get(field));
            }
        }
        JSONObject mine = publicUser(user, user.getString("id"));
        return mine.put("salt", user.getString("salt")).put("secret", user.getString("secret")).put("mobile", user.optString("mobile"));
    }

    /** update_profile {nick_name | avatar | sign | ...}: the caller's own record, as m2o_login; a nickname another user has is refused (4001). */
    private JSONObject updateProfile(String me, Request r) throws Exception {
        JSONObject holder = store.find(USERS, "nick_name", r.get("nick_name"));
        if (holder != null && !holder.getString("id").equals(me)) {
            return fail(NICK_TAKEN, "昵称已被使用");
        }
        JSONObject user = store.find(USERS, "id", me);
        for (String field : new String[] {"nick_name", "avatar", "sign", "sex", "location", "birthday"}) {
            if (r.params.containsKey(field)) {
                user.put(field, field.equals("sex") ? Integer.parseInt(r.get(field)) : r.get(field));
            }
        }
        return ok(publicUser(user, me).put("salt", user.getString("salt")).put("secret", user.getString("secret")).put("mobile", user.optString("mobile")));
    }

    /** contents ?type=a,b[&user=id]: newest first. */
    private JSONArray contents(Request r) throws Exception {
        List<String> types = r.get("type").isEmpty() ? null : List.of(r.get("type").split(","));
        JSONArray result = new JSONArray();
        JSONArray rows = store.rows(CONTENTS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if ((types == null || types.contains(row.getString("type")))
                    && (r.get("user").isEmpty() || r.get("user").equals(row.getString("user_id")))) {
                JSONObject content = new JSONObject(row.toString());
                content.put("user", publicUser(store.find(USERS, "id", row.getString("user_id")), null));
                result.put(content);
            }
        }
        return result;
    }

    /** Notices, soonest first: all, or one user's (calendar), with the caller's reservations. */
    private JSONArray notices(String userId, String me) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray rows = store.rows(NOTICES);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (userId == null || userId.equals(row.getString("user_id"))) {
                JSONObject notice = new JSONObject(row.toString());
                notice.put("user", publicUser(store.find(USERS, "id", row.getString("user_id")), me));
                notice.put("person", row.getString("user_id").equals(me));
                notice.put("reserver", find(RESERVES, me, row.getString("id")));
                notice.put("reservation", String.valueOf(count(RESERVES, "target", row.getString("id"))));
                list.add(notice);
            }
        }
        list.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
        return new JSONArray(list);
    }

    private JSONObject addNotice(String me, Request r) throws Exception {
        if (r.get("title").isEmpty() || r.get("time").isEmpty()) {
            throw new IllegalArgumentException("title and time are required");
        }
        JSONObject notice = new JSONObject().put("id", "n" + (store.rows(NOTICES).length() + 1)).put("user_id", me)
                .put("title", r.get("title")).put("description", r.get("description")).put("cover", r.get("cover"))
                .put("time", r.get("time")).put("on_live", false);
        store.rows(NOTICES).put(notice);
        return notice;
    }

    /** Users; anchors only (live right), or the anchors "me" doesn't follow yet, or the given ids. */
    private JSONArray users(String me, boolean anchors, String notFollowedBy, List<String> ids) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = store.rows(USERS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = row.getString("id");
            if ((ids == null || ids.contains(id)) && (!anchors || row.optBoolean("live_right"))
                    && (notFollowedBy == null || (!id.equals(notFollowedBy) && !find(FOLLOWS, notFollowedBy, id)))) {
                result.put(publicUser(row, me));
            }
        }
        return result;
    }

    private JSONArray users(String me, boolean anchors, String notFollowedBy) throws Exception {
        return users(me, anchors, notFollowedBy, null);
    }

    /** Who sent the user gifts, most coins first; present_coin is what each sent to this user. */
    private JSONArray intimates(String userId, String me) throws Exception {
        Map<String, Integer> sent = new HashMap<String, Integer>();
        JSONArray rows = store.rows(PRESENTS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("target").equals(userId)) {
                sent.merge(row.getString("user"), row.getInt("coins"), Integer::sum);
            }
        }
        List<String> ids = new ArrayList<String>(sent.keySet());
        ids.sort((a, b) -> sent.get(b) - sent.get(a));
        JSONArray result = new JSONArray();
        for (String id : ids) {
            result.put(publicUser(store.find(USERS, "id", id), me).put("present_coin", String.valueOf(sent.get(id))));
        }
        return result;
    }

    private JSONObject permission(String id) throws Exception {
        JSONObject user = store.find(USERS, "id", id);
        if (user == null) {
            return fail(NOT_FOUND, "用户不存在");
        }
        return ok(new JSONObject().put("live_right", user.optBoolean("live_right"))
                .put("forbid_living", user.optBoolean("forbid_living")).put("zhubo_number", user.optString("zhubo_number")));
    }

    private JSONObject record(String table, String me, Request r) throws Exception {
        JSONObject row = new JSONObject(r.params).put("user", me).put("status", "pending");
        if (row.optString("attachments").startsWith("[")) {
            row.put("attachments", new JSONArray(row.getString("attachments")));
        }
        store.prepend(table, row);
        return row;
    }

    /** order {id: plan id, platform}: an unpaid order for that plan. */
    private JSONObject order(String me, Request r) throws Exception {
        JSONObject plan = store.find(PLANS, "id", r.get("id"));
        if (plan == null) {
            return fail(NOT_FOUND, "充值方案不存在");
        }
        JSONObject order = new JSONObject().put("order_id", "o" + System.nanoTime()).put("user", me)
                .put("plan_id", plan.getString("id")).put("cost", plan.getInt("cost")).put("platform", r.get("platform"))
                .put("paid", false);
        store.prepend(ORDERS, order);
        return ok(order);
    }

    private JSONObject token(Request r) throws Exception {
        String token = UUID.randomUUID().toString();
        store.prepend(TOKENS, new JSONObject().put("token", token).put("bucket", r.get("bucket")));
        return new JSONObject().put("token", token);
    }

    /** Upload host: multipart {token, key, file}; the file is then served at http://cdn.example/<key>. */
    private Object upload(Request r) throws Exception {
        if (store.find(TOKENS, "token", r.get("token")) == null || !r.files.containsKey("file")) {
            return new JSONObject().put("error", "bad token or no file");
        }
        store.putFile("files/cdn/" + r.get("key"), r.files.get("file"));
        return new JSONObject().put("key", r.get("key")).put("hash", sha1(new String(r.files.get("file"), StandardCharsets.ISO_8859_1)));
    }

    /** A user as others see it: no salt, secret or mobile; "following" from the caller's follows. */
    JSONObject publicUser(JSONObject user, String me) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("salt");
        copy.remove("secret");
        copy.remove("mobile");
        String id = user.getString("id");
        copy.put("following", me != null && find(FOLLOWS, me, id));
        copy.put("followings", String.valueOf(count(FOLLOWS, "user", id)));
        copy.put("followers", String.valueOf(count(FOLLOWS, "target", id)));
        return copy;
    }

    /** Whether X-API-SIGNATURE is sha1(key&secret&X-API-TIMESTAMP) with the app secret of _xx_apps. */
    boolean signed(Request r) throws Exception {
        String key = r.headers.getOrDefault("x-api-key", "");
        JSONObject apps = store.object(APPS);
        return apps.has(key) && sha1(key + "&" + apps.getString(key) + "&" + r.headers.getOrDefault("x-api-timestamp", ""))
                .equals(r.headers.get("x-api-signature"));
    }

    /** The id of the user in the AUTHORIZATION header, or null when it is missing or wrong. */
    String caller(Request r) throws Exception {
        String auth = r.headers.get("authorization");
        if (auth == null || !auth.startsWith("signature ")) {
            return null;
        }
        String[] idSign = new String(Base64.getDecoder().decode(auth.substring("signature ".length()).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        String key = r.headers.getOrDefault("x-api-key", "");
        JSONObject user = store.find(USERS, "id", idSign[0]);
        JSONObject apps = store.object(APPS);
        if (idSign.length < 2 || user == null || !apps.has(key)) {
            return null;
        }
        String source = key + "&" + apps.getString(key) + "&" + user.getString("salt") + "&" + user.getString("secret")
                + "&" + r.headers.getOrDefault("x-api-timestamp", "");
        return sha1(source).equals(idSign[1]) ? idSign[0] : null;
    }

    private boolean find(String table, String user, String target) throws Exception {
        JSONArray rows = store.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("user").equals(user) && row.getString("target").equals(target)) {
                return true;
            }
        }
        return false;
    }

    private int count(String table, String field, String value) throws Exception {
        int n = 0;
        JSONArray rows = store.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            n += rows.getJSONObject(i).optString(field).equals(value) ? 1 : 0;
        }
        return n;
    }

    /** Drops the rows whose field equals value; with a user and a target, that user's row for it. */
    private void remove(String table, String first, String second) throws Exception {
        JSONArray rows = store.rows(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            boolean match = table.equals(NOTICES) ? row.optString(first).equals(second)
                    : row.optString("user").equals(first) && row.optString("target").equals(second);
            if (match) {
                rows.remove(i);
            }
        }
    }

    private List<String> followings(String id) throws Exception {
        return column(FOLLOWS, "user", id, "target");
    }

    private List<String> followers(String id) throws Exception {
        return column(FOLLOWS, "target", id, "user");
    }

    private List<String> column(String table, String field, String value, String wanted) throws Exception {
        List<String> ids = new ArrayList<String>();
        JSONArray rows = store.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                ids.add(rows.getJSONObject(i).getString(wanted));
            }
        }
        return ids;
    }

    /** The rows of page api.page (from 1) of api.size (default 20). */
    private static JSONArray page(JSONArray rows, Request r) throws JSONException {
        int size = Math.max(1, r.getInt("api.size", 20));
        int from = (Math.max(1, r.getInt("api.page", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(rows.length(), from + size); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("error_code", 0).put("error_message", "").put("result", result == null ? JSONObject.NULL : result);
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_message", message);
    }

    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
