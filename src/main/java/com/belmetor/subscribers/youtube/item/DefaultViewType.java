/*
 * View-type tag whose getViewType always returns 1.
 */
package com.belmetor.subscribers.youtube.item;

public class DefaultViewType implements ViewType {

    @Override
    public int getViewType() {
        return 1;
    }
}
