/*
 * Static helpers with no shared state. They turn counts, ISO-8601 durations and dates into display
 * text, post a notification that opens an activity, check for a mobile or Wi-Fi connection, log a
 * video's fields and start DailyUpdateService.
 */
package com.belmetor.subscribers.youtube.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belmetor.subscribers.youtube.item.VideoData;
import com.belmetor.subscribers.youtube.service.DailyUpdateService;

import java.math.BigInteger;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISOPeriodFormat;

public class AppUtils {

    /**
     * Formats long numbers
     *
     * @param number Long value to be formatted
     * @return Formatted string
     */
    public static String formatCount(long number) {
        // The long goes through its decimal text into the BigInteger overload, so both give the
        // same text, e.g. 1500 becomes "1,5k".
        return formatCount(new BigInteger(String.valueOf(number)));
    }

    /**
     * Formats an ISO-8601 duration
     *
     * @param duration Duration to be formatted
     * @return Formatted string
     */
    public static String formatDuration(String duration) {
        // Null or empty input gives "" before any parsing.
        if (TextUtils.isEmpty(duration)) return "";

        // Joda-Time throws IllegalArgumentException for text not in ISO-8601 period form. Weeks,
        // months and years are never read, so "P1W" comes out as "00:00".
        Period period = ISOPeriodFormat.standard().parsePeriod(duration);

        int hours = period.getDays() * 24 + period.getHours();
        int min = period.getMinutes();
        int seconds = period.getSeconds();
        String formattedDuration = "";
        // Days count as 24 hours each; any duration of 24 or more hours becomes "> a day".
        if (hours >= 24) {
            formattedDuration = "> a day";
        } else {
            StringBuilder sb = new StringBuilder();
            // Hours appear only when non-zero and minutes are always shown, zero-padded to two
            // digits: "PT1H2M5S" gives "01:02:05" and "PT45S" gives "00:45".
            sb.append(
                    hours > 0 ? hours > 9 ? hours + ":" : "0" + hours + ":" : ""
            ).append(
                    min > 0 ? min > 9 ? min + ":" : "0" + min + ":" : "00:"
            ).append(
                    seconds > 9 ? seconds + "" : "0" + seconds
            );
            formattedDuration = sb.toString();
        }
        return formattedDuration;
    }

    /**
     * Formats Dates
     *
     * @param date Date time to be formatted
     * @return Formatted date string
     */
    public static String formatDate(String date, boolean isDateOnly) {
        if (TextUtils.isEmpty(date)) return "";
        // Joda-Time parses the ISO-8601 text, and the result is printed in the default time zone
        // as day-month-year, with hours and minutes unless isDateOnly is set.
        DateTime dateTime = new DateTime(date);
        return dateTime.toString(DateTimeFormat.forPattern(
                isDateOnly ? "dd-MM-yyyy" : "dd-MM-yyyy HH:mm"
        ));
    }

    /***
     Formats BigInteger numbers
     * @param number Value to be formatted
     * @return Formatted number with suffix
     */
    public static String formatCount(BigInteger number) {
        // Null gives the text "none", not an exception.
        if (number == null) {
            return "none";
        }

        BigInteger limit = new BigInteger("1000");
        Logger.logInfo("chi.trinh", "number: " + number.toString());
        BigInteger numberCurrent = number;
        int resultType = 0;

        // Each pass divides by 1000 and resultType counts the passes: 1,234,567 becomes 1234 and
        // then 1, so resultType is 2. Numbers below 1000, negatives included, skip the loop and
        // come back unchanged without a suffix.
        while (numberCurrent.compareTo(limit) >= 0) {
            numberCurrent = numberCurrent.divide(limit);
            resultType++;
        }
        String suffix = "";
        // resultType 0 and any value above 5 fall to the default case and get no suffix.
        switch (resultType) {
            case 1:
                suffix = "k";
                break;
            case 2:
                suffix = "m";
                break;
            case 3:
                suffix = "b";
                break;
            case 4:
                suffix = "t";
                break;
            case 5:
                suffix = "q";
                break;
            default:
                break;
        }
        String moreNumberString = "";
        int suffixCount = 0;
        // This is 1000 raised to resultType, e.g. 1,000,000 for "m". It is only read when
        // resultType is above 0.
        suffixCount = (int) (1000 * Math.pow(1000, resultType - 1));

        if (resultType > 0) {
            // first digit of the remainder below the suffix unit
            BigInteger decimal = number.divideAndRemainder(new BigInteger("" + suffixCount))[1];
            int tenthOfUnit = suffixCount / 10;
            // The digit is cut off, not rounded: 1,234,567 % 1,000,000 = 234,567, and 234,567 /
            // 100,000 = 2. Likewise 1,999 gives 1 with digit 9, "1,9k".
            BigInteger firstDigit = decimal.divide(new BigInteger(""+tenthOfUnit));
            moreNumberString = firstDigit.toString();
        }

        // A zero digit is dropped, so 1,000 gives "1k" while 1,234,567 gives "1,2m". The comma is
        // the decimal separator.
        String moreNumber = moreNumberString.equalsIgnoreCase("0") ? "" : "," + moreNumberString;
        Logger.logInfo("chi.trinh", "return: " + numberCurrent.toString() + (resultType > 0 ? moreNumber : "") + suffix);

        return numberCurrent.toString() + (resultType > 0 ? moreNumber : "") + suffix;
    }

    /**
     * Shows a notification that opens the given activity when tapped
     *
     * @param targetActivity Activity to open
     * @param channelId      Channel id passed to the activity, if any
     */
    public static void showNotification(Context context, int notiId,
                                        String title, String body, int imgRes,
                                        Class<?> targetActivity, String channelId) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(imgRes)
                        .setContentTitle(title)
                        .setContentText(body);


        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, targetActivity);

        // The opened activity must read these exact extra keys. The channel id extra is added only
        // when channelId is non-empty.
        notifyIntent.putExtra("is_from_noti", true);
        if (!TextUtils.isEmpty(channelId)) {
            notifyIntent.putExtra("extra_channe_id", channelId);
        }
        // The notification's own random id is also the request code, so each notification keeps
        // its own PendingIntent and extras.
        int notificationId = new Random().nextInt();
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent that has the same
        // request code and matching intent.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notificationId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

// Puts the PendingIntent into the notification builder
        mBuilder.setContentIntent(notifyPendingIntent);
        // The notification is removed when the user taps it.
        mBuilder.setAutoCancel(true);

        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under a fresh random id means earlier notifications stay on screen instead of
        // being replaced.
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }


    /**
     * Logs information about a video
     *
     * @param video Video to be logged
     */
    public static void logVideoInfo(VideoData video) {

        // A null video throws NullPointerException at the first getter call.
        String details = "";

        details += VideoData.class.getSimpleName() + " - ";
        details += "name:[" + video.getTitle() + "] ";
        details += "id:[" + video.getVideoId() + "] ";
        details += "thumb:[" + video.getThumbnailUrl() + "] ";
        details += "uploaded:[" + video.getPublishedAt() + "] ";
        details += "time:[" + video.getDuration() + "] ";
        details += "watchedTime:[" + video.isWatched() + "] ";
        details += "views:[" + video.getViewCount() + "] ";
        details += "likeCount:[" + video.getLikeCount() + "] ";
        details += "DislikeCount:[" + video.getFavoriteCount() + "] ";
        details += "comment:[" + video.getCommentCount() + "] ";

        Logger.logInfo("VideoInfo", details);
    }


    /**
     * Returns true only when the mobile or the Wi-Fi network is CONNECTED; other network types are
     * not checked. Any exception, such as a null context, is printed and the method returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean activeNetwork = false;
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, and Wi-Fi only when mobile is not connected.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                activeNetwork = true;
            } else {
                NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    activeNetwork = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeNetwork;
    }

    /**
     * Reversing the digits lets the dots be counted from the right: 1234567 becomes "7654321",
     * then "765.432.1", then after the final reverse "1.234.567".
     */
    public static String formatWithDots(BigInteger number) {
        String numberString = String.valueOf(number);
        StringBuilder formated = new StringBuilder(numberString);
        formated.reverse();
        StringBuilder reverseFormated = new StringBuilder();
        for (int i = 0; i < formated.length(); i++) {
            if (i != 0 && i % 3 == 0) {
                reverseFormated.append(".");
            }
            reverseFormated.append(formated.charAt(i));
        }

        return reverseFormated.reverse().toString();
    }

    /**
     * Each call sends DailyUpdateService one more start request.
     */
    public static void startDailyUpdate(Context context) {
        Intent intent = new Intent(context, DailyUpdateService.class);
        context.startService(intent);
    }
}
