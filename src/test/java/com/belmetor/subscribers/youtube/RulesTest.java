package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.view.ChannelAdapter;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final long HOUR = 60 * 60 * 1000;

    @Test
    public void formatCountShortensWithOneDecimal() {
        assertEquals("none", AppUtils.formatCount((BigInteger) null));
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1,5k", AppUtils.formatCount(1500));
        assertEquals("2m", AppUtils.formatCount(2000000));
        assertEquals("1,2b", AppUtils.formatCount(new BigInteger("1234567890")));
    }

    @Test
    public void formatDurationShowsHoursOnlyWhenSetAndCapsAtADay() {
        assertEquals("", AppUtils.formatDuration(""));
        assertEquals("01:05:03", AppUtils.formatDuration("PT1H5M3S"));
        assertEquals("10:02:09", AppUtils.formatDuration("PT10H2M9S"));
        assertEquals("00:45", AppUtils.formatDuration("PT45S"));
        assertEquals("12:00", AppUtils.formatDuration("PT12M"));
        assertEquals("> a day", AppUtils.formatDuration("PT25H"));
    }

    @Test
    public void formatWithDotsGroupsThreeDigits() {
        assertEquals("999", AppUtils.formatWithDots(new BigInteger("999")));
        assertEquals("1.000", AppUtils.formatWithDots(new BigInteger("1000")));
        assertEquals("1.234.567", AppUtils.formatWithDots(new BigInteger("1234567")));
    }

    private static Video video(long publishedAt) {
        return new Video().setId("v")
                .setSnippet(new VideoSnippet().setTitle("t").setPublishedAt(new DateTime(publishedAt))
                        .setThumbnails(new ThumbnailDetails().setDefault(new Thumbnail().setUrl("u"))))
                .setContentDetails(new VideoContentDetails().setDuration("PT1M"))
                .setStatistics(new VideoStatistics().setViewCount(BigInteger.ONE));
    }

    @Test
    public void videoIsNewForFortyEightHours() {
        VideoInfo recent = new VideoInfo(video(System.currentTimeMillis() - 47 * HOUR));
        assertTrue(recent.isRecent());
        assertTrue(recent.getTags().isEmpty());
        assertFalse(new VideoInfo(video(System.currentTimeMillis() - 49 * HOUR)).isRecent());
    }

    private static ChannelAdapter adapterWith(int channels) {
        ChannelAdapter adapter = new ChannelAdapter(RuntimeEnvironment.getApplication(), null, null);
        for (int i = 0; i < channels; i++) {
            adapter.onItemAdded(new ChannelInfo("channel " + i, "id" + i));
        }
        return adapter;
    }

    @Test
    public void placeholdersStandAtTwoEightAndFourteen() {
        ChannelAdapter adapter = adapterWith(13);
        assertEquals(16, adapter.getItemCount());
        for (int position = 0; position < 16; position++) {
            boolean placeholder = position == 2 || position == 8 || position == 14;
            assertEquals(placeholder ? 1 : 0, adapter.getItemViewType(position));
        }
    }

    @Test
    public void removeMapsVisiblePositionsPastThePlaceholders() {
        ChannelAdapter adapter = adapterWith(13);
        adapter.removeItem(15);
        assertEquals("channel 11", ((VideoItem) adapter.getItem(13)).getTitle());
        adapter.removeItem(5);
        assertEquals(13, adapter.getItemCount());
        assertEquals("channel 3", ((VideoItem) adapter.getItem(4)).getTitle());
        assertEquals("channel 5", ((VideoItem) adapter.getItem(5)).getTitle());
        adapter.removeItem(1);
        assertEquals("channel 0", ((VideoItem) adapter.getItem(0)).getTitle());
        assertEquals("channel 2", ((VideoItem) adapter.getItem(1)).getTitle());
    }
}
