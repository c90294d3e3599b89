package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.receiver.AlarmReceiver;
import com.belmetor.subscribers.youtube.service.DailyUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    private static ChannelManagerActivity launch() {
        ChannelManagerActivity activity = Robolectric.setupActivity(ChannelManagerActivity.class);
        AppTestSupport.waitUntil(() -> true);
        return activity;
    }

    @Test
    public void startWithEmptyStoreShowsAddScreenAndSchedulesUpdate() {
        ChannelManagerActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_add_channel).isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_channel_manager).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.fabAdd).getVisibility());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DailyUpdateService.class.getName(), service.getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 14 * 60 * 1000 && ahead <= 15 * 60 * 1000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startWithStoredChannelShowsListWithFigures() {
        AppTestSupport.store("UCmusic02", "Music Box Live");
        ChannelManagerActivity activity = launch();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_add_channel).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabAdd).getVisibility());
        RecyclerView list = activity.findViewById(R.id.channel_list);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        View row = list.getChildAt(0);
        assertNotNull(row);
        assertEquals("Music Box Live", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("3k subs", ((TextView) row.findViewById(R.id.channel_total_sub)).getText().toString());
        assertEquals("Live: 1", ((TextView) activity.findViewById(R.id.status_live_channel_count)).getText().toString());
    }
}
