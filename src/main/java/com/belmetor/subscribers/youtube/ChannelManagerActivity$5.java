/*
 * Dismiss listener that finishes the activity only when finishOnDismiss was raised beforehand; any
 * other dismissal leaves the activity running.
 */
package com.belmetor.subscribers.youtube;

import android.content.DialogInterface;
import android.util.Log;

class ChannelManagerActivity$5 implements DialogInterface.OnDismissListener {
    final ChannelManagerActivity activity;

    ChannelManagerActivity$5(ChannelManagerActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("AppDebug", "dialog dismiss");
        if (activity.finishOnDismiss) {
            activity.finish();
        }
    }
}
