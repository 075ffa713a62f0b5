package com.drarivia.user.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (test scope): the account actions (log in, sign up, passwords, phone,
 * profile completion). Accounts are the "users" table (UserInfo fields + password; status "0" =
 * disabled; perfect "1" once the profile has been completed). The HIV data given at sign-up or on
 * completion goes to the health record's tables (see RecordActions): "ConfirmModel" (hiv_time),
 * "CD4_Flow" (kind "cd4" / "bd"), "TreatModel" (virus_time) and "MedicineRecord" (drug, start_time).
 */
final class AccountActions {
    private AccountActions() { }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // LOGIN_URL (the phone, or the login name of an account with no bound phone): 1 with the user's
        // profile; 103 unknown phone, 104 wrong password, 106 disabled
        a.put("login", r -> {
            Map<String, Object> u = Store.find("users", "mobile", r.p("mobile_phone"));
            if (u == null) u = Store.find("users", "username", r.p("mobile_phone"));
            if (u == null) return Store.map("code", "103");
            if (!r.p("password").equals(u.get("password"))) return Store.map("code", "104");
            if ("0".equals(u.get("status"))) return Store.map("code", "106");
            Map<String, Object> p = profile(u);
            p.put("code", "1");
            return p;
        });
        // IS_REGISTER: 1 the phone has an account, 2 it has none
        a.put("is_register", r -> code(Store.find("users", "mobile", r.p("mobile")) == null ? "2" : "1"));
        // SAN_REGISTER: 1 with the new id; 100 no phone, 107 phone taken, 127 nickname taken, 128 nickname not allowed
        a.put("san_register", r -> {
            if (v(r, "mobile").isEmpty() || v(r, "password").isEmpty()) return code("100");
            if (Store.find("users", "mobile", v(r, "mobile")) != null) return code("107");
            String refused = nickname(r, null);
            if (refused != null) return code(refused);
            Map<String, Object> u = Store.insert("users", "mobile", v(r, "mobile"), "password", v(r, "password"),
                    "username", v(r, "mobile"), "user_rank", "1", "email", "", "portrait", "", "barcode", "",
                    "wanbao", "0", "status", "1", "shareid", v(r, "shareid"), "login_type", v(r, "login_type"));
            profileFields(u, r);
            u.put("perfect", "1");
            return Store.map("code", "1", "id", u.get("id"));
        });
        // HFW_GET_PERFECT: CommonList<User> with the profile and the HIV data, to prefill the form
        a.put("hfw_get_perfect", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null) return code("2");
            String uid = r.p("uid");
            Map<String, Object> c = Store.find("ConfirmModel", "uid", uid);
            Map<String, Object> user = Store.map("nickname", u.getOrDefault("nickname", ""),
                    "newsex", u.getOrDefault("newsex", ""), "newage", u.getOrDefault("newage", ""),
                    "infected", u.getOrDefault("infected", ""), "height", u.getOrDefault("height", ""),
                    "weight", u.getOrDefault("weight", ""), "stage", u.getOrDefault("stage", ""),
                    "hiv", c == null ? List.of() : List.of(Store.map("id", c.get("id"), "time", c.get("hiv_time"))),
                    "cd4", latest("CD4_Flow", uid, "cd4", "time"), "bd", latest("CD4_Flow", uid, "bd", "time"),
                    "pharmacy", latest("MedicineRecord", uid, null, "start_time"));
            return Store.map("code", "1", "list", List.of(user));
        });
        // HFW_PERFECT (completing the profile later): 1 saved, 2 already completed, 3 refused
        a.put("hfw_perfect", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || nickname(r, u) != null) return code("3");
            if ("1".equals(u.get("perfect"))) return code("2");
            profileFields(u, r);
            u.put("perfect", "1");
            return code("1");
        });
        // EDIT_PASSWORD (forgotten password, after the SMS check): 1 changed, 2 no such phone
        a.put("edit_password", r -> {
            Map<String, Object> u = Store.find("users", "mobile", r.p("mobile"));
            if (u == null || r.p("password").isEmpty()) return code("2");
            u.put("password", r.p("password"));
            return code("1");
        });
        // HFW_EDIT_PASSWORD: 1 changed, 3 wrong old password, 2 failed
        a.put("hfw_edit_password", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || r.p("password").isEmpty()) return code("2");
            if (!r.p("oldpassword").equals(u.get("password"))) return code("3");
            u.put("password", r.p("password"));
            return code("1");
        });
        // HFW_MOBILE: 1 the phone is taken, 2 it is free
        a.put("hfw_mobile", r -> code(Store.find("users", "mobile", r.p("mobile")) == null ? "2" : "1"));
        // HFW_EDIT_MOBILE: 1 bound (the phone is the login name from now on), 2 failed
        a.put("hfw_edit_mobile", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || !r.p("mobile").matches("1\\d{10}") || Store.find("users", "mobile", r.p("mobile")) != null) {
                return code("2");
            }
            if (String.valueOf(u.get("mobile")).equals(u.get("username"))) u.put("username", r.p("mobile"));
            u.put("mobile", r.p("mobile"));
            return code("1");
        });
        // tests: an account of their own (mobile, or a login name and no bound phone; password, optional
        // nickname/newage), and the stored record (by mobile or login name)
        Backend.TEST_ACTIONS.put("add_user", r -> {
            String name = r.p("mobile").isEmpty() ? r.p("username") : r.p("mobile");
            if (Store.find("users", "username", name) != null) return code("107");
            Map<String, Object> u = Store.insert("users", "mobile", r.p("mobile"), "password", r.p("password"),
                    "username", name, "nickname", r.p("nickname"), "newage", r.p("newage"), "newsex", "1",
                    "user_rank", "1", "email", "", "portrait", "", "barcode", "", "wanbao", "0", "status", "1");
            return Store.map("code", "1", "id", u.get("id"));
        });
        Backend.TEST_ACTIONS.put("user", r -> {
            Map<String, Object> u = Store.find("users", r.p("mobile").isEmpty() ? "username" : "mobile",
                    r.p("mobile").isEmpty() ? r.p("username") : r.p("mobile"));
            return u == null ? code("2") : u;
        });
    }

    /** The user as the app's UserInfo bean reads it (the password stays on the server). */
    static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> a = Store.map();
        u.forEach((k, v) -> { if (!k.equals("password") && !k.equals("status")) a.put(k, v); });
        return a;
    }

    private static Map<String, Object> code(String c) {
        return Store.map("code", c);
    }

    /** A request value, "" when absent or sent as the text "null" (the app's ""+null). */
    private static String v(Backend.Req r, String name) {
        String s = r.p(name).trim();
        return s.equals("null") ? "" : s;
    }

    /** 127 when another account has the nickname, 128 when it names staff, else null. */
    private static String nickname(Backend.Req r, Map<String, Object> self) {
        String n = v(r, "nickname");
        if (n.isEmpty()) return null;
        Map<String, Object> other = Store.find("users", "nickname", n);
        if (other != null && other != self) return "127";
        return n.contains("医生") || n.contains("助手") ? "128" : null;
    }

    /** The profile and HIV data of a sign-up or completion form (record ids *_id update those records). */
    private static void profileFields(Map<String, Object> u, Backend.Req r) {
        for (String f : new String[]{"nickname", "newsex", "newage", "infected", "height", "weight", "stage", "ganr"}) {
            if (!v(r, f).isEmpty()) u.put(f, v(r, f));
        }
        String uid = String.valueOf(u.get("id"));
        if (!v(r, "hiv_time").isEmpty()) {
            record("ConfirmModel", v(r, "hiv_id"), uid, null).put("hiv_time", v(r, "hiv_time"));
        }
        if ("1".equals(v(r, "cd4_whe"))) {
            record("CD4_Flow", v(r, "cd_id"), uid, "cd4").putAll(Store.map("exp_num", v(r, "cd4_data"), "time", v(r, "last_cd4_time")));
        }
        if ("1".equals(v(r, "bd_whe"))) {
            record("CD4_Flow", v(r, "bd_id"), uid, "bd").putAll(Store.map("exp_num", v(r, "bd_data"), "time", v(r, "last_bd_time")));
        }
        if ("1".equals(v(r, "treat_whe"))) {
            record("TreatModel", "", uid, null).put("virus_time", v(r, "start_medica_time"));
            record("MedicineRecord", v(r, "ph_id"), uid, null).putAll(Store.map("drug", v(r, "drug"),
                    "start_time", v(r, "start_medica_time"), "end_time", "0"));
        }
    }

    /** The user's record of that id (or the one record of a one-per-user table), else a new one. */
    private static Map<String, Object> record(String table, String id, String uid, String kind) {
        Map<String, Object> m = id.isEmpty() ? null : Store.find(table, "id", id);
        if (m == null && kind == null && !table.equals("MedicineRecord")) m = Store.find(table, "uid", uid);
        if (m == null || !uid.equals(String.valueOf(m.get("uid")))) {
            m = kind == null ? Store.insert(table, "uid", uid, "is_import", "0")
                    : Store.insert(table, "uid", uid, "kind", kind, "is_import", "0");
        }
        return m;
    }

    /** The user's latest record of the table (of that kind), as a one-element list, or an empty list. */
    private static List<Map<String, Object>> latest(String table, String uid, String kind, String time) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> m : Store.table(table)) {
                if (uid.equals(String.valueOf(m.get("uid"))) && (kind == null || kind.equals(m.get("kind")))) out.add(m);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get(time))).reversed());
        return out.isEmpty() ? out : new ArrayList<>(out.subList(0, 1));
    }

    private static long num(Object o) {
        try { return Long.parseLong(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }
}
