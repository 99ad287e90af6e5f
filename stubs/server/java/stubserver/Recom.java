// Stand-in for the ad and news SDKs' recommendation server: ad clicks, the news feed and search, "dislike".
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News items are the rows of table _recom: {"item_id","title","abstract","source","images":[url],
 * "clickUrl","behot_time":ms}. Feedback is kept in table _recom_negative and ad clicks in table
 * _promotion_clicks. The ads themselves are data/promotion.json, looked up by code_id.
 */
class Recom {
    static final String ITEMS = "_recom";
    static final String NEGATIVE = "_recom_negative";
    static final String CLICKS = "_promotion_clicks";

    private final Store store;

    Recom(Store store) {
        this.store = store;
    }

    /**
     * recom?uuid&max_count&max_behot_time[&item_id]: the newest items older than max_behot_time
     * (0: the newest), without item_id and the items this uuid disliked. With query it is the
     * search: items whose title holds the query, page (from 1) of max_count.
     * Reply {"has_more", "max_behot_time" (the oldest time sent, for the next page), "data":[items]}.
     */
    Object feed(Request request) throws Exception {
        Set<String> disliked = new HashSet<String>();
        JSONArray negative = store.rows(NEGATIVE);
        for (int i = 0; i < negative.length(); i++) {
            JSONObject row = negative.getJSONObject(i);
            if (row.optString("uuid").equals(request.get("uuid"))) {
                disliked.add(row.optString("item"));
            }
        }
        boolean search = request.params.containsKey("query");
        long before = parseLong(request.get("max_behot_time"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        JSONArray items = store.rows(ITEMS);
        for (int i = 0; i < items.length(); i++) {
            JSONObject row = items.getJSONObject(i);
            String id = row.optString("item_id");
            if (disliked.contains(id) || id.equals(request.get("item_id"))) {
                continue;
            }
            if (search ? row.optString("title").contains(request.get("query"))
                    : before <= 0 || row.optLong("behot_time") < before) {
                hits.add(row);
            }
        }
        hits.sort((a, b) -> Long.compare(b.optLong("behot_time"), a.optLong("behot_time")));
        int count = Math.max(1, request.getInt("max_count", ApiServer.PAGE_SIZE));
        int from = search ? (Math.max(1, request.getInt("page", 1)) - 1) * count : 0;
        int to = Math.min(hits.size(), from + count);
        JSONArray data = new JSONArray();
        long oldest = before;
        for (int i = from; i < to; i++) {
            data.put(hits.get(i));
            oldest = hits.get(i).optLong("behot_time");
        }
        return new JSONObject().put("has_more", to < hits.size()).put("max_behot_time", oldest).put("data", data);
    }

    /** recom/negative?uuid&adspot&do&rec_time&item&reason: keeps the feedback; the item leaves that uuid's feed. */
    Object negative(Request request) throws Exception {
        String item = request.get("item");
        if (item.isEmpty()) {
            return ApiServer.error("NO_ITEM", "没有指定资讯");
        }
        store.prepend(NEGATIVE, new JSONObject(request.params));
        return new JSONObject().put("status", "1").put("item", item);
    }

    /** promotion/clk?uuid&ad_id&order_id&code_id&...: logs the click; replies with that ad's click count. */
    Object click(Request request) throws Exception {
        store.prepend(CLICKS, new JSONObject(request.params));
        JSONArray clicks = store.rows(CLICKS);
        int count = 0;
        for (int i = 0; i < clicks.length(); i++) {
            if (clicks.getJSONObject(i).optString("ad_id").equals(request.get("ad_id"))) {
                count++;
            }
        }
        return new JSONObject().put("status", "1").put("ad_id", request.get("ad_id")).put("clicks", count);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
