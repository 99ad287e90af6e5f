// Stand-in for the city app's API server: answers its endpoints on 127.0.0.1 from a data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every endpoint name "x" (path /x.php or /x) is answered by its handler, or else from
 * data/x.json: an array is filtered by the request parameters that name a field of its rows and
 * paged by offset/count; an object with "@key" is a table looked up by that parameter's value.
 * Data files whose name starts with "_" are the server's own tables, never served. The text
 * "{host}" in a reply becomes this server's address as the client called it. Files under
 * data/files/ are served as they are.
 */
public class ApiServer {

    /** One endpoint: returns a JSONObject, a JSONArray or a text, or null for "no such endpoint". */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static final int PAGE_SIZE = 20;

    private final Store store;
    private final int requestedPort;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private HttpServer server;
    private final XXLive xxlive;
    private final List<HttpServer> fixedPorts = new ArrayList<HttpServer>();

    public ApiServer(File dataDir, int port) {
        store = new Store(dataDir);
        requestedPort = port;
        Members members = new Members(store);
        endpoints.put("m_member", members::profile);
        endpoints.put("m_membersign", members::sign);
        endpoints.put("m_login", members::login);
        endpoints.put("m_register", members::register);
        endpoints.put("m_check_mobile_bind", members::checkBind);
        endpoints.put("m_sendcode", members::sendCode);
        endpoints.put("m_check_verifycode", members::checkCode);
        endpoints.put("m_reset_password", members::resetPassword);
        endpoints.put("m_bind", members::bind);
        endpoints.put("m_mobile_rebind", members::rebind);
        endpoints.put("m_invite", members::invite);
        endpoints.put("m_update_baseinfo", members::updateInfo);
        endpoints.put("m_update_avatar", members::updateAvatar);
        News news = new News(store, this::data);
        for (String list : new String[] {"news", "education", "food", "licai", "zw_list", "travel"}) {
            endpoints.put(list, news::column);
        }
        endpoints.put("item", news::item);
        Comments comments = new Comments(store);
        endpoints.put("comment", comments::list);
        endpoints.put("comment_create", comments::create);
        endpoints.put("m_member_credit_rules_update", new Credits(store)::update);
        Recom recom = new Recom(store);
        endpoints.put("recom", recom::feed);
        endpoints.put("negative", recom::negative);
        endpoints.put("clk", recom::click);
        Bus bus = new Bus(store);
        endpoints.put("line", bus::line);
        endpoints.put("stand", bus::stand);
        endpoints.put("change", bus::change);
        Transport transport = new Transport(store);
        endpoints.put("airport_city", transport::airportCities);
        endpoints.put("airport_depart_query", transport::departures);
        endpoints.put("airport_arrive_query", transport::arrivals);
        endpoints.put("airport_query", transport::flights);
        endpoints.put("bus_query", transport::coaches);
        endpoints.put("train_city", transport::trainCities);
        endpoints.put("train_query", transport::trains);
        Traffic traffic = new Traffic(store);
        endpoints.put("violation", traffic::violations);
        endpoints.put("road", traffic::roads);
        endpoints.put("road_detail", traffic::road);
        Services services = new Services(store);
        endpoints.put("weather_city", services::weatherCities);
        endpoints.put("ticket_detail", services::show);
        Live live = new Live(store);
        endpoints.put("channel", live::channels);
        endpoints.put("channel_detail", live::detail);
        endpoints.put("program", live::programs);
        endpoints.put("get_chatroom_messages", live::messages);
        endpoints.put("replay_message", live::send);
        Vod vod = new Vod(store);
        endpoints.put("ccolumn", vod::columns);
        endpoints.put("sub_column", vod::subColumns);
        endpoints.put("column", vod::column);
        endpoints.put("vod_detail", vod::detail);
        FactoryModules factory = new FactoryModules(store);
        endpoints.put("vod4_item", factory::vodItem);
        endpoints.put("uc_member", factory::member);
        endpoints.put("uc_comment_num", factory::commentCount);
        endpoints.put("uc_order_count", factory::orderCount);
        endpoints.put("uc_message_count", factory::messageCount);
        endpoints.put("uc_invite", factory::inviteCode);
        endpoints.put("svod_member", factory::svodMember);
        endpoints.put("svod_create_order", factory::createOrder);
        endpoints.put("svod_order_list", factory::orderList);
        Interact interact = new Interact(store);
        endpoints.put("feedback_list", interact::mySignUps);
        endpoints.put("contribute_show", interact::reports);
        endpoints.put("contribute_show_self", interact::myReports);
        endpoints.put("contribute_detail", interact::report);
        endpoints.put("contribute", interact::send);
        endpoints.put("vote", interact::vote);
        endpoints.put("tv_interact", interact::shake);
        endpoints.put("umeng_feedback", interact::feedback);
        XingXiu xingxiu = new XingXiu(store);
        ImCloud im = new ImCloud();
        endpoints.put("xingxiu", new XingXiuLive(store, xingxiu, im)::handle);
        endpoints.put("im_connect", im::connect);
        endpoints.put("im_join", im::join);
        endpoints.put("im_quit", im::quit);
        endpoints.put("im_send", im::send);
        endpoints.put("im_pull", im::pull);
        xxlive = new XXLive(store);
        endpoints.put("xx_m2o_login", xxlive::login);
        endpoints.put("xx_im_token", xxlive::visitorToken);
        endpoints.put("xx_user", xxlive::user);
        endpoints.put("xx_anchor_info", xxlive::anchorInfo);
        endpoints.put("xx_anchors", xxlive::anchors);
        endpoints.put("xx_follow", xxlive::follow);
        endpoints.put("xx_unfollow", xxlive::unfollow);
        endpoints.put("xx_followers", xxlive::followers);
        endpoints.put("xx_followings", xxlive::followings);
        endpoints.put("xx_live_permission", xxlive::permission);
        endpoints.put("xx_apply_status", xxlive::applyStatus);
        endpoints.put("xx_right_apply", xxlive::apply);
        endpoints.put("xx_live_contents", xxlive::lives);
        endpoints.put("xx_record_contents", xxlive::records);
        endpoints.put("xx_user_records", xxlive::userRecords);
        endpoints.put("xx_content", xxlive::content);
        endpoints.put("xx_record_content", xxlive::record);
        endpoints.put("xx_live_content", xxlive::liveOf);
        endpoints.put("xx_record_delete", xxlive::deleteRecord);
        endpoints.put("xx_add_audience", xxlive::addAudience);
        endpoints.put("xx_create_room_id", xxlive::createRoomId);
        endpoints.put("xx_create_room", xxlive::createRoom);
        endpoints.put("xx_close_room", xxlive::closeRoom);
        endpoints.put("xx_give_up_room", xxlive::giveUpRoom);
        endpoints.put("xx_enter_room", xxlive::enterRoom);
        endpoints.put("xx_leave_room", xxlive::leaveRoom);
        endpoints.put("xx_room_members", xxlive::roomMembers);
        endpoints.put("xx_send_gift", xxlive::sendGift);
        endpoints.put("xx_income", xxlive::income);
        endpoints.put("xx_sent_gifts", xxlive::sentGifts);
        endpoints.put("xx_contributions", xxlive::contributions);
        endpoints.put("xx_notices", xxlive::notices);
        endpoints.put("xx_user_notices", xxlive::userNotices);
        endpoints.put("xx_notice", xxlive::notice);
        endpoints.put("xx_notice_create", xxlive::createNotice);
        endpoints.put("xx_notice_edit", xxlive::editNotice);
        endpoints.put("xx_notice_cancel", xxlive::cancelNotice);
        endpoints.put("xx_notice_reserve", xxlive::reserve);
        endpoints.put("xx_notice_unreserve", xxlive::unreserve);
        endpoints.put("xx_message_create", xxlive::createMessage);
        endpoints.put("xx_messages", xxlive::messages);
        endpoints.put("xx_qiniu_token", xxlive::uploadToken);
        endpoints.put("xx_upload", xxlive::upload);
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::exchange);
        server.createContext("/xx_socket/", xxlive::socket);
        server.start();
        return this;
    }

    /**
     * Also answers where the code names a fixed host without a port (stubs/server/hosts maps those
     * names to 127.0.0.1): http on httpPort (80) and https on httpsPort (443) with the self-signed
     * key in stubs/server/tls.p12, which the client JVM trusts through
     * -Djavax.net.ssl.trustStore=stubs/server/tls.p12. TLS is the JDK's own (SunJSSE): it fails to
     * load while Robolectric's Conscrypt provider is installed (Conscrypt rejects the JDK's binary
     * EC curves), so a test that calls https runs with @ConscryptMode(OFF).
     */
    public ApiServer listenFixedPorts(int httpPort, int httpsPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        fixedPorts.add(http);
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("stubs/server/tls.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        fixedPorts.add(https);
        for (HttpServer each : fixedPorts) {
            each.createContext("/", this::exchange);
            each.start();
        }
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the API host to give the app. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
        xxlive.stop();
        for (HttpServer each : fixedPorts) {
            each.stop(0);
        }
    }

    /** A handler's refusal: answered with its HTTP status and the error body {ErrorCode, ErrorText}. */
    public static class Failure extends Exception {
        final int status;
        final JSONObject body;

        public Failure(int status, String code, String text) {
            super(text);
            this.status = status;
            this.body = error(code, text);
        }
    }

    public static JSONObject error(String code, String text) {
        try {
            return new JSONObject().put("ErrorCode", code).put("ErrorText", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            if (host != null && host.startsWith("cdn.example")) {
                serveFile(ex, "files/cdn" + path);
                return;
            }
            String name = path.startsWith("/api/") || path.startsWith("/qiniu/") ? "xingxiu"
                    : path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php")) {
                name = name.substring(0, name.length() - 4);
            }
            Request request = new Request(name, ex.getRequestMethod(), base);
            request.parse(ex.getRequestURI().getRawQuery());
            request.path = path;
            for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                request.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("application/json")) {
                request.parseJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                request.parseMultipart(type, ex.getRequestBody().readAllBytes());
            }
            Endpoint endpoint = endpoints.get(name);
            Object reply = endpoint != null ? endpoint.handle(request) : data(request);
            if (reply == null) {
                send(ex, 404, error("404", "no endpoint " + name).toString(), "application/json");
            } else {
                String text = reply.toString().replace("{host}", base);
                send(ex, 200, text, reply instanceof String ? "text/plain" : "application/json");
            }
        } catch (Failure f) {
            send(ex, f.status, f.body.toString(), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("500", String.valueOf(e)).toString(), "application/json");
        }
    }

    /** The general engine: data/<name>.json selected by the request, or null when there is none. */
    public Object data(Request request) throws Exception {
        if (request.name.isEmpty() || request.name.startsWith("_")) {
            return null;
        }
        Object value = store.get(request.name);
        if (value instanceof JSONObject && ((JSONObject) value).has("@key")) {
            JSONObject table = (JSONObject) value;
            String key = request.get(table.getString("@key"));
            value = table.has(key) && !key.startsWith("@") ? table.get(key) : table.opt("@default");
            if (value == null) {
                return error("NO_DATA", "没有" + key + "的数据");
            }
        }
        if (value instanceof JSONArray) {
            return page(filter((JSONArray) value, request), request);
        }
        return value;
    }

    /** Rows whose fields equal every request parameter that names a field of the rows. */
    static JSONArray filter(JSONArray rows, Request request) throws JSONException {
        JSONArray result = rows;
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            String field = param.getKey();
            if (field.equals("offset") || field.equals("count") || !anyHas(result, field)) {
                continue;
            }
            JSONArray kept = new JSONArray();
            for (int i = 0; i < result.length(); i++) {
                JSONObject row = result.optJSONObject(i);
                if (row != null && param.getValue().equals(row.optString(field, null))) {
                    kept.put(row);
                }
            }
            result = kept;
        }
        return result;
    }

    private static boolean anyHas(JSONArray rows, String field) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.has(field)) {
                return true;
            }
        }
        return false;
    }

    /** The page of rows from "offset" (default 0), "count" long (default PAGE_SIZE). */
    static JSONArray page(JSONArray rows, Request request) throws JSONException {
        int offset = Math.max(0, request.getInt("offset", 0));
        int end = Math.min(rows.length(), offset + Math.max(0, request.getInt("count", PAGE_SIZE)));
        JSONArray page = new JSONArray();
        for (int i = offset; i < end; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = store.file(path);
        if (bytes == null) {
            File root = store.getDir().getCanonicalFile();
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                send(ex, 404, error("404", "no file " + path).toString(), "application/json");
                return;
            }
            bytes = Files.readAllBytes(file.toPath());
        }
        String type = URLConnection.guessContentTypeFromName(path);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Standalone: java stubserver.ApiServer [data dir] [port, default 8787]. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8787;
        ApiServer server = new ApiServer(data, port).start();
        System.out.println("API server on " + server.getUrl() + " with data " + data.getAbsolutePath());
        try {
            server.listenFixedPorts(80, 443);
            System.out.println("and on ports 80 and 443 for the host names in stubs/server/hosts");
        } catch (Exception e) {
            System.out.println("Not on ports 80 and 443 (" + e + "): URLs with a fixed host get no answer");
        }
    }
}
