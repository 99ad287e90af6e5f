// Stand-in for the city app's API server: comments on content (table _comments), newest first.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment is on a content named by "cmid", or by the triple cid, mod_uniqueid, app_uniqueid.
 */
class Comments {
    static final String TABLE = "_comments";
    static final String[] KEYS = {"cmid", "cid", "mod_uniqueid", "app_uniqueid"};

    private final Store store;

    Comments(Store store) {
        this.store = store;
    }

    /** comment?(cmid|cid,mod_uniqueid,app_uniqueid)[&offset=N][&a=count]: a page, "" past the end; or {total}. */
    Object list(Request request) throws Exception {
        JSONArray rows = store.rows(TABLE);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (sameContent(row, request)) {
                found.put(new JSONObject().put("username", row.getString("username"))
                        .put("create_time", row.getString("create_time")).put("content", row.getString("content")));
            }
        }
        if ("count".equals(request.get("a"))) {
            return new JSONObject().put("total", found.length());
        }
        JSONArray page = ApiServer.page(found, request);
        return page.length() == 0 ? "" : page;
    }

    /** comment_create?content=..&(cmid|contentid,content_title,mod_uniqueid,app_uniqueid)&access_token=T. */
    Object create(Request request) throws Exception {
        JSONObject account = store.find(Members.TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return ApiServer.error("USER_NOT_LOGIN", "请先登录");
        }
        if (request.get("content").trim().isEmpty()) {
            return ApiServer.error("NO_CONTENT", "评论内容不能为空");
        }
        JSONObject row = new JSONObject().put("username", account.optString("name", account.optString("member_name")))
                .put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("content", request.get("content"));
        if (!request.get("cmid").isEmpty()) {
            row.put("cmid", request.get("cmid"));
        } else {
            row.put("cid", request.get("contentid")).put("content_title", request.get("content_title"))
                    .put("mod_uniqueid", request.get("mod_uniqueid")).put("app_uniqueid", request.get("app_uniqueid"));
        }
        store.prepend(TABLE, row);
        String credit = new Members(store).award(account, "comment");
        return new JSONArray().put(new JSONObject().put("copywriting", "评论成功").put("copywriting_credit", credit));
    }

    private static boolean sameContent(JSONObject row, Request request) {
        if (!request.get("cmid").isEmpty()) {
            return request.get("cmid").equals(row.optString("cmid"));
        }
        for (int i = 1; i < KEYS.length; i++) {
            if (!request.get(KEYS[i]).equals(row.optString(KEYS[i], null))) {
                return false;
            }
        }
        return true;
    }
}
