// Stand-in for the app's own backend (the server behind ServerAPI/Retrofit/RetrofitAPI.java), which
// can't be had here. A JDK HTTP server on 127.0.0.1 that keeps accounts, sessions, premium dates,
// backups, gifts, feedback and push tokens in memory and serves the days' audio from a folder.
// Run: java -cp <test classpath> backend.BackendServer [port=8080] [audioDir=audio] [versionToOffer]
// (or -Dbackend.port, -Dbackend.audio, -Dbackend.version). Tests: BackendServer.start(0, dir).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's JSON API and the days' audio from one JDK HTTP server on loopback, with all
 * state held in memory for the life of the instance. Each request enters handle: audio/get goes to
 * the file streamer, and every other call has its body parsed into a JSON object, dispatched in
 * route on method plus path under the instance lock, and answered as JSON. A thrown Fail becomes
 * its status and plain-text message. Accounts, sessions and refresh tokens are plain maps guarded
 * by that lock, while push tokens, feedback and offline reports are synchronized collections that
 * tests can read.
 */
public class BackendServer implements HttpHandler {
    /**
     * Every date sent or parsed uses this second-precision form, which matches now() dropping
     * nanoseconds.
     */
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * AUDIO_KBPS only feeds the duration header: 128 kbps gives 16000 bytes per second.
     */
    static final int GIFT_DAYS = 7, UKRAINIAN_DAYS = 30, AUDIO_KBPS = 128;
    static final SecureRandom RND = new SecureRandom();
    /**
     * Three digit runs joined by underscores; audio then requires the second to be 1 to 12 and the
     * third 1 to 31.
     */
    static final Pattern AUDIO_UUID = Pattern.compile("(\\d+)_(\\d+)_(\\d+)");

    /**
     * An account made by Google login has a null password, so custom login always rejects it and
     * update/data skips the current-password check.
     */
    static class Account {
        String uuid = UUID.randomUUID().toString(), name, email, password, giftKey = token(), pdf = "";
        LocalDateTime premium, lastExport;
        List<Item> favorites = new ArrayList<>(), notes = new ArrayList<>();
        boolean giftTaken, ukrainianTaken;
    }
    /** A favourite ({id, book}) or a note ({id, day, month, book, title, note}) as the app sends them. */
    static class Item { Integer id, book, day, month; String title, note; }
    /**
     * expires is in epoch seconds; access keys sessions and refresh keys refreshes.
     */
    static class Session { Account account; String access, refresh; long expires; }
    /**
     * handle answers with code as the HTTP status and the message as plain text.
     */
    static class Fail extends RuntimeException { final int code; Fail(int code, String m) { super(m); this.code = code; } }

    private final Gson gson = new Gson();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final File audioDir;
    /**
     * Keys come from lc, so lookups ignore case and an e-mail change must re-key the entry.
     */
    private final Map<String, Account> accounts = new HashMap<>();   // by lower-case e-mail
    private final Map<String, Session> sessions = new HashMap<>();   // by access token
    /**
     * Lets user/refresh find and drop the session a refresh token belongs to.
     */
    private final Map<String, String> refreshes = new HashMap<>();   // refresh token -> access token
    public final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<>());  // "user:<uuid>" or "device:<Device-Uuid>"
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> offlineReports = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because a test thread may set it while pool threads read it.
     */
    private volatile String offer;
    /**
     * Applies only to sessions issued after it changes.
     */
    private volatile int tokenSeconds = 3600;

    private BackendServer(int port, File audioDir) throws IOException {
        this.audioDir = audioDir;
        // Port 0 picks a free port, which port() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        // Each exchange runs on a pool thread, so shared maps are touched only inside synchronized
        // blocks.
        server.setExecutor(pool);
        server.start();
    }

    /**
     * An IOException, such as a port already in use, is rethrown unchecked.
     */
    public static BackendServer start(int port, File audioDir) {
        try { return new BackendServer(port, audioDir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public int port() { return server.getAddress().getPort(); }
    /**
     * No grace period; shutdownNow interrupts running handlers.
     */
    public void stop() { server.stop(0); pool.shutdownNow(); }
    /** version/get offers this version (null: nothing to offer). */
    public BackendServer offerVersion(String version) { offer = version; return this; }
    /** Lifetime of new access tokens (3600 s by default). */
    public BackendServer tokenSeconds(int seconds) { tokenSeconds = seconds; return this; }
    /** The notes document data/pdf last built for the account with this e-mail ("" if none). */
    public synchronized String document(String email) { Account a = accounts.get(lc(email)); return a == null ? "" : a.pdf; }

    public static void main(String[] args) {
        // The positional argument wins over the system property; with neither, port 8080 and
        // folder "audio".
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        File audio = new File(args.length > 1 ? args[1] : System.getProperty("backend.audio", "audio"));
        // With neither a third argument nor the property, offer stays null and no update is
        // offered.
        BackendServer s = start(port, audio).offerVersion(args.length > 2 ? args[2] : System.getProperty("backend.version"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/ (audio: " + audio.getAbsolutePath() + ")");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // Strips leading and trailing slashes, so "/user/logout/" matches the route key
            // "user/logout".
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            // Audio is served before any body is read and outside the route lock, so a long file
            // copy does not hold up other requests.
            if (path.equals("audio/get")) { audio(ex); return; }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // A blank body becomes an empty object, so every field read falls back to its default.
            JsonObject in = body.isBlank() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            Object out;
            // JSON serialization happens after the lock is released.
            synchronized (this) { out = route(ex.getRequestMethod() + " " + path, in, ex); }
            send(ex, 200, gson.toJson(out), "application/json; charset=utf-8");
        } catch (Fail f) {
            send(ex, f.code, f.getMessage(), "text/plain; charset=utf-8");
        } catch (JsonParseException | IllegalStateException | ClassCastException | IllegalArgumentException | UnsupportedOperationException e) {
            send(ex, 400, "Неверный запрос", "text/plain; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "Ошибка сервера", "text/plain; charset=utf-8");
        } finally {
            // Runs after every path, errors included, so each exchange is ended.
            ex.close();
        }
    }

    /**
     * call is "METHOD path"; the result is serialized by Gson, and a Fail or bad input aborts it.
     */
    private Object route(String call, JsonObject in, HttpExchange ex) {
        Account a;
        switch (call) {
            case "GET test": return map("message", "ok");
            case "GET version/get":
                return offer == null ? map("available", false, "title", "", "message", "")
                        : map("available", true, "title", "Доступна новая версия",
                              "message", "Вышла версия " + offer + ". Обновите приложение.");
            case "PUT user/register": {
                // Name and e-mail are trimmed; passwords arrive Base64-encoded and are decoded by
                // pass.
                String email = s(in, "email").trim(), name = s(in, "name").trim(), p = pass(in, "password");
                if (name.isEmpty() || !email.contains("@") || p.isEmpty()) throw new Fail(400, "Укажите имя, e-mail и пароль");
                if (!p.equals(pass(in, "passwordConfirmation"))) throw new Fail(400, "Пароли не совпадают");
                // The duplicate check ignores case, so differently cased spellings of one address
                // collide with 409.
                if (accounts.containsKey(lc(email))) throw new Fail(409, "Этот e-mail уже зарегистрирован");
                a = new Account(); a.name = name; a.email = email; a.password = p;
                accounts.put(lc(email), a);
                // Registration logs straight in, merging any guest premium sent in the same body.
                return login(a, in);
            }
            case "POST user/login/custom":
                a = accounts.get(lc(s(in, "email")));
                if (a == null) throw new Fail(404, "Пользователь с таким e-mail не найден");
                // A null password, from a Google-created account, always fails here.
                if (a.password == null || !a.password.equals(pass(in, "password"))) throw new Fail(403, "Неверный пароль");
                return login(a, in);
            case "POST user/login/google": {
                // The token must be "google:" followed by an e-mail; an unknown one gets a
                // password-less account named by the part before '@'.
                String t = s(in, "token"), email = t.startsWith("google:") ? t.substring(7).trim() : "";
                if (!email.contains("@")) throw new Fail(403, "Не удалось подтвердить вход через Google");
                a = accounts.get(lc(email));
                if (a == null) {
                    a = new Account(); a.email = email; a.name = email.substring(0, email.indexOf('@'));
                    accounts.put(lc(email), a);
                }
                return login(a, in);
            }
            case "POST user/restore":
                a = accounts.get(lc(s(in, "email")));
                if (a == null) throw new Fail(404, "Пользователь с таким e-mail не найден");
                // Only a message is returned; nothing else happens.
                return map("message", "Инструкция по восстановлению пароля отправлена на " + a.email);
            case "POST user/update/data": {
                Session se = auth(ex); a = se.account;
                String email = s(in, "email").trim(), name = s(in, "name").trim(), pn = pass(in, "passwordNew");
                if (a.password != null && !a.password.equals(pass(in, "password"))) throw new Fail(403, "Неверный текущий пароль");
                // An empty passwordNew with an empty confirmation passes and leaves the password
                // unchanged.
                if (!pn.equals(pass(in, "passwordConfirmation"))) throw new Fail(400, "Пароли не совпадают");
                if (name.isEmpty() || !email.contains("@")) throw new Fail(400, "Укажите имя и e-mail");
                Account other = accounts.get(lc(email));
                // Matching the same account is allowed, so the address can be re-cased.
                if (other != null && other != a) throw new Fail(409, "Этот e-mail уже зарегистрирован");
                // The old key is removed before the new one is put, so the account is never listed
                // under both.
                accounts.remove(lc(a.email)); a.email = email; a.name = name; accounts.put(lc(email), a);
                if (!pn.isEmpty()) a.password = pn;
                return profile(a, se);
            }
            case "DELETE user/delete":
                a = user(ex);
                // A final copy, because the lambda below cannot capture a reassigned local.
                final Account gone = a;
                accounts.remove(lc(a.email));
                sessions.values().removeIf(x -> x.account == gone);
                // Drops refresh entries whose access token lost its session in the line above.
                refreshes.values().removeIf(t -> !sessions.containsKey(t));
                // Only the user-keyed push token goes; a device-keyed one stays.
                pushTokens.remove("user:" + a.uuid);
                return map("success", 1);
            case "DELETE user/logout": {
                Session se = auth(ex);
                sessions.remove(se.access); refreshes.remove(se.refresh);
                return map("message", "Вы вышли из аккаунта");
            }
            case "POST user/refresh": {
                // Removing the refresh token first makes it single-use, so reuse answers 403; the
                // old session's expiry is not checked.
                String access = refreshes.remove(s(in, "refresh"));
                Session old = access == null ? null : sessions.remove(access);
                if (old == null) throw new Fail(403, "Сессия недействительна, войдите снова");
                Session se = issue(old.account);
                return map("accessToken", se.access, "accessTokenExpiration", se.expires, "refreshToken", se.refresh);
            }
            // An account that never had premium gets an empty date.
            case "GET user/get/date-premium": return map("date", fmt(user(ex).premium));
            case "POST purchase/save": {
                String id = s(in, "identifier");
                if (id.isEmpty()) throw new Fail(400, "Не указана покупка");
                // An unknown identifier still grants one day through days.
                return extend(user(ex), days(id));
            }
            case "PUT purchase/offline": case "PUT ads/offline":
                // No login is needed; the request body itself is stored, tagged with the
                // Device-Uuid header.
                in.addProperty("device", device(ex));
                offlineReports.add(in);
                return map("success", 1);
            // One day per watched ad; only the new expiry date is returned.
            case "POST ads/watched": return map("date", extend(user(ex), 1).get("premiumDateExpiration"));
            case "GET gift/check":
                a = user(ex);
                // Once taken, every field comes back empty.
                return a.giftTaken ? gift("", "", "") : gift("Подарок", "Премиум на " + GIFT_DAYS + " дней в подарок", a.giftKey);
            case "POST gift/get":
                a = user(ex);
                // The key is checked first, so a wrong key gives 404 even after the gift was
                // taken.
                if (!a.giftKey.equals(s(in, "key"))) throw new Fail(404, "Подарок не найден");
                if (a.giftTaken) throw new Fail(409, "Этот подарок уже получен");
                a.giftTaken = true;
                return extend(a, GIFT_DAYS);
            case "GET gift/check/ukrainian":
                a = user(ex);
                return a.ukrainianTaken ? gift("", "", "") : gift("Подарок для Украины",
                        "Ответьте «да» на два вопроса и получите премиум на " + UKRAINIAN_DAYS + " дней", "ukrainian");
            case "POST gift/get/ukrainian":
                a = user(ex);
                if (a.ukrainianTaken) throw new Fail(409, "Этот подарок уже получен");
                // Both answers must be JSON true; a missing answer counts as false.
                if (!(b(in, "answer1") && b(in, "answer2"))) throw new Fail(403, "Подарок доступен только при ответе «да» на оба вопроса");
                a.ukrainianTaken = true;
                return map("date", extend(a, UKRAINIAN_DAYS).get("premiumDateExpiration"));
            case "POST data/backup":
                a = user(ex);
                // Both lists are replaced outright, not merged.
                a.favorites = items(in, "favorites"); a.notes = items(in, "notes"); a.lastExport = now();
                return map("message", "Сохранено: избранных " + a.favorites.size() + ", заметок " + a.notes.size());
            case "GET data/import": return backup(user(ex));
            case "POST data/pdf": {
                a = user(ex);
                StringBuilder d = new StringBuilder();
                List<Item> notes = items(in, "notes");
                // Title "A", day 5, month 3, book 2 gives "A (5.3, книга 2)", then the note and a
                // blank line.
                for (Item n : notes)
                    d.append(n.title == null ? "" : n.title).append(" (").append(n.day).append('.').append(n.month)
                     .append(", книга ").append(n.book).append(")\n").append(n.note).append("\n\n");
                // Only this text is kept and readable through document(); no PDF is built.
                a.pdf = d.toString();
                return map("message", "Документ с заметками (" + notes.size() + ") подготовлен для " + a.email);
            }
            case "PUT feedback/send":
                // No login is needed; a blank or missing message answers 400.
                if (s(in, "message").isBlank()) throw new Fail(400, "Напишите сообщение");
                in.addProperty("device", device(ex));
                feedback.add(in);
                return map("message", "Спасибо! Ваше сообщение отправлено");
            case "POST notification/save/token": {
                String t = s(in, "token");
                if (t.isEmpty()) throw new Fail(400, "Пустой токен");
                // Keyed by the account when a live session is present, otherwise by device.
                pushTokens.put(pushKey(ex), t);
                return map("message", "Уведомления включены");
            }
            case "DELETE notification/delete/token":
                pushTokens.remove(pushKey(ex));
                return map("message", "Уведомления выключены");
            // Also reached by a known path called with the wrong method.
            default: throw new Fail(404, "Не найдено");
        }
    }

    /** Login and register: merge the guest's premium (see the report), then answer with a fresh session. */
    private Object login(Account a, JsonObject in) {
        // Two ads plus a "month" purchase give 2 + 32 = 34 days, counted from the later of current
        // premium and now.
        int days = arr(in, "ads").size();
        for (JsonElement e : arr(in, "purchases")) days += days(s(e.getAsJsonObject(), "id"));
        if (days > 0) a.premium = later(a.premium, now()).plusDays(days);
        // An empty or unparseable guest date is null and ignored.
        LocalDateTime guest = date(s(in, "premiumDateExpiration"));
        // The guest date wins only when later than both the account's premium, as just extended,
        // and now.
        if (guest != null && guest.isAfter(later(a.premium, now()))) a.premium = guest;
        // Earlier sessions of the account stay valid.
        return profile(a, issue(a));
    }

    /**
     * Null dates are sent as empty strings; the backup is included so the app can import it at
     * login.
     */
    private Map<String, Object> profile(Account a, Session s) {
        return map("uuid", a.uuid, "name", a.name, "email", a.email, "accessToken", s.access,
                "accessTokenExpiration", s.expires, "refreshToken", s.refresh, "premiumDateExpiration", fmt(a.premium),
                "lastDateExportUserData", fmt(a.lastExport), "importData", backup(a));
    }

    private Map<String, Object> backup(Account a) { return map("favorites", a.favorites, "notes", a.notes); }

    private Map<String, Object> extend(Account a, int days) {
        // Counting from the later of expiry and now restarts lapsed premium: expired yesterday
        // plus 7 days gives now plus 7.
        a.premium = later(a.premium, now()).plusDays(days);
        return map("premiumDateExpiration", fmt(a.premium), "showPremiumPopupOnDate", fmt(a.premium.plusDays(5)));
    }

    /** The product table of IAPManager.getDays. */
    static int days(String productId) {
        // "days7" gives 8, "month" 32, either halfYear spelling 183, "year" 366, and any other id
        // 1.
        switch (productId) {
            case "days7": return 7 + 1;
            case "month": return 30 + 2;
            case "halfYear": case "halfyear": return 183;
            case "year": return 366;
        }
        return 1;
    }

    private Session issue(Account a) {
        Session s = new Session();
        s.account = a; s.access = token(); s.refresh = token();
        // With the default 3600 s a token issued at second T expires at T + 3600.
        s.expires = System.currentTimeMillis() / 1000 + tokenSeconds;
        sessions.put(s.access, s); refreshes.put(s.refresh, s.access);
        return s;
    }

    /** The live session of the request's Bearer token, or null (guest, unknown or expired token). */
    private Session session(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        // The "Bearer " prefix is case-sensitive; the token after it is trimmed.
        Session s = h != null && h.startsWith("Bearer ") ? sessions.get(h.substring(7).trim()) : null;
        // Expired sessions stay in the map but are treated as absent; at its expires second a
        // session already counts as expired.
        return s != null && s.expires > System.currentTimeMillis() / 1000 ? s : null;
    }
    private Session auth(HttpExchange ex) {
        Session s = session(ex);
        if (s == null) throw new Fail(401, "Сессия истекла, войдите снова");
        return s;
    }
    private Account user(HttpExchange ex) { return auth(ex).account; }
    private String pushKey(HttpExchange ex) { Session s = session(ex); return s != null ? "user:" + s.account.uuid : "device:" + device(ex); }
    /**
     * A missing header gives an empty device id.
     */
    private static String device(HttpExchange ex) { String d = ex.getRequestHeaders().getFirst("Device-Uuid"); return d == null ? "" : d; }

    private void audio(HttpExchange ex) throws IOException {
        // HEAD gets the same headers without the body.
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (!head && !ex.getRequestMethod().equals("GET")) throw new Fail(405, "Метод не поддерживается");
        // Under the lock because sessions is a plain HashMap; no live session answers 401.
        synchronized (this) { auth(ex); }
        String uuid = "", q = ex.getRequestURI().getRawQuery();
        // The query is split by hand and the last uuid parameter wins.
        for (String p : q == null ? new String[0] : q.split("&"))
            if (p.startsWith("uuid=")) uuid = URLDecoder.decode(p.substring(5), UTF_8);
        Matcher m = AUDIO_UUID.matcher(uuid);
        // "12_3_25" passes; "1_13_1" fails because 13 is outside 1 to 12.
        if (!m.matches() || !in(m.group(2), 1, 12) || !in(m.group(3), 1, 31)) throw new Fail(400, "Неверный идентификатор аудио");
        File f = new File(audioDir, uuid + ".mp3");
        // A day without a file answers 204 with no body, not an error.
        if (!f.isFile()) { ex.sendResponseHeaders(204, -1); return; }
        long len = f.length(), bytesPerSecond = AUDIO_KBPS * 1000 / 8;
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("content-length-current", String.valueOf(len));
        // Rounded up: 32000 bytes gives (32000 + 15999) / 16000 = 2 seconds, and an empty file
        // still reports 1.
        ex.getResponseHeaders().set("content-duration", String.valueOf(Math.max(1, (len + bytesPerSecond - 1) / bytesPerSecond)));
        // Length -1 tells the server no body follows, needed for HEAD and empty files.
        ex.sendResponseHeaders(200, head || len == 0 ? -1 : len);
        if (!head) Files.copy(f.toPath(), ex.getResponseBody());
    }

    private static void send(HttpExchange ex, int code, String text, String type) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        // An empty text or a HEAD request sends headers only.
        boolean none = b.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, none ? -1 : b.length);
        if (!none) ex.getResponseBody().write(b);
    }

    private List<Item> items(JsonObject in, String key) {
        // A missing or non-array field gives an empty list; the copy is needed because
        // Arrays.asList would reject removeIf.
        List<Item> list = new ArrayList<>(Arrays.asList(gson.fromJson(arr(in, key), Item[].class)));
        list.removeIf(i -> i.id == null || i.book == null);
        // Null notes become empty so backups and the notes document carry text, not null.
        for (Item i : list) if (i.note == null && key.equals("notes")) i.note = "";
        return list;
    }

    private static Map<String, Object> gift(String title, String text, String key) { return map("title", title, "text", text, "key", key); }
    private static Map<String, Object> map(Object... kv) {
        // Insertion order keeps the JSON keys in the order given.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    /**
     * Missing or JSON null gives ""; an object or array throws and answers 400.
     */
    private static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    private static boolean b(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    private static JsonArray arr(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
    /** Utils.toBase64 sends Base64 with line breaks; the MIME decoder skips them. */
    private static String pass(JsonObject o, String k) { return new String(Base64.getMimeDecoder().decode(s(o, k)), UTF_8); }
    /**
     * Locale.ROOT keeps case mapping independent of the host locale.
     */
    private static String lc(String email) { return email.trim().toLowerCase(Locale.ROOT); }
    /**
     * 160 random bits in base 36, at most 31 characters.
     */
    private static String token() { return new BigInteger(160, RND).toString(36); }
    /**
     * Both bounds are inclusive.
     */
    private static boolean in(String n, int lo, int hi) { int v = Integer.parseInt(n); return v >= lo && v <= hi; }
    private static LocalDateTime now() { return LocalDateTime.now().withNano(0); }
    /**
     * A null first date counts as earliest; on a tie the first is returned.
     */
    private static LocalDateTime later(LocalDateTime a, LocalDateTime b) { return a == null || b.isAfter(a) ? b : a; }
    private static String fmt(LocalDateTime d) { return d == null ? "" : d.format(FMT); }
    private static LocalDateTime date(String s) {
        // Any parse failure yields null rather than an error, so a bad date is simply ignored.
        try { return s.isEmpty() ? null : LocalDateTime.parse(s, FMT); } catch (RuntimeException e) { return null; }
    }
}
