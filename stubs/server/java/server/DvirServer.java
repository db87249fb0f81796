/*
 * DvirServer: a small stand-in for the app's web service (the Retrofit calls of
 * com.fenvotec.dvir.api.ApiEndpointInterface under .../dvir/ws), for tests and local runs.
 * It is not the real service: it serves only the calls the app makes, keeps everything in memory,
 * starts from stubs/server/data/server-data.json (users, vehicles, checklist catalogue, FLRA tables,
 * mechanics), binds to 127.0.0.1 only and delivers mail by writing it to an outbox folder.
 *
 * Every answer is HTTP 200 with {"response":{"code","status","message","methodName","result"}};
 * the app decides by "code". Stored pictures, signatures and PDFs are served under /dvir/files/, in
 * URLs built from the Host header the client used (127.0.0.1:PORT in tests).
 *
 * Start in-process: DvirServer s = DvirServer.start(0); s.baseUrl(); ... s.stop();
 * Start alone:      java -cp <test-classes>:<gson>:<itextpdf> server.DvirServer [port]
 * System properties: dvir.outbox (outbox folder, default a new temp dir), dvir.data (seed file
 * instead of the class-path resource server-data.json).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class DvirServer {
    static final Gson GSON = new Gson();

    /** An answer: the envelope's code and message, and its result (a Gson tree or plain objects). */
    static final class Reply {
        final int code; final String message; final Object result;
        Reply(int code, String message, Object result) { this.code = code; this.message = message; this.result = result; }
    }
    /** A call as the handlers see it: the JSON body, the session's user (when the call sends Session-ID). */
    static final class Call {
        JsonObject body; JsonObject user; String session; String host;
        String tz() { return str(body, "clientTimeZone"); }
    }
    interface Handler { Reply handle(Call c) throws Exception; }
    private static final class Route {
        final String method; final boolean session; final String userKey; final Handler handler;
        Route(String method, boolean session, String userKey, Handler handler) {
            this.method = method; this.session = session; this.userKey = userKey; this.handler = handler;
        }
    }
    static final class Failure extends RuntimeException {
        final int code;
        Failure(int code, String message) { super(message); this.code = code; }
    }

    final Object lock = new Object();
    final JsonObject data;
    final Map<String, String> sessions = new HashMap<>();        // Session-ID -> user id
    final Map<String, String> resetTokens = new HashMap<>();     // e-mail (lower case) -> token
    final List<JsonObject> locations = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger mailCount = new AtomicInteger();
    private final Path outbox;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Reports reports;

    private DvirServer(int port) throws IOException {
        data = loadSeed();
        String box = System.getProperty("dvir.outbox");
        outbox = box != null && !box.isEmpty() ? Files.createDirectories(Paths.get(box)) : Files.createTempDirectory("dvir-outbox");
        reports = new Reports(this);
        post("/user/loginUser", false, null, this::login);
        post("/user/logout", true, "id", c -> { sessions.remove(c.session); return ok(200, "Logged out successfully", null); });
        post("/user/profileData", true, "id", c -> ok(200, "Profile found", profile(c.user)));
        post("/user/updateProfile", true, "id", this::updateProfile);
        post("/user/changePassword", false, null, this::changePassword);
        post("/password/forgot", false, null, this::forgotPassword);
        post("/password/update", false, null, this::resetPassword);
        post("/user/getMechanics", true, "id", this::mechanics);
        post("/user/registerMechanic", true, "id", this::registerMechanic);
        post("/user/changeVehicle", true, "userId", this::changeVehicle);
        post("/vehicle/loadAvailableVehicles", true, "userId", c -> vehicles(c, true));
        post("/vehicle/loadUnavailableVehicles", true, "userId", c -> vehicles(c, false));
        post("/vehicle/loadProperties", true, "userId", this::loadProperties);
        post("/vehicle/updateLocation", true, "userId", this::updateLocation);
        reports.register();
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "dvir-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/dvir/ws/", this::serveApi);
        http.createContext("/dvir/files/", this::serveFile);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server with fresh state from the seed file on 127.0.0.1; port 0 picks a free port. */
    public static DvirServer start(int port) throws IOException { return new DvirServer(port); }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL the app uses, e.g. http://127.0.0.1:PORT/dvir/ws */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/dvir/ws"; }

    /** The folder holding one sub-folder per sent mail (message.txt plus attachments). */
    public Path outbox() { return outbox; }

    /** Positions received by /vehicle/updateLocation, oldest first (copies). */
    public List<JsonObject> locations() {
        synchronized (lock) { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : locations) l.add(o.deepCopy()); return l; }
    }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        DvirServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("DVIR stand-in service at " + s.baseUrl());
        System.out.println("Outbox: " + s.outbox());
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    void post(String path, boolean session, String userKey, Handler h) { routes.put(path, new Route("POST", session, userKey, h)); }
    void get(String path, Handler h) { routes.put(path, new Route("GET", false, null, h)); }
    static Reply ok(int code, String message, Object result) { return new Reply(code, message, result); }
    static Reply fail(int code, String message) { return new Reply(code, message, null); }

    private static JsonObject loadSeed() throws IOException {
        String file = System.getProperty("dvir.data");
        InputStream in = file != null ? Files.newInputStream(Paths.get(file)) : DvirServer.class.getResourceAsStream("/server-data.json");
        if (in == null) {
            Path p = Paths.get("stubs/server/data/server-data.json");
            if (!Files.exists(p)) throw new IOException("server-data.json is neither on the class path nor in stubs/server/data");
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r).getAsJsonObject(); }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/dvir/ws".length());
        String name = path.substring(path.lastIndexOf('/') + 1);
        Reply reply;
        try {
            Route route = routes.get(path);
            if (route == null) throw new Failure(404, "unknown method " + path);
            if (!route.method.equals(ex.getRequestMethod())) throw new Failure(405, "use " + route.method + " for " + path);
            Call c = new Call();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!body.isJsonObject()) throw new Failure(400, "the body must be a JSON object");
            c.body = body.getAsJsonObject();
            c.host = ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port();
            synchronized (lock) {
                if (route.session) {
                    c.session = ex.getRequestHeaders().getFirst("Session-ID");
                    String uid = c.session == null ? null : sessions.get(c.session);
                    c.user = uid == null ? null : byId("users", uid);
                    if (c.user == null) throw new Failure(401, "Session expired, please log in again");
                    String claimed = str(c.body, route.userKey);
                    if (claimed != null && !claimed.equals(uid)) throw new Failure(401, "The session belongs to another user");
                }
                reply = route.handler.handle(c);
            }
        } catch (Failure f) {
            reply = fail(f.code, f.getMessage());
        } catch (com.google.gson.JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = fail(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            reply = fail(500, "Server error: " + e);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", reply.code);
        response.put("status", reply.code < 300 ? "SUCCESS" : "FAILURE");
        response.put("message", reply.message);
        response.put("methodName", name);
        response.put("result", reply.result);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("response", response);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/dvir/files/".length());
        byte[] bytes = files.get(name);
        if (bytes == null || !"GET".equals(ex.getRequestMethod())) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (var out = ex.getResponseBody()) { out.write(bytes); }
        ex.close();
    }

    /** Keeps bytes under a new name (extension from their magic number) and returns the name. */
    String storeFile(byte[] bytes, String prefix) {
        String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png"
                : bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? ".jpg"
                : bytes.length > 3 && bytes[0] == '%' && bytes[1] == 'P' ? ".pdf" : ".bin";
        String name = prefix + UUID.randomUUID() + ext;
        files.put(name, bytes);
        return name;
    }

    void putFile(String name, byte[] bytes) { files.put(name, bytes); }
    byte[] file(String name) { return name == null ? null : files.get(name); }
    static String fileUrl(Call c, String name) { return name == null ? null : "http://" + c.host + "/dvir/files/" + name; }

    /** Writes one mail into the outbox: a folder with message.txt and the attachments. */
    Path mail(String kind, List<String> to, String subject, String text, Map<String, byte[]> attachments) throws IOException {
        Path dir = outbox.resolve(String.format("%d-%03d-%s", System.currentTimeMillis(), mailCount.incrementAndGet(), kind));
        Files.createDirectories(dir);
        StringBuilder m = new StringBuilder("To: ").append(String.join(", ", to)).append("\nSubject: ").append(subject)
                .append("\nDate: ").append(new java.util.Date()).append("\n\n").append(text).append('\n');
        for (Map.Entry<String, byte[]> a : attachments.entrySet()) {
            Files.write(dir.resolve(a.getKey()), a.getValue());
            m.append("\nAttachment: ").append(a.getKey());
        }
        Files.write(dir.resolve("message.txt"), m.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = key == null || o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
    static String text(JsonObject o, String key) { String s = str(o, key); return s == null ? "" : s.trim(); }
    static long num(JsonObject o, String key) {
        String s = text(o, key);
        try { return s.isEmpty() ? 0 : Long.parseLong(s); } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(s); } catch (NumberFormatException e2) { return 0; }
        }
    }
    static boolean flag(JsonObject o, String key) { return "true".equalsIgnoreCase(text(o, key)); }
    static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) l.add(x.getAsString());
        return l;
    }
    /** byte[] as the app's Gson sends it (array of numbers), or a Base64 string. */
    static byte[] bytes(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            byte[] b = new byte[a.size()];
            for (int i = 0; i < b.length; i++) b[i] = (byte) a.get(i).getAsInt();
            return b;
        }
        String s = e.getAsString();
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        try { return Base64.getMimeDecoder().decode(s); } catch (IllegalArgumentException x) { throw new Failure(400, "picture or signature is not Base64"); }
    }
    static boolean validEmail(String s) { return s != null && s.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+"); }

    JsonArray table(String name) { return data.getAsJsonArray(name); }
    JsonObject byId(String table, String id) {
        if (id == null) return null;
        for (JsonElement e : table(table)) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }
    JsonObject userByEmail(String email) {
        for (JsonElement e : table("users")) if (text(e.getAsJsonObject(), "email").equalsIgnoreCase(email == null ? "" : email.trim())) return e.getAsJsonObject();
        return null;
    }
    JsonObject holder(String vehicleId) {
        for (JsonElement e : table("users")) if (vehicleId.equals(str(e.getAsJsonObject(), "vehicleId"))) return e.getAsJsonObject();
        return null;
    }
    JsonObject vehicleOf(JsonObject user) { return byId("vehicles", str(user, "vehicleId")); }

    // ---- users ----

    private Reply login(Call c) {
        JsonObject u = userByEmail(str(c.body, "email"));
        if (u == null || !text(u, "password").equals(str(c.body, "password"))) return fail(404, "Invalid email or password");
        String session = UUID.randomUUID().toString();
        sessions.put(session, str(u, "id"));
        JsonObject r = profile(u), dvir = reports.activeDvir(u);
        r.addProperty("sessionId", session);
        r.addProperty("fullAccess", flag(u, "fullAccess"));
        if (dvir != null) r.addProperty("dvirId", str(dvir, "id"));
        r.addProperty("journeyStartDate", dvir == null ? 0 : num(dvir, "journeyStartDate"));
        return ok(200, "Login successful", r);
    }

    private void addVehicle(JsonObject r, JsonObject v) {
        if (v == null) { r.add("vehicleCategories", new JsonArray()); return; }
        JsonObject vr = new JsonObject();
        for (String k : new String[]{"id", "registrationNumber", "vehicleType", "vehicleMake"}) vr.addProperty(k, str(v, k));
        r.add("vehicle", vr);
        r.add("vehicleCategories", v.getAsJsonArray("categories").deepCopy());
    }

    private JsonObject profile(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "email", "firstName", "lastName", "state", "city", "country", "mobile", "phone",
                "address2", "zipcode", "companyName", "parentCarrier"}) if (str(u, k) != null) r.addProperty(k, str(u, k));
        r.addProperty("address1", text(u, "address1"));
        addVehicle(r, vehicleOf(u));
        return r;
    }

    private Reply updateProfile(Call c) {
        for (String k : new String[]{"firstName", "lastName", "address1", "address2", "state", "city", "country", "mobile", "phone", "zipcode"})
            if (str(c.body, k) != null) c.user.addProperty(k, text(c.body, k));
        return ok(200, "Profile updated successfully", null);
    }

    private Reply changePassword(Call c) {
        JsonObject u = byId("users", str(c.body, "id"));
        if (u == null) return fail(404, "user not found");
        if (!text(u, "password").equals(str(c.body, "oldPassword"))) return fail(404, "Old password is incorrect");
        if (text(c.body, "password").isEmpty()) return fail(400, "New password is required");
        u.addProperty("password", str(c.body, "password"));
        return ok(200, "Password updated successfully", null);
    }

    private Reply forgotPassword(Call c) throws IOException {
        JsonObject u = userByEmail(str(c.body, "email"));
        if (u == null) return fail(404, "user not found");
        String token = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        resetTokens.put(text(u, "email").toLowerCase(), token);
        mail("password-reset", List.of(text(u, "email")), "DVIR password reset",
                "Your password reset token is: " + token + "\nEnter it in the app together with your new password.", Map.of());
        return ok(200, "A password reset token has been sent to " + text(u, "email"), null);
    }

    private Reply resetPassword(Call c) {
        JsonObject u = userByEmail(str(c.body, "email"));
        if (u == null) return fail(404, "user not found");
        String key = text(u, "email").toLowerCase();
        if (resetTokens.get(key) == null || !resetTokens.get(key).equalsIgnoreCase(text(c.body, "token"))) return fail(400, "Invalid or expired token");
        if (text(c.body, "password").isEmpty()) return fail(400, "New password is required");
        u.addProperty("password", str(c.body, "password"));
        resetTokens.remove(key);
        return ok(200, "Password updated successfully", null);
    }

    private Reply mechanics(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : table("mechanics")) if (str(c.user, "id").equals(str(e.getAsJsonObject(), "userId"))) list.add(e.deepCopy());
        return list.size() == 0 ? fail(404, "No mechanics found") : ok(200, "Mechanics found", list);
    }

    private Reply registerMechanic(Call c) {
        if (text(c.body, "firstName").isEmpty()) return fail(400, "First name is required");
        if (!validEmail(text(c.body, "email"))) return fail(400, "A valid email is required");
        for (JsonElement e : table("mechanics")) {
            JsonObject m = e.getAsJsonObject();
            if (str(c.user, "id").equals(str(m, "userId")) && text(m, "email").equalsIgnoreCase(text(c.body, "email")))
                return fail(409, "Mechanic already registered");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", UUID.randomUUID().toString());
        m.addProperty("userId", str(c.user, "id"));
        for (String k : new String[]{"firstName", "lastName", "email", "gender", "mobile", "address1", "city", "state", "country"})
            if (str(c.body, k) != null) m.addProperty(k, text(c.body, k));
        table("mechanics").add(m);
        return ok(201, "Mechanic registered successfully", m.deepCopy());
    }

    // ---- vehicles ----

    private Reply vehicles(Call c, boolean available) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("vehicles")) {
            JsonObject v = e.getAsJsonObject(), h = holder(str(v, "id"));   // the user's own vehicle is in neither list
            if (h != c.user && (h == null) == available) list.add(v);
        }
        int bunch = (int) num(c.body, "bunch") > 0 ? (int) num(c.body, "bunch") : 10, page = (int) num(c.body, "page");
        int pages = (list.size() + bunch - 1) / bunch;
        if (list.isEmpty()) return fail(404, "No vehicles found");
        if (page < 0 || page >= pages) return fail(404, "No more vehicles");
        JsonArray out = new JsonArray();
        for (JsonObject v : list.subList(page * bunch, Math.min(list.size(), (page + 1) * bunch))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "registrationNumber", "vehicleType"}) o.addProperty(k, str(v, k));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalCount", list.size());
        r.addProperty("page", page);
        r.addProperty("bunch", bunch);
        r.addProperty("totalPageCount", pages);
        r.add("vehicles", out);
        return ok(200, "Vehicles found", r);
    }

    private Reply changeVehicle(Call c) {
        JsonObject v = byId("vehicles", str(c.body, "vehicleId"));
        if (v == null) return fail(404, "vehicle not found");
        JsonObject h = holder(str(v, "id"));
        if (h != null && h != c.user) {
            if (!flag(c.body, "vehicleFlag")) return fail(403, "This vehicle is assigned to another driver");
            h.remove("vehicleId");
        }
        if (!str(v, "id").equals(str(c.user, "vehicleId"))) c.user.remove("activeDvirId");
        c.user.addProperty("vehicleId", str(v, "id"));
        c.user.addProperty("companyName", str(v, "assignedCompany"));
        c.user.addProperty("parentCarrier", str(v, "parentCompanyName"));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "registrationNumber", "vehicleMake", "vehicleType", "assignedCompany", "parentCompanyName"})
            r.addProperty(k, str(v, k));
        r.add("charactristicCategories", v.getAsJsonArray("categories").deepCopy());
        return ok(200, "Vehicle changed successfully", r);
    }

    private Reply loadProperties(Call c) {
        JsonObject v = byId("vehicles", str(c.body, "vehicleId"));
        if (v == null) return fail(404, "vehicle not found");
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(c.user, "id"));
        r.addProperty("vehicleId", str(v, "id"));
        r.addProperty("startOdometerReading", 0);
        r.addProperty("lastOdometerReading", reports.lastOdometer(v));
        r.add("vehicleCharacteristics", checklist(v, null));
        return ok(200, "Vehicle properties found", r);
    }

    private Reply updateLocation(Call c) {
        if (byId("vehicles", str(c.body, "vehicleId")) == null) return fail(404, "vehicle not found");
        JsonObject p = new JsonObject();
        p.addProperty("userId", str(c.user, "id"));
        p.addProperty("vehicleId", str(c.body, "vehicleId"));
        try {
            p.addProperty("lattitude", Double.parseDouble(text(c.body, "lattitude")));
            p.addProperty("longitude", Double.parseDouble(text(c.body, "longitude")));
        } catch (NumberFormatException e) { return fail(400, "lattitude and longitude must be numbers"); }
        p.addProperty("time", System.currentTimeMillis());
        locations.add(p);
        return ok(200, "Location updated", null);
    }

    /**
     * The vehicle's checklist by category title, in catalogue order: the vehicle's categories, items of
     * its type or "ALL". With a DVIR's stored characteristics, their value and selected defects are set.
     */
    JsonObject checklist(JsonObject vehicle, JsonArray stored) {
        Map<String, JsonObject> byKey = new HashMap<>();
        List<JsonObject> unmatched = new ArrayList<>();
        if (stored != null) for (JsonElement e : stored) if (e.isJsonObject()) {
            unmatched.add(e.getAsJsonObject());
            byKey.put("id:" + str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            byKey.put("name:" + str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
        }
        List<String> codes = strings(vehicle.get("categories"));
        JsonObject out = new JsonObject();
        for (JsonElement ce : table("categories")) {
            String title = str(ce.getAsJsonObject(), "title");
            if (!codes.contains(str(ce.getAsJsonObject(), "code"))) continue;
            JsonArray items = new JsonArray();
            for (JsonElement e : table("characteristics")) {
                JsonObject ch = e.getAsJsonObject();
                String type = text(ch, "vehicleType");
                if (!title.equals(str(ch, "category")) || !(type.equalsIgnoreCase("ALL") || type.equals(str(vehicle, "vehicleType")))) continue;
                JsonObject s = byKey.containsKey("id:" + str(ch, "id")) ? byKey.get("id:" + str(ch, "id")) : byKey.get("name:" + str(ch, "name"));
                unmatched.remove(s);
                items.add(item(str(ch, "id"), str(ch, "name"), ch.get("majorDefects"), ch.get("minorDefects"), s));
            }
            if (items.size() > 0) out.add(title, items);
        }
        for (JsonObject s : unmatched) {   // characteristics the catalogue does not know go under General
            if (!out.has("General")) out.add("General", new JsonArray());
            out.getAsJsonArray("General").add(item(str(s, "id"), str(s, "name"), null, null, s));
        }
        return out;
    }

    private static JsonObject item(String id, String name, JsonElement major, JsonElement minor, JsonObject stored) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("value", stored != null && flag(stored, "value"));
        o.add("majorDefects", major == null ? new JsonArray() : major.deepCopy());
        o.add("minorDefects", minor == null ? new JsonArray() : minor.deepCopy());
        o.add("selcetedMajorDefects", split(stored == null ? null : str(stored, "characteristicMajorDefects")));
        o.add("selcetedMinorDefects", split(stored == null ? null : str(stored, "characteristicMinorDefects")));
        return o;
    }

    private static JsonArray split(String joined) {
        JsonArray a = new JsonArray();
        if (joined != null) for (String s : joined.split(";")) if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }
}
