/*
 * Every request runs on a thread of a cached pool and goes through handle. Paths under /uploads/
 * get a region's database zip from the class path or a solid-colour PNG. Paths under /api.php/ go
 * to answer, which picks the entry by its first path segment and reads the form body. Anything
 * else gets a 404 with a failure JSON. Users, payments, comments and reports live only in memory
 * and change under the server's lock, since answer and keepNewestReport are synchronized. Call
 * start before baseUrl or stop, as both read the HttpServer it sets.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's server (not the real one): a small HTTP server on a loopback port that
 * answers the app's calls, POST {@code /api.php/<entry>} with a form-encoded body and a JSON answer
 * as the app's readers expect it, and its image loads, GET {@code /uploads/...} with a placeholder
 * PNG of one solid colour worked out from the path. It keeps in memory the users (name, e-mail,
 * password, social network and id), the payments, and the comments with their ratings; it checks
 * passwords, and builds weather, tides and solunar answers for the dates, locations and stations
 * asked ({@link Forecasts}). Regions, locations, tide stations, captains' reports, SST charts and
 * the starting users and comments are the server's own small sample. Its database version is 2: to
 * an app with an older one, it serves the asked region's database, which the build puts on its
 * class path; {@link #keepNewestReport} leaves a location one report.
 */
public class AppServer {

    private record Region(String code, String title, int rank) {}
    private record Location(int id, String region, double lat, double lon) {}
    private record Station(String id, String name, String region, double lat, double lon, double phase, double mean, double amplitude) {}
    private record Captain(String name, String website, String phone, String avatar) {}

    private static final class User {
        String id, name, email, password, network, uid, photo;
    }

    private static final class Comment {
        String id, contentType, contentId, userName, userKey, photo, network, body;
        int rating;
        LocalDateTime created;
    }

    private static final List<Region> REGIONS = List.of(
            new Region("SWFL", "Southwest Florida", 1), new Region("NEFL", "Northeast Florida", 2));
    private static final List<Location> LOCATIONS = List.of(
            new Location(1, "SWFL", 26.14, -81.80), new Location(2, "SWFL", 26.40, -81.88),
            new Location(3, "SWFL", 26.58, -82.10), new Location(4, "SWFL", 26.85, -82.10),
            new Location(5, "NEFL", 30.40, -81.40), new Location(6, "NEFL", 30.52, -81.45),
            new Location(7, "NEFL", 29.89, -81.29), new Location(8, "NEFL", 29.71, -81.23));
    private static final List<Station> STATIONS = List.of(
            new Station("ST101", "Naples Bay", "SWFL", 26.13, -81.79, 250, 1.3, 1.1),
            new Station("ST102", "Estero Pass", "SWFL", 26.42, -81.90, 290, 1.4, 1.2),
            new Station("ST103", "Pine Island Sound", "SWFL", 26.70, -82.15, 340, 1.2, 1.0),
            new Station("ST201", "St. Johns River Entrance", "NEFL", 30.40, -81.43, 130, 2.8, 2.4),
            new Station("ST202", "Nassau Sound", "NEFL", 30.52, -81.45, 150, 3.0, 2.6),
            new Station("ST203", "St. Augustine Inlet", "NEFL", 29.88, -81.28, 110, 2.6, 2.3));
    private static final List<Captain> CAPTAINS = List.of(
            new Captain("Capt. Sam Reed", "https://charters.example/reed", "239-555-0101", "captains/reed.png"),
            new Captain("Capt. Lena Ortiz", "https://charters.example/ortiz", "239-555-0102", "captains/ortiz.png"),
            new Captain("Capt. Joe Marsh", "https://charters.example/marsh", "904-555-0103", ""));
    private static final int DATABASE_VERSION = 2;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<User> users = new ArrayList<>();
    private final Map<String, List<String>> payments = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> reports = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private AppServer() throws IOException {
        addUser("Sample Angler", "angler@example.com", "fish1234", null, null, "");
        addUser("Social Angler", "social@example.com", null, "facebook", "1000000001", "https://profile.photos.example/social_angler.jpg");
        addComment("places", "1", users.get(0), "Friendly staff and fresh shrimp every morning.", 4, LocalDateTime.now().minusDays(3));
        addComment("places", "1", users.get(1), "Best live bait on the island.", 5, LocalDateTime.now().minusDays(1));

        LocalDate today = LocalDate.now(Forecasts.ZONE);
        for (Location location : LOCATIONS) {
            List<JsonObject> list = new ArrayList<>();
            for (int r = 0; r < 3; r++) {
                // Captains 0 and 1 report today and captain 2 three days earlier, so each list is
                // stored newest first, the order in which liveReports serves it without sorting.
                list.add(report(location.id(), CAPTAINS.get(r), r, today.minusDays(r < 2 ? 0 : 3)));
            }
            reports.put(location.id(), list);
        }
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** The address to hand the app as its {@code proangler.server} setting, e.g. http://127.0.0.1:18080. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** From now on the server holds only the newest of the location's reports. */
    public synchronized void keepNewestReport(int locationId) {
        // Clearing subList(1, size) drops every report after the first; the seeded lists hold
        // three, so one is left, and liveReports serves only that one from then on.
        reports.get(locationId).subList(1, reports.get(locationId).size()).clear();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] zip = zipFor(path);
                if (zip != null) {
                    send(exchange, 200, "application/zip", zip);
                } else {
                    send(exchange, 200, "image/png", placeholder(path));
                }
                return;
            }
            JsonObject answer = path.startsWith("/api.php/") ? answer(path.substring(9), form(exchange)) : null;
            int status = answer == null ? 404 : 200;
            send(exchange, status, "application/json", (answer == null ? failure("Unknown entry: " + path) : answer).toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", failure("Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The region's database for /uploads/<region>/database/database-v2.zip, or null. */
    private static byte[] zipFor(String path) throws IOException {
        String[] parts = path.split("/");
        // A path like /uploads/SWFL/database/database-v2.zip splits into five parts, the first
        // empty, so parts[2] is the region; any other upload path, or a region with no zip on the
        // class path, gets the PNG instead.
        URL zip = parts.length == 5 && path.endsWith("/database/database-v" + DATABASE_VERSION + ".zip") ? databaseZip(parts[2]) : null;
        if (zip == null) {
            return null;
        }
        try (InputStream in = zip.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The region's update that the build made (one database.sqlite entry), or null for an unknown region. */
    private static URL databaseZip(String region) {
        return AppServer.class.getResource("/server/" + region + "-database.zip");
    }

    /** A 64 x 64 PNG of one solid colour worked out from the image's path. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The answer for an entry (e.g. "getRating/places/12"), or null for an entry it doesn't know. */
    private synchronized JsonObject answer(String entry, Map<String, String> form) {
        String[] parts = entry.split("/");
        switch (parts[0]) {
            case "getRegions": return regions();
            // The version comes from a path segment such as checkUpdate/1, else from the form; a
            // missing or unreadable one counts as 0, which is below 2 and so gets a download URL
            // when the region's zip exists.
            case "checkUpdate": return checkUpdate(parts.length > 1 ? number(parts[1], 0) : number(form.get("version"), 0), form.get("region"));
            case "registrationByEmail": return registrationByEmail(form);
            case "validateLogin": return validateLogin(form);
            case "forgotPassword": return forgotPassword(form.get("user_email"));
            case "registration": return registration(form);
            case "getUserInfoByUserId": return userInfo(form.get("user_id"));
            case "isPurchased": return isPurchased(form.get("user_id"));
            case "android": return parts.length > 1 && parts[1].equals("addPayment") ? addPayment(form) : null;
            case "getWeatherForLocation": return weather(number(form.get("location_id"), 0), form.get("type"));
            case "getNearestStationsForLocationId": return nearestStations(number(form.get("location_id"), 0));
            case "getSolunarForLocation": return solunar(number(form.get("location_id"), 0), number(form.get("month"), 0));
            case "getTidesForStationID": return tides(form);
            case "getRating": return parts.length > 2 ? rating(parts[1], parts[2]) : null;
            case "getComments": return comments(form.get("content_type"), form.get("content_id"));
            case "createComment": return createComment(form);
            case "getLiveReports": return liveReports(number(form.get("location_id"), 0), number(form.get("offset"), 0), number(form.get("limit"), Integer.MAX_VALUE));
            case "sstCharts": return sstCharts(form.get("region"));
            default: return null;
        }
    }

    // Regions and the database update

    private JsonObject regions() {
        JsonObject list = new JsonObject();
        for (Region region : REGIONS) {
            JsonObject json = new JsonObject();
            json.addProperty("title", region.title());
            json.addProperty("image", region.code().toLowerCase() + ".png");
            json.addProperty("government_fishing_info_link", "https://fishing-rules.example/" + region.code().toLowerCase());
            json.addProperty("bill_fish_foundation_support_link", "https://billfish-support.example/" + region.code().toLowerCase());
            json.addProperty("sortable_rank", region.rank());
            list.add(region.code(), json);
        }
        JsonObject answer = success();
        answer.add("regions", list);
        return answer;
    }

    private JsonObject checkUpdate(int version, String region) {
        JsonObject answer = success();
        answer.addProperty("version", DATABASE_VERSION);
        if (version < DATABASE_VERSION && databaseZip(region) != null) {
            answer.addProperty("url", baseUrl() + "/uploads/" + region + "/database/database-v" + DATABASE_VERSION + ".zip");
        }
        return answer;
    }

    // Users and payments

    private JsonObject registrationByEmail(Map<String, String> form) {
        String email = form.getOrDefault("user_email", "").trim();
        String name = uriDecoded(form.get("name"));
        String password = uriDecoded(form.get("user_password"));
        if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
            return failure("Name, e-mail and password are required");
        }
        if (userByEmail(email) != null) {
            return failure("An account already exists for " + email);
        }
        User user = addUser(name, email, password, null, null, "");
        JsonObject answer = success();
        answer.addProperty("user_id", user.id);
        answer.addProperty("message", "Welcome " + name);
        return answer;
    }

    private JsonObject validateLogin(Map<String, String> form) {
        User user = userByEmail(form.getOrDefault("user_email", "").trim());
        if (user == null) {
            return failure("No account found for this e-mail");
        }
        if (user.password == null) {
            return failure("This account signs in with " + capitalized(user.network));
        }
        if (!user.password.equals(uriDecoded(form.get("user_password")))) {
            return failure("Wrong password");
        }
        JsonObject answer = success();
        answer.addProperty("user_id", user.id);
        answer.addProperty("message", "Welcome back " + user.name);
        return answer;
    }

    private JsonObject forgotPassword(String email) {
        User user = userByEmail(email == null ? "" : email.trim());
        if (user == null) {
            return failure("No account found for this e-mail");
        }
        JsonObject answer = success();
        if (user.password == null) {
            answer.addProperty("isSocialAccount", capitalized(user.network));
        } else {
            // Only this text goes back; nothing is mailed from this server.
            answer.addProperty("message", "Your password was sent to " + user.email);
        }
        return answer;
    }

    /** Social sign-in: the user with this network id, else the one with this e-mail (now linked), else a new one. */
    private JsonObject registration(Map<String, String> form) {
        String network = form.getOrDefault("social_network_name", "");
        String uid = form.getOrDefault("social_network_uid", "");
        String email = form.getOrDefault("user_email", "").trim();
        if (network.isEmpty() || uid.isEmpty()) {
            return failure("Social network and id are required");
        }
        User user = null;
        for (User each : users) {
            if (network.equals(each.network) && uid.equals(each.uid)) user = each;
        }
        if (user == null && !email.isEmpty()) {
            user = userByEmail(email);
        }
        if (user == null) {
            user = addUser(form.getOrDefault("user_name", ""), email, null, network, uid, form.getOrDefault("user_photo", ""));
        } else {
            user.network = network;
            user.uid = uid;
            user.photo = form.getOrDefault("user_photo", user.photo);
        }
        JsonObject answer = success();
        answer.addProperty("data", user.id);
        answer.addProperty("message", "Welcome " + user.name);
        return answer;
    }

    private JsonObject userInfo(String id) {
        User user = userById(id);
        if (user == null) {
            return failure("Unknown user");
        }
        JsonObject answer = success();
        answer.addProperty("user_id", user.id);
        answer.addProperty("name", user.name);
        answer.addProperty("email", user.email);
        answer.addProperty(user.network == null ? "photo_url" : "social_photo_url", user.photo);
        return answer;
    }

    private JsonObject isPurchased(String id) {
        if (userById(id) == null) {
            return failure("Unknown user");
        }
        JsonObject answer = success();
        answer.addProperty("isPurchased", payments.containsKey(id));
        return answer;
    }

    private JsonObject addPayment(Map<String, String> form) {
        String id = form.get("user_id");
        String token = form.getOrDefault("android_token", "");
        if (userById(id) == null || token.isEmpty()) {
            return failure("A known user and a purchase token are required");
        }
        // The token is stored without any check, and one recorded token is enough for isPurchased
        // to answer true.
        payments.computeIfAbsent(id, key -> new ArrayList<>()).add(token);
        JsonObject answer = success();
        answer.addProperty("message", "Payment recorded");
        return answer;
    }

    private User addUser(String name, String email, String password, String network, String uid, String photo) {
        User user = new User();
        // Ids count up from 1 by list size; nothing removes users, so they stay unique.
        user.id = "" + (users.size() + 1);
        user.name = name;
        user.email = email;
        user.password = password;
        user.network = network;
        user.uid = uid;
        user.photo = photo;
        users.add(user);
        return user;
    }

    private User userByEmail(String email) {
        for (User user : users) {
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) return user;
        }
        return null;
    }

    // Locations: weather, tide stations, solunar, tides

    private JsonObject weather(int locationId, String type) {
        Location location = location(locationId);
        if (location == null || type == null || !List.of("inshore", "nearshore", "offshore").contains(type)) {
            return failure("Unknown location or pool type");
        }
        JsonObject data = new JsonObject();
        data.add("weather", Forecasts.weather(location.id(), location.lat(), location.lon(), type, LocalDate.now(Forecasts.ZONE), 7));
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject nearestStations(int locationId) {
        Location location = location(locationId);
        JsonArray list = new JsonArray();
        if (location != null) {
            List<Station> near = new ArrayList<>(STATIONS);
            near.removeIf(station -> !station.region().equals(location.region()));
            near.sort(Comparator.comparingDouble(station -> Math.hypot(station.lat() - location.lat(), station.lon() - location.lon())));
            for (Station station : near) {
                JsonObject json = new JsonObject();
                json.addProperty("station_id", station.id());
                json.addProperty("location_name", station.name());
                json.addProperty("latitude", station.lat());
                json.addProperty("longitude", station.lon());
                list.add(json);
            }
        }
        JsonObject answer = location == null ? failure("Unknown location") : success();
        answer.add("data", list);
        return answer;
    }

    /** Every day of the month (this year's, next year's for a month already past), keyed dd-MM-yyyy, and nothing else. */
    private JsonObject solunar(int locationId, int month) {
        JsonObject answer = new JsonObject();
        Location location = location(locationId);
        if (location == null || month < 1 || month > 12) {
            return answer;
        }
        LocalDate today = LocalDate.now(Forecasts.ZONE);
        // The month is this year's unless already past: asked in May, 3 gives March of next year,
        // while 5 gives this May from its first day.
        LocalDate day = LocalDate.of(today.getYear() + (month < today.getMonthValue() ? 1 : 0), month, 1);
        for (; day.getMonthValue() == month; day = day.plusDays(1)) {
            answer.add(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), Forecasts.astronomy(location.lat(), location.lon(), day));
        }
        return answer;
    }

    private JsonObject tides(Map<String, String> form) {
        Station station = null;
        for (Station each : STATIONS) {
            if (each.id().equals(form.get("stationId"))) station = each;
        }
        if (station == null) {
            return failure("Unknown station");
        }
        String start = form.get("startingDate");
        LocalDate from = start == null ? LocalDate.now(Forecasts.ZONE) : LocalDate.parse(start);
        // numberOfDays is held to 1..62: 90 gives 62, and a missing or unreadable value gives 1.
        int days = Math.max(1, Math.min(62, number(form.get("numberOfDays"), 1)));
        JsonObject answer = success();
        answer.add("data", Forecasts.tides(station.id(), station.phase(), station.mean(), station.amplitude(), from, days));
        return answer;
    }

    private Location location(int id) {
        for (Location location : LOCATIONS) {
            if (location.id() == id) return location;
        }
        return null;
    }

    // Places: ratings and comments

    /** The average of the latest rating of each user who rated the content, and those users. */
    private JsonObject rating(String contentType, String contentId) {
        Map<String, Integer> byUser = new LinkedHashMap<>();
        for (Comment comment : comments) {
            if (comment.rating > 0 && comment.contentType.equals(contentType) && comment.contentId.equals(contentId)) {
                byUser.put(comment.userKey, comment.rating);
            }
        }
        JsonObject answer = success();
        // Each user's last rated comment wins in byUser, and comments rated 0 are skipped; ratings
        // 4 and 5 from two users give 4.5, and no rating gives 0 with no uniqueUsersRating.
        answer.addProperty("data", byUser.isEmpty() ? 0 : byUser.values().stream().mapToInt(Integer::intValue).average().getAsDouble());
        if (!byUser.isEmpty()) {
            JsonArray raters = new JsonArray();
            byUser.keySet().forEach(raters::add);
            answer.add("uniqueUsersRating", raters);
        }
        return answer;
    }

    /** The content's comments, newest first. */
    private JsonObject comments(String contentType, String contentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.contentType.equals(contentType) && comment.contentId.equals(contentId)) list.add(comment);
        }
        list.sort(Comparator.comparing((Comment comment) -> comment.created).reversed());
        JsonArray data = new JsonArray();
        for (Comment comment : list) {
            JsonObject json = new JsonObject();
            json.addProperty("comment_id", comment.id);
            json.addProperty("comment_body", comment.body);
            json.addProperty("comment_rating", comment.rating);
            json.addProperty("content_id", comment.contentId);
            json.addProperty("content_type", comment.contentType);
            json.addProperty("user_name", comment.userName);
            json.addProperty("user_photo", comment.photo);
            json.addProperty("user_social_network_name", comment.network);
            json.addProperty("created_at", comment.created.format(STAMP));
            data.add(json);
        }
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject createComment(Map<String, String> form) {
        String body = form.getOrDefault("content_body", "").trim();
        if (body.isEmpty() || form.getOrDefault("content_id", "").isEmpty() || form.getOrDefault("content_type", "").isEmpty()) {
            JsonObject answer = failure("A comment needs a body and the content it is about");
            answer.add("data", answer.get("message"));
            return answer;
        }
        User user = new User();
        user.name = form.getOrDefault("user_name", "");
        user.email = form.getOrDefault("user_email", "");
        user.network = form.getOrDefault("social_network_name", "email");
        user.uid = form.getOrDefault("social_network_uid", "");
        user.photo = form.getOrDefault("user_photo", "");
        Comment comment = addComment(form.get("content_type"), form.get("content_id"), user, body,
                Math.max(0, Math.min(5, number(form.get("content_rating"), 0))), LocalDateTime.now());
        JsonObject answer = success();
        answer.addProperty("data", comment.id);
        return answer;
    }

    private Comment addComment(String contentType, String contentId, User user, String body, int rating, LocalDateTime created) {
        Comment comment = new Comment();
        comment.id = "" + (comments.size() + 1);
        comment.contentType = contentType;
        comment.contentId = contentId;
        comment.userName = user.name;
        // The user is keyed by network:uid when a uid is given, else by e-mail, else by name;
        // rating counts one rating per key.
        comment.userKey = user.uid != null && !user.uid.isEmpty() ? user.network + ":" + user.uid : !user.email.isEmpty() ? user.email : user.name;
        comment.photo = user.photo;
        comment.network = user.network == null ? "email" : user.network;
        comment.body = body;
        comment.rating = rating;
        comment.created = created;
        comments.add(comment);
        return comment;
    }

    // Live action: captains' reports and SST charts

    /** A captain's report for a location on a date; fish ids 1..6 and bait ids 1..4, varied by location and report. */
    private JsonObject report(int locationId, Captain captain, int index, LocalDate date) {
        int shift = locationId + index;
        JsonObject json = new JsonObject();
        json.addProperty("name", captain.name());
        json.addProperty("website", captain.website());
        json.addProperty("phone", captain.phone());
        json.addProperty("avatar_url", captain.avatar().isEmpty() ? "" : "/uploads/images/" + captain.avatar());
        json.addProperty("location_id", "" + locationId);
        json.addProperty("report_date", date.toString());
        json.addProperty("inshore_report", "Steady bite on the flats around the " + (index % 2 == 0 ? "morning" : "evening") + " high tide.");
        json.addProperty("offshore_report", "Bottom fishing good " + (10 + 5 * index) + " miles out in " + (60 + 10 * locationId) + " feet.");
        json.addProperty("bait", index % 2 == 0 ? "Live shrimp and pinfish worked best." : "Cut bait and jigs tipped with squid.");
        JsonArray inshore = new JsonArray();
        inshore.add(shift % 6 + 1);
        inshore.add((shift + 1) % 6 + 1);
        JsonArray offshore = new JsonArray();
        offshore.add((shift + 3) % 6 + 1);
        JsonArray baits = new JsonArray();
        baits.add(shift % 4 + 1);
        baits.add((shift + 2) % 4 + 1);
        json.add("inshore_mentioned_fishes", inshore);
        json.add("offshore_mentioned_fishes", offshore);
        json.add("mentioned_bait_ids", baits);
        return json;
    }

    /** The location's reports, newest first, from offset, at most limit. */
    private JsonObject liveReports(int locationId, int offset, int limit) {
        List<JsonObject> list = reports.get(locationId);
        if (list == null) {
            return failure("Unknown location");
        }
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && data.size() < limit; i++) {
            JsonObject json = list.get(i).deepCopy();
            String avatar = json.get("avatar_url").getAsString();
            // Stored avatars are paths; the base URL goes onto a deep copy at each request, so the
            // stored report keeps its path.
            json.addProperty("avatar_url", avatar.isEmpty() ? "" : baseUrl() + avatar);
            data.add(json);
        }
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject sstCharts(String regionCode) {
        Region region = null;
        for (Region each : REGIONS) {
            if (each.code().equals(regionCode)) region = each;
        }
        if (region == null) {
            return failure("Unknown region");
        }
        String[][] charts = {{region.title(), "SST"}, {region.title(), "Chlorophyll"}, {region.code().equals("SWFL") ? "Florida Keys" : "Georgia Bight", "SST"}};
        JsonArray data = new JsonArray();
        for (int i = 0; i < charts.length; i++) {
            JsonObject json = new JsonObject();
            json.addProperty("sortable_rank", i + 1);
            json.addProperty("location_name", charts[i][0]);
            json.addProperty("location_type", charts[i][1]);
            json.addProperty("image", baseUrl() + "/uploads/" + region.code() + "/images/sst/" + region.code().toLowerCase() + "_" + (i + 1) + ".png");
            data.add(json);
        }
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    // HTTP helpers

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", true);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", false);
        answer.addProperty("message", message);
        return answer;
    }

    /** The form fields of a POST body, decoded with the charset its Content-Type names (UTF-8 if none). */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Charset charset = StandardCharsets.UTF_8;
        if (type != null && type.contains("charset=")) {
            // For a header such as text/plain; charset="ISO-8859-1", the name is cut after
            // charset= at the next semicolon and stripped of quotes and spaces.
            charset = Charset.forName(type.substring(type.indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim());
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), charset).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return form;
    }

    /** The app URI-encodes names and passwords before the form encoding: undo that one too. */
    private static String uriDecoded(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String capitalized(String network) {
        return network == null || network.isEmpty() ? "" : Character.toUpperCase(network.charAt(0)) + network.substring(1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
