// Stand-in for the city app's API server: member accounts in table _members (profile, daily check-in).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account row holds the profile keys the app reads, plus the server's own keys starting with
 * "_" (_password, _sign_date), which no reply carries. Credit amounts come from table _credit_rules,
 * by operation: {"sign":{"credit":5,"text":"签到成功"}}; each award is logged in table m_credit_log.
 */
class Members {
    static final String TABLE = "_members";
    static final String SIGN = "isSign";
    static final String CREDIT = "myjifen";

    private final Store store;

    Members(Store store) {
        this.store = store;
    }

    /** m_member?access_token=T: [profile], or USER_NOT_LOGIN. */
    Object profile(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return ApiServer.error("USER_NOT_LOGIN", "用户未登录");
        }
        return new JSONArray().put(view(account));
    }

    /** m_membersign?access_token=T: marks the account signed today and awards the sign credit. */
    Object sign(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return ApiServer.error("USER_NOT_LOGIN", "用户未登录");
        }
        String today = LocalDate.now().toString();
        if (today.equals(account.optString("_sign_date"))) {
            return ApiServer.error("ALREADY_SIGNED", "今天已经签到过了");
        }
        account.put("_sign_date", today);
        String text = award(account, "sign");
        return new JSONObject().put("status", "1").put("copywriting_credit", text);
    }

    /** Adds the operation's credit to the account, logs it, and returns the text to show. */
    String award(JSONObject account, String operation) throws Exception {
        JSONObject rule = store.object("_credit_rules").optJSONObject(operation);
        int credit = rule == null ? 0 : rule.optInt("credit");
        String title = rule == null ? operation : rule.optString("text", operation);
        account.put(CREDIT, String.valueOf(account.optInt(CREDIT, 0) + credit));
        store.prepend("m_credit_log", new JSONObject()
                .put("access_token", account.getString("access_token"))
                .put("remark", title)
                .put("credit1", "+" + credit)
                .put("dateline", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        return title + "，金币+" + credit;
    }

    /** The account without the server's own keys, with today's sign flag. */
    static JSONObject view(JSONObject account) throws JSONException {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("_")) {
                view.put(key, account.get(key));
            }
        }
        view.put(SIGN, LocalDate.now().toString().equals(account.optString("_sign_date")) ? "1" : "0");
        return view;
    }
}
