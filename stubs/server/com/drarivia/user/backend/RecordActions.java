package com.drarivia.user.backend;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

/**
 * Part of the backend stand-in (test scope): the actions of the health record. Tables,
 * named after the beans that read them: "ConfirmModel", "TreatModel" (one per uid), "CD4_Flow"
 * (kind "cd4" or "bd": CD4 and viral load), "Drug_res" (drug-resistance results, read as Drug),
 * "BloodTestModel", "LiverTestModel", "SyphilisModel", "FollowupModel", "SickHistoryBean",
 * "MedicineRecord", "Report"; seeded names: "Drug" (drugs), "AllergyBean" (diseases). Times are
 * Unix seconds as strings; a row with is_import "1" was entered by a doctor and is not changed.
 */
final class RecordActions {
    private RecordActions() { }

    private static final int PAGE = 10;

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // GET_CASE: the record overview as UserInfo1
        a.put("hfw_patient_data", r -> overview(r.p("uid")));
        // ADD_USER_REPORT (multipart uid, report_pic) and the report photos
        a.put("add_user_report", r -> {
            if (r.upload("report_pic").isEmpty()) return code("2");
            Store.insert("Report", "uid", r.p("uid"), "report_pic", r.upload("report_pic"), "time", now());
            return code("1");
        });
        a.put("hfw_get_user_report", r -> {
            List<Map<String, Object>> li = sorted(rows("Report", r.p("uid")), "time", true);
            if (li.isEmpty()) return Store.map("code", "2", "list", List.of());
            return Store.map("code", "1", "list", List.of(Store.map("li", li)));
        });
        a.put("del_user_report", r -> code(delete("Report", r.p("uid"), r.p("id"))));
        // HYF_DEL_USER_REPORT: ids comma-joined
        a.put("hfw_del_user_report", r -> {
            boolean any = false;
            for (String id : r.p("id").split(",")) any |= "1".equals(delete("Report", r.p("uid"), id.trim()));
            return code(any ? "1" : "2");
        });

        // profile: sex as the screen reads it (the account keeps it as newsex); infected "" until the type is set
        a.put("new_get_per_detail", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null) return code("2");
            Map<String, Object> p = AccountActions.profile(u);
            p.put("sex", u.getOrDefault("newsex", ""));
            p.put("infected", u.getOrDefault("infected", ""));
            p.put("code", "1");
            return p;
        });
        a.put("edit_per_detail", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            if (u == null) return code("2");
            for (String f : new String[]{"newsex", "weight", "height", "infected"}) {
                if (!r.p(f).isEmpty()) u.put(f, r.p(f));
            }
            if (r.p("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) u.put("birthday", r.p("birthday"));
            return code("1");
        });

        // diagnosis and treatment start, one record per uid; 2 future date, 3 doctor-entered
        a.put("hfw_add_confirmation", r -> single("ConfirmModel", r, "hiv_time", r.p("hiv_time"),
                "hiv_time", r.p("hiv_time"), "cd4", r.p("cd4"), "vl", r.p("vl")));
        a.put("hfw_edit_treat_condition", r -> single("TreatModel", r, "time", r.p("time"),
                "virus_time", r.p("time")));

        // CD4 (codes: 1 ok + num this year, 2 failed, 3 more than 7 a year, 4 that day exists)
        a.put("get_last_cd", r -> latest("cd4", r.p("uid")));
        a.put("get_cdtime", r -> listOrNone(inYears("cd4", r.p("uid"), r.p("year"), false)));
        a.put("add_user_cd4", r -> addMeasure("cd4", r, "3", "4"));
        a.put("update_cd4", r -> updateMeasure("cd4", r, "4"));
        a.put("del_cd4", r -> code(deleteMeasure("cd4", r.p("id"))));
        // viral load (codes: 1 ok, 2 failed, 3 that day exists, 4 more than 7 a year); the
        // chart asks for everything since the year sent
        a.put("get_last_bd", r -> latest("bd", r.p("uid")));
        a.put("get_bdtime", r -> listOrNone(inYears("bd", r.p("uid"), r.p("year"), true)));
        a.put("add_user_bdd", r -> addMeasure("bd", r, "4", "3"));
        a.put("update_bd", r -> updateMeasure("bd", r, "3"));
        a.put("del_bd", r -> code(deleteMeasure("bd", r.p("id"))));

        // drug resistance: the latest result, the result of one day, save (one per day)
        a.put("hfw_get_new_drugres", r -> listOrNone(first(sorted(rows("Drug_res", r.p("uid")), "time", true))));
        a.put("hfw_get_mydrugres", r -> {
            List<Map<String, Object>> day = new ArrayList<>();
            for (Map<String, Object> d : rows("Drug_res", r.p("uid"))) {
                if (sameDay(d.get("time"), r.p("time"))) day.add(d);
            }
            return listOrNone(day);
        });
        a.put("hfw_add_drugres", r -> {
            if (!pastOrToday(r.p("time"))) return code("2");
            Map<String, Object> rec = null;
            for (Map<String, Object> d : rows("Drug_res", r.p("uid"))) if (sameDay(d.get("time"), r.p("time"))) rec = d;
            if (rec == null) rec = Store.insert("Drug_res", "uid", r.p("uid"));
            for (String f : new String[]{"hdrug", "sdrug", "ddrug", "qdrug", "pi", "nrti", "nnrti", "time"}) rec.put(f, r.p(f));
            return code("1");
        });
        // drug names (RegistDrugListActivity, medication and follow-up screens)
        a.put("get_pharmacy", r -> Store.map("code", "1", "list", new ArrayList<>(Store.table("Drug"))));

        // lab tests and follow-ups: list by page (newest first), add, edit, delete
        lab("BloodTestModel", "test_time", "hfw_get_blood", "hfw_add_blood", "hfw_edit_blood", "hfw_del_blood",
                "wbc", "hgb", "plt", "lymph", "result_url");
        lab("LiverTestModel", "test_time", "hfw_get_liver", "hfw_add_liver", "hfw_edit_liver", "hfw_del_liver",
                "alt", "ast", "chol", "crea", "result_url");
        lab("SyphilisModel", "test_time", "hfw_get_syphilis", "hfw_add_syphilis", "hfw_edit_syphilis", "hfw_del_syphilis",
                "rpr", "rpr_value", "tppa", "result_url");
        lab("FollowupModel", "time", "hfw_get_follow_up", "hfw_add_follow_up", "hfw_edit_follow_up", "hfw_del_follow_up",
                "drug", "symptom", "items", "type", "remark", "dose");

        // medical history; the disease is a seeded AllergyBean id or free text ("other")
        a.put("get_user_history", r -> listOrNone(sorted(rows("SickHistoryBean", r.p("uid")), "start_time", true)));
        a.put("get_disease_name", r -> Store.map("code", "1", "list", new ArrayList<>(Store.table("AllergyBean"))));
        a.put("new_add_user_history", r -> {
            if (!pastOrToday(r.p("start_time"))) return code("2");
            Map<String, Object> h = Store.insert("SickHistoryBean", "uid", r.p("uid"));
            history(h, r);
            return code("1");
        });
        a.put("update_user_history", r -> {
            Map<String, Object> h = own("SickHistoryBean", r.p("uid"), r.p("id"));
            if (h == null || !pastOrToday(r.p("start_time"))) return code("2");
            history(h, r);
            return code("1");
        });
        a.put("del_user_history", r -> code(delete("SickHistoryBean", r.p("uid"), r.p("id"))));
        a.put("edit_history", r -> {
            Map<String, Object> h = own("SickHistoryBean", r.p("uid"), r.p("id"));
            if (h == null) return code("2");
            h.put("status", r.p("status"));
            return code("1");
        });

        // medication periods: drugs "+"-joined, at most 4; end_time 0 = still taking
        a.put("get_user_pharmacy", r -> listOrNone(sorted(rows("MedicineRecord", r.p("uid")), "start_time", true)));
        a.put("add_pharmacy", r -> {
            if (!pharmacyOk(r)) return code("2");
            pharmacy(Store.insert("MedicineRecord", "uid", r.p("uid")), r);
            return code("1");
        });
        a.put("hfw_edit_pharmacy", r -> {
            Map<String, Object> m = own("MedicineRecord", r.p("uid"), r.p("id"));
            if (m == null || !pharmacyOk(r)) return code("2");
            pharmacy(m, r);
            return code("1");
        });
        a.put("del_pharmacy", r -> code(delete("MedicineRecord", r.p("uid"), r.p("id"))));

        // tests only: the stored rows of a table whose field (default uid) has the value, oldest first
        Backend.TEST_ACTIONS.put("record_rows", r -> {
            String field = r.p("field").isEmpty() ? "uid" : r.p("field");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (Store.table(r.p("table"))) {
                for (Map<String, Object> m : Store.table(r.p("table"))) {
                    if (r.p("value").equals(String.valueOf(m.get(field)))) out.add(m);
                }
            }
            return out;
        });
    }

    /** UserInfo1: the profile, diagnosis, treatment, current drugs and drug pick-ups of a user. */
    private static Map<String, Object> overview(String uid) {
        Map<String, Object> u = Store.find("users", "id", uid);
        if (u == null) return code("2");
        Map<String, Object> confirm = Store.find("ConfirmModel", "uid", uid);
        Map<String, Object> treat = Store.find("TreatModel", "uid", uid);
        List<Map<String, Object>> cd4 = first(sorted(measures("cd4", uid), "time", true));
        List<Map<String, Object>> vl = first(sorted(measures("bd", uid), "time", true));
        List<Map<String, Object>> drugs = first(sorted(rows("MedicineRecord", uid), "start_time", true));
        List<Map<String, Object>> pickups = new ArrayList<>();
        for (Map<String, Object> f : sorted(rows("FollowupModel", uid), "time", true)) {
            if ("取药".equals(f.get("type"))) pickups.add(Store.map("time", f.get("time"), "dose", f.get("dose")));
        }
        List<Map<String, Object>> reports = first(sorted(rows("Report", uid), "time", true));
        return Store.map("code", "1",
                "nickname", u.getOrDefault("nickname", ""), "newsex", u.getOrDefault("newsex", ""),
                "birthday", u.getOrDefault("birthday", ""), "portrait", u.getOrDefault("portrait", ""),
                "case_id", u.getOrDefault("case_id", ""), "infected", u.getOrDefault("infected", ""),
                "is_import", confirm == null ? "0" : confirm.getOrDefault("is_import", "0"),
                "confirm", List.of(Store.map(
                        "hiv_time", field(confirm, "hiv_time"), "cd4", field(confirm, "cd4"), "vl", field(confirm, "vl"),
                        "is_import", confirm == null ? "0" : field(confirm, "is_import"))),
                "treat", List.of(Store.map(
                        "virus_time", field(treat, "virus_time"),
                        "cd4", cd4.isEmpty() ? "" : cd4.get(0).get("exp_num"), "cd4_time", cd4.isEmpty() ? "" : cd4.get(0).get("time"),
                        "vl", vl.isEmpty() ? "" : vl.get(0).get("exp_num"), "vl_time", vl.isEmpty() ? "" : vl.get(0).get("time"),
                        "is_import", treat == null ? "0" : field(treat, "is_import"))),
                "pharmacy", drugs.isEmpty() ? "" : drugs.get(0).get("drug"),
                "medicine1", pickups,
                "report", reports.isEmpty() ? "" : reports.get(0).get("time"));
    }

    /** One record per uid (diagnosis, treatment): refused for a future date or a doctor's record. */
    private static Map<String, Object> single(String table, Backend.Req r, String timeParam, String time, Object... kv) {
        if (!pastOrToday(time)) return code("2");
        Map<String, Object> rec = Store.find(table, "uid", r.p("uid"));
        if (rec != null && "1".equals(rec.get("is_import"))) return code("3");
        if (rec == null) rec = Store.insert(table, "uid", r.p("uid"));
        rec.putAll(Store.map(kv));
        rec.put("is_import", "0");
        return code("1");
    }

    private static void lab(String table, String timeField, String get, String add, String edit, String del, String... fields) {
        Backend.ACTIONS.put(get, r -> {
            List<Map<String, Object>> all = sorted(rows(table, r.p("uid")), timeField, true);
            int p = Math.max(1, number(r.p("p").trim(), 1));
            List<Map<String, Object>> page = all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE));
            return Store.map("code", page.isEmpty() ? "2" : "1", "list", new ArrayList<>(page), "count", String.valueOf(all.size()));
        });
        Backend.ACTIONS.put(add, r -> {
            if (!pastOrToday(r.p(timeField))) return code("2");
            Map<String, Object> rec = Store.insert(table, "uid", r.p("uid"), "is_import", "0");
            fill(rec, r, timeField, fields);
            return code("1");
        });
        Backend.ACTIONS.put(edit, r -> {
            Map<String, Object> rec = own(table, r.p("uid"), r.p("id"));
            if (rec == null || !pastOrToday(r.p(timeField))) return code("2");
            if ("1".equals(rec.get("is_import"))) return code("3");
            fill(rec, r, timeField, fields);
            return code("1");
        });
        Backend.ACTIONS.put(del, r -> code(delete(table, r.p("uid"), r.p("id"))));
    }

    private static void fill(Map<String, Object> rec, Backend.Req r, String timeField, String... fields) {
        rec.put(timeField, r.p(timeField));
        for (String f : fields) if (!f.equals("result_url") || !r.p(f).isEmpty()) rec.put(f, r.p(f));
        rec.putIfAbsent("result_url", "");
    }

    private static void history(Map<String, Object> h, Backend.Req r) {
        String name = r.p("other");
        if (name.isEmpty()) {
            Map<String, Object> d = Store.find("AllergyBean", "id", r.p("disease_id"));
            name = d == null ? "" : String.valueOf(d.get("disease_name"));
        }
        h.putAll(Store.map("disease_name", name, "drug", r.p("drug"), "status", r.p("status"),
                "start_time", r.p("start_time"), "end_time", r.p("end_time")));
    }

    private static boolean pharmacyOk(Backend.Req r) {
        return !r.p("drug").isEmpty() && r.p("drug").split("\\+").length <= 4 && pastOrToday(r.p("start_time"));
    }

    private static void pharmacy(Map<String, Object> m, Backend.Req r) {
        m.putAll(Store.map("drug", r.p("drug"), "change", r.p("change"),
                "start_time", r.p("start_time"), "end_time", r.p("end_time")));
    }

    // ---- CD4 / viral load ("CD4_Flow", kind "cd4" or "bd") ----

    private static List<Map<String, Object>> measures(String kind, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows("CD4_Flow", uid)) if (kind.equals(m.get("kind"))) out.add(m);
        return out;
    }

    private static Map<String, Object> latest(String kind, String uid) {
        return listOrNone(first(sorted(measures(kind, uid), "time", true)));
    }

    /** The measures of one year, or (since) of every year from it on, oldest first. */
    private static List<Map<String, Object>> inYears(String kind, String uid, String year, boolean since) {
        int y = number(year.trim(), 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : measures(kind, uid)) {
            int my = day(m.get("time")).getYear();
            if (since ? my >= y : my == y) out.add(m);
        }
        return sorted(out, "time", false);
    }

    private static Map<String, Object> addMeasure(String kind, Backend.Req r, String tooMany, String dayTaken) {
        String uid = r.p("uid");
        if (number(r.p("exp_num"), -1) < 0 || !pastOrToday(r.p("time"))) return code("2");
        int year = day(r.p("time")).getYear();
        int inYear = 0;
        for (Map<String, Object> m : measures(kind, uid)) {
            if (sameDay(m.get("time"), r.p("time"))) return code(dayTaken);
            if (day(m.get("time")).getYear() == year) inYear++;
        }
        if (inYear >= 7) return code(tooMany);
        Store.insert("CD4_Flow", "uid", uid, "kind", kind, "exp_num", r.p("exp_num"), "time", r.p("time"), "is_import", "0");
        return Store.map("code", "1", "num", String.valueOf(inYear + 1));
    }

    private static Map<String, Object> updateMeasure(String kind, Backend.Req r, String dayTaken) {
        Map<String, Object> m = Store.find("CD4_Flow", "id", r.p("id"));
        if (m == null || !kind.equals(m.get("kind")) || "1".equals(m.get("is_import"))
                || number(r.p("exp_num"), -1) < 0) return code("2");
        String time = r.p("time").isEmpty() ? String.valueOf(m.get("time")) : r.p("time");
        if (!pastOrToday(time)) return code("2");
        for (Map<String, Object> o : measures(kind, String.valueOf(m.get("uid")))) {
            if (o != m && sameDay(o.get("time"), time)) return code(dayTaken);
        }
        m.put("exp_num", r.p("exp_num"));
        m.put("time", time);
        int inYear = inYears(kind, String.valueOf(m.get("uid")), String.valueOf(day(time).getYear()), false).size();
        return Store.map("code", "1", "num", String.valueOf(inYear));
    }

    private static String deleteMeasure(String kind, String id) {
        Map<String, Object> m = Store.find("CD4_Flow", "id", id);
        if (m == null || !kind.equals(m.get("kind")) || "1".equals(m.get("is_import"))) return "2";
        return Store.table("CD4_Flow").remove(m) ? "1" : "2";
    }

    // ---- helpers ----

    private static Map<String, Object> code(String c) {
        return Store.map("code", c);
    }

    private static Map<String, Object> listOrNone(List<Map<String, Object>> list) {
        return Store.map("code", list.isEmpty() ? "2" : "1", "list", list);
    }

    private static String field(Map<String, Object> rec, String f) {
        return rec == null || rec.get(f) == null ? "" : String.valueOf(rec.get(f));
    }

    /** The user's rows of a table (a copy). */
    private static List<Map<String, Object>> rows(String table, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> m : Store.table(table)) if (uid.equals(String.valueOf(m.get("uid")))) out.add(m);
        }
        return out;
    }

    /** The user's row of that id, or null. */
    private static Map<String, Object> own(String table, String uid, String id) {
        for (Map<String, Object> m : rows(table, uid)) if (id.equals(String.valueOf(m.get("id")))) return m;
        return null;
    }

    /** "1" when the user's row was removed; "2" when there is none or a doctor entered it. */
    private static String delete(String table, String uid, String id) {
        Map<String, Object> m = own(table, uid, id);
        if (m == null || "1".equals(m.get("is_import"))) return "2";
        return Store.table(table).remove(m) ? "1" : "2";
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String field, boolean newestFirst) {
        Comparator<Map<String, Object>> c = Comparator.comparingLong(m -> number(String.valueOf(m.get(field)), 0));
        list.sort(newestFirst ? c.reversed() : c);
        return list;
    }

    private static List<Map<String, Object>> first(List<Map<String, Object>> list) {
        return list.isEmpty() ? list : new ArrayList<>(list.subList(0, 1));
    }

    private static int number(String s, int otherwise) {
        try {
            return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s.trim()));
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return otherwise;
            }
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static LocalDate day(Object seconds) {
        long s;
        try {
            s = Long.parseLong(String.valueOf(seconds).trim());
        } catch (NumberFormatException e) {
            s = 0;
        }
        return Instant.ofEpochSecond(s).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean sameDay(Object a, Object b) {
        return day(a).equals(day(b));
    }

    /** A time given in seconds that is not after today. */
    private static boolean pastOrToday(String seconds) {
        return seconds.trim().matches("\\d+") && !day(seconds).isAfter(LocalDate.now());
    }
}
