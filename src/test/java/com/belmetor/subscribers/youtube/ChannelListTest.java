/*
 * Robolectric tests that drive ChannelManagerActivity against the test API server through
 * AppTestSupport. Each test starts from a reset store and answer cache, seeds channels with
 * AppTestSupport.store or updateChannelInfo, and then launches the activity. It waits on the main
 * looper until the expected number of data rows has loaded, then taps views, popups and dialogs.
 * The assertions cover visible fragments, row text, the status counters, stored ChannelEntity
 * values, started intents, scheduled alarms and whether the activity is finishing. Rows are found
 * by channel id rather than by position, because the adapter mixes placeholder entries in with the
 * data rows.
 */
package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.model.ChannelEntity;
import com.belmetor.subscribers.youtube.receiver.AlarmReceiver;
import com.belmetor.subscribers.youtube.service.DailyUpdateService;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;
import com.belmetor.subscribers.youtube.view.ChannelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * Set by launch, so every test must call launch before it touches activity or list.
     */
    private ChannelManagerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Closes and drops the ChannelDbHelper singleton and builds a new JsonCache, so no stored
        // channels or cached API answers carry over from an earlier test.
        AppTestSupport.reset();
    }

    /**
     * The count is of data rows only, for example launch(2) returns once two channels are shown,
     * however many placeholder entries the adapter also holds.
     */
    private void launch(int rows) {
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class));
        list = activity.findViewById(R.id.channel_list);
        AppTestSupport.waitForRows(list, rows);
    }

    private ChannelDbHelper store() {
        return ChannelDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Only VideoItem entries carry a channel id, so placeholder entries are passed over; returns
     * -1 when no row has that id, which tests use to prove a row is gone.
     */
    private int positionOf(String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((ChannelAdapter) list.getAdapter()).getItem(i);
            if (item instanceof VideoItem && id.equals(((VideoItem) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    private View rowOf(String id) {
        return AppTestSupport.row(list, positionOf(id));
    }

    private String counter(int id) {
        // Looked up from the window's decor view, so the counters are found wherever they sit in
        // the activity layout.
        return AppTestSupport.text(activity.getWindow().getDecorView(), id);
    }

    /** Opens a row's options and taps the first (remove) or second entry. */
    private void rowOption(String id, boolean second) {
        rowOf(id).findViewById(R.id.channel_options).performClick();
        // The latest popup is the options menu opened by the click just above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(second ? R.id.refresh_channel : R.id.renove_channel).performClick();
        // A waitUntil that is already done idles the main looper once, which lets the work posted
        // by the tap run before the test checks anything.
        AppTestSupport.waitUntil(() -> true);
    }

    /** Waits for the search results and taps Add on the first. */
    private void addFirstResult() {
        // The search results list only exists once the search fragment has been added, so the test
        // waits for the view before casting and reading it.
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.list_channel) != null);
        RecyclerView results = activity.findViewById(R.id.list_channel);
        AppTestSupport.waitForRows(results, 1);
        AppTestSupport.row(results, 0).findViewById(R.id.search_channel_add).performClick();
        AppTestSupport.waitUntil(() -> true);
    }

    private boolean visible(int fragmentId) {
        // Expects that fragment to be present in the manager; isVisible then tells which of the
        // add screen and the channel list is showing.
        return activity.getSupportFragmentManager().findFragmentById(fragmentId).isVisible();
    }

    private static int arrow(TextView view) {
        // Index 0 of the compound drawables is the left one; getCreatedFromResId gives the
        // drawable resource it came from, so an arrow can be compared with R.drawable ids.
        Drawable left = view.getCompoundDrawables()[0];
        return shadowOf(left).getCreatedFromResId();
    }

    @Test
    public void startWithEmptyStoreShowsAddScreenAndSchedulesUpdate() {
        launch(0);
        assertTrue(visible(R.id.fragment_add_channel));
        assertFalse(visible(R.id.fragment_channel_manager));
        assertEquals(View.GONE, activity.findViewById(R.id.fabAdd).getVisibility());

        // Launching the activity also starts DailyUpdateService, so the first service started is
        // checked.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DailyUpdateService.class.getName(), service.getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The alarm is read after it was set, so it lies at most 15 minutes ahead; the lower bound
        // of 14 minutes leaves room for time spent during the test.
        assertTrue(ahead > 14 * 60 * 1000 && ahead <= 15 * 60 * 1000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startWithStoredChannelShowsTheList() {
        AppTestSupport.store("UCmusic02", "Music Box Live");
        launch(1);
        assertFalse(visible(R.id.fragment_add_channel));
        assertTrue(visible(R.id.fragment_channel_manager));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void liveRowShowsFiguresAndTheDaysChangeFromTheStoredSnapshot() {
        AppTestSupport.store("UCmusic03", "Piano Music Hour");
        AppTestSupport.store("UCmusic04", "Street Music Sessions");
        // These arguments store yesterday's figures as 700000 views and 4000 subscribers and
        // today's as 699880 views and 4300 subscribers. All three notification settings are "-1",
        // the last update is now, and the video count is 23.
        store().updateChannelInfo(new ChannelEntity("UCmusic03", "700000", "4000", "699880", "4300",
                "-1", "-1", "-1", String.valueOf(System.currentTimeMillis()), "23"));
        launch(2);

        View row = rowOf("UCmusic03");
        assertEquals("Piano Music Hour", AppTestSupport.text(row, R.id.channel_name));
        assertEquals("2 playlists", AppTestSupport.text(row, R.id.channel_total_playlist));
        assertEquals("23 videos", AppTestSupport.text(row, R.id.channel_total_videos));
        // "750k views" and "4,5k subs" are the abbreviated forms of the live figures from the API,
        // 750031 views and 4507 subscribers.
        assertEquals("750k views", AppTestSupport.text(row, R.id.channel_total_views));
        assertEquals("4,5k subs", AppTestSupport.text(row, R.id.channel_total_sub));
        assertTrue(AppTestSupport.text(row, R.id.channel_join_date).contains("2013"));
        // The change comes from the stored snapshot, not from the live figures: views went from
        // 700000 to 699880, a fall of 120, which shows the down arrow. Subscribers went from 4000
        // to 4300, a rise of 300, which shows the up arrow.
        assertEquals("120", AppTestSupport.text(row, R.id.channel_view_increase));
        assertEquals(R.drawable.ic_arrow_drop_down, arrow((TextView) row.findViewById(R.id.channel_view_increase)));
        assertEquals("300", AppTestSupport.text(row, R.id.channel_sub_increase));
        assertEquals(R.drawable.ic_arrow_drop_up, arrow((TextView) row.findViewById(R.id.channel_sub_increase)));
        // All notification settings are "-1", so the bell stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.notify_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_error_msg).getVisibility());

        // "-1" as yesterday's figures: no baseline, so no change.
        View fresh = rowOf("UCmusic04");
        assertEquals("0", AppTestSupport.text(fresh, R.id.channel_view_increase));
        assertEquals("0", AppTestSupport.text(fresh, R.id.channel_sub_increase));
        // Both stored channels were found by the API, so both count as live.
        assertEquals("Live: 2", counter(R.id.status_live_channel_count));
        assertEquals("Total: 2", counter(R.id.status_total_channel_count));
    }

    @Test
    public void channelTheApiNoLongerFindsIsADeadRowWithItsPageStatus() {
        AppTestSupport.store("UCgone01", "Old Music Archive");
        launch(1);
        View row = rowOf("UCgone01");
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_error_msg).getVisibility());
        assertEquals("Old Music Archive", AppTestSupport.text(row, R.id.name));
        // The leading space is part of the expected text, so the comparison is exact.
        assertEquals(" This account has been terminated for violating the Community Guidelines",
                AppTestSupport.text(row, R.id.error_message));
        // A channel the API does not return counts as dead, not live, yet still counts toward the
        // total.
        assertEquals("Live: 0", counter(R.id.status_live_channel_count));
        assertEquals("Dead: 1", counter(R.id.status_dead_channel_count));
        assertEquals("Total: 1", counter(R.id.status_total_channel_count));
    }

    @Test
    public void addFromSearchStoresTheChannelAndEndsAddMode() {
        launch(0);
        ((EditText) activity.findViewById(R.id.edt_search_channel)).setText("piano");
        activity.findViewById(R.id.btn_search_channel).performClick();
        addFirstResult();

        // The first result for "piano" is UCmusic03, which the add tap must now have stored.
        assertNotNull(store().getChannelInfo("UCmusic03"));
        // After an add, the search fragment is removed from the manager rather than merely hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelSearchFragment.class.getSimpleName()));
        assertFalse(visible(R.id.fragment_add_channel));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabAdd).getVisibility());
        assertEquals(1, AppTestSupport.dataRows(list));
        assertEquals("Piano Music Hour", AppTestSupport.text(rowOf("UCmusic03"), R.id.channel_name));
        assertEquals("Live: 1", counter(R.id.status_live_channel_count));
        assertEquals("Total: 1", counter(R.id.status_total_channel_count));
    }

    @Test
    public void addingTheThirdChannelReportsItsPlaceholderRowToo() {
        AppTestSupport.store("UCmusic01", "Morning Music Radio");
        AppTestSupport.store("UCmusic02", "Music Box Live");
        launch(2);
        // An array is used so the anonymous observer can add to the count.
        int[] inserted = {0};
        // The observer is registered after launch, so it counts only the insertions caused by the
        // add below.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        activity.findViewById(R.id.fabAdd).performClick();
        // Calls the host callback directly, as AddChannelFragment would after a non-empty search.
        activity.onSearchRequested("piano");
        addFirstResult();

        assertEquals(3, AppTestSupport.dataRows(list));
        // Three data rows in four adapter items means one placeholder entry. The two insertions
        // counted are the new channel row and that placeholder.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, inserted[0]);
    }

    @Test
    public void tappingACounterFiltersTheRowsAndMarksOnlyThatCounter() {
        AppTestSupport.store("UCmusic01", "Morning Music Radio");
        AppTestSupport.store("UCmusic02", "Music Box Live");
        AppTestSupport.store("UCgone01", "Old Music Archive");
        launch(3);
        View dead = activity.findViewById(R.id.status_dead_channel_count);
        View live = activity.findViewById(R.id.status_live_channel_count);
        View total = activity.findViewById(R.id.status_total_channel_count);

        // Each counter works as a filter. Dead shows only UCgone01 (1 row), live shows the other
        // two (2 rows) and total shows all three, with only the tapped counter marked selected.
        dead.performClick();
        AppTestSupport.waitForRows(list, 1);
        assertTrue(positionOf("UCgone01") >= 0);
        assertTrue(dead.isSelected());
        assertFalse(live.isSelected() || total.isSelected());

        live.performClick();
        AppTestSupport.waitForRows(list, 2);
        assertEquals(-1, positionOf("UCgone01"));
        assertTrue(live.isSelected());
        assertFalse(dead.isSelected() || total.isSelected());

        total.performClick();
        AppTestSupport.waitForRows(list, 3);
        assertTrue(total.isSelected());
    }

    @Test
    public void removeTakesTheTappedRowPastThePlaceholders() {
        for (int i = 1; i <= 6; i++) {
            AppTestSupport.store("UCmusic0" + i, "channel " + i);
        }
        launch(6);
        // The id is read from whatever row sits at adapter position 5, so removal is checked
        // against the exact row tapped, with placeholders ahead of it in the list.
        String tapped = ((VideoItem) ((ChannelAdapter) list.getAdapter()).getItem(5)).getId();
        rowOption(tapped, false);

        assertEquals(5, AppTestSupport.dataRows(list));
        assertEquals(-1, positionOf(tapped));
        assertNull(store().getChannelInfo(tapped));
        // The channel is removed from the store as well as from the list, leaving 5 of the 6 ids.
        assertEquals(5, store().getAllChannelIds().size());
        assertEquals("Live: 5", counter(R.id.status_live_channel_count));
        assertEquals("Total: 5", counter(R.id.status_total_channel_count));
    }

    @Test
    public void notificationSettingsStoreTheMilestonesAndShowTheBell() {
        AppTestSupport.store("UCmusic03", "Piano Music Hour");
        launch(1);
        rowOption("UCmusic03", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Piano Music Hour", AppTestSupport.text(dialog.getWindow().getDecorView(), R.id.channel_name));
        // The dialog shows the full live figures with a dot as the thousands separator: 4507 as
        // "4.507" and 750031 as "750.031".
        assertEquals("4.507", AppTestSupport.text(dialog.getWindow().getDecorView(), R.id.real_sub));
        assertEquals("750.031", AppTestSupport.text(dialog.getWindow().getDecorView(), R.id.real_view));
        // Cancel closes the dialog without saving, so the stored subscriber milestone stays "-1".
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("-1", store().getChannelInfo("UCmusic03").getNotifySub());

        rowOption("UCmusic03", true);
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_video)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbSub)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edt_sub)).setText("5000");
        ((CheckBox) dialog.findViewById(R.id.cbView)).setChecked(true);
        dialog.findViewById(R.id.ok).performClick();
        AppTestSupport.waitUntil(() -> true);

        ChannelEntity stored = store().getChannelInfo("UCmusic03");
        assertEquals("1", stored.getNotifyNewVideo());
        assertEquals("5000", stored.getNotifySub());
        assertEquals("-1", stored.getNotifyView());
        // With at least one notification now set, the row shows the bell.
        assertEquals(View.VISIBLE, rowOf("UCmusic03").findViewById(R.id.notify_img).getVisibility());
    }

    @Test
    public void refreshAsksForTheDeadChannelAgain() {
        AppTestSupport.store("UCgone01", "Old Music Archive");
        launch(1);
        // The request count is taken before the refresh, so the wait below needs a fresh API call
        // and not just the row already on screen.
        int before = AppTestSupport.SERVER.apiRequests();
        rowOption("UCgone01", true);
        AppTestSupport.waitUntil(() -> AppTestSupport.SERVER.apiRequests() > before && AppTestSupport.dataRows(list) == 1);
        assertEquals(" This account has been terminated for violating the Community Guidelines",
                AppTestSupport.text(rowOf("UCgone01"), R.id.error_message));
        assertEquals("Dead: 1", counter(R.id.status_dead_channel_count));
        assertEquals("Total: 1", counter(R.id.status_total_channel_count));
    }

    @Test
    public void backClosesTheSearchThenLeavesAddModeWhenChannelsAreStored() {
        AppTestSupport.store("UCmusic02", "Music Box Live");
        launch(1);
        activity.findViewById(R.id.fabAdd).performClick();
        AppTestSupport.waitUntil(() -> true);
        activity.onSearchRequested("music");
        AppTestSupport.waitUntil(() -> true);

        // The first back closes the open search; because a channel is stored, the activity keeps
        // running and the list shows again.
        activity.onBackPressed();
        AppTestSupport.waitUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelSearchFragment.class.getSimpleName()));
        assertTrue(visible(R.id.fragment_channel_manager));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.fabAdd).performClick();
        AppTestSupport.waitUntil(() -> true);
        activity.onBackPressed();
        AppTestSupport.waitUntil(() -> true);
        assertFalse(visible(R.id.fragment_add_channel));
        assertTrue(visible(R.id.fragment_channel_manager));
        // Whatever dialog was shown last has no exit button, so this back left add mode without
        // bringing up the exit prompt.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
    }

    @Test
    public void unconsumedBackAsksFirstThenExitFinishes() {
        // With an empty store, back is not used up by a search or the list, so it opens the exit
        // prompt.
        launch(0);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate opens the store page for this app's own package.
        assertEquals("market://details?id=com.belmetor.subscribers.youtube", store.getDataString());
        // A plain dismiss leaves finishOnDismiss unset, so ExitDismissListener does not finish the
        // activity.
        dialog.dismiss();
        AppTestSupport.waitUntil(() -> true);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Exit sets finishOnDismiss before dismissing, so the dismiss listener then finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        AppTestSupport.waitUntil(() -> true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addButtonOpensAddMode() {
        AppTestSupport.store("UCmusic02", "Music Box Live");
        launch(1);
        // The add button switches to the add screen and hides itself until add mode ends.
        activity.findViewById(R.id.fabAdd).performClick();
        AppTestSupport.waitUntil(() -> true);
        assertTrue(visible(R.id.fragment_add_channel));
        assertFalse(visible(R.id.fragment_channel_manager));
        assertEquals(View.GONE, activity.findViewById(R.id.fabAdd).getVisibility());
    }
}
