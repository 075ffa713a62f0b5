package com.drarivia.user.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (test scope): the actions of reminders. Tables: "MyAlert"
 * (timed reminders, by uid), "RemindPhoneItem" (booked phone-call reminders), "RemindCard" (the
 * reminder cards, seeded; uid is set when a user adds one), "RemindCardUse" (one record per booking
 * paid with a card), "RemindTime" (the service hours, seeded as HH:mm).
 */
final class ReminderActions {
    private ReminderActions() { }

    static void register() {
        // GET_ALARM: the user's timed reminders
        Backend.ACTIONS.put("get_alarm", r -> Store.map("code", "1", "list", mine("MyAlert", r.p("uid"))));
        // HFW_ADD_ALARM: a new reminder, switched on; 2 when the time is not HH:mm
        Backend.ACTIONS.put("hfw_add_alarm", r -> {
            if (!r.p("remind_time").matches("\\d\\d:\\d\\d") || r.p("uid").isEmpty()) return Store.map("code", "2");
            Store.insert("MyAlert", "uid", r.p("uid"), "remind_time", r.p("remind_time"), "type", r.p("type"),
                    "voice", r.p("voice"), "repeat_time", r.p("repeat_time"), "content", r.p("content"), "time_cha", r.p("time_cha"), "status", "1");
            return Store.map("code", "1");
        });
        // HFW_UPDATE_ALARM: 1 when the user's reminder was changed, 2 when there is none with that id
        Backend.ACTIONS.put("hfw_update_alarm", r -> {
            Map<String, Object> a = own("MyAlert", r.p("id"), r.p("uid"));
            if (a == null || !r.p("remind_time").matches("\\d\\d:\\d\\d")) return Store.map("code", "2");
            for (String k : new String[]{"remind_time", "type", "voice", "repeat_time", "content", "time_cha"}) a.put(k, r.p(k));
            return Store.map("code", "1");
        });
        // UPDATA_ALARM_STATUS: switches the reminder on or off; answers the user's list as it now is
        Backend.ACTIONS.put("update_alarm_status", r -> {
            Map<String, Object> a = own("MyAlert", r.p("id"), r.p("uid"));
            if (a == null) return Store.map("code", "2", "list", mine("MyAlert", r.p("uid")));
            a.put("status", "1".equals(a.get("status")) ? "0" : "1");
            return Store.map("code", "1", "list", mine("MyAlert", r.p("uid")));
        });
        // DEL_ALARM (the app sends only the id)
        Backend.ACTIONS.put("del_alarm", r ->
                Store.map("code", Store.table("MyAlert").removeIf(a -> r.p("id").equals(String.valueOf(a.get("id")))) ? "1" : "2"));

        // HFW_REMIND_TIME: today's service hours as second timestamps (starttime, endtime)
        Backend.ACTIONS.put("hfw_remind_time", r -> {
            Map<String, Object> h = Store.table("RemindTime").get(0);
            return Store.map("code", "1", "list", List.of(Store.map(
                    "starttime", String.valueOf(today((String) h.get("starttime")) / 1000),
                    "endtime", String.valueOf(today((String) h.get("endtime")) / 1000))));
        });
        // HFW_GET_MOBILE (RemindPhoneFragment's bound-phone check) is registered by HomeActions.
        // SELECT_MY_REMIND: the user's cards, list usable and list1 expired or used up; 2 when none
        Backend.ACTIONS.put("hfw_get_phoneRemind_card", r -> {
            List<Map<String, Object>> usable = new ArrayList<>(), expired = new ArrayList<>();
            for (Map<String, Object> c : mine("RemindCard", r.p("uid"))) {
                Map<String, Object> a = Store.map();
                a.putAll(c);
                a.put("count", usable(c) ? "可使用" : "已失效");
                (usable(c) ? usable : expired).add(a);
            }
            return Store.map("code", usable.isEmpty() && expired.isEmpty() ? "2" : "1", "list", usable, "list1", expired);
        });
        // ADD_REMIND_CARD: 1 added to the user, 2 no such card, 3 failed (the card is already taken)
        Backend.ACTIONS.put("hfw_add_phoneremind_card", r -> {
            Map<String, Object> c = Store.find("RemindCard", "cardid", r.p("cardid"));
            if (c == null) return Store.map("code", "2");
            synchronized (c) {
                if (r.p("uid").isEmpty() || !String.valueOf(c.getOrDefault("uid", "")).isEmpty()) return Store.map("code", "3");
                c.put("uid", r.p("uid"));
            }
            return Store.map("code", "1");
        });
        // HFW_GET_PHONEREMIND: the user's booked phone-call reminders
        Backend.ACTIONS.put("hfw_get_phoneremind", r -> Store.map("code", "1", "list", mine("RemindPhoneItem", r.p("uid"))));
        // HFW_ADD_PHONEREMIND: 1 booked (one use of the card), 2 failed (no phone, a day before today,
        // a time outside the service hours), 3 the card is not the user's or not valid
        Backend.ACTIONS.put("hfw_add_phoneremind", r -> {
            Map<String, Object> c = Store.find("RemindCard", "cardid", r.p("cardid"));
            if (c == null || !r.p("uid").equals(String.valueOf(c.get("uid")))) return Store.map("code", "3");
            if (!bookable(r)) return Store.map("code", "2");
            synchronized (c) {
                if (!usable(c)) return Store.map("code", "3");
                c.put("number", String.valueOf(Integer.parseInt((String) c.get("number")) - 1));
            }
            Map<String, Object> b = Store.insert("RemindPhoneItem", "uid", r.p("uid"), "cardid", r.p("cardid"),
                    "mobile", r.p("mobile"), "date", r.p("date"), "time", r.p("time"), "remark", r.p("remark"));
            Store.insert("RemindCardUse", "uid", r.p("uid"), "cardid", r.p("cardid"), "mobile", r.p("mobile"),
                    "date", r.p("date"), "time", r.p("time"), "remind_id", b.get("id"));
            return Store.map("code", "1");
        });
        // HFW_EDIT_PHONEREMIND: 1 changed, 2 failed (no such booking, or the day or time as above)
        Backend.ACTIONS.put("hfw_edit_phoneremind", r -> {
            Map<String, Object> b = own("RemindPhoneItem", r.p("id"), r.p("uid"));
            if (b == null || !bookable(r)) return Store.map("code", "2");
            for (String k : new String[]{"mobile", "date", "time", "remark"}) b.put(k, r.p(k));
            return Store.map("code", "1");
        });
        // DELETE_PHONEREMIND: cancels the user's booking
        Backend.ACTIONS.put("hfw_del_phoneremind", r -> Store.map("code", Store.table("RemindPhoneItem").removeIf(b ->
                r.p("id").equals(String.valueOf(b.get("id"))) && r.p("uid").equals(String.valueOf(b.get("uid")))) ? "1" : "2"));
        // HFW_GET_PHONEREMIND_RECORD: the bookings paid with the user's cards
        Backend.ACTIONS.put("hfw_get_phoneremind_record", r -> Store.map("code", "1", "list", mine("RemindCardUse", r.p("uid"))));
    }

    /** The records of the table that belong to the user. */
    private static List<Map<String, Object>> mine(String table, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> m : Store.table(table)) if (uid.equals(String.valueOf(m.get("uid")))) out.add(m);
        }
        return out;
    }

    /** The user's record with this id, or null. */
    private static Map<String, Object> own(String table, String id, String uid) {
        Map<String, Object> m = Store.find(table, "id", id);
        return m != null && uid.equals(String.valueOf(m.get("uid"))) ? m : null;
    }

    /** A card with uses left whose end time (seconds) is still ahead. */
    private static boolean usable(Map<String, Object> card) {
        return Integer.parseInt((String) card.get("number")) > 0
                && Long.parseLong((String) card.get("endtime")) * 1000 > System.currentTimeMillis();
    }

    /** A phone, a day ("2026年5月6日") not before today and a time (HH:mm) inside the service hours. */
    private static boolean bookable(Backend.Req r) {
        Map<String, Object> h = Store.table("RemindTime").get(0);
        Date day;
        try {
            day = new SimpleDateFormat("yyyy年M月d日").parse(r.p("date"));
        } catch (ParseException e) {
            return false;
        }
        return !r.p("mobile").isEmpty() && day.getTime() >= today("00:00")
                && r.p("time").matches("\\d\\d:\\d\\d")
                && r.p("time").compareTo((String) h.get("starttime")) >= 0 && r.p("time").compareTo((String) h.get("endtime")) <= 0;
    }

    /** Today at the time HH:mm, in millis. */
    private static long today(String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
