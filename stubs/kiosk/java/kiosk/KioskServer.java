// Stands in for the kiosk backend (the real server can't be had here). Serves, on a loopback port, the API the
// apps call (routed like the ASP.NET backend on path plus Call / method / mode) under http://127.0.0.1:PORT/ and,
// like the content host, the files of stubs/kiosk/data/content at the root of a second loopback port; the rest of
// the data folder feeds the API.
// startShared() starts one instance per JVM and sets the system properties kiosk.api and kiosk.content, which
// CoreConstant and ReaderConstants read for their base URLs.
package kiosk;

import static kiosk.KioskData.byId;
import static kiosk.KioskData.list;
import static kiosk.KioskData.n;
import static kiosk.KioskData.parseId;
import static kiosk.KioskData.s;
import static kiosk.Shapes.API;
import static kiosk.Shapes.CONTENT;
import static kiosk.Shapes.status;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class KioskServer {
    public static final String API_PROPERTY = "kiosk.api", CONTENT_PROPERTY = "kiosk.content", SHARED_PROPERTY = "kiosk.shared";
    private static KioskServer shared;
    private static String api = "", content = "";

    private final HttpServer http, contentHttp;
    private final KioskData d;

    KioskServer(int port, Path data) throws IOException {
        d = new KioskData(data);
        http = server(port, false);
        contentHttp = server(port == 0 ? 0 : port + 1, true);
        api = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        content = "http://127.0.0.1:" + contentHttp.getAddress().getPort() + "/";
    }

    /** A loopback server answering the API, or the content files. */
    private HttpServer server(int port, boolean files) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kiosk");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", ex -> {
            try {
                Req r = new Req(ex);
                synchronized (d) {
                    if (files) content(r, URLDecoder.decode(r.path, StandardCharsets.UTF_8));
                    else route(r);
                }
            } catch (Exception e) {
                System.err.println("kiosk: " + ex.getRequestURI() + ": " + e);
                try {
                    ex.sendResponseHeaders(500, -1);
                } catch (IOException ignored) {
                    // the answer had started already
                }
            } finally {
                ex.close();
            }
        });
        return http;
    }

    /**
     * Starts the one server of this JVM on a free loopback port, if it is not running yet, serving the data folder
     * (system property kiosk.data, or stubs/kiosk/data found from the working directory up), sets the properties
     * kiosk.api and kiosk.content (and kiosk.shared, which marks it as running for other class loaders, such as
     * Robolectric's), and returns the API base URL. Its threads are daemons: they never keep a JVM alive.
     */
    public static synchronized String startShared() {
        String running = System.getProperty(SHARED_PROPERTY); // started already, perhaps from another class loader
        if (shared == null && running != null) return running;
        if (shared == null) {
            try {
                KioskServer server = new KioskServer(0, dataFolder());
                Thread starter = new Thread(server::start); // the dispatcher threads inherit daemon from here
                starter.setDaemon(true);
                starter.start();
                starter.join();
                shared = server;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("kiosk stand-in did not start", e);
            }
            System.setProperty(API_PROPERTY, api);
            System.setProperty(CONTENT_PROPERTY, content);
            System.setProperty(SHARED_PROPERTY, api);
        }
        return api;
    }

    /** The API base, e.g. http://127.0.0.1:PORT/ (empty before a start). */
    public static String apiBase() {
        return api;
    }

    /** The content base, e.g. http://127.0.0.1:PORT2/ (empty before a start). */
    public static String contentBase() {
        return content;
    }

    /** The folder the data is read from. */
    public static Path dataFolder() {
        String set = System.getProperty("kiosk.data");
        if (set != null) return Paths.get(set);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path data = p.resolve("stubs/kiosk/data");
            if (Files.isDirectory(data)) return data;
        }
        throw new IllegalStateException("stubs/kiosk/data not found from " + Paths.get("").toAbsolutePath());
    }

    /** Runs on its own: {@code java kiosk.KioskServer [port [dataFolder]]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        KioskServer server = new KioskServer(port, args.length > 1 ? Paths.get(args[1]) : dataFolder());
        server.start();
        System.out.println("kiosk stand-in: API " + api + " content " + content);
    }

    private void start() {
        http.start();
        contentHttp.start();
    }

    // ---- routing: path (case-insensitive, as IIS) plus Call / method / mode

    private void route(Req r) throws IOException {
        String p = r.path.toLowerCase(Locale.ROOT);
        if (p.startsWith("authcb/") || p.startsWith("oauth/")) {
            authPage(r);
            return;
        }
        switch (p) {
            case "articles.ashx": articles(r); break;
            case "register.ashx": registerDevice(r); break;
            case "pushfilters.ashx": pushFilters(r); break;
            case "stores.ashx": stores(r); break;
            case "2.0/store/generate.ashx": generate(r); break;
            case "2.0/store/news.ashx":
                r.text(200, "application/rss+xml; charset=utf-8", Shapes.rss(s(orEmpty(d.store(r.q("Store"))), "Title"),
                        limit(feed(r.q("Store")), 0, 10)));
                break;
            case "2.0/device/subscription.ashx": deviceSubscription(r); break;
            case "categories.ashx": categories(r); break;
            case "download.aspx": download(r); break;
            case "helpimages.ashx": helpImages(r); break;
            case "feedfilter.ashx": feedFilter(r); break;
            case "appcontent.ashx": appContent(r); break;
            case "feedapi.ashx": feedApi(r); break;
            case "interstitials.ashx": interstitial(r); break;
            case "code.ashx": memberCode(r); break;
            case "coupons.ashx": coupons(r); break;
            case "search.ashx": search(r); break;
            case "location.ashx": locations(r); break;
            case "questionaires.ashx": quizzes(r); break;
            case "contactformdata.ashx": contactForm(r); break;
            case "appreview.ashx": review(r); break;
            case "favorites.ashx": favourites(r); break;
            case "article.aspx": articlePage(r); break;
            case "image.ashx":
                int w = Math.max(16, Math.min(1024, r.num("W", r.q("ID").endsWith("_thumb.jpg") ? 240 : 840)));
                r.bytes(200, "image/png", Media.png(w, w * 4 / 3, r.q("ID").replace("_thumb.jpg", "")));
                break;
            default: r.text(404, "text/plain", "Not found: " + r.path);
        }
    }

    /** Articles.ashx: most of the API, chosen by Call. */
    private void articles(Req r) throws IOException {
        String store = r.q("StoreKey"), device = r.q("device");
        if (d.store(store) == null) { // an unknown store: an empty list where a list is expected, else status -3
            r.json(r.q("Call").matches("(?i)ads|faq|subscriptions|products") ? List.of() : status(false, "-3"));
            return;
        }
        Map<String, Object> user = d.user(device);
        switch (r.q("Call").toLowerCase(Locale.ROOT)) {
            case "price": {
                Map<String, Object> e = byId(d.editions, parseId(r.q("ID")));
                r.text(e == null ? 404 : 200, "text/plain; charset=utf-8", e == null ? "-1" : d.price(device, e));
                break;
            }
            case "get": r.json(d.meter(device, store)); break;
            case "read": {
                Map<String, Object> a = byId(d.feed, r.num("article", -1));
                Set<Long> read = d.reads.computeIfAbsent(device, k -> new LinkedHashSet<>());
                if (a == null) {
                    r.json(status(false, "unknown article"));
                } else if (read.contains(n(a, "ID")) || (int) n(d.meter(device, store), "available_month") > 0) {
                    read.add(n(a, "ID"));
                    r.json(status(true, String.valueOf(d.meter(device, store).get("available_month"))));
                } else {
                    r.json(status(false, "0"));
                }
                break;
            }
            case "ads": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> ad : d.inGroup(d.ads, store)) {
                    if (r.has("screen") && n(ad, "Screen") != r.num("screen", -1)) continue;
                    if (r.has("apppageid") && n(ad, "AppPageID") != r.num("apppageid", -1)) continue;
                    Map<String, Object> m = Json.obj("FilterStoreID", n(d.store(s(ad, "Store")), "ID"));
                    m.putAll(ad);
                    m.remove("Store");
                    out.add(m);
                }
                r.json(out);
                break;
            }
            case "adview":
                d.adViews.merge((long) r.num("adid", 0), 1, Integer::sum);
                r.json(d.adViews.get((long) r.num("adid", 0)));
                break;
            case "faq": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> f : d.inGroup(d.faq, store))
                    out.add(Json.obj("ID", n(f, "ID"), "Question", s(f, "Question"), "Answer", s(f, "Answer"), "Store", n(d.store(s(f, "Store")), "ID")));
                r.json(out);
                break;
            }
            case "contact": r.json(status(true, d.read("contact.html"))); break;
            case "text": r.json(status(d.texts.containsKey(r.q("text")), s(d.texts, r.q("text")))); break;
            case "login": {
                Map<String, Object> u = d.userByEmail(r.q("Email"));
                boolean ok = u != null && !s(u, "Password").isEmpty() && s(u, "Password").equals(r.q("Pass"));
                if (ok) d.login.put(device, n(u, "ID"));
                r.json(status(ok, ok ? "1" : "0"));
                break;
            }
            case "registerlogin": registerLogin(r, device, store); break;
            case "isloggedin": r.json(status(user != null, user != null ? "1" : "0")); break;
            case "getloggedin": r.json(user != null ? Shapes.user(d, user, device) : status(false, "0")); break;
            case "logout": r.json(status(d.login.remove(device) != null, "1")); break;
            case "changepassword": {
                Map<String, Object> u = d.userByEmail(r.q("Email"));
                boolean ok = u != null && s(u, "Password").equals(r.q("Pass")) && !r.q("Newpass").isEmpty();
                if (ok) u.put("Password", r.q("Newpass"));
                r.json(status(ok, ok ? "1" : "invalid call"));
                break;
            }
            case "restorepassword": {
                Map<String, Object> u = d.userByEmail(r.q("Email"));
                if (u != null) { // a new password, "mailed": kept in the outbox of this run
                    u.put("Password", "reset-" + Integer.toHexString((s(u, "Email") + System.nanoTime()).hashCode()));
                    d.outbox.add(Json.obj("To", s(u, "Email"), "Password", s(u, "Password")));
                }
                r.json(status(u != null, u != null ? "1" : "0"));
                break;
            }
            case "register": {
                String email = r.q("Email");
                boolean ok = email.contains("@") && !r.q("Pass").isEmpty() && d.userByEmail(email) == null;
                if (ok) d.users.add(newUser(store, email, r.q("Pass"), r.q("firstname"), r.q("lastname"), r));
                r.json(status(ok, ok ? "1" : email.contains("@") && !r.q("Pass").isEmpty() ? "0" : "-3")); // 0: email taken
                break;
            }
            case "subscriptions":
            case "products": {
                Set<Object> held = new HashSet<>();
                for (Map<String, Object> g : d.subscriptionsOf(device)) held.add(((Map<String, Object>) g.get("Subscription")).get("ID"));
                Map<String, Object> byUser = r.has("UserID") ? byId(d.users, parseId(r.q("UserID"))) : null;
                if (byUser != null) held.addAll((List<Object>) byUser.get("Subscriptions"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> sub : d.inGroup(d.subscriptions, store)) out.add(Shapes.subscription(d, sub, held.contains(sub.get("ID"))));
                r.json(out);
                break;
            }
            case "subscribe": {
                Map<String, Object> sub = byId(d.subscriptions, parseId(r.q("subscribeid")));
                Map<String, Object> option = sub == null ? null : byId(list(sub.get("Options")), parseId(r.q("options")));
                if (sub != null && option == null) option = list(sub.get("Options")).get(0);
                if (sub != null && !device.isEmpty()) d.grant(device, sub, option, r.q("transactionid"));
                r.json(status(sub != null && !device.isEmpty(), sub != null && !device.isEmpty() ? "1" : "0"));
                break;
            }
            default: r.json(status(false, "invalid call"));
        }
    }

    private Map<String, Object> newUser(String store, String email, String pass, String first, String last, Req r) {
        long id = 1;
        for (Map<String, Object> u : d.users) id = Math.max(id, n(u, "ID") + 1);
        return Json.obj("ID", id, "Store", store, "Email", email, "Password", pass, "Aanhef", r.q("aanhef"), "Firstname", first,
                "Lastname", last, "BirthDate", r.q("birthdate"), "Postcode", r.q("postcode"), "Housenumber", r.q("housenumber"),
                "Telephone", r.q("telephone"), "Optional", r.q("extra"), "Subscriptions", new ArrayList<>());
    }

    /** Social login: the user of this provider uid, else the user with this email, else a new user; the device logs in. */
    private void registerLogin(Req r, String device, String store) throws IOException {
        if (r.q("uid").isEmpty() || r.q("provider").isEmpty()) {
            r.json(status(false, "0"));
            return;
        }
        Map<String, Object> found = null;
        for (Map<String, Object> u : d.users)
            if (s(u, "Provider").equals(r.q("provider")) && s(u, "Uid").equals(r.q("uid"))) found = u;
        if (found == null && r.q("email").contains("@")) found = d.userByEmail(r.q("email"));
        if (found == null) {
            found = newUser(store, r.q("email"), "", r.q("name"), "", r);
            d.users.add(found);
        }
        found.put("Provider", r.q("provider"));
        found.put("Uid", r.q("uid"));
        d.login.put(device, n(found, "ID"));
        r.json(status(true, "1"));
    }

    // ---- devices, stores and editions

    /** Register.ashx: a device of a known app (App is the push app id of the store StoreKey) is stored, "1"; else "0". */
    private void registerDevice(Req r) throws IOException {
        Map<String, Object> store = d.store(r.q("StoreKey"));
        if (store == null || !s(store, "PushAppID").equals(r.q("App"))) {
            r.text(200, "text/plain", "0");
            return;
        }
        Map<String, String> reg = d.devices.computeIfAbsent(r.q("Device"), k -> new HashMap<>());
        reg.putAll(r.params);
        reg.putIfAbsent("Number", String.valueOf(d.devices.size()));
        r.text(200, "text/plain", "1");
    }

    /**
     * Push filters of a device: one per edition category (Type 1) of the app's store group, all on at first; a posted
     * JSON object {"StoreID", "Enabled" (1 or 0)} switches one.
     */
    private void pushFilters(Req r) throws IOException {
        String appId = r.has("AppID") ? r.q("AppID") : r.q("AppID ");
        String store = "";
        for (Map<String, Object> st : d.stores) if (s(st, "PushAppID").equals(appId)) store = s(st, "Key");
        Map<Long, Boolean> mine = d.pushFilters.computeIfAbsent(r.q("Device"), k -> new HashMap<>());
        if (r.json.containsKey("StoreID")) mine.put(parseId(r.json.get("StoreID")), r.json.get("Enabled").matches("1|true"));
        List<Object> out = new ArrayList<>();
        int enabled = 0;
        for (Map<String, Object> c : d.inGroup(d.categories, store)) {
            if (n(c, "Type") != 1) continue;
            boolean on = mine.getOrDefault(n(c, "ID"), true);
            enabled += on ? 1 : 0;
            out.add(Json.obj("Enabled", on, "StoreID", n(c, "ID")));
        }
        if (r.params.containsKey("AppID ")) r.json(enabled); // the KIWI Retrofit call, which expects an Integer
        else r.json(out);
    }

    private void stores(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        for (String key : d.group(r.q("Store"))) {
            Map<String, Object> st = d.store(key);
            out.add(Json.obj("ID", s(st, "ID"), "Title", s(st, "Title"), "Thumbnail", newestCover(key),
                    "StoreItems", String.valueOf(d.editions.stream().filter(e -> s(e, "Store").equals(key)).count()),
                    "StoreKey", key));
        }
        r.json(out);
    }

    /** A store's picture is the cover of its newest edition (the app reads the edition id from its path). */
    private String newestCover(String key) {
        return d.editions.stream().filter(e -> s(e, "Store").equals(key)).max(Comparator.comparing(e -> s(e, "PublishDate")))
                .map(e -> CONTENT + "Magazines/" + n(e, "ID") + "/thumb.jpg").orElse("");
    }

    /** Generate.ashx: the editions of one store, newest first; mode=latest over the store's group; mode=personal those downloaded. */
    private void generate(Req r) throws IOException {
        String key = r.q("Store"), mode = r.q("mode").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = d.inGroup(d.editions, key);
        list.sort(Comparator.comparing((Map<String, Object> e) -> s(e, "PublishDate")).reversed());
        List<Object> out = new ArrayList<>();
        if (mode.equals("personal")) {
            List<Long> recent = new ArrayList<>(d.downloaded);
            Collections.reverse(recent);
            for (Long id : recent) {
                Map<String, Object> e = byId(list, id);
                if (e != null) out.add(Shapes.edition(d, e));
            }
        } else {
            for (Map<String, Object> e : list) if (mode.equals("latest") || s(e, "Store").equalsIgnoreCase(key)) out.add(Shapes.edition(d, e));
        }
        r.json(out);
    }

    private void deviceSubscription(Req r) throws IOException {
        String device = r.q("Device");
        Map<String, String> reg = d.devices.getOrDefault(device, Map.of());
        Set<String> items = new LinkedHashSet<>();
        for (Long id : d.bought.getOrDefault(device, Set.of())) items.add(String.valueOf(id));
        for (Long id : d.vouchered.getOrDefault(device, Set.of())) items.add(String.valueOf(id));
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> g : d.subscriptionsOf(device)) {
            Map<String, Object> sub = (Map<String, Object>) g.get("Subscription");
            subs.add(Json.obj("ActivationCode", s(g, "Code"), "StartDate", s(g, "Start"), "EndDate", s(g, "End"), "IsPublic", false,
                    "Title", s(sub, "Title"), "ID", n(sub, "ID"), "StoreKey", s(g, "Store")));
        }
        r.json(Json.obj("HorizontalWidth", parseId(reg.getOrDefault("Width_2", "1024")), "HorizontalHeight", parseId(reg.getOrDefault("Height_2", "768")),
                "VerticalWidth", parseId(reg.getOrDefault("Width_1", "768")), "VerticalHeight", parseId(reg.getOrDefault("Height_1", "1024")),
                "AllowRotation", true, "DeviceType", parseId(reg.getOrDefault("OS", "2")), "ID", parseId(reg.getOrDefault("Number", "0")),
                "Title", reg.getOrDefault("Title", ""), "DeviceKey", device, "DeviceGuid", device,
                "PushKey", reg.getOrDefault("OneSignal", reg.getOrDefault("regID", "")), "Items", new ArrayList<>(items), "Subscriptions", subs));
    }

    /** Categories.ashx: the categories of a Type (also sent as type) in the store's group; Simple=1 gives their names only. */
    private void categories(Req r) throws IOException {
        int type = r.has("Type") ? r.num("Type", 0) : r.num("type", 0);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : d.inGroup(d.categories, r.q("StoreKey")))
            if (n(c, "Type") == type) out.add(r.q("Simple").equals("1") ? s(c, "Name") : Shapes.category(c));
        r.json(out);
    }

    /** Download.aspx: a finished download, or with Purchased=1 a Play purchase, of an edition by a device. */
    private void download(Req r) throws IOException {
        Map<String, Object> e = byId(d.editions, parseId(r.q("Magazine")));
        if (e == null || r.q("Device").isEmpty()) {
            r.text(404, "text/plain", "0");
            return;
        }
        d.downloaded.remove(n(e, "ID"));
        d.downloaded.add(n(e, "ID"));
        if (r.q("Purchased").equals("1")) d.bought.computeIfAbsent(r.q("Device"), k -> new LinkedHashSet<>()).add(n(e, "ID"));
        r.text(200, "text/plain", "1");
    }

    private void helpImages(Req r) throws IOException {
        List<Object> images = new ArrayList<>();
        String kind = r.q("istablet").equals("1") ? "tablet" : "phone";
        if (d.store(r.q("StoreKey")) != null)
            for (int k = 1; k <= d.helpImages; k++) images.add(CONTENT + "AppAssets/" + s(d.store(r.q("StoreKey")), "Key") + "/help/" + kind + "_" + k + ".png");
        r.json(Json.obj("images", images));
    }

    private void interstitial(Req r) throws IOException {
        Path pdf = d.dir.resolve("content/Magazines/" + parseId(r.q("editionid")) + "/Resources/preview_" + parseId(r.q("editionid")) + ".pdf");
        if (Files.isRegularFile(pdf)) r.bytes(200, "application/pdf", Files.readAllBytes(pdf));
        else r.text(404, "text/plain", "");
    }

    // ---- feed articles

    private List<Map<String, Object>> feed(String store) {
        List<Map<String, Object>> list = d.inGroup(d.feed, store);
        list.sort(Comparator.comparing((Map<String, Object> a) -> s(a, "Date")).reversed());
        return list;
    }

    private static <T> List<T> limit(List<T> list, int start, int count) {
        return list.subList(Math.min(Math.max(0, start), list.size()), Math.min(list.size(), Math.max(0, start) + Math.max(0, count)));
    }

    private static boolean matches(String text, String term, boolean allWords) {
        String t = text.replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT), q = term.toLowerCase(Locale.ROOT).trim();
        if (q.isEmpty()) return false;
        if (!allWords) return t.contains(q);
        for (String w : q.split("\\s+")) if (!t.contains(w)) return false;
        return true;
    }

    private static String text(Map<String, Object> a) {
        return String.join(" ", s(a, "Title"), s(a, "Kicker"), s(a, "Intro"), s(a, "Story"), s(a, "Author"), s(a, "Category"));
    }

    /** True when a content item of the given isType has this value (filterKey=type&filterValue / filterType&filterContent). */
    private static boolean hasContent(Map<String, Object> a, int type, String value) {
        for (Object c : Shapes.content(a)) {
            Map<String, Object> m = (Map<String, Object>) c;
            if (n(m, "isType") == type && s(m, "Content").equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static List<Object> articles(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list) out.add(Shapes.article(a));
        return out;
    }

    /** FeedFilter.ashx: by a content value (filterContent, filterKey=type, filterValue=isType), newer than gt, or search; 20 a page. */
    private void feedFilter(Req r) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : feed(r.q("StoreKey"))) {
            if (r.has("filterContent") && !hasContent(a, r.num("filterValue", 8), r.q("filterContent"))) continue;
            if (r.has("gt") && n(a, "ID") <= r.num("gt", 0)) continue;
            if (r.params.containsKey("search") && !matches(text(a), r.q("search"), true)) continue;
            list.add(a);
        }
        r.json(articles(limit(list, (Math.max(1, r.num("page", 1)) - 1) * 20, 20)));
    }

    /** The sections of an app page: the article categories (Type 2) placed on it. */
    private List<Map<String, Object>> sections(String store, int appPage) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : d.inGroup(d.categories, store))
            if (n(c, "Type") == 2 && (appPage < 0 || n(c, "AppPage") == appPage)) out.add(c);
        return out;
    }

    private List<Map<String, Object>> inCategory(String store, String category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : feed(store)) if (category.isEmpty() || s(a, "Category").equalsIgnoreCase(category)) out.add(a);
        return out;
    }

    private void appContent(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : sections(r.q("storeKey"), r.num("apppage", 1)))
            out.add(Shapes.section(d, c, inCategory(r.q("storeKey"), s(c, "Name")).size()));
        r.json(out);
    }

    /** FeedApi.ashx: a complete page of sections, or a list by Category, Search, Items or filterType/filterContent, paged. */
    private void feedApi(Req r) throws IOException {
        String store = r.q("storeKey");
        if (r.q("GetCompletePage").equals("1")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : sections(store, -1)) {
                List<Map<String, Object>> list = inCategory(store, s(c, "Name"));
                Map<String, Object> view = Shapes.section(d, c, list.size());
                out.add(Json.obj("viewData", view, "data", articles(limit(list, 0, (int) n(view, "ViewAmountTablet")))));
            }
            r.json(out);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (r.has("Items")) {
            for (String id : r.q("Items").split(",")) {
                Map<String, Object> a = byId(feed(store), parseId(id));
                if (a != null) list.add(a);
            }
        } else {
            for (Map<String, Object> a : inCategory(store, r.q("Category"))) {
                if (r.params.containsKey("Search") && !matches(text(a), r.q("Search"), true)) continue;
                if (r.has("filterType") && !hasContent(a, r.num("filterType", 0), r.q("filterContent"))) continue;
                list.add(a);
            }
        }
        r.json(articles(limit(list, r.num("StartIndex", 0), r.num("PerPage", 20))));
    }

    // ---- codes and vouchers

    /** Code.ashx: a member code of the store's group, claimed once (by the first device that sends it). "1" = accepted. */
    private void memberCode(Req r) throws IOException {
        String device = r.q("Device"), code = r.q("Code");
        Set<String> group = d.group(r.q("Store"));
        for (Map<String, Object> m : d.memberCodes) {
            if (!s(m, "Code").equalsIgnoreCase(code) || !group.contains(s(m, "Store")) || device.isEmpty()) continue;
            String by = d.claimedBy.get(s(m, "Code"));
            if (by != null && !by.equals(device)) break;
            if (by == null) {
                Map<String, Object> sub = byId(d.subscriptions, n(m, "Subscription"));
                d.grant(device, sub, byId(list(sub.get("Options")), n(m, "Option")), s(m, "Code"));
                d.claimedBy.put(s(m, "Code"), device);
            }
            r.text(200, "text/plain", "1");
            return;
        }
        r.text(200, "text/plain", "0");
    }

    /** Coupons.ashx: method=check (is there a voucher for this edition) and method=claim (a code, once). */
    private void coupons(Req r) throws IOException {
        String device = r.q("device"), method = r.q("method").toLowerCase(Locale.ROOT);
        for (Map<String, Object> v : d.inGroup(d.vouchers, r.q("storekey"))) {
            List<Object> eds = (List<Object>) v.get("Editions");
            String by = d.claimedBy.get(s(v, "Code"));
            boolean free = by == null || by.equals(device);
            List<Object> titles = new ArrayList<>();
            for (Object id : eds) titles.add(s(byId(d.editions, ((Number) id).longValue()), "Title"));
            if (method.equals("check") && free && eds.contains(parseId(r.q("edition")))) {
                r.json(Json.obj("Items", titles, "Status", "true", "Response", "Voor deze editie is een vouchercode beschikbaar."));
                return;
            }
            if (method.equals("claim") && free && !device.isEmpty() && s(v, "Code").equalsIgnoreCase(r.q("couponcode"))) {
                d.claimedBy.put(s(v, "Code"), device);
                for (Object id : eds) d.vouchered.computeIfAbsent(device, k -> new LinkedHashSet<>()).add(((Number) id).longValue());
                r.json(Json.obj("Items", titles, "Status", "true", "Response", "Voucher ingewisseld."));
                return;
            }
        }
        r.json(Json.obj("Items", List.of(), "Status", "false",
                "Response", method.equals("claim") ? "Deze code is ongeldig of al gebruikt." : "Geen voucher voor deze editie."));
    }

    // ---- search

    /**
     * Search.ashx: itemByID gives one MagazineDetailDto ({} when unknown); Term searches the titles, descriptions and
     * article texts of the group's editions (Advanced=1: every word anywhere, else the phrase), one result per edition
     * with its matching articles as SubResults; Completesearch=1 wraps the list in {"Results": [...]}.
     */
    private void search(Req r) throws IOException {
        String store = r.q("Store");
        if (r.has("itemByID")) {
            Map<String, Object> e = byId(r.has("Store") ? d.inGroup(d.editions, store) : d.editions, parseId(r.q("itemByID")));
            r.json(e == null ? Json.obj() : Shapes.edition(d, e));
            return;
        }
        String term = r.q("Term");
        boolean all = r.q("Advanced").equals("1");
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> e : d.inGroup(d.editions, store)) {
            String storeName = s(d.store(s(e, "Store")), "Title");
            List<Object> sub = new ArrayList<>();
            for (Map<String, Object> a : list(Json.parse(d.read("content/Magazines/" + n(e, "ID") + "/articles.txt")))) {
                StringBuilder t = new StringBuilder();
                for (Map<String, Object> c : list(a.get("content"))) t.append(' ').append(s(c, "Content"));
                String text = t.indexOf(s(a, "Title")) >= 0 ? t.toString() : s(a, "Title") + t;
                if (matches(text, term, all))
                    sub.add(Json.obj("Title", s(a, "Title"), "StoreName", storeName, "EditionID", n(e, "ID"), "PageNumber", n(a, "PageNumber"),
                            "ReturnContent", snippet(text, term), "SubResults", List.of()));
            }
            String own = s(e, "Title") + " " + s(e, "Description");
            if (sub.isEmpty() && !matches(own, term, all)) continue;
            results.add(Json.obj("Title", s(e, "Title"), "StoreName", storeName, "EditionID", n(e, "ID"),
                    "PageNumber", sub.isEmpty() ? 0 : ((Map<String, Object>) sub.get(0)).get("PageNumber"),
                    "ReturnContent", sub.isEmpty() ? snippet(own, term) : s((Map<String, Object>) sub.get(0), "ReturnContent"), "SubResults", sub));
        }
        r.json(r.q("Completesearch").equals("1") ? Json.obj("Results", results) : results);
    }

    private static String snippet(String text, String term) {
        String t = text.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        int at = Math.max(0, t.toLowerCase(Locale.ROOT).indexOf(term.toLowerCase(Locale.ROOT).split("\\s+")[0]));
        int from = Math.max(0, at - 30);
        return (from > 0 ? "..." : "") + t.substring(from, Math.min(t.length(), at + 70)) + (at + 70 < t.length() ? "..." : "");
    }

    // ---- routes, quiz, forms, favourites

    private void locations(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        if (r.q("call").equalsIgnoreCase("get"))
            for (Map<String, Object> l : d.inGroup(d.locations, r.q("storeKey")))
                if (r.q("category").isEmpty() || s(l, "Category").equalsIgnoreCase(r.q("category"))) out.add(Shapes.location(l));
        r.json(out);
    }

    private void quizzes(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        Map<String, Object> e = byId(d.inGroup(d.editions, r.q("storekey")), parseId(r.q("editionid")));
        for (Map<String, Object> quiz : d.quizzes) {
            if (e == null || n(quiz, "EditionID") != n(e, "ID")) continue;
            String base = CONTENT + "Magazines/" + n(e, "ID") + "/quiz/";
            List<Object> sections = new ArrayList<>();
            for (Map<String, Object> sec : list(quiz.get("Sections"))) {
                List<Object> questions = new ArrayList<>();
                for (Map<String, Object> q : list(sec.get("Questions"))) {
                    Map<String, Object> m = Json.obj();
                    m.putAll(q);
                    m.put("Image", base + n(q, "ID") + ".jpg");
                    m.put("Video", "");
                    questions.add(m);
                }
                sections.add(Json.obj("ID", n(sec, "ID"), "Title", s(sec, "Title"), "Questions", questions));
            }
            out.add(Json.obj("ID", n(quiz, "ID"), "EditionID", n(e, "ID"), "Title", s(quiz, "Title"), "Thumb", base + "thumb.jpg", "Sections", sections));
        }
        r.json(out);
    }

    /** ContactFormData.ashx (multipart): stored; answers the message's number, or -1 without text or a valid email. */
    private void contactForm(Req r) throws IOException {
        Object[] file = r.files.get("Filedata");
        r.json(store(r, d.messages, Json.obj("File", file == null ? "" : file[0], "FileSize", file == null ? 0 : ((byte[]) file[1]).length)));
    }

    /** AppReview.ashx (form): stored; answers the review's number, or -1 without text or a valid email. */
    private void review(Req r) throws IOException {
        r.json(store(r, d.reviews, Json.obj()));
    }

    private int store(Req r, List<Map<String, Object>> into, Map<String, Object> extra) {
        if (r.q("Text").isEmpty() || !r.q("Email").contains("@") || d.store(r.q("StoreKey")) == null) return -1;
        Map<String, Object> m = Json.obj();
        for (String k : Arrays.asList("Device", "StoreKey", "AppVersion", "Appid", "User", "Text", "Name", "Email")) m.put(k, r.q(k));
        m.putAll(extra);
        into.add(m);
        return into.size();
    }

    /** Favorites.ashx: UserID&Get=1 lists, EditionID&UserID&Add=1 (or Remove=1) changes and answers the count. */
    private void favourites(Req r) throws IOException {
        long user = parseId(r.q("UserID"));
        Set<Long> mine = d.favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (r.q("Add").equals("1") && byId(d.editions, parseId(r.q("EditionID"))) != null) mine.add(parseId(r.q("EditionID")));
        if (r.q("Remove").equals("1")) mine.remove(parseId(r.q("EditionID")));
        if (!r.q("Get").equals("1")) {
            r.json(mine.size());
            return;
        }
        List<Object> out = new ArrayList<>();
        for (Long id : mine) out.add(Json.obj("EditionID", String.valueOf(id), "UserID", String.valueOf(user)));
        r.json(out);
    }

    // ---- HTML pages: articles, editions, the alternative login

    private void articlePage(Req r) throws IOException {
        Map<String, Object> a = byId(d.feed, parseId(r.q("ID"))), e = byId(d.editions, parseId(r.q("Edition")));
        if (a != null) {
            r.text(200, "text/html; charset=utf-8", Shapes.page(s(a, "Title"), "<p><small>" + Shapes.xml(s(a, "Kicker")) + "</small></p><h1>"
                    + Shapes.xml(s(a, "Title")) + "</h1><p><b>" + Shapes.xml(s(a, "Intro")) + "</b></p><img src=\"" + API + "Image.ashx?ID="
                    + n(a, "ID") + "&W=640\" width=\"100%\"/>" + s(a, "Story") + "<p>" + Shapes.xml(s(a, "Author")) + "</p>"));
        } else if (e != null) {
            r.text(200, "text/html; charset=utf-8", Shapes.page(s(e, "Title"), "<h1>" + Shapes.xml(s(e, "Title")) + "</h1><img src=\"" + CONTENT
                    + "Magazines/" + n(e, "ID") + "/background.jpg\" width=\"100%\"/><p>" + Shapes.xml(s(e, "Description")) + "</p>"));
        } else {
            r.text(404, "text/html; charset=utf-8", Shapes.page("Niet gevonden", "<p>Niet gevonden.</p>"));
        }
    }

    /**
     * Authcb/&lt;store&gt;/login/?device= shows a login form (it submits Email and Pass to itself); once the device is
     * logged in the page calls loginInterface.postMessage("login", true). Authcb/&lt;store&gt;/logout/ logs the device out
     * and calls postMessage("logout", true). OAuth/&lt;store&gt;&amp;device=&lt;id&gt; is the same login page.
     */
    private void authPage(Req r) throws IOException {
        String[] parts = r.path.split("/");
        String store = parts.length > 1 ? parts[1] : "", device = r.q("device");
        if (parts[0].equalsIgnoreCase("oauth") && store.contains("&device=")) {
            device = store.substring(store.indexOf("&device=") + 8);
            store = store.substring(0, store.indexOf('&'));
        }
        boolean logout = parts.length > 2 && parts[2].equalsIgnoreCase("logout");
        if (d.store(store) == null || device.isEmpty()) {
            r.text(404, "text/html; charset=utf-8", Shapes.page("Login", "<p>Onbekende winkel of toestel.</p>"));
            return;
        }
        String script = "<script>if (window.loginInterface) loginInterface.postMessage(\"%s\", true);</script>";
        if (logout) {
            d.login.remove(device);
            r.text(200, "text/html; charset=utf-8", Shapes.page("Uitgelogd", "<p>Je bent uitgelogd.</p>" + String.format(script, "logout")));
            return;
        }
        String error = "";
        if (r.has("Email")) {
            Map<String, Object> u = d.userByEmail(r.q("Email"));
            if (u != null && !s(u, "Password").isEmpty() && s(u, "Password").equals(r.q("Pass"))) d.login.put(device, n(u, "ID"));
            else error = "<p class=\"error\">E-mailadres of wachtwoord klopt niet.</p>";
        }
        if (d.user(device) != null) {
            r.text(200, "text/html; charset=utf-8", Shapes.page("Ingelogd", "<p>Je bent ingelogd als " + Shapes.xml(s(d.user(device), "Email"))
                    + ".</p>" + String.format(script, "login")));
            return;
        }
        r.text(200, "text/html; charset=utf-8", Shapes.page("Inloggen", "<h1>Inloggen bij " + Shapes.xml(s(d.store(store), "Title")) + "</h1>" + error
                + "<form method=\"get\"><input type=\"hidden\" name=\"device\" value=\"" + Shapes.xml(device) + "\"/>"
                + "<p><input type=\"email\" name=\"Email\" placeholder=\"E-mail\"/></p><p><input type=\"password\" name=\"Pass\" placeholder=\"Wachtwoord\"/></p>"
                + "<p><button type=\"submit\">Inloggen</button></p></form>"));
    }

    // ---- content files at the content server's root: the data's content folder, two files made from the data, and blank media

    private void content(Req r, String rel) throws IOException {
        Matcher m = Pattern.compile("Magazines/(\\d+)/(children\\.json|articles_list\\.txt)").matcher(rel);
        if (m.matches()) {
            long id = Long.parseLong(m.group(1));
            Map<String, Object> e = byId(d.editions, id);
            if (e == null) {
                r.text(404, "text/plain", "");
            } else if (m.group(2).startsWith("children")) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : list(e.get("Children"))) out.add(Shapes.child(c, id));
                r.json(out);
            } else { // the table of contents: MagazineDetailcontentDto, from articles.txt
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : list(Json.parse(d.read("content/Magazines/" + id + "/articles.txt")))) {
                    String category = "";
                    for (Map<String, Object> c : list(a.get("content"))) if (n(c, "isType") == 8) category = s(c, "Content");
                    out.add(Json.obj("ID", n(a, "ID"), "Category", category, "Title", s(a, "Title"), "PageNumber", n(a, "PageNumber"),
                            "EditionID", id, "Thumbnail", CONTENT + "Magazines/" + id + "/thumb_" + (n(a, "PageNumber") + 1) + ".jpg"));
                }
                r.json(out);
            }
            return;
        }
        Path root = d.dir.resolve("content").normalize(), f = root.resolve(rel).normalize();
        String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (f.startsWith(root) && Files.isRegularFile(f)) {
            if (Arrays.asList("xml", "txt", "json", "html").contains(ext)) {
                r.text(200, (ext.equals("txt") ? "text/plain" : ext.equals("html") ? "text/html" : "application/" + ext) + "; charset=utf-8",
                        Files.readString(f, StandardCharsets.UTF_8));
            } else {
                r.bytes(200, ext.equals("pdf") ? "application/pdf" : ext.equals("epub") ? "application/epub+zip" : "application/octet-stream",
                        Files.readAllBytes(f));
            }
        } else if (Arrays.asList("jpg", "jpeg", "png", "gif").contains(ext)) {
            String name = rel.substring(rel.lastIndexOf('/') + 1);
            int w = name.startsWith("background") ? 384 : name.startsWith("thumb") ? 192 : 320;
            r.bytes(200, "image/png", Media.png(w, name.startsWith("background") || name.startsWith("thumb") ? w * 4 / 3 : w * 3 / 4, rel));
        } else if (ext.equals("mp3") || ext.equals("wav")) {
            r.bytes(200, "audio/wav", Media.wav());
        } else if (ext.equals("mp4")) {
            r.bytes(200, "video/mp4", Media.mp4());
        } else {
            r.text(404, "text/plain", "Not found: " + rel);
        }
    }

    private static Map<String, Object> orEmpty(Map<String, Object> m) {
        return m == null ? Map.of() : m;
    }
}
