package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belmetor.subscribers.youtube.activity.MainActivity;
import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.api.YouTubeClient;
import com.belmetor.subscribers.youtube.cache.JsonCache;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ChannelManagerActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class));
    }

    private RecyclerView results() {
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.list_channel) != null);
        return activity.findViewById(R.id.list_channel);
    }

    private void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitUntil(() -> true);
    }

    @Test
    public void keywordListsTwentyChannelsAPageAndEndsWithAToast() {
        EditText search = activity.findViewById(R.id.edt_search_channel);
        search.setText("MUSIC");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = results();
        AppTestSupport.waitForRows(list, 20);
        View first = AppTestSupport.row(list, 0);
        assertEquals("Morning Music Radio", ((android.widget.TextView) first.findViewById(R.id.video_name)).getText());
        assertEquals("UCmusic01", ((android.widget.TextView) first.findViewById(R.id.video_id)).getText());

        scrollToEnd(list);
        AppTestSupport.waitForRows(list, 24);
        scrollToEnd(list);
        assertEquals("End of the list", ShadowToast.getTextOfLatestToast());
        assertEquals(24, AppTestSupport.dataRows(list));
    }

    @Test
    public void noMatchShowsTheEmptyTextAndABlankQueryIsDropped() {
        EditText search = activity.findViewById(R.id.edt_search_channel);
        search.setText("   ");
        activity.findViewById(R.id.btn_search_channel).performClick();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.waitUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelSearchFragment.class.getSimpleName()));

        search.setText("no such channel");
        activity.findViewById(R.id.btn_search_channel).performClick();
        RecyclerView list = results();
        View empty = activity.findViewById(R.id.list_search_text);
        AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, AppTestSupport.dataRows(list));
    }

    @Test
    public void sameRequestWithinFiveMinutesIsAnsweredFromTheCache() {
        List<ChannelInfo> answers = new ArrayList<>();
        ResultListener<ChannelInfo> listener = new ResultListener<ChannelInfo>() {
            public void onStart() {
            }

            public void onChannel(ChannelInfo channelInfo) {
            }

            public void onVideo(VideoInfo videoInfo) {
            }

            public void onResult(ChannelInfo result, SearchPageTokens pageTokens) {
                answers.add(result);
            }

            public void onError(String msg) {
            }
        };
        YouTubeClient.getInstance().getChannelInfo("UCcook01", "Daily Cooking", listener);
        AppTestSupport.waitUntil(() -> answers.size() == 1);
        int asked = AppTestSupport.SERVER.apiRequests();
        YouTubeClient.getInstance().getChannelInfo("UCcook01", "Daily Cooking", listener);
        assertEquals(2, answers.size());
        assertEquals("Daily Cooking", answers.get(1).getTitle());
        assertEquals(asked, AppTestSupport.SERVER.apiRequests());
    }

    @Test
    public void cacheDropsAnEntryOlderThanFiveMinutes() {
        JsonCache cache = new JsonCache();
        cache.put("searchChannelByKey", "music", "", null, new ArrayList<String>());
        JSONObject entry = cache.get("searchChannelByKey", "music", "");
        assertNotNull(entry);
        entry.remove("key_put_time");
        assertNull(cache.get("searchChannelByKey", "music", ""));
        try {
            entry.put("key_put_time", System.currentTimeMillis() - 5 * 60 * 1000 - 1);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        assertNull(cache.get("searchChannelByKey", "music", ""));
        cache.put("searchChannelByKey", "music", "", null, new ArrayList<String>());
        assertNotNull(cache.get("searchChannelByKey", "music", ""));
    }

    @Test
    public void mainActivitySearchOpensTheManagerWhichSearches() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.edSearchChannel)).setText(" piano ");
        main.findViewById(R.id.btnSearch).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("piano", opened.getStringExtra(SearchManager.QUERY));

        activity = AppTestSupport.launch(opened);
        AppTestSupport.waitForRows(results(), 1);
    }
}
