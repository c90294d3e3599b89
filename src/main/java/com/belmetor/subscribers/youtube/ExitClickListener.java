/*
 * Click listener that logs, raises the activity's finishOnDismiss flag and then dismisses its
 * dialog. Because the flag is set first, the dismiss listener in ExitDismissListener sees it
 * and finishes the activity.
 */
package com.belmetor.subscribers.youtube;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final Dialog dialog;
    final ChannelManagerActivity activity;

    ExitClickListener(final ChannelManagerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        Log.d("AppDebug", "click dismiss");
        activity.finishOnDismiss = true;
        dialog.dismiss();
    }
}
