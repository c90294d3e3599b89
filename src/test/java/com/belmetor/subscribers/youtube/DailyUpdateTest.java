/*
 * Robolectric tests of the daily update. A test seeds one or two channels with set figures,
 * milestones and last-update times, then runs DailyUpdateService until it stops itself. The tests
 * then compare the stored ChannelEntity with the live figures from the test API server (750031
 * views, 4507 subscribers, 23 videos), and check the posted notifications and the YCM_log.txt
 * file. Whether the figures roll over depends on the last update being more or less than a day
 * old. Two more tests send the alarm and boot broadcasts and check the next alarm and the service
 * they start.
 */
package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belmetor.subscribers.youtube.model.ChannelEntity;
import com.belmetor.subscribers.youtube.receiver.AlarmReceiver;
import com.belmetor.subscribers.youtube.service.DailyUpdateService;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DailyUpdateTest {

    /**
     * One hour in milliseconds. Tests set the last update either 1 hour or 25 hours back, on each
     * side of the one-day rollover.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private Application app;
    private ChannelDbHelper store;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        store = ChannelDbHelper.getInstance(app);
    }

    /** Stores Piano Music Hour (the stand-in has 750031 views, 4507 subscribers, 23 videos). */
    private void storePiano(long lastUpdated, String notifySub, String notifyView, String videos) {
        AppTestSupport.store("UCmusic03", "Piano Music Hour");
        // The arguments are yesterday 690000 views and 3900 subscribers, today 700000 views and
        // 4000 subscribers, and new-video notification "1", followed by the given milestones,
        // last-update time and video count.
        store.updateChannelInfo(new ChannelEntity("UCmusic03", "690000", "3900", "700000", "4000",
                "1", notifySub, notifyView, String.valueOf(lastUpdated), videos));
    }

    private void runUpdate() {
        // Starts the service with flags 0 and start id 1. The work finishes in the background, so
        // the test waits until the service has stopped itself.
        ServiceController<DailyUpdateService> service = Robolectric.buildService(DailyUpdateService.class).create().startCommand(0, 1);
        AppTestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private String log() throws Exception {
        // The service writes its log to YCM_log.txt in the external storage root.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "YCM_log.txt").toPath()),
                StandardCharsets.UTF_8);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void dayOldFiguresRollOverAndPassedMilestonesNotifyOnce() throws Exception {
        // Twenty-five hours old, so the figures roll over: today's 700000 and 4000 become
        // yesterday's, and the live 750031 and 4507 become today's. The 4000 milestone is passed,
        // so it notifies and resets to "-1". The 800000 view milestone is not reached, so it is
        // kept. The rise from 20 to 23 videos posts a new-video notice, giving two notifications.
        storePiano(System.currentTimeMillis() - 25 * HOUR, "4000", "800000", "20");
        runUpdate();

        ChannelEntity stored = store.getChannelInfo("UCmusic03");
        assertEquals("700000", stored.getYesterdayViews());
        assertEquals("4000", stored.getYesterdaySubscribers());
        assertEquals("750031", stored.getTodayViews());
        assertEquals("4507", stored.getTodaySubscribers());
        assertTrue(System.currentTimeMillis() - Long.parseLong(stored.getLastUpdated()) < HOUR);
        assertEquals("-1", stored.getNotifySub());
        assertEquals("800000", stored.getNotifyView());
        assertEquals("23", stored.getTotalVideoCount());

        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        List<String> titles = Arrays.asList(title(posted.get(0)), title(posted.get(1)));
        assertTrue(titles.contains(app.getString(R.string.noti_title_sub_reached)));
        assertTrue(titles.contains(app.getString(R.string.noti_title_new_video)));
        // The tap intent carries the channel id under the extra key spelled "extra_channe_id".
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("UCmusic03", tap.getStringExtra("extra_channe_id"));

        assertTrue(log().contains("Piano Music Hour"));
    }

    @Test
    public void eachMilestoneNotificationOpensItsOwnChannel() {
        // Both channels are only an hour old, so the test checks only where the notifications
        // lead: each tap intent must name its own channel.
        storePiano(System.currentTimeMillis() - HOUR, "4000", "-1", null);
        AppTestSupport.store("UCmusic01", "Morning Music Radio");
        store.updateChannelInfo(new ChannelEntity("UCmusic01", "-1", "-1", "-1", "-1",
                "1", "1000", "-1", String.valueOf(System.currentTimeMillis()), null));
        runUpdate();

        Set<String> opened = new HashSet<>();
        for (Notification posted : notifications()) {
            opened.add(shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("extra_channe_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("UCmusic01", "UCmusic03")), opened);
    }

    @Test
    public void aRejectedRequestIsLoggedAsAnError() throws Exception {
        storePiano(System.currentTimeMillis() - 25 * HOUR, "4000", "-1", "20");
        // With no key sent the request is refused. The error is logged, and the stored today
        // figure stays 700000 with no rollover.
        AppTestSupport.withKeyRejected(this::runUpdate);
        assertTrue(log().contains("updateChannels onError"));
        assertEquals("700000", store.getChannelInfo("UCmusic03").getTodayViews());
    }

    @Test
    public void withinADayAndAtTheMilestonesNothingMoves() {
        long lastUpdated = System.currentTimeMillis() - HOUR;
        // Exactly at the milestones (4507 against 4507 subscribers, 750031 against 750031 views)
        // and at 23 of 23 videos nothing fires. Within a day, no figure or timestamp changes
        // either.
        storePiano(lastUpdated, "4507", "750031", "23");
        runUpdate();

        ChannelEntity stored = store.getChannelInfo("UCmusic03");
        assertEquals("690000", stored.getYesterdayViews());
        assertEquals("700000", stored.getTodayViews());
        assertEquals(String.valueOf(lastUpdated), stored.getLastUpdated());
        assertEquals("4507", stored.getNotifySub());
        assertEquals("750031", stored.getNotifyView());
        assertEquals(0, notifications().size());
    }

    @Test
    public void emptyStoreStopsAfterTheError() {
        // runUpdate returns only once the service has stopped itself, so this also shows an empty
        // store does not leave it running.
        runUpdate();
        assertEquals(0, notifications().size());
    }

    @Test
    public void alarmSetsTheNextAlarmAndStartsTheUpdate() {
        // An explicit broadcast to AlarmReceiver stands for the alarm going off; it sets the next
        // alarm about 15 minutes ahead and starts the update.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        AppTestSupport.waitUntil(() -> true);
        long ahead = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime
                - System.currentTimeMillis();
        assertTrue(ahead > 14 * 60 * 1000 && ahead <= 15 * 60 * 1000);
        assertEquals(DailyUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootSetsTheFirstAlarmAtTenPastTenTomorrow() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.waitUntil(() -> true);
        // The expected time is tomorrow at 10:10:00. Its milliseconds field is left as it was,
        // which can put it up to 999 ms off, hence the 1-second tolerance.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        expected.set(Calendar.HOUR_OF_DAY, 10);
        expected.set(Calendar.MINUTE, 10);
        expected.set(Calendar.SECOND, 0);
        long trigger = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(trigger - expected.getTimeInMillis()) < 1000);
        assertEquals(DailyUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
