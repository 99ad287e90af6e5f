// Stand-in for the city app's API server: video/audio columns (table _vod_columns, "fid" the parent
// column, "0" at the top) and the watch credit of a programme (table vod).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Vod {
    static final String COLUMNS = "_vod_columns";

    private final Store store;

    Vod(Store store) {
        this.store = store;
    }

    /** ccolumn: the top columns. */
    Object columns(Request request) throws Exception {
        return children("0");
    }

    /** sub_column?fid=F: the columns under F. */
    Object subColumns(Request request) throws Exception {
        return children(request.get("fid"));
    }

    /** column?id=C: [column], or NO_COLUMN. */
    Object column(Request request) throws Exception {
        JSONObject row = store.find(COLUMNS, "id", request.get("id"));
        return row == null ? ApiServer.error("NO_COLUMN", "栏目不存在") : new JSONArray().put(row);
    }

    /**
     * vod_detail?id=V&access_token=T: [programme] with the credit text for watching it, earned once
     * per account and programme (rule "vod" of table _credit_rules).
     */
    Object detail(Request request) throws Exception {
        JSONObject vod = store.find("vod", "id", request.get("id"));
        if (vod == null) {
            return ApiServer.error("NO_VOD", "节目不存在");
        }
        JSONObject reply = new JSONObject(vod.toString()).put("copywriting_credit", "");
        JSONObject account = store.find(Members.TABLE, "access_token", request.get("access_token"));
        if (account != null) {
            JSONArray watched = account.optJSONArray("_vod_watched");
            if (watched == null) {
                watched = new JSONArray();
                account.put("_vod_watched", watched);
            }
            boolean seen = false;
            for (int i = 0; i < watched.length(); i++) {
                seen |= vod.getString("id").equals(watched.getString(i));
            }
            if (!seen) {
                watched.put(vod.getString("id"));
                reply.put("copywriting_credit", new Members(store).award(account, "vod"));
            }
        }
        return new JSONArray().put(reply);
    }

    private JSONArray children(String fid) throws Exception {
        JSONArray rows = store.rows(COLUMNS);
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (fid.equals(rows.getJSONObject(i).optString("fid"))) {
                result.put(rows.get(i));
            }
        }
        return result;
    }
}
