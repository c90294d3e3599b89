package com.belmetor.subscribers.youtube.util;

public class ApiConfig {

    /**
     * The value is read at run time, so it must be replaced with a real key before any API request
     * can work.
     */
    public static String apiKey = "YOUR_YOUTUBE_API_KEY";

}
