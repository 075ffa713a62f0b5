package com.drarivia.user.backend;

import java.util.*;

/**
 * Part of the backend stand-in (test scope): the actions of community. Boards are table "BbsTitle" (seed;
 * board "1" is the help board, whose posts are the SOS posts), topics "Topic" (the Topic bean's fields as the app
 * sends them: title, content and contact in Base64, pic as names under /pic/), replies "TopicDetail" (plus topic_id
 * and remind_id), likes "Praise" (topic_id, uid). A topic's nickname, portrait, board name, praise and reply counts
 * are computed when it is answered. A reply tells the poster and the users it names by a message (table "MsgBean",
 * type 3).
 */
final class CommunityActions {
    private CommunityActions() { }

    static final int TOPIC_PAGE = 10, BOARD_PAGE = 5, REPLY_PAGE = 10;

    static void register() {
        // GET_BBBS: 1 with every board
        Backend.ACTIONS.put("get_bbbs", r -> Store.map("code", "1", "list", new ArrayList<>(Store.table("BbsTitle"))));
        // GET_HOT: 1 with a page of topics (help posts aside), most liked and replied first
        Backend.ACTIONS.put("get_hot", r -> {
            List<Map<String, Object>> list = topics(t -> !"1".equals(t.get("bbs_id")));
            list.sort(Comparator.comparingLong((Map<String, Object> t) -> -(num(t.get("praise")) + num(t.get("reply"))))
                    .thenComparingLong(t -> -num(t.get("addtime"))));
            return Store.map("code", "1", "list", page(list, r.p("p"), TOPIC_PAGE));
        });
        // HFW_GET_BBS_DETAILS / GET_SOS_DETAILS: 1 with the board's picture, notice, topic counts (all, today) and a
        // page of its topics, newest first; 2 no such board
        Backend.Action board = r -> {
            Map<String, Object> b = Store.find("BbsTitle", "id", r.p("bbs_id"));
            if (b == null) return Store.map("code", "2");
            List<Map<String, Object>> list = newestFirst(topics(t -> r.p("bbs_id").equals(t.get("bbs_id"))));
            long dayStart = MenuActions.today().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            long today = list.stream().filter(t -> num(t.get("addtime")) >= dayStart).count();
            return Store.map("code", "1", "pic", b.get("pic"), "notice", b.get("notice"),
                    "countword", String.valueOf(list.size()), "dayword", String.valueOf(today),
                    "list", page(list, r.p("p"), BOARD_PAGE));
        };
        Backend.ACTIONS.put("hfw_get_bbs_details", board);
        Backend.ACTIONS.put("get_sos_details", board);
        // HFW_GET_INVITATION: 1 with the topic as a one-row list; 2 no such topic
        Backend.ACTIONS.put("hfw_get_invitation", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            return t == null ? Store.map("code", "2") : Store.map("code", "1", "list", Collections.singletonList(topicOut(t)));
        });
        // GET_POST / GET_SOS_POST: 1 with a page of replies, oldest first; sum = all replies; li 4 with lis 6 when
        // the user liked the topic, 7 when not
        Backend.Action replies = r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : rows("TopicDetail", "topic_id", r.p("id"))) list.add(replyOut(d));
            list.sort(Comparator.comparingLong(d -> num(d.get("addtime"))));
            boolean liked = !rows("Praise", "topic_id", r.p("id")).stream()
                    .filter(p -> r.p("uid").equals(p.get("uid"))).findAny().isEmpty();
            return Store.map("code", "1", "sum", String.valueOf(list.size()), "li", "4", "lis", liked ? "6" : "7",
                    "list", page(list, r.p("p"), REPLY_PAGE));
        };
        Backend.ACTIONS.put("get_post", replies);
        Backend.ACTIONS.put("get_sos_post", replies);
        // ADD_REPLY (id, send_id, remind_id, content): 1 kept, and the poster and the named users get a message;
        // 2 no such topic or no text
        Backend.ACTIONS.put("add_reply", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            if (t == null || r.p("content").trim().isEmpty() || Store.find("users", "id", r.p("send_id")) == null) {
                return Store.map("code", "2");
            }
            Store.insert("TopicDetail", "topic_id", r.p("id"), "send_id", r.p("send_id"), "content", r.p("content"),
                    "remind_id", r.p("remind_id"), "addtime", MenuActions.now());
            Set<String> tell = new LinkedHashSet<>();
            tell.add(String.valueOf(t.get("send_id")));
            for (String id : r.p("remind_id").split(",")) if (!id.trim().isEmpty()) tell.add(id.trim());
            tell.remove(r.p("send_id"));
            for (String uid : tell) {
                Store.insert("MsgBean", "uid", uid, "type", "3", "topic_id", r.p("id"), "content", r.p("content"),
                        "status", "1", "addtime", MenuActions.now());
            }
            return Store.map("code", "1");
        });
        // GET_REPLY_PRAISE: 1 with the topic (its praise and reply counts) as a one-row list; 2 no such topic
        Backend.ACTIONS.put("get_reply_praise", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            return t == null ? Store.map("code", "2") : Store.map("code", "1", "list", Collections.singletonList(topicOut(t)));
        });
        // GET_PRAISE (id, uid): 1 liked; 2 liked before or no such topic
        Backend.ACTIONS.put("get_praise", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            boolean again = rows("Praise", "topic_id", r.p("id")).stream().anyMatch(p -> r.p("uid").equals(p.get("uid")));
            if (t == null || again || r.p("uid").isEmpty()) return Store.map("code", "2");
            Store.insert("Praise", "topic_id", r.p("id"), "uid", r.p("uid"));
            return Store.map("code", "1");
        });
        // SET_HOPE (id, uid): 1 the help post is marked helped (status 2); 2 not the poster's, or no such post
        Backend.ACTIONS.put("set_hope", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            if (t == null || !r.p("uid").equals(String.valueOf(t.get("send_id")))) return Store.map("code", "2");
            t.put("status", "2");
            return Store.map("code", "1");
        });
        // ADD_CONTENT (send_id, bbs_id, title, content, pic): 1 the topic is kept; 2 no title, text or board.
        // pic arrives as "/pic/<dir>/<name>,..." (the FTP paths); it is kept relative to /pic/, as the readers add it.
        Backend.ACTIONS.put("add_content", r -> {
            if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()
                    || Store.find("BbsTitle", "id", r.p("bbs_id")) == null || Store.find("users", "id", r.p("send_id")) == null) {
                return Store.map("code", "2");
            }
            StringBuilder pics = new StringBuilder();
            for (String p : r.p("pic").split(",")) {
                if (p.trim().isEmpty()) continue;
                pics.append(pics.length() == 0 ? "" : ",").append(p.trim().replaceFirst("^/?pic/", ""));
            }
            Store.insert("Topic", "bbs_id", r.p("bbs_id"), "send_id", r.p("send_id"), "title", r.p("title"),
                    "content", r.p("content"), "pic", pics.toString(), "status", "1", "addtime", MenuActions.now());
            return Store.map("code", "1");
        });
        // MY_TOPIC: 1 with a page of the user's topics, newest first
        Backend.ACTIONS.put("my_topic", r -> Store.map("code", "1",
                "list", page(newestFirst(topics(t -> r.p("uid").equals(String.valueOf(t.get("send_id"))))), r.p("p"), TOPIC_PAGE)));
        // GET_MY_REPLY_POST: 1 with a page of the topics the user replied to, newest first
        Backend.ACTIONS.put("get_my_reply_post", r -> {
            Set<String> ids = new HashSet<>();
            for (Map<String, Object> d : rows("TopicDetail", "send_id", r.p("uid"))) ids.add(String.valueOf(d.get("topic_id")));
            return Store.map("code", "1", "list", page(newestFirst(topics(t -> ids.contains(String.valueOf(t.get("id"))))),
                    r.p("p"), TOPIC_PAGE));
        });
        // DEL_MY_TOPIC (id): 1 the topic is gone with its replies and likes; 2 no such topic
        Backend.ACTIONS.put("del_my_topic", r -> {
            Map<String, Object> t = Store.find("Topic", "id", r.p("id"));
            if (t == null) return Store.map("code", "2");
            Store.table("Topic").remove(t);
            Store.table("TopicDetail").removeIf(d -> r.p("id").equals(d.get("topic_id")));
            Store.table("Praise").removeIf(p -> r.p("id").equals(p.get("topic_id")));
            return Store.map("code", "1");
        });
    }

    /** A topic as the Topic and Community beans read it. */
    static Map<String, Object> topicOut(Map<String, Object> t) {
        Map<String, Object> a = new LinkedHashMap<>(t);
        Map<String, Object> u = Store.find("users", "id", String.valueOf(t.get("send_id")));
        if (u != null) {
            a.put("nickname", u.get("nickname"));
            a.put("portrait", u.get("portrait"));
        }
        Map<String, Object> b = Store.find("BbsTitle", "id", String.valueOf(t.get("bbs_id")));
        if (b != null) {
            a.put("bbs", b.get("name"));
            a.putIfAbsent("name", b.get("name"));
        }
        String id = String.valueOf(t.get("id"));
        a.put("praise", String.valueOf(rows("Praise", "topic_id", id).size()));
        a.put("reply", String.valueOf(rows("TopicDetail", "topic_id", id).size()));
        return a;
    }

    private static Map<String, Object> replyOut(Map<String, Object> d) {
        Map<String, Object> a = new LinkedHashMap<>(d);
        Map<String, Object> u = Store.find("users", "id", String.valueOf(d.get("send_id")));
        if (u != null) {
            a.put("nickname", u.get("nickname"));
            a.put("portrait", u.get("portrait"));
        }
        return a;
    }

    private static List<Map<String, Object>> topics(java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table("Topic")) {
            for (Map<String, Object> t : Store.table("Topic")) if (which.test(t)) out.add(t);
        }
        List<Map<String, Object>> answered = new ArrayList<>();
        for (Map<String, Object> t : out) answered.add(topicOut(t));
        return answered;
    }

    private static List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> m : Store.table(table)) if (value.equals(String.valueOf(m.get(field)))) out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        list.sort(Comparator.comparingLong((Map<String, Object> t) -> -num(t.get("addtime")))
                .thenComparingLong(t -> -num(t.get("id"))));
        return list;
    }

    /** Page p (from 1) of the list, size rows a page. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String p, int size) {
        int n = Math.max(1, (int) num(p));
        int from = Math.min(list.size(), (n - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
