/*
 * Stand-in of the app's backend, which can't be had here. It serves the calls of ApiInterface on
 * localhost over HTTPS (TLS 1.2, a certificate made at start for localhost and trusted through a
 * trust store it writes), keeps users, sessions, one-time passwords and the other records in
 * memory, and answers reference lists from seed.json beside it. What it returns follows from what
 * was sent and stored. Text messages and e-mails it "sends" (OTPs, user IDs) go to an outbox.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {
    /** The key the app's force-update call authorises with (AppConstants.FORCE_UPDATE_KEY). */
    static final String FORCE_UPDATE_KEY = "force-update-key";
    static final int TOKEN_SECONDS = 3600;

    private static Backend instance;

    final MockWebServer server = new MockWebServer();
    final JsonObject seed;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final Map<String, Handler> routes = new HashMap<>();

    /** Users by user ID. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Sessions: access token to user ID, refresh token to user ID. */
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** One-time passwords by message reference number. */
    final Map<String, JsonObject> otps = new ConcurrentHashMap<>();
    /** Devices registered for push messages, by device id. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** The vehicles each user registered, by chassis number. */
    Map<String, List<String>> registrations;
    /** Service bookings, as the bookings calls list them. */
    public final List<JsonObject> bookings = new CopyOnWriteArrayList<>();
    /** Appreciation messages, and the videos uploaded for them by video id. */
    public final List<JsonObject> appreciations = new CopyOnWriteArrayList<>();
    final Map<String, JsonObject> videos = new ConcurrentHashMap<>();
    /** Concerns raised with service centres. */
    public final List<JsonObject> concerns = new CopyOnWriteArrayList<>();
    /** Roadside-assistance requests. */
    public final List<JsonObject> rsaRequests = new CopyOnWriteArrayList<>();
    /** General feedback of every user. */
    public final List<JsonObject> genericFeedback = new CopyOnWriteArrayList<>();
    /** Post-service feedback given, one a job card. */
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Notifications read, as "user/notification id". */
    public final java.util.Set<String> readNotifications = ConcurrentHashMap.newKeySet();
    /** Inbox notifications deleted, as "user/notification id". */
    public final java.util.Set<String> deletedNotifications = ConcurrentHashMap.newKeySet();
    /** Reminders of every vehicle. */
    public final List<JsonObject> reminders = new CopyOnWriteArrayList<>();
    /** Requests to change a vehicle's mobile number. */
    public final List<JsonObject> mobileUpdates = new CopyOnWriteArrayList<>();
    /** Every text message and e-mail sent: to, text, and otp where there is one. */
    public final List<JsonObject> outbox = new CopyOnWriteArrayList<>();
    /** The user ID of every login call, in order. */
    final List<String> logins = new CopyOnWriteArrayList<>();
    /** Every request path served, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();

    interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    /** One request: its body as JSON (or the multipart form fields), headers and the user it is for. */
    static final class Call {
        RecordedRequest request;
        JsonObject body = new JsonObject();
        String user;

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private Backend() throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                Files.newInputStream(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("username").getAsString(), user);
        }
        registrations = VehicleRoutes.registrations(this);
        Routes.register(this);
        VehicleRoutes.register(this);
        ContentRoutes.register(this);
        CareRoutes.register(this);
        CostRoutes.register(this);
        BookingRoutes.register(this);
        FeedbackRoutes.register(this);
        RSARoutes.register(this);
    }

    /** Starts the stand-in once for this JVM and points the app's settings at it. */
    public static synchronized Backend get() throws Exception {
        if (instance != null) return instance;
        Backend backend = new Backend();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", cert.certificate());
        File file = new File("target/standin-trust.p12");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        backend.server.useHttps(server.sslSocketFactory(), false);
        backend.server.setProtocolNegotiationEnabled(false);
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start();
        String root = "https://localhost:" + backend.server.getPort() + "/";
        System.setProperty("api.base.url", root + "api/app/");
        System.setProperty("cert.check.url", root);
        System.setProperty("places.url", root + "places/");
        System.setProperty("calendar.url", root + "calendar/events?");
        instance = backend;
        return backend;
    }

    public String root() {
        return "https://localhost:" + server.getPort() + "/";
    }

    MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        served.add(path);
        String route = path.startsWith("/api/app/") ? path.substring("/api/app/".length()) : path;
        Handler handler = routes.get(route);
        if (handler == null && route.lastIndexOf('/') > 0) handler = routes.get(route.substring(0, route.lastIndexOf('/') + 1) + "*");
        if (handler == null) return error(404, "No such API: " + path);
        try {
            Call call = new Call();
            call.request = request;
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                call.body = Multipart.fields(request, type);
            } else if (request.getBodySize() > 0) {
                JsonElement json = JsonParser.parseString(request.getBody().clone().readUtf8());
                if (json.isJsonObject()) call.body = json.getAsJsonObject();
            }
            return handler.handle(call);
        } catch (Exception e) {
            return error(500, "Stand-in failed: " + e);
        }
    }

    /** Registers a route that anyone may call. */
    void open(String route, Handler handler) {
        routes.put(route, handler);
    }

    /** Registers a route that needs a live access token in the Authorization header. */
    void secured(String route, Handler handler) {
        routes.put(route, call -> {
            String header = call.request.getHeader("Authorization");
            String token = header == null ? "" : header.replaceFirst("^\\S+\\s+", "");
            String user = accessTokens.get(token);
            if (user == null) return error(401, "Unauthorized");
            call.user = user;
            return handler.handle(call);
        });
    }

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(body));
    }

    static MockResponse message(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return json(o);
    }

    static MockResponse error(int code, String msg) {
        return error(code, 0, msg);
    }

    static MockResponse error(int code, int errorCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", errorCode);
        o.addProperty("msg", msg);
        return json(o).setResponseCode(code);
    }

    /** Issues a new access and refresh token for user. */
    JsonObject issueToken(String user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", TOKEN_SECONDS);
        token.addProperty("token_type", "Bearer");
        token.addProperty("scope", "customer");
        return token;
    }

    /** The chassis numbers a user registered (a live list). */
    public List<String> vehiclesOf(String user) {
        return registrations.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
    }

    /** The vehicle record of a chassis number, or null. */
    JsonObject vehicle(String chassis) {
        for (JsonObject v : objects(seedArray("vehicles"))) {
            if (v.get("chassis_num").getAsString().equalsIgnoreCase(chassis)) return v;
        }
        return null;
    }

    /** The vehicle named by the call's chassis_number, when it is the caller's. */
    JsonObject ownedVehicle(Call call) {
        String chassis = call.str("chassis_number");
        return vehiclesOf(call.user).contains(chassis) ? vehicle(chassis) : null;
    }

    /** The user an access token is for, or null. */
    public String sessionUser(String accessToken) {
        return accessTokens.get(accessToken);
    }

    /** How many live access tokens a user has. */
    public long sessionsOf(String user) {
        return accessTokens.values().stream().filter(user::equals).count();
    }

    /** How many login calls named a user. */
    public long loginsFor(String user) {
        return logins.stream().filter(user::equals).count();
    }

    /** Lets every access token lapse, as time would; refresh tokens stay good. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Sends a one-time password to a mobile number and returns its message reference number. */
    int sendOtp(String contact, String username) {
        int ref = 100000 + random.nextInt(900000);
        String otp = String.format("%06d", random.nextInt(1000000));
        JsonObject record = new JsonObject();
        record.addProperty("contact_no", contact);
        record.addProperty("username", username);
        record.addProperty("otp", otp);
        record.addProperty("verified", false);
        otps.put(String.valueOf(ref), record);
        send(contact, "Your one-time password is " + otp, otp);
        return ref;
    }

    /** Checks an OTP against its reference; a match marks it verified. */
    JsonObject checkOtp(String ref, String otp) {
        JsonObject record = otps.get(ref);
        if (record == null || !record.get("otp").getAsString().equals(otp)) return null;
        record.addProperty("verified", true);
        return record;
    }

    void send(String to, String text, String otp) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("text", text);
        if (otp != null) m.addProperty("otp", otp);
        outbox.add(m);
    }

    /** The last OTP sent to a mobile number, as its owner would read it. */
    public String lastOtp(String contact) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            JsonObject m = outbox.get(i);
            if (m.get("to").getAsString().equals(contact) && m.has("otp")) return m.get("otp").getAsString();
        }
        return null;
    }

    /** The version rules of the force-update check: below min must update, below latest may. */
    public void setAppVersions(int min, int latest) {
        JsonObject android = seed.getAsJsonObject("app_versions").getAsJsonObject("android");
        android.addProperty("min_version_code", min);
        android.addProperty("latest_version_code", latest);
    }

    /** Adds a public holiday (yyyy-MM-dd) to the calendar the stand-in serves. */
    public void addHoliday(String date, String summary) {
        JsonObject day = new JsonObject();
        day.addProperty("date", date);
        JsonObject h = new JsonObject();
        h.addProperty("summary", summary);
        h.add("start", day);
        h.add("end", day);
        seedArray("holidays").add(h);
    }

    JsonArray seedArray(String name) {
        return seed.getAsJsonArray(name);
    }

    static JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            if (o instanceof JsonElement) a.add((JsonElement) o);
            else a.add(String.valueOf(o));
        }
        return a;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }
}
