package com.belmetor.subscribers.youtube.util;

/**
 * Both methods do nothing, so every log call in the app is discarded.
 */
public class Logger {

    // Logging is a no-op in this build.
    public static void logInfo(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
