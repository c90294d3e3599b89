/*
 * Keeps a repeating 15-minute cycle going: each broadcast it receives first schedules the next
 * broadcast to itself, then starts the daily update through AppUtils. Because the next alarm is
 * set before the update starts, the chain continues even if starting the update throws.
 */
package com.belmetor.subscribers.youtube.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
    private final static String TAG = AlarmReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo(TAG, "onReceive");
        scheduleAlarm(context);
        AppUtils.startDailyUpdate(context);
    }

    private void scheduleAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 100 and an intent for AlarmReceiver match the PendingIntent BootReceiver
        // builds, so the cancel below clears whichever of the two alarms is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, 0);

        Calendar nextAlarm = Calendar.getInstance();

        // Next run in 15 minutes
        Long nextAlarmDateMillis = AlarmManager.INTERVAL_FIFTEEN_MINUTES + nextAlarm.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        // The logged time is the moment of scheduling; the alarm fires 900,000 ms later.
        String date = dateFormat.format(nextAlarm.getTime());
        Logger.logInfo(TAG, "Set ic_alarm date: " + date);

        alarmManager.cancel(pendingIntent);
        // From KitKat on, set() may deliver late, so setExact keeps the 15-minute spacing;
        // RTC_WAKEUP wakes the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmDateMillis, pendingIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmDateMillis, pendingIntent);
        }
    }
}
