package com.drarivia.user.backend;

import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Part of the backend stand-in (test scope): the actions of consultations, bookings, calls, doctors' posts and SOS.
 * Tables: questions "AskHistoryItem" (owner uid; paid "0" for a paid question, whose Order tells if it is paid yet,
 * "" for a free one) and their chat lines
 * "TalkDetail" (plus ques_id; S_u_flag "1" = the patient's line), made by DoctorActions; reviews "Evaluate" (plus uid,
 * doc_id); bookings "Consultation" (the bean's fields plus uid; type "mo" phone or "vo" video; status 1 pending,
 * 2 confirmed, 3 refund asked, 4 refunding, 5 refunded, 6 finished, 7 in session, 8 cancelled) with their "Order"
 * (order_sn, order_amount, consult_id; unpaid); doctors' posts "ShareBean" (seeded, under the bean's JSON names) with
 * replies "ShareReply" (the same, plus share_id, uid) and likes "ShareLike"; SOS posts go to the community's "Topic"
 * table on board "1". Doctors: DoctorActions' "Doctor", keyed by uid. Times are unix seconds.
 */
final class ConsultActions {
    private ConsultActions() { }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // USER_CHATNEW (doc_id, uid, ques_id, content Base64, pics; or multipart with the image in "pics"):
        // 1 sent, 2 sent but refused (the doctor blocked the user: DoctorActions' "Block"), 3 the consultation is
        // closed (nothing stored), 0 no such question
        a.put("user_chatnew", r -> {
            Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", r.p("ques_id"));
            if (q == null || !r.p("uid").equals(str(q.get("uid")))) return Store.map("code", 0);
            if ("3".equals(str(q.get("replay")))) return Store.map("code", 3);
            String pic = r.upload("pics");
            if (r.p("content").trim().isEmpty() && pic.isEmpty()) return Store.map("code", 0);
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            Store.insert("TalkDetail", "ques_id", r.p("ques_id"), "addtime", now(), "content", r.p("content").trim(),
                    "pics", pic, "portraitt", u == null ? "" : str(u.get("portrait")), "S_u_flag", "1");
            q.put("update_time", now());
            for (Map<String, Object> b : rows("Block", "uid", r.p("uid"))) {
                if (str(q.get("doc_id")).equals(str(b.get("doc_id")))) return Store.map("code", 2);
            }
            return Store.map("code", 1);
        });

        // HFW_EVALUATE (uid, doc_id, content, sta 1-3, question_id): 1 stored, 2 failed, 3 already rated
        a.put("hfw_evaluate", r -> {
            Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", r.p("question_id"));
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (q == null || u == null || !r.p("uid").equals(str(q.get("uid"))) || !r.p("doc_id").equals(str(q.get("doc_id")))
                    || r.p("content").isEmpty() || !Arrays.asList("1", "2", "3").contains(r.p("sta"))) {
                return Store.map("code", 2);
            }
            for (Map<String, Object> e : rows("Evaluate", "question_id", r.p("question_id"))) {
                if (r.p("uid").equals(str(e.get("uid")))) return Store.map("code", 3);
            }
            Store.insert("Evaluate", "uid", r.p("uid"), "doc_id", r.p("doc_id"), "question_id", r.p("question_id"),
                    "content", r.p("content"), "sta", r.p("sta"), "nickname", u.get("nickname"), "time", now());
            return Store.map("code", 1);
        });

        // GET_HIS_QUESTION (uid): the user's questions, newest first, as AskHistory
        a.putIfAbsent("get_his_question", r -> Store.map("code", "1", "list", questions(r.p("uid"))));

        // HFW_GET_MY_SERVICE (uid, type all/mo/vo, p): CommonList<Consultation>, 10 a page, newest first.
        // "all" is the current services: open questions (type "twzx") and bookings pending, confirmed or in session.
        a.put("hfw_get_my_service", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            boolean all = "all".equals(r.p("type"));
            for (Map<String, Object> c : rows("Consultation", "uid", r.p("uid"))) {
                if (all ? Arrays.asList("1", "2", "7").contains(str(c.get("status"))) : r.p("type").equals(c.get("type"))) {
                    out.add(booking(c));
                }
            }
            if (all) {
                for (Map<String, Object> q : questions(r.p("uid"))) {
                    if ("3".equals(str(q.get("replay")))) continue;
                    Map<String, Object> c = new LinkedHashMap<>(q);
                    c.put("id", q.get("ques_id"));
                    c.put("type", "twzx");
                    c.put("pay_status", "0".equals(str(q.get("paid"))) ? "1" : "1".equals(str(q.get("paid"))) ? "2" : "");
                    c.putIfAbsent("update_time", q.get("addtime"));
                    out.add(c);
                }
            }
            out.sort((x, y) -> Long.compare(num(y.get("update_time")), num(x.get("update_time"))));
            return Store.map("code", "1", "list", page(out, r.p("p")));
        });

        // HFW_ISMO_APPOINTMENT (uid, type): 1 with num, how many bookings of that kind the user made ("0": show the terms)
        a.put("hfw_ismo_appointment", r -> {
            int n = 0;
            for (Map<String, Object> c : rows("Consultation", "uid", r.p("uid"))) if (r.p("type").equals(c.get("type"))) n++;
            return Store.map("code", "1", "num", String.valueOf(n));
        });

        // HFW_ADD_APPOINTMENT (content, starttime, endtime, mobile for phone, type mo/vo, uid, doc_id, timelong, price):
        // 1 with the unpaid Order of the new booking; 2 when the doctor offers no such service, the time is past or
        // taken, or a field is missing
        a.put("hfw_add_appointment", r -> {
            Map<String, Object> d = doctor(r.p("doc_id"));
            Map<String, Object> s = d == null ? null : service(d, r.p("type"));
            long start = num(r.p("starttime")), end = num(r.p("endtime"));
            boolean phone = "mo".equals(r.p("type"));
            if (s == null || Store.find("users", "id", r.p("uid")) == null || r.p("content").trim().isEmpty()
                    || start <= System.currentTimeMillis() / 1000 || end <= start || (phone && r.p("mobile").isEmpty())) {
                return Store.map("code", "2");
            }
            for (Map<String, Object> c : rows("Consultation", "doc_id", r.p("doc_id"))) {
                if (num(c.get("starttime")) == start && !"8".equals(str(c.get("status")))) return Store.map("code", "2");
            }
            String id = Store.nextId();
            Store.insert("Consultation", "id", id, "uid", r.p("uid"), "doc_id", r.p("doc_id"), "type", r.p("type"),
                    "content", r.p("content").trim(), "starttime", String.valueOf(start), "endtime", String.valueOf(end),
                    "mobile", phone ? r.p("mobile") : "", "number", "YY" + id, "status", "1", "pay_status", "1",
                    "timelong", str(s.get("time")), "price", str(s.get("price")), "update_time", now());
            Map<String, Object> o = Store.insert("Order", "order_id", Store.nextId(), "order_sn", "YY" + id + now(),
                    "order_amount", str(s.get("price")), "money", str(s.get("price")), "uid", r.p("uid"),
                    "consult_id", id, "order_stats", "1", "pay_status", "0", "addtime", now());
            Map<String, Object> out = new LinkedHashMap<>(o);
            out.put("code", "1");
            return out;
        });

        // CENCAL_BOOK (hfw_del_my_service: uid, id): 1 the pending or confirmed booking is cancelled (status 8), else 2
        a.put("hfw_del_my_service", r -> {
            Map<String, Object> c = Store.find("Consultation", "id", r.p("id"));
            if (c == null || !r.p("uid").equals(str(c.get("uid"))) || !Arrays.asList("1", "2").contains(str(c.get("status")))) {
                return Store.map("code", "2");
            }
            c.put("status", "8");
            c.put("update_time", now());
            return Store.map("code", "1");
        });

        // URL_HFW_START_SERVICE / URL_HFW_END_SERVICE (uid, id): 1 when the booking is in session (status 7); ending
        // it finishes it (status 6)
        a.put("hfw_start_service", r -> Store.map("code", inSession(r) != null ? "1" : "2"));
        a.put("hfw_end_service", r -> {
            Map<String, Object> c = inSession(r);
            if (c == null) return Store.map("code", "2");
            c.put("status", "6");
            c.put("update_time", now());
            return Store.map("code", "1");
        });

        // HFW_GET_MYDOCTOR (uid): the doctors the user follows or consulted, as CommonList<Doctor>
        a.put("hfw_get_mydoctor", r -> {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> f : Store.table("Follow")) {
                if (r.p("uid").equals(str(f.get("uid")))) ids.add(str(f.get("doc_id")));
            }
            for (Map<String, Object> q : questions(r.p("uid"))) ids.add(str(q.get("doc_id")));
            for (Map<String, Object> c : rows("Consultation", "uid", r.p("uid"))) ids.add(str(c.get("doc_id")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> d = doctor(id);
                if (d != null) list.add(d);
            }
            return Store.map("code", list.isEmpty() ? "2" : "1", "list", list);
        });

        // HFW_GET_DT_DETAIL (id, uid): the doctor's post as a one-item CommonList<ShareBean> (its JSON names: content,
        // realname, addtime, praise = likes, liss "3" = liked by me, apply = replies, li = images)
        a.put("hfw_get_dt_detail", r -> {
            Map<String, Object> s = Store.find("ShareBean", "id", r.p("id"));
            if (s == null) return Store.map("code", "2");
            Map<String, Object> out = new LinkedHashMap<>(s);
            List<Map<String, Object>> likes = rows("ShareLike", "share_id", r.p("id"));
            out.put("praise", String.valueOf(likes.size()));
            out.put("liss", likes.stream().anyMatch(l -> r.p("uid").equals(str(l.get("uid")))) ? "3" : "1");
            out.put("apply", String.valueOf(rows("ShareReply", "share_id", r.p("id")).size()));
            return Store.map("code", "1", "list", Collections.singletonList(out));
        });

        // HFW_GET_APPLY (id, uid, p): the replies to the post, oldest first, 10 a page, with the patients' names and portraits
        a.put("hfw_get_apply", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> re : rows("ShareReply", "share_id", r.p("id"))) {
                Map<String, Object> o = new LinkedHashMap<>(re);
                Map<String, Object> u = Store.find("users", "id", str(re.get("uid")));
                if (u != null) {
                    o.put("nickname", u.get("nickname"));
                    o.put("portrait", u.get("portrait"));
                }
                list.add(o);
            }
            list.sort(Comparator.comparingLong(x -> num(x.get("addtime"))));
            return Store.map("code", "1", "list", page(list, r.p("p")));
        });

        // HFW_GET_LIKE (uid, id): 1 liked; 2 already liked or no such post
        a.put("hfw_get_like", r -> {
            if (Store.find("ShareBean", "id", r.p("id")) == null || Store.find("users", "id", r.p("uid")) == null) {
                return Store.map("code", "2");
            }
            for (Map<String, Object> l : rows("ShareLike", "share_id", r.p("id"))) {
                if (r.p("uid").equals(str(l.get("uid")))) return Store.map("code", "2");
            }
            Store.insert("ShareLike", "share_id", r.p("id"), "uid", r.p("uid"));
            return Store.map("code", "1");
        });

        // HFW_GET_CASE_REPLY (content, uid, url = FTP paths comma-joined, shareid): 1 the reply is stored, else 2
        a.put("hfw_get_case_reply", r -> {
            if (r.p("content").trim().isEmpty() || Store.find("ShareBean", "id", r.p("shareid")) == null
                    || Store.find("users", "id", r.p("uid")) == null) {
                return Store.map("code", "2");
            }
            Store.insert("ShareReply", "share_id", r.p("shareid"), "uid", r.p("uid"), "content", r.p("content").trim(),
                    "url", r.p("url"), "addtime", now());
            return Store.map("code", "1");
        });

        // POST_SOS_TOPIC (uid, question Base64, location, contact, city, [drug]): a help post on the community's board
        // "1" (title and content the question, contact in Base64 as the readers decode it); answers 1 (the app
        // takes any answer as posted), 2 when the user or the question is missing
        a.put("post_sos_topic", r -> {
            if (Store.find("users", "id", r.p("uid")) == null || r.p("question").trim().isEmpty()) return Store.map("code", "2");
            Store.insert("Topic", "bbs_id", "1", "send_id", r.p("uid"), "title", r.p("question").trim(),
                    "content", r.p("question").trim(), "contact",
                    Base64.getEncoder().encodeToString(r.p("contact").getBytes(StandardCharsets.UTF_8)),
                    "drug", r.p("drug"), "location", r.p("location"), "city", r.p("city"), "pic", "", "status", "1",
                    "addtime", now());
            return Store.map("code", "1");
        });

        // Tests' own calls, standing for the doctor's side:
        // consult_status (id, status) moves a booking; doctor_reply (ques_id, content) answers a question;
        // doctor_close (ques_id) closes it
        Map<String, Backend.Action> t = Backend.TEST_ACTIONS;
        t.put("consult_status", r -> {
            Map<String, Object> c = Store.find("Consultation", "id", r.p("id"));
            if (c == null) return Store.map("code", "2");
            c.put("status", r.p("status"));
            c.put("update_time", now());
            return Store.map("code", "1");
        });
        t.put("doctor_reply", r -> {
            Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", r.p("ques_id"));
            if (q == null) return Store.map("code", "2");
            Map<String, Object> d = doctor(str(q.get("doc_id")));
            Store.insert("TalkDetail", "ques_id", r.p("ques_id"), "addtime", now(), "pics", "",
                    "content", Base64.getEncoder().encodeToString(r.p("content").getBytes(StandardCharsets.UTF_8)),
                    "portraitt", d == null ? "" : str(d.get("portrait")), "S_u_flag", "2");
            q.put("replay", "2");
            q.put("update_time", now());
            return Store.map("code", "1");
        });
        t.put("doctor_close", r -> questionField(r.p("ques_id"), "replay", "3"));
    }

    private static Map<String, Object> questionField(String quesId, String field, String value) {
        Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", quesId);
        if (q == null) return Store.map("code", "2");
        q.put(field, value);
        return Store.map("code", "1");
    }

    private static Map<String, Object> inSession(Backend.Req r) {
        Map<String, Object> c = Store.find("Consultation", "id", r.p("id"));
        return c != null && r.p("uid").equals(str(c.get("uid"))) && "7".equals(str(c.get("status"))) ? c : null;
    }

    /** A booking as the Consultation bean reads it, with its doctor's name, hospital and portrait. */
    private static Map<String, Object> booking(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        Map<String, Object> d = doctor(str(c.get("doc_id")));
        if (d != null) {
            out.put("realname", d.get("realname"));
            out.put("hospital_name", d.get("hospital_name"));
            out.put("portrait", d.get("portrait"));
        }
        return out;
    }

    /** The user's questions, newest first. */
    static List<Map<String, Object>> questions(String uid) {
        List<Map<String, Object>> list = rows("AskHistoryItem", "uid", uid);
        list.sort((x, y) -> Long.compare(num(y.get("addtime")), num(x.get("addtime"))));
        return list;
    }

    /** A doctor by its uid (the doctor id the app sends as doc_id), or by id. */
    static Map<String, Object> doctor(String id) {
        Map<String, Object> d = Store.find("Doctor", "uid", id);
        return d != null ? d : Store.find("Doctor", "id", id);
    }

    /** The doctor's phone ("mo") or video ("vo") service (price, time in minutes), or null when not offered. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> service(Map<String, Object> d, String type) {
        Object s = d.get(type);
        if (s instanceof List && !((List<?>) s).isEmpty()) s = ((List<?>) s).get(0);
        if (!(s instanceof Map)) return null;
        Map<String, Object> m = (Map<String, Object>) s;
        return str(m.get("price")).isEmpty() ? null : m;
    }

    static List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> m : Store.table(table)) if (value.equals(str(m.get(field)))) out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String p) {
        int n = Math.max(1, (int) num(p));
        return new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * 10), Math.min(all.size(), n * 10)));
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
