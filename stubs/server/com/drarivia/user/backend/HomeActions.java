package com.drarivia.user.backend;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (test scope): the actions of home and content. Seeded tables (seed-home.json):
 * "HomeBanner" (home banners as PicBean reads them, sent with the login answer as "pic"; the shop's banners are
 * "PicBean"), "VersionInfo" (released versions, type "1" = android), "Demo" (FAQ), "News" (news categories),
 * "NewsBean" (every article: news and guide/knowledge documents; "cat" names its news category or ExamineItem,
 * "keywords" its KeyWords ids), "KeyWords", "ExamineItem" (menus: kind "know"/"every" knowledge categories,
 * "suspected"/"detection" guide menus, "plan" rows under a "parent", "leaflet" pictures of a guide item),
 * "LabReport" (lab results by report number "card_sn", type "1" viral load / "2" drug resistance, for the patient's
 * "mobile"; "uid" is the account that claimed it), "CheckSite" (testing sites by "city" region id). Reads "users",
 * "MsgBean" (messages), "Doctor" (the home tab's doctor cards), "BbsTitle" and "Topic" (community), "Good" (shop).
 * A synced report lands in the record tables: viral load in "CD4_Flow" (kind "bd"), resistance in "Drug_res", its
 * picture in "Report".
 */
final class HomeActions {
    private HomeActions() { }

    static final String BASE = "https://203.0.113.10:443/index.php?s=/mobile/NewUser/";
    static final int PAGE = 10;

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // LOGIN_URL carries the home banners as "pic" (HomeFragment reads them from the stored login answer)
        Backend.Action login = a.get("login");
        if (login != null) {
            a.put("login", r -> {
                Object out = login.answer(r);
                if (out instanceof Map && "1".equals(((Map<?, ?>) out).get("code"))) {
                    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) out;
                    m.putIfAbsent("pic", rows("HomeBanner", x -> true));
                }
                return out;
            });
        }
        // MESSAGE_CENTER (uid): the user's messages (status 1 = unread) for the unread mark; 2 none
        a.putIfAbsent("message_center", r -> listOrNone(rows("MsgBean", m -> r.p("uid").equals(str(m.get("uid"))))));
        // HFW_GET_MOBILE (uid): 1 with the bound phone; 2 none bound
        a.putIfAbsent("hfw_get_mobile", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || str(u.get("mobile")).isEmpty()) return Store.map("code", "2");
            return Store.map("code", "1", "mobile", u.get("mobile"));
        });

        // GET_DUTY (uid): the home tab's three doctor cards: list recommended ("tuijian" 1), list1 on duty today
        // (a "week" day), list2 the most thanked; NEW_GET_FAMOUS: the famous doctors, most thanked first
        a.putIfAbsent("hfw_index_doc", r -> {
            String today = String.valueOf(LocalDate.now(ZoneId.systemDefault()).getDayOfWeek().getValue());
            List<Map<String, Object>> duty = new ArrayList<>();
            for (Map<String, Object> d : rows("Doctor", d -> d.get("week") instanceof List)) {
                for (Object w : (List<?>) d.get("week")) if (w instanceof Map && today.equals(str(((Map<?, ?>) w).get("day")))) duty.add(d);
            }
            return Store.map("code", "1", "list", cards(rows("Doctor", d -> "1".equals(str(d.get("tuijian"))))),
                    "list1", cards(duty), "list2", cards(famous()));
        });
        a.putIfAbsent("new_get_famous", r -> listOrNone(famous()));
        // UPDATE_SHENG (version, flag = platform): 1 with the newest release when it is newer; 2 up to date
        a.put("update_sheng", r -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : rows("VersionInfo", v -> r.p("flag").equals(str(v.get("type"))))) {
                if (newest == null || compare(str(v.get("number")), str(newest.get("number"))) > 0) newest = v;
            }
            if (newest == null || compare(str(newest.get("number")), r.p("version")) <= 0) return Store.map("code", "2");
            return Store.map("code", "1", "list", List.of(newest));
        });
        // GOODDEMO: the FAQ (top "1" = shown on the home tab)
        a.put("classical", r -> Store.map("code", "1", "list", rows("Demo", x -> true)));
        // NEWSS: the news categories
        a.put("newss", r -> listOrNone(rows("News", x -> true)));
        // TWO_CODE_UPLOAD (multipart uid + barcode): the QR image becomes the user's barcode
        a.put("two_code_upload", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null || r.upload("barcode").isEmpty()) return Store.map("code", "2");
            u.put("barcode", r.upload("barcode"));
            return Store.map("code", "1", "barcode", r.upload("barcode"));
        });

        // search: HFW_PUBLIC_SEARCH (keyword) all groups; HFW_PART_SEARCH (keyword, type 1 articles, 2 community, 3 goods)
        a.put("hfw_public_search", r -> search(r.p("keyword"), "1", "2", "3"));
        a.put("hfw_part_search", r -> search(r.p("keyword"), r.p("type")));

        // knowledge: categories, daily-care categories, the articles of one
        a.put("get_document_title", r -> listOrNone(rows("ExamineItem", e -> "know".equals(e.get("kind")))));
        a.put("get_per_docu_title", r -> listOrNone(rows("ExamineItem", e -> "every".equals(e.get("kind")))));
        a.put("new_get_document", r -> listOrNone(articles(r.p("id"))));
        a.put("new_get_per_docu", r -> listOrNone(articles(r.p("id"))));
        // an article's page (WebActivity, NewsInfoActivity)
        a.put("article", r -> {
            Map<String, Object> n = Store.find("NewsBean", "id", r.p("id"));
            if (n == null) return "<html><body>文章不存在</body></html>";
            return "<html><head><meta charset=\"utf-8\"><title>" + n.get("news_title") + "</title></head><body><h1>"
                    + n.get("news_title") + "</h1><p>" + n.get("content") + "</p></body></html>";
        });

        // guides: the two menus (flag routes each row), a row's children as Recursion
        a.put("hfw_getsuspected", r -> listOrNone(menu("suspected")));
        a.put("hfw_getdetection", r -> listOrNone(menu("detection")));
        a.put("hfw_get_san_category", r -> {
            List<Map<String, Object>> res = menuOf(e -> r.p("id").equals(str(e.get("parent"))) && "plan".equals(e.get("kind")));
            return Store.map("code", res.isEmpty() ? "2" : "1", "list", Store.map("res", res, "picture", List.of()));
        });

        // HFW_GETNEARHOSPITA (city = region id, "" all): the testing sites
        a.putIfAbsent("hfw_getnearhospita", r -> listOrNone(rows("CheckSite", c -> r.p("city").isEmpty() || r.p("city").equals(str(c.get("city"))))));

        // news: a category's articles (newest first), keywords, related by keyword (paged), same category
        a.put("nnews", r -> listOrNone(articles(r.p("id"))));
        a.put("hfw_get_keyword", r -> {
            Map<String, Object> n = Store.find("NewsBean", "id", r.p("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (n != null) for (Object k : keywords(n)) {
                Map<String, Object> w = Store.find("KeyWords", "id", str(k));
                if (w != null) out.add(w);
            }
            return listOrNone(out);
        });
        a.put("hfw_get_reltitle", r -> {
            Map<String, Object> n = Store.find("NewsBean", "id", r.p("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (n != null) for (Map<String, Object> o : rows("NewsBean", o -> o != n && !Collections.disjoint(keywords(o), keywords(n)))) {
                out.add(Store.map("id", o.get("id"), "keywd", o.get("news_title"), "author", o.get("auther"),
                        "keytime", o.get("time"), "keyUrl", "article&id=" + o.get("id")));
            }
            return listOrNone(page(out, r.p("p"), 5));
        });
        a.put("hfw_get_fd_doculist", r -> {
            Map<String, Object> n = Store.find("NewsBean", "id", r.p("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (n != null) for (Map<String, Object> o : rows("NewsBean", o -> o != n && str(o.get("cat")).equals(str(n.get("cat"))))) {
                out.add(Store.map("id", o.get("id"), "title", o.get("news_title"), "author", o.get("auther"),
                        "time", o.get("time"), "url", "article&id=" + o.get("id")));
            }
            return listOrNone(out);
        });
        a.put("hfw_get_key_doculist", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : rows("NewsBean", n -> keywords(n).contains(r.p("id")))) out.add(article(n));
            Map<String, Object> ans = listOrNone(page(out, r.p("p"), PAGE));
            ans.put("p", r.p("p").isEmpty() ? "1" : r.p("p"));
            return ans;
        });

        // lab results. HFW_SEARCH_REPORT (number, uid, type): 1 found (now claimed by this account),
        // 3 claimed by another account, 4 no such number, 5 the report is for another phone
        a.put("hfw_search_report", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            Map<String, Object> rep = null;
            for (Map<String, Object> x : rows("LabReport", x -> r.p("number").trim().equalsIgnoreCase(str(x.get("card_sn")))
                    && r.p("type").equals(str(x.get("type"))))) rep = x;
            if (rep == null) return Store.map("code", "4");
            if (u == null || !str(u.get("mobile")).equals(str(rep.get("mobile")))) return Store.map("code", "5");
            synchronized (rep) {
                if (!str(rep.get("uid")).isEmpty() && !r.p("uid").equals(str(rep.get("uid")))) return Store.map("code", "3");
                rep.put("uid", r.p("uid"));
                rep.put("claimed", String.valueOf(System.nanoTime()));
            }
            return Store.map("code", "1", "list", List.of(report(rep)));
        });
        // HFW_WHE_COVER (type, uid): for the report the user opened last, 1 the record has nothing that day, 2 it has
        a.put("hfw_whe_cover", r -> {
            Map<String, Object> rep = lastClaimed(r.p("uid"), r.p("type"));
            if (rep == null) return Store.map("code", "0");
            return Store.map("code", sameDay(r.p("uid"), r.p("type"), rep) == null ? "1" : "2");
        });
        // HFW_SYNCHRO (id, type, uid): the report's values replace that day's record (1 done, 0 not the user's report)
        a.put("hfw_synchro", r -> {
            Map<String, Object> rep = claimed(r.p("id"), r.p("uid"));
            if (rep == null || !r.p("type").equals(str(rep.get("type")))) return Store.map("code", "0");
            Map<String, Object> old = sameDay(r.p("uid"), r.p("type"), rep);
            if ("1".equals(r.p("type"))) {
                if (old != null) Store.table("CD4_Flow").remove(old);
                Store.insert("CD4_Flow", "uid", r.p("uid"), "kind", "bd", "exp_num", rep.get("exp_num"),
                        "time", rep.get("time"), "is_import", "1");
            } else {
                if (old != null) Store.table("Drug_res").remove(old);
                Map<String, Object> d = Store.insert("Drug_res", "uid", r.p("uid"), "time", rep.get("time"), "pic", rep.get("pic"));
                for (String f : new String[]{"hdrug", "sdrug", "ddrug", "qdrug", "pi", "nrti", "nnrti"}) d.put(f, rep.get(f));
            }
            return Store.map("code", "1");
        });
        // HFW_REC_REPORT (id, type, uid): the report's picture joins the user's lab-report photos
        a.put("hfw_rec_report", r -> {
            Map<String, Object> rep = claimed(r.p("id"), r.p("uid"));
            if (rep == null) return Store.map("code", "0");
            Store.insert("Report", "uid", r.p("uid"), "report_pic", rep.get("pic"), "time", String.valueOf(System.currentTimeMillis() / 1000));
            return Store.map("code", "1");
        });

        // Tests only: release or withdraw a version; a message for a user (or drop it); the rows of a table (or drop
        // a user's rows)
        Backend.TEST_ACTIONS.put("home_release", r -> Store.insert("VersionInfo", "number", r.p("number"), "type", "1",
                "status", "1", "url", r.p("url"), "content", r.p("content"), "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        Backend.TEST_ACTIONS.put("home_withdraw", r -> Store.map("code",
                Store.table("VersionInfo").removeIf(v -> r.p("number").equals(v.get("number"))) ? "1" : "2"));
        Backend.TEST_ACTIONS.put("home_message", r -> Store.insert("MsgBean", "uid", r.p("uid"), "type", "2", "status", "1",
                "num", "1", "title", r.p("title"), "content", "", "link", "", "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        Backend.TEST_ACTIONS.put("home_unmessage", r -> Store.map("code",
                Store.table("MsgBean").removeIf(m -> r.p("id").equals(m.get("id"))) ? "1" : "2"));
        // ... or read (ids returned comma-joined) and unread again
        Backend.TEST_ACTIONS.put("home_read", r -> {
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> m : rows("MsgBean", m -> r.p("uid").equals(str(m.get("uid"))) && "1".equals(str(m.get("status"))))) {
                m.put("status", "2");
                ids.add(str(m.get("id")));
            }
            return Store.map("ids", String.join(",", ids));
        });
        Backend.TEST_ACTIONS.put("home_unread", r -> {
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            for (Map<String, Object> m : rows("MsgBean", m -> ids.contains(str(m.get("id"))))) m.put("status", "1");
            return Store.map("code", "1");
        });
        Backend.TEST_ACTIONS.put("home_drop", r -> Store.map("code", Store.table(r.p("table")).removeIf(x ->
                r.p("uid").equals(str(x.get("uid"))) && r.p("value").equals(str(x.get(r.p("field")))) ) ? "1" : "2"));
        Backend.TEST_ACTIONS.put("home_rows", r -> rows(r.p("table"), x -> r.p("field").isEmpty() || r.p("value").equals(str(x.get(r.p("field"))))));
    }

    // ---- doctors ----

    private static List<Map<String, Object>> famous() {
        List<Map<String, Object>> out = rows("Doctor", d -> true);
        out.sort((x, y) -> Integer.compare(num(str(y.get("thankflag"))), num(str(x.get("thankflag")))));
        return out;
    }

    /** Doctors as the home cards (Duty) read them. */
    private static List<Map<String, Object>> cards(List<Map<String, Object>> doctors) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : doctors) {
            out.add(Store.map("uid", d.get("uid"), "realname", d.get("realname"), "portrait", d.get("portrait"),
                    "hospital_name", d.get("hospital_name"), "adept", d.get("adept"), "zhicheng", d.get("zhicheng")));
        }
        return out;
    }

    // ---- search ----

    private static Map<String, Object> search(String keyword, String... types) {
        String k = keyword.trim();
        List<Map<String, Object>> groups = new ArrayList<>();
        if (k.isEmpty()) return Store.map("code", "2", "list", groups);
        for (String t : types) {
            if ("1".equals(t)) {
                List<Map<String, Object>> res = new ArrayList<>();
                for (Map<String, Object> n : rows("NewsBean", n -> str(n.get("news_title")).contains(k))) {
                    res.add(Store.map("id", n.get("id"), "title", n.get("news_title"), "url", "article&id=" + n.get("id")));
                }
                group(groups, "1", "资讯", null, res);
            } else if ("2".equals(t)) {
                List<Map<String, Object>> boards = new ArrayList<>();
                for (Map<String, Object> b : rows("BbsTitle", b -> str(b.get("name")).contains(k))) {
                    boards.add(Store.map("id", b.get("id"), "name", b.get("name"), "title", b.get("name")));
                }
                group(groups, "2", "圈子", null, boards);
                // posts, one group per board: the help board's titles stay in Base64 as posted, others are sent plain
                Map<String, List<Map<String, Object>>> byBoard = new LinkedHashMap<>();
                for (Map<String, Object> p : rows("Topic", p -> plain(p.get("title")).contains(k))) {
                    String bbs = str(p.get("bbs_id"));
                    byBoard.computeIfAbsent(bbs, x -> new ArrayList<>()).add(Store.map("id", p.get("id"), "send_id", p.get("send_id"),
                            "title", "1".equals(bbs) ? p.get("title") : plain(p.get("title"))));
                }
                byBoard.forEach((bbs, res) -> group(groups, "3", "帖子", bbs, res));
            } else if ("3".equals(t)) {
                List<Map<String, Object>> res = new ArrayList<>();
                for (Map<String, Object> g : rows("Good", g -> str(g.get("goods_name")).contains(k))) {
                    res.add(Store.map("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name")));
                }
                group(groups, "4", "商品", null, res);
            }
        }
        return Store.map("code", groups.isEmpty() ? "2" : "1", "list", groups);
    }

    private static void group(List<Map<String, Object>> groups, String sign, String title, String bbs, List<Map<String, Object>> res) {
        if (res.isEmpty()) return;
        Map<String, Object> g = Store.map("sign", sign, "ptitle", title, "result", res);
        if (bbs != null) g.put("bbs_id", bbs);
        groups.add(g);
    }

    /** A Base64 text (as the app posts titles) decoded; plain text as it is. */
    private static String plain(Object b64) {
        String s = str(b64);
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- articles and menus ----

    /** The articles of a category (news category or ExamineItem), newest first. */
    private static List<Map<String, Object>> articles(String cat) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : rows("NewsBean", n -> cat.equals(str(n.get("cat"))))) out.add(article(n));
        out.sort((x, y) -> Long.compare(Long.parseLong(str(y.get("time"))), Long.parseLong(str(x.get("time")))));
        return out;
    }

    /** An article as both NewsBean (news_title, new_url) and ExamineItem (title, url) read it. */
    private static Map<String, Object> article(Map<String, Object> n) {
        return Store.map("id", n.get("id"), "news_title", n.get("news_title"), "title", n.get("news_title"),
                "auther", n.get("auther"), "time", n.get("time"), "new_url", "article&id=" + n.get("id"),
                "url", BASE + "article&id=" + n.get("id"));
    }

    private static List<Map<String, Object>> menu(String kind) {
        return menuOf(e -> kind.equals(e.get("kind")));
    }

    /** Menu rows with their leaflets as "li" (HIV_DNAActivity's pictures). */
    private static List<Map<String, Object>> menuOf(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : rows("ExamineItem", which)) {
            Map<String, Object> m = new LinkedHashMap<>(e);
            m.put("li", rows("ExamineItem", l -> "leaflet".equals(l.get("kind")) && str(e.get("id")).equals(str(l.get("parent")))));
            out.add(m);
        }
        return out;
    }

    private static List<?> keywords(Map<String, Object> n) {
        Object k = n.get("keywords");
        List<String> out = new ArrayList<>();
        if (k instanceof List) for (Object o : (List<?>) k) out.add(str(o));
        return out;
    }

    // ---- lab reports ----

    /** A report as the Drug bean reads it (who it is for stays on the server). */
    private static Map<String, Object> report(Map<String, Object> rep) {
        Map<String, Object> m = new LinkedHashMap<>(rep);
        m.remove("mobile");
        m.remove("uid");
        m.remove("claimed");
        return m;
    }

    private static Map<String, Object> claimed(String id, String uid) {
        Map<String, Object> rep = Store.find("LabReport", "id", id);
        return rep != null && uid.equals(str(rep.get("uid"))) ? rep : null;
    }

    private static Map<String, Object> lastClaimed(String uid, String type) {
        Map<String, Object> last = null;
        for (Map<String, Object> rep : rows("LabReport", x -> uid.equals(str(x.get("uid"))) && type.equals(str(x.get("type"))))) {
            if (last == null || Long.parseLong(str(rep.get("claimed"))) > Long.parseLong(str(last.get("claimed")))) last = rep;
        }
        return last;
    }

    /** The user's record row (viral load or resistance) on the report's day, or null. */
    private static Map<String, Object> sameDay(String uid, String type, Map<String, Object> rep) {
        boolean vl = "1".equals(type);
        LocalDate day = day(rep.get("time"));
        for (Map<String, Object> m : rows(vl ? "CD4_Flow" : "Drug_res", m -> uid.equals(str(m.get("uid"))))) {
            if ((!vl || "bd".equals(m.get("kind"))) && day.equals(day(m.get("time")))) return m;
        }
        return null;
    }

    private static LocalDate day(Object seconds) {
        try {
            return Instant.ofEpochSecond(Long.parseLong(str(seconds).trim())).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            return LocalDate.MIN;
        }
    }

    // ---- helpers ----

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : new ArrayList<>(Store.table(table))) if (which.test(r)) out.add(r);
        return out;
    }

    private static Map<String, Object> listOrNone(List<Map<String, Object>> list) {
        return Store.map("code", list.isEmpty() ? "2" : "1", "list", list);
    }

    /** Page p (from 1) of the list, n to a page. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String p, int n) {
        int i;
        try {
            i = Math.max(1, Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            i = 1;
        }
        int from = Math.min(list.size(), (i - 1) * n);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    /** Compares dotted version numbers ("4.10.0" after "4.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
