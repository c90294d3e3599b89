package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private ChannelManagerActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        AppTestSupport.store("UCmusic01", "Morning Music Radio");
    }

    private RecyclerView openDetail() {
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class));
        RecyclerView channels = activity.findViewById(R.id.channel_list);
        AppTestSupport.waitForRows(channels, 1);
        AppTestSupport.row(channels, 0).performClick();
        return videos();
    }

    private RecyclerView videos() {
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.list_videos) != null);
        RecyclerView list = activity.findViewById(R.id.list_videos);
        AppTestSupport.waitForRows(list, 20);
        return list;
    }

    /** Opens the tags dialog of the video at an adapter position. */
    private Dialog tags(RecyclerView list, int position) {
        AppTestSupport.row(list, position).findViewById(R.id.ivVideoOptions).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.show_tags).performClick();
        AppTestSupport.waitUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailListsVideosNewestFirstPagesOnScrollAndBackCloses() {
        RecyclerView list = openDetail();
        View newest = AppTestSupport.row(list, 0);
        assertEquals("Sunrise jam", AppTestSupport.text(newest, R.id.video_name));
        assertEquals("04:13", AppTestSupport.text(newest, R.id.video_length));
        assertEquals("1,2k", AppTestSupport.text(newest, R.id.video_total_views));
        assertEquals("80", AppTestSupport.text(newest, R.id.video_like));
        assertEquals("0", AppTestSupport.text(newest, R.id.video_dislike));
        assertEquals("12", AppTestSupport.text(newest, R.id.video_comment));
        assertTrue(AppTestSupport.text(newest, R.id.video_upload_date).matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals("(Only in Pro)", AppTestSupport.text(newest, R.id.video_network));
        assertNotNull(((android.widget.ImageView) newest.findViewById(R.id.video_monetization)).getDrawable());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ivIsNew).getVisibility());
        View older = AppTestSupport.row(list, 1);
        assertEquals("Scales warm-up", AppTestSupport.text(older, R.id.video_name));
        assertEquals("00:45", AppTestSupport.text(older, R.id.video_length));
        assertEquals(View.GONE, older.findViewById(R.id.ivIsNew).getVisibility());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitForRows(list, 23);

        activity.onBackPressed();
        AppTestSupport.waitUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelDetailFragment.class.getSimpleName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void backAfterTheFirstPageFailedClosesTheDetail() {
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class));
        RecyclerView channels = activity.findViewById(R.id.channel_list);
        AppTestSupport.waitForRows(channels, 1);
        AppTestSupport.withKeyRejected(() -> {
            AppTestSupport.row(channels, 0).performClick();
            AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        activity.onBackPressed();
        AppTestSupport.waitUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelDetailFragment.class.getSimpleName()));
    }

    @Test
    public void tappingAVideoOpensItInTheYouTubeApp() {
        RecyclerView list = openDetail();
        AppTestSupport.row(list, 0).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("vnd.youtube:vidM0100", watch.getDataString());

        // With no YouTube app, the web watch page opens.
        String web = "http://www.youtube.com/watch?v=vidM0100";
        AppTestSupport.onlyBrowserOpens(web);
        AppTestSupport.row(list, 0).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tagsDialogShowsChipsAndCopiesThemJoined() {
        RecyclerView list = openDetail();
        Dialog dialog = tags(list, 0);
        assertEquals("Sunrise jam", AppTestSupport.text(dialog.getWindow().getDecorView(), R.id.video_name));
        ViewGroup chips = dialog.findViewById(R.id.flowLayout);
        assertEquals(3, chips.getChildCount());
        assertEquals("live", ((TextView) chips.getChildAt(1)).getText().toString());

        dialog.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("piano, live, morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Tags copied", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        dialog = tags(list, 1);
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.flowLayout)).getChildCount());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        // The fourth video (an adapter position past the placeholder) has no tags.
        tags(list, 4);
        assertEquals("This video has no tags", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationTapOpensThatChannelsDetail() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class)
                .putExtra("is_from_noti", true).putExtra("extra_channe_id", "UCmusic01");
        activity = AppTestSupport.launch(tap);
        videos();

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class)
                .putExtra("is_from_noti", true).putExtra("extra_channe_id", "");
        activity = AppTestSupport.launch(empty);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelDetailFragment.class.getSimpleName()));
        activity.onNewIntent(tap);
        videos();
    }
}
