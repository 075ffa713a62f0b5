package com.drarivia.user.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

/**
 * Part of the backend stand-in (test scope): the actions of the left menu, profile, feedback, settings and messages.
 * Wanbao is the users record's field "wanbao", its history table "WanBaoRecord" (uid, type, wanbao, time);
 * a daily sign-in is a "sign" row there. Messages are table "MsgBean" (the bean's fields plus the owner "uid"; a
 * community reply message names its topic by "topic_id").
 */
final class MenuActions {
    private MenuActions() { }

    /** Words a nickname may not hold (the app's own toast names them). */
    static final String[] FORBIDDEN = {"青松苑", "助手", "医生"};

    static void register() {
        // GET_DETAILED: 1 with the user's profile, wanbao and pennants (thankflag)
        Backend.ACTIONS.put("get_detailed", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null) return Store.map("code", "2");
            Map<String, Object> a = AccountActions.profile(u);
            a.putIfAbsent("wanbao", "0");
            a.putIfAbsent("thankflag", "0");
            a.put("code", "1");
            return a;
        });
        // HFW_SIGN_WHE: 2 signed today (wanbao = today's reward, second = days in a row), 1 may sign
        Backend.ACTIONS.put("hfw_sign_whe", r -> {
            int days = signDays(r.p("uid"), today());
            if (days == 0) return Store.map("code", "1");
            return Store.map("code", "2", "wanbao", String.valueOf(reward(days)), "second", String.valueOf(days));
        });
        // HFW_SIGN: 1 signed (wanbao = the reward: 10 a day in a row, at most 50), 2 already signed today
        Backend.ACTIONS.put("hfw_sign", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || signDays(r.p("uid"), today()) > 0) return Store.map("code", "2");
            int days = signDays(r.p("uid"), today().minusDays(1)) + 1;
            int reward = reward(days);
            synchronized (u) {
                u.put("wanbao", String.valueOf(Integer.parseInt(String.valueOf(u.getOrDefault("wanbao", "0"))) + reward));
            }
            Store.insert("WanBaoRecord", "uid", r.p("uid"), "type", "sign", "wanbao", String.valueOf(reward),
                    "time", String.valueOf(System.currentTimeMillis() / 1000));
            return Store.map("code", "1", "wanbao", String.valueOf(reward), "second", String.valueOf(days));
        });
        // EDIT_NICKNAME: 1 changed, 128 another user has it, 127 it holds a forbidden word
        Backend.ACTIONS.put("edit_nickname", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            String name = r.p("nickname").trim();
            if (u == null || name.isEmpty()) return Store.map("code", "0");
            for (String w : FORBIDDEN) if (name.contains(w)) return Store.map("code", "127");
            Map<String, Object> other = Store.find("users", "nickname", name);
            if (other != null && other != u) return Store.map("code", "128");
            u.put("nickname", name);
            return Store.map("code", "1");
        });
        // MODIFY_USER_PORTRAIT (multipart uid + portrait): the stored file becomes the user's portrait
        Backend.ACTIONS.put("modify_user_portrait", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || r.upload("portrait").isEmpty()) return Store.map("code", "0");
            u.put("portrait", r.upload("portrait"));
            return Store.map("code", "1", "portrait", r.upload("portrait"));
        });
        // COMPLAIN: the feedback is kept
        Backend.ACTIONS.put("complain", r -> {
            if (r.p("content").isEmpty()) return Store.map("code", "0");
            Store.insert("Complain", "uid", r.p("uid"), "content", r.p("content"), "addtime", now());
            return Store.map("code", "1");
        });
        // HFW_MESSAGE_CENTERNEWS: 1 with the user's messages, newest first; 2 none
        Backend.ACTIONS.put("hfw_message_centernews", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : mine(r.p("uid"))) {
                Map<String, Object> a = messageOut(m);
                if (a != null) list.add(a);
            }
            list.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("addtime"))),
                    Long.parseLong(String.valueOf(a.get("addtime")))));
            return list.isEmpty() ? Store.map("code", "2", "list", list) : Store.map("code", "1", "list", list);
        });
        // ONE_EDITALL: one message (id and type) read; ONE_EDITALL_DEL: one deleted (1 done, 2 no such message)
        Backend.ACTIONS.put("one_editall", r -> {
            Map<String, Object> m = message(r.p("id"), r.p("type"));
            if (m == null) return Store.map("code", "2");
            m.put("status", "2");
            m.put("num", "0");
            return Store.map("code", "1");
        });
        Backend.ACTIONS.put("one_editall_del", r -> {
            Map<String, Object> m = message(r.p("id"), r.p("type"));
            return Store.map("code", m != null && Store.table("MsgBean").remove(m) ? "1" : "2");
        });
        // EDITALL: all the user's messages read; EDIT_DEL: all deleted
        Backend.ACTIONS.put("editall", r -> {
            for (Map<String, Object> m : mine(r.p("uid"))) { m.put("status", "2"); m.put("num", "0"); }
            return Store.map("code", "1");
        });
        Backend.ACTIONS.put("edit_del", r -> {
            Store.table("MsgBean").removeIf(m -> r.p("uid").equals(String.valueOf(m.get("uid"))));
            return Store.map("code", "1");
        });
        // HFW_DOC_INFO (mobile = the doctor's id, or phone): 1 with the doctor as a UserInfo list; 2 no such doctor
        Backend.ACTIONS.putIfAbsent("hfw_doc_info", r -> {
            Map<String, Object> d = Store.find("Doctor", "id", r.p("mobile"));
            if (d == null) d = Store.find("Doctor", "mobile", r.p("mobile"));
            if (d == null) return Store.map("code", "2");
            Map<String, Object> u = Store.map("id", d.get("id"), "nickname", d.getOrDefault("nickname", d.get("realname")),
                    "realname", d.get("realname"), "portrait", d.get("portrait"), "mobile", d.get("mobile"));
            return Store.map("code", "1", "list", Collections.singletonList(u));
        });
    }

    /** Test-only calls: /test/unsign?uid= forgets the user's sign-in of today; /test/message?uid=&type=&... makes a message. */
    static {
        Backend.TEST_ACTIONS.put("unsign", r -> {
            Store.table("WanBaoRecord").removeIf(w -> r.p("uid").equals(String.valueOf(w.get("uid"))) && "sign".equals(w.get("type"))
                    && java.time.Instant.ofEpochSecond(Long.parseLong(String.valueOf(w.get("time"))))
                    .atZone(ZoneId.systemDefault()).toLocalDate().equals(today()));
            return Store.map("code", "1");
        });
        Backend.TEST_ACTIONS.put("message", r -> {
            Map<String, Object> m = Store.map("status", "1", "addtime", now());
            m.putAll(r.q);
            return Store.insert("MsgBean", m.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray());
        });
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static int reward(int days) {
        return Math.min(10 * days, 50);
    }

    /** How many days in a row, ending on the given day, the user signed in (0 if not on that day). */
    static int signDays(String uid, LocalDate last) {
        Set<LocalDate> days = new HashSet<>();
        synchronized (Store.table("WanBaoRecord")) {
            for (Map<String, Object> w : Store.table("WanBaoRecord")) {
                if (uid.equals(String.valueOf(w.get("uid"))) && "sign".equals(w.get("type"))) {
                    days.add(java.time.Instant.ofEpochSecond(Long.parseLong(String.valueOf(w.get("time"))))
                            .atZone(ZoneId.systemDefault()).toLocalDate());
                }
            }
        }
        int n = 0;
        while (days.contains(last.minusDays(n))) n++;
        return n;
    }

    private static List<Map<String, Object>> mine(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table("MsgBean")) {
            for (Map<String, Object> m : Store.table("MsgBean")) if (uid.equals(String.valueOf(m.get("uid")))) out.add(m);
        }
        return out;
    }

    /** A message by id and type (a doctor's-post message, type 4, bears that post's id). */
    private static Map<String, Object> message(String id, String type) {
        synchronized (Store.table("MsgBean")) {
            for (Map<String, Object> m : Store.table("MsgBean")) {
                if (id.equals(String.valueOf(m.get("id"))) && type.equals(String.valueOf(m.get("type")))) return m;
            }
        }
        return null;
    }

    /**
     * A message as MsgBean reads it; a community message carries its topic as the topic screen reads it (null when
     * that topic is gone).
     */
    private static Map<String, Object> messageOut(Map<String, Object> m) {
        Map<String, Object> a = new LinkedHashMap<>(m);
        a.remove("uid");
        Object tid = a.remove("topic_id");
        if (tid != null) {
            Map<String, Object> t = Store.find("Topic", "id", String.valueOf(tid));
            if (t == null) return null;
            a.put("topic", CommunityActions.topicOut(t));
        }
        return a;
    }
}
