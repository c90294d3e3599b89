/*
 * Click listener that forwards a tap to the activity's rateApp method.
 */
package com.belmetor.subscribers.youtube;

import android.view.View;

class ChannelManagerActivity$3 implements View.OnClickListener {
    final ChannelManagerActivity activity;

    ChannelManagerActivity$3(ChannelManagerActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.rateApp();
    }
}
