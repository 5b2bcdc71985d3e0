// Stands in for the kiosk backend (the real server can't be had here): its data, loaded from the data folder,
// what devices and users did during this run (kept in memory), and the rules that decide access and price.
package kiosk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
final class KioskData {
    final Path dir;
    final List<Map<String, Object>> stores, editions, categories, subscriptions, vouchers, memberCodes, ads, faq,
            locations, quizzes, users, feed;
    final Map<String, Object> texts;
    final int helpImages;

    // What happened during this run, per device (the ANDROID_ID the app sends) or per user ID.
    final Map<String, Long> login = new HashMap<>();
    final Map<String, Set<Long>> bought = new HashMap<>();
    final Map<String, Set<Long>> vouchered = new HashMap<>();
    final Map<String, String> claimedBy = new HashMap<>(); // voucher or member code -> device
    final Map<String, List<Map<String, Object>>> grants = new HashMap<>(); // device -> subscriptions it holds
    final Map<String, Set<Long>> reads = new HashMap<>();
    final Map<String, Map<Long, Boolean>> pushFilters = new HashMap<>();
    final Map<Long, Set<Long>> favourites = new HashMap<>();
    final Map<String, Map<String, String>> devices = new HashMap<>();
    final Set<Long> downloaded = new LinkedHashSet<>(); // editions, most recent last
    final Map<Long, Integer> adViews = new HashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>(), reviews = new ArrayList<>(), outbox = new ArrayList<>();

    KioskData(Path dir) throws IOException {
        this.dir = dir;
        Map<String, Object> k = (Map<String, Object>) Json.parse(read("kiosk.json"));
        stores = list(k.get("stores"));
        editions = list(k.get("editions"));
        categories = list(k.get("categories"));
        subscriptions = list(k.get("subscriptions"));
        vouchers = list(k.get("vouchers"));
        memberCodes = list(k.get("memberCodes"));
        ads = list(k.get("ads"));
        faq = list(k.get("faq"));
        locations = list(k.get("locations"));
        quizzes = list(k.get("quizzes"));
        texts = (Map<String, Object>) k.get("texts");
        helpImages = (int) n(k, "helpImages");
        users = new ArrayList<>(list(Json.parse(read("users.json"))));
        feed = list(Json.parse(read("feed.json")));
    }

    String read(String name) throws IOException {
        return Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
    }

    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static long n(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null || "".equals(v) ? 0 : Long.parseLong(v.toString());
    }

    static Map<String, Object> byId(List<Map<String, Object>> items, long id) {
        for (Map<String, Object> m : items) if (n(m, "ID") == id) return m;
        return null;
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- stores: a key names one store; its group is every store sharing its main store

    Map<String, Object> store(String key) {
        for (Map<String, Object> st : stores) if (s(st, "Key").equalsIgnoreCase(key)) return st;
        return null;
    }

    Set<String> group(String key) {
        Set<String> keys = new LinkedHashSet<>();
        Map<String, Object> st = store(key);
        if (st != null) for (Map<String, Object> o : stores) if (s(o, "Main").equals(s(st, "Main"))) keys.add(s(o, "Key"));
        return keys;
    }

    List<Map<String, Object>> inGroup(List<Map<String, Object>> items, String key) {
        Set<String> keys = group(key);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) if (keys.contains(s(m, "Store"))) out.add(m);
        return out;
    }

    // ---- users and what a device holds

    Map<String, Object> user(String device) {
        Long id = login.get(device);
        return id == null ? null : byId(users, id);
    }

    Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : users) if (s(u, "Email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The subscriptions a device can use: its own (bought or from a member code) and its logged-in user's. */
    List<Map<String, Object>> subscriptionsOf(String device) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : grants.getOrDefault(device, List.of())) out.add(g);
        Map<String, Object> u = user(device);
        if (u != null) for (Object id : (List<Object>) u.get("Subscriptions")) {
            Map<String, Object> sub = byId(subscriptions, ((Number) id).longValue());
            for (Map<String, Object> option : list(sub.get("Options")))
                out.add(Json.obj("Subscription", sub, "Store", s(option, "Store"), "Code", "user-" + s(u, "ID"),
                        "Start", "2024-01-01T00:00:00", "End", "2099-12-31T23:59:59"));
        }
        return out;
    }

    boolean storeAccess(String device, String storeKey) {
        for (Map<String, Object> g : subscriptionsOf(device)) if (s(g, "Store").equals(storeKey)) return true;
        return false;
    }

    /** Adds a subscription to a device, and to its logged-in user as well. */
    void grant(String device, Map<String, Object> sub, Map<String, Object> option, String code) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        long length = Math.max(1, n(sub, "Length"));
        LocalDateTime end = n(sub, "DateType") == 3 ? now.plusYears(length) : now.plusMonths(length);
        grants.computeIfAbsent(device, d -> new ArrayList<>()).add(Json.obj("Subscription", sub, "Store", s(option, "Store"),
                "Code", code, "Start", now.toString(), "End", end.toString()));
        Map<String, Object> u = user(device);
        if (u != null && !((List<Object>) u.get("Subscriptions")).contains(sub.get("ID"))) ((List<Object>) u.get("Subscriptions")).add(sub.get("ID"));
    }

    /**
     * The price of an edition for a device, as Articles.ashx?Call=price answers it: "0" when it is free or the device
     * may have it (bought, voucher, subscription or member code of its store, or its logged-in user's subscription);
     * otherwise the catalogue price, which is negative for editions only subscribers get.
     */
    String price(String device, Map<String, Object> edition) {
        String listed = s(edition, "Price");
        if (Double.parseDouble(listed) == 0) return "0";
        long id = n(edition, "ID");
        if (bought.getOrDefault(device, Set.of()).contains(id) || vouchered.getOrDefault(device, Set.of()).contains(id)
                || storeAccess(device, s(edition, "Store"))) return "0";
        return listed;
    }

    /** The metered paywall of a store for a device: ArticleRemainingTimeDto. */
    Map<String, Object> meter(String device, String storeKey) {
        Map<String, Object> st = store(storeKey);
        Map<String, Object> m = st == null ? Map.of() : (Map<String, Object>) st.get("Meter");
        boolean unlimited = false;
        for (String key : group(storeKey)) unlimited |= storeAccess(device, key);
        int month = unlimited ? 1000 : (int) n(m, "Month"), permanent = (int) n(m, "Permanent");
        int read = reads.getOrDefault(device, Set.of()).size();
        return Json.obj("total", month + permanent, "read", read, "available_permanent", permanent,
                "available_month", Math.max(0, month - read), "total_month", month, "total_permanent", permanent);
    }

    /** Number of pages of an edition, counted in its index.xml. */
    int pages(long edition) {
        try {
            return read("content/Magazines/" + edition + "/index.xml").split("<Page>", -1).length - 1;
        } catch (IOException e) {
            return 0;
        }
    }
}
