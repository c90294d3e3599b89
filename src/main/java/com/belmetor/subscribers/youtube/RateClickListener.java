/*
 * Click listener that forwards a tap to the activity's rateApp method.
 */
package com.belmetor.subscribers.youtube;

import android.view.View;

class RateClickListener implements View.OnClickListener {
    final ChannelManagerActivity activity;

    RateClickListener(ChannelManagerActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.rateApp();
    }
}
