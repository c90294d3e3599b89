package com.belmetor.subscribers.youtube.item;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Read-only view of one video row; the duration is formatted text, as VideoInfo fills it.
 */
public interface VideoData extends ViewType {

    String getTitle();

    String getVideoId();

    String getThumbnailUrl();

    String getDuration();

    String getChannelId();

    String getPublishedAt();

    BigInteger getViewCount();

    BigInteger getLikeCount();

    BigInteger getFavoriteCount();

    BigInteger getCommentCount();

    String getNote();

    boolean isWatched();

    boolean isRecent();

    ArrayList<String> getTags();
}
