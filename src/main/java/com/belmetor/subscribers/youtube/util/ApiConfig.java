package com.belmetor.subscribers.youtube.util;

public class ApiConfig {

    /**
     * The value is read at run time, so it must be replaced with a real key before any API request
     * can work.
     */
    public static String apiKey = "YOUR_YOUTUBE_API_KEY";

    /**
     * Where the YouTube Data API and the channel pages are asked; the system properties
     * youtube.api.root and youtube.channel.page point them elsewhere (the stand-in in stubs/).
     */
    public static String apiRootUrl = System.getProperty("youtube.api.root", "https://www.googleapis.com/");

    public static String channelPageUrl = System.getProperty("youtube.channel.page", "https://www.youtube.com/channel/");

}
