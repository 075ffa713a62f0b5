package com.drarivia.user.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drarivia.user.receive.ActionService;

import java.util.Calendar;

/**
 * The reminders kept on the phone and their scheduling. Only the next one to go off is handed to
 * the AlarmManager: at its time receive.ActionService starts with the alarm as the Parcelable
 * "alarm" in the Bundle "next". A reminder can also be snoozed, one at a time, to a later time of
 * the same day.
 */
public class Alarms {

    private static final String PREFERENCES = "AlarmClock";
    private static final String PREF_SNOOZE_ID = "snooze_id";
    private static final String PREF_SNOOZE_TIME = "snooze_time";

    /**
     * Adds the alarm as the row of its local_id (a new id when local_id is 0) and fills in
     * alarm.id. Returns the time it goes off next.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        insert(context, alarm);
        setNextAlert(context);
        return calculateAlarm(alarm);
    }

    /**
     * As addAlarm, but returns the alarm's id.
     */
    public static int addAlarm_a(Context context, Alarm alarm) {
        insert(context, alarm);
        setNextAlert(context);
        return alarm.id;
    }

    private static void insert(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        if (alarm.local_id != 0) {
            values.put(Alarm.Columns._ID, alarm.local_id);
        }
        Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
        alarm.id = (int) ContentUris.parseId(uri);
        alarm.local_id = alarm.id;
    }

    /**
     * Writes the alarm over the row of its local_id, or adds it when the phone does not have it
     * yet. Returns the time it goes off next.
     */
    public static long setAlarm(Context context, Alarm alarm) {
        int count = context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.local_id),
                createContentValues(alarm), null, null);
        if (count == 0) {
            insert(context, alarm);
        }
        setNextAlert(context);
        return calculateAlarm(alarm);
    }

    public static void deleteAlarm(Context context, int alarmId) {
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), null, null);
        disableSnoozeAlert(context, alarmId);
        setNextAlert(context);
    }

    /**
     * The alarm with this id, or null when the phone does not have it.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
                Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        setNextAlert(context);
    }

    /**
     * Hands the AlarmManager the earliest of the enabled alarms' next times and the snoozed
     * alarm's time, or cancels it when there is none.
     */
    public static void setNextAlert(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Alarm next = null;
        long time = Long.MAX_VALUE;
        Cursor cursor = resolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
                Alarm.Columns.ENABLED + "=?", new String[]{"1"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                long alarmTime = calculateAlarm(alarm);
                if (alarmTime < time) {
                    time = alarmTime;
                    next = alarm;
                }
            }
            cursor.close();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (snoozeId != -1) {
            long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, 0);
            Alarm snoozed = getAlarm(resolver, snoozeId);
            if (snoozed != null && snoozed.enabled && snoozeTime < time) {
                time = snoozeTime;
                next = snoozed;
            }
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ActionService.class);
        if (next == null) {
            am.cancel(PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm", next);
        intent.putExtra("next", bundle);
        PendingIntent sender = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, time, sender);
    }

    /**
     * Snoozes the alarm with this id until time (millis), in place of any other snooze.
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(PREF_SNOOZE_ID, id)
                .putLong(PREF_SNOOZE_TIME, time)
                .commit();
        setNextAlert(context);
    }

    /**
     * Ends the snooze when it belongs to the alarm with this id.
     */
    public static void disableSnoozeAlert(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getInt(PREF_SNOOZE_ID, -1) == id) {
            prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
        }
    }

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.HOUR, alarm.hour);
        values.put(Alarm.Columns.MINUTES, alarm.minutes);
        values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
        values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.Columns.LABEL, alarm.label);
        values.put(Alarm.Columns.DRUG, alarm.drug);
        values.put(Alarm.Columns.DOSAGE, alarm.dosage);
        values.put(Alarm.Columns.EARLY, alarm.early);
        values.put(Alarm.Columns.INTERVAL, alarm.interval);
        values.put(Alarm.Columns.TEMP_INTERVAL, alarm.temp_interval);
        values.put(Alarm.Columns.VOICE, alarm.voice);
        values.put(Alarm.Columns.TYPE, alarm.type);
        values.put(Alarm.Columns.CONTENT, alarm.content);
        return values;
    }

    /**
     * The next time (millis) at the alarm's hour and minutes, after now, on one of its days when
     * it repeats.
     */
    private static long calculateAlarm(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        if (alarm.hour < nowHour || (alarm.hour == nowHour && alarm.minutes <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int addDays = alarm.daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c.getTimeInMillis();
    }
}
