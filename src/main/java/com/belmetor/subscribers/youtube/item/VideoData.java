package com.belmetor.subscribers.youtube.item;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Read-only view of one video row. The channel title holds the video's own title and the
 * description its formatted duration, as VideoInfo fills them.
 */
public interface VideoData extends ViewType {

    String getChannelTitle();

    String getVideoId();

    String getThumbnailUrl();

    String getDescription();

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
