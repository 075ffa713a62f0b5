package com.drarivia.user.alarm;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.Calendar;

/**
 * One reminder kept on the phone. Its row id is the server's alarm id, so id and local_id are the
 * same number. It travels to receive.ActionService as a Parcelable when it fires.
 */
public class Alarm implements Parcelable {

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public String label;
    public String drug;
    public String dosage;
    /** Minutes the reminder comes ahead of the dose time. */
    public String early;
    /** Hours between the repeats of one day's reminder. */
    public String interval;
    /** Hours from the moment it was set to the next dose time, when that time had passed today. */
    public int temp_interval;
    public int local_id;
    /** Index into Constant.alerms / Constant.ids; "0" is silent. */
    public String voice;
    public String type;
    public String content;

    public static class Columns implements BaseColumns {
        /**
         * The reminders; CONTENT_URI/n is the reminder of server alarm n.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        /** The days as DaysOfWeek bits, bit 0 for Monday. */
        public static final String DAYS_OF_WEEK = "daysofweek";
        public static final String ENABLED = "enabled";
        public static final String LABEL = "label";
        public static final String DRUG = "drug";
        public static final String DOSAGE = "dosage";
        public static final String EARLY = "early";
        public static final String INTERVAL = "interval";
        public static final String TEMP_INTERVAL = "temp_interval";
        public static final String VOICE = "voice";
        public static final String TYPE = "type";
        public static final String CONTENT = "content";

        public static final String[] ALARM_QUERY_COLUMNS = {_ID, HOUR, MINUTES, DAYS_OF_WEEK, ENABLED,
                LABEL, DRUG, DOSAGE, EARLY, INTERVAL, TEMP_INTERVAL, VOICE, TYPE, CONTENT};
    }

    public Alarm() {
        daysOfWeek = new DaysOfWeek(0);
    }

    /**
     * The alarm in the cursor's current row, read with Columns.ALARM_QUERY_COLUMNS.
     */
    Alarm(Cursor c) {
        id = c.getInt(0);
        local_id = id;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        enabled = c.getInt(4) == 1;
        label = c.getString(5);
        drug = c.getString(6);
        dosage = c.getString(7);
        early = c.getString(8);
        interval = c.getString(9);
        temp_interval = c.getInt(10);
        voice = c.getString(11);
        type = c.getString(12);
        content = c.getString(13);
    }

    Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        label = p.readString();
        drug = p.readString();
        dosage = p.readString();
        early = p.readString();
        interval = p.readString();
        temp_interval = p.readInt();
        local_id = p.readInt();
        voice = p.readString();
        type = p.readString();
        content = p.readString();
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getCoded());
        p.writeString(label);
        p.writeString(drug);
        p.writeString(dosage);
        p.writeString(early);
        p.writeString(interval);
        p.writeInt(temp_interval);
        p.writeInt(local_id);
        p.writeString(voice);
        p.writeString(type);
        p.writeString(content);
    }

    /**
     * The days of the week a reminder repeats on, as bits: 0 is Monday ... 6 is Sunday. No day
     * set means it goes off once.
     */
    public static final class DaysOfWeek {

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            mDays = dow.mDays;
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        int getCoded() {
            return mDays;
        }

        /**
         * Days from the day of c to the next day that is set, 0 when c's day is set; -1 when no
         * day is set.
         */
        int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar counts Sunday as 1 and Monday as 2; here Monday is 0.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount = 0;
            while (dayCount < 7 && (mDays & (1 << ((today + dayCount) % 7))) == 0) {
                dayCount++;
            }
            return dayCount;
        }
    }
}
