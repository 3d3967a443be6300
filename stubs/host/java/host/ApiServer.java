package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST server (https://api.service.example/), a small working replacement
 * on loopback. State lives in memory, seeded from stubs/host/seed.json ("${base}" there becomes
 * this server's URL). Routes: GET /?req=... (the ApiViewModel requests, each reply in the envelope
 * {resType, resResult{result, errorCode}, resContext}), GET /?syncKey=... (sync info array),
 * GET /img/RRGGBB.png (a solid placeholder image) and GET /<path> (the frames of a sync path); an unknown
 * key or path gets a plain-text 404.
 * Run alone: see README ("Server replacement").
 */
public class ApiServer {
    public static final String SEED = "stubs/host/seed.json";

    private final HttpServer server;
    private final JsonObject state;
    private int nextTicket = 1;

    /** A request the server refuses; the code goes into resResult.errorCode. */
    static class Fail extends Exception {
        Fail(String code) { super(code); }
    }

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        state = JsonParser.parseString(seed.replace("${base}", baseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ApiServer on " + s.baseUrl() + " (set -Dapi.base.url=" + s.baseUrl() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int code = 200;
        byte[] body;
        String type = "application/json";
        if (path.startsWith("img/") && path.endsWith(".png")) {
            body = png(path.substring(4, path.length() - 4));
            type = "image/png";
        } else if (path.isEmpty() && q.containsKey("req")) {
            body = api(q).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            JsonElement found = path.isEmpty() ? obj("syncInfo").get(q.getOrDefault("syncKey", "")) : sortedFrames(path);
            if (found == null) {
                code = 404;
                type = "text/plain";
            }
            body = (found == null ? "not found" : found.toString()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A name without "=" (OkHttp's form of a null value) counts as missing.
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private JsonArray sortedFrames(String path) {
        JsonElement frames = obj("frames").get(path);
        if (frames == null) return null;
        List<JsonElement> list = new ArrayList<>();
        frames.getAsJsonArray().forEach(list::add);
        list.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("sync").getAsInt(), b.getAsJsonObject().get("sync").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static byte[] png(String hex) throws IOException {
        int rgb = hex.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(hex, 16) : 0x888888;
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject api(Map<String, String> q) {
        String req = q.get("req");
        JsonObject reply = new JsonObject();
        reply.addProperty("resType", req);
        JsonObject result = new JsonObject();
        try {
            reply.add("resContext", answer(req, q));
            result.addProperty("result", true);
            result.addProperty("errorCode", "");
        } catch (Fail f) {
            result.addProperty("result", false);
            result.addProperty("errorCode", f.getMessage());
        }
        reply.add("resResult", result);
        return reply;
    }

    private JsonObject answer(String req, Map<String, String> q) throws Fail {
        JsonObject ctx = new JsonObject();
        switch (req) {
            case "theme_package":
                return obj("themePackage");
            case "sync_play_list":
                return page(ctx, q, "artistName", "syncPlays", "syncPlayList");
            case "help_list":
                need(q, "lang");
                return page(ctx, q, "artistName", "helps", "helpList");
            case "notice_list":
                need(q, "lang");
                return page(ctx, q, "artistName", "notices", "noticeList");
            case "concert_list": {
                need(q, "lang");
                page(ctx, q, "artistName", "concerts", "concertList");
                boolean available = false;
                for (JsonElement c : list("concerts", q.get("artistName")))
                    available |= c.getAsJsonObject().get("concertAvailable").getAsBoolean();
                ctx.addProperty("concertAvailable", available);
                return ctx;
            }
            case "concert_ticket_list":
                return tickets(ctx, need(q, "userId"), concert(need(q, "concertId"), null));
            case "ticket_delete": {
                JsonObject ticket = ticket(need(q, "userId"), need(q, "ticketId"));
                user(q.get("userId")).getAsJsonArray("tickets").remove(ticket);
                return tickets(ctx, q.get("userId"), concert(ticket.get("concertId").getAsString(), null));
            }
            case "ticket_register_by_seat":
                return register(ctx, q);
            case "mapping_device_register": {
                JsonObject ticket = ticket(need(q, "userId"), need(q, "ticketId"));
                JsonArray devices = ticket.getAsJsonArray("ticketMappingDeviceList");
                putDevice(devices, device(q));
                return tickets(ctx, q.get("userId"), concert(ticket.get("concertId").getAsString(), null));
            }
            case "seat_range_info": {
                String timeId = need(q, "timeId");
                int level = number(need(q, "seatLevelIndex"));
                if (level < 1) throw new Fail("BAD_PARAMETER");
                List<String> chosen = levels(q, level - 1);
                Set<String> titles = new LinkedHashSet<>();
                for (List<String> seat : seats(timeId))
                    if (seat.size() >= level && seat.subList(0, level - 1).equals(chosen)) titles.add(seat.get(level - 1));
                JsonObject range = new JsonObject();
                range.addProperty("seatLevelIndex", Integer.toString(level));
                range.add("seatRangeTitles", new Gson().toJsonTree(titles));
                ctx.addProperty("timeId", timeId);
                ctx.add("seatRange", range);
                return ctx;
            }
            case "user_account_sign_in":
            case "user_account_sign_out": {
                String status = req.endsWith("in") ? "SIGN_IN" : "SIGN_OUT";
                user(need(q, "userId")).addProperty("userAccountStatus", status);
                ctx.addProperty("userId", q.get("userId"));
                ctx.addProperty("userAccountStatus", status);
                return ctx;
            }
            case "user_auth_update": {
                JsonObject auth = new JsonObject();
                for (String key : new String[]{"authId", "authName", "authEmail", "authPhoto", "authProvider"})
                    auth.addProperty(key, need(q, key));
                user(need(q, "userId")).add("userAuth", auth);
                ctx.addProperty("userId", q.get("userId"));
                ctx.add("userAuth", auth);
                return ctx;
            }
            case "user_device_update":
                putDevice(user(need(q, "userId")).getAsJsonArray("userDeviceList"), device(q));
                return devices(ctx, q.get("userId"));
            case "user_device_delete": {
                JsonArray devices = user(need(q, "userId")).getAsJsonArray("userDeviceList");
                String address = need(q, "deviceAddress");
                JsonElement gone = find(devices, "deviceAddress", address);
                if (gone == null) throw new Fail("DEVICE_NOT_FOUND");
                devices.remove(gone);
                return devices(ctx, q.get("userId"));
            }
            case "user_device_list":
                return devices(ctx, need(q, "userId"));
            default:
                throw new Fail("UNKNOWN_REQUEST");
        }
    }

    private static String need(Map<String, String> q, String key) throws Fail {
        String value = q.get(key);
        if (value == null) throw new Fail("MISSING_PARAMETER_" + key);
        return value;
    }

    private static int number(String value) throws Fail {
        try { return Integer.parseInt(value); } catch (NumberFormatException e) { throw new Fail("BAD_PARAMETER"); }
    }

    private JsonObject obj(String key) {
        return state.getAsJsonObject(key);
    }

    private JsonArray list(String section, String artist) {
        JsonArray items = obj(section).getAsJsonArray(artist);
        return items == null ? new JsonArray() : items;
    }

    /** One page of an artist's list; pageIndex counts from 0, and paging values go back as strings. */
    private JsonObject page(JsonObject ctx, Map<String, String> q, String artistKey, String section, String name) throws Fail {
        String artist = need(q, artistKey);
        int index = number(need(q, "pageIndex")), size = number(need(q, "pageSize"));
        if (index < 0 || size <= 0) throw new Fail("BAD_PARAMETER");
        JsonArray all = list(section, artist), page = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) page.add(all.get(i));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", Integer.toString(index));
        pageInfo.addProperty("pageSize", Integer.toString(size));
        ctx.addProperty("artistName", artist);
        ctx.add("pageInfo", pageInfo);
        ctx.add(name, page);
        return ctx;
    }

    private JsonObject user(String userId) {
        JsonObject users = obj("users");
        if (!users.has(userId)) {
            JsonObject user = new JsonObject();
            user.addProperty("userAccountStatus", "SIGN_OUT");
            user.add("userDeviceList", new JsonArray());
            user.add("tickets", new JsonArray());
            users.add(userId, user);
        }
        return users.getAsJsonObject(userId);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject device(Map<String, String> q) throws Fail {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"deviceName", "deviceAddress", "deviceAlias"}) d.addProperty(key, need(q, key));
        return d;
    }

    /** Adds the device, or replaces the one with the same address. */
    private static void putDevice(JsonArray devices, JsonObject device) {
        JsonObject old = find(devices, "deviceAddress", device.get("deviceAddress").getAsString());
        if (old != null) devices.set(devices.asList().indexOf(old), device);
        else devices.add(device);
    }

    private JsonObject devices(JsonObject ctx, String userId) {
        ctx.addProperty("userId", userId);
        ctx.add("userDeviceList", user(userId).getAsJsonArray("userDeviceList"));
        return ctx;
    }

    /** The concert with that id, or (id null) the one holding that show time. */
    private JsonObject concert(String concertId, String timeId) throws Fail {
        for (Map.Entry<String, JsonElement> artist : obj("concerts").entrySet())
            for (JsonElement c : artist.getValue().getAsJsonArray()) {
                JsonObject concert = c.getAsJsonObject();
                if (concert.get("concertId").getAsString().equals(concertId)) return concert;
                if (timeId != null && find(concert.getAsJsonArray("concertTimeList"), "timeId", timeId) != null) return concert;
            }
        throw new Fail("CONCERT_NOT_FOUND");
    }

    private JsonObject ticket(String userId, String ticketId) throws Fail {
        JsonObject ticket = find(user(userId).getAsJsonArray("tickets"), "ticketId", ticketId);
        if (ticket == null) throw new Fail("TICKET_NOT_FOUND");
        return ticket;
    }

    private JsonObject tickets(JsonObject ctx, String userId, JsonObject concert) {
        JsonArray mine = new JsonArray();
        for (JsonElement t : user(userId).getAsJsonArray("tickets"))
            if (t.getAsJsonObject().get("concertId").equals(concert.get("concertId"))) mine.add(t);
        ctx.addProperty("userId", userId);
        ctx.add("concertInfo", concert);
        ctx.add("concertTicketList", mine);
        return ctx;
    }

    private List<List<String>> seats(String timeId) throws Fail {
        JsonElement seats = obj("seats").get(timeId);
        if (seats == null) throw new Fail("TIME_NOT_FOUND");
        List<List<String>> out = new ArrayList<>();
        for (JsonElement seat : seats.getAsJsonArray()) {
            List<String> levels = new ArrayList<>();
            seat.getAsJsonArray().forEach(l -> levels.add(l.getAsString()));
            out.add(levels);
        }
        return out;
    }

    /** The level names L1..Ln sent with the request. */
    private static List<String> levels(Map<String, String> q, int count) throws Fail {
        List<String> chosen = new ArrayList<>();
        for (int level = 1; level <= count; level++) chosen.add(need(q, "L" + level));
        return chosen;
    }

    /** Registers the seat named by L1..Ln at a show time; the concert is the one holding timeId. */
    private JsonObject register(JsonObject ctx, Map<String, String> q) throws Fail {
        String userId = need(q, "userId"), timeId = need(q, "timeId");
        JsonObject concert = concert(q.get("concertId"), timeId);
        JsonObject time = find(concert.getAsJsonArray("concertTimeList"), "timeId", timeId);
        if (!time.get("timeAvailable").getAsBoolean()) throw new Fail("TIME_NOT_AVAILABLE");
        List<String> seat = levels(q, number(time.get("timeSeatLevelNum").getAsString()));
        if (!seats(timeId).contains(seat)) throw new Fail("SEAT_NOT_FOUND");
        Gson gson = new Gson();
        JsonObject seatInfo = new JsonObject(), mapping = new JsonObject(), stamp = new JsonObject(), ticket = new JsonObject();
        seatInfo.addProperty("seatId", timeId + "-" + String.join("-", seat));
        seatInfo.addProperty("seatTitle", String.join(" ", seat));
        mapping.addProperty("mappingId", seatInfo.get("seatId").getAsString());
        mapping.add("mappingData", gson.toJsonTree(seat));
        stamp.addProperty("stampRegistered", false);
        stamp.addProperty("stampAvailable", concert.get("concertAvailable").getAsBoolean());
        ticket.addProperty("ticketId", "T" + nextTicket++);
        ticket.addProperty("concertId", concert.get("concertId").getAsString());
        ticket.add("ticketTimeInfo", time);
        ticket.add("ticketSeatInfo", seatInfo);
        ticket.add("ticketMappingDataInfo", mapping);
        ticket.add("ticketMappingDeviceList", new JsonArray());
        ticket.add("ticketStampInfo", stamp);
        ticket.addProperty("checked", false);
        user(userId).getAsJsonArray("tickets").add(ticket);
        return tickets(ctx, userId, concert);
    }
}
