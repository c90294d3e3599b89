/*
 * Forwards a request for a channel's videos, with a page token, to the shared YouTubeClient;
 * results come back only through the listener.
 */
package com.belmetor.subscribers.youtube.cache;

import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.YouTubeClient;

public class VideoRequests {

    public static void fetchVideos(String channelId, String token, ResultListener searchListener) {
        YouTubeClient.getInstance().searchVideoByChannelId(channelId, token, searchListener);
    }

}
