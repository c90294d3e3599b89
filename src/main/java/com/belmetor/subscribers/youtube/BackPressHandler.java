/*
 * Implemented by fragments so ChannelManagerActivity can ask whether they consumed a back press.
 */
package com.belmetor.subscribers.youtube;

public interface BackPressHandler {
    boolean consumeBackPress();
}
