/*
 * Callbacks the adapters raise from their row popups and ChannelAdapter's edit dialog. Each carries
 * the values or the position that the adapter supplies.
 */
package com.belmetor.subscribers.youtube.view;

import java.util.ArrayList;

public interface ChannelActionListener {
    void onDataChanged(String thumbnailUrl, String videoTitle, ArrayList<String> tags);
    void onOptionsUpdated(String channelId, String[] milestones, int position);
    void onDialogDismissed();
    void onChannelRemoved(int position);
    void onChannelRefreshed(int position);
}
