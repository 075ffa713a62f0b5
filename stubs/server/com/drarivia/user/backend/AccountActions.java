package com.drarivia.user.backend;

import java.util.Map;

/** Part of the backend stand-in (test scope): the account actions (log in, sign up, passwords, phone). */
final class AccountActions {
    private AccountActions() { }

    static void register() {
        // LOGIN_URL: 1 with the user's profile; 103 unknown phone, 104 wrong password, 106 disabled
        Backend.ACTIONS.put("login", r -> {
            Map<String, Object> u = Store.find("users", "mobile", r.p("mobile_phone"));
            if (u == null) return Store.map("code", "103");
            if (!r.p("password").equals(u.get("password"))) return Store.map("code", "104");
            if ("0".equals(u.get("status"))) return Store.map("code", "106");
            Map<String, Object> a = profile(u);
            a.put("code", "1");
            return a;
        });
    }

    /** The user as the app's UserInfo bean reads it (the password stays on the server). */
    static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> a = Store.map();
        u.forEach((k, v) -> { if (!k.equals("password") && !k.equals("status")) a.put(k, v); });
        return a;
    }
}
