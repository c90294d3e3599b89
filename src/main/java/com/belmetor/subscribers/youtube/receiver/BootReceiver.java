/*
 * On each broadcast it receives, schedules one exact alarm to AlarmReceiver for 10:10 on the next
 * day and immediately starts DailyUpdateService, so an update runs right away and the alarm chain
 * resumes later.
 */
package com.belmetor.subscribers.youtube.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belmetor.subscribers.youtube.service.DailyUpdateService;
import com.belmetor.subscribers.youtube.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BootReceiver extends BroadcastReceiver {

    private static String TAG = BootReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo(TAG, "onReceive");
        scheduleDailyAlarm(context);
        startDailyUpdate(context);
    }

    private void scheduleDailyAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Same request code and target as AlarmReceiver's PendingIntent, so the cancel below
        // removes any 15-minute alarm that receiver left pending before this one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, 0);

        Calendar nextAlarm = Calendar.getInstance();
        // Moves today's date to 10:10:00 and leaves the milliseconds as they were; adding
        // INTERVAL_DAY then gives the next day. Received at 08:00 or at 23:00, the alarm fires at
        // 10:10 on the following day, never on the same day.
        nextAlarm.set(Calendar.HOUR_OF_DAY, 10);
        nextAlarm.set(Calendar.MINUTE, 10);
        nextAlarm.set(Calendar.SECOND, 0);

        Long nextAlarmDateMillis = AlarmManager.INTERVAL_DAY + nextAlarm.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        String date = dateFormat.format(nextAlarm.getTime());
        // Logs today's 10:10, one day before the actual alarm.
        Logger.logInfo(TAG, "Set ic_alarm date: " + date);

        alarmManager.cancel(pendingIntent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmDateMillis, pendingIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmDateMillis, pendingIntent);
        }
    }

    private void startDailyUpdate(Context context) {
        Intent i = new Intent(context, DailyUpdateService.class);
        context.startService(i);
    }
}
