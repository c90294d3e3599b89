/*
 * Snapshot of one API video behind the VideoData getters. The constructor copies the title,
 * default thumbnail, formatted date and duration, the four statistics and the tags, and fixes the
 * recent flag once. Only note and watched change later, through their setters, and they start as
 * null and false.
 */
package com.belmetor.subscribers.youtube.model2;

import android.text.format.DateUtils;
import android.util.Log;

import com.belmetor.subscribers.youtube.item.VideoData;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.google.api.services.youtube.model.Video;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a video to the VideoData interface. The duration is kept formatted, and channelId is
 * never set by this constructor.
 */
public class VideoInfo implements VideoData {

    String thumbnailUrl;
    BigInteger viewCount;
    BigInteger likeCount;
    BigInteger favoriteCount;
    BigInteger commentCount;
    String duration;
    String publishedAt;
    String videoId;
    String title;
    String channelId;
    /**
     * With 2 × DAY_IN_MILLIS = 172,800,000 ms, a video published 47 h before construction is
     * recent and one published 49 h before is not. The flag is set once, so an object kept past
     * the 48-hour mark still reports true.
     */
    boolean recent;
    ArrayList<String> tags;

    String note;
    boolean watched;

    public VideoInfo(Video video) {
        // Needs snippet, thumbnails, contentDetails and statistics to be non-null, or a
        // NullPointerException is thrown.
        this.videoId = video.getId();
        this.title = video.getSnippet().getTitle();
        this.thumbnailUrl = video.getSnippet().getThumbnails().getDefault().getUrl();
        // Passes true where ChannelInfo passes false for its publish date.
        this.publishedAt = AppUtils.formatDate(video.getSnippet().getPublishedAt().toString(), true);
        this.duration = AppUtils.formatDuration(video.getContentDetails().getDuration());
        this.viewCount = video.getStatistics().getViewCount();
        this.likeCount = video.getStatistics().getLikeCount();
        this.favoriteCount = video.getStatistics().getFavoriteCount();
        this.commentCount = video.getStatistics().getCommentCount();
        // A video counts as recent when it was published within the last 48 hours.
        this.recent = System.currentTimeMillis() - video.getSnippet().getPublishedAt().getValue() < 2 * DateUtils.DAY_IN_MILLIS;
        // Tags are copied element by element into a new list, and a null tag list from the API
        // leaves it empty rather than null.
        tags = new ArrayList<>();

        List<String> videoTags = video.getSnippet().getTags();
        if (videoTags != null) {
            for (int i = 0; i < videoTags.size(); i++) {
                tags.add(videoTags.get(i));
                Log.d("dung", "TAGS : " + videoTags.get(i));
            }
        }
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getPublishedAt() {
        return publishedAt;
    }

    @Override
    public BigInteger getViewCount() {
        return viewCount;
    }

    @Override
    public BigInteger getLikeCount() {
        return likeCount;
    }

    @Override
    public BigInteger getFavoriteCount() {
        return favoriteCount;
    }

    @Override
    public BigInteger getCommentCount() {
        return commentCount;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public boolean isWatched() {
        return watched;
    }
    @Override
    public boolean isRecent() {
        return recent;
    }

    @Override
    public ArrayList<String> getTags() {
        // Returns the internal list itself, so a caller's changes to it alter this object's tags.
        return tags;
    }
}
