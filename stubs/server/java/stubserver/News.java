// Stand-in for the city app's API server: column news lists with their headlines, and articles.
package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A column list table (news, education, food, licai, zw_list, travel) holds rows with "column_id";
 * rows with "_top" "1" are the column's headlines.
 */
class News {
    static final String[] LISTS = {"news", "education", "food", "licai", "zw_list", "travel", "news_hd"};

    private final Store store;
    private final ApiServer.Endpoint general;

    News(Store store, ApiServer.Endpoint general) {
        this.store = store;
        this.general = general;
    }

    /**
     * x?column_id=C[&offset=N]: the first page is {top: [headlines], list: [rows]}, a later page
     * (offset above 0) the plain array of rows.
     */
    Object column(Request request) throws Exception {
        JSONArray rows = store.rows(request.name);
        JSONArray top = new JSONArray();
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (request.get("column_id").equals(row.optString("column_id"))) {
                ("1".equals(row.optString("_top")) ? top : list).put(view(row));
            }
        }
        JSONArray page = ApiServer.page(list, request);
        if (request.getInt("offset", 0) > 0) {
            return page;
        }
        return new JSONObject().put("top", top).put("list", page);
    }

    /**
     * item?id=I: [article] from table item, or else one made from the row of that id in a column
     * list (its brief as the text; its source and publish_time when it has them).
     */
    Object item(Request request) throws Exception {
        Object reply = general.handle(request);
        if (reply instanceof JSONArray && ((JSONArray) reply).length() > 0) {
            return reply;
        }
        for (String list : LISTS) {
            JSONObject row = store.find(list, "id", request.get("id"));
            if (row != null) {
                String text = row.optString("brief").isEmpty() ? row.optString("title") : row.optString("brief");
                JSONObject article = view(row).put("content", "<p>" + text + "</p>").put("material", new JSONArray());
                article.put("source", row.optString("source", "常州")).put("publish_time", row.optString("publish_time", "1462838400"));
                return new JSONArray().put(article);
            }
        }
        return ApiServer.error("NO_ITEM", "内容不存在");
    }

    /** The row without the server's own keys. */
    private static JSONObject view(JSONObject row) throws Exception {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("_")) {
                view.put(key, row.get(key));
            }
        }
        return view;
    }
}
