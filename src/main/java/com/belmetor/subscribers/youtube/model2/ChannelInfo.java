/*
 * Plain value holder for one channel's figures behind the VideoItem getters. One constructor fills
 * it from an API Channel; the other two leave the counts null and mark the channel dead. Deltas,
 * milestones, the dead flag, description and custom URL are set afterwards through setters, and
 * nothing here computes them. Every constructor starts the milestone strings at "-1" and both last
 * counts at zero.
 */
package com.belmetor.subscribers.youtube.model2;

import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.google.api.services.youtube.model.Channel;

import java.math.BigInteger;

/**
 * Adapts a channel to the VideoItem interface. getLastViewCount and getLastSubscriberCount give
 * the day's change against the stored figures, and description holds "OK" or, for a dead
 * channel, the status text read from its page.
 */
public class ChannelInfo implements VideoItem {

    String title;
    String channelId;
    String publishedAt;
    String description;
    BigInteger subscriberCount;
    BigInteger viewCount;
    BigInteger videoCount;
    String customUrl;
    String thumbnailUrl;

    /**
     * These start at zero in every constructor; only the setters change them.
     */
    BigInteger lastViewCount;
    BigInteger lastSubscriberCount;

    boolean dead;
    /**
     * Number of entries set in the related-playlists object when built from an API Channel, 0
     * otherwise.
     */
    int itemCount;
    String videoMilestone;
    String subscriberMilestone;
    String viewMilestone;

    /**
     * Copies the fields from the API channel. The publish date is formatted with false as the
     * second argument. The description and custom URL are left null, and dead stays false here,
     * unlike the other constructors.
     */
    public ChannelInfo(Channel channel) {
        // Requires snippet, thumbnails, the default thumbnail, statistics, contentDetails and its
        // related playlists to be non-null; any null link throws NullPointerException before the
        // object exists.
        this.title = channel.getSnippet().getTitle();
        this.channelId = channel.getId();
        this.thumbnailUrl = channel.getSnippet().getThumbnails().getDefault().getUrl();
        this.videoCount = channel.getStatistics().getVideoCount();
        this.viewCount = channel.getStatistics().getViewCount();
        this.publishedAt = AppUtils.formatDate(channel.getSnippet().getPublishedAt().toString(), false);
        this.subscriberCount = channel.getStatistics().getSubscriberCount();
        // size() counts the entries set in the related-playlists object, not videos.
        this.itemCount = channel.getContentDetails().getRelatedPlaylists().size();

        this.lastViewCount = new BigInteger("0");
        this.lastSubscriberCount = new BigInteger("0");
        this.subscriberMilestone = "-1";
        this.viewMilestone = "-1";
        this.videoMilestone = "-1";
    }

    /**
     * Builds an empty record: every text and count field is null, thumbnailUrl and customUrl
     * included through Java defaults, and dead is true.
     */
    public ChannelInfo() {
        this.title = null;
        this.channelId = null;
        this.publishedAt = null;
        this.description = null;
        this.subscriberCount = null;
        this.viewCount = null;
        this.videoCount = null;
        this.lastViewCount = new BigInteger("0");
        this.lastSubscriberCount = new BigInteger("0");
        this.dead = true;
        this.itemCount = 0;
        this.subscriberMilestone = "-1";
        this.viewMilestone = "-1";
        this.videoMilestone = "-1";
    }
    /**
     * Like the no-argument constructor, but keeps the given title and id, so getId and getTitle
     * work while every count getter returns null; code reading the counts must check for null.
     */
    public ChannelInfo(String title, String id) {
        this.title = title;
        this.channelId = id;
        this.publishedAt = null;
        this.description = null;
        this.subscriberCount = null;
        this.viewCount = null;
        this.videoCount = null;
        this.lastViewCount = new BigInteger("0");
        this.lastSubscriberCount = new BigInteger("0");
        this.dead = true;
        this.itemCount = 0;
        this.subscriberMilestone = "-1";
        this.viewMilestone = "-1";
        this.videoMilestone = "-1";
    }

    @Override
    public int getViewType() {
        // Always 0, the same view type VideoInfo reports.
        return 0;
    }


    public void setSubscriberMilestone(String subscriberMilestone) {
        this.subscriberMilestone = subscriberMilestone;
    }


    /**
     * Replaces the zero default with whatever the caller passes; no check is made.
     */
    public void setLastViewCount(BigInteger lastViewCount) {
        this.lastViewCount = lastViewCount;
    }


    /**
     * Overrides the flag each constructor set: false from an API Channel, true otherwise.
     */
    public void setDead(boolean dead) {
        this.dead = dead;
    }


    @Override
    public String getTitle() {
        return title;
    }


    public void setLastSubscriberCount(BigInteger lastSubscriberCount) {
        this.lastSubscriberCount = lastSubscriberCount;
    }


    public void setViewMilestone(String viewMilestone) {
        this.viewMilestone = viewMilestone;
    }


    @Override
    public String getId() {
        return channelId;
    }


    public void setVideoMilestone(String videoMilestone) {
        this.videoMilestone = videoMilestone;
    }


    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }


    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }


    @Override
    public BigInteger getVideoCount() {
        return videoCount;
    }


    /**
     * The only way description becomes non-null; every constructor leaves it null.
     */
    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }


    @Override
    public BigInteger getViewCount() {
        return viewCount;
    }


    @Override
    public BigInteger getLastViewCount() {
        // Zero unless setLastViewCount was called.
        return lastViewCount;
    }


    @Override
    public BigInteger getLastSubscriberCount() {
        return lastSubscriberCount;
    }


    @Override
    public String getPublishedAt() {
        return publishedAt;
    }


    @Override
    public BigInteger getSubscriberCount() {
        return subscriberCount;
    }


    @Override
    public String getDescription() {
        return description;
    }


    @Override
    public boolean isDead() {
        return dead;
    }


    @Override
    public String getVideoMilestone() {
        return videoMilestone;
    }


    @Override
    public String getSubscriberMilestone() {
        return subscriberMilestone;
    }


    @Override
    public String getViewMilestone() {
        return viewMilestone;
    }

}
