package com.belmetor.subscribers.youtube.item;

import java.math.BigInteger;

/**
 * Read-only view of one video; the count fields use BigInteger so large values do not overflow.
 */
public interface VideoItem extends ViewType {

    String getTitle();

    String getId();

    String getThumbnailUrl();

    BigInteger getTime();

    int getWatchedTime();

    BigInteger getUploadedDate();

    BigInteger getViewCount();

    BigInteger getCommentCount();

    /**
     * Unlike the other counts, the like count is returned as a String.
     */
    String getLikeCount();

    BigInteger getDislikeCount();

    String getLabel();


    boolean isSelected();

    String getSummary();


    String getCategory();

    String getDescription();
}
