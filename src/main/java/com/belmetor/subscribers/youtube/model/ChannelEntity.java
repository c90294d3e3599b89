/*
 * Mutable copy of one stored channel row, with every value kept as text just as the SQLite table
 * stores it. ChannelDbHelper.getChannelInfo builds one from a cursor, callers change the daily and
 * notify values through the setters, and ChannelDbHelper.updateChannelInfo writes them back to the
 * row whose channel id matches. The channel id is fixed at construction. notifyNewVideo has no
 * setter, and updateChannelInfo leaves it out, so that column changes only through
 * ChannelDbHelper.updateNotification.
 */
package com.belmetor.subscribers.youtube.model;

public class ChannelEntity {
    /**
     * Has no setter; updateChannelInfo uses it to pick the row, so it must equal the stored
     * channel_id value.
     */
    private String channelId;
    /**
     * ChannelDbHelper.insertChannelInfo stores "-1" here and in yesterdaySubscribers for a newly
     * added channel.
     */
    private String yesterdayViews;

    /**
     * Read-only here: the value comes from the constructor and is never written back by
     * updateChannelInfo.
     */
    public String getNotifyNewVideo() {
        return notifyNewVideo;
    }

    private String yesterdaySubscribers;
    private String todayViews;
    private String todaySubscribers;
    private String notifyNewVideo;
    private String notifySub;
    private String notifyView;
    /**
     * When set by ChannelDbHelper.insertChannelInfo, this holds System.currentTimeMillis() as
     * decimal text.
     */
    private String lastUpdated;

    public String getTotalVideoCount() {
        return totalVideoCount;
    }

    public void setTotalVideoCount(String totalVideoCount) {
        this.totalVideoCount = totalVideoCount;
    }

    private String totalVideoCount;

    /**
     * All ten arguments are Strings and are taken by position, so swapped arguments still compile;
     * getChannelInfo passes the columns in exactly this order.
     */
    public ChannelEntity(String channelId, String yesterdayViews, String yesterdaySubscribers, String todayViews,
                         String todaySubscribers,
                         String notifyNewVideo, String notifySub,
                         String notifyView, String lastUpdated,
                         String totalVideoCount) {
        this.channelId = channelId;
        this.yesterdayViews = yesterdayViews;
        this.yesterdaySubscribers = yesterdaySubscribers;
        this.todayViews = todayViews;
        this.todaySubscribers = todaySubscribers;
        this.notifyNewVideo = notifyNewVideo;
        this.notifySub = notifySub;
        this.notifyView = notifyView;
        this.lastUpdated = lastUpdated;
        this.totalVideoCount = totalVideoCount;
    }

    public void setNotifySub(String notifySub) {
        this.notifySub = notifySub;
    }

    public String getNotifySub() {
        return notifySub;
    }

    public void setNotifyView(String notifyView) {
        this.notifyView = notifyView;
    }

    public String getNotifyView() {
        return notifyView;
    }


    public void setYesterdayViews(String yesterdayViews) {
        this.yesterdayViews = yesterdayViews;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setYesterdaySubscribers(String yesterdaySubscribers) {
        this.yesterdaySubscribers = yesterdaySubscribers;
    }

    public String getYesterdayViews() {
        return yesterdayViews;
    }

    public void setTodayViews(String todayViews) {
        this.todayViews = todayViews;
    }

    public String getYesterdaySubscribers() {
        return yesterdaySubscribers;
    }

    public void setTodaySubscribers(String todaySubscribers) {
        this.todaySubscribers = todaySubscribers;
    }

    public String getTodayViews() {
        return todayViews;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getTodaySubscribers() {
        return todaySubscribers;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public String toString() {
        return "ChannelDbEntity{" +
                "YCM_CHANNEL_ID='" + channelId + '\'' +
                ", YCM_YESTERDAY_VIEW='" + yesterdayViews + '\'' +
                ", YCM_YESTERDAY_SUBCRIBE='" + yesterdaySubscribers + '\'' +
                ", YCM_TODAY_VIEW='" + todayViews + '\'' +
                ", YCM_TODAY_SUBCRIBE='" + todaySubscribers + '\'' +
                ", YCM_NOTIFY_NEWVIDEO='" + notifyNewVideo + '\'' +
                ", YCM_NOTIFY_SUB='" + notifySub + '\'' +
                ", YCM_NOTIFY_VIEW='" + notifyView + '\'' +
                ", YCM_LAST_UPDATED='" + lastUpdated + '}';
    }
}
