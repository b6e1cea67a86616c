// Stand-in for the company server that the app calls through lib/Connector (AppConfig.SERVER_SOLLARO):
// a small HTTP server on 127.0.0.1 that answers every endpoint the app uses from the tables in
// stubs/server/data.json. Changes made while it runs (passwords, SPK and discount flags) are kept in
// memory only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyServer {
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Date markers in data.json: "TODAY", "TODAY-3", "TODAY-3 09:15:00" (days), "NOW", "NOW-30" (minutes), "YEAR", "YEAR-1". */
    private static final Pattern MARKER = Pattern.compile("^(TODAY|NOW|YEAR)([+-]\\d+)?( .*)?$");
    /** The arrays of the "sales" reply and the tables they come from. */
    private static final String[][] SALES = {
            {"spk", "tb_spk"}, {"pelanggan", "tb_spk_pelanggan"}, {"stnk", "tb_spk_stnk"},
            {"diskon", "tb_spk_diskon"}, {"aksesoris", "tb_spk_aksesoris"}, {"bayar", "tb_spk_bayar"},
            {"match", "tb_spk_match"}, {"po", "tb_spk_po"}, {"do", "tb_spk_do"}, {"gi", "tb_spk_gi"},
            {"samsat", "tb_spk_samsat"}};

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private CompanyServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
    }

    /** Loads the data file (system property server.data, else stubs/server/data.json) and listens on port (0 = any free port). */
    public static CompanyServer start(int port) throws IOException {
        String file = System.getProperty("server.data", "stubs/server/data.json");
        JSONObject data;
        try {
            data = (JSONObject) resolve(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            // Stats of the current year stop at the current month.
            JSONArray stats = new JSONArray();
            LocalDate today = LocalDate.now();
            for (JSONObject row : rows(data.getJSONArray("stats"))) {
                if (row.getInt("tahun") < today.getYear() || row.getInt("bulan") <= today.getMonthValue()) stats.put(row);
            }
            data.put("stats", stats);
        } catch (JSONException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final CompanyServer server = new CompanyServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CompanyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    /** Replaces the date markers of data.json by dates relative to now. */
    private static Object resolve(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (String key : keys(o)) o.put(key, resolve(o.get(key)));
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (value instanceof String) {
            Matcher m = MARKER.matcher((String) value);
            if (m.matches()) {
                int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                switch (m.group(1)) {
                    case "YEAR": return LocalDate.now().getYear() + offset;
                    case "NOW": return LocalDateTime.now().plusMinutes(offset).format(DATETIME);
                    default: return LocalDate.now().plusDays(offset) + (m.group(3) == null ? "" : m.group(3));
                }
            }
        }
        return value;
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String[] parts = path.split("/", 2);
            String arg = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject account = accessTokens.get(body.get("access_token"));
            if (!ex.getRequestMethod().equals("POST")) {
                status = 405;
                reply = new JSONObject().put("error", "method_not_allowed");
            } else if (path.equals("version")) {
                reply = new JSONObject().put("salmon", data.getString("version"));
            } else if (path.startsWith("oauth/")) {
                reply = oauth(path.substring(6), body);
            } else if (!isEndpoint(path, parts[0])) {
                reply = null;
            } else if (account == null) {
                status = 401;
                reply = new JSONObject().put("error", "unauthorized");
            } else {
                reply = endpoint(parts[0], arg, body, account);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = "{\"error\":\"bad_request\"}";
        }
        if (reply == null) {
            status = 404;
            reply = "{\"error\":\"not_found\"}";
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isEndpoint(String path, String first) {
        if (first.equals("kontak") || first.equals("team")) return path.contains("/");
        return path.matches("salesman|sales|stats|bank|leasing|aksesoris|stockunit|vehicle|rank|appsales|appdiskon");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private JSONObject issueTokens(JSONObject reply, JSONObject account) throws JSONException {
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, account);
        refreshTokens.put(refresh, account);
        return reply.put("access_token", access).put("refresh_token", refresh);
    }

    private JSONObject oauth(String name, Map<String, String> body) throws JSONException {
        switch (name) {
            case "authorize": {
                JSONObject account = null;
                for (JSONObject a : rows(data.getJSONArray("accounts"))) {
                    if (a.getString("username").equalsIgnoreCase(String.valueOf(body.get("username")))) account = a;
                }
                if (account == null || !account.getString("password").equals(body.get("password")))
                    return new JSONObject().put("exception", "invalid_credentials");
                if (account.optBoolean("disabled")) return new JSONObject().put("exception", "access_denied");
                JSONObject team = find("tb_team", "team_id", account.getString("team_id"));
                JSONObject info = new JSONObject()
                        .put("client_id", account.getString("client_id"))
                        .put("client_secret", account.getString("client_secret"))
                        .put("grade", account.getString("grade"))
                        .put("name", account.getString("name"))
                        .put("team", new JSONObject().put("id", account.getInt("team_id"))
                                .put("name", team == null ? "" : team.getString("team_nama")));
                JSONObject reply = new JSONObject().put("exception", "").put("scope", account.getJSONArray("scope"));
                return issueTokens(reply, account).put("data", info);
            }
            case "password": {
                JSONObject account = accessTokens.get(body.get("access_token"));
                String password = body.get("new");
                if (account == null || password == null || password.isEmpty()) return new JSONObject().put("result", "0");
                account.put("password", password);
                return new JSONObject().put("result", "1");
            }
            case "token": {
                JSONObject account = refreshTokens.get(body.get("code"));
                if (account == null || !"refresh_token".equals(body.get("grant_type"))
                        || !account.getString("client_id").equals(body.get("client_id"))
                        || !account.getString("client_secret").equals(body.get("client_secret")))
                    return new JSONObject().put("error", "invalid_grant");
                refreshTokens.remove(body.get("code"));
                return issueTokens(new JSONObject().put("token_type", "Bearer"), account);
            }
            default:
                return null;
        }
    }

    private Object endpoint(String name, String arg, Map<String, String> body, JSONObject account) throws JSONException {
        switch (name) {
            case "kontak": return since("tb_kontak", arg);
            case "team": return since("tb_team", arg);
            case "salesman": {
                JSONObject last = lastTimes(body.get("last"));
                return new JSONObject()
                        .put("sales", since("tb_sales", last.optString("sales", "0")))
                        .put("pelanggan", since("tb_sales_pelanggan", last.optString("pelanggan", "0")))
                        .put("spk", since("tb_sales_spk", last.optString("spk", "0")));
            }
            case "sales": {
                JSONObject last = lastTimes(body.get("last"));
                JSONObject reply = new JSONObject();
                for (String[] s : SALES) reply.put(s[0], since(s[1], last.optString(s[0], "0")));
                return reply;
            }
            case "vehicle":
                return new JSONObject().put("type", data.getJSONArray("type"))
                        .put("variant", data.getJSONArray("variant")).put("warna", data.getJSONArray("warna"));
            case "rank": return rank();
            case "appsales": return update("tb_spk", "spk_id", body.get("id"), "spk_spv", body.get("spv"));
            case "appdiskon": {
                String scope = account.getJSONArray("scope").toString();
                JSONObject row = find("tb_spk_diskon", "spk_diskon_spk", String.valueOf(body.get("id")));
                String column = scope.contains("\"spv\"") && row != null && row.optString("spk_diskon_spv").equals("0")
                        ? "spk_diskon_spv" : scope.contains("\"kacab\"") ? "spk_diskon_status" : null;
                if (column == null) return new JSONObject().put("result", "0");
                return update("tb_spk_diskon", "spk_diskon_spk", body.get("id"), column, body.get("data"));
            }
            default: // stats, bank, leasing, aksesoris, stockunit
                return data.getJSONArray(name);
        }
    }

    private static JSONObject lastTimes(String last) throws JSONException {
        return last == null || last.isEmpty() ? new JSONObject() : new JSONObject(last);
    }

    /** Rows of a table whose updated_at is later than last ("0" or empty for all). */
    private JSONArray since(String table, String last) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject row : rows(data.getJSONArray(table))) {
            if (last == null || last.isEmpty() || last.equals("0") || row.optString("updated_at").compareTo(last) > 0)
                result.put(row);
        }
        return result;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : rows(data.getJSONArray(table))) {
            if (row.optString(key).equals(value)) return row;
        }
        return null;
    }

    /** Sets one column of the row whose key column equals id and moves its updated_at past every row of the table. */
    private JSONObject update(String table, String key, String id, String column, String value) throws JSONException {
        JSONObject row = find(table, key, String.valueOf(id));
        if (row == null || value == null || value.isEmpty()) return new JSONObject().put("result", "0");
        LocalDateTime stamp = LocalDateTime.now().withNano(0);
        for (JSONObject r : rows(data.getJSONArray(table))) {
            LocalDateTime t = LocalDateTime.parse(r.getString("updated_at"), DATETIME);
            if (!t.isBefore(stamp)) stamp = t.plusSeconds(1);
        }
        row.put(column, value).put("updated_at", stamp.format(DATETIME));
        return new JSONObject().put("result", "1");
    }

    /** Points of the current year per salesman, highest first. */
    private JSONArray rank() throws JSONException {
        Map<String, Long> points = new LinkedHashMap<>();
        int year = LocalDate.now().getYear();
        for (JSONObject row : rows(data.getJSONArray("stats"))) {
            if (row.getInt("tahun") == year) points.merge(row.getString("salesman"), row.getLong("poin"), Long::sum);
        }
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(points.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Long> e : sorted) {
            JSONObject sales = find("tb_sales", "sales_uid", e.getKey());
            JSONObject team = sales == null ? null : find("tb_team", "team_id", sales.getString("sales_team"));
            result.put(new JSONObject()
                    .put("karyawan_nama", sales == null ? e.getKey() : sales.getString("sales_nama"))
                    .put("team_nama", team == null ? "" : team.getString("team_nama"))
                    .put("poin", e.getValue()));
        }
        return result;
    }
}
