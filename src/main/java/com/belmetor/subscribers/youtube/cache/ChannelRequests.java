/*
 * Static pass-throughs that forward channel search, multi-channel lookup and channel detail
 * requests to the shared YouTubeClient instance; results arrive only through the given
 * ResultListener, never as return values.
 */
package com.belmetor.subscribers.youtube.cache;

import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.YouTubeClient;

import java.util.List;

public class ChannelRequests {

    public static void fetchChannel(String keyword, String pageToken, ResultListener searchListener) {
        YouTubeClient.getInstance().searchChannelByKey(keyword, pageToken, searchListener);
    }

    /**
     * Passes the whole id list in a single client call.
     */
    public static void fetchChannels(List<String> channelIds, ResultListener searchListener) {
        YouTubeClient.getInstance().searchMultiChannels(channelIds, searchListener);
    }

    public static void fetchChannelDetails(String channelId, String channelTitle, ResultListener searchListener) {
        YouTubeClient.getInstance().getChannelInfo(channelId, channelTitle, searchListener);
    }

}
