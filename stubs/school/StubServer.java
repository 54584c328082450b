package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school's web API, which can't be had here: serves the endpoints the app calls on
 * 127.0.0.1:8080, answering from the seed data in stubs/seed.json and the photos in stubs/photos.
 * Complaints saved while it runs are kept in memory. Started in-process by the tests and the start;
 * its main runs it alone.
 */
public class StubServer {
    private static final Path STUBS = Paths.get("stubs");
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyy/M/d HH:mm:ss");
    private static HttpServer server;
    private final JSONObject seed;

    private StubServer() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(STUBS.resolve("seed.json")), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in school API on http://127.0.0.1:8080/");
    }

    /** Starts the server once; where another copy already listens on the port, that one serves. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null)
            return;
        final StubServer api = new StubServer();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", exchange -> api.handle(exchange));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/photos/") && Files.isRegularFile(STUBS.resolve(path.substring(1)))) {
                body = Files.readAllBytes(STUBS.resolve(path.substring(1)));
                type = "image/png";
            } else {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JSONObject answer = answer(path, params);
                if (answer == null) {
                    status = 404;
                    answer = new JSONObject().put("success", false).put("message", "No such endpoint");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = ("{\"success\":false,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty())
            return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        JSONObject ok = new JSONObject().put("success", true);
        switch (path) {
            case "/andapi/login.php": {
                JSONObject student = find("students", "adm_id", p.get("adm_id"));
                if (student == null || !student.getString("password").equals(p.get("password")))
                    return new JSONObject().put("success", false).put("message", "Invalid admission id or password");
                return ok.put("std_name", student.getString("std_name")).put("image_url", student.getString("image_url"));
            }
            case "/andapi/StudentAcad/studentInfo.php": {
                JSONObject student = find("students", "adm_id", p.get("adm_id"));
                JSONArray acads = new JSONArray();
                if (student != null) {
                    JSONObject acad = new JSONObject(student.toString());
                    acad.remove("password");
                    acads.put(acad);
                }
                return ok.put("success", student != null).put("studentacads", acads);
            }
            case "/andapi/Collection/stddues.php": {
                LocalDateTime from = LocalDateTime.parse(p.get("start_date_ad"), RANGE);
                LocalDateTime to = LocalDateTime.parse(p.get("end_date_ad"), RANGE);
                JSONArray rows = new JSONArray();
                double bal = 0;
                for (JSONObject entry : select("ledger", "acc_id", p.get("acc_id"))) {
                    bal += entry.getDouble("debit") - entry.getDouble("credit");
                    LocalDateTime at = LocalDate.parse(entry.getString("date")).atStartOfDay();
                    if (!at.isBefore(from) && !at.isAfter(to))
                        rows.put(new JSONObject(entry.toString()).put("bal", bal));
                }
                return new JSONObject().put("response", rows);
            }
            case "/api/adm/getDues.php": {
                if (find("students", "adm_id", p.get("adm_id")) == null)
                    return new JSONObject().put("success", false);
                double dues = 0;
                for (JSONObject entry : select("ledger", "acc_id", p.get("adm_id")))
                    dues += entry.getDouble("debit") - entry.getDouble("credit");
                return ok.put("dues", String.format("%.2f", dues));
            }
            case "/andapi/department/list.php":
                return ok.put("success", "true").put("departments", seed.getJSONArray("departments"));
            case "/andapi/department/getDepartmentId.php": {
                JSONObject department = find("departments", "department_name", p.get("department_name"));
                return department == null ? new JSONObject().put("success", false) : ok.put("id", department.getString("id"));
            }
            case "/andapi/Complain/list.php": {
                JSONArray complains = new JSONArray();
                for (JSONObject complain : select("complains", "adm_id", p.get("adm_id"))) {
                    if (!complain.getString("department_id").equals(p.get("department_id")))
                        continue;
                    JSONObject department = find("departments", "id", complain.getString("department_id"));
                    complains.put(new JSONObject(complain.toString())
                            .put("department", department == null ? "" : department.getString("department_name"))
                            .put("status", seed.getJSONObject("statuses").optString(complain.getString("status_id"))));
                }
                return ok.put("total", complains.length()).put("complains", complains);
            }
            case "/andapi/Complain/save.php": {
                String text = p.get("complain_text");
                if (text == null || text.trim().isEmpty() || find("students", "adm_id", p.get("adm_id")) == null)
                    return new JSONObject().put("success", false).put("message", "A complain needs a student and a text");
                JSONArray complains = seed.getJSONArray("complains");
                JSONObject complain = new JSONObject().put("id", String.valueOf(complains.length() + 1));
                for (String key : new String[]{"adm_id", "complain_text", "complain_date", "department_id", "status_id"})
                    complain.put(key, p.get(key));
                complains.put(complain);
                return ok;
            }
            case "/andapi/Notification/list.php": {
                List<JSONObject> notifications = select("notifications", "adm_id", p.get("adm_id"));
                notifications.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
                return ok.put("notifications", new JSONArray(notifications));
            }
            case "/andapi/Notice/list.php":
                return ok.put("notices", seed.getJSONArray("notices"));
            case "/andapi/messg/list.php":
                return ok.put("messgs", seed.getJSONArray("messgs"));
            case "/andapi/vmo/vmo.php":
                return new JSONObject(seed.getJSONObject("vmo").toString()).put("success", true);
            default:
                return null;
        }
    }

    private List<JSONObject> select(String table, String field, String value) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = seed.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(value))
                rows.add(all.getJSONObject(i));
        }
        return rows;
    }

    private JSONObject find(String table, String field, String value) throws JSONException {
        List<JSONObject> rows = select(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
