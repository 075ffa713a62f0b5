package com.drarivia.user.backend;

import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the backend stand-in (test scope): the in-memory store. Tables of records (field name ->
 * value, as the app's beans name them). What only the server creates (doctors, regions, boards, news,
 * goods, ...) is loaded from the seed-*.json files beside this class, one per part of the app; users,
 * records, posts and orders are made by the app's own calls. A table is named after the app's bean
 * that reads its records (e.g. "Doctor", "Good"), its records holding that bean's field names.
 */
public final class Store {
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    static {
        for (String part : new String[]{"account", "home", "menu", "doctors", "consult", "community", "record", "reminders", "shop"}) {
            String name = "seed-" + part + ".json";
            try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> seed = Backend.GSON.fromJson(in,
                        new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                seed.forEach((k, v) -> table(k).addAll(v));
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    private Store() { }

    public static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    public static synchronized List<Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The first record of the table whose field equals the value, or null. */
    public static Map<String, Object> find(String table, String field, String value) {
        synchronized (table(table)) {
            for (Map<String, Object> r : table(table)) if (value.equals(String.valueOf(r.get(field)))) return r;
        }
        return null;
    }

    /** Adds a record with a new "id" made from the given field/value pairs. */
    public static Map<String, Object> insert(String table, Object... kv) {
        Map<String, Object> r = map(kv);
        r.putIfAbsent("id", nextId());
        table(table).add(r);
        return r;
    }

    /** A record (or an answer) from field/value pairs, in order. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
