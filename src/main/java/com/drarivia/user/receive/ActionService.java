/*
 * Runs when an alarm fires. onStart takes the Alarm from the intent, plays its chosen sound and
 * posts a notification. It then either snoozes the alarm again by its interval in hours or, if
 * that would run past midnight, drops the snooze and moves on to the next alarm. Tapping or
 * dismissing the notification sends the CANCLE_PLAY broadcast, which the receiver registered in
 * onCreate turns into stopping the sound, opening RemindActicity and stopping the service. The mp
 * field is shared by onStart, StartNotification and the receiver.
 */
package com.drarivia.user.receive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.drarivia.user.alarm.Alarm;
import com.drarivia.user.alarm.Alarms;
import com.drarivia.user.alarm.phone.RemindActicity;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;

import java.util.Calendar;

public class ActionService extends Service {

    private static int num = 0;

    /**
     * Player for the alarm sound; StartNotification replaces it when a sound is chosen, and the
     * receiver stops it.
     */
    MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mp = new MediaPlayer();
        try {
            // The alarm arrives as a Parcelable under key alarm inside the bundle extra next; a
            // missing bundle, a missing alarm or a non-numeric interval throws, the empty catch
            // below swallows it, and no snooze is rescheduled.
            Bundle bu = intent.getBundleExtra("next");
            Alarm alert = bu.getParcelable("alarm");
            StartNotification(alert);
            String interval = alert.interval;
            // interval counts hours, as the multiplication by 3600 * 1000 below shows.
            int inte = Integer.parseInt(interval);

            // A snooze may not run past midnight: at hour 22 with interval 3, 22 + 3 = 25 >= 24,
            // so the snooze is dropped. Reaching exactly 24 is still allowed when the alarm's
            // minutes are 0, as at hour 21 with interval 3.
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + inte >= 24 && !(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + inte == 24 && alert.minutes == 0)) {
                Alarms.disableSnoozeAlert(getApplicationContext(), alert.local_id);
                // A one-time alarm is switched off; a repeating one has its next occurrence
                // scheduled.
                if (!alert.daysOfWeek.isRepeatSet()) {
                    Alarms.enableAlarm(getApplicationContext(), alert.local_id, false);
                } else {
                    Alarms.setNextAlert(getApplicationContext());
                }
            } else {
                // Next snooze time in milliseconds; an interval of 3 gives now + 10,800,000 ms.
                long time = System.currentTimeMillis() + 3600 * 1000 * inte;
                Alarms.saveSnoozeAlert(getApplication(), alert.local_id, time);
            }
        } catch (Exception e) {

        }


    }

    /**
     * The receiver is registered once per service, before any start reaches onStart, and
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("CANCLE_PLAY");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver is not left registered after
        // the service stops.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    // 广播接受者，接收取消播放的广播，停止声音并打开提醒页面

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            // The player is stopped and released only while it is playing. After that, the
            // reminder page opens either way, and the service stops.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            Intent intentRemind = new Intent(ActionService.this.getBaseContext(), RemindActicity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
            // context.
            intentRemind.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intentRemind);
            // Stopping the service leads to onDestroy, which unregisters this receiver.
            stopSelf();
        }
    };

    private void StartNotification(Alarm alert) {

        try {
            // voice is an index into Constant.ids, and 0 means no sound. A non-numeric voice
            // throws NumberFormatException, a subclass of IllegalArgumentException, so it is
            // caught and only the sound is skipped.
            if (alert.voice != null) {// 设置声音
                int voice = Integer.valueOf(alert.voice);
                if (voice != 0) {
                    mp = MediaPlayer.create(this, Constant.ids[voice]);
                    mp.start();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        String content = "";
        // The notification text falls back to the alarm type when the alarm has no content.
        if (TextUtils.isEmpty(alert.content)) {
            content = alert.type;
        } else {
            content = alert.content;
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext());
        // Tapping and swiping away both send CANCLE_PLAY to mBroadcastReceiver; with the same
        // request code and action, they resolve to the same PendingIntent.
        mBuilder
                .setContentTitle("提醒")
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false).setDefaults(NotificationCompat.DEFAULT_VIBRATE).setSmallIcon(
                R.drawable.ic_launcher).setContentIntent(
                PendingIntent.getBroadcast(this, 100, new Intent(
                        "CANCLE_PLAY"), 0)).setDeleteIntent(
                PendingIntent.getBroadcast(this, 100, new Intent(
                        "CANCLE_PLAY"), 0));

        // The fixed id 2 makes each new alarm notification replace the previous one instead of
        // stacking.
        mNotificationManager.notify(2, mBuilder.build());
    }
}
