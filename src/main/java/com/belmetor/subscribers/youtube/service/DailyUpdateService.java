/*
 * Background service that refreshes every stored channel once per start. A worker thread reads all
 * channel ids from ChannelDbHelper and requests them together. The result callback moves to a
 * second thread, where each returned channel that still has a stored entity has its yesterday and
 * today stats rolled and its subscriber milestone, view milestone and video count checked for
 * notifications, and is then written back to the database. Every step appends text to a log file
 * on external storage, and the service stops itself after the last channel or on an error.
 */
package com.belmetor.subscribers.youtube.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.belmetor.subscribers.youtube.ChannelManagerActivity;
import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.cache.ChannelRequests;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.model.ChannelEntity;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;
import com.belmetor.subscribers.youtube.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyUpdateService extends Service {

    private static final String TAG = DailyUpdateService.class.getSimpleName();

    /**
     * Set to true on the first start and never set back here; a new service instance after
     * stopSelf begins with false again.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logInfo(TAG, "onStartCommand");
        Logger.logInfo(TAG, "isRunning " + running);
        // A start while an update is running adds nothing; that update's stopSelf ends the service.
        if (!running) {
            running = true;
            startUpdate();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpdate() {
        // The database read and the request run off the main thread, where onStartCommand is
        // called.
        new Thread(updateDbRunnable).start();
    }

    Runnable updateDbRunnable = new Runnable() {

        @Override
        public void run() {
            ArrayList<String> ids = ChannelDbHelper.getInstance(DailyUpdateService.this).getAllChannelIds();
            // Ids are logged only after the request is handed off; results come back through
            // updateCallback.
            ChannelRequests.fetchChannels(ids, updateCallback);
            for (String id : ids) {
                Logger.logInfo(TAG, "updateDbRunnable >>> id: " + id);
            }
        }
    };

    ResultListener<List<ChannelInfo>> updateCallback = new ResultListener<List<ChannelInfo>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(final List<ChannelInfo> channels, SearchPageTokens searchPageTokens) {
            // Database reads and writes and file appends run on a new thread instead of the thread
            // that delivers the result.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    for (ChannelInfo channel : channels) {
                        ChannelEntity entity = ChannelDbHelper.getInstance(DailyUpdateService.this).getChannelInfo(channel.getId());
                        // Channels returned by the API that have no stored entity are skipped and
                        // not written.
                        if (entity != null) {

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                            String formattedDate = df.format(c.getTime());

                            writeLog(formattedDate + "\n");
                            writeLog(channel.getTitle() + "\n");
                            // All three steps change the same entity in memory; the
                            // updateChannelInfo call below persists them together, and without it
                            // the rolled stats and cleared milestones would be lost.
                            updateYesterdayStats(entity, channel);
                            notifyMilestones(entity, channel);
                            checkNewVideos(entity, channel);
                            writeLog("++++++++++++++++++++++++\n");
                            ChannelDbHelper.getInstance(DailyUpdateService.this).updateChannelInfo(entity);
                        }
                    }
                    // Runs once after the whole list, including an empty one, so the service ends
                    // whether or not any channel was updated.
                    stopSelf();
                }
            }).start();
        }

        @Override
        public void onError(String errorMessage) {
            Log.e(TAG, "updateChannels onError: " + errorMessage);
            writeLog("updateChannels onError: " + errorMessage + "\n");
            // An error also stops the service, and nothing is written to the database here.
            stopSelf();
        }

        @Override
        public void onVideo(VideoInfo videoInfo) {

        }

        @Override
        public void onChannel(ChannelInfo channelInfo) {

        }
    };


    /**
     * Opens the file in append mode on each call and closes it through the writer, so every piece
     * of text lands at the end of YCM_log.txt at the external storage root. Any IOException,
     * including a file that cannot be opened, is logged and dropped, so logging never stops an
     * update.
     */
    private void writeLog(String text) {
        try {
            final File file = new File(Environment.getExternalStorageDirectory(), "YCM_log.txt");
            FileOutputStream os = new FileOutputStream(file, true);
            try (OutputStreamWriter out = new OutputStreamWriter(os)) {
                out.write(text);
            }
        }

        catch (IOException e) {
            Logger.logError("Exception", "File write failed: " + e.toString());
        }
    }


    private void updateYesterdayStats(ChannelEntity channel, ChannelInfo responseItem) {

        Logger.logInfo(TAG, "requestListener>>onSuccess>>channel: " + channel.toString());
        writeLog("YESTERDAY_VIEW " + channel.getYesterdayViews() + "\n");
        writeLog("YESTERDAY_SUB " + channel.getYesterdaySubscribers() + "\n");
        writeLog("TODAY_VIEW " + channel.getTodayViews() + "\n");
        writeLog("TODAY_SUB " + channel.getTodaySubscribers() + "\n");

        if (channel.getLastUpdated() != null) {
            // lastUpdated holds epoch milliseconds as text; a non-numeric value makes parseLong
            // throw NumberFormatException.
            long lastUpdated = Long.parseLong(channel.getLastUpdated());
            long now = System.currentTimeMillis();
            // Roll today's stats over to yesterday once a day has passed
            if (now - lastUpdated >= DateUtils.DAY_IN_MILLIS) {
                // With 86,400,000 ms in a day: if the last update was Monday 09:00, a run on
                // Tuesday at 08:59 changes nothing, and one at Tuesday 09:00 rolls today into
                // yesterday and stores the new counts and time. Runs in between leave both pairs
                // untouched.
                channel.setYesterdayViews(channel.getTodayViews());
                channel.setYesterdaySubscribers(channel.getTodaySubscribers());
                channel.setTodayViews("" + responseItem.getViewCount().toString());
                channel.setTodaySubscribers("" + responseItem.getSubscriberCount().toString());
                channel.setLastUpdated("" + System.currentTimeMillis());
                writeLog("checkSubAndViewIncreased  UPDATED---------------------------------\n");
            }
        } else {
            // A channel never updated before rolls immediately, and its old today values become
            // yesterday's.
            channel.setYesterdayViews(channel.getTodayViews());
            channel.setYesterdaySubscribers(channel.getTodaySubscribers());
            channel.setTodayViews("" + responseItem.getViewCount().toString());
            channel.setTodaySubscribers("" + responseItem.getSubscriberCount().toString());
            channel.setLastUpdated("" + System.currentTimeMillis());
            writeLog("checkSubAndViewIncreased  UPDATED---------------------------------\n");
        }
    }

    private void notifyMilestones(ChannelEntity channel, ChannelInfo responseItem) {
        String notifySub = channel.getNotifySub();

        writeLog("notifySub: " + notifySub + " totalSubs: " + responseItem.getSubscriberCount() + "\n");
        // "-1", or null, means no subscriber milestone is armed.
        if (notifySub != null && !notifySub.equalsIgnoreCase("-1")) {
            BigInteger subMilestone = new BigInteger(notifySub);
            // compareTo == 1 means strictly greater: with a milestone of "1000", 1000 subscribers
            // do nothing and 1001 fire the notification. Resetting to "-1" afterwards makes it
            // fire only once.
            if (responseItem.getSubscriberCount().compareTo(subMilestone) == 1) {
                AppUtils.showNotification(this, 1, getString(R.string.noti_title_sub_reached), String.format(getString(R.string.noti_content_sub_reached), responseItem.getTitle(), responseItem.getSubscriberCount() + ""), R.drawable.icon_manage_tube,
                        ChannelManagerActivity.class, responseItem.getId());
                channel.setNotifySub("-1");
                writeLog("checkNotifyViewSub SUB REACHED!!!!--------------------------------\n");
            }
        }

        String notifyView = channel.getNotifyView();
        writeLog("notifyView: " + notifyView + " totalViews: " + responseItem.getViewCount() + "\n");
        if (notifyView != null && !notifyView.equalsIgnoreCase("-1")) {
            BigInteger viewMilestone = new BigInteger(notifyView);
            // Same rule as for subscribers, with notification id 2 instead of 1.
            if (responseItem.getViewCount().compareTo(viewMilestone) == 1) {
                AppUtils.showNotification(this, 2, getString(R.string.noti_title_view_reached), String.format(getString(R.string.noti_content_view_reached), responseItem.getTitle(), responseItem.getViewCount() + ""), R.drawable.icon_manage_tube,
                        ChannelManagerActivity.class, responseItem.getId());
                channel.setNotifyView("-1");
                writeLog("checkNotifyViewSub VIEW REACHED!!!!--------------------------------\n");
            }
        }
    }

    private void checkNewVideos(ChannelEntity channel, ChannelInfo responseItem) {
        writeLog("current total vids: " + channel.getTotalVideoCount() + " new total videos: " + responseItem.getVideoCount()  + "\n");
        // A null stored count never notifies and is never filled in here. A higher video count
        // triggers the notification and becomes the new stored count.
        if (channel.getTotalVideoCount() != null) {
            // With a stored "10", a count of 12 from the API notifies once and stores "12"; a
            // count of 9 does nothing, so a drop never lowers the stored count.
            BigInteger storedVideoCount = new BigInteger(channel.getTotalVideoCount());
            if (responseItem.getVideoCount().compareTo(storedVideoCount) == 1) {
                // Uses notification id 0, apart from the milestone ids 1 and 2.
                AppUtils.showNotification(this, 0, getString(R.string.noti_title_new_video), String.format(getString(R.string.noti_content_new_video), responseItem.getTitle()), R.drawable.icon_manage_tube,
                        ChannelManagerActivity.class, responseItem.getId());
                channel.setTotalVideoCount(responseItem.getVideoCount() + "");
                writeLog("checkNotifyNewVideo SUB REACHED!!!!--------------------------------\n");
            }
        }
    }

}
