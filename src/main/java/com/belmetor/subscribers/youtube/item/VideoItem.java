package com.belmetor.subscribers.youtube.item;

import java.math.BigInteger;

/**
 * Read-only view of one channel row; the counts use BigInteger so large values do not overflow.
 */
public interface VideoItem extends ViewType {

    String getTitle();

    String getId();

    String getThumbnailUrl();

    BigInteger getVideoCount();

    int getItemCount();

    BigInteger getViewCount();

    BigInteger getLastViewCount();

    BigInteger getLastSubscriberCount();

    /**
     * Unlike the counts, the publish date is returned as formatted text.
     */
    String getPublishedAt();

    BigInteger getSubscriberCount();

    String getDescription();


    boolean isDead();

    String getVideoMilestone();


    String getSubscriberMilestone();

    String getViewMilestone();
}
