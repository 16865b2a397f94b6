// Small working replacement for the app's backends: it stands in for servers that can't be had.
// It serves, as the app's callers read them, json_main.php (plain, or cl=/cr= encrypted with
// de.selvavex.app.crypt.Crypt), file.php and file_page.php (solid-colour JPEGs), localization.php
// and the offers mobileApi. Data comes from stubs/backend-data.json; readers, sessions,
// favourites, reading records and offer views are kept in memory.
// Start: BackendServer.main({port [, data file]}) or BackendServer.start(port) (0 = free port).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.selvavex.app.crypt.Crypt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String DEFAULT_DATA = "stubs/backend-data.json";
    private static final String JSON = "text/html; charset=UTF-8"; // Jackson on the RoboSpice path reads only text/html
    private static final String[] ACCOUNT_KEYS = {"id", "email", "firstname", "lastname", "date_of_birth", "sex",
            "address_street", "address_house_nr", "address_zip", "address_city", "phone"};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final JsonArray readers;
    private final JsonArray offerViews = new JsonArray(), locationViews = new JsonArray(), deviceTokens = new JsonArray();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class Session {
        String id, gck, ip, readerId;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Backend: http://127.0.0.1:" + server.getPort() + "/interface/ (offers: http://127.0.0.1:" + server.getPort() + "/api)");
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, System.getProperty("backend.data", DEFAULT_DATA));
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new BackendServer(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    private BackendServer(int port, String json) throws IOException {
        data = new JsonParser().parse(json).getAsJsonObject();
        readers = data.getAsJsonArray("readers");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A copy of what the server has kept: readers (with favorites, reads), sessions, offer/location views, device tokens. */
    public synchronized JsonObject state() {
        JsonObject s = new JsonObject();
        s.add("readers", readers);
        JsonObject ses = new JsonObject();
        for (Session x : sessions.values()) ses.addProperty(x.id, x.readerId);
        s.add("sessions", ses);
        s.add("offer_views", offerViews);
        s.add("location_views", locationViews);
        s.add("device_tokens", deviceTokens);
        return new JsonParser().parse(s.toString()).getAsJsonObject();
    }

    // ------------------------------------------------------------------------------------ routing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            int api = path.indexOf("/mobileApi/");
            if (path.endsWith("/json_main.php")) {
                mainPhp(ex);
            } else if (path.endsWith("/localization.php")) {
                send(ex, 200, "application/json; charset=UTF-8", localization(form(body(ex))).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/file.php") || path.endsWith("/file_page.php")) {
                JsonObject pub = find(data.getAsJsonArray("publications"), "id", query.get("id_mag_pub"));
                boolean thumb = path.endsWith("/file.php");
                if (pub == null) send(ex, 404, "text/plain", "no such publication".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", jpeg(thumb ? 120 : 600, thumb ? 160 : 800,
                        Integer.parseInt(str(pub, "id")) * 17 + Integer.parseInt(query.get("page"))));
            } else if (api >= 0) {
                offers(ex, path.substring(api + "/mobileApi/".length()).split("/"), query);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------------------------- json_main

    private void mainPhp(HttpExchange ex) throws Exception {
        Map<String, String> form = form(body(ex));
        Session session = sessions.get(cookie(ex));
        JsonObject me = session == null ? null : find(readers, "id", session.readerId);
        String key = null;
        if (form.containsKey("cl") || form.containsKey("cr")) {
            // cl= is encrypted with the session's GCK, cr= with the reader's email
            boolean cl = form.containsKey("cl");
            List<String> keys = new ArrayList<>();
            if (cl && session != null) keys.add(session.gck);
            if (!cl && me != null) keys.add(str(me, "email"));
            if (cl) for (Session s : sessions.values()) keys.add(s.gck);
            else for (JsonElement r : readers) keys.add(str(r, "email"));
            String encrypted = form.get(cl ? "cl" : "cr");
            form = null;
            for (String k : keys) {
                form = decrypt(encrypted, k);
                if (form != null) {
                    key = k;
                    break;
                }
            }
            if (form == null) {
                send(ex, 400, "text/plain", "cannot decrypt".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!cl) me = find(readers, "email", key);
        }
        String reply = call(ex, form.get("f"), obj(new JsonParser().parse(String.valueOf(form.get("json")))), session, me, key);
        if (key != null) {
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("data", Crypt.Encrypt(reply, key));
            reply = wrapped.toString();
        }
        send(ex, 200, JSON, reply.getBytes(StandardCharsets.UTF_8));
    }

    private String call(HttpExchange ex, String f, JsonObject j, Session session, JsonObject me, String key) throws Exception {
        if (f == null) f = "";
        switch (f) {
            case "getIP":
                return ok(props("ip", ip(ex)));
            case "gCK": {
                Session s = newSession(ex);
                JsonObject d = new JsonObject();
                d.addProperty("data", Crypt.Encrypt(ok(props("key", s.gck)), s.id + s.ip));
                return d.toString();
            }
            case "readerLogin": {
                JsonObject r = find(readers, "email", str(j, "email"));
                if (r == null || !str(r, "password").equals(str(j, "password")) || str(j, "password").isEmpty())
                    return ok(codeMessage(401, "wrong email or password."));
                if (session != null) session.readerId = str(r, "id");
                if (key == null) newSession(ex).readerId = str(r, "id"); // plain login (relogin): a new session cookie
                String mode = str(r, "mode");
                return ok(props("id", str(r, "id"), "email", str(r, "email"), "mode", mode.isEmpty() ? "normalMode" : mode));
            }
            case "readerExists":
                return ok(new JsonPrimitive(find(readers, "email", str(j, "email")) != null));
            case "readerAdd": {
                if (str(j, "email").isEmpty() || str(j, "password").isEmpty()) return ok(new JsonPrimitive(false));
                if (find(readers, "email", str(j, "email")) != null) return ok(duplicate(str(j, "email")));
                JsonObject r = newReader(j);
                r.addProperty("mode", "normalMode");
                return ok(new JsonPrimitive(true));
            }
            case "readerPasswordReset": {
                if (str(j, "email").isEmpty()) return ok(codeMessage(9001, "parameter error."));
                JsonObject r = find(readers, "email", str(j, "email"));
                if (r == null) return ok(codeMessage(9002, "email not found."));
                r.addProperty("password_resets", r.has("password_resets") ? r.get("password_resets").getAsInt() + 1 : 1);
                return ok(codeMessage(111, "token updated."));
            }
            case "incompleteReaderAdd": {
                JsonObject r = newReader(j);
                r.addProperty("email", token(6) + ".incomplete@app-service.example");
                r.addProperty("password", token(8));
                r.addProperty("mode", "normalMode");
                r.addProperty("incomplete", true);
                return ok(props("id", str(r, "id"), "email", str(r, "email"), "password", str(r, "password")));
            }
            case "incompleteReaderUpdate": {
                JsonObject r = find(readers, "id", str(j, "id_reader"));
                if (r == null || !r.has("incomplete")) return ok(codeMessage(404, "reader not found."));
                JsonObject other = find(readers, "email", str(j, "email"));
                if (str(j, "email").isEmpty() || str(j, "password").isEmpty()) return ok(codeMessage(9001, "parameter error."));
                if (other != null && other != r) return ok(duplicate(str(j, "email")));
                for (String k : new String[]{"firstname", "lastname", "date_of_birth", "email", "password", "sex"})
                    if (j.has(k)) r.addProperty(k, str(j, k));
                r.remove("incomplete");
                return ok(new JsonPrimitive(true));
            }
            case "logout":
                if (session != null) session.readerId = null;
                return ok(new JsonPrimitive(true));
            case "hotspotTypeGetAll":
                return ok(data.get("hotspotTypes"));
            case "hotspotGetAllActive":
                return ok(data.get("hotspots"));
            case "magazineCategoryGetAllActive":
                return ok(data.get("categories"));
            case "readerGetByIdAndEmail": {
                JsonObject r = find(readers, "id", str(j, "id_reader"));
                if (r == null || !str(r, "email").equalsIgnoreCase(str(j, "email"))) return ok(codeMessage(404, "reader not found."));
                JsonObject account = new JsonObject();
                for (String k : ACCOUNT_KEYS) account.addProperty(k, str(r, k));
                return ok(account);
            }
            case "readerSetInformationAndAddress": {
                JsonObject r = find(readers, "id", str(j, "id_reader"));
                if (r == null || r != me) return ok(codeMessage(403, "not allowed."));
                JsonObject other = find(readers, "email", str(j, "email"));
                if (other != null && other != r) return ok(duplicate(str(j, "email")));
                for (String k : ACCOUNT_KEYS)
                    if (!k.equals("id") && j.has(k) && !(k.equals("email") && str(j, k).isEmpty())) r.addProperty(k, str(j, k));
                return ok(new JsonPrimitive(true));
            }
            case "magazinePublishedGetAllLastByHotspotId": {
                // hotspot 0 (outside every location): the magazines marked as samples
                String hotspot = str(j, "id_hotspot");
                JsonArray list = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("magazines")) {
                    boolean here = hotspot.equals("0") ? m.getAsJsonObject().get("sample").getAsBoolean()
                            : m.getAsJsonObject().getAsJsonArray("hotspots").contains(new JsonPrimitive(hotspot));
                    List<JsonObject> pubs = publications(str(m, "id"));
                    if (here && !pubs.isEmpty()) list.add(issue(pubs.get(0), m.getAsJsonObject(), me, true));
                }
                return ok(list);
            }
            case "magazinePublishedGetAllByIdWithLimit": {
                JsonObject m = find(data.getAsJsonArray("magazines"), "id", str(j, "id_magazine"));
                List<JsonObject> pubs = publications(str(j, "id_magazine"));
                int from = (int) num(j, "limit_min", 0), count = (int) num(j, "limit_max", pubs.size());
                JsonArray list = new JsonArray();
                for (int i = from; m != null && i < pubs.size() && i < from + count; i++) list.add(issue(pubs.get(i), m, me, false));
                return ok(list);
            }
            case "magazineReadAddToHotspot":
                if (me == null) return ok(new JsonPrimitive(false));
                if (!me.has("reads")) me.add("reads", new JsonArray());
                me.getAsJsonArray("reads").add(j);
                return ok(new JsonPrimitive(true));
            case "magazineAddFavorite":
            case "magazineRemoveFavorite": {
                if (me == null || find(data.getAsJsonArray("magazines"), "id", str(j, "id_magazine")) == null)
                    return ok(new JsonPrimitive(false));
                if (!me.has("favorites")) me.add("favorites", new JsonArray());
                JsonArray favorites = me.getAsJsonArray("favorites");
                JsonPrimitive id = new JsonPrimitive(str(j, "id_magazine"));
                favorites.remove(id);
                if (f.equals("magazineAddFavorite")) favorites.add(id);
                return ok(new JsonPrimitive(true));
            }
            default:
                return ok(codeMessage(404, "unknown function."));
        }
    }

    private Session newSession(HttpExchange ex) {
        Session s = new Session();
        s.id = token(13);
        s.gck = token(16);
        s.ip = ip(ex);
        sessions.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + s.id + "; path=/");
        return s;
    }

    private JsonObject newReader(JsonObject j) {
        int id = 0;
        for (JsonElement r : readers) id = Math.max(id, Integer.parseInt(str(r, "id")));
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) r.addProperty(e.getKey(), str(j, e.getKey()));
        r.addProperty("id", String.valueOf(id + 1));
        readers.add(r);
        return r;
    }

    /** The magazine's publications, newest first. */
    private List<JsonObject> publications(String magazineId) {
        List<JsonObject> pubs = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("publications"))
            if (str(p, "id_magazine").equals(magazineId)) pubs.add(p.getAsJsonObject());
        pubs.sort((a, b) -> str(b, "date_of_publication").compareTo(str(a, "date_of_publication")));
        return pubs;
    }

    /** One publication as the magazine lists read it; every value a string. */
    private JsonObject issue(JsonObject pub, JsonObject magazine, JsonObject me, boolean full) throws Exception {
        boolean favorite = me != null && me.has("favorites") && me.getAsJsonArray("favorites").contains(new JsonPrimitive(str(magazine, "id")));
        long read = 0;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (me != null && me.has("reads")) for (JsonElement r : me.getAsJsonArray("reads")) {
            if (str(r, "id_magazine_publication").equals(str(pub, "id")) && !str(r, "read_ending").isEmpty() && !str(r, "read_ending").equals("null"))
                read += time.parse(str(r, "read_ending")).getTime() - time.parse(str(r, "read_beginning")).getTime();
        }
        JsonObject o = props("id_magazine_publication", str(pub, "id"), "id_magazine", str(magazine, "id"),
                "page_max", str(pub, "page_max"), "date_of_publication", str(pub, "date_of_publication"),
                "overall_time_read", String.valueOf(read), "isFavorite", favorite ? "1" : "0");
        if (!full) {
            o.addProperty("purchase", "0");
            return o;
        }
        for (String k : new String[]{"name", "id_publisher", "id_magazine_type", "ids_magazine_category", "magazine_language"})
            o.addProperty(k, str(magazine, k));
        return o;
    }

    // ------------------------------------------------------------------------------ localization

    /** 511: in the location being validated; 510: no longer there; 501: candidate locations; 500: none. */
    private String localization(Map<String, String> form) {
        JsonObject q = obj(new JsonParser().parse(String.valueOf(form.get("json"))));
        List<String> waps = new ArrayList<>(), beacons = new ArrayList<>();
        if (q.has("wap")) for (JsonElement w : q.getAsJsonArray("wap")) waps.add(bssid(str(w, "bssid")));
        if (q.has("beacon")) for (JsonElement b : q.getAsJsonArray("beacon"))
            beacons.add((str(b, "uuid") + "," + str(b, "major") + "," + str(b, "minor")).toUpperCase());
        JsonObject gps = q.has("gps") ? obj(q.get("gps")) : null;
        String validating = str(q, "id_location"), customer = str(q, "id_customer");
        JsonArray found = new JsonArray();
        JsonObject validated = null;
        for (JsonElement e : data.getAsJsonArray("hotspots")) {
            JsonObject h = e.getAsJsonObject();
            boolean hit = !customer.isEmpty() && str(data.getAsJsonObject("customers"), customer).equals(str(h, "id"));
            for (String b : str(h, "bssids").split(",")) hit |= !b.isEmpty() && waps.contains(bssid(b));
            for (String b : str(h, "beacons").split(";")) hit |= !b.isEmpty() && beacons.contains(b.replace(" ", "").toUpperCase());
            if (gps != null && gps.entrySet().size() > 0) {
                double lat = num(gps, "latitude", num(gps, "lat", 999)), lng = num(gps, "longitude", num(gps, "lng", 999));
                hit |= distance(lat, lng, num(h, "latitude", 0), num(h, "longitude", 0)) <= num(h, "radius", 0);
            }
            if (!hit) continue;
            JsonObject location = new JsonObject();
            location.addProperty("id_location", Integer.parseInt(str(h, "id")));
            location.addProperty("name_app", str(h, "name_app"));
            location.addProperty("device", str(q, "id_device"));
            found.add(location);
            if (str(h, "id").equals(validating)) validated = location;
        }
        JsonObject reply = new JsonObject();
        JsonArray located = new JsonArray();
        if (validated != null) located.add(validated);
        reply.addProperty("code", validating.isEmpty() ? (found.size() > 0 ? 501 : 500) : (validated != null ? 511 : 510));
        reply.add("data", validating.isEmpty() ? found : located);
        return reply.toString();
    }

    /** BSSIDs compared by their hex groups, so "00:0a" and the app's trimmed "0:a" match. */
    private static String bssid(String b) {
        StringBuilder sb = new StringBuilder();
        for (String g : b.trim().split(":")) {
            try {
                sb.append(Integer.parseInt(g.isEmpty() ? "0" : g, 16)).append(':');
            } catch (NumberFormatException e) {
                sb.append(g.toLowerCase()).append(':');
            }
        }
        return sb.toString();
    }

    /** Haversine distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------------------------ offers

    private void offers(HttpExchange ex, String[] p, Map<String, String> query) throws IOException {
        String json = "application/json; charset=UTF-8";
        JsonObject all = data.getAsJsonObject("offers");
        if (p[0].equals("setDeviceToken")) {
            Map<String, String> f = form(body(ex));
            deviceTokens.add(props("deviceToken", f.get("deviceToken"), "userID", f.get("userID"), "os", f.get("os")));
            send(ex, 200, json, "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if (p[0].equals("offer") && p.length == 1) {
            JsonObject location = all.getAsJsonObject(String.valueOf(query.get("locationID")));
            send(ex, 200, json, (location == null ? "[]" : location.get("list").toString()).getBytes(StandardCharsets.UTF_8));
        } else if (p.length == 3 && p[2].equals("addView")) {
            JsonObject view = obj(new JsonParser().parse(body(ex)));
            view.addProperty(p[0].equals("offer") ? "offer" : "location", p[1]);
            (p[0].equals("offer") ? offerViews : locationViews).add(view);
            send(ex, 200, json, "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if (p.length == 3 && p[0].equals("offer")) {
            JsonObject offer = null;
            for (Map.Entry<String, JsonElement> l : all.entrySet())
                for (JsonElement w : l.getValue().getAsJsonObject().getAsJsonArray("list"))
                    if (offer == null) offer = find(w.getAsJsonObject().getAsJsonArray("shm2_offer"), "id", p[1]);
            if (offer == null) send(ex, 404, "text/plain", "no such offer".getBytes(StandardCharsets.UTF_8));
            else if (p[2].equals("getData") && str(offer, "type").equals("PDF")) send(ex, 200, "application/pdf", pdf("Angebot " + p[1]));
            else send(ex, 200, "image/jpeg", jpeg(400, 300, 1000 + Integer.parseInt(p[1])));
        } else if (p.length == 3 && p[0].equals("location") && all.has(p[1])) {
            JsonObject location = all.getAsJsonObject(p[1]);
            if (p[2].equals("getHeader")) send(ex, 200, json, location.get("header").toString().getBytes(StandardCharsets.UTF_8));
            else if (p[2].equals("settings")) send(ex, 200, json, location.get("settings").toString().getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/jpeg", jpeg(800, 400, 2000 + Integer.parseInt(p[1])));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------------------------ helpers

    private static String ok(JsonElement response) {
        JsonObject o = new JsonObject();
        o.add("response", response == null ? JsonNull.INSTANCE : response);
        return o.toString();
    }

    private static JsonObject codeMessage(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject duplicate(String email) {
        return codeMessage(1062, "Duplicate entry '" + email + "' for key 'email'");
    }

    private static JsonObject props(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A primitive member as a string, "" when absent. */
    private static String str(JsonElement o, String key) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static double num(JsonObject o, String key, double fallback) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** First object whose member (emails case-insensitively) equals the value. */
    private static JsonObject find(JsonArray list, String key, String value) {
        if (list == null || value == null) return null;
        for (JsonElement e : list)
            if (key.equals("email") ? str(e, key).equalsIgnoreCase(value) : str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static Map<String, String> decrypt(String encrypted, String key) {
        if (key == null || key.isEmpty()) return null;
        try {
            String plain = Crypt.Decrypt(encrypted, key);
            Map<String, String> f = plain == null ? null : form(plain);
            return f != null && f.containsKey("f") ? f : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (body == null || body.isEmpty()) return f;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The PHPSESSID value of the Cookie header; the app sends back the whole Set-Cookie value. */
    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String h : headers)
            for (String part : h.split("[;,]"))
                if (part.trim().startsWith("PHPSESSID=")) return part.trim().substring("PHPSESSID=".length());
        return null;
    }

    private static String ip(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** A JPEG of one solid colour chosen by the seed. */
    private static byte[] jpeg(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB(seed * 0.137f, 0.55f, 0.85f)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the (ASCII) text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 24 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
