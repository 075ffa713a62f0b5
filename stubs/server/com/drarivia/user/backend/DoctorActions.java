package com.drarivia.user.backend;

import java.util.*;

/**
 * Part of the backend stand-in (test scope): the actions of doctors and questions. Tables: "Doctor" (seeded;
 * the fields of entity.Doctor and entity.DocDetail in one record, keyed by uid = id; extra fields province_id and
 * city_id (region ids), "to" the picture-text price like "vo"/"mo" lists of {price, time}); "City" (seeded regions:
 * level "1" provinces {region_id, province}, level "2" cities {region_id, region_name, city, province}); "DocTypeBean"
 * (seeded doctor kinds {id, detail}; a doctor's "flag" is the kind's id); "Follow" {uid, doc_id}; "Evaluate" (reviews:
 * bean fields plus uid, doc_id); "Thank" (pennants: bean fields plus uid, doc_id, time); questions "AskHistoryItem"
 * (bean fields plus uid, type, pics, price, paid: "" free, "0" paid (its Order tells if paid), id = ques_id; replay "1" waiting, "2" answered, "3" closed)
 * and their chat lines "TalkDetail" (bean fields plus ques_id; S_u_flag "1" = the patient's line); "Block" {doc_id,
 * uid}; paid questions' "Order" {order_sn, order_amount, question_id, uid, user_id, pay_status "0" unpaid / "2" paid}. A user's
 * pennants are the users field "thankflag", wanbao the field "wanbao". Times are unix seconds.
 */
final class DoctorActions {
    /** Wanbao one pennant costs (the pennant buttons read 2/8/12/18 yuan). */
    static final int WANBAO_PER_PENNANT = 10;
    /** A second question to the same doctor within this many seconds is "too often" (2). */
    static final long TOO_OFTEN_SECONDS = 60;

    private DoctorActions() { }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // HFW_GET_ALL_DOC (uid, p): list = the recommended doctors (tuijian "1"), list1 = page p of the others
        a.put("hfw_get_all_doc", r -> {
            List<Map<String, Object>> top = new ArrayList<>(), rest = new ArrayList<>();
            for (Map<String, Object> d : all("Doctor")) ("1".equals(str(d.get("tuijian"))) ? top : rest).add(d);
            return Store.map("code", "1", "list", top, "list1", page(rest, r.p("p")));
        });
        // HFW_GET_CITIES_LIST: the cities {region_id, region_name}
        a.put("hfw_get_cities_list", r -> Store.map("code", "1", "list", rows("City", "level", "2")));
        // HFW_DOC_ZHICHENG: the doctors' titles, each as {detail}
        a.put("hfw_doc_zhicheng", r -> {
            Set<String> titles = new LinkedHashSet<>();
            for (Map<String, Object> d : all("Doctor")) if (!str(d.get("zhicheng")).isEmpty()) titles.add(str(d.get("zhicheng")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String t : titles) list.add(Store.map("detail", t));
            return Store.map("code", "1", "list", list);
        });
        // HFW_HOSPITAL_PROVINCE: the provinces; HFW_HOSPITAL_CITY (province = its name): that province's cities
        a.put("hfw_hospital_province", r -> Store.map("code", "1", "list", rows("City", "level", "1")));
        a.put("hfw_hospital_city", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : rows("City", "level", "2")) if (r.p("province").equals(str(c.get("province")))) list.add(c);
            return Store.map("code", "1", "list", list);
        });
        // HFW_SEARCH_DOC_REGION (province region id) and HFW_SEARCH_DOC_CONDITION (province, city, zhicheng):
        // the doctors that match; "-1" or a missing value matches any
        Backend.Action region = r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : all("Doctor")) {
                if (any(r.p("province"), d.get("province_id")) && any(r.p("city"), d.get("city_id"))
                        && any(r.p("zhicheng"), d.get("zhicheng"))) list.add(d);
            }
            return Store.map("code", "1", "list", list);
        };
        a.put("hfw_search_doc_region", region);
        a.put("hfw_search_doc_condition", region);
        // HFW_SEARCH_DOC (keywords): doctors whose name, hospital, title or field holds the keywords; 2 when none
        a.put("hfw_search_doc", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : all("Doctor")) {
                for (String f : new String[]{"realname", "hospital_name", "zhicheng", "adept"}) {
                    if (!r.p("keywords").isEmpty() && str(d.get(f)).contains(r.p("keywords"))) { list.add(d); break; }
                }
            }
            return Store.map("code", list.isEmpty() ? "2" : "1", "list", list);
        });
        // HFW_QUESTIONS_INDEX (uid, flag = doctor kind, member = page, city_id) and HFW_SEARCH_DOC_NAME (+ doc_name):
        // the doctors as "doc", 10 a page; an empty city_id or flag "0" matches any
        Backend.Action pick = r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : all("Doctor")) {
                if ((r.p("flag").isEmpty() || "0".equals(r.p("flag")) || r.p("flag").equals(str(d.get("flag"))))
                        && (r.p("city_id").isEmpty() || r.p("city_id").equals(str(d.get("city_id"))))
                        && str(d.get("realname")).contains(r.p("doc_name"))) list.add(d);
            }
            return Store.map("code", "1", "doc", page(list, r.p("member")));
        };
        a.put("hfw_questions_index", pick);
        a.put("hfw_search_doc_name", pick);
        // GET_FLAG: the doctor kinds {id, detail}; GET_FLAG_DOC (id): the doctors of that kind
        a.put("get_flag", r -> Store.map("code", "1", "list", all("DocTypeBean")));
        a.put("get_flag_doc", r -> Store.map("code", "1", "list", rows("Doctor", "flag", r.p("id"))));

        // HFW_GET_FAMOUS_DETAIL (doc_id, uid): the doctor as DocDetail, follow "1" when uid follows; 2 no such doctor
        a.put("hfw_get_famous_detail", r -> {
            Map<String, Object> d = docDetail(r.p("doc_id"));
            if (d == null) return Store.map("code", "2");
            Map<String, Object> out = new LinkedHashMap<>(d);
            out.putIfAbsent("week", new ArrayList<>());
            out.put("follow", follow(r.p("uid"), r.p("doc_id")) != null ? "1" : "0");
            out.put("code", "1");
            return out;
        });
        // HYF_GET_EVALUATE (doc_id, status): the doctor's reviews, newest first, with count
        a.put("hfw_get_evaluate", r -> {
            List<Map<String, Object>> list = rows("Evaluate", "doc_id", r.p("doc_id"));
            list.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
            return Store.map("code", "1", "list", list, "count", String.valueOf(list.size()));
        });
        // HFW_GET_SERVICE (doc_id, type vo video / mo phone / to picture-text): 1 with price and time; 2 not offered
        a.put("hfw_get_service", r -> {
            Map<String, Object> d = doctor(r.p("doc_id"));
            Map<String, Object> s = d == null ? null : service(d, r.p("type"));
            return s == null ? Store.map("code", "2") : Store.map("code", "1", "price", str(s.get("price")), "time", str(s.get("time")));
        });
        // HFW_ADD_FOLLOW / HFW_DEL_FOLLOW (uid, doc_id): 1 done; 2 already followed / not followed or no such doctor
        a.put("hfw_add_follow", r -> {
            if (doctor(r.p("doc_id")) == null || user(r.p("uid")) == null || follow(r.p("uid"), r.p("doc_id")) != null) return Store.map("code", "2");
            Store.insert("Follow", "uid", r.p("uid"), "doc_id", r.p("doc_id"));
            return Store.map("code", "1");
        });
        a.put("hfw_del_follow", r -> {
            Map<String, Object> f = follow(r.p("uid"), r.p("doc_id"));
            return Store.map("code", f != null && Store.table("Follow").remove(f) ? "1" : "2");
        });

        // GET_CHATNEW (uid, doc_id, ques_id): the question's chat, oldest first, with the doctor and the asker;
        // code is a number (the callers cast it): 1, or 2 no such question
        a.put("get_chatnew", r -> {
            Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", r.p("ques_id"));
            if (q == null) return Store.map("code", 2);
            Map<String, Object> d = doctor(str(q.get("doc_id")));
            Map<String, Object> u = user(str(q.get("uid")));
            List<Map<String, Object>> list = rows("TalkDetail", "ques_id", r.p("ques_id"));
            list.sort(Comparator.comparingLong(x -> num(x.get("addtime"))));
            return Store.map("code", 1,
                    "user", Store.map("nickname", u != null ? u.get("nickname") : str(q.get("nickname"))),
                    "doctor", d == null ? Store.map("realname", "") : Store.map("portrait", d.get("portrait"), "realname", d.get("realname"),
                            "zhicheng", d.get("zhicheng"), "hospital", d.get("hospital_name"), "adept", d.get("adept")),
                    "list", list);
        });

        // HFW_GET_THAKFLAG (doc_id, p): the doctor's thank wall, newest first, 10 a page
        a.put("hfw_get_thankflag", r -> {
            List<Map<String, Object>> list = rows("Thank", "doc_id", r.p("doc_id"));
            list.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
            return Store.map("code", "1", "list", page(list, r.p("p")));
        });
        // HFW_SEND_THAKFLAG (uid, doc_id, content, num): 1 sent (the user's pennants go to the doctor);
        // 3 the user has fewer than num pennants; 2 bad request
        a.put("hfw_send_thankflag", r -> {
            Map<String, Object> u = user(r.p("uid")), d = doctor(r.p("doc_id"));
            long n = num(r.p("num"));
            if (u == null || d == null || n <= 0 || r.p("content").trim().isEmpty()) return Store.map("code", "2");
            if (num(u.get("thankflag")) < n) return Store.map("code", "3");
            u.put("thankflag", String.valueOf(num(u.get("thankflag")) - n));
            d.put("thankflag", String.valueOf(num(d.get("thankflag")) + n));
            Store.insert("Thank", "uid", r.p("uid"), "doc_id", r.p("doc_id"), "nickname", u.get("nickname"),
                    "content", r.p("content").trim(), "num", String.valueOf(n), "time", now());
            return Store.map("code", "1");
        });
        // CHANGE_THANKFLAG (uid, num): exchange wanbao for num pennants: 1 done, 2 not enough wanbao, 3 failed
        a.put("change_thankflag", r -> {
            Map<String, Object> u = user(r.p("uid"));
            long n = num(r.p("num")), cost = n * WANBAO_PER_PENNANT;
            if (u == null || n <= 0) return Store.map("code", "3");
            if (num(u.get("wanbao")) < cost) return Store.map("code", "2");
            u.put("wanbao", String.valueOf(num(u.get("wanbao")) - cost));
            u.put("thankflag", String.valueOf(num(u.get("thankflag")) + n));
            Store.insert("WanBaoRecord", "uid", r.p("uid"), "type", "use", "symbol", "-", "wanbao", String.valueOf(cost),
                    "reason", "兑换锦旗", "time", now());
            return Store.map("code", "1");
        });

        // HFW_GET_MOBILE (the bound-phone check before pennants are sent) is registered by HomeActions.
        // HFW_WHE (uid): 2 when the profile is not complete (no infected status yet), else 1
        a.putIfAbsent("hfw_whe", r -> {
            Map<String, Object> u = user(r.p("uid"));
            return Store.map("code", u != null && !str(u.get("infected")).isEmpty() ? "1" : "2");
        });
        // QUESTION (pics, uid, doc_id ("0" = any doctor), type, content Base64): a free question.
        // 1 stored; 2 the same doctor was asked in the last minute; 3 the doctor blocked the user; 5 three free
        // questions today already; 0 bad request. codeInfo is the new question's id (0 when none).
        a.put("question", r -> ask(r, false));
        // QUESTION_NEW: the same for a paid question (price = the doctor's "to" price; unpaid until its order is);
        // no daily limit
        a.put("question_new", r -> ask(r, true));
        // UNIFIEDORDER3 (question_id, order_sn, order_price, body): makes the unpaid order of a paid question and
        // answers the WeChat PayReq fields; retcode/retmsg when the question or price does not match
        a.put("hfw_unifiedorder3", r -> {
            Map<String, Object> q = Store.find("AskHistoryItem", "ques_id", r.p("question_id"));
            if (q == null || !"0".equals(str(q.get("paid"))) || !r.p("order_sn").startsWith("TW")
                    || Double.parseDouble("0" + str(q.get("price"))) != Double.parseDouble("0" + r.p("order_price"))) {
                return Store.map("retcode", "-1", "retmsg", "订单信息有误");
            }
            String tradeNo = "WX" + Store.nextId() + now();
            Store.insert("Order", "order_id", Store.nextId(), "order_sn", r.p("order_sn"), "out_trade_no", tradeNo,
                    "order_amount", r.p("order_price"), "money", r.p("order_price"), "question_id", r.p("question_id"),
                    "uid", q.get("uid"), "user_id", q.get("uid"), "body", r.p("body"), "order_stats", "1", "pay_status", "0", "addtime", now());
            String nonce = Long.toHexString(new Random().nextLong());
            return Store.map("appid", "WECHAT_APP_ID", "mch_id", "MCH_ID", "prepay_id", "wx" + tradeNo, "noncestr", nonce,
                    "timestamp", now(), "package", "Sign=WXPay",
                    "newsign", Integer.toHexString((tradeNo + nonce).hashCode()).toUpperCase(),
                    "out_trade_no", tradeNo, "order_sn", r.p("order_sn"), "price", r.p("order_price"));
        });
        // HFW_ORDERQUERY (out_trade_no, order_sn, user_id): return_code SUCCESS only when the order is paid
        // (pay_status "2", as the shop's orders; only a test's /test/payOrder pays one)
        a.putIfAbsent("hfw_orderquery", r -> {
            Map<String, Object> o = Store.find("Order", "order_sn", r.p("order_sn"));
            boolean paid = o != null && "2".equals(str(o.get("pay_status")));
            return Store.map("return_code", paid ? "SUCCESS" : "FAIL", "trade_state", paid ? "SUCCESS" : "NOTPAY");
        });

        Map<String, Backend.Action> t = Backend.TEST_ACTIONS;
        // /test/block?doc_id=&uid=: the doctor blocks the user (done from the doctors' side)
        t.put("block", r -> {
            Store.insert("Block", "doc_id", r.p("doc_id"), "uid", r.p("uid"));
            return Store.map("code", "1");
        });
        // /test/doctor_rows?table=&field=&value=: the records of a table that match (what a test checks)
        t.put("doctor_rows", r -> Store.map("code", "1", "list", rows(r.p("table"), r.p("field"), r.p("value"))));
        // /test/newday?uid=: moves the user's questions a day back, as if asked yesterday
        t.put("newday", r -> {
            for (Map<String, Object> q : rows("AskHistoryItem", "uid", r.p("uid"))) q.put("addtime", String.valueOf(num(q.get("addtime")) - 86400));
            return Store.map("code", "1");
        });
    }

    private static Map<String, Object> ask(Backend.Req r, boolean paid) {
        Map<String, Object> u = user(r.p("uid"));
        String docId = r.p("doc_id"), content = r.p("content").trim();
        Map<String, Object> d = "0".equals(docId) ? null : doctor(docId);
        Map<String, Object> price = paid && d != null ? service(d, "to") : null;
        if (u == null || content.isEmpty() || (d == null && !"0".equals(docId)) || (paid && price == null)) return answer("0", 0);
        for (Map<String, Object> b : rows("Block", "uid", r.p("uid"))) if (docId.equals(str(b.get("doc_id")))) return answer("3", 0);
        long now = num(now()), today = 0;
        for (Map<String, Object> q : rows("AskHistoryItem", "uid", r.p("uid"))) {
            long at = num(q.get("addtime"));
            if (docId.equals(str(q.get("doc_id"))) && now - at < TOO_OFTEN_SECONDS) return answer("2", 0);
            if (str(q.get("paid")).isEmpty() && now - at < 86400) today++;
        }
        if (!paid && today >= 3) return answer("5", 0);
        String id = Store.nextId();
        Store.insert("AskHistoryItem", "id", id, "ques_id", id, "uid", r.p("uid"), "doc_id", docId, "type", r.p("type"),
                "content", content, "pics", r.p("pics"), "addtime", now(), "update_time", now(), "replay", "1", "status", "1",
                "realname", d == null ? "" : d.get("realname"), "hospital_name", d == null ? "" : d.get("hospital_name"),
                "portrait", d == null ? "" : d.get("portrait"), "paid", paid ? "0" : "", "price", price == null ? "" : str(price.get("price")));
        Store.insert("TalkDetail", "ques_id", id, "addtime", now(), "content", content, "pics", "",
                "portraitt", str(u.get("portrait")), "S_u_flag", "1");
        for (String pic : r.p("pics").split(",")) {
            if (!pic.trim().isEmpty()) Store.insert("TalkDetail", "ques_id", id, "addtime", now(), "content", "",
                    "pics", pic.trim(), "portraitt", str(u.get("portrait")), "S_u_flag", "1");
        }
        return answer("1", Integer.parseInt(id));
    }

    private static Map<String, Object> answer(String code, int quesId) {
        return Store.map("code", code, "codeInfo", quesId);
    }

    /** A doctor's service of a kind (vo, mo, to): its {price, time}, or null when not offered. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> service(Map<String, Object> d, String type) {
        Object s = d.get(type);
        if (s instanceof List && !((List<?>) s).isEmpty()) s = ((List<?>) s).get(0);
        return s instanceof Map && !str(((Map<String, Object>) s).get("price")).isEmpty() ? (Map<String, Object>) s : null;
    }

    private static Map<String, Object> follow(String uid, String docId) {
        for (Map<String, Object> f : rows("Follow", "uid", uid)) if (docId.equals(str(f.get("doc_id")))) return f;
        return null;
    }

    private static Map<String, Object> doctor(String uid) {
        return uid.isEmpty() ? null : Store.find("Doctor", "uid", uid);
    }

    /** A doctor by uid, else the sign-up part's "DocDetail" record of that uid. */
    private static Map<String, Object> docDetail(String uid) {
        Map<String, Object> d = doctor(uid);
        return d != null || uid.isEmpty() ? d : Store.find("DocDetail", "uid", uid);
    }

    private static Map<String, Object> user(String uid) {
        return uid.isEmpty() ? null : Store.find("users", "id", uid);
    }

    private static boolean any(String wanted, Object have) {
        return wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(str(have));
    }

    private static List<Map<String, Object>> all(String table) {
        synchronized (Store.table(table)) {
            return new ArrayList<>(Store.table(table));
        }
    }

    private static List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all(table)) if (value.equals(str(m.get(field)))) out.add(m);
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String p) {
        int n = (int) Math.max(1, num(p));
        return new ArrayList<>(list.subList(Math.min(list.size(), (n - 1) * 10), Math.min(list.size(), n * 10)));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
