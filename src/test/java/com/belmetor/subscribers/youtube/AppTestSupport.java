package com.belmetor.subscribers.youtube;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.cache.JsonCache;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.util.ApiConfig;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.YouTubeStandIn;

/** Starts the API stand-in once for the run and gives each test a fresh store and answer cache. */
final class AppTestSupport {

    static final YouTubeStandIn SERVER = start();

    private AppTestSupport() {
    }

    private static YouTubeStandIn start() {
        try {
            return new YouTubeStandIn().pointAppHere();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void reset() {
        if (ChannelDbHelper.instance != null) {
            ChannelDbHelper.instance.close();
        }
        ChannelDbHelper.instance = null;
        new JsonCache();
    }

    /** Stores a channel as the add button does, by id and title alone. */
    static void store(String id, String title) {
        ChannelDbHelper.getInstance(RuntimeEnvironment.getApplication()).insertChannelInfo(new ChannelInfo(title, id));
    }

    static ChannelManagerActivity launch(Intent intent) {
        ChannelManagerActivity activity = Robolectric.buildActivity(ChannelManagerActivity.class, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /** Runs the action with no API key sent, so the API refuses every request it makes. */
    static void withKeyRejected(Runnable action) {
        String key = ApiConfig.apiKey;
        ApiConfig.apiKey = null;
        try {
            action.run();
        } finally {
            ApiConfig.apiKey = key;
        }
    }

    /** No store or YouTube app is installed: only a browser resolves this web address. */
    static void onlyBrowserOpens(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The row at an adapter position, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds that many data rows (placeholders left out). */
    static void waitForRows(RecyclerView list, int rows) {
        waitUntil(() -> dataRows(list) == rows);
    }

    static int dataRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return rows;
    }

    /** Runs the main looper, with short real pauses for the background requests, until done. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
