/*
 * SQLite store of the tracked channels: one table with one row per added channel, every statistic
 * kept as text. insertChannelInfo creates a row from a ChannelInfo with "-1" placeholders,
 * getChannelInfo reads it back as a ChannelEntity, and updates and deletes find rows by the
 * channel_id column, not by the integer key. channel_id has no unique constraint, so inserting the
 * same channel twice gives two rows; reads take the first match, while updates and deletes affect
 * every match. getInstance shares one helper until closeInstance clears it.
 */
package com.belmetor.subscribers.youtube.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belmetor.subscribers.youtube.model.ChannelEntity;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;

import java.util.ArrayList;

public class ChannelDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the stored version and calls onUpgrade on older
     * databases; onUpgrade acts only when the new version is 2.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "YoutubeChannelManager.db";

    public static final String CHAN_TABLE_NAME = "ChannelInfoTable";
    public static final String CHAN_COLUMN_ID = "channel_id";
    public static final String CHAN_COLUMN_NAME = "channel_name";
    public static final String CHAN_COLUMN_YESTERDAY_VIEW = "yst_view";
    public static final String CHAN_COLUMN_YESTERDAY_SUB = "yst_sub";
    public static final String CHAN_COLUMN_TODAY_VIEW = "td_view";
    public static final String CHAN_COLUMN_TODAY_SUB = "td_sub";

    public static final String CHAN_COLUMN_LAST_UPDATED = "last_updated";
    public static final String CHAN_COLUMN_TOTAL_VIDEO = "total_video_count";

    public static final String CHAN_COLUMN_NOTIFY_NEW_VIDEO = "noti_newvideo";
    public static final String CHAN_COLUMN_NOTIFY_SUB = "noti_sub";
    public static final String CHAN_COLUMN_NOTIFY_VIEW = "noti_view";

    /**
     * The shared helper that getInstance returns; closeInstance resets it to null.
     */
    public static ChannelDbHelper instance;

    /**
     * Public, so code can still build separate helpers beside the shared one, each with its own
     * open database.
     */
    public ChannelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so two threads calling this at the same moment still get the same single
     * helper.
     */
    public static synchronized ChannelDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelDbHelper(context);
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet. It creates the full version-2 layout,
     * including the five columns onUpgrade adds, so new installs never pass through onUpgrade. "id
     * integer primary key" is SQLite's rowid alias.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logInfo("DBHelper", "onCreate");
        // create the channel table
        String sql = "create table "
                + CHAN_TABLE_NAME
                + "("
                + "id integer primary key,"
                + CHAN_COLUMN_ID + " text,"
                + CHAN_COLUMN_NAME + " text,"
                + CHAN_COLUMN_YESTERDAY_VIEW + " text,"
                + CHAN_COLUMN_YESTERDAY_SUB + " text, "
                + CHAN_COLUMN_TODAY_VIEW + " text, "
                + CHAN_COLUMN_TODAY_SUB + " text, "
                + CHAN_COLUMN_NOTIFY_NEW_VIDEO + " text,"
                + CHAN_COLUMN_NOTIFY_SUB + " text, "
                + CHAN_COLUMN_NOTIFY_VIEW + " text, "
                + CHAN_COLUMN_LAST_UPDATED + " text,"
                + CHAN_COLUMN_TOTAL_VIDEO + " text"
                + ")";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logInfo("DBHelper", "onUpgrade");
        // Only the new version is tested. Going from 1 to 2 adds five columns, and SQLite fills
        // them with NULL for existing rows, so getChannelInfo returns null for those fields on
        // older rows.
        if (newVersion == 2) {
            Log.d("dung", "onUpgrade SQL :" + newVersion);
            String sql = "ALTER TABLE " + CHAN_TABLE_NAME + " ADD COLUMN " + CHAN_COLUMN_NOTIFY_NEW_VIDEO + " text;";
            db.execSQL(sql);
            sql = "ALTER TABLE " + CHAN_TABLE_NAME + " ADD COLUMN " + CHAN_COLUMN_NOTIFY_SUB + " text;";
            db.execSQL(sql);
            sql = "ALTER TABLE " + CHAN_TABLE_NAME + " ADD COLUMN " + CHAN_COLUMN_NOTIFY_VIEW + " text;";
            db.execSQL(sql);
            sql = "ALTER TABLE " + CHAN_TABLE_NAME + " ADD COLUMN " + CHAN_COLUMN_LAST_UPDATED + " text;";
            db.execSQL(sql);
            sql = "ALTER TABLE " + CHAN_TABLE_NAME + " ADD COLUMN " + CHAN_COLUMN_TOTAL_VIDEO + " text;";
            db.execSQL(sql);
        }
    }

    public String getChannelName(String channelId) {
        String name = "";
        String selectQuery = "SELECT  * FROM " + CHAN_TABLE_NAME + " WHERE " + CHAN_COLUMN_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", which then becomes the value
        // searched for.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(channelId)});

        // Only the first matching row is read; when nothing matches, the empty name set above is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_NAME));
            Logger.logInfo("DBHelper", name);
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public ArrayList<String> getAllChannelIds() {
        Logger.logInfo("DBHelper", "getAllChannelId");
        ArrayList<String> channelList = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + CHAN_TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Adds one entry per row in whatever order SQLite returns them, since the query
                // has no ORDER BY. A duplicated channel id appears once per row, and an empty
                // table gives an empty list.
                channelList.add(cursor.getString(cursor.getColumnIndex(CHAN_COLUMN_ID)));
                Logger.logInfo("DBHelper", "List channel Id  :" + cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return channelList;
    }

    /**
     * Writes every column except channel_id, channel_name and noti_newvideo to each row whose
     * channel_id matches. When no row matches, nothing is written and no error is raised.
     */
    public void updateChannelInfo(
            ChannelEntity channel
    ) {
        Logger.logInfo("DBHelper", "updateChannelInfo");
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CHAN_COLUMN_LAST_UPDATED, channel.getLastUpdated());
        contentValues.put(CHAN_COLUMN_TOTAL_VIDEO, channel.getTotalVideoCount());
        contentValues.put(CHAN_COLUMN_YESTERDAY_VIEW, channel.getYesterdayViews());
        contentValues.put(CHAN_COLUMN_YESTERDAY_SUB, channel.getYesterdaySubscribers());
        contentValues.put(CHAN_COLUMN_TODAY_VIEW, channel.getTodayViews());
        contentValues.put(CHAN_COLUMN_TODAY_SUB, channel.getTodaySubscribers());
        contentValues.put(CHAN_COLUMN_NOTIFY_SUB, channel.getNotifySub());
        contentValues.put(CHAN_COLUMN_NOTIFY_VIEW, channel.getNotifyView());
        database.update(CHAN_TABLE_NAME, contentValues, CHAN_COLUMN_ID + "=?",
                new String[]{String.valueOf(channel.getChannelId())});
    }


    /**
     * params must hold at least three values, in the order new video, subscribers, views. A
     * shorter array throws ArrayIndexOutOfBoundsException before anything is written.
     */
    public void updateNotification(String channelId, String[] params) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CHAN_COLUMN_NOTIFY_NEW_VIDEO, params[0]);
        contentValues.put(CHAN_COLUMN_NOTIFY_SUB, params[1]);
        contentValues.put(CHAN_COLUMN_NOTIFY_VIEW, params[2]);
        database.update(CHAN_TABLE_NAME, contentValues, CHAN_COLUMN_ID + "=?",
                new String[]{String.valueOf(channelId)});
    }

    public boolean insertChannelInfo(
            ChannelInfo channel
    ) {
        Logger.logInfo("DBHelper", "insertChannelInfo  :" + channel.isDead());
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CHAN_COLUMN_ID, channel.getId());
        contentValues.put(CHAN_COLUMN_NAME, channel.getTitle());
        // "-1" marks yesterday's counts and the three notify settings as not yet set for a new
        // channel.
        contentValues.put(CHAN_COLUMN_YESTERDAY_VIEW, "-1");
        contentValues.put(CHAN_COLUMN_YESTERDAY_SUB, "-1");

        // Today's views and subscribers and the video count are the channel's current totals.
        contentValues.put(CHAN_COLUMN_TODAY_VIEW, String.valueOf(channel.getViewCount()));
        contentValues.put(CHAN_COLUMN_TODAY_SUB, String.valueOf(channel.getSubscriberCount()));
        contentValues.put(CHAN_COLUMN_NOTIFY_NEW_VIDEO, "-1");
        contentValues.put(CHAN_COLUMN_NOTIFY_SUB, "-1");
        contentValues.put(CHAN_COLUMN_NOTIFY_VIEW, "-1");

        contentValues.put(CHAN_COLUMN_TOTAL_VIDEO, channel.getVideoCount() + "");
        // Stores the insert time as epoch milliseconds in decimal text.
        contentValues.put(CHAN_COLUMN_LAST_UPDATED, System.currentTimeMillis() + "");
        // No existing row with the same channel id is checked first, so a second insert for one
        // channel adds a second row.
        database.insert(CHAN_TABLE_NAME, null, contentValues);
        return true;
    }


    /**
     * Closes and clears the shared static helper whichever helper this is called on, so the next
     * getInstance builds a new one.
     */
    public void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public boolean deleteChannel(String channelId) {
        Logger.logInfo("DBHelper", "deleteChannel");

        SQLiteDatabase database = this.getWritableDatabase();
        int deleted = database.delete(CHAN_TABLE_NAME, CHAN_COLUMN_ID + "=?", new String[]{channelId});
        // True when at least one row was removed, including when duplicate rows for one channel
        // are deleted together.
        return deleted > 0;
    }

    public ChannelEntity getChannelInfo(
            String id
    ) {
        Logger.logInfo("DBHelper", "getChannelInfo id: " + id);
        // Stays null and is returned as null when no row has this channel id.
        ChannelEntity channel = null;
        String selectQuery = "SELECT  * FROM " + CHAN_TABLE_NAME + " WHERE " + CHAN_COLUMN_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            // Columns are passed in the ChannelEntity constructor's order. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing from the table.
            channel = new ChannelEntity(
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_YESTERDAY_VIEW)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_YESTERDAY_SUB)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_TODAY_VIEW)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_TODAY_SUB)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_NOTIFY_NEW_VIDEO)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_NOTIFY_SUB)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_NOTIFY_VIEW)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_LAST_UPDATED)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ChannelDbHelper.CHAN_COLUMN_TOTAL_VIDEO)));

            Logger.logInfo("DBHelper", channel.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return channel;
    }


}
