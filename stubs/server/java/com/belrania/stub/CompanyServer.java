// Stand-in for the company's HTTP server, which can't be had here: it answers the app's API calls,
// the update check and the picture requests from a small in-memory state loaded from
// /stub/seed.json. The JVM's http.proxyHost/http.proxyPort send every request here, so request
// URIs arrive in proxy form ("http://server.example/api/user_login_new"); API calls are routed by
// their last path segment, pictures by a "/category/", "/products/" or "/disease/" folder.
package com.belrania.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompanyServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PICTURE_FOLDERS = {"category", "products", "disease"};

    /** The live in-memory state: tables are JsonArrays of JsonObjects. Replaced by reset(). */
    public JsonObject state;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, String> smsByMobile = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private CompanyServer(int port) throws IOException {
        state = loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port, loads the seed, starts serving and returns the server. */
    public static CompanyServer start(int port) throws IOException {
        CompanyServer server = new CompanyServer(port);
        server.http.start();
        System.out.println("[server] listening on 127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("http.proxyPort", 18080));
        new CountDownLatch(1).await();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed state and forgets every SMS sent. */
    public synchronized void reset() {
        state = loadSeed();
        smsByMobile.clear();
    }

    /** The last code or password "sent" by SMS to that mobile number, or null. */
    public synchronized String lastSms(String mobile) {
        return smsByMobile.get(mobile);
    }

    private static JsonObject loadSeed() {
        InputStream in = CompanyServer.class.getResourceAsStream("/stub/seed.json");
        if (in == null) throw new IllegalStateException("/stub/seed.json is not on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /stub/seed.json", e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            String segment = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (contentType == null || !contentType.contains("json"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String[] picture = pictureOf(uri.getRawPath());
            String what = picture != null ? picture[0] + "/" + picture[1] : segment.isEmpty() ? path : segment;
            log(ex.getRequestMethod() + " " + what + describe(params));
            if (picture != null) {
                reply = picture(picture[0], picture[1]);
            } else if (segment.equals("MobileAppCheckVersion.php")) {
                reply = Reply.text(checkVersion(params.getOrDefault("packageName", "")));
            } else {
                reply = api(segment, params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, status("error", "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String describe(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            sb.append(' ').append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v);
        }
        return sb.toString();
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** {folder, decoded file name} when the path is a picture request, else null. */
    private static String[] pictureOf(String rawPath) {
        if (rawPath == null) return null;
        for (String folder : PICTURE_FOLDERS) {
            String marker = "/" + folder + "/";
            int at = rawPath.lastIndexOf(marker);
            if (at < 0) continue;
            String rest = rawPath.substring(at + marker.length());
            if (rest.isEmpty() || rest.contains("/")) continue;
            return new String[]{folder, URLDecoder.decode(rest.replace("+", "%2B"), StandardCharsets.UTF_8)};
        }
        return null;
    }

    private static Reply picture(String folder, String name) throws IOException {
        InputStream in = name.contains("..") || name.contains("/") ? null
                : CompanyServer.class.getResourceAsStream("/stub/images/" + folder + "/" + name);
        if (in == null) return Reply.json(404, status("error", "message", "No picture " + folder + "/" + name));
        try (in) {
            return new Reply(200, "image/png", in.readAllBytes());
        }
    }

    private synchronized String checkVersion(String packageName) {
        JsonObject app = state.getAsJsonObject("app");
        if (!packageName.equals(str(app, "package"))) return "";
        return "\"" + str(app, "latest_version") + "#" + str(app, "strict") + "\"";
    }

    // ---------------------------------------------------------------- API

    private synchronized Reply api(String name, Map<String, String> p) {
        JsonElement out;
        switch (name) {
            case "user_login_new": out = login(p); break;
            case "farmer_registration": out = registerFarmer(p); break;
            case "resend_otp": out = resendOtp(p); break;
            case "verify_otp": out = verifyOtp(p); break;
            case "forgotPassword": out = forgotPassword(p); break;
            case "getProfile": out = getProfile(p); break;
            case "updateProfile": out = updateProfile(p); break;
            case "search_records": out = searchRecords(p); break;
            case "get_category_product_details":
            case "get_category_product_details_new": out = categoriesWithProducts(); break;
            case "get_product_details": out = productList(p, "fld_category_id", null); break;
            case "getProductsForSearch": out = productList(p, "categoryId", p.get("strSearch")); break;
            case "getProductDetails": out = productsOfOutlet(p.get("fld_outlet_id")); break;
            case "get_state": out = states(); break;
            case "get_district_taluka": out = districts(p.get("state_id")); break;
            case "getNearByOutlets": out = nearbyOutlets(p); break;
            case "pin_location": out = pinLocation(p); break;
            case "update_pin_location": out = updatePinLocation(p); break;
            case "remark_list": out = remarkList(p.get("outlet_id")); break;
            case "add_remark": out = addRemark(p); break;
            case "add_expense_details":
                out = storeRow("expenses", p, "expenses_date", "total_amount"); break;
            case "add_enquiry_message":
                out = storeRow("enquiries", p, "full_name", "mobile_no", "message"); break;
            case "contact_us": out = contactUs(); break;
            default:
                return Reply.json(404, status("error", "message", "Unknown path: " + name));
        }
        return Reply.json(200, out);
    }

    // ----- users, OTP and passwords

    private JsonObject login(Map<String, String> p) {
        JsonObject user = userByLogin(p.get("username"));
        if (user == null || !str(user, "password").equals(p.getOrDefault("password", ""))) {
            return status("invalid_user");
        }
        JsonObject out = status(!bool(user, "active") ? "deactive_user" : !bool(user, "verified") ? "verify_otp" : "success");
        if (str(out, "status").equals("verify_otp")) {
            sendOtp(user, p.get("otp"));
        }
        out.addProperty("user_id", str(user, "id"));
        out.addProperty("user_name", str(user, "name"));
        out.addProperty("user_type", str(user, "type"));
        return out;
    }

    private JsonObject registerFarmer(Map<String, String> p) {
        String name = trimmed(p, "name"), mobile = trimmed(p, "mobile_no"), password = p.getOrDefault("password", "");
        if (name.isEmpty() || mobile.isEmpty() || password.isEmpty()) return status("error");
        if (userByMobile(mobile) != null) return status("already_exists");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        user.addProperty("email", trimmed(p, "email"));
        user.addProperty("address", trimmed(p, "address"));
        user.addProperty("password", password);
        user.addProperty("type", "Farmer");
        user.addProperty("verified", false);
        user.addProperty("active", true);
        user.addProperty("pending_otp", "");
        table("users").add(user);
        sendOtp(user, p.get("otp"));
        JsonObject out = status("success");
        out.addProperty("user_id", str(user, "id"));
        return out;
    }

    private JsonObject resendOtp(Map<String, String> p) {
        JsonObject user = userByLogin(p.get("mobile_no"));
        if (user == null) return retro(false, "Mobile number not registered", "FAILED");
        sendOtp(user, p.get("otp"));
        return retro(true, "OTP sent", "SUCCESS");
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        JsonObject user = userByLogin(p.get("mobile_no"));
        if (user == null) return retro(false, "Mobile number not registered", "FAILED");
        String otp = trimmed(p, "otp");
        if (otp.isEmpty() || !otp.equals(str(user, "pending_otp"))) return retro(true, "Invalid OTP", "FAILED");
        user.addProperty("verified", true);
        user.addProperty("pending_otp", "");
        return retro(true, str(user, "id"), "SUCCESS");
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        JsonObject user = userByLogin(p.get("username"));
        if (user == null) return retro(false, "User not found", null);
        String password = String.valueOf(100000 + random.nextInt(900000));
        user.addProperty("password", password);
        sms(str(user, "mobile"), password, "Your new password is " + password);
        return retro(true, "New password sent to your registered mobile number", null);
    }

    /** Stores the code (or a fresh 4-digit one when none was given) as pending and "sends" it. */
    private void sendOtp(JsonObject user, String otp) {
        String code = otp == null || otp.trim().isEmpty() ? String.valueOf(1000 + random.nextInt(9000)) : otp.trim();
        user.addProperty("pending_otp", code);
        sms(str(user, "mobile"), code, "Your OTP is " + code);
    }

    private void sms(String mobile, String code, String text) {
        smsByMobile.put(mobile, code);
        log("SMS to " + mobile + ": " + text);
    }

    private JsonObject getProfile(Map<String, String> p) {
        JsonObject user = byId("users", p.get("userId"));
        if (user == null) return retro(false, "User not found", null);
        JsonObject result = new JsonObject();
        result.addProperty("fld_id", str(user, "id"));
        result.addProperty("fld_name", str(user, "name"));
        result.addProperty("fld_address", str(user, "address"));
        result.addProperty("fld_email", str(user, "email"));
        result.addProperty("fld_mobile_no", str(user, "mobile"));
        JsonObject out = retro(true, "", null);
        out.add("result", result);
        return out;
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject user = byId("users", p.get("userId"));
        if (user == null) return retro(false, "User not found", null);
        String mobile = trimmed(p, "userMobile");
        JsonObject owner = mobile.isEmpty() ? null : userByMobile(mobile);
        if (owner != null && owner != user) return retro(false, "Mobile number already registered", null);
        copy(p, "userName", user, "name");
        copy(p, "userMobile", user, "mobile");
        copy(p, "userEmail", user, "email");
        copy(p, "userAddress", user, "address");
        return retro(true, "Profile updated successfully", null);
    }

    private JsonObject searchRecords(Map<String, String> p) {
        JsonObject visit = new JsonObject();
        visit.addProperty("id", nextId("visits"));
        visit.addProperty("farmer_id", p.getOrDefault("farmer_id", ""));
        visit.addProperty("category_id", p.getOrDefault("category_id", ""));
        visit.addProperty("search_from", p.getOrDefault("search_from", ""));
        visit.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        table("visits").add(visit);
        return retro(true, "", "SUCCESS");
    }

    // ----- categories and products

    private JsonArray categoriesWithProducts() {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("categories")) {
            JsonObject cat = new JsonObject();
            cat.addProperty("fld_category_id", str(c, "id"));
            cat.addProperty("fld_category_name", str(c, "name"));
            cat.addProperty("fld_category_path", str(c, "path"));
            cat.addProperty("fld_category_marathi", str(c, "marathi"));
            JsonArray products = new JsonArray();
            for (JsonObject pr : rows("products")) {
                if (str(pr, "category_id").equals(str(c, "id"))) products.add(productJson(pr));
            }
            cat.add("product", products);
            out.add(cat);
        }
        return out;
    }

    /** Products of one category (empty: all), optionally filtered by name and dealer location. */
    private JsonObject productList(Map<String, String> p, String categoryKey, String search) {
        String category = trimmed(p, categoryKey);
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        String stateId = trimmed(p, "stateId"), districtId = trimmed(p, "districtId");
        String talukaId = trimmed(p, "talukaId"), village = trimmed(p, "villageName").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pr : rows("products")) {
            JsonObject outlet = byId("outlets", str(pr, "outlet_id"));
            if (outlet == null) outlet = new JsonObject();
            if (!category.isEmpty() && !category.equals(str(pr, "category_id"))) continue;
            if (!needle.isEmpty() && !str(pr, "name").toLowerCase(Locale.ROOT).contains(needle)
                    && !str(pr, "marathi").toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (!stateId.isEmpty() && !stateId.equals(str(outlet, "state"))) continue;
            if (!districtId.isEmpty() && !districtId.equals(str(outlet, "district"))) continue;
            if (!talukaId.isEmpty() && !talukaId.equals(str(outlet, "taluka"))) continue;
            if (!village.isEmpty() && !str(outlet, "city").toLowerCase(Locale.ROOT).contains(village)) continue;
            found.add(pr);
        }
        return productsReply(found);
    }

    private JsonObject productsOfOutlet(String outletId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pr : rows("products")) {
            if (str(pr, "outlet_id").equals(outletId == null ? "" : outletId.trim())) found.add(pr);
        }
        return productsReply(found);
    }

    private JsonObject productsReply(List<JsonObject> products) {
        if (products.isEmpty()) return status("no_records");
        JsonArray data = new JsonArray();
        for (JsonObject pr : products) data.add(productJson(pr));
        JsonObject out = status("success");
        out.add("data", data);
        return out;
    }

    private JsonObject productJson(JsonObject pr) {
        JsonObject outlet = byId("outlets", str(pr, "outlet_id"));
        if (outlet == null) outlet = new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("fld_product_id", str(pr, "id"));
        o.addProperty("fld_category_id", str(pr, "category_id"));
        o.addProperty("fld_product_name", str(pr, "name"));
        o.addProperty("fld_product_marathi", str(pr, "marathi"));
        o.addProperty("fld_product_path", str(pr, "path"));
        o.addProperty("fld_product_contents", str(pr, "contents"));
        o.addProperty("fld_product_dosage", str(pr, "dosage"));
        o.addProperty("fld_product_short_details", str(pr, "short_details"));
        o.addProperty("fld_product_content_hindi", str(pr, "content_hindi"));
        o.addProperty("fld_disease_path", str(pr, "disease_path"));
        o.addProperty("fld_product_content_marathi", str(pr, "content_marathi"));
        o.addProperty("fld_amount", str(pr, "amount"));
        o.addProperty("fld_outlet_name", str(outlet, "name"));
        o.addProperty("fld_outlet_id", str(pr, "outlet_id"));
        o.addProperty("fld_outlet_mail", str(outlet, "email"));
        o.addProperty("fld_outlet_address", str(outlet, "address"));
        o.addProperty("fld_outlet_mobile", str(outlet, "outlet_mobile"));
        o.addProperty("fld_weight", str(pr, "weight"));
        o.addProperty("fld_unit", str(pr, "unit"));
        o.addProperty("fld_outlet_state", placeName(str(outlet, "state"), 0));
        o.addProperty("fld_outlet_district", placeName(str(outlet, "district"), 1));
        o.addProperty("fld_outlet_taluka", placeName(str(outlet, "taluka"), 2));
        return o;
    }

    // ----- places

    private JsonArray states() {
        JsonArray out = new JsonArray();
        for (JsonObject s : rows("states")) {
            JsonObject o = new JsonObject();
            o.addProperty("fld_state_id", str(s, "id"));
            o.addProperty("fld_name", str(s, "name"));
            out.add(o);
        }
        return out;
    }

    private JsonArray districts(String stateId) {
        JsonArray out = new JsonArray();
        JsonObject state = byId("states", stateId);
        if (state == null) return out;
        for (JsonElement d : state.getAsJsonArray("districts")) {
            JsonObject district = d.getAsJsonObject();
            JsonArray talukas = new JsonArray();
            for (JsonElement t : district.getAsJsonArray("talukas")) {
                JsonObject taluka = new JsonObject();
                taluka.addProperty("fld_taluka_id", str(t.getAsJsonObject(), "id"));
                taluka.addProperty("fld_name", str(t.getAsJsonObject(), "name"));
                talukas.add(taluka);
            }
            JsonObject o = new JsonObject();
            o.addProperty("fld_dist_id", str(district, "id"));
            o.addProperty("fld_dist_name", str(district, "name"));
            o.add("taluka", talukas);
            out.add(o);
        }
        return out;
    }

    /** Name of a state (level 0), district (1) or taluka (2) by id, or "" when unknown. */
    private String placeName(String id, int level) {
        for (JsonObject s : rows("states")) {
            if (level == 0 && str(s, "id").equals(id)) return str(s, "name");
            for (JsonElement d : s.getAsJsonArray("districts")) {
                JsonObject district = d.getAsJsonObject();
                if (level == 1 && str(district, "id").equals(id)) return str(district, "name");
                for (JsonElement t : district.getAsJsonArray("talukas")) {
                    if (level == 2 && str(t.getAsJsonObject(), "id").equals(id)) return str(t.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    // ----- outlets (dealers) and remarks

    private JsonElement nearbyOutlets(Map<String, String> p) {
        Double lat = number(p.get("latitude")), lon = number(p.get("longitude"));
        if (lat == null || lon == null) return status("error", "message", "latitude and longitude are required");
        List<Object[]> list = new ArrayList<>();
        for (JsonObject o : rows("outlets")) {
            list.add(new Object[]{o, km(lat, lon, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())});
        }
        list.sort(Comparator.comparingDouble(a -> (Double) a[1]));
        JsonArray out = new JsonArray();
        for (Object[] entry : list) {
            JsonObject o = (JsonObject) entry[0];
            JsonObject r = new JsonObject();
            r.addProperty("fld_outlet_id", str(o, "id"));
            r.addProperty("fld_outlet_name", str(o, "name"));
            r.addProperty("fld_outlet_person", str(o, "person"));
            r.addProperty("fld_fertilizer_licence", str(o, "fertilizer_licence"));
            r.addProperty("fld_outletper_mobile", str(o, "person_mobile"));
            r.addProperty("fld_outlet_mobile", str(o, "outlet_mobile"));
            r.addProperty("fld_outletper_email", str(o, "email"));
            r.addProperty("fld_pesticides_licence", str(o, "pesticides_licence"));
            r.addProperty("fld_outlet_address", str(o, "address"));
            r.addProperty("fld_outlet_state", str(o, "state"));
            r.addProperty("fld_outlet_district", str(o, "district"));
            r.addProperty("fld_outlet_taluka", str(o, "taluka"));
            r.addProperty("fld_outlet_city", str(o, "city"));
            r.addProperty("fld_remark", str(o, "remark"));
            r.addProperty("fld_latitude", str(o, "latitude"));
            r.addProperty("fld_longitude", str(o, "longitude"));
            r.addProperty("fld_dist_name", placeName(str(o, "district"), 1));
            r.addProperty("fld_name", placeName(str(o, "taluka"), 2));
            r.addProperty("definedRadius", str(o, "radius_km"));
            r.addProperty("outletDistance", String.format(Locale.US, "%.3f", (Double) entry[1]));
            out.add(r);
        }
        return out;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject pinLocation(Map<String, String> p) {
        String name = trimmed(p, "outlet_name"), personMobile = trimmed(p, "mobile_no"), imei = trimmed(p, "mobile_imei");
        Double lat = number(p.get("latitude")), lon = number(p.get("longitude"));
        if (name.isEmpty() || lat == null || lon == null) return status("error");
        for (JsonObject o : rows("outlets")) {
            if (str(o, "name").trim().equalsIgnoreCase(name) && str(o, "person_mobile").trim().equals(personMobile)) {
                return status("already_exists_delar");
            }
        }
        for (JsonObject o : rows("outlets")) {
            if (!imei.isEmpty() && str(o, "mobile_imei").equals(imei)) return status("already_exists_mobile_imei");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId("outlets"));
        fillOutlet(o, p, "fertilizer_licence");
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lon);
        o.addProperty("radius_km", state.get("default_radius_km").getAsDouble());
        o.addProperty("mobile_imei", imei);
        o.addProperty("mobile_info", p.getOrDefault("mobile_info", ""));
        o.addProperty("added_by", p.getOrDefault("user_id", ""));
        table("outlets").add(o);
        JsonObject out = status("success");
        out.addProperty("outlet_id", str(o, "id"));
        return out;
    }

    private JsonObject updatePinLocation(Map<String, String> p) {
        JsonObject o = byId("outlets", p.get("outlet_id"));
        if (o == null) return status("error");
        fillOutlet(o, p, "licence_fl2");
        Double lat = number(p.get("latitude")), lon = number(p.get("longitude"));
        if (lat != null && lon != null) {
            o.addProperty("latitude", lat);
            o.addProperty("longitude", lon);
        }
        o.addProperty("updated_by", p.getOrDefault("user_id", ""));
        return status("success");
    }

    /** Copies the outlet form fields that are present in the request onto the outlet. */
    private static void fillOutlet(JsonObject o, Map<String, String> p, String fertilizerKey) {
        copy(p, "outlet_name", o, "name");
        copy(p, "contact_person", o, "person");
        copy(p, fertilizerKey, o, "fertilizer_licence");
        copy(p, "pesticides_licence", o, "pesticides_licence");
        copy(p, "mobile_no", o, "person_mobile");
        copy(p, "mobile_no2", o, "outlet_mobile");
        copy(p, "email_id", o, "email");
        copy(p, "address", o, "address");
        copy(p, "city", o, "city");
        copy(p, "state", o, "state");
        copy(p, "district", o, "district");
        copy(p, "taluka", o, "taluka");
        copy(p, "remark", o, "remark");
        copy(p, "geo_address", o, "geo_address");
    }

    private JsonObject remarkList(String outletId) {
        JsonObject outlet = byId("outlets", outletId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rows("remarks")) {
            if (outlet != null && str(r, "outlet_id").equals(str(outlet, "id"))) found.add(r);
        }
        if (found.isEmpty()) return status("no_records");
        found.sort(Comparator.comparing((JsonObject r) -> str(r, "date") + " " + str(r, "time")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject r : found) {
            JsonObject user = byId("users", str(r, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("fld_adm_name", user == null ? "" : str(user, "name"));
            o.addProperty("fld_outlet_name", str(outlet, "name"));
            o.addProperty("fld_date", str(r, "date"));
            o.addProperty("fld_time", str(r, "time"));
            o.addProperty("fld_remark", str(r, "remark"));
            data.add(o);
        }
        JsonObject out = status("success");
        out.add("data", data);
        return out;
    }

    private JsonObject addRemark(Map<String, String> p) {
        JsonObject outlet = byId("outlets", p.get("outlet_id"));
        String remark = trimmed(p, "remark");
        if (outlet == null || remark.isEmpty()) return status("error");
        LocalDateTime now = LocalDateTime.now();
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("remarks"));
        r.addProperty("outlet_id", str(outlet, "id"));
        r.addProperty("user_id", p.getOrDefault("user_id", ""));
        r.addProperty("remark", remark);
        r.addProperty("date", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        r.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        r.addProperty("latitude", p.getOrDefault("latitude", ""));
        r.addProperty("longitude", p.getOrDefault("longitude", ""));
        r.addProperty("geo_address", p.getOrDefault("geo_address", ""));
        table("remarks").add(r);
        return status("success");
    }

    // ----- expenses, enquiries, contact

    /** Stores every request parameter as given in a new row; "error" when a required one is empty. */
    private JsonObject storeRow(String tableName, Map<String, String> p, String... required) {
        for (String key : required) {
            if (trimmed(p, key).isEmpty()) return status("error", "message", key + " is required");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(tableName));
        for (Map.Entry<String, String> e : p.entrySet()) row.addProperty(e.getKey(), e.getValue());
        row.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        table(tableName).add(row);
        return status("success");
    }

    private JsonObject contactUs() {
        JsonObject contact = state.getAsJsonObject("contact");
        JsonObject out = status("success");
        out.addProperty("org_address", str(contact, "org_address"));
        out.addProperty("org_contact", str(contact, "org_contact"));
        out.addProperty("org_mail", str(contact, "org_mail"));
        return out;
    }

    // ---------------------------------------------------------------- state helpers

    private JsonArray table(String name) {
        if (!state.has(name) || !state.get(name).isJsonArray()) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject byId(String tableName, String id) {
        if (id == null) return null;
        for (JsonObject row : rows(tableName)) {
            if (str(row, "id").equals(id.trim())) return row;
        }
        return null;
    }

    private String nextId(String tableName) {
        long max = 0;
        for (JsonObject row : rows(tableName)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, "id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part in numbering
            }
        }
        return String.valueOf(max + 1);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : rows("users")) {
            if (str(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    /** A user whose mobile number or (case-insensitively) name matches, or null. */
    private JsonObject userByLogin(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        JsonObject user = userByMobile(login);
        if (user != null) return user;
        for (JsonObject u : rows("users")) {
            if (str(u, "name").equalsIgnoreCase(login)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String trimmed(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static void copy(Map<String, String> p, String param, JsonObject target, String field) {
        if (p.containsKey(param)) target.addProperty(field, p.get(param).trim());
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject status(String status, String... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** The BaseRetroResponse shape: {status: bool, message, result}. */
    private static JsonObject retro(boolean status, String message, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (result != null) o.addProperty("result", result);
        return o;
    }
}
