/*
 * Dismiss listener that finishes the activity only when finishOnDismiss was raised beforehand; any
 * other dismissal leaves the activity running.
 */
package com.belmetor.subscribers.youtube;

import android.content.DialogInterface;
import android.util.Log;

class ExitDismissListener implements DialogInterface.OnDismissListener {
    final ChannelManagerActivity activity;

    ExitDismissListener(ChannelManagerActivity activity) {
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
