// Stand-in for the city app's API server: member accounts in table _members (login, registration,
// profile, daily check-in, phone codes, binding, invites).
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account row holds the profile keys the app reads, plus the server's own keys starting with
 * "_" (_password, _sign_date, _inviter), which no reply carries. New accounts start from table
 * _member_defaults. Credit amounts come from table _credit_rules, by operation:
 * {"sign":{"credit":5,"text":"签到成功"}}; each award is logged in table m_credit_log.
 * An SMS code is a row of table _sms (mobile, code, time, used); the server prints the message it
 * would send, and a code is good for CODE_MINUTES once.
 */
class Members {
    static final String TABLE = "_members";
    static final String SMS = "_sms";
    static final String SIGN = "isSign";
    static final String CREDIT = "myjifen";
    static final String PHONE = "phone";
    static final int CODE_MINUTES = 10;
    static final int CODES_PER_DAY = 5;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Members(Store store) {
        this.store = store;
    }

    /** m_member?access_token=T: [profile], or USER_NOT_LOGIN. */
    Object profile(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        return new JSONArray().put(view(account));
    }

    /** m_membersign?access_token=T: marks the account signed today and awards the sign credit. */
    Object sign(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        String today = LocalDate.now().toString();
        if (today.equals(account.optString("_sign_date"))) {
            return ApiServer.error("ALREADY_SIGNED", "今天已经签到过了");
        }
        account.put("_sign_date", today);
        String text = award(account, "sign");
        return new JSONObject().put("status", "1").put("copywriting_credit", text);
    }

    /**
     * m_login: member_name and type; "m2o" names the account by member_name, "shouji" by its
     * bound phone, and both need the account's password.
     */
    Object login(Request request) throws Exception {
        String type = request.get("type");
        String field = "m2o".equals(type) ? "member_name" : "shouji".equals(type) ? PHONE : null;
        if (field == null) {
            return ApiServer.error("TYPE_NOT_SUPPORTED", "不支持的登录方式");
        }
        JSONObject account = store.find(TABLE, field, request.get("member_name"));
        if (account == null) {
            return ApiServer.error("USER_NOT_EXIST", "用户不存在");
        }
        if (!request.get("password").equals(account.optString("_password"))) {
            return ApiServer.error("PASSWORD_ERROR", "密码错误");
        }
        return new JSONArray().put(view(account));
    }

    /**
     * m_register: member_name, password, type, and email (by e-mail) or mobile_verifycode (type
     * "shouji": member_name is the phone that got the code). Awards the register credit.
     */
    Object register(Request request) throws Exception {
        String name = request.get("member_name");
        String type = request.get("type");
        boolean phone = "shouji".equals(type);
        if (name.isEmpty() || request.get("password").isEmpty()) {
            return ApiServer.error("PARAM_ERROR", "用户名和密码不能为空");
        }
        if (store.find(TABLE, "member_name", name) != null) {
            return ApiServer.error("USER_EXISTS", "该用户名已被注册");
        }
        if (phone && store.find(TABLE, PHONE, name) != null) {
            return ApiServer.error("MOBILE_BINDED", "该手机号已被绑定");
        }
        if (!phone && store.find(TABLE, "email", request.get("email")) != null) {
            return ApiServer.error("EMAIL_EXISTS", "该邮箱已被注册");
        }
        if (phone && !useCode(name, request.get("mobile_verifycode"))) {
            return wrongCode();
        }
        JSONObject account = new JSONObject(store.object("_member_defaults").toString());
        account.put("member_id", String.valueOf(store.rows(TABLE).length() + 1));
        account.put("access_token", token());
        account.put("member_name", name);
        account.put("name", name);
        account.put("type", type);
        account.put("email", request.get("email"));
        account.put("_password", request.get("password"));
        account.put("is_exist_password", "1");
        if (phone) {
            bindPhone(account, name);
        }
        store.rows(TABLE).put(account);
        String text = award(account, "register");
        return new JSONArray().put(view(account).put("copywriting_credit", text));
    }

    /** m_check_mobile_bind?tel=: [{is_bind}] */
    Object checkBind(Request request) throws Exception {
        boolean bound = store.find(TABLE, PHONE, request.get("tel")) != null;
        return new JSONArray().put(new JSONObject().put("is_bind", bound ? "1" : "0"));
    }

    /** m_sendcode?mobile=: issues a new code, at most CODES_PER_DAY a day for one number. */
    Object sendCode(Request request) throws Exception {
        String mobile = request.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return ApiServer.error("MOBILE_ERROR", "手机号格式不正确");
        }
        String today = LocalDate.now().toString();
        int sent = 0;
        JSONArray rows = store.rows(SMS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (mobile.equals(row.optString("mobile")) && row.optString("date").equals(today)) {
                sent++;
            }
        }
        if (sent >= CODES_PER_DAY) {
            return ApiServer.error("0x0072", "该号码今天获取验证码的次数已用完");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String message = "您的验证码是" + code + "，" + CODE_MINUTES + "分钟内有效。";
        store.prepend(SMS, new JSONObject().put("mobile", mobile).put("code", code).put("message", message)
                .put("date", today).put("time", System.currentTimeMillis()).put("used", false));
        System.out.println("SMS to " + mobile + ": " + message);
        return new JSONArray().put(new JSONObject().put("mobile", mobile));
    }

    /** m_check_verifycode?mobile=&verifycode=: [{result: "1" good, "0" wrong}]; the code stays usable. */
    Object checkCode(Request request) throws Exception {
        boolean good = code(request.get("mobile"), request.get("verifycode")) != null;
        return new JSONArray().put(new JSONObject().put("result", good ? "1" : "0"));
    }

    /** m_reset_password?member_name=<phone>&verifycode=&password=: sets the password of that phone's account. */
    Object resetPassword(Request request) throws Exception {
        String mobile = request.get("member_name");
        JSONObject account = store.find(TABLE, PHONE, mobile);
        if (account == null) {
            return ApiServer.error("USER_NOT_EXIST", "该手机号未注册");
        }
        if (request.get("password").isEmpty()) {
            return ApiServer.error("PARAM_ERROR", "密码不能为空");
        }
        if (!useCode(mobile, request.get("verifycode"))) {
            return wrongCode();
        }
        account.put("_password", request.get("password"));
        account.put("is_exist_password", "1");
        return new JSONArray().put(view(account));
    }

    /**
     * m_bind: binds platform_id (type "shouji": a phone with mobile_verifycode) to the account of
     * access_token; an optional password becomes the account's password.
     */
    Object bind(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        String mobile = request.get("platform_id");
        if (!"shouji".equals(request.get("type"))) {
            return ApiServer.error("TYPE_NOT_SUPPORTED", "不支持的绑定方式");
        }
        JSONObject owner = store.find(TABLE, PHONE, mobile);
        if (owner != null && owner != account) {
            return ApiServer.error("MOBILE_BINDED", "该手机号已被绑定");
        }
        if (!useCode(mobile, request.get("mobile_verifycode"))) {
            return wrongCode();
        }
        bindPhone(account, mobile);
        if (!request.get("password").isEmpty()) {
            account.put("_password", request.get("password"));
            account.put("is_exist_password", "1");
        }
        return new JSONArray().put(view(account));
    }

    /** m_mobile_rebind: access_token, old_mobile (the bound one), new_mobile with its verifycode. */
    Object rebind(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        String mobile = request.get("new_mobile");
        if (!request.get("old_mobile").equals(account.optString(PHONE))) {
            return ApiServer.error("OLD_MOBILE_ERROR", "原手机号不正确");
        }
        if (store.find(TABLE, PHONE, mobile) != null) {
            return ApiServer.error("MOBILE_BINDED", "该手机号已被绑定");
        }
        if (!useCode(mobile, request.get("verifycode"))) {
            return wrongCode();
        }
        bindPhone(account, mobile);
        return new JSONArray().put(view(account));
    }

    /** m_invite: access_token, mobile of the member who invited; {status, msg}. Awards the inviter. */
    Object invite(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        String mobile = request.get("mobile");
        JSONObject inviter = store.find(TABLE, PHONE, mobile);
        String msg;
        if (account == null) {
            msg = "请先登录";
        } else if (!account.optString("_inviter").isEmpty()) {
            msg = "您已经填写过邀请人";
        } else if (inviter == null) {
            msg = "该手机号还不是会员";
        } else if (inviter == account) {
            msg = "不能邀请自己";
        } else {
            account.put("_inviter", mobile);
            award(inviter, "invite");
            return new JSONObject().put("status", "1").put("msg", "提交成功，感谢您的推荐");
        }
        return new JSONObject().put("status", "0").put("msg", msg);
    }

    /**
     * m_update_baseinfo: access_token, nick_name, email, extensionTel, and password with
     * old_password when it changes.
     */
    Object updateInfo(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        String password = request.get("password");
        if (!password.isEmpty() && !request.get("old_password").equals(account.optString("_password"))) {
            return ApiServer.error("PASSWORD_ERROR", "原密码错误");
        }
        JSONObject other = store.find(TABLE, "email", request.get("email"));
        if (other != null && other != account) {
            return ApiServer.error("EMAIL_EXISTS", "该邮箱已被注册");
        }
        if (!request.get("nick_name").isEmpty()) {
            account.put("name", request.get("nick_name"));
        }
        account.put("email", request.get("email"));
        account.put("extensionTel", request.get("extensionTel"));
        if (!password.isEmpty()) {
            account.put("_password", password);
            account.put("is_exist_password", "1");
        }
        return new JSONArray().put(view(account));
    }

    /** m_update_avatar: multipart POST of access_token and the picture file "avatar". */
    Object updateAvatar(Request request) throws Exception {
        JSONObject account = store.find(TABLE, "access_token", request.get("access_token"));
        if (account == null) {
            return notLoggedIn();
        }
        byte[] picture = request.files.get("avatar");
        if (picture == null || picture.length == 0) {
            return ApiServer.error("NO_FILE", "没有收到头像图片");
        }
        String filename = account.getString("member_id") + "-" + System.currentTimeMillis() + ".jpg";
        store.putFile("files/upload/avatar/" + filename, picture);
        account.put("avatar", new JSONObject().put("host", "{host}").put("dir", "files/")
                .put("filepath", "upload/avatar/").put("filename", filename));
        return new JSONArray().put(view(account));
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

    /** The newest unused code sent to the mobile, when it matches and is still good. */
    private JSONObject code(String mobile, String code) throws Exception {
        JSONArray rows = store.rows(SMS);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (mobile.equals(row.optString("mobile"))) {
                boolean fresh = System.currentTimeMillis() - row.getLong("time") < CODE_MINUTES * 60000L;
                return fresh && !row.optBoolean("used") && row.getString("code").equals(code) ? row : null;
            }
        }
        return null;
    }

    private boolean useCode(String mobile, String code) throws Exception {
        JSONObject row = code(mobile, code);
        if (row != null) {
            row.put("used", true);
        }
        return row != null;
    }

    private static void bindPhone(JSONObject account, String mobile) throws JSONException {
        account.put(PHONE, mobile);
        JSONObject bind = account.optJSONObject("bind");
        account.put("bind", (bind != null ? bind : new JSONObject()).put("shouji", mobile));
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static JSONObject notLoggedIn() {
        return ApiServer.error("USER_NOT_LOGIN", "用户未登录");
    }

    private static JSONObject wrongCode() {
        return ApiServer.error("VERIFYCODE_ERROR", "验证码不正确或已过期");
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
