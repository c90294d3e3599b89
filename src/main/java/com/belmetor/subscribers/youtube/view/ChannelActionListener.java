/*
 * Callbacks ChannelAdapter raises from its row popups and edit dialog. Each carries the channel id
 * or the position that the adapter supplies.
 */
package com.belmetor.subscribers.youtube.view;

import java.util.ArrayList;

public interface ChannelActionListener {
    void onDataChanged(String channelId, String playlists, ArrayList<String> milestones);
    void onOptionsUpdated(String channelId, String[] milestones, int position);
    void onDialogDismissed();
    void onChannelRemoved(int position);
    void onChannelRefreshed(int position);
}
